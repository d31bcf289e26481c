/*
 * Feeds the settings list with title rows, each with an info text. Titles come from a list held by
 * reference. The info text is filled only on the row whose title equals the clear-cache label,
 * where it shows the size reported by DataCleanManager. A ViewHolder in each row's tag lets
 * recycled rows be refilled.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.utils.DataCleanManager;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 设置列表
 */
public class SettingAdapter extends BaseAdapter {
    private List<String> titles;
    private LayoutInflater inflater;
    /**
     * Kept so DataCleanManager can be asked for the cache size each time that row is bound.
     */
    private Context context;

    public SettingAdapter(Context context, List<String> titles) {
        this.titles = titles;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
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
            convertView = inflater.inflate(R.layout.item_setting_list, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_item_setting_title);
            viewHolder.info = (TextView) convertView.findViewById(R.id.tv_item_setting_info);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(titles.get(position));
        //清除缓存一行显示当前缓存大小，清除后刷新
        viewHolder.info.setText("清除缓存".equals(titles.get(position)) ? DataCleanManager.getTotalCacheSize(context) : "");
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
        TextView info;
    }
}
