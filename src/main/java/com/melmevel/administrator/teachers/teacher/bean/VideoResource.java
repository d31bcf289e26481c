/*
 * Carries one video's listing data as text and parses a server reply into such objects. The
 * constructor takes only price, name, watch count and score, and seeds clickCount from watchCount.
 * getJSonData then fills the other fields straight from each entry of data.list, overwriting
 * clickCount with the reply's own value. Serializable lets a whole object go into an Intent extra
 * or Bundle.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频。evaluateCount、evaluateScore 须为整数文本
 */
public class VideoResource implements Serializable {
    private String videoId;
    private String videoUrl;
    private String name;
    private String subject;
    private String minutes;
    private String price;
    private String clickCount;
    private String watchCount;
    private String evaluateCount;
    private String evaluateScore;
    private String imageUrl;

    public VideoResource(String price, String name, String watchCount, String evaluateScore) {
        this.price = price;
        this.name = name;
        this.watchCount = watchCount;
        // Until a parser sets it, the click count mirrors the watch count, so an object built only
        // here reports both as the same.
        this.clickCount = watchCount;
        this.evaluateScore = evaluateScore;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getPrice() {
        return price;
    }

    public String getClickCount() {
        return clickCount;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public String getEvaluateCount() {
        return evaluateCount;
    }

    public String getEvaluateScore() {
        return evaluateScore;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns an empty list when data.list is absent or the text is not a JSON object; entries
     * keep the reply's order.
     */
    public static List<VideoResource> getJSonData(String json) {
        List<VideoResource> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONObject(json).optJSONObject("data").optJSONArray("list");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    // optString turns a missing key into empty text, and a numeric value into its
                    // text form, e.g. 12 becomes "12".
                    VideoResource video = new VideoResource(jo.optString("price"), jo.optString("name"),
                            jo.optString("watchCount"), jo.optString("evaluateScore"));
                    video.videoId = jo.optString("videoId");
                    video.videoUrl = jo.optString("videoUrl");
                    video.subject = jo.optString("subject");
                    video.minutes = jo.optString("minutes");
                    // Replaces the copy made in the constructor; a reply without clickCount leaves
                    // empty text here, not the watch count.
                    video.clickCount = jo.optString("clickCount");
                    video.evaluateCount = jo.optString("evaluateCount");
                    video.imageUrl = jo.optString("imageUrl");
                    list.add(video);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
