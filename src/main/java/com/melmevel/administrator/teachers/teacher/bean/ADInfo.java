/*
 * Turns a JSON array of carousel entries into ADInfo objects that carry only the image address.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 首页轮播图
 */
public class ADInfo {
    private String imageUrl;

    public String getUrl() {
        return imageUrl;
    }

    /**
     * A null array gives an empty list. An entry without imageUrl gets an empty string, because
     * optString falls back to one.
     */
    public static List<ADInfo> getJsonList(JSONArray jsonArray) {
        List<ADInfo> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ADInfo info = new ADInfo();
                info.imageUrl = jsonArray.optJSONObject(i).optString("imageUrl");
                list.add(info);
            }
        }
        return list;
    }
}
