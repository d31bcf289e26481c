/*
 * Splash screen that asks UpdateManager to check the version, then reacts to numbered messages on
 * a static Handler: update needed, normal start, download finished, download failed, or progress
 * values. On a normal start, first-time users go to NavigationActivity after stored user info is
 * cleared. Other users go to HomeActivity when a logged-in user is stored, or to RegisterActivity
 * when none is. A NAVIGATION_DISSMISS broadcast, which RegisterActivity sends as it starts, closes
 * this screen.
 */
package com.melmevel.administrator.teachers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melmevel.administrator.teachers.teacher.NavigationActivity;
import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.melmevel.administrator.teachers.teacher.listener.UpdateMessageListner;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.UpdateManager;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;

import java.io.File;

/**
 *启动页面
 */
public class StartActivity extends BaseActivity {
    /**
     * Static, so progress messages handled below can reach the bar; UpdateManager.updateing
     * assigns it before a download thread starts.
     */
    public  static ProgressBar progressBar;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Public and static, so it can be reached from outside this activity; it is created in
     * onCreate before checkVersion runs.
     */
    public static Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        listenerBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.NAVIGATION_DISSMISS);
        registerReceiver(broadcastReceiver,intentFilter);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0://版本升级页面
                        Toast.makeText(MyApplication.getInstanceContext(), "需要更新", Toast.LENGTH_SHORT).show();
                        // The update prompt appears only when a new version path is set; with an
                        // empty path the message shows its toast and goes no further.
                        if (!TextUtils.isEmpty(MyApplication.newVersionPath)) {
                            UpdateManager.updateHint(StartActivity.this, new UpdateMessageListner() {
                                @Override
                                public void message() {
                                    Toast.makeText(MyApplication.getInstanceContext(), "开始更新", Toast.LENGTH_SHORT).show();
                                    progressBar = UpdateManager.updateing(StartActivity.this);
                                    // The download runs on a new thread; when offline (state 0)
                                    // the bar is shown but no download starts.
                                    if(NetUtil.getNetworkState(StartActivity.this)==0){
                                        Toast.makeText(StartActivity.this, "无网络", Toast.LENGTH_SHORT).show();
                                    }else{
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UpdateManager.downloadApkFile();
                                            }
                                        }).start();
                                    }

                                }

                                // Declining the update goes on with the normal start, choosing
                                // Home or Register by the stored login.
                                @Override
                                public void nextTime() {
                                    if (isLogin()){
                                        startActivity(new Intent(StartActivity.this, HomeActivity.class));
                                    }else {
                                        startActivity(new Intent(StartActivity.this, RegisterActivity.class));
                                    }
                                }
                            });
                        }
                        break;
                    case 1://首次
                        // On first launch the USERINFO preferences are wiped before the guide
                        // screen opens, so no earlier user data is kept.
                        if (startOne()){
                            SharedPreferences sp = getSharedPreferences("USERINFO",MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();
                            startActivity(new Intent(StartActivity.this,NavigationActivity.class));

                        }else{
                           if(isLogin()){
                               startActivity(new Intent(StartActivity.this, HomeActivity.class));
                           }else {
                               startActivity(new Intent(StartActivity.this, RegisterActivity.class));
                           }
                        }
                        break;
                    case 100://版本下载完成页面
                        // Clearing START removes the "start" key, so startOne returns true again
                        // on the next launch.
                        SharedPreferences sp = getSharedPreferences("START",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear().commit();
                        Toast.makeText(MyApplication.getInstanceContext(), "下载完成", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        String path = Environment.getExternalStorageDirectory()+"/AndroidUpdateBaiYuTeacher.apk";
                        // Asks the system to open the downloaded APK from external storage through
                        // a file URI.
                        i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        startActivity(i);
                        break;
                    case 101://下载失败页面
                        Toast.makeText(MyApplication.getInstanceContext(), "更新失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                        // A forceUpdate of 0 lets the user continue without the update; any other
                        // value restarts the download at once.
                        if (MyApplication.forceUpdate==0){
                            if (isLogin()){
                                startActivity(new Intent(StartActivity.this, HomeActivity.class));
                            }else {
                                startActivity(new Intent(StartActivity.this, RegisterActivity.class));
                            }
                        }else {
                            Toast.makeText(MyApplication.getInstanceContext(), "开始更新", Toast.LENGTH_SHORT).show();
                            progressBar = UpdateManager.updateing(StartActivity.this);
                            if(NetUtil.getNetworkState(StartActivity.this)==0){
                                Toast.makeText(StartActivity.this, "无网络", Toast.LENGTH_SHORT).show();
                            }else{
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpdateManager.downloadApkFile();
                                    }
                                }).start();
                            }
                        }
                        break;
                    default://0-100为填充进度值
                        Log.i("HANDLERUTIEM","进度接受"+msg.what);
                        // Any other what value is taken as a percentage for the bar; progressBar
                        // must already have been set by updateing, as both download paths above
                        // do.
                        progressBar.setProgress(msg.what);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        UpdateManager.checkVersion();
    }


    /**
     * Must run before registerReceiver in onCreate so the receiver is non-null when registered.
     */
    public void listenerBroadcastReceiver(){
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(BroadCastList.NAVIGATION_DISSMISS))
                    finish();
            }
        };
    }

    /**
     * 第一次启动应用
     */
    public boolean startOne(){
        // Returns true unless the START preferences hold "start" as false, so a missing key counts
        // as a first launch.
        boolean result = true;
        SharedPreferences sp = getSharedPreferences("START",MODE_PRIVATE);
        if (sp!=null){
             boolean result1 = sp.getBoolean("start",true);
            if (!result1)result = false;
        }else {
            result = false;
        }
        return result;
    }

    /**
     * 判断本地是否有登陆用户个人信息数据
     */
    public boolean isLogin(){
        // A user counts as logged in when the application object returns non-null user info.
        UserInfo userInfo = ((MyApplication)getApplication()).getLoginUserInfo();
        if (userInfo==null)return false;
        return true;
    }



    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered.
        unregisterReceiver(broadcastReceiver);
    }
}
