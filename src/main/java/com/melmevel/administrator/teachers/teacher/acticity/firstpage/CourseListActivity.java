/*
 * Lists the courses passed in as a serializable ArrayList under the "courselist" extra. onCreate
 * copies them into classesArrayList, and initData copies that into list, which backs
 * CourseListAdapter and decides whether the empty-state layout shows. Tapping a row opens
 * CourseInfoActivity with that course's class and course IDs.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.CourseListAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Course;

import java.util.ArrayList;
import java.util.List;

public class CourseListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private ListView listView;
    private List<Course> list;
    private RelativeLayout relativeLayout;
    /**
     * Created at declaration so the addAll in onCreate has a list to fill before initView runs.
     */
    private ArrayList<Course> classesArrayList = new ArrayList<>();
    private CourseListAdapter courseListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        // A missing extra gives null and addAll throws, and a value of another type fails the
        // cast; either way the toast shows, the screen finishes, and return skips all view setup.
        try {
            ArrayList<Course> courses = (ArrayList<Course>)getIntent().getSerializableExtra("courselist");
            classesArrayList.addAll(courses);
        }catch (Exception e){
            Toast.makeText(this,"意外的错误",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // initView must come first because initData toggles relativeLayout, and setAdapter needs
        // the list built by initData.
        initView();
        initData();
        setListener();
        setAdapter();
    }

    private void initView() {
        mBack = (ImageView)findViewById( R.id.iv_course_list_back );
        listView = (ListView) findViewById( R.id.lv_course_list_activity );
        relativeLayout = (RelativeLayout) findViewById( R.id.rl_course_list_activity_null );
    }

    public void initData() {
        list = new ArrayList<>();
        list.addAll(classesArrayList);
        // The placeholder layout is hidden when at least one course exists and shown for an empty
        // list.
        if(list.size()>0){
            relativeLayout.setVisibility(View.GONE);
        }else {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setListener() {
        mBack.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is a plain ListView with no header, so position indexes list directly.
                Intent intent = new Intent(CourseListActivity.this,CourseInfoActivity.class);
                // These extra names are the ones CourseInfoActivity reads, and that screen
                // finishes if either one is empty.
                intent.putExtra("clazzId", list.get(position).getClazzId());
                intent.putExtra("courseId",list.get(position).getCourseId());
                startActivity(intent);
            }
        });
    }

    public void setAdapter() {
        courseListAdapter = new CourseListAdapter(this,list);
        listView.setAdapter(courseListAdapter);
    }
    //按钮的监听
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_course_list_back:
                finish();
                break;
        }
    }
}
