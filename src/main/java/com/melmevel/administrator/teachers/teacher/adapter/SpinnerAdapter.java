/*
 * Backs a drop-down menu of strings in which one index can be highlighted. refreshData swaps in a
 * new list and selected index together, then redraws. getView paints the row at mSelIndex in the
 * highlight color and every other row in dark grey.
 */
package com.melmevel.administrator.teachers.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 下拉菜单适配器
 */
public class SpinnerAdapter extends BaseAdapter {
    private List<String> mList;
    /**
     * -1 matches no position, so no row is highlighted until refreshData sets an index.
     */
    private int mSelIndex = -1;
    private LayoutInflater inflater;

    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    public SpinnerAdapter(Context context, List<String> list) {
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    //刷新并选中指定条目
    public void refreshData(List<String> list, int selIndex) {
        // The new list replaces the old reference, and it is not copied. Passing a selIndex
        // outside 0..size-1 highlights nothing.
        mList = list;
        mSelIndex = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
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
            convertView = inflater.inflate(R.layout.item_spinner_layout, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_item_spinner_text);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(mList.get(position));
        // The color is set on every bind, so a recycled row that was highlighted loses the
        // highlight. For example, with mSelIndex 2, only position 2 gets #FCBE0B.
        viewHolder.text.setTextColor(Color.parseColor(position == mSelIndex ? "#FCBE0B" : "#333333"));
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
    }
}
