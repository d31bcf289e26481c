/*
 * Drives the account screens under Robolectric against the server AppRun starts before each test
 * and stops after it, by typing into views, clicking them and checking toasts, dialogs, saved
 * preferences and the activity each screen starts next. The helpers share that flow: type fills an
 * EditText, toastAfter clicks and waits for a toast, and register and login build the screens most
 * tests begin from. AppRun.follow then launches whatever activity a screen started. Codes sent and
 * the advertised version are read or set through the server field, so every test runs between
 * setUp and tearDown.
 */
package com.melmevel.administrator.teachers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.teacher.NavigationActivity;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.fragment.CoursePageFragment;
import com.melmevel.administrator.teachers.teacher.fragment.MinePageFragment;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account screens: update, guide, register, terms, log in, forgotten password, first profile, re-login, exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A number that differs from AppRun.USERNAME, so registering it passes the taken-number check;
     * tests that register then log in with it and "pass66".
     */
    private static final String NEW_MOBILE = "13700000009";
    /**
     * A fresh server from setUp for each test; tests read the SMS codes it sent with lastCode and
     * set the version it advertises with setVersion.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also points BaseURI.BASEURL at the server and begins recording created
        // activities, so it must run before any activity is built.
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // Ends leftover screens, requests and app threads before the server stops, so late replies
        // of one test do not reach the next.
        AppRun.stop(server);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clears the toast record first, so a toast from an earlier step is not taken for this
     * click's; returns the latest toast text, or null if none came within waitFor's 10 seconds.
     */
    private static String toastAfter(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // The click may send a request answered on another thread, so the main looper keeps
        // running until a toast shows.
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens one of the app's preference files by name; tests use "START" for the guide flag and
     * "USERINFO" for token and realName.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Starts the app with a newer version on the server; the 发现新版本 dialog is then the latest. */
    private StartActivity startWithUpdate(int forceUpdate) {
        // version + 1 makes the server's version newer than MyApplication.version; forceUpdate 0
        // offers a later choice, and 1 removes it, as laterGoesOnAndAForcedUpdateHasNoLater
        // checks.
        server.setVersion(MyApplication.version + 1, forceUpdate);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Asserted here so that callers can take getLatestAlertDialog() as the update dialog.
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        return start;
    }

    /**
     * Sends only a key-down of BACK; the account screens answer it with a confirmation dialog,
     * returned as the latest one.
     */
    private static AlertDialog backDialog(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so the work the click listener posted, such as finishing the
        // activity, runs before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers NEW_MOBILE with the SMS code the server sent and returns the profile page it opens. */
    private PerfectInfoActivity register() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_register_activity_username, NEW_MOBILE);
        reg.findViewById(R.id.tv_register_activity_getverification).performClick();
        // The server keeps the last code per number; waiting for it proves the get-code click
        // reached the server, and the code is typed back below so that registration matches.
        assertTrue(AppRun.waitFor(() -> server.lastCode(NEW_MOBILE) != null));
        type(reg, R.id.et_register_activity_code, server.lastCode(NEW_MOBILE));
        type(reg, R.id.et_register_activity_password, "pass66");
        type(reg, R.id.et_register_activity_repassword, "pass66");
        reg.findViewById(R.id.bt_register_activity_register).performClick();
        // A successful registration starts PerfectInfoActivity; follow waits for that start and
        // builds it with the same intent, so its token extra is kept.
        return AppRun.follow(reg);
    }

    /**
     * Only builds the login screen and fills both fields without clicking, so a test can press
     * login through toastAfter or performClick.
     */
    private static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_activity_username, user);
        type(login, R.id.et_login_activity_password, password);
        return login;
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() {
        // Reports external storage as mounted, since the apk is then expected under
        // Environment.getExternalStorageDirectory().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartActivity start = startWithUpdate(0);
        // The positive button starts the update, and the latest dialog becomes the progress
        // dialog.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppRun.texts(progress.getWindow().getDecorView()).contains("正在更新..."));
        // peekNextStartedActivity waits without consuming the intent, which getNextStartedActivity
        // then takes.
        assertTrue(AppRun.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null));
        Intent installer = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "AndroidUpdateBaiYuTeacher.apk");
        assertEquals(Uri.fromFile(apk), installer.getData());
        // The download is served as 4096 bytes; waiting for that length confirms the whole body
        // reached the file the intent points at.
        assertTrue(AppRun.waitFor(() -> apk.length() == 4096));
        // progressBar is static on StartActivity, so it is read without the instance.
        assertTrue(StartActivity.progressBar.getProgress() > 0);
    }

    @Test
    public void laterGoesOnAndAForcedUpdateHasNoLater() {
        StartActivity start = startWithUpdate(0);
        // The negative button declines the update, and start-up goes on, here to RegisterActivity.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(RegisterActivity.class, AppRun.next(start).getClass());
        // Clears the recorded dialogs so the dialog checked next belongs to the second, forced
        // start.
        ShadowAlertDialog.reset();
        startWithUpdate(1);
        String forced = AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(forced.contains("立即更新"));
        // The forced dialog has the update text but not the later text.
        assertFalse(forced.contains("下次再说"));
    }

    @Test
    public void guidePagesEndWithStartUsing() {
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        View startUse = guide.findViewById(R.id.navigation_startuse);
        // The start button stays hidden on the first page; clicking the third indicator moves the
        // pager to index 2 and the selection to that indicator.
        assertEquals(View.GONE, startUse.getVisibility());
        guide.findViewById(R.id.navigation_three).performClick();
        assertEquals(2, ((ViewPager) guide.findViewById(R.id.vp)).getCurrentItem());
        assertTrue(guide.findViewById(R.id.navigation_three).isSelected());
        assertFalse(guide.findViewById(R.id.navigation_one).isSelected());
        startUse.performClick();
        // The default is true, so false proves the button wrote the flag that StartActivity reads
        // to skip the guide.
        assertFalse(prefs("START").getBoolean("start", true));
        assertEquals(RegisterActivity.class, AppRun.next(guide).getClass());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void registerWithTheSmsCodeOpensTheProfilePage() {
        PerfectInfoActivity perfect = register();
        assertTrue(AppRun.texts(perfect.getWindow().getDecorView()).contains("完善资料"));
        // The token handed to the profile page comes from the server, whose tokens begin with
        // "tok-".
        assertTrue(perfect.getIntent().getStringExtra("token").startsWith("tok-"));
    }

    @Test
    public void registeringNeedsTheTermsAndATakenNumberSaysSo() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View terms = reg.findViewById(R.id.tv_register_activity_term);
        // The terms start selected, and one click clears them, so the first register press fails
        // on the terms.
        assertTrue(terms.isSelected());
        terms.performClick();
        assertFalse(terms.isSelected());
        type(reg, R.id.et_register_activity_username, AppRun.USERNAME);
        type(reg, R.id.et_register_activity_code, "1234");
        type(reg, R.id.et_register_activity_password, "pass66");
        type(reg, R.id.et_register_activity_repassword, "pass66");
        assertEquals("请先同意服务条款", toastAfter(reg, R.id.bt_register_activity_register));
        terms.performClick();
        assertTrue(terms.isSelected());
        // With the terms agreed again, the same input reaches the server, which says the seeded
        // number is taken.
        assertEquals("该账号已注册", toastAfter(reg, R.id.bt_register_activity_register));
    }

    @Test
    public void termsOpenFromRegisterAndClose() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.findViewById(R.id.tv_register_activity_agree).performClick();
        TermActivity term = AppRun.next(reg);
        assertTrue(AppRun.texts(term.getWindow().getDecorView()).contains("服务条款"));
        term.findViewById(R.id.iv_term_activity_back).performClick();
        assertTrue(term.isFinishing());
    }

    @Test
    public void loginSavesTheTeacherAndOpensHome() {
        assertNotNull(AppRun.login());
        // The saved token and name are the ones in the server's login reply for the seeded
        // teacher.
        assertEquals("tok-teacher-1", prefs("USERINFO").getString("token", ""));
        assertEquals("王丽", prefs("USERINFO").getString("realName", ""));
    }

    @Test
    public void loginFailuresSayWhy() {
        // Three refusals in turn: a wrong password for the seeded number, an unregistered number,
        // and a number of another account type.
        assertEquals("密码错误", toastAfter(login(AppRun.USERNAME, "wrong1"), R.id.bt_login_activity_login));
        assertEquals("该账户未注册", toastAfter(login("13811112222", "abc123"), R.id.bt_login_activity_login));
        assertEquals("错误的账户类型", toastAfter(login("15800000101", "abc123"), R.id.bt_login_activity_login));
    }

    @Test
    public void loginWithoutAnInstitutionOpensTheProfilePage() {
        // Registers NEW_MOBILE without finishing the profile, so login sends this account to the
        // profile page instead of Home.
        register();
        LoginActivity login = login(NEW_MOBILE, "pass66");
        login.findViewById(R.id.bt_login_activity_login).performClick();
        Activity next = AppRun.follow(login);
        assertEquals(PerfectInfoActivity.class, next.getClass());
        assertTrue(next.getIntent().getStringExtra("token").startsWith("tok-"));
    }

    @Test
    public void forgottenPasswordIsResetAfterNoNetworkAFailedCheckAndAWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_activity_logout).performClick();
        ForgetPassWordActivity forget = AppRun.next(login);
        type(forget, R.id.et_forget_activity_username, AppRun.USERNAME);
        forget.findViewById(R.id.tv_forget_activity_getverification).performClick();
        assertTrue(AppRun.waitFor(() -> server.lastCode(AppRun.USERNAME) != null));
        String code = server.lastCode(AppRun.USERNAME);
        type(forget, R.id.et_forget_activity_password, "newpw1");
        type(forget, R.id.et_forget_activity_repassword, "newpw1");
        // Chooses a code sure to differ from the sent one: a sent "4821" gives "0000", and a sent
        // "0000" gives "0001".
        type(forget, R.id.et_forget_activity_code, code.equals("0000") ? "0001" : "0000");
        // With no active network the reset stops before any request and shows its own toast; the
        // old network is put back right after.
        NetworkInfo network = AppRun.network(null);
        assertEquals("无网络", toastAfter(forget, R.id.bt_forget_activity_register));
        AppRun.network(network);
        String base = BaseURI.BASEURL;
        // Port 1 on localhost refuses the connection, which gives the connection-failure toast;
        // the real base is restored next.
        BaseURI.BASEURL = "http://127.0.0.1:1/";
        assertEquals("连接失败", toastAfter(forget, R.id.bt_forget_activity_register));
        BaseURI.BASEURL = base;
        assertEquals("验证码错误", toastAfter(forget, R.id.bt_forget_activity_register));
        // After the wrong-code reply, the dialog shown while the request ran is no longer showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        type(forget, R.id.et_forget_activity_code, code);
        assertEquals("修改成功,请登录", toastAfter(forget, R.id.bt_forget_activity_register));
        assertEquals(LoginActivity.class, AppRun.follow(forget).getClass());
        // Reaching Home with the new password proves the server stored it.
        LoginActivity again = login(AppRun.USERNAME, "newpw1");
        again.findViewById(R.id.bt_login_activity_login).performClick();
        assertEquals(HomeActivity.class, AppRun.follow(again).getClass());
    }

    @Test
    public void profileNeedsANameThenAppliesAndReturnsToLogin() {
        PerfectInfoActivity perfect = register();
        ListView shops = (ListView) perfect.findViewById(R.id.lv_perfect_selectors);
        // Waits for the server's four institutions to fill the list before clicking one.
        assertTrue(AppRun.waitFor(() -> shops.getAdapter().getCount() == 4));
        perfect.findViewById(R.id.iv_perfect_normal_triangle).performClick();
        // Picks position 3, the fourth item, and confirms it with the yes button.
        shops.performItemClick(shops.getAdapter().getView(3, null, shops), 3, 3);
        perfect.findViewById(R.id.tv_perfect_yes).performClick();
        assertTrue(AppRun.texts(perfect.getWindow().getDecorView()).contains("育才辅导"));
        // Without a real name, the next step is refused before anything is sent.
        assertEquals("请填写真实姓名", toastAfter(perfect, R.id.tv_perfect_next));
        type(perfect, R.id.et_perfect_truename, "赵敏");
        perfect.findViewById(R.id.tv_perfect_next).performClick();
        AxaminationActivity wait = AppRun.follow(perfect);
        assertTrue(AppRun.texts(wait.getWindow().getDecorView()).contains("资料已提交，正在审核中"));
        // Returning true means the wait page took the back key itself; it then starts
        // LoginActivity and finishes both itself and the profile page.
        assertTrue(wait.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(LoginActivity.class, AppRun.follow(wait).getClass());
        assertTrue(wait.isFinishing());
        assertTrue(perfect.isFinishing());
        LoginActivity login = login(NEW_MOBILE, "pass66");
        login.findViewById(R.id.bt_login_activity_login).performClick();
        // Once the profile is submitted, the new account logs in to Home and saves the name typed
        // on the profile page.
        assertEquals(HomeActivity.class, AppRun.follow(login).getClass());
        assertEquals("赵敏", prefs("USERINFO").getString("realName", ""));
    }

    @Test
    public void anErrorPageForAReplyFailsWithoutACrash() throws Exception {
        // Every path gets a 200 reply with an HTML body, so the failure comes from reading the
        // reply, not from the status; serve also repoints BASEURL to this server.
        HttpServer page = AppRun.serve(ex -> AppRun.answer(ex, 200, "<html><body>502 Bad Gateway</body></html>"));
        try {
            // Login falls back to its general failure toast, and reset falls back to the
            // wrong-code toast.
            assertEquals("用户名或密码有误", toastAfter(login(AppRun.USERNAME, AppRun.PASSWORD), R.id.bt_login_activity_login));
            ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
            type(forget, R.id.et_forget_activity_username, AppRun.USERNAME);
            type(forget, R.id.et_forget_activity_password, "newpw1");
            type(forget, R.id.et_forget_activity_repassword, "newpw1");
            type(forget, R.id.et_forget_activity_code, "1234");
            assertEquals("验证码错误", toastAfter(forget, R.id.bt_forget_activity_register));
        } finally {
            // Stopped in finally so that a failed assertion does not leave this server running.
            page.stop(0);
        }
    }

    @Test
    public void theWaitPageLeftBeforeItsCountdownEndsStopsIt() throws Exception {
        // Threads taken before the activity starts, so the countdown is found as a new thread
        // whose stack runs AxaminationActivity code.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<AxaminationActivity> wait = Robolectric.buildActivity(AxaminationActivity.class).setup();
        // Gives the countdown thread time to start before the search.
        Thread.sleep(100);
        Thread countdown = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
                && Arrays.toString(t.getStackTrace()).contains(AxaminationActivity.class.getName())).findFirst().get();
        // Runs the full teardown lifecycle, after which the thread must end within one second.
        wait.pause().stop().destroy();
        countdown.join(1000);
        assertFalse(countdown.isAlive());
    }

    @Test
    public void homeShowsThePageOfTheTabItIsAskedFor() {
        AppRun.login();
        // The Course tab is asked for by a String extra "1" and the Mine tab by an int extra 2,
        // each matched by index to tabs and pages.
        Intent[] asks = {new Intent().putExtra("CourseFragment", "1"), new Intent().putExtra("MineFragment", 2)};
        int[] tabs = {R.id.tv_home_activity_coursepage, R.id.tv_home_activity_minepage};
        Class<?>[] pages = {CoursePageFragment.class, MinePageFragment.class};
        for (int i = 0; i < asks.length; i++) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, asks[i]).setup().get();
            // Fragment transactions run on the looper, so it is idled before the fragment is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.findViewById(tabs[i]).isSelected());
            assertEquals(pages[i], home.getFragmentManager().findFragmentById(R.id.ll_home_activity_fragments).getClass());
        }
    }

    @Test
    public void anUnknownTokenLogsInAgainAndTheScreenGetsItsOwnData() {
        AppRun.login();
        // A token the server never issued, so Home's first request is refused.
        prefs("USERINFO").edit().putString("token", "tok-never-issued").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The data appears only after the app logs in again with the saved account, which puts the
        // seeded teacher's real token back.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(home.getWindow().getDecorView()).contains("教研会议")));
        assertEquals("tok-teacher-1", prefs("USERINFO").getString("token", ""));
        home.findViewById(R.id.rl_home_activity_minepage).performClick();
        // The Mine fragment's views exist only after the tab click's transaction runs.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.tv_mine_subject) != null));
        assertEquals("数学", ((TextView) home.findViewById(R.id.tv_mine_subject)).getText().toString());
    }

    @Test
    public void backTwiceLeavesHome() {
        HomeActivity home = AppRun.login();
        ShadowToast.reset();
        // The first back only shows this toast and keeps Home open; the second back finishes it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void accountScreensAskBeforeLeaving() {
        Class<?>[] screens = {LoginActivity.class, RegisterActivity.class, ForgetPassWordActivity.class, PerfectInfoActivity.class};
        // Each question is matched by index to its screen above.
        String[] questions = {"确定要退出登陆吗", "确定要退出注册吗", "确定要退出修改密码吗", "确定要退出添加机构吗？"};
        for (int i = 0; i < screens.length; i++) {
            Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            AlertDialog ask = backDialog(a);
            assertEquals(questions[i], shadowOf(ask).getMessage().toString());
            // The negative button keeps the screen, and then a fresh back with the positive button
            // finishes it.
            press(ask, AlertDialog.BUTTON_NEGATIVE);
            assertFalse(a.isFinishing());
            press(backDialog(a), AlertDialog.BUTTON_POSITIVE);
            assertTrue(a.isFinishing());
        }
    }
}
