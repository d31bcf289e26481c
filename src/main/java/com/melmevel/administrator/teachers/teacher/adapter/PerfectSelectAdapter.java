/*
 * Lists institutions by name and marks each row whose position appears in a caller-supplied list
 * of selected indices. Both lists are kept by reference, so the caller changes them and then calls
 * notifyDataSetChanged to redraw the marks.
 */
package com.melmevel.administrator.teachers.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 机构选择列表，selectList里的位置显示为已选
 */
public class PerfectSelectAdapter extends BaseAdapter {
    private List<PerfectInfo> list;
    /**
     * Holds positions in list, not ids. An index that is stale after list changes marks whichever
     * row now sits there.
     */
    private List<Integer> selectList;
    private LayoutInflater inflater;

    public PerfectSelectAdapter(List<PerfectInfo> list, Context context, List<Integer> selectList) {
        this.list = list;
        this.selectList = selectList;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The new row and its holder are built together and tied with setTag. AutoUtils sizing
            // runs only on this first inflation, and recycled rows keep it.
            convertView = inflater.inflate(R.layout.item_perfect_select, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_perfect_select_name);
            viewHolder.state = (TextView) convertView.findViewById(R.id.tv_item_perfect_select_state);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(list.get(position).getName());
        // contains boxes the int position into an Integer and compares by equals. INVISIBLE keeps
        // the mark's space, so names stay aligned whether or not the row is selected.
        viewHolder.state.setVisibility(selectList.contains(position) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView state;
    }
}
