/*
 * Binds message entities to rows that show a fixed logo icon and sender label, the message
 * content, a timestamp and a fixed "1" badge. Only the content comes from the entity. The time
 * shown is the device clock at the moment the row is bound.
 */
package com.elvelin.framework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.entry.MessageEntity;
import com.selberix.rms.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMessageAdapter extends BaseAdapter {
	/**
	 * When the constructor receives null this field stays null, and getCount then reports 0.
	 */
	public ArrayList<MessageEntity> list;
	public Context context;
	public String filePath;

	public MyMessageAdapter(ArrayList<MessageEntity> list, Context context) {
		this.context = context;
		setList(list);
	}

	private void setList(ArrayList<MessageEntity> list) {
		if (list == null) {
			list = new ArrayList<MessageEntity>();
		} else {
			this.list = list;
		}
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	/**
	 * Returns 0 for every position, so rows have no distinct ids.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (null == convertView) {
			holder = new MessageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.static_icon);
			holder.senderName = (TextView) convertView.findViewById(R.id.senderName);
			holder.content = (TextView) convertView.findViewById(R.id.mesgcon);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			holder.newMsgLabel = (TextView) convertView.findViewById(R.id.item_newmsg_label);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		final MessageEntity mmsg = list.get(position);

		holder.icon.setImageResource(R.drawable.logo);
		holder.senderName.setText("系统消息");
		holder.content.setText(mmsg.getContent());

		// A new formatter is built for every row bound. The pattern ends in spaces, so the
		// displayed text carries trailing blanks.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
		// The current time is used rather than any value from the entity, so the text changes each
		// time the row is rebound.
		String date = sdf.format(new Date(System.currentTimeMillis()));
		holder.timeText.setText(date);
		holder.newMsgLabel.setText("1");

		return convertView;
	}

	public class MessageViewHolder {
		public ImageView icon;
		public TextView senderName;
		public TextView content;
		public TextView timeText;
		public TextView newMsgLabel;
	}

}
