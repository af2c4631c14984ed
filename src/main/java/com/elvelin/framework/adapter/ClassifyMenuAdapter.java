/*
 * Adapter for a menu of id-name entries where one position is highlighted. The selected row gets
 * red text on white with a red marker line and no divider. Other rows get default text on light
 * gray, with a gray marker and a visible divider. setCurrentPosition only stores the index, so the
 * caller must call notifyDataSetChanged for rows to restyle.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.belvonia.pair.IdNameEntity;
import com.selberix.rms.R;

import java.util.List;

public class ClassifyMenuAdapter extends BaseAdapter {

	private List<IdNameEntity> mList;
	/**
	 * Starts at 0, so the first row is highlighted before any selection; the index is not checked,
	 * and a value past the end highlights no row.
	 */
	private int mCurrentPosition = 0;
	private Context mContext;
	public ClassifyMenuAdapter(List list, Context mContext) {
		mList = list;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		return mList!=null?mList.get(position):null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassifyMenuHolder holder = null;
		if(convertView==null){
			holder = new ClassifyMenuHolder();
			convertView = View.inflate(mContext, R.layout.classify_menu_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_menu);
			holder.menuLine = convertView.findViewById(R.id.menu_line);
			holder.dividerLine = convertView.findViewById(R.id.classify_sprit_line);
			convertView.setTag(holder);
		}else{
			holder = (ClassifyMenuHolder) convertView.getTag();
		}
		IdNameEntity entity = mList.get(position);
		// A null entity leaves the text that the recycled view last showed, though its colors are
		// still reset below.
		if(entity!=null){
			holder.textView.setText(entity.getName());
		}
		// Both branches set every styled property, so a recycled view carries no highlight over
		// from its previous row.
		if(position==mCurrentPosition){
			holder.textView.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.menuLine.setBackgroundColor(mContext.getResources().getColor(R.color.red));
			holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.dividerLine.setVisibility(View.GONE);
		}else{
			holder.textView.setTextColor(mContext.getResources().getColor(R.color.text_default));
			holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.ltgray2));
			holder.menuLine.setBackgroundColor(mContext.getResources().getColor(R.color.ltgray2));
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public void setCurrentPosition(int currentPosition){
		mCurrentPosition = currentPosition;
	}
	
	public class ClassifyMenuHolder{
		public TextView textView;
		public View menuLine;
		public View dividerLine;
	}
}
