/*
 * Shows hot-search strings from the public list, one text row each, reusing recycled rows through
 * the holder kept in the view tag.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.rms.R;

import java.util.ArrayList;

public class NewClassifyHotSearchAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<String> list;

	public NewClassifyHotSearchAdapter(Context context) {
		this.context = context;
		list = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList<String> getList() {
		return list;
	}

	@SuppressLint({"InflateParams", "NewApi"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HotSearchViewHolder holder;
		// 更新布局
		if (convertView == null) {
			holder = new HotSearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_search_classify_item_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.new_search_classify_item_item_name);
			convertView.setTag(holder);
		} else
			holder = (HotSearchViewHolder) convertView.getTag();
		// 赋值
		String name = list.get(position);
		holder.nameText.setText(name);
		// The background is set on every bind, not only on inflate, so every recycled row carries
		// the same bordered look.
		holder.nameText.setBackgroundResource(R.drawable.box_white_border_gray_conner_50radius);
		return convertView;
	}

	public class HotSearchViewHolder {

		public TextView nameText;

	}
}
