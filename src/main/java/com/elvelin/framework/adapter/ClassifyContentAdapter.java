/*
 * List adapter that shows each content entity's logo and name in a row. Rows are recycled through
 * a holder kept in the view's tag. The list passed in is used as given, not copied, so later
 * changes appear once the caller notifies the adapter. A null list gives zero rows.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.myshop.entity.ClassifyContentEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.List;

public class ClassifyContentAdapter extends BaseAdapter {

	private List<ClassifyContentEntity> mContentList;
	private Context mContext;
	/**
	 * The list is raw-typed, so every element must be a ClassifyContentEntity, or getView's read
	 * of it fails with a ClassCastException.
	 */
	public ClassifyContentAdapter(List list,Context context) {
		this.mContext = context;
		mContentList = list;
	}
	
	@Override
	public int getCount() {
		return mContentList!=null?mContentList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mContentList!=null?mContentList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ClassifyContentHolder holder = null;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.classify_content_adapter, null);
			holder = new ClassifyContentHolder();
			// Tagging before the fields are filled is fine, since the tag holds the same holder
			// object.
			convertView.setTag(holder);
			holder.iconView = (ImageView) convertView.findViewById(R.id.goods_icon_iv);
			holder.nameView = (TextView) convertView.findViewById(R.id.goods_name_tv);
		}else{
			holder = (ClassifyContentHolder)convertView.getTag();
		}
		ClassifyContentEntity entity = mContentList.get(position);
		// Runs on every bind, recycled views included, so each row requests its own logo again.
		ImageLoader2.loadImageWithOptions(mContext, entity.getLogo(), holder.iconView, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);

        String nameStr = entity.getName();
        holder.nameView.setText(nameStr);
        
		return convertView;
	}
	
	
	public class ClassifyContentHolder{
		public ImageView iconView;
		public TextView nameView;
	}
	
}
