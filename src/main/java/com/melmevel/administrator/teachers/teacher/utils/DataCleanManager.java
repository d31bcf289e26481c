/*
 * Measures and empties the app's cache: the internal cache directory, plus the external one when
 * external storage is mounted. Both public methods walk the directory tree with recursive helpers:
 * getSize sums file lengths and deleteDir removes children depth-first.
 */
package com.melmevel.administrator.teachers.teacher.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;

/**
 * 清除应用缓存（内部与外部缓存目录）
 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // The external cache is touched only while storage reports MEDIA_MOUNTED, so unavailable
        // external storage is skipped.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    //缓存大小，如 "12 kB"
    public static String getTotalCacheSize(Context context) {
        long size = getSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getSize(context.getExternalCacheDir());
        }
        return Formatter.formatFileSize(context, size);
    }

    private static long getSize(File file) {
        long size = 0;
        if (file != null && file.isDirectory()) {
            for (File child : file.listFiles()) {
                size += getSize(child);
            }
        } else if (file != null) {
            // Directories add nothing themselves; only the lengths of plain files are counted.
            size = file.length();
        }
        return size;
    }

    //删除目录里的内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                // Children are emptied first because File.delete fails on a directory that still
                // has entries.
                deleteDir(file);
                file.delete();
            }
        }
    }
}
