package com.melmevel.administrator.teachers;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;

/**
 * 审核中状态
 */
public class AxaminationActivity extends BaseActivity {

    private TextView time;
    private Thread countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_axamination);
        initView();

        // The countdown runs on a background thread, and each tick posts its label update to the
        // UI thread through the view. It stops when the screen is destroyed.
        countdown = new Thread(new Runnable() {
            @Override
            public void run() {
                // Six ticks, 5 down to 0, about 999 ms apart. The tick that shows 0 opens the
                // login screen and closes this one and the profile page, roughly five seconds
                // after creation.
                for (int i = 5; i >= 0; i--) {
                    final int position = i;
                    time.post(new Runnable() {
                        @Override
                        public void run() {
                            time.setText("( " + position + " )");
                            if (position == 0) {
                                sendBroadcast(new Intent(BroadCastList.PERFECTADD_FINSH));//关闭完善信息页
                                startActivity(new Intent(AxaminationActivity.this, LoginActivity.class));
                                finish();
                            }
                        }
                    });
                    try {
                        Thread.sleep(999);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        countdown.start();
    }

    private void initView() {
        time = (TextView) findViewById(R.id.tv_axamination_gologin);
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so this screen can only be left through the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdown.interrupt();
    }
}
