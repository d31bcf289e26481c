/*
 * Robolectric tests that drive the teacher app from its home screen into the student list, student
 * profile, test scores, class list, class detail and course info screens, and check the flattened
 * on-screen text against records held by a stub server. Each test gets its own server and a
 * logged-in HomeActivity from setUp, and tearDown stops that server. The students and profile
 * helpers chain navigation, so profile always passes through the student list first. The failing
 * helper swaps in a second HTTP server with a scripted run of failures, and every caller restores
 * BaseURI.BASEURL and stops that server in a finally block. The shared view helpers (open,
 * waitText, texts, tap, row, confirm, dialogText, dialled) are imported statically from
 * HomeJobsTest.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static com.melmevel.administrator.teachers.teacher.acticity.firstpage.HomeJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab jobs on students, classes and courses, and calls. */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {
    /**
     * Tests edit this server's records through server.all(...).put before opening a screen, which
     * changes the data the app then loads.
     */
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server before logging in, so record edits made by one test do
        // not carry into the next.
        server = AppRun.startServer();
        home = AppRun.login();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    private StudentListActivity students() {
        StudentListActivity list = open(home, R.id.tv_fristpage_fragment_students);
        // Waits for the heading with the count of 4, so callers receive a list whose rows have
        // already loaded.
        waitText(list, "我的学生（4)");
        return list;
    }

    private StudentInfoActivity profile() {
        // Opens the profile by tapping the row that shows this name, then waits for an exam name
        // so the scores section has loaded before any assertion runs.
        StudentInfoActivity info = open(students(), "张小明");
        waitText(info, "第一次月考");
        return info;
    }

    private ClassDetailActivity classDetail(String clazzId, String courseId) {
        // Builds ClassDetailActivity directly from an intent, without navigating there; both ids
        // are passed as String extras.
        Intent intent = new Intent(home, ClassDetailActivity.class).putExtra("clazzId", clazzId).putExtra("courseId", courseId);
        return Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
    }

    /**
     * Points the app at a server that answers its first request with HTTP 500, its second with
     * code 1 and later ones with an empty list, and notes the pageIndex of each request.
     */
    private static HttpServer failing(List<String> pages) throws IOException {
        return AppRun.serve(ex -> {
            // Keeps only the digits after pageIndex= in the request body, so "a=1&pageIndex=2&b=3"
            // is stored as "2"; a body without pageIndex is stored whole.
            pages.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll(".*pageIndex=(\\d+).*", "$1"));
            // pages.size() is read after the add, so request 1 gets status 500, request 2 gets
            // status 200 with code 1, and request 3 and later get code 0 with an empty list.
            AppRun.answer(ex, pages.size() == 1 ? 500 : 200, "{\"code\":" + (pages.size() == 2 ? 1 : 0) + ",\"message\":\"\",\"data\":{\"list\":[]}}");
        });
    }

    private static void pullUp(ListView list) {
        // Scrolls far past the end so the drag starts at the last row; idling lets the list lay
        // out before AppRun.pull drags from y 600 up to 300.
        list.scrollListBy(5000);
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.pull(list, 600, 300);
    }

    /** Pulls up until the server was asked three times; a failed pull-up asks for the same page again. */
    private String pagesAfterFailedPullUps(ListView list) throws IOException {
        // Synchronized because the server handler adds entries on its own thread while waitFor's
        // condition reads the list on the test thread.
        List<String> pages = Collections.synchronizedList(new ArrayList<>());
        HttpServer spy = failing(pages);
        try {
            assertTrue(AppRun.waitFor(() -> {
                // Pulls only while fewer than three requests have arrived, so no extra pull fires
                // after the third answer; waitFor re-runs this condition until it is true or gives
                // up.
                if (pages.size() < 3) pullUp(list);
                return pages.size() >= 3;
            }));
            // Prints like "[2, 2, 2]", the form the callers compare against.
            return pages.toString();
        } finally {
            // Runs even when the wait assertion fails, so later steps and tearDown reach the
            // original stub again; stop(0) shuts the spy server down without a grace delay.
            BaseURI.BASEURL = server.baseUrl();
            spy.stop(0);
        }
    }

    @Test
    public void studentsListAndSearch() {
        StudentListActivity list = students();
        // Each row's text joins the name and the class names with a newline, and the class names
        // are separated by two spaces.
        assertTrue(texts(list).contains("张小明\n数学一班  数学二班"));
        ((EditText) list.findViewById(R.id.et_student_list_activity_seach)).setText("李");
        list.findViewById(R.id.iv_student_list_activity_seach).performClick();
        // Waits until the first student's row has gone, which shows the search result replaced the
        // list rather than adding to it.
        AppRun.waitFor(() -> !texts(list).contains("张小明"));
        assertTrue(texts(list).contains("李红\n数学一班  物理实验一班  周末数学班"));
    }

    @Test
    public void clearingTheSearchOfflineEmptiesTheList() {
        StudentListActivity list = students();
        // With the network set to null the app sees no connection, so clearing the search cannot
        // reload anything.
        AppRun.network(null);
        EditText search = (EditText) list.findViewById(R.id.et_student_list_activity_seach);
        // Typing and then clearing drives the text watcher into its empty-text case while offline.
        search.setText("李");
        search.setText("");
        // Idles the main looper so posted UI work, including the toast, runs before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        // no stale rows are left, whose taps would read the emptied list
        assertFalse(texts(list), texts(list).contains("张小明"));
    }

    @Test
    public void profileWithoutBirthday() throws Exception {
        // Blanks the birthday of user 101 in the server's records before the profile loads, so the
        // app receives an empty string.
        server.all("users").stream().filter(u -> u.optInt("userId") == 101).findFirst().get().put("birthday", "");
        StudentInfoActivity info = profile();
        // The age label is followed directly by the next label, meaning no age value was rendered;
        // the next line also requires that no alert dialog was left showing.
        assertTrue(texts(info), texts(info).contains("年龄：\n星级评分："));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void profileWithAlbumCoursesAndScores() {
        StudentInfoActivity info = profile();
        String t = texts(info);
        // The expected age is just the current year minus 2010, ignoring month and day, which is
        // what the profile must show for this record.
        int age = LocalDate.now().getYear() - 2010;
        assertTrue(t, t.contains("张小明\n第一中学\n初二\n加油\n课程和班级\n初二数学提高\n数学一班\n初二数学提高\n数学二班")
                && t.contains("期中考试\n88") && t.contains("年龄：\n" + age) && t.contains("QQ：\n10101")
                && t.contains("家长姓名：\n张伟  刘芳") && t.contains("家庭住址：\n海淀区学院路1号"));
        GridView album = (GridView) info.findViewById(R.id.gv_student_info_studentphones);
        // The album loads asynchronously, so the test waits for exactly one cell before clicking
        // it.
        assertTrue(AppRun.waitFor(() -> album.getChildCount() == 1));
        album.performItemClick(album.getChildAt(0), 0, 0);
        // Clicking a photo must reveal the large-image overlay.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_student_bigimage).getVisibility());
        CourseListActivity courses = open(info, R.id.rl_student_info_courseanclass);
        // Compares the whole screen text: the title, then a course name and class name for each of
        // the two classes.
        assertEquals("课程列表\n初二数学提高\n数学一班\n初二数学提高\n数学二班", texts(courses));
        CourseInfoActivity course = open(courses, "数学二班");
        waitText(course, "周一、周三、周五 14:00-15:30");
    }

    @Test
    public void testScoresWithPhotosAndPaging() {
        TestScoresActivity scores = open(profile(), R.id.rl_student_info_textscore);
        waitText(scores, "第一次月考");
        // The row for the midterm exam carries its score followed by the average, pass rate,
        // excellent rate and an empty analysis.
        assertTrue(texts(scores).contains("期中考试\n88\n平均分：\n77.3/100\n及格率：\n100%\n优秀率：\n33%\n分析：\n"));
        ListView list = (ListView) scores.findViewById(R.id.lv_testscores_activity_list);
        GridView images = (GridView) row(scores, "期中考试").findViewById(R.id.gv_item_testscores_list);
        // That exam row's photo grid holds two images.
        assertEquals(2, images.getAdapter().getCount());
        images.performItemClick(images.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, scores.findViewById(R.id.ll_testscores_activity_bigimage).getVisibility());
        scores.findViewById(R.id.iv_testscores_activity_bigimage).performClick();
        pullUp(list);
        // After the first page, a pull-up at the end must end with the no-more-data toast.
        assertTrue(AppRun.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void failedPullUpsAskForTheSameScoresPageAgain() throws Exception {
        TestScoresActivity scores = open(profile(), R.id.rl_student_info_textscore);
        waitText(scores, "第一次月考");
        // All three requests ask for page 2: the first page came from the original server, and
        // neither the HTTP 500, nor code 1, nor the empty list moves the page index forward.
        assertEquals("[2, 2, 2]", pagesAfterFailedPullUps((ListView) scores.findViewById(R.id.lv_testscores_activity_list)));
    }

    @Test
    public void failedPullUpsAskForTheSameClassesPageAgain() throws Exception {
        ClassListActivity list = open(home, R.id.tv_fristpage_fragment_class);
        waitText(list, "数学一班");
        // Same paging check for the class list, which shows that both screens keep the failed
        // page.
        assertEquals("[2, 2, 2]", pagesAfterFailedPullUps((ListView) list.findViewById(R.id.lv_classesList)));
    }

    @Test
    public void myClasses() {
        ClassListActivity list = open(home, R.id.tv_fristpage_fragment_class);
        waitText(list, "数学一班");
        // startsWith checks that the first class row lists name, subject, room, head count and
        // schedule before the second class begins.
        assertTrue(texts(list).startsWith("班级管理\n数学一班\n数学\n教室：\nA101教室\n人数：\n3\n每天 08:00-09:30\n数学二班"));
        ClassDetailActivity detail = open(list, "数学二班");
        waitText(detail, "孙悦");
        waitText(detail, "数学二班\n初二数学提高");
    }

    @Test
    public void classDetailFromTodaysCourses() {
        waitText(home, "初二数学提高"); // the card opens today's courses only once they are loaded
        TodayCourseActivity today = open(home, R.id.rl_fristpage_fragment_todaycourse);
        waitText(today, "数学一班");
        ClassDetailActivity detail = open(today, "数学一班");
        waitText(detail, "赵刚");
        // LocalDate.toString prints yyyy-MM-dd, so the start and end dates are expected 60 days
        // before and after today.
        waitText(detail, "数学一班\n初二数学提高\n开课日期：\n" + LocalDate.now().minusDays(60)
                + "\n结课日期：\n" + LocalDate.now().plusDays(60) + "\n上课时间：\n每天 08:00-09:30\n上课教室：\nA101教室\n班级学生：\n3\n"
                + "解除师生关系\n张小明\n李红\n赵刚");
        CourseInfoActivity course = open(detail, R.id.tv_class_detail_browser);
        waitText(course, "初二数学提高");
    }

    @Test
    public void removeStudentFromClass() {
        ClassDetailActivity detail = classDetail("1", "1");
        waitText(detail, "班级学生：\n3\n解除师生关系\n张小明\n李红\n赵刚");
        View toggle = detail.findViewById(R.id.tv_class_detail_relieve_contact);
        // The toggle switches the student grid into removal mode, where tapping a student opens a
        // confirmation dialog.
        toggle.performClick();
        tap(detail, "张小明");
        // The negative button cancels; after idling, the toggle label is back and the student is
        // still listed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(detail), texts(detail).contains("解除师生关系\n张小明"));
        // Cancelling left removal mode, so the toggle has to be pressed again before the next tap.
        toggle.performClick();
        tap(detail, "李红");
        // dialogText reads the latest alert dialog, which must name the student about to be
        // removed.
        assertTrue(dialogText().contains("确定李红移除本班级"));
        confirm();
        assertTrue(AppRun.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The count drops from 3 to 2 and the removed student's cell is gone.
        assertTrue(texts(detail), texts(detail).contains("班级学生：\n2\n解除师生关系\n张小明\n赵刚"));
        // A freshly built activity reloads from the server, proving the removal was stored there
        // and not only in the adapter.
        ClassDetailActivity again = classDetail("1", "1");
        waitText(again, "赵刚");
        assertFalse(texts(again).contains("李红"));
    }

    @Test
    public void failedRemovalKeepsTheStudent() throws Exception {
        ClassDetailActivity detail = classDetail("1", "1");
        waitText(detail, "班级学生：\n3\n解除师生关系\n张小明\n李红\n赵刚");
        GridView grid = (GridView) detail.findViewById(R.id.gv_class_detail);
        detail.findViewById(R.id.tv_class_detail_relieve_contact).performClick();
        // The recorded pages are thrown away; only the spy's answer sequence matters here.
        HttpServer spy = failing(new ArrayList<>());
        try {
            for (int i = 0; i < 2; i++) { // an HTTP error, then code 1
                tap(detail, "李红");
                confirm();
                // Waits for the confirmation dialog to close after each failed answer.
                assertTrue(AppRun.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
                assertEquals(3, grid.getAdapter().getCount());
                // The cancel label shows removal mode is still on, so the next loop pass can tap
                // the student again without pressing the toggle.
                assertTrue(texts(detail), texts(detail).contains("班级学生：\n3\n取消\n张小明\n李红\n赵刚"));
            }
        } finally {
            BaseURI.BASEURL = server.baseUrl();
            spy.stop(0);
        }
    }

    @Test
    public void courseAndItsOtherClasses() {
        // Opens the course screen directly with the same ids as class 1.
        Intent intent = new Intent(home, CourseInfoActivity.class).putExtra("clazzId", "1").putExtra("courseId", "1");
        CourseInfoActivity course = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup().get();
        waitText(course, "初二数学提高");
        // The other-classes section lists only the second class, with a head count of 2.
        assertTrue(texts(course).endsWith("上课时间：\n每天 08:00-09:30\n上课地点：\nA101教室\n课程简介\n巩固基础，提高解题能力\n"
                + "师资配置\n小班教学，每班不超过15人\n其他班级\n数学二班\n人数：\n2"));
        ClassDetailActivity other = open(course, "数学二班");
        waitText(other, "孙悦");
        waitText(other, "数学二班\n初二数学提高");
    }

    @Test
    public void callsFromListAndProfile() throws Exception {
        StudentListActivity list = students();
        row(list, "张小明").findViewById(R.id.iv_item_student_activity_phone_newstudent).performClick();
        // getNextStartedActivity removes the intent it returns, so later dial checks read their
        // own intents.
        assertEquals("tel:15800000101", shadowOf(list).getNextStartedActivity().getDataString());
        StudentInfoActivity info = profile();
        assertTrue(texts(info).contains("电话：\n15800000101"));
        assertEquals("tel:15800000101", dialled(info, R.id.tv_student_info_basicinfo_phone));
        assertTrue(texts(info).contains("手机号码：\n13600000101  13700000101"));
        assertEquals("tel:13600000101", dialled(info, R.id.tv_student_info_parentinfo_phone));

        // Edits user 101 in place: a blank father number and a new mother number take effect on
        // the next profile load.
        JSONObject child = server.all("users").stream().filter(u -> u.optInt("userId") == 101).findFirst().get();
        child.put("fatherMobile", "");
        child.put("motherMobile", "13911112222");
        StudentInfoActivity motherOnly = profile();
        // The two spaces before the number show that the blank father entry still leaves its
        // separator, and the dial goes to the mother's number.
        waitText(motherOnly, "手机号码：\n  13911112222");
        assertEquals("tel:13911112222", dialled(motherOnly, R.id.tv_student_info_parentinfo_phone));
    }
}
