/*
 * Shows the user's replies, each row pairing the reply's text and time with a summary of the post
 * it answers. getView builds or reuses one cached holder, then fills six text views from the Reply
 * and its post bean. The post's type is turned into text by FalseData.typeSwitchTxt, and its
 * creation time into a date string by MillsDataUtils.getData2.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Reply;
import com.melmevel.administrator.teachers.teacher.utils.FalseData;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ArticleReplyAdapter extends BaseAdapter {
	/**
	 * Held by reference, so a caller that changes the list must call notifyDataSetChanged for the
	 * rows to follow.
	 */
	private List<Reply> list;
	private LayoutInflater inflater;

	public ArticleReplyAdapter(Context context, List<Reply> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// There is only one layout, so any convertView passed in already carries a ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.replyfragment_listview_item, null);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_replyfragment_listview_item_time);
			holder.info = (TextView) convertView
					.findViewById(R.id.tv_replyfragment_listview_item_info);
			holder.articleType = (TextView) convertView
					.findViewById(R.id.tv_replyfragment_listview_item_articletype);
			holder.articleTitle = (TextView) convertView
					.findViewById(R.id.tv_replyfragment_listview_item_articletitle);
			holder.replyNumber = (TextView) convertView
					.findViewById(R.id.tv_replyfragment_listview_item_replynumber);
			holder.articleTime = (TextView) convertView
					.findViewById(R.id.tv_replyfragment_listview_item_articletime);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reply reply = list.get(position);
		holder.time.setText(reply.getTime());
		holder.info.setText(reply.getInfo());
		// Expects every Reply to have a post bean; this line and the three below dereference it
		// without a check.
		holder.articleType.setText(FalseData.typeSwitchTxt(reply.getPostBean()
				.getType()));
		holder.articleTitle.setText(reply.getPostBean().getContent());
		// The post's creation time goes through Long.valueOf before getData2 formats it for
		// display.
		holder.articleTime.setText(MillsDataUtils.getData2(Long
				.valueOf(reply.getPostBean().getCreateTime())));
		// Wraps the count in parentheses: a reply count of 7 shows as "(7)".
		holder.replyNumber.setText("(" + reply.getPostBean().getReplyCount()
				+ ")");
		holder.articleType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		holder.articleTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		holder.articleTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		holder.replyNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView time, info, articleType, articleTitle, replyNumber,
				articleTime;
	}
}
