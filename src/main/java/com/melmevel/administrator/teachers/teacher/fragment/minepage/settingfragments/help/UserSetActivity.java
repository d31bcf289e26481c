/*
 * Inflates the activity_user_set layout and ends the screen when its back image is tapped.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.help;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.R;

public class UserSetActivity extends BaseActivity {


    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because findViewById would otherwise find
        // nothing and return null; setListener must come after initView, because it uses the mBack
        // that initView assigns.
        setContentView(R.layout.activity_user_set);
        initView();
        setListener();
    }


    public void initView(){
        mBack= (ImageView) findViewById(R.id.iv_userset_activity_back);
    }



    public void setListener(){

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSetActivity.this.finish();
            }
        });
    }

}
