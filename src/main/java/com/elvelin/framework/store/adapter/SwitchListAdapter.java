/*
 * Shows the flat city list built by the city switch screen, one row per city. A letter heading
 * appears on the first row of each run of equal initials, and a divider line appears on the other
 * rows. getPositionForSelection lets the side bar jump to a letter. Both rely on rows with the
 * same initials being next to each other.
 */
package com.elvelin.framework.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.store.response.entity.CityEntity;
import com.selberix.rms.R;

import java.util.List;

public class SwitchListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CityEntity> list;
	
	public SwitchListAdapter(Context context, List<CityEntity> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (list != null ? list.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<CityEntity> getList() {
		return list;
	}
	
	/**
	 * A linear scan that returns the first row whose initials match, or -1 when none do; e.g. rows
	 * [A, A, B] and "B" give 2. The caller adds the header offset.
	 */
	public int getPositionForSelection(String s) {
		for (int i = 0; i < list.size(); i++) {
			if (s.equals(list.get(i).initials)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwitchCityViewHolder holder;
		if (convertView == null) {
			holder = new SwitchCityViewHolder();
			convertView = inflater.inflate(R.layout.activity_switch_city_list_item, null);
			holder.initials = (TextView) convertView.findViewById(R.id.initials);
			holder.line = (TextView) convertView.findViewById(R.id.line);
			holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (SwitchCityViewHolder) convertView.getTag();
		}
		
		CityEntity tmp = list.get(position);
		holder.initials.setText(tmp.initials);
		holder.cityName.setText(tmp.city_name);
		
		// The first row always shows its heading. Later rows compare with the previous row's
		// initials, so rows [A, A, B] show headings on rows 0 and 2 and a line on row 1. Every
		// branch sets both views because recycled rows keep their last visibility.
		if (position == 0) {
			holder.initials.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
		} else {
			String prevInitials = list.get(position - 1).initials;
			// Rows after the first need non-null initials for this comparison.
			if (tmp.initials.equals(prevInitials)) {
				holder.initials.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.initials.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	public class SwitchCityViewHolder {
		public TextView initials;
		public TextView line;
		public TextView cityName;
	}
}
