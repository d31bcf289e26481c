/*
 * Lists forum posts, one row each, showing a bracketed type label, the title, the formatted
 * creation time and the reply count in parentheses. getView reuses rows through a ViewHolder kept
 * in the view's tag and fills them from the post at that position. typeSwitchTxt maps the post's
 * type string to its label.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Post;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class InteractiveCircleLVAdapter extends BaseAdapter {

    private Context context;
    private List<Post> postList;
    private String type;

    public InteractiveCircleLVAdapter(Context context, List<Post> postList) {
        this.context = context;
        this.postList = postList;
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public Object getItem(int position) {
        return postList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so only new rows pay for inflation
        // and findViewById.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interactive_circle, null);
            holder.type = (TextView) convertView.findViewById(R.id.interactive_article_type);
            holder.title = (TextView) convertView.findViewById(R.id.interactive_article_type_lessons);
            holder.counts = (TextView) convertView.findViewById(R.id.interactive_article_type_counts);
            holder.time = (TextView) convertView.findViewById(R.id.interactive_article_type_times);
            convertView.setTag(holder);
        }
        holder.type.setText(typeSwitchTxt(postList.get(position).getType()));
        holder.title.setText(postList.get(position).getTitle());
        // The creation time goes through Long.valueOf and is then formatted by
        // MillsDataUtils.getData2, so it must hold a value Long.valueOf accepts.
        holder.time.setText(MillsDataUtils.getData2(Long.valueOf(postList.get(position).getCreateTime())));
        // A reply count of 12 is shown as "(12)".
        holder.counts.setText("(" + postList.get(position).getReplyCount().toString() + ")");
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    //将贴子类型转换为显示的文字
    public String typeSwitchTxt(String type) {
        // The type is matched against five known strings, and any other value, including
        // "discuss", gets the 【讨论】 label. A null type throws, because equals is called on it.
        return type.equals("share") ? "【分享】" : (type.equals("vent") ? "【吐槽】" :
                (type.equals("experience") ? "【经验】" : (type.equals("subject") ? "【话题】" : (type.equals("askForHelp") ? "【求助】" : "【讨论】"))));
    }

    private static class ViewHolder {
        TextView type;
        TextView title;
        TextView counts;
        TextView time;

    }
}
