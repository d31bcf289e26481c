/*
 * Lists the courses for the current day, each row showing a Course's name, start time, address,
 * class name and student count. Tapping the class name or the student count opens
 * ClassDetailActivity with the row's clazzId and courseId as extras. Both listeners are set anew
 * on every getView, so a recycled row launches the course at its current position.
 */
package com.melmevel.administrator.teachers.teacher.adapter.coursepage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.ClassDetailActivity;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TodayCourseAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Course> infos;
    private Context context;

    /**
     * The list is kept by reference, and context is kept to start the detail screen from clicks.
     */
    public TodayCourseAdapter(Context context, List<Course> infos) {
        layoutInflater = LayoutInflater.from(context);
        this.infos = infos;
        this.context=context;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its five views looked up only on first use; recycled rows get
        // their holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.course_today_listview_item, null);
            viewHolder.courseName = convertView.findViewById(R.id.tv_course_tody_name);
            viewHolder.Time = convertView.findViewById(R.id.tv_course_tody_time);
            viewHolder.classAddress = convertView.findViewById(R.id.tv_course_today_address);
            viewHolder.myClass = convertView.findViewById(R.id.tv_course_today_class);
            viewHolder.studentNumber = convertView.findViewById(R.id.tv_course_today_studentnumber);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Course info = infos.get(position);
        viewHolder.courseName.setText(info.getCourseName());
        viewHolder.Time.setText(info.getStartTime());
        viewHolder.classAddress.setText(info.getAddress());
        viewHolder.studentNumber.setText(info.getStudentCount());
        viewHolder.myClass.setText(info.getClassName());
        // The listener captures the final position and reads infos at click time, so the extras
        // come from whichever course sits at that index when tapped.
        viewHolder.myClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(context, ClassDetailActivity.class);
               intent.putExtra("clazzId",infos.get(position).getClazzId());
                intent.putExtra("courseId",infos.get(position).getCourseId());
                context.startActivity(intent);

            }
        });
        // Same target and extras as the class-name click, so the student count triggers the same
        // action.
        viewHolder.studentNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClassDetailActivity.class);
                intent.putExtra("clazzId",infos.get(position).getClazzId());
                intent.putExtra("courseId",infos.get(position).getCourseId());
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * Caches the row's five text views between recycles.
     */
    static class ViewHolder {
        TextView courseName;
        TextView Time;
        TextView classAddress;
        TextView myClass;
        TextView studentNumber;
    }
}
