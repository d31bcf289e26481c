/*
 * Holds a student's profile together with their classes, courses and test scores, and parses it
 * from JSON. getJsonBean and its alias parseJson read data.list and map each entry through parse.
 * getJsonStudentInfo applies parse to the data object of a detail response. parse copies the flat
 * fields, then fills classList via Classes.getJsonBeanNor2, courseList with Course objects built
 * through setters, and studentTestList with StudentTest entries. The lists start empty, so a
 * student with none of them still returns empty lists rather than null.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生。gender 为代码（2为女），birthday 以“yyyy-”开头
 */
public class Student implements Serializable {
    private String studentID;
    private String studentName;
    private String imageurl;
    private String studentPhone;
    private String studentParentPhone;
    private String schoolName;
    private String grade;
    private String signature;
    private String birthday;
    private String qq;
    private String fatherName;
    private String motherName;
    private String fatherMobile;
    private String motherMobile;
    private String phone;
    private String address;
    private String gender;
    /**
     * parse replaces this with the list from Classes.getJsonBeanNor2, which always returns a list.
     */
    private List<Classes> classList = new ArrayList<>();
    /**
     * parse appends to this list, one Course per courseList entry.
     */
    private List<Course> courseList = new ArrayList<>();
    private List<StudentTest> studentTestList = new ArrayList<>();

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getStudentPhone() {
        return studentPhone;
    }

    public String getStudentParentPhone() {
        return studentParentPhone;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getGrade() {
        return grade;
    }

    public String getSignature() {
        return signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getQq() {
        return qq;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getFatherMobile() {
        return fatherMobile;
    }

    public String getMotherMobile() {
        return motherMobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public List<Classes> getClassList() {
        return classList;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public List<StudentTest> getStudentTestList() {
        return studentTestList;
    }

    //班级的学生
    public static List<Student> parseJson(String json) {
        // Same parse as getJsonBean; both expect the list under data.list.
        return getJsonBean(json);
    }

    //老师的学生
    public static List<Student> getJsonBean(String json) {
        // Starts empty, so a JSONException still returns an empty list.
        List<Student> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONObject(json).optJSONObject("data").optJSONArray("list");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    list.add(parse(ja.optJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //学生详情
    public static Student getJsonStudentInfo(String json) {
        // Stays a blank Student, with null fields and empty lists, if the text is not valid JSON.
        Student student = new Student();
        try {
            student = parse(new JSONObject(json).optJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return student;
    }

    /**
     * Expects a non-null object. Missing keys become empty strings, and missing arrays leave the
     * matching list empty.
     */
    private static Student parse(JSONObject jo) {
        Student student = new Student();
        student.studentID = jo.optString("studentId");
        student.studentName = jo.optString("studentName");
        student.imageurl = jo.optString("studentAvatar");
        // The student's own number comes from mobile and the parents' shared number from
        // parentMobile. fatherMobile, motherMobile and phone are read as separate fields.
        student.studentPhone = jo.optString("mobile");
        student.studentParentPhone = jo.optString("parentMobile");
        student.schoolName = jo.optString("schoolName");
        student.grade = jo.optString("grade");
        student.signature = jo.optString("signature");
        student.birthday = jo.optString("birthday");
        student.qq = jo.optString("qq");
        student.fatherName = jo.optString("fatherName");
        student.motherName = jo.optString("motherName");
        student.fatherMobile = jo.optString("fatherMobile");
        student.motherMobile = jo.optString("motherMobile");
        student.phone = jo.optString("phone");
        student.address = jo.optString("address");
        // Kept as the raw code; unlike in UserInfo, it is not turned into text here.
        student.gender = jo.optString("gender");
        student.classList = Classes.getJsonBeanNor2(jo.optJSONArray("clazzList"));
        JSONArray courses = jo.optJSONArray("courseList");
        if (courses != null) {
            for (int i = 0; i < courses.length(); i++) {
                JSONObject co = courses.optJSONObject(i);
                // Filled through Course's setters with the course name, class name, class id and
                // course id.
                Course course = new Course();
                course.setCourseName(co.optString("courseName"));
                course.setClassName(co.optString("clazzName"));
                course.setClazzId(co.optString("clazzId"));
                course.setCourseId(co.optString("courseId"));
                student.courseList.add(course);
            }
        }
        JSONArray exams = jo.optJSONArray("examList");
        if (exams != null) {
            for (int i = 0; i < exams.length(); i++) {
                JSONObject ex = exams.optJSONObject(i);
                // examId, examName and score map to the test's id, name and score, all kept as
                // strings.
                student.studentTestList.add(new StudentTest(ex.optString("examId"), ex.optString("examName"), ex.optString("score")));
            }
        }
        return student;
    }
}
