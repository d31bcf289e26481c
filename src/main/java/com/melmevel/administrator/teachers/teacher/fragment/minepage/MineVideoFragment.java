/*
 * Hosts three child video lists behind a three-button radio group and switches between them by
 * hiding and showing child fragments. onCreateView builds the views, creates the three fragments,
 * adds the first one as the default page and only then attaches the listeners. A check change
 * recolours the three buttons and calls setFragment. The first time a fragment is chosen,
 * setFragment adds it; after that it only hides the current fragment and shows the chosen one.
 * fragmentAt holds the index of the visible fragment, and setFragment compares against it.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.minevideolist.VideoAllFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.minevideolist.VideoFreeFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.minevideolist.VideoViewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端个人中心，我的视频界面
 */
public class MineVideoFragment extends Fragment {
    private ImageView imgBtn_videoList_back;//返回按钮
    private RadioGroup radioGroup; //视频选项的RadioGroup
    private RadioButton rBtn_video_all;
    private RadioButton rBtn_video_free;
    private RadioButton rBtn_video_count;
    /**
     * Holds VideoAllFragment, VideoFreeFragment and VideoViewsFragment at indexes 0, 1 and 2,
     * which are the numbers the listener passes to setFragment.
     */
    private List<Fragment> fragments;
    /**
     * Index in fragments of the fragment now shown; setDefaultPage sets it to 0 and setFragment
     * updates it after each switch.
     */
    private int fragmentAt;
    private FragmentManager manager;
    private Activity mActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Child manager, so the list fragments are nested inside this fragment rather than added
        // to the activity.
        manager= getChildFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_video, container, false);
        initView(view);
        setData();
        setDefaultPage();
        setListener();
        return view;
    }
    private void initView(View view){
        imgBtn_videoList_back = (ImageView) view.findViewById(R.id.imgBtn_videoList_back);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        rBtn_video_all = (RadioButton) view.findViewById(R.id.rBtn_video_all);
        rBtn_video_free = (RadioButton) view.findViewById(R.id.rBtn_video_free);
        rBtn_video_count = (RadioButton) view.findViewById(R.id.rBtn_video_count);
    }
    private void setData() {
        fragments = new ArrayList<>();
        fragments.add(new VideoAllFragment());
        fragments.add(new VideoFreeFragment());
        fragments.add(new VideoViewsFragment());
    }
    private void setListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case gives the chosen button the highlight colour #FCBE0B and the other two
                // #888888 before switching pages.
                switch (checkedId) {
                    case R.id.rBtn_video_all:
                        rBtn_video_all.setTextColor(Color.parseColor("#FCBE0B"));
                        rBtn_video_count.setTextColor(Color.parseColor("#888888"));
                        rBtn_video_free.setTextColor(Color.parseColor("#888888"));
                        setFragment(0);
                        break;
                    case R.id.rBtn_video_free:
                        rBtn_video_free.setTextColor(Color.parseColor("#FCBE0B"));
                        rBtn_video_count.setTextColor(Color.parseColor("#888888"));
                        rBtn_video_all.setTextColor(Color.parseColor("#888888"));
                        setFragment(1);
                        break;
                    case R.id.rBtn_video_count:
                        rBtn_video_count.setTextColor(Color.parseColor("#FCBE0B"));
                        rBtn_video_all.setTextColor(Color.parseColor("#888888"));
                        rBtn_video_free.setTextColor(Color.parseColor("#888888"));
                        setFragment(2);
                        break;
                }
            }
        });
        imgBtn_videoList_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void setDefaultPage() {
        // The default button is checked before setListener runs, so the default fragment is added
        // here directly instead of through setFragment.
        rBtn_video_all.setChecked(true);
        rBtn_video_all.setTextColor(Color.parseColor("#FCBE0B"));
        rBtn_video_count.setTextColor(Color.parseColor("#888888"));
        rBtn_video_free.setTextColor(Color.parseColor("#888888"));
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.relativeLayout, fragments.get(0));
        transaction.show(fragments.get(0));
        fragmentAt = 0;
        transaction.commit();
    }

    private void setFragment(int n) {
        // Choosing the tab that is already shown does nothing. For example, the first switch from
        // 0 to 2 adds fragment 2, hides 0, shows 2 and sets fragmentAt to 2. A later switch back
        // to 0 only hides 2 and shows 0, because 0 is already added.
        if (n != fragmentAt){
            FragmentTransaction transaction = manager.beginTransaction();
            // isAdded keeps a fragment from being added twice, so each one is added once and then
            // only hidden or shown, and its view stays alive between switches.
            if (fragments.get(n).isAdded()){
                transaction.hide(fragments.get(fragmentAt)).show(fragments.get(n));
            }else{
                transaction.add(R.id.relativeLayout, fragments.get(n));
                transaction.hide(fragments.get(fragmentAt)).show(fragments.get(n));
            }
            fragmentAt = n;
            transaction.commit();
        }
    }
}
