/*
 * Loads a class's exam dates and the results for one date, and lets the teacher attach a photo to
 * a student's score or delete one. onCreate copies the class list from the intent, takes the first
 * class as classID and calls requestTestDateList(0), which fetches that class's exam dates and
 * then pages the results for the first date through request and getReuqest into list. The calendar
 * icon calls the same date request with type 1, which opens a month grid where only exam dates can
 * be tapped, and a tap reloads results for that day. Photos come from the gallery or camera in
 * onActivityResult, are downsampled and re-saved by newFile, and are uploaded by sendImage. Every
 * request reads the shared classID, selectData, studentScoreId and selectFileId fields.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.coursepage.BaiYuDataAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.PopupWindowYearListAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.SelectClassListAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.TestResultInfoAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.bean.StudentTestOne;
import com.melmevel.administrator.teachers.teacher.bean.StudentTestResult;
import com.melmevel.administrator.teachers.teacher.listener.AddTestImageListener;
import com.melmevel.administrator.teachers.teacher.listener.BaiYuDataSelect;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BottomPopupOption;
import com.melmevel.administrator.teachers.teacher.utils.data.DataString;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:学生成绩查询
 */
public class StudentTestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 从系统相册获取
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * 从相机中处理
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    /**
     * 退出
     */
    private ImageView mBack;
    /**
     * 标题布局
     */
    private RelativeLayout mHeadRelativeLayout;
    /**
     * 标题栏中班级选择文字
     */
    private TextView mSelectClassText;

    /**
     * 标题栏中班级选择图片
     */
    private ImageView mSelectClassImage;

    /**
     * Container of the class selector in the title bar. A click on it, its text or its arrow
     * toggles mSelectClassListView in onClick.
     */
    private RelativeLayout mSelectClassRelativeLayout;
    /**
     * 全体visibility
     */
    private RelativeLayout mAllRelativeLayout;
    /**
     * 班级列表
     */
    private ListView mSelectClassListView;
    /**
     * 是否展开
     */
    private boolean selectListViewState = false;
    /**
     * 选择班级列表当前的班级ID
     */
    private String classID;
    /**
     * 班级列表数据
     */
    private List<Classes> mClassList;
    /**
     * 班级列表数据适配器
     */
    private SelectClassListAdapter selectClassListAdapter;
    /**
     * 选择历史日历
     */
    private ImageView mCalendarImage;

    /**
     * 头部布局
     */
    private RelativeLayout mStudentTestHeadRelativeLayout;
    /**
     * 考试的时间
     */
    private TextView mStudentTesttime;
    /**
     * 考试名
     */
    private TextView mStudentTestname;
    /**
     * 考试平均分
     */
    private TextView mStudentTestaverage;
    /**
     * 考试及格率
     */
    private TextView mStudentTestpassnumber;
    /**
     * 优秀率
     */
    private TextView mStudentTestexcellent;

    /**
     * 弹窗的view
     */
    private PopupWindow mPopupWindow;

    /**
     * Day grid inside the calendar popup. Its cells come from mCalrnderDaysList through
     * BaiYuDataAdapter, and only cells whose date is in mHaveTestList react to taps.
     */
    private GridView mCalenderGridView;

    /**
     * Title scroll view. initView scrolls it to the top once after the first layout pass.
     */
    private ScrollView scrollView;

    /**
     * 头部向左的图标
     */
    private ImageView lastMonth;
    /**
     * 头部向右的图标
     */
    private ImageView nextMonth;

    /**
     * Screen height, read once in initView. imageScale uses a third of it as the Y pivot of its
     * zoom animation.
     */
    private int hight;

    /**
     * 年份的布局
     */
    private RelativeLayout yearRelativeLayout;
    /**
     * 月份的布局
     */
    private RelativeLayout monthRelativeLayout;
    /**
     * 显示年份
     */
    private TextView showYear;
    /**
     * 显示月份
     */
    private TextView showMonth;
    /**
     * 弹出的年份列表
     */
    private ListView yearListView;
    /**
     * 弹出的月份列表
     */
    private ListView monthListView;

    // 当前年份
    private int year;
    // 当前月份
    private int month;
    // 当前日
    private String day;
    // 当前月有多少天
    private int days;
    // 当前月份第一天是周几
    private int week;

    // 年份列表数据
    private List<Integer> yearlist;
    // 月份列表数据
    private List<Integer> monthlist;

    /**
     * 日历列表数据
     */
    private List<String> mCalrnderDaysList;

    /**
     * 有考试的日期列表
     */
    private List<String> mHaveTestList;

    /**
     * 日历适配器
     */
    private BaiYuDataAdapter baiYuDataAdapter;

    /**
     * 日历当前选择的位置
     */
    private int mCalrnderPosition = -1;

    /**
     * 缓存的 目录和图片名字
     */
    private String localTempImgDir = "teacher";
    /**
     * The camera intent in setlistener and the camera branch of onActivityResult both build the
     * photo path from localTempImgDir and this name, so both must point at the same file.
     */
    private String localTempImgFileName = "test.jpg";

    /**
     * 考试成绩上传图片的学生ID
     */
    private String studentScoreId;

    /**
     * Chooser shown by the adapter's addImage callback. Item position 1 opens the gallery and any
     * other position starts the camera.
     */
    private BottomPopupOption bottomPopupOption;
    /**
     * 大图界面布局
     */
    private RelativeLayout bigRelativeLayout;

    /**
     * Wraps list by reference. Every change to list is followed by notifyDataSetChanged on this
     * adapter.
     */
    private TestResultInfoAdapter testResultInfoAdapter;

    /**
     * Result list view that shows one row per student through testResultInfoAdapter.
     */
    private AutoListView autoListView;
    /**
     * Result rows. The adapter holds this same object, so the code only clears it and adds to it
     * and never assigns a new list after initData.
     */
    private List<StudentTestOne> list;

    /**
     * Page number sent as pageIndex. It is private and nothing in this class changes it, so every
     * results request here asks for page 1.
     */
    private int index = 1;
    /**
     * Exam date sent as examTime. It is set either from the first date the server lists or from a
     * tapped calendar cell.
     */
    private String selectData;
    /**
     * Image id remembered when the adapter enlarges an image. deleteImage sends it as imageId and
     * refuses to run while it is empty.
     */
    private String selectFileId;

    /**
     * 大图界面的删除
     */
    private ImageView bigDelete;
    /**
     * 大图界面的返回
     */
    private ImageView bigBack;
    /**
     * 大图图片
     */
    private ImageView bigImage;

    /**
     * Screen width, read in initView. imageScale fits bitmaps to this width and uses half of it as
     * the X pivot.
     */
    private int width;

    /**
     * The order matters. Views must be bound before listeners and adapters are set. list is
     * created in initData before setAdapter hands it to TestResultInfoAdapter. setStartShow sets
     * classID before requestTestDateList sends it as clazzId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_test);
        // The extra must be present, because size() is called on it right away. The rows are
        // copied into mClassList, which the selector adapter and the click handlers both index.
        ArrayList<Classes> arrayList = (ArrayList<Classes>) getIntent().getSerializableExtra("courselist");
        mClassList = new ArrayList<Classes>();
        // With no classes mClassList stays empty, setStartShow shows a blank title, and classID
        // stays null when it is sent as clazzId.
        if (arrayList.size() > 0) {
            mClassList.addAll(arrayList);
        }
        initView();
        setlistener();
        initData();
        setAdapter();
        setStartShow();
        // Type 0 loads the newest exam's results at once instead of opening the calendar.
        requestTestDateList(0);
    }

    /**
     * Binds the main screen, the title bar, the result header, the result list and the
     * enlarged-image overlay, and records the screen size for imageScale.
     */
    private void initView() {
        mAllRelativeLayout = (RelativeLayout) findViewById(R.id.rl_studenttest_activity_all);
        scrollView = (ScrollView) findViewById(R.id.sv_studenttest_activity_title);
        // Posting defers fullScroll until after layout, when the scroll view knows its children's
        // sizes.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
        mBack = (ImageView) findViewById(R.id.iv_studenttest_activity_back);
        mHeadRelativeLayout = (RelativeLayout) findViewById(R.id.rl_studenttest_activity_title);
        mSelectClassRelativeLayout = (RelativeLayout) findViewById(R.id.rl_studenttest_activity_title_selectclass);
        mSelectClassText = (TextView) findViewById(R.id.tv_studenttest_activity_title_selectclass);
        mSelectClassImage = (ImageView) findViewById(R.id.iv_studenttest_activity_title_selectclass);
        mSelectClassListView = (ListView) findViewById(R.id.lv_studenttest_activity_title_classlist);
        mCalendarImage = (ImageView) findViewById(R.id.iv_studenttest_activity_title_calendar);

        //头部布局
        mStudentTestHeadRelativeLayout = (RelativeLayout) findViewById(R.id.rl_studenttest_activity_head);
        mStudentTesttime = (TextView) findViewById(R.id.tv_studenttest_activity_time);
        mStudentTestname = (TextView) findViewById(R.id.tv_studenttest_activity_testname);
        mStudentTestaverage = (TextView) findViewById(R.id.tv_studenttest_activity_average);
        mStudentTestpassnumber = (TextView) findViewById(R.id.tv_studenttest_activity_passnumber);
        mStudentTestexcellent = (TextView) findViewById(R.id.tv_studenttest_activity_excellent);
        autoListView = (AutoListView) findViewById(R.id.alv_studenttest_activity_infolist);

        bigRelativeLayout = (RelativeLayout) findViewById(R.id.rl_add_testimage_bigimage);
        bigBack = (ImageView) findViewById(R.id.iv_add_testimage_back);
        bigDelete = (ImageView) findViewById(R.id.iv_add_testimage_waste);
        bigImage = (ImageView) findViewById(R.id.iv_add_testimage_bigimage);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        hight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Must run after initView, because it attaches handlers to the bound views. It also builds the
     * calendar popup and the bottom chooser once, and calendarInitView binds the popup views that
     * setCalendarListener and setCalendarAdapter use later.
     */
    public void setlistener() {
        mBack.setOnClickListener(this);
        mHeadRelativeLayout.setOnClickListener(this);
        mSelectClassImage.setOnClickListener(this);
        mCalendarImage.setOnClickListener(this);
        mSelectClassText.setOnClickListener(this);
        mSelectClassRelativeLayout.setOnClickListener(this);
        mStudentTestHeadRelativeLayout.setOnClickListener(this);

        // Choosing a class closes the list and loads that class's exam dates and latest results.
        mSelectClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectClassText.setText(mClassList.get(position).getClassName());
                if (selectListViewState) {
                    mSelectClassListView.setVisibility(View.GONE);
                    selectListViewState = false;
                }
                classID = mClassList.get(position).getClazzId();
                requestTestDateList(0);
            }
        });

        // The popup view is inflated only once here. showPopupWindow redoes the data, listener and
        // adapter setup every time it opens.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.calendar_window, null);
        mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        calendarInitView(popupWindow_view);
        // Closing the popup in any way animates the dim back off and collapses the year and month
        // dropdowns, so the next opening starts collapsed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
                dissmiss();
            }
        });

        bottomPopupOption = new BottomPopupOption(this, 0);

        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                // Position 1 starts ACTION_PICK for any image type. The chosen image comes back to
                // onActivityResult under REQUEST_CODE_PICK_IMAGE.
                if (postion == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");// 相片类型
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                } else {
                    boolean has_permission = false;
                    // Only a granted CAMERA permission lets the camera path run. Otherwise a toast
                    // asks the user to grant it in settings.
                    int perm = getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.melmevel.administrator.teachers");
                    if (perm == PackageManager.PERMISSION_GRANTED) {

                        has_permission = true;

                    }
                    if (has_permission) {
                        // The photo is written to external storage, so without mounted media only
                        // a toast is shown.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            try {
                                // 下面这句指定调用相机拍照后的照片存储的路径
                                File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File f = new File(dir, localTempImgFileName);
                                Uri u = Uri.fromFile(f);
                                intent.putExtra("orientation", 0);
                                // EXTRA_OUTPUT makes the camera write the full photo to f instead
                                // of returning it in the result intent. onActivityResult reads it
                                // back from that same path.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(StudentTestActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(StudentTestActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(StudentTestActivity.this, "未授权，请到安全中心设置", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Tapping the overlay, its back button or the image closes the overlay. The waste icon
        // also deletes the image through deleteImage.
        bigDelete.setOnClickListener(this);
        bigRelativeLayout.setOnClickListener(this);
        bigBack.setOnClickListener(this);
        bigImage.setOnClickListener(this);
    }

    /**
     * Builds the fixed year choices 2015 to 2024 and the months 1 to 12 for the calendar
     * dropdowns, and creates list. It must run before setAdapter gives list to its adapter.
     */
    public void initData() {
        yearlist = new ArrayList<Integer>();
        yearlist.add(2015);
        yearlist.add(2016);
        yearlist.add(2017);
        yearlist.add(2018);
        yearlist.add(2019);
        yearlist.add(2020);
        yearlist.add(2021);
        yearlist.add(2022);
        yearlist.add(2023);
        yearlist.add(2024);

        monthlist = new ArrayList<Integer>();
        // The bound 13 is exclusive, so the months are 1 to 12.
        for (int i = 1; i < 13; i++) {
            monthlist.add(i);
        }
        list = new ArrayList<StudentTestOne>();
    }

    /**
     * Connects the class selector to mClassList and the result list to list. The two callbacks
     * feed the image overlay and the upload chooser.
     */
    public void setAdapter() {
        selectClassListAdapter = new SelectClassListAdapter(this, mClassList);
        mSelectClassListView.setAdapter(selectClassListAdapter);

        testResultInfoAdapter = new TestResultInfoAdapter(this, list, new AddTestImageListener() {
            @Override
            public void bigImage(Bitmap bitmap, String url, String fileId) {
                // The overlay loads the image from url, and fileId is kept as selectFileId so the
                // waste icon can delete it.
                bigRelativeLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, bigImage);
                selectFileId = fileId;
            }

            @Override
            public void addImage(int position) {
                // Stores the score id of the row that was tapped. onActivityResult later sends it
                // as studentScoreId with the uploaded photo.
                studentScoreId = list.get(position).getStudentScoreId();
                bottomPopupOption.setItemText("拍照", "选择相册");
                bottomPopupOption.showPopupWindow();
            }
        });
        autoListView.setAdapter(testResultInfoAdapter);
    }

    /**
     * 开始的时候显示
     */
    public void setStartShow() {
        // An empty class list leaves classID unset, and a non-empty one makes the first class the
        // current one.
        if (mClassList.size() <= 0) {
            mSelectClassText.setText(" ");
        } else {
            mSelectClassText.setText(mClassList.get(0).getClassName());
            classID = mClassList.get(0).getClazzId();
        }
    }


    /**
     * Title-bar and header taps collapse the class list. Back also collapses it before finish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_studenttest_activity_title:
                SelectClassListViewGone();
                break;
            case R.id.iv_studenttest_activity_back:
                SelectClassListViewGone();
                finish();
                break;
            case R.id.iv_studenttest_activity_title_calendar:
                // The calendar icon asks for the exam dates first. The popup opens only after the
                // server returns at least one date.
                requestTestDateList(1);
                break;
            case R.id.rl_studenttest_activity_title_selectclass:
            case R.id.iv_studenttest_activity_title_selectclass:
            case R.id.tv_studenttest_activity_title_selectclass:
                // One flag tracks the dropdown state, so these three views and item selection all
                // toggle or close the same list.
                if (selectListViewState) {
                    mSelectClassListView.setVisibility(View.GONE);
                    selectListViewState = false;
                } else {
                    mSelectClassListView.setVisibility(View.VISIBLE);
                    selectListViewState = true;
                }
                break;
            case R.id.rl_studenttest_activity_head:
                SelectClassListViewGone();
                break;
            case R.id.rl_add_testimage_bigimage:
                bigRelativeLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_add_testimage_back:
                bigRelativeLayout.setVisibility(View.GONE);
                break;
            // The overlay is hidden before the request is sent. deleteImage then uses the
            // selectFileId stored when the image was enlarged.
            case R.id.iv_add_testimage_waste:
                bigRelativeLayout.setVisibility(View.GONE);
                deleteImage();
                break;
            case R.id.iv_add_testimage_bigimage:
                bigRelativeLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * ListView消失方法
     */
    public void SelectClassListViewGone() {
        // Keeps the visibility and selectListViewState in step, so the next toggle click opens the
        // list again.
        mSelectClassListView.setVisibility(View.GONE);
        selectListViewState = false;
    }



    /**
     * Every opening resets the calendar to the current month and gives it a fresh, empty
     * mHaveTestList through calendarInitData, then attaches listeners and a new adapter. Callers
     * must therefore fill exam dates after this call.
     */
    public void showPopupWindow() {
        calendarInitData();
        setCalendarListener();
        setCalendarAdapter();
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup or the back key close it, which fires the dismiss listener set in setlistener.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The calendar drops down under the title bar while the window behind it dims.
        mPopupWindow.showAsDropDown(mHeadRelativeLayout);
        setWindowAlpa(true);
    }


    /**
     * Binds the popup's grid, month arrows, year and month headers and dropdown lists once, from
     * the view inflated in setlistener.
     */
    public void calendarInitView(View view) {
        mCalenderGridView = (GridView) view.findViewById(R.id.gv_calender_window_day);
        lastMonth = (ImageView) view.findViewById(R.id.iv_calender_window_last);
        nextMonth = (ImageView) view.findViewById(R.id.iv_calender_window_next);
        yearRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_calender_window_title_years);
        monthRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_calender_window_title_month);
        showYear = (TextView) view.findViewById(R.id.tv_calender_window_title_years_text);
        showMonth = (TextView) view.findViewById(R.id.tv_calender_window_title_month_text);
        yearListView = (ListView) view.findViewById(R.id.lv_calendar_window_year);
        monthListView = (ListView) view.findViewById(R.id.lv_calendar_window_month);
    }

    /**
     * Sets up every popup control. The grid accepts only exam dates, the arrows step one month,
     * and the dropdowns set the year or month directly. Each control rebuilds the cells through
     * setCalender.
     */
    public void setCalendarListener() {
        mCalenderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blank padding cells and days without an exam are ignored. The match is by
                // string, so a server date, after DataString.remove, must have the same unpadded
                // form as the cells, such as 2018-3-5.
                if (mHaveTestList.contains(mCalrnderDaysList.get(position))) {
                    // mCalrnderPosition is set back to -1 right after the popup closes, so in
                    // practice every tap on a marked day reloads the results.
                    if (position != mCalrnderPosition) {
                        mCalrnderPosition = position;
                        baiYuDataAdapter.notifyDataSetChanged();
                        mStudentTesttime.setText(mCalrnderDaysList.get(position));
                        selectData = mCalrnderDaysList.get(position);
                        // Unlike request, this path has no network check and shows no loading
                        // dialog before it reloads page 1.
                        getReuqest(index, 1);
                        mPopupWindow.dismiss();
                        mCalrnderPosition = -1;
                    }
                    dissmiss();
                }
            }
        });
        lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // January wraps to December of the year before, so 2018-1 becomes 2017-12. Any
                // other month just decrements.
                if (month == 1) {
                    --year;
                    month = 12;
                } else {
                    --month;
                }
                // Cell positions refer to the old month, so any highlight is cleared before the
                // cells are rebuilt.
                mCalrnderPosition = -1;
                setCalender();
                baiYuDataAdapter.notifyDataSetChanged();
                dissmiss();
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // December wraps to January of the next year, so 2018-12 becomes 2019-1.
                if (month == 12) {
                    ++year;
                    month = 1;
                } else {
                    ++month;
                }
                mCalrnderPosition = -1;
                setCalender();
                baiYuDataAdapter.notifyDataSetChanged();
                dissmiss();
            }
        });
        yearRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year header toggles its dropdown, and the month header below does the same
                // for its own list.
                if (yearListView.getVisibility() == View.VISIBLE) {
                    yearListView.setVisibility(View.GONE);
                } else {
                    yearListView.setVisibility(View.VISIBLE);
                }
            }
        });
        monthRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthListView.getVisibility() == View.VISIBLE) {
                    monthListView.setVisibility(View.GONE);
                } else {
                    monthListView.setVisibility(View.VISIBLE);
                }
            }
        });
        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the year changes and the current month is kept, for example 2018-5 becomes
                // 2016-5 when 2016 is chosen.
                year = yearlist.get(position);
                setCalender();
                baiYuDataAdapter.notifyDataSetChanged();
                yearListView.setVisibility(View.GONE);
            }
        });
        monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                month = monthlist.get(position);
                setCalender();
                baiYuDataAdapter.notifyDataSetChanged();
                monthListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts from today's date as DataString reports it, builds that month's cells and creates an
     * empty exam-date list. Because of this reset, dates from an earlier opening never carry over.
     */
    public void calendarInitData() {
        year = DataString.getYears();
        month = DataString.getMonth();
        day = String.valueOf(DataString.getDay());

        days = DataString.getMonthDays(year, month);
        week = DataString.getWeek(year, month);

        getCalender();


        mHaveTestList = new ArrayList<String>();

    }

    /**
     * Creates the list object the grid adapter will hold. Later rebuilds go through setCalender,
     * which clears and refills this same object, so the adapter sees them after
     * notifyDataSetChanged.
     */
    private void getCalender() {
        mCalrnderDaysList = new ArrayList<String>();
        setCalender();
    }

    /**
     * DataString.getWeek gives the number of blank leading cells, then one cell follows per day.
     * For example, a result of 3 and a 30-day month give 3 blanks plus 30 dates, 33 cells in all.
     * The header texts are updated to match.
     */
    private void setCalender() {
        mCalrnderDaysList.clear();
        for (int i = 0; i < DataString.getWeek(year, month); i++) {
            mCalrnderDaysList.add(" ");
        }
        for (int i = 1; i < DataString.getMonthDays(year, month) + 1; i++) {
            // Dates have no zero padding, in the form year-month-day, for example 2018-3-5. This
            // is the form the exam-date match in the grid click handler compares against.
            mCalrnderDaysList.add(year + "-" + month + "-" + i);
        }
        showYear.setText("" + year);
        showMonth.setText("" + month);
    }

    /**
     * The adapter gets the day cells and mHaveTestList by reference, and it reads the highlight
     * through the selectPostion callback on every redraw. The year and month dropdowns reuse one
     * adapter class with their own lists.
     */
    public void setCalendarAdapter() {
        baiYuDataAdapter = new BaiYuDataAdapter(mCalrnderDaysList, StudentTestActivity.this, "", new ArrayList<String>(), mHaveTestList, new BaiYuDataSelect() {
            @Override
            public int selectPostion() {
                return mCalrnderPosition;
            }
        });
        mCalenderGridView.setAdapter(baiYuDataAdapter);

        PopupWindowYearListAdapter yearListAdapter = new PopupWindowYearListAdapter(StudentTestActivity.this, yearlist);
        yearListView.setAdapter(yearListAdapter);

        PopupWindowYearListAdapter monthListAdapter = new PopupWindowYearListAdapter(StudentTestActivity.this, monthlist);
        monthListView.setAdapter(monthListAdapter);
    }

    //设置窗口的透明度
    public void setWindowAlpa(boolean isopen) {
        // On HONEYCOMB and newer, animates the window alpha over 400 ms, from 1.0 to 0.5 when the
        // popup opens and from 0.5 back to 1.0 when it closes. Older versions get no dimming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Window window = getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator animator;
            if (isopen) {
                animator = ValueAnimator.ofFloat(1.0f, 0.5f);
            } else {
                animator = ValueAnimator.ofFloat(0.5f, 1f);
            }
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The layout params must be written back with setAttributes on every frame.
                    // Changing lp.alpha alone would not redraw the window.
                    float value = (Float) animation.getAnimatedValue();
                    lp.alpha = value;
                    window.setAttributes(lp);
                }
            });
            animator.start();
        }
    }

    /**
     * Collapses both calendar dropdowns. It runs when the popup closes, after a month step and
     * after a tap on an exam date.
     */
    public void dissmiss() {
        if (yearListView.getVisibility() == View.VISIBLE) {
            yearListView.setVisibility(View.GONE);
        }
        if (monthListView.getVisibility() == View.VISIBLE) {
            monthListView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置界面显示
     *
     * @param studentTestResult
     */
    public void setShow(StudentTestResult studentTestResult) {
        // Fills the header with the exam name, average score, pass rate and good rate from the
        // parsed response. The date text is set separately by the callers.
        mStudentTestname.setText(studentTestResult.getExamName());
        mStudentTestaverage.setText(studentTestResult.getAverageScore());
        mStudentTestpassnumber.setText(studentTestResult.getPassRate());
        mStudentTestexcellent.setText(studentTestResult.getGoodRate());
    }

    /**
     * Posts clazzId and token to get the class's exam dates. A network state of 0 only shows a
     * toast. On success with code 0 it parses data.list and either loads results (type 0) or opens
     * the calendar (type 1). A JSONException is only printed and leaves the screen unchanged.
     */
    public void requestTestDateList(final int type) {
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("clazzId", classID);
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.TEST_SELECT_CLASS_DATE_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    NetLoding.dismiss();
                    Log.i("HAVRECOURSELISTDATELIST", success);
                    if (CodeJson.getJosnCode(success) == 0) {
                        List<String> dateList = new ArrayList<String>();
                        try {
                            JSONArray dateArray = new JSONObject(success).optJSONObject("data").optJSONArray("list");
                            for (int i = 0; i < dateArray.length(); i++) {
                                // Each raw date goes through DataString.remove before it is
                                // stored, so the same form is used for the header, selectData and
                                // the calendar match.
                                dateList.add(DataString.remove(dateArray.optString(i)));
                            }
                            // Exam dates show the result header. A class with none hides it and
                            // empties the rows, and for type 1 the calendar does not open.
                            if (dateList.size() > 0) {
                                mStudentTestHeadRelativeLayout.setVisibility(View.VISIBLE);
                                // type 0 is the call from onCreate or a chosen class and loads
                                // results for the first listed date. Type 1 comes from the
                                // calendar icon and opens the calendar with the exam dates marked.
                                if (type == 0) {
                                    selectData = dateList.get(0);
                                    mStudentTesttime.setText(selectData);
                                    request();
                                } else {
                                    // The popup must open first, because showPopupWindow replaces
                                    // mHaveTestList with an empty list. Dates added before it
                                    // would sit in a list the new adapter never sees.
                                    showPopupWindow();
                                    mHaveTestList.addAll(dateList);
                                    baiYuDataAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mStudentTestHeadRelativeLayout.setVisibility(View.GONE);
                                // A class with no exams must not keep showing the rows of the
                                // class chosen before it.
                                list.clear();
                                testResultInfoAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void error(String error) {
                    Toast.makeText(MyApplication.getInstanceContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }
    }


    /**
     * Checks the network and shows the loading dialog, then loads page 1 with type 1, replacing
     * the rows. getReuqest closes the dialog in both of its callbacks.
     */
    public void request() {
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(this);
            getReuqest(index, 1);
        }

    }

    /**
     * Posts clazzId, examTime, pageIndex, a page size of 20 and the token. On code 0 it updates
     * the header and then replaces (type 1) or extends (type 2) list. It closes NetLoding in every
     * outcome, including when no dialog was opened.
     */
    public void getReuqest(int pageIndex, final int type) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("clazzId", classID);
        map.put("examTime", selectData);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", "20");
        map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.TEST_SELECT_CLASS, map, new HttpListener() {
            @Override
            public void success(String success) {
                if (CodeJson.getJosnCode(success) == 0) {
                    Log.i("MINEARTICLE", success);
                    // StudentTestResult.getJsonBean turns the whole response into the header
                    // values and the rows of this page.
                    StudentTestResult studentTestResult = StudentTestResult.getJsonBean(success);
                    List<StudentTestOne> rows = studentTestResult.getList();
                    setShow(studentTestResult);
                    // Type 1 clears the list and replaces it (first load, new class or date, after
                    // upload or delete). Type 2 appends a further page, or shows 没有更多了 when
                    // the page is empty. The header figures are updated for every type before
                    // this switch.
                    switch (type) {
                        case 1:
                            list.clear();
                            list.addAll(rows);
                            Log.i("MINEARTICLE", "**" + list.size());
                            testResultInfoAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            if (rows.size() > 0) {
                                list.addAll(rows);
                                testResultInfoAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(StudentTestActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();

                            }
                            break;
                    }
                }
                // The dialog closes whatever code the server returns, so a rejected request leaves
                // the screen as it was without a spinner.
                NetLoding.dismiss();
            }

            @Override
            public void error(String error) {
                NetLoding.dismiss();
            }
        });

    }


    /**
     * The chooser is closed first for both request codes. Gallery and camera results both pass
     * through newFile and are sent as token, file and studentScoreId, using the row stored by
     * addImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bottomPopupOption.dismiss();
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {// 发送本地图片
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        RequestParams params = new RequestParams();
                        params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                        File file = newFile(uri);
                        params.put("file", file);
                        params.put("studentScoreId", studentScoreId);
                        sendImage(file, params);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == RESULT_OK) {// 发送照相
            // The camera wrote the photo here through EXTRA_OUTPUT in setlistener. The directory
            // and file name must stay identical in both places. A cancelled camera sends nothing.
            File f = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName);
            try {
                // insertImage copies the saved photo into MediaStore and returns a content URI
                // string that newFile can resolve. It throws FileNotFoundException if the photo
                // file is missing, which is caught below.
                Uri u = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
                try {
                    RequestParams params = new RequestParams();
                    params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                    File file = newFile(u);
                    params.put("file", file);
                    params.put("studentScoreId", studentScoreId);
                    sendImage(file, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a MediaStore URI to a file path by reading the DATA column of the first row. The
     * URI must resolve to at least one row that has that column.
     */
    public File uriToFile(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        File file = new File(img_path);
        return file;
    }

    /**
     * Decodes the picked image at a reduced size, saves that smaller bitmap as a new MediaStore
     * image and returns its file. The upload therefore sends this copy, not the original.
     */
    public File newFile(Uri uri) {
        Bitmap downDimensionBitmap = getNormalBitmap(uriToFile(uri).getAbsolutePath());
        Uri newuri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), downDimensionBitmap, null, null));
        return uriToFile(newuri);
    }

    /**
     * Decodes twice. The first pass reads only the bounds, and the second decodes with a sample
     * size taken from the integer ratios of the image size to the screen size.
     */
    public Bitmap getNormalBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int windowHeight = wm.getDefaultDisplay().getHeight();
        int windowWidth = wm.getDefaultDisplay().getWidth();
        //设置宽高同时指定显示
        int scaleX = imageWidth / windowWidth;
        int scaleY = imageHeight / windowHeight;
        int scale = 1;//如果两个比值都大於1，那么图片需要缩放的,不大於1，不缩放。
        // Both branches pick the larger ratio, and only when both ratios are at least 1. On a
        // 1080x1920 screen, a 4000x3000 image gives ratios 3 and 1, so the scale is 3. A 2000x1000
        // image gives 1 and 0, so the scale stays 1.
        if (scaleX >= scaleY && scaleY >= 1) {
            scale = scaleX;
        }
        if (scaleX < scaleY && scaleX >= 1) {
            scale = scaleY;
        }
        opts.inJustDecodeBounds = false;
        // inSampleSize decodes only every n-th pixel in each direction, and the decoder may round
        // it down to a power of two.
        opts.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap;
    }

    /**
     * Uploads the file with its parameters through HttpUtils.sendImage after a network check. Code
     * 0 clears the rows and reloads page 1 so the new image shows. Any other code or a transport
     * error shows a toast and leaves the rows unchanged.
     */
    public void sendImage(File file, RequestParams params) {
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(this);
            HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.TEST_ADD_IMAGE, file, params, new HttpListener() {
                @Override
                public void success(String success) {
                    if (CodeJson.getJosnCode(success) == 0) {
                        Log.i("PHONESEND", success);
                        list.clear();
                        getReuqest(index, 1);
                        Toast.makeText(StudentTestActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("PHONESEND", "**" + success);
                        Toast.makeText(StudentTestActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    Log.i("PHONESEND", error);
                    Toast.makeText(StudentTestActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }
    }

    /**
     * Needs a network connection and a non-empty selectFileId. It then posts imageId and token,
     * and on code 0 reloads page 1 so the deleted image disappears from its row.
     */
    public void deleteImage() {
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(selectFileId)) {
                Toast.makeText(this, "无效的操作", Toast.LENGTH_SHORT).show();
            } else {
                NetLoding.showDialog(this);
                Map<String, String> map = new HashMap<String, String>();
                map.put("imageId", selectFileId);
                map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.TEST_DELETE_IMAGE, map, new HttpListener() {
                    @Override
                    public void success(String success) {
                        if (CodeJson.getJosnCode(success) == 0) {
                            Log.i("APPLYSUCCESS", success);
                            list.clear();
                            getReuqest(index, 1);
                        } else {
                            Toast.makeText(StudentTestActivity.this, "请求失败", Toast.LENGTH_SHORT).show();

                        }
                        NetLoding.dismiss();
                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(StudentTestActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                        NetLoding.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Shows the bitmap scaled to screen width in the overlay and zooms the overlay in from 30%
     * over 200 ms. On a 1080x1920 screen the pivot is at (540, 640).
     */
    public void imageScale(Bitmap bitmap) {
        bigImage.setImageBitmap(fitBitmap(bitmap, width));
        bigRelativeLayout.setVisibility(View.VISIBLE);
        Animation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, width / 2, hight / 3);
        scaleAnimation.setDuration(200);
        bigRelativeLayout.setAnimation(scaleAnimation);
    }

    /**
     * Scales both axes by one factor, newWidth divided by the source width, so the aspect ratio is
     * kept. For example, a 540x720 source with newWidth 1080 gives a factor of 2.0 and a 1080x1440
     * result. The filter flag smooths the resampling.
     */
    public static Bitmap fitBitmap(Bitmap target, int newWidth) {
        int width = target.getWidth();
        int hight = target.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) newWidth / width);
        matrix.postScale(scaleWidht, scaleWidht);
        Bitmap bmp = Bitmap.createBitmap(target, 0, 0, width, hight, matrix, true);
        if (target != null && !target.equals(bmp) && !target.isRecycled()) {
        }
        return bmp;
    }
}
