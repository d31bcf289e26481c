/*
 * Provides a UserInfo object and a Bitmap through two no-argument getters.
 */
package com.melmevel.administrator.teachers.teacher.listener;

import android.graphics.Bitmap;

import com.melmevel.administrator.teachers.teacher.bean.UserInfo;

public interface UpdateListener {

    public UserInfo getUserInfo();

    Bitmap getBitmap();
}
