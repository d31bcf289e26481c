/*
 * Holds one picture's file id and address, and parses lists of them from JSON. getJosnBeanList
 * unwraps data.list and delegates to getImageList. getImageList also serves post images directly
 * and, through getTestImageList, exam result images.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片：fileId 与地址。无参构造的空 fileId 用作“添加”格子
 */
public class ImageInfo implements Serializable {
    public String fileId;
    private String url;

    public String getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    //相册
    public static List<ImageInfo> getJosnBeanList(String json) {
        // Stays an empty list when the text is not valid JSON.
        List<ImageInfo> list = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(json).optJSONObject("data");
            list = getImageList(jo.optJSONArray("list"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //帖子图片
    public static List<ImageInfo> getImageList(JSONArray jsonArray) {
        List<ImageInfo> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.optJSONObject(i);
                ImageInfo info = new ImageInfo();
                // Each entry's fileId and url are copied as strings; missing keys give empty
                // strings rather than null.
                info.fileId = jo.optString("fileId");
                info.url = jo.optString("url");
                list.add(info);
            }
        }
        return list;
    }

    //考试结果图片
    public static List<ImageInfo> getTestImageList(JSONArray jsonArray) {
        // Same parse as getImageList; StudentTestOne uses it for each student's imageList.
        return getImageList(jsonArray);
    }
}
