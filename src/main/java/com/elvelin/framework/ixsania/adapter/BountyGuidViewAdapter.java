/*
 * Grid adapter that shows one remote image for each ImgEntity in its list. Callers fill the public
 * list, or the same object returned by getList, and then refresh the grid. getView reuses a row
 * through a holder kept in the view's tag and loads the item's img_url into it. getView does not
 * read the selection flags, file path, type or product URL; they are only stored through the
 * setters or by direct field access.
 */
package com.elvelin.framework.ixsania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;

public class BountyGuidViewAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<ImgEntity> list;
	public boolean selectAll;
	public boolean selectable;
	public String filePath;
	public String type;
	public String producturl;

	public BountyGuidViewAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<ImgEntity>();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return null != list ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	public ArrayList<ImgEntity> getList() {
		return list;
	}

	@Override
    @SuppressLint({ "InflateParams", "NewApi" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BountyGuidViewHolder holder;
		// A cell is inflated only when no recycled view is passed in; the holder goes into the tag
		// so later binds skip the findViewById lookup.
		if (convertView == null) {
			holder = new BountyGuidViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_published_grida, null);
			holder.image = convertView
					.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (BountyGuidViewHolder) convertView.getTag();
		}
		ImgEntity  item = list.get(position);
		// Only img_url is loaded, so an entity built from a local path alone has no remote address
		// to show here.
		ImageLoader2.loadImage(context, item.img_url, holder.image);
		return convertView;
	}

	public class BountyGuidViewHolder {
		public ImageView image;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}
	public void setSelectable(boolean selectable){
		this.selectable = selectable;
	}
	
}
