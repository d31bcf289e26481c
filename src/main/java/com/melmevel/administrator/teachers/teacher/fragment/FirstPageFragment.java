/*
 * Teacher home screen with an ad carousel, shortcut buttons, three lists and a red dot for pending
 * student applications. The three lists are today's courses, notices and questions. onCreateView
 * may first pass a stored coin count to KaixinbiUtils.mapByb and reset it in preferences. It then
 * binds views, creates empty lists, attaches listeners and adapters over those same list objects,
 * and sends one request. A successful response refills every list in place, notifies the adapters
 * and toggles the empty hints and the red dot. A broadcast receiver reloads the page on a question
 * update and hides the red dot on another action. The carousel runs between onResume and onPause.
 */
package com.melmevel.administrator.teachers.teacher.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.BrowseQuestionSolvedActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.BrowseQuestionUnsolvedActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.ClassListActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.FriendActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.ImportantNotifyActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.NearbyActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.StudentApplyActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.StudentListActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.TodayCourseActivity;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.FirstPageCourseAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.FirstPageMessageAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.FirstPageQuestionAdapter;
import com.melmevel.administrator.teachers.teacher.bean.ADInfo;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.melmevel.administrator.teachers.teacher.bean.Message;
import com.melmevel.administrator.teachers.teacher.bean.Question;
import com.melmevel.administrator.teachers.teacher.bean.Replay;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.data.DataString;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.money.KaixinbiUtils;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;
import com.melmevel.administrator.teachers.teacher.views.ImageCycleView;
import com.melmevel.administrator.teachers.teacher.views.NoClickRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstPageFragment extends Fragment implements View.OnClickListener {

    private ImageView mNewStudentImage;
    private ImageCycleView mAdView;
    private TextView mStudents;
    private TextView mClass;
    private TextView mFriends;
    private TextView mCourseTile;
    private TextView mCourseNull;
    private AutoListView mCourseListView;
    private ImageView mCourseGo;
    private TextView mNotifyNull;
    private AutoListView mNotifyListView;
    private TextView mAnswerNull;
    private AutoListView mAnswerListView;
    /**
     * Pending applications taken from the response's "applies" array. The whole list is handed to
     * StudentApplyActivity, and whether it is empty decides the red dot.
     */
    private ArrayList<Replay> replayList;
    private NoClickRelativeLayout courseRelativeLayout;
    private ImageView courseGo;
    private ImageView mNearby;
    private BroadcastReceiver broadcastReceiver;
    /**
     * The adapters keep references to these three list objects. Responses therefore clear and
     * refill them instead of assigning new lists, and then call notifyDataSetChanged.
     */
    private List<Course> courseList;
    private List<Message> notifyList;
    private List<Question> questionList;
    private FirstPageCourseAdapter courseAdapter;
    private FirstPageMessageAdapter messageAdapter;
    private FirstPageQuestionAdapter questionAdapter;
    /**
     * Banner entries, cleared and refilled on each successful response before they go to mAdView.
     */
    private ArrayList<ADInfo> infos = new ArrayList<>();

    /**
     * Callback handed to the carousel. Image clicks do nothing, and each image is loaded through
     * Universal Image Loader's shared instance.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {


        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader对图片进行加装！
        }

    };
    /**
     * Red dot on the new-student icon. It is shown only while replayList is non-empty after a
     * response, and the NEWSTUDENT_NULL broadcast also hides it.
     */
    private ImageView mRed;


    public FirstPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_page, container, false);
        Log.i("CreateFragment", "执行");
        // The count is a string parsed with Integer.valueOf, which throws NumberFormatException on
        // non-numeric text. For example, "5" calls mapByb with 5 and then writes "0" under
        // coinAddCount. Only the USERINFO preference is reset here; the login user info object is
        // not changed.
        if (Integer.valueOf(((MyApplication) (getActivity().getApplication())).getLoginUserInfo().getCoinAddCount()) != 0) {
            KaixinbiUtils.mapByb(getActivity(), Integer.valueOf(((MyApplication) (getActivity().getApplication())).getLoginUserInfo().getCoinAddCount()));
            SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("coinAddCount", "0");
            editor.commit();
        }
        // The order matters. initData must come before setAdapter because the adapters take the
        // lists. request must come after setAdapter because its success callback notifies the
        // adapters. listenerBroadcastReceiver must come before registerReceiver because it creates
        // broadcastReceiver.
        initView(view);
        initData();
        setListener();
        setAdapter();
        setShow();
        request();
        listenerBroadcastReceiver();
        // The same receiver is registered under two filters, one action each; onReceive tells them
        // apart by action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.QUESTION_UPDATE);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(BroadCastList.NEWSTUDENT_NULL);
        getActivity().registerReceiver(broadcastReceiver, intentFilter2);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void initView(View view) {
        mNewStudentImage = (ImageView) view.findViewById(R.id.iv_fristpage_fragment_newstudent);
        mAdView = (ImageCycleView) view.findViewById(R.id.icv_course);
        mStudents = (TextView) view.findViewById(R.id.tv_fristpage_fragment_students);
        mClass = (TextView) view.findViewById(R.id.tv_fristpage_fragment_class);
        mFriends = (TextView) view.findViewById(R.id.tv_fristpage_fragment_friends);
        mCourseTile = (TextView) view.findViewById(R.id.tv_fristpage_fragment_todaycourse_allinfo);
        mCourseNull = (TextView) view.findViewById(R.id.tv_fristpage_fragment_todaycourse_null);
        mCourseListView = (AutoListView) view.findViewById(R.id.lv_fristpage_fragment_todaycourse);
        // courseGo and mCourseGo are looked up with the same id, so they refer to the same arrow
        // view. Only mCourseGo is toggled after a response.
        courseGo = (ImageView) view.findViewById(R.id.iv_fristpage_fragment_todaycourse_go);
        courseRelativeLayout = (NoClickRelativeLayout) view.findViewById(R.id.rl_fristpage_fragment_todaycourse);
        mCourseGo = (ImageView) view.findViewById(R.id.iv_fristpage_fragment_todaycourse_go);
        mNotifyNull = (TextView) view.findViewById(R.id.tv_fristpage_fragment_notify_null);
        mNotifyListView = (AutoListView) view.findViewById(R.id.lv_fristpage_fragment_notify);
        mAnswerNull = (TextView) view.findViewById(R.id.tv_fristpage_fragment_noanswer_null);
        mAnswerListView = (AutoListView) view.findViewById(R.id.lv_fristpage_fragment_noanswer);
        mNearby = (ImageView) view.findViewById(R.id.iv_fristpage_fragment_nearby);
        mRed = (ImageView) view.findViewById(R.id.iv_fristpage_fragment_newstudent_red);


    }

    public void initData() {
        replayList = new ArrayList<>();
        courseList = new ArrayList<>();
        notifyList = new ArrayList<>();
        questionList = new ArrayList<>();

    }

    public void setListener() {
        mAnswerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // State 0 opens the unsolved-question screen and 1 the solved one. Any other state
                // makes the tap do nothing.
                int state = questionList.get(position).getState();
                switch (state) {
                    case 0:
                        //未解决
                        Intent intent = new Intent(getActivity(), BrowseQuestionUnsolvedActivity.class);
                        // The question is passed whole as a Serializable extra.
                        intent.putExtra("questionBean", questionList.get(position));
                        startActivity(intent);
                        break;
                    case 1:
                        //已解决
                        Intent mIntent = new Intent(getActivity(), BrowseQuestionSolvedActivity.class);
                        mIntent.putExtra("questionBean", questionList.get(position));
                        startActivity(mIntent);
                        break;
                }
            }
        });
        mNotifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ImportantNotifyActivity.class);
                // The tapped notice is passed whole as the "message" extra.
                intent.putExtra("message", notifyList.get(position));
                startActivity(intent);
            }
        });
        // These six views all route to onClick, which branches on the view id.
        mNewStudentImage.setOnClickListener(this);
        mStudents.setOnClickListener(this);
        mClass.setOnClickListener(this);
        mFriends.setOnClickListener(this);
        courseRelativeLayout.setOnClickListener(this);
        mNearby.setOnClickListener(this);

    }

    public void setAdapter() {
        courseAdapter = new FirstPageCourseAdapter(getActivity(), courseList);
        mCourseListView.setAdapter(courseAdapter);
        messageAdapter = new FirstPageMessageAdapter(getActivity(), notifyList);
        mNotifyListView.setAdapter(messageAdapter);
        questionAdapter = new FirstPageQuestionAdapter(getActivity(), questionList);
        mAnswerListView.setAdapter(questionAdapter);
    }

    public void setShow() {
        // The title is the string from DataString.StringData() followed by the fixed label.
        mCourseTile.setText(DataString.StringData() + "  今日课程提醒");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //附近
            case R.id.iv_fristpage_fragment_nearby:
                startActivity(new Intent(getActivity(), NearbyActivity.class));
                break;
            //新生申请
            case R.id.iv_fristpage_fragment_newstudent:
                Intent intentReplay = new Intent(getActivity(), StudentApplyActivity.class);
                // The whole application list goes along as the "replays" extra. An empty list
                // still opens the screen, and the logged size shows what was sent.
                intentReplay.putExtra("replays", replayList);
                Log.i("APPLYSIXE", replayList.size() + "**");
                startActivity(intentReplay);
                break;

            //所有学生
            case R.id.tv_fristpage_fragment_students:
                startActivity(new Intent(getActivity(), StudentListActivity.class));
                break;

            //班级管理
            case R.id.tv_fristpage_fragment_class:
                startActivity(new Intent(getActivity(), ClassListActivity.class));
                break;

            //好友分享
            case R.id.tv_fristpage_fragment_friends:
                startActivity(new Intent(getActivity(), FriendActivity.class));
                break;

            //今日课程
            case R.id.rl_fristpage_fragment_todaycourse:
                // The course row opens TodayCourseActivity only when the last response held at
                // least one course; with zero courses the tap is ignored.
                if (courseList.size() != 0) {
                    Intent intent = new Intent(getActivity(), TodayCourseActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    public void request() {
        Log.i("ALLPAGEIJ", "执行");
        // A network state of 0 shows a toast and sends nothing, so the lists keep whatever the
        // previous response filled in.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog is dismissed in both the success and error callbacks.
            NetLoding.showDialog(getActivity());
            Map<String, String> map = new HashMap<>();
            // The login token is the only request parameter.
            map.put("token", ((MyApplication) (getActivity().getApplication())).getLoginUserInfo().getToken());
            Log.i("HOMEPAGE", ((MyApplication) (getActivity().getApplication())).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.HOME_ALL, map, new HttpListener() {
                @Override
                public void success(String success) {
                    NetLoding.dismiss();
                    Log.i("HOMEPAGESSS", success);
                    // Only code 0 is processed. For any other code the dialog is closed but every
                    // list, hint and the red dot stay as they were.
                    int josnCode = CodeJson.getJosnCode(success);
                    try {
                        if (josnCode == 0) {
                            // The "data" object carries five arrays, read in turn: banners,
                            // courses, notices, userQuestions and applies.
                            JSONObject data = new JSONObject(success).optJSONObject("data");
                            JSONArray picJsonArray = data.optJSONArray("banners");
                            List<ADInfo> jsonList = ADInfo.getJsonList(picJsonArray);
                            infos.clear();
                            infos.addAll(jsonList);
                            // The carousel receives the refilled infos together with the listener
                            // on every successful response.
                            mAdView.setImageResources(infos, mAdCycleViewListener);
                            JSONArray courseJsonArray = data.optJSONArray("courses");
                            List<Course> courses = Course.getJsonBean(courseJsonArray);
                            // Each result replaces its list, an empty one too; an empty course
                            // result also shows the empty hint and hides the arrow. The notices
                            // and questions below behave the same way.
                            courseList.clear();
                            courseList.addAll(courses);
                            courseAdapter.notifyDataSetChanged();
                            if (courses.size() > 0) {
                                mCourseNull.setVisibility(View.GONE);
                                mCourseGo.setVisibility(View.VISIBLE);
                            }else{
                                mCourseNull.setVisibility(View.VISIBLE);
                                mCourseGo.setVisibility(View.GONE);
                            }
                            JSONArray notifyJsonArray = data.optJSONArray("notices");
                            List<Message> messages = Message.parseJson(notifyJsonArray);
                            notifyList.clear();
                            notifyList.addAll(messages);
                            messageAdapter.notifyDataSetChanged();
                            if (messages.size() > 0) {
                                mNotifyNull.setVisibility(View.GONE);
                            }else{
                                mNotifyNull.setVisibility(View.VISIBLE);
                            }
                            JSONArray questionJsonArray = data.optJSONArray("userQuestions");
                            List<Question> homeQuestionList = Question.getHomeQuestionList(questionJsonArray);
                            questionList.clear();
                            questionList.addAll(homeQuestionList);
                            questionAdapter.notifyDataSetChanged();
                            if (homeQuestionList.size() > 0) {
                                mAnswerNull.setVisibility(View.GONE);
                            }else{
                                mAnswerNull.setVisibility(View.VISIBLE);
                            }
                            JSONArray applyJsonArray = data.optJSONArray("applies");
                            // Applications too are always replaced, even by an empty array. This
                            // keeps the red dot in line with the latest response.
                            replayList.clear();
                            // Replay.getJosnBean parses the "applies" array. For example, three
                            // applications make the size 3 and show the red dot, while an empty
                            // array hides it.
                            replayList.addAll(Replay.getJosnBean(applyJsonArray));

                            if (replayList.size() > 0) {
                                mRed.setVisibility(View.VISIBLE);
                            }else{
                                mRed.setVisibility(View.GONE);
                            }
                        }


                    } catch (JSONException e) {
                        // Only JSONException is caught here. A parse error partway through leaves
                        // the sections already handled updated and the later ones unchanged.
                        e.printStackTrace();
                    }

                }

                @Override
                public void error(String error) {
                    // On error the failure is only logged and the dialog closed; nothing on screen
                    // is cleared.
                    Log.i("HOMEPAGEERROR", error);
                    NetLoding.dismiss();
                }
            });
        }
    }

    public void listenerBroadcastReceiver(){
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // QUESTION_UPDATE reloads the whole page, not just the question list.
                if(intent.getAction().equals(BroadCastList.QUESTION_UPDATE))
                    request();
                if (intent.getAction().equals(BroadCastList.NEWSTUDENT_NULL)){
                    // Hiding the dot does not touch replayList, so the next response with
                    // applications shows it again.
                    mRed.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        mAdView.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停轮播
        mAdView.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //结束轮播
        mAdView.pushImageCycle();
        // The receiver is unregistered once, from the same activity it was registered with in
        // onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
