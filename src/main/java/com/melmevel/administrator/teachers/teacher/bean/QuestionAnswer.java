/*
 * Holds one reply in a question thread and parses the thread's replies from JSON. getJsnBean reads
 * data.list and turns the isTeacher flag into the type code. It copies the text, image, name and
 * avatar, and formats the createTime milliseconds through MillsDataUtils.getDataNoS. Objects are
 * read-only after construction.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题的一条回复。type：0学生 1老师
 */
public class QuestionAnswer {
    private int type;
    private String content;
    private String imageUrl;
    private String name;
    private String avatar;
    private String replyTime;

    /**
     * The argument order is type, content, image address, name, avatar, then the already formatted
     * reply time.
     */
    public QuestionAnswer(int type, String content, String imageUrl, String name, String avatar, String replyTime) {
        this.type = type;
        this.content = content;
        this.imageUrl = imageUrl;
        this.name = name;
        this.avatar = avatar;
        this.replyTime = replyTime;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public static List<QuestionAnswer> getJsnBean(String json) {
        // Returned empty when the text is not valid JSON or data has no list array.
        List<QuestionAnswer> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONObject(json).optJSONObject("data").optJSONArray("list");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    // Only the exact string "1" marks a teacher reply (type 1). Anything else,
                    // including a missing flag or "true", gives type 0.
                    list.add(new QuestionAnswer("1".equals(jo.optString("isTeacher")) ? 1 : 0,
                            jo.optString("content"), jo.optString("imageUrl"), jo.optString("userName"),
                            jo.optString("userAvatar"), MillsDataUtils.getDataNoS(Long.valueOf(jo.optString("createTime")))));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
