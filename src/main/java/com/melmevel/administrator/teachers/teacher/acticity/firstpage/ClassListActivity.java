/*
 * Lists the teacher's classes, 20 per page, in a pull-to-refresh list. onCreate and each pull-down
 * reload page 1 and replace the list (type 0); each pull-up asks for the next page and appends it
 * (type 1), with pageIndex tracking the last page asked for. Tapping a row opens
 * ClassDetailActivity with that row's course and class ids. The publish and test buttons open
 * their screens only when the list has at least one class, and the test screen receives the whole
 * list.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.ClassListAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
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

/**
 *
 * 班级列表
 */


public class ClassListActivity extends BaseActivity{
    private PullToRefreshListView lv_classesList;  //listview
    private ImageView imgBtn_classesList_back;  //返回按钮
    private ImageButton imgBtn_publish_inform, imgBtn_student_test; //发布通知按钮，学生测试按钮

    /**
     * Declared as ArrayList because it is passed whole as a Serializable extra to
     * StudentTestActivity, so Classes must be serializable as well.
     */
    private ArrayList<Classes> list; //班级列表集合
    private ClassListAdapter adapter;
    /**
     * Made visible only when a reload returns no classes, and hidden again by the next non-empty
     * reload.
     */
    private TextView tv_class_hint; //无班级提示

    /**
     * The last page requested. A non-empty reload resets it to 1, and each pull-up raises it
     * before asking and lowers it again if the request fails. For example, right after a reload
     * the first pull-up asks for page 2.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);

        initView();
        setData();
        setAdapter();
        getDataFromNet(1,0);
        setListener();

    }

    private void initView() {
        lv_classesList = (PullToRefreshListView) findViewById(R.id.lv_classesList);
        imgBtn_classesList_back = (ImageView) findViewById(R.id.imgBtn_classesList_back);
        imgBtn_publish_inform = (ImageButton) findViewById(R.id.imgBtn_publish_inform);
        imgBtn_student_test = (ImageButton) findViewById(R.id.imgBtn_student_test);
        tv_class_hint = (TextView) findViewById(R.id.tv_class_hint);
    }

    private void setData() {
        list = new ArrayList<>();
    }

    private void setAdapter() {
        adapter = new ClassListAdapter(this,list);
        lv_classesList.setAdapter(adapter);
    }

    /**
     * 获取班级列表
     *
     * */

    private void getDataFromNet(final int index,final int type) {
        if (NetUtil.getNetworkState(this)== 0){
            NetUtil.show(this);
        }else {
            NetLoding.showDialog(this);
            Map<String,String> map = new HashMap<>();
            map.put("token",((MyApplication)getApplication()).getLoginUserInfo().getToken());
            map.put("pageIndex",index+"");
            map.put("pageSize","20");
            HttpUtils.postRequest(this, BaseURI.BASEURL+BaseURI.QUERY_TEACHER_CLASS_LIST, map, new HttpListener() {
                @Override
                public void success(String success) {
                    if (CodeJson.getJosnCode(success) == 0){
                        Log.e("班级列表",success);
                        List<Classes> classes = Classes.getJsonBean(success);
                        switch (type){
                            case 0:
                                // An empty reload clears the list and shows the hint but leaves
                                // pageIndex unchanged.
                                if (classes.size() == 0){
                                    tv_class_hint.setVisibility(View.VISIBLE);
                                    list.clear();
                                }else {
                                    tv_class_hint.setVisibility(View.GONE);
                                    list.clear();
                                    // Resetting to 1 makes the next pull-up ask for page 2,
                                    // whatever page was reached before the reload.
                                    pageIndex = 1;
                                    list.addAll(classes);
                                }

                                break;
                            case 1:
                                if (classes.size() == 0)
                                    Toast.makeText(ClassListActivity.this,"没有更多数据",Toast.LENGTH_SHORT).show();
                                else
                                list.addAll(classes);
                                break;
                        }
                    } else if (type == 1) {
                        pageIndex--;
                    }

                    NetLoding.dismiss();
                    adapter.notifyDataSetChanged();
                    // Ends the pull indicator; without this call the list would stay in its
                    // refreshing state.
                    lv_classesList.onRefreshComplete();
                }

                @Override
                public void error(String error) {
                    // Same rollback as a non-zero reply code, so a failed pull-up can be retried
                    // for the same page.
                    if (type == 1) {
                        pageIndex--;
                    }
                    Toast.makeText(ClassListActivity.this,"请求数据失败",Toast.LENGTH_SHORT).show();
                    lv_classesList.onRefreshComplete();
                    NetLoding.dismiss();
                }
            });
        }
    }
    private void setListener() {

        imgBtn_classesList_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // BOTH enables pull-down to reload and pull-up to load more.
        lv_classesList.setMode(PullToRefreshBase.Mode.BOTH);
        lv_classesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromNet(1,0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the call because the request sends the new value; the callbacks
                // lower it again if the request fails.
                pageIndex ++;
                getDataFromNet(pageIndex,1);
            }
        });

       // 发布通知按钮
        imgBtn_publish_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Both buttons check the loaded list, so they stay blocked until at least one class
               // has arrived from the server.
               if (list.size() == 0){
                   Toast.makeText(ClassListActivity.this,"没有班级",Toast.LENGTH_SHORT).show();
               }else {
                   Intent intent = new Intent(ClassListActivity.this,PublishInformActivity.class);
                   startActivity(intent);
               }

            }
        });

        // 学生测试
        imgBtn_student_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0){
                    Toast.makeText(ClassListActivity.this,"没有班级",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(ClassListActivity.this,StudentTestActivity.class);
                    intent.putExtra("courselist",list);
                    startActivity(intent);
                }

            }
        });

        // 列表带下拉刷新头部，位置需减1
        lv_classesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClassListActivity.this,ClassDetailActivity.class);
                // Tapping the first class gives position 1, which reads list index 0.
                intent.putExtra("courseId",list.get(position-1).getCourseId());
                intent.putExtra("clazzId",list.get(position-1).getClazzId());
                startActivity(intent);
            }
        });

    }
}
