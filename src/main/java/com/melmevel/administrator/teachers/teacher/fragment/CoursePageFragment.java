/*
 * Shows one of two child fragments in a single container, switched by two tab labels. onCreateView
 * builds the child list, adds both children at once with the second hidden, then wires the tab
 * clicks. A click only hides one child and shows the other, so neither is recreated when the user
 * switches tabs. Each switch also updates mShowPosition, the labels' selected state and their
 * background colors.
 */
package com.melmevel.administrator.teachers.teacher.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.fragment.coursepage.DataFragment;
import com.melmevel.administrator.teachers.teacher.fragment.coursepage.RecommendCourse;

import java.util.ArrayList;
import java.util.List;

public class CoursePageFragment extends Fragment {
    private TextView tv_mine_course;
    private TextView tv_recommend_course;
    /**
     * Index 0 (DataFragment) belongs to tv_mine_course and index 1 (RecommendCourse) to
     * tv_recommend_course. defaultPage and both click handlers depend on this order and on there
     * being exactly two entries.
     */
    private List<Fragment> fragments;
    /**
     * The child fragment manager, so both tab fragments are nested inside this fragment's view.
     */
    private FragmentManager fm;
    /**
     * 0 while the DataFragment is visible, 1 while the RecommendCourse is visible.
     */
    private int mShowPosition = 0;

    public CoursePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_page, null);
        fm = getChildFragmentManager();
        // initData has to run before defaultPage and setListner, because both of them index into
        // fragments. fm is assigned before defaultPage uses it.
        initView(view);
        initData();
        defaultPage();
        setListner();

        return view;
    }

    private void initView(View view) {
        tv_mine_course = view.findViewById(R.id.tv_mine_course);
        tv_recommend_course = view.findViewById(R.id.tv_recommend_course);

    }

    //默认一次加载两个页面
    private void defaultPage() {
        // Adding both children in one transaction, with index 1 hidden, lets later switches just
        // toggle visibility.
        fm.beginTransaction().add(R.id.fl_course_content, fragments.get(0))
                .add(R.id.fl_course_content, fragments.get(1))
                .hide(fragments.get(1)).show(fragments.get(0)).commit();
        mShowPosition = 0;
        tv_mine_course.setSelected(true);
        tv_recommend_course.setSelected(false);
        // Orange (#FFA500) marks the selected tab and grey (#E5E5E5) the other. The click handlers
        // use the same pair.
        tv_mine_course.setBackgroundColor(Color.parseColor("#FFA500"));
        tv_recommend_course.setBackgroundColor(Color.parseColor("#E5E5E5"));
    }

    //初始化fragment
    public void initData() {
        fragments = new ArrayList<>();
        DataFragment dataFragment = new DataFragment();
        RecommendCourse recommendCourse = new RecommendCourse();
        fragments.add(dataFragment);
        fragments.add(recommendCourse);
    }

    //事件监听
    public void setListner() {
        tv_mine_course.setClickable(true);
        tv_recommend_course.setClickable(true);
        //我的课程
        tv_mine_course.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = fm.beginTransaction();

                // Each click commits its own transaction. The click handler assumes defaultPage
                // has already added both children.
                ft.hide(fragments.get(1)).show(fragments.get(0)).commit();
                mShowPosition = 0;

                tv_mine_course.setSelected(true);
                tv_recommend_course.setSelected(false);
                tv_mine_course.setBackgroundColor(Color.parseColor("#FFA500"));
                tv_recommend_course.setBackgroundColor(Color.parseColor("#E5E5E5"));
            }
        });
        //推荐课程
        tv_recommend_course.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = fm.beginTransaction();
                // This mirrors the handler above with the indices and colors swapped.
                ft.hide(fragments.get(0)).show(fragments.get(1)).commit();
                mShowPosition = 1;
                tv_recommend_course.setSelected(true);
                tv_mine_course.setSelected(false);
                tv_mine_course.setBackgroundColor(Color.parseColor("#E5E5E5"));
                tv_recommend_course.setBackgroundColor(Color.parseColor("#FFA500"));
            }
        });
    }
}
