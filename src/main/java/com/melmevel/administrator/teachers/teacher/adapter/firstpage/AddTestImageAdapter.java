/*
 * Shows the images attached to a student's test as a list of thumbnails. An entry with an empty
 * fileId is drawn as the add-photo button rather than loaded from a URL. The list is held by
 * reference, so adding an uploaded image or the button entry and then calling notifyDataSetChanged
 * updates the grid.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.text.TextUtils;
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
 * 学生测试结果图片，没有fileId的条目是添加图片按钮
 */
public class AddTestImageAdapter extends BaseAdapter {
    private List<ImageInfo> imageInfos;
    private LayoutInflater inflater;

    public AddTestImageAdapter(Context context, List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return imageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Each new row is inflated once, sized by AutoUtils and tagged with its holder. Recycled
        // rows skip this and are rebound below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_add_testimage, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_add_testimage);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageInfo imageInfo = imageInfos.get(position);
        // An empty or null fileId marks the add-photo entry.
        if (TextUtils.isEmpty(imageInfo.getFileId())) {
            // Cancelling first stops a load still pending from this recycled ImageView's earlier
            // row from overwriting the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
            viewHolder.image.setImageResource(R.mipmap.take_photo_normal);
        } else {
            // Entries with a fileId load their URL through the shared ImageLoader into this row's
            // ImageView.
            ImageLoader.getInstance().displayImage(imageInfo.getUrl(), viewHolder.image);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
    }
}
