/*
 * Shows a full-width bottom sheet with take-photo, album and cancel buttons, sliding in with the
 * given animation style. The caller's click listener is attached only to the take and album
 * buttons, so it must tell them apart by view id and dismiss the window itself if needed. The
 * cancel button and a tap above the panel dismiss the window here.
 */
package com.melmevel.administrator.teachers.teacher.views;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melmevel.administrator.teachers.R;

public class BottomPopWindow extends PopupWindow {
    private View.OnClickListener onItemClickListener = null;
    private LayoutInflater mInflater = null;

    public BottomPopWindow(Context context, View.OnClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        mInflater = LayoutInflater.from(context);
        // initView reads onItemClickListener and mInflater, so both must be set before it runs.
        initView();

    }
    private void initView() {
        final View view = mInflater.inflate(R.layout.bottom_popwindow_layout, null);
        Button btn_photo_take = (Button) view.findViewById(R.id.btn_photo_take);
        Button btn_photo_album = (Button) view.findViewById(R.id.btn_photo_album);
        Button btn_photo_cancel = (Button) view.findViewById(R.id.btn_photo_cancel);
        btn_photo_take.setOnClickListener(onItemClickListener);
        btn_photo_album.setOnClickListener(onItemClickListener);
        // 取消按钮
        btn_photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置View
        this.setContentView(view);
        // 设置宽度
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // 设置可以触摸
        this.setFocusable(true);
        // 设置View的背景
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        this.setBackgroundDrawable(dw);
        // 设置动画效果
        this.setAnimationStyle(R.style.bottom_popWindow_anim_style);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 这里判断触摸弹出时的位置,如果点击时左不在弹出层上就关闭它
                final int height = view.findViewById(R.id.bottom_pop_layout).getTop();
                final int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including the ACTION_DOWN
                // needed to receive the later ACTION_UP.
                return true;
            }
        });

    }

}
