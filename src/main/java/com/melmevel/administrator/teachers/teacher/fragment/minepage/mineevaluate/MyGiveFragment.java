/*
 * Shows the paged list of evaluations fetched with request type "2", with no score header.
 * onCreateView sets up views, the list, the adapter and pull listeners, then request() loads page
 * 1 unless the network state is 0. All loads go through getReuqest, where type 0 appends on first
 * load, 1 replaces the list on pull-down and 2 appends on pull-up. index follows the pull-up page
 * and is stepped back whenever a pull-up brings no rows, returns a non-zero code or fails.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.mineevaluate;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.EvalationAdapter;
import com.melmevel.administrator.teachers.teacher.bean.MineEvalutionInfo;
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
 * 我给别人的评价
 */

public class MyGiveFragment extends Fragment{

    private PullToRefreshListView listView;
    private EvalationAdapter evalationAdapter;
    /**
     * Rows shown so far; every merge below changes this list and then calls notifyDataSetChanged.
     */
    private List<MineEvalutionInfo> list;
    /**
     * Last page requested, 1-based. Pull-up increments it first, and an empty page or a failed
     * pull-up decrements it back.
     */
    private int index = 1;

    private RelativeLayout relativeLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_give,container,false);
        // initData must run before setAdapter, which builds the adapter over list.
        initView(view);
        initData();
        setAdapter();
        setListener();
        request();
        return view;
    }

    public void initView(View view){
        listView = ((PullToRefreshListView) view.findViewById(R.id.lv_fragment_me_give_list));
        relativeLayout = ((RelativeLayout) view.findViewById(R.id.rl_fragment_my_give_nomessage));
    }

    public void initData(){
        list = new ArrayList<MineEvalutionInfo>();
    }

    public void setAdapter(){
        evalationAdapter = new EvalationAdapter(getActivity(),list);
        listView.setAdapter(evalationAdapter);
    }
    public void setListener(){
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always asks for page 1, whatever index holds.
                getReuqest(1, 1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // index is raised before the request and stepped back in the callbacks if the page
                // brings nothing.
                index++;
                getReuqest(index, 2);
            }
        });
    }

    /**
     * A network state of 0 only shows a toast and sends nothing. Otherwise the loading dialog
     * opens and page index is fetched as a first load.
     */
    public void request() {
        int stateCode = NetUtil.getNetworkState(getActivity());
        if (stateCode == 0) {
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            getReuqest(index, 0);
        }
    }

    /**
     * dex is the page number and type picks the merge: 0 first load, 1 pull-down, 2 pull-up.
     */
    public void getReuqest(int dex, int type){
        Map<String, String> map = new HashMap();
        // Same endpoint as the received-evaluations list; only this type value differs, and each
        // page asks for 20 rows.
        map.put("type","2");
        map.put("pageIndex", String.valueOf(dex));
        map.put("pageSize", "20");
        map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MINEEVALUATION, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("MINEEVALUATIONINFO",success);
                // A non-zero code changes nothing in the list, and a failed pull-up steps index
                // back. The dialog and refresh header are still closed below.
                if(CodeJson.getJosnCode(success) == 0){
                    // Parses only the row list from the response; no score or count is read here.
                    List<MineEvalutionInfo> mineEvalutionInfos = MineEvalutionInfo.parseJsonStr(success);
                    switch (type){
                        //首次加载
                        case 0:
                            // An empty first page adds nothing, so the check below shows the empty
                            // view.
                            if(mineEvalutionInfos.size()>0){
                                list.addAll(mineEvalutionInfos);
                                evalationAdapter.notifyDataSetChanged();
                            }
                            //没上拉下拉的时候没有数据
                            if(list.size()>0){
                                //有数据则隐藏这个UI
                                relativeLayout.setVisibility(View.GONE);
                            }else{
                                //没有数据则显示这个UI
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        //下拉刷新
                        case 1:
                            // An empty pull-down keeps the current rows and index, and only shows
                            // a toast.
                            if(mineEvalutionInfos.size()>0){
                                list.clear();
                                list.addAll(mineEvalutionInfos);
                                evalationAdapter.notifyDataSetChanged();
                                if(list.size()>0){
                                    //有数据则隐藏这个UI
                                    relativeLayout.setVisibility(View.GONE);
                                }else{
                                    //没有数据则显示这个UI
                                    relativeLayout.setVisibility(View.VISIBLE);
                                }
                                // After the list is replaced by page 1, pull-up continues from
                                // page 2.
                                index = 1;
                            }else{
                                Toast.makeText(getActivity(),"已经是最新数据了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        //上拉加载更多
                        case 2:
                            if(mineEvalutionInfos.size()>0){
                                list.addAll(mineEvalutionInfos);
                                evalationAdapter.notifyDataSetChanged();
                            }else{
                                // Undoes the raise made in onPullUpToRefresh, so the next pull-up
                                // asks for the same page again.
                                index--;
                                Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }else if(type == 2){
                    index--;
                }
                // Runs after every success callback, whatever the code or type, so the dialog and
                // the pull header never stay open.
                NetLoding.dismiss();
                listView.onRefreshComplete();
            }
            @Override
            public void error(String error) {
                NetLoding.dismiss();
                listView.onRefreshComplete();
                // A failed pull-up steps index back so the next one asks for the same page.
                if(type == 2){
                    index--;
                }
                // Otherwise only the empty view is refreshed, based on what list already holds.
                if(list.size()>0){
                    //有数据则隐藏这个UI
                    relativeLayout.setVisibility(View.GONE);
                }else{
                    //没有数据则显示这个UI
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
