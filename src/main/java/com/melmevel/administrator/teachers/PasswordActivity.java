/*
 * Runs a four-box verification code screen. Each box moves focus to the next once it gets text,
 * and the next button joins the four values and checks them with the server against the phone
 * number taken from the saved login. A successful check that returns a non-empty code opens
 * SettingActivity with that code. The resultType flag marks a request in flight so that repeated
 * taps only show a wait message. A receiver registered in onCreate and released in onDestroy
 * closes the screen when UPDATE_PASSWORD_SUCESS is broadcast.
 */
package com.melmevel.administrator.teachers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.teacher.acticity.minepage.SettingActivity;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {


    /**
     * Created by listenerBroadcastReceiver, which onCreate must call before registering it.
     */
    private BroadcastReceiver broadcastReceiver;

    private EditText edit_one;
    private EditText edit_two;
    private EditText edit_three;
    private EditText edit_four;

    private ImageView mBack;
    private ImageView mNext;
    private TextView phone;
    /**
     * True only while checkCode's request is pending; it is reset on the offline path and in both
     * callbacks.
     */
    private boolean resultType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_out_password);
        initView();
        setListener();
        listenerBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.UPDATE_PASSWORD_SUCESS);//更改密码成功
        registerReceiver(broadcastReceiver, intentFilter);
    }

    public void listenerBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(BroadCastList.UPDATE_PASSWORD_SUCESS)) {
                    finish();
                }
            }
        };
    }

    private void initView() {
        edit_one = (EditText) findViewById(R.id.password_ring_1);
        edit_two = (EditText) findViewById(R.id.password_ring_2);
        edit_three = (EditText) findViewById(R.id.password_ring_3);
        edit_four = (EditText) findViewById(R.id.password_ring_4);
        mBack = (ImageView) findViewById(R.id.rl_getPass_back);

        phone = (TextView) findViewById(R.id.tv_password_out_phones);
        mNext = (ImageView) findViewById(R.id.login_out_password_next);

        // getLoginUserInfo returns null when no complete login is stored, so this screen assumes
        // one exists. The saved username is shown as the phone number and is sent again as the
        // mobile value in checkCode.
        phone.setText(((MyApplication) getApplication()).getLoginUserInfo().getUserName());
    }

    //输入框监听事件
    public void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // The focus move is posted rather than done inside onTextChanged, so it runs after
                // the current text change has been applied. Deleting text gives length 0 and
                // leaves focus where it is.
                edit_one.post(new Runnable() {
                    @Override
                    public void run() {
                        if (s.toString().length() > 0) {
                            edit_two.requestFocus();
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edit_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Same pattern as the first box, passing focus to the third box.
                edit_one.post(new Runnable() {
                    @Override
                    public void run() {
                        if (s.toString().length() > 0) {
                            edit_three.requestFocus();
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edit_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // The fourth box gets no watcher, so reaching it ends the automatic focus chain.
                edit_four.post(new Runnable() {
                    @Override
                    public void run() {
                        if (s.toString().length() > 0) {
                            edit_four.requestFocus();
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four boxes must be non-empty after trimming; if any is empty, the tap does
                // nothing and shows no message.
                if (!TextUtils.isEmpty(edit_one.getText().toString().trim()) && !TextUtils.isEmpty(edit_two.getText().toString().trim()) && !TextUtils.isEmpty(edit_three.getText().toString().trim()) && !TextUtils.isEmpty(edit_four.getText().toString().trim())) {
                    if (!resultType) {
                        // The code is the four values joined in box order; for example, 1, 2, 3
                        // and 4 give "1234".
                        checkCode(edit_one.getText().toString().trim() + edit_two.getText().toString().trim() + edit_three.getText().toString().trim() + edit_four.getText().toString().trim());
                    } else {
                        Toast.makeText(PasswordActivity.this, "请耐心等待...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //校检验证码
    public void checkCode(String code) {
        resultType = true;
        // A network state of 0 is handled as offline: the flag is cleared straight away and no
        // request or dialog is started.
        if (NetUtil.getNetworkState(this) == 0) {
            resultType = false;
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            // The saved username is sent as the mobile number; like initView, this needs a stored
            // login.
            map.put("mobile", ((MyApplication) getApplication()).getLoginUserInfo().getUserName());
            map.put("verifyCode", code);
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.UPDATE_PASSWORD_GET_CODE, map, new HttpListener() {
                @Override
                public void success(String success) {
                    resultType = false;
                    NetLoding.dismiss();
                    // Only a response code of 0 is acted on; any other code just closes the dialog
                    // and clears the flag, with no message.
                    if (CodeJson.getJosnCode(success) == 0) {
                        try {
                            // The next screen opens only when data.code is present and non-empty,
                            // and position 0 is passed along with it. A JSON parse failure is only
                            // printed.
                            String getcode = new JSONObject(success).optJSONObject("data").optString("code");
                            if (!TextUtils.isEmpty(getcode)) {
                                Intent intent = new Intent(PasswordActivity.this, SettingActivity.class);
                                intent.putExtra("position", 0);
                                intent.putExtra("code", getcode);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void error(String error) {
                    // Any request failure clears the flag so the user can tap next again.
                    resultType = false;
                    NetLoding.dismiss();
                    Toast.makeText(PasswordActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
