/*
 * Holds one course for a class or a teacher, keeping every value as a string, and turns server
 * JSON into such objects. Each static parser builds a fresh Course with the no-argument
 * constructor and fills it through setters. A field that a parser does not read stays null. A key
 * that it reads but the JSON lacks becomes an empty string through optString. getJsonBean works on
 * a bare array, getJsonBeanList and getJsonBeanList2 unwrap a "data.list" reply, and
 * getJsonBeanOne reads one "data" object. Only getJsonBeanList2 and getJsonBeanOne fill the nested
 * classes list, by handing an array to a Classes parser.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Course implements Serializable {
    /**
     * Only the list parsers fill courseImage: getJsonBean reads it from "courseImage", and the
     * data.list parsers read it from "courseImageUrl".
     */
    private String courseImage;
    private String clazzImage;
    private String address;
    private String className;
    private String courseId;
    private String courseName;
    private String startTime;
    private String clazzId;
    /**
     * The data.list parsers and getJsonBeanOne read startDate and endDate, and getJsonBeanOne
     * skips endTime. getJsonBean leaves all three null.
     */
    private String endDate;
    private String startDate;
    private String endTime;
    private String teacherName;
    private String teacherId;
    /**
     * Only getJsonBeanOne fills courseFeature.
     */
    private String courseFeature;
    private String courseDesc;
    /**
     * Kept as the server's string rather than as a number. The seven-argument constructor fills it
     * from its studentNumber parameter.
     */
    private String studentCount;
    /**
     * Stays null unless getJsonBeanList2, getJsonBeanOne or setClasses sets it.
     */
    private List<Classes> classes;

    public List<Classes> getClasses() {
        return classes;
    }

    public void setClasses(List<Classes> classes) {
        this.classes = classes;
    }

    public String getCourseFeature() {
        return courseFeature;
    }

    public void setCourseFeature(String courseFeature) {
        this.courseFeature = courseFeature;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    /**
     * Fills only the id, the name and the start time. Every other field, including classes, stays
     * null.
     */
    public Course(String courseId, String courseName, String startTime) {
        this.courseId = courseId;
        this.courseName = courseName;
        this.startTime = startTime;
    }

    /**
     * The studentNumber argument is stored in studentCount. The date, teacher, image, feature and
     * description fields stay null.
     */
    public Course(String courseId, String courseName, String startTime, String address, String className,
                  String studentNumber,String clazzId) {
        this.courseId = courseId;
        this.courseName = courseName;
        this.startTime = startTime;
        this.address = address;
        this.className = className;
        this.studentCount = studentNumber;
        this.clazzId = clazzId;
    }

    /**
     * Every static parser uses this constructor and then fills the fields one by one through the
     * setters.
     */
    public Course() {
    }

    public String getCourseImage() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public String getClazzImage() {
        return clazzImage;
    }

    public void setClazzImage(String clazzImage) {
        this.clazzImage = clazzImage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    //全部筛选
    public static List<Course> getJsonBean(JSONArray jsonArray) {
        // Reads a bare array rather than a full reply, so there is no try block: the org.json
        // calls used here do not throw JSONException, and a null array gives an empty list. Its
        // keys differ from those of the data.list parsers: the name comes from "name" and the
        // image from "courseImage". Only eight fields are set.
        List<Course> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Course course = new Course();
                JSONObject jo = jsonArray.optJSONObject(i);
                course.setCourseName(jo.optString("name"));
                course.setCourseImage(jo.optString("courseImage"));
                course.setClassName(jo.optString("clazzName"));
                course.setClazzImage(jo.optString("clazzImage"));
                course.setClazzId(jo.optString("clazzId"));
                course.setCourseId(jo.optString("courseId"));
                course.setStartTime(jo.optString("startTime"));
                // The server key "location" is stored as address, both here and in every other
                // parser in this class.
                course.setAddress(jo.optString("location"));
                list.add(course);
            }
        }
        return list;
    }
    //班级课程
    public static List<Course> getJsonBeanList(String json) {
        // Expects {"data":{"list":[...]}}. Malformed JSON or a missing "data" object is only logged
        // and yields an empty list, and an absent "list" also gives an empty list.
        List<Course> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(json);
            JSONObject jo = jo1.getJSONObject("data");
            JSONArray jsonArray = jo.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Course course = new Course();
                    JSONObject jo2 = jsonArray.optJSONObject(i);
                    // Maps fifteen keys for each item, with the image taken from "courseImageUrl".
                    // Nothing here fills classes or courseFeature, unlike getJsonBeanList2 and
                    // getJsonBeanOne.
                    course.setCourseName(jo2.optString("courseName"));
                    course.setCourseImage(jo2.optString("courseImageUrl"));
                    course.setClazzImage(jo2.optString("clazzImage"));
                    course.setClazzId(jo2.optString("clazzId"));
                    course.setCourseId(jo2.optString("courseId"));
                    course.setClassName(jo2.optString("clazzName"));
                    course.setStartTime(jo2.optString("startTime"));
                    course.setStartDate(jo2.optString("startDate"));
                    course.setEndDate(jo2.optString("endDate"));
                    course.setEndTime(jo2.optString("endTime"));
                    course.setAddress(jo2.optString("location"));
                    course.setTeacherName(jo2.optString("teacherName"));
                    course.setTeacherId(jo2.optString("teacherId"));
                    course.setCourseDesc(jo2.optString("courseDesc"));
                    course.setStudentCount(jo2.optString("studentCount"));
                    list.add(course);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }
    //老师课程
    public static List<Course> getJsonBeanList2(String json) {
        // Parses the same data.list shape and keys as getJsonBeanList and also attaches each
        // item's class list. A reply that is not JSON, or that has no "data" object, is only
        // logged and gives an empty list, because getJSONObject throws before the loop starts.
        List<Course> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(json);
            JSONObject jo = jo1.getJSONObject("data");
            JSONArray jsonArray = jo.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Course course = new Course();
                    JSONObject jo2 = jsonArray.optJSONObject(i);
                    course.setCourseName(jo2.optString("courseName"));
                    course.setCourseImage(jo2.optString("courseImageUrl"));
                    course.setClazzImage(jo2.optString("clazzImage"));
                    course.setClazzId(jo2.optString("clazzId"));
                    course.setCourseId(jo2.optString("courseId"));
                    course.setClassName(jo2.optString("clazzName"));
                    course.setStartTime(jo2.optString("startTime"));
                    course.setStartDate(jo2.optString("startDate"));
                    course.setEndDate(jo2.optString("endDate"));
                    course.setEndTime(jo2.optString("endTime"));
                    course.setAddress(jo2.optString("location"));
                    course.setTeacherName(jo2.optString("teacherName"));
                    course.setTeacherId(jo2.optString("teacherId"));
                    course.setCourseDesc(jo2.optString("courseDesc"));
                    // optJSONArray gives null when "clazzList" is absent or is not an array, and
                    // that value goes unchanged to Classes.getJsonBeanNor2. What classes then
                    // holds depends on that method.
                    course.setClasses(Classes.getJsonBeanNor2(jo2.optJSONArray("clazzList")));
                    course.setStudentCount(jo2.optString("studentCount"));
                    list.add(course);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a single course from "data". Unlike the list parsers, the start time is read from
     * "courseTime". The other classes come from "otherClazzList" through Classes.getJsonBeanNor
     * rather than getJsonBeanNor2. Teacher, image and id fields stay unset. A reply that is not
     * JSON or has no "data" object gives null.
     */
    public static Course getJsonBeanOne(String json) {
        // Created before parsing but thrown away when the input cannot be parsed, because both
        // failure paths return null.
        Course course = new Course();
        JSONObject jo1=null;
        try {
            jo1 = new JSONObject(json);
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
        // optJSONObject is used here, so a missing "data" gives null instead of throwing as it
        // does in the list parsers.
        JSONObject jo2 = jo1.optJSONObject("data");
        if (jo2 == null) {
            return null;
        }
        course.setCourseName(jo2.optString("courseName"));
        course.setClazzId(jo2.optString("clazzId"));
        course.setClassName(jo2.optString("clazzName"));
        course.setStartDate(jo2.optString("startDate"));
        course.setEndDate(jo2.optString("endDate"));
        course.setAddress(jo2.optString("location"));
        course.setCourseDesc(jo2.optString("courseDesc"));
        course.setStudentCount(jo2.optString("studentCount"));
        course.setStartTime(jo2.optString("courseTime"));
        course.setCourseFeature(jo2.optString("courseFeature"));
        course.setClasses(Classes.getJsonBeanNor(jo2.optJSONArray("otherClazzList")));
        return course;
    }
}
