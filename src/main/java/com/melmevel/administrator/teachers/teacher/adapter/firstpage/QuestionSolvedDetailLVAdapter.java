/*
 * Shows the replies to a question as list rows in one of two layouts: a student reply with avatar,
 * name, time, text and picture, or a teacher reply with time, text and picture. getItemViewType
 * takes the layout straight from each answer's type, so ListView recycles rows only within the
 * same layout and each holder cast matches. In each layout, whether the answer's content and image
 * URL are empty decides which of the text and picture views are shown, and images load through the
 * shared ImageLoader. The answers list is held by reference and read on every call.
 */
package com.melmevel.administrator.teachers.teacher.adapter.firstpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.QuestionAnswer;
import com.melmevel.administrator.teachers.teacher.listener.AnswerListener;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class QuestionSolvedDetailLVAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionAnswer> questionList;
    private AnswerListener answerListener;

    public QuestionSolvedDetailLVAdapter(Context context, List<QuestionAnswer> questionList) {
        this.context = context;
        this.questionList = questionList;
    }

    /**
     * Same as the two-argument constructor, but also keeps the AnswerListener in its field.
     */
    public QuestionSolvedDetailLVAdapter(Context context, List<QuestionAnswer> questionList, AnswerListener answerListener){
        this.context = context;
        this.questionList = questionList;
        this.answerListener = answerListener;
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public Object getItem(int position) {
        return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    RelativeLayout teacherItem = null;
    RelativeLayout studentItem = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder0 viewHolder0 = null;
        ViewHolder1 viewHolder1 = null;

        // Type 0 is a student reply and type 1 a teacher reply; they come from
        // QuestionAnswer.getType.
        int type = getItemViewType(position);
        switch (type) {
            case 0://学生
                if (convertView == null) {
                    viewHolder0 = new ViewHolder0();
                    convertView = View.inflate(context, R.layout.item_solved_student_reply, null);
                    viewHolder0.photo = (RoundImageView) convertView.findViewById(R.id.iv_student_answer_header_photo);
                    viewHolder0.image = (ImageView) convertView.findViewById(R.id.iv_student_answer_picture);
                    viewHolder0.name = (TextView) convertView.findViewById(R.id.tv_student_answer_name);
                    viewHolder0.studentContent = (TextView) convertView.findViewById(R.id.tv_student_answer_content);
                    viewHolder0.time = (TextView) convertView.findViewById(R.id.tv_student_answer_time);
                    convertView.setTag(viewHolder0);
                } else {
                    viewHolder0 = (ViewHolder0) convertView.getTag();
                }
                // A student reply row gets the student's name followed by "的回复", so a name of 李明
                // is shown as "李明的回复".
                viewHolder0.name.setText(questionList.get(position).getName() + "的回复");
                viewHolder0.time.setText(questionList.get(position).getReplyTime());

                // The avatar is loaded on every bind. ImageLoader ties the request to this view,
                // so a recycled row is given the new avatar.
                ImageLoader.getInstance().displayImage(questionList.get(position).getAvatar(), viewHolder0.photo);

                // The single & evaluates both sides, so getImageUrl and getContent are both read
                // and both must be non-null. This branch covers text only: the picture is hidden
                // and the content is shown.
                if(questionList.get(position).getImageUrl().equals("") & !questionList.get(position).getContent().equals("")){
                    viewHolder0.image.setVisibility(View.GONE);
                    viewHolder0.studentContent.setVisibility(View.VISIBLE);
                    viewHolder0.studentContent.setText(questionList.get(position).getContent());
                }else if(!questionList.get(position).getImageUrl().equals("") & questionList.get(position).getContent().equals("")){
                    viewHolder0.image.setVisibility(View.VISIBLE);
                    viewHolder0.studentContent.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(questionList.get(position).getImageUrl(), viewHolder0.image);
                }else if(!questionList.get(position).getImageUrl().equals("") & !questionList.get(position).getContent().equals("")){
                    viewHolder0.image.setVisibility(View.VISIBLE);
                    viewHolder0.studentContent.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(questionList.get(position).getImageUrl(), viewHolder0.image);
                    viewHolder0.studentContent.setText(questionList.get(position).getContent());
                }
                break;
            // Teacher rows show no name or avatar, only the reply time, text and picture.
            case 1://老师
                if (convertView == null) {
                    viewHolder1 = new ViewHolder1();
                    convertView = View.inflate(context, R.layout.item_solved_teacher_reply, null);
                    viewHolder1.myTime = (TextView) convertView.findViewById(R.id.tv_teacher_reply_time);
                    viewHolder1.myContent = (TextView) convertView.findViewById(R.id.tv_teacher_reply_txt);
                    viewHolder1.picture = (ImageView) convertView.findViewById(R.id.iv_teacher_reply_picture);
                    convertView.setTag(viewHolder1);
                } else {
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                }

                // This branch uses TextUtils.isEmpty for the content, which also treats null as
                // empty. The branches below call equals on the content, so a null content that
                // reaches them throws.
                if(!TextUtils.isEmpty(questionList.get(position).getContent()) & questionList.get(position).getImageUrl().equals("")){
                    viewHolder1.picture.setVisibility(View.GONE);
                    viewHolder1.myContent.setVisibility(View.VISIBLE);
                    viewHolder1.myContent.setText(questionList.get(position).getContent());
                }else if(questionList.get(position).getContent().equals("") & !questionList.get(position).getImageUrl().equals("")){
                    viewHolder1.picture.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(questionList.get(position).getImageUrl(),viewHolder1.picture);
                    viewHolder1.myContent.setVisibility(View.GONE);
                }else if(!questionList.get(position).getContent().equals("") & !questionList.get(position).getImageUrl().equals("")){
                    viewHolder1.picture.setVisibility(View.VISIBLE);
                    viewHolder1.myContent.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(questionList.get(position).getImageUrl(),viewHolder1.picture);
                    viewHolder1.myContent.setText(questionList.get(position).getContent());
                }
                // The reply time is set in every teacher case, whichever of the branches above
                // ran.
                viewHolder1.myTime.setText(questionList.get(position).getReplyTime());

                break;
            default:
                break;

        }
        //刷新控件样式
        AutoUtils.autoSize(convertView);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // This value is also the index of ListView's recycle pool, so it must be 0 or 1 to fit the
        // count of 2 below.
        return questionList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Two pools keep student rows and teacher rows apart, so each convertView's tag matches
        // the holder type of its case.
        return 2;
    }

    /**
     * Holder for student reply rows; it is stored in the row's tag when the student layout is
     * inflated.
     */
    private static class ViewHolder0 {
        RoundImageView photo;
        ImageView image;
        TextView name;
        TextView studentContent;
        TextView time;
    }

    /**
     * Holder for teacher reply rows; it is stored in the row's tag when the teacher layout is
     * inflated.
     */
    private static class ViewHolder1 {
        TextView myTime;
        TextView myContent;
        ImageView picture;
    }
}
