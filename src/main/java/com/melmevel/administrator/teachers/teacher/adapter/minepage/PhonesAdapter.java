/*
 * Shows a grid of images, one cell per ImageInfo, each loaded from its URL by the shared
 * ImageLoader into a recycled ImageView. Cells reuse a one-field holder kept in the view's tag,
 * and the cell count and content come straight from the list passed in.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.util.Log;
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

public class PhonesAdapter extends BaseAdapter{

    /**
     * Held by reference; its size sets the number of cells and its entries supply the URLs.
     */
    private List<ImageInfo> mUrlList;
    private LayoutInflater inflater;
        public PhonesAdapter(List<ImageInfo>mUrlList, Context context){

            this.mUrlList=mUrlList;
            inflater= LayoutInflater.from(context);
            Log.i("POSTIONPHONE","*********"+"--"+mUrlList.size());
        }

    @Override
   public int getCount() {
      Log.i("POSTIONPHONE","*********"+mUrlList.size());
        return mUrlList.size();
   }

    @Override
    public Object getItem(int position) {
        return mUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("POSTIONPHONE",position+"");
        Viewholder viewholder ;
        if (convertView == null) {
            viewholder=new Viewholder();
            convertView = inflater.inflate(R.layout.myphones_gridview_item, null);
            viewholder.iv= (ImageView) convertView.findViewById(R.id.iv_myphones_gridview_item);
            convertView.setTag(viewholder);
            AutoUtils.autoSize(convertView);
        }else {
            viewholder= (Viewholder) convertView.getTag();
        }
        // Called on every bind, recycled cells included, so the loader replaces whatever image the
        // reused view showed with the one for this position.
        ImageLoader.getInstance().displayImage(mUrlList.get(position).getUrl(),viewholder.iv);
        return convertView;
    }
    static class Viewholder{
        ImageView iv;
    }
}
