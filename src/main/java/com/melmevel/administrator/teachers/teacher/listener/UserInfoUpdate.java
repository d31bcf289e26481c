/*
 * Supplies a Bitmap and a UserInfo object through two no-argument methods.
 */
package com.melmevel.administrator.teachers.teacher.listener;

import android.graphics.Bitmap;

import com.melmevel.administrator.teachers.teacher.bean.UserInfo;

/**
 * 个人资料：
 *
 */
public interface UserInfoUpdate {

    public Bitmap getBitMap();

    public UserInfo selectSPUser();
}
