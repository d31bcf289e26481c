/*
 * Holds the server root and the relative request paths that the app's network calls are built
 * from. Each path names a .do resource such as user, school, clazz, course, post, exam or video,
 * and selects the action through the op query parameter. Because of that, any further parameters
 * appended to a path need & rather than ?. The divider comments group the paths under labels. All
 * fields are public static and not final, so they are read at run time and any code can reassign
 * them.
 */
package com.melmevel.administrator.teachers.teacher.utils.url;

/**
 * Several names hold identical paths: AGREE_ADD_CLASS and APPAY_ADD_CLASS_YES, REFUSE_ADD_CLASS
 * and APPAY_ADD_CLASS_NO, COURSE_INFO and CLASS_COURSE_DETAIL, TEACHE_ADD_SCHOOL and
 * APPLY_JOIN_INSTITUTION, UPLOAD_POST_REPLY and UPLOAD_QUESTION_REPLY, and STUDENT_TEST_SCORE and
 * TEST_SELECT_TUDENT. They are separate fields, so changing one path leaves its twin holding the
 * old value.
 */
public class BaseURI {
    /**
     * Ends with a slash while every path below starts without one, so BASEURL + LOGIN joins into a
     * single-slash address ending in api/user.do?op=login. Changing the host here changes it for
     * every address built this way, and a root without the trailing slash would run the host
     * straight into the path.
     */
    public static String BASEURL = "https://www.api.example/";

    /**
     * 用户注册
     */
    public static String REGISTER = "api/user.do?op=register";


    /**
     * 用户登陆接口
     */
    public static String LOGIN = "api/user.do?op=login";


    /**
     * 修改头像接口
     */
    public static String UPDATE_HEAD_IMAGE = "api/user.do?op=uploadAvatar";


    /**
     * 修改密码（获取验证码）
     */
    public static String UPDATE_PASSWORD_GET_CODE = "api/user.do?op=verifyForPassword";
    /**
     * 修改密码（验证码验证通过）
     */
    public static String UPDATE_PASSWORD = "api/user.do?op=updatePassword";


    /**
     * 获取验证码
     */
    public static String GETCODE = "api/user.do?op=sendVerifyCode";


    /**
     * 获取学校列表
     */
    public static String SCHOOL_LIST = "api/school.do?op=listNames";

    /**
     * 首页信息
     */
    public static String HOME_ALL = "api/index.do?op=teacher";

    /**
     *   老师添加请求学校
     */
    public static String TEACHE_ADD_SCHOOL = "api/school.do?op=apply";

    /**
     * 同意加班
     */
    public static String AGREE_ADD_CLASS = "api/clazz.do?op=accept";

    /**
     *  拒绝加班
     */
    public static String REFUSE_ADD_CLASS = "api/clazz.do?op=reject";


    /**--------------------INDEX_COARSE------------------------*/
    /**
     *  我的课程列表
     */
    public static String MINE_COURSE = "api/course.do?op=findByTeacher";

    /**
     *  课程详情
     */
    public static String COURSE_INFO = "api/course.do?op=detail";

    /**
     *  老师离职
     */
    public static String SCHOOL_OUT = "api/school.do?op=leave";

    /**
     *  搜索学校
     */
    public static String SCHOOL_ECPERCES = "api/school.do?op=findByTeacher";

    /**
     * 获取等待回答问题列表
     */
    public static String SELECT_QUESTION = "api/userQuestion.do?op=findByTeacher";

    /**
     *  我的课程 - 学生测试详情
     */
    public static String STUDENT_TEST_SCORE = "api/exam.do?op=findByStudent";

    /**
     *  修改个人信息接口
     */
    public static String UPDATE_USERINFO = "api/user.do?op=update";

    /**
     *  查询学生列表
     */
    public static String STUDNENT_LIST = "api/student.do?op=findByTeacher";

    /**------------------INDEX_FINE------------------*/
    /**
     *  发表新帖
     */
    public static String PUBLISH_POST = "api/post.do?op=add";

    /**
     *  广场查看文章
     */
    public static String QUERY_POST = "api/post.do?op=findTopic";

    /**
     *  查询所有精品文章
     */
    public static String QUERY_ESSENCE_POST = "api/post.do?op=findRecommend";

    /**
     *  查看文章详情
     */
    public static String QUERY_POST_REPLY = "api/post.do?op=findReply";

    /**
     *  问题回复
     */
    public static String UPLOAD_POST_REPLY = "api/userQuestion.do?op=reply";

    /**
     *  我的文章
     */
    public static String MINE_ARTICLE = "api/post.do?op=myTopic";

    /**
     *  我的回复
     */
    public static String ARTICLE_REPLY = "api/post.do?op=myReply";

    /**----------------INDEX_CLASS---------------------*/

    /**
     *  动态获取班级列表
     */
    public static String QUERY_CLASS = "api/clazz.do?op=findBySchool";

    /**
     *  班级学生列表
     */
    public static String STUDENT_LIST = "api/clazz.do?op=findStudent";

    /**
     *  课程详情
     */
    public static String CLASS_COURSE_DETAIL = "api/course.do?op=detail";

    /**
     *   删除学生
     */
    public static String DELETE_STUDENT = "api/clazz.do?op=deleteStudent";

    /**
     *   老师回答问题查看更多
     */
    public static String QUERY_QUESTION_REPLY = "api/userQuestion.do?op=findReply";

    /**
     *   老师上传答案
     */
    public static String UPLOAD_TEACHER_ANSER = "api/userQuestion.do?op=answer";

    /**
     * 回复老师上传答案
     */
    public static String UPLOAD_QUESTION_REPLY = "api/userQuestion.do?op=reply";

    /**
     *  帮助反馈
     */
    public static String HELP_RETURN = "api/help.do?op=addFeedback";

    /**
     *  我的评估接口
     */
    public static String MINEEVALUATION = "api/eva.do?op=findByTeacher";

    /**-----------------INDEX_MEESAGE_PAGER-----------------------*/
    /**
     *  请求加班同意
     */
    public static String APPAY_ADD_CLASS_YES = "api/clazz.do?op=accept";

    /**
     *  请求加班不同意
     */
    public static String APPAY_ADD_CLASS_NO = "api/clazz.do?op=reject";

    /**
     *  查询通知
     */
    public static String SELECT_NOTIFY = "api/notice.do?op=findByTeacher";

    /**
     *  老师上课班级列表
     */
    public static String QUERY_TEACHER_CLASS_LIST = "api/clazz.do?op=findByTeacher";

    /**
     *  发布内部通知
     */
    public static String PUBLISH_CLASS_INFORM = "api/notice.do?op=sendClazzNotice";


    /**----------------INDEX_STUDNET-----------------*/
    /**
     *  个人信息详情
     */
    public static String STUDENT_INFO = "api/student.do?op=detail";


    /**---------------INDEX_CAMERA---------------------*/
    /**
     *  我的相机接口
     */
    public static String MINE_PHONES = "api/resource.do?op=myPhoto";

    /**
     *  查看个人相机
     */
    public static String USER_PHONE = "api/resource.do?op=findPhotoByUser";

    /**
     *  上传照片
     */
    public static String ADD_PHONE = "api/resource.do?op=uploadPhoto";

    /**
     *  删除照片
     */
    public static String DELETE_PHONE = "api/resource.do?op=deleteFile";

    /**----------------ACTIVITY_COARSE_COURSE-----------------*/

    /**
     *  上课日期日程接口
     */
    public static String COURSE_DAY_LIST = "api/course.do?op=courseDays";


    /**----------------ACTIVITY_COARSE_COURSE_CONTENT------------*/

    /**
     *  根据时间查询课程内容
     */
    public static String DATE_COURSE = "api/course.do?op=findByDate";


    /**-----------------INDEX_COARSE_TEST-------------------*/
    /**
     *  查询学生个人的测试信息
     */
    public static String TEST_SELECT_TUDENT = "api/exam.do?op=findByStudent";

    /**
     *  查询班级的本周考试信息
     */
    public static String TEST_SELECT_CLASS = "api/exam.do?op=findByClazz";

    /**
     *  获取班级考试有日期列表
     */
    public static String TEST_SELECT_CLASS_DATE_LIST = "api/exam.do?op=findDateByClazz";

    /**
     *  上传测试结果图 (编辑）
     */
    public static String TEST_ADD_IMAGE = "api/exam.do?op=uploadResultImage";

    /**
     *  删除测试结果图
     */
    public static String TEST_DELETE_IMAGE = "api/exam.do?op=deleteResultImage";


    /**-----------------INDEX_COARSE_VIDEO----------------**/
    /**
     *  删除视频
     */
    public static String UPLOAD_DELETE_VIDEO = "api/video.do?op=remove";

    /**
     *  查看视频列表(关联)
     */
    public static String QUERY_VIDEO_LIST = "api/video.do?op=findByTeacher";

    /**
     *  查看视频的老师点评
     */
    public static String VIDEO_EVALUATE_LIST = "api/video.do?op=findComment";

    /**----------------INDEX_WORK_MAP-----------------------*/
    /**
     *   查询离地点较近的学校和学生
     */
    public static String POINT_NEAR_STU_SCH = "api/map.do?op=findNearby";
    /**
     *   根据名字查询学校
     */
    public static String ACCORDING_NAME_SEARCH = "api/school.do?op=findByName";
    /**
     *   申请加入机构
     */
    public static String APPLY_JOIN_INSTITUTION = "api/school.do?op=apply";

    /**
     *   获取开心币的总数
     */
    public static String GET_BAIYUBI_ALL = "api/coin.do?op=count";
}
