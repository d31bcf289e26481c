/*
 * Binds a list of Inform items into an expandable list in which at most one row shows its detail
 * panel. The open row comes from the SelectShowPosition callback, which is queried on every bind.
 * The owner changes the open row by changing what select() returns and then calling
 * notifyDataSetChanged. Each bind fills the title, formatted start time, class name and content,
 * then sets the arrow's selected state and the panel's visibility for that position.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Inform;
import com.melmevel.administrator.teachers.teacher.listener.SelectShowPosition;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SentNotifyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Inform>informs;
    /**
     * Source of the currently expanded position; a value that matches no row, such as -1, leaves
     * every row collapsed.
     */
    private SelectShowPosition selectShowPosition;
    public SentNotifyAdapter(Context context,List<Inform>informs,SelectShowPosition selectShowPosition){
        inflater=LayoutInflater.from(context);
        this.informs=informs;
        this.selectShowPosition=selectShowPosition;
    }

    @Override
    public int getCount() {
        return informs.size();
    }

    @Override
    public Object getItem(int position) {
        return informs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = inflater.inflate(R.layout.item_sent_notify_layout, null);
            viewHolder.title= (TextView) convertView.findViewById(R.id.tv_sent_notify_title);
            viewHolder.hint= (TextView) convertView.findViewById(R.id.tv_sent_notify_hint);
            viewHolder.time=(TextView)convertView.findViewById(R.id.tv_sent_notify_createTime);
            viewHolder.className=(TextView)convertView.findViewById(R.id.tv_sent_notify_sentClass);
            viewHolder.notifyContent=(TextView)convertView.findViewById(R.id.tv_show_notify_detailContent);
            viewHolder.triangle= (ImageView) convertView.findViewById(R.id.iv_triangle_state);
            viewHolder.relativeLayout= (RelativeLayout) convertView.findViewById(R.id.rl_show_notify_detailContent);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(informs.get(position).getTitle());
        // The start time goes through Long.valueOf and is formatted by MillsDataUtils.getData2 on
        // every bind.
        viewHolder.time.setText(MillsDataUtils.getData2(Long.valueOf(informs.get(position).getStartTime())));
        viewHolder.className.setText(informs.get(position).getClassName());
        viewHolder.notifyContent.setText(informs.get(position).getInformContent());
        // Only the selected item shows its detail content
        if (selectShowPosition.select() != position) {
            // Both branches set the arrow and panel explicitly, because a recycled row may have
            // been the expanded one.
            viewHolder.triangle.setSelected(false);
            viewHolder.relativeLayout.setVisibility(View.GONE);
        } else {
            viewHolder.triangle.setSelected(true);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Caches the child views of one row, including the arrow and the detail panel whose state
     * depends on the selected position.
     */
    private static class ViewHolder {
        TextView title;
        TextView hint;
        TextView time;
        TextView className;
        TextView notifyContent;
        ImageView triangle;
        RelativeLayout relativeLayout;

    }
}
