/*
 * Shows each selected institution name as a plain text row, with one row per string in the
 * caller's list. The list is kept by reference, so the caller edits it and calls
 * notifyDataSetChanged to refresh.
 */
package com.melmevel.administrator.teachers.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 已选机构列表
 */
public class SelectedSchoolAdapter extends BaseAdapter {
    /**
     * Held by reference, so its current size and contents drive getCount and getView.
     */
    private List<String> schools;
    private LayoutInflater inflater;

    public SelectedSchoolAdapter(Context context, List<String> schools) {
        this.schools = schools;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per new row and cached in a ViewHolder via setTag. Recycled
        // rows reuse it and are only re-texted.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_selected_school, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_selected_school_name);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(schools.get(position));
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
    }
}
