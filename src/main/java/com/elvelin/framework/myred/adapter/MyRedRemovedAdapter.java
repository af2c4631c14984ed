/*
 * Turns opened red-packet records into list rows of the activity_myred_item layout. Callers fill
 * the list through getList or the public field, then refresh the list view. getView reuses
 * recycled rows through a RemovedViewHolder in each row's tag. It writes the id, type, name,
 * formatted amount, opening date and time, and company name.
 */
package com.elvelin.framework.myred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.myred.entiy.MyRedEntity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.image2.ClipboardUtil;

import java.util.ArrayList;

public class MyRedRemovedAdapter extends BaseAdapter {
	
	public Context context;    
	public ArrayList<MyRedEntity> list;
	public String filePath;

    public MyRedRemovedAdapter(Context context) {
		this.context = context;
		list=new ArrayList<MyRedEntity>();
	}
	public int getCount() {
		// A null list is reported as zero rows instead of throwing.
		return list != null ? list.size() : 0;
	}    
    public Object getItem(int position) {       
    	return list.get(position); 
    }    
    public long getItemId(int position) {       
    	return 0; 
    }
    
    
	public ArrayList<MyRedEntity> getList() {
		return list;
	}
	@SuppressLint("InflateParams")
	@Override    
	public View getView(int position, View convertView, ViewGroup parent) {        
		RemovedViewHolder holder; 
		if(convertView==null){            
			// Inflated without a parent, so the root element's layout_ attributes are not turned
			// into layout parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_myred_item, null);
			ImageView redTimes = (ImageView) convertView.findViewById(R.id.friendimg);            
			holder = new RemovedViewHolder(); 
			holder.idText = (TextView) convertView.findViewById(R.id.red_id);            
			holder.fromText = (TextView) convertView.findViewById(R.id.redfrom);
			holder.statusText = (TextView) convertView.findViewById(R.id.red_static);            
			holder.amountText = (TextView) convertView.findViewById(R.id.redamount);
			holder.dateText = (TextView) convertView.findViewById(R.id.reddate);            
			holder.companyText = (TextView) convertView.findViewById(R.id.friendzc);          
			
			//设置缓存    
			convertView.setTag(holder); 
		}else{    
			// A recycled row carries the holder set above, so the cast reuses its cached views.
			holder = (RemovedViewHolder) convertView.getTag(); 
			 }
		 // position must lie within the list; ArrayList.get throws otherwise.
		 MyRedEntity entity = list.get(position);
		 holder.idText.setText(String.valueOf(entity.Id));		
		 holder.fromText.setText(String.valueOf(entity.type));	
		 holder.statusText.setText(entity.name);		
		 // The amount goes through ClipboardUtil.formatPrice and is prefixed with the yuan sign.
		 holder.amountText.setText("￥"+ClipboardUtil.formatPrice(entity.amount)+"");		
		 // Unlike the claim window shown for unopened and expired packets, this line shows only
		 // when the packet was opened, including the time.
		 holder.dateText.setText(AppUtil.formatJsonDateTime(entity.open_date));
		 holder.companyText.setText(entity.CompanyName);
		 return convertView;
	}
	/**
	 * Holds one row's six text views so a reused row skips the findViewById lookups.
	 */
	public class RemovedViewHolder{    
		public TextView idText;
		public TextView fromText;
		public TextView statusText;
		public TextView amountText;
		public TextView dateText;
		public TextView companyText;    
		}   
}
