/*
 * Drives the phone-number sign-up screen. It checks the mobile number, password, confirmation and
 * code when a field loses focus, and checks them all again when the register button is tapped,
 * showing each problem in a small popup beside that field. Tapping the code link posts the number
 * to the code endpoint and starts a background 60-second countdown that keeps the link disabled. A
 * valid form with the terms box ticked is posted to the register endpoint, and a zero result code
 * opens PerfectInfoActivity with the returned token. Broadcasts close other screens on start, and
 * a REGISTER_FINISH broadcast closes this one.
 */
package com.melmevel.administrator.teachers;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {
    private EditText mUsername;
    private EditText mPassWord;
    private EditText mRePassWord;
    private TextView mAgree;
    private TextView mGoLogin;
    private Button mRegisterOk;
    private EditText mCode;
    private ImageView mTerm;
    /**
     * Whether the terms box is ticked. It starts true, so initView shows the box selected; the
     * term icon toggles it, and it is checked before any register request is sent.
     */
    private boolean mTermsType = true;
    private LayoutInflater inflater;
    private TextView mVerification;
    /**
     * Countdown worker created by setTimeShow, held here so onDestroy can interrupt it.
     */
    private Thread countdown;
    private TextView mTermtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The inflater must exist before setErrorwWindow builds any popup, and the listeners set
        // up below can trigger that.
        inflater = LayoutInflater.from(this);
        initView();
        setListener();
        //注册广播监听
        listenerBroadcastReceiver();
        // listenerBroadcastReceiver has just created the receiver object, so it is non-null both
        // when registered here and when unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.REGISTER_FINISH);
        registerReceiver(broadcastReceiver,intentFilter);
        // StartActivity finishes itself when NAVIGATION_DISSMISS arrives, so opening this screen
        // closes the splash; LOGIN_FINISH goes to any screen listening for it.
        Intent loginIntent = new Intent(BroadCastList.LOGIN_FINISH);
        sendBroadcast(loginIntent);
        Intent dismissIntent = new Intent(BroadCastList.NAVIGATION_DISSMISS);
        sendBroadcast(dismissIntent);
    }

    private void initView() {
        mUsername = (EditText) findViewById(R.id.et_register_activity_username);
        mPassWord = (EditText) findViewById(R.id.et_register_activity_password);
        mRePassWord = (EditText) findViewById(R.id.et_register_activity_repassword);
        mRegisterOk = (Button) findViewById(R.id.bt_register_activity_register);
        mCode = (EditText) findViewById(R.id.et_register_activity_code);
        mAgree = (TextView) findViewById(R.id.tv_register_activity_agree);
        mGoLogin = (TextView) findViewById(R.id.tv_register_activity_logout);
        mTerm = (ImageView) findViewById(R.id.tv_register_activity_term);
        mTermtext = (TextView) findViewById(R.id.tv_register_activity_agree);
        mVerification = (TextView)findViewById(R.id.tv_register_activity_getverification);
        // Matches the icon's selected state to mTermsType, so the ticked look agrees with the flag
        // from the first frame.
        mTerm.setSelected(mTermsType);
    }

    public void setListener(){
        mAgree.setOnClickListener(this);
        mTerm.setOnClickListener(this);
        mVerification.setOnClickListener(this);
        mRegisterOk.setOnClickListener(this);
        mGoLogin.setOnClickListener(this);
        mTermtext.setOnClickListener(this);
        // Each of the four inputs is validated through onFocusChange when it loses focus.
        mUsername.setOnFocusChangeListener(this);
        mPassWord.setOnFocusChangeListener(this);
        mRePassWord.setOnFocusChangeListener(this);
        mCode.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register_activity_getverification:
                // The number must be non-empty and pass checkMobileNumber; otherwise a popup
                // appears on the username field and nothing is sent.
                if (!TextUtils.isEmpty(mUsername.getText().toString().trim()) && checkMobileNumber(mUsername.getText().toString().trim())) {
                    // A network state of 0 counts as offline; returning here skips both the
                    // request and the countdown, so the link stays enabled.
                    if(NetUtil.getNetworkState(RegisterActivity.this)==0){
                        Toast.makeText(RegisterActivity.this, "无网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendVerification();
                    // The label starts at 60 here and setTimeShow counts down from 59, so the user
                    // sees 60 at once; disabling the link stops a second tap from starting another
                    // countdown thread.
                    mVerification.setText("重新获取验证码 "+""+60);
                    mVerification.setEnabled(false);
                    mVerification.setSelected(true);
                    setTimeShow();

                }else {
                    setErrorwWindow("请填写正确的手机号码",mUsername);
                }
                break;
            case R.id.bt_register_activity_register:
                    // Terms are checked before field validation, so with the box unticked the user
                    // gets only a toast and no popup.
                    if (!mTermsType) {
                        Toast.makeText(RegisterActivity.this, "请先同意服务条款", Toast.LENGTH_SHORT).show();
                    } else if (selectedButton()) {
                        inflater.inflate(R.layout.net_loding,null);
                        // The loading dialog is shown before the request, and both the success and
                        // the error callbacks dismiss it.
                        NetLoding.showDialog(RegisterActivity.this);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("username", mUsername.getText().toString().trim());
                        map.put("password", mPassWord.getText().toString().trim());
                        map.put("verifyCode", mCode.getText().toString().trim());
                        // userType is always sent as the fixed string "2" from this screen.
                        map.put("userType", "2");
                        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.REGISTER, map, new HttpListener() {
                            @Override
                            public void success(String success) {
                                Log.i("LOGREGISTER",success);
                                UserInfo userInfo = UserInfo.getJsonBean(success);
                                NetLoding.dismiss();
                                // Code 0 opens the profile screen with the token, and code 2 shows
                                // the already-registered toast; any other code only dismisses the
                                // loading dialog and leaves the form as it was.
                                if (Integer.valueOf(userInfo.getCode()) == 0) {
                                    Intent intent = new Intent(RegisterActivity.this,PerfectInfoActivity.class);
                                    intent.putExtra("token",userInfo.getToken());
                                    startActivity(intent);
                                } else if (Integer.valueOf(userInfo.getCode()) == 2) {
                                    Toast.makeText(RegisterActivity.this, "该账号已注册", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void error(String error) {
                                NetLoding.dismiss();
                                Toast.makeText(RegisterActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                    break;

            case R.id.tv_register_activity_term:
                // Flips the flag and the icon's selected state together so they never disagree.
                if (mTermsType){
                    mTerm.setSelected(false);
                    mTermsType = false;
                }else{
                    mTerm.setSelected(true);
                    mTermsType = true;
                }
                break;
            case R.id.tv_register_activity_agree:
                startActivity(new Intent(this,TermActivity.class));
                break;
            case R.id.tv_register_activity_logout:
                startActivity(new Intent(this,LoginActivity.class));
                break;
        }

    }
    /**
     * Checks the fields in a fixed order: phone, password, confirmation (empty, then equal), code,
     * then checkVerification. It stops at the first failure, shows one popup on that field and
     * returns false. It returns true only when every check passes, e.g. "13812345678", "abc123",
     * "abc123", "4821".
     */
    public boolean selectedButton(){
        boolean flag = false;
        if (!TextUtils.isEmpty(mUsername.getText().toString().trim()) && checkMobileNumber(mUsername.getText().toString().trim())) {
            if (!TextUtils.isEmpty(mPassWord.getText().toString().trim()) && checkPassWord(mPassWord.getText().toString().trim())) {
                if (TextUtils.isEmpty(mRePassWord.getText().toString().trim())) {
                    setErrorwWindow("确认密码不能为空", mRePassWord);
                } else if (!mPassWord.getText().toString().trim().equals(mRePassWord.getText().toString().trim())) {
                    setErrorwWindow("两次密码不一致", mRePassWord);
                } else if (TextUtils.isEmpty(mCode.getText().toString().trim())) {
                    setErrorwWindow("请填写验证码", mCode);
                } else {
                    //判断验证码
                    if (checkVerification(mCode.getText().toString().trim())) {
                        flag = true;
                    } else {
                        setErrorwWindow("验证码错误", mCode);
                    }
                }

            } else {
                //密码错误
                setErrorwWindow("密码输入有误", mPassWord);
            }
        } else {
            setErrorwWindow("请填写正确的手机号码", mUsername);
        }
        return flag;
    }
    public boolean checkVerification(String code){
        return true;
    }
    /**
     * Posts the trimmed number as "mobile" to the code endpoint, and the request runs
     * asynchronously. A reply is only logged; on failure the loading dialog is dismissed and a
     * connection-failure toast is shown.
     */
    public boolean sendVerification(){
        boolean result = false;
        String mobile = mUsername.getText().toString().trim();
        Map<String,String> map = new HashMap<String, String>();
        map.put("mobile",mobile);
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.GETCODE, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("LOGREGISTERCODE",success);
            }

            @Override
            public void error(String error) {
                NetLoding.dismiss();
                Toast.makeText(RegisterActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        return result;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fields are checked only when they lose focus (hasFocus false), so gaining focus never
        // raises a popup.
        switch (v.getId()){
            case R.id.et_register_activity_username:
                if (!hasFocus){
                    String phone = mUsername.getText().toString().trim();
                    if(!checkMobileNumber(phone))setErrorwWindow("手机号码不合法",mUsername);

                }
                break;
            case R.id.et_register_activity_password:
                if (!hasFocus){
                    String password = mPassWord.getText().toString().trim();
                    if (!checkPassWord(password))setErrorwWindow("密码格式错误",mPassWord);
                }
                break;
            case R.id.et_register_activity_repassword:
                if (!hasFocus){
                    String password = mPassWord.getText().toString().trim();
                    String repassword = mRePassWord.getText().toString().trim();
                    // An empty password is reported before the comparison, so a blank confirmation
                    // next to a filled password gets the mismatch message instead.
                    if (TextUtils.isEmpty(password)) {
                        setErrorwWindow("请先输入密码", mRePassWord);
                    }else if (!password.equals(repassword)){
                        setErrorwWindow("两次输入不一致",mRePassWord);
                    }
                }
                break;
            case R.id.et_register_activity_code:
                if (!hasFocus){
                    String verification = mCode.getText().toString().trim();
                    // Unlike the other fields, an empty code raises a toast rather than a popup,
                    // and the code's value is not otherwise checked here.
                    if (TextUtils.isEmpty(verification)){
                        Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }
    /**
     * Builds a new popup from register_popupwindow on each call and places it to the right of the
     * view, 20 px above its top edge: a view at screen (40, 300) that is 200 wide gets a popup at
     * (240, 280). The popup is not focusable, so typing continues, and with a background set and
     * outside touch enabled, a tap elsewhere closes it.
     */
    public void setErrorwWindow(String errorInfo,View v){
        View settingView = inflater.inflate(R.layout.register_popupwindow,null);
        final PopupWindow popupWindow = new PopupWindow(settingView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        TextView textView = (TextView)settingView.findViewById(R.id.tv_register_popupwindow);
        textView.setText(errorInfo);
        //设置popupwindow触摸消失
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth(), location[1]-20);
    }

    public void setTimeShow(){
        countdown = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs 60 ticks of 999 ms each, from 59 down to 0, and posts every update to the
                // view's UI thread, the only thread allowed to touch views. At 0 the label resets
                // and the link is enabled and deselected again.
                for (int i = 59; i >=0; i --){
                    try{
                        Thread.sleep(999);
                        // Copied into a final local so the posted Runnable captures this tick's
                        // value.
                        final int finalI = i;
                        mVerification.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalI == 0){
                                    mVerification.setText("获取验证码 ");
                                    mVerification.setEnabled(true);
                                    mVerification.setSelected(false);
                                }else{
                                    mVerification.setText("重新获取验证码 "+""+finalI);
                                }
                            }
                        });
                    }catch (InterruptedException e){
                        // An interrupt from onDestroy ends the loop here, so no more updates are
                        // posted to the closed screen.
                        return;
                    }

                }
            }
        });
        countdown.start();
    }
    /**
     * Accepts exactly 11 digits: a 1, then 3, 5 or 8, then nine more. "13812345678" passes, while
     * "12812345678" and "1381234567" fail. matches() requires the whole string to fit, and any
     * exception gives false.
     */
    public boolean checkMobileNumber(String mobileNumber) {
        boolean flag = false;
        try {
            Pattern regex = Pattern.compile("[1][358]\\d{9}");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
    /**
     * Accepts only ASCII letters and digits, 6 to 14 characters long. "abc123" passes, "abc12" is
     * too short and "abc_123" has a disallowed character; an empty string fails the pattern's +.
     */
    public boolean checkPassWord(String passWord){
        boolean flag = false;
        try {
            Pattern regex = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher matcher = regex.matcher(passWord);
            if(matcher.matches()&&passWord.length()>=6&&passWord.length()<=14)flag = true;

        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key opens a confirmation dialog; the method returns false for every key, and it
        // never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK){

            AlertDialog isExit = new AlertDialog.Builder(RegisterActivity.this).create();
            isExit.setTitle("温馨提示");
            isExit.setMessage("确定要退出注册吗");
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;
    }
    /**
     * Shared by both dialog buttons. Only the positive button finishes the activity; the negative
     * one falls to default, and the dialog just closes.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case AlertDialog.BUTTON_POSITIVE:

                    finish();
                    break;
                default:
                    break;
            }


        }
    };
    private AlertDialog dialog;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Creates the receiver that onCreate registers, so it must run before registration; the
     * receiver finishes this activity when REGISTER_FINISH arrives.
     */
    public void listenerBroadcastReceiver(){
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(BroadCastList.REGISTER_FINISH))
                    finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and interrupts any running countdown.
        unregisterReceiver(broadcastReceiver);
        if (countdown != null) {
            countdown.interrupt();
        }
    }
}
