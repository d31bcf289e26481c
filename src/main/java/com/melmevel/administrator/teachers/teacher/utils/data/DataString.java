/*
 * Gives today's date parts and calendar facts for a month view, and converts between zero-padded
 * and unpadded date text. Each calendar helper starts from a cleared Calendar set to the first of
 * the given 1-based month.
 */
package com.melmevel.administrator.teachers.teacher.utils.data;

import java.util.Calendar;

/**
 * 日期工具。月份从1开始，星期从周日=0开始
 */
public class DataString {

    public static int getYears() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    //某月的天数
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time so only the set fields count; month - 1 converts to
        // Calendar's 0-based months, e.g. year 2024 and month 2 give 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    //某月1号是星期几
    public static int getWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6; 1
        // March 2024 was a Friday, giving 5.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    //本月1号是星期几
    public static int getFirstDayWeek() {
        return getWeek(getYears(), getMonth());
    }

    public static String getTextMonth(int month) {
        return month + "月";
    }

    //今天，如“3月5日”
    public static String StringData() {
        return getMonth() + "月" + getDay() + "日";
    }

    //yyyy-M-d -> yyyy-MM-dd
    public static String add(String time) {
        // Expects at least three parts split on '-'; e.g. 2024-3-5 becomes 2024-03-05, and a part
        // already two characters long is kept.
        String[] string = time.split("-");
        String month = string[1];
        if (month.length() < 2) {
            month = "0" + month;
        }
        String day = string[2];
        if (day.length() < 2) {
            day = "0" + day;
        }
        return string[0] + "-" + month + "-" + day;
    }

    //yyyy-MM-dd -> yyyy-M-d
    public static String remove(String time) {
        String[] string = time.split("-");
        String month = string[1];
        // Drops one leading zero by keeping the second character, e.g. 2024-03-05 gives 2024-3-5.
        if ("0".equals(month.substring(0, 1))) {
            month = month.substring(1, 2);
        }
        String day = string[2];
        if ("0".equals(day.substring(0, 1))) {
            day = day.substring(1, 2);
        }
        return string[0] + "-" + month + "-" + day;
    }
}
