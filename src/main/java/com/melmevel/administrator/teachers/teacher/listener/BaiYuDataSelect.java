/*
 * Returns an int position through one no-argument method.
 */
package com.melmevel.administrator.teachers.teacher.listener;

public interface BaiYuDataSelect {
    int selectPostion();
}
