/*
 * Feeds a list view with menu rows, each an icon, a label and a red dot. Rows are matched by index
 * across the icon and text arrays, and the dot shows when the row index is in redPositions.
 * getView reuses recycled row views through a ViewHolder kept in the view's tag, so every call
 * rewrites all three parts of the row.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 我的页面菜单，有新消息的位置显示红点
 */
public class MineListAdapter extends BaseAdapter {
    private int[] icons;
    private String[] texts;
    private List<Integer> redPositions;
    private LayoutInflater inflater;

    /**
     * The arrays and list are kept by reference, not copied. icons needs at least texts.length
     * entries, because the row count comes from texts alone.
     */
    public MineListAdapter(int[] icons, String[] texts, List<Integer> redPositions, Context context) {
        this.icons = icons;
        this.texts = texts;
        this.redPositions = redPositions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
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
            convertView = inflater.inflate(R.layout.item_mine_list, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_item_mine_list_icon);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_item_mine_list_text);
            viewHolder.red = convertView.findViewById(R.id.v_item_mine_list_red);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.icon.setImageResource(icons[position]);
        viewHolder.text.setText(texts[position]);
        // position is boxed to an Integer, so contains compares by value; for example,
        // redPositions [2] shows the dot only on the third row. Setting GONE explicitly clears a
        // dot left on a recycled view.
        viewHolder.red.setVisibility(redPositions.contains(position) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView text;
        View red;
    }
}
