/*
 * Binds a grid of a class's students, showing each name and a photo that the universal image
 * loader fetches from the student's image URL. Whether each cell's cancel icon shows is asked from
 * CallbackIOnItem.deleteItem() every time a cell is bound. Switching that mode therefore changes
 * visible cells only once the grid rebinds them, for example after notifyDataSetChanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Student;
import com.melmevel.administrator.teachers.teacher.listener.CallbackIOnItem;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 班级详情中的所有学生
 */
public class StudentGvAdapter extends BaseAdapter {
    private List<Student> list;
    private CallbackIOnItem callbackIOnItem;
    private Context context;

    public StudentGvAdapter(Context context, List<Student> list,CallbackIOnItem callbackIOnItem) {
        this.context=context;
        this.list = list;
        this.callbackIOnItem = callbackIOnItem;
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
        ViewHolder holder = null;
        // A recycled cell already holds its ViewHolder in the tag; only a new cell is inflated and
        // has its views looked up.
        if(convertView != null){
            holder =  (ViewHolder) convertView.getTag();
        }else{
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_class_detail,null);
            holder.photo = (RoundImageView)convertView.findViewById(R.id.iv_student_photo);
            holder.name = (TextView)convertView.findViewById(R.id.tv_student_name) ;
            holder.iv_student_cancel = (ImageView)convertView.findViewById(R.id.iv_student_cancel);
            convertView.setTag(holder);
        }
        holder.name.setText(list.get(position).getStudentName());
        // displayImage is called on every bind, so a reused cell replaces the photo of the student
        // it showed before.
        ImageLoader.getInstance().displayImage(list.get(position).getImageurl(), holder.photo);
        // Visibility is set in both branches because a recycled cell may still carry the icon
        // state from its previous student.
        if(callbackIOnItem.deleteItem()){
            holder.iv_student_cancel.setVisibility(View.VISIBLE);
        }else{
            holder.iv_student_cancel.setVisibility(View.GONE);
        }
        // autoSize runs on every bind here, reused cells included, unlike the other adapters in
        // this package, which call it only after inflating.
        AutoUtils.autoSize(convertView);
        return convertView;
    }
    private static class ViewHolder{
        RoundImageView photo;
        TextView name ;
        ImageView iv_student_cancel;
    }
}
