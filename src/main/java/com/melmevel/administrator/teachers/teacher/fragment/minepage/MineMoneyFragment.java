/*
 * Fetches a per-user count from the server and shows it in a TextView, with a back button that
 * finishes the activity. onCreateView finds the views, sets the listener and then calls request().
 * request() checks connectivity, shows the NetLoding dialog and posts the logged-in user's token
 * to BaseURI.BASEURL plus GET_BAIYUBI_ALL. The HttpListener callback parses the reply, writes the
 * count when the call succeeds, and closes the dialog on each outcome.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineMoneyFragment extends Fragment implements View.OnClickListener {

    private ImageView mBack;
    private TextView number;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_mine_money, container, false);

        initView(view);
        setListener();
        // Because request runs on every view creation, a new POST is sent each time the screen is
        // rebuilt.
        request();
        return view;
    }

    private void initView(View view) {
        mBack = (ImageView) view.findViewById(R.id.iv_userlist_money_back);
        number = (TextView) view.findViewById(R.id.tv_fragment_noney_number);
    }

    public void setListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_userlist_money_back:
                getActivity().finish();
                break;
        }
    }


    public void request() {
        // A network state of 0 is treated as offline: a toast is shown and neither the dialog nor
        // the request is started.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {

            NetLoding.showDialog(getActivity());
            //获取白玉币的数量
            Map<String, String> params = new HashMap<>();
            // This relies on a login user being stored in MyApplication, and its token is the only
            // parameter sent.
            params.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());

            HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.GET_BAIYUBI_ALL, params, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("HELPRETURN", success);
                    // Only code 0 counts as success. Any other code shows a failure toast and
                    // leaves the number unchanged.
                    int code = CodeJson.getJosnCode(success);
                    if (code == 0) {
                        String numbers;
                        try {
                            JSONObject obj = new JSONObject(success);
                            // The count is read from data.count, and optString turns a numeric
                            // value into text, so {"data":{"count":12}} puts "12" in the view.
                            JSONObject data = obj.optJSONObject("data");
                            numbers = data.optString("count");
                            // An empty or absent count leaves whatever text the layout gave the
                            // view.
                            if (!TextUtils.isEmpty(numbers)) {
                                number.setText(numbers);
                            }
                        } catch (JSONException e) {
                            // A malformed body only logs the stack trace, and the dialog is still
                            // dismissed afterwards.
                            e.printStackTrace();
                        }

                        NetLoding.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    }

                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    // A failed connection lands here, and the dialog is closed so the screen is
                    // not left behind it.
                    Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }
    }
}
