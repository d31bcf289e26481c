/*
 * Callback pair: one method takes a count, the other a bitmap, path and method string.
 */
package com.melmevel.administrator.teachers.teacher.listener;

import android.graphics.Bitmap;

public interface AddTestImageListener {

    void addImage(int num);

    void bigImage(Bitmap bitmap, String path, String method);
}
