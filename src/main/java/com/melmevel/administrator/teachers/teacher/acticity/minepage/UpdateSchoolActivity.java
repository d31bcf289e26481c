/*
 * Lets a logged-in teacher look up a school or institution by name and ask to join it. Tapping the
 * search icon posts the typed name with the login token. The first match's name is shown, and its
 * shopId is kept in a field. The join button later sends that shopId with the user's real name and
 * token. A join response with code 0 sends message 0 to the handler, which opens
 * AxaminationActivity and finishes this screen. The logout text clears the USERINFO preferences
 * before calling MyApplication.dismissActivity(), and the back key cannot leave the screen.
 */
package com.melmevel.administrator.teachers.teacher.acticity.minepage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.AxaminationActivity;
import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateSchoolActivity extends BaseActivity {
    private ImageView iv_update_school_seach;
    private EditText et_update_school_seach;
    /**
     * Institution id taken from the first search result. It stays null until a search returns at
     * least one entry, and the join request sends it as it stands.
     */
    private String shopId;
    private TextView tv_update_school_schoolname;
    private TextView tv_update_school_add;
    private ImageView iv_update_school_add;
    private TextView tv_update_school_out;
private static  String TAG=UpdateSchoolActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_school);
        initView();
        setListener();

    }
    private  void initView(){
        iv_update_school_seach = (ImageView) findViewById(R.id.iv_update_school_seach);
        et_update_school_seach = (EditText) findViewById(R.id.et_update_school_seach);
        tv_update_school_out = (TextView) findViewById(R.id.tv_update_school_out);
        tv_update_school_schoolname = (TextView) findViewById(R.id.tv_update_school_schoolname);
        tv_update_school_add = (TextView) findViewById(R.id.tv_update_school_add);
        iv_update_school_add = (ImageView) findViewById(R.id.iv_update_school_add);
    }
  private void setListener(){
      // On a press, makes the field focusable and asks for the soft keyboard. Returning false lets
      // the EditText still handle the touch itself, so normal cursor placement and text selection
      // keep working.
      et_update_school_seach.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
              Log.e("QQ",""+event);
              if(event.getAction()==MotionEvent.ACTION_DOWN){
                  Log.e("TT",""+event);
                  et_update_school_seach.setFocusable(true);
                  et_update_school_seach.setFocusableInTouchMode(true);
                  et_update_school_seach.requestFocus();
                  InputMethodManager imm = (InputMethodManager)et_update_school_seach.getContext().getSystemService(INPUT_METHOD_SERVICE);
                  imm.showSoftInputFromInputMethod(v.getWindowToken(),0);
              }
              return false;
          }
      });
      iv_update_school_seach.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              getInstitutionFromNet();

          }
      });
      tv_update_school_add.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              applyJoinSchoolOrInstitution();
          }
      });

      tv_update_school_out.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // commit() writes the cleared preferences synchronously, so they are already empty
              // when dismissActivity runs.
              SharedPreferences sp=MyApplication.getInstanceContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
              sp.edit().clear().commit();
              MyApplication.dismissActivity();
          }
      });
  }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void getInstitutionFromNet(){
        // A network state of 0 is treated as no connection: only NetUtil.show is called, and no
        // loading dialog or request is started.
        if(NetUtil.getNetworkState(this)==0){
            NetUtil.show(this);
        }else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("name", et_update_school_seach.getText().toString());
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.ACCORDING_NAME_SEARCH, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only a code of 0 is parsed, and any other code just closes the dialog. When
                    // several institutions match, only the first is shown and kept; for example,
                    // three results yield the name and shopId of list.get(0). An empty list leaves
                    // the name and join views as they were.
                    if (CodeJson.getJosnCode(success) == 0) {
                        List<PerfectInfo> list = PerfectInfo.getPerfectInfoListJosn(success);
                        if (list.size() > 0) {
                            tv_update_school_schoolname.setVisibility(View.VISIBLE);
                            tv_update_school_add.setVisibility(View.VISIBLE);
                            tv_update_school_schoolname.setText(list.get(0).getName());
                            shopId=list.get(0).getShopId();
                        }
                    }
                    // The loading dialog is closed after either callback, so a failed request does
                    // not leave it on screen.
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                }
            });
        }
    }
    private void applyJoinSchoolOrInstitution(){
        if(NetUtil.getNetworkState(this)==0)
        {
            NetUtil.show(this);
        }else {
            NetLoding.showDialog(this);
            // Unlike the search, which uses a plain map, the join goes through uploadStr with
            // RequestParams. shopId comes from the last successful search, and realName and token
            // come from the logged-in user.
            RequestParams params = new RequestParams();
            params.put("shopId", shopId);
            params.put("realName", ((MyApplication) getApplication()).getLoginUserInfo().getRealName());
            params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.APPLY_JOIN_INSTITUTION, params, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.e(TAG, ""+success);
                    NetLoding.dismiss();
                    // Only code 0 moves on to AxaminationActivity through the handler; any other
                    // code leaves this screen open.
                    if (CodeJson.getJosnCode(success) == 0) {
                        handler.sendEmptyMessage(0);
                    }

                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on this screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Created while the activity is constructed on the main thread, so it is bound to that
     * thread's looper. Message 0 therefore starts AxaminationActivity and finishes this screen
     * there, whichever thread delivered the join callback.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(UpdateSchoolActivity.this, AxaminationActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
