/*
 * Shows the privacy page from its layout and wires the back arrow to close the hosting activity;
 * nothing else on the page is bound in code.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmevel.administrator.teachers.R;

/**
 * 隐私设置: a page of text about privacy.
 */
public class PrivateSetFragment extends Fragment {
    private ImageView mBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_set, container, false);
        mBack = (ImageView) view.findViewById(R.id.iv_private_set_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the host activity as a whole instead of removing only this fragment.
                getActivity().finish();
            }
        });
        return view;
    }
}
