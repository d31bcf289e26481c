package com.melmevel.administrator.teachers.teacher.fragment.coursepage;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.ClassDetailActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.CourseInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 29 and 30: the course tab's teaching calendar and the list of my courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabJobsTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        home = AppRun.login();
        home.findViewById(R.id.rl_home_activity_coursepage).performClick();
        AppRun.waitFor(() -> home.findViewById(R.id.gv_fragment_data_day) != null);
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    private static int position(GridView grid, LocalDate day) {
        String key = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (key.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no cell for " + key);
    }

    /** The layout id of the cell a person sees for the day: today, old or future teaching day, or plain. */
    private static int mark(GridView grid, LocalDate day) {
        return grid.getAdapter().getView(position(grid, day), null, grid).getId();
    }

    private static void tap(GridView grid, LocalDate day) {
        int p = position(grid, day);
        grid.performItemClick(null, p, p);
    }

    @Test
    public void calendarMarksTeachingDaysAndListsADaysCourses() {
        GridView grid = home.findViewById(R.id.gv_fragment_data_day);
        ListView courses = home.findViewById(R.id.lv_fragment_data_todaycourse);
        TextView month = home.findViewById(R.id.tv_fragment_data_nowtime);
        View none = home.findViewById(R.id.rl_fragment_data_null);
        LocalDate today = LocalDate.now();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(courses).contains("数学一班")));
        LocalDate other = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.minusDays(1);
        assertTrue(AppRun.waitFor(() -> mark(grid, other) != R.id.tv_baiyu_data_day));
        assertEquals(today.getMonthValue() + "月 " + today.getYear(), month.getText().toString());
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            int expected = d == today.getDayOfMonth() ? R.id.tv_baiyu_data_item_today
                    : d < today.getDayOfMonth() ? R.id.tv_baiyu_data_item_old : R.id.tv_baiyu_data_item_future;
            assertEquals("day " + d, expected, mark(grid, today.withDayOfMonth(d)));
        }

        LocalDate next = today.withDayOfMonth(1).plusMonths(1);
        home.findViewById(R.id.iv_fragment_data_next).performClick();
        assertEquals(next.getMonthValue() + "月 " + next.getYear(), month.getText().toString());
        assertEquals(next.getDayOfWeek().getValue() % 7, position(grid, next) % 7);
        assertEquals(R.id.tv_baiyu_data_item_future, mark(grid, next));
        tap(grid, next);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(courses).contains("初二数学提高")));

        for (int i = 0; i < 4; i++) {
            home.findViewById(R.id.iv_fragment_data_next).performClick();
        }
        LocalDate far = next.plusMonths(4);
        assertEquals(far.getDayOfWeek().getValue() % 7, position(grid, far) % 7);
        assertEquals(R.id.tv_baiyu_data_day, mark(grid, far));
        tap(grid, far);
        assertTrue(AppRun.waitFor(() -> none.getVisibility() == View.VISIBLE));

        for (int i = 0; i < 5; i++) {
            home.findViewById(R.id.iv_fragment_data_last).performClick();
        }
        assertEquals(today.getMonthValue() + "月 " + today.getYear(), month.getText().toString());
        assertEquals(today.getDayOfWeek().getValue() % 7, position(grid, today) % 7);
        tap(grid, today);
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
        assertTrue(rows, rows.contains("初二数学提高") && rows.contains("数学一班  数学二班") && rows.contains("周末数学营"));

        list.scrollListBy(10000);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 350, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 50, 0));
        assertTrue(AppRun.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));

        // the first course row comes after the pull library's header
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first - list.getFirstVisiblePosition()), first, list.getItemIdAtPosition(first));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("courseId"));
        assertEquals("1", started.getStringExtra("clazzId"));
    }
}
