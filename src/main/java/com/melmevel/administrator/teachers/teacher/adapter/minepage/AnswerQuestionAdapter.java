/*
 * Lists the questions the user has answered, choosing an image-row or a text-row layout for each
 * item. getItemViewType picks the layout from the question's type, and getView reuses the cached
 * holder for that layout. It then writes the time and a solved or unsolved label, plus the title
 * on text rows. Colours are rewritten on every bind from the question's state, so a recycled row
 * never keeps the previous item's colours.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Question;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 我回答的问题
 */
public class AnswerQuestionAdapter extends BaseAdapter {
	private List<Question> list;
	private LayoutInflater inflater;
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_TEXT = 1;
	public AnswerQuestionAdapter(Context context, List<Question> list) {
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only type 0 uses the image layout. Every other value, including negative ones, maps to
		// TYPE_TEXT, which keeps the result within the two view types declared above.
		return list.get(position).getType() == 0 ? TYPE_IMAGE : TYPE_TEXT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderText viewHolderText;
		ViewHolderImage viewHolderImage;
		Question question=list.get(position);
		String state;
		// Only state 1 counts as solved; any other value gets the unsolved label.
		if (question.getState()==1) {
			state="已解决";
		}else {
			state="未解决";
		}
		switch (getItemViewType(position)) {
		case TYPE_IMAGE:
			if (convertView == null) {
				viewHolderImage = new ViewHolderImage();
				// The image layout has no title view, so only the time and status views are
				// cached.
				convertView = inflater.inflate(R.layout.imagequestion_listview_item, null);
				viewHolderImage.time = (TextView) convertView
						.findViewById(R.id.tv_imagequestion_listview_item_time);
				viewHolderImage.type = (TextView) convertView
						.findViewById(R.id.tv_imagequestion_listview_item_type);
				convertView.setTag(viewHolderImage);
				AutoUtils.autoSize(convertView);
			} else {
				viewHolderImage = (ViewHolderImage) convertView
						.getTag();
			}
			viewHolderImage.time.setText(question.getTime());
			viewHolderImage.type.setText(state);
			// Colour uses a different test from the label. State 0 gets black time and #FCBE0B
			// status, and any other state gets grey for both. A state of 2, for example, is
			// labelled unsolved yet drawn grey.
			if (question.getState()==0) {
				viewHolderImage.time.setTextColor(Color.parseColor("#000000"));
				viewHolderImage.type.setTextColor(Color.parseColor("#FCBE0B"));
			}else {
				viewHolderImage.time.setTextColor(Color.parseColor("#999999"));
				viewHolderImage.type.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case TYPE_TEXT:
			if (convertView == null) {
				viewHolderText = new ViewHolderText();
				convertView = inflater.inflate(R.layout.textquestion_listview_item, null);
				viewHolderText.time = (TextView) convertView
						.findViewById(R.id.tv_textquestion_listview_item_time);
				viewHolderText.type = (TextView) convertView
						.findViewById(R.id.tv_textquestion_listview_item_type);
				viewHolderText.title = (TextView) convertView
						.findViewById(R.id.tv_textquestion_listview_item_title);
				convertView.setTag(viewHolderText);
				AutoUtils.autoSize(convertView);
			} else {
				viewHolderText = (ViewHolderText) convertView
						.getTag();
			}
			viewHolderText.time.setText(question.getTime());
			viewHolderText.type.setText(state);
			viewHolderText.title.setText(question.getTitle());
			// Applies the same colour rule as the image rows, extended to the title.
			if (question.getState()==0) {
				viewHolderText.time.setTextColor(Color.parseColor("#000000"));
				viewHolderText.type.setTextColor(Color.parseColor("#FCBE0B"));
				viewHolderText.title.setTextColor(Color.parseColor("#000000"));
			}else {
				viewHolderText.time.setTextColor(Color.parseColor("#999999"));
				viewHolderText.type.setTextColor(Color.parseColor("#999999"));
				viewHolderText.title.setTextColor(Color.parseColor("#999999"));
			}
			break;

		default:
			break;
		}
		return convertView;
	}
	static class ViewHolderImage{
		TextView time,type;
	}
	static class ViewHolderText{
		TextView time,type,title;
	}

}
