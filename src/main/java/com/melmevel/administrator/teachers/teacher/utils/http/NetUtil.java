/*
 * Reports the current connection as a code that callers branch on, and shows a short no-network
 * toast.
 */
package com.melmevel.administrator.teachers.teacher.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 网络状态：0 无网络，1 WIFI，2 其他网络
 */
public class NetUtil {

    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no active network, or one that is not yet connected, counts as offline.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static void show(Context context) {
        Toast.makeText(context, "无网络", Toast.LENGTH_SHORT).show();
    }
}
