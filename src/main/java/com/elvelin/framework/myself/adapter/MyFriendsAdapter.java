/*
 * List adapter for friend rows. Callers fill the list from getList and then notify the adapter.
 * Each row is inflated once and its six views cached in a FriendHolder tag. Every bind sets every
 * field again, so recycled rows keep nothing from earlier entries.
 */
package com.elvelin.framework.myself.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the seller's friends (downline): logo, name, mobile, join date, level and how many
 * friends each one has.
 */
public class MyFriendsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MyFriendsEntity> list;

	public MyFriendsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<MyFriendsEntity>();
	}

	public List<MyFriendsEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// The list is created in the constructor and is private with no setter, so it is never
		// null here.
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
		FriendHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myfriends, parent, false);
			holder = new FriendHolder();
			holder.logo = (SimpleDraweeView) convertView.findViewById(R.id.friend_logo);
			holder.name = (TextView) convertView.findViewById(R.id.friend_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.friend_mobile);
			holder.regTime = (TextView) convertView.findViewById(R.id.friend_regtime);
			holder.level = (TextView) convertView.findViewById(R.id.friend_level);
			holder.downNums = (TextView) convertView.findViewById(R.id.friend_downnums);
			convertView.setTag(holder);
		} else {
			holder = (FriendHolder) convertView.getTag();
		}

		MyFriendsEntity entity = list.get(position);
		// An empty logo URL clears the image with a null URI. Without this, a recycled row would
		// keep the previous entry's picture.
		if (!TextUtils.isEmpty(entity.getLogo_url())) {
			holder.logo.setImageURI(entity.getLogo_url());
		} else {
			holder.logo.setImageURI((String) null);
		}
		// With a shop name the row reads A（B), where A is the seller name and B the shop; without
		// one, the seller name alone is shown.
		holder.name.setText(TextUtils.isEmpty(entity.getShopName()) ? entity.getSeller_name()
				: entity.getSeller_name() + "（" + entity.getShopName() + "）");
		holder.mobile.setText(entity.getMobile());
		holder.regTime.setText(entity.getReg_time());
		holder.level.setText(entity.getLeveldis());
		// A blank count shows nothing; 5 shows as 5位小伙伴.
		holder.downNums.setText(TextUtils.isEmpty(entity.getDownNums()) ? "" : entity.getDownNums() + "位小伙伴");
		return convertView;
	}

	public static class FriendHolder {
		public SimpleDraweeView logo;
		public TextView name;
		public TextView mobile;
		public TextView regTime;
		public TextView level;
		public TextView downNums;
	}
}
