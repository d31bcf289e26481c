/*
 * Shows a paged list of videos, fetched twenty per page, in a pull-to-refresh list. Pulling down,
 * or receiving the update-video-list broadcast, reloads page 1 and replaces the rows; pulling up
 * asks for the next page and appends it. The shared videoResourceList backs the adapter, so each
 * response edits the list and then notifies the adapter. pageIndex records the last page that
 * returned rows. Tapping a row opens a detail screen for that video. The broadcast receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.minevideolist;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.VideoDetailActivity;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.VideoListAdapter;
import com.melmevel.administrator.teachers.teacher.bean.VideoResource;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAllFragment extends Fragment {
    private TextView tv_videoResource_hint;
    private PullToRefreshListView lv_videoList_all;
    /**
     * Captured in onCreate so that the receiver is unregistered in onDestroy through the same
     * activity.
     */
    private Activity mActivity;
    private VideoListAdapter adapter;
    private List<VideoResource> videoResourceList;
    /**
     * Last page that returned rows; the pull-up handler asks for pageIndex + 1.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Other screens signal a deleted video with this action, and the receiver then reloads
        // page 1.
        mActivity.registerReceiver(broadcastReceiver, new IntentFilter(BroadCastList.UPDATE_VIDEO_LIST));//视频删除后刷新

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_video, null);
        initView(view);
        // The list and adapter must exist before the first request, since the callback writes into
        // videoResourceList and notifies the adapter.
        setData();
        // The initial load asks for page 1 in replace mode.
        getDataFromNet(1, 0);
        setListener();
        return view;
    }

    private void initView(View view) {
        lv_videoList_all = (PullToRefreshListView) view.findViewById(R.id.lv_videoList_all);
        tv_videoResource_hint = (TextView) view.findViewById(R.id.tv_videoResource_hint);

    }

    private void setData() {
        videoResourceList = new ArrayList<VideoResource>();
        adapter = new VideoListAdapter(mActivity, videoResourceList);
        lv_videoList_all.setAdapter(adapter);

    }

    private void getDataFromNet(int index ,int type) {
        if (NetUtil.getNetworkState(mActivity) == 0) {
            NetUtil.show(mActivity);
            // Even offline, the refresh indicator is completed so that a pull gesture does not
            // keep spinning.
            lv_videoList_all.onRefreshComplete();
        } else {
            NetLoding.showDialog(mActivity);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) mActivity.getApplication()).getLoginUserInfo().getToken());
            // Order type 2, page size 20 and free 0 are sent with every request; only pageIndex
            // changes.
            map.put("orderType", "2");
            map.put("pageIndex", index + "");
            map.put("pageSize", "20");
            map.put("free", "0");
            HttpUtils.postRequest(mActivity, BaseURI.BASEURL + BaseURI.QUERY_VIDEO_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    if (CodeJson.getJosnCode(success) == 0) {
                        Log.e("video",success);
                        List<VideoResource> videoResources = VideoResource.getJSonData(success);
                        Log.e("tag", videoResources.size() + "");
                        //type 0 刷新第一页，1 加载更多
                        switch (type){
                            case 0:
                                // Old rows are cleared even when page 1 comes back empty, so the
                                // hint view takes the list's place.
                                videoResourceList.clear();
                                if (videoResources.size() == 0) {
                                    tv_videoResource_hint.setVisibility(View.VISIBLE);
                                } else {
                                    tv_videoResource_hint.setVisibility(View.GONE);
                                    // A refresh resets paging, so the next pull-up asks for page
                                    // 2.
                                    pageIndex = 1;
                                    videoResourceList.addAll(videoResources);
                                }
                                break;
                            case 1:
                                // Example: with pages 1 and 2 loaded, pageIndex is 2 and a pull-up
                                // requests page 3. If page 3 is empty, the toast appears and
                                // pageIndex stays 2, so the next pull-up asks for page 3 again.
                                if (videoResources.size() == 0) {
                                    Toast.makeText(mActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    pageIndex = index;
                                    videoResourceList.addAll(videoResources);
                                }
                                break;

                        }


                    }
                    // These steps run for any success reply, including a non-zero code, so the
                    // dialog closes, the list redraws and the pull indicator stops.
                    NetLoding.dismiss();
                    adapter.notifyDataSetChanged();
                    lv_videoList_all.onRefreshComplete();
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                    lv_videoList_all.onRefreshComplete();
                    Toast.makeText(mActivity, "请求数据失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setListener() {
        // BOTH turns on the pull-down and pull-up gestures handled below.
        lv_videoList_all.setMode(PullToRefreshBase.Mode.BOTH);
        lv_videoList_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromNet(1,0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the following page; pageIndex moves on only when that page brings rows.
                getDataFromNet(pageIndex + 1,1);
            }
        });

        lv_videoList_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, VideoDetailActivity.class);
                // The click position is shifted down by one to index videoResourceList, so
                // position 1 opens element 0. That element is passed to the detail screen as the
                // "videoResource" extra.
                intent.putExtra("videoResource", videoResourceList.get(position-1));
                startActivity(intent);

            }
        });
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the update-video-list action triggers a reload of page 1.
            if(intent.getAction().equals(BroadCastList.UPDATE_VIDEO_LIST))
            {
                getDataFromNet(1, 0);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. Without it, the activity would keep
        // delivering broadcasts to a destroyed fragment.
        mActivity.unregisterReceiver(broadcastReceiver);
    }
}
