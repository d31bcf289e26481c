/*
 * Checks where StartActivity routes at launch and that it offers a newer version, each test
 * against a fresh server from AppRun. startedScreen launches StartActivity and returns the class
 * of the activity it starts. guideSeen clears the "start" flag, as the guide's start button does,
 * so that start-up skips the guide. A saved login comes from running AppRun.login first.
 */
package com.melmevel.administrator.teachers;

import android.app.AlertDialog;
import android.content.Context;

import com.melmevel.administrator.teachers.teacher.NavigationActivity;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start routes to the guide, Home or Register, and offers a newer version. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    /**
     * Throws a NullPointerException if StartActivity starts nothing within follow's wait, because
     * follow then returns null.
     */
    private Class<?> startedScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        return AppRun.follow(start).getClass();
    }

    private void guideSeen() {
        // commit writes the flag before StartActivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("START", Context.MODE_PRIVATE)
                .edit().putBoolean("start", false).commit();
    }

    @Test
    public void firstRunShowsTheGuide() {
        assertEquals(NavigationActivity.class, startedScreen());
    }

    @Test
    public void savedLoginOpensHome() {
        // Runs before guideSeen so the login leaves the token that start-up looks for.
        AppRun.login();
        guideSeen();
        assertEquals(HomeActivity.class, startedScreen());
    }

    @Test
    public void noLoginOpensRegister() {
        guideSeen();
        assertEquals(RegisterActivity.class, startedScreen());
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        // A version one above MyApplication.version with forceUpdate 0, so the offer has both
        // choices.
        server.setVersion(MyApplication.version + 1, 0);
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("发现新版本"));
    }
}
