/*
 * Logs in against a local stub server before each test, opens the course tab and checks its
 * teaching calendar grid, the course list for a chosen day and the recommended course list. The
 * calendar helpers find a day's cell by comparing a year-month-day string with each adapter item,
 * then ask the adapter for a fresh cell view to read its layout id or selected state. The next and
 * last arrows drive month changes. One test has a second server fail the first request it answers,
 * and another sends requests to a closed port, to check how the lists handle failed loads.
 */
package com.melmevel.administrator.teachers.teacher.fragment.coursepage;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.ClassDetailActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.CourseInfoActivity;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course tab's teaching calendar and the list of my courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabJobsTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        home = AppRun.login();
        home.findViewById(R.id.rl_home_activity_coursepage).performClick();
        // Waits until the course page's calendar grid exists; before that the lookups in the tests
        // would return null.
        AppRun.waitFor(() -> home.findViewById(R.id.gv_fragment_data_day) != null);
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    private static int position(GridView grid, LocalDate day) {
        // Month and day are not zero-padded, so the seventh day of the third month gives a key
        // ending in -3-7; adapter items must be strings in that same form for equals to match.
        String key = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (key.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        // A missing day fails the test with the key it looked for, instead of returning a position
        // that would pick the wrong cell.
        throw new AssertionError("no cell for " + key);
    }

    /** The layout id of the cell a person sees for the day: today, old or future teaching day, or plain. */
    private static int mark(GridView grid, LocalDate day) {
        // A null convertView makes the adapter build a new cell, so the id reflects the adapter's
        // current data and not a recycled view.
        return grid.getAdapter().getView(position(grid, day), null, grid).getId();
    }

    private static void tap(GridView grid, LocalDate day) {
        int p = position(grid, day);
        // The view passed is null and the id is the position, so the grid's click listener must
        // work from the position alone.
        grid.performItemClick(null, p, p);
    }

    /** Whether the day's cell shows as chosen when the grid builds it afresh. */
    private static boolean chosen(GridView grid, LocalDate day) {
        return grid.getAdapter().getView(position(grid, day), null, grid).isSelected();
    }

    /** Scrolls to the end of the list and pulls it up past its end. */
    private static void pullUp(ListView list) {
        // The large scroll brings the list's end into view first, so the drag that follows pulls
        // past the end.
        list.scrollListBy(10000);
        AppRun.pull(list, 350, 50);
    }

    @Test
    public void calendarMarksTeachingDaysAndListsADaysCourses() {
        GridView grid = home.findViewById(R.id.gv_fragment_data_day);
        ListView courses = home.findViewById(R.id.lv_fragment_data_todaycourse);
        TextView month = home.findViewById(R.id.tv_fragment_data_nowtime);
        View none = home.findViewById(R.id.rl_fragment_data_null);
        LocalDate today = LocalDate.now();
        // Seeing 数学一班 shows the first load of today's courses has come back.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(courses).contains("数学一班")));
        // Another day of the same month: day 2 when today is the first, otherwise yesterday. Its
        // cell leaving the plain layout shows the month's teaching days have reached the grid.
        LocalDate other = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.minusDays(1);
        assertTrue(AppRun.waitFor(() -> mark(grid, other) != R.id.tv_baiyu_data_day));
        assertEquals(today.getMonthValue() + "月 " + today.getYear(), month.getText().toString());
        // Every day of the month is expected to be a teaching day, marked today, old (before
        // today) or future (after today); on the 15th, day 14 is old and day 16 future.
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            int expected = d == today.getDayOfMonth() ? R.id.tv_baiyu_data_item_today
                    : d < today.getDayOfMonth() ? R.id.tv_baiyu_data_item_old : R.id.tv_baiyu_data_item_future;
            assertEquals("day " + d, expected, mark(grid, today.withDayOfMonth(d)));
        }

        // The first day of next month, which one press of the next arrow shows.
        LocalDate next = today.withDayOfMonth(1).plusMonths(1);
        home.findViewById(R.id.iv_fragment_data_next).performClick();
        assertEquals(next.getMonthValue() + "月 " + next.getYear(), month.getText().toString());
        // DayOfWeek runs Monday 1 to Sunday 7, so modulo 7 puts Sunday in column 0; a month
        // starting on a Wednesday must put its first cell at a position with remainder 3.
        assertEquals(next.getDayOfWeek().getValue() % 7, position(grid, next) % 7);
        assertEquals(R.id.tv_baiyu_data_item_future, mark(grid, next));
        tap(grid, next);
        assertTrue(chosen(grid, next));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(courses).contains("初二数学提高")));

        // Four more presses reach five months ahead, where the day is expected to be plain, and
        // tapping it shows the empty view.
        for (int i = 0; i < 4; i++) {
            home.findViewById(R.id.iv_fragment_data_next).performClick();
        }
        LocalDate far = next.plusMonths(4);
        assertEquals(far.getDayOfWeek().getValue() % 7, position(grid, far) % 7);
        assertEquals(R.id.tv_baiyu_data_day, mark(grid, far));
        tap(grid, far);
        assertTrue(chosen(grid, far));
        assertTrue(AppRun.waitFor(() -> none.getVisibility() == View.VISIBLE));

        // Five presses back undo the one plus four forward moves.
        for (int i = 0; i < 5; i++) {
            home.findViewById(R.id.iv_fragment_data_last).performClick();
        }
        assertEquals(today.getMonthValue() + "月 " + today.getYear(), month.getText().toString());
        assertEquals(today.getDayOfWeek().getValue() % 7, position(grid, today) % 7);
        tap(grid, today);
        assertTrue(chosen(grid, today));
        // Both must hold: the empty view from the far day hidden again and today's rows laid out,
        // before the first child is used.
        assertTrue(AppRun.waitFor(() -> none.getVisibility() == View.GONE && courses.getChildCount() > 0));
        courses.getChildAt(0).findViewById(R.id.tv_course_today_class).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("clazzId"));
    }

    @Test
    public void myCoursesListAndOpenTheirDetail() {
        home.findViewById(R.id.tv_recommend_course).performClick();
        ListView list = home.findViewById(R.id.lv_course_recommend_list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3));
        String rows = AppRun.texts(list);
        // The rows text is the failure message; the second course lists its two classes joined by
        // two spaces.
        assertTrue(rows, rows.contains("初二数学提高") && rows.contains("数学一班  数学二班") && rows.contains("周末数学营"));

        pullUp(list);
        // With only three courses on the server, pulling up is expected to end in the 没有更多了 toast.
        assertTrue(AppRun.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));

        // the first course row comes after the pull library's header
        int first = list.getHeaderViewsCount();
        // getChildAt takes an on-screen index, so the adapter position is shifted by the first
        // visible position after the pull scrolled; with one header and nothing scrolled off,
        // child 1 is the first course.
        list.performItemClick(list.getChildAt(first - list.getFirstVisiblePosition()), first, list.getItemIdAtPosition(first));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("courseId"));
        assertEquals("1", started.getStringExtra("clazzId"));
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        home.findViewById(R.id.tv_recommend_course).performClick();
        ListView list = home.findViewById(R.id.lv_course_recommend_list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3));
        // a server that refuses the first page it is asked for and has no rows for the next
        List<String> pages = Collections.synchronizedList(new ArrayList<>());
        HttpServer spy = AppRun.serve(ex -> {
            // Keeps only the digits after pageIndex= in the form body, so a body ending in
            // pageIndex=2&pageSize=10 records 2.
            pages.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll(".*pageIndex=(\\d+).*", "$1"));
            // The first request gets code 1, every later one code 0 with an empty list.
            AppRun.answer(ex, 200, "{\"code\":" + (pages.size() == 1 ? 1 : 0) + ",\"message\":\"\",\"data\":{\"list\":[]}}");
        });
        try {
            pullUp(list);
            // Each poll that has not yet seen two requests pulls up again, so a second request
            // goes out once the list takes another pull.
            assertTrue(AppRun.waitFor(() -> {
                if (pages.size() >= 2) {
                    return true;
                }
                pullUp(list);
                return false;
            }));
            // Both requests asking for page 2 shows the refused page was not counted as loaded.
            assertEquals("[2, 2]", pages.toString());
        } finally {
            // Stopped in finally so a failed assertion does not leave this server running.
            spy.stop(0);
        }
    }

    @Test
    public void leavingTheTabTakesItsPagesAlongAndALateFailureStaysQuiet() throws Exception {
        GridView grid = home.findViewById(R.id.gv_fragment_data_day);
        int closed;
        // Binding port 0 and closing the socket right away gives a local port with nothing
        // listening, so requests there fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        BaseURI.BASEURL = "http://127.0.0.1:" + closed + "/";
        // Tapping today starts a course request to the closed port, and the tab is left at once
        // while it is pending; the 连接失败 toast is awaited before the URL is restored.
        tap(grid, LocalDate.now());
        home.findViewById(R.id.rl_home_activity_firstpage).performClick();
        assertTrue(AppRun.waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast())));

        BaseURI.BASEURL = server.baseUrl();
        home.findViewById(R.id.rl_home_activity_coursepage).performClick();
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.gv_fragment_data_day) != null));
        // Returning to the course tab must leave exactly one fragment, and its recommended list
        // must still load all three courses.
        assertEquals(1, home.getFragmentManager().getFragments().size());
        home.findViewById(R.id.tv_recommend_course).performClick();
        ListView list = home.findViewById(R.id.lv_course_recommend_list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3));
    }
}
