/*
 * Fills the pop-up lists of years or months, with one number per row. The Integer list is held by
 * reference, so the caller changes it and calls notifyDataSetChanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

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
 * 年份、月份下拉列表
 */
public class PopupWindowYearListAdapter extends BaseAdapter {
    /**
     * Numbers to show as text, in list order.
     */
    private List<Integer> list;
    private LayoutInflater inflater;

    public PopupWindowYearListAdapter(Context context, List<Integer> list) {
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
        // A new row is inflated, sized by AutoUtils and tagged with its holder only once. Recycled
        // rows go straight to binding.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_popupwindow_year_list, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_item_popupwindow_year);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // String.valueOf is needed because passing the Integer would pick TextView.setText(int),
        // which reads it as a resource id. For example, 12 shows as "12".
        viewHolder.text.setText(String.valueOf(list.get(position)));
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
    }
}
