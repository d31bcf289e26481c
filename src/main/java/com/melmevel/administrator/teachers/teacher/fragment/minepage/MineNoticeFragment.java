/*
 * Hosts a three-tab records screen built like the message screen, where a GridView of titles
 * decides which of three child fragments fills ll_fragment_notice_fragments. Unlike that screen,
 * the starting tab comes from the hosting activity's intent: a non-empty "more" extra opens the
 * third tab, and otherwise the first opens. Both setStartShow and the item listener update the
 * static showPosition and then ask the adapter to redraw. The adapter reads that index back
 * through a SelectShowPosition callback.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.MessageTitleAdapter;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.noticefragments.ReleaseFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.noticefragments.ReplyFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.noticefragments.SendedNoticeFragment;
import com.melmevel.administrator.teachers.teacher.listener.SelectShowPosition;

import java.util.ArrayList;
import java.util.List;

public class MineNoticeFragment extends Fragment implements View.OnClickListener {

    private ImageView mBack;

    private GridView gridView;
    private MessageTitleAdapter messageTitleAdapter;
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;

    /**
     * Being static, the value is shared by all instances. setStartShow overwrites it on every
     * onCreateView, so an old selection never reaches a new view.
     */
    private static int showPosition = 0;

    /**
     * Position i in this array labels fragmentList.get(i): 0 is ReleaseFragment, 1 is
     * ReplyFragment and 2 is SendedNoticeFragment.
     */
    private String[] titles = {"发帖纪录","回复纪录","发布的通知"};
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_mine_notice, container, false);
        //获取到fragmentManager与view的初始化
        fragmentManager = this.getActivity().getFragmentManager();
        initView(view);
        initData();
        setAdapter();
        setListener();
        //接收消息
        String more = getActivity().getIntent().getStringExtra("more");
        if(!TextUtils.isEmpty(more)){
            setStartShow(2);
        } else {
            setStartShow(0);
        }
        return view;
    }

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.gv_fragment_notice_prompt);
        mBack = (ImageView) view.findViewById(R.id.iv_fragment_notice_back);
    }

    //获取fragment数据
    public void initData() {
        // New child fragments are created each time onCreateView runs.
        fragmentList = new ArrayList<>();

        ReleaseFragment releaseFragment = new ReleaseFragment();
        ReplyFragment replyFragment = new ReplyFragment();
        SendedNoticeFragment sendedNoticeFragment = new SendedNoticeFragment();

        fragmentList.add(releaseFragment);
        fragmentList.add(replyFragment);
        fragmentList.add(sendedNoticeFragment);

    }

    //加载项目适配器
    public void setAdapter() {
        messageTitleAdapter = new MessageTitleAdapter(getActivity(), titles, new SelectShowPosition() {
            @Override
            public int select() {
                return showPosition;
            }
        });
        gridView.setAdapter(messageTitleAdapter);
    }

    public void setListener() {
        mBack.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Re-tapping the visible tab is ignored, as on the message screen. A different tab
                // updates the index first, so the adapter redraws with it, and then the
                // container's fragment is replaced.
                if (position!=showPosition){
                    showPosition = position;
                    messageTitleAdapter.notifyDataSetChanged();
                    //开启动态事务
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    //替换代码
                    fragmentTransaction.replace(R.id.ll_fragment_notice_fragments,fragmentList.get(position)).commit();
                }
            }
        });
    }

    //显示界面的默认选项
    public void setStartShow(int position) {
        // position must be between 0 and 2, the size of fragmentList; any other value makes get
        // throw IndexOutOfBoundsException.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_fragment_notice_fragments,fragmentList.get(position)).commit();
        showPosition = position;
        // This is called after setAdapter in onCreateView, so the adapter already exists here.
        messageTitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.iv_fragment_notice_back:
                // Back finishes the whole hosting activity.
                getActivity().finish();
                break;
        }
    }
}
