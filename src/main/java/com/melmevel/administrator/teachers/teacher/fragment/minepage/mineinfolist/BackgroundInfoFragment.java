/*
 * Lets the logged-in user edit two free-text profile fields and posts them to the user-info update
 * endpoint. onCreateView inflates the layout, binds the views in initView, wires the click
 * handlers in setListener and then prefills the fields through startShow. That order matters
 * because both later steps use the fields that initView assigns. On a server code of 0 the trimmed
 * texts are also written to the USERINFO shared preferences and the host activity finishes; any
 * other outcome shows a toast and keeps the screen open.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.mineinfolist;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

//个人背景信息
public class BackgroundInfoFragment extends Fragment implements View.OnClickListener {

    private TextView mBack;
    private TextView ok;

    /**
     * Serves both as the prefill target for getHistory and as the source of the history value sent
     * to the server.
     */
    private EditText mExperience;
    private EditText mResult;

    /**
     * Whole rows that wrap each edit field; onClick moves focus into the matching EditText, so the
     * entire row works as a tap target.
     */
    private RelativeLayout mExceRelative;
    private RelativeLayout mResuRelative;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_background_info, container, false);

        initView(view);

        // Listeners are attached before startShow runs, so the handlers are in place by the time
        // the view is returned.
        setListener();
        startShow();
        return view;
    }

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.tv_backgroundinfo_back);
        ok = (TextView) view.findViewById(R.id.tv_backgroundinfo_ok);

        mExperience = (EditText) view.findViewById(R.id.et_backgroundinfo_oldexperience);
        mResult = (EditText) view.findViewById(R.id.et_backgroundinfo_result);

        mExceRelative = (RelativeLayout) view.findViewById(R.id.ll_backgroundinfo_oldexperience);
        mResuRelative = (RelativeLayout) view.findViewById(R.id.ll_backgroundinfo_result);

    }

    private void setListener() {

        mBack.setOnClickListener(this);
        ok.setOnClickListener(this);

        mExceRelative.setOnClickListener(this);
        mResuRelative.setOnClickListener(this);

    }

    public void startShow() {

        // Reads the in-memory login user held by the application object; getActivity() must be
        // non-null here, which holds during onCreateView.
        UserInfo loginUserInfo = ((MyApplication)getActivity().getApplication()).getLoginUserInfo();

        // TextUtils.isEmpty treats null and "" alike, so a missing value leaves the layout's
        // default text in place.
        if (!TextUtils.isEmpty(loginUserInfo.getHistory())){
            mExperience.setText(loginUserInfo.getHistory());
        }

        if (!TextUtils.isEmpty(loginUserInfo.getAchievement())){
            mResult.setText(loginUserInfo.getAchievement());
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_backgroundinfo_back:

                // Back closes the whole host activity rather than popping this fragment.
                getActivity().finish();

                break;

            case R.id.tv_backgroundinfo_ok:

                updateBackgroundInfo();

                break;


            case R.id.ll_backgroundinfo_oldexperience:

                mExperience.requestFocus();

                break;

            case R.id.ll_backgroundinfo_result:

                mResult.requestFocus();

                break;
        }
    }

    /**
     * Sends both fields together with the login token. When NetUtil reports network state 0, only
     * a toast is shown. Otherwise a loading dialog opens before the POST and is dismissed in both
     * callbacks.
     */
    public void updateBackgroundInfo() {

        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            Map<String, String> map = new HashMap<>();
            // Values are trimmed and neither is required, so blank or whitespace-only input is
            // sent as an empty string.
            map.put("history",mExperience.getText().toString().trim());
            map.put("achievement",mResult.getText().toString().trim());
            map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL+BaseURI.UPDATE_USERINFO, map, new HttpListener() {
                @Override
                public void success(String success) {

                    // Only a JSON code of 0 counts as success; every other code takes the failure
                    // toast.
                    if (CodeJson.getJosnCode(success) == 0){
                        Toast.makeText(getActivity(),"修改成功",Toast.LENGTH_SHORT).show();
                        SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The texts are re-read from the views when the callback runs, and these
                        // are the values stored locally.
                        editor.putString("history",mExperience.getText().toString().trim());
                        editor.putString("achievement",mResult.getText().toString().trim());
                        editor.commit();
                        NetLoding.dismiss();
                        // Finishing after the save returns the user to the previous screen only on
                        // success.
                        getActivity().finish();
                    }else {
                        Toast.makeText(getActivity(),"修改失败",Toast.LENGTH_SHORT).show();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    // Transport errors show the same toast as a non-zero server code.
                    Toast.makeText(getActivity(),"修改失败",Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }

    }

}
