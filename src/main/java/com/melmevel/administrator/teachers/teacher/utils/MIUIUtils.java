/*
 * Declares an empty class with no fields or methods.
 */
package com.melmevel.administrator.teachers.teacher.utils;

public class MIUIUtils {

}
