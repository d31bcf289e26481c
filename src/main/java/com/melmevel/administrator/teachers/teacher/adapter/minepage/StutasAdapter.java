/*
 * Feeds a drop-down of question status labels, with one text row per list entry. The caller passes
 * an existing LayoutInflater instead of a context. The list is held by reference, so changes to it
 * show once the adapter is notified. Recycled rows are refilled through a ViewHolder stored in the
 * tag.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 问题状态下拉列表
 */
public class StutasAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater inflater;

    public StutasAdapter(LayoutInflater inflater, List<String> list) {
        this.list = list;
        this.inflater = inflater;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            convertView = inflater.inflate(R.layout.item_stutas_list, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_item_stutas_text);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(list.get(position));
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
    }
}
