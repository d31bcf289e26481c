/*
 * Supplies one image cell per bitmap in a caller-owned list, capped at 8 cells, for an adapter
 * view that shows photos being added. The list is kept by reference, so what the adapter shows
 * follows the caller's list once the view is refreshed. Cells are recycled through a ViewHolder
 * kept in each view's tag. When the list is empty, the single cell shows a background image
 * instead of a bitmap.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmevel.administrator.teachers.R;

import java.util.List;

public class AddPhotoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Bitmap mBitmap;
    private Context mContext;
    private List<Bitmap> bitmaps;

    /**
     * Set to the list size on each bind of a non-empty list and only written to the log.
     */
    private int count;
    public AddPhotoAdapter(Context context,List<Bitmap> bitmaps) {
        mInflater=LayoutInflater.from(context);
        mContext=context;
        this.bitmaps = bitmaps;
    }

    /**
     * Holds the cell's two image views so that a recycled cell skips findViewById; it is stored as
     * the view's tag when the cell is first inflated.
     */
    private static class ViewHolder{
        ImageView photo;
        ImageView delteSign;
    }

    @Override
    public int getCount() {
        int cellCount;
        // An empty list still gives one cell. getView gives that cell the layout's own image.
        // Lists of more than 8 are cut to the first 8.
        if(bitmaps.size() == 0){
            cellCount =1;

        }else if(bitmaps.size() <= 8){
            cellCount = bitmaps.size();

        }else{
            cellCount = 8;

        }
        return cellCount;
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position) == null ? null :bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.add_photo_item_layout, null);
            viewHolder.photo= (ImageView) convertView.findViewById(R.id.add_photo);
            viewHolder.delteSign=(ImageView)convertView.findViewById(R.id.delete_pic);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
            // getCount caps positions at 8, so for a list of 10 bitmaps only indexes 0 to 7 reach
            // this get call.
            if(bitmaps.size()>0){
                count = bitmaps.size();
                Log.e("count",""+count);

                viewHolder.photo.setImageBitmap(bitmaps.get(position));
            }else{
                viewHolder.photo.setImageResource(R.mipmap.image_background);
            }
        return convertView;
    }
    private Bitmap readBitmap() {

        BitmapFactory.Options opt = new BitmapFactory.Options();

        return mBitmap;
    }
}
