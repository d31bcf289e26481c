package com.melmevel.administrator.teachers.teacher.listener;

/**
 * 监听器
 */

public interface AplayListener {
    //alert同意
    void agree(int position);
    //alert不同意
    void no(int position);
}
