/*
 * Lets the user set a new password, checking both input fields before anything is sent to the
 * server. When the view is created it reads a code from SettingActivity. Each field is checked as
 * it loses focus, and all checks run again when OK is tapped, so a failure always shows a small
 * popup beside the field at fault. If the checks pass, updatePassWord posts the login user name,
 * the code and the new password. On success it stores the password in the USERINFO preferences,
 * sends the UPDATE_PASSWORD_SUCESS broadcast and finishes the host activity.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePassWordFragment extends Fragment implements View.OnClickListener,View.OnFocusChangeListener{
    private ImageView mBack;
    private EditText mPassword,mRepassword;
    private Button mButtonOk;
    /**
     * Taken from the activity context and reused to inflate every error popup.
     */
    private LayoutInflater popupInflater;
    /**
     * Read once in onCreateView and sent unchanged with the request; a later change inside
     * SettingActivity is not seen until the view is recreated.
     */
    private String code;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_update_pass_word,container,false);
        popupInflater = LayoutInflater.from(getActivity());
        code = SettingActivity.getCode();
        init(view);
        setListener();
        return view;
    }
    private void init(View view){
        mBack = (ImageView)view.findViewById(R.id.iv_update_password_back);
        mPassword = (EditText)view.findViewById(R.id.ev_update_password_input_one);
        mRepassword = (EditText)view.findViewById(R.id.ev_update_password_input_two);
        mButtonOk = (Button)view.findViewById(R.id.bt_update_password_ok);
    }
    private void setListener(){
        mBack.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
        // Focus-loss checks warn the user early. OK still runs selectedButton, because focus may
        // never leave a field before the tap.
        mPassword.setOnFocusChangeListener(this);
        mRepassword.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_update_password_back:
                getActivity().finish();
                break;
            case R.id.bt_update_password_ok:
                if (selectedButton()){
                    updatePassWord();
                }
                break;
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.ev_update_password_input_one:
                // Checks only on losing focus. A blank field also fails checkPassWord, because the
                // regex needs at least one character.
                if (!hasFocus){
                    String password = mPassword.getText().toString().trim();
                    if (!checkPassWord(password)){
                        setErrorwWindow("密码格式错误",mPassword);
                    }
                }
                break;
            case R.id.ev_update_password_input_two:
                if (!hasFocus){
                    String password = mPassword.getText().toString().trim();
                    String repassword = mRepassword.getText().toString().trim();
                    // An empty first field is reported before the two are compared. For example,
                    // "abc123" against "abc124" shows the mismatch popup.
                    if (TextUtils.isEmpty(password)){
                        setErrorwWindow("请先输入密码",mRepassword);
                    }else {
                        if (!password.equals(repassword)){
                            setErrorwWindow("两次输入不一致",mRepassword);
                        }
                    }
                }
                break;
        }
    }
    /**
     * Builds and shows a new popup on each call and keeps no reference to it, so nothing here
     * dismisses an earlier one.
     */
    public void setErrorwWindow(String errorInfo, View v){
        View settingView = popupInflater.inflate(R.layout.register_popupwindow,null);
        PopupWindow popupWindow= new PopupWindow(settingView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // Overrides the focusable true given to the constructor, so the popup never takes focus
        // and typing stays in the EditText.
        popupWindow.setFocusable(false);
        // The transparent background drawable, together with setOutsideTouchable, lets a touch
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        TextView textView = (TextView)settingView.findViewById(R.id.tv_register_popupwindow);
        textView.setText(errorInfo);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2] ;
        v.getLocationOnScreen(location);
        // Screen coordinates with NO_GRAVITY place the popup at the field's right edge, 20 px
        // above its top. A field at (40, 300) with width 500 gives (540, 280).
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth(), location[1]-20);
    }
    /**
     * Accepts only ASCII letters and digits, with a length from 6 to 14. "abc12" fails on length,
     * "abc 123" fails on the space, and "abc123" passes. Any exception, such as a null argument,
     * leaves the result false.
     */
    public boolean checkPassWord(String passWord){
        boolean flag = false;
        try {
            Pattern regex = Pattern.compile("^[A-Za-z0-9]+$");
            Matcher matcher = regex.matcher(passWord);
            if (matcher.matches() && passWord.length()>=6 && passWord.length()<=14){
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }
    /**
     * Runs its checks in order and stops at the first failure, so only one popup appears. The S-1
     * to S-3 log tags record which check failed, and it returns true only when every check passes.
     */
    public boolean selectedButton(){
        boolean flag = false;
        if ( TextUtils.isEmpty(mPassword.getText().toString().trim()) || !checkPassWord(mPassword.getText().toString().trim())){
            setErrorwWindow("密码输入有误",mPassword);
            Log.i("YTDGTASDJA","S-1");
        }else {
            if (TextUtils.isEmpty(mRepassword.getText().toString().trim())){
                setErrorwWindow("确认密码不能为空",mRepassword);
                Log.i("YTDGTASDJA","S-2");
            }else {
                if (!mPassword.getText().toString().trim().equals(mRepassword.getText().toString().trim())){
                    setErrorwWindow("两次密码不一致",mRepassword);
                    Log.i("YTDGTASDJA","S-3");
                }else {
                    flag = true;
                }
            }
        }
        return flag;
    }
    public void updatePassWord(){
        // A state of 0 is treated as offline, and nothing is sent.
        if (NetUtil.getNetworkState(getActivity())==0){
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        }else {
            NetLoding.showDialog(getActivity());
            Map<String,String> map = new HashMap<String, String>();
            // The mobile value is the logged-in user's user name, so a login must exist.
            map.put("mobile",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getUserName());
            map.put("code",code);
            map.put("password",mPassword.getText().toString().trim());
            HttpUtils.postRequest(getActivity(),BaseURI.BASEURL+BaseURI.UPDATE_PASSWORD,map,new HttpListener() {
                @Override
                public void success(String success) {
                    // The dialog is dismissed before the code is checked. A non-zero code then
                    // only logs the response and leaves the screen open.
                    NetLoding.dismiss();
                    Log.i("LOGREGISTERCODE",success);
                    if (CodeJson.getJosnCode(success)==0){
                        Toast.makeText(getActivity(),"修改成功",Toast.LENGTH_SHORT).show();
                        // Kept for the automatic re-login, which reads USERINFO's password.
                        getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit()
                                .putString("password", mPassword.getText().toString().trim()).commit();
                        // Sent only after commit() has written the preference synchronously, so
                        // receivers that read USERINFO get the new password.
                        Intent loginintent = new Intent(BroadCastList.UPDATE_PASSWORD_SUCESS);
                        getActivity().sendBroadcast(loginintent);
                        getActivity().finish();
                    }
                }

                @Override
                public void error(String error) {
                    // On connection failure the fields keep their values, so OK can be tapped
                    // again.
                    NetLoding.dismiss();
                    Toast.makeText(getActivity(),"连接失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
