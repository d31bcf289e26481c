/*
 * Shows the details of one course for a class, with both IDs taken from the intent extras
 * "clazzId" and "courseId". onCreate checks the IDs, then binds the views, creates an empty class
 * list that is bound to OtherClassAdapter, posts the course-info request and wires the back
 * button. The request sends both IDs plus the logged-in user's token. When the reply's code is 0,
 * setShow fills the text views from the parsed Course, appends its classes to the shared list and
 * tells the adapter to redraw. The adapter reads the course ID back through a ClassGetCouseId
 * callback.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.OtherClassAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.melmevel.administrator.teachers.teacher.listener.ClassGetCouseId;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;

    private TextView mCourseName;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView time;
    private TextView address;
    private TextView mCourseSimple;
    private TextView mTeacherSet;
    private AutoListView mOtherClass;

    private String classID;
    private String courseID;
    /**
     * Holds the Course parsed from the latest successful reply, or null when parsing produced
     * none.
     */
    private Course courseBean;
    /**
     * The adapter holds this same list object, so it is created in initData before setAdapter and
     * is only filled in place, never replaced; a new list would not reach the adapter.
     */
    private List<Classes> list ;

    private OtherClassAdapter otherClassAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_info);

        classID = getIntent().getStringExtra("clazzId");
        courseID = getIntent().getStringExtra("courseId");

        // If either extra is null or empty, the screen shows an error toast and finishes without
        // binding views or sending a request.
        if(TextUtils.isEmpty(classID)|TextUtils.isEmpty(courseID)){
            Toast.makeText(this,"意外的错误",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            // Order matters: initData creates the list the adapter takes in setAdapter, and
            // request runs after setAdapter because its reply calls notifyDataSetChanged on that
            // adapter.
            initView();
            initData();
            setAdapter();
            request();
            setListener();
        }
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_today_info_back);
        mCourseName = (TextView) findViewById(R.id.tv_course_info_name);
        mStartTime = (TextView) findViewById(R.id.tv_course_info_starttime);
        mEndTime = (TextView) findViewById(R.id.tv_course_info_endtime);
        time = (TextView) findViewById(R.id.tv_course_info_time);
        address = (TextView) findViewById(R.id.tv_course_info_address);
        mCourseSimple = (TextView) findViewById(R.id.tv_course_info_simple);
        mTeacherSet = (TextView) findViewById(R.id.tv_course_info__teachers_set);
        mOtherClass = (AutoListView) findViewById(R.id.lv_course_info_other_class);
    }

    public void initData() {
        list = new ArrayList<>();
    }

    public void setListener() {
        mBack.setOnClickListener(this);
    }

    public void setAdapter() {
        // The callback returns the courseID field at the moment the adapter asks, not a copy taken
        // here.
        otherClassAdapter = new OtherClassAdapter(this, list, new ClassGetCouseId() {
            @Override
            public String getCourseId() {
                return courseID;
            }
        });
        mOtherClass.setAdapter(otherClassAdapter);
    }

    //按钮的监听回调
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_today_info_back:
                finish();
                break;
        }

    }

    //请求网络获取数据
    public void request() {
        // Network state 0 is treated as offline: only a toast is shown, with no loading dialog and
        // no request.
        if(NetUtil.getNetworkState(this) == 0){
            Toast.makeText(this,"无网络",Toast.LENGTH_SHORT).show();
        }else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("clazzId", classID);
            map.put("courseId", courseID);
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());

            HttpUtils.postRequest(CourseInfoActivity.this, BaseURI.BASEURL + BaseURI.COURSE_INFO, map,
                    new HttpListener() {
                        @Override
                        public void success(String success) {
                            Log.i("COURSENFO", success);
                            // Only code 0 is parsed and shown; any other code just closes the
                            // dialog and leaves the screen blank.
                            int code = CodeJson.getJosnCode(success);
                            if (code == 0) {
                                courseBean = Course.getJsonBeanOne(success);
                                setShow(courseBean);
                            }
                            // The dialog is dismissed after setShow, so it stays up while the
                            // views are filled.
                            NetLoding.dismiss();
                        }

                        @Override
                        public void error(String error) {
                            NetLoding.dismiss();
                        }
                    });
        }

    }

    //显示获取的数据
    public void setShow(Course course) {
        // A null Course means the reply could not be parsed into one, so only a retry toast is
        // shown.
        if (course == null) {
            Toast.makeText(this, "获取失败，请重新打开！", Toast.LENGTH_SHORT).show();
        } else {
            mCourseName.setText(course.getCourseName());
            // Start and end dates arrive as millisecond strings, are parsed with Long.valueOf and
            // formatted by MillsDataUtils.getData2; the start time is shown as received.
            mStartTime.setText(MillsDataUtils.getData2(Long.valueOf(course.getStartDate())));
            mEndTime.setText(MillsDataUtils.getData2(Long.valueOf(course.getEndDate())));

            time.setText(course.getStartTime());
            address.setText(course.getAddress());
            mCourseSimple.setText(course.getCourseDesc());
            mTeacherSet.setText(course.getCourseFeature());

            // Classes are appended once per reply; request runs once in onCreate, so the list is
            // filled only once.
            if(course.getClasses().size() >0){
                list.addAll(course.getClasses());
                otherClassAdapter.notifyDataSetChanged();
            }
        }
    }
}
