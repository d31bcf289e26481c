/*
 * Represents a student question and the teacher's answer, and builds lists of them from server
 * JSON. Three static parsers share one mapping of keys onto setters but differ in input and
 * output. getJosnBean reads data.list from a response body in array order, getJosnBean2 reads the
 * same envelope in reverse order, and getHomeQuestionList takes an array directly. They also
 * differ in how answerTime decides the answered state and in which MillsDataUtils formatter turns
 * createTime into display text. Both type and state are derived from the JSON rather than read
 * from it.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import android.util.Log;

import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable {
    private String QuestionId;
    private int type;//0为有图片，1为无图片
    private int state;//区分是否回答，0为否，1为是
    private String title;
    /**
     * Holds createTime after a MillsDataUtils formatter has turned it into text, not the raw
     * timestamp.
     */
    private String time;
    private String questionId;
    private String teacherId;
    private String answerContent;
    private String imageUrl;
    private String teacherName;
    private String content;
    private String teacherAvatar;
    /**
     * Formatted text or the raw server value, depending on which parser built the question.
     */
    private String answerTime;
    private String studentAvatar;
    private String studentName;
    private String answerImgurl;

    public String getAnswerImgurl() {
        return answerImgurl;
    }

    public void setAnswerImgurl(String answerImgurl) {
        this.answerImgurl = answerImgurl;
    }

    public String getStudentAvatar() {
        return studentAvatar;
    }

    public void setStudentAvatar(String studentAvatar) {
        this.studentAvatar = studentAvatar;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * Package-private, so only code in this package, such as the parsers below, can build an empty
     * Question.
     */
    Question() {
    }

    /**
     * Sets every field except studentAvatar, studentName and answerImgurl, which stay null until
     * their setters run.
     */
    public Question(int type, int state, String title, String time, String questionId, String teacherId, String answerContent, String imageUrl, String teacherName, String content, String teacherAvatar, String answerTime) {
        this.type = type;
        this.state = state;
        this.title = title;
        this.time = time;
        this.questionId = questionId;
        this.teacherId = teacherId;
        this.answerContent = answerContent;
        this.imageUrl = imageUrl;
        this.teacherName = teacherName;
        this.content = content;
        this.teacherAvatar = teacherAvatar;
        this.answerTime = answerTime;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns one Question per element of data.list, in array order. createTime and answerTime
     * must be numeric strings, because Long.valueOf runs on them before formatting and its
     * NumberFormatException is not caught. A non-object element makes getJSONObject throw a
     * JSONException, which ends the loop and returns the questions built so far. The "data" object
     * must be present.
     */
    public static List<Question> getJosnBean(String json) {
        List<Question> list = new ArrayList<>();
        try {
            JSONObject json1 = new JSONObject(json);
            JSONObject json2 = json1.optJSONObject("data");
            JSONArray ja1 = json2.optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length(); i++) {
                    JSONObject jo3 = ja1.getJSONObject(i);
                    Question questionone = new Question();
                    questionone.setQuestionId(jo3.optString("questionId"));
                    questionone.setTeacherId(jo3.optString("teacherId"));
                    questionone.setAnswerContent(jo3.optString("answerContent"));
                    // Formatted before the state check, so even an unanswered question has its
                    // stored answerTime run through getDataNoS.
                    questionone.setAnswerTime(MillsDataUtils.getDataNoS(Long.valueOf(jo3.optString("answerTime"))));
                    Log.i("JSONTIMETEST", jo3.optString("answerTime"));
                    // The raw text, not the formatted one, decides the state. Fewer than three
                    // characters, such as "0", means unanswered (0), while a long millisecond
                    // value such as "1500000000000" means answered (1).
                    if (jo3.optString("answerTime").length() < 3) {
                        questionone.setState(0);
                    } else {
                        questionone.setState(1);
                    }
                    questionone.setTeacherName(jo3.optString("teacherName"));
                    questionone.setTime(MillsDataUtils.getDataNoS(Long.valueOf(jo3.optString("createTime"))));
                    String imageUrl = jo3.optString("imageUrl");
                    questionone.setImageUrl(imageUrl);
                    // An empty imageUrl, which optString also returns for a missing key, marks the
                    // question as having no picture (type 1); any other value gives type 0.
                    if (imageUrl.length() == 0) {
                        questionone.setType(1);
                    } else {
                        questionone.setType(0);
                    }
                    questionone.setTitle(jo3.optString("title"));
                    questionone.setContent(jo3.optString("content"));
                    questionone.setTeacherAvatar(jo3.optString("teacherAvatar"));
                    questionone.setStudentAvatar(jo3.optString("studentAvatar"));
                    questionone.setStudentName(jo3.optString("studentName"));
                    questionone.setAnswerImgurl(jo3.optString("answerImageUrl"));
                    list.add(questionone);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same mapping as getJosnBean, but walks data.list from the last index to the first, so
     * elements A, B, C come back as C, B, A. answerTime is stored unformatted, createTime goes
     * through getData instead of getDataNoS, and answerImgurl is not set, so it stays null.
     */
    public static List<Question> getJosnBean2(String json) {
        List<Question> list = new ArrayList<>();
        try {
            JSONObject json1 = new JSONObject(json);
            JSONObject json2 = json1.optJSONObject("data");
            JSONArray ja1 = json2.optJSONArray("list");
            if (ja1 != null) {
                for (int i = ja1.length() - 1; i > -1; i--) {
                    JSONObject jo3 = ja1.getJSONObject(i);
                    Question questionone = new Question();
                    questionone.setQuestionId(jo3.optString("questionId"));
                    questionone.setTeacherId(jo3.optString("teacherId"));
                    questionone.setAnswerContent(jo3.optString("answerContent"));
                    questionone.setAnswerTime(jo3.optString("answerTime"));
                    Log.i("JSONTIMETEST", jo3.optString("answerTime"));
                    // Only the exact text "0" counts as unanswered; a missing answerTime yields ""
                    // and therefore state 1.
                    if ("0".equals(jo3.optString("answerTime"))) {
                        questionone.setState(0);
                    } else {
                        questionone.setState(1);
                    }
                    questionone.setTeacherName(jo3.optString("teacherName"));
                    questionone.setTime(MillsDataUtils.getData(Long.valueOf(jo3.optString("createTime"))));
                    String imageUrl = jo3.optString("imageUrl");
                    questionone.setImageUrl(imageUrl);
                    if (imageUrl.length() == 0) {
                        questionone.setType(1);
                    } else {
                        questionone.setType(0);
                    }
                    questionone.setTitle(jo3.optString("title"));
                    questionone.setContent(jo3.optString("content"));
                    questionone.setTeacherAvatar(jo3.optString("teacherAvatar"));
                    questionone.setStudentAvatar(jo3.optString("studentAvatar"));
                    questionone.setStudentName(jo3.optString("studentName"));
                    list.add(questionone);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same mapping as getJosnBean2, but from an array passed in, with createTime and an answered
     * question's answerTime formatted by getDataNoS. A null array gives an empty list. The output
     * is reversed, so elements A, B, C come back as C, B, A. A non-object element stops parsing
     * and returns what was built so far.
     */
    public static List<Question> getHomeQuestionList(JSONArray jsonArray) {
        List<Question> list = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = jsonArray.length() - 1; i > -1; i--) {
                    JSONObject jo3 = jsonArray.getJSONObject(i);
                    Question questionone = new Question();
                    questionone.setQuestionId(jo3.optString("questionId"));
                    questionone.setTeacherId(jo3.optString("teacherId"));
                    questionone.setAnswerContent(jo3.optString("answerContent"));
                    // The raw value is stored first so an unanswered question keeps "0". Only
                    // answered ones are overwritten with formatted text below, so answerTime must
                    // be numeric whenever it is not "0".
                    questionone.setAnswerTime(jo3.optString("answerTime"));
                    if ("0".equals(jo3.optString("answerTime"))) {
                        questionone.setState(0);
                    } else {
                        questionone.setState(1);
                        questionone.setAnswerTime(MillsDataUtils.getDataNoS(Long.valueOf(jo3.optString("answerTime"))));
                    }
                    questionone.setTeacherName(jo3.optString("teacherName"));
                    // createTime is parsed with Long.valueOf, whose NumberFormatException is not
                    // the caught exception type, so a missing or non-numeric value throws out of
                    // this method.
                    questionone.setTime(MillsDataUtils.getDataNoS(Long.valueOf(jo3.optString("createTime"))));
                    String imageUrl = jo3.optString("imageUrl");
                    questionone.setImageUrl(imageUrl);
                    if (imageUrl.length() == 0) {
                        Log.i("JSONSHUJU","执行了" + imageUrl);
                        questionone.setType(1);
                    } else {
                        questionone.setType(0);
                    }
                    questionone.setTitle(jo3.optString("title"));
                    questionone.setContent(jo3.optString("content"));
                    questionone.setTeacherAvatar(jo3.optString("teacherAvatar"));
                    questionone.setStudentAvatar(jo3.optString("studentAvatar"));
                    questionone.setStudentName(jo3.optString("studentName"));
                    // Unlike getJosnBean2, this parser also fills the answer image URL.
                    questionone.setAnswerImgurl(jo3.optString("answerImageUrl"));
                    list.add(questionone);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


}
