/*
 * Lists reply messages, each as the single line "来自<source>的回复" built from the message's source.
 * The list is held by reference and refreshed by the caller with notifyDataSetChanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Message;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 回复消息列表，条目与AllNoReaderAdapter的回复条目相同
 */
public class MessageReplyAdapter extends BaseAdapter {
    private List<Message> list;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list, not a copy, plus one inflater from the context.
     */
    public MessageReplyAdapter(Context context, List<Message> list) {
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
        // A new row is inflated, its text view found and cached via setTag, and sized once by
        // AutoUtils.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_reply_listview_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_messagereply_listview_item_info);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // String concatenation turns a source of "A" into "来自A的回复". A null source prints as the
        // text "null".
        viewHolder.title.setText("来自" + list.get(position).getSourse() + "的回复");
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
    }
}
