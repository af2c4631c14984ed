/*
 * Expandable list adapter with one group per ProvinceStoreEntity, titled by its name, and that
 * entity's store list as the group's children. It starts with an empty list, which callers fill
 * through getList before notifying the view. Child rows reuse the store row layout and add an
 * empty view that is hidden in the first row of each group. Ids are plain positions, and
 * hasStableIds reports false to match.
 */
package com.elvelin.framework.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elvelin.framework.store.response.entity.ProvinceStoreEntity;
import com.elvelin.framework.store.response.entity.StoreEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class StoreMainAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ProvinceStoreEntity> list;
	
	public StoreMainAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = new ArrayList<ProvinceStoreEntity>();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With no groups this returns null instead of indexing. Otherwise both positions must be
		// in range for that group's store list.
		if (list.size() > 0) {
			return list.get(groupPosition).store.get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, e.g. the first store of every province has id 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		StoreMainChildViewHolder holder;
		if (convertView == null) {
			holder = new StoreMainChildViewHolder();
			convertView = inflater.inflate(R.layout.activity_store_main_child, null);
			holder.emptyView = (TextView) convertView.findViewById(R.id.empty);
			holder.logo = (SimpleDraweeView) convertView.findViewById(R.id.store_logo);
			holder.name = (TextView) convertView.findViewById(R.id.store_name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			convertView.setTag(holder);
		} else {
			holder = (StoreMainChildViewHolder) convertView.getTag();
		}
		
		// The empty view shows on every child except the first in its group; e.g. children 1 and 2
		// of a province show it, and child 0 does not. Both states are set because recycled rows
		// keep their last visibility.
		holder.emptyView.setVisibility((childPosition == 0) ? View.GONE : View.VISIBLE);
		
		StoreEntity tmp = list.get(groupPosition).store.get(childPosition);
		
		ImageLoader2.loadUrl(holder.logo, tmp.store_logo);
		holder.name.setText(tmp.store_name);
		holder.address.setText(context.getString(R.string.address) + tmp.address);
		holder.tel.setText(context.getString(R.string.telephone) + tmp.tel + " ("+tmp.open_time+")");
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero groups means zero children. Otherwise the count is the size of that group's store
		// list.
		if (list.size() > 0) {
			return list.get(groupPosition).store.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (list != null ? list.get(groupPosition) : null);
	}

	@Override
	public int getGroupCount() {
		return (list != null ? list.size() : 0);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		StoreMainGroupViewHolder holder;
		if (convertView == null) {
			holder = new StoreMainGroupViewHolder();
			convertView = inflater.inflate(R.layout.activity_store_main_group, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (StoreMainGroupViewHolder) convertView.getTag();
		}
		
		ProvinceStoreEntity tmp = list.get(groupPosition);
		holder.name.setText(tmp.name);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False because group and child ids are positions that repeat and shift when the data
		// changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every store row can be selected, so child clicks reach the list's listener.
		return true;
	}

	/**
	 * Returns the live list; callers add groups here and then notify the adapter.
	 */
	public List<ProvinceStoreEntity> getList() {
		return list;
	}
	
	public class StoreMainGroupViewHolder {
		public TextView name;
	}
	
	public class StoreMainChildViewHolder {
		public TextView emptyView;
		public SimpleDraweeView logo;
		public TextView name;
		public TextView address;
		public TextView tel;
	}
}
