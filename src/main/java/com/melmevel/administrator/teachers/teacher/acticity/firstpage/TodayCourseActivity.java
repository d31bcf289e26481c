/*
 * Shows the courses for the current day and how many there are. onCreate builds today's date from
 * DataString's year, month and day, then pads it to yyyy-mm-dd with add. It posts that date, the
 * shop id and the login token to the course-by-date endpoint, and the reply replaces the shared
 * course list behind the adapter. Tapping the recent-course text opens HomeActivity with the extra
 * CourseFragment set to "1".
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.adapter.coursepage.TodayCourseAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.data.DataString;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayCourseActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCourseNumber;//当天一共有几门课程
    private TextView mRecentlyCourse;//最近一天的课程
    private ListView mCourseListView;//listview
    private ImageView mBack;


    private TodayCourseAdapter todayCourseAdapter;
    /**
     * List created in initData and handed to the adapter in setAdapter. Responses clear and refill
     * it rather than assigning a new list, so the adapter keeps showing the same object.
     */
    private List<Course> courseInfoList;//当天的课程信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_course);
        initView();
        initData();
        setAdapter();
        setListener();
        //获取当前的日期
        String date = DataString.getYears()+"-" + DataString.getMonth() + "-" + DataString.getDay();
        String changeDate =add(date);
        //发送请求
        selectCourseByDate(changeDate);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mCourseNumber = (TextView) findViewById(R.id.tv_course_tody_head_number);
        mRecentlyCourse = (TextView) findViewById(R.id.tv_course_tody_recently);
        mCourseListView = (ListView) findViewById(R.id.lv_course_today);
        mBack = (ImageView) findViewById(R.id.iv_today_course_back);
        mRecentlyCourse.setClickable(true);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        courseInfoList = new ArrayList<Course>();
    }


    /**
     * 设置adapter
     */
    private void setAdapter() {
        todayCourseAdapter = new TodayCourseAdapter(this, courseInfoList);
        mCourseListView.setAdapter(todayCourseAdapter);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mRecentlyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到主页的课表页面
                Intent intent = new Intent(TodayCourseActivity.this, HomeActivity.class);
                intent.putExtra("CourseFragment", "1");
                TodayCourseActivity.this.startActivity(intent);
            }
        });

        mBack.setOnClickListener(this);
    }

    /**
     * 控件的OnClick事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //Back事件
            case R.id.iv_today_course_back:
                finish();
                break;
        }
    }


    /**
     * 日期格式转换yyyy-m-d ->yyyy-mm-dd
     *
     * @param date
     * @return
     */
    public String add(String date) {
        //以"-"来分割成字符串数组
        String[] dates = date.split("-");
        // Expects at least three dash-separated parts; fewer throws
        // ArrayIndexOutOfBoundsException. Only a single-character month or day gets a leading
        // zero: parts "3" and "12" become "03" and "12". The year part passes through unchanged.
        String month;
        String day;
        //判断当前日期的月份
        if (dates[1].length() < 2) {
            //补零
            month = "0" + dates[1];
        } else {
            //返回该月份
            month = dates[1];
        }
        //判断当前日期的号数
        if (dates[2].length() < 2) {
            //补零
            day = "0" + dates[2];
        } else {
            //返回
            day = dates[2];
        }
        //返回转换后的日期
        Log.i("REMOVE", dates[0] + "-" + month + "-" + day);
        return dates[0] + "-" + month + "-" + day;
    }

    public void selectCourseByDate(String date) {
        if (NetUtil.getNetworkState(TodayCourseActivity.this) == 0) {
            Toast.makeText(TodayCourseActivity.this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(TodayCourseActivity.this);
            Map<String, String> map = new HashMap<>();
            // The shop id comes from the first element of the login user's list.
            map.put("shopId", ((MyApplication) getApplication()).getLoginUserInfo().getList().get(0).getShopId());
            map.put("date", date);
            map.put("token",  ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            Log.i("APPLYSUCCESSTT**", date);

            HttpUtils.postRequest(TodayCourseActivity.this, BaseURI.BASEURL + BaseURI.DATE_COURSE, map, new HttpListener() {
                @Override
                public void success(String success) {
                    //判断jsonCode是否为0，0代表请求成功
                    if (CodeJson.getJosnCode(success) == 0) {
                        // On code 0 the list is cleared before the new courses are added, so an
                        // empty reply empties the list and the header shows (0).
                        NetLoding.dismiss();
                        Log.i("APPLYSUCCESSTT**", success);
                        //解析课程的json数据
                        List<Course> info = Course.getJsonBeanList(success);
                        //将课程数据添加到课程容器内
                        courseInfoList.clear();
                        courseInfoList.addAll(info);
                        //刷新课程adapter适配器
                        todayCourseAdapter.notifyDataSetChanged();
                        //显示今天的课数
                        mCourseNumber.setText("(" + info.size() + ")");
                        Log.i("success+", success);

                    } else {
                        //请求失败
                        Toast.makeText(TodayCourseActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every success response. On a non-zero code, the earlier list and
                    // count are left unchanged.
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    // A failed connection only shows a toast; the list and count are not touched.
                    Toast.makeText(TodayCourseActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                    //结束当前请求
                    NetLoding.dismiss();
                }
            });
        }
    }


}
