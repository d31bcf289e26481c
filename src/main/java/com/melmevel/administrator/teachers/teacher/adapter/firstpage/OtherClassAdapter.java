/*
 * Lists the other classes of a course, showing each class's name and person count. Tapping either
 * field opens ClassDetailActivity with that class's clazzId and a courseId taken from the
 * ClassGetCouseId callback. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.ClassDetailActivity;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.listener.ClassGetCouseId;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 其它课适配器
 */

public class OtherClassAdapter extends BaseAdapter {

    private List<Classes> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Supplies the course id when a row is tapped, not when the adapter is built, so the value
     * passed is whatever it returns at tap time.
     */
    private ClassGetCouseId classGetCouseId;

    public OtherClassAdapter(Context context, List<Classes> list, ClassGetCouseId classGetCouseId) {
        this.list = list;
        this.context = context;
        this.classGetCouseId = classGetCouseId;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_other_class_list, null);

            viewHolder.className = (TextView) convertView.findViewById(R.id.tv_item_other_class_name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_item_other_class_number);

            convertView.setTag(viewHolder);

            // Auto-sizing runs only on inflation; recycled rows keep the sizes already applied.
            AutoUtils.autoSize(convertView);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.className.setText(list.get(position).getClassName());
        viewHolder.number.setText(list.get(position).getPersonCount());

        // Listeners are replaced on every bind so that a recycled row captures its current
        // position, not the one it was first built for.
        viewHolder.className.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClassDetailActivity.class);
                intent.putExtra("clazzId", list.get(position).getClazzId());
                // Both listeners send the same extras, so tapping the name or the count leads to
                // the same screen.
                intent.putExtra("courseId", classGetCouseId.getCourseId());
                context.startActivity(intent);
            }
        });

        viewHolder.number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClassDetailActivity.class);

                intent.putExtra("clazzId", list.get(position).getClazzId());
                intent.putExtra("courseId", classGetCouseId.getCourseId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView className;
        TextView number;
    }
}
