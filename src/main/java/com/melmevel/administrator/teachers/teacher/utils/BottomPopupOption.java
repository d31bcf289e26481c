/*
 * Builds a popup anchored to the bottom of the screen, with an optional title, one button per
 * option string and a cancel button, and dims the host window while it is open. Callers set the
 * items and a click listener, then call showPopupWindow. That method inflates the bottom layout,
 * fills it in addView, wraps it in a new PopupWindow and shows it. Opening fades the window to
 * half alpha, and any dismissal fades it back. Option taps only report their index; the popup
 * closes only through dismiss, cancel, an outside tap or the back key.
 */
package com.melmevel.administrator.teachers.teacher.utils;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;

public class BottomPopupOption {


	private Context mContext;

	/**
	 * Chooses the item layout and styling in addView. 0 is plain; 1 recolours the first two items;
	 * 2 uses the select item layout and hides the cancel button. The title constructor leaves it
	 * at 0.
	 */
	private int type = 0;

	private PopupWindow mPopupWindow;

	private String mTitle;

	private String[] options;

	private int[] colors;
	/**
	 * 点击回调
	 */
	private onPopupWindowItemClickListener itemClickListener;

	public BottomPopupOption(Context context,int type) {
		this.mContext = context;
		this.type = type;
	}
	 /**
     * 设置弹出框的标题
     * @param title
     */
    public BottomPopupOption(Context context, String title) {
        mContext = context;
        mTitle = title;
    }
    /**
	 * 设置OnItem点击监听事件
	 * @param listener
	 */
	public void setItemClickListener(onPopupWindowItemClickListener listener) {
		this.itemClickListener = listener;
	}
    /**
     * 设置弹出框选项
     * @param items
     */
    public void setItemText(String... items){
    	// Read only when showPopupWindow builds the view, so set the items before that call. A
    	// null or empty list adds no option buttons.
    	options = items;
    }
	public void setColors(int... color){
		colors = color;
	}
    private void addView(View v) {
		LinearLayout lin_layout = v.findViewById(R.id.layout_popup_add);
		TextView tv_pop_title = v.findViewById(R.id.tv_popup_title);
		Button btn_cancel = v.findViewById(R.id.btn_cancel);
          // With type 2 there is no cancel button, so closing relies on dismiss, an outside tap or
          // the back key.
          if(type == 2){
			  btn_cancel.setVisibility(View.GONE);
		  }
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if (mTitle != null) {
			tv_pop_title.setText(mTitle);
		} else {
			tv_pop_title.setVisibility(View.GONE);
		}
		if (options != null && options.length > 0) {
			for (int i = 0; i < options.length; i++) {
				View item = null;
				Button btn_txt  = null;
				// Types 0 and 1 share one item layout; only type 2 switches to the select item. No
				// other value assigns item or btn_txt, so type must be 0, 1 or 2 whenever options
				// are non-empty.
				if(type == 0){
					  item = LayoutInflater.from(mContext).inflate(R.layout.basetools_popup_item, null);
					 btn_txt = item.findViewById(R.id.btn_popup_option);
				}else if(type == 1){
					 item= LayoutInflater.from(mContext).inflate(R.layout.basetools_popup_item, null);
					 btn_txt = item.findViewById(R.id.btn_popup_option);
				}else if(type == 2){
					 item= LayoutInflater.from(mContext).inflate(R.layout.basetools_popup_select_item, null);
					 btn_txt = item.findViewById(R.id.btn_popup_select_option);
				}

				btn_txt.setText(options[i]);
				// Example: with type 1 and items {"A","B","C"}, A turns grey at size 15, B turns
				// blue, and C keeps the layout's own style.
				if(type == 1 && i == 0){
					btn_txt.setTextColor(Color.parseColor("#C7C7C7"));
					btn_txt.setTextSize(15);
				}
				if(type == 1 && i == 1){
					btn_txt.setTextColor(Color.parseColor("#3AB2FF"));
				}

				// The loop index is copied into a final local so that each listener reports its
				// own position. A click does not dismiss the popup; that is left to the listener.
				final int finalI = i;
				btn_txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(finalI);
						}
					}
				});
				lin_layout.addView(item);
			}
		}
	}

	/**
	 * Show the popupwindow
	 */
	public void showPopupWindow() {
		View popupWindow_view = LayoutInflater.from(mContext).inflate(
				R.layout.basetools_popup_bottom,
				null);
		addView(popupWindow_view);

		mPopupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		//动画效果
		mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Every way of closing, including cancel and outside taps, runs this and fades the window
		// back to full alpha.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override

			public void onDismiss() {
				setWindowAlpa(false);
			}
		});
		show(popupWindow_view);
	}
	private void show(View v) {
		// 对话框显示位置以及大小
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		setWindowAlpa(true);
	}
	/**
	 * 隐藏弹框
	 */
	public void dismiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Animates the host window's alpha over 400 ms, from 1.0 to 0.5 on open and from 0.5 to 1.0 on
	 * close. mContext must be an Activity, or the cast fails.
	 */
	public void setWindowAlpa(boolean isopen) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			final Window window = ((Activity) mContext).getWindow();
			final WindowManager.LayoutParams lp = window.getAttributes();
			 window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			ValueAnimator animator;
			if(isopen){
				animator = ValueAnimator.ofFloat(1.0f, 0.5f);
			}else{
				animator = ValueAnimator.ofFloat(0.5f, 1.0f);
			}
			animator.setDuration(400);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame writes the value into the shared LayoutParams and reapplies them,
					// because changing lp alone does not update the window.
					float alpha = (float) animation.getAnimatedValue();
					lp.alpha = alpha;
					window.setAttributes(lp);
				}
			});
			animator.start();
		}
	}
	/**
	 * Receives the zero-based index of the tapped option in the items array.
	 */
	public interface onPopupWindowItemClickListener{

		void onItemClick(int pos);
	}
}
