/*
 * Holds one class notice and parses the notice list from JSON. getJsonData reads data.list and
 * builds each Inform through the four-argument constructor. Setters cover title, class name,
 * content and createTime, while startTime is set only through the constructor.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级通知。startTime 为服务器的毫秒数，createTime 为本地发布时的时间文本
 */
public class Inform implements Serializable {
    private String title;
    private String startTime;
    private String className;
    private String informContent;
    private String createTime;

    public Inform() {
    }

    /**
     * The argument order is title, startTime, className, content, and getJsonData relies on it.
     */
    public Inform(String title, String startTime, String className, String informContent) {
        this.title = title;
        this.startTime = startTime;
        this.className = className;
        this.informContent = informContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getInformContent() {
        return informContent;
    }

    public void setInformContent(String informContent) {
        this.informContent = informContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public static List<Inform> getJsonData(String json) {
        // Returned empty, not null, when the text is not valid JSON or data has no list array.
        List<Inform> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(json);
            JSONArray ja = jo1.optJSONObject("data").optJSONArray("list");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    // The server's createTime goes into startTime, and clazzName goes into
                    // className; createTime stays null for parsed notices.
                    list.add(new Inform(jo.optString("title"), jo.optString("createTime"),
                            jo.optString("clazzName"), jo.optString("content")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
