/*
 * Builds the teacher's profile tab: it inflates the view, binds the header fields and attaches a
 * fixed eight-row menu to the bottom list. Header text and avatar come from the logged-in user
 * info held by the application object. They are read at creation and again in onStart, so edits
 * made on other screens show when the tab returns. Every menu row opens one shared list screen,
 * told which row by position. The two header icons open the institution and info screens through
 * the fragment's own click handler.
 */
package com.melmevel.administrator.teachers.teacher.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.MineInfoActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.MineInstitutionActivity;
import com.melmevel.administrator.teachers.teacher.acticity.minepage.UserListActivity;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.MineListAdapter;
import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *  我的界面
 */

public class MinePageFragment extends Fragment implements View.OnClickListener{
    //布局界面
    private AutoListView mBottomList;
    //设置
    private ImageView mImageSet;
    //签约
    private ImageView mImageSign;
    //姓名
    private TextView mTextName;
    //科目
    private TextView mTextSubject;
    //学校名称
    private TextView mTextSchoolName;
    //用户头像
    private ImageView cleck_big;
    //头像显示
    private RoundImageView displayImage;
    //获取当前屏幕宽度
    private int width;
    //获取当前屏幕高度
    private int hight;
    //图片地址数据源
    private List<String> urlList;

    private RelativeLayout relativeLayout;

    //列表图片数据源
    private int mHeadImageList[] = {
      R.mipmap.mine_video,
      R.mipmap.mine_newmessage,
      R.mipmap.mine_question,
      R.mipmap.mine_article,
      R.mipmap.mine_evaluate,
      R.mipmap.mine_money,
      R.mipmap.mine_phones,
      R.mipmap.mine_allset
    };
    //列表要显示的文字的数据源
    private String mTextList[] = {"我的视频","我的消息","答疑解惑","文章公告","评价管理","我的开心币","我的相册","设置"};
    //列表要显示的消息提醒（小红点）
    private List<Integer> mMissagePosition = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_page, container, false);
        // Order matters: initView must run first because every later step writes into the views it
        // looks up, and setBaseInfo needs mTextName and the other header views to be non-null.
        initView(view);
        initData();
        setBaseInfo();
        setAdapter();
        setListener();
        return view;
    }

    @Override
    public void onStart() {
        // Runs on every start, not only the first, so profile changes made in other activities are
        // shown; on first display it repeats the work onCreateView just did.
        setBaseInfo();
        super.onStart();
    }

    public void initView(View view){
        mBottomList = (AutoListView) view.findViewById(R.id.lv_mine_list);
        mImageSet = (ImageView) view.findViewById(R.id.iv_mine_set);
        sex = (ImageView) view.findViewById(R.id.iv_mine_sex);
        mImageSign = (ImageView) view.findViewById(R.id.iv_mine_addschool);
        mTextName = (TextView) view.findViewById(R.id.tv_mine_name);
        mTextSubject = (TextView) view.findViewById(R.id.tv_mine_subject);
        mTextSchoolName = (TextView) view.findViewById(R.id.tv_mine_schoolName);
        displayImage = (RoundImageView) view.findViewById(R.id.iv_mine_head);
        // Screen size is read only here into width and hight, so a later rotation does not update
        // them.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        hight = wm.getDefaultDisplay().getHeight();
    }

    public void initData(){
        urlList = new ArrayList<>();
        urlList.add("http://img01.sogoucdn.com/app/a/100520024/48681713a7757fcb295ff9f132824a70");
        urlList.add("http://img04.sogoucdn.com/app/a/100520024/23e3e3ddb20ef4b0854c01a423d2c3b3");
        urlList.add("http://img02.sogoucdn.com/app/a/100520024/7c3db4adf76cb2f1b1e8db128b0882a6");
    }

    public void setAdapter(){
        // mHeadImageList and mTextList are parallel arrays of eight entries each, so row i pairs
        // icon i with label i; mMissagePosition starts empty and nothing here adds to it, so no
        // row gets a red-dot marker.
        MineListAdapter mineListAdapter = new MineListAdapter(mHeadImageList,mTextList,mMissagePosition,getActivity());
        mBottomList.setAdapter(mineListAdapter);
    }

    public void setListener(){
        mBottomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row goes to the same UserListActivity; the clicked position travels as the
                // int extra "position", so reordering the two arrays changes what each row opens.
                Intent intent = new Intent(getActivity(), UserListActivity.class);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });
        // Both icons share this fragment's onClick, which tells them apart by view id.
        mImageSet.setOnClickListener(this);
        mImageSign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two listed fall through and do nothing.
        switch (v.getId()){
            case R.id.iv_mine_addschool:
                //签约
                startActivity(new Intent(getActivity(), MineInstitutionActivity.class));
                break;
            case R.id.iv_mine_set:
                //设置
                startActivity(new Intent(getActivity(), MineInfoActivity.class));
                break;
        }
    }

    private ImageView sex;
    public void setBaseInfo(){
        // The user info must have been stored on the application object at login before this tab
        // is shown; the school line uses the first element of getList(), which must be non-empty
        // or get(0) throws.
        UserInfo userInfo = ((MyApplication)this.getActivity().getApplication()).getLoginUserInfo();
        mTextName.setText(userInfo.getRealName());
        mTextSubject.setText(userInfo.getSubject());
        mTextSchoolName.setText(userInfo.getList().get(0).getName());
        // The avatar string is handed to the Universal Image Loader singleton, which loads it
        // asynchronously into the round head view.
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), displayImage);
        Log.i("StringSet",userInfo.getAvatar());
    }


}
