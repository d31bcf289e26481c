/*
 * Base screen for the activities shown here. It locks portrait orientation before superclass
 * setup, sets a default layout that subclasses replace, registers each instance once in
 * MyApplication.activities, and calls NetLoding.dismiss() whenever a screen pauses.
 */
package com.melmevel.administrator.teachers;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.zhy.autolayout.AutoLayoutActivity;

public class BaseActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        if (!MyApplication.activities.contains(this)){
            MyApplication.activities.add(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        NetLoding.dismiss();
    }
}
