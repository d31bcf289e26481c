/*
 * Serves the class drop-down with exactly the same rows and behavior as SelectClassListAdapter.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;

import com.melmevel.administrator.teachers.teacher.bean.Classes;

import java.util.List;

/**
 * 班级下拉选择，与SelectClassListAdapter相同
 */
public class ClassSelectAdapter extends SelectClassListAdapter {
    public ClassSelectAdapter(Context context, List<Classes> list) {
        super(context, list);
    }
}
