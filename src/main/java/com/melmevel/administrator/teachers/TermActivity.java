/*
 * Shows the terms layout that RegisterActivity opens; tapping the back image finishes the activity
 * and returns to the form.
 */
package com.melmevel.administrator.teachers;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zhy.autolayout.AutoLayoutActivity;

public class TermActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term);
        ImageView iv = (ImageView)findViewById(R.id.iv_term_activity_back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
