/*
 * Lets a teacher account enter a real name and pick one organization, then sends both to the
 * server before moving on to the exam screen. onCreate loads the organization list over HTTP into
 * perfectInfoList, which backs a dropdown ListView. Taps in that list edit a working selection
 * (selectList), which the yes button commits to finshSelectList and the no button restores from
 * it. The next button sends the trimmed name and then, if an organization is committed, posts its
 * shopId. On creation the screen sends a broadcast to close registration, and it closes itself
 * when it receives PERFECTADD_FINSH.
 */
package com.melmevel.administrator.teachers;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.teacher.adapter.PerfectSelectAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.SelectedSchoolAdapter;
import com.melmevel.administrator.teachers.teacher.bean.PerfectInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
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
 * 完善信息界面
 */

public class PerfectInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView mNo;//否
    private TextView mYes;//是
    private ImageView mTriangleImage;//三角形
    private LinearLayout mLinearLayout;//带下拉的机构信息

    private List<PerfectInfo> perfectInfoList;//机构队列
    private ListView mSelectsListView;//机构队列
    private PerfectSelectAdapter perfectSelectAdapter;//机构列表适配器
    private LayoutInflater inflater;//使用动态布局

    /**
     * Working positions into perfectInfoList while the dropdown is open; the item click listener
     * keeps it to at most one entry.
     */
    private List<Integer> selectList;//选择多个机构队列
    /**
     * Positions committed by the yes button. The next button, the prompt text and the selected
     * list all read from here, and the no button copies it back into selectList.
     */
    private List<Integer> finshSelectList;//已选状态

    private EditText mTrueName;//真实姓名

    private RelativeLayout mRelativeLayout;

    private ImageView mYellowImage;
    private TextView mPromptText;//显示选择机构格式
    private ListView selectedListiew;//已选机构
    private TextView mPrompt;//已选机构提示
    private TextView next;//下一步

    /**
     * Taken from the launching intent's "token" extra; when it is empty, the next button neither
     * updates the name nor adds the organization.
     */
    private String token;

    /**
     * Closes this screen when a PERFECTADD_FINSH broadcast arrives; it is registered at the end of
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadCastList.PERFECTADD_FINSH.equals(intent.getAction())) {//完善成功后关闭
                PerfectInfoActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        token=getIntent().getStringExtra("token");
        inflater=LayoutInflater.from(this);
        // The order matters. Views must exist before adapters and listeners attach, and initData
        // must create the lists before setAdapter hands them to PerfectSelectAdapter. The adapter
        // must also be set before request, whose callback calls notifyDataSetChanged on it.
        initView();
        initData();
        setAdapter();
        setListener();
        request();
        Intent loginintent=new Intent(BroadCastList.REGISTER_FINISH);//通知注册页面关闭
        sendBroadcast(loginintent);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(BroadCastList.PERFECTADD_FINSH);//完善成功后关闭
        registerReceiver(broadcastReceiver,intentFilter);
    }

    private void initView(){
        mNo= (TextView) findViewById(R.id.tv_perfect_no);
        mYes= (TextView) findViewById(R.id.tv_perfect_yes);
        mLinearLayout= (LinearLayout) findViewById(R.id.ll_perfect_school_select_type);
        mPromptText= (TextView) findViewById(R.id.tv_perfect_selectschools_prompt);
        mTriangleImage= (ImageView) findViewById(R.id.iv_perfect_normal_triangle);
        mTrueName= (EditText) findViewById(R.id.et_perfect_truename);
        mRelativeLayout= (RelativeLayout) findViewById(R.id.rl_perfect_select);
        mSelectsListView= (ListView) findViewById(R.id.lv_perfect_selectors);
        mYellowImage= (ImageView) findViewById(R.id.iv_perfect_yellow_triangle);
        mPrompt= (TextView) findViewById(R.id.tv_perfect_selected_prompt);
        selectedListiew= (ListView) findViewById(R.id.lv_perfect_selected_infos);
        next= (TextView) findViewById(R.id.tv_perfect_next);
    }

    /**
     * 初始化数据
     */
    public void initData(){
        /**
         * 机构list集合
         */
        perfectInfoList=new ArrayList<PerfectInfo>();
        /**
         * 选择多个机构队列
         */
        selectList=new ArrayList<Integer>();
        /**
         * 已选状态
         */
        finshSelectList=new ArrayList<Integer>();
    }

    /**
     * 设置监听
     */
    public void setListener(){
        mTriangleImage.setOnClickListener(this);
        mYes.setOnClickListener(this);
        mNo.setOnClickListener(this);
        mYellowImage.setOnClickListener(this);
        next.setOnClickListener(this);
        mSelectsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already picked clears the pick, and tapping any other
                // row replaces it. For example, [2] with a tap on 5 becomes [5], and a second tap
                // on 5 gives [].
                if (selectList.contains(position)){
                    // Boxing the position makes remove match by value; remove(int) would instead
                    // drop the element at that index.
                    selectList.remove(Integer.valueOf(position));
                    perfectSelectAdapter.notifyDataSetChanged();
                }else {
                    selectList.clear();
                    selectList.add(position);
                    perfectSelectAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 设置适配器
     */
    public void setAdapter(){
        // The adapter receives the list objects created in initData, so later code changes them in
        // place with clear and addAll rather than assigning new lists.
        perfectSelectAdapter=new PerfectSelectAdapter(perfectInfoList,this,selectList);
        mSelectsListView.setAdapter(perfectSelectAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both triangle icons open the dropdown the same way, hiding the committed list and
            // its prompt while the user chooses.
            case R.id.iv_perfect_normal_triangle://小图标默认跳转效果
                mSelectsListView.setVisibility(View.VISIBLE);
                mTriangleImage.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                mPrompt.setVisibility(View.GONE);
                selectedListiew.setVisibility(View.GONE);
                break;
            case R.id.iv_perfect_yellow_triangle://选择多个机构点击跳转
                mSelectsListView.setVisibility(View.VISIBLE);
                mYellowImage.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                mPrompt.setVisibility(View.GONE);
                selectedListiew.setVisibility(View.GONE);
                break;
            case R.id.tv_perfect_yes://确定
                mSelectsListView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);
                // The yellow triangle shows that an organization is committed, and the plain one
                // that none is.
                if(selectList.size()>0){
                    mYellowImage.setVisibility(View.VISIBLE);
                }else {
                    mTriangleImage.setVisibility(View.VISIBLE);
                }
                finshSelectList.clear();//先移除之前的机构，才能继续添加新选择
                finshSelectList.addAll(selectList);//添加新选择的机构
                mPromptText.setText(getNewSelect());//显示选择的机构
                showSelectedSchool();//显示已添加机构
                break;
            case R.id.tv_perfect_no://取消
                mSelectsListView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);
                // Cancel bases the icon on the last committed pick, since the working pick is
                // about to be discarded.
                if (finshSelectList.size()>0){
                    mYellowImage.setVisibility(View.VISIBLE);
                }else {
                    mTriangleImage.setVisibility(View.VISIBLE);
                }
                // clear and addAll change selectList in place, so the list object handed to
                // PerfectSelectAdapter in setAdapter stays the same.
                selectList.clear();//清空选项
                selectList.addAll(finshSelectList);//恢复已选机构
                perfectSelectAdapter.notifyDataSetChanged();//刷新
                showSelectedSchool();
                break;
            case R.id.tv_perfect_next://下一步--一定要填写姓名和选择一机构可点击下一步
                // The name must be at least two characters after trimming; without one nothing is
                // sent.
                if(mTrueName.getText().toString().trim().length()>1&&!TextUtils.isEmpty(token)){//判断姓名是否为空，否则发送请求更新姓名，
                    // The name request goes out before the organization checks below, so it is
                    // sent even when the flow then stops for lack of a pick.
                    updateRealName(mTrueName.getText().toString().trim());
                }else {
                    Toast.makeText(PerfectInfoActivity.this,"请填写真实姓名",Toast.LENGTH_SHORT).show();
                    break;
                }
                //是否选择一个机构
                if(finshSelectList.size()<=0){
                    Toast.makeText(PerfectInfoActivity.this,"请选择一个机构",Toast.LENGTH_SHORT).show();
                    break;
                }
                //判断机构队列里面有没有选择一个机构添加
                if(perfectInfoList.size()<=0){
                    Toast.makeText(PerfectInfoActivity.this,"请选择一个机构",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only the first committed position is used, since the item click listener keeps
                // at most one. A null shopId stops the submit without any message.
                if(!TextUtils.isEmpty(token)&&perfectInfoList.get(finshSelectList.get(0)).getShopId()!=null&&finshSelectList!=null&&finshSelectList.size()>0){
                    addPerfect();//发送请求添加机构
                }
                break;
            default:
                break;
        }
    }


    /**
     * 请求网络
     */
    private void request(){
        if (NetUtil.getNetworkState(this) == 0){//无网络情况下
            Toast.makeText(PerfectInfoActivity.this,"无网络",Toast.LENGTH_SHORT).show();
        }else {
            NetLoding.showDialog(this);//加载框
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "2");//老师端传2
            HttpUtils.postRequest(this, BaseURI.BASEURL+BaseURI.SCHOOL_LIST, map, new HttpListener() {

                @Override
                public void success(String success) {
                    // The list is replaced only when the code is 0 and the parsed list is
                    // non-empty; otherwise the previous entries stay. The loading dialog is
                    // dismissed on both the success and error paths.
                    if (CodeJson.getJosnCode(success) == 0) {
                        List<PerfectInfo> newPerfectlist = PerfectInfo.getPerfectInfoListJosn(success);
                        if (newPerfectlist.size() > 0) {
                            perfectInfoList.clear();//清空之前队列
                            perfectInfoList.addAll(newPerfectlist);//添加最新list里面数据
                            perfectSelectAdapter.notifyDataSetChanged();//刷新
                        }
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
     * 显示要添加的机构
     * @return 以"+"连接的机构名称
     */
    public String getNewSelect(){
        StringBuilder builder=new StringBuilder();
        // Each committed position is looked up in perfectInfoList, so the positions must match its
        // current contents.
        for (int pos:finshSelectList) {
            builder.append("+"+perfectInfoList.get(pos).getName());
        }
        String names=builder.toString();
        // Drops the leading "+". Picks named A and B build "+A+B" and return "A+B", a single pick
        // A returns "A", and no picks return "".
        return names.length()>1?(names.substring(1,names.length())):"";
    }

    /**
     * 显示已经添加机构
     */
    public void showSelectedSchool(){
        if (finshSelectList.size()>0){//有已经选中的就显示出来
            mPrompt.setVisibility(View.VISIBLE);
            selectedListiew.setVisibility(View.VISIBLE);
            // A new SelectedSchoolAdapter is built on each call from the names of the committed
            // positions.
            SelectedSchoolAdapter selectedSchoolAdapter=new SelectedSchoolAdapter(this,getSelectedSchool(finshSelectList));
            selectedListiew.setAdapter(selectedSchoolAdapter);
        }else {
            mPrompt.setVisibility(View.GONE);
            selectedListiew.setVisibility(View.GONE);
        }
    }

    /**
     * 获得已经选择的机构名称队列
     * @param list 已选机构位置
     * @return 机构名称
     */
    public List<String> getSelectedSchool(List<Integer> list){
        List<String> schools=new ArrayList<String>();
        for (int i = 0; i <list.size() ; i++) {
            // Names come out in the same order as the positions in the given list.
            schools.add(perfectInfoList.get(list.get(i)).getName());
        }
        return schools;
    }
    /**
     * 软件盘-返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirmation instead of leaving at once. The superclass handler is not
        // called, and the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("系统提示");// 设置对话框标题
            isExit.setMessage("确定要退出添加机构吗？");// 设置对话框消息
            // 添加选择按钮并注册监听
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();// 显示对话框
        }
        return false;
    }

    /**
     * 弹出 退出
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确认"按钮关闭页面
                    PerfectInfoActivity.this.finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新姓名
     * @param realname 真实姓名
     */
    public void updateRealName(String realname){
        Map<String, String> map = new HashMap<String, String>();
        map.put("realName",realname);
        map.put("token", token);
        // No loading dialog is shown here. The result only produces a toast and does not decide
        // whether addPerfect runs, because onClick calls addPerfect right after this returns.
        HttpUtils.postRequest(this, BaseURI.BASEURL+BaseURI.UPDATE_USERINFO, map, new HttpListener() {

            @Override
            public void success(String success) {
                if (CodeJson.getJosnCode(success) == 0) {
                    Toast.makeText(PerfectInfoActivity.this,"姓名添加成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(PerfectInfoActivity.this,"姓名添加失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(String error) {
                Toast.makeText(PerfectInfoActivity.this,"连接失败",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 添加机构
     */
    public void addPerfect(){
        // With no network only a toast is shown and nothing is posted.
        if (NetUtil.getNetworkState(this) == 0){//无网络情况下
            Toast.makeText(PerfectInfoActivity.this,"无网络",Toast.LENGTH_SHORT).show();
        }else {
            NetLoding.showDialog(this);//加载框
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            //传真实一个机构的id
            map.put("shopId", perfectInfoList.get(finshSelectList.get(0)).getShopId());
            Log.i("ADDPERFRECUU",perfectInfoList.get(finshSelectList.get(0)).getShopId());
            Log.i("ADDPERFRECUU",BaseURI.BASEURL+BaseURI.TEACHE_ADD_SCHOOL);
            HttpUtils.postRequest(this, BaseURI.BASEURL+BaseURI.TEACHE_ADD_SCHOOL, map, new HttpListener() {
                @Override
                public void success(String success) {
                    Log.i("ADDPERFECT",success);
                    // On code 0 the exam screen is opened. This activity is not finished here and
                    // stays until its receiver or the back dialog closes it.
                    if (CodeJson.getJosnCode(success) == 0) {
                        Intent intent=new Intent(PerfectInfoActivity.this,AxaminationActivity.class);//考试
                        startActivity(intent);
                    }else {
                        Toast.makeText(PerfectInfoActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                    Toast.makeText(PerfectInfoActivity.this,"连接失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver is not left registered
        // after the activity is gone.
        unregisterReceiver(broadcastReceiver);
    }
}
