/*
 * Holds one student's score in a class exam, with an analysis text and attached pictures, and
 * parses a JSON array of these. Each entry's imageList goes through ImageInfo.getTestImageList, so
 * every score carries its own list of picture ids and addresses.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级考试中一个学生的成绩
 */
public class StudentTestOne {
    private String studentScoreId;
    private String studentName;
    private String score;
    private String analysis;
    private List<ImageInfo> imageInfos;

    public String getStudentScoreId() {
        return studentScoreId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getScore() {
        return score;
    }

    public String getAnalysis() {
        return analysis;
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public static List<StudentTestOne> getJsonBeanList(JSONArray jsonArray) {
        // A null array yields an empty list; entries are kept in array order.
        List<StudentTestOne> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.optJSONObject(i);
                StudentTestOne one = new StudentTestOne();
                one.studentScoreId = jo.optString("studentScoreId");
                one.studentName = jo.optString("studentName");
                one.score = jo.optString("score");
                one.analysis = jo.optString("analysis");
                // A missing imageList gives an empty list, not null.
                one.imageInfos = ImageInfo.getTestImageList(jo.optJSONArray("imageList"));
                list.add(one);
            }
        }
        return list;
    }
}
