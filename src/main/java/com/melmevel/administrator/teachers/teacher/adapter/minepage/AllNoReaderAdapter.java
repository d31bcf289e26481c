/*
 * Backs a ListView of unread messages of five kinds using three row layouts. getItemViewType maps
 * each Message's numeric type to one of five view-type constants, and getView branches on that
 * result. Private messages, applications and system notices share the system-notice layout, school
 * notices use their own, and replies use a reply layout. Each branch inflates its layout only when
 * no row is handed in for reuse, caches the child views in a holder stored as the view's tag, and
 * then binds a single line of text.
 */
package com.melmevel.administrator.teachers.teacher.adapter.minepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.Message;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class AllNoReaderAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getView read it directly, so a caller that
	 * changes the list must call notifyDataSetChanged afterwards.
	 */
	private List<Message> list;
	private LayoutInflater inflater;
	/**
	 * These type codes also serve as view-type values, so they must stay within 0 to
	 * getViewTypeCount() - 1 as ListView requires.
	 */
	public static final int SYSTEM_NOTIFY = 0;
	public static final int SCHOOL_NOTOFY = 1;
	public static final int REPLY = 2;
	public static final int PRIVATE_MESSAGE = 3;
	public static final int APPLY = 4;

	public AllNoReaderAdapter(Context context, List<Message> list) {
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
		// Matches the five constants 0 to 4. ListView keeps a separate recycle pool per view type,
		// so a row built for one type is never handed back as convertView for another.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts at SYSTEM_NOTIFY, so a message whose type is outside 0 to 4, say 7, is drawn as a
		// system notice and the result stays a valid view type.
		int type = SYSTEM_NOTIFY;
		switch (list.get(position).getType()) {
		case SYSTEM_NOTIFY:
			type = SYSTEM_NOTIFY;
			break;
		case SCHOOL_NOTOFY:
			type = SCHOOL_NOTOFY;
			break;
		case REPLY:
			type = REPLY;
			break;
		case PRIVATE_MESSAGE:
			type = PRIVATE_MESSAGE;
			break;
		case APPLY:
			type = APPLY;
			break;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderSystem viewHolderSystem;
		ViewHolderSchool viewHolderSchool;
		ViewHolderReply viewHolderReply;
		Message msg = list.get(position);
		// Each branch casts the tag to its own holder class, which relies on per-type recycling.
		// PRIVATE_MESSAGE and APPLY have their own pools but still build a ViewHolderSystem, so
		// the cast holds for them too.
		switch (getItemViewType(position)) {
		case PRIVATE_MESSAGE://私信、申请没有自己的行布局，和系统通知一样只显示标题
		case APPLY:
		case SYSTEM_NOTIFY:
			if (convertView == null) {
				viewHolderSystem = new ViewHolderSystem();
				convertView = inflater.inflate(
						R.layout.systemnotify_notifyfragment_listview_item,
						null);
				viewHolderSystem.title = (TextView) convertView
						.findViewById(R.id.tv_systemnotify_listview_item_info);
				viewHolderSystem.tiem = (TextView) convertView
						.findViewById(R.id.tv_systemnotify_listview_item_time);
				viewHolderSystem.head = (TextView) convertView
						.findViewById(R.id.tv_systemnotify_listview_item_head);
				viewHolderSystem.image = (ImageView) convertView
						.findViewById(R.id.iv_systemnotify_listview_item_head);
				convertView.setTag(viewHolderSystem);
				// Scales the row only once, when it is first inflated; recycled rows were scaled
				// when they were built.
				AutoUtils.autoSize(convertView);
			} else {
				viewHolderSystem = (ViewHolderSystem) convertView.getTag();
			}
			viewHolderSystem.title.setText(msg.getTitle());
			// Hidden on every bind rather than only at inflation, so the time stays hidden
			// whatever the recycled row showed before.
			viewHolderSystem.tiem.setVisibility(View.GONE);
			break;
		case SCHOOL_NOTOFY:
			if (convertView == null) {
				viewHolderSchool = new ViewHolderSchool();
				convertView = inflater.inflate(
						R.layout.schoolnotify_notifyfragment_listview_item,
						null);
				viewHolderSchool.title = (TextView) convertView
						.findViewById(R.id.tv_schoolnotify_listview_item_info);
				viewHolderSchool.tiem = (TextView) convertView
						.findViewById(R.id.tv_schoolnotify_listview_item_time);
				viewHolderSchool.head = (TextView) convertView
						.findViewById(R.id.tv_schoolnotify_listview_item_head);
				viewHolderSchool.image = (ImageView) convertView
						.findViewById(R.id.iv_schoolnotify_listview_item_head);
				convertView.setTag(viewHolderSchool);
				AutoUtils.autoSize(convertView);
			} else {
				viewHolderSchool = (ViewHolderSchool) convertView.getTag();
			}
			viewHolderSchool.title.setText(msg.getTitle());
			viewHolderSchool.tiem.setVisibility(View.GONE);
			break;
		case REPLY:
			if (convertView == null) {
				viewHolderReply = new ViewHolderReply();
				convertView = inflater.inflate(
						R.layout.message_reply_listview_item, null);
				viewHolderReply.titile = (TextView) convertView
						.findViewById(R.id.tv_messagereply_listview_item_info);
				viewHolderReply.head = (TextView) convertView
						.findViewById(R.id.tv_messagereply_listview_item_head);
				viewHolderReply.image = (ImageView) convertView
						.findViewById(R.id.iv_messagereply_listview_item_head);
				convertView.setTag(viewHolderReply);
				AutoUtils.autoSize(convertView);
			} else {
				viewHolderReply = (ViewHolderReply) convertView.getTag();
			}
			// Reply rows show no title. The text is built from the message's source instead: a
			// source of X gives "来自X的回复".
			viewHolderReply.titile.setText("来自"
					+ list.get(position).getSourse() + "的回复");
			break;
		}
		return convertView;
	}

	static class ViewHolderSystem {
		TextView title, tiem, head;
		ImageView image;
	}

	static class ViewHolderSchool {
		TextView title;
		TextView tiem;
		TextView head;
		ImageView image;
	}

	static class ViewHolderReply {
		TextView titile;
		TextView head;
		ImageView image;
	}

}
