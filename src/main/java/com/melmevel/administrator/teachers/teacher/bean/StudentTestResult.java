/*
 * Holds the summary of one exam as strings (name, id, time, full and average score, pass and good
 * rates, and item count) plus a list of StudentTestOne entries. getJsonBean fills all of them from
 * the "data" object of a response body.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentTestResult {
    private String itemCount;
    private String goodRate;
    private String examName;
    private String fullScore;
    private String examId;
    private String passRate;
    private String examTime;
    private String averageScore;
    /**
     * Set from data.list by getJsonBean; null on an object built with the default constructor.
     */
    private List<StudentTestOne>list;

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(String goodRate) {
        this.goodRate = goodRate;
    }


    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getFullScore() {
        return fullScore;
    }

    public void setFullScore(String fullScore) {
        this.fullScore = fullScore;
    }

    public String getPassRate() {
        return passRate;
    }

    public void setPassRate(String passRate) {
        this.passRate = passRate;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(String averageScore) {
        this.averageScore = averageScore;
    }

    public List<StudentTestOne> getList() {
        return list;
    }

    public void setList(List<StudentTestOne> list) {
        this.list = list;
    }

    /**
     * Copies each summary key from the "data" object and hands its "list" array to
     * StudentTestOne.getJsonBeanList; that array is null when the key is absent. Invalid JSON text
     * is caught and logged, which returns an object with every field null. The "data" object must
     * be present, because its lookup result is used without a null check.
     */
    public static StudentTestResult getJsonBean(String json){
        StudentTestResult studentTestResult = new StudentTestResult();
        try {
            JSONObject jsonObject1 = new JSONObject(json);
            JSONObject jo2 = jsonObject1.optJSONObject("data");
            studentTestResult.setGoodRate(jo2.optString("goodRate"));
            studentTestResult.setExamName(jo2.optString("examName"));
            studentTestResult.setExamId(jo2.optString("examId"));
            studentTestResult.setFullScore(jo2.optString("fullScore"));
            studentTestResult.setPassRate(jo2.optString("passRate"));
            studentTestResult.setExamTime(jo2.optString("examTime"));
            studentTestResult.setAverageScore(jo2.optString("averageScore"));
            studentTestResult.setItemCount(jo2.optString("itemCount"));
            studentTestResult.setList(StudentTestOne.getJsonBeanList(jo2.optJSONArray("list")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return studentTestResult;
    }
}
