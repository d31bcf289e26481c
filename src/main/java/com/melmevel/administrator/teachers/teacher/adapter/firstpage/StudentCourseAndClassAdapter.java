/*
 * Shows a student's courses and classes with CourseListAdapter's rows and binding, unchanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;

import com.melmevel.administrator.teachers.teacher.bean.Course;

import java.util.List;

/**
 * 学生详情里的课程和班级，与CourseListAdapter显示相同
 */
public class StudentCourseAndClassAdapter extends CourseListAdapter {
    public StudentCourseAndClassAdapter(Context context, List<Course> list) {
        super(context, list);
    }
}
