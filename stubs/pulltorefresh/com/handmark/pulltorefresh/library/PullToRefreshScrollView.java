/*
 * Stand-in for the Android-PullToRefresh library's scroll view (com.handmark.pulltorefresh.library),
 * which no registry serves: a ScrollView that refreshes when pulled, see PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * This stub is itself the ScrollView; the library's class is a layout wrapping one, reached
 * through getRefreshableView.
 */
public class PullToRefreshScrollView extends ScrollView implements PullToRefreshBase<ScrollView> {
    private final PullDetector<ScrollView> detector = new PullDetector<>(this, this);

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMode(Mode mode) {
        detector.mode = mode;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<ScrollView> listener) {
        detector.listener = listener;
    }

    @Override
    public void onRefreshComplete() {
        detector.complete();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        detector.onTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
