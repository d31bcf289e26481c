/*
 * Shows at most the first five posts in the shared post layout, with all text in red. Each call to
 * getView inflates a fresh row, so no holder or recycled view is involved. The post's type string
 * chooses the bracketed label, and the title, formatted creation time and reply count fill the
 * other three fields. The list comes from the two-argument constructor and is read on every count
 * and bind.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.graphics.Color;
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

/**
 * <p>最多参与互动适配器</p>
 */

public class InteractiveMostLVAdapter extends BaseAdapter {
    private Context context;
    private List<Post> postBeanList;

    public InteractiveMostLVAdapter(Context context) {
        this.context = context;
    }

    public InteractiveMostLVAdapter(Context context, List<Post> postBeanList) {
        this.context = context;
        this.postBeanList = postBeanList;
    }

    @Override
    public boolean hasStableIds() {
        // This delegates to BaseAdapter, which returns false, so ids from getItemId are not
        // treated as stable.
        return super.hasStableIds();
    }

    @Override
    public int getCount() {
        // The count is capped at 5: 7 posts give 5 rows, and 3 posts give 3.
        return postBeanList.size() <= 5 ? postBeanList.size() : 5;
    }

    @Override
    public Object getItem(int position) {
        return postBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every bind builds a new row with its text colours set afresh.
        View view = LayoutInflater.from(context).inflate(R.layout.item_interactive_circle, null);
        TextView interactive_article_type = (TextView) view.findViewById(R.id.interactive_article_type);
        TextView interactive_article_type_lessons = (TextView) view.findViewById(R.id.interactive_article_type_lessons);
        TextView interactive_article_type_counts = (TextView) view.findViewById(R.id.interactive_article_type_counts);
        TextView interactive_article_type_times = (TextView) view.findViewById(R.id.interactive_article_type_times);

        //设置文字颜色为红色
        interactive_article_type.setTextColor(Color.RED);
        interactive_article_type_lessons.setTextColor(Color.RED);
        interactive_article_type_counts.setTextColor(Color.RED);
        interactive_article_type_times.setTextColor(Color.RED);

        // Six type strings have a label. Any other value leaves the type field with whatever text
        // the freshly inflated layout holds.
        if (postBeanList.get(position).getType().equals("share")) {
            interactive_article_type.setText("【分享】");
        } else if (postBeanList.get(position).getType().equals("vent")) {
            interactive_article_type.setText("【吐槽】");
        } else if (postBeanList.get(position).getType().equals("experience")) {
            interactive_article_type.setText("【经验】");
        } else if (postBeanList.get(position).getType().equals("subject")) {
            interactive_article_type.setText("【话题】");
        } else if (postBeanList.get(position).getType().equals("askForHelp")) {
            interactive_article_type.setText("【求助】");
        } else if (postBeanList.get(position).getType().equals("discuss")) {
            interactive_article_type.setText("【讨论】");
        }
        interactive_article_type_lessons.setText(postBeanList.get(position).getTitle());

        // The creation time is converted with Long.valueOf before getData2 formats it, so it must
        // be a value Long.valueOf accepts.
        interactive_article_type_times.setText(MillsDataUtils.getData2(Long.valueOf(postBeanList.get(position).getCreateTime())));
        // The reply count is joined into the text, so 4 is shown as "(4)".
        interactive_article_type_counts.setText("(" + postBeanList.get(position).getReplyCount() + ")");
        //刷新样式控件
        AutoUtils.autoSize(view);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // This delegates to BaseAdapter, so every row reports view type 0.
        return super.getItemViewType(position);
    }
}
