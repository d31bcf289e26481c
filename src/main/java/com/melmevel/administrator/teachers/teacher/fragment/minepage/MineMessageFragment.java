/*
 * Hosts a three-tab message screen in which a GridView of titles acts as the tab strip. Choosing a
 * tab swaps one of three child fragments into ll_fragment_message_fragments through the activity's
 * FragmentManager. onCreateView wires everything in a fixed order, because setStartShow needs both
 * the fragment list and the adapter to exist. The selected index lives in the static showPosition,
 * and the adapter reads it back through a SelectShowPosition callback.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.MessageTitleAdapter;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.messagefragments.AllNoReaderFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.messagefragments.MessageReplyFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.messagefragments.NotifyFragment;
import com.melmevel.administrator.teachers.teacher.listener.SelectShowPosition;

import java.util.ArrayList;
import java.util.List;

public class MineMessageFragment extends Fragment implements View.OnClickListener {

    private ImageView mBack;
    private GridView gridView;
    private MessageTitleAdapter messageTitleAdapter;
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;

    /**
     * Being static, the value is shared by every instance of this class. setStartShow writes 0 on
     * every onCreateView, so an earlier selection never carries into a new view.
     */
    private static int showPosition = 0;

    /**
     * Indexes here match fragmentList, so grid position 1 shows the second title and
     * NotifyFragment.
     */
    private String[] titles = {"全部消息","通知","回复"};
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_mine_message, container, false);
        //获取到fragmentManager与view的初始化
        fragmentManager = this.getActivity().getFragmentManager();
        initView(view);
        initData();
        setAdapter();
        setListener();
        // This must run last because it reads both fragmentList and messageTitleAdapter.
        setStartShow();
        return view;
    }

    private void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.gv_fragment_message_prompt);
        mBack = (ImageView) view.findViewById(R.id.iv_userlist_message_back);
    }

    //获取fragment数据
    public void initData() {
        // A new list and new child fragments are built on each onCreateView, so earlier child
        // instances are not reused.
        fragmentList = new ArrayList<>();
        AllNoReaderFragment allNoReaderFragment = new AllNoReaderFragment();
        NotifyFragment notifyFragment = new NotifyFragment();
        MessageReplyFragment messageReplyFragment = new MessageReplyFragment();
        fragmentList.add(allNoReaderFragment);
        fragmentList.add(notifyFragment);
        fragmentList.add(messageReplyFragment);
    }

    //加载项目适配器
    public void setAdapter() {
        // The adapter learns the selected index only through this callback, which reads the static
        // field at call time. Updating showPosition before notifyDataSetChanged is what lets a
        // redraw see the new choice.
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
                // Tapping the tab already shown does nothing, so a fragment is never replaced with
                // itself. For example, with showPosition 0, tapping 2 sets the index to 2, redraws
                // the grid, and puts fragmentList.get(2) into the container.
                if (position != showPosition) {
                    showPosition = position;
                    //让适配器改变
                    messageTitleAdapter.notifyDataSetChanged();
                    //开启动态事务
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    //替换代码
                    fragmentTransaction.replace(R.id.ll_fragment_message_fragments,fragmentList.get(position)).commit();
                }
            }
        });
    }

    //显示界面的默认选项
    public void setStartShow() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_fragment_message_fragments,fragmentList.get(0)).commit();
        showPosition = 0;
        messageTitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.iv_userlist_message_back:
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }
}
