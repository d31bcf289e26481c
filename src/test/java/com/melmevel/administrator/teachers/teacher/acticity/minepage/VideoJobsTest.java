/*
 * Drives the teacher's video screens under Robolectric against a stub server. Each test logs in,
 * opens the first row of the Mine list and waits until the 全部 list shows 浮力实验. The tests then
 * check tab filtering and order, the detail and full-screen players, removal through a confirm
 * dialog, paging and pull-to-refresh, and the rebuild after a recreate. The helpers read list rows
 * as joined text, tap with raw touch events and call the shadow VideoView's prepared and
 * completion listeners by hand. Playback state therefore moves only when a test fires those
 * listeners and idles the main looper.
 */
package com.melmevel.administrator.teachers.teacher.acticity.minepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.NetworkInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.URL;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My videos, by tab; watching one with its comments; removing one. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * Started before each test and handed to AppRun.stop after it; tests also use its baseUrl to
     * build expected video paths and to send requests straight to it.
     */
    private StubServer server;
    /**
     * The video list activity opened from the Mine list; rows and open read from it, and
     * turningTheScreenKeepsOneListPerTab replaces it with the recreated instance.
     */
    private Activity videos;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        HomeActivity home = AppRun.login();
        // Idling the main looper after switching to the Mine page lets its list be built before
        // row 0 is clicked.
        home.findViewById(R.id.rl_home_activity_minepage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView mine = (ListView) home.findViewById(R.id.lv_mine_list);
        mine.performItemClick(null, 0, 0);
        videos = AppRun.next(home);
        // Tests start only once the first page of the 全部 list has arrived, so the row texts they
        // assert come from the server reply and not from an empty list.
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_all).contains("浮力实验")));
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    /**
     * Returns the list's text as AppRun.texts joins it, or "" when the id is not in the current
     * layout, so waitFor lambdas can poll a tab before its list exists; a missing list and an
     * empty one both read as "".
     */
    private String rows(int list) {
        View v = videos.findViewById(list);
        return v == null ? "" : AppRun.texts(v);
    }

    /** Taps row i of the 全部 list; as in the pull list library, its header takes position 0. */
    private VideoDetailActivity open(int i) {
        ListView list = (ListView) videos.findViewById(R.id.lv_videoList_all);
        // The child index and the position are both shifted by one, which assumes the list is
        // scrolled to the top with the header as child 0; open(2) clicks child 3 at position 3,
        // the third video.
        list.performItemClick(list.getChildAt(i + 1), i + 1, 0);
        return AppRun.next(videos);
    }

    /** The video rows of a list, without the pull library's header. */
    private static int count(ListView list) {
        // With three videos and one header the adapter reports 4 and this returns 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /**
     * Sends a down and an up at (50, 50) of the view, 50 ms apart, so touch listeners see a real
     * tap, which performClick would not give them.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // The 400 ms idle lets handlers posted by the tap run before the test reads the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Drags from y = 400 to 400 + dy: a negative dy moves the finger up for a pull-up (load more),
     * and a positive one moves it down for a pull-down (refresh).
     */
    private void pull(View view, int dy) {
        AppRun.pull(view, 400, 400 + dy);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int image(Activity a, int id) {
        // Compares by the resource id the drawable was created from, so the play/pause icon can be
        // checked against R ids.
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Robolectric's VideoView is prepared by hand here: the duration is set, then the activity's
     * own prepared listener is called, and the idle lets what it posts run.
     */
    private static ShadowVideoView prepare(Activity a, int durationMs) {
        ShadowVideoView player = shadowOf((VideoView) a.findViewById(R.id.videoView));
        player.setDuration(durationMs);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void tabsFilterAndOrderMyVideos() {
        // Each row joins title, 评分, 价格 and 播放 on newlines, and the 全部 tab keeps the order in which
        // the server returned the videos.
        assertEquals("浮力实验\n评分：\n0\n价格：\n0\n播放：\n30\n"
                + "相似三角形专题\n评分：\n5\n价格：\n20\n播放：\n210\n"
                + "一元二次方程\n评分：\n4\n价格：\n0\n播放：\n80", rows(R.id.lv_videoList_all));
        // The free tab keeps both price-0 videos and drops 相似三角形专题, whose price is 20.
        videos.findViewById(R.id.rBtn_video_free).performClick();
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_free).startsWith("浮力实验")));
        assertFalse(rows(R.id.lv_videoList_free).contains("相似三角形专题"));
        assertTrue(rows(R.id.lv_videoList_free).contains("一元二次方程"));
        // The views tab orders by 播放, highest first: 210, then 80 before 30.
        videos.findViewById(R.id.rBtn_video_count).performClick();
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_views).startsWith("相似三角形专题")));
        assertTrue(rows(R.id.lv_videoList_views).indexOf("一元二次方程") < rows(R.id.lv_videoList_views).indexOf("浮力实验"));
    }

    @Test
    public void watchAVideoAndReadItsComments() {
        // open(2) picks the third row, 一元二次方程.
        VideoDetailActivity detail = open(2);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(detail.findViewById(R.id.lv_video_detail_commentList)).contains("讲得很清楚")));
        String page = AppRun.texts(detail.getWindow().getDecorView());
        // The two 00:00 labels are the time fields before preparation. The 播放 count here is 120,
        // not the 80 shown on the list row.
        assertTrue(page, page.startsWith("一元二次方程\n数学\n00:00\n00:00\n数学\n￥0\n时长：\n45\n播放：\n120\n评价\n4\n2人评价\n"));
        // A score of 4 selects the fourth star and leaves the fifth unselected.
        assertTrue(detail.findViewById(R.id.iv_grade4).isSelected() && !detail.findViewById(R.id.iv_grade5).isSelected());
        assertTrue(page, page.contains("例题再多一些就好了"));
        ShadowVideoView player = prepare(detail, 65000);
        VideoView video = (VideoView) detail.findViewById(R.id.videoView);
        // The player streams from the stub server: its base URL plus files/v1.mp4.
        assertEquals(server.baseUrl() + "files/v1.mp4", player.getVideoPath());
        // Once prepared, playback starts: the state is START, the button shows the pause icon, and
        // 65000 ms (1 min 5 s) is shown as the remaining time -01:05.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(R.mipmap.media_pause_normal, image(detail, R.id.btn_play_pause));
        assertEquals("-01:05", text(detail, R.id.tv_duration_times));
        // no progress in the first second while playing: the buffering panel shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_video_buffer).getVisibility());
        SeekBar seek = (SeekBar) detail.findViewById(R.id.seek_bar_video);
        // A tap on the bar at x = 50 seeks forward, so the position must pass 500 ms.
        tap(seek);
        assertTrue(video.getCurrentPosition() > 500);
        // The position has now moved, so after one more second the buffering panel hides and the
        // current-time label matches MillsDataUtils.stringForTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_video_buffer).getVisibility());
        assertEquals(MillsDataUtils.stringForTime(video.getCurrentPosition()), text(detail, R.id.tv_current_times));
        detail.findViewById(R.id.btn_play_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        // A pause shows the drawable play icon; completion shows the mipmap one, a different
        // resource.
        assertEquals(R.drawable.video_play_selected, image(detail, R.id.btn_play_pause));
        // controllers hide 8 s after playback starts and come back on a tap on the video
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_small_bottom_controller).getVisibility());
        tap(video);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_small_bottom_controller).getVisibility());
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(R.mipmap.media_play_normal, image(detail, R.id.btn_play_pause));

        detail.findViewById(R.id.btn_switch_screen).performClick();
        FullScreenActivity full = AppRun.next(detail);
        assertEquals("一元二次方程", text(full, R.id.tv_video_name_full));
        ShadowVideoView fullPlayer = prepare(full, 65000);
        assertEquals(server.baseUrl() + "files/v1.mp4", fullPlayer.getVideoPath());
        assertEquals("-01:05", text(full, R.id.tv_duration_times_full));
        // On the full-screen page, a tap anywhere on the window hides the bottom controller.
        tap(full.getWindow().getDecorView());
        assertEquals(View.GONE, full.findViewById(R.id.ll_bottom_controller).getVisibility());
        full.findViewById(R.id.btn_play_pause_full).performClick();
        assertEquals(R.mipmap.media_play_normal, image(full, R.id.btn_play_pause_full));
        // In full screen, completion finishes the activity instead of only resetting the icon.
        fullPlayer.getOnCompletionListener().onCompletion(null);
        assertTrue(full.isFinishing());
    }

    /**
     * Clicks delete, checks that the newest dialog asks 确认删除该视频, presses the given button and
     * idles so the listener's toast and request start.
     */
    private static void answer(VideoDetailActivity detail, int button) {
        detail.findViewById(R.id.imgBtn_video_detail_expurgate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("确认删除该视频"));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removeAVideoAndTheListsDropIt() {
        // Opening the free and views tabs first loads the video into all three lists, so its
        // removal is checked in each of them.
        videos.findViewById(R.id.rBtn_video_free).performClick();
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_free).contains("一元二次方程")));
        videos.findViewById(R.id.rBtn_video_count).performClick();
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_views).contains("一元二次方程")));
        VideoDetailActivity detail = open(2);
        answer(detail, AlertDialog.BUTTON_NEGATIVE);
        // The negative button only toasts 取消删除该视频; the positive answer after it does the removal.
        assertEquals("取消删除该视频", ShadowToast.getTextOfLatestToast());
        answer(detail, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppRun.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The views tab drops the removed video and keeps the others.
        assertTrue(AppRun.waitFor(() -> !rows(R.id.lv_videoList_views).contains("一元二次方程")));
        assertTrue(rows(R.id.lv_videoList_views).contains("相似三角形专题"));
        shown(R.id.rBtn_video_all, R.id.lv_videoList_all);
        shown(R.id.rBtn_video_free, R.id.lv_videoList_free);
    }

    /** Opens a tab; its list shows what is left after the removal. */
    private void shown(int tab, int list) {
        videos.findViewById(tab).performClick();
        assertTrue(AppRun.waitFor(() -> !rows(list).contains("一元二次方程")));
        assertTrue(rows(list).contains("浮力实验"));
    }

    @Test
    public void removingTheLastVideosEmptiesEveryList() {
        videos.findViewById(R.id.rBtn_video_free).performClick();
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_free).contains("一元二次方程")));
        videos.findViewById(R.id.rBtn_video_count).performClick();
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_views).contains("一元二次方程")));
        ListView all = (ListView) videos.findViewById(R.id.lv_videoList_all);
        // Each pass removes whatever is now the first row, and left is the count expected
        // afterwards: 2, 1, then 0. At 0 the views tab's empty hint must show instead of a row
        // count.
        for (int left = 2; left >= 0; left--) {
            answer(open(0), AlertDialog.BUTTON_POSITIVE);
            // n copies left so the lambda captures an effectively final value.
            int n = left;
            assertTrue(AppRun.waitFor(() -> n == 0 ? videos.findViewById(R.id.tv_videoViewsResource_hint).isShown()
                    : count(all) == n));
        }
        // With nothing left, the views list reads as "", and each other tab shows its own empty
        // hint.
        assertEquals("", rows(R.id.lv_videoList_views));
        empty(R.id.rBtn_video_all, R.id.tv_videoResource_hint, R.id.lv_videoList_all);
        empty(R.id.rBtn_video_free, R.id.tv_videoFreeResource_hint, R.id.lv_videoList_free);
    }

    private void empty(int tab, int hint, int list) {
        videos.findViewById(tab).performClick();
        assertTrue(AppRun.waitFor(() -> videos.findViewById(hint).isShown()));
        assertEquals("", rows(list));
    }

    @Test
    public void loadMoreSaysNothingMoreAndPullShowsWhatChanged() throws Exception {
        ListView list = (ListView) videos.findViewById(R.id.lv_videoList_all);
        // Selecting past the last of three rows scrolls to the end, so the drag below is a
        // pull-up.
        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        pull(list, -300);
        assertTrue(AppRun.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
        // The first page already held all three rows, so the pull-up adds none.
        assertEquals(3, count(list));
        // Video 3 is removed on the server directly, outside the app, so only a refresh can show
        // the change.
        new URL(server.baseUrl() + "api/video.do?op=remove&videoId=3&token=tok-teacher-1").openStream().close();
        // Scrolling far up puts the header back at the top, so the next drag is a pull-down that
        // reloads page 1 with two rows, led by 相似三角形专题.
        list.scrollListBy(-10000);
        shadowOf(Looper.getMainLooper()).idle();
        pull(list, 300);
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_all).startsWith("相似三角形专题")));
        assertEquals(2, count(list));
    }

    /** An offline pull lets the next one through, and a pull-up that brought nothing asks for its page again. */
    @Test
    public void aPullOfflineEndsAndAPullUpWithoutRowsAsksForThatPageAgain() {
        ListView list = (ListView) videos.findViewById(R.id.lv_videoList_all);
        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Requests are recorded from here. network(null) turns connectivity off and returns the
        // previous NetworkInfo, which is restored below.
        List<String> sent = AppRun.sent();
        NetworkInfo on = AppRun.network(null);
        pull(list, -300);
        // The offline pull only toasts 无网络; the two requests counted later prove that it sent
        // nothing.
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        AppRun.network(on);
        // Online, the pull-up asks for page 2 and gets no rows. The next pull asks for page 2
        // again rather than page 3, so both recorded requests carry pageIndex=2.
        pull(list, -300);
        assertTrue(AppRun.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
        pull(list, -300);
        assertTrue(AppRun.waitFor(() -> sent.size() == 2));
        assertTrue(sent.get(0), sent.get(0).contains("pageIndex=2"));
        assertTrue(sent.get(1), sent.get(1).contains("pageIndex=2"));
        assertEquals(3, count(list));
    }

    /** An offline pull on a video's page lets the next one reload its comments. */
    @Test
    public void aPullOfflineOnAVideoEnds() {
        VideoDetailActivity detail = open(2);
        View page = detail.findViewById(R.id.mScrollView_video);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("讲得很清楚")));
        List<String> sent = AppRun.sent();
        NetworkInfo on = AppRun.network(null);
        // Offline, the pull-down on the detail page only toasts; the pull after it sends one
        // request that reloads comments from pageIndex=1.
        pull(page, 300);
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        AppRun.network(on);
        pull(page, 300);
        assertTrue(AppRun.waitFor(() -> sent.size() == 1));
        assertTrue(sent.get(0), sent.get(0).contains("pageIndex=1"));
    }

    /** Views with the id that are on screen. */
    private static int shownViews(View root, int id) {
        // Counts the view itself and recurses into every child of a ViewGroup. isShown needs every
        // ancestor to be visible, so a list in a hidden tab counts 0.
        int n = root.getId() == id && root.isShown() ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            n += shownViews(((ViewGroup) root).getChildAt(i), id);
        return n;
    }

    /** The screen rebuilt on a turn shows one list per tab, not the old ones under new ones. */
    @Test
    public void turningTheScreenKeepsOneListPerTab() {
        // Builds a fresh instance of the same class with the same intent, then recreate tears it
        // down and rebuilds it as a configuration change would.
        ActivityController<? extends Activity> turned = Robolectric.buildActivity(videos.getClass(), videos.getIntent()).setup();
        turned.recreate();
        videos = turned.get();
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_all).contains("浮力实验")));
        View screen = videos.getWindow().getDecorView();
        // Exactly one visible 全部 list means no list from before the rebuild is left under the new
        // one.
        assertEquals(1, shownViews(screen, R.id.lv_videoList_all));
        videos.findViewById(R.id.rBtn_video_free).performClick();
        assertTrue(AppRun.waitFor(() -> rows(R.id.lv_videoList_free).contains("浮力实验")));
        // Switching tabs hides the 全部 list and shows exactly one free list.
        assertEquals(0, shownViews(screen, R.id.lv_videoList_all));
        assertEquals(1, shownViews(screen, R.id.lv_videoList_free));
    }
}
