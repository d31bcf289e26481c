/*
 * Maps a type code string to a bracketed display label.
 */
package com.melmevel.administrator.teachers.teacher.utils;

/**
 * 转换类型
 */
public class ConvertType {
    /**
     * 将type类型转换为txt
     * @param type
     * @return
     */
    public static String typeSwitchTxt(String type) {
        // Any unmatched type falls through to the last label. A null type throws
        // NullPointerException at the first equals.
        return type.equals("share") ? "【分享】" : type.equals("vent") ? "【吐槽】" :
                type.equals("experience") ? "【经验】" : type.equals("subject") ? "【话题】" :
                        type.equals("askForHelp") ? "【求助】" : "【讨论】";
    }
}
