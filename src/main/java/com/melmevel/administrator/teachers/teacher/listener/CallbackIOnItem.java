/*
 * One no-argument method, deleteItem, that returns a boolean.
 */
package com.melmevel.administrator.teachers.teacher.listener;

public interface CallbackIOnItem {
    boolean  deleteItem();
}
