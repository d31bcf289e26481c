/*
 * Holds one student's request to join a class and parses a JSON array of them. getJosnBean builds
 * each request through the constructor, which takes only the displayed fields, and then sets
 * applyId and studentId directly.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学生加入班级的申请。state：0待审 1通过 2拒绝
 */
public class Replay implements Serializable {
    private String applyId;
    private String studentId;
    private String studentName;
    private String schoolName;
    private String studentphone;
    private String className;
    /**
     * Kept as the string code from JSON, not converted to a number.
     */
    private String state;

    /**
     * applyId and studentId stay null when an object is built through this constructor outside
     * getJosnBean.
     */
    public Replay(String studentName, String schoolName, String studentphone, String className, String state) {
        this.studentName = studentName;
        this.schoolName = schoolName;
        this.studentphone = studentphone;
        this.className = className;
        this.state = state;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStudentphone() {
        return studentphone;
    }

    public String getClassName() {
        return className;
    }

    public String getState() {
        return state;
    }

    public static List<Replay> getJosnBean(JSONArray jsonArray) {
        // A null array gives an empty list.
        List<Replay> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.optJSONObject(i);
                Replay replay = new Replay(jo.optString("studentName"), jo.optString("schoolName"),
                        jo.optString("mobile"), jo.optString("clazzName"), jo.optString("state"));
                replay.applyId = jo.optString("applyId");
                replay.studentId = jo.optString("studentId");
                list.add(replay);
            }
        }
        return list;
    }
}
