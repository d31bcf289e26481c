/*
 * Lets a teacher write a class notice: it loads the teacher's classes into a drop-down, and the
 * notify button checks what has been filled in before sending the notice. onCreate fetches the
 * first page of classes and builds the spinner adapter, and the fetch callback then fills the
 * shared list and mClassNames. Tapping notify shows a hint popup. When a class label and content
 * are both present, it also uploads the notice. The Handler later closes the popup or, after a
 * successful upload, opens the detail page with an Inform built from the form fields. A touch
 * outside the focused text field hides the soft keyboard.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.SpinnerAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Classes;
import com.melmevel.administrator.teachers.teacher.bean.Inform;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.time.SystemTime;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.SpinnerPopWindow;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishInformActivity extends BaseActivity {
    /**
     * Filled from the form only when message 0 arrives, then passed to the detail page as the
     * informBean extra.
     */
    private Inform inform;
    private RelativeLayout rl_publish_inform_select;
    private TextView tv_publish_inform_notify;
    private TextView tv_publish_inform_selectClass;
    private ImageView imgBtn_publish_inform_back;
    private EditText editText_publish_inform_inputContent;
    private EditText editText_publish_inform_inputTitle;
    private ImageButton imgBtn_cancel;
    private ImageButton imgBtn_confirm;

    private PopupWindow popupWindow;
    /**
     * Classes returned by the server; the item listener uses one position to read both this list
     * and mClassNames.
     */
    private List<Classes> list;
    private Classes classes;
    private List<String> mClassNames;
    private SpinnerPopWindow spinnerPopWindow;
    private SpinnerAdapter adapter;
    /**
     * Each chosen name is appended with a trailing plus sign, so picking A and then B gives
     * "A+B+".
     */
    private String selectedClassNames = "";
    /**
     * Set only by the item listener and sent as clazzId by uploadInform; it stays null until a
     * class is picked.
     */
    private String clazzId;

    /**
     * Built while the activity is constructed on the main thread, so it handles messages there and
     * may touch views. Message 0 follows a successful upload, and message 1 ends the hint popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NetLoding.dismiss();
                    popupWindow.dismiss();
                    // 将发送的内容传递到详情页面
                    inform.setClassName(tv_publish_inform_selectClass.getText().toString());
                    // The time is read when the message runs, about two seconds after the server
                    // accepted the notice.
                    inform.setCreateTime(SystemTime.getCurrentTime());
                    inform.setInformContent(editText_publish_inform_inputContent.getText().toString());
                    inform.setTitle(editText_publish_inform_inputTitle.getText().toString());
                    Intent intent = new Intent(PublishInformActivity.this, InformDetailActivity.class);
                    intent.putExtra("informBean", inform);
                    startActivity(intent);
                    // finish removes this form from the back stack, so going back from the detail
                    // page does not return here.
                    finish();
                    break;
                case 1:// popwindow取消
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_publish);
        initView();
        // The success callback appends to mClassNames and notifies adapter, both of which setData
        // creates. So setData must run before that callback fires. When setData runs, list is
        // still empty, so the spinner starts empty and is filled only by the callback.
        getDataFromNet(1);
        setData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending message would open the detail page after the user left.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化
     */
    private void initView() {
        imgBtn_publish_inform_back = (ImageView) findViewById(R.id.imgBtn_publish_inform_back);
        tv_publish_inform_notify = (TextView) findViewById(R.id.tv_publish_inform_notify);
        tv_publish_inform_selectClass = (TextView) findViewById(R.id.tv_publish_inform_selectClass);
        rl_publish_inform_select = (RelativeLayout) findViewById(R.id.rl_publish_inform_select);
        editText_publish_inform_inputTitle = (EditText) findViewById(R.id.editText_publish_inform_inputTitle);
        editText_publish_inform_inputContent = (EditText) findViewById(R.id.editText_publish_inform_inputContent);
        imgBtn_cancel = (ImageButton) findViewById(R.id.imgBtn_cancel);
        imgBtn_confirm = (ImageButton) findViewById(R.id.imgBtn_confirm);
        // Created here, before setData gives it an adapter and setListener gives it an item
        // listener.
        spinnerPopWindow = new SpinnerPopWindow(this);
        list = new ArrayList<Classes>();
        inform = new Inform();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Created here and later filled in place by the fetch callback rather than replaced.
        mClassNames = new ArrayList<String>();
        Log.e("898989", list.size() + "");
        for (Classes classes : list) {
            this.classes = classes;
            mClassNames.add(classes.getClassName());
        }
        adapter = new SpinnerAdapter(this, mClassNames);
        spinnerPopWindow.setAdapter(adapter);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        imgBtn_publish_inform_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText_publish_inform_inputContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch itself, so cursor
                // placement and the keyboard work as usual.
                editText_publish_inform_inputContent.requestFocus();
                editText_publish_inform_inputContent.setFocusableInTouchMode(true);
                return false;
            }
        });
        editText_publish_inform_inputTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same as the content field: take focus, then let the touch fall through.
                editText_publish_inform_inputTitle.setFocusableInTouchMode(true);
                editText_publish_inform_inputTitle.requestFocus();
                return false;
            }
        });
        tv_publish_inform_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishHintPopWindow();
            }
        });
        imgBtn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imgBtn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl_publish_inform_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerPopWindow(v);
            }
        });
        spinnerPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes both mClassNames and list, so the two must stay the same length and
                // in the same order.
                if (pos >= 0 && pos < mClassNames.size()) {
                    selectedClassNames += mClassNames.get(pos) + "+";
                    tv_publish_inform_selectClass.setText(mClassNames.get(pos));
                    // Only the latest pick's id and label are kept, even though selectedClassNames
                    // accumulates every pick.
                    clazzId = list.get(pos).getClazzId();
                }
            }
        });
    }

    /**
     * 显示班级列表popwindow
     *
     * @param v 依附于按钮
     */
    private void showSpinnerPopWindow(View v) {
        // The drop-down is made as wide as the row it hangs under.
        spinnerPopWindow.setWidth(v.getWidth());
        spinnerPopWindow.showAsDropDown(v);
    }

    /**
     * 显示发布提示popwindow
     */
    private void showPublishHintPopWindow() {

        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_notify_hint, null);

        ImageView hint_finishing = (ImageView) view.findViewById(R.id.hint_finishing);
        ImageView hint_input = (ImageView) view.findViewById(R.id.hint_input);
        ImageView hint_select = (ImageView) view.findViewById(R.id.hint_select);

        // A new popup is built on every tap and stored in popupWindow. The Handler dismisses
        // whatever this field holds, so only the most recent popup is reachable there.
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An alpha byte of 0 makes the popup background fully transparent.
        ColorDrawable backgroundDrawable = new ColorDrawable(0x00FFFFFF);//设置背景色
        popupWindow.setBackgroundDrawable(backgroundDrawable);
        View rootView = findViewById(R.id.rootView);
        // Shown horizontally centred, 50 pixels up from the bottom of the root view.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);

        // Four cases from the class label and the content, with the title not checked. Both empty
        // shows both hints. A label with no content shows only the input hint; for example, label
        // "Class 3" with empty content lands in the second branch. Content with no label shows
        // only the select hint. Both filled shows the finishing hint and uploads.
        if (tv_publish_inform_selectClass.getText().toString().isEmpty() &
                editText_publish_inform_inputContent.getText().toString().isEmpty()) {
            hint_finishing.setVisibility(View.GONE);
            hint_input.setVisibility(View.VISIBLE);
            hint_select.setVisibility(View.VISIBLE);
        } else if (!tv_publish_inform_selectClass.getText().toString().isEmpty() &
                editText_publish_inform_inputContent.getText().toString().isEmpty()) {
            hint_finishing.setVisibility(View.GONE);
            hint_input.setVisibility(View.VISIBLE);
            hint_select.setVisibility(View.GONE);
        } else if (!editText_publish_inform_inputContent.getText().toString().isEmpty() &
                tv_publish_inform_selectClass.getText().toString().isEmpty()) {
            hint_finishing.setVisibility(View.GONE);
            hint_input.setVisibility(View.GONE);
            hint_select.setVisibility(View.VISIBLE);
        } else {
            hint_finishing.setVisibility(View.VISIBLE);
            hint_input.setVisibility(View.GONE);
            hint_select.setVisibility(View.GONE);
            uploadInform();
        }
        // This is sent on every call, including right after uploadInform starts, and message 1
        // dismisses this popup two seconds later.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * 获取教师下所有班级list数据
     *
     * @param index pageIndex
     */
    private void getDataFromNet(int index) {
        // A state of 0 means there is no network, so a notice is shown and neither the request nor
        // the loading dialog starts.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            // Only page 1 with up to 20 entries is ever requested, from onCreate.
            map.put("pageIndex", index + "");
            map.put("pageSize", "20");
            HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.QUERY_TEACHER_CLASS_LIST,
                    map, new HttpListener() {
                        @Override
                        public void success(String success) {
                            // Code 0 means success. With any other code the list stays as it was,
                            // but the loading dialog still closes.
                            if (CodeJson.getJosnCode(success) == 0) {
                                list.addAll(Classes.getJsonBean(success));
                                List<String> stringList = new ArrayList<>();
                                // Names are rebuilt from the whole list. Since this runs once,
                                // with list empty beforehand, the appended names line up one to
                                // one with list, which onItemClick relies on.
                                for (Classes classes : list) {
                                    stringList.add(classes.getClassName());
                                }
                                mClassNames.addAll(stringList);
                                adapter.notifyDataSetChanged();
                                Log.e("45646", list.size() + "");
                                adapter.notifyDataSetChanged();
                            }
                            NetLoding.dismiss();
                        }

                        @Override
                        public void error(String error) {
                            NetLoding.dismiss();
                        }
                    });
        }
    }

    /**
     * 上传数据
     */
    private void uploadInform() {
        // With no network, only the notice is shown; the hint popup still closes through message
        // 1.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            NetLoding.showDialog(this);
            RequestParams params = new RequestParams();
            // Holds the id of the last class picked in the drop-down.
            params.put("clazzId", clazzId);
            params.put("title", editText_publish_inform_inputTitle.getText().toString());
            params.put("content", editText_publish_inform_inputContent.getText().toString());
            params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.PUBLISH_CLASS_INFORM, params, new HttpListener() {
                @Override
                public void success(String success) {
                    if (CodeJson.getJosnCode(success) == 0) {
                        // The detail page opens two seconds later while the success toast shows
                        // now. A non-zero code shows no toast and stays on the form.
                        handler.sendEmptyMessageDelayed(0, 2000);
                        Toast.makeText(PublishInformActivity.this, "发布通知成功", Toast.LENGTH_SHORT).show();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                    // After a failed request the form stays filled, so the user can tap notify
                    // again.
                    Toast.makeText(PublishInformActivity.this, "发布通知失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 输入框之外点击使软键盘隐藏
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Checked only on ACTION_DOWN, once per gesture; super still runs, so the touch
            // reaches its target either way.
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when an EditText has focus and the touch falls outside its on-screen box. For
     * example, a field at left 40 and top 300, sized 600 by 100, spans x 40 to 640 and y 300 to
     * 400. A touch at (100, 500) lies below it, so the result is true and the keyboard hides.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons count a touch exactly on an edge as outside, which hides the
            // keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, as for a view not attached to a window, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not hide a keyboard the user opened explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
