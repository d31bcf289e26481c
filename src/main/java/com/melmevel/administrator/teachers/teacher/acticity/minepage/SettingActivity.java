/*
 * Hosts one of the settings screens, chosen by the "position" intent extra, as a fragment in a
 * single container. onCreate validates the position, and also requires a "code" extra for position
 * 0. It stores that code in a static field that other classes read through getCode. The activity
 * registers itself in MyApplication.activities, builds four fragments in fixed order, and then
 * commits the selected one.
 */
package com.melmevel.administrator.teachers.teacher.acticity.minepage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.AboutFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.HelpFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.PrivateSetFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.UpdatePassWordFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {
    /**
     * Static, so getCode needs no instance. It holds whatever the most recently created
     * SettingActivity received.
     */
    private static String code;
    private FragmentManager mFragmentManager;
    private int mPosition;
    private List<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // A missing extra gives -1, which fails the range check below.
        mPosition = getIntent().getIntExtra("position",-1);
        code = getIntent().getStringExtra("code");

        if(mPosition<0||mPosition>4){
            Toast.makeText(this,"请求出错啦...",Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the setup below still runs. Only initInfo's
            // bounds test keeps a bad position from being used.
            finish();
        }
        // Position 0 is the password fragment, which needs the code extra.
        if(mPosition==0&&TextUtils.isEmpty(code)){
            Toast.makeText(this,"响应码出错啦...",Toast.LENGTH_SHORT).show();
            finish();
        }
        // The contains check keeps the activity from being added to the shared list twice.
        if (!MyApplication.activities.contains(SettingActivity.this))
            MyApplication.activities.add(SettingActivity.this);

        mFragmentManager = getFragmentManager();
        initView();
        initData();
        initInfo();
    }

    private void initView(){

    }

    public void initData(){
        mFragments = new ArrayList<>();
        UpdatePassWordFragment updatePassWordFragment = new UpdatePassWordFragment();
        PrivateSetFragment privateSetFragment = new PrivateSetFragment();
        HelpFragment helpFragment = new HelpFragment();
        AboutFragment aboutFragment = new AboutFragment();
        // The list order defines positions: 0 password, 1 private settings, 2 help, 3 about.
        mFragments.add(updatePassWordFragment);
        mFragments.add(privateSetFragment);
        mFragments.add(helpFragment);
        mFragments.add(aboutFragment);
    }

    public static String getCode(){
        return code;
    }

    private void initInfo(){
        // A position of 6 already fails the range check in onCreate, and even remapped to 5 it is
        // past the four fragments, so the test below skips it.
        if(mPosition==6){
            mPosition=5;
        }
        // Only positions 0 to 3 show a fragment. For example, 2 commits HelpFragment into the
        // container, while 4 passes onCreate's check but shows nothing.
        if(mPosition>=0&&mPosition<mFragments.size()&&mFragments.get(mPosition)!=null){
            mFragmentManager.beginTransaction().replace(R.id.ll_setting_fragments,mFragments.get(mPosition)).commit();
        }
    }
}
