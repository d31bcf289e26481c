/*
 * Lets the user pick a teaching subject from a drop-down list and saves it to the server. The list
 * is filled from subjectNames and stays hidden until one of two header views toggles it; the show
 * flag tracks whether it is visible. Choosing a row records a 1-based code, shows the subject name
 * in the hint view and folds the list away. Confirm sends the code with the login token. On
 * success it caches the subject name under USERINFO and closes the activity.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.mineinfolist;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

//设置科目fragment
public class SubjectFragment extends Fragment implements View.OnClickListener {

    private TextView mBack;
    private TextView ok;
    private RelativeLayout relativeLayout;
    private ListView listView;
    private TextView selectSubject;
    private RelativeLayout allRelayout;
    private UpdateSubjectAdapter updateSubjectAdapter;
    /**
     * Display names in server order: code n is subjectNames[n - 1]. Reordering this array changes
     * which subject each code means and what the adapter shows.
     */
    private String[] subjectNames = {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"};
    /**
     * 1-based subject code; 0 means nothing picked yet. Tapping the third row (position 2) sets 3
     * and shows subjectNames[2].
     */
    private int subject = 0;
    /**
     * Mirrors the list's visibility. The toggles and the item click read it to decide whether to
     * hide or show the list, so it must always change together with setVisibility.
     */
    private boolean show = false;

    public SubjectFragment() {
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
        View view = inflater.inflate(R.layout.fragment_subject, container, false);
        initView(view);
        setListener();
        // The adapter is attached after initView has found the list view; before that, listView is
        // still null.
        setAdapter();
        return view;
    }

    //初始化view
    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.tv_subject_back);
        ok = (TextView) view.findViewById(R.id.tv_subject_ok);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_subject_select);
        listView = (ListView) view.findViewById(R.id.lv_subject_select);
        selectSubject = (TextView) view.findViewById(R.id.tv_subject_select_hint);
        allRelayout = (RelativeLayout) view.findViewById(R.id.rl_subject_all);
    }

    //设置监听
    private void setListener() {
        mBack.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        allRelayout.setOnClickListener(this);
        ok.setOnClickListener(this);

        //选择科目监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position 0 becomes code 1, which keeps 0 free to mean that nothing is
                // picked.
                subject = position + 1;
                selectSubject.setText(subjectNames[position]);
                // After a pick the list closes. The flag is reset here so that it stays in step
                // with the list's visibility.
                if (show) {
                    listView.setVisibility(View.GONE);
                    show = false;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The whole-area view and the select row toggle the list the same way: a tap on either
            // opens the list when it is closed and closes it when it is open.
            case R.id.rl_subject_all:
                if (show) {
                    listView.setVisibility(View.GONE);
                    show = false;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    show = true;
                }
                break;
            case R.id.tv_subject_back:
                getActivity().finish();
                break;
            case R.id.rl_subject_select:
                if (show) {
                    listView.setVisibility(View.GONE);
                    show = false;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    show = true;
                }
                break;
            case R.id.tv_subject_ok:
                // subject stays 0 until a row is tapped, so this check blocks sending before any
                // choice is made.
                if (subject > 0) {
                    updateSubject();
                } else {
                    Toast.makeText(getActivity(), "请选择科目", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //设置选择科目adapter
    public void setAdapter() {
        // The adapter gets the same array that maps codes back to names, so row order and code
        // order match.
        updateSubjectAdapter = new UpdateSubjectAdapter(getActivity(), subjectNames);
        listView.setAdapter(updateSubjectAdapter);
    }

    //网络请求修改科目
    public void updateSubject() {
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            Map<String, String> map = new HashMap<String, String>();
            // The code is sent as a decimal string, for example "4" after tapping the fourth row.
            map.put("subject", String.valueOf(subject));
            map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.UPDATE_USERINFO, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("UPDATE", success);
                    // Only a result code of 0 updates the cache and closes the screen. Any other
                    // code shows a failure toast and keeps the screen open.
                    if (CodeJson.getJosnCode(success) == 0) {
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        SharedPreferences sp = getActivity().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The cache holds the name, not the code; code 2 maps back to
                        // subjectNames[1].
                        editor.putString("subject", subjectNames[subject - 1]);
                        editor.commit();
                        NetLoding.dismiss();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    }
                    // This runs on both branches, so the loading dialog is hidden after every
                    // server reply.
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    // A transport error leaves both the selection and the cache unchanged, so the
                    // user can press confirm again.
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }
    }
}
