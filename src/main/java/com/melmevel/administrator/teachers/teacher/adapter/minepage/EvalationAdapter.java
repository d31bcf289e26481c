/*
 * Lists the evaluations the teacher has received. Each row shows the student's name and avatar,
 * the class, the comment text, the time with the course name, and a five-star score. getView
 * reuses a cached holder, loads the avatar through Universal Image Loader, and passes the five
 * star views in reverse order to showStar, which toggles their selected state. Tapping the name or
 * the avatar opens StudentInfoActivity for that row's student when a student id is present.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.StudentInfoActivity;
import com.melmevel.administrator.teachers.teacher.bean.MineEvalutionInfo;
import com.melmevel.administrator.teachers.teacher.bean.Student;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class EvalationAdapter extends BaseAdapter {
    /**
     * Kept for the row click handlers, which start StudentInfoActivity with it.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<MineEvalutionInfo> list;

    public EvalationAdapter(Context context, List<MineEvalutionInfo> list) {
        this.context = context;
        this.list = list;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mine_evaluation_list, null);
            viewHolder.image = (RoundImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_name);
            viewHolder.starScore1 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star1);
            viewHolder.starScore2 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star2);
            viewHolder.starScore3 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star3);
            viewHolder.starScore4 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star4);
            viewHolder.starScore5 = (ImageView) convertView.findViewById(R.id.iv_item_mine_evalation_list_star5);
            viewHolder.classes = (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_class);
            viewHolder.context = (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_context);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_time);
            viewHolder.courseNmae = (TextView) convertView.findViewById(R.id.tv_item_mine_evalation_list_coursename);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MineEvalutionInfo mineEvalutionInfo = list.get(position);
        viewHolder.name.setText(mineEvalutionInfo.getName());
        viewHolder.classes.setText(mineEvalutionInfo.getClasses());
        viewHolder.context.setText(mineEvalutionInfo.getContext());
        // The time and the course name share one view, joined by three spaces: a time T and a
        // course C read "T   C".
        viewHolder.courseNmae.setText(mineEvalutionInfo.getTime() + "   " + mineEvalutionInfo.getCourseName());
        // Called on every bind, so a recycled row's avatar is replaced with this item's image.
        ImageLoader.getInstance().displayImage(mineEvalutionInfo.getImage(), viewHolder.image);
        // Added from starScore5 down to starScore1, so index 0 of starViews is starScore5. A score
        // of 3 therefore selects starScore5, starScore4 and starScore3, and deselects starScore2
        // and starScore1.
        List<ImageView> starViews = new ArrayList<>();
        starViews.add(viewHolder.starScore5);
        starViews.add(viewHolder.starScore4);
        starViews.add(viewHolder.starScore3);
        starViews.add(viewHolder.starScore2);
        starViews.add(viewHolder.starScore1);
        try {
            // Any exception while converting or showing the score falls through to the catch
            // below.
            showStar(starViews, Integer.valueOf(mineEvalutionInfo.getOneStarScore()));
        } catch (Exception e) {
            // With 0, showStar deselects every star, so a recycled row keeps none of its old ones.
            showStar(starViews, 0);
        }
        // The listeners are replaced on every bind and read list.get(position) only when tapped,
        // so a recycled row opens the student it currently shows.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and "" alike, so a row with either does nothing
                // when tapped.
                if (!TextUtils.isEmpty(list.get(position).getStudentId())) {
                    Intent intent = new Intent(context, StudentInfoActivity.class);
                    Student student = new Student();
                    student.setStudentID(list.get(position).getStudentId());
                    // Only the student id is set on the Student sent under the key "studentBean";
                    // no other field is filled in here.
                    intent.putExtra("studentBean", student);
                    context.startActivity(intent);
                }
            }
        });
        // Behaves exactly like the name tap above.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(list.get(position).getStudentId())) {
                    Intent intent = new Intent(context, StudentInfoActivity.class);
                    Student student = new Student();
                    student.setStudentID(list.get(position).getStudentId());
                    intent.putExtra("studentBean", student);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Selects the first score entries of starList and deselects the rest, and expects exactly five
     * entries. A score of 0 deselects them all; one outside 0 to 5 returns without touching any
     * star. For example, a score of 3 selects indices 0 to 2 and deselects 3 and 4.
     */
    public void showStar(List<ImageView> starList, int score) {
        if (score > 5 || score < 0) {
            return;
        }
        // Selects indices 0 to score - 1; with a score of 0 the loop body never runs.
        for (int i = 1; i <= score; i++) {
            starList.get(i - 1).setSelected(true);
        }
        // Counts down from index 4 to index score, so a score of 5 deselects nothing and a score
        // of 0 deselects all five.
        for (int i = 5; i > score; i--) {
            starList.get(i - 1).setSelected(false);
        }
    }

    private static class ViewHolder {
        RoundImageView image;
        TextView name, context, time, classes, courseNmae;
        ImageView starScore1, starScore2, starScore3, starScore4, starScore5;
    }

}
