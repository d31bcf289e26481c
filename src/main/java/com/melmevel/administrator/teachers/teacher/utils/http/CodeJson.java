/*
 * Reads the numeric code from server JSON replies, detects replies saying the session needs a
 * login, and logs in again with the credentials cached in MyApplication. HttpUtils.postRequest
 * calls nologin on every POST reply. A false result leads to login, which posts the cached
 * credentials, saves the new session into the USERINFO preferences through saveUserInfo, then
 * calls ReLogin.success so the caller can resend. Login failures with a server reply open
 * LoginActivity instead.
 */
package com.melmevel.administrator.teachers.teacher.utils.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.melmevel.administrator.teachers.LoginActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.listener.ReLogin;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeJson {
    /**
     * 解析，返回code值
     */
    public static int getJosnCode(String js){
        // Returns -1 for text that is not JSON, which matches a reply whose code is -1. A missing
        // code yields an empty string, and Integer.valueOf then throws NumberFormatException,
        // which is not caught here.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(js);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        int i = Integer.valueOf(jsonObject.optString("code"));
        return i;
    }

    /**
     * 是否登录
     */
    public static boolean nologin(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A false result needs both code -1 and the word login in the message, e.g.
            // {"code":"-1","message":"please login"}. Unparsable JSON falls through to true and is
            // passed on as a normal reply.
            int i = Integer.valueOf(jsonObject.optString("code"));
            if (i==-1&&jsonObject.optString("message").contains("login")){
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 再次登录
     */
    public static void login(final Context context, final ReLogin reLogin) {//重新登录，再获取数据

        Log.i("LOGINGADGIN", "再次登录");

        Context instanceContext = MyApplication.getInstanceContext();
        instanceContext.getSharedPreferences("USERINFO",Context.MODE_PRIVATE);
        // The context must be an Activity, because the cast reaches the MyApplication instance;
        // any other context throws ClassCastException.
        final String username = ((MyApplication) ((Activity) context).getApplication()).getLoginUserInfo().getUserName();
        final String password = ((MyApplication) ((Activity) context).getApplication()).getLoginUserInfo().getPassWord();
        Log.i("LOGINGADGIN", "密码为：" + username);

        // Without cached credentials no request is made and the login screen opens; ReLogin is
        // never called on this path.
        if (username == null || password == null) {
            Log.i("LOGINGADGIN", "密码为空");
            context.startActivity(new Intent(context, LoginActivity.class));

        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            map.put("password", password);
            map.put("userType", "2");
            HttpUtils.postRequest(context, BaseURI.BASEURL + BaseURI.LOGIN, map,
                    new HttpListener() {
                        @Override
                        public void success(String success) {
                            Log.i("USERINFOO", success);
                            UserInfo userInfo = UserInfo.getJsonBean(success);
                            Log.i("SUCCESSINFO", userInfo.toString());
                            Log.i("SUCCESSINFO", success);

                            // An empty organisation list counts as failure. Checking for null here
                            // also keeps saveUserInfo from calling size on a null list.
                            if (userInfo.getList() == null || userInfo.getList().size() == 0) {//登录后没有机构，请重新登录
                                Log.i("LOGINGADGIN", "没有机构");
                                context.startActivity(new Intent(context, LoginActivity.class));

                                NetLoding.dismiss();
                                return;
                            }
                            NetLoding.dismiss();
                            // Only code 0 is success; any other code opens the login screen.
                            switch (Integer.valueOf(userInfo.getCode())) {
                                case 0:
                                    // Copies the cached credentials into the parsed object so
                                    // saveUserInfo writes them back after clearing the
                                    // preferences.
                                    userInfo.setUserName(username);
                                    userInfo.setPassWord(password);
                                    boolean b = saveUserInfo(context, userInfo);//保存用户信息
                                    if (b) {//登录成功
                                        reLogin.success();
                                    } else {//保存失败
                                        context.startActivity(new Intent(context, LoginActivity.class));

                                    }

                                    break;

                                default:
                                    context.startActivity(new Intent(context, LoginActivity.class));

                                    break;
                            }


                        }

                        @Override
                        public void error(String error) {

                            // On a network error only the loading dialog closes; ReLogin is not
                            // called and no login screen opens, so the original request gets no
                            // callback.
                            NetLoding.dismiss();

                        }
                    });
        }
    }

    /**
     * 保存用户信息
     */
    public static boolean saveUserInfo(Context context, UserInfo userInfo) {
        // 保存用户信息
        SharedPreferences sp = context.getSharedPreferences("USERINFO",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing first drops keys from an earlier session, such as perfectName entries left over
        // from a longer list.
        editor.clear();
        editor.putString("userId", userInfo.getUserId());
        editor.putString("realName", userInfo.getRealName());
        editor.putString("token", userInfo.getToken());
        editor.putString("avatar", userInfo.getAvatar());//头像地址
        editor.putString("schoolName", userInfo.getSchoolName());//学校名
        editor.putString("username", userInfo.getUserName());
        editor.putString("password", userInfo.getPassWord());
        editor.putString("grade", userInfo.getGrade());
        editor.putString("signature", userInfo.getSignature());//个人签名
        editor.putString("nickName", userInfo.getNickName());//昵称
        editor.putString("gender", userInfo.getGender());//性别
        editor.putString("coinAddCount", userInfo.getCoinAddCount());
        editor.putString("eduLevel", userInfo.getEduLevel());
        editor.putString("teachYears", userInfo.getTeachYears());
        editor.putString("subject", userInfo.getSubject());
        editor.putString("history", userInfo.getHistory());
        editor.putString("achievement", userInfo.getAchievement());
        // The list is flattened into listSize plus indexed keys: two entries give listSize 2 and
        // perfectName0, perfectShopId0, perfectName1, perfectShopId1. getList must not be null
        // here.
        editor.putInt("listSize", userInfo.getList().size());
        for (int i = 0; i < userInfo.getList().size(); i++) {
            PerfectInfo perfectInfo = userInfo.getList().get(i);
            Log.i("LLLLLL", perfectInfo.getShopId() + "保存");

            editor.putString("perfectName"+i,perfectInfo.getName());
            editor.putString("perfectShopId"+i,perfectInfo.getShopId());

        }
        // commit writes synchronously, so the token read right after sees the new value.
        editor.commit();
        String token = sp.getString("token", null);
        boolean isLogin = false;
        // Success means only that a token was stored; a reply with a null token returns false.
        if (token != null) {
            isLogin = true;

        }

        return isLogin;
    }
}
