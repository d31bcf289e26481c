/*
 * Binds a list of VideoResource entries into rows that show name, price, watch count, an average
 * grade and a cover image. The grade is computed at bind time from the stored total score and
 * evaluation count using integer division. The cover loads through the shared ImageLoader. The
 * adapter keeps the Context and gets a LayoutInflater from it whenever a new row must be inflated.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.VideoResource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; its size sets the row count.
     */
    private List<VideoResource> videosList;

    public VideoListAdapter(Context context, List<VideoResource> videosList) {
        this.context = context;
        this.videosList = videosList;
    }

    @Override
    public int getCount() {
        return videosList.size();
    }

    @Override
    public Object getItem(int position) {
        return videosList.get(position);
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
            // The inflater comes from the stored context only when a new row is needed; recycled
            // rows skip this.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_list, null);
            viewHolder.grade = (TextView) convertView.findViewById(R.id.tv_videoList_grade);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_videoList_price);
            viewHolder.views = (TextView) convertView.findViewById(R.id.tv_videoList_watchCount);
            viewHolder.subject = (TextView) convertView.findViewById(R.id.tv_videoList_subject);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.iv_videoList_subject_picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.subject.setText(videosList.get(position).getName());
        viewHolder.price.setText(videosList.get(position).getPrice());
        viewHolder.views.setText(videosList.get(position).getWatchCount());
        // Grade is the average score: total score divided by number of evaluations
        if (Integer.valueOf(videosList.get(position).getEvaluateScore()) == 0) {
            // A total of zero shows "0" directly without dividing.
            viewHolder.grade.setText("0");
        } else {
            // Integer division truncates, so a total of 14 over 3 evaluations shows 4, not 4.67.
            // Both values are parsed with Integer.valueOf on every bind.
            viewHolder.grade.setText(String.valueOf(Integer.valueOf(videosList.get(position).getEvaluateScore()) / Integer.valueOf(videosList.get(position).getEvaluateCount())));
        }
        ImageLoader.getInstance().displayImage(videosList.get(position).getImageUrl(), viewHolder.picture);
        // Scaling runs on every bind, recycled rows included.
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    /**
     * Caches the four text views and the cover image of one row, stored in the row's tag.
     */
    private static class ViewHolder {
        TextView subject;
        TextView views;
        TextView grade;
        TextView price;
        ImageView picture;
    }
}
