/*
 * Feeds a grid with prize cells. Callers fill the list returned by getList and then notify the
 * adapter. For each cell, getView inflates a new view or reuses a recycled one, loads the prize
 * picture through ImageLoader2 and sets the prize name.
 */
package com.elvelin.framework.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.lottery.entry.LotteryEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;

/**
 * Adapter for the nine-cell prize grid of the lucky draw: one cell per prize, its picture and name.
 */
public class LotteryGuidViewAdapter extends BaseAdapter {
	public UserEntity userEntity;
	public Context context;
	public ArrayList<LotteryEntry> list;

	public LotteryGuidViewAdapter(UserEntity userEntity, Context context) {
		this.userEntity = userEntity;
		this.context = context;
		this.list = new ArrayList<LotteryEntry>();
	}

	@Override
	public int getCount() {
		// The list field is public and could be set to null from outside; in that case the grid
		// shows no cells instead of failing.
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		return this.list.get(location);
	}

	@Override
	public long getItemId(int id) {
		// Every item reports id 0, so ids cannot be used to tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		View view;
		// A cell is inflated, and its views cached in a GridItemHolder tag, only when there is no
		// recycled view. A recycled view reuses that tag, so every view passed in must carry a
		// GridItemHolder.
		if (convertView == null) {
			holder = new GridItemHolder();
			view = LayoutInflater.from(this.context).inflate(R.layout.activity_lottery_grid_item, null);
			holder.img = (ImageView) view.findViewById(R.id.lottery_item_img);
			holder.name = (TextView) view.findViewById(R.id.lottery_item_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GridItemHolder) view.getTag();
		}
		LotteryEntry entry = this.list.get(position);
		ImageLoader2.loadImage(this.context, entry.img, holder.img);
		holder.name.setText(entry.name);
		return view;
	}

	public class GridItemHolder {
		public ImageView img;
		public TextView name;
	}

	/**
	 * Returns the adapter's own list rather than a copy. Prizes added to it show only after the
	 * adapter is notified.
	 */
	public ArrayList<LotteryEntry> getList() {
		return this.list;
	}
}
