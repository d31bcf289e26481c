/*
 * Hosts the three main tabs, swapping one fragment into a shared container and highlighting the
 * chosen tab's icon and text. onCreate reads the starting tab from the intent, builds the three
 * fragments once, highlights that tab and shows its fragment. It then broadcasts login-finish and
 * navigation-dismiss so the screens listening for them can close. A tab click replaces the
 * fragment and then moves the highlight, and mSelectPosition is the state shared by the fragment
 * and highlight methods. The back key must be pressed twice within two seconds to finish the
 * activity.
 */
package com.melmevel.administrator.teachers.teacher.acticity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.fragment.CoursePageFragment;
import com.melmevel.administrator.teachers.teacher.fragment.FirstPageFragment;
import com.melmevel.administrator.teachers.teacher.fragment.MinePageFragment;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 第一个界面
     */
    private RelativeLayout mFirstPageRelativeLayout;
    /**
     * 第二个界面
     */
    private RelativeLayout mCoursePageRelativeLayout;
    /**
     * 第三个界面
     */
    private RelativeLayout mMinePageRelativeLayout;
    /**
     * 第一个界面上的小图片
     */
    private ImageView mFirstPageImage;
    /**
     * 第一个界面上的文字
     */
    private TextView mFirstPageText;
    /**
     * 第二个界面上的小图片
     */
    private ImageView mCoursePageImage;
    /**
     * 第二个界面上的文字
     */
    private TextView mCoursePageText;
    /**
     * 第三个界面上的小图片
     */
    private ImageView mMinePageImage;
    /**
     * 第三个界面上的文字
     */
    private TextView mMinePageText;
    /**
     * 当前被选择的位置
     */
    private int mSelectPosition = 0;
    /**
     * 需要展示的fragment集合
     */
    private List<Fragment> mFragments;
    /**
     * fragment管理者
     */
    private FragmentManager mManager;

    /**
     * view and progressBar are set in initView from a layout inflated with the application
     * context, which is not attached to this screen.
     */
    private static View view;
    private static Context context;
    private static ProgressBar progressBar;
    private static Handler handler;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it stays zero until
     * the first press.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Log.i("Create","执行");
        // CourseFragment carries the tab index as text, so "1" selects the course tab. A
        // non-numeric value makes Integer.valueOf throw, and a number outside 0..2 makes the list
        // lookup in startFragment fail.
        String courseTab = getIntent().getStringExtra("CourseFragment");
        int mineTab = getIntent().getIntExtra("MineFragment",-1);
        if (courseTab != null) {
            mSelectPosition = Integer.valueOf(courseTab);
        }
        // MineFragment defaults to -1 when absent. A value of 2 selects the mine tab and overrides
        // any CourseFragment value.
        if (mineTab == 2) {
            mSelectPosition = 2;
        }
        mManager = getFragmentManager();
        initView();
        initData();
        setListener();
        // The highlight and the first fragment are set only after initView and initData, because
        // both need those views and the fragment list.
        highlightCurrentTab();
        startFragment();
        // NavigationActivity listens for NAVIGATION_DISSMISS and finishes when it arrives, so the
        // guide leaves the back stack once this screen is up.
        Intent intent = new Intent(BroadCastList.LOGIN_FINISH);
        sendBroadcast(intent);
        Intent intent1 = new Intent(BroadCastList.NAVIGATION_DISSMISS);
        sendBroadcast(intent1);
    }



    /**
     * initView method
     */
    private void initView() {
        mFirstPageRelativeLayout = (RelativeLayout) findViewById(R.id.rl_home_activity_firstpage);
        mCoursePageRelativeLayout = (RelativeLayout) findViewById(R.id.rl_home_activity_coursepage);
        mMinePageRelativeLayout = (RelativeLayout) findViewById(R.id.rl_home_activity_minepage);
        mFirstPageImage = (ImageView) findViewById(R.id.iv_home_activity_firstpage);
        mCoursePageImage = (ImageView) findViewById(R.id.iv_home_activity_coursepage);
        mMinePageImage = (ImageView) findViewById(R.id.iv_home_activity_minepage);
        mFirstPageText = (TextView) findViewById(R.id.tv_home_activity_firstpage);
        mCoursePageText = (TextView) findViewById(R.id.tv_home_activity_coursepage);
        mMinePageText = (TextView) findViewById(R.id.tv_home_activity_minepage);
        view = LayoutInflater.from(MyApplication.getInstanceContext()).inflate(R.layout.item_downing, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_id);
    }

    /**
     * initData method
     */
    private void initData() {
        // List order fixes the tab indices: 0 is the first page, 1 the course page and 2 the mine
        // page. startFragment and selectPosition look fragments up by these indices.
        mFragments = new ArrayList<>();
        FirstPageFragment fp_fragment = new FirstPageFragment();
        CoursePageFragment cp_fragment = new CoursePageFragment();
        MinePageFragment op_fragment = new MinePageFragment();
        mFragments.add(fp_fragment);
        mFragments.add(cp_fragment);
        mFragments.add(op_fragment);
    }

    /**
     * setListener method
     */
    public void setListener() {
        mFirstPageRelativeLayout.setOnClickListener(this);
        mCoursePageRelativeLayout.setOnClickListener(this);
        mMinePageRelativeLayout.setOnClickListener(this);
    }

    public void startFragment() {
        // replace drops whatever fragment is in the container and adds the one for the current
        // index.
        mManager.beginTransaction().replace(R.id.ll_home_activity_fragments, mFragments.get(mSelectPosition)).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_home_activity_firstpage:
                // Every tab runs the same steps with its own index: swap the fragment, then move
                // the highlight. selectNavigation is the step that updates mSelectPosition.
                aginShow(0);
                selectPosition(0);
                selectNavigation(0);
                break;
            case R.id.rl_home_activity_coursepage:
                aginShow(1);
                selectPosition(1);
                selectNavigation(1);
                break;
            case R.id.rl_home_activity_minepage:
                aginShow(2);
                selectPosition(2);
                selectNavigation(2);
                break;
            default:
                break;
        }
    }

    public void aginShow(int position) {
        if (mSelectPosition == position) {

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void selectPosition(int position) {
        // Uses the argument rather than mSelectPosition, so it leaves the stored tab unchanged.
        // The same fragment instances are reused on every switch.
        mManager.beginTransaction().replace(R.id.ll_home_activity_fragments, mFragments.get(position)).commit();
    }


    /**
     * clearTabHighlight must run before mSelectPosition changes, because it reads that field to
     * clear the old tab's highlight.
     */
    public void selectNavigation(int position) {
        clearTabHighlight();
        // Going from tab 0 to tab 2, tab 0's icon and text are unselected first, the field then
        // becomes 2, and the mine tab is selected.
        mSelectPosition = position;
        highlightCurrentTab();
    }


    /**
     * Only sets the current tab's icon and text as selected; clearing the previous tab is left to
     * clearTabHighlight. A value outside 0..2 highlights nothing.
     */
    public void highlightCurrentTab() {
        switch (mSelectPosition) {
            case 0:
                mFirstPageImage.setSelected(true);
                mFirstPageText.setSelected(true);
                break;
            case 1:
                mCoursePageImage.setSelected(true);
                mCoursePageText.setSelected(true);
                break;
            case 2:
                mMinePageImage.setSelected(true);
                mMinePageText.setSelected(true);
                break;
            default:
                break;
        }
    }


    /**
     * Unselects only the tab stored in mSelectPosition, mirroring highlightCurrentTab. A value
     * outside 0..2 clears nothing.
     */
    public void clearTabHighlight() {
        switch (mSelectPosition) {
            case 0:
                mFirstPageImage.setSelected(false);
                mFirstPageText.setSelected(false);
                break;
            case 1:
                mCoursePageImage.setSelected(false);
                mCoursePageText.setSelected(false);
                break;
            case 2:
                mMinePageImage.setSelected(false);
                mMinePageText.setSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press at 10000 ms with mExitTime 0: the gap is over 2000, so the toast shows
            // and 10000 is stored. A second press at 11500 has a 1500 gap and finishes the
            // activity. A press after 12000 only shows the toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default handling never runs for it and
            // only the branch above decides whether the screen closes.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
