/*
 * Shows the signed-in user's current and former institutions in two lists and lets the user leave
 * one of the current ones. Both server calls check connectivity first, post the user's token to an
 * endpoint on BaseURI.BASEURL, and show a loading dialog until the response or error arrives. A
 * successful leave reloads both lists. When the current list comes back empty,
 * UpdateSchoolActivity is opened.
 */
package com.melmevel.administrator.teachers.teacher.acticity.minepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.InstitutionListAdapter;
import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.melmevel.administrator.teachers.teacher.listener.AdapterItemSelectListener;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineInstitutionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private AutoListView autoListViewNow;
    private AutoListView autoListViewOld;
    /**
     * These lists are the exact objects handed to the adapters. They are cleared and refilled in
     * place, never reassigned, so notifyDataSetChanged sees the new rows.
     */
    private List<PerfectInfo> listNow;
    private List<PerfectInfo> listOld;
    private InstitutionListAdapter institutionListAdapterNow;
    private InstitutionListAdapter institutionListAdapterOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_institution);
        initView();
        initData();
        setListener();
        setAdapter();
        loadInstitutions();
    }

    private void initView(){
        mBack=(ImageView)findViewById(R.id.iv_mineinstitution_activity_back);
        autoListViewNow=(AutoListView)findViewById(R.id.lv_mineinstitution_activity_insnow);
        autoListViewOld=(AutoListView)findViewById(R.id.lv_mineinstitution_activity_insold);

    }

    private void initData(){
        listNow=new ArrayList<>();
        listOld=new ArrayList<>();
    }

    private void setListener(){
        mBack.setOnClickListener(this);
    }

    private void setAdapter(){
        // Only the current-institution adapter gets an item callback. The position indexes
        // listNow, so the list and the adapter must hold the same rows.
        institutionListAdapterNow=new InstitutionListAdapter(listNow,0,this, new AdapterItemSelectListener() {
            @Override
            public void selectPosition(int position) {
                leave(listNow.get(position).getShopId());
            }
        });
        autoListViewNow.setAdapter(institutionListAdapterNow);
        institutionListAdapterOld=new InstitutionListAdapter(listOld,1,this);
        autoListViewOld.setAdapter(institutionListAdapterOld);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mineinstitution_activity_back:
                finish();
                break;
        }
    }

    public void leave(String schoolId){
        // A network state of 0 shows a toast and returns without a request or a dialog.
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is dismissed in both success and error, so every shown dialog is closed
            // once the request ends.
            NetLoding.showDialog(MineInstitutionActivity.this);
            Map<String, String> map = new HashMap<>();
            map.put("shopId", schoolId);
            // The token comes from the logged-in user info held by MyApplication.
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(MineInstitutionActivity.this, BaseURI.BASEURL+BaseURI.SCHOOL_OUT, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("MINEEVALUATIONINFO66", success);
                    // Only JSON code 0 triggers a reload; any other code leaves the lists as they
                    // were.
                    if(CodeJson.getJosnCode(success)==0){
                       loadInstitutions();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                }
            });
        }
    }

    public void loadInstitutions(){
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(MineInstitutionActivity.this);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(MineInstitutionActivity.this, BaseURI.BASEURL+BaseURI.SCHOOL_ECPERCES, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("MINEEVALUATIONINFO88", success);
                    if(CodeJson.getJosnCode(success)==0){
                        // The parsed result holds two lists: index 0 fills listNow and index 1
                        // fills listOld.
                        List<List<PerfectInfo>> perfectInfoListAll=PerfectInfo.getPerfectInfoListAll(success);
                        if(perfectInfoListAll.get(0).size()<=0){
                            // An empty current list opens UpdateSchoolActivity, yet the refresh
                            // below still runs, so the lists are updated either way.
                            Intent intent=new Intent(MineInstitutionActivity.this,UpdateSchoolActivity.class);
                            startActivity(intent);
                        }
                        listNow.clear();
                        listOld.clear();
                        listNow.addAll(perfectInfoListAll.get(0));
                        listOld.addAll(perfectInfoListAll.get(1));
                        institutionListAdapterNow.notifyDataSetChanged();
                        institutionListAdapterOld.notifyDataSetChanged();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                }
            });
        }
    }
}
