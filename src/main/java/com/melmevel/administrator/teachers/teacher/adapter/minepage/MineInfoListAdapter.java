/*
 * Binds a fixed array of row titles into a list where each row pairs a title with one field of the
 * current user's profile. The profile is fetched anew from the listener on every bind. Row 0 loads
 * the avatar URL into a round image through the shared ImageLoader, and rows 1 to 3 show gender,
 * subject and teaching years. Any later row shows a single space. Rows are recycled through a view
 * holder stored as the view's tag, so every bind must reset visibility and text itself.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.listener.UpdateListener;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public class MineInfoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Row titles: the array length sets the row count, and each index picks which profile field
     * fills that row.
     */
    private String[] strs;
    private LayoutInflater inflater;
    /**
     * Supplies the user profile on each bind, so the list shows current data after
     * notifyDataSetChanged without building a new adapter.
     */
    private UpdateListener updateListener;
    public MineInfoListAdapter(Context context,String[] strs,UpdateListener updateListener) {
        this.strs=strs;
        this.context = context;
        inflater =LayoutInflater.from(context);
        this.updateListener=updateListener;

    }

    @Override
    public int getCount() {
        return strs.length;
    }

    @Override
    public Object getItem(int position) {
        return strs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_mine_info_listview,null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_mine_info_listview_head);
            viewHolder.info = (TextView) convertView.findViewById(R.id.tv_item_mine_info_listview_info);
            viewHolder.image = (RoundImageView) convertView.findViewById(R.id.tv_item_mine_info_listview_image);
            convertView.setTag(viewHolder);
            // Scaling runs once per inflated row, and recycled rows keep the size already applied.
            AutoUtils.autoSize(convertView);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }

        // The first row shows the avatar, the other rows show text
        if(position==0){
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.info.setVisibility(View.GONE);
        }else {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.info.setVisibility(View.VISIBLE);
        }
        viewHolder.title.setText(strs[position]);
        // The field is chosen by position, so reordering the title array changes which field
        // appears beside which title.
        switch (position) {

            case 0:
                Log.i("IMAGEUSERINFOIIRR",updateListener.getUserInfo().getAvatar());
                ImageLoader.getInstance().displayImage(updateListener.getUserInfo().getAvatar(), viewHolder.image);
                break;
            case 1:
                viewHolder.info.setText(updateListener.getUserInfo().getGender());
                break;
            case 2:
                viewHolder.info.setText(updateListener.getUserInfo().getSubject());
                break;
            case 3:
                Log.i("SHUSMDFKLLIN",updateListener.getUserInfo().getTeachYears());
                // Values of 15 or more collapse to one fixed label; for example "20" shows the
                // label and "7" shows 7 with the year suffix. An empty value skips the parse and
                // falls to the else branch, which shows only the suffix.
                if (!TextUtils.isEmpty(updateListener.getUserInfo().getTeachYears())&&Integer.valueOf(updateListener.getUserInfo().getTeachYears())>=15) {
                    viewHolder.info.setText("15年以上");
                }else {
                    viewHolder.info.setText(updateListener.getUserInfo().getTeachYears()+"年");
                }
                break;
            default:
                // A space rather than leaving the view untouched replaces any value left over from
                // a recycled row.
                viewHolder.info.setText(" ");
                break;
        }

        return convertView;
    }
    /**
     * Caches the three child views of one inflated row so findViewById runs once per view rather
     * than on every bind.
     */
    private static class ViewHolder {
        TextView title;
        TextView info;
        RoundImageView image;


    }


}
