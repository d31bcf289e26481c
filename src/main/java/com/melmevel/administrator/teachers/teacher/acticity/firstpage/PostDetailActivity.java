/*
 * Shows one post passed in through the intent, with its header fields, its pictures, a paged list
 * of replies and a box for writing a reply. onCreate reads the Post, binds the views, fills the
 * header, builds both list adapters, loads the first reply page and then wires the listeners.
 * getDataFromNet fills postList, which backs the reply adapter, and keeps pageIndex in step for
 * pull-to-refresh. uploadData sends a reply; on success the handler bumps the reply counter,
 * clears the input and reloads page one. Touches outside a focused EditText hide the soft
 * keyboard.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.PostDetailAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.PostPictureShowAdapter;
import com.melmevel.administrator.teachers.teacher.bean.ImageInfo;
import com.melmevel.administrator.teachers.teacher.bean.Post;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.ConvertType;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailActivity extends BaseActivity {

    private ImageView imgBtn_postDetail_back;
    private TextView tv_post_detail_type, tv_post_detail_subject, tv_post_detail_posterName, tv_post_detail_createTime,
            tv_post_detail_posterContent, tv_post_detail_posterReplyCount;//帖子详细信息

    private RoundImageView iv_post_detail_posterPhoto;
    private EditText editText_post_detail_replyInput;

    /**
     * Number of the last reply page merged into postList; it starts at 1 because onCreate loads
     * page 1.
     */
    private int pageIndex = 1;
    /**
     * Replies asked for per request; it is sent as a string with every query.
     */
    private int pageSize = 20;

    private ImageButton imgBtn_post_detail_replyConfirm;
    private PostDetailAdapter adapter;
    private PullToRefreshScrollView scrollView_postDetail;//刷新布局

    private Post post;
    /**
     * Set from the post's replyCount in setData, then raised by one for each reply this screen
     * sends successfully, without asking the server again.
     */
    private int count = 0;//回复个数

    private AutoListView lv_posterReply_terms;
    /**
     * Backing list of PostDetailAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps the same list object.
     */
    private List<Post> postList;
    private AutoListView lv_post_picture;
    private PostPictureShowAdapter pictureShowAdapter;
    /**
     * Pictures as they come from the intent's Post; may be null.
     */
    private List<ImageInfo> mImageInfoList;
    /**
     * Own copy of the pictures that both PostPictureShowAdapter and the picture click listener
     * index into, so a click position maps to the same entry the adapter drew.
     */
    private List<ImageInfo> imageInfoList;
    private TextView post_reply_hint;
    private TextView loadMoreText;
    private View loadMoreView;
    /**
     * Full-screen overlay for one enlarged picture; a picture click shows it and a tap on it hides
     * it again.
     */
    private RelativeLayout preview_layout;
    private ImageView preview_post_picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_post);
        // The screen needs a Post under the extra "postBean"; without one, post is null and the
        // next line throws.
        post = (Post) getIntent().getSerializableExtra("postBean");
        mImageInfoList = post.getImageInfoList();
        Log.e("1111", post.toString() + "");
        initView();
        setData();
        setAdapter();
        // Reload mode: page 1, replacing the list; the listeners are only attached after this
        // request has been started.
        getDataFromNet(1, 0);
        setListener();
    }

    private void initView() {
        tv_post_detail_type = (TextView) findViewById(R.id.tv_post_detail_type);
        tv_post_detail_subject = (TextView) findViewById(R.id.tv_post_detail_subject);
        iv_post_detail_posterPhoto = (RoundImageView) findViewById(R.id.iv_post_detail_posterPhoto);
        tv_post_detail_posterName = (TextView) findViewById(R.id.tv_post_detail_posterName);
        tv_post_detail_createTime = (TextView) findViewById(R.id.tv_post_detail_createTime);
        tv_post_detail_posterContent = (TextView) findViewById(R.id.tv_post_detail_posterContent);
        tv_post_detail_posterReplyCount = (TextView) findViewById(R.id.tv_post_detail_posterReplyCount);
        lv_posterReply_terms = (AutoListView) findViewById(R.id.lv_posterReply_terms);
        scrollView_postDetail = (PullToRefreshScrollView) findViewById(R.id.scrollView_postDetail);
        lv_post_picture= (AutoListView) findViewById(R.id.lv_post_picture);
        preview_layout= (RelativeLayout) findViewById(R.id.preview_layout);
        preview_post_picture= (ImageView) findViewById(R.id.preview_post_picture);
        post_reply_hint= (TextView) findViewById(R.id.post_reply_hint);
        imgBtn_postDetail_back = (ImageView) findViewById(R.id.imgBtn_postDetail_back);
        imgBtn_post_detail_replyConfirm = (ImageButton) findViewById(R.id.imgBtn_post_detail_replyConfirm);
        editText_post_detail_replyInput = (EditText) findViewById(R.id.editText_post_detail_replyInput);
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.loadMoreTxt);
    }

    private void setData() {
        tv_post_detail_type.setText(ConvertType.typeSwitchTxt(post.getType()));
        tv_post_detail_subject.setText(post.getTitle());
        tv_post_detail_posterName.setText(post.getUserRealName());
        // createTime is held as a string of milliseconds; Long.valueOf throws if it is not a whole
        // number.
        tv_post_detail_createTime.setText(MillsDataUtils.getDataNoS(Long.valueOf(post.getCreateTime())));
        tv_post_detail_posterContent.setText(post.getContent());
        // Empty content hides the content view so no blank gap is left; content must not be null
        // here.
        if (post.getContent().equals("")){
            tv_post_detail_posterContent.setVisibility(View.GONE);
        }else{
            tv_post_detail_posterContent.setVisibility(View.VISIBLE);
        }
        tv_post_detail_posterReplyCount.setText("（" + post.getReplyCount().toString() + "）");
        ImageLoader.getInstance().displayImage(post.getUserAvatar(), iv_post_detail_posterPhoto);
        // Seeds the local counter from the same replyCount string shown just above; it must parse
        // as an int.
        count = Integer.valueOf(post.getReplyCount());
    }

    private void setAdapter() {
        postList = new ArrayList<Post>();
        imageInfoList=new ArrayList<>();
        // Pictures exist only when the list is non-null and non-empty; otherwise the picture list
        // is hidden and no picture adapter is made.
        if (mImageInfoList!= null&&mImageInfoList.size()>0) {
            imageInfoList.addAll(mImageInfoList);
            lv_post_picture.setVisibility(View.VISIBLE);
            pictureShowAdapter=new PostPictureShowAdapter(this,imageInfoList);
            lv_post_picture.setAdapter(pictureShowAdapter);
        }else{
            lv_post_picture.setVisibility(View.GONE);
        }
        // The reply adapter is always created, even before any reply arrives, because every server
        // answer calls notifyDataSetChanged on it.
        adapter = new PostDetailAdapter(this, postList);
        lv_posterReply_terms.setAdapter(adapter);
    }


    private void setListener() {
        imgBtn_postDetail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgBtn_post_detail_replyConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });
        preview_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview_layout.setVisibility(View.GONE);
            }
        });
        // BOTH lets a pull down reload page one and a pull up ask for the next page.
        scrollView_postDetail.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView_postDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDataFromNet(1, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex moves forward only when the next page brings replies. It goes back to
                // 1 when a reload returns replies.
                getDataFromNet(pageIndex + 1, 1);
            }
        });
        lv_post_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                preview_layout.setVisibility(View.VISIBLE);
                // Loads the tapped picture's URL into the overlay.
                ImageLoader.getInstance().displayImage(imageInfoList.get(position).getUrl(),preview_post_picture);
            }
        });
    }


    /**
     * type 0 replaces the reply list with the first page and resets pageIndex to 1; type 1 appends
     * the page given by index and makes it pageIndex. Callers pass (1, 0) for a reload and
     * (pageIndex + 1, 1) for loading more.
     */
    private void getDataFromNet(int index, final int type) {
        // A network state of 0 means no connection: a message is shown and the refresh indicator
        // is stopped so the pull does not hang.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
            scrollView_postDetail.onRefreshComplete();
        } else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<String, String>();
            // Every query carries the login token held by the application object.
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            map.put("topicId", post.getPostId());
            // Example: with pageIndex at 2, a pull up sends 3 here; a reload always sends 1.
            map.put("pageIndex", String.valueOf(index));
            map.put("pageSize", String.valueOf(pageSize));
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.QUERY_POST_REPLY, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only code 0 changes the list; any other code leaves postList as it was but
                    // still closes the dialog and refresh below.
                    if (CodeJson.getJosnCode(success) == 0) {
                        Log.e("帖子回复", success);
                        List<Post> list = Post.parseJson(success);
                        switch (type) {
                            case 0:
                                // An empty first page shows the "no replies" hint and keeps
                                // whatever replies are already listed.
                                if (list.size() == 0){
                                    post_reply_hint.setVisibility(View.VISIBLE);
                                }else{
                                    post_reply_hint.setVisibility(View.GONE);
                                    postList.clear();
                                    // A reload that returns replies starts paging over from page
                                    // 1.
                                    pageIndex = 1;
                                    postList.addAll(list);
                                }
                                break;
                            case 1:
                                if (list.size() == 0){
                                    Toast.makeText(PostDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                                }else{
                                    postList.addAll(list);
                                    // Example: pageIndex 1, a pull up asks for page 2 and gets 20
                                    // replies, so they are appended and pageIndex becomes 2; an
                                    // empty page leaves pageIndex at 1 and only shows a toast.
                                    pageIndex = index;
                                }
                                break;
                        }
                    }
                    // Done for every successful answer, whatever its code, so the dialog and the
                    // pull indicator always end.
                    NetLoding.dismiss();
                    adapter.notifyDataSetChanged();
                    scrollView_postDetail.onRefreshComplete();
                }

                @Override
                public void error(String error) {
                    // A failed request leaves postList and pageIndex unchanged.
                    NetLoding.dismiss();
                    Toast.makeText(PostDetailActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                    scrollView_postDetail.onRefreshComplete();
                }
            });
        }
    }

    private void uploadData() {

        // Without a connection nothing is sent and the typed text stays in the box.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            NetLoding.showDialog(this);
            RequestParams params = new RequestParams();
            params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            // The reply is posted as a child of this post, with an empty title and the post's own
            // type.
            params.put("parentId", post.getPostId());
            // The shopId comes from the first entry of the login user's list, so that list must not
            // be empty.
            params.put("shopId", ((MyApplication) getApplication()).getLoginUserInfo().getList().get(0).getShopId());
            params.put("title", "");
            // The input text is sent as typed.
            params.put("content", editText_post_detail_replyInput.getText().toString());
            params.put("type", post.getType());
            HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.PUBLISH_POST, params, new HttpListener() {
                @Override
                public void success(String success) {
                    // A non-zero code stores no reply, so it ends as a failure does.
                    if (CodeJson.getJosnCode(success) != 0) {
                        error(success);
                        return;
                    }
                    Toast.makeText(PostDetailActivity.this, "帖子回复成功", Toast.LENGTH_SHORT).show();
                    // The handler is made on the main thread as a field of the activity, so the
                    // follow-up UI work in handleMessage runs there.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                }
            });
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Counts the reply locally; the reload below brings the reply itself into the
                    // list.
                    count++;
                    NetLoding.dismiss();
                    editText_post_detail_replyInput.setText("");
                    tv_post_detail_posterReplyCount.setText("(" + count + ")");
                    // Reload mode replaces the list with page one and resets pageIndex.
                    getDataFromNet(1, 0);
                    break;
                default:
                    break;
            }
        }
    };

    //隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only when a finger first goes down, so a drag that started elsewhere does not
        // close the keyboard mid-gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside. Example: an
            // EditText at left 0, top 1000, 720 wide and 100 high keeps the keyboard for a touch
            // at y 1050 and hides it for y 500.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A view with no window token has nothing to hide the keyboard from, so the call is
        // skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
