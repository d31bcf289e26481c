/*
 * Checks a server for a newer app build, downloads its APK to external storage, and shows the
 * update dialogs. Both checkVersion and downloadApkFile report only through StartActivity.handler:
 * message 0 means an update exists, and 1 means there is none or the check failed. Values 2 to 100
 * are download percentages, and 101 is a download error. getServerVersion stores the download url,
 * force flag and description in MyApplication fields, which downloadApkFile and updateHint read
 * later, so the version check must finish before either of them runs.
 */
package com.melmevel.administrator.teachers.teacher.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.StartActivity;
import com.melmevel.administrator.teachers.teacher.listener.UpdateMessageListner;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager {
    /**
     * 查询服务器上是否有最新版本的APP
     */
    public static boolean checkVersion() {
        // The returned value is fixed at true and does not reflect the check; the real answer
        // arrives later as handler message 0 or 1.
        boolean isNow = true;
//                获取服务器上APK的版本号
        new Thread(new Runnable() {

            @Override
            public void run() {
                String serviceVersion = getServerVersion();
                Log.i("VIERSRTTTTT", "服务器版本号：" + serviceVersion);
                if (serviceVersion != null) {
                    // Compares the versions as integers: local 5 against server "6" sends 0, while
                    // an equal or older server version sends 1.
                    if (MyApplication.version < Integer.valueOf(serviceVersion)) {//更新
                        StartActivity.handler.sendEmptyMessage(0);
                    } else {//不更新
                        StartActivity.handler.sendEmptyMessage(1);
                    }
                } else {
                    StartActivity.handler.sendEmptyMessage(1);

                }
            }
        }).start();

        return isNow;
    }

    /**
     * 获取服务器上最新版本号
     */
    public static String getServerVersion() {
        // Runs the network call on the calling thread; checkVersion invokes it from its worker
        // thread. The result stays null on a non-200 reply or any exception, and checkVersion
        // treats that as no update.
        String version = null;
        try {
//创建一个url对象
            URL url = new URL(BaseURI.BASEURL + "api/app.do?op=latestAndroid");
//      根据url建立HttpURLConnection对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
//定义请求方式
            conn.setRequestMethod("POST");
//设置方式要输出类型
            conn.setDoOutput(true);
            OutputStream outputStream = conn.getOutputStream();

            // Writing the form body type=2 and then calling getResponseCode is what actually sends
            // the POST.
            outputStream.write("type=2".getBytes());
            outputStream.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                byte[] b = new byte[1024];
                StringBuilder stringBuilder = new StringBuilder();
                int len;
                String result;
//循环读取流
                while ((len = inputStream.read(b)) != -1) {
                    result = new String(b, 0, len, "utf-8");


                    stringBuilder.append(result);

                }
                String json = stringBuilder.toString();
                // Expects a wrapper whose data member holds versionId, url, forceUpdate and desc.
                // versionId is assigned first, so a reply missing url still returns a version,
                // while the later MyApplication fields keep their old values.
                JSONObject jsonObject1 = new JSONObject(json);//总
                JSONObject jsonObject = jsonObject1.getJSONObject("data");
                version = jsonObject.getString("versionId");
                MyApplication.newVersionPath = jsonObject.getString("url");
                MyApplication.forceUpdate = jsonObject.getInt("forceUpdate");
                MyApplication.desc = jsonObject.getString("desc");
                Log.i("VIERSRTTTTT", "获取服务器版本号！" + json);
            } else {
                Log.i("VIERSRTTTTT", "获取服务器版本号失败！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("VIERSRTTTTT", "获取服务器版本号异常！");

        }

        return version;

    }

    /**
     * 下载APK
     */
    public static void downloadApkFile() {
        // A fixed name at the external storage root, so each download overwrites the previous
        // file. This method blocks on network and file I/O in the calling thread, so it must run
        // off the main thread.
        final String savePath = Environment.getExternalStorageDirectory() + "/AndroidUpdateBaiYuTeacher.apk";

        Log.i("HANDLERUTIEM", "进度" + MyApplication.newVersionPath);
        // Relies on getServerVersion having set this url; if it is still null, new URL throws and
        // the catch sends 101.
        String serverFilePath = MyApplication.newVersionPath;
        int len;
        try {
            // 到本地看是否有SD卡，并且创建一个存放空间
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
//        1.根据地址创建url对象 2.根据url对象获取连接
                URL url = new URL(serverFilePath);
                Log.i("HANDLERUTIEM", "进度1");
//3.根据连接获取HttpURLConnection
                HttpURLConnection connect = (HttpURLConnection) url.openConnection();
                Log.i("HANDLERUTIEM", "进度2");
//4.根据HttpURLConnection对象  返回一个输入流
                BufferedInputStream bis = new BufferedInputStream(connect.getInputStream());
                Log.i("HANDLERUTIEM", "进度3");
//                5.写入数据
                File apkfile = new File(savePath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(apkfile));
                // getContentLength returns -1 when the server sends no length; then every percent
                // is negative and no progress message is sent.
                int fileLength = connect.getContentLength();//总大小
                int downLength = 0;//已下载大小
                byte[] buffer = new byte[1024];
                Log.i("HANDLERUTIEM", "进度开始下载");
                // 设定每次下载读到的长度
                while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                    // 将数据写入文件
                    bos.write(buffer, 0, len);
                    downLength += len;
                    // Casting to float avoids integer division: 512 of 2048 bytes gives 25.
                    int percent = (int) ((float) downLength / fileLength * 100);
                    Log.i("HANDLERUTIEM", "进度百分比" + percent);
                    // Skipping 0 and 1 keeps progress from being read as the 0 and 1 that
                    // checkVersion sends on the same handler. The same percent can be sent several
                    // times, because many 1024-byte reads map to one value.
                    if (percent > 1) {
                        StartActivity.handler.sendEmptyMessage(percent);
                    }
                }
                bis.close();
                bos.close();
                connect.disconnect();
            } else {
                Log.i("HANDLERUTIEM", "进度下载出错");
                StartActivity.handler.sendEmptyMessage(101);

            }
        } catch (Exception e) {
            Log.i("HANDLERUTIEM", "进度下载出错");

            StartActivity.handler.sendEmptyMessage(101);
        }
    }

    /**
     * 创建Dialog
     */

    public static void updateHint(final Context context, final UpdateMessageListner normalListener) {
        // The dialog ignores back presses and outside taps, so the user must pick a button, and
        // both buttons call normalListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("发现新版本");
        if (!TextUtils.isEmpty(MyApplication.desc)) {
            builder.setMessage(MyApplication.desc);

        }
        builder.setCancelable(false);
        // With forceUpdate 1 only the update button appears; any other value adds the postpone
        // button that calls nextTime.
        if (MyApplication.forceUpdate != 1) {
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    normalListener.nextTime();
                    dialog.dismiss();

                }
            });
        }
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                normalListener.message();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static ProgressBar updateing(Context context) {
        // Shows a non-cancelable progress dialog and returns only its bar, so the caller can push
        // percentages from the handler; the dialog itself is not returned, so nothing here closes
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_downing, null);
        ProgressBar downloadProgressBar = view.findViewById(R.id.progressBar_id);
        builder.setView(view);
        builder.setTitle("正在更新...");
        builder.setCancelable(false);
        builder.create().show();
        return downloadProgressBar;
    }
}
