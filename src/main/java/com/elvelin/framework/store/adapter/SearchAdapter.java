/*
 * Binds a list of StoreEntity items to rows of the store row layout, showing logo, name, address,
 * and phone with opening time. Rows are recycled through a SearchViewHolder stored in the view
 * tag. getList returns the same list the adapter reads, so changes to it show after
 * notifyDataSetChanged.
 */
package com.elvelin.framework.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.store.response.entity.StoreEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<StoreEntity> list;
	
	public SearchAdapter(Context context, List<StoreEntity> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (list != null ? list.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list changes.
		return position;
	}

	public List<StoreEntity> getList() {
		return list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		// Views are inflated and looked up only when no recycled row is offered; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			holder = new SearchViewHolder();
			convertView = inflater.inflate(R.layout.activity_store_main_child, null);
			holder.logo = (SimpleDraweeView) convertView.findViewById(R.id.store_logo);
			holder.name = (TextView) convertView.findViewById(R.id.store_name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		
		StoreEntity tmp = list.get(position);
		
		ImageLoader2.loadUrl(holder.logo, tmp.store_logo);
		holder.name.setText(tmp.store_name);
		// Localized labels prefix the address and phone, and the opening time is appended in
		// parentheses; e.g. tel "123" and open_time "9-18" show as the label followed by "123
		// (9-18)".
		holder.address.setText(context.getString(R.string.address) + tmp.address);
		holder.tel.setText(context.getString(R.string.telephone) + tmp.tel + " ("+tmp.open_time+")");
		
		return convertView;
	}
	
	public class SearchViewHolder {
		public SimpleDraweeView logo;
		public TextView name;
		public TextView address;
		public TextView tel;
	}
}
