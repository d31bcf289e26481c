/*
 * Shows a teacher's student applications in a list with two row layouts, chosen by each Replay's
 * state string. getItemViewType maps state "0" to a pending layout with agree and reject buttons,
 * and any other value to a handled layout with a result label. getView inflates or reuses the
 * matching layout and binds the name, school, phone and class text. Agree and reject clicks go to
 * the AplayListener with the row position, and tapping the name opens StudentInfoActivity. The
 * adapter keeps the caller's list reference, so changes to that list appear once the adapter is
 * refreshed.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.StudentInfoActivity;
import com.melmevel.administrator.teachers.teacher.bean.Replay;
import com.melmevel.administrator.teachers.teacher.bean.Student;
import com.melmevel.administrator.teachers.teacher.listener.AplayListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 *老师申请过的学生列表
 * adapter
 */
public class StudentApplyAdapter extends BaseAdapter {
    private List<Replay> list;
    private LayoutInflater inflater;
    private Context context;
    private AplayListener aplayListener;
    /**
     * These view type values must stay 0 and 1, because ListView requires getItemViewType to
     * return values from 0 up to getViewTypeCount() minus one.
     */
    public static final int STATE_NO = 0;//未处理
    public static final int STATE_OK = 1;//已处理

    public StudentApplyAdapter(Context context, List<Replay> list,AplayListener aplayListener) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.aplayListener = aplayListener;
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
    //学生状态，0未处理 1已处理

    /**
     * 设计布局项数
     * @return
     */
    @Override
    public int getViewTypeCount() {
        // Two layouts, matching STATE_NO and STATE_OK. ListView keeps a recycle pool per type, so
        // a convertView handed to getView comes from a row of the same type and the tag casts
        // below match.
        return 2;
    }

    /**
     * 根据学生状态进行标识
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Only the exact string "0" counts as pending; any other string or a null state falls
        // through to STATE_OK.
        Replay replay = list.get(position);
        if("0".equals(replay.getState())){
            return STATE_NO;
        }else{
            return STATE_OK;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Replay replay = list.get(position);
        int type = getItemViewType(position);
        switch (type){
            case STATE_NO:
                ViewHolder_1 viewHolder_1 = null;
                // A null convertView means no recycled pending row is available, so the layout is
                // inflated, its views are looked up once and the holder is stored in the tag for
                // reuse.
                if (convertView == null) {
                    viewHolder_1 = new ViewHolder_1();
                    convertView = inflater.inflate(R.layout.item_student_apply_list, null);
                    viewHolder_1.studentName = (TextView) convertView.findViewById(R.id.tv_item_student_apply_list_name);
                    viewHolder_1.school = (TextView) convertView.findViewById(R.id.tv_item_student_apply_list_school);
                    viewHolder_1.phone = (TextView) convertView.findViewById(R.id.tv_item_student_apply_list_phone);
                    viewHolder_1.className = (TextView) convertView.findViewById(R.id.tv_item_student_apply_list_class);
                    viewHolder_1.applyOk = (TextView) convertView.findViewById(R.id.tv_item_student_apply_ok);
                    viewHolder_1.applyNo = (TextView) convertView.findViewById(R.id.tv_item_student_apply_no);
                    convertView.setTag(viewHolder_1);
                    // Only newly inflated rows are passed to AutoUtils.autoSize; reused rows
                    // already went through it.
                    AutoUtils.autoSize(convertView);
                } else {
                    viewHolder_1 = (ViewHolder_1) convertView.getTag();
                }
                //设置数据
                viewHolder_1.studentName.setText(replay.getStudentName());
                viewHolder_1.school.setText(replay.getSchoolName());
                viewHolder_1.phone.setText(replay.getStudentphone());
                viewHolder_1.className.setText(replay.getClassName());
                //设置点击事件
                //点击学生姓名时跳转到学生信息界面
                viewHolder_1.studentName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StudentInfoActivity.class);
                        // Only the student ID is filled into a new Student. StudentInfoActivity
                        // receives it under the "studentBean" key, the same key StudentListAdapter
                        // uses with a full Student.
                        Student student = new Student();
                        student.setStudentID(replay.getStudentId());
                        intent.putExtra("studentBean", student);
                        context.startActivity(intent);
                    }
                });
                //点击同意
                viewHolder_1.applyOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the list position, not an ID, so the caller must look
                        // the Replay up in the same list. The toast appears right after the call,
                        // whatever the listener does.
                        aplayListener.agree(position);
                        Toast.makeText(context,"同意",Toast.LENGTH_SHORT).show();
                    }
                });
                //点击拒绝
                viewHolder_1.applyNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        aplayListener.no(position);
                        Toast.makeText(context,"拒绝",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            // Handled rows use their own holder type and get no click listeners, so this layout
            // reacts to no taps.
            case STATE_OK:
                ViewHolder_2 viewHolder_2 = null;
                if (convertView == null) {
                    viewHolder_2 = new ViewHolder_2();
                    convertView = inflater.inflate(R.layout.item_student_apply_list_operated, null);
                    viewHolder_2.studentName = (TextView) convertView.findViewById(R.id.tv_item_student_apply_list_2_name);
                    viewHolder_2.school = (TextView) convertView.findViewById(R.id.tv_item_student_apply_list_2_school);
                    viewHolder_2.phone = (TextView) convertView.findViewById(R.id.tv_item_student_apply_list_2_phone);
                    viewHolder_2.className = (TextView) convertView.findViewById(R.id.tv_item_student_apply_list_2_class);
                    viewHolder_2.applyResult = (TextView)convertView.findViewById(R.id.tv_item_student_apply_ok);
                    convertView.setTag(viewHolder_2);
                    AutoUtils.autoSize(convertView);
                } else {
                    viewHolder_2 = (ViewHolder_2) convertView.getTag();
                }
                //设置数据
                viewHolder_2.studentName.setText(replay.getStudentName());
                viewHolder_2.school.setText(replay.getSchoolName());
                viewHolder_2.phone.setText(replay.getStudentphone());
                viewHolder_2.className.setText(replay.getClassName());
                // Only state "1" is shown as passed; any other non-"0" state, for example "2", is
                // shown as rejected.
                if("1".equals(replay.getState())){
                    //已同意
                    viewHolder_2.applyResult.setText("已通过");
                }else{
                    viewHolder_2.applyResult.setText("已拒绝");
                }
                //无点击事件
                break;
            default:
                break;
        }
        return convertView;
    }

    /*************状态为0时的布局***********/
    static class ViewHolder_1 {
        public TextView applyOk;//同意
        public TextView applyNo;//拒绝
        TextView studentName;//学生姓名
        TextView school;//学校
        TextView phone;//手机号
        TextView className;//班级名称
    }
    /*************状态不为0时的布局***********/
    static class ViewHolder_2 {
        public TextView applyResult;//申请结果
        TextView studentName;//学生姓名
        TextView school;//学校
        TextView phone;//手机号
        TextView className;//班级名称
    }
}
