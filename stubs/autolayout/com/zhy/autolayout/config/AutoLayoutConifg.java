/*
 * Stand-in for the AutoLayout library (com.zhy.autolayout), which no registry serves.
 * Holds the screen size that rows are fitted to; useDeviceSize takes the device's own.
 */
package com.zhy.autolayout.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();
    private int screenWidth;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    public void useDeviceSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
