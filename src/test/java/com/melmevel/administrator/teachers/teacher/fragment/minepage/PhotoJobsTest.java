/*
 * Tests the avatar and album photo flows against a stub server, with a content provider registered
 * under the media store's authority answering the app's gallery and camera storage calls, and with
 * picker and camera results fed back to the screens. Media gives each image a numbered row backed
 * by a file on external storage and records the paths in order, so the last path is the photo
 * written most recently, and assertServed compares that file with the bytes the server returns.
 * The Decoder shadow lets ImageDecoder read those files and rows. setUp mounts the store before
 * login and opens the Mine tab; album tests then open the album from its list and count grid
 * cells.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.MineInfoActivity;
import com.melmevel.administrator.teachers.teacher.bean.ImageInfo;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My avatar, my album, and the camera and gallery results they read. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoJobsTest.Decoder.class)
public class PhotoJobsTest {
    private StubServer server;
    private HomeActivity home;
    /**
     * Set up by gallery() in setUp; its paths list holds every image file in insertion order.
     */
    private Media media;
    /**
     * Set by openAlbum; the album helpers read its grid and work only after that call.
     */
    private Activity album;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        media = gallery();
        home = AppRun.login();
        home.findViewById(R.id.rl_home_activity_minepage).performClick();
        AppRun.waitFor(() -> home.findViewById(R.id.iv_mine_set) != null);
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }


    private static boolean shown(String url) {
        // Universal Image Loader keys its memory cache as the URI, "_" and the target size, so a
        // key starting with url_ means the image was loaded for display.
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) if (key.startsWith(url + "_")) return true;
        return false;
    }

    private MineInfoActivity avatarRow() {
        // Opens the settings screen and taps its first row, which brings up the 拍照 / 选择相册 popup
        // that choose reads.
        home.findViewById(R.id.iv_mine_set).performClick();
        MineInfoActivity info = AppRun.next(home);
        ((ListView) info.findViewById(R.id.lv_mine_info_list)).performItemClick(null, 0, 0);
        return info;
    }

    private void avatarUploaded(MineInfoActivity info) throws IOException {
        assertTrue(AppRun.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // The avatar saved after the upload must be a file address on the stub server.
        String avatar = ((MyApplication) info.getApplication()).getLoginUserInfo().getAvatar();
        assertTrue(avatar.startsWith(server.baseUrl() + "files/"));
        assertTrue(AppRun.waitFor(() -> shown(avatar)));
        // The served file must match, byte for byte, the last image written into the media store.
        assertServed(media, avatar);
        // Logging in again and reading USERINFO shows the new avatar was saved to preferences, not
        // only held in memory.
        assertEquals(avatar, AppRun.login().getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString("avatar", ""));
    }

    private GridView grid() {
        return (GridView) album.findViewById(R.id.gv_fragment_myphone_phones);
    }

    private boolean photos(int n) {
        // Counts adapter items, not on-screen children, so cells out of view count too.
        return grid().getAdapter().getCount() == n;
    }

    /**
     * Row 6 of the Mine list opens the album; the call waits until the grid holds the given number
     * of photos.
     */
    private void openAlbum(int photos) {
        ((ListView) home.findViewById(R.id.lv_mine_list)).performItemClick(null, 6, 6);
        album = AppRun.next(home);
        assertTrue(AppRun.waitFor(() -> photos(photos)));
    }

    private String url(int cell) {
        return ((ImageInfo) grid().getAdapter().getItem(cell)).getUrl();
    }

    /** Long-presses a photo and drags it onto the bin. */
    private void dragToBin(int cell) {
        // Calls the long-press listener directly with the cell's view, then sends only
        // ACTION_DRAG_ENTERED to the bin; the delete tests expect that to be enough, with no drop
        // event.
        grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(cell), cell, cell);
        album.findViewById(R.id.iv_fragment_myphone_waste).dispatchDragEvent(
                DragEvent.obtain(DragEvent.ACTION_DRAG_ENTERED, 0, 0, 0, 0, 0, null, null, null, null, null, false));
    }

    /** Photos the teacher uploaded elsewhere (another device). */
    private void uploadElsewhere(int n) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressed once and sent n times, each as a separate photo.
        photo().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String token = ((MyApplication) home.getApplication()).getLoginUserInfo().getToken();
        for (int i = 0; i < n; i++) {
            // Each upload is a multipart POST with boundary b carrying the logged-in token and the
            // JPEG as userfile.
            HttpURLConnection c = (HttpURLConnection) new URL(BaseURI.BASEURL + BaseURI.ADD_PHONE).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--b\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token
                        + "\r\n--b\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"p.jpg\"\r\n\r\n").getBytes());
                out.write(jpeg.toByteArray());
                out.write("\r\n--b--\r\n".getBytes());
            }
            // Any status but 200 fails the test before the album opens.
            assertEquals(200, c.getResponseCode());
        }
    }

    @Test
    public void albumShowsAndEnlarges() {
        openAlbum(2);
        View big = album.findViewById(R.id.ll_minephones_bigimage);
        // Tapping cell 1 shows the enlarged view and loads that photo; tapping the enlarged view
        // hides it again.
        grid().performItemClick(grid().getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, big.getVisibility());
        assertTrue(AppRun.waitFor(() -> shown(url(1))));
        big.performClick();
        assertEquals(View.GONE, big.getVisibility());
        album.findViewById(R.id.iv_fragment_myphone_waste).performClick();
        // A plain tap on the bin only shows a hint toast.
        assertEquals("长按图片拖动可以删除哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumUploadsFromGallery() throws IOException {
        openAlbum(2);
        album.findViewById(R.id.iv_fragment_myphone_add).performClick();
        choose("选择相册");
        Intent pick = shadowOf(album).getNextStartedActivity();
        Uri picked = picked();
        // Counted after picked(), which has already added its own row; the upload must add exactly
        // one more.
        int images = media.paths.size();
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits for both the toast and the third cell; the new photo takes position 0.
        assertTrue(AppRun.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && photos(3)));
        assertServed(media, url(0));
        assertEquals(images + 1, media.paths.size());
    }

    @Test
    public void albumUploadsFromCamera() throws IOException {
        openAlbum(2);
        // Camera permission is granted before 拍照 is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        album.findViewById(R.id.iv_fragment_myphone_add).performClick();
        choose("拍照");
        Intent camera = shadowOf(album).getNextStartedActivity();
        // Writes the photo to the output the app named before the result arrives.
        shoot(camera);
        // The result carries no data; the photo is in the output the app named.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(AppRun.waitFor(() -> photos(3)));
        assertServed(media, url(0));
        // a capture cancelled later sends nothing, though the last photo's file is still there
        album.findViewById(R.id.iv_fragment_myphone_add).performClick();
        choose("拍照");
        Intent again = shadowOf(album).getNextStartedActivity();
        int images = media.paths.size();
        // A cancelled capture must not add a row.
        shadowOf(album).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertEquals(images, media.paths.size());
    }

    /** A photo twice the screen's width and height is sent at half size. */
    @Test
    public void albumScalesDownALargePhoto() throws IOException {
        openAlbum(2);
        Display screen = album.getWindowManager().getDefaultDisplay();
        // Twice the screen in each dimension, e.g. 960 by 1600 for a 480 by 800 screen, so the
        // sent file is expected at 480 by 800.
        Bitmap large = Bitmap.createBitmap(screen.getWidth() * 2, screen.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Uri picked = Uri.parse(MediaStore.Images.Media.insertImage(album.getContentResolver(), large, null, null));
        album.findViewById(R.id.iv_fragment_myphone_add).performClick();
        choose("选择相册");
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(AppRun.waitFor(() -> photos(3)));
        BitmapFactory.Options sent = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size of the last sent file, without decoding pixels.
        sent.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(media.paths.get(media.paths.size() - 1), sent);
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), sent.outWidth + "x" + sent.outHeight);
    }

    /** A failed 加载更多 can be tapped again, and asks for the page it missed. */
    @Test
    public void albumMoreAfterAFailure() throws IOException {
        // 15 extra photos plus the 2 already there make 17, of which 15 fill the first page.
        uploadElsewhere(15);
        openAlbum(15);
        TextView more = (TextView) album.findViewById(R.id.tv_minephones_more);
        String base = BaseURI.BASEURL;
        BaseURI.BASEURL = "http://127.0.0.1:1/"; // nothing listens there
        more.performClick();
        // After the failure the text returns to 点击加载更多 so it can be tapped again.
        assertTrue(AppRun.waitFor(() -> "点击加载更多".equals(more.getText().toString())));
        BaseURI.BASEURL = base;
        more.performClick();
        // The retry loads the remaining two photos.
        assertTrue(AppRun.waitFor(() -> photos(17)));
    }

    /** After a delete, the photo that moves into the dragged slot can go too, and 加载更多 goes on from page 2. */
    @Test
    public void albumDeletesByDragAndPages() throws IOException {
        uploadElsewhere(15);
        openAlbum(15);
        TextView more = (TextView) album.findViewById(R.id.tv_minephones_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Loads page 2, bringing all 17 into the grid.
        more.performClick();
        assertTrue(AppRun.waitFor(() -> photos(17)));
        String first = url(0);
        dragToBin(0);
        // After the delete the grid is expected to hold 15, with a different photo at 0.
        assertTrue(AppRun.waitFor(() -> photos(15) && !url(0).equals(first)));
        more.performClick();
        // The next 加载更多 adds one, showing paging goes on from page 2.
        assertTrue(AppRun.waitFor(() -> photos(16)));
        String second = url(0);
        dragToBin(0);
        // The photo now at 0 can be dragged away the same way.
        assertTrue(AppRun.waitFor(() -> photos(15) && !url(0).equals(second)));
    }

    @Test
    public void avatarFromGallery() throws IOException {
        MineInfoActivity info = avatarRow();
        choose("选择相册");
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked()));
        avatarUploaded(info);
    }

    @Test
    public void avatarFromCameraThumbnail() throws IOException {
        MineInfoActivity info = avatarRow();
        choose("拍照");
        Intent camera = shadowOf(info).getNextStartedActivity();
        // The result supplies the photo as a bitmap in the data extra, the thumbnail form of an
        // ACTION_IMAGE_CAPTURE result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        avatarUploaded(info);
    }

    /** The media store as the app reads it: rows whose _data is a file on external storage. */
    public static class Media extends ContentProvider {
        /**
         * Row n is paths.get(n); a row URI's last segment is that index.
         */
        public final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One _data column with the file path of the row the URI names; the last segment must
            // parse as an index into paths.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{paths.get(Integer.parseInt(uri.getLastPathSegment()))});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file number equals the row number, so the third insert creates media2.jpg at row
            // 2.
            return add(uri, new File(Environment.getExternalStorageDirectory(), "media" + paths.size() + ".jpg"));
        }

        /** MediaStore.scanFile, which Android calls for a camera's file:// output. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The returned Uri names the new row for the scanned file.
            out.putParcelable(Intent.EXTRA_STREAM, add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(arg)));
            return out;
        }

        /** A row for the file; its streams are the file's (Robolectric's file descriptors can't be closed here). */
        Uri add(Uri uri, File file) {
            // The index is taken before the path is added, so it matches the path's place in the
            // list.
            Uri row = Uri.withAppendedPath(uri, String.valueOf(paths.size()));
            paths.add(file.getPath());
            ShadowContentResolver cr = shadowOf(getContext().getContentResolver());
            // Each open gets a new stream on the row's file, so what the app writes is what query
            // reports.
            cr.registerOutputStreamSupplier(row, () -> (OutputStream) stream(file, true));
            cr.registerInputStreamSupplier(row, () -> (InputStream) stream(file, false));
            return row;
        }

        static Closeable stream(File file, boolean out) {
            try {
                // FileNotFoundException is wrapped unchecked so the call fits the supplier lambdas
                // in add.
                return out ? new FileOutputStream(file) : new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every row reports image/jpeg.
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            // update and delete change nothing and report one affected row.
            return 1;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 1;
        }
    }

    /**
     * Robolectric's legacy graphics (native graphics has no Linux Arm build) can't decode an
     * ImageDecoder file or content source; these read the bytes and decode those instead.
     */
    @Implements(ImageDecoder.class)
    public static class Decoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder.Source createSource(File file) {
            try {
                // Reads the whole file into memory and decodes from the buffer; a read error
                // becomes unchecked.
                return ImageDecoder.createSource(ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Implementation
        protected static ImageDecoder.Source createSource(ContentResolver cr, Uri uri) {
            // The stream is closed once its bytes are copied.
            try (InputStream in = cr.openInputStream(uri)) {
                return ImageDecoder.createSource(ByteBuffer.wrap(in.readAllBytes()));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The media store, and external storage mounted. */
    public static Media gallery() {
        // Mounted first because Media.insert puts its files under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering under MediaStore.AUTHORITY sends the app's media store calls to Media.
        return Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    public static Bitmap photo() {
        // A 64 by 48 bitmap filled with one colour.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        return b;
    }

    /** A photo in the gallery, as the picker returns it. */
    public static Uri picked() {
        // insertImage asks Media for a row, then writes the bitmap through the row's output stream
        // into its file.
        return Uri.parse(MediaStore.Images.Media.insertImage(RuntimeEnvironment.getApplication().getContentResolver(), photo(), null, null));
    }

    /** The camera: writes a photo to the file the app named. */
    public static void shoot(Intent camera) throws IOException {
        // The output Uri comes from the capture intent the app started.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream f = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
    }

    /** The server serves the photo the app sent last at the address. */
    public static void assertServed(Media media, String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // The last recorded path is the file written most recently.
            byte[] sent = Files.readAllBytes(Paths.get(media.paths.get(media.paths.size() - 1)));
            // Requiring a non-empty file keeps two empty arrays from passing as equal.
            assertTrue(sent.length > 0);
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    /** Taps an option of the photo popup (拍照 / 选择相册). */
    public static void choose(String option) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Uses the latest popup the application showed; a missing option makes button return null
        // and the click throw.
        button(popup.getContentView(), option).performClick();
    }

    private static View button(View root, String text) {
        // Depth first: the root, then each child in order, stopping at the first TextView whose
        // text equals the option exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = button(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }
}
