/*
 * Shows the teacher's own posts with the same rows and behaviour as InteractiveCircleLVAdapter,
 * passing the context and post list straight to it.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;

import com.melmevel.administrator.teachers.teacher.adapter.firstpage.InteractiveCircleLVAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Post;

import java.util.List;

/**
 * 我的发帖纪录，与InteractiveCircleLVAdapter相同
 */
public class MyReleaseAdapter extends InteractiveCircleLVAdapter {
    public MyReleaseAdapter(Context context, List<Post> list) {
        super(context, list);
    }
}
