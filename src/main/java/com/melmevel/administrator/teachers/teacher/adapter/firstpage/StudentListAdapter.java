/*
 * Lists a teacher's students with avatar, name, class names and two phone numbers, one for the
 * student and one for the parent. getView reuses rows through a ViewHolder, loads the avatar with
 * the universal image loader and joins the student's classes into one line. Tapping the name or
 * avatar opens StudentInfoActivity with the whole Student. Tapping either phone text or its icon
 * hands that number to TellPhone.tell.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.StudentInfoActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.StudentListActivity;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.bean.Student;
import com.melmevel.administrator.teachers.teacher.utils.TellPhone;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 老师的学生的列表的界面的adapter
 * adapter
 */
public class StudentListAdapter extends BaseAdapter {
    private List<Student> list;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The context is also the start point for StudentInfoActivity and is cast to
     * StudentListActivity there, so it must be that activity, or a click throws
     * ClassCastException.
     */
    public StudentListAdapter(List<Student> list, Context context) {
        this.list = list;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only newly inflated rows get their views looked up and scaled by AutoUtils; recycled
        // rows take the holder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_student_list_new, null);
            viewHolder.iamge = (RoundImageView) convertView.findViewById(R.id.iv_item_student_list_headimage);
            viewHolder.studentName = (TextView) convertView.findViewById(R.id.tv_item_student_list_studentname);
            viewHolder.studentPhone = (TextView)convertView.findViewById(R.id.tv_item_student_activity_phone_newstudent);
            viewHolder.studentParentPhone = (TextView)convertView.findViewById(R.id.tv_item_student_activity_phone_newparent);
            viewHolder.classList = (TextView) convertView.findViewById(R.id.tv_item_student_list_classlist);
            viewHolder.studentPhoneImage = (ImageView)convertView.findViewById(R.id.iv_item_student_activity_phone_newstudent);
            viewHolder.studentParentPhoneImage = (ImageView)convertView.findViewById(R.id.iv_item_student_activity_phone_newparent);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Student student = list.get(position);
        ImageLoader.getInstance().displayImage(student.getImageurl(), viewHolder.iamge);
        viewHolder.studentName.setText(student.getStudentName());
        // Each class name is followed by two spaces, so classes A and B give "A  B  " with a
        // trailing gap. A student with no classes gets an empty line, and getClassList must not
        // return null.
        StringBuilder stringBuilder = new StringBuilder();
        for(Classes classes : student.getClassList()){
            stringBuilder.append(classes.getClassName()+"  ");
        }
        viewHolder.classList.setText(stringBuilder.toString());
        //姓名的点击监听事件
        viewHolder.studentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳至学生信息界面
                Intent intent = new Intent((StudentListActivity) context, StudentInfoActivity.class);
                // The whole Student is passed under "studentBean", so Student has to be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("studentBean",list.get(position));
                context.startActivity(intent);
            }
        });
        //头像的点击监听事件
        viewHolder.iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent((StudentListActivity) context, StudentInfoActivity.class);
                intent.putExtra("studentBean",list.get(position));
                context.startActivity(intent);
            }
        });

        // The phone text and its icon both call TellPhone.tell with the student's number; the two
        // parent views below do the same with the parent's number.
        viewHolder.studentPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TellPhone.tell(context,list.get(position).getStudentPhone());
            }
        });

        viewHolder.studentPhoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TellPhone.tell(context,list.get(position).getStudentPhone());
            }
        });
        viewHolder.studentParentPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TellPhone.tell(context,list.get(position).getStudentParentPhone());
            }
        });
        viewHolder.studentParentPhoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TellPhone.tell(context,list.get(position).getStudentParentPhone());
            }
        });
        return convertView;
    }

    /**
     * view容器的内存缓存机制
     */
    private static class ViewHolder {
        TextView studentName;
        TextView classList;
        RoundImageView iamge;
        TextView studentPhone;
        TextView studentParentPhone;
        ImageView studentParentPhoneImage;
        ImageView studentPhoneImage;
    }
}
