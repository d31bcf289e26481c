/*
 * Shows the home page's student questions with AnswerQuestionAdapter's rows and binding,
 * unchanged.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;

import com.melmevel.administrator.teachers.teacher.adapter.minepage.AnswerQuestionAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Question;

import java.util.List;

/**
 * 首页学生提问，与AnswerQuestionAdapter相同
 */
public class FirstPageQuestionAdapter extends AnswerQuestionAdapter {
    public FirstPageQuestionAdapter(Context context, List<Question> list) {
        super(context, list);
    }
}
