/*
 * Shows one class's course details and its students in a grid, and lets the teacher remove a
 * student from the class. onCreate reads clazzId and courseId from the launching Intent and sends
 * two separate POST requests: one fills the header text views from a Course, the other appends
 * Students to studentList, which backs the grid adapter. The state flag is delete mode. The
 * adapter reads it through a callback, and the grid's tap handler reads it to choose between
 * opening a student profile and asking to confirm a removal. After the server confirms a removal,
 * handler message 0 drops the row and leaves delete mode.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.StudentGvAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.melmevel.administrator.teachers.teacher.bean.Student;
import com.melmevel.administrator.teachers.teacher.listener.CallbackIOnItem;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.listener.RelieveOnClick;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 班级详情
 *
 */


public class ClassDetailActivity extends BaseActivity{
    private TextView tv_class_detail_browser;   // 课程详情
    private TextView tv_class_detail_count;  //班级人数
    private TextView tv_class_detail_name;   //班级名称
    private TextView tv_class_detail_classLocation; //上课教室
    private TextView tv_class_detail_schoolTime; // 上课时间
    private TextView tv_class_detail_courseEndDate; // 课程结束日
    private TextView tv_class_detail_courseStartDate;  // 课程开始日
    private TextView tv_class_detail_subjectAndGrade; // 年级和科目
    private TextView tv_class_detail_relieve_contact; // 解除师生关系
    private GridView gv_class_detail;  //grid view
    private ImageView imgBtn_class_detail_back; //返回按钮

    /**
     * Backed by studentList and redrawn with notifyDataSetChanged after each change to the list or
     * to state.
     */
    private StudentGvAdapter adapter;
    private List<Student> studentList; // 学生实体
    private RelieveOnClick relieveOnClick;

    private Classes classes;
    /**
     * Both come from the launching Intent's extras, go into every request this screen sends, and
     * are forwarded unchanged to CourseInfoActivity.
     */
    private String clazzId,courseId;  // 班级Id，课程Id

    /**
     * Read by the adapter through the deleteItem callback each time it draws, and by the grid tap
     * handler to choose between removing a student and opening the profile.
     */
    private boolean state = false; // 删除状态

    /**
     * Set when a student is tapped in delete mode; the name goes into the confirm dialog text and
     * the id into the removal request.
     */
    private String studentId,studentName;

    /**
     * Index into studentList that handler message 0 removes, saved when the student is tapped
     * before the dialog opens.
     */
    private int pos; // 选中item编号

    /**
     * This handler is created with the activity, so it runs on that thread. Message 0 is sent
     * after the server confirms a removal. It drops the row confirmed in the dialog, leaves delete
     * mode, redraws the grid, resets the toggle label and recounts the students.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                        studentList.remove(pos);
                        state = false;
                        adapter.notifyDataSetChanged();
                        tv_class_detail_relieve_contact.setText("解除师生关系");
                        switchTxt = true;
                        // After a removal the count is taken from the local list size, not from
                        // the server, so 12 shown students become 11.
                        tv_class_detail_count.setText(String.valueOf(studentList.size()));
                    break;
            }
        }
    };

    /**
     * True while the toggle label offers to enter delete mode, false while it shows 取消. Every path
     * that changes state also changes this flag, so switchTxt always equals !state.
     */
    private boolean switchTxt = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_class);

        clazzId = getIntent().getStringExtra("clazzId");
        courseId = getIntent().getStringExtra("courseId");

        initView();
        getClassDetailFromNet();
        setAdapter();
        getDataFromNet();
        setListener();
    }

    private void initView() {
        tv_class_detail_browser = (TextView) findViewById(R.id.tv_class_detail_browser);
        tv_class_detail_count = (TextView) findViewById(R.id.tv_class_detail_count);
        tv_class_detail_name = (TextView) findViewById(R.id.tv_class_detail_name);
        tv_class_detail_classLocation = (TextView) findViewById(R.id.tv_class_detail_classLocation);
        tv_class_detail_schoolTime = (TextView) findViewById(R.id.tv_class_detail_schoolTime);
        tv_class_detail_courseEndDate = (TextView) findViewById(R.id.tv_class_detail_courseEndDate);
        tv_class_detail_courseStartDate = (TextView) findViewById(R.id.tv_class_detail_courseStartDate);
        tv_class_detail_subjectAndGrade = (TextView) findViewById(R.id.tv_class_detail_subjectAndGrade);
        tv_class_detail_relieve_contact = (TextView) findViewById(R.id.tv_class_detail_relieve_contact);
        gv_class_detail = (GridView) findViewById(R.id.gv_class_detail);
        imgBtn_class_detail_back = (ImageView) findViewById(R.id.imgBtn_class_detail_back);

        studentList = new ArrayList<>();
    }

    /**
     * Fills the header from a parsed Course. Start and end dates arrive as strings that
     * Long.valueOf turns into numbers for MillsDataUtils.getData2, so a non-numeric value throws
     * NumberFormatException.
     */
    private void setData(Course course) {
        // The server's student count shown here is later replaced by studentList.size() after each
        // successful removal.
        tv_class_detail_count.setText(course.getStudentCount());
        tv_class_detail_subjectAndGrade.setText(course.getCourseName());
        tv_class_detail_courseStartDate.setText(MillsDataUtils.getData2(Long.valueOf(course.getStartDate())));
        tv_class_detail_courseEndDate.setText(MillsDataUtils.getData2(Long.valueOf(course.getEndDate())));
        tv_class_detail_schoolTime.setText(course.getStartTime());
        tv_class_detail_classLocation.setText(course.getAddress());
        tv_class_detail_name.setText(course.getClassName());
    }

    private void setAdapter() {
        // The callback lets each cell ask for state when it draws instead of keeping a copy, so
        // flipping state and calling notifyDataSetChanged switches every cell at once.
        adapter = new StudentGvAdapter(this,studentList,new CallbackIOnItem() {
            @Override
            public boolean deleteItem() {
                return state;
            }
        });

        gv_class_detail.setAdapter(adapter);
    }

    private void setListener() {

        imgBtn_class_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 解除师生关系
        tv_class_detail_relieve_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the label between entering delete mode and 取消, in step with the state flip
                // below.
                if (switchTxt){
                    tv_class_detail_relieve_contact.setText("取消");
                    switchTxt = false;
                }else {
                    tv_class_detail_relieve_contact.setText("解除师生关系");
                    switchTxt = true;
                }
                if (state){
                    state = false;
                }else {
                    state = true;
                }
                // Redraw so every cell reflects the new mode.
                adapter.notifyDataSetChanged();
            }
        });


        //课程博览的点击事件
        tv_class_detail_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassDetailActivity.this,CourseInfoActivity.class);
                intent.putExtra("clazzId",clazzId);
                intent.putExtra("courseId",courseId);
                Log.e("TAG",clazzId);
                Log.e("TAG",courseId);

                startActivity(intent);
            }
        });

        // Position indexes studentList directly, because this plain GridView has no header row to
        // offset.
        gv_class_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position, name and student id are saved for the dialog's confirm
                // button. That button can only fire after this method returns, so studentId is set
                // by then.
                if (state){
                    pos = position;
                    studentName = studentList.get(position).getStudentName();
                    showDialog();
                    studentId = studentList.get(position).getStudentID();
                }else {
                    Intent intent = new Intent(ClassDetailActivity.this,StudentInfoActivity.class);
                    // Passes the whole Student object as an extra, so Student must be Serializable
                    // or Parcelable for this putExtra overload to compile.
                    intent.putExtra("studentBean",studentList.get(position));
                    startActivity(intent);
                }

            }
        });
    }



    /**
     * 弹出对话框
     * */
    private void showDialog() {
        // Only the positive button sends the removal request. Closing the dialog without pressing
        // either button runs neither callback, so delete mode stays on.
        new AlertDialog.Builder(this)
                .setMessage("确定"+studentName+"移除本班级")//设置显示的内容
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is removed from the list only once the server confirms the
                        // removal, by message 0 of the handler.
                        upDeleteStudent();
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resets delete mode and the label the same way a confirmed removal does, keeping
                // switchTxt equal to !state.
                state = false;
                adapter.notifyDataSetChanged();
                tv_class_detail_relieve_contact.setText("解除师生关系");
                switchTxt = true;
            }
        }).show();
    }

    /**
     * 获取数据 学生列表
     *
     * */
    private void getDataFromNet() {
        // When NetUtil reports state 0, this only calls NetUtil.show and sends no request.
        if (NetUtil.getNetworkState(this)== 0){
            NetUtil.show(this);
        }else {
            NetLoding.showDialog(this);
            Map<String,String> map = new HashMap<>();
            // The session token is read from the logged-in user held by the application object.
            map.put("token",((MyApplication)getApplication()).getLoginUserInfo().getToken());
            map.put("clazzId",clazzId);
            HttpUtils.postRequest(this, BaseURI.BASEURL+BaseURI.STUDENT_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only a reply with code 0 is parsed; any other code leaves the list unchanged
                    // but still dismisses the loading dialog.
                    if (CodeJson.getJosnCode(success) == 0){
                        Log.e("学生列表","student" + success);
                        List<Student> list = Student.parseJson(success);
                        // Appends without clearing, so a second call would duplicate every
                        // student; onCreate is the only caller.
                        studentList.addAll(list);
                        adapter.notifyDataSetChanged();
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

    /**
     *
     * 获取课程详情
     * */
    private void getClassDetailFromNet() {
        // Sends clazzId and courseId together to fetch the header data. Unlike the other two
        // requests, it opens no loading dialog. If the reply code is not 0, the header keeps its
        // layout text.
        if (NetUtil.getNetworkState(this)== 0){
            NetUtil.show(this);
        }else {
            Map<String,String> map = new HashMap<>();
            map.put("token",((MyApplication)getApplication()).getLoginUserInfo().getToken());
            map.put("clazzId",clazzId);
            map.put("courseId",courseId);
            HttpUtils.postRequest(this, BaseURI.BASEURL+ BaseURI.CLASS_COURSE_DETAIL, map, new HttpListener() {
                @Override
                public void success(String success) {
                    if (CodeJson.getJosnCode(success) == 0){
                        Log.e("班级课程",""+success);
                        Course course = Course.getJsonBeanOne(success);
                        setData(course);
                    }
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                }
            });
        }
    }


    /**
     * 移除班级学生关系
     * */
    private void upDeleteStudent(){
        // Sends the studentId saved at tap time as form params through HttpUtils.uploadStr rather
        // than the map-based postRequest. On code 0 it shows a toast and posts message 0. On any
        // other code nothing is removed and delete mode stays on.
        if (NetUtil.getNetworkState(this)== 0){
            NetUtil.show(this);
        }else {
            NetLoding.showDialog(this);
            RequestParams params = new RequestParams();
            params.put("token",((MyApplication)getApplication()).getLoginUserInfo().getToken());
            params.put("clazzId",clazzId);
            params.put("studentId",studentId);
            HttpUtils.uploadStr(BaseURI.BASEURL+BaseURI.DELETE_STUDENT,params,new HttpListener(){
                @Override
                public void success(String success) {
                    if (CodeJson.getJosnCode(success) == 0){
                        Log.e("+*+*+*",""+success);
                        Toast.makeText(ClassDetailActivity.this,"移除成功",Toast.LENGTH_SHORT).show();
                        // The handler was created on the activity's thread, so the list change and
                        // UI updates it makes run there whatever thread delivers this callback.
                        handler.sendEmptyMessage(0);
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
