/*
 * Shows reward tasks in a list, one RewardTaskAppEntity per row of the activity_bounty_newitem
 * layout. Each row gets an image loaded through ImageLoader2 from title_imageUrl, plus the app
 * name, reward way and content text. The backing list starts empty and is reachable through the
 * public field and getList(). getView reads it by position, so whatever that list holds decides
 * the rows drawn.
 */
package com.elvelin.framework.bounty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.bounty.entiy.RewardTaskAppEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams"})
public class BountyMoneyAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<RewardTaskAppEntity> list;

	public BountyMoneyAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<RewardTaskAppEntity>();
	}
	
    @Override
    public int getCount() {
		// If the list field has been set to null, this counts zero rows rather than failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public List<RewardTaskAppEntity> getList(){
		return list;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its four views once and keeps them in the tag; a recycled row takes
		// them back from the tag, and all four are overwritten below so no old content stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_bounty_newitem, null);
			holder = new ViewHolder();
			holder.image = convertView.findViewById(R.id.bountymoneyimg);
			holder.amount = convertView.findViewById(R.id.bounty_moneyamount);
			holder.name = (TextView) convertView.findViewById(R.id.bounty_moneyname);
			holder.desc = convertView.findViewById(R.id.bounty_moneydesc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		RewardTaskAppEntity bounty = list.get(position);
		
		ImageLoader2.loadImage(context, bounty.title_imageUrl, holder.image);
		holder.name.setText(bounty.appName);
		holder.amount.setText(bounty.rewardway);
		holder.desc.setText(bounty.content);
		return convertView;
	}
	
	
	public class ViewHolder{
		public ImageView image;
		public TextView amount, name, desc;
	}

}
