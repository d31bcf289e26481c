/*
 * Callback that passes an int position to removeData.
 */
package com.melmevel.administrator.teachers.teacher.listener;

public interface RelieveOnClick {

    public void removeData(int position);
}
