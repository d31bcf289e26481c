/*
 * Holds action strings for broadcasts, and a sender and a receiver must use the same value to
 * match. The fields are public static but not final, so reassigning one changes it for every later
 * reader.
 */
package com.melmevel.administrator.teachers.teacher.utils;

public class BroadCastList {
    //登录完成后的广播动作
    public static String LOGIN_FINISH = "com.baiyu.loginfinish";
    //注册完成后的广播动作
    public static String REGISTER_FINISH = "com.baiyu.registerfinish";
    //完善信息完成后的广播动作
    public static String PERFECTADD_FINSH = "com.baiyu.addperfectfinish";
    //当前的班级
    public static String SCHOOLID_UPDATE = "com.baiyu.updateschool";
    //题目更改完成之后
    public static String QUESTION_UPDATE = "com.baiyu.question.update";
    //视频列表更改
    public static  String UPDATE_VIDEO_LIST = "com.baiyu.video";
    //更新密码成功
    public static String UPDATE_PASSWORD_SUCESS = "com.baiyu.updatepassword.sucess";
    //取消全部的提醒
    public static String NEWSTUDENT_NULL = "com.baiyu.null.newstudent";
    //该导航停止运行
    public static String NAVIGATION_DISSMISS = "com.baiyu.navigation.null";
}
