/*
 * Shows the logged-in user's students in a pull-to-refresh list and lets the user search them by
 * name. onCreate finds the views and sets the click handlers. It then fills the shared list from
 * FalseData, binds that list to the adapter and posts the first page request. The full-list
 * request and the name search both post to the same student-list endpoint with the login token,
 * and both fill that one list. Emptying the search box clears the list and reloads the full first
 * page.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.StudentListAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Student;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.FalseData;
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
 * 学员列表界面
 */

public class StudentListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private ImageView mNewStudentImage;//新增的跳转图片
    private ImageView mSearchImage;
    private EditText mSearchText;
    private PullToRefreshListView listView;
    private StudentListAdapter studentListAdapter;

    /**
     * Header count. Only request() updates it, and only when a non-empty page arrives, as 我的学生（n)
     * where n is the list size after appending.
     */
    private TextView number;//学员的人数


    /**
     * Single backing list shared by the adapter and both requests. It starts with whatever
     * FalseData.getStudentList() returns, so request() appends server results after those entries.
     */
    private List<Student> list;//假数据


    /**
     * OnCreate方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        initView();
        setListener();
        // initData must run before setAdapter, because setAdapter hands the list that initData
        // creates to the adapter. The text watcher from setListener reads the list and adapter
        // only when the text changes.
        initData();
        setAdapter();
        request();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        mBack = (ImageView) findViewById(R.id.iv_student_list_activity_back);
        mNewStudentImage = (ImageView) findViewById(R.id.iv_student_list_activity_newstudent);
        mSearchImage = (ImageView) findViewById(R.id.iv_student_list_activity_seach);
        mSearchText = (EditText) findViewById(R.id.et_student_list_activity_seach);
        listView = (PullToRefreshListView) findViewById(R.id.lv_student_list_activity);
        number = (TextView) findViewById(R.id.tv_student_ac_number);
    }

    /**
     * 初始化监听器
     */
    public void setListener() {
        mBack.setOnClickListener(this);

        mSearchImage.setOnClickListener(this);


        mNewStudentImage.setOnClickListener(this);

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the box becomes empty, for example after deleting the last
                // character of a search. The list is emptied and the adapter notified first, so
                // request() appends to an empty list rather than after the search results.
                if (s.toString().length() == 0) {
                    list.clear();
                    studentListAdapter.notifyDataSetChanged();
                    request();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        list = new ArrayList<>();
        list.addAll(FalseData.getStudentList());
    }

    /**
     * 配置adapter
     */
    public void setAdapter() {
        studentListAdapter = new StudentListAdapter(list, this);
        listView.setAdapter(studentListAdapter);
    }

    /**
     * OnCilck方法
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_student_list_activity_back:
                StudentListActivity.this.finish();
                break;
            case R.id.iv_student_list_activity_newstudent:
                startActivity(new Intent(StudentListActivity.this, StudentApplyActivity.class));
                break;
            case R.id.iv_student_list_activity_seach:
                // Trimmed, so a box holding only spaces starts no search.
                String name = mSearchText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    break;
                } else {
                    requestSeach(name);
                    break;
                }
        }
    }

    /**
     * 初始化网络
     * 获取所有学生列表
     */
    public void request() {
        // A network state of 0 is treated as offline: only a toast is shown, with no request and
        // no loading dialog.
        if (NetUtil.getNetworkState(StudentListActivity.this) == 0) {
            Toast.makeText(StudentListActivity.this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(StudentListActivity.this);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            // Always the first page of 15 rows; this screen never asks for a later page.
            map.put("pageIndex", "1");
            map.put("pageSize", "15");
            HttpUtils.postRequest(StudentListActivity.this, BaseURI.BASEURL + BaseURI.STUDNENT_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("STUDENTLIST", success);
                    if (CodeJson.getJosnCode(success) == 0) {
                        List<Student> result = Student.getJsonBean(success);
                        // Results are appended, not swapped in: with 3 rows already present and 15
                        // returned, the header reads 18. A new adapter is then built over the same
                        // list instead of notifying the old one.
                        if (result.size() > 0) {
                            list.addAll(result);
                            setAdapter();
                            number.setText("我的学生（" + list.size() + ")");
                        }
                    }
                    // The dialog is dismissed on every success response, whatever the code.
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    Log.i("STUDENTLIST", error);
                    NetLoding.dismiss();
                }
            });
        }
    }

    /**
     * 网络请求，名字查询
     * @param studentName
     */
    public void requestSeach(String studentName) {
        if (NetUtil.getNetworkState(StudentListActivity.this) == 0) {
            Toast.makeText(StudentListActivity.this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(StudentListActivity.this);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            // Same endpoint and paging as request(), with the name added as a filter.
            map.put("studentName", studentName);
            map.put("pageIndex", "1");
            map.put("pageSize", "15");
            HttpUtils.postRequest(StudentListActivity.this, BaseURI.BASEURL + BaseURI.STUDNENT_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {

                    Log.i("STUDENTLIST", success);
                    if (CodeJson.getJosnCode(success) == 0) {
                        List<Student> result = Student.getJsonBean(success);
                        // Unlike request(), this replaces the list even when the result is empty,
                        // so a search with no match clears the list. The count header keeps its
                        // old value.
                        list.clear();
                        list.addAll(result);
                        studentListAdapter.notifyDataSetChanged();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    Log.i("STUDENTLIST", error);
                    NetLoding.dismiss();
                }
            });
        }
    }
}
