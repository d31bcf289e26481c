/*
 * Runs the post board: a paged, pull-to-refresh list of posts, a short list of essence posts, a
 * title search bar and a publish button. onCreate binds views, creates both lists with their
 * adapters, loads page 1 of posts and the essence posts, then wires listeners. getDataFromNet
 * sends the token, title, pageIndex and pageSize to the post query and either replaces or extends
 * postList. The pageIndex field records the last page whose posts were added. Taps in either list
 * open PostDetailActivity with the tapped Post.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.InteractiveCircleLVAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.InteractiveMostLVAdapter;
import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.melmevel.administrator.teachers.teacher.bean.Post;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 帖子列表界面
public class FriendActivity extends BaseActivity {

    private final String TAG = this.getClass().getSimpleName();
    private ImageView imgBtn_interactive_back;// 返回
    private ImageView imgBtn_interactive_editsearch;//编辑查询
    private ImageButton imgBtn_interactive_search;// 查询
    private PullToRefreshListView interactive_lv_article;// 文章列表
    private ListView interactive_lv_reply_most;// 回复最多
    private List<Post> postList;
    private List<Post> mostPostList;
    private InteractiveCircleLVAdapter interactiveCircleLVAdapter;
    private InteractiveMostLVAdapter mostAdapter;
    /**
     * The last page whose posts were added to postList; pull-up asks for the page after it.
     */
    private int pageIndex = 1;
    /**
     * Kept as a string because it goes straight into the request's form parameters.
     */
    private String pageSize = "20";
    private EditText edtTxt_interactive_searchTxt;// 查询编辑
    private RelativeLayout rl_interactive_search_bar;
    private TextView tv_interactive_search_cancel;
    private LinearLayout ll_search;
    /**
     * The title filter sent with each page request; it is updated from the search box on every
     * refresh and in the essence and mine requests.
     */
    private String title;// 标题
    private Button btn_publish;
    /**
     * Captured on each search click and only logged.
     */
    private String searchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_interavtive);

        initView();
        // setAdapter runs before both requests so the lists and adapters exist when their replies
        // arrive.
        setAdapter();
        getDataFromNet(1, 0);
        getEssencePostFromNet();
        setListener();
    }

    private void initView() {
        imgBtn_interactive_back = (ImageView) findViewById(R.id.imgBtn_interactive_back);
        interactive_lv_article = (PullToRefreshListView) findViewById(R.id.interactive_lv_article);
        imgBtn_interactive_search = (ImageButton) findViewById(R.id.imgBtn_interactive_search);
        rl_interactive_search_bar = (RelativeLayout) findViewById(R.id.rl_interactive_search_bar);
        btn_publish = (Button) findViewById(R.id.btn_publish);
        edtTxt_interactive_searchTxt = (EditText) findViewById(R.id.edtTxt_interactive_searchTxt);
        imgBtn_interactive_editsearch = (ImageView) findViewById(R.id.imgBtn_interactive_editsearch);
        interactive_lv_reply_most = (ListView) findViewById(R.id.interactive_lv_reply_most);
        tv_interactive_search_cancel = (TextView) findViewById(R.id.tv_interactive_search_cancel);

    }

    private void setAdapter() {
        // 文章列表适配
        postList = new ArrayList<Post>();
        mostPostList = new ArrayList<Post>();
        interactiveCircleLVAdapter = new InteractiveCircleLVAdapter(this, postList);
        interactive_lv_article.setAdapter(interactiveCircleLVAdapter);
        // 回复最多的列表适配
        mostAdapter = new InteractiveMostLVAdapter(this, mostPostList);
        interactive_lv_reply_most.setAdapter(mostAdapter);
    }

    private void setListener() {
        // 返回按钮监听
        imgBtn_interactive_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FriendActivity.this.finish();
            }
        });

        // 查询按钮监听
        imgBtn_interactive_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening search shows the bar and its cancel label, moves focus to the box and
                // toggles the soft keyboard, which shows it when it is hidden.
                rl_interactive_search_bar.setVisibility(View.VISIBLE);
                tv_interactive_search_cancel.setVisibility(View.VISIBLE);
                imgBtn_interactive_search.clearFocus();
                edtTxt_interactive_searchTxt.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) edtTxt_interactive_searchTxt
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // 取消查询状态
        tv_interactive_search_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only hides the bar; any text left in the box is still read by the next
                // refresh.
                rl_interactive_search_bar.setVisibility(View.GONE);
                tv_interactive_search_cancel.setVisibility(View.GONE);
            }
        });
        edtTxt_interactive_searchTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        imgBtn_interactive_editsearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getDataFromNet(1, 0) reads the box before it is cleared below, so the request
                // for this search carries the typed text.
                searchName = edtTxt_interactive_searchTxt.getText().toString();
                getDataFromNet(1, 0);
                Log.e("9999", searchName);
                // Once the box is cleared, later refreshes send an empty title and are no longer
                // filtered by the search; page loads keep the title of the list they extend.
                edtTxt_interactive_searchTxt.setText("");
            }
        });

        // 发布按钮监听
        btn_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到发布界面
                Intent intent = new Intent(FriendActivity.this, PublishPostActivity.class);
                startActivity(intent);
            }
        });

        // 下拉刷新
        interactive_lv_article.setMode(PullToRefreshBase.Mode.BOTH);// 上下拉刷新模式
        interactive_lv_article.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Pull-down reloads page 1 and re-reads the title from the search box.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新,重新加载第一页
                getDataFromNet(1, 0);
            }

            // Pull-up asks for the page after pageIndex, which moves on only when that page brings
            // posts, so a failed or empty pull asks for the same page again.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                getDataFromNet(pageIndex + 1, 1);
            }
        });
        // 文章列表条目监听
        interactive_lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its refresh header as position 0, so the post
                // index is position - 1. Each Post must be Serializable to go in as an extra.
                Intent intent = new Intent(FriendActivity.this, PostDetailActivity.class);
                // 把Serializable对象
                intent.putExtra("postBean", postList.get(position - 1));
                startActivity(intent);

            }
        });

        // 回复最多的条目监听
        interactive_lv_reply_most.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The essence list is a plain ListView without a header, so position indexes
                // mostPostList directly.
                Intent intent = new Intent(FriendActivity.this, PostDetailActivity.class);
                // 把Serializable对象
                intent.putExtra("postBean", mostPostList.get(position));
                startActivity(intent);
            }
        });

        // Returning false lets the EditText handle the touch as usual.
        edtTxt_interactive_searchTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                return false;
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取文章列表
     */
    private void getDataFromNet(int pageIndex, int loadingTag) {
        // loadingTag 0 replaces the list with the requested page, and any other value appends the
        // page. In the offline state (0), NetUtil's prompt is shown, nothing is sent and the pull
        // ends.
        if (NetUtil.getNetworkState(FriendActivity.this) == 0) {
            // NetUtil.show presents the offline prompt, and onRefreshComplete stops the spinner of
            // any pull that triggered this call.
            NetUtil.show(FriendActivity.this);
            interactive_lv_article.onRefreshComplete();
        } else {
            // The loading dialog is dismissed in both the success and error callbacks.
            NetLoding.showDialog(FriendActivity.this);
            // 从服务器获取数据
            // title is read from the search box when the list is replaced, so a page load carries
            // the title of the list it extends.
            if (loadingTag == 0) {
                title = edtTxt_interactive_searchTxt.getText().toString();
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            map.put("title", title);
            map.put("pageIndex", String.valueOf(pageIndex));
            map.put("pageSize", pageSize);
            // The callbacks use the pageIndex parameter, which shadows the field, so
            // FriendActivity.this.pageIndex is written explicitly to record progress.
            HttpUtils.postRequest(FriendActivity.this,
                    BaseURI.BASEURL + BaseURI.QUERY_POST, map, new HttpListener() {
                        @Override
                        public void success(String response) {
                            Log.e("post", response);
                            int code = CodeJson.getJosnCode(response);
                            if (code == 0) {
                                List<Post> posts = Post.parseJson(response);
                                // On refresh the reply replaces the posts, an empty one too; an
                                // empty result keeps the current pageIndex.
                                if (loadingTag == 0) {
                                    postList.clear();
                                    // Example: the field is 3 and a refresh returns 20 posts, so
                                    // the list is replaced and the field becomes 1. If the refresh
                                    // returns none, the list is emptied, the field stays 3, and
                                    // the next pull-up asks for page 4.
                                    if (posts.size() != 0) {
                                        postList.addAll(posts);
                                        FriendActivity.this.pageIndex = 1;
                                    }

                                } else {
                                    // Example: the field is 2, so pull-up asks for page 3. Twenty
                                    // posts are appended and the field becomes 3; an empty reply
                                    // shows a toast and the field stays 2.
                                    if (posts.size() == 0) {
                                        Toast.makeText(FriendActivity.this, "没有更多数据",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        postList.addAll(posts);
                                        FriendActivity.this.pageIndex = pageIndex;
                                    }
                                }
                            }
                            // These run for every code, so a nonzero code leaves the list as it
                            // was but still closes the dialog and ends the pull.
                            NetLoding.dismiss();
                            interactiveCircleLVAdapter.notifyDataSetChanged();
                            // 关闭刷新
                            interactive_lv_article.onRefreshComplete();
                        }

                        @Override
                        public void error(String error) {
                            // A failed request leaves postList and pageIndex unchanged.
                            Toast.makeText(FriendActivity.this, "请求数据失败", Toast.LENGTH_SHORT)
                                    .show();
                            NetLoding.dismiss();
                            interactive_lv_article.onRefreshComplete();
                        }
                    });
        }
    }

    /**
     * 获取精华文章
     */
    private void getEssencePostFromNet() {
        // Unlike getDataFromNet, this shows no loading dialog and has no pull to end.
        if (NetUtil.getNetworkState(FriendActivity.this) == 0) {
            NetUtil.show(FriendActivity.this);
        } else {
            // 从服务器获取数据
            title = edtTxt_interactive_searchTxt.getText().toString();
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            // The request asks for a fixed five posts with no page index.
            map.put("pageSize", "5");
            HttpUtils.postRequest(FriendActivity.this, BaseURI.BASEURL
                    + BaseURI.QUERY_ESSENCE_POST, map, new HttpListener() {
                @Override
                public void success(String response) {
                    Log.e("post", response);
                    int code = CodeJson.getJosnCode(response);
                    if (code == 0) {
                        List<Post> posts = Post.parseJson(response);
                        // Replies are appended without clearing, and this runs once from onCreate.
                        mostPostList.addAll(posts);
                        mostAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void error(String error) {
                    Toast.makeText(FriendActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void getMinePostFromNet() {
        if (NetUtil.getNetworkState(FriendActivity.this) == 0) {
            NetUtil.show(FriendActivity.this);
        } else {
            NetLoding.showDialog(FriendActivity.this);
            // 从服务器获取数据
            title = edtTxt_interactive_searchTxt.getText().toString();
            Map<String, String> map = new HashMap<String, String>();
            // shopId comes from the first PerfectInfo of the logged-in user, so that list must not
            // be empty here.
            PerfectInfo info = ((MyApplication) getApplication()).getLoginUserInfo().getList()
                    .get(0);
            map.put("shopId", info.getShopId());
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            map.put("title", title);
            map.put("pageIndex", String.valueOf(pageIndex));
            map.put("pageSize", pageSize);

        }

    }

}
