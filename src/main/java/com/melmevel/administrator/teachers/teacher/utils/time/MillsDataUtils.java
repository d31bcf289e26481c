/*
 * Formats epoch milliseconds as date or time text in the default time zone, and turns a media
 * position into a clock-style duration.
 */
package com.melmevel.administrator.teachers.teacher.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 毫秒数转时间文本
 */
public class MillsDataUtils {

    //yyyy-MM-dd HH:mm:ss
    public static String getData(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    //yyyy-MM-dd
    public static String getData2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    //yyyy-MM-dd HH:mm
    public static String getDataNoS(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    //视频时长：mm:ss，满一小时为 h:mm:ss
    public static String stringForTime(int timeMs) {
        // Integer division drops the leftover milliseconds; e.g. 3725000 ms is 3725 s, which is 1
        // hour, 2 minutes and 5 seconds, shown as 1:02:05.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }
}
