/*
 * Stand-in for the AutoLayout library (com.zhy.autolayout), which no registry serves.
 * The app's layouts are sized in dp, which the platform already scales; autoSize keeps a row
 * from growing wider than the screen that AutoLayoutConifg was given.
 */
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.config.AutoLayoutConifg;

public class AutoUtils {

    public static void autoSize(View view) {
        int screenWidth = AutoLayoutConifg.getInstance().getScreenWidth();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && screenWidth > 0 && params.width > screenWidth) {
            params.width = screenWidth;
        }
    }
}
