/*
 * Shows test score images with PhonesAdapter's rows, swapping the argument order to match that
 * constructor.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;

import com.melmevel.administrator.teachers.teacher.adapter.minepage.PhonesAdapter;
import com.melmevel.administrator.teachers.teacher.bean.ImageInfo;

import java.util.List;

/**
 * 测试成绩图片，与PhonesAdapter相同
 */
public class TestScoreImageAdapter extends PhonesAdapter {
    public TestScoreImageAdapter(Context context, List<ImageInfo> images) {
        super(images, context);
    }
}
