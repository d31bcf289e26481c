/*
 * Drop-down list shown in a transparent, content-sized popup window. A tap on any row closes the
 * window and reports the row position to the listener set with setItemListener. setAdapter and
 * setSelectAdapter both replace the list's adapter. Only setAdapter also keeps the adapter that
 * refreshData later updates.
 */
package com.melmevel.administrator.teachers.teacher.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.SpinnerAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.ClassSelectAdapter;

import java.util.List;

public class SpinnerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener{
    private  ClassSelectAdapter adapter ;
	private Context mContext;
	private SpinnerAdapter.IOnItemSelectListener mIOnItemSelectListener;
	private SpinnerAdapter mAdapter;
    private ListView spinner;

    public SpinnerPopWindow(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }



    /**
     * 设置回调
     */
    public void setItemListener(SpinnerAdapter.IOnItemSelectListener listener) {
        mIOnItemSelectListener = listener;
    }

    public void setAdapter(SpinnerAdapter adapter) {
        this.mAdapter = adapter;
        spinner.setAdapter(adapter);
    }

    public void setSelectAdapter(ClassSelectAdapter adapter){
        this.spinner.setAdapter(adapter);
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.spinner_window_layout, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        setBackgroundDrawable(dw);
        // spinner is assigned during construction, so setAdapter and setSelectAdapter can be
        // called as soon as the window exists.
        spinner = (ListView) view.findViewById(R.id.spinner);

        spinner.setOnItemClickListener(this);

    }

    /**
     * 刷新并选中指定条目
     */
    public void refreshData(List<String> list, int selIndex){
        // A null list or index -1 changes nothing, and nothing happens until setAdapter has been
        // called; otherwise the adapter receives the new list and the index to select.
        if(list != null && selIndex != -1) {
            if(mAdapter != null) {
                mAdapter.refreshData(list, selIndex);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The window closes before the callback runs, and without a listener a tap only closes it.
        dismiss();
        if(mIOnItemSelectListener != null){
            mIOnItemSelectListener.onItemClick(position);
        }
    }

}
