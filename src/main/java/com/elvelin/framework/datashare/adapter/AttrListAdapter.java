/*
 * Shows each tier's name in a grid cell and marks only the cell at index checked as selected. The
 * adapter has no click handling of its own; the owner calls setCheck, which stores the index,
 * redraws every cell and then calls the listener.
 */
package com.elvelin.framework.datashare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.datashare.response.entity.AttrEntity;
import com.selberix.rms.R;

import java.util.List;

/**
 * 数据分享档位网格：一次选中一个档位，选中后通知 OnSelectListener
 */
public class AttrListAdapter extends BaseAdapter {

	public interface OnSelectListener {
		void onSelect(int position);
	}

	private LayoutInflater inflater;
	private List<AttrEntity> list;
	/**
	 * -1 matches no row, so no cell starts out selected.
	 */
	private int checked = -1;
	private OnSelectListener onSelectListener;

	public AttrListAdapter(Context context, List<AttrEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public List<AttrEntity> getList() {
		return list;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/**
	 * The position is not range-checked, and the listener fires even when the same cell is chosen
	 * again.
	 */
	public void setCheck(int position) {
		checked = position;
		notifyDataSetChanged();
		if (onSelectListener != null) {
			onSelectListener.onSelect(position);
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so getView never reads it.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_datashare_attr_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.attr_name);
		name.setText(list.get(position).attr_name);
		// This is set on every bind, so a recycled cell cannot keep the selection of the row it
		// showed before.
		name.setSelected(position == checked);
		return convertView;
	}
}
