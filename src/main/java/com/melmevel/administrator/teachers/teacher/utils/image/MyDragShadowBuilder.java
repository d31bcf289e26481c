/*
 * Adds nothing to View.DragShadowBuilder; the constructor just passes the dragged view on.
 */
package com.melmevel.administrator.teachers.teacher.utils.image;

import android.view.View;

/**
 * 拖动相册图片时以图片本身为阴影
 */
public class MyDragShadowBuilder extends View.DragShadowBuilder {

    public MyDragShadowBuilder(View v) {
        super(v);
    }
}
