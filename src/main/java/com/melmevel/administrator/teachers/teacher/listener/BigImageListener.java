/*
 * Callback taking a Bitmap together with a method string.
 */
package com.melmevel.administrator.teachers.teacher.listener;

import android.graphics.Bitmap;

public interface BigImageListener{

    void bigImage(Bitmap bitmap, String method);
}
