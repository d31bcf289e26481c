/*
 * Backs a calendar-style grid of day strings, drawing each cell with one of four layouts. The
 * layout depends on whether the string equals today, appears in the future list or appears in the
 * old list. getItemViewType picks the layout and getView builds or recycles the matching holder.
 * getView then marks the cell selected when its position equals the index from the BaiYuDataSelect
 * callback, which it asks again on every call. Day text is the third dash-separated piece of the
 * string, so those entries take a form like a-b-c.
 */
package com.melmevel.administrator.teachers.teacher.adapter.coursepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.listener.BaiYuDataSelect;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 白鱼记adapter
 */
public class BaiYuDataAdapter extends BaseAdapter {
    /**
     * Every cell's string, in grid order; getCount and getItem read it directly.
     */
    private List<String> list;
    private List<String> oldList;
    private Context context;
    private LayoutInflater inflater;
    private String today;
    /**
     * Index of the selected cell, refreshed from the callback at the start of each getView. It is
     * -1 until then, which matches no position.
     */
    private int select=-1;
    private List<String> futureList;
    //已经过去时间的日记以及今天和未来时间的日记的区分type  一共四种

    //普通的日期
    public static final int TYPE_NORMAL=0;
    //今天的日期
    public static final int TYPE_TODAT=1;
    //已经过去的日期
    public static final int TYPE_OLD =2;
    //还未到的时间
    public static final int TYPE_FUTURE =3;

    /**
     * Queried for the selected position whenever a cell is drawn.
     */
    public BaiYuDataSelect baiYuDataSelect;

    public BaiYuDataAdapter(List<String> list, Context context, String today, List<String> oldTime, List<String> futureList, BaiYuDataSelect baiYuDataSelect) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.today = today;
        this.oldList =oldTime;
        this.futureList = futureList;
        this.baiYuDataSelect = baiYuDataSelect;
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
    public int getViewTypeCount() {
        // Four types, one per TYPE_ constant from 0 to 3; each returned type must stay below this
        // count for ListView recycling.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        String info = list.get(position);
        // Logs the first old date when there is one; this has no effect on the returned type.
        if (oldList.size()>0) {
            Log.i("BAIYUADAPTER",oldList.get(0));
        }

        // Today is checked first, and future before old, so a string found in both futureList and
        // oldList is TYPE_FUTURE. A string that matches none of them falls through to TYPE_NORMAL.
        if (today!=null&&today.equals(info)){
            return TYPE_TODAT;
        }else if (futureList!=null&&futureList.size()>0){
            if (futureList.contains(info)){
                return TYPE_FUTURE;
            }
        }
        if (oldList!=null&&oldList.size()>0){
            if (oldList.contains(info)){
                return TYPE_OLD;
            }
        }
        return TYPE_NORMAL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The selected index is reread here so a change in the callback's answer shows once the
        // grid redraws.
        select = baiYuDataSelect.selectPostion();
        // The adapter view passes back a convertView only of the same view type, so each branch's
        // tag cast gets the holder class it stored.
        switch (getItemViewType(position)){
            case TYPE_NORMAL:
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.baiyu_data_item, null);
                    viewHolder.day = convertView.findViewById(R.id.tv_baiyu_data_day);
                    // When today is null or empty, normal cells are disabled. This is set only at
                    // inflation, so a recycled normal cell keeps the state it was created with.
                    if (TextUtils.isEmpty(today)) {
                        viewHolder.day.setEnabled(false);
                    }
                    convertView.setTag(viewHolder);
                    AutoUtils.autoSize(convertView);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                //点击的设置选中
                if (position==(select)){
                    viewHolder.day.setSelected(true);
                }else{
                    viewHolder.day.setSelected(false);
                }
                String da = list.get(position);
                // Strings shorter than two characters, such as "5" or an empty filler, are shown
                // whole. Longer ones show their third dash-separated piece, so "a-b-c" shows "c".
                if (da.length()<2){
                    viewHolder.day.setText(list.get(position));
                }else {
                    viewHolder.day.setText(list.get(position).split("-")[2]);
                }
                break;
            case TYPE_TODAT:
                ViewHolderToday todatHolder;
                if (convertView == null){
                    todatHolder = new ViewHolderToday();
                    convertView = inflater.inflate(R.layout.baiyu_data_item_today, null);
                    todatHolder.day = convertView.findViewById(R.id.tv_baiyu_data_item_today);
                    convertView.setTag(todatHolder);
                    AutoUtils.autoSize(convertView);
                }else {
                    todatHolder = (ViewHolderToday) convertView.getTag();
                }
                //点击的设置选中
                if (position==(select)){
                    todatHolder.day.setSelected(true);
                }else{
                    todatHolder.day.setSelected(false);
                }
                // Unlike the normal case, no length check is made here: today, old and future
                // strings must have at least three dash-separated pieces.
                todatHolder.day.setText(list.get(position).split("-")[2]);
                break;
            case TYPE_OLD:
                ViewHolderOld oldHolder;
                if (convertView == null){
                    oldHolder = new ViewHolderOld();
                    convertView = inflater.inflate(R.layout.baiyu_data_item_old, null);
                    oldHolder.day = convertView.findViewById(R.id.tv_baiyu_data_item_old);
                    convertView.setTag(oldHolder);
                    AutoUtils.autoSize(convertView);
                }else {
                    oldHolder = (ViewHolderOld) convertView.getTag();
                }
                //点击的设置选中
                if (position==(select)){
                    oldHolder.day.setSelected(true);
                }else{
                    oldHolder.day.setSelected(false);
                }
                oldHolder.day.setText(list.get(position).split("-")[2]);
                break;
            case TYPE_FUTURE:
                ViewHolderFuture futureHolder;
                if (convertView ==null){
                    futureHolder = new ViewHolderFuture();
                    convertView = inflater.inflate(R.layout.baiyu_data_item_future, null);
                    futureHolder.day = convertView.findViewById(R.id.tv_baiyu_data_item_future);
                    convertView.setTag(futureHolder);
                    AutoUtils.autoSize(convertView);
                }else {
                    futureHolder = (ViewHolderFuture) convertView.getTag();
                }
                //点击的设置选中
                if (position==(select)){
                    futureHolder.day.setSelected(true);
                }else{
                    futureHolder.day.setSelected(false);
                }
                futureHolder.day.setText(list.get(position).split("-")[2]);
                break;
        }

        return convertView;
    }

    /**
     * Holder for normal cells. Each type has its own holder class so a recycled view's tag matches
     * its layout.
     */
    static class ViewHolder {
        TextView day;
    }

    //今天的holder
    static class ViewHolderToday{
        TextView day;
    }
    //已经过去时间的holder
    static class ViewHolderOld{
        TextView day;
    }
    //未来时间的holder
    static class ViewHolderFuture{
        TextView day;
    }
}
