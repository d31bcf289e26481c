package com.melmevel.administrator.teachers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.utils.http.VolleyRequest;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part of a run: the stand-in server, the main looper, and the activities the app starts. */
public class AppRun {

    /** The screens the app created since startServer, for stop to end. */
    private static final List<Activity> screens = new ArrayList<>();

    /**
     * Starts a stand-in server and points the app at it, or at the address that -Dapi.baseurl gives,
     * and keeps each screen the app creates from now on.
     */
    public static StubServer startServer() throws IOException {
        screens.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                screens.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        StubServer server = StubServer.start(0);
        BaseURI.BASEURL = System.getProperty("api.baseurl", server.baseUrl());
        return server;
    }

    /** Points the app at a server of the test's own, whose handler answers every request; stop it after. */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer spy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        spy.createContext("/", handler);
        spy.start();
        BaseURI.BASEURL = "http://127.0.0.1:" + spy.getAddress().getPort() + "/";
        return spy;
    }

    /** Answers an exchange of such a server with the given HTTP status and body. */
    public static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Sets the device's active network (null: none) and returns the one before. */
    public static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return was;
    }

    private static final List<RequestQueue.RequestFinishedListener<Object>> listening = new CopyOnWriteArrayList<>();

    /** Keeps the address and body of each request that the app's queue finishes from now on, until stop. */
    public static List<String> sent() {
        List<String> sent = new CopyOnWriteArrayList<>();
        RequestQueue.RequestFinishedListener<Object> listener = r -> {
            try {
                sent.add(r.getUrl() + " " + new String(r.getBody()));
            } catch (AuthFailureError e) {
                throw new RuntimeException(e);
            }
        };
        listening.add(listener);
        VolleyRequest.getInstance().getRequestQueue().addRequestFinishedListener(listener);
        return sent;
    }

    /** Drags a finger on the view from fromY to toY: down at a pull list's top, or up at its end, pulls it. */
    public static void pull(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** The seeded teacher of stubs/server/data.json. */
    public static final String USERNAME = "13812345678";
    public static final String PASSWORD = "abc123";

    /** Logs the seeded teacher in through LoginActivity, as a person does, and opens the Home screen it reaches. */
    public static HomeActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_activity_username)).setText(USERNAME);
        ((EditText) login.findViewById(R.id.et_login_activity_password)).setText(PASSWORD);
        login.findViewById(R.id.bt_login_activity_login).performClick();
        return follow(login);
    }

    /**
     * Lets the work the app's network and image threads still have for this test's screens
     * reach them, cancels the app's requests still in flight, ends the screens the test left
     * open, interrupts the app's threads still running and waits for them and the image loads to
     * end, then stops the server, so that none of their work lands in the next test.
     */
    public static void stop(StubServer server) {
        settle(() -> true);
        VolleyRequest.getInstance().getRequestQueue().cancelAll(request -> true);
        for (Activity screen : screens) {
            if (!screen.isDestroyed()) {
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
            }
        }
        working().forEach(Thread::interrupt);
        settle(() -> working().isEmpty());
        server.stop();
        for (RequestQueue.RequestFinishedListener<Object> listener : listening) {
            VolleyRequest.getInstance().getRequestQueue().removeRequestFinishedListener(listener);
        }
        listening.clear();
    }

    /** Runs the main looper until it stays idle and the condition holds. */
    private static void settle(BooleanSupplier condition) {
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && condition.getAsBoolean() ? quiet + 1 : 0;
        }
    }

    /** The other threads that run the app's code or load a picture. */
    private static List<Thread> working() {
        return Thread.getAllStackTraces().entrySet().stream().filter(thread -> thread.getKey() != Thread.currentThread()
                && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.melmevel.")
                        || frame.getClassName().equals("com.nostra13.universalimageloader.core.LoadAndDisplayImageTask")))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper while the app's network threads work, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            pause();
        }
        return false;
    }

    /** Launches the activity that the given one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the activity starts another one and launches that. */
    public static <T extends Activity> T follow(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The texts a person sees on the screen, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && ((TextView) view).getHint() != null) {
                text = "[" + ((TextView) view).getHint() + "]";
            }
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
