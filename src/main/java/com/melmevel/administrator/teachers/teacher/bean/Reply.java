/*
 * Pairs a reply's text and formatted time with the Post it answers, and parses a list of replies
 * from the data.list array of a response body.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
    private String time;
    private String info;
    private Post postBean;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Post getPostBean() {
        return postBean;
    }

    public void setPostBean(Post postBean) {
        this.postBean = postBean;
    }

    public Reply(String time, String info, Post postBean) {
        this.time = time;
        this.info = info;
        this.postBean = postBean;
    }

    public Reply() {
    }


    /**
     * Each element's "content" becomes info, its "topic" object goes through
     * Post.parseJsonObjectOne, and its createTime is formatted by MillsDataUtils.getData.
     * createTime must be numeric, since the NumberFormatException from Long.valueOf is not caught.
     * A missing topic yields a Post whose fields are all null.
     */
    public static List<Reply> getJsonBean(String json){
        List<Reply >list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject object = jsonObject.optJSONObject("data");
            JSONArray jsonArray = object.optJSONArray("list");
            if (jsonArray != null)
                for (int i = 0; i<jsonArray.length();i++){
                    Reply reply = new Reply();
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    JSONObject object2 = jsonObject1.optJSONObject("topic");
                    Post post = Post.parseJsonObjectOne(object2);
                    reply.setPostBean(post);
                    reply.setInfo(jsonObject1.optString("content"));
                    reply.setTime(MillsDataUtils.getData(Long.valueOf(jsonObject1.optString("createTime"))));
                    list.add(reply);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
