/*
 * Shows one student's profile: basic details, courses and classes, test scores, parent contacts
 * and a photo album grid. onCreate reads the Student passed as the studentBean extra and closes at
 * once when it has no id. Otherwise it builds the views, creates the three backing lists, wires
 * listeners, binds each list to its adapter and posts for the full details. The detail response
 * replaces the student field and feeds setShow, which fills the lists and text views and starts a
 * second request for the first page of the student's photos. Taps on the course and score rows
 * open their own screens, and the phone icons dial. A tapped photo opens in a full-size overlay
 * that closes on a tap.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.StudentCourseAndClassAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.StudentStartScoreAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.PhonesAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.melmevel.administrator.teachers.teacher.bean.ImageInfo;
import com.melmevel.administrator.teachers.teacher.bean.Student;
import com.melmevel.administrator.teachers.teacher.bean.StudentTest;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.TellPhone;
import com.melmevel.administrator.teachers.teacher.utils.data.DataString;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.AutoGridView;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;
import com.melmevel.administrator.teachers.teacher.views.NoClickRelativeLayout;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生详情页
 */

public class StudentInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    //用户
    private RoundImageView mHeadImage;//头像
    private ImageView mSex;//性别
    private TextView mSchoolName;//学校名称
    private TextView studentName;//学生名字
    private TextView mGrade;//学生年级
    private TextView mSignature;//个性签名
    //课程和成绩
    private NoClickRelativeLayout mCourseAndClassLayout;//课程和班级点击layout
    private NoClickRelativeLayout mTextScoreLayout;//测试成绩
    private ImageView mCourseAndClassGo;//课程和班级跳转按钮
    private ImageView mTextScoreGo;//测试成绩跳转按钮
    private AutoListView mCourseAndClassListView;//课程和班级
    private AutoListView mTextScoreListView;//测试成绩
    private TextView mCourseNull;//没有课程显示
    private TextView mTestNull;//没有成绩显示
    //个人资料
    private TextView mAge;//年龄
    private TextView mStartScore;//星星评分
    private TextView mRanking;//所在年级排名
    private TextView mQQ;//QQ账号
    private TextView mPhoneNumber;//学生电话
    private ImageView mPlayStudentPhone;//拨打学生电话按钮
    private TextView mParentNames;//家长名字
    private TextView mParentFixedPhone;//家长座机电话
    private TextView mParentPhone;//家长电话
    private TextView mParentAddress;//家长地址
    private ImageView mPlayParentPhone;//拨打家长电话按钮
    //手机相册
    private AutoGridView mAutoGridView;
    //进来的学生
    private Student student;
    //课程列表
    private ArrayList<Course> mCourseList;
    //课程和班级适配器
    private StudentCourseAndClassAdapter studentCourseAndClassAdapter;
    //测试成绩List
    private List<StudentTest> mStudentTestList;
    //测试成绩适配器
    private StudentStartScoreAdapter studentStartScoreAdapter;
    private LinearLayout linearLayout;//显示图片的背景
    private PhonesAdapter mPhonesAdapter;//图片
    /**
     * This list is shared with mPhonesAdapter, so a grid position indexes the same ImageInfo the
     * grid shows; the item click listener relies on this.
     */
    private List<ImageInfo> mUrlList;//相册数据的地址集合
    /**
     * bigImage sits inside linearLayout and together they form the photo overlay; showing or
     * hiding linearLayout opens or closes it.
     */
    private ImageView bigImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);
        // The passed Student supplies the id for the detail and test-score requests. Its other
        // fields serve the dial buttons until a successful detail response replaces it.
        student = (Student) getIntent().getSerializableExtra("studentBean");
        if (TextUtils.isEmpty(student.getStudentID())) {//没有学生ID时关闭页面
            finish();
        } else {
            initView();
            initData();
            setListener();
            setAdapter();
            request();
        }

    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_student_info_back);
        mHeadImage = (RoundImageView) findViewById(R.id.iv_student_info_studenthead);
        mSex = (ImageView) findViewById(R.id.iv_student_info_studentheadsex);
        mSchoolName = (TextView) findViewById(R.id.iv_student_info_studentschool);
        studentName = (TextView) findViewById(R.id.iv_student_info_studentheadname);
        mGrade = (TextView) findViewById(R.id.iv_student_info_studentgrade);
        mSignature = (TextView) findViewById(R.id.iv_student_info_studensignature);

        mCourseAndClassLayout = (NoClickRelativeLayout) findViewById(R.id.rl_student_info_courseanclass);
        mTextScoreLayout = (NoClickRelativeLayout) findViewById(R.id.rl_student_info_textscore);
        mCourseAndClassListView = (AutoListView) findViewById(R.id.lv_student_info_courseanclass);
        mTextScoreListView = (AutoListView) findViewById(R.id.lv_student_info_textscore);
        mCourseAndClassGo = (ImageView) findViewById(R.id.iv_student_info_courseanclass_go);
        mTextScoreGo = (ImageView) findViewById(R.id.iv_student_info_textscore_go);
        mCourseNull = (TextView) findViewById(R.id.tv_student_info_courseanclass_null);
        mTestNull = (TextView) findViewById(R.id.tv_student_info_textscore_null);

        mAge = (TextView) findViewById(R.id.tv_student_info_studentage);
        mStartScore = (TextView) findViewById(R.id.tv_student_info_studentstartscore);
        mRanking = (TextView) findViewById(R.id.tv_student_info_studentgraderanking);
        mQQ = (TextView) findViewById(R.id.tv_student_info_studentqq);
        mPhoneNumber = (TextView) findViewById(R.id.tv_student_info_studentphone);
        mPlayStudentPhone = (ImageView) findViewById(R.id.tv_student_info_basicinfo_phone);
        mParentNames = (TextView) findViewById(R.id.tv_student_info_parentinfo_name);
        mParentFixedPhone = (TextView) findViewById(R.id.tv_student_info_parentinfo_fixedphone);
        mParentPhone = (TextView) findViewById(R.id.tv_student_info_parentinfo_tellphone);
        mParentAddress = (TextView) findViewById(R.id.tv_student_info_parentinfo_address);
        mPlayParentPhone = (ImageView) findViewById(R.id.tv_student_info_parentinfo_phone);
        mAutoGridView = (AutoGridView) findViewById(R.id.gv_student_info_studentphones);
        linearLayout = (LinearLayout) findViewById(R.id.ll_student_bigimage);
        bigImage = (ImageView) findViewById(R.id.iv_student_bigimage);
    }

    public void initData() {
        mCourseList = new ArrayList<>();
        mStudentTestList = new ArrayList<>();
        mUrlList = new ArrayList<>();
    }

    public void setListener() {
        mBack.setOnClickListener(this);
        mCourseAndClassLayout.setOnClickListener(this);
        mTextScoreLayout.setOnClickListener(this);
        mPlayStudentPhone.setOnClickListener(this);
        mPlayParentPhone.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        bigImage.setOnClickListener(this);
        // Tapping a photo shows the overlay and loads the URL stored at the same position in
        // mUrlList into bigImage.
        mAutoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                linearLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mUrlList.get(position).getUrl(), bigImage);
            }
        });
    }

    public void setAdapter() {
        // The adapters wrap the lists created in initData. setShow and selectPhonesRequest later
        // add to those same lists and call notifyDataSetChanged instead of binding new adapters.
        studentCourseAndClassAdapter = new StudentCourseAndClassAdapter(this, mCourseList);
        studentStartScoreAdapter = new StudentStartScoreAdapter(this, mStudentTestList);
        mCourseAndClassListView.setAdapter(studentCourseAndClassAdapter);
        mTextScoreListView.setAdapter(studentStartScoreAdapter);
        mPhonesAdapter = new PhonesAdapter(mUrlList,this);
        mAutoGridView.setAdapter(mPhonesAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_student_info_back:
                finish();
                break;
            case R.id.rl_student_info_courseanclass:
                // The course list is passed as it stands, so before the detail response arrives
                // the next screen receives an empty list.
                Intent intent = new Intent(this, CourseListActivity.class);
                intent.putExtra("courselist", mCourseList);
                startActivity(intent);
                break;
            case R.id.rl_student_info_textscore:
                Intent intent2 = new Intent(this, TestScoresActivity.class);
                // Only the student id is passed to the score screen, not the scores already shown
                // on this page.
                intent2.putExtra("studentID", student.getStudentID());
                startActivity(intent2);
                break;
            case R.id.tv_student_info_basicinfo_phone:
                if (TextUtils.isEmpty(student.getStudentPhone())) {
                    Toast.makeText(this, "还没有号码", Toast.LENGTH_SHORT).show();
                } else{
                    TellPhone.tell(this,student.getStudentPhone());
                }
                break;
            case R.id.tv_student_info_parentinfo_phone:
                // The toast appears only when both parent numbers are empty; otherwise one of the
                // two is dialled by the length rule below.
                if (TextUtils.isEmpty(student.getFatherMobile()) && TextUtils.isEmpty(student.getMotherMobile())){
                    Toast.makeText(this, "还没有号码", Toast.LENGTH_SHORT).show();
                } else{
                    // A father number shorter than 5 characters (empty too) makes the call go to
                    // the mother's number.
                    if (student.getFatherMobile().length() < 5){
                        TellPhone.tell(this,student.getMotherMobile());
                    } else{
                        TellPhone.tell(this,student.getFatherMobile());
                    }
                }
                break;
            // A tap on either the overlay background or the big image itself closes the overlay.
            case R.id.ll_student_bigimage:
                linearLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_student_bigimage:
                linearLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 网络请求数据
     */
    public void request() {
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            // studentId comes from the Student passed in, which onCreate has already checked is
            // non-empty.
            map.put("studentId", student.getStudentID());
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.STUDENT_INFO, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("STUDENTLISTINFO", success);
                    // A non-zero code keeps the Student from the intent and leaves the screen
                    // unfilled; the loading dialog is closed in every case.
                    if (CodeJson.getJosnCode(success) == 0) {
                        student = Student.getJsonStudentInfo(success);//拨号按钮用加载到的详情
                        setShow(student);
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    Log.i("STUDENTLIST", error);
                    NetLoding.dismiss();
                }
            });
        }
    }

    /**
     * 设置数据显示
     *
     * @param student 学生信息
     */
    public void setShow(Student student) {
        // The album request starts first and runs on its own. It has no network check and no
        // loading dialog, so the page can fill while photos are still loading.
        selectPhonesRequest(student.getStudentID());//请求学生的相册
        if (student.getCourseList().size() > 0) {
            // Rows are appended without clearing, so each call to setShow adds another copy. With
            // an empty list the placeholder text is shown and the arrow is hidden, but the row
            // stays clickable.
            mCourseList.addAll(student.getCourseList());
            studentCourseAndClassAdapter.notifyDataSetChanged();
        } else {
            mCourseNull.setVisibility(View.VISIBLE);
            mCourseAndClassGo.setVisibility(View.GONE);
        }
        if (student.getStudentTestList().size() > 0) {
            mStudentTestList.addAll(student.getStudentTestList());
            studentStartScoreAdapter.notifyDataSetChanged();
        } else {
            mTestNull.setVisibility(View.VISIBLE);
            mTextScoreGo.setVisibility(View.GONE);
        }
        studentName.setText(student.getStudentName());
        ImageLoader.getInstance().displayImage(student.getImageurl(), mHeadImage);
        mSchoolName.setText(student.getSchoolName());
        mGrade.setText(student.getGrade());
        mSignature.setText(student.getSignature());
        // Age is the current year minus the text before the first '-' in birthday, so month and
        // day are ignored. A birthday that does not start with a whole year leaves the age blank.
        try {
            mAge.setText((DataString.getYears() - Integer.valueOf(student.getBirthday().split("-")[0])) + "");
        } catch (NumberFormatException e) {
            mAge.setText("");
        }
        // Star score and grade ranking are always blanked; nothing from the response is read for
        // them.
        mStartScore.setText("");
        mRanking.setText("");
        mQQ.setText(student.getQq());
        mPhoneNumber.setText(student.getStudentPhone());
        // Father and mother values are joined with two spaces, so if one is empty the other still
        // shows next to the separator.
        mParentNames.setText(student.getFatherName() + "  " + student.getMotherName());
        mParentFixedPhone.setText(student.getPhone());
        mParentPhone.setText(student.getFatherMobile() + "  " + student.getMotherMobile());
        mParentAddress.setText(student.getAddress());
        // Gender "2" puts mSex in the selected state; any other value, null included, leaves it
        // unselected, because equals is called on the literal.
        if ("2".equals(student.getGender())) {
            mSex.setSelected(true);
        } else {
            mSex.setSelected(false);
        }

    }
    /**
     * 请求学生个人相册列表集合
     *
     * @param userID 用户ID
     */
    public void selectPhonesRequest(String userID) {
        Log.i("MINEPHONESEND", "进入");
        Map<String, String> map = new HashMap<>();
        // Only the first page is requested, with a page size of 16, so at most 16 photos reach the
        // grid.
        map.put("pageIndex", "1");
        map.put("pageSize", "16");
        map.put("userId", userID);
        map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.USER_PHONE, map, new HttpListener() {
            @Override
            public void success(String success) {
                // On code 0 the parsed images are appended to mUrlList and the grid is refreshed.
                // Any other code, or a network error, leaves the grid unchanged, and the error is
                // only logged.
                if (CodeJson.getJosnCode(success) == 0) {
                    List<ImageInfo> beanList = ImageInfo.getJosnBeanList(success);
                    mUrlList.addAll(beanList);
                    mPhonesAdapter.notifyDataSetChanged();
                    Log.i("MINEPHONESEND", "0)))" + success);
                }
            }
            @Override
            public void error(String error) {
                Log.i("MINEPHONESEND", error);
            }
        });
    }
}
