package com.melmevel.administrator.teachers;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the app as its users do: the stand-in server, then the manifest's launcher activity in its
 * host (Robolectric); prints the screen the start-up reached and its visible texts.
 * Run: mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = AppRun.startServer();
        try {
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Activity reached = AppRun.follow(start);
            if (reached == null) {
                reached = start;
            }
            System.out.println("Screen: " + reached.getClass().getName());
            System.out.println(AppRun.texts(reached.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
