package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;

import com.melmevel.administrator.teachers.teacher.adapter.coursepage.TodayCourseAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Course;

import java.util.List;

/**
 * 首页今日课程，与TodayCourseAdapter相同
 */
public class FirstPageCourseAdapter extends TodayCourseAdapter {
    public FirstPageCourseAdapter(Context context, List<Course> list) {
        super(context, list);
    }
}
