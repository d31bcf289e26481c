/*
 * Shows a post's pictures, one image per row, each loaded from its URL through the shared
 * ImageLoader. The list is held by reference, so the caller updates it and calls
 * notifyDataSetChanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 帖子图片，一行一张
 */
public class PostPictureShowAdapter extends BaseAdapter {
    private List<ImageInfo> list;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, so getCount and getView always see its current entries.
     */
    public PostPictureShowAdapter(Context context, List<ImageInfo> list) {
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
        // The ImageView is found once per new row and cached in the holder. Recycled rows only
        // start a new load.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_post_picture_show, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_post_picture_show);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind asks ImageLoader for the current URL, so a reused row is repointed at its new
        // picture.
        ImageLoader.getInstance().displayImage(list.get(position).getUrl(), viewHolder.image);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
    }
}
