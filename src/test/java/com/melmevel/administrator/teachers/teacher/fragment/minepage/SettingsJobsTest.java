/*
 * Robolectric tests that drive the settings list (UserListActivity started with position 7)
 * against a StubServer that setUp starts and logs in to before every test. Each test opens the
 * list with openSettings, clicks a row by index through row, and goes on in whatever activity
 * AppRun.next returns. Dialogs are read as Robolectric's latest AlertDialog or PopupWindow, and
 * toasts are polled through AppRun.waitFor. The fields are shared between helpers: openSettings
 * must run before list, row or dialog presses, and passwordScreen sets password for the assertions
 * after it. Results are checked on screen, in the server's stored rows and in the USERINFO
 * preferences.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.LoginActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.PasswordActivity;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.SettingActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.UserListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page (Mine → 设置, UserListActivity position 7). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Backend for the current test; passwordScreen reads sent codes from it and feedback() reads
     * its stored rows.
     */
    private StubServer server;
    private HomeActivity home;
    /**
     * Set only by openSettings, so list(), row() and the tests' lookups on it need that call
     * first.
     */
    private UserListActivity settings;
    /**
     * Set by passwordScreen so changePassword can check that this screen also closed after the
     * update.
     */
    private PasswordActivity password;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        home = AppRun.login();
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the server is stopped either way.
        AppRun.stop(server);
    }

    private void openSettings() {
        Intent intent = new Intent(home, UserListActivity.class).putExtra("position", 7);
        // setup() takes the activity through create, start and resume, so its list is filled
        // before a test reads it.
        settings = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
    }

    private ListView list() {
        return (ListView) settings.findViewById(R.id.lv_settingfragment_list);
    }

    private <T extends Activity> T row(int i) {
        // The child at index i stands for position i only while the list shows its first row at
        // the top, as it does right after openSettings; position and id are both passed as i.
        list().performItemClick(list().getChildAt(i), i, i);
        // The unchecked cast lets each caller take the started screen as the type it needs, or
        // ignore it.
        return AppRun.next(settings);
    }

    private AlertDialog dialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test when the last dialog shown is not the one expected, before any button on
        // it is pressed.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    private void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private boolean toast(String s) {
        // Polled rather than read once, since the toast may follow a server reply; the tests
        // assert the result is true.
        return AppRun.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Activity login(String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_activity_username, AppRun.USERNAME);
        type(login, R.id.et_login_activity_password, pass);
        login.findViewById(R.id.bt_login_activity_login).performClick();
        return login;
    }

    private SettingActivity passwordScreen(boolean right) {
        openSettings();
        row(0);
        // The confirm dialog names the account the code is sent to; pressing it leads to
        // PasswordActivity.
        press(dialog("将发送验证码到 " + AppRun.USERNAME));
        password = AppRun.follow(settings);
        assertTrue(text(password).contains(AppRun.USERNAME));
        String code = server.lastCode(AppRun.USERNAME);
        // For a wrong code the number is raised by one and wrapped: "0427" becomes "0428", and
        // "9999" becomes 10000 % 10000, printed as "0000", so the code stays four digits for the
        // boxes below.
        if (!right) code = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        int[] boxes = {R.id.password_ring_1, R.id.password_ring_2, R.id.password_ring_3, R.id.password_ring_4};
        for (int i = 0; i < 4; i++) type(password, boxes[i], code.substring(i, i + 1));
        password.findViewById(R.id.login_out_password_next).performClick();
        // Waits for the latest dialog to close before looking for the next screen.
        AppRun.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // wrongSmsCodeOrMismatchChangesNothing expects null here when the code was wrong, meaning
        // no update screen followed.
        return AppRun.next(password);
    }

    @Test
    public void changePassword() {
        SettingActivity update = passwordScreen(true);
        assertTrue(text(update).contains("修改登录密码"));
        type(update, R.id.ev_update_password_input_one, "newpass88");
        type(update, R.id.ev_update_password_input_two, "newpass88");
        update.findViewById(R.id.bt_update_password_ok).performClick();
        assertTrue(toast("修改成功"));
        // Both the update screen and the code screen close once the change succeeds.
        assertTrue(update.isFinishing() && password.isFinishing());
        assertEquals("newpass88", settings.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString("password", ""));

        // The old password is now refused with a toast, and the new one reaches HomeActivity.
        login(AppRun.PASSWORD);
        assertTrue(toast("密码错误"));
        assertEquals(HomeActivity.class, AppRun.follow(login("newpass88")).getClass());
    }

    @Test
    public void wrongSmsCodeOrMismatchChangesNothing() {
        // A wrong code stops at the code screen; the second call then reaches the update screen
        // with the right code.
        assertNull(passwordScreen(false));
        SettingActivity update = passwordScreen(true);
        type(update, R.id.ev_update_password_input_one, "newpass88");
        type(update, R.id.ev_update_password_input_two, "newpass89");
        update.findViewById(R.id.bt_update_password_ok).performClick();
        // A mismatch is shown in a popup, not a toast, and leaves the update screen open.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("两次密码不一致", AppRun.texts(popup.getContentView()));
        assertFalse(update.isFinishing());
        // Logging in with the old password still works, so nothing was changed on the server.
        assertEquals(HomeActivity.class, AppRun.follow(login(AppRun.PASSWORD)).getClass());
    }

    @Test
    public void readPrivacy() {
        openSettings();
        String page = text(row(1));
        assertTrue(page.startsWith("隐私设置"));
        assertTrue(page.contains("登录信息只保存在本机"));
    }

    @Test
    public void readHelpTopics() {
        openSettings();
        Activity help = row(2);
        // ids and lines are parallel: topic i must open a page containing lines[i].
        int[] ids = {R.id.tv_help_account_number, R.id.tv_help_friendsset, R.id.tv_help_message,
                R.id.tv_help_share, R.id.tv_help_video, R.id.tv_help_others};
        String[] lines = {"修改登录密码", "新生申请", "全部消息、通知和回复", "点击 发帖", "最多观看", "清除缓存"};
        for (int i = 0; i < ids.length; i++) {
            TextView topic = (TextView) help.findViewById(ids[i]);
            topic.performClick();
            String page = text(AppRun.next(help));
            // Each topic's page opens with the topic's own title.
            assertTrue(page.startsWith(topic.getText().toString()));
            assertTrue(page.contains(lines[i]));
        }
    }

    private List<JSONObject> feedback() {
        return server.all("feedback");
    }

    @Test
    public void sendFeedback() throws Exception {
        openSettings();
        Activity help = row(2);
        // Padded with spaces; the server should get the content trimmed, and the field should be
        // cleared.
        type(help, R.id.et_help_input, " 希望增加作业提醒 ");
        help.findViewById(R.id.bt_help_ok).performClick();
        assertTrue(toast("反馈成功"));
        assertEquals("", ((EditText) help.findViewById(R.id.et_help_input)).getText().toString());
        assertEquals("希望增加作业提醒", feedback().get(0).getString("content"));
        assertEquals("1", feedback().get(0).getString("userId"));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        openSettings();
        Activity help = row(2);
        type(help, R.id.et_help_input, "  ");
        help.findViewById(R.id.bt_help_ok).performClick();
        // Read without waiting: the refusal is expected at once, and the server must then hold no
        // feedback.
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        assertEquals(0, feedback().size());
    }

    @Test
    public void seeAbout() {
        openSettings();
        String page = text(row(3));
        assertTrue(page.contains(settings.getString(R.string.app_name)));
        assertTrue(page.contains("版本号：" + MyApplication.version));
    }

    @Test
    public void callService() {
        openSettings();
        row(4);
        AlertDialog dialog = dialog("400-000-0000");
        assertEquals("呼叫", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(dialog);
        // Pressing the positive button starts a dial intent for the number rather than placing the
        // call.
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());
    }

    private File fill(File dir) throws Exception {
        // Puts a 3000-byte file under uil-images in the given cache dir so the shown cache size is
        // not zero; the file is returned so the test can check it was deleted.
        File sub = new File(dir, "uil-images");
        sub.mkdirs();
        File f = new File(sub, "1.png");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[3000]);
        out.close();
        return f;
    }

    @Test
    public void clearCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without mounted external storage getExternalCacheDir can give null, and fill would have
        // no folder to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File inner = fill(app.getCacheDir());
        File outer = fill(app.getExternalCacheDir());
        openSettings();
        // Row 5's info label shows the cache size; it is read before clearing and kept to check
        // afterwards.
        TextView size = (TextView) list().getChildAt(5).findViewById(R.id.tv_item_setting_info);
        assertFalse(size.getText().toString().startsWith("0"));
        row(5);
        press(dialog("请确认清除缓存"));
        // The inner uil-images folder must go as well as the files.
        assertFalse(inner.exists() || inner.getParentFile().exists() || outer.exists());
        // The same label object is updated in place to "0 B".
        assertEquals("0 B", size.getText().toString());
    }

    @Test
    public void logOut() {
        openSettings();
        settings.findViewById(R.id.logout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup holds a note and two options; child 1 of layout_popup_add is the second
        // option, 退出登录.
        assertEquals("退出后不会删除任何历史数据\n退出登录\n取消", AppRun.texts(popup.getContentView()));
        ((ViewGroup) popup.getContentView().findViewById(R.id.layout_popup_add)).getChildAt(1)
                .findViewById(R.id.btn_popup_option).performClick();
        // Logging out empties USERINFO, finishes every activity MyApplication tracks and opens
        // LoginActivity.
        assertTrue(settings.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(home.isFinishing() && settings.isFinishing());
        for (Activity a : MyApplication.activities) assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class, AppRun.next(settings).getClass());
    }
}
