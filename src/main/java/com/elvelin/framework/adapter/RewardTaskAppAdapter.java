/*
 * Shows each bounty entry as a single image row loaded from its imgurl. Every image gets the same
 * size, computed once in the constructor from the screen metrics. Callers fill the list through
 * getList and then refresh the adapter.
 */
package com.elvelin.framework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelin.framework.bounty.entiy.BountyEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class RewardTaskAppAdapter extends BaseAdapter {

	public ArrayList<BountyEntity> list;
	public Context context;
	/**
	 * Width is the first screen-size value minus 10 times the density. Height keeps a 720:290
	 * ratio using integer division. For example, 1080 and 3 give width 1050 and height 422.
	 */
	public int width;
	public int height;

	public RewardTaskAppAdapter(Context context) {
		this.context = context;
		list = new ArrayList<BountyEntity>();
		width = AppUtil.getScreenSize()[0] - (int) (10 * AppUtil.getScreenDensity());
		height = width * 290 / 720;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Returns 0 for every position, so rows have no distinct ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BountyViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_bounty_item, null);
			holder = new BountyViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.wealthimg);

			convertView.setTag(holder);
		} else {
			holder = (BountyViewHolder) convertView.getTag();
		}
		BountyEntity mmsg = list.get(position);
		// New layout params are set on each bind, so every image, recycled or not, gets the fixed
		// size.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, height);
		holder.image.setLayoutParams(params);
		// The transparent drawable is passed for all three drawable arguments.
		ImageLoader2.loadImageWithOptions(context, mmsg.imgurl, holder.image, R.drawable.transparent,
				R.drawable.transparent, R.drawable.transparent, 0);

		return convertView;
	}

	public List<BountyEntity> getList() {
		return list;
	}

	public class BountyViewHolder {
		public ImageView image;
	}
}
