/*
 * Draws a row of tab titles and highlights the one whose index SelectShowPosition.select()
 * returns: yellow text with its underline shown. The selection is read from the callback each time
 * a row is bound, not stored here. After the selection changes, the caller must call
 * notifyDataSetChanged for the highlight to move.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.listener.SelectShowPosition;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 顶部标签，选中的标签高亮并显示下划线
 */
public class MessageTitleAdapter extends BaseAdapter {
    private String[] titles;
    /**
     * Asked on every bind for the selected index, so the adapter holds no selection state of its
     * own.
     */
    private SelectShowPosition selectShowPosition;
    private LayoutInflater inflater;

    public MessageTitleAdapter(Context context, String[] titles, SelectShowPosition selectShowPosition) {
        this.titles = titles;
        this.selectShowPosition = selectShowPosition;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The title and underline views are looked up once per new row and cached in the holder,
        // with AutoUtils sizing applied once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_message_title, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_message_title);
            viewHolder.line = convertView.findViewById(R.id.v_item_message_title_line);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(titles[position]);
        // Both branches set the color and the underline, so a recycled tab never keeps an old
        // highlight. INVISIBLE, unlike GONE, keeps every tab the same height.
        if (selectShowPosition.select() == position) {
            viewHolder.title.setTextColor(Color.parseColor("#FCBE0B"));
            viewHolder.line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setTextColor(Color.parseColor("#555555"));
            viewHolder.line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        View line;
    }
}
