/*
 * Supplies a grid of five star cells. Each time a cell is drawn it asks the Selected callback for
 * a count and lights the star when its position is at or below that count.
 */
package com.melmevel.administrator.teachers.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmevel.administrator.teachers.R;

/**
 * 对学生操作星星
 */
public class StarGVAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Selected selected;

    public StarGVAdapter(Context context, Selected selected) {
        inflater = LayoutInflater.from(context);
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // The cell count is fixed at five, whatever number the callback returns.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused. If selected()
        // returns 2, positions 0, 1 and 2 light up, giving three stars; a return of -1 lights
        // none.
        convertView = inflater.inflate(R.layout.item_star_layout, null);
        ImageView star = (ImageView) convertView.findViewById(R.id.imageView_star);
        int starSum= selected.selected();
        if (starSum>=position){
            star.setSelected(true);
        }else {
            star.setSelected(false);
        }
        return convertView;
    }

    /**
     * Asked once per drawn cell, so a changed count shows after the grid redraws.
     */
    public interface Selected {
        int selected();
    }
}
