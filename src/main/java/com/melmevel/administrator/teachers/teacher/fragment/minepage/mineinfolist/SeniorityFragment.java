/*
 * Lets the user choose teaching years from a toggleable list and posts the choice to the user-info
 * update endpoint. A list tap stores the chosen option text in teacheryears and shows it in the
 * hint view. The OK handler requires a choice; updateteacheryears then sends it with the login
 * token and, on a server code of 0, copies it to the USERINFO preferences and finishes the
 * activity. The show flag mirrors list visibility for both header rows and the item listener.
 * Nothing is prefilled, so teacheryears stays null until an item is tapped.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.mineinfolist;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.UpdateSubjectAdapter;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

//选择教龄的fragment
public class SeniorityFragment extends Fragment implements View.OnClickListener{

    private TextView mBack;
    private TextView ok;

    private RelativeLayout relativeLayout;
    private TextView selectteacheryears;
    private ListView listView;
    /**
     * Fourteen plain numbers are followed by one open-ended last option, which updateteacheryears
     * rewrites to "15" before sending.
     */
    private String[] teacheryearsOptions = {"1", "2", "3", "4", "5", "6", "7", "8", "9","10","11","12","13","14","15年以上"};
    private UpdateSubjectAdapter updateteacheryearsAdapter;
    /**
     * Null until an item is picked; the OK handler uses TextUtils.isEmpty to block saving in that
     * case.
     */
    private String teacheryears;
    private boolean show = false;
    private RelativeLayout allRelativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seniority, container,false);
        initView(view);
        setListener();
        setAdapter();
        // onCreateView has no prefill step after the adapter, unlike setups that read the login
        // user.
        return view;
    }

    private void initView(View view) {
        mBack = (TextView)view.findViewById(R.id.tv_teacheryears_back);
        ok = (TextView)view.findViewById(R.id.tv_teacheryears_ok);
        relativeLayout = (RelativeLayout)view.findViewById(R.id.rl_teacheryears_select);
        listView = (ListView) view.findViewById(R.id.lv_teacheryears_select);
        selectteacheryears = (TextView) view.findViewById(R.id.tv_teacheryears_select_hint);
        allRelativeLayout = (RelativeLayout)view.findViewById(R.id.rl_teacheryears_all);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        allRelativeLayout.setOnClickListener(this);
        ok.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the option text itself; for example, position 2 gives "3".
                teacheryears = teacheryearsOptions[position];
                selectteacheryears.setText(teacheryears);
                // The list collapses after a pick only if it was open.
                if (show) {
                    listView.setVisibility(View.GONE);
                    show = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // The outer row and the select row toggle the list in the same way.
            case R.id.rl_teacheryears_all:
                if (show) {
                    listView.setVisibility(View.GONE);
                    show = false;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    show = true;
                }
                break;
            case R.id.tv_teacheryears_back:
                getActivity().finish();
                break;

            case R.id.tv_teacheryears_ok:

                // Without a picked option the request is never started and only a toast is shown.
                if (!TextUtils.isEmpty(teacheryears)){
                    updateteacheryears();
                }else {
                    Toast.makeText(getActivity(),"请选择教龄",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_teacheryears_select:
                if (show) {
                    listView.setVisibility(View.GONE);
                    show = false;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    show = true;
                }
                break;

        }
    }

    public void setAdapter() {
        // UpdateSubjectAdapter receives the options array, so the positions reported to the item
        // listener index into teacheryearsOptions.
        updateteacheryearsAdapter = new UpdateSubjectAdapter(getActivity(), teacheryearsOptions);
        listView.setAdapter(updateteacheryearsAdapter);
    }

    //更新用户教龄信息
    public void updateteacheryears() {

        // At network state 0 only a toast is shown. Otherwise a loading dialog opens before the
        // POST and is dismissed in both callbacks.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            Map<String, String> map = new HashMap<>();
            // The field itself is overwritten, so the hint view still shows the option text while
            // teacheryears now holds "15", which is also the value stored in preferences.
            if ("15年以上".equals(teacheryears)){
                teacheryears = "15";
            }
            // After the rewrite, every value sent is a digit string from "1" to "15".
            map.put("teachYears",teacheryears);
            map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
            Log.i("UPDATE",teacheryears);
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL+BaseURI.UPDATE_USERINFO, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("UPDATE",success);
                    // Only a JSON code of 0 counts as success; every other code takes the failure
                    // toast.
                    if (CodeJson.getJosnCode(success) == 0){
                        Toast.makeText(getActivity(),"修改成功",Toast.LENGTH_SHORT).show();
                        SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The same string that was sent to the server is saved under teachYears.
                        editor.putString("teachYears",teacheryears);
                        editor.commit();

                        NetLoding.dismiss();
                        getActivity().finish();
                    }else {
                        Toast.makeText(getActivity(),"修改失败",Toast.LENGTH_SHORT).show();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    // Transport errors use a different toast text from the non-zero-code case, so
                    // the two failures can be told apart.
                    Toast.makeText(getActivity(),"连接失败",Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }

    }


}
