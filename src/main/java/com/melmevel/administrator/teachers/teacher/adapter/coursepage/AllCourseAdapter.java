/*
 * Shows one row per Course with its name, image, the names of its classes and its start date.
 * Recycled rows are reused through a ViewHolder kept in the view tag. Images load asynchronously
 * through the Universal Image Loader singleton, which needs its configuration set before the first
 * row is drawn.
 */
package com.melmevel.administrator.teachers.teacher.adapter.coursepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AllCourseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<Course> items;

    public AllCourseAdapter(Context context, List<Course> infos) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        items = infos;
    }

    /**
     * Sets no list, so items stays null, and getCount reads items directly.
     */
    public AllCourseAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated; a recycled row gets its holder
        // back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_course_recommend, null);
            viewHolder.courseName = convertView.findViewById(R.id.tv_recommend_course_item_classname);
            viewHolder.classNames = convertView.findViewById(R.id.tv_recommend_course_item_score);
            viewHolder.startDate = convertView.findViewById(R.id.tv_recommend_course_item_teacher);
            viewHolder.courseImage = convertView.findViewById(R.id.iv_recommend_course_item_image);
            convertView.setTag(viewHolder);
            // AutoUtils scales the new row's dimensions to the screen once, at creation, and
            // recycled rows keep that sizing.
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Course info = items.get(position);
        // Each class name is followed by two spaces, so classes named A and B give "A  B  " with a
        // trailing gap. A course with no classes gives an empty string.
        StringBuilder builder=new StringBuilder();
        for (Classes cinfo:info.getClasses()){
            builder.append(cinfo.getClassName()+"  ");
        }
        viewHolder.courseName.setText(info.getCourseName());
        ImageLoader.getInstance().displayImage(info.getCourseImage(),viewHolder.courseImage);
        // The layout's score view shows the joined class names.
        viewHolder.classNames.setText(builder.toString());
        // The layout's teacher view shows the course start date, passed to MillsDataUtils.getData2
        // as a Long.
        viewHolder.startDate.setText(MillsDataUtils.getData2(Long.valueOf(info.getStartDate())));
        return convertView;
    }

    /**
     * Caches the row's four views. Field names follow what is displayed, while the layout ids
     * carry other names.
     */
    static class ViewHolder {
        TextView courseName;
        TextView classNames;
        TextView startDate;
        ImageView courseImage;
    }
}
