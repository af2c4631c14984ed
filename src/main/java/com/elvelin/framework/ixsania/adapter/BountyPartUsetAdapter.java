/*
 * List adapter for the people who joined a bounty. Each row shows avatar, nickname, total amount,
 * join time, a repeat-join count and seller id. Callers fill the public list and refresh. getView
 * recycles rows through a holder kept in the view tag and sets each of these views again from the
 * entity at that position, so no value carries over from a previous row.
 */
package com.elvelin.framework.ixsania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.ixsania.entity.BountyPartUserEntity;
import com.selberix.rms.R;

import app.image2.AvatarLoader;
import app.util.AppUtil;

import java.util.ArrayList;

public class BountyPartUsetAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<BountyPartUserEntity> list;
	public String filePath;

	public BountyPartUsetAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<BountyPartUserEntity>();
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return null != list ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<BountyPartUserEntity> getList() {
		return list;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BountyPartUserViewHolder holder;
		// Inflation and the findViewById lookups run only for new rows; recycled rows take their
		// holder back from the tag.
		if (convertView == null) {
			holder = new BountyPartUserViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_bounty_partyuser_item, null);
			holder.avatar = convertView.findViewById(R.id.partuser_img);
			holder.name = convertView.findViewById(R.id.partuser_name);
			holder.amount= convertView.findViewById(R.id.partuser_amount);
			holder.time = convertView.findViewById(R.id.partuser_time);
			holder.allBounty = convertView.findViewById(R.id.partuser_allbounty);
			holder.userId = convertView.findViewById(R.id.partuser_id);
			convertView.setTag(holder);
		} else {
			holder = (BountyPartUserViewHolder) convertView.getTag();
		}
		BountyPartUserEntity data = list.get(position);

		// The avatar is requested round at size 55, with the ico_my_head drawable passed to the
		// loader.
		AvatarLoader.loadScaledRoundImage(context, data.logo, holder.avatar,55,R.drawable.ico_my_head);

		holder.name.setText(data.nick_name);
		// The double total is turned into a string by concatenation and passed to
		// AppUtil.formatDecimal with precision 2, between the amount label and the yuan suffix.
		holder.amount.setText(context.getString(R.string.ixsania_part_amount)+AppUtil.formatDecimal(""+data.total, 2) +context.getString(R.string.ixsania_part_yuan));
		holder.time.setText(context.getString(R.string.ixsania_part_time) +data.join_date );
		// The repeat count shows only for more than one join; at 1 or 0 it is hidden again, which
		// clears what a recycled row showed for an earlier user.
		if(data.join_count>1){
			holder.allBounty.setVisibility(View.VISIBLE);
			holder.allBounty.setText(context.getString(R.string.ixsania_part_use) +data.join_count);
		}else{
			holder.allBounty.setVisibility(View.GONE);
		}
		// The seller id is wrapped in parentheses: 1234 shows as (1234).
		holder.userId.setText("("+data.seller_id+")");
		return convertView;
	}

	public class BountyPartUserViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView amount;
		public TextView time;
		public TextView allBounty;
		public TextView userId;
	}
}
