/*
 * Lists a student's past exams, one TestResultInfo per row, with time, name, score, average over
 * full marks, pass and excellent percentages, analysis and a grid of exam images. Each bind gives
 * the row's GridView a fresh TestScoreImageAdapter over that exam's images. Tapping an image sends
 * a snapshot of the cell and the image URL to BigImageListener. Unlike TestResultInfoAdapter, this
 * adapter adds nothing to the image lists.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.TestResultInfo;
import com.melmevel.administrator.teachers.teacher.listener.BigImageListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/*
 *专门查询学生各次考试的成绩
 *Adapter
 */
public class TestScoresListAdapter extends BaseAdapter {
    private Context context;
    private List<TestResultInfo> list;
    private LayoutInflater inflater;
    private BigImageListener bigImageListener;
    /**
     * Overwritten on each bind, so it holds only the image adapter of the last row bound.
     */
    private TestScoreImageAdapter testScoreImageAdapter;

    public TestScoresListAdapter(Context context, List<TestResultInfo> list, BigImageListener bigImageListener) {
        this.context = context;
        this.list = list;
        this.bigImageListener = bigImageListener;
        inflater = LayoutInflater.from(context);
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_testscores_activity_list, null);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_item_testscores_list_time);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_testscores_list_testname);
            viewHolder.score = (TextView) convertView.findViewById(R.id.tv_item_testscores_list_testscore);
            viewHolder.average = (TextView) convertView.findViewById(R.id.tv_item_testscores_list_average);
            viewHolder.passnumber = (TextView) convertView.findViewById(R.id.tv_item_testscores_list_passnumber);
            viewHolder.excellent = (TextView) convertView.findViewById(R.id.tv_item_testscores_list_excellent);
            viewHolder.analysis = (TextView) convertView.findViewById(R.id.tv_item_testscores_list_analysis);
            viewHolder.images = (GridView) convertView.findViewById(R.id.gv_item_testscores_list);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TestResultInfo testResultInfo = list.get(position);
        viewHolder.time.setText(testResultInfo.getTestTime());
        viewHolder.name.setText(testResultInfo.getTestName());
        viewHolder.score.setText(testResultInfo.getTestScore());
        // Values are joined as strings. For example, an average of 78 and a full score of 100 show
        // "78/100", and a pass value of 90 below shows "90%".
        viewHolder.average.setText(testResultInfo.getTestAverage() + "/" + testResultInfo.getExamFullScore());
        viewHolder.passnumber.setText(testResultInfo.getTestPassnumber() + "%");
        viewHolder.excellent.setText(testResultInfo.getTestExcellent() + "%");
        // The same leading run of spaces as in TestResultInfoAdapter shifts the analysis text
        // along its first line.
        viewHolder.analysis.setText("                     " + testResultInfo.getTestAnalysis());
        // A new image adapter on each bind replaces whatever images a recycled row's grid showed
        // before.
        testScoreImageAdapter = new TestScoreImageAdapter(context,testResultInfo.getImages());
        viewHolder.images.setAdapter(testScoreImageAdapter);
        viewHolder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int imagePosition, long id) {
                // The URL is read from list at click time, using the captured row position and the
                // tapped image index. Enabling the drawing cache lets getDrawingCache return the
                // cell's bitmap.
                view.setDrawingCacheEnabled(true);
                bigImageListener.bigImage(view.getDrawingCache(), list.get(position).getImages().get(imagePosition).getUrl());
            }
        });
        return convertView;
    }

    /**
     * Holder stored in each row's tag, so rebinding skips the view lookups.
     */
    private static class ViewHolder {
        TextView time;
        TextView name;
        TextView score;
        TextView average;
        TextView passnumber;
        TextView excellent;
        TextView analysis;
        GridView images;
    }
}
