/*
 * Holds one review left by a student and turns server JSON into lists of reviews. Both parsers
 * apply the same mapping to each item: parseJsonStr starts from a whole reply and unwraps
 * "data.list", while getJsonList takes the array itself, as MineEvalution does for its summary.
 * Server keys are renamed on the way in, so the review text lands in context, the score lands in
 * oneStarScore, and the course title comes from "targetName".
 */
package com.melmevel.administrator.teachers.teacher.bean;

import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineEvalutionInfo {
    private String image;//用户头像
    private String studentId;//用户ID
    private String name;//用户名字
    private String classes;//班级
    private String oneStarScore;//单个评分
    private String context;//评价内容
    private String time;//时间
    private String courseName;//课程

    /**
     * Leaves image and studentId null; only the parsers fill those two.
     */
    public MineEvalutionInfo(String name, String classes, String oneStarScore, String context, String time, String courseName) {
        this.name = name;
        this.classes = classes;
        this.oneStarScore = oneStarScore;
        this.context = context;
        this.time = time;
        this.courseName = courseName;
    }

    public MineEvalutionInfo() {
    }

    public String getImage() {
        return image;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getOneStarScore() {
        return oneStarScore;
    }

    public void setOneStarScore(String oneStarScore) {
        this.oneStarScore = oneStarScore;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * A reply that is not JSON is logged and gives an empty list. An absent or non-array "list"
     * also gives an empty list.
     */
    public static List<MineEvalutionInfo> parseJsonStr(String json) {
        List<MineEvalutionInfo> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(json);
            JSONObject jo = jo1.optJSONObject("data");
            JSONArray jsonArray = jo.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    MineEvalutionInfo mineEvalutionInfo = new MineEvalutionInfo();
                    // createTime is read as a string, parsed to a long and passed to
                    // MillsDataUtils.getData2, so time holds that method's output rather than the
                    // raw number.
                    mineEvalutionInfo.setTime(MillsDataUtils.getData2(Long.valueOf(object.optString("createTime"))));
                    mineEvalutionInfo.setContext(object.optString("content"));
                    mineEvalutionInfo.setOneStarScore(object.optString("score"));
                    mineEvalutionInfo.setName(object.optString("studentName"));
                    mineEvalutionInfo.setImage(object.optString("studentAvatar"));
                    mineEvalutionInfo.setStudentId(object.optString("studentId"));
                    // The reviewed item's name, "targetName", is what gets stored as the course
                    // name.
                    mineEvalutionInfo.setCourseName(object.optString("targetName"));
                    // classes holds a single class name string here, not a list.
                    mineEvalutionInfo.setClasses(object.optString("clazzName"));
                    list.add(mineEvalutionInfo);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the same item mapping as parseJsonStr but has no try block, because the org.json calls
     * here do not throw JSONException. A null array gives an empty list.
     */
    public static List<MineEvalutionInfo> getJsonList(JSONArray jsonArray) {
        List<MineEvalutionInfo> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                MineEvalutionInfo mineEvalutionInfo = new MineEvalutionInfo();
                // Kept the same as in parseJsonStr, so a review looks the same whichever entry
                // point built it.
                mineEvalutionInfo.setTime(MillsDataUtils.getData2(Long.valueOf(object.optString("createTime"))));
                mineEvalutionInfo.setContext(object.optString("content"));
                mineEvalutionInfo.setOneStarScore(object.optString("score"));
                mineEvalutionInfo.setName(object.optString("studentName"));
                mineEvalutionInfo.setImage(object.optString("studentAvatar"));
                mineEvalutionInfo.setStudentId(object.optString("studentId"));
                mineEvalutionInfo.setCourseName(object.optString("targetName"));
                mineEvalutionInfo.setClasses(object.optString("clazzName"));
                list.add(mineEvalutionInfo);
            }
        }
        return list;
    }
}
