/*
 * Backs a single-choice list of classify entries for a popup. Each row shows an entity's name and
 * a check box that mirrors the entity's checked flag. check() moves the checked mark from the row
 * it last recorded to a new row and then redraws. Callers fill the list through getList() or the
 * public field before rows are drawn.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selberix.rms.R;

import app.order.entity.BelvoNiaClassifyEntity;

import java.util.ArrayList;

/**
 * 分类弹窗列表Adapter
 */
public class BelvoniaClassifyAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<BelvoNiaClassifyEntity> list ;

	/**
	 * Index of the row whose flag check() last set. It starts at 0, so the first check() clears
	 * row 0's flag whichever row was really checked.
	 */
	public int checkPosition;
	
	
	public BelvoniaClassifyAdapter(Context context){
		this.context=context;
		list = new ArrayList<BelvoNiaClassifyEntity>();
	}
	
	/**
	 * Needs a non-empty list and an in-range position, or get throws. The old flag is cleared
	 * before the new one is set, so calling this with the current position leaves that row
	 * checked.
	 */
	public void check(int position){
		list.get(checkPosition).checked = false;
		list.get(position).checked = true;
		checkPosition=position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.belvonia_classify_popupwindow_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.belvonia_classify_popupwindow_item_name);
			holder.checkBox= (CheckBox) convertView.findViewById(R.id.belvonia_classify_popupwindow_item_name_checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BelvoNiaClassifyEntity entity=list.get(position);
		holder.name.setText(entity.getName());
		// The box is set on every bind, so a recycled row never keeps the previous entity's state.
		if(entity.checked){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		
		return convertView;
	}
	
	
	public class ViewHolder{
		public TextView name;
		public CheckBox checkBox;
	}

	
	public ArrayList<BelvoNiaClassifyEntity> getList() {
		return list;
	}
}
