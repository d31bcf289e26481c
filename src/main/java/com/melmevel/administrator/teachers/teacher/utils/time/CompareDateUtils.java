/*
 * Compares two dates at day resolution: all-digit text is first turned into a yyyy-MM-dd string,
 * then both are parsed with the same pattern.
 */
package com.melmevel.administrator.teachers.teacher.utils.time;

import java.text.SimpleDateFormat;

/**
 * 按天比较两个日期：1 前者晚，-1 前者早，相同或无法解析为 0。
 * 日期可为“yyyy-M-d”开头的文本，或毫秒数（班级的 endDate）
 */
public class CompareDateUtils {

    public static int compare_date(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long time1 = format.parse(toDate(date1)).getTime();
            long time2 = format.parse(toDate(date2)).getTime();
            if (time1 > time2) {
                return 1;
            } else if (time1 < time2) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static String toDate(String date) {
        // Millisecond text is formatted in the default time zone, so its calendar day is the local
        // one.
        return date.matches("\\d+") ? MillsDataUtils.getData2(Long.valueOf(date)) : date;
    }
}
