/*
 * Provides a course id string through one no-argument method.
 */
package com.melmevel.administrator.teachers.teacher.listener;

public interface ClassGetCouseId {
    String getCourseId();
}
