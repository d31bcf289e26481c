/*
 * Shows the logged-in user's shop articles in a pull-to-refresh list, fetched 20 per page by POST
 * with the shop id and login token. onCreateView builds the views, an empty backing list shared
 * with the adapter and the listeners, then fires the first load. After that, the list changes only
 * in getReuqest's success callback, which merges rows by type and then calls notifyDataSetChanged.
 * The field index tracks the last page asked for: a pull-up raises it before requesting, a
 * pull-down that returns rows resets it to 1, and a failed pull-up lowers it again. Tapping a row
 * opens PostDetailActivity with that Post as the "postBean" extra.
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
import com.melmevel.administrator.teachers.teacher.adapter.minepage.MyReleaseAdapter;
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

/**
 * 我的文章
 */
public class ReleaseFragment extends Fragment {

    private PullToRefreshListView listView;
    /**
     * Backing rows, held by reference by myReleaseAdapter, so edits show only after
     * notifyDataSetChanged.
     */
    private List<Post> list;
    private MyReleaseAdapter myReleaseAdapter;
    /**
     * Last page requested; it starts at 1, so the first load fetches page 1.
     */
    private int index = 1;
    /**
     * Empty-state view; only the first load (type 0) toggles it.
     */
    private RelativeLayout relativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_release, container, false);
        // initView must come first because setAdapter and setListener use listView; initData must
        // precede setAdapter so the adapter gets the same list the callbacks fill.
        initView(view);
        initData();
        setAdapter();
        setListener();
        request();
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_release);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_release_null);
    }

    private void initData() {
        list = new ArrayList<>();
    }

    private void setAdapter() {
        myReleaseAdapter = new MyReleaseAdapter(getActivity(), list);
        listView.setAdapter(myReleaseAdapter);
    }

    private void setListener() {
        /**
         * 设置点击事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                // Positions count the pull-to-refresh header row, so data row i arrives as i + 1.
                intent.putExtra("postBean", list.get(position - 1));
                startActivity(intent);
            }
        });
        /**
         * 上拉下拉
         */
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down always asks for page 1 and leaves index alone until rows arrive; pull-up
        // raises index first, e.g. from 1 to 2, so page 2 is fetched and appended.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getReuqest(1, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                index++;
                getReuqest(index, 2);

            }
        });

    }

    /**
     * 请求本地网络数据
     */
    public void request() {
        // A network state of 0 counts as offline: only a toast appears, no request is sent and the
        // empty-state view is not touched.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is shown only for the first load; both the success and error callbacks
            // dismiss it.
            NetLoding.showDialog(getActivity());
            getReuqest(index, 0);
        }
    }

    /**
     * @param index 页码
     * @param type  0 代表直接添加到集合中 1 代表下拉刷新，2代表上拉刷新
     */

    public void getReuqest(int index, final int type) {
        Map<String, String> map = new HashMap<String, String>();
        // Requires the login info list to hold at least one entry, since the shop id comes from
        // its first element.
        List<PerfectInfo> userInfo = ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getList();
        String shopId = userInfo.get(0).getShopId();
        map.put("shopId", shopId);
        map.put("pageIndex", String.valueOf(index));
        // Page size is fixed at 20 rows, matching the page step in index.
        map.put("pageSize", "20");
        map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MINE_ARTICLE, map, new HttpListener() {
            @Override
            public void success(String success) {
                int code = CodeJson.getJosnCode(success);
                // Only code 0 changes the list; any other code steps a pull-up's page back and
                // still ends the dialog and the refresh below.
                if (code == 0) {
                    Log.i("MINEARTICLE", success);
                    List<Post> postBeanList = Post.parseJson(success);
                    // Type 0 appends and sets the empty view, type 1 replaces all rows, type 2
                    // appends the next page.
                    switch (type) {
                        case 0:

                            list.addAll(postBeanList);
                            if (list.size() > 0) {
                                relativeLayout.setVisibility(View.GONE);
                            } else {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            //刷新
                            if (postBeanList.size() > 0) {
                                // Reset only when page 1 had rows; e.g. after pulling up to page
                                // 3, a refresh makes the next pull-up ask for page 2 again.
                                ReleaseFragment.this.index = 1;
                                list.clear();
                                list.addAll(postBeanList);
                            } else {
                                // An empty page 1 keeps the old rows and the current index.
                                Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            //加载更多
                            if (postBeanList.size() > 0) {
                                list.addAll(postBeanList);
                            } else {
                                // On an empty page, index stays at the page that came back empty,
                                // and the rows already shown stay.
                                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    // Runs for every type once the code is 0, after the merge is done.
                    myReleaseAdapter.notifyDataSetChanged();
                } else if (type == 2) {
                    ReleaseFragment.this.index--;
                }
                NetLoding.dismiss();
                // Ends the pull animation on both code paths, so the list does not stay in its
                // refreshing state.
                listView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                NetLoding.dismiss();
                listView.onRefreshComplete();
                // A failed pull-up steps the page back, so the next one asks for it again.
                if (type == 2) {
                    ReleaseFragment.this.index--;
                }
            }
        });
    }
}
