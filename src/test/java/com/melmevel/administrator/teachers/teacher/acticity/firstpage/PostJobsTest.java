/*
 * Robolectric tests for publishing a class notice, and for browsing, searching and paging the
 * teacher community. They also cover publishing posts with a photo and replying, all against a
 * stub server that each test starts. Row counting, row taps, photo attachment, token expiry and
 * the loader wait come from QuestionJobsTest. Navigation clicks home entries and takes each next
 * activity through AppRun.next. The pull helpers move a list or scroll view to its top or end
 * before dragging, which decides between a refresh and a load-more. Failures are produced by
 * switching the network off or pointing BaseURI.BASEURL at an unreachable port, and both are
 * restored before the next step.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.UserListActivity;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.AddPhotoAdapter;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.melmevel.administrator.teachers.teacher.acticity.firstpage.QuestionJobsTest.attach;
import static com.melmevel.administrator.teachers.teacher.acticity.firstpage.QuestionJobsTest.expireToken;
import static com.melmevel.administrator.teachers.teacher.acticity.firstpage.QuestionJobsTest.loaderClosed;
import static com.melmevel.administrator.teachers.teacher.acticity.firstpage.QuestionJobsTest.rows;
import static com.melmevel.administrator.teachers.teacher.acticity.firstpage.QuestionJobsTest.tapRow;
import static com.melmevel.administrator.teachers.teacher.acticity.firstpage.QuestionJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A class notice, the teacher community, a post with a photo, a reply. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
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

    private static PopupWindow popup() {
        // Popups are tracked on the application's shadow; only the most recently shown one is
        // returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void later(int seconds) {
        // Advances the main looper's clock so delayed posts run, such as auto-closing hints and
        // delayed navigation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Picks item i of the dropdown that the given row opens. */
    private static void choose(View row, int i) {
        row.performClick();
        ((ListView) popup().getContentView().findViewById(R.id.spinner)).performItemClick(null, i, i);
    }

    /** Pulls the list down at its top, or up (dy < 0) at its end. */
    private static void pull(ListView list, int dy) {
        // Only pulls with dy < 0 scroll, stepping half the list height until it cannot scroll
        // further down, with a cap of 100 steps; a downward pull drags from wherever the list is.
        for (int i = 0; dy < 0 && i < 100 && list.canScrollVertically(1); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        // A dy of 300 drags from y 400 down to 700, and a dy of -300 drags from 400 up to 100.
        AppRun.pull(list, 400, 400 + dy);
    }

    /** Pulls the scroll view down at its top, or up (dy < 0) at its end. */
    private static void pull(ScrollView view, int dy) {
        // Jumps to the child's full height to reach the end, or to 0 for the top.
        view.scrollTo(0, dy < 0 ? view.getChildAt(0).getHeight() : 0);
        AppRun.pull(view, 400, 400 + dy);
    }

    /** Adds n topics (parent "0") or replies through the stand-in's api, as other teachers' apps do. */
    private void addPosts(String parentId, String title, int n) throws IOException {
        // Uses the logged-in user's token so the server accepts the posts.
        String token = ((MyApplication) home.getApplication()).getLoginUserInfo().getToken();
        for (int i = 0; i < n; i++) {
            // Each title gets its index appended, so a title T with n of 3 gives T0, T1 and T2;
            // opening and closing the stream sends the GET and discards the body.
            new URL(BaseURI.BASEURL + "api/post.do?op=add&shopId=1&type=share&content=x&token=" + token
                    + "&parentId=" + parentId + "&title=" + URLEncoder.encode(title + i, "UTF-8")).openStream().close();
        }
    }

    private FriendActivity community() {
        home.findViewById(R.id.tv_fristpage_fragment_friends).performClick();
        return AppRun.next(home);
    }

    private PublishInformActivity publishInform() {
        home.findViewById(R.id.tv_fristpage_fragment_class).performClick();
        ClassListActivity classes = AppRun.next(home);
        ListView list = (ListView) classes.findViewById(R.id.lv_classesList);
        // Waits for the class rows to load before pressing the publish button.
        assertTrue(AppRun.waitFor(() -> rows(list) > 0));
        classes.findViewById(R.id.imgBtn_publish_inform).performClick();
        return AppRun.next(classes);
    }

    @Test
    public void publishAClassNotice() {
        PublishInformActivity p = publishInform();
        p.findViewById(R.id.rl_publish_inform_select).performClick();
        // The class dropdown fills asynchronously inside the popup.
        ListView classes = (ListView) popup().getContentView().findViewById(R.id.spinner);
        assertTrue(AppRun.waitFor(() -> rows(classes) > 0));
        classes.performItemClick(null, 0, 0);
        String clazz = ((TextView) p.findViewById(R.id.tv_publish_inform_selectClass)).getText().toString();
        // The chosen class name is kept so the detail page can be checked for it.
        assertFalse(clazz.isEmpty());
        ((EditText) p.findViewById(R.id.editText_publish_inform_inputTitle)).setText("家长会");
        ((EditText) p.findViewById(R.id.editText_publish_inform_inputContent)).setText("本周五晚七点开家长会。");
        p.findViewById(R.id.tv_publish_inform_notify).performClick();
        assertTrue(AppRun.waitFor(() -> "发布通知成功".equals(ShadowToast.getTextOfLatestToast())));
        // Two seconds later the app has moved on to the notice detail.
        later(2);
        InformDetailActivity detail = AppRun.next(p);
        assertTrue(texts(detail).contains("家长会"));
        assertTrue(texts(detail).contains("本周五晚七点开家长会。"));
        assertTrue(texts(detail).contains(clazz));
        detail.findViewById(R.id.tv_inform_detail_more).performClick();
        UserListActivity sent = AppRun.next(detail);
        assertTrue(AppRun.waitFor(() -> texts(sent).contains("家长会")));
        // The sent list holds both the new notice and one that already existed.
        assertTrue(texts(sent).contains("停课通知"));
    }

    @Test
    public void aNoticeWithoutClassOrContentShowsWhatIsMissing() {
        PublishInformActivity p = publishInform();
        // Pressing publish with no class and no content must show one hint popup with both hints
        // visible.
        p.findViewById(R.id.tv_publish_inform_notify).performClick();
        PopupWindow hint = popup();
        // The hint is still showing after 1 second and gone after 2 seconds in total.
        later(1);
        assertTrue(hint.isShowing());
        assertEquals(View.VISIBLE, hint.getContentView().findViewById(R.id.hint_select).getVisibility());
        assertEquals(View.VISIBLE, hint.getContentView().findViewById(R.id.hint_input).getVisibility());
        later(1);
        assertFalse(hint.isShowing());
    }

    @Test
    public void browseAndSearchTheCommunity() {
        FriendActivity f = community();
        ListView posts = (ListView) f.findViewById(R.id.interactive_lv_article);
        ListView most = (ListView) f.findViewById(R.id.interactive_lv_reply_most);
        assertTrue(AppRun.waitFor(() -> rows(posts) == 3 && rows(most) == 3));
        // (?s) lets .* cross newlines, so this checks that the most-replied section comes before
        // the all-posts section.
        assertTrue(texts(f).matches("(?s).*回复最多\\n【经验】\\n如何提高课堂效率.*全部帖子\\n【分享】\\n期中复习资料.*"));
        f.findViewById(R.id.imgBtn_interactive_search).performClick();
        ((EditText) f.findViewById(R.id.edtTxt_interactive_searchTxt)).setText("物理");
        f.findViewById(R.id.imgBtn_interactive_editsearch).performClick();
        assertTrue(AppRun.waitFor(() -> rows(posts) == 1));
        assertTrue(texts(f).contains("全部帖子\n【求助】\n求推荐物理实验器材"));
        // A pull-down refresh brings back all 3 posts, so the refresh drops the search filter.
        pull(posts, 300);
        assertTrue(AppRun.waitFor(() -> rows(posts) == 3));
        // A pull-up at the end must end with the no-more-data toast.
        pull(posts, -300);
        assertTrue(AppRun.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
        most.performItemClick(null, 0, 0);
        PostDetailActivity detail = AppRun.next(f);
        assertTrue(texts(detail).contains("【经验】\n如何提高课堂效率"));
        assertTrue(texts(detail).contains("分享几点课堂管理的心得。"));
        ((EditText) f.findViewById(R.id.edtTxt_interactive_searchTxt)).setText("量子纠缠");
        f.findViewById(R.id.imgBtn_interactive_editsearch).performClick();
        assertTrue(AppRun.waitFor(() -> rows(posts) == 0));
    }

    @Test
    public void publishAPostWithACameraPhoto() throws IOException {
        FriendActivity f = community();
        f.findViewById(R.id.btn_publish).performClick();
        PublishPostActivity p = AppRun.next(f);
        choose(p.findViewById(R.id.rl_spinner_post_type), 3);
        assertEquals("讨论", ((TextView) p.findViewById(R.id.tv_post_type)).getText().toString());
        ((EditText) p.findViewById(R.id.editText_post_title)).setText("分层作业怎么布置");
        ((EditText) p.findViewById(R.id.editText_post_content)).setText("大家的做法是什么？");
        attach(p, R.id.add_photo_post, R.id.btn_photo_take, "post.png");
        p.findViewById(R.id.publish_post_finishing).performClick();
        assertTrue(AppRun.waitFor(() -> "发布加图片帖子成功".equals(ShadowToast.getTextOfLatestToast())));
        later(2);
        FriendActivity again = AppRun.next(p);
        ListView posts = (ListView) again.findViewById(R.id.interactive_lv_article);
        assertTrue(AppRun.waitFor(() -> rows(posts) == 4));
        assertTrue(texts(again).contains("全部帖子\n【讨论】\n分层作业怎么布置"));
        tapRow(posts, 1); // the newest post, after the pull-to-refresh list's header row
        PostDetailActivity detail = AppRun.next(again);
        assertTrue(texts(detail).contains("大家的做法是什么？"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lv_post_picture).getVisibility());
        // UserListActivity at position 3 lists the teacher's own posts.
        UserListActivity mine = Robolectric.buildActivity(UserListActivity.class,
                new Intent(home, UserListActivity.class).putExtra("position", 3)).setup().get();
        assertTrue(AppRun.waitFor(() -> texts(mine).contains("分层作业怎么布置")));
    }

    @Test
    public void readAPostAndReply() {
        FriendActivity f = community();
        ListView posts = (ListView) f.findViewById(R.id.interactive_lv_article);
        assertTrue(AppRun.waitFor(() -> rows(posts) == 3));
        tapRow(posts, 3); // the oldest post, after the pull-to-refresh list's header row
        PostDetailActivity d = AppRun.next(f);
        ListView replies = (ListView) d.findViewById(R.id.lv_posterReply_terms);
        assertTrue(AppRun.waitFor(() -> replies.getCount() == 2));
        assertTrue(texts(d).contains("（2）"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.lv_post_picture).getVisibility());
        ((EditText) d.findViewById(R.id.editText_post_detail_replyInput)).setText("学到了，谢谢分享。");
        d.findViewById(R.id.imgBtn_post_detail_replyConfirm).performClick();
        assertTrue(AppRun.waitFor(() -> replies.getCount() == 3));
        assertEquals("帖子回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(d).contains("(3)"));
        assertTrue(AppRun.waitFor(() -> texts(d).contains("学到了，谢谢分享。")));
    }

    @Test
    public void aSearchLoadsMoreOfItsOwnPosts() throws IOException {
        // 25 new topics plus the existing ones fill the first page to its 20 rows.
        addPosts("0", "分层作业", 25);
        FriendActivity f = community();
        ListView posts = (ListView) f.findViewById(R.id.interactive_lv_article);
        assertTrue(AppRun.waitFor(() -> rows(posts) == 20));
        f.findViewById(R.id.imgBtn_interactive_search).performClick();
        ((EditText) f.findViewById(R.id.edtTxt_interactive_searchTxt)).setText("分层作业");
        f.findViewById(R.id.imgBtn_interactive_editsearch).performClick();
        // Waits for the search's loading dialog to close before pulling.
        assertTrue(loaderClosed());
        // network returns the previous NetworkInfo so the test can restore it.
        NetworkInfo network = AppRun.network(null);
        pull(posts, -300);
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        AppRun.network(network);
        pull(posts, -300);
        assertTrue(AppRun.waitFor(() -> rows(posts) > 20));
        // Exactly 25 rows: the second page holds the search's remaining 5 matches, not more
        // unfiltered posts.
        assertEquals(25, rows(posts));
    }

    @Test
    public void aPullThatFailsCanBePulledAgain() throws IOException {
        FriendActivity f = community();
        ListView posts = (ListView) f.findViewById(R.id.interactive_lv_article);
        assertTrue(AppRun.waitFor(() -> rows(posts) == 3));
        NetworkInfo network = AppRun.network(null);
        pull(posts, 300);
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        AppRun.network(network);
        String base = BaseURI.BASEURL;
        // Port 1 is unreachable, so this pull fails with the request-failed toast instead of the
        // no-network one.
        BaseURI.BASEURL = "http://127.0.0.1:1/";
        pull(posts, 300);
        assertTrue(AppRun.waitFor(() -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast())));
        BaseURI.BASEURL = base;
        addPosts("0", "新帖", 1);
        // After both failures a further pull still refreshes and shows the newly added topic.
        pull(posts, 300);
        assertTrue(AppRun.waitFor(() -> rows(posts) == 4));
        addPosts("1", "", 21); // "如何提高课堂效率" now has 23 replies, 20 a page
        ((ListView) f.findViewById(R.id.interactive_lv_reply_most)).performItemClick(null, 0, 0);
        PostDetailActivity d = AppRun.next(f);
        ListView replies = (ListView) d.findViewById(R.id.lv_posterReply_terms);
        ScrollView page = (ScrollView) d.findViewById(R.id.scrollView_postDetail);
        // The first page of replies stops at 20.
        assertTrue(AppRun.waitFor(() -> replies.getCount() == 20));
        AppRun.network(null);
        // A load-more on the detail page is a pull-up at the end of its scroll view; offline it
        // only toasts.
        pull(page, -300);
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        AppRun.network(network);
        pull(page, -300);
        // The second page brings the count to all 23 replies.
        assertTrue(AppRun.waitFor(() -> replies.getCount() == 23));
    }

    @Test
    public void aReplyTheServerRefusesIsNotCounted() throws Exception {
        FriendActivity f = community();
        ListView posts = (ListView) f.findViewById(R.id.interactive_lv_article);
        assertTrue(AppRun.waitFor(() -> rows(posts) == 3));
        tapRow(posts, 3);
        PostDetailActivity d = AppRun.next(f);
        assertTrue(AppRun.waitFor(() -> ((ListView) d.findViewById(R.id.lv_posterReply_terms)).getCount() == 2));
        // After expireToken the server refuses the reply: the loader closes, the input keeps its
        // text and the count stays in full-width parentheses, while the success case shows "(3)".
        expireToken(server);
        EditText input = (EditText) d.findViewById(R.id.editText_post_detail_replyInput);
        input.setText("学到了，谢谢分享。");
        d.findViewById(R.id.imgBtn_post_detail_replyConfirm).performClick();
        assertTrue(loaderClosed());
        assertEquals("学到了，谢谢分享。", input.getText().toString());
        assertTrue(texts(d).contains("（2）"));
    }

    private PublishPostActivity publishPost() {
        FriendActivity f = community();
        f.findViewById(R.id.btn_publish).performClick();
        PublishPostActivity p = AppRun.next(f);
        // Picks type index 3 in the post-type dropdown.
        choose(p.findViewById(R.id.rl_spinner_post_type), 3);
        ((EditText) p.findViewById(R.id.editText_post_title)).setText("分层作业怎么布置");
        return p;
    }

    @Test
    public void aPostWithAPhotoWithoutAFilePathIsPublished() throws IOException {
        PublishPostActivity p = publishPost();
        // The album pick supplies QuestionJobsTest.document's result, which by this test's name
        // carries no file path.
        attach(p, R.id.add_photo_post, R.id.btn_photo_album, QuestionJobsTest.document("post.png"));
        p.findViewById(R.id.publish_post_finishing).performClick();
        assertTrue(AppRun.waitFor(() -> "发布加图片帖子成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aPostTheServerRefusesIsNotShownAsPublished() throws Exception {
        PublishPostActivity p = publishPost();
        expireToken(server);
        p.findViewById(R.id.publish_post_finishing).performClick();
        // The popup is captured right after the click; after the refusal it must not be showing,
        // and two seconds later no activity has started.
        PopupWindow done = popup();
        assertTrue(AppRun.waitFor(() -> "发布帖子失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(done.isShowing());
        later(2);
        assertEquals(null, shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void anEmptiedPhotoGridShowsTheDefaultImage() {
        List<Bitmap> photos = new ArrayList<>();
        // One 8 by 8 bitmap is bound to a cell, then the list is cleared and the same cell is
        // rebound at position 0, which must show the default mipmap rather than the old bitmap.
        photos.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        AddPhotoAdapter adapter = new AddPhotoAdapter(home, photos);
        GridView grid = new GridView(home);
        View cell = adapter.getView(0, null, grid);
        photos.clear();
        adapter.notifyDataSetChanged();
        ImageView photo = (ImageView) adapter.getView(0, cell, grid).findViewById(R.id.add_photo);
        assertEquals(R.mipmap.image_background, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }
}
