/*
 * Draws the current drawable as a circle centred in the view, scaled to cover it the way
 * center-crop does. Each onDraw gets or renders a bitmap, fits it with the reused matrix and fills
 * a circle through a bitmap shader. super.onDraw is never called, so only the circle appears.
 */
package com.melmevel.administrator.teachers.teacher.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture cropped to a circle (head images).
 */
public class RoundImageView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn without a drawable, or before layout has given the view a size.
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A drawable that is not a bitmap is rendered at view size into a new bitmap on every
            // draw.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(bitmapCanvas);
        }
        // The larger ratio makes the bitmap cover both sides; e.g. a 200x100 bitmap in a 100x100
        // view scales by 1.0, and the translation shifts it 50 left to centre it.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The radius is half the shorter side, so a non-square view gets the largest circle that
        // fits.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    }
}
