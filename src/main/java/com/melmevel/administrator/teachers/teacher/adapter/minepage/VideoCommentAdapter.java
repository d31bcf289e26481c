/*
 * Binds a list of VideoEvaluation entries into rows that show the reviewer's avatar, name, comment
 * text and a five-star score. Stars are drawn through the selected state of five ImageViews. Every
 * bind clears all five and then selects the first n for a score n from 1 to 5, so a recycled row
 * never keeps another row's stars. The avatar loads through the shared ImageLoader, and AutoUtils
 * scaling runs on every bind rather than only when a row is inflated.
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
import com.melmevel.administrator.teachers.teacher.bean.VideoEvaluation;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class VideoCommentAdapter extends BaseAdapter{
    /**
     * Held by reference; its size sets the row count.
     */
    private List<VideoEvaluation>list;
    private LayoutInflater inflater ;
    public VideoCommentAdapter(Context context,List<VideoEvaluation>list) {
        inflater=LayoutInflater.from(context);
        this.list=list;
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
        ViewHolder viewHolder ;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = inflater.inflate(R.layout.item_video_comment_layout, null);
            viewHolder.photo= (RoundImageView) convertView.findViewById(R.id.videoComment_photo);
            viewHolder.name= (TextView) convertView.findViewById(R.id.videoComment_name);
            viewHolder.content= (TextView) convertView.findViewById(R.id.videoComment_content);
            viewHolder.star1= (ImageView) convertView.findViewById(R.id.iv_star1);
            viewHolder.star2= (ImageView) convertView.findViewById(R.id.iv_star2);
            viewHolder.star3= (ImageView) convertView.findViewById(R.id.iv_star3);
            viewHolder.star4= (ImageView) convertView.findViewById(R.id.iv_star4);
            viewHolder.star5= (ImageView) convertView.findViewById(R.id.iv_star5);
            convertView.setTag(viewHolder);
        } else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(list.get(position).getName());
        viewHolder.content.setText(list.get(position).getContent());
        // The avatar is requested on each bind, so a recycled round image view switches to this
        // row's URL.
        ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), viewHolder.photo);
        // Clear stars left over from a recycled row
        viewHolder.star1.setSelected(false);
        viewHolder.star2.setSelected(false);
        viewHolder.star3.setSelected(false);
        viewHolder.star4.setSelected(false);
        viewHolder.star5.setSelected(false);
        // A score of 3 selects star1 to star3 and leaves star4 and star5 cleared. A score of 0,
        // below 0 or above 5 matches no case, so all five stars stay unselected.
        switch(list.get(position).getScore()){

            case 1:
                viewHolder.star1.setSelected(true);
                break;
            case 2:
                viewHolder.star1.setSelected(true);
                viewHolder.star2.setSelected(true);
                break;
            case 3:
                viewHolder.star1.setSelected(true);
                viewHolder.star2.setSelected(true);
                viewHolder.star3.setSelected(true);
                break;
            case 4:
                viewHolder.star1.setSelected(true);
                viewHolder.star2.setSelected(true);
                viewHolder.star3.setSelected(true);
                viewHolder.star4.setSelected(true);
                break;
            case 5:
                viewHolder.star1.setSelected(true);
                viewHolder.star2.setSelected(true);
                viewHolder.star3.setSelected(true);
                viewHolder.star4.setSelected(true);
                viewHolder.star5.setSelected(true);
                break;
        }
        // Scaling runs on every bind, recycled rows included, not only when the row is first
        // inflated.
        AutoUtils.autoSize(convertView);
        return convertView;
    }
    /**
     * Caches the avatar, name, content and five star views of one row, so binding only sets values
     * and selected states.
     */
    private static class ViewHolder {
        RoundImageView photo;
        TextView name;
        TextView content;
        ImageView star1, star2, star3, star4, star5;
    }
}
