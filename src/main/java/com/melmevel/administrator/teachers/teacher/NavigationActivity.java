/*
 * Shows a three-page swipeable guide with indicator images and a start button, then sends the user
 * on to the home or register screen. onCreate inflates the pages, pairs them with the indicators,
 * wires clicks and page changes, and registers a receiver for the dismiss broadcast. Swiping or
 * tapping an indicator moves the pager, and each page change goes through setShow to update the
 * indicators and the start button. Tapping the start button saves a start=false flag in
 * preferences and opens HomeActivity if the application holds a logged-in user, otherwise
 * RegisterActivity.
 */
package com.melmevel.administrator.teachers.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.RegisterActivity;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {

    LayoutInflater inflater;
    /**
     * Page views in pager order; the adapter reads pages from here by position, so the size of
     * this list sets the page count.
     */
    private List<View> list = null;
    /**
     * Indicator images in the same order as the pages, so index i of both lists refers to page i.
     */
    private List<ImageView> imageViews;
    private int[] image = {R.mipmap.navigation_1, R.mipmap.navigation_2, R.mipmap.navigation_3};

    //滚动图片的变化
    private ViewPager vp;
    //滚动的图片
    View view1 = null;
    View view2 = null;
    View view3 = null;

    private ImageView im1;
    private ImageView im2;
    private ImageView im3;
    private ImageView startUse;

    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // The inflater must exist before initView, which uses it to build the three pages.
        inflater = LayoutInflater.from(this);
        // initView fills the view fields that initData puts into lists, and setShow(0) reads those
        // lists, so these calls must stay in this order.
        initView();
        initData();
        setListener();
        setAdapter();
        setShow(0);
        // The receiver object is built here, before it is registered just below; onDestroy
        // unregisters it.
        listenerBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.NAVIGATION_DISSMISS);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    //收到关闭广播时结束引导页
    public void listenerBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(BroadCastList.NAVIGATION_DISSMISS)) {
                    // HomeActivity sends this action from its onCreate, so the guide closes once
                    // the home screen has started.
                    finish();
                }
            }
        };
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp);
        // Pages are inflated with no parent; the adapter attaches them to the pager and detaches
        // them as pages come and go.
        view1 = inflater.inflate(R.layout.navigation_one, null);
        view2 = inflater.inflate(R.layout.navigation_two, null);
        view3 = inflater.inflate(R.layout.navigation_three, null);
        // The indicators and start button are found in the activity layout rather than in the
        // pages, so they stay on screen while the pages swipe.
        im1 = (ImageView) findViewById(R.id.navigation_one);
        im2 = (ImageView) findViewById(R.id.navigation_two);
        im3 = (ImageView) findViewById(R.id.navigation_three);
        startUse = (ImageView) findViewById(R.id.navigation_startuse);
    }

    private void initData() {
        list = new ArrayList<View>();
        list.add(view1);
        list.add(view2);
        list.add(view3);
        imageViews = new ArrayList<>();
        imageViews.add(im1);
        imageViews.add(im2);
        imageViews.add(im3);
    }

    /**
     * Marks the indicator at pos as selected and every other one as unselected. For example, pos 1
     * selects the second indicator and clears the first and third.
     */
    public void setShow(int pos) {
        for (int i = 0; i < imageViews.size(); i++) {
            if (i == pos) {
                imageViews.get(i).setSelected(true);
            } else {
                imageViews.get(i).setSelected(false);
            }
            // The start button is shown only on the third page, index 2. Any other value,
            // including one out of range, hides it.
            if (pos == 2) {
                startUse.setVisibility(View.VISIBLE);
            } else {
                startUse.setVisibility(View.GONE);
            }
        }
    }

    private void setListener() {
        im1.setOnClickListener(this);
        im2.setOnClickListener(this);
        im3.setOnClickListener(this);
        startUse.setOnClickListener(this);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, whether from a swipe or from setCurrentItem in onClick,
                // updates the indicators through this call.
                setShow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("STRINFFF", "选择3：" + state);
            }
        });
    }

    /**
     * ViewPager的数据适配器
     */
    PagerAdapter adapter = new PagerAdapter() {

        //viewpage滚动内容的总数
        @Override
        public int getCount() {
            return list.size();
        }

        //获取当前滚动内容
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same view object is added to the container and returned as the key, so
            // isViewFromObject can match them by identity.
            container.addView(list.get(position));
            Log.i("STRINFFF", "位置：" + position);
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //删除滚动项
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is removed by position from the shared list, which is the same view that
            // instantiateItem added.
            container.removeView(list.get(position));
        }
    };

    private void setAdapter() {
        vp.setOffscreenPageLimit(0);
        vp.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_one:
                // Each indicator click jumps the pager to its page, and onPageSelected then
                // updates the indicators.
                vp.setCurrentItem(0);
                break;
            case R.id.navigation_two:
                vp.setCurrentItem(1);
                break;
            case R.id.navigation_three:
                vp.setCurrentItem(2);
                break;
            case R.id.navigation_startuse:
                SharedPreferences sp = getSharedPreferences("START", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // clear removes every key in the START file before start is written as false.
                // commit writes synchronously, so the flag is stored before the next screen opens.
                editor.clear();
                editor.putBoolean("start", false);
                editor.commit();
                // This activity does not finish itself here. HomeActivity closes it through the
                // dismiss broadcast it sends when it is created.
                if (isLogin()) {
                    startActivity(new Intent(this, HomeActivity.class));
                } else {
                    startActivity(new Intent(this, RegisterActivity.class));
                }

                break;
        }
    }

    /**
     * 判断是否登陆
     */
    public boolean isLogin() {
        //获得application类
        UserInfo userInfo = ((MyApplication) getApplication()).getLoginUserInfo();
        // A non-null user from the application counts as logged in.
        if (userInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
