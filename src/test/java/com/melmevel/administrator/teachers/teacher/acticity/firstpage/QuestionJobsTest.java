/*
 * Robolectric tests that drive the question screens against a stub server: each test starts a
 * fresh server, logs in through AppRun and begins from the home list or the user list. A test
 * opens a question by tapping a row, types an answer or attaches a picture, presses upload, then
 * waits for a toast, list counts or screen text. The Gallery and Documents providers serve a small
 * PNG that picture() writes to the cache directory. picture() must run before either provider is
 * queried, because it sets the shared static directory they resolve names against. attach() clicks
 * the photo button, then a choice in the popup, and hands the given result to the request that
 * choice started.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.UserListActivity;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answering a student's question, following up on an answered one. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {
    /**
     * Started in setUp and stopped in tearDown; tests also read its "users" and "questions"
     * collections directly to check what the app sent.
     */
    private StubServer server;
    /**
     * The activity that AppRun.login returns; most tests start from its list
     * R.id.lv_fristpage_fragment_noanswer.
     */
    private HomeActivity home;

    /** The gallery as the pickers read it: content://media/... rows whose _data is a file the test wrote. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by both providers and set by picture(); each uri's last path segment is looked up
         * as a file name in this directory.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded; it has nothing to prepare.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: every query gives exactly one row, with
            // only the DATA column.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{new File(dir, uri.getLastPathSegment()).getPath()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Always opened read-only, whatever mode the caller asks for.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as PNG, which matches what picture() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null uri means nothing is stored; the camera-thumbnail test depends on this
            // gallery storing no new picture.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A picker whose rows have no file path, only a name: the picture is read from the content. */
    public static class Documents extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With only DISPLAY_NAME and no DATA column, a reader finds no file path and has to
            // open the content.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
    }

    /**
     * The same small picture, from the picker that gives no file path. Its content is read through
     * a plain stream: closing the provider's own descriptor fails under the JVM the tests run on.
     */
    static Intent document(String name) throws IOException {
        // Writes the PNG and sets Gallery.dir, so the stream below reads that same file.
        picture(name);
        Robolectric.setupContentProvider(Documents.class, "documents");
        Uri uri = Uri.parse("content://documents/" + name);
        // The supplier is called each time the uri's content is opened, so every read gets a new
        // stream from the start of the file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(new File(Gallery.dir, name));
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing file is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
        return new Intent().setData(uri);
    }

    /** A small picture in the gallery, as a picker returns it. */
    static Intent picture(String name) throws IOException {
        // Set again on each call so that it follows the application of the current test.
        Gallery.dir = RuntimeEnvironment.getApplication().getCacheDir();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Try-with-resources closes the file before the uri is returned, so a reader sees the
        // whole PNG.
        try (FileOutputStream out = new FileOutputStream(new File(Gallery.dir, name))) {
            // An 8×8 ARGB image; PNG is lossless, so the quality of 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file name is the last path segment, and that is how both providers find the file
        // again.
        return new Intent().setData(Uri.parse("content://media/external/images/media/" + name));
    }

    /** Picks "拍照" or "从相册选择" in the photo popup and returns the picker's result to the screen. */
    static void attach(Activity a, int photoButton, int choice, String name) throws IOException {
        attach(a, photoButton, choice, picture(name));
    }

    /** As above, with the result the picker or camera gives. */
    static void attach(Activity a, int photoButton, int choice, Intent result) {
        // The permission is granted and storage reported as mounted before the click, so the
        // camera or picker choice can go ahead in the shadow environment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(photoButton).performClick();
        // The popup that the photo button opened is taken as the latest popup window; choice is a
        // view id inside its content.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(choice).performClick();
        // The next started-for-result request is taken off the queue, so each attach consumes one
        // request; its own intent is what the result is matched to.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    /** Waits until the loading dialog the screen showed last is closed. */
    static boolean loaderClosed() {
        // Checks only the most recent alert dialog and returns whatever AppRun.waitFor returns for
        // that condition.
        return AppRun.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Makes the server refuse the token the app holds, as when it has expired. */
    static void expireToken(StubServer server) throws Exception {
        for (JSONObject u : server.all("users")) {
            // Every user row with userId "1" gets the token "tok-expired", so requests carrying
            // the old token no longer match.
            if (u.optString("userId").equals("1")) u.put("token", "tok-expired");
        }
    }

    static String texts(Activity a) {
        // Tests match substrings and regexes against this text, taking "\n" to separate the texts
        // of views, as solvedRow does.
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /** The rows of a list, without a header or footer row. */
    static int rows(ListView list) {
        // For example, a pull-to-refresh list with one header and four questions has a count of 5,
        // which gives 4.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps row i of a list, at the position the app's list reports for it. */
    static void tapRow(ListView list, int i) {
        // The view is null, and the position and id are both i; the position counts header rows,
        // so with one header row 1 is the first data row.
        list.performItemClick(null, i, i);
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server and login for each test keep the stored questions and replies from
        // leaking between tests.
        server = AppRun.startServer();
        home = AppRun.login();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    private ListView homeRows() {
        ListView rows = (ListView) home.findViewById(R.id.lv_fristpage_fragment_noanswer);
        // The count includes any header or footer; the test fails here if the list never reaches
        // 4.
        assertTrue(AppRun.waitFor(() -> rows.getCount() == 4));
        return rows;
    }

    private static boolean solvedRow(Activity a, String title) {
        // (?s) lets .* span lines; it matches when the title's line is followed by exactly one
        // more line and then "已解决". The title is inserted as regex text, not escaped.
        return texts(a).matches("(?s).*" + title + "\n[^\n]*\n已解决.*");
    }

    @Test
    public void answerAQuestionFromHomeWithText() {
        // Row 1 of the home list opens an unsolved question.
        tapRow(homeRows(), 1);
        BrowseQuestionUnsolvedActivity q = AppRun.next(home);
        assertTrue(texts(q).contains("y=x²-4x+3 在[0,3]上的最小值怎么求？"));
        ((EditText) q.findViewById(R.id.ediText_question_answer_unsolved)).setText("配方得(x-2)²-1，最小值-1。");
        q.findViewById(R.id.imgBtn_upload_content_unsolved).performClick();
        assertTrue(AppRun.waitFor(() -> "文字回答成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(texts(q).contains("我的回答"));
        assertTrue(texts(q).contains("配方得(x-2)²-1，最小值-1。"));
        // After a successful answer the input area is hidden.
        assertEquals(View.GONE, q.findViewById(R.id.rl_chat_unsolved).getVisibility());
        // The home list updates on its own to show the question as solved.
        assertTrue(AppRun.waitFor(() -> solvedRow(home, "二次函数求最值")));
    }

    @Test
    public void answerAQuestionFromTheListWithAGalleryPhoto() throws IOException {
        // The extra position 2 selects what UserListActivity shows; this test then reads
        // R.id.lv_fragment_answer_question from it.
        Intent intent = new Intent(home, UserListActivity.class).putExtra("position", 2);
        UserListActivity mine = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.lv_fragment_answer_question);
        assertTrue(AppRun.waitFor(() -> rows(list) == 4));
        tapRow(list, 1); // the newest question, after the pull-to-refresh list's header row
        BrowseQuestionUnsolvedActivity q = AppRun.next(mine);
        assertEquals(View.VISIBLE, q.findViewById(R.id.iv_quizzer_pictureQuestion_unsolved).getVisibility());
        attach(q, R.id.imgBtn_photo_sign_unsolved, R.id.btn_photo_album, "answer.png");
        q.findViewById(R.id.imgBtn_upload_content_unsolved).performClick();
        assertTrue(AppRun.waitFor(() -> "图片回答成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, q.findViewById(R.id.iv_teacher_answer_picture_unsolved).getVisibility());
        // A split with limit -1 keeps trailing empty pieces, so 4 pieces means "已解决" appears
        // exactly 3 times.
        assertTrue(AppRun.waitFor(() -> texts(mine).split("已解决", -1).length == 4));
        // The refreshed list still holds the same 4 rows, so the answer changed a row rather than
        // adding one.
        assertEquals(4, rows(list));
    }

    @Test
    public void anEmptyAnswerIsRefused() {
        tapRow(homeRows(), 1);
        BrowseQuestionUnsolvedActivity q = AppRun.next(home);
        q.findViewById(R.id.imgBtn_upload_content_unsolved).performClick();
        // This is checked with no wait, right after the click, so the empty answer is refused
        // before any request is made.
        assertEquals("请回答问题", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, q.findViewById(R.id.rl_chat_unsolved).getVisibility());
    }

    @Test
    public void followUpOnAnAnsweredQuestion() {
        tapRow(homeRows(), 2);
        BrowseQuestionSolvedActivity q = AppRun.next(home);
        ListView replies = (ListView) q.findViewById(R.id.lv_answer_content);
        // The two existing replies must have loaded before the test reads them or adds one.
        assertTrue(AppRun.waitFor(() -> replies.getCount() == 2));
        assertTrue(texts(q).contains("因为去分母可能产生增根，所以要代回检验。"));
        assertTrue(texts(q).contains("增根是什么意思？"));
        // "我的回答" must be followed on the next line by a time written as four-digit year, two-digit
        // month and day, then hours and minutes.
        assertTrue(texts(q).matches("(?s).*我的回答\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n.*"));
        ((EditText) q.findViewById(R.id.ediText_question_answer)).setText("比如x=1时分母为零。");
        q.findViewById(R.id.imgBtn_upload_content).performClick();
        // The new reply raises the count from 2 to 3 before the toast is checked.
        assertTrue(AppRun.waitFor(() -> replies.getCount() == 3));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.waitFor(() -> texts(q).contains("比如x=1时分母为零。")));
    }

    @Test
    public void followUpOnAPhotoAnswerFromHomeWithACameraPhoto() throws IOException {
        // Row 3 of the home list opens a question whose answer has a picture.
        tapRow(homeRows(), 3);
        BrowseQuestionSolvedActivity q = AppRun.next(home);
        assertEquals(View.VISIBLE, q.findViewById(R.id.iv_teacher_answer_picture).getVisibility());
        attach(q, R.id.imgBtn_photo_sign, R.id.btn_photo_take, "reply.png");
        q.findViewById(R.id.imgBtn_upload_content).performClick();
        ListView replies = (ListView) q.findViewById(R.id.lv_answer_content);
        // The adapter count shows that the reply was added; the child count below waits until it
        // is laid out as a view that can be inspected.
        assertTrue(AppRun.waitFor(() -> replies.getCount() == 1));
        assertEquals("添加图片回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.waitFor(() -> replies.getChildCount() == 1));
        assertEquals(View.VISIBLE, replies.getChildAt(0).findViewById(R.id.iv_teacher_reply_picture).getVisibility());
    }

    @Test
    public void aPhotoWithoutAFilePathIsSentToo() throws IOException {
        tapRow(homeRows(), 2);
        BrowseQuestionSolvedActivity solved = AppRun.next(home);
        ListView replies = (ListView) solved.findViewById(R.id.lv_answer_content);
        assertTrue(AppRun.waitFor(() -> replies.getCount() == 2));
        // The picture comes from the provider without a file path, sent as a follow-up reply.
        attach(solved, R.id.imgBtn_photo_sign, R.id.btn_photo_album, document("reply.png"));
        solved.findViewById(R.id.imgBtn_upload_content).performClick();
        assertTrue(AppRun.waitFor(() -> replies.getCount() == 3));
        assertEquals("添加图片回复成功", ShadowToast.getTextOfLatestToast());
        // The same picker result, now used for a first answer on an unsolved question.
        tapRow(homeRows(), 1);
        BrowseQuestionUnsolvedActivity unsolved = AppRun.next(home);
        attach(unsolved, R.id.imgBtn_photo_sign_unsolved, R.id.btn_photo_album, document("answer.png"));
        unsolved.findViewById(R.id.imgBtn_upload_content_unsolved).performClick();
        assertTrue(AppRun.waitFor(() -> "图片回答成功".equals(ShadowToast.getTextOfLatestToast())));
        // The first stored question must now have an answer image url.
        assertFalse(server.all("questions").get(0).optString("answerImageUrl").isEmpty());
    }

    @Test
    public void aCameraThumbnailTheGalleryRefusesIsNotAttached() throws IOException {
        tapRow(homeRows(), 2);
        BrowseQuestionSolvedActivity q = AppRun.next(home);
        picture("unused.png"); // the gallery is there but stores no new picture
        attach(q, R.id.imgBtn_photo_sign, R.id.btn_photo_take,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The refusal toast is there right after the result, with no wait.
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        // With no picture kept and no text, upload is refused with the "请输入回复内容" toast.
        q.findViewById(R.id.imgBtn_upload_content).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyListTheServerRefusesStillClosesTheLoader() {
        ListView rows = homeRows();
        // Changed only after the home list has loaded, so only the requests made from the opened
        // question go to the refused address.
        BaseURI.BASEURL = BaseURI.BASEURL + "gone/"; // an address the server answers with a non-zero code
        tapRow(rows, 2);
        AppRun.next(home);
        assertTrue(loaderClosed());
    }

    @Test
    public void answersAndRepliesTheServerRefusesAreNotShownAsSent() throws Exception {
        // Both screens are opened before the token expires, so their first loads succeed.
        tapRow(homeRows(), 2);
        BrowseQuestionSolvedActivity solved = AppRun.next(home);
        assertTrue(AppRun.waitFor(() -> ((ListView) solved.findViewById(R.id.lv_answer_content)).getCount() == 2));
        tapRow(homeRows(), 1);
        BrowseQuestionUnsolvedActivity unsolved = AppRun.next(home);
        expireToken(server);
        EditText reply = (EditText) solved.findViewById(R.id.ediText_question_answer);
        reply.setText("比如x=1时分母为零。");
        solved.findViewById(R.id.imgBtn_upload_content).performClick();
        assertTrue(loaderClosed());
        // After a refused reply the typed text stays in the box.
        assertEquals("比如x=1时分母为零。", reply.getText().toString());
        EditText answer = (EditText) unsolved.findViewById(R.id.ediText_question_answer_unsolved);
        answer.setText("配方得(x-2)²-1，最小值-1。");
        unsolved.findViewById(R.id.imgBtn_upload_content_unsolved).performClick();
        assertTrue(loaderClosed());
        // After a refused answer the input area stays visible.
        assertEquals(View.VISIBLE, unsolved.findViewById(R.id.rl_chat_unsolved).getVisibility());
        // The server still holds "0" as the answer time, so nothing was stored.
        assertEquals("0", server.all("questions").get(0).optString("answerTime"));
    }
}
