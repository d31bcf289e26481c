/*
 * Holds one message and parses message lists from JSON. getJsonBeans unwraps data.list and passes
 * it to parseJson. parseJson resolves the type, formats createTime through
 * MillsDataUtils.getDataNoS and fills content after construction. TYPES maps type names to codes
 * by their index.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息。type：0系统 1学校 2回复 3私信 4申请，服务器可给名称（admin/school/reply/private/apply）或数字
 */
public class Message implements Serializable {
    /**
     * The order matters: a name's index is its type code, so reordering the list would renumber
     * every named type.
     */
    private static final List<String> TYPES = Arrays.asList("admin", "school", "reply", "private", "apply");
    private String title;
    private int type;
    private String sourse;
    private String time;
    private String content;

    public Message(String title, int type, int state, String sourse, String time) {
        this.title = title;
        this.type = type;
        this.sourse = sourse;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getSourse() {
        return sourse;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public static List<Message> getJsonBeans(String json) {
        // Starts empty, so invalid JSON still yields an empty list.
        List<Message> list = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(json).optJSONObject("data");
            list = parseJson(jo.optJSONArray("list"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //首页通知
    public static List<Message> parseJson(JSONArray jsonArray) {
        List<Message> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.optJSONObject(i);
                // For example, "reply" has index 2. A numeric "3" is not in TYPES, so it gives -1
                // and falls back to optInt, which reads 3. Text that is neither a name nor a
                // number gives 0.
                int type = TYPES.indexOf(jo.optString("type"));
                if (type < 0) {
                    type = jo.optInt("type");
                }
                Message message = new Message(jo.optString("title"), type, 0, jo.optString("sourceName"),
                        MillsDataUtils.getDataNoS(Long.valueOf(jo.optString("createTime"))));
                message.content = jo.optString("content");
                list.add(message);
            }
        }
        return list;
    }
}
