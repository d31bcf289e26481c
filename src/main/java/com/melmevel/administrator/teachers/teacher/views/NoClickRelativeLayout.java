package com.melmevel.administrator.teachers.teacher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Takes every touch away from its children, so a tap over a list inside reaches this block's
 * own click listener.
 */
public class NoClickRelativeLayout extends RelativeLayout {

    public NoClickRelativeLayout(Context context) {
        super(context);
    }

    public NoClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
