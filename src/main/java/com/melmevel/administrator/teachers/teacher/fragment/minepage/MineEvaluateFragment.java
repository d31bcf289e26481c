/*
 * Hosts two child fragments behind two tab labels and swaps the chosen one into a container in
 * this fragment's layout. list holds both fragments in tab order, and position holds the index of
 * the one on screen, so a tap on a label replaces the container's fragment and flips the labels'
 * selected state. The first fragment is shown when the view is created, and the back button
 * finishes the host activity.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.mineevaluate.GiveMeFragment;
import com.melmevel.administrator.teachers.teacher.fragment.minepage.mineevaluate.MyGiveFragment;

import java.util.ArrayList;
import java.util.List;

public class MineEvaluateFragment extends Fragment implements View.OnClickListener {

    /**
     * This is the activity's FragmentManager, not the child one, so the transactions below run at
     * activity level against a container id inside this fragment's view.
     */
    private FragmentManager fragmentManager;

    private ImageView mBack;
    private TextView mGiveMe;
    private TextView mMyGive;
    private LinearLayout linearLayout;

    /**
     * Both tab fragments are kept in tab order, index 0 for the first label and 1 for the second.
     * The list is rebuilt each time the view is created, so every new view gets fresh instances.
     */
    private List<Fragment> list;

    /**
     * This is the index into list of the fragment on screen, either 0 or 1.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_evaluate, container, false);
        fragmentManager = getActivity().getFragmentManager();
        initView(view);
        initData();
        setListener();
        setSartShow();
        return view;
    }

    public void initView(View view) {
        mBack = (ImageView) view.findViewById(R.id.iv_fragment_mine_evaluate_back);
        mGiveMe = (TextView) view.findViewById(R.id.tv_fragment_mine_evaluate_giveme);
        mMyGive = (TextView) view.findViewById(R.id.tv_fragment_mine_evaluate_mygive);
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_mine_evaluate_fragments);
    }

    public void initData() {
        list = new ArrayList<>();

        list.add(new GiveMeFragment());

        list.add(new MyGiveFragment());
    }

    public void setListener() {
        mBack.setOnClickListener(this);
        mGiveMe.setOnClickListener(this);
        mMyGive.setOnClickListener(this);
    }

    private void setSartShow() {
        // replace removes whatever fragment the container held before adding the one at position.
        fragmentManager.beginTransaction().replace(R.id.ll_fragment_mine_evaluate_fragments, list.get(position)).commit();
        mGiveMe.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fragment_mine_evaluate_back:
                getActivity().finish();
                break;

            case R.id.tv_fragment_mine_evaluate_giveme:
                // A tap on the tab already shown does nothing, so the fragment is never replaced
                // with itself.
                if (position != 0) {
                    position = 0;
                    fragmentManager.beginTransaction().replace(R.id.ll_fragment_mine_evaluate_fragments, list.get(position)).commit();
                    mGiveMe.setSelected(true);
                    mMyGive.setSelected(false);
                }
                break;
            case R.id.tv_fragment_mine_evaluate_mygive:
                if (position != 1) {
                    position = 1;
                    fragmentManager.beginTransaction().replace(R.id.ll_fragment_mine_evaluate_fragments, list.get(position)).commit();
                    mGiveMe.setSelected(false);
                    mMyGive.setSelected(true);
                }
                break;
        }
    }
}
