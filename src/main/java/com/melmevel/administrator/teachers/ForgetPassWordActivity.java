/*
 * Password-reset screen. Tapping the code label posts the phone number to GETCODE and starts a
 * 60-second countdown thread that keeps the label disabled. Tapping confirm runs the local checks
 * in selectedButton, then checkCode posts the phone and code to UPDATE_PASSWORD_GET_CODE. A
 * success reply carries a data.code token, which updatePassWord sends with the phone and new
 * password to UPDATE_PASSWORD before opening the login screen. Fields are also checked as they
 * lose focus, with errors shown as popups beside the field, and onDestroy interrupts the countdown
 * thread.
 */
package com.melmevel.administrator.teachers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText mUsername;
    private EditText mPassWord;
    private EditText mRePassWord;
    private Button mRegisterOk;
    private EditText mCode;
    private TextView mVerification;
    private LayoutInflater inflater;
    private ImageView mBavk;
    /**
     * Holds the countdown thread from the latest code request so onDestroy can interrupt it. It
     * stays null until the first request is sent.
     */
    private Thread countdown;
    //来回控制以免重复操作的变量
    private boolean resultType = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout replaces the one BaseActivity set in its own onCreate.
        setContentView(R.layout.activity_forget_pass_word);
        // Kept so setErrorwWindow can inflate a new popup layout for each error it shows.
        inflater = LayoutInflater.from(this);
        initView();
        // This must run after initView, because it attaches listeners to the views that initView
        // looks up.
        setListener();
    }

    private void initView() {
        mUsername = (EditText) findViewById(R.id.et_forget_activity_username);
        mPassWord = (EditText) findViewById(R.id.et_forget_activity_password);
        mRePassWord = (EditText) findViewById(R.id.et_forget_activity_repassword);
        mRegisterOk = (Button) findViewById(R.id.bt_forget_activity_register);
        mCode = (EditText) findViewById(R.id.et_forget_activity_code);
        mVerification = (TextView) findViewById(R.id.tv_forget_activity_getverification);
        mBavk = (ImageView) findViewById(R.id.iv_forget_activity_back);
    }

    public void setListener() {
        mVerification.setOnClickListener(this);
        mRegisterOk.setOnClickListener(this);
        // The four text fields share onFocusChange, which validates a field when it loses focus.
        mUsername.setOnFocusChangeListener(this);
        mPassWord.setOnFocusChangeListener(this);
        mRePassWord.setOnFocusChangeListener(this);
        mCode.setOnFocusChangeListener(this);
        mBavk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.tv_forget_activity_getverification:
                // An empty number and a malformed number give the same popup on the phone field.
                if (!TextUtils.isEmpty(mUsername.getText().toString().trim())) {
                    if (checkMobileNumber(mUsername.getText().toString().trim())) {
                        // A network state of 0 is treated as offline, so no request is sent and no
                        // countdown starts.
                        if (NetUtil.getNetworkState(this) == 0) {
                            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
                        } else {
                            sendVerification();
                            // The label shows 60 at once. The thread's first update comes about
                            // one second later and shows 59. Disabling the label blocks another
                            // request until the countdown reaches 0.
                            mVerification.setText("重新获取验证码 " +60);
                            mVerification.setEnabled(false);
                            mVerification.setSelected(true);
                            setTimeShow();

                        }
                    } else {
                        setErrorwWindow("请填写正确的手机号码", mUsername);
                    }
                } else {
                    setErrorwWindow("请填写正确的手机号码", mUsername);
                }
                break;
            //确定修改
            case R.id.bt_forget_activity_register:
                if (selectedButton()) {
                    // resultType goes false when checkCode sends its request and becomes true
                    // again when its reply arrives. Until then, further taps only show the
                    // repeat-operation toast.
                    if (resultType) {
                        checkCode(mCode.getText().toString().trim());
                    } else {
                        Toast.makeText(this, "请不要重复操作", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * Checks run in a fixed order: phone, password, confirmation, code. Only the first failure
     * gets a popup, and the result is true only if every check passes. Example: phone 13812345678,
     * password abc123 and confirmation abc124 give the popup 两次密码不一致 on the confirmation field and
     * return false, so no request is sent.
     */
    public boolean selectedButton() {
        boolean flag = false;
        if (!TextUtils.isEmpty(mUsername.getText().toString().trim())) {
            if (checkMobileNumber(mUsername.getText().toString().trim())) {
                if (!TextUtils.isEmpty(mPassWord.getText().toString().trim())) {
                    if (checkPassWord(mPassWord.getText().toString().trim())) {
                        if (TextUtils.isEmpty(mRePassWord.getText().toString().trim())) {
                            setErrorwWindow("确认密码不能为空", mRePassWord);
                        } else if (!mRePassWord.getText().toString().trim().equals(mPassWord.getText().toString().trim())) {
                            setErrorwWindow("两次密码不一致", mRePassWord);
                        } else if (TextUtils.isEmpty(mCode.getText().toString().trim())) {
                            setErrorwWindow("请填写验证码", mCode);
                        } else if (checkVerification(mCode.getText().toString().trim())) {
                            flag = true;
                        } else {
                            setErrorwWindow("验证码错误", mCode);
                        }
                    } else {
                        setErrorwWindow("密码输入有误", mPassWord);
                    }
                } else {
                    setErrorwWindow("密码输入有误", mPassWord);
                }
            } else {
                setErrorwWindow("请填写正确的手机号码", mUsername);
            }
        } else {
            setErrorwWindow("请填写正确的手机号码", mUsername);
        }
        return flag;
    }


    /**
     * 验证验证码
     *
     * @return
     */
    public boolean checkVerification(String code) {
        return true;
    }

    /**
     * 获取验证码
     *
     * @return
     */
    public boolean sendVerification() {
        boolean result = false;
        // The number is read when the tap happens, so it matches the value that onClick has just
        // validated.
        String mobile = mUsername.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        HttpUtils.postRequest(ForgetPassWordActivity.this, BaseURI.BASEURL + BaseURI.GETCODE, map, new HttpListener() {
            @Override
            public void success(String success) {

            }

            @Override
            public void error(String error) {
                NetLoding.dismiss();
                Toast.makeText(ForgetPassWordActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        return result;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each case does something only when its field loses focus. Gaining focus is ignored.
        switch (v.getId()) {
            case R.id.et_forget_activity_username:
                if (!hasFocus) {
                    String phone = mUsername.getText().toString().trim();
                    // A valid number shows nothing. For example, 13812345678 passes, while
                    // 12812345678 fails because the second digit must be 3, 5 or 8.
                    if (checkMobileNumber(phone)) {
                    } else {
                        setErrorwWindow("手机号码不合法", mUsername);
                    }
                }
                break;
            case R.id.et_forget_activity_password:
                if (!hasFocus) {
                    String password = mPassWord.getText().toString().trim();
                    if (checkPassWord(password)) {
                    } else {
                        setErrorwWindow("密码格式错误", mPassWord);
                    }
                }
                break;
            case R.id.et_forget_activity_repassword:
                if (!hasFocus) {
                    String password = mPassWord.getText().toString().trim();
                    String repassword = mRePassWord.getText().toString().trim();
                    // The confirmation is compared with the trimmed password. If the password is
                    // empty, the user is asked to fill it in first, whatever the confirmation
                    // holds.
                    if (TextUtils.isEmpty(password)) {
                        setErrorwWindow("请先输入密码", mRePassWord);
                    } else if (password.equals(repassword)) {

                    } else {
                        setErrorwWindow("两次输入不一致", mRePassWord);
                    }
                }
                break;
            case R.id.et_forget_activity_code:
                if (!hasFocus) {
                    String verification = mCode.getText().toString().trim();
                    // This field is only checked for being empty, and that error is shown as a
                    // toast, not a popup.
                    if (TextUtils.isEmpty(verification)) {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {

                    }
                }
                break;
        }
    }

    public void setErrorwWindow(String errorInfo, View v) {
        // Each call builds a new PopupWindow, so repeated errors stack their own popups.
        View settingView = inflater.inflate(R.layout.register_popupwindow, null);
        PopupWindow popupWindow = new PopupWindow(settingView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        // The background is fully transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        TextView textView = (TextView) settingView.findViewById(R.id.tv_register_popupwindow);
        textView.setText(errorInfo);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup's top-left corner sits at the field's right edge, 20 px above the field's top.
        // Example: a field at screen position (100, 400) that is 300 px wide puts the popup at
        // (400, 380).
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1] - 20);
    }


    public void setTimeShow() {
        // The countdown posts label updates to the UI thread through mVerification, because the
        // thread cannot change views directly.
        countdown = new Thread(new Runnable() {
            @Override
            public void run() {
                // This covers 60 ticks, 59 down to 0, each after a 999 ms sleep. The label,
                // already set to 60 by onClick, counts down and is re-enabled after about 60
                // seconds, or the countdown stops when the screen is destroyed.
                for (int i = 59; i >= 0; i--) {
                    // Each tick sleeps before it posts. If the thread is interrupted during a
                    // sleep, run returns without re-enabling the label.
                    try {
                        Thread.sleep(999);
                        final int finalI = i;
                        mVerification.post(new Runnable() {
                            @Override
                            public void run() {
                                // The last tick restores the original text and re-enables the
                                // label, so a new code can be requested.
                                if (finalI == 0) {
                                    mVerification.setText("获取验证码 ");
                                    mVerification.setEnabled(true);
                                    mVerification.setSelected(false);
                                } else {
                                    mVerification.setText("重新获取验证码 " + finalI);
                                }
                            }
                        });

                    } catch (InterruptedException e) {
                        return;
                    }
                }

            }
        });
        countdown.start();

    }


    /**
     * 检测手机号码
     *
     * @param mobileNumber
     * @return
     */
    public boolean checkMobileNumber(String mobileNumber) {
        boolean flag = false;
        try {
            // The pattern needs exactly 11 digits: first 1, second 3, 5 or 8. matches() tests the
            // whole string, so 1381234567 (10 digits) and 14712345678 both fail. A null input
            // makes matcher throw, and the catch turns that into false.
            Pattern regex = Pattern.compile("[1][358]\\d{9}");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 密码检测
     *
     * @param passWord
     * @return
     */
    public boolean checkPassWord(String passWord) {
        boolean flag = false;
        try {
            // Only letters and digits are allowed, and the length is checked separately as 6 to 14
            // inclusive. Example: abc12 fails on length, abc_123 fails on the underscore, and an
            // empty string fails the pattern.
            Pattern regex = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher matcher = regex.matcher(passWord);
            if (matcher.matches()) {
                if (passWord.length() >= 6 && passWord.length() <= 14) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Each back press builds and shows a new confirmation dialog.
            AlertDialog isExit = new AlertDialog.Builder(ForgetPassWordActivity.this).create();
            isExit.setTitle("温馨提示");
            isExit.setMessage("确定要退出修改密码吗");
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }

        return false;
    }

    /**
     * Both dialog buttons share this listener. Only the positive button closes the screen, and the
     * negative button falls through to default.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确定"按钮关闭当前页面
                    ForgetPassWordActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 校验验证码
     *
     * @param code
     */
    public void checkCode(String code) {
        // The flag is cleared once the request goes out, so a second tap while it is pending
        // is refused.
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            resultType = false;
            // The loading dialog is dismissed in both callbacks, and BaseActivity also dismisses
            // it on pause.
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("mobile", mUsername.getText().toString().trim());
            map.put("verifyCode", code);
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.UPDATE_PASSWORD_GET_CODE, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // The flag is reset before the reply is parsed, so any reply, valid or not,
                    // allows a new attempt.
                    resultType = true;
                    NetLoding.dismiss();
                    Log.i("LOGREGISTERCODE", success);
                    // CodeJson.getJosnCode pulls the status out of the reply. Here 0 counts as
                    // success, and any other value shows the wrong-code toast.
                    int code = CodeJson.getJosnCode(success);
                    if (code == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(success);
                            // The server's data.code is a token for the reset request, not the SMS
                            // code the user typed. If the token is empty, nothing further happens
                            // and no message is shown.
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            String getcode = jsonObject1.optString("code");
                            if (!TextUtils.isEmpty(getcode)) {
                                //操作修改密码
                                updatePassWord(getcode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ForgetPassWordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(String error) {
                    resultType = true;
                    NetLoding.dismiss();
                    Toast.makeText(ForgetPassWordActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 修改密码
     *
     * @param code
     */
    public void updatePassWord(String code) {
        // This step only runs after checkCode gets its token. It sends the phone and password as
        // they are typed now, trimmed, together with that token.
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("mobile", mUsername.getText().toString().trim());
            map.put("code", code);
            map.put("password", mPassWord.getText().toString().trim());
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.UPDATE_PASSWORD, map, new HttpListener() {
                @Override
                public void success(String success) {
                    NetLoding.dismiss();
                    Log.i("LOGREGISTERCODE", success);
                    int code = CodeJson.getJosnCode(success);
                    // A non-zero status only dismisses the loading dialog and shows no message.
                    if (code == 0) {
                        Toast.makeText(ForgetPassWordActivity.this, "修改成功,请登录", Toast.LENGTH_SHORT).show();
                        // The new thread only posts back to the UI thread through mPassWord.
                        // Starting the login screen does not finish this one.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mPassWord.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is set to true again before the login screen
                                        // opens, so a later confirm tap is not refused.
                                        resultType = true;
                                        startActivity(new Intent(ForgetPassWordActivity.this, LoginActivity.class));
                                    }
                                });

                            }
                        }).start();

                    }
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                    Toast.makeText(ForgetPassWordActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdown is null if no code was ever requested. After the interrupt, the current or
        // next sleep throws, and the thread's run returns.
        if (countdown != null) {
            countdown.interrupt();
        }
    }
}
