/*
 * Result callback: success receives a result string, error a message.
 */
package com.melmevel.administrator.teachers.teacher.listener;

public interface HttpListener {
    void success(String result);

    void error(String message);
}
