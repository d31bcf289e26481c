/*
 * Lists courses with each one's course name and class name on the same row. The caller's list is
 * held by reference, so the rows follow it after notifyDataSetChanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 学生的课程和班级列表
 */
public class CourseListAdapter extends BaseAdapter {
    private List<Course> list;
    private LayoutInflater inflater;

    /**
     * The list is stored and not copied. The inflater comes from the given context and is reused
     * for every new row.
     */
    public CourseListAdapter(Context context, List<Course> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are found once per new row and cached in the holder through setTag, so scrolling
        // rebinds text without calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_course_list, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_course_list_name);
            viewHolder.className = (TextView) convertView.findViewById(R.id.tv_item_course_list_class);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both text fields are set on every bind, so a recycled row shows only the current course.
        viewHolder.name.setText(list.get(position).getCourseName());
        viewHolder.className.setText(list.get(position).getClassName());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView className;
    }
}
