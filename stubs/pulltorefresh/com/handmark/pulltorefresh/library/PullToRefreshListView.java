/*
 * Stand-in for the Android-PullToRefresh library's list (com.handmark.pulltorefresh.library),
 * which no registry serves: a ListView that refreshes when pulled, see PullToRefreshBase. Its
 * callers count rows after the library's refresh header.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {
    private final PullDetector<ListView> detector = new PullDetector<>(this, this);

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The refresh header stands as the list's first row, so item positions start at 1.
        addHeaderView(new View(context), null, false);
    }

    @Override
    public void setMode(Mode mode) {
        detector.mode = mode;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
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
