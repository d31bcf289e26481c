/*
 * Supplies a QuestionAnswer object through one no-argument method.
 */
package com.melmevel.administrator.teachers.teacher.listener;

import com.melmevel.administrator.teachers.teacher.bean.QuestionAnswer;

public interface AnswerListener {

    QuestionAnswer getAnswerInformation();
}
