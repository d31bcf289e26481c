/*
 * Lets the user pick an education level from a toggleable six-item list and type a school name,
 * then posts both to the user-info update endpoint. The level is held as levelCode, a 1-based
 * index into eduLevels in which 0 means nothing chosen. List taps set it, and startShow derives it
 * from the stored level name through getEducation. updateEducation sends the code as a number but
 * stores the level name in the USERINFO preferences. The show flag mirrors whether the list is
 * visible; both header rows flip it and a pick clears it.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.UpdateSubjectAdapter;
import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

//选择学历的fragment
public class EducationFragment extends Fragment implements View.OnClickListener {

    private TextView mNo;
    private TextView mOk;

    private RelativeLayout relativeLayout;
    private TextView selectEducationHint;
    private ListView listView;
    /**
     * The array order defines the codes: index i maps to levelCode i+1, and getEducation maps the
     * same names to the same numbers.
     */
    private String[] eduLevels = {"初中", "高中", "专科", "本科", "硕士", "博士"};
    private UpdateSubjectAdapter updateSubjectAdapter;
    /**
     * 0 means no level chosen, and the OK handler refuses to save while it stays 0.
     */
    private int levelCode = 0;
    private EditText editText;
    /**
     * Tracks listView visibility so the row toggles and the item-click handler stay in step.
     */
    private boolean show = false;
    private RelativeLayout allRelativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_education, container, false);

        initView(view);

        setListener();

        // The adapter is set before startShow, after initView has bound listView.
        setAdapter();
        startShow();
        return view;
    }

    private void initView(View view) {
        mNo = (TextView) view.findViewById(R.id.tv_education_back);
        mOk = (TextView) view.findViewById(R.id.tv_education_ok);

        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_education_select);
        selectEducationHint = (TextView) view.findViewById(R.id.tv_education_select_education_hint);
        listView = (ListView) view.findViewById(R.id.lv_education_select_education);
        editText = (EditText) view.findViewById(R.id.et_education_select_school);
        allRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_education_all);

    }

    private void setListener() {
        mOk.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        allRelativeLayout.setOnClickListener(this);
        mNo.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the 0-based position to the 1-based code; for example, tapping position
                // 3 gives levelCode 4 and shows eduLevels[3].
                levelCode = position + 1;
                selectEducationHint.setText(eduLevels[position]);
                // The list collapses after a pick only if it was open.
                if (show) {
                    listView.setVisibility(View.GONE);
                    show = false;
                }
            }
        });
    }

    private void setAdapter() {
        // UpdateSubjectAdapter receives the level-name array, so the positions reported to the
        // item listener index into eduLevels.
        updateSubjectAdapter = new UpdateSubjectAdapter(getActivity(), eduLevels);
        listView.setAdapter(updateSubjectAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The outer row and the select row toggle the list in the same way.
            case R.id.rl_education_all:
                if (show) {
                    listView.setVisibility(View.GONE);
                    show = false;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    show = true;
                }
                break;
            case R.id.tv_education_back:
                getActivity().finish();
                break;

            case R.id.tv_education_ok:
                // Validation runs in order: a level must be chosen first, then a non-blank school
                // name, and only when both pass is the request sent.
                if (levelCode > 0) {
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        updateEducation();
                    } else {
                        Toast.makeText(getActivity(), "请填写院校", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择学历", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_education_select:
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

    /**
     * Prefills from the login UserInfo. An empty or unmatched level gives levelCode 0, so the user
     * must pick a level again before saving.
     */
    public void startShow() {
        UserInfo loginUserInfo = ((MyApplication) getActivity().getApplication()).getLoginUserInfo();
        if (!TextUtils.isEmpty(loginUserInfo.getSchoolName())){
            editText.setText(loginUserInfo.getSchoolName());
        }

        if (!TextUtils.isEmpty(loginUserInfo.getEduLevel())){
            selectEducationHint.setText(loginUserInfo.getEduLevel());
        }

        // For example, a stored level equal to eduLevels[4] gives levelCode 5, so the user can
        // save again without reopening the list.
        levelCode = getEducation(loginUserInfo.getEduLevel());
    }

    /**
     * Posts the level code, the trimmed school name and the login token. At network state 0 only a
     * toast is shown; otherwise a loading dialog wraps the request.
     */
    public void updateEducation() {

        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            Map<String, String> map = new HashMap<>();
            // The server receives the numeric code as a string, such as "4" for eduLevels[3], not
            // the level name.
            map.put("eduLevel", String.valueOf(levelCode));
            map.put("schoolName", editText.getText().toString().trim());
            map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());

            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.UPDATE_USERINFO, map, new HttpListener() {
                @Override
                public void success(String success) {

                    // Logs the raw response body before it is parsed.
                    Log.i("UPDATE", success);

                    if (CodeJson.getJosnCode(success) == 0) {
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // Locally the level name is stored instead. levelCode - 1 stays in range
                        // because the OK handler calls updateEducation only when levelCode is
                        // above 0, and list taps set only values from 1 to 6.
                        editor.putString("eduLevel", eduLevels[levelCode - 1]);
                        editor.putString("schoolName", editText.getText().toString().trim());
                        editor.commit();

                        NetLoding.dismiss();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();

                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {

                    // Transport errors show the same toast as a non-zero server code.
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });

        }
    }

    /**
     * Inverse of the list mapping: it returns the 1-based position of eduLevel in eduLevels, or 0
     * for null, empty or any other text. equals is called on the literals, so a null argument is
     * simply unmatched.
     */
    public int getEducation(String eduLevel) {
        int i = 0;

        if ("初中".equals(eduLevel)) {
            i = 1;
        } else if ("高中".equals(eduLevel)) {
            i = 2;
        } else if ("专科".equals(eduLevel)) {
            i = 3;
        } else if ("本科".equals(eduLevel)) {
            i = 4;
        } else if ("硕士".equals(eduLevel)) {
            i = 5;
        } else if ("博士".equals(eduLevel)) {
            i = 6;
        }
        return i;
    }

}
