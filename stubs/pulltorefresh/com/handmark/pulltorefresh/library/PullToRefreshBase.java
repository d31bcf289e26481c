/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * registry serves. Written from this app's callers: a list or scroll view that, when pulled down
 * past its top or up past its end (as the mode allows), calls the listener once until
 * onRefreshComplete ends the refresh.
 */
package com.handmark.pulltorefresh.library;

import android.view.MotionEvent;
import android.view.View;

public interface PullToRefreshBase<T extends View> {

    enum Mode {
        PULL_FROM_END, BOTH
    }

    interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    void setMode(Mode mode);

    void setOnRefreshListener(OnRefreshListener2<T> listener);

    void onRefreshComplete();

    /** Follows one view's touches and starts a refresh when a pull passes the threshold. */
    class PullDetector<T extends View> {
        private static final float THRESHOLD_DP = 48;
        private final PullToRefreshBase<T> owner;
        private final View view;
        Mode mode = Mode.BOTH;
        OnRefreshListener2<T> listener;
        private boolean refreshing;
        private float downY;

        PullDetector(PullToRefreshBase<T> owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        void onTouch(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null) {
                float pulled = event.getY() - downY;
                float threshold = THRESHOLD_DP * view.getResources().getDisplayMetrics().density;
                if (pulled > threshold && mode == Mode.BOTH && !view.canScrollVertically(-1)) {
                    refreshing = true;
                    listener.onPullDownToRefresh(owner);
                } else if (-pulled > threshold && !view.canScrollVertically(1)) {
                    refreshing = true;
                    listener.onPullUpToRefresh(owner);
                }
            }
        }

        void complete() {
            refreshing = false;
        }
    }
}
