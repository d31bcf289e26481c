/*
 * Callback with two no-argument methods, message and nextTime, both returning nothing.
 */
package com.melmevel.administrator.teachers.teacher.listener;

public interface UpdateMessageListner {
    void message();
    void nextTime();
}
