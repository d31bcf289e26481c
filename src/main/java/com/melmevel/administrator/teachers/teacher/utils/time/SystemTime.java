/*
 * Formats the current device time in the default time zone, with or without seconds, using a new
 * formatter on each call.
 */
package com.melmevel.administrator.teachers.teacher.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前时间文本
 */
public class SystemTime {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    //不带秒
    public static String getCurrentTimeNS() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
