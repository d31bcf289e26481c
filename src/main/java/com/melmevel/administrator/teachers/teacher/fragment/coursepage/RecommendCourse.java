/*
 * Shows the logged-in teacher's courses in a pull-to-refresh list, twenty per page, fetched by
 * POST with the user's token and id. onCreateView builds the empty list, binds the adapter to it,
 * sets the listeners and sends the first request, so list is the one object shared by the adapter,
 * the reply handlers and the click handler. Every fetch goes through getReuqest, whose type
 * argument picks how a reply is merged: 0 appends the first load, 1 replaces the list with page 1
 * on pull-down, and 2 appends the next page on pull-up. A tapped row opens the course detail
 * screen.
 */
package com.melmevel.administrator.teachers.teacher.fragment.coursepage;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.CourseInfoActivity;
import com.melmevel.administrator.teachers.teacher.adapter.coursepage.AllCourseAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Course;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendCourse extends Fragment {

    private PullToRefreshListView listView;
    /**
     * This is the adapter's backing list. It is only cleared or appended in place and never
     * reassigned after initData, so the adapter keeps the same object and notifyDataSetChanged is
     * enough to redraw.
     */
    private List<Course> list;
    private AllCourseAdapter allCourseAdapter;
    /**
     * This is the empty-state view: it is visible when list holds no courses after a load and
     * hidden otherwise.
     */
    private RelativeLayout relativeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_recommend, container, false);
        initView(view);
        // initData must run before setAdapter, which hands list to the adapter. request must come
        // last, because it uses the views found by initView.
        initData();
        setAdapter();
        setListner();
        request();
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_course_recommend_list);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_course_recommend_nomessage);
    }

    private void initData() {
        list = new ArrayList<>();
    }

    private void setAdapter() {
        allCourseAdapter = new AllCourseAdapter(getActivity(), list);
        listView.setAdapter(allCourseAdapter);
    }

    private void setListner() {
        // BOTH enables pull-down and pull-up, which reach the two callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always asks for page 1 with type 1. index is reset to 1 only if that
                // page is non-empty.
                getReuqest(1, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter is advanced before the request. If that page comes back empty
                // or the request fails, the reply handlers step it back.
                index += 1;
                getReuqest(index, 2);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CourseInfoActivity.class);
                // position - 1 maps the tapped row to its course, since row positions run one
                // ahead of list indices. The class id is taken from the course's first class.
                intent.putExtra("clazzId", list.get(position - 1).getClasses().get(0).getClazzId());
                intent.putExtra("courseId", list.get(position - 1).getCourseId());
                startActivity(intent);
            }
        });

    }

    public void request() {
        // A state of 0 means no network. Only a toast is shown and no request is sent.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            // The request goes out with the current index, which is 1 on first creation, and type
            // 0, so the reply is appended to the empty list.
            getReuqest(index, 0);
        }
    }

    /**
     * This is the last page loaded. It stays at 1 or above, because pull-up undoes its own
     * increment when a page comes back empty or fails.
     */
    private int index = 1;

    /**
     * Posts the page request. pageIndex picks the page and type picks how the reply changes list
     * and index. Both reply paths dismiss the loading dialog and end the pull animation, including
     * pulls that never showed the dialog.
     */
    public void getReuqest(int pageIndex, final int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        map.put("teacherId", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        // With 20 per page, once 40 courses have loaded index is 2, and the next pull-up asks for
        // page 3.
        map.put("pageSize", "20");
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MINE_COURSE, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("NOTIFYinfo", success);
                // A code of 0 means success. Any other code leaves list untouched and only undoes
                // a pull-up's increment.
                if (CodeJson.getJosnCode(success) == 0) {
                    List<Course> pageCourses = Course.getJsonBeanList2(success);
                    switch (type) {
                        case 0:
                            list.addAll(pageCourses);
                            if (list.size() > 0)
                                relativeLayout.setVisibility(View.GONE);
                            else
                                relativeLayout.setVisibility(View.VISIBLE);

                            break;

                        case 1:
                            // An empty page 1 keeps the current rows and index and only shows a
                            // toast.
                            if (pageCourses.size() > 0) {
                                list.clear();
                                list.addAll(pageCourses);

                                if (list.size() > 0)
                                    relativeLayout.setVisibility(View.GONE);
                                else
                                    relativeLayout.setVisibility(View.VISIBLE);
                                // Setting index back to page 1 makes the next pull-up ask for page
                                // 2 again.
                                index = 1;
                            } else {
                                Toast.makeText(MyApplication.getInstanceContext(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            if (pageCourses.size() > 0) {
                                list.addAll(pageCourses);
                            } else {
                                // For example, from index 1 a pull-up asked for page 2. An empty
                                // reply brings index back to 1.
                                index -= 1;
                                Toast.makeText(MyApplication.getInstanceContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                            break;

                    }
                    // This runs after every successful parse, including the empty cases, so the
                    // list view redraws from list.
                    allCourseAdapter.notifyDataSetChanged();
                } else if (type == 2) {
                    index -= 1;
                }

                NetLoding.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                if (type == 2)
                    index -= 1;
                listView.onRefreshComplete();
                NetLoding.dismiss();
                // The empty-state view is also set on failure, so a failed first load still shows
                // it.
                if (list.size() > 0)
                    relativeLayout.setVisibility(View.GONE);
                else
                    relativeLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
