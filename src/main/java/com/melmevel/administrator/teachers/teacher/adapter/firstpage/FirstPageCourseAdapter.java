/*
 * Reuses TodayCourseAdapter's row for the home page's course list, then hides the student-count
 * label and value.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.coursepage.TodayCourseAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Course;

import java.util.List;

/**
 * 首页今日课程，与TodayCourseAdapter相同（不显示学生人数）
 */
public class FirstPageCourseAdapter extends TodayCourseAdapter {
    public FirstPageCourseAdapter(Context context, List<Course> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds and binds the row. The two views are hidden on every call, whatever
        // view came back, so recycled rows stay hidden too, and GONE also frees their space.
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.tv_course_today_studentnumber_label).setVisibility(View.GONE);
        view.findViewById(R.id.tv_course_today_studentnumber).setVisibility(View.GONE);
        return view;
    }
}
