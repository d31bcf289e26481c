/*
 * Binds score-entry rows, one per StudentTestOne, showing name, score and analysis plus a nested
 * AutoGridView of exam images. Before each bind, getView may append an empty ImageInfo to the
 * student's image list to serve as an add-image cell, so this adapter changes the caller's model
 * objects. Taps on the nested grid go to AddTestImageListener. An empty cell asks to add an image
 * for the row's position, and a filled one asks to show it large.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.ImageInfo;
import com.melmevel.administrator.teachers.teacher.bean.StudentTestOne;
import com.melmevel.administrator.teachers.teacher.listener.AddTestImageListener;
import com.melmevel.administrator.teachers.teacher.views.AutoGridView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 学生考试的成绩录入的adapter
 */
public class TestResultInfoAdapter extends BaseAdapter {
    private List<StudentTestOne> list;
    private Context context;
    private LayoutInflater inflater;
    private AddTestImageListener addTestImageListener;
    /**
     * Reassigned on every getView, so it only refers to the image adapter of the row bound most
     * recently.
     */
    private AddTestImageAdapter addTestImageAdapter;

    public TestResultInfoAdapter(Context context, List<StudentTestOne> list, AddTestImageListener addTestImageListener) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.addTestImageListener = addTestImageListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("ADAPTERVIEW", "执行");
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_teststudentresult_list, null);
            viewHolder.studentName = (TextView) convertView.findViewById(R.id.tv_item_teststudentresult_list_studentname);
            viewHolder.studentScore = (TextView) convertView.findViewById(R.id.tv_item_teststudentresult_list_score);
            viewHolder.analysis = (TextView) convertView.findViewById(R.id.tv_item_teststudentresult_list_list_analysis);
            viewHolder.autoGridView = (AutoGridView) convertView.findViewById(R.id.gv_item_teststudentresult_list_list);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final StudentTestOne studentTestResult = list.get(position);
        viewHolder.studentName.setText(studentTestResult.getStudentName());
        viewHolder.studentScore.setText(studentTestResult.getScore());
        // The analysis is prefixed with a run of spaces, so the text starts further along its
        // first line.
        viewHolder.analysis.setText("                     " + studentTestResult.getAnalysis());
        // An empty image list gets one placeholder. Otherwise a placeholder is added only when
        // there are fewer than 8 entries and the last has a file ID. Example: 3 uploaded images
        // give 4 entries with the fourth empty, and rebinding keeps 4 because the last entry now
        // lacks a file ID. 8 uploaded images get no placeholder, so the grid never grows past 8
        // this way.
        if (studentTestResult.getImageInfos().size() == 0) {
            studentTestResult.getImageInfos().add(new ImageInfo());
        } else if (studentTestResult.getImageInfos().size() < 8 && !TextUtils.isEmpty(studentTestResult.getImageInfos().get(studentTestResult.getImageInfos().size() - 1).getFileId())) {
            ImageInfo imageInfo = new ImageInfo();
            studentTestResult.getImageInfos().add(imageInfo);
        }
        Log.i("IMASESIZEADA", "**" + studentTestResult.getImageInfos().size());
        // A new image adapter is built on each bind because a recycled row's grid may still show
        // another student's images.
        addTestImageAdapter = new AddTestImageAdapter(context, studentTestResult.getImageInfos());
        viewHolder.autoGridView.setAdapter(addTestImageAdapter);
        viewHolder.autoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int imagePosition, long id) {
                // A missing file ID marks the placeholder cell. addImage receives the row
                // position, not the tapped image's position.
                if (TextUtils.isEmpty(studentTestResult.getImageInfos().get(imagePosition).getFileId())) {
                    //当图片为空
                    addTestImageListener.addImage(position);
                } else {
                    // Enabling the drawing cache lets getDrawingCache return a bitmap of the
                    // tapped cell, which is passed on with the image URL and file ID.
                    view.setDrawingCacheEnabled(true);
                    addTestImageListener.bigImage(view.getDrawingCache(), studentTestResult.getImageInfos().get(imagePosition).getUrl(), studentTestResult.getImageInfos().get(imagePosition).getFileId());
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView studentName;
        TextView studentScore;
        TextView analysis;
        AutoGridView autoGridView;
    }
}
