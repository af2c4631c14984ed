/*
 * Backs a grid in which each cell shows one string from a list of category words. The list starts
 * empty and is handed out through getList, so callers fill or replace it in place and then refresh
 * the adapter. Cells reuse their views through a tagged holder that keeps the single text view.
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

/**
 * Grid of the words under one search category (brands, kinds ...), one string per cell.
 */
public class NewSearchClassifyAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Public and mutable; getCount copes with it being set to null.
	 */
	public ArrayList<String> list;

	public NewSearchClassifyAdapter(Context context) {
		this.context = context;
		list = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so the ids cannot tell cells apart.
		return 0;
	}

	public ArrayList<String> getList() {
		// Returns the backing list itself, not a copy, so changes made through it are what the
		// grid shows after a refresh.
		return list;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClassifyViewHolder holder;
		if (convertView == null) {
			holder = new ClassifyViewHolder();
			// Inflated without a parent, so the cell takes its layout params from the grid.
			convertView = LayoutInflater.from(context).inflate(R.layout.new_search_classify_item_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.new_search_classify_item_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ClassifyViewHolder) convertView.getTag();
		}
		holder.nameText.setText(list.get(position));
		return convertView;
	}

	public class ClassifyViewHolder {
		public TextView nameText;
	}
}
