/*
 * Robolectric tests of the home dashboard and the screens it opens, plus static helpers that the
 * other tests in this package import. The helpers find a view by exact text through a depth-first
 * walk of the window's view tree. They tap that view directly or through its AdapterView row, hand
 * over the next activity through AppRun.follow, and poll with AppRun.waitFor until text appears.
 * setUp starts a stub server, logs in and waits for the dashboard's course name, so every test
 * here begins on a loaded home screen. tearDown stops the server again.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.UserListActivity;
import com.melmevel.administrator.teachers.teacher.fragment.CoursePageFragment;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.money.KaixinbiUtils;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab jobs: dashboard, today's courses, notices, applications, nearby. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        home = AppRun.login();
        // Waiting here lets tests read the dashboard lists immediately.
        assertTrue(AppRun.waitFor(() -> texts(home).contains("初二数学提高")));
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    static String texts(Activity a) {
        // Flattens all text under the decor view; tests compare it with strings joined by
        // newlines.
        return AppRun.texts(a.getWindow().getDecorView());
    }

    static View find(View root, String text) {
        // Matches the whole text exactly, not a substring, and walks children in order, so the
        // first match in depth-first order wins; null means no view shows the text.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the list row holding it. */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // A view with its own click listener takes the click; otherwise the tap goes to the
        // enclosing AdapterView as an item click, with the position from getPositionForView and
        // the id from the adapter.
        if (v.hasOnClickListeners()) {
            v.performClick();
            return;
        }
        View row = row(a, text);
        // row guarantees that the returned view's parent is an AdapterView.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        // T is inferred from the caller's assignment, so a wrong activity type fails with a
        // ClassCastException at the call site.
        return AppRun.follow(from);
    }

    static <T extends Activity> T open(Activity from, String text) {
        tap(from, text);
        return AppRun.follow(from);
    }

    static void waitText(Activity a, String text) {
        // texts(a) serves as the failure message, so a timed-out wait reports what was on screen.
        assertTrue(texts(a), AppRun.waitFor(() -> texts(a).contains(text)));
    }

    static void confirm() {
        // Acts on the most recently created alert dialog and presses its positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String dialogText() {
        return AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
    }

    /** The number a tap on the view dials. */
    static String dialled(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so successive dialled calls each read the
        // intent their own click produced.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    @Test
    public void dashboardShowsTodayNoticesQuestionsAppliesAndCoins() {
        String t = texts(home);
        assertTrue(t, t.contains("数学一班") && t.contains("周末数学营") && t.contains("教研会议")
                && t.contains("二次函数求最值") && !t.contains("学生人数"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_fristpage_fragment_newstudent_red).getVisibility());
        ListView questions = (ListView) home.findViewById(R.id.lv_fristpage_fragment_noanswer);
        // Builds row 0 straight from the adapter with a null convertView, so the check does not
        // depend on the list having laid out its children.
        assertTrue(AppRun.texts(questions.getAdapter().getView(0, null, questions)).contains("未解决"));
        assertEquals("开心币+5", ShadowToast.getTextOfLatestToast());
        boolean coins = false;
        // Checks every shown dialog, because the coin dialog need not be the latest one; |= keeps
        // the flag true once a match is found.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            coins |= AppRun.texts(d.getWindow().getDecorView()).equals("开心币 +\n5");
        }
        assertTrue(coins);
        // The banner's ViewPager is the first child of the icv_course container.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.icv_course)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        // Advancing the main looper's clock by 3 seconds must move the banner from page 0 to page
        // 1 by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
    }

    @Test
    public void todaysCoursesAndTheCourseTab() {
        TodayCourseActivity today = open(home, R.id.rl_fristpage_fragment_todaycourse);
        // The expected count depends on the weekday: a Sunday expects "(1)", any other day "(2)".
        int count = LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY ? 1 : 2;
        waitText(today, "(" + count + ")");
        assertTrue(texts(today).contains("数学一班\n学生人数：\n3"));
        // The link leads back to a HomeActivity whose course tab is selected.
        HomeActivity courses = open(today, R.id.tv_course_tody_recently);
        // Idling lets the fragment transaction commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(courses.getFragmentManager().findFragmentById(R.id.ll_home_activity_fragments) instanceof CoursePageFragment);
        assertTrue(courses.findViewById(R.id.tv_home_activity_coursepage).isSelected());
    }

    @Test
    public void noticeReadAndAllNotices() {
        ImportantNotifyActivity notice = open(home, "教研会议");
        assertEquals("重要通知\n全部通知\n教研会议\n启明教育\n2025-10-10 12:40\n周五下午三点召开教研会议。", texts(notice));
        notice.findViewById(R.id.tv_allNotify).performClick();
        Intent all = shadowOf(notice).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), all.getComponent().getClassName());
        // The all-notices link opens UserListActivity at position 1.
        assertEquals(1, all.getIntExtra("position", -1));
    }

    /** The list row that shows the text. */
    static View row(Activity a, String text) {
        View row = find(a.getWindow().getDecorView(), text);
        // Climbs parents until the view sits directly inside an AdapterView, so the text must lie
        // within a list row.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static void tapIn(Activity a, String rowText, String text) {
        // Searches only inside the given row, so buttons with the same label in other rows are not
        // hit.
        find(row(a, rowText), text).performClick();
    }

    @Test
    public void approveAndRejectApplications() {
        StudentApplyActivity apply = open(home, R.id.iv_fristpage_fragment_newstudent);
        waitText(apply, "孙悦");
        tapIn(apply, "孙悦", "同意");
        assertTrue(dialogText().contains("请确认通过"));
        confirm();
        waitText(apply, "孙悦\n已通过");
        tapIn(apply, "赵刚", "拒绝");
        confirm();
        waitText(apply, "赵刚\n已拒绝");
        Intent intent = new Intent(home, ClassDetailActivity.class).putExtra("clazzId", "1").putExtra("courseId", "1");
        ClassDetailActivity clazz = Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
        // The approved applicant appears in class 1 right after its existing last student.
        waitText(clazz, "赵刚\n孙悦");
        StudentListActivity students = open(home, R.id.tv_fristpage_fragment_students);
        // The approved applicant also shows up in the student list with both classes.
        waitText(students, "孙悦\n数学一班  数学二班");
    }

    @Test
    public void applicantNameOpensTheProfileThatDials() {
        StudentApplyActivity apply = open(home, R.id.iv_fristpage_fragment_newstudent);
        waitText(apply, "赵刚");
        StudentInfoActivity info = open(apply, "赵刚");
        waitText(info, "电话：\n15800000103");
        assertEquals("tel:15800000103", dialled(info, R.id.tv_student_info_basicinfo_phone));
        assertEquals("tel:13600000103", dialled(info, R.id.tv_student_info_parentinfo_phone));
    }

    @Test
    public void nearbyStudentsAndInstitutions() {
        // The location is injected through shadows: the provider is enabled, a last known fix is
        // set and coarse permission is granted before the nearby screen opens.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.912);
        here.setLongitude(116.405);
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        NearbyActivity nearby = open(home, R.id.iv_fristpage_fragment_nearby);
        waitText(nearby, "启明教育");
        // The institution at 0 metres is listed first, with its phone number, ahead of two
        // students at 482 and 542 metres.
        assertTrue(texts(nearby).startsWith("附近\n启明教育\n机构\n0米\n010-60000001\n学生\n482米\n学生\n542米"));
        tap(nearby, "启明教育");
        assertEquals("tel:010-60000001", shadowOf(nearby).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRefreshWithNothingLeftEmptiesTheLists() throws Exception {
        // Reassigns every course, notice and question to teacher "9", so the refresh that the
        // broadcast triggers finds nothing for the logged-in teacher.
        for (JSONObject c : server.all("courses")) c.put("teacherId", "9");
        for (JSONObject n : server.all("notices")) n.put("userId", "9");
        for (JSONObject q : server.all("questions")) q.put("teacherId", "9");
        home.sendBroadcast(new Intent(BroadCastList.QUESTION_UPDATE));
        ListView questions = (ListView) home.findViewById(R.id.lv_fristpage_fragment_noanswer);
        // Waits on the questions list only; by then the notice and today's-course lists must
        // already be empty too.
        assertTrue(AppRun.waitFor(() -> questions.getCount() == 0));
        assertEquals(0, ((ListView) home.findViewById(R.id.lv_fristpage_fragment_notify)).getCount());
        assertEquals(0, ((ListView) home.findViewById(R.id.lv_fristpage_fragment_todaycourse)).getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_fristpage_fragment_noanswer_null).getVisibility());
    }

    @Test
    public void aNextDaysCoinsShowWhatIsCredited() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        SharedPreferences coins = home.getSharedPreferences("KAIXINBI", Context.MODE_PRIVATE);
        // Stores yesterday as the last credit date, with 5 coins and a streak of 1 day, so
        // getKaixinbi treats this as the next day.
        coins.edit().putBoolean("start", false).putInt("year", yesterday.getYear()).putInt("month", yesterday.getMonthValue())
                .putInt("day", yesterday.getDayOfMonth()).putInt("number", 5).putInt("days", 1).commit();
        KaixinbiUtils.getKaixinbi(home);
        // The total goes from 5 to 15, and the toast shows the credited 10 rather than the total.
        assertEquals(15, coins.getInt("number", 0));
        assertEquals("开心币+10", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyWithoutLocationSaysSo() {
        // This test sets no location, so opening nearby must end with the cannot-locate toast.
        open(home, R.id.iv_fristpage_fragment_nearby);
        assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());
    }
}
