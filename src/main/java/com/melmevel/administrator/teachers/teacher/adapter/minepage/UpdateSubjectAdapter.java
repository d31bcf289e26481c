/*
 * Feeds the drop-downs for choosing subject, teaching years or education level, with each row
 * showing one string of the given array. Position doubles as the item id, and getItem returns the
 * string itself, so a click handler can read the chosen value. Rows are reused through a
 * ViewHolder kept in the view tag, and AutoUtils resizes a row once, when it is first inflated.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 科目、教龄、学历下拉列表
 */
public class UpdateSubjectAdapter extends BaseAdapter {
    private String[] items;
    private LayoutInflater inflater;

    public UpdateSubjectAdapter(Context context, String[] items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_update_subject, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_item_update_subject);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so the text always matches the current position.
        viewHolder.text.setText(items[position]);
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
    }
}
