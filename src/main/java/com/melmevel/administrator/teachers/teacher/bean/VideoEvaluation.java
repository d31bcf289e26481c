/*
 * Holds one viewer's rating of a video and turns a server reply into a list of them. getJsonData
 * reads the array at data.list and builds one object per entry, setting the avatar URL after
 * construction because the constructor does not take it.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频评价，score 为1到5星
 */
public class VideoEvaluation {
    private String name;
    private String content;
    private int score;
    private String imageUrl;

    public VideoEvaluation(String name, String content, int score) {
        this.name = name;
        this.content = content;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public static List<VideoEvaluation> getJsonData(String json) {
        List<VideoEvaluation> list = new ArrayList<>();
        try {
            // Text that is not a JSON object throws JSONException, which is caught below, so the
            // caller then gets an empty list.
            JSONArray ja = new JSONObject(json).optJSONObject("data").optJSONArray("list");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    // optString and optInt give empty text and 0 for missing keys, so an entry
                    // without a score yields 0.
                    VideoEvaluation evaluation = new VideoEvaluation(jo.optString("userName"), jo.optString("content"), jo.optInt("score"));
                    evaluation.imageUrl = jo.optString("userAvatar");
                    list.add(evaluation);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
