/*
 * Exercises HomeActivity's Mine tab against a stub server. Each test logs in, opens the Mine page
 * and waits for the name view. The tests then check the profile card, editing personal details row
 * by row, calling and leaving institutions, searching for and joining one, logging out,
 * evaluations received and given with their paging, and the coin balance. Saved fields are read
 * from the USERINFO preferences, which a test clears and refills with a fresh AppRun.login to see
 * what the server kept. Some tests change the server's records, or the static
 * BaseURI.MINEEVALUATION, mid-test to force a reply the app must handle.
 */
package com.melmevel.administrator.teachers.teacher.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.AxaminationActivity;
import com.melmevel.administrator.teachers.LoginActivity;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.MineInfoActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.MineInstitutionActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.UpdateSchoolActivity;
import com.melmevel.administrator.teachers.teacher.bean.Student;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's card, profile, institutions, evaluations and coins. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        home = AppRun.login();
        home.findViewById(R.id.rl_home_activity_minepage).performClick();
        // The wait's result is not asserted; a test that later reads tv_mine_name fails anyway if
        // it never appeared.
        AppRun.waitFor(() -> home.findViewById(R.id.tv_mine_name) != null);
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    /** The requests that finished since the test began listening, as sent. */
    private List<String> sent;

    /**
     * The preferences file that the login fills. Tests clear it and log in again to read back what
     * the server now returns.
     */
    private static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a row of the Mine list (its UserListActivity page) and waits for the page's reply. */
    private Activity mineRow(int row, String shows) {
        ((ListView) home.findViewById(R.id.lv_mine_list)).performItemClick(null, row, row);
        Activity page = AppRun.next(home);
        // Polls the whole window's text, so the page must have drawn the expected words and not
        // merely been created.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(page.getWindow().getDecorView()).contains(shows)));
        return page;
    }

    /**
     * The shadow is reset before the click, so the next getLatestAlertDialog sees only a dialog
     * opened by that click; two confirms in a row answer two dialogs in turn.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileCardShowsTheSavedLogin() {
        assertEquals("王丽", text(home, R.id.tv_mine_name));
        assertEquals("数学", text(home, R.id.tv_mine_subject));
        assertEquals("启明教育", text(home, R.id.tv_mine_schoolName));
        ImageView head = home.findViewById(R.id.iv_mine_head);
        // The wait passes only once a bitmap 32 pixels wide is set; any other drawable keeps it
        // polling.
        assertTrue(AppRun.waitFor(() -> {
            Drawable d = head.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 32;
        }));
    }

    /** Opens an info row's editor in MineInfoAllActivity. */
    private Activity edit(MineInfoActivity info, int row) {
        ((ListView) info.findViewById(R.id.lv_mine_info_list)).performItemClick(null, row, row);
        return AppRun.next(info);
    }

    /**
     * Opens a select panel and clicks an adapter position in its list; for example, position 3 of
     * the subject list reads 物理, as asserted below.
     */
    private static void pick(Activity all, int select, int list, int position) {
        all.findViewById(select).performClick();
        ((ListView) all.findViewById(list)).performItemClick(null, position, position);
    }

    /**
     * The editor must finish and toast 修改成功, so a save that fails or stays open fails the test.
     */
    private static void save(Activity all, int ok) {
        all.findViewById(ok).performClick();
        assertTrue(AppRun.waitFor(all::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalDetailsAreEditedAndKept() {
        home.findViewById(R.id.iv_mine_set).performClick();
        // The started intent is built through a controller so the test can drive the page's
        // lifecycle later.
        ActivityController<MineInfoActivity> controller =
                Robolectric.buildActivity(MineInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MineInfoActivity info = controller.get();
        ListView rows = info.findViewById(R.id.lv_mine_info_list);
        assertTrue(AppRun.texts(rows).startsWith("头像\n性别\n女\n科目\n数学\n教龄\n8年\n学历信息"));

        Activity all = edit(info, 1);
        all.findViewById(R.id.tv_sex_man).performClick();
        save(all, R.id.tv_sex_ok);

        all = edit(info, 2);
        pick(all, R.id.rl_subject_select, R.id.lv_subject_select, 3);
        assertEquals("物理", text(all, R.id.tv_subject_select_hint));
        save(all, R.id.tv_subject_ok);

        all = edit(info, 3);
        // Saving 教龄 with nothing picked toasts 请选择教龄 and keeps the editor open.
        all.findViewById(R.id.tv_teacheryears_ok).performClick();
        assertEquals("请选择教龄", ShadowToast.getTextOfLatestToast());
        assertFalse(all.isFinishing());
        // Position 14 reads back as 15年以上 in the rows and as 15 in the saved preferences.
        pick(all, R.id.rl_teacheryears_select, R.id.lv_teacheryears_select, 14);
        save(all, R.id.tv_teacheryears_ok);

        all = edit(info, 4);
        assertEquals("北京师范大学", text(all, R.id.et_education_select_school));
        // Education position 4 is saved as 硕士.
        pick(all, R.id.rl_education_select, R.id.lv_education_select_education, 4);
        ((EditText) all.findViewById(R.id.et_education_select_school)).setText("华东师范大学");
        save(all, R.id.tv_education_ok);

        all = edit(info, 5);
        assertEquals("市级优秀教师", text(all, R.id.et_backgroundinfo_result));
        ((EditText) all.findViewById(R.id.et_backgroundinfo_result)).setText("省级优秀教师");
        save(all, R.id.tv_backgroundinfo_ok);

        // The assertion below runs after this pause-to-resume cycle, and the rows then show all
        // the edits.
        controller.pause().stop().restart().start().resume();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(rows).startsWith("头像\n性别\n男\n科目\n物理\n教龄\n15年以上\n学历信息")));

        // Clearing and logging in again refills USERINFO from the server, so the six values show
        // each edit reached the server and not only local storage.
        userInfo().edit().clear().commit();
        AppRun.login();
        SharedPreferences saved = userInfo();
        assertEquals("男 物理 15 硕士 华东师范大学 省级优秀教师", saved.getString("gender", "") + " " + saved.getString("subject", "")
                + " " + saved.getString("teachYears", "") + " " + saved.getString("eduLevel", "") + " "
                + saved.getString("schoolName", "") + " " + saved.getString("achievement", ""));
    }

    @Test
    public void institutionsAreCalledAndLeft() {
        home.findViewById(R.id.iv_mine_addschool).performClick();
        MineInstitutionActivity institutions = AppRun.next(home);
        ListView now = institutions.findViewById(R.id.lv_mineinstitution_activity_insnow);
        ListView old = institutions.findViewById(R.id.lv_mineinstitution_activity_insold);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(now).equals("启明教育\n电话\n解除\n博学培训中心\n电话\n解除")));
        assertEquals("新星学堂\n电话", AppRun.texts(old));

        // The phone link starts ACTION_DIAL with a tel: URI holding the institution's number; no
        // call is placed.
        now.getChildAt(0).findViewById(R.id.tv_item_institution_activity_list_tell).performClick();
        Intent dial = shadowOf(institutions).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-60000001", dial.getDataString());

        // Leaving needs two confirmations. Afterwards the second institution moves from the
        // current list to the top of the old one.
        now.getChildAt(1).findViewById(R.id.tv_item_institution_activity_list_relieve).performClick();
        confirm();
        confirm();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(old).equals("博学培训中心\n电话\n新星学堂\n电话")));
        assertEquals("启明教育\n电话\n解除", AppRun.texts(now));

        // Leaving the last current institution leads to UpdateSchoolActivity and leaves the
        // current list empty.
        now.getChildAt(0).findViewById(R.id.tv_item_institution_activity_list_relieve).performClick();
        confirm();
        confirm();
        assertTrue(AppRun.follow(institutions) instanceof UpdateSchoolActivity);
        assertEquals("", AppRun.texts(now));
    }

    @Test
    public void searchAndApplyToJoinAnInstitution() {
        UpdateSchoolActivity update = Robolectric.buildActivity(UpdateSchoolActivity.class).setup().get();
        ((EditText) update.findViewById(R.id.et_update_school_seach)).setText("育才");
        update.findViewById(R.id.iv_update_school_seach).performClick();
        TextView found = update.findViewById(R.id.tv_update_school_schoolname);
        assertTrue(AppRun.waitFor(() -> found.isShown() && "育才辅导".equals(found.getText().toString())));
        update.findViewById(R.id.tv_update_school_add).performClick();
        // Joining opens a page showing 正在审核中, which leads on to LoginActivity.
        AxaminationActivity waiting = AppRun.follow(update);
        assertTrue(AppRun.texts(waiting.getWindow().getDecorView()).contains("正在审核中"));
        assertTrue(AppRun.follow(waiting) instanceof LoginActivity);

        userInfo().edit().clear().commit();
        AppRun.login();
        // After a fresh login the server reports listSize 3, so the join was recorded.
        assertEquals(3, userInfo().getInt("listSize", 0));
    }

    @Test
    public void aRefusedJoinStaysOnTheJoinScreen() throws Exception {
        UpdateSchoolActivity update = Robolectric.buildActivity(UpdateSchoolActivity.class).setup().get();
        ((EditText) update.findViewById(R.id.et_update_school_seach)).setText("育才");
        update.findViewById(R.id.iv_update_school_seach).performClick();
        TextView found = update.findViewById(R.id.tv_update_school_schoolname);
        assertTrue(AppRun.waitFor(() -> found.isShown() && "育才辅导".equals(found.getText().toString())));
        for (JSONObject shop : server.all("shops")) {
            if (shop.optInt("shopId") == 4) shop.put("shopId", 40); // the server no longer knows the one found
        }
        update.findViewById(R.id.tv_update_school_add).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // After the loading dialog closes, the screen must stay open and start nothing, because
        // the join was refused.
        assertTrue(AppRun.waitFor(() -> !loading.isShowing()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(update.isFinishing());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void leavingTheJoinScreenLogsOut() {
        UpdateSchoolActivity update = Robolectric.buildActivity(UpdateSchoolActivity.class).setup().get();
        update.findViewById(R.id.tv_update_school_out).performClick();
        // Leaving this screen finishes both it and HomeActivity and empties USERINFO.
        assertTrue(update.isFinishing() && home.isFinishing());
        assertTrue(userInfo().getAll().isEmpty());
    }

    @Test
    public void evaluationsReceivedAndGiven() {
        Activity page = mineRow(4, "2人评价");
        assertEquals("4.5分", text(page, R.id.tv_fragment_give_me_title_score));
        assertTrue(page.findViewById(R.id.iv_fragment_give_me_title_star2).isSelected());
        assertFalse(page.findViewById(R.id.iv_fragment_give_me_title_star1).isSelected());
        String received = AppRun.texts(page.findViewById(R.id.lv_fragment_give_me_list));
        assertTrue(received, received.contains("作业有点多") && received.contains("王老师讲课很有耐心"));

        page.findViewById(R.id.tv_fragment_mine_evaluate_mygive).performClick();
        // The given list exists only after the switch, so the wait checks for null before reading
        // its text.
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.lv_fragment_me_give_list) != null
                && AppRun.texts(page.findViewById(R.id.lv_fragment_me_give_list)).contains("思维活跃，表现优秀")));
        ListView given = page.findViewById(R.id.lv_fragment_me_give_list);
        assertTrue(AppRun.texts(given).contains("要多做基础练习"));
        // The first row past the headers is evaluation 4's. Tapping its name opens the student
        // page with studentBean 101.
        given.getChildAt(given.getHeaderViewsCount()).findViewById(R.id.tv_item_mine_evalation_list_name).performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals("101", ((Student) profile.getSerializableExtra("studentBean")).getStudentID());
    }

    /** Opens 评价管理's evaluations given and listens for the requests that follow. */
    private ListView givenEvaluations() {
        Activity page = mineRow(4, "2人评价");
        page.findViewById(R.id.tv_fragment_mine_evaluate_mygive).performClick();
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.lv_fragment_me_give_list) != null
                && AppRun.texts(page.findViewById(R.id.lv_fragment_me_give_list)).contains("思维活跃，表现优秀")));
        // Recording starts after the first page has loaded, so only requests sent after this point
        // are counted.
        sent = AppRun.sent();
        return page.findViewById(R.id.lv_fragment_me_give_list);
    }

    @Test
    public void aRefusedPullUpOfGivenEvaluationsAsksForTheSamePageAgain() {
        ListView given = givenEvaluations();
        given.setSelection(given.getCount() - 1); // pulls up from the end
        shadowOf(Looper.getMainLooper()).idle();
        String evaluations = BaseURI.MINEEVALUATION;
        BaseURI.MINEEVALUATION = "api/eva.do?op=gone"; // answered with a non-zero code
        // The finally block restores the static URL even if the wait fails, so later tests still
        // reach the real endpoint.
        try {
            AppRun.pull(given, 400, 100);
            assertTrue(AppRun.waitFor(() -> sent.size() == 1));
        } finally {
            BaseURI.MINEEVALUATION = evaluations;
        }
        // The refused pull-up did not move the page forward, so the retry asks for pageIndex=2
        // again.
        AppRun.pull(given, 400, 100);
        assertTrue(AppRun.waitFor(() -> sent.size() == 2));
        assertTrue(sent.get(1), sent.get(1).contains("pageIndex=2"));
    }

    @Test
    public void aReloadedEvaluationWithNoStarsShowsNone() throws Exception {
        ListView given = givenEvaluations();
        // Evaluation 4 starts with its fifth star selected.
        assertTrue(given.getChildAt(given.getHeaderViewsCount()).findViewById(R.id.iv_item_mine_evalation_list_star5).isSelected());
        for (JSONObject eva : server.all("evas")) {
            // With the score now 0 on the server, the reload must clear the fifth star rather than
            // keep the old selection on the reused row view.
            if (eva.optInt("evaId") == 4) eva.put("score", 0);
        }
        // A drag from 100 down to 400 is a pull-down, which reloads the list with one request.
        AppRun.pull(given, 100, 400);
        assertTrue(AppRun.waitFor(() -> sent.size() == 1));
        shadowOf(Looper.getMainLooper()).idle();
        View row = given.getChildAt(given.getHeaderViewsCount());
        assertTrue(AppRun.texts(row).contains("思维活跃，表现优秀"));
        assertFalse(row.findViewById(R.id.iv_item_mine_evalation_list_star5).isSelected());
    }

    @Test
    public void coinBalanceIsCountedByTheServer() {
        Activity page = mineRow(5, "开心币余额");
        // The balance label is polled until it reads 125.
        assertTrue(AppRun.waitFor(() -> "125".equals(text(page, R.id.tv_fragment_noney_number))));
    }
}
