/*
 * Shows a paged, pull-to-refresh list of all videos (the request sends free=0, orderType=1 and 20
 * rows per page) and opens a detail screen for a tapped row. onCreate keeps the host activity and
 * registers the update receiver; onCreateView finds the views, then setData builds the list and
 * adapter and attaches the pull and click listeners, then page 1 is loaded. Every load goes
 * through getDataFromNet: the first load, pull-down and the broadcast pass type 0 to replace the
 * rows, and pull-up passes type 1 to append the next page. The list is shared by the adapter, the
 * reply callback and the click handler.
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

/**
 * Function:  我的 界面 -- 视频资源时  全部播放列表
 */
public class VideoViewsFragment extends Fragment
{
    /**
     * Host activity captured in onCreate, which runs before onCreateView, and used for
     * registering, requests, toasts and the detail intent.
     */
    private Activity mActivity;
    /**
     * Last page loaded, 1-based. It grows when a pull-up brings rows and returns to 1 when a
     * refresh brings back rows.
     */
    private int pageIndex = 1;
    private VideoListAdapter adapter;
    private PullToRefreshListView lv_videoList_views;
    /**
     * Backing list handed to the adapter in setData; callbacks clear or add to this same instance
     * and then notify, and clicks index into it, so it must not be swapped for a new list.
     */
    private List<VideoResource> videoResourceList;
    private TextView tv_videoViewsResource_hint;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        mActivity = getActivity();
        // Works before super.onCreate because the receiver field is already initialised when the
        // fragment is constructed.
        mActivity.registerReceiver(broadcastReceiver, new IntentFilter(BroadCastList.UPDATE_VIDEO_LIST));//视频删除后刷新
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_views_video, null);
        initView( view );
        // Runs before the first load, so the list, adapter and pull listeners exist before any
        // reply can arrive.
        setData();
        getDataFromNet( 1 , 0 );
        setListener();
        return view;
    }

    private void initView(View view)
    {
        lv_videoList_views = (PullToRefreshListView) view.findViewById(R.id.lv_videoList_views);
        tv_videoViewsResource_hint = (TextView) view.findViewById(R.id.tv_videoViewsResource_hint);
    }

    private void setData()
    {
        videoResourceList = new ArrayList<>();

        adapter = new VideoListAdapter(mActivity, videoResourceList);
        lv_videoList_views.setAdapter(adapter);

        // BOTH turns on pull-down (handled as a refresh) and pull-up (handled as next page).
        lv_videoList_views.setMode(PullToRefreshBase.Mode.BOTH);
        lv_videoList_views.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                getDataFromNet( 1 , 0 );
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Asks for the page after the field's; the field moves on only when that page
                // brings rows.
                getDataFromNet( pageIndex + 1 , 1 );
            }
        });

        lv_videoList_views.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent( mActivity , VideoDetailActivity.class );
                // The refresh header counts as position 0, so row n sits at position n+1.
                intent.putExtra("videoResource" , videoResourceList.get( position - 1 ) );
                startActivity( intent );
            }
        });
    }

    /**
     * Has no body; the pull and click listeners for this list are attached in setData.
     */
    private void setListener()
    {

    }

    /**
     * The parameter shadows the field and is final so the callback can read it; type 0 replaces
     * the rows, type 1 appends them, and any other value changes nothing but still ends the
     * loaders.
     */
    private void getDataFromNet( final int pageIndex , final int type )
    {
        // A state of 0 means no connection: the prompt shows, the pull ends and no request is sent.
        if ( NetUtil.getNetworkState( mActivity ) == 0 )
        {
            NetUtil.show( mActivity );
            lv_videoList_views.onRefreshComplete();
        }
        else
        {
            NetLoding.showDialog( mActivity );

            Map<String, String> map = new HashMap<>();
            // Reads the logged-in user's token, so a login user is expected to be set on the
            // application.
            map.put( "token" , (( MyApplication ) mActivity.getApplication()).getLoginUserInfo().getToken() );
            map.put( "orderType" , "1" );
            // Sent as a decimal string; with the field at 3, a pull-up sends "4".
            map.put( "pageIndex" , pageIndex + "" );
            map.put( "pageSize" , "20" );
            map.put( "free" , "0" );
            HttpUtils.postRequest( mActivity, BaseURI.BASEURL + BaseURI.QUERY_VIDEO_LIST, map, new HttpListener() {
                @Override
                public void success(String success)
                {
                    // Only a reply code of 0 touches the list; for any other code the rows stay as
                    // they were, but the notify and loader cleanup below still run.
                    if ( CodeJson.getJosnCode( success ) == 0 )
                    {
                        Log.e( "全部视频" , success );
                        List<VideoResource> videoResources = VideoResource.getJSonData( success );

                        switch ( type )
                        {
                            case 0:
                                // Cleared before the size check, so an empty reply empties the
                                // list and shows the hint.
                                videoResourceList.clear();
                                if ( videoResources.size() == 0 )
                                    tv_videoViewsResource_hint.setVisibility(View.VISIBLE);
                                else
                                {
                                    tv_videoViewsResource_hint.setVisibility(View.GONE);
                                    // An empty refresh leaves the field unchanged, so the
                                    // following pull-up still follows the old page.
                                    VideoViewsFragment.this.pageIndex = 1;
                                    videoResourceList.addAll( videoResources );
                                }
                                break;
                            case 1:
                                if ( videoResources.size() == 0 )
                                {
                                    NetLoding.dismiss();
                                    lv_videoList_views.onRefreshComplete();
                                    Toast.makeText( mActivity , "没有更多数据" , Toast.LENGTH_SHORT ).show();
                                }
                                else
                                {
                                    // With the field at 2, a pull-up asks for 3; rows arrive and
                                    // the field becomes 3, while an empty page leaves it at 2 so
                                    // the next pull-up asks for 3 again.
                                    VideoViewsFragment.this.pageIndex = pageIndex;
                                    videoResourceList.addAll( videoResources );
                                }
                                break;
                        }
                    }
                    // Runs after every success reply, whatever the code, so the view reflects the
                    // list's current contents.
                    adapter.notifyDataSetChanged();
                    NetLoding.dismiss();
                    lv_videoList_views.onRefreshComplete();
                }

                @Override
                public void error(String error)
                {
                    Toast.makeText( mActivity , "请求数据失败" , Toast.LENGTH_SHORT ).show();
                    lv_videoList_views.onRefreshComplete();
                    NetLoding.dismiss();
                }
            });
        }
    }

    /**
     * An UPDATE_VIDEO_LIST broadcast reloads page 1 and replaces the rows. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only this action loads; other actions delivered to the receiver are ignored.
            if ( intent.getAction().equals( BroadCastList.UPDATE_VIDEO_LIST ) )
                getDataFromNet( 1 , 0 );
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, using the same activity, so the receiver stops
        // running once the fragment is destroyed.
        mActivity.unregisterReceiver(broadcastReceiver);
    }
}
