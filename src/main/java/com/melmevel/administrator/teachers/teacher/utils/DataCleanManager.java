package com.melmevel.administrator.teachers.teacher.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存（内部与外部缓存目录）
 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    //删除目录里的内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                deleteDir(file);
                file.delete();
            }
        }
    }
}
