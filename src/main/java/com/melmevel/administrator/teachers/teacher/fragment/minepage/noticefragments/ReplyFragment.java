/*
 * Lists replies to the user's articles, paged 20 at a time by POST with the shop id and login
 * token. It uses the same setup order as the article list, then fires the first load. The success
 * callback parses the body with Reply.getJsonBean without checking a response code, and merges
 * rows by type into the list shared with the adapter. The field index is changed only by a
 * pull-up, which raises it, and by a failed pull-up, which lowers it. Tapping a row opens
 * PostDetailActivity with the post carried by that Reply.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.noticefragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.PostDetailActivity;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.ArticleReplyAdapter;
import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.melmevel.administrator.teachers.teacher.bean.Reply;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的文章 -- 回复
 */
public class ReplyFragment extends Fragment {

    private PullToRefreshListView listView;
    /**
     * Backing rows, shared by reference with the adapter, so edits show only after
     * notifyDataSetChanged.
     */
    private List<Reply> list;
    private ArticleReplyAdapter adapter;

    /**
     * 页码
     */
    private int index = 1;

    /**
     * Empty-state view, set after the first load and after any error, from the number of rows
     * held.
     */
    private RelativeLayout relativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before setAdapter and setListener, which use listView; initData runs
        // before setAdapter so the adapter sees the list the callbacks fill.
        View view = inflater.inflate(R.layout.fragment_message_reply, container, false);
        //初始化控件
        initView(view);
        //初始化data
        initData();
        // 初始化适配器
        setAdapter();
        //初始化監听器
        setListener();
        //请求数据
        request();
        return view;

    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_reply);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_reply_null);
    }

    private void initData() {
        list = new ArrayList<>();

    }

    private void setAdapter() {
        adapter = new ArticleReplyAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        /**
         *设置上拉 下拉
         */
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // PULL_FROM_END enables only pulling from the end, so gestures reach onPullUpToRefresh;
        // the pull-down handler would replace the rows with page 1.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getReuqest(1, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request, e.g. from 1 to 2, so page 2 is fetched and appended.
                index++;
                getReuqest(index, 2);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                // The header row shifts positions by one, and the Reply at that index supplies the
                // post through getPostBean.
                intent.putExtra("postBean", list.get(position - 1).getPostBean());
                startActivity(intent);
            }
        });
    }

    /**
     * 请求本地网络数据
     */
    public void request() {
        // A network state of 0 counts as offline: only a toast is shown and nothing is requested.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            // No loading dialog is shown on this path, though the error callback still calls
            // NetLoding.dismiss.
            getReuqest(index, 0);

        }
    }

    /**
     * @param pageIndex 页码
     * @param type      0 直接添加到集合中 ，1 刷新，2加载更多
     */

    public void getReuqest(int pageIndex, final int type) {
        Map<String, String> map = new HashMap<String, String>();
        List<PerfectInfo> userInfo = ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getList();
        String shopId = userInfo.get(0).getShopId();
        map.put("shopId", shopId);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", "20");
        map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.ARTICLE_REPLY, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("TAGTEXTAPPLY", success);
                List<Reply> replyList = Reply.getJsonBean(success);
                // Type 0 appends and sets the empty view, type 1 replaces all rows when any
                // arrive, type 2 appends the next page.
                switch (type) {
                    case 0:

                        list.addAll(replyList);
                        if (list.size() > 0) {
                            relativeLayout.setVisibility(View.GONE);
                        } else {
                            relativeLayout.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 1:
                        if (replyList.size() > 0) {
                            list.clear();
                            list.addAll(replyList);
                        } else {
                            Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        if (replyList.size() > 0) {
                            list.addAll(replyList);
                        } else {
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                }
                // Every success ends the pull animation and refreshes the adapter after the merge,
                // whatever the type.
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
                NetLoding.dismiss();
                listView.onRefreshComplete();
                // A failed pull-up steps the page back, so the next one asks for it again.
                if (type == 2) {
                    index--;
                }
                // After an error the empty view follows the rows already held, so it shows when
                // the first load failed and nothing is loaded.
                if (list.size()>0){
                    relativeLayout.setVisibility(View.GONE);
                }else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }

        });
    }

}
