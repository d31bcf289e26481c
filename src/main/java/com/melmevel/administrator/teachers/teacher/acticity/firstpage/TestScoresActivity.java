/*
 * Shows one student's test results in a list that loads 20 rows per page and supports pull-down
 * and pull-up, plus a full-screen overlay for an enlarged image. The student id comes from the
 * launching intent; if it is missing, the activity closes at once. All loads go through
 * getReuqest, whose type argument decides what happens to the shared list: 0 appends the first
 * load, 1 replaces the list with page 1, and 2 appends the next page. index holds the last page
 * loaded and drops back when a pull-up brings nothing. Tapping the overlay or pressing back hides
 * it.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.TestScoresListAdapter;
import com.melmevel.administrator.teachers.teacher.bean.TestResultInfo;
import com.melmevel.administrator.teachers.teacher.listener.BigImageListener;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestScoresActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linearLayout;//父布局
    private ImageView mBack;
    private PullToRefreshListView listView;
    private TestScoresListAdapter adapter;

    private ImageView bigImage;//放大的图片


    private List<TestResultInfo> list;
    /**
     * Last page loaded, starting at 1. A pull-down that returns data resets it to 1; a pull-up
     * raises it first and lowers it again on failure.
     */
    private int index = 1;

    /**
     * Screen size in pixels, read once in initView. Used to fit an enlarged bitmap to the screen
     * width and to place the zoom animation's pivot.
     */
    private int width;//屏幕的宽高
    private int hight;

    private String studentID;


    //页面没有信息的布局
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_scores);
        //数据交换
        studentID = getIntent().getStringExtra("studentID");
        // Without a student id, no view is set up and no request is sent.
        if (TextUtils.isEmpty(studentID)) {
            TestScoresActivity.this.finish();
        } else {
            initView();
            initData();
            setListener();
            setAdapter();
            request();
        }

    }

    public void initView() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        hight = wm.getDefaultDisplay().getHeight();

        mBack = (ImageView) findViewById(R.id.iv_testscores_back);
        listView = (PullToRefreshListView) findViewById(R.id.lv_testscores_activity_list);
        bigImage = (ImageView) findViewById(R.id.iv_testscores_activity_bigimage);
        linearLayout = (LinearLayout) findViewById(R.id.ll_testscores_activity_bigimage);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_activity_test_scores_nomessage);
    }

    public void initData() {
        list = new ArrayList<>();
    }

    public void setListener() {
        mBack.setOnClickListener(this);
        bigImage.setOnClickListener(this);
        linearLayout.setOnClickListener(this);

        // BOTH turns on the pull-down and pull-up gestures, which map to types 1 and 2 of
        // getReuqest.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Always asks for page 1 with type 1, which replaces the list.
                getReuqest(1, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // index is raised before the request. An empty page, an error code or a failed
                // request lowers it again.
                index++;
                getReuqest(index, 2);
            }
        });

    }


    public void setAdapter() {
        // The adapter reports an image tap with a bitmap and a URL. Only the URL is used here:
        // Universal Image Loader loads it into the overlay image, and the overlay is shown without
        // the zoom animation.
        adapter = new TestScoresListAdapter(TestScoresActivity.this, list, new BigImageListener() {
            @Override
            public void bigImage(Bitmap bitmap, String url) {
                linearLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, bigImage);
            }
        });
        listView.setAdapter(adapter);
    }


    /**
     * 控件的OnClick事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_testscores_back:
                TestScoresActivity.this.finish();
                break;
            // Tapping either the surrounding layout or the image itself hides the overlay.
            case R.id.ll_testscores_activity_bigimage:
            case R.id.iv_testscores_activity_bigimage:
                linearLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a bitmap in the overlay scaled to screen width. It grows from 30% to full size over
     * 200 ms around a point at half the screen width and a third of its height, both in pixels.
     */
    public void imageScale(Bitmap bitmap) {
        bigImage.setImageBitmap(fitBitmap(bitmap, width));
        linearLayout.setVisibility(View.VISIBLE);
        Animation animation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1f, width / 2, hight / 3);
        animation.setDuration(200);
        linearLayout.setAnimation(animation);


    }

    public static Bitmap fitBitmap(Bitmap bm, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // One factor for both axes keeps the aspect ratio: a 540 x 800 bitmap with newWidth 1080
        // gives scale 2.0 and a 1080 x 1600 result.
        float scale = ((float) newWidth) / width;
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        if (bm != null && !bm.equals(resizeBitmap) && !bm.isRecycled()) {
            bm = null;
        }
        return resizeBitmap;
    }

    /**
     * 返回键，判断是否调用默认的返回键方法
     * (显示图片的布局的隐藏)
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides an open overlay and consumes the key, so the user needs a second back press
        // to leave the screen.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果是显示的时候
            if (linearLayout.getVisibility() == View.VISIBLE) {
                linearLayout.setVisibility(View.GONE);
                flag = false;
            } else {
                //调用父类的返回键方法
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            //不是返回键，调用父类的方法
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /***
     * 网络请求所有测试结果，参数 index控制
     */
    public void request() {
        // Only this first load checks the network and shows the loading dialog; the pull gestures
        // call getReuqest directly.
        if (NetUtil.getNetworkState(TestScoresActivity.this) == 0) {
            Toast.makeText(TestScoresActivity.this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(TestScoresActivity.this);
            // Type 0 for first entry, sent with index, which is still 1 here.
            getReuqest(index, 0);
        }
    }

    /***
     * 初始化网络数据
     */
    public void getReuqest(final int page,final int type) {

        // page is sent as pageIndex, with a fixed pageSize of 20.
        Map<String, String> params = new HashMap<>();
        params.put("studentId", studentID);
        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", "20");
        params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(TestScoresActivity.this, BaseURI.BASEURL + BaseURI.TEST_SELECT_TUDENT, params, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("MINEEVALUATIONINFO", success);
                //判断是否请求成功
                if (CodeJson.getJosnCode(success) == 0) {
                    //解析Json，获取list测试结果的数据集合
                    List<TestResultInfo> result = TestResultInfo.getJsonList(success);
                    //adapter进行刷新
                    switch (type) {
                        //下拉刷新
                        case 1:
                            // A pull-down that returns nothing keeps the current list and shows a
                            // toast. index is reset to page only when data arrived.
                            if(result.size()>0){
                                list.clear();
                                list.addAll(result);
                                adapter.notifyDataSetChanged();
                            // After a non-empty replace the list always has rows, so this branch
                            // hides the no-message layout.
                            if (list.size() > 0) {
                                relativeLayout.setVisibility(View.GONE);
                            } else {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                                index = page;
                            }else{
                                Toast.makeText(TestScoresActivity.this,"已经是最新数据了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        //上拉加载
                        case 2:
                            if(result.size()>0){
                                list.addAll(result);
                                adapter.notifyDataSetChanged();
                            }else{
                                // Undoes the increment made in onPullUpToRefresh, so the next
                                // pull-up asks for the same page again. After pages 1 and 2, an
                                // empty page 3 leaves index at 2.
                                index--;
                                Toast.makeText(TestScoresActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        //第一次进入页面
                        case 0:
                            //集合是否有数据
                            if (result.size() > 0) {
                                list.addAll(result);
                                adapter.notifyDataSetChanged();
                            }
                            if (list.size() > 0) {
                                relativeLayout.setVisibility(View.GONE);
                            } else {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } else if (type == 2) {
                    index--;
                }
                NetLoding.dismiss();
                // Ends the pull gesture's refreshing state on every success response, including
                // the first load.
                listView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                if (type == 2) {
                    index--;
                }
                NetLoding.dismiss();
                listView.onRefreshComplete();
                // On failure, the no-message layout shows or hides based on what the list already
                // holds.
                if (list.size() > 0) {
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }


}
