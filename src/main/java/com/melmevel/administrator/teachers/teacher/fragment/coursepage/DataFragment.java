/*
 * Shows a month calendar of class days, with the selected day's courses listed below it. The
 * grid's backing list holds mStartDay blank cells followed by one unpadded year-month-day string
 * per day; the previous and next buttons shift mStartDay by the month length modulo 7 and refill
 * that same list. At creation the fragment fetches every date that has courses and strips leading
 * zeros so the strings match the grid cells. It then sorts them into past and future lists that
 * the calendar adapter reads. It also loads today's courses, and tapping a day cell stores its
 * position in select and reloads the course list for that date.
 */
package com.melmevel.administrator.teachers.teacher.fragment.coursepage;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.coursepage.BaiYuDataAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.coursepage.TodayCourseAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.melmevel.administrator.teachers.teacher.listener.BaiYuDataSelect;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.data.DataString;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  上课日历界面
 */

public class DataFragment extends Fragment implements View.OnClickListener{
    //最上面日历
    private GridView mDayGridView;
    //上个月按钮
    private ImageView mLast;
    //下个月按钮
    private ImageView mNext;
    //现在的时间
    private TextView mNowTime;
    //当天日期
    private String today;
    //要显示的所有日期
    private List<String> list;
    //今天过去的日期
    private List<String> oldList;
    //未来有课的日期
    private List<String> futureList;
    //listView
    private AutoListView courseListView;
    //日历控制
    private int years;
    private int month;
    private int day;
    //根据年月获得本月多少天
    private int mDays;
    //开始的星期
    private int mStartDay;
    //日历gridview适配器
    private BaiYuDataAdapter baiYuDataAdapter;
    //选中的日期位置
    private int select = -1;
    private RelativeLayout relativeLayout;
    private BroadcastReceiver broadcastReceiver;
    //今日课程
    private List<Course> courseInfoList;
    //课程适配器
    private TodayCourseAdapter todayCourseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data, container, false);
        initView(view);
        initData();
        setShow();
        setAdapter();
        setListener();
        // request runs after setAdapter because its callback calls notifyDataSetChanged on
        // baiYuDataAdapter; oldList, futureList and courseInfoList from initData must also exist
        // by then.
        request();
        // Loads today's courses on open; add zero-pads the date, so month 3 and day 7 become 03
        // and 07, the padded form the course query receives.
        selectCourseByDate(add(DataString.getYears()+"-"+DataString.getMonth()+"-"+DataString.getDay()));
        return view;
    }

    /**
     * Formats the fields years, month and day as a zero-padded year-month-day string; with month 3
     * and day 7 the result ends in -03-07, while two-digit values pass unchanged.
     */
    public String getDate(){
        String month_date = String.valueOf(month);
        if (String.valueOf(month).length()<2){
            month_date= "0"+month;
        }
        String day_date = String.valueOf(day);
        if (String.valueOf(day).length()<2){
            day_date= "0"+day;
        }
        return years+"-"+month_date+"-"+day_date;
    }

    //初始化界面
    private void initView(View view){
        //日历
        mDayGridView = (GridView) view.findViewById(R.id.gv_fragment_data_day);
        //上个月按钮
        mLast = (ImageView) view.findViewById(R.id.iv_fragment_data_last);
        //下个月按钮
        mNext = (ImageView) view.findViewById(R.id.iv_fragment_data_next);
        //现在的时间
        mNowTime = (TextView) view.findViewById(R.id.tv_fragment_data_nowtime);
        //下方列表
        courseListView = (AutoListView) view.findViewById(R.id.lv_fragment_data_todaycourse);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_data_null);
    }

    //初始化数据
    public void initData(){
        years = DataString.getYears();//获得当前年
        month = DataString.getMonth();//获得当前月
        day = getDay();//获得今天在本月的日期
        mDays = DataString.getMonthDays(years,month);//获得本月多少天
        mStartDay = DataString.getFirstDayWeek();//获得本月开始是星期几
        list = new ArrayList<>();
        //填充无数据的格子
        for (int i = 0;i < mStartDay;i++){
            // The mStartDay blanks shift day 1 into its weekday column; with mStartDay 3 the first
            // day lands at index 3.
            list.add(" ");
        }
        //填充天数
        for (int i = 1;i < DataString.getMonthDays(years,month)+1;i++){
            // Day strings are unpadded, so day 5 ends in -5, the same form remove produces from
            // server dates.
            list.add(years+"-"+month+"-"+i);
        }
        // today uses the same unpadded form as the cells.
        today = years+"-"+month+"-"+day;
        oldList = new ArrayList<>();
        futureList = new ArrayList<>();
        courseInfoList = new ArrayList<>();
    }

    //设置显示
    public void setShow(){
        mNowTime.setText(DataString.getTextMonth(month)+" "+years);
    }

    //为下方读取今日课程创建适配器
    public void setAdapter(){
        //日历适配器
        baiYuDataAdapter = new BaiYuDataAdapter(list, getActivity(), today, oldList, futureList, new BaiYuDataSelect() {
            @Override
            public int selectPostion() {
                // The adapter pulls the selected position through this callback, so changing
                // select and calling notifyDataSetChanged is enough to move the highlight; -1
                // means no cell is selected.
                return select;
            }
        });
        mDayGridView.setAdapter(baiYuDataAdapter);
        //今日课程适配器
        todayCourseAdapter = new TodayCourseAdapter(getActivity(),courseInfoList);
        courseListView.setAdapter(todayCourseAdapter);
    }

    //设置日历的监听
    private void setListener(){
        mLast.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mDayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳过开头的空白格子，选中日期后获取当天课程
                if (mStartDay<=position){
                    // Positions below mStartDay are the blank padding cells and are ignored; a
                    // real cell's position indexes list directly.
                    select = position;
                    baiYuDataAdapter.notifyDataSetChanged();
                    // The cell string is unpadded, so it passes through DataString.add before
                    // being sent as the query date.
                    selectCourseByDate(DataString.add(list.get(select)));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_fragment_data_last:
                //上个月
                select = -1;
                // lastMonth must run before month is decremented because it looks up the length of
                // the month before the current one to back up mStartDay.
                lastMonth();
                month--;
                if (month<1){
                    month = 12;
                    years--;
                }
                showData();
                break;
            case R.id.iv_fragment_data_next:
                //下个月
                select = -1;
                // nextMonth runs before the increment while mDays still holds the current month's
                // length, which decides where the next month starts; showData then recomputes
                // mDays for the new month.
                nextMonth();
                month++;
                // Going past December wraps to January and bumps the year; the previous-month
                // branch does the reverse below January.
                if (month>12){
                    month = 1;
                    years++;
                }
                showData();
                break;
        }
    }

    //显示数据
    public void showData(){
        //刷新界面
        mDays = DataString.getMonthDays(years,month);
        mNowTime.setText(DataString.getTextMonth(month)+" "+years);
        // list is cleared and refilled in place rather than replaced, because the calendar adapter
        // was constructed with this list object.
        list.clear();
        List<String> newlist = new ArrayList<>();
        //填充无数据格子
        for (int i = 0;i < mStartDay;i++){
            newlist.add(" ");
        }
        //填充天数
        for (int i = 1;i < mDays+1;i++){
            newlist.add(years+"-"+month+"-"+i);
        }
        list.addAll(newlist);
        baiYuDataAdapter.notifyDataSetChanged();
    }

    //下个月的起始位置判断
    public int nextMonth(){
        //如果大于等于7
        if ((mStartDay+mDays%7)>=7){
            //到时候考虑下个月哪个格子是开始
            mStartDay = (mStartDay+mDays%7)-7;
        } else {
            mStartDay = mStartDay+mDays%7;
        }
        // Whole weeks cancel out, so only mDays % 7 moves the start: with mStartDay 5 and a 31-day
        // month, 5 + 3 = 8 reaches 7 and gives column 1; with mStartDay 2 the sum is 5 and stays.
        return mStartDay;
    }

    //上个月的起始位置
    public int lastMonth(){
        int onLastMonth = 0;
        int days = 0;
        // January backs into December of the previous year, so the length lookup uses years-1 and
        // month 12.
        if (month==1){
            days = DataString.getMonthDays(years-1,12);
            onLastMonth = mStartDay-days%7;
        } else {
            days = DataString.getMonthDays(years,month-1);
            onLastMonth = mStartDay-days%7;
        }
        // A negative result wraps around the week by adding 7; e.g. mStartDay 1 after a 31-day
        // month gives 1 - 3 = -2, and (7 - 3) + 1 = 5.
        if (onLastMonth<0){
            //得反过来（因为是向前推算
            onLastMonth = (7-days%7)+mStartDay;
        }
        mStartDay = onLastMonth;
        return mStartDay;
    }

    //今天在月份的天
    public int getDay(){
        Calendar mCalendar = Calendar.getInstance();
        return mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    //获得有课的日期
    public void setList(List<String> dataList){
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1; this local month shadows the field, so the
        // displayed month plays no part in the comparison.
        int month = (mCalendar.get(Calendar.MONTH)+1);
        if (month >12){
           month = 1;
        }
        int date = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Each server date must be three dash-separated numbers or Integer.valueOf throws; year,
        // then month, then day are compared numerically against the device clock.
        for (String string:dataList){
            String[] str = string.split("-");
            if (Integer.valueOf(str[0])>year){
                futureList.add(string);
                continue;
            }
            if (Integer.valueOf(str[0])<year){
                oldList.add(string);
                continue;
            }
            if (Integer.valueOf(str[1])>month){
                futureList.add(string);
                continue;
            }
            if (Integer.valueOf(str[1])<month){
                oldList.add(string);
                continue;
            }
            if (Integer.valueOf(str[2])>date){
                futureList.add(string);
                continue;
            }
            if (Integer.valueOf(str[2])<date){
                oldList.add(string);
                continue;
            }
            // A date equal to the device's today joins neither list and only rewrites today in
            // unpadded form; entries are appended and never cleared here, so the lists grow with
            // each call.
            today = year+"-"+month+"-"+date;
        }
    }

    //日期格式。转换
    public String remove(String time){
        // Strips one leading zero from month and day so server dates match the unpadded cell
        // strings: month 03 becomes 3 while 10 is kept. Month and day must be non-empty or
        // substring throws.
        String[] string = time.split("-");
        //三个数字分别转换
        String month = string[1];
        if ("0".equals(month.substring(0,1))){
            month = month.substring(1,2);
        }
        String day = string[2];
        if ("0".equals(day.substring(0,1))){
            day = day.substring(1,2);
        }
        Log.i("REMOVE",string[0]+"-"+month+"-"+day);
        return string[0]+"-"+month+"-"+day;
    }

    //日期格式。转换
    public String add(String time){
        // Inverse of remove: pads a single-digit month or day with a zero, so 3 becomes 03; longer
        // values are kept as given.
        String[] string = time.split("-");
        //三个数字分别转换
        String month = string[1];
        if (month.length()<2){
            month = "0"+month;
        }
        String day = string[2];
        if (day.length()<2){
            day = "0"+day;
        }
        Log.i("REMOVE",string[0]+"-"+month+"-"+day);
        return string[0]+"-"+month+"-"+day;
    }

    /**
     * 联网请求
     */
    public void request(){
        // A network state of 0 counts as offline: only a toast is shown and no request is made, so
        // the past and future lists stay empty.
        if(NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        }else {
            Map<String,String> map = new HashMap<>();
            // shopId comes from the first entry of the login user's list and the token from the
            // same user info, so a user must be logged in with at least one entry.
            map.put("shopId",((MyApplication)this.getActivity().getApplication()).getLoginUserInfo().getList().get(0).getShopId());
            map.put("token",((MyApplication)this.getActivity().getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.COURSE_DAY_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    NetLoding.dismiss();
                    // Only a response code of 0 is parsed; any other code leaves the lists
                    // unchanged without a message.
                    if (CodeJson.getJosnCode(success) == 0){
                        Log.i("APPLYSUCCESSEEEEE",success);
                        List<String> alllist = new ArrayList<>();
                        try {
                            JSONObject jb = new JSONObject(success);
                            JSONObject job = jb.optJSONObject("data");
                            // The date strings sit in data.list; each goes through remove before
                            // setList sorts it.
                            JSONArray ja1 = job.optJSONArray("list");
                            for (int i = 0;i<ja1.length();i++){
                                alllist.add(remove(ja1.optString(i)));
                            }
                            setList(alllist);
                            // The calendar adapter is notified after the lists are filled, so past
                            // and future marks appear once the response arrives.
                            baiYuDataAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                }
            });
        }
    }


    /**
     * 根据日历选择，获取课程信息
     */
    public void selectCourseByDate(String time){
        if(NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        }else {
            Map<String,String> map = new HashMap<>();
            map.put("shopId",((MyApplication)this.getActivity().getApplication()).getLoginUserInfo().getList().get(0).getShopId());
            map.put("date",time);
            map.put("token",((MyApplication)this.getActivity().getApplication()).getLoginUserInfo().getToken());
            Log.i("APPLYSUCCESSTT**",time);
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.DATE_COURSE, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // On a non-zero code the course list keeps its previous contents and a failure
                    // toast is shown.
                    if (CodeJson.getJosnCode(success) == 0){
                        NetLoding.dismiss();
                        Log.i("APPLYSUCCESSTT**",success);
                        List<Course> courseInfos = Course.getJsonBeanList(success);
                        // The empty-state layout is shown when the date has no courses and hidden
                        // otherwise.
                        if (courseInfos.size()<=0){
                            relativeLayout.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayout.setVisibility(View.GONE);
                        }
                        // courseInfoList is cleared and refilled in place because
                        // todayCourseAdapter was built with it.
                        courseInfoList.clear();
                        courseInfoList.addAll(courseInfos);
                        todayCourseAdapter.notifyDataSetChanged();
                        Log.i("success+",success);
                    } else {
                        Toast.makeText(MyApplication.getInstanceContext(),"请求失败",Toast.LENGTH_SHORT).show();
                    }
                    // Reached on both branches, so the loading indicator is dismissed even when
                    // the code is non-zero.
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    // A connection error only shows a toast; the courses of the previously loaded
                    // date stay listed.
                    Toast.makeText(MyApplication.getInstanceContext(),"连接失败",Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }
    }

}
