/*
 * Robolectric tests of the class-test results screen, reached from ClassListActivity through its
 * student-test button after a login against a stub server. Each result row holds a photo grid, and
 * tests tap its cells to add photos from the gallery or the camera, or to open the big view and
 * delete a photo. Other tests switch classes through the title list and pick an earlier exam in
 * the calendar popup. PhotoJobsTest supplies the Decoder shadow, the media store that is read as
 * media, and the helpers to choose, shoot and check served photos.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.melmevel.administrator.teachers.AppRun;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.bean.ImageInfo;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.PhotoJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class test results with photos, and the camera and gallery results it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoJobsTest.Decoder.class)
public class StudentTestJobsTest {
    private StubServer server;
    private StudentTestActivity test;
    /**
     * Set up by PhotoJobsTest.gallery(); tests compare the size of its paths before and after a
     * pick to count newly stored images.
     */
    private PhotoJobsTest.Media media;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        media = PhotoJobsTest.gallery();
        AppRun.login();
        ClassListActivity classes = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        ListView list = (ListView) classes.findViewById(R.id.lv_classesList);
        // The result of this wait is not asserted; it only lets the class list load before the
        // button is pressed.
        AppRun.waitFor(() -> QuestionJobsTest.rows(list) > 1);
        classes.findViewById(R.id.imgBtn_student_test).performClick();
        test = AppRun.next(classes);
        // Setup fails unless the first exam lays out three result rows.
        assertTrue(AppRun.waitFor(() -> rows().getChildCount() == 3));
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    private ListView rows() {
        return (ListView) test.findViewById(R.id.alv_studenttest_activity_infolist);
    }

    private GridView photos(int row) {
        // getChildAt counts laid-out child views, so row is a visible child index, not an adapter
        // position.
        return (GridView) rows().getChildAt(row).findViewById(R.id.gv_item_teststudentresult_list_list);
    }

    /** The photo count of a row, or -1 while the list is reloading and the row is not there. */
    private int photoCount(int row) {
        // The -1 keeps waitFor conditions from failing on a null row while the list reloads.
        return rows().getChildAt(row) == null ? -1 : photos(row).getChildCount();
    }

    private void tapPhoto(int row, int cell) {
        photos(row).performItemClick(photos(row).getChildAt(cell), cell, cell);
    }

    private String url(int row, int cell) {
        // Each grid item is an ImageInfo, and its url is what the delete and served-photo checks
        // compare.
        return ((ImageInfo) photos(row).getAdapter().getItem(cell)).getUrl();
    }

    private String screen() {
        return AppRun.texts(test.getWindow().getDecorView());
    }

    @Test
    public void latestExamShowsWithItsPhotos() {
        // Row 0 holds the class, the exam dated seven days ago, its statistics and then its first
        // student.
        assertTrue(screen().contains("数学一班\n" + day(LocalDate.now().minusDays(7)) + "\n期中考试\n平均分：\n77.3\n及格率：\n100\n优秀率：\n33\n张小明\n88"));
        assertTrue(screen().contains("赵刚\n63"));
        assertEquals(3, photos(0).getChildCount());
        assertEquals(1, photos(2).getChildCount());
        assertTrue(url(0, 0).startsWith(server.baseUrl() + "files/"));
    }

    /** The date as the screen writes it, such as 2026-3-5. */
    private static String day(LocalDate d) {
        // Month and day are written as plain ints with no zero padding, so one-digit values keep
        // one digit.
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    private void chooseClass(String name) {
        test.findViewById(R.id.tv_studenttest_activity_title_selectclass).performClick();
        ListView classes = (ListView) test.findViewById(R.id.lv_studenttest_activity_title_classlist);
        int row = 0;
        while (!((Classes) classes.getAdapter().getItem(row)).getClassName().equals(name)) row++;
        classes.performItemClick(null, row, row);
        // Choosing a class hides the class list again.
        assertEquals(View.GONE, classes.getVisibility());
    }

    @Test
    public void choosingAClassShowsItsLatestExam() {
        View header = test.findViewById(R.id.rl_studenttest_activity_head);
        chooseClass("物理实验一班");
        // This class has no exam, so the header is hidden and no rows remain.
        assertTrue(AppRun.waitFor(() -> header.getVisibility() == View.GONE && rows().getChildCount() == 0));
        chooseClass("数学二班");
        assertTrue(AppRun.waitFor(() -> screen().contains("数学二班\n" + day(LocalDate.now().minusDays(3)) + "\n单元测验")));
        assertTrue(screen().contains("张小明\n110") && screen().contains("孙悦\n70"));
        assertTrue(AppRun.waitFor(() -> rows().getChildCount() == 2));
    }

    @Test
    public void anotherExamFromTheCalendar() {
        test.findViewById(R.id.iv_studenttest_activity_title_calendar).performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LocalDate exam = LocalDate.now().minusDays(21);
        // Twenty-one days back is at most one month boundary away, because every month has at
        // least 28 days, so one tap on the back arrow is enough.
        if (exam.getMonthValue() != LocalDate.now().getMonthValue()) {
            calendar.findViewById(R.id.iv_calender_window_last).performClick();
        }
        GridView days = (GridView) calendar.findViewById(R.id.gv_calender_window_day);
        int cell = 0;
        while (!days.getAdapter().getItem(cell).equals(day(exam))) cell++;
        View view = days.getAdapter().getView(cell, null, days);
        // The cell's view is built directly so the test can check it contains
        // tv_baiyu_data_item_future before tapping it.
        assertTrue(view.findViewById(R.id.tv_baiyu_data_item_future) != null);
        days.performItemClick(view, cell, cell);
        assertTrue(AppRun.waitFor(() -> screen().contains("数学一班\n" + day(exam) + "\n第一次月考")));
    }

    @Test
    public void galleryPhotoUploadsAndShows() throws Exception {
        // Row 2 holds one photo, so after the upload it should have two.
        tapPhoto(2, 0);
        PhotoJobsTest.choose("选择相册");
        Intent pick = shadowOf(test).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = PhotoJobsTest.picked();
        // The image count is taken before the result arrives, so the check below shows that
        // exactly one image was added.
        int images = media.paths.size();
        shadowOf(test).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(AppRun.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && photoCount(2) == 2));
        PhotoJobsTest.assertServed(media, url(2, 0));
        assertEquals(images + 1, media.paths.size());
    }

    @Test
    public void cameraPhotoUploadsAndShows() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Row 1 holds two photos: a capture makes three, and a cancel leaves two.
        tapPhoto(1, 1);
        PhotoJobsTest.choose("拍照");
        Intent camera = shadowOf(test).getNextStartedActivity();
        PhotoJobsTest.shoot(camera);
        // The data is null, so the photo has to come from what shoot left for the camera intent.
        shadowOf(test).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(AppRun.waitFor(() -> photoCount(1) == 3));
        PhotoJobsTest.assertServed(media, url(1, 1));
    }

    @Test
    public void cancelledCameraSendsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapPhoto(1, 1);
        PhotoJobsTest.choose("拍照");
        Intent camera = shadowOf(test).getNextStartedActivity();
        // A photo file exists, so the only thing that keeps it from being sent is the cancelled
        // result.
        PhotoJobsTest.shoot(camera); // the photo an earlier shot left at the camera's file
        int images = media.paths.size();
        shadowOf(test).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(images, media.paths.size());
        assertEquals(2, photoCount(1));
    }

    @Test
    public void photoTwiceTheScreenIsHalved() throws Exception {
        Point screen = new Point();
        test.getWindowManager().getDefaultDisplay().getSize(screen);
        File file = new File(test.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is twice the screen in both directions, and the result is expected to be
            // as wide as the screen, which means halved.
            Bitmap.createBitmap(screen.x * 2, screen.y * 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(screen.x, test.getNormalBitmap(file.getPath()).getWidth());
    }

    @Test
    public void bigPhotoDeletes() {
        tapPhoto(0, 0);
        // Tapping a photo opens the big-image view.
        assertEquals(View.VISIBLE, test.findViewById(R.id.rl_add_testimage_bigimage).getVisibility());
        String gone = url(0, 0);
        test.findViewById(R.id.iv_add_testimage_waste).performClick();
        // Deleting leaves two photos in row 0, a different photo comes first, and the big view
        // closes.
        assertTrue(AppRun.waitFor(() -> photoCount(0) == 2));
        assertTrue(!url(0, 0).equals(gone));
        assertEquals(View.GONE, test.findViewById(R.id.rl_add_testimage_bigimage).getVisibility());
    }
}
