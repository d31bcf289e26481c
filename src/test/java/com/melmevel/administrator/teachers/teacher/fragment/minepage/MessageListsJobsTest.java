/*
 * Logs in against a stub server before each test and opens UserListActivity directly with a
 * position extra, 1 for messages and notices, 2 for questions and 3 for posts, replies and sent
 * notices, then checks the lists shown and the screens their rows open. Row counts leave out
 * header and footer views, taps go through performItemClick at the reported position, and pulls
 * pass AppRun.pull the same two coordinates in opposite order. Failure tests point BaseURI.BASEURL
 * at a port nothing listens on, watch requests through AppRun.sent, and restore the URL before
 * checking the rows.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.ImportantNotifyActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.PostDetailActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.UserListActivity;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.http.VolleyRequest;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's lists of messages, questions, posts, replies and sent notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsJobsTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        home = AppRun.login();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    /** The Mine tab's list row opens UserListActivity with its position. */
    private UserListActivity mine(int position) {
        Intent intent = new Intent(home, UserListActivity.class).putExtra("position", position);
        // setup() runs create, start and resume, so the lists have begun loading when it returns.
        return Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
    }

    private static String texts(Activity a) {
        // Reads the whole window, so text from every tab and fragment shown is included.
        return AppRun.texts(a.getWindow().getDecorView());
    }

    private static int rows(ListView list) {
        // A list reporting 5 items with one header and one footer holds 3 data rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps item i of a list or tab grid, at the position it reports (after a pull list's header). */
    private static void tap(AdapterView<?> view, int i) {
        // The view is null and the id equals the position, so listeners can use only the position.
        view.performItemClick(null, i, i);
    }

    private static void pullDown(ListView list) {
        AppRun.pull(list, 100, 400);
    }

    private static void pullUp(ListView list) {
        AppRun.pull(list, 400, 100);
    }

    @Test
    public void readMyMessages() {
        UserListActivity m = mine(1);
        ListView unread = (ListView) m.findViewById(R.id.lv_fragment_all_no_reader);
        assertTrue(AppRun.waitFor(() -> rows(unread) == 3));
        // (?s) lets . span line breaks, so the pattern checks the three titles appear in this
        // order.
        assertTrue(AppRun.waitFor(() -> texts(m).matches("(?s).*私信.*教研会议.*系统维护通知.*")));
        assertFalse(texts(m).contains("新的回复"));
        // With the header at 0, position 3 is the third message, the system notice, which opens
        // ImportantNotifyActivity.
        tap(unread, 3);
        ImportantNotifyActivity notice = AppRun.next(m);
        assertTrue(texts(notice).contains("本周六凌晨系统维护两小时。"));

        AdapterView<?> tabs = (AdapterView<?>) m.findViewById(R.id.gv_fragment_message_prompt);
        tap(tabs, 1);
        // This wait is not asserted; the row-count wait after it is what must pass.
        AppRun.waitFor(() -> m.findViewById(R.id.lv_fragment_notify) != null);
        ListView notices = (ListView) m.findViewById(R.id.lv_fragment_notify);
        assertTrue(AppRun.waitFor(() -> rows(notices) == 2));
        AtomicInteger replies = new AtomicInteger();
        // Counts finished Volley requests, failed or not, so the test knows both refresh replies
        // are in before reading rows.
        RequestQueue.RequestFinishedListener<Object> counter = r -> replies.incrementAndGet();
        VolleyRequest.getInstance().getRequestQueue().addRequestFinishedListener(counter);
        pullDown(notices); // 系统 and 学校 notices come in two replies
        assertTrue(AppRun.waitFor(() -> replies.get() == 2));
        // Removed so the counter does not stay on the shared queue after the test.
        VolleyRequest.getInstance().getRequestQueue().removeRequestFinishedListener(counter);
        // Still two rows after the refresh means the replies replaced the rows instead of adding
        // to them.
        assertEquals(2, rows(notices));
        assertTrue(texts(m).contains("教研会议") && texts(m).contains("系统维护通知"));

        tap(tabs, 2);
        assertTrue(AppRun.waitFor(() -> texts(m).contains("来自李老师的回复")));
    }

    @Test
    public void reviewMyQuestionsByStatus() {
        UserListActivity m = mine(2);
        ListView questions = (ListView) m.findViewById(R.id.lv_fragment_answer_question);
        assertTrue(AppRun.waitFor(() -> rows(questions) == 4));
        m.findViewById(R.id.tv_fragment_answer_question_status).performClick();
        // Status item 1 leaves two questions, each with 未解决 shown below its title line.
        tap((ListView) m.findViewById(R.id.lv_fragment_answer_question_status), 1);
        assertTrue(AppRun.waitFor(() -> rows(questions) == 2));
        // The pattern needs the title, any one line, then 未解决 on the next line.
        assertTrue(texts(m).matches("(?s).*二次函数求最值\\n[^\\n]*\\n未解决.*"));
        assertFalse(texts(m).contains("已解决"));
        m.findViewById(R.id.tv_fragment_answer_question_status).performClick();
        tap((ListView) m.findViewById(R.id.lv_fragment_answer_question_status), 2);
        // Status item 2 swaps in other questions: 分式方程 appears and 二次函数求最值 goes.
        assertTrue(AppRun.waitFor(() -> texts(m).contains("分式方程") && !texts(m).contains("二次函数求最值")));
        assertEquals(2, rows(questions));
    }

    @Test
    public void reviewMyPostsRepliesAndSentNotices() {
        UserListActivity m = mine(3);
        ListView posts = (ListView) m.findViewById(R.id.lv_fragment_release);
        assertTrue(AppRun.waitFor(() -> rows(posts) == 1));
        assertTrue(texts(m).contains("如何提高课堂效率"));
        // The single post sits after the header, at position 1.
        tap(posts, 1);
        PostDetailActivity post = AppRun.next(m);
        assertTrue(texts(post).contains("分享几点课堂管理的心得。"));

        AdapterView<?> tabs = (AdapterView<?>) m.findViewById(R.id.gv_fragment_notice_prompt);
        tap(tabs, 1);
        assertTrue(AppRun.waitFor(() -> texts(m).contains("可以看看学校实验室的清单。")));
        tap((ListView) m.findViewById(R.id.lv_fragment_reply), 1);
        PostDetailActivity topic = AppRun.next(m);
        assertTrue(texts(topic).contains("有哪些性价比高的器材？"));

        tap(tabs, 2);
        assertTrue(AppRun.waitFor(() -> texts(m).contains("停课通知")));
        // A sent notice's body stays hidden in the list until its row is tapped.
        assertFalse(texts(m).contains("下周一停课一次，另行补课。"));
        tap((ListView) m.findViewById(R.id.lv_sent_notify), 1);
        assertTrue(AppRun.waitFor(() -> texts(m).contains("下周一停课一次，另行补课。")));
    }

    @Test
    public void failedPullsAskForTheSamePageAndLeaveNoStaleRows() {
        UserListActivity m = mine(1);
        ListView unread = (ListView) m.findViewById(R.id.lv_fragment_all_no_reader);
        assertTrue(AppRun.waitFor(() -> rows(unread) == 3));
        // Its size is read below as the number of requests sent from here on.
        List<String> sent = AppRun.sent();
        String base = BaseURI.BASEURL;
        BaseURI.BASEURL = "http://127.0.0.1:1/"; // nothing listens there
        pullUp(unread);
        // The URL is restored only after the failed request has gone out, so the next pull reaches
        // the server.
        assertTrue(AppRun.waitFor(() -> sent.size() == 1));
        BaseURI.BASEURL = base;
        pullUp(unread);
        assertTrue(AppRun.waitFor(() -> sent.size() == 2));
        // The retry must ask for page 2 again, the page the failed pull did not get, and the three
        // first-page rows stay.
        assertTrue(sent.get(1), sent.get(1).contains("pageIndex=2"));
        assertEquals(3, rows(unread));

        tap((AdapterView<?>) m.findViewById(R.id.gv_fragment_message_prompt), 1);
        AppRun.waitFor(() -> m.findViewById(R.id.lv_fragment_notify) != null);
        ListView notices = (ListView) m.findViewById(R.id.lv_fragment_notify);
        assertTrue(AppRun.waitFor(() -> rows(notices) == 2));
        int before = sent.size();
        BaseURI.BASEURL = "http://127.0.0.1:1/";
        // Pulling down refreshes both notice kinds, so two failed requests are expected.
        pullDown(notices); // 系统 and 学校 notices, two requests
        assertTrue(AppRun.waitFor(() -> sent.size() == before + 2));
        BaseURI.BASEURL = base;
        // ListView keeps the count it last took from its adapter; equal counts show the adapter
        // told the list about rows it dropped after the failures.
        assertEquals(notices.getAdapter().getCount(), notices.getCount()); // no rows left that the list no longer has
    }

    @Test
    public void questionsKeepToTheListShownAndLetGoOfTheScreen() {
        Intent update = new Intent(BroadCastList.QUESTION_UPDATE);
        // Receivers for QUESTION_UPDATE before the screen opens, compared again after it is
        // destroyed.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size();
        ActivityController<UserListActivity> controller = Robolectric.buildActivity(UserListActivity.class,
                new Intent(home, UserListActivity.class).putExtra("position", 2)).setup();
        UserListActivity m = controller.get();
        ListView questions = (ListView) m.findViewById(R.id.lv_fragment_answer_question);
        assertTrue(AppRun.waitFor(() -> rows(questions) == 4));
        List<String> sent = AppRun.sent();
        m.sendBroadcast(update);
        // The broadcast makes the screen query questions again; the count stays 4 because the
        // reply replaces the rows.
        assertTrue(AppRun.waitFor(() -> sent.stream().anyMatch(r -> r.contains(BaseURI.SELECT_QUESTION))));
        assertEquals(4, rows(questions));

        // Leaves no active network and returns the previous one so it can be put back.
        NetworkInfo network = AppRun.network(null);
        m.findViewById(R.id.tv_fragment_answer_question_status).performClick();
        tap((ListView) m.findViewById(R.id.lv_fragment_answer_question_status), 1);
        // With no network, choosing a status clears the list at once instead of keeping the
        // previous rows.
        assertEquals(0, rows(questions));
        AppRun.network(network);

        // Destroying the activity must unregister its receiver, bringing the count back to its
        // starting value.
        controller.pause().stop().destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size());
    }
}
