/*
 * Shows one notice passed as a serializable Message under the "message" extra, with its title,
 * content, source and time. If the extra is missing, a toast shows and the screen finishes before
 * any view is bound. Otherwise the back button closes the screen, and the all-notices label opens
 * UserListActivity with the int extra "position" set to 1.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.UserListActivity;
import com.melmevel.administrator.teachers.teacher.bean.Message;

public class ImportantNotifyActivity extends BaseActivity {
    private ImageView imgBtn_notify_back;
    private TextView mAllNotify;

    private TextView mTitele;
    private TextView mContent;
    private TextView mSourse;
    private TextView mTime;

    private Message message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_important);

        // getSerializableExtra returns null when the extra is absent, which the check below
        // handles.
        message = (Message) getIntent().getSerializableExtra("message");

        if(message == null){
            Toast.makeText(this,"意外错误",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            // initView must come first because setStarShow writes into the TextViews that initView
            // finds.
            initView();
            setListener();
            setStarShow();
        }
    }

    private void initView() {
        imgBtn_notify_back = (ImageView) findViewById(R.id.imgBtn_notify_back);
        mAllNotify = (TextView) findViewById(R.id.tv_allNotify);
        mTitele = (TextView) findViewById(R.id.tv_inform_title);
        mContent = (TextView) findViewById(R.id.tv_inform_content);
        mSourse = (TextView) findViewById(R.id.tv_inform_school);
        mTime = (TextView) findViewById(R.id.tv_inform_time);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        imgBtn_notify_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImportantNotifyActivity.this.finish();
            }
        });

        mAllNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImportantNotifyActivity.this,UserListActivity.class);
                intent.putExtra("position",1);
                startActivity(intent);
            }
        });
    }

    //显示数据
    public void setStarShow() {
        // Each view takes the Message string as it is, with no formatting, including the time.
        mTitele.setText(message.getTitle());
        mContent.setText(message.getContent());
        mSourse.setText(message.getSourse());
        mTime.setText(message.getTime());
    }
}
