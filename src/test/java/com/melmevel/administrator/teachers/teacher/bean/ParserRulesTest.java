/*
 * Checks how the bean parsers handle missing or failed replies. A null input or a missing array
 * gives an empty list, and a failed login keeps its code and message with an empty list. An error
 * code gives empty course lists, while an HTML page or an error reply gives a null single course.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

    @Test
    public void missingArraysGiveEmptyLists() throws Exception {
        assertTrue(ADInfo.getJsonList(null).isEmpty());
        assertTrue(Classes.getJsonBeanNor2(null).isEmpty());
        assertTrue(Message.parseJson(null).isEmpty());
        assertTrue(Replay.getJosnBean(null).isEmpty());
        assertTrue(ImageInfo.getTestImageList(null).isEmpty());
        assertTrue(StudentTestOne.getJsonBeanList(null).isEmpty());
        assertTrue(Classes.getJsonBean("{\"code\":0,\"data\":{}}").isEmpty());
        // A student whose data has no course or test arrays still returns empty lists, not null,
        // from both getters.
        Student student = Student.getJsonStudentInfo("{\"code\":0,\"data\":{\"studentId\":\"7\"}}");
        assertTrue(student.getCourseList().isEmpty());
        assertTrue(student.getStudentTestList().isEmpty());
    }

    @Test
    public void failedLoginWithoutDataKeepsCodeAndMessage() {
        UserInfo userInfo = UserInfo.getJsonBean("{\"code\":-1,\"message\":\"wrong password\"}");
        assertEquals(-1, (int) Integer.valueOf(userInfo.getCode()));
        assertTrue(userInfo.getMessage().contains("password"));
        assertTrue(userInfo.getList().isEmpty());
    }

    @Test
    public void courseListsOfAnErrorReplyAreEmpty() {
        assertTrue(Course.getJsonBeanList("{\"code\":1,\"message\":\"no such class\"}").isEmpty());
        assertTrue(Course.getJsonBeanList2("{\"code\":1,\"message\":\"no such class\"}").isEmpty());
    }

    @Test
    public void aSingleCourseOfABadReplyIsNull() {
        // The gateway page is not JSON; the parser returns null rather than throwing.
        assertNull(Course.getJsonBeanOne("<html>502 Bad Gateway</html>"));
        assertNull(Course.getJsonBeanOne("{\"code\":1,\"message\":\"no such class\"}"));
    }
}
