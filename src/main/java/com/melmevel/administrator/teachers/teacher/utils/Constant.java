/*
 * Holds two string keys in public static fields that are not final.
 */
package com.melmevel.administrator.teachers.teacher.utils;

/**
 * 启动相机返回存储的数据
 */
public class Constant {

    //照相返回进行裁剪
    public static String SAVED_IMAGE_DIR_PATH = "localTempImgDir";
    public static String REQUEST_CODE_CAPTURE_CAMEIA = "localTempImageFileName";
}
