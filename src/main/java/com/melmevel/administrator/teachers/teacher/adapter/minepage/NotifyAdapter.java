/*
 * Binds a list of Message objects into a list with two row layouts: one for messages whose type is
 * 0 and one for every other type. getViewTypeCount and getItemViewType make the ListView keep two
 * recycle pools. Because of that, the convertView passed to getView always has the layout for that
 * position's type, and the holder cast in each branch is valid. Each branch inflates its own
 * layout and caches its views in its own holder. It then sets the title and time and resets the
 * text colors and the image's selected state.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Message;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class NotifyAdapter extends BaseAdapter {
    //系统通知一种条目样式
    public static final int TYPE_SYSTEM=0;
    //学校通知一种条目样式
    public static final int TYPE_SCHOOL=1;
    /**
     * Backing messages, held by reference; changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<Message>list;
    private LayoutInflater inflater;
    public NotifyAdapter(Context context,List<Message>list){
        this.list=list;
        inflater=LayoutInflater.from(context);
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
        // Every row reports the same id, 0, whatever its position.
        return 0;
    }
    /**
     * Must equal the number of distinct values getItemViewType can return (TYPE_SYSTEM and
     * TYPE_SCHOOL), or recycling can hand back a view with the wrong layout.
     */
    @Override
    public int getViewTypeCount() {
        //条目样式数量
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to the system layout, and any other value, for example 1 or 2, maps to the
        // school layout.
        return list.get(position).getType()==0?TYPE_SYSTEM:TYPE_SCHOOL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message=list.get(position);
        // Recomputes the type from the message, so the branch taken matches the pool the recycled
        // view came from.
        switch (getItemViewType(position)) {
            case TYPE_SYSTEM://系统通知
                ViewHolderSystem viewHolderSystem = null;
                if (convertView == null) {
                    viewHolderSystem=new ViewHolderSystem();
                    convertView =inflater.inflate(R.layout.systemnotify_notifyfragment_listview_item,null);
                    viewHolderSystem.title = (TextView) convertView.findViewById(R.id.tv_systemnotify_listview_item_info);
                    viewHolderSystem.tiem = (TextView) convertView.findViewById(R.id.tv_systemnotify_listview_item_time);
                    viewHolderSystem.head = (TextView) convertView.findViewById(R.id.tv_systemnotify_listview_item_head);
                    viewHolderSystem.image = (ImageView) convertView.findViewById(R.id.iv_systemnotify_listview_item_head);
                    viewHolderSystem.image = (ImageView) convertView.findViewById(R.id.iv_systemnotify_listview_item_go);
                    convertView.setTag(viewHolderSystem);
                    AutoUtils.autoSize(convertView);
                } else {
                    viewHolderSystem= (ViewHolderSystem) convertView.getTag();
                }
                viewHolderSystem.title.setText(message.getTitle());
                viewHolderSystem.tiem.setText(message.getTime());

                // Colors and selected state are reapplied on every bind, so a recycled row always
                // ends with this fixed color and unselected, whatever it showed before.
                viewHolderSystem.title.setTextColor(Color.parseColor("#555555"));
                viewHolderSystem.tiem.setTextColor(Color.parseColor("#555555"));
                viewHolderSystem.head.setTextColor(Color.parseColor("#555555"));
                viewHolderSystem.image.setSelected(false);
                viewHolderSystem.image.setSelected(false);
                break;
            // Mirrors the system branch, using the school layout and its own view ids and holder
            // class.
            case TYPE_SCHOOL://学校通知
                ViewHolderSchool viewHolderSchool = null;
                if (convertView == null) {
                    viewHolderSchool=new ViewHolderSchool();
                    convertView =inflater.inflate(R.layout.schoolnotify_notifyfragment_listview_item,null);
                    viewHolderSchool.title = (TextView) convertView.findViewById(R.id.tv_schoolnotify_listview_item_info);
                    viewHolderSchool.tiem = (TextView) convertView.findViewById(R.id.tv_schoolnotify_listview_item_time);
                    viewHolderSchool.head = (TextView) convertView.findViewById(R.id.tv_schoolnotify_listview_item_head);
                    viewHolderSchool.image = (ImageView) convertView.findViewById(R.id.iv_schoolnotify_listview_item_head);
                    viewHolderSchool.image = (ImageView) convertView.findViewById(R.id.iv_schoolnotify_listview_item_go);
                    convertView.setTag(viewHolderSchool);
                    AutoUtils.autoSize(convertView);
                } else {
                    viewHolderSchool= (ViewHolderSchool) convertView.getTag();
                }
                viewHolderSchool.title.setText(message.getTitle());
                viewHolderSchool.tiem.setText(message.getTime());

                // The same per-bind reset as the system branch, so recycled school rows start from
                // a known state.
                viewHolderSchool.title.setTextColor(Color.parseColor("#555555"));
                viewHolderSchool.tiem.setTextColor(Color.parseColor("#555555"));
                viewHolderSchool.head.setTextColor(Color.parseColor("#555555"));

                viewHolderSchool.image.setSelected(false);
                viewHolderSchool.image.setSelected(false);
                    break;
                default:

            }
        return convertView;
    }
    /**
     * Holds the child views looked up for one system-notice row; it is stored as that row's tag.
     */
    static class ViewHolderSystem {
        ImageView image;
        TextView head;
        TextView title;
        TextView tiem;
        ImageView go;
    }
    /**
     * Holds the child views looked up for one school-notice row. It is a separate class from the
     * system holder so each pool's tag casts to its own type.
     */
    static class ViewHolderSchool {
        ImageView image;
        TextView head;
        TextView title;
        TextView tiem;
        ImageView go;
    }
}
