/*
 * Declares a class that has no fields and no methods.
 */
package com.melmevel.administrator.teachers.teacher.bean;

public class Chat {
}
