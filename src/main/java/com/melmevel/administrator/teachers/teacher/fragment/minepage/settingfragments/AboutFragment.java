/*
 * Shows the about page: it inflates the layout, puts the version held by MyApplication into the
 * version label, and makes the back arrow close the hosting activity.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.settingfragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;

/**
 * 关于: the app's name and its version.
 */
public class AboutFragment extends Fragment {
    private ImageView mBack;
    private TextView mVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        mBack = (ImageView) view.findViewById(R.id.iv_about_back);
        mVersion = (TextView) view.findViewById(R.id.tv_about_version);
        // Reads the static field when the view is built, so the label shows whatever value it
        // holds at that moment.
        mVersion.setText("版本号：" + MyApplication.version);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity rather than popping this fragment off a back
                // stack.
                getActivity().finish();
            }
        });
        return view;
    }
}
