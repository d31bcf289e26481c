/*
 * Callback with one no-argument success method and no failure method.
 */
package com.melmevel.administrator.teachers.teacher.listener;

/**
 *重新登陆回调
 */
public interface ReLogin {
    void success();

}
