/*
 * Backs a leaderboard list: each RankEntity in an internal list becomes one row showing rank,
 * round avatar, nickname and an amount with a prefix. Rows are reused through a RankViewHolder
 * kept in the view's tag, so getView inflates and looks up child views only when no old row is
 * handed in. The list starts empty and callers fill it through getList.
 */
package com.elvelin.framework.vip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image2.AvatarLoader;

import com.elvelin.framework.vip.entity.RankEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter
{
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<RankEntity> list;
	
	public RankAdapter(Context context)
	{
		this.context= context;
		inflater= LayoutInflater.from(context);
		list= new ArrayList<RankEntity>();
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Returns the live backing list, not a copy; after changing it, callers need
	 * notifyDataSetChanged before the rows redraw.
	 */
	public List<RankEntity> getList()
	{
		return list;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		RankViewHolder holder;
		
		// A null view means no row is free for reuse, so a new one is inflated and its children
		// are cached in the holder.
		if(view == null)
		{
			holder= new RankViewHolder();
			view= inflater.inflate(R.layout.activity_vip_rank_item, null);
			
			holder.rankView= (TextView)view.findViewById(R.id.rank);
			holder.headView= (ImageView)view.findViewById(R.id.head);
			holder.nameView= (TextView)view.findViewById(R.id.name);
			holder.amountView= (TextView)view.findViewById(R.id.amount);
			
			view.setTag(holder);
		}
		else
			holder= (RankViewHolder)view.getTag();
		
		RankEntity entity= list.get(position);
		
		holder.rankView.setText(entity.rank);
		
		// the top three ranks get a crown background
		if(!TextUtils.isEmpty(entity.rank) && entity.rank.equals("1"))
		{
			holder.rankView.setBackgroundResource(R.drawable.crown_bang01);
		}
		else if(!TextUtils.isEmpty(entity.rank) && entity.rank.equals("2"))
		{
			holder.rankView.setBackgroundResource(R.drawable.crown_bang02);
		}
		else if(!TextUtils.isEmpty(entity.rank) && entity.rank.equals("3"))
		{
			holder.rankView.setBackgroundResource(R.drawable.crown_bang03);
		}
		else
		{
			// The reset is required because a reused row may still carry a crown from an earlier
			// top-three entry.
			holder.rankView.setBackgroundResource(R.drawable.transparent);
		}
		
		AvatarLoader.loadScaledRoundImage(context,entity.head_img, holder.headView, 45,R.drawable.head);
		holder.nameView.setText(entity.nick_name);
		// The amount follows the money string resource, so amount "88" shows that resource text
		// followed by 88.
		holder.amountView.setText(context.getString(R.string.money)+entity.amount);
		
		return view;
	}
	
	public class RankViewHolder
	{
		public TextView rankView;
		
		public ImageView headView;
		
		public TextView nameView;
		
		public TextView amountView;
	}
}
