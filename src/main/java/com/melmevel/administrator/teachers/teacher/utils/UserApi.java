/*
 * Overwrites the avatar address under the "avatar" key of the USERINFO preferences, the same key
 * saveUserInfo fills at login.
 */
package com.melmevel.administrator.teachers.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserApi {

    public static void setHeadImageAddress(Context context, String newadd) {
        SharedPreferences sp = context.getSharedPreferences("USERINFO",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (null != sp) {
            editor.putString("avatar",newadd);//头像地址
            editor.commit();

        }
    }
}
