/*
 * Holds one exam result row (score, average, rates, analysis text, full score and attached images)
 * and builds a list of them from the data.list array of a response body. Several field names
 * differ from the JSON keys they come from, so the mapping between them lives only in getJsonList.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestResultInfo {

    private String testId;
    private String testTime;
    private String testName;
    private String testScore;
    private String testAverage;
    /**
     * Filled from the "passRate" key, despite its name.
     */
    private String testPassnumber;
    /**
     * Filled from the "goodRate" key.
     */
    private String testExcellent;
    private String testAnalysis;private String examFullScore;
    private List<ImageInfo> images;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestScore() {
        return testScore;
    }

    public void setTestScore(String testScore) {
        this.testScore = testScore;
    }

    public String getTestAverage() {
        return testAverage;
    }

    public void setTestAverage(String testAverage) {
        this.testAverage = testAverage;
    }

    public String getTestPassnumber() {
        return testPassnumber;
    }

    public void setTestPassnumber(String testPassnumber) {
        this.testPassnumber = testPassnumber;
    }

    public String getTestExcellent() {
        return testExcellent;
    }

    public void setTestExcellent(String testExcellent) {
        this.testExcellent = testExcellent;
    }

    public String getTestAnalysis() {
        return testAnalysis;
    }

    public void setTestAnalysis(String testAnalysis) {
        this.testAnalysis = testAnalysis;
    }

    public String getExamFullScore() {
        return examFullScore;
    }

    public void setExamFullScore(String examFullScore) {
        this.examFullScore = examFullScore;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    /**
     * Returns one entry per element of data.list, in array order. Invalid JSON text is caught and
     * logged, giving an empty list, and the "data" object must be present. Keys map as follows:
     * score to testScore, examName to testName, averageScore to testAverage, analysis to
     * testAnalysis, examId to testId and examTime to testTime.
     */
    public static List<TestResultInfo> getJsonList(String json){
        List<TestResultInfo> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(json);
            JSONObject jo2 = jo1.optJSONObject("data");
            JSONArray ja1 = jo2.optJSONArray("list");
            if(ja1!=null){
                for (int i = 0; i< ja1.length();i++){
                    JSONObject jo3 = ja1.optJSONObject(i);
                    TestResultInfo testResultInfo = new TestResultInfo();
                    testResultInfo.setTestScore(jo3.optString("score"));
                    testResultInfo.setTestName(jo3.optString("examName"));
                    testResultInfo.setTestPassnumber(jo3.optString("passRate"));
                    testResultInfo.setTestExcellent(jo3.optString("goodRate"));
                    testResultInfo.setTestAnalysis(jo3.optString("analysis"));
                    testResultInfo.setTestAverage(jo3.optString("averageScore"));
                    testResultInfo.setTestId(jo3.optString("examId"));
                    testResultInfo.setExamFullScore(jo3.optString("examFullScore"));
                    testResultInfo.setTestTime(jo3.optString("examTime"));
                    // optJSONArray returns null when "imageList" is absent, and that null is
                    // passed on to ImageInfo.getTestImageList.
                    testResultInfo.setImages(ImageInfo.getTestImageList(jo3.optJSONArray("imageList")));
                    list.add(testResultInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
