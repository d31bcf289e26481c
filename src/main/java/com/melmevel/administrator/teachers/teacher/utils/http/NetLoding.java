package com.melmevel.administrator.teachers.teacher.utils.http;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melmevel.administrator.teachers.R;

/**
 * Keeps one loading dialog in a static field, so a caller such as CodeJson.login can close it
 * without holding a reference.
 */
public class NetLoding  {

    private  static AlertDialog dialog;
    public static void showDialog(final Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.net_loding,null);
        dialog=new AlertDialog.Builder(context).create();
        dialog.show();
        // The custom view is set after show, because AlertDialog builds its own content when first
        // shown; the 220 by 200 size is in pixels. Each call replaces the field, so dismiss
        // reaches only the latest dialog.
        dialog.setContentView(view);
        dialog.getWindow().setLayout(220, 200);
    }

    public static void dismiss() {
        if (dialog!=null&&dialog.isShowing()){

            dialog.dismiss();
        }
    }
}
