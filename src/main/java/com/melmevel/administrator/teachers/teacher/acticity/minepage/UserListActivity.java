/*
 * Hosts one of eight "mine" page fragments, chosen by the int extra "position" of the launching
 * intent. onCreate rejects a missing or out-of-range position with a toast and finishes. Otherwise
 * it registers the activity in MyApplication.activities, builds the fragment list and swaps the
 * chosen fragment into the container. The add order in initData fixes which position shows which
 * fragment.
 */
package com.melmevel.administrator.teachers.teacher.acticity.minepage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.MineAnsQueFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.MineEvaluateFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.MineMessageFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.MineMoneyFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.MineNoticeFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.MinePhonesFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.MineSettingFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.MineVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends BaseActivity {

    private int mPosition;
    private String[] mTextList=new String[]{"我的视频","我的消息","答疑解惑","文章公告","评价管理","我的百育币","我的相册","系统设置"};
    private List<Fragment> mFragments;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        // -1 is the fallback when the extra is absent, so a missing extra falls into the rejection
        // below. Valid values 0 to 7 index the eight fragments; for example, 5 selects
        // MineMoneyFragment.
        mPosition = getIntent().getIntExtra("position", -1);
        if ( mPosition < 0 || mPosition > 7) {
            Toast.makeText(this, "请求出错啦...", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here stops onCreate, so a rejected screen is neither registered in the
            // activity list nor given a fragment.
            return;
        }
        // The contains check keeps this instance from being added to the shared list twice.
        if (!MyApplication.activities.contains(this))
            MyApplication.activities.add(this);

        mFragmentManager=getFragmentManager();
        initData();
        initInfo();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void initData() {
        // Each call builds a new list with fresh fragment instances. The add order below is the
        // position index: video 0, message 1, Q&A 2, notice 3, evaluate 4, money 5, photos 6,
        // settings 7.
        mFragments = new ArrayList<>();
        MineVideoFragment videoFragment = new MineVideoFragment();
        MineMessageFragment messageFragment = new MineMessageFragment();
        MineAnsQueFragment answerQuestionFragment = new MineAnsQueFragment();
        MineNoticeFragment noticeFragment = new MineNoticeFragment();
        MineEvaluateFragment evaluateFragment = new MineEvaluateFragment();
        MineMoneyFragment moneyFragment = new MineMoneyFragment();
        MinePhonesFragment myPhonesFragment = new MinePhonesFragment();
        MineSettingFragment settingFragment = new MineSettingFragment();
        mFragments.add(videoFragment);
        mFragments.add(messageFragment);
        mFragments.add(answerQuestionFragment);
        mFragments.add(noticeFragment);
        mFragments.add(evaluateFragment);
        mFragments.add(moneyFragment);
        mFragments.add(myPhonesFragment);
        mFragments.add(settingFragment);
    }

    /**
     * Shows the fragment for the requested position.
     */
    private void initInfo() {
        // mPosition has already been checked to lie in 0..7, so get() stays in bounds. replace()
        // removes whatever fragment the container held before adding the chosen one.
        if (mFragments.get(mPosition) != null)
            mFragmentManager.beginTransaction().replace(R.id.ll_userlist_fragments, mFragments.get(mPosition)).commit();
    }
}
