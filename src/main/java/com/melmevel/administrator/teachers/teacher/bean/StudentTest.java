/*
 * Holds one test result of a student, with id, name and score as strings, filled through the
 * constructor as Student does when it reads examList.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.io.Serializable;

/**
 * 学生的一次测试成绩
 */
public class StudentTest implements Serializable {
    private String testId;
    private String testName;
    private String score;

    public StudentTest(String testId, String testName, String score) {
        this.testId = testId;
        this.testName = testName;
        this.score = score;
    }

    public String getTestName() {
        return testName;
    }

    public String getScore() {
        return score;
    }
}
