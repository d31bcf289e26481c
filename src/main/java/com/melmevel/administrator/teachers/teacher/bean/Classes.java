/*
 * Holds one class of a teacher and builds lists of them from server JSON. getJsonBean unwraps the
 * response's data.list and hands the array to getJsonBeanNor, which maps each entry's fields one
 * by one. getJsonBeanNor2 is the same parse under another name; Student.parse calls it for a
 * student's class list. Parsed objects take courseId and courseTime straight from JSON, while the
 * public constructor composes courseTime from its parts.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级。endDate 为服务器给的毫秒数（假数据为日期文本）
 */
public class Classes implements Serializable {
    private String clazzId;
    private String className;
    private String courseId;
    private String personCount;
    private String subject;
    private String classRoom;
    private String courseTime;
    private String endDate;

    /**
     * Private, so only the JSON parsers here can create an empty object and fill its fields
     * directly.
     */
    private Classes() {
    }

    public Classes(String clazzId, String className, String personCount, String subject, String week,
                   String startTime, String endTime, String classRoom, String classType, int state,
                   String startDate, String endDate) {
        this.clazzId = clazzId;
        this.className = className;
        this.personCount = personCount;
        this.subject = subject;
        // For example, week "Mon", startTime "08:00" and endTime "09:30" give "Mon 08:00-09:30".
        this.courseTime = week + " " + startTime + "-" + endTime;
        this.classRoom = classRoom;
        this.endDate = endDate;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClassName() {
        return className;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getPersonCount() {
        return personCount;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassRoom() {
        return classRoom;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public String getEndDate() {
        return endDate;
    }

    //老师的班级
    public static List<Classes> getJsonBean(String json) {
        // Starts empty, so a JSONException from malformed text still returns an empty list rather
        // than null.
        List<Classes> list = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(json).optJSONObject("data");
            list = getJsonBeanNor(jo.optJSONArray("list"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //课程详情的其他班级
    public static List<Classes> getJsonBeanNor(JSONArray jsonArray) {
        List<Classes> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.optJSONObject(i);
                // JSON keys differ from the field names: clazzName, studentCount and location fill
                // className, personCount and classRoom. Missing keys become empty strings.
                Classes classes = new Classes();
                classes.clazzId = jo.optString("clazzId");
                classes.className = jo.optString("clazzName");
                classes.courseId = jo.optString("courseId");
                classes.personCount = jo.optString("studentCount");
                classes.subject = jo.optString("subject");
                classes.classRoom = jo.optString("location");
                classes.courseTime = jo.optString("courseTime");
                classes.endDate = jo.optString("endDate");
                list.add(classes);
            }
        }
        return list;
    }

    //老师课程的班级
    public static List<Classes> getJsonBeanNor2(JSONArray jsonArray) {
        // Returns the same result as getJsonBeanNor, including an empty list for a null array.
        return getJsonBeanNor(jsonArray);
    }
}
