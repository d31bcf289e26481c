/*
 * Lists a student's tests, with each row showing the test name beside its score. The list of
 * results is held by reference, so the caller updates it and calls notifyDataSetChanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.StudentTest;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 学生详情里的测试成绩
 */
public class StudentStartScoreAdapter extends BaseAdapter {
    private List<StudentTest> list;
    private LayoutInflater inflater;

    /**
     * Stores the caller's list without copying, and builds one inflater from the context for all
     * rows.
     */
    public StudentStartScoreAdapter(Context context, List<StudentTest> list) {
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
        // New rows find both text views once and keep them in the holder. Recycled rows reuse
        // them, avoiding repeated lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_student_test_score, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_student_test_name);
            viewHolder.score = (TextView) convertView.findViewById(R.id.tv_item_student_test_score);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Name and score are set together on every bind, so a reused row never pairs one test's
        // name with another's score.
        viewHolder.name.setText(list.get(position).getTestName());
        viewHolder.score.setText(list.get(position).getScore());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView score;
    }
}
