/*
 * Holds the logged-in teacher's profile plus the code and message of a login or register response.
 * getJsonBean reads code and message from the top level and the profile from data. It converts
 * gender through getStringSex and builds PerfectInfo entries from data.list. Setters let the
 * profile be changed after parsing. userName and passWord are not read from JSON and are filled
 * only through their setters.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录的老师。code、message 为登录/注册返回的结果
 */
public class UserInfo {
    /**
     * Copied as text; on a parse failure getJsonBean sets it to "-1".
     */
    private String code;
    private String message;
    private String userId;
    private String realName;
    private String userName;
    /**
     * Not filled by getJsonBean; set only through setPassWord.
     */
    private String passWord;
    private String token;
    private String avatar;
    private String signature;
    private String schoolName;
    private String grade;
    private String gender;
    private String nickName;
    private String coinAddCount;
    private String eduLevel;
    private String teachYears;
    private String subject;
    private String history;
    private String achievement;
    /**
     * Starts empty, so getList never returns null unless setList is given null.
     */
    private List<PerfectInfo> list = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCoinAddCount() {
        return coinAddCount;
    }

    public void setCoinAddCount(String coinAddCount) {
        this.coinAddCount = coinAddCount;
    }

    public String getEduLevel() {
        return eduLevel;
    }

    public void setEduLevel(String eduLevel) {
        this.eduLevel = eduLevel;
    }

    public String getTeachYears() {
        return teachYears;
    }

    public void setTeachYears(String teachYears) {
        this.teachYears = teachYears;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    /**
     * Returns the live list, so changes made by the caller show in this object.
     */
    public List<PerfectInfo> getList() {
        return list;
    }

    public void setList(List<PerfectInfo> list) {
        this.list = list;
    }

    //性别代码转文字：1男 2女，其他原样
    public static String getStringSex(String code) {
        // Compares with equals on the literal, so a null code skips both checks and null is
        // returned.
        if ("1".equals(code)) {
            return "男";
        }
        if ("2".equals(code)) {
            return "女";
        }
        return code;
    }

    //登录、注册的返回
    public static UserInfo getJsonBean(String json) {
        // Created up front, so an object is returned even when the text is not JSON.
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject jo1 = new JSONObject(json);
            // code and message come from the top level, so they are filled even when data is
            // absent.
            userInfo.code = jo1.optString("code");
            userInfo.message = jo1.optString("message");
            // Without a data object, only code and message are filled; the profile fields stay
            // null and the list stays empty.
            JSONObject jo = jo1.optJSONObject("data");
            if (jo != null) {
                userInfo.userId = jo.optString("userId");
                userInfo.realName = jo.optString("realName");
                userInfo.token = jo.optString("token");
                userInfo.avatar = jo.optString("avatar");
                userInfo.signature = jo.optString("signature");
                userInfo.schoolName = jo.optString("schoolName");
                userInfo.grade = jo.optString("grade");
                // Stored as text; for example, a server "2" is kept as 女, so gender here is
                // already converted, unlike in Student.
                userInfo.gender = getStringSex(jo.optString("gender"));
                userInfo.nickName = jo.optString("nickName");
                userInfo.coinAddCount = jo.optString("coinAddCount");
                userInfo.eduLevel = jo.optString("eduLevel");
                userInfo.teachYears = jo.optString("teachYears");
                userInfo.subject = jo.optString("subject");
                userInfo.history = jo.optString("history");
                userInfo.achievement = jo.optString("achievement");
                JSONArray ja = jo.optJSONArray("list");
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo2 = ja.optJSONObject(i);
                        // Each entry becomes a PerfectInfo built from its name and shopId,
                        // appended in array order.
                        userInfo.list.add(new PerfectInfo(jo2.optString("name"), jo2.optString("shopId")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            userInfo.code = "-1";//不是JSON(如错误页)，按失败处理
            userInfo.message = "";
        }
        // On failure code is "-1"; otherwise it holds whatever the server sent.
        return userInfo;
    }
}
