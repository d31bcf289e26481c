/*
 * Builds in-memory sample lists of the app's bean types from hard-coded values, one static method
 * per list, so screens can be filled with nothing else to read from. Each list method creates a
 * new ArrayList and constructs its beans inside that call, and the class keeps no static state, so
 * callers may change a returned list without affecting later calls. Several lists repeat the same
 * instance at more than one position, so one changed element changes every position that shares
 * it. getReply2List calls getPostList and takes its first four posts, and typeSwitchTxt turns the
 * post type keys used in that data into bracketed Chinese labels.
 */
package com.melmevel.administrator.teachers.teacher.utils;

import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.melmevel.administrator.teachers.teacher.bean.Inform;
import com.melmevel.administrator.teachers.teacher.bean.Message;
import com.melmevel.administrator.teachers.teacher.bean.MineEvalutionInfo;
import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.melmevel.administrator.teachers.teacher.bean.Post;
import com.melmevel.administrator.teachers.teacher.bean.Question;
import com.melmevel.administrator.teachers.teacher.bean.QuestionAnswer;
import com.melmevel.administrator.teachers.teacher.bean.Replay;
import com.melmevel.administrator.teachers.teacher.bean.Reply;
import com.melmevel.administrator.teachers.teacher.bean.Student;
import com.melmevel.administrator.teachers.teacher.bean.StudentTest;
import com.melmevel.administrator.teachers.teacher.bean.StudentTestResult;
import com.melmevel.administrator.teachers.teacher.bean.TestResultInfo;
import com.melmevel.administrator.teachers.teacher.bean.VideoEvaluation;
import com.melmevel.administrator.teachers.teacher.bean.VideoResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：假数据类
 **/
public class FalseData {

    /**
     * Returns an empty, modifiable list, so callers must handle the zero-entry case, for example
     * with an empty view.
     */
    public static List<Student> getStudentList() {
        List<Student> studentList = new ArrayList<>();

        return studentList;
    }

    /**
     * Eight distinct Classes with ids "1" to "8". The int argument is 0 for ids 1 to 4 and 1 for
     * ids 5 to 8, so both values of that field appear in the data.
     */
    public static List<Classes> getClassesList() {
        List<Classes> classesList = new ArrayList<>();
        Classes classBean1 = new Classes("1", "S1-1班","13","高一化学专题辅导","周一","13:00","15:00","第一教室","小班",0,"2016-3-31","2016-5-25");
        Classes classBean2 = new Classes("2", "S1-2班","12","高一化学专题辅导","周二","12:00","15:00","第一教室","小班",0,"2016-3-31","2016-5-25");
        Classes classBean3 = new Classes("3", "S1-3班","15","高一化学专题辅导","周一","13:00","15:00","第一教室","小班",0,"2016-3-31","2016-5-25");
        Classes classBean4 = new Classes("4", "S1-4班","13","高一化学专题辅导","周四","13:00","15:00","第一教室","小班",0,"2016-3-31","2016-5-25");
        Classes classBean5 = new Classes("5", "S1-5班","19","高一化学专题辅导","周一","13:00","15:00","第一教室","小班",1,"2016-3-31","2016-5-25");
        Classes classBean6 = new Classes("6", "S1-6班","13","高一化学专题辅导","周六","13:00","15:00","第一教室","小班",1,"2016-3-31","2016-5-25");
        Classes classBean7 = new Classes("7", "S1-7班","13","高一化学专题辅导","周五","13:00","15:00","第一教室","小班",1,"2016-3-31","2016-5-25");
        Classes classBean8 = new Classes("8", "S1-8班","13","高一化学专题辅导","周一","13:00","15:00","第一教室","小班",1,"2016-3-31","2016-5-25");
        classesList.add(classBean1);
        classesList.add(classBean2);
        classesList.add(classBean3);
        classesList.add(classBean4);
        classesList.add(classBean5);
        classesList.add(classBean6);
        classesList.add(classBean7);
        classesList.add(classBean8);

        return classesList;
    }

    /**
     * Nine entries share only three Question instances, in the order 1, 2, 3, 1, 3, 2, 3, 1, 3.
     * question3 fills four positions, question1 three and question2 two, so editing one element
     * edits all of its positions. The first two int arguments cover the pairs (1,1), (0,1) and
     * (1,0).
     */
    public static List<Question> getQuestionList() {
        List<Question> questionList = new ArrayList<>();

        Question question1 = new Question( 1, 1, "重力和体积有关系吗？", "1457680604000", "1", "1", "不告诉你", "", "张老师", "上课再讲", "","");
        Question question2 = new Question( 0, 1, "速度和体积有关系吗？", "1457680604000", "1", "1", "不告诉你", "", "里老师", "上课再讲", "","");
        Question question3 = new Question( 1, 0, "浮力和体积有关系吗？", "1457680604000", "1", "1", "不告诉你", "", "孙老师", "上课再讲", "","");

        questionList.add(question1);
        questionList.add(question2);
        questionList.add(question3);

        questionList.add(question1);
        questionList.add(question3);
        questionList.add(question2);
        questionList.add(question3);
        questionList.add(question1);
        questionList.add(question3);

        return questionList;
    }

    /**
     * Three distinct courses with ids "1" to "3", each built once and added once.
     */
    public static List<Course> getCourseList() {
        List<Course> courseInfoList = new ArrayList<>();

        Course courseBean1 = new Course("1", "高一物理专业辅导", "dasdasd","ad","S1-2", "dfd", "1");
        Course courseBean2 = new Course("2", "高二物理专业辅导", "adas","adas","S1-3", "gfd", "2");
        Course courseBean3 = new Course("3", "高三物理专业辅导", "adsa","ad","S2-1", "fdg", "3");

        courseInfoList.add(courseBean1);
        courseInfoList.add(courseBean2);
        courseInfoList.add(courseBean3);

        return courseInfoList;
    }

    /**
     * Three StudentTest entries. Every argument, including the last numeric-looking one, is a
     * String, so any arithmetic on it needs parsing first.
     */
    public static List<StudentTest> getStudentTestList() {

        List<StudentTest> studentTestList = new ArrayList<>();
        studentTestList.add(new StudentTest("1", "数学与方程测试", "35"));
        studentTestList.add(new StudentTest("2", "数学与物理方程","55"));
        studentTestList.add(new StudentTest("3", "化学第一小节测试", "22"));
        return studentTestList;
    }

    /**
     * Four Replay entries whose last argument is "0", "0", "2" and "1", so three distinct values
     * of that field appear.
     */
    public static List<Replay> getReplyList() {

        List<Replay> replayList = new ArrayList<>();
        replayList.add(new Replay("张三三", "托马斯英语", "10086", "S1-1", "0"));
        replayList.add(new Replay("李四", "幼儿园英语", "13000000000", "S1-1", "0"));
        replayList.add(new Replay("王二", "新东方", "13000000000", "S1-1", "2"));
        replayList.add(new Replay("赵六", "蓝翔技校", "13000000000", "S1-1", "1"));

        return replayList;
    }

    /**
     * Ten posts are constructed as postBean1 to postBean9 and then postBean0, but postBean0 is
     * added first. Index 0 therefore holds postBean0 and index 1 holds postBean1, and
     * getReply2List relies on this order. The type arguments are the keys typeSwitchTxt recognises
     * plus "discuss", which that method handles through its fallback label.
     */
    public static List<Post> getPostList() {

        List<Post> postSectionList = new ArrayList<>();
        Post postBean1 = new Post("高中物理该如何复习", "1", "1", "18", "高中物理该如何复习","张达1", "share", "1457680604000");
        Post postBean2 = new Post("高中数学该如何复习", "1", "1", "18", "高中数学该如何复习","张达2", "experience", "1457680604000");
        Post postBean3 = new Post("高中英语该如何复习", "1", "1", "18", "高中英语该如何复习","张达3", "subject", "1457680604000");
        Post postBean4 = new Post("高中生物该如何复习", "1", "1", "18", "高中物理该如何复习","张达4", "vent", "1457680604000");
        Post postBean5 = new Post("高中地理该如何复习", "1", "1", "18", "高中物理该如何复习","张达5", "discuss", "1457680604000");
        Post postBean6 = new Post("高中化学该如何复习", "1", "1", "18", "高中化学该如何复习","张达6", "askForHelp", "1457680604000");
        Post postBean7 = new Post("高中物理该如何复习", "1", "1", "18", "高中物理该如何复习","张达7", "share", "1457680604000");
        Post postBean8 = new Post("高中物理该如何复习", "1", "1", "18", "高中物理该如何复习","张达8", "vent", "1457680604000");
        Post postBean9 = new Post("高中英语该如何复习", "1", "1", "18", "高中英语该如何复习","张达9", "share", "1457680604000");
        Post postBean0 = new Post("高中物理该如何复习", "1", "1", "18", "高中物理该如何复习","张达0", "subject", "1457680604000");

        postSectionList.add(postBean0);
        postSectionList.add(postBean1);
        postSectionList.add(postBean2);
        postSectionList.add(postBean3);
        postSectionList.add(postBean4);
        postSectionList.add(postBean5);
        postSectionList.add(postBean6);
        postSectionList.add(postBean7);
        postSectionList.add(postBean8);
        postSectionList.add(postBean9);

        return postSectionList;
    }

    /**
     * Holds the same values as postBean1 to postBean3 of getPostList, but as new instances in the
     * order 1, 2, 3. They are not the same references as getPostList's entries, and index 0 here
     * matches index 1 there.
     */
    public static List<Post> getMostPostList() {

        List<Post> postSectionList = new ArrayList<>();
        Post postBean1 = new Post("高中物理该如何复习", "1", "1", "18", "高中物理该如何复习","张达1", "share", "1457680604000");
        Post postBean2 = new Post("高中数学该如何复习", "1", "1", "18", "高中数学该如何复习","张达2", "experience", "1457680604000");
        Post postBean3 = new Post("高中英语该如何复习", "1", "1", "18", "高中英语该如何复习","张达3", "subject", "1457680604000");

        postSectionList.add(postBean1);
        postSectionList.add(postBean2);
        postSectionList.add(postBean3);

        return postSectionList;
    }

    /**
     * Returns an empty, modifiable list; consumers get zero results.
     */
    public static List<TestResultInfo> getTestResultInfoList() {

        List<TestResultInfo> testResultInfoList = new ArrayList<>();

        return testResultInfoList;
    }

    /**
     * Returns an empty, modifiable list, like getTestResultInfoList.
     */
    public static List<StudentTestResult> getStudentTestResultList() {

        List<StudentTestResult> studentTestResultList = new ArrayList<>();

        return studentTestResultList;
    }

    /**
     * Eleven entries whose third argument ranges from "110" to "10086" as Strings. A text sort
     * would put "10010" before "110", so any numeric ordering must parse them first.
     */
    public static List<VideoResource> getVideoResourseList() {
        List<VideoResource> videoResourceList = new ArrayList<>();
        videoResourceList.add(new VideoResource("免费","中国地理第一章强化视频","110","4.8"));
        videoResourceList.add(new VideoResource("免费","中国地理第二章强化视频","120","4.6"));
        videoResourceList.add(new VideoResource("免费","中国地理第三章强化视频","110","4.5"));
        videoResourceList.add(new VideoResource("免费","中国地理第四章强化视频","140","4.4"));
        videoResourceList.add(new VideoResource("免费","中国地理第五章强化视频","150","4.8"));
        videoResourceList.add(new VideoResource("免费","中国地理第六章强化视频","1610","4.9"));
        videoResourceList.add(new VideoResource("免费","中国地理第七章强化视频","130","4.8"));
        videoResourceList.add(new VideoResource("免费","中国地理第八章强化视频","120","4.5"));
        videoResourceList.add(new VideoResource("免费","中国地理第九章强化视频","119","4.2"));
        videoResourceList.add(new VideoResource("免费","中国地理第十章强化视频","10086","4.1"));
        videoResourceList.add(new VideoResource("免费","中国地理第十一章强化视频","10010","4.7"));
        return videoResourceList;
    }

    /**
     * Ten evaluations with identical text and an int third argument between 1 and 5, so every
     * value from 1 to 5 appears at least once.
     */
    public static List<VideoEvaluation> getVideoEvaluationList() {
        List<VideoEvaluation> videoEvaluationList = new ArrayList<>();
        videoEvaluationList.add(new VideoEvaluation("袁敬轩","非常好的分享，谢谢！",2));
        videoEvaluationList.add(new VideoEvaluation("袁史凯","非常好的分享，谢谢！",4));
        videoEvaluationList.add(new VideoEvaluation("易冠坤","非常好的分享，谢谢！",2));
        videoEvaluationList.add(new VideoEvaluation("齐志毅","非常好的分享，谢谢！",5));
        videoEvaluationList.add(new VideoEvaluation("张伯云","非常好的分享，谢谢！",2));
        videoEvaluationList.add(new VideoEvaluation("李静志","非常好的分享，谢谢！",3));
        videoEvaluationList.add(new VideoEvaluation("王之涣","非常好的分享，谢谢！",2));
        videoEvaluationList.add(new VideoEvaluation("李德玲","非常好的分享，谢谢！",1));
        videoEvaluationList.add(new VideoEvaluation("郭声琨","非常好的分享，谢谢！",4));
        videoEvaluationList.add(new VideoEvaluation("曹锟","非常好的分享，谢谢！",2));
        return videoEvaluationList;
    }

    /**
     * Three entries that differ only in the first argument; the second argument is "1111" in all
     * of them.
     */
    public static List<PerfectInfo> getPerfectInfoList() {
        List<PerfectInfo> perfectInfoList = new ArrayList<>();
        perfectInfoList.add(new PerfectInfo("幼儿园", "1111"));
        perfectInfoList.add(new PerfectInfo("中学实验技术学院", "1111"));
        perfectInfoList.add(new PerfectInfo("高职高中", "1111"));
        return  perfectInfoList;
    }

    /**
     * Five entries. The second has an empty String where the others pass "4" or "5", so code that
     * parses this field as a number must handle "" without failing.
     */
    public static List<MineEvalutionInfo> getMineEvalationInfoList() {
        List<MineEvalutionInfo> mineEvalutionInfoList = new ArrayList<>();
        mineEvalutionInfoList.add(new MineEvalutionInfo("张三","s6-1","4","老师讲的很详细","2015-12-12","初中出啊学第一讲第一节"));
        mineEvalutionInfoList.add(new MineEvalutionInfo("李四","s6-1","","老师讲的很详细","2015-12-12","初中出啊学第一讲第一节"));
        mineEvalutionInfoList.add(new MineEvalutionInfo("王二","s6-1","5","老师讲的很详细","2015-12-12","初中出啊学第一讲第一节"));
        mineEvalutionInfoList.add(new MineEvalutionInfo("张三","s6-1","4","老师讲的很详细","2015-12-12","初中出啊学第一讲第一节"));
        mineEvalutionInfoList.add(new MineEvalutionInfo("张三","s6-1","4","老师讲的很详细","2015-12-12","初中出啊学第一讲第一节"));
        return  mineEvalutionInfoList;
    }

    /**
     * 消息数据
     */
    public static List<Message> getMessageList() {
        // Three messages whose first int argument is 0, 1 and 2 while the second int is 0 in all
        // of them, so each value of the first field appears once.
        List<Message> messageList = new ArrayList<>();
        messageList.add(new Message("消息一",0,0,"示例教育","2016-4-8 12:00"));
        messageList.add(new Message("消息二",1,0,"托马斯英语","2016-4-8 12:00"));
        messageList.add(new Message("消息三",2,0,"张三","2016-4-8 12:00"));
        return messageList;
    }

    /**
     * Builds fresh posts through getPostList, so the returned replies point to new Post objects on
     * every call. getPostList must return at least four posts, or get(3) throws
     * IndexOutOfBoundsException.
     */
    public static List<Reply> getReply2List() {

        List<Reply> reply2List = new ArrayList<>();
        List<Post> postBeans = getPostList();
        // get(0) is postBean0 of getPostList, not postBean1, because that method adds postBean0
        // first; reply2Bean2 to reply2Bean4 likewise point to postBean1 to postBean3.
        Reply reply2Bean1 = new Reply("1457680604000", "说着有道理", postBeans.get(0));
        Reply reply2Bean2 = new Reply("1457680605000", "说着不错，值得借鉴", postBeans.get(1));
        Reply reply2Bean3 = new Reply("1457680609000", "再说一遍", postBeans.get(2));
        Reply reply2Bean4 = new Reply("1457680688000", "生活要有目标", postBeans.get(3));
        // Twenty adds come from only four Reply instances. reply2Bean1 fills ten positions,
        // reply2Bean2 four, and reply2Bean3 and reply2Bean4 three each, so the list contains
        // heavily repeated references.
        reply2List.add(reply2Bean1);
        reply2List.add(reply2Bean2);
        reply2List.add(reply2Bean3);
        reply2List.add(reply2Bean4);
        reply2List.add(reply2Bean1);
        reply2List.add(reply2Bean1);
        reply2List.add(reply2Bean2);
        reply2List.add(reply2Bean3);
        reply2List.add(reply2Bean4);
        reply2List.add(reply2Bean1);
        reply2List.add(reply2Bean1);
        reply2List.add(reply2Bean2);
        reply2List.add(reply2Bean1);
        reply2List.add(reply2Bean1);
        reply2List.add(reply2Bean1);
        reply2List.add(reply2Bean2);
        reply2List.add(reply2Bean3);
        reply2List.add(reply2Bean4);
        reply2List.add(reply2Bean1);
        reply2List.add(reply2Bean1);

        return reply2List;
    }

    /**
     * Eight separate Inform instances with identical arguments. Equal content here does not mean
     * shared references, unlike getQuestionList and getReply2List.
     */
    public static List<Inform> getInformList() {
        List<Inform> informList = new ArrayList<>();
        informList.add(new Inform("课程大纲已调整", "1457680604000", "S1-5班  S2-7班", "通知内容（根据题材进行分类）"));
        informList.add(new Inform("课程大纲已调整", "1457680604000", "S1-5班  S2-7班", "通知内容（根据题材进行分类）"));
        informList.add(new Inform("课程大纲已调整", "1457680604000", "S1-5班  S2-7班", "通知内容（根据题材进行分类）"));
        informList.add(new Inform("课程大纲已调整", "1457680604000", "S1-5班  S2-7班", "通知内容（根据题材进行分类）"));
        informList.add(new Inform("课程大纲已调整", "1457680604000", "S1-5班  S2-7班", "通知内容（根据题材进行分类）"));
        informList.add(new Inform("课程大纲已调整", "1457680604000", "S1-5班  S2-7班", "通知内容（根据题材进行分类）"));
        informList.add(new Inform("课程大纲已调整", "1457680604000", "S1-5班  S2-7班", "通知内容（根据题材进行分类）"));
        informList.add(new Inform("课程大纲已调整", "1457680604000", "S1-5班  S2-7班", "通知内容（根据题材进行分类）"));
        return informList;
    }

    /**
     * Eight QuestionAnswer entries with identical text. The first int argument is 0 in five
     * entries and 1 in three, so both values appear in a mixed order.
     */
    public static List<QuestionAnswer> getAnswerQuestionList() {
        List<QuestionAnswer> questionAnswerList = new ArrayList<>();
        questionAnswerList.add(new QuestionAnswer (0,"我国沙尘暴多发生于春季","","扶苏","","1457680604000"));
        questionAnswerList.add(new QuestionAnswer (0,"我国沙尘暴多发生于春季","","扶苏","","1457680604000"));
        questionAnswerList.add(new QuestionAnswer (1,"我国沙尘暴多发生于春季","","扶苏","","1457680604000"));
        questionAnswerList.add(new QuestionAnswer (0,"我国沙尘暴多发生于春季","","扶苏","","1457680604000"));
        questionAnswerList.add(new QuestionAnswer (1,"我国沙尘暴多发生于春季","","扶苏","","1457680604000"));
        questionAnswerList.add(new QuestionAnswer (0,"我国沙尘暴多发生于春季","","扶苏","","1457680604000"));
        questionAnswerList.add(new QuestionAnswer (1,"我国沙尘暴多发生于春季","","扶苏","","1457680604000"));
        questionAnswerList.add(new QuestionAnswer (0,"我国沙尘暴多发生于春季","","扶苏","","1457680604000"));
        return questionAnswerList;
    }


    /**
     * 根据帖子类型返回其对应的汉字
     * @param type "share" "vent" "experience" "subject" "askForHelp"，其他类型按讨论处理
     */
    public static String typeSwitchTxt(String type) {

        // Compares type against each key in turn with case-sensitive equals and returns the first
        // match. "vent" fails the "share" test and yields 【吐槽】, while "discuss", "Share" and ""
        // all reach the final branch and yield 【讨论】. A null type throws NullPointerException,
        // because equals is called on it.
        return  type.equals("share")?"【分享】"
                :type.equals("vent")?"【吐槽】"
                :type.equals("experience")?"【经验】"
                :type.equals("subject")?"【话题】"
                :type.equals("askForHelp")?"【求助】"
                :"【讨论】";
    }
}
