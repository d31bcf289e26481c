/*
 * Plain JUnit checks, without Robolectric, of the date helpers: month lengths and first weekdays
 * in DataString, zero padding of y-M-d dates, and CompareDateUtils comparing now with an end date.
 */
package com.melmevel.administrator.teachers.teacher.utils.time;

import com.melmevel.administrator.teachers.teacher.utils.data.DataString;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DateRulesTest {

    @Test
    public void monthDaysAndFirstWeekdayAcrossMonthAndYearEnds() {
        // 2016 is a leap year and 2017 is not, hence 29 and 28 days in February.
        assertEquals(29, DataString.getMonthDays(2016, 2));
        assertEquals(28, DataString.getMonthDays(2017, 2));
        assertEquals(31, DataString.getMonthDays(2016, 12));
        assertEquals(30, DataString.getMonthDays(2016, 11));
        // Weekdays count from Sunday as 0.
        assertEquals(4, DataString.getWeek(2016, 12)); // 2016-12-01 is a Thursday
        assertEquals(0, DataString.getWeek(2017, 1));  // 2017-01-01 is a Sunday
    }

    @Test
    public void addAndRemoveZeroPadding() {
        assertEquals("2016-03-05", DataString.add("2016-3-5"));
        assertEquals("2016-12-31", DataString.add("2016-12-31"));
        assertEquals("2016-3-5", DataString.remove("2016-03-05"));
        assertEquals("2016-12-10", DataString.remove("2016-12-10"));
    }

    @Test
    public void compareNowWithClassEndDates() {
        String now = SystemTime.getCurrentTime();
        long day = 24L * 3600 * 1000;
        // The end date may be y-M-d text or milliseconds as a string; a past one gives 1 and a
        // future one gives -1.
        assertEquals(1, CompareDateUtils.compare_date(now, "2016-5-25"));
        assertEquals(1, CompareDateUtils.compare_date(now, String.valueOf(System.currentTimeMillis() - 2 * day)));
        assertEquals(-1, CompareDateUtils.compare_date(now, String.valueOf(System.currentTimeMillis() + 2 * day)));
        assertEquals(0, CompareDateUtils.compare_date(now, String.valueOf(System.currentTimeMillis())));
        // An empty or null end date gives 0, the same as an equal one.
        assertEquals(0, CompareDateUtils.compare_date(now, ""));
        assertEquals(0, CompareDateUtils.compare_date(now, null));
    }
}
