/*
 * Lists the replies under a post, each with the author's avatar, name, reply time and text.
 * Avatars load asynchronously through the shared ImageLoader. The time is converted from the
 * post's createTime string before formatting. The list is held by reference and refreshed by the
 * caller with notifyDataSetChanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Post;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 帖子的回复列表
 */
public class PostDetailAdapter extends BaseAdapter {
    private List<Post> list;
    private LayoutInflater inflater;

    public PostDetailAdapter(Context context, List<Post> list) {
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
        // Four views are looked up once per new row and kept in the holder. AutoUtils sizing
        // applies only at this inflation.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_post_detail_reply, null);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_item_post_detail_reply_photo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_post_detail_reply_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_item_post_detail_reply_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_item_post_detail_reply_content);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Post post = list.get(position);
        // The avatar is requested on every bind, so a recycled row's ImageView is pointed at the
        // current reply's image.
        ImageLoader.getInstance().displayImage(post.getUserAvatar(), viewHolder.photo);
        viewHolder.name.setText(post.getUserRealName());
        // createTime must be a string that Long.valueOf accepts. That number is passed to
        // MillsDataUtils.getDataNoS for display.
        viewHolder.time.setText(MillsDataUtils.getDataNoS(Long.valueOf(post.getCreateTime())));
        // All four fields are rebound each time, so no text from an earlier reply remains on a
        // recycled row.
        viewHolder.content.setText(post.getContent());
        return convertView;
    }

    private static class ViewHolder {
        ImageView photo;
        TextView name;
        TextView time;
        TextView content;
    }
}
