/*
 * Single callback with no arguments and no return value.
 */
package com.melmevel.administrator.teachers.teacher.listener;

public interface NormalListener {

    void listener();
}
