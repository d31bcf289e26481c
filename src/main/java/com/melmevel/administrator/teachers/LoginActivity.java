/*
 * Runs the teacher login screen. The login button checks that both fields are filled, shows a
 * loading dialog and posts the credentials. The response callback then does one of three things:
 * it saves the returned user and opens the home screen, it opens the profile-completion screen
 * with the token, or it shows an error toast. A receiver is registered in onCreate and released in
 * onDestroy so that a LOGIN_FINISH broadcast from elsewhere closes this screen, and
 * REGISTER_FINISH is sent as soon as the screen is created. The back key opens a confirmation
 * dialog before finishing.
 */
package com.melmevel.administrator.teachers;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.teacher.acticity.HomeActivity;
import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText username, password;
    private Button login;
    private TextView goRegister, logoutpassword;
    /**
     * Created in listenerBroadcastReceiver, registered in onCreate and unregistered in onDestroy;
     * the same instance has to be used for both calls.
     */
    private BroadcastReceiver broadcastReceiver;

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initview();
        setListner();
        // Must run before registerReceiver below, because this call is what assigns
        // broadcastReceiver.
        listenerBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.LOGIN_FINISH);
        registerReceiver(broadcastReceiver, intentFilter);
        // Announces REGISTER_FINISH to any receivers listening for it once the login screen is
        // being created.
        Intent loginintent = new Intent(BroadCastList.REGISTER_FINISH);
        sendBroadcast(loginintent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initview() {
        logoutpassword = (TextView) findViewById(R.id.tv_login_activity_logout);
        username = (EditText) findViewById(R.id.et_login_activity_username);
        password = (EditText) findViewById(R.id.et_login_activity_password);
        login = (Button) findViewById(R.id.bt_login_activity_login);
        goRegister = (TextView) findViewById(R.id.tv_login_activity_goregister);
    }

    private void setListner() {
        login.setOnClickListener(this);
        logoutpassword.setOnClickListener(this);
        goRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login_activity_login:
                String username = this.username.getText().toString().trim();
                String passsword = this.password.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty and
                // stops here with a toast, before any dialog or request is started.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passsword)) {
                    Toast.makeText(MyApplication.getInstanceContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog shown here is dismissed in every branch of the login
                // callback, on success, on a server error code and on request failure.
                NetLoding.showDialog(this);
                login(username, passsword);
                break;

            case R.id.tv_login_activity_goregister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            case R.id.tv_login_activity_logout:
                Intent intent = new Intent(this, ForgetPassWordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts username, password and a fixed userType of "2" to the login endpoint; all outcome
     * handling happens in the listener below.
     */
    public void login(String username, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("userType", "2");
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.LOGIN, map, new HttpListener() {
            @Override
            public void success(String success) {
                UserInfo userInfo = UserInfo.getJsonBean(success);
                // The response code is parsed as an integer, so a code that is not numeric throws
                // here; 0 is the only code handled as success.
                switch (Integer.valueOf(userInfo.getCode())) {
                    case 0:
                        NetLoding.dismiss();
                        // A non-empty list means the account already has profile entries: the user
                        // is saved, and the home screen opens only when saving reports true. A
                        // null or empty list sends the user to PerfectInfoActivity with just the
                        // token.
                        if (userInfo.getList() != null && userInfo.getList().size() != 0) {
                            if (saveUserInfo(userInfo)) {
                                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            }
                        } else {
                            Log.i("USERINFO", "进入");
                            Intent intent = new Intent(LoginActivity.this, PerfectInfoActivity.class);
                            intent.putExtra("token", userInfo.getToken());
                            startActivity(intent);
                        }
                        break;
                    default:
                        NetLoding.dismiss();
                        // The server message is matched by substring in this order, and the first
                        // hit wins. For example, a message containing both "username" and
                        // "password" shows the wrong-password toast, and a message matching none
                        // of the three words shows the generic error.
                        if (userInfo.getMessage().contains("password")) {
                            Toast.makeText(MyApplication.getInstanceContext(), "密码错误", Toast.LENGTH_SHORT).show();
                        } else if (userInfo.getMessage().contains("username")) {
                            Toast.makeText(MyApplication.getInstanceContext(), "该账户未注册", Toast.LENGTH_SHORT).show();
                        } else if (userInfo.getMessage().contains("type")) {
                            Toast.makeText(MyApplication.getInstanceContext(), "错误的账户类型", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyApplication.getInstanceContext(), "用户名或密码有误", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

            @Override
            public void error(String error) {
                Log.i("USERINFOO", "error:" + error);
                Toast.makeText(MyApplication.getInstanceContext(), "登录失败,请求超时...", Toast.LENGTH_SHORT).show();
                NetLoding.dismiss();
            }
        });
    }

    /**
     * Copies the current trimmed text of the two input fields onto the parsed user before handing
     * it to CodeJson.saveUserInfo, whose result decides whether login goes on to the home screen.
     */
    public boolean saveUserInfo(UserInfo userInfo) {
        userInfo.setUserName(username.getText().toString().trim());
        userInfo.setPassWord(password.getText().toString().trim());
        return CodeJson.saveUserInfo(this, userInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("温馨提示");
            isExit.setMessage("确定要退出登陆吗");
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;
    }

    /**
     * Shared by both dialog buttons: only the positive button, set with setButton, finishes the
     * activity, while the negative one just closes the dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// "确认"按钮退出程序
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    public void listenerBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only LOGIN_FINISH is registered, but the action is still checked, so any other
                // action is ignored.
                if (intent.getAction().equals(BroadCastList.LOGIN_FINISH)) {
                    finish();
                }

            }
        };
    }

    /**
     * Maps school grade numbers 7 to 12 to their Chinese labels, junior years one to three and
     * then senior years one to three; for example, 10 gives 高一. Any other value, such as 6 or 13,
     * returns an empty string.
     */
    public String byGrade(int i) {
        String grade = "";
        switch (i) {
            case 7:
                grade = "初一";
                break;
            case 8:
                grade = "初二";
                break;
            case 9:
                grade = "初三";
                break;
            case 10:
                grade = "高一";
                break;
            case 11:
                grade = "高二";
                break;
            case 12:
                grade = "高三";
                break;
        }
        return grade;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
