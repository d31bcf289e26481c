/*
 * Opens one profile field editor chosen by the caller. onCreate reads startPosition, builds the
 * five field fragments in a fixed order and shows the one at that index in its container. The
 * order (sex, subject, seniority, education, background) matches rows 1 to 5 of MineInfoActivity's
 * list, which passes the row index minus one.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.mineinfolist.BackgroundInfoFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.mineinfolist.EducationFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.mineinfolist.SeniorityFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.mineinfolist.SexFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.mineinfolist.SubjectFragment;

import java.util.ArrayList;
import java.util.List;

public class MineInfoAllActivity extends BaseActivity{
    /**
     * -1 means no position was passed, and onCreate finishes the screen in that case.
     */
    private int mStartPosition = -1;
    private FragmentManager mfragmentManager;
    private List<Fragment> mFragments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info_all);
        mfragmentManager = getFragmentManager();
        mStartPosition = getIntent().getIntExtra("startPosition",-1);
        // A missing or negative position ends the screen before any fragment is built, so
        // setFragment never indexes with -1.
        if(mStartPosition<0){
            finish();
            return;
        }
        initView();
        initData();
        setFragment();
    }
    private void initView(){

    }
    private void initData(){
        // The list index is the startPosition value: for example, 2 shows SeniorityFragment.
        // Reordering these adds changes which field each MineInfoActivity row opens.
        mFragments=new ArrayList<>();
        SexFragment sexFragment = new SexFragment();
        SubjectFragment subjectFragment = new SubjectFragment();
        SeniorityFragment seniorityFragment = new SeniorityFragment();
        EducationFragment educationFragment = new EducationFragment();
        BackgroundInfoFragment backgroundInfoFragment = new BackgroundInfoFragment();
        mFragments.add(sexFragment);
        mFragments.add(subjectFragment);
        mFragments.add(seniorityFragment);
        mFragments.add(educationFragment);
        mFragments.add(backgroundInfoFragment);


    }
    public void setFragment(){

        if(mFragments.get(mStartPosition)!=null){
            // Replaces whatever is in the container with the chosen fragment without adding it to
            // the back stack, so Back leaves the activity instead of returning to an earlier
            // fragment.
            mfragmentManager.beginTransaction().replace(R.id.ll_mineinfoallactivity_fragments,mFragments.get(mStartPosition)).commit();
        }
    }
}
