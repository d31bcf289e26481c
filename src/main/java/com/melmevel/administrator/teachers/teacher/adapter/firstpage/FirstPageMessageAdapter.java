/*
 * Shows the home page's notices with NotifyAdapter's rows and binding, unchanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;

import com.melmevel.administrator.teachers.teacher.adapter.minepage.NotifyAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Message;

import java.util.List;

/**
 * 首页通知，与NotifyAdapter相同
 */
public class FirstPageMessageAdapter extends NotifyAdapter {
    public FirstPageMessageAdapter(Context context, List<Message> list) {
        super(context, list);
    }
}
