/*
 * Shows the pending requests from students to join a class and lets the teacher approve or reject
 * each one. onCreate builds the views and creates the shared list. It wires the back button, hands
 * that same list to the adapter and then fetches the requests. The adapter's agree and no
 * callbacks ask for confirmation, then post the chosen request's id to the yes or no endpoint. A
 * successful decision runs request() again, which refills the shared list in place and toggles the
 * empty-state background, sending NEWSTUDENT_NULL as a broadcast when nothing is left.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.StudentApplyAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Replay;
import com.melmevel.administrator.teachers.teacher.listener.AplayListener;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.listener.NormalListener;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.TellPhone;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新学生验证
 */

public class StudentApplyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private PullToRefreshListView listView;
    /**
     * Backing data for the adapter. It is created once in initData and afterwards only cleared and
     * refilled, so the adapter keeps seeing the same object and notifyDataSetChanged is enough to
     * refresh the rows.
     */
    private ArrayList<Replay> list;
    private StudentApplyAdapter studentApplyAdapter;
    private RelativeLayout relativeLayout;  //无通知的背景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_apply);
        initView();
        // initData must run before setListener and setAdapter, because both read list. The adapter
        // must also exist before the success handler in request() calls notifyDataSetChanged on
        // it.
        initData();
        setListener();
        setAdapter();
        request();//网络请求数据
    }

    /**
     * 初始化布局
     */
    public void initView() {
        mBack = (ImageView) findViewById(R.id.iv_student_repalay_activity_back);
        listView = (PullToRefreshListView) findViewById(R.id.lv_student_activity_list);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_student_repaly_nomessage);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        list = new ArrayList<>();
    }

    /**
     * 设置本地适配器
     */
    private void setAdapter() {
        studentApplyAdapter = new StudentApplyAdapter(this, list, new AplayListener() {
            @Override
            public void agree(int position) {//同意加入班级
                // The row position is looked up in list only when the teacher confirms, so the id
                // sent belongs to whatever request sits at that index at confirm time.
                TellPhone.studentApplay(StudentApplyActivity.this, "请确认通过", new NormalListener() {
                    @Override
                    public void listener() {
                        agreeAplayRequest(list.get(position).getApplyId(), BaseURI.APPAY_ADD_CLASS_YES);
                    }
                });
            }

            @Override
            public void no(int position) {//不同意加入班级
                TellPhone.studentApplay(StudentApplyActivity.this, "请确认拒绝", new NormalListener() {
                    @Override
                    public void listener() {
                        agreeAplayRequest(list.get(position).getApplyId(), BaseURI.APPAY_ADD_CLASS_NO);
                    }
                });
            }
        });
        listView.setAdapter(studentApplyAdapter);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        mBack.setOnClickListener(this);
        // At this point list has just been created by initData and is empty, so this branch always
        // hides the no-message background; request() sets the real visibility once data arrives.
        if (list.size() > 0) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_student_repalay_activity_back:
                finish();
                break;
        }
    }

    /**
     * 网络请求数据
     */
    public void request() {
        // When getNetworkState returns 0, only the no-network toast is shown: no request is posted
        // and no loading dialog is opened.
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(this, BaseURI.BASEURL + "api/clazz.do?op=findApply", map, new HttpListener() {
                @Override
                public void success(String success) {
                    // The loading dialog is dismissed before any parsing, so it closes even when
                    // the code is non-zero or the JSON fails to parse; in those cases the list and
                    // background stay as they were.
                    NetLoding.dismiss();
                    Log.i("HOMEPAGESSSttttttttt", success);
                    if (CodeJson.getJosnCode(success) == 0) {
                        try {
                            // The requests are read from data.list in the response body and turned
                            // into Replay rows.
                            JSONArray applyArray = new JSONObject(success).optJSONObject("data").optJSONArray("list");
                            List<Replay> replayList = Replay.getJosnBean(applyArray);
                            if (replayList.size() > 0) {//当有通知时
                                // The contents are replaced in place rather than assigning a new
                                // list, because the adapter holds a reference to this exact
                                // object.
                                list.clear();
                                list.addAll(replayList);
                                studentApplyAdapter.notifyDataSetChanged();
                                relativeLayout.setVisibility(View.GONE);
                            } else {//当没有通知时
                                // With no pending requests the list is emptied, listeners are told
                                // through the NEWSTUDENT_NULL broadcast and the no-message
                                // background is shown.
                                list.clear();
                                studentApplyAdapter.notifyDataSetChanged();
                                Intent noApplyIntent = new Intent(BroadCastList.NEWSTUDENT_NULL);
                                sendBroadcast(noApplyIntent);
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void error(String error) {
                    Log.i("HOMEPAGEERROR", error);
                    NetLoding.dismiss();
                }
            });
        }
    }

    /**
     * 同意或不同意加入班级
     *
     * @param applyId 申请ID
     * @param url     同意或拒绝的接口地址
     */
    public void agreeAplayRequest(String applyId, String url) {
        // This uses the same offline check as request(): with a network state of 0 only a toast
        // appears and the decision is not sent.
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            map.put("applyId", applyId);
            // url is a path relative to BASEURL: APPAY_ADD_CLASS_YES or APPAY_ADD_CLASS_NO,
            // depending on which adapter callback confirmed.
            HttpUtils.postRequest(this, BaseURI.BASEURL + url, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("HOMEPAGESSS", success);
                    if (CodeJson.getJosnCode(success) == 0) {
                        // On success the whole list is fetched again instead of removing the row
                        // locally, so the screen shows the requests the server still has; a
                        // non-zero code leaves the list untouched.
                        request();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    // A failed request is only logged; the dialog closes and the list is not
                    // changed.
                    Log.i("HOMEPAGEERROR", error);
                    NetLoding.dismiss();
                }
            });
        }
    }
}
