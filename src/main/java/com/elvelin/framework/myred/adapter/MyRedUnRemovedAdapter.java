/*
 * Turns unopened red-packet records into list rows of the activity_myred_unuseitem layout. Callers
 * fill the list through getList or the public field, then refresh the list view. getView reuses
 * recycled rows through an UnRemovedViewHolder in each row's tag. It writes the id, type, name,
 * claim window and company name.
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

import java.util.ArrayList;

public class MyRedUnRemovedAdapter extends BaseAdapter {
	
	public Context context;    
	public ArrayList<MyRedEntity> list;
	public String filePath;

    public MyRedUnRemovedAdapter(Context context) {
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
		UnRemovedViewHolder holder; 
		if(convertView==null){            
			// Inflated without a parent, so the root element's layout_ attributes are not turned
			// into layout parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_myred_unuseitem, null);
			ImageView redTimes = (ImageView) convertView.findViewById(R.id.friendimg);            
			holder = new UnRemovedViewHolder(); 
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
			holder = (UnRemovedViewHolder) convertView.getTag(); 
			 }
		 // position must lie within the list; ArrayList.get throws otherwise.
		 MyRedEntity entity = list.get(position);
		 holder.idText.setText(String.valueOf(entity.Id));		
		 holder.fromText.setText(String.valueOf(entity.type));	
		 holder.statusText.setText(entity.name);		
		 // The amount stays hidden: every row shows the fixed text 猜一拆 in its place, whatever
		 // entity.amount holds.
		 holder.amountText.setText("猜一拆");
		 // Both dates go through formatJsonDate, giving text of the form 限定领取时间：start至end.
		 holder.dateText.setText("限定领取时间："+AppUtil.formatJsonDate(entity.begin_date)+"至"+AppUtil.formatJsonDate(entity.end_date));
		 holder.companyText.setText(entity.CompanyName);
		 return convertView;
	}
	/**
	 * Holds one row's six text views so a reused row skips the findViewById lookups.
	 */
	public class UnRemovedViewHolder{    
		public TextView idText;
		public TextView fromText;
		public TextView statusText;
		public TextView amountText;
		public TextView dateText;
		public TextView companyText;    
		}   
}
