/*
 * Holds process-wide state in static fields and sets up shared libraries once when the process
 * starts. onCreate stores the application context for getInstanceContext, reads the version code,
 * and configures the image loader and screen-size adaptation. getLoginUserInfo rebuilds the
 * logged-in user from the USERINFO preferences and returns null when no complete login is stored.
 * dismissActivity finishes every activity held in the static activities list.
 */
package com.melmevel.administrator.teachers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstanceContext returns null until the application object has been
     * created.
     */
    private static Context context;
    public static boolean IS = true;
    public static int version;  //版本号
    /**
     * Activities kept here are finished together by dismissActivity.
     */
    public static List<Activity> activities = new ArrayList<>();
    public static String userId;
    public static String newVersionPath = "";
    public static int forceUpdate = 0;
    public static String desc = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Stays 0 when the package lookup fails; see getVersion.
        version = getVersion(this);
        // Every image state (loading, empty URI, failure) shows the same background, and images
        // are cached both in memory and on disk.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.image_background)
                .showImageForEmptyUri(R.mipmap.image_background)
                .showImageOnFail(R.mipmap.image_background).cacheInMemory(true)
                .cacheOnDisc(true).build();// 构建完成
        // 创建配置ImageLoader(可以不用配置了直接拿过来用)，只需要构建一次
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())// 文件名的加密.MD5
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The loader keeps one size per image in memory, names disk cache files by an MD5 hash of
        // the URI, runs at NORM_PRIORITY - 2 (that is, 3) and serves the newest request first
        // (LIFO). This init has to happen before any ImageLoader display call.
        ImageLoader.getInstance().init(config); // 全局初始化此配置
        // Makes the autolayout library scale layouts against the device's actual screen size.
        AutoLayoutConifg.getInstance().useDeviceSize();
    }

    public static Context getInstanceContext() {
        return context;
    }

    //用户登录信息
    public UserInfo getLoginUserInfo() {
        UserInfo userInfo = null;
        SharedPreferences sp = getSharedPreferences("USERINFO", MODE_PRIVATE);
        if (sp != null) {
            //账户信息
            String userId = sp.getString("userId", "");//用户id
            String realname = sp.getString("realName", "");//真实姓名
            String token = sp.getString("token", "");
            // Missing keys fall back to defaults: a placeholder signature, 男 for gender and "0"
            // for coinAddCount, while the other fields become empty strings.
            String signature = sp.getString("signature", "还没有签名哦");//签名
            String grade = sp.getString("grade", "");//班级
            String nickName = sp.getString("nickName", "");//昵称
            String avatar = sp.getString("avatar", "");//头像
            String gender = sp.getString("gender", "男");//性别
            String schoolName = sp.getString("schoolName", "");//学校
            String eduLevel = sp.getString("eduLevel", "");//教育水平
            String teachYears = sp.getString("teachYears", "");//教龄
            String subject = sp.getString("subject", "");//科目
            String history = sp.getString("history", "");//履历
            String coinAddCount = sp.getString("coinAddCount", "0");//嘉币
            String achievement = sp.getString("achievement", "");//成就

            String userName = sp.getString("username", "");//账号
            String passWord = sp.getString("password", "");//密码

            // The list is stored as a count plus indexed keys. With listSize 2 it reads
            // perfectName0, perfectShopId0, perfectName1 and perfectShopId1; with no saved count
            // the list stays empty.
            int listSize = sp.getInt("listSize", 0);
            List<PerfectInfo> list = new ArrayList<>();
            for (int i = 0; i < listSize; i++) {
                PerfectInfo info = new PerfectInfo();
                info.setName(sp.getString("perfectName" + i, ""));
                info.setShopId(sp.getString("perfectShopId" + i, ""));
                Log.i("IIIII", info.getShopId());
                list.add(info);
            }
            // A UserInfo is built only when token, userId and realName are all non-empty;
            // otherwise the method returns null, so callers must handle a missing login.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(realname)) {
                userInfo = new UserInfo();
                userInfo.setUserId(userId);
                userInfo.setRealName(realname);
                userInfo.setUserName(userName);
                userInfo.setPassWord(passWord);
                userInfo.setToken(token);
                userInfo.setList(list);
                userInfo.setAvatar(avatar);
                userInfo.setSignature(signature);
                userInfo.setSchoolName(schoolName);
                userInfo.setGrade(grade);
                userInfo.setGender(gender);
                userInfo.setNickName(nickName);
                userInfo.setCoinAddCount(coinAddCount);
                userInfo.setEduLevel(eduLevel);
                userInfo.setTeachYears(teachYears);
                userInfo.setSubject(subject);
                userInfo.setHistory(history);
                userInfo.setAchievement(achievement);
            }
        }
        return userInfo;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getVersion(Context context) {
        int version = 0;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // Looks up the fixed package name rather than the context's own. Any exception,
            // including a missing package, leaves the result at 0.
            PackageInfo packInfo = packageManager.getPackageInfo("com.melmevel.administrator.teachers", 0);
            version = packInfo.versionCode;
        } catch (Exception e) {
            System.out.println("获取版本号异常！");
        }
        return version;
    }

    /**
     * Calls finish on each listed activity in insertion order without removing it from the list.
     */
    public static void dismissActivity() {
        for (Activity activity : activities
                ) {
            activity.finish();
        }
    }

}
