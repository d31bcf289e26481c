/*
 * Shows a help screen whose topic rows each open their own activity and whose text box sends user
 * feedback to the server. onCreateView inflates the layout, fills the view fields in initView and
 * then registers this fragment as the click listener for nine views, so a single onClick
 * dispatches every tap by view id. Feedback leaves only through requestReturn, which onClick calls
 * once the trimmed input is non-blank. requestReturn shows a progress dialog, posts the text with
 * the logged-in user's token, and reports the result in a toast.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.help.FrendsSetActivity;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.help.MessageSetActivity;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.help.OtherSetActivity;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.help.StudentSetActivity;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.help.UserSetActivity;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments.help.VideoSetActivity;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.HashMap;
import java.util.Map;

public class HelpFragment extends Fragment implements View.OnClickListener{
    private ImageView mBack;
    private TextView accountNumber,friendsset,message,share,video,others;
    private LinearLayout  linearLayout;
    private EditText text;
    private Button  button;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the container supply layout params without adding
        // the view; the Fragment framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_help,container,false);
        // initView must run before setListener, because setListener dereferences the fields that
        // initView fills.
        initView(view);
        setListener();
        return view;
    }
    /**
     * Each cast has to match the widget type declared for that id in fragment_help, or it throws
     * ClassCastException.
     */
    public void initView(View view){
        mBack = (ImageView)view.findViewById(R.id.iv_help_back);
        accountNumber = (TextView)view.findViewById(R.id.tv_help_account_number);
        friendsset = (TextView)view.findViewById(R.id.tv_help_friendsset);
        message = (TextView)view.findViewById(R.id.tv_help_message);
        share = (TextView)view.findViewById(R.id.tv_help_share);
        video = (TextView)view.findViewById(R.id.tv_help_video);
        others = (TextView)view.findViewById(R.id.tv_help_others);
        linearLayout = (LinearLayout)view.findViewById(R.id.ll_help_input);
        text =(EditText)view.findViewById(R.id.et_help_input);
        button = (Button)view.findViewById(R.id.bt_help_ok);

    }
    private void setListener(){
        mBack.setOnClickListener(this);
        accountNumber.setOnClickListener(this);
        friendsset.setOnClickListener(this);
        message.setOnClickListener(this);
        share.setOnClickListener(this);
        video.setOnClickListener(this);
        others.setOnClickListener(this);
        // The whole input row is clickable, so a tap anywhere in it reaches the ll_help_input case
        // and focuses the EditText.
        linearLayout.setOnClickListener(this);
        button.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_help_back:
                // Finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.tv_help_account_number:
                // The target activity is chosen by view id: tv_help_friendsset opens
                // StudentSetActivity and tv_help_share opens FrendsSetActivity.
                getActivity().startActivity(new Intent(getActivity(),UserSetActivity.class));
                break;
            case R.id.tv_help_friendsset:
                getActivity().startActivity(new Intent(getActivity(),StudentSetActivity.class));
                break;
            case R.id.tv_help_message:
                getActivity().startActivity(new Intent(getActivity(),MessageSetActivity.class));
                break;
            case R.id.tv_help_share:
                getActivity().startActivity(new Intent(getActivity(),FrendsSetActivity.class));
                break;
            case R.id.tv_help_video:
                getActivity().startActivity(new Intent(getActivity(),VideoSetActivity.class));
                break;
            case R.id.tv_help_others:
                getActivity().startActivity(new Intent(getActivity(),OtherSetActivity.class));
                break;
            case R.id.ll_help_input:
                text.requestFocus();

                break;
            case R.id.bt_help_ok:
                // Trimming makes whitespace-only input such as "   " count as empty, so it shows
                // the prompt toast and sends nothing.
                if (!TextUtils.isEmpty(text.getText().toString().trim())){
                    requestReturn();
                }else {
                    Toast.makeText(getActivity(),"请输入您的意见",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    public void requestReturn(){
        // A network state of 0 is treated as offline, and no request is made; any other value goes
        // ahead.
        if (NetUtil.getNetworkState(getActivity()) == 0){
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        }else {
            // The dialog is shown before posting, and each callback below dismisses it.
            NetLoding.showDialog(getActivity());
            Map<String,String> map = new HashMap<String,String>();
            // The content is trimmed again here, so the text sent matches the text that onClick
            // checked.
            map.put("content",text.getText().toString().trim());
            // Requires a logged-in user, since getLoginUserInfo() is dereferenced directly for the
            // token.
            map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
            HttpUtils.postRequest(getActivity(),BaseURI.BASEURL+BaseURI.HELP_RETURN,map,new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("HELPRETURN",success);
                    // A response code of 0 means the feedback was accepted. Clearing the field
                    // then means a second tap on OK only shows the prompt toast.
                    if (CodeJson.getJosnCode(success)==0){
                        Toast.makeText(getActivity(),"反馈成功",Toast.LENGTH_SHORT).show();
                        text.setText("");
                        NetLoding.dismiss();
                    }else {
                        Toast.makeText(getActivity(),"反馈失败",Toast.LENGTH_SHORT).show();
                    }
                    // Reached on both the accepted and the rejected path, so the dialog never
                    // stays open after a response.
                    NetLoding.dismiss();
                }
                @Override
                public void error(String error) {
                    // Called when the request itself fails. The input is kept, so the user can tap
                    // OK again to retry.
                    Toast.makeText(getActivity(),"连接失败",Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }
    }
}
