/*
 * Shows one notice handed over by the previous screen. onCreate reads the Inform from the intent,
 * initView binds the views and click handlers, and setData copies the notice's class name,
 * creation time, title and content into them. The back image closes the screen. The "more" text
 * opens UserListActivity with position 3 and a "more" extra, then closes this screen.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.UserListActivity;
import com.melmevel.administrator.teachers.teacher.bean.Inform;

public class InformDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_inform_detail_more;
    private ImageView imgBtn_inform_detail_back;
    private TextView tv_inform_detail_date;
    private TextView tv_inform_detail_className;
    private TextView tv_inform_detail_notify_title;
    private TextView tv_inform_detail_notify_content;
    /**
     * Set once in onCreate from the "informBean" extra. setData reads it without a null check, so
     * the starting intent must carry that extra.
     */
    private Inform inform;
    private TextView tv_inform_detail_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_inform);
        inform = (Inform) getIntent().getSerializableExtra("informBean");
        initView();
        // setData needs both the Inform read above and the views that initView looks up, so this
        // order is required; running it before initView would write into unbound fields.
        setData();
    }

    private void initView() {
        imgBtn_inform_detail_back = (ImageView) findViewById(R.id.imgBtn_inform_detail_back);
        tv_inform_detail_more = (TextView) findViewById(R.id.tv_inform_detail_more);
        tv_inform_detail_date = (TextView) findViewById(R.id.tv_inform_detail_date);
        tv_inform_detail_time = (TextView) findViewById(R.id.tv_inform_detail_time);
        tv_inform_detail_className = (TextView) findViewById(R.id.tv_inform_detail_className);
        tv_inform_detail_notify_title = (TextView) findViewById(R.id.tv_inform_detail_notify_title);
        tv_inform_detail_notify_content = (TextView) findViewById(R.id.tv_inform_detail_notify_content);
        // The activity itself handles both clicks, and onClick tells them apart by view id.
        tv_inform_detail_more.setOnClickListener(this);
        imgBtn_inform_detail_back.setOnClickListener(this);
    }

    private void setData() {
        tv_inform_detail_className.setText(inform.getClassName());
        tv_inform_detail_date.setText(inform.getCreateTime());
        tv_inform_detail_notify_title.setText(inform.getTitle());
        tv_inform_detail_notify_content.setText(inform.getInformContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_inform_detail_back:
                finish();
                break;
            // Sends position 3 and the "more" flag to UserListActivity, then finishes, so pressing
            // back on that list does not return to this notice.
            case R.id.tv_inform_detail_more:
                Intent intent = new Intent(this, UserListActivity.class);
                intent.putExtra("position", 3);
                intent.putExtra("more", "more");
                startActivity(intent);
                finish();
                break;
        }
    }
}
