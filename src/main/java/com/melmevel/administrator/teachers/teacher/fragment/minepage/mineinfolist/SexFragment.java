/*
 * Lets the user pick one of two gender options and sends the choice to the server. Tapping an
 * option stores a code in the sex field and swaps the colours of the two option views. The confirm
 * view checks that a code was chosen before it calls updateSex. updateSex posts the code with the
 * logged-in user's token. On a zero result code it caches the text form of the gender under the
 * USERINFO preferences and closes the host activity; any other outcome only shows a toast and
 * hides the loading dialog.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.mineinfolist;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

//设置性别fragment
public class SexFragment extends Fragment implements View.OnClickListener {

    private TextView mBack;
    private TextView man;
    private TextView woman;
    private TextView ok;
    /**
     * Gender code sent to the server. It is null until an option is tapped, then "1" or "2"; the
     * confirm handler refuses to send while it is still null.
     */
    private String sex;

    public SexFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sex, container, false);
        // The views must be bound before setListener runs, because setListener attaches this
        // fragment to each of them.
        initView(view);
        setListener();
        return view;
    }

    //初始化view
    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.tv_sex_back);
        man = (TextView) view.findViewById(R.id.tv_sex_man);
        woman = (TextView) view.findViewById(R.id.tv_sex_woman);
        ok = (TextView) view.findViewById(R.id.tv_sex_ok);
    }

    //设置监听
    private void setListener() {
        mBack.setOnClickListener(this);
        man.setOnClickListener(this);
        woman.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //监听点击事件
        switch (v.getId()) {
            case R.id.tv_sex_back:
                // Back closes the whole host activity, not just this fragment, and sends nothing.
                getActivity().finish();
                break;
            case R.id.tv_sex_ok:
                if (this.sex != null) {
                    updateSex();
                } else {
                    Toast.makeText(getActivity(), "请选择性别", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_sex_man:
                // Picking an option both records its code and recolours both views, so only the
                // chosen one looks selected. Tapping the same option again simply repeats this.
                sex = "1";
                man.setBackgroundColor(Color.parseColor("#3AB2FF"));
                man.setTextColor(Color.parseColor("#FFFFFF"));
                woman.setBackgroundColor(Color.parseColor("#FFFFFF"));
                woman.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.tv_sex_woman:
                sex = "2";
                man.setBackgroundColor(Color.parseColor("#FFFFFF"));
                man.setTextColor(Color.parseColor("#666666"));
                woman.setBackgroundColor(Color.parseColor("#3AB2FF"));
                woman.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }

    //修改性别网络请求
    public void updateSex() {
        // A network state of 0 is treated as offline, so the user is told and no request is made.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            Map<String, String> map = new HashMap<String, String>();
            map.put("gender", this.sex);
            // The token comes from the application's login user info, so this step expects a user
            // to be logged in.
            map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.UPDATE_USERINFO, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // Only a JSON code of 0 counts as success. Any other code shows a failure
                    // toast and leaves the screen open for another try.
                    if (CodeJson.getJosnCode(success) == 0) {
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The cache stores the value UserInfo.getStringSex derives from the code,
                        // not the raw "1" or "2".
                        editor.putString("gender", UserInfo.getStringSex(sex));
                        editor.commit();
                        NetLoding.dismiss();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    }

                    // This runs on both branches, so the loading dialog is hidden even when the
                    // server reports a failure.
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }
    }
}
