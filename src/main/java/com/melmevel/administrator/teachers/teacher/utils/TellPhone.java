/*
 * Opens the phone dialler and shows yes/no dialogs that run a callback when the positive button is
 * tapped. Each public confirmation method only fixes the title and button text and hands off to
 * confirm. sendCode wraps its ClassGetCouseId callback in a NormalListener so it can reuse the
 * same dialog.
 */
package com.melmevel.administrator.teachers.teacher.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melmevel.administrator.teachers.teacher.listener.ClassGetCouseId;
import com.melmevel.administrator.teachers.teacher.listener.NormalListener;

/**
 * 拨号与确认对话框
 */
public class TellPhone {

    //打开拨号界面
    public static void tell(Context context, String number) {
        // ACTION_DIAL only fills the number into the dialler; the user still places the call, so
        // no call permission is needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    //同意或拒绝学生申请
    public static void studentApplay(Context context, String message, NormalListener listener) {
        confirm(context, message, "确定", listener);
    }

    //解除与机构的关系
    public static void relieve(Context context, NormalListener listener) {
        confirm(context, "确定解除与该机构的关系吗？", "解除", listener);
    }

    //再次确认后才发出解除请求
    public static void relieveOk(Context context, NormalListener listener) {
        confirm(context, "解除后将不再属于该机构，请再次确认", "确定", listener);
    }

    //发送验证码
    public static void sendCode(Context context, String phone, final ClassGetCouseId callback) {
        confirm(context, "将发送验证码到 " + phone, "发送", new NormalListener() {
            @Override
            public void listener() {
                callback.getCourseId();
            }
        });
    }

    private static void confirm(Context context, String title, String ok, final NormalListener listener) {
        // show() returns at once; the listener runs later on the UI thread, and only on the
        // positive button, while cancel has no handler and just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.listener();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
