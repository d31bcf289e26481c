/*
 * Builds the settings screen: a list of six setting rows, a back button and a logout button, each
 * routed to its own action. onCreateView inflates the layout and then calls initView, initData,
 * setAdapter and setListener in that order, because the adapter needs the titles and the listeners
 * need the views. Rows 1 to 3 open SettingActivity, row 0 requests a verification code before the
 * password screen, row 4 offers a phone call and row 5 clears the cache. The sendingCode flag is
 * shared by the row callback and sendCode's network callbacks, so a new code request is not
 * started while one is pending.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.LoginActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.PasswordActivity;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.SettingActivity;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.SettingAdapter;
import com.melmevel.administrator.teachers.teacher.listener.ClassGetCouseId;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BottomPopupOption;
import com.melmevel.administrator.teachers.teacher.utils.DataCleanManager;
import com.melmevel.administrator.teachers.teacher.utils.TellPhone;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置界面，包含修改密码、退出登录及清除缓存等
 */
public class MineSettingFragment extends Fragment implements View.OnClickListener{

    private ImageView mBack;
    private ListView mSetList;
    private Button mLogout;
    /**
     * True from the start of sendCode until its request fails or gets a reply; the row 0 callback
     * skips sending while it is set.
     */
    private boolean sendingCode = false;
    /**
     * Logout confirmation popup; it is created in setListener and shown from onClick, so onClick
     * depends on setListener having run first.
     */
    private BottomPopupOption bottomPopupOption;
    /**
     * Row labels; their order fixes the position numbers that the item click handler checks.
     */
    private List<String> titles;
    private SettingAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);
        initData();
        setAdapter();
        setListener();
        return view;
    }
    private void initView(View view) {
        mBack = (ImageView) view.findViewById(R.id.iv_userlist_setting_back);
        mSetList = (ListView) view.findViewById(R.id.lv_settingfragment_list);
        mLogout = (Button) view.findViewById(R.id.logout);

    }
    /**
     * Six titles in list order, so positions 0 to 5 are change login password, privacy, help and
     * feedback, about, service phone and clear cache.
     */
    private void initData() {
        titles = new ArrayList<String>();
        titles.add("修改登录密码");
        titles.add("隐私设置");
        titles.add("帮助和反馈");
        titles.add("关于");
        titles.add("客服电话");
        titles.add("清除缓存");
    }
    public void setAdapter() {
        adapter = new SettingAdapter(getActivity(),titles);
        mSetList.setAdapter(adapter);
    }
    public void setListener() {
        mBack.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mSetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1, 2 and 3 share one screen, and SettingActivity gets the row index as
                // the "position" extra.
                if (position<4&&position>0){
                    Intent intent = new Intent(getActivity(),SettingActivity.class);
                    intent.putExtra("position",position);
                    startActivity(intent);
                }
                if (position == 0) {
                    // The login user name is used as the phone number for the code request; if it
                    // is empty, the user is asked to log in again instead.
                    final String phoneNumber = ((MyApplication)getActivity().getApplication()).getLoginUserInfo().getUserName();
                    if (!TextUtils.isEmpty(phoneNumber)){
                        // No code is sent directly here: the callback given to TellPhone.sendCode
                        // starts sendCode when its getCourseId is called, unless a request is
                        // already pending.
                        TellPhone.sendCode(getActivity(), phoneNumber, new ClassGetCouseId() {
                            @Override
                            public String getCourseId() {
                                if (!sendingCode){
                                    sendCode(phoneNumber);
                                }
                                return "";
                            }
                        });
                    }else{
                        Toast.makeText(getActivity(),"意外错误，请重新登录",Toast.LENGTH_SHORT).show();
                    }
                }
                if (position == 4){
                    playServicePhone();
                }
                if (position == 5){
                    clear();
                }
            }
        });
        bottomPopupOption = new BottomPopupOption(getActivity(),1);
        // Choosing the popup item logs out: it wipes the USERINFO preferences, calls
        // MyApplication.dismissActivity and starts LoginActivity.
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                SharedPreferences sp = MyApplication.getInstanceContext().getSharedPreferences("USERINFO",
                        getActivity().MODE_PRIVATE);
                // commit writes synchronously, so the cleared preferences are stored before the
                // login screen starts.
                sp.edit().clear().commit();
                MyApplication.dismissActivity();
                getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userlist_setting_back:
                // Back closes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.logout:
                // The popup text is set again each time it is shown: a note that logging out keeps
                // history data, then the button label.
                bottomPopupOption.setItemText("退出后不会删除任何历史数据","退出登录");
                bottomPopupOption.showPopupWindow();
                break;
        }
    }
    /**
     * Asks for confirmation first; nothing is deleted if the user cancels.
     */
    public void clear(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        // 设置Title的内容
        builder.setTitle("请确认清除缓存");
        // 设置一个PositiveButton
        builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DataCleanManager.clearAllCache(MyApplication.getInstanceContext());
                // Rebinds the list rows after the cache is cleared, so any row content that
                // depends on the cache is redrawn.
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // 设置一个NegativeButton
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 显示出该对话框
        builder.create().show();
    }
    /**
     * Shows the service number as the dialog title and dials it only after the user confirms.
     */
    public void playServicePhone(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        // 设置Title的内容
        builder.setTitle("400-000-0000");
        // 设置一个PositiveButton
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TellPhone.tell(getActivity(), "400-000-0000");
                dialog.dismiss();
            }

        });
        // 设置一个NegativeButton
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        // 显示出该对话框
        builder.create().show();
    }
    /**
     * Posts the number as "mobile" to BaseURI.BASEURL + BaseURI.GETCODE while a loading dialog is
     * shown. A reply whose parsed code is 0 opens PasswordActivity, any other code only closes the
     * dialog, and a failure shows a connection error.
     */
    public void sendCode(String phoneNumber){
        sendingCode = true;
        // A network state of 0 is treated as offline, and the flag is cleared at once so a later
        // tap can try again.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            sendingCode = false;
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", phoneNumber);
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.GETCODE, map, new HttpListener() {
                @Override
                public void success(String success) {
                    NetLoding.dismiss();
                    Log.i("LOGREGISTERCODE", success);
                    // Cleared before the result check, so a non-zero code still lets the user
                    // retry.
                    sendingCode= false;
                    if(CodeJson.getJosnCode(success)==0){
                        Intent intent = new Intent(getActivity(), PasswordActivity.class);
                        startActivity(intent);
                    }

                }

                @Override
                public void error(String error) {
                    sendingCode = false;
                    NetLoding.dismiss();
                    Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();

                }
            });
        }
    }
}
