/*
 * Bitmap helpers: one masks a picture to rounded corners, the other copies the content behind a
 * Uri into a file in the app's cache directory.
 */
package com.melmevel.administrator.teachers.teacher.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片处理
 */
public class ImageApi {

    //圆角图片，pixels 为圆角半径
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps the source bitmap's
        // pixels only where that mask is opaque, which cuts off the corners.
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    //把uri的图片复制到缓存目录的name文件，返回它的路径（给没有文件路径的图片上传用）
    public static String copyToCache(Context context, Uri uri, String name) {
        // A cache file with the same name is replaced, since FileOutputStream truncates it on
        // opening.
        File copy = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(copy);
             InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns no more bytes; try-with-resources closes
            // both streams.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copy.getPath();
    }
}
