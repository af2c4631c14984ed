/*
 * Shows share tasks in a list, one BountyShareEntity per row of activity_bounty_shareitem. Each
 * row gets the entity's image, name and description, a label chosen by is_closed and a button
 * styled by is_finished. The button's text colours are read from the layout when the row is first
 * built and kept in the holder. That lets a recycled row whose button text was turned black get
 * its layout colours back.
 */
package com.elvelin.framework.bounty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.bounty.entiy.BountyShareEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams"})
public class BountyShareAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<BountyShareEntity> list;

	public BountyShareAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<BountyShareEntity>();
	}
	
    @Override
    public int getCount() {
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
	
	public List<BountyShareEntity> getList(){
		return list;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_bounty_shareitem, null);
			holder = new ViewHolder();
			holder.image = convertView.findViewById(R.id.bounty_shareimg);
			holder.button = convertView.findViewById(R.id.bounty_sharebtn);
			// This is read before anything changes the button, so it holds the layout's own
			// colours and not ones set for an earlier item.
			holder.buttonTextColors = holder.button.getTextColors();
			holder.finishedLabel = convertView.findViewById(R.id.bounty_isfinish);
			holder.title = convertView.findViewById(R.id.bounty_sharetitle);
			holder.desc = (TextView) convertView.findViewById(R.id.bounty_sharedesc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final BountyShareEntity bounty = list.get(position);
		
		ImageLoader2.loadImage(context, bounty.imgurl, holder.image);
		holder.title.setText(bounty.name);
		holder.desc.setText(bounty.descrip);
		// is_closed and is_finished must be non-null, since equals is called on them. A value
		// other than "1" or "0" skips both branches, leaving the label or button as the recycled
		// row had it.
		if (bounty.is_closed.equals("1")){
			holder.finishedLabel.setText("任务已结束");
		} else if (bounty.is_closed.equals("0")){
			holder.finishedLabel.setText("我也要分享");
		}
		// The text colour is black in the "0" branch and the layout's default in the "1" branch.
		if (bounty.is_finished.equals("1")){    //is_finished="1", 已完成
			holder.button.setBackgroundResource(R.drawable.btn_round_conner_orange);
			holder.button.setText(bounty.reward_desc);
			holder.button.setTextColor(holder.buttonTextColors);
		} else if (bounty.is_finished.equals("0")){   //is_finished="0"，未完成
			holder.button.setBackgroundResource(R.drawable.btn_round_conner_gray);
			holder.button.setText(bounty.reward_desc);
			holder.button.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		return convertView;
	}
	
	
	public class ViewHolder{
		public ImageView image;
		public TextView title, desc, finishedLabel;
		public Button button;
		/**
		 * This is set once per inflated row and reused each time the is_finished "1" branch
		 * restores the text colour.
		 */
		public ColorStateList buttonTextColors;
	}

}
