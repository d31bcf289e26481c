/*
 * Returns an int from its single no-argument select method.
 */
package com.melmevel.administrator.teachers.teacher.listener;

public interface SelectShowPosition {

    int select();
}
