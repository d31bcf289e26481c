/*
 * Shows the teacher's classes as list rows, picking one of two row layouts for each class from a
 * date comparison. getItemViewType compares the current system time with the class's end date, and
 * getView inflates the type1 or type0 layout to match. The type is then used to reuse rows, so a
 * recycled row always has the holder for its own layout. The classes list is held by reference and
 * read on every count and bind.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.utils.time.CompareDateUtils;
import com.melmevel.administrator.teachers.teacher.utils.time.SystemTime;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 班级列表适配器---老师->班级界面
 */

public class ClassListAdapter extends BaseAdapter {
    /**
     * View-type ids. ListView expects them to lie in 0 to getViewTypeCount() - 1, so with a count
     * of 2 only these two values are allowed.
     */
    private static final int TYPE_YES = 1;
    private static final int TYPE_NO = 0;

    private LayoutInflater mInflater;
    //数据
    private List<Classes> classesList;

    public ClassListAdapter(Context context) {
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes show after the adapter is
     * notified.
     */
    public ClassListAdapter(Context context, List<Classes> classesList) {
        this.classesList = classesList;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return classesList.size();
    }

    @Override
    public Object getItem(int position) {
        return classesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //得到样式的类别，根据不同的样式加载不同的布局信息
        int type = getItemViewType(position);
        // Because there are two view types, ListView only hands back a convertView that was
        // inflated for the same type. That is why casting its tag to ViewHolder always yields
        // fields from the matching layout.
        switch (type) {
            case TYPE_YES:
                ViewHolder viewHolder;
                //初始化控件
                if (convertView != null) {
                    viewHolder = (ViewHolder) convertView.getTag();
                } else {
                    viewHolder = new ViewHolder();
                    // TYPE_YES rows use the type1 layout. Both layouts must contain the same five
                    // view ids, since one ViewHolder class serves both.
                    convertView = mInflater.inflate(R.layout.item_layout_classes_type1, null);
                    viewHolder.location = (TextView) convertView.findViewById(R.id.tv_class_lesson_location);
                    viewHolder.className = (TextView) convertView.findViewById(R.id.tv_class_number);
                    viewHolder.members = (TextView) convertView.findViewById(R.id.tv_class_person_amount);
                    viewHolder.subject = (TextView) convertView.findViewById(R.id.tv_class_subject);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.tv_class_time);

                    convertView.setTag(viewHolder);
                }
                //设置数值到控件中
                viewHolder.className.setText(classesList.get(position).getClassName());
                viewHolder.subject.setText(classesList.get(position).getSubject());
                viewHolder.location.setText(classesList.get(position).getClassRoom());
                viewHolder.members.setText(classesList.get(position).getPersonCount());
                viewHolder.time.setText(classesList.get(position).getCourseTime());

                //样式刷新
                AutoUtils.autoSize(convertView);
                // Without break, a TYPE_YES row would fall into the TYPE_NO case and be bound a
                // second time.
                break;
            case TYPE_NO:
                if (convertView != null) {
                    viewHolder = (ViewHolder) convertView.getTag();
                } else {
                    viewHolder = new ViewHolder();
                    // TYPE_NO rows use the type0 layout. Any comparison result other than 1 lands
                    // here.
                    convertView = mInflater.inflate(R.layout.item_layout_classes_type0, null);

                    viewHolder.location = (TextView) convertView.findViewById(R.id.tv_class_lesson_location);
                    viewHolder.className = (TextView) convertView.findViewById(R.id.tv_class_number);
                    viewHolder.members = (TextView) convertView.findViewById(R.id.tv_class_person_amount);
                    viewHolder.subject = (TextView) convertView.findViewById(R.id.tv_class_subject);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.tv_class_time);
                    convertView.setTag(viewHolder);

                }
                //设置数值到控件中
                viewHolder.className.setText(classesList.get(position).getClassName());
                viewHolder.subject.setText(classesList.get(position).getSubject());
                viewHolder.location.setText(classesList.get(position).getClassRoom());
                viewHolder.members.setText(classesList.get(position).getPersonCount());
                viewHolder.time.setText(classesList.get(position).getCourseTime());
                //样式刷新
                AutoUtils.autoSize(convertView);
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        //将当前时间与结束时间比较，结果为1时置1，否则是0
        int isOver = CompareDateUtils.compare_date(SystemTime.getCurrentTime(), classesList.get(position).getEndDate());

        return isOver == 1 ? TYPE_YES : TYPE_NO;
    }

    @Override
    public int getViewTypeCount() {
        // Tells ListView to keep a separate recycle pool for each of the two row types.
        return 2;
    }

    /**
     * One holder class serves both layouts; it is created on inflation and stored in the row's
     * tag.
     */
    private static class ViewHolder {
        TextView className; //班级名称
        TextView subject;   //科目
        TextView location;  //上课地点
        TextView members;   //人数
        TextView time;      //时间

    }
}
