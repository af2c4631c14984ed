/*
 * Shows VipType options as rows with a name, a price, a struck-through original price and a
 * checkbox. A checkbox click calls check, which clears every entry's checked flag and sets the
 * clicked one. It then asks the list to redraw and reports the position to an optional
 * OnItemSelectListener. After check, only one option is checked. Row views are reused through a
 * VipTypeViewHolder kept in the view tag.
 */
package com.elvelin.framework.vip.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.image2.ClipboardUtil;

import com.elvelin.framework.vip.entity.VipType;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class VipTypeAdapter extends BaseAdapter
{
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<VipType> list;
	
	private OnItemSelectListener onItemSelectListener;
	
	public VipTypeAdapter(Context context)
	{
		this.context= context;
		inflater= LayoutInflater.from(context);
		list= new ArrayList<VipType>();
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
	
	public List<VipType> getList()
	{
		return list;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup)
	{
		VipTypeViewHolder holder;
		
		if(view == null)
		{
			holder= new VipTypeViewHolder();
			view= inflater.inflate(R.layout.activity_vip_type_item, null);
			
			holder.nameView= (TextView)view.findViewById(R.id.name);
			holder.priceView= (TextView)view.findViewById(R.id.price);
			holder.originalPriceView= (TextView)view.findViewById(R.id.original_price);
			holder.checkBox= (CheckBox)view.findViewById(R.id.check);
			
			view.setTag(holder);
		}
		else
			holder= (VipTypeViewHolder)view.getTag();
		
		final VipType entity= list.get(position);
		
		// Appends a fixed separator character to the name.
		holder.nameView.setText(entity.name+"\uff1a");
		holder.priceView.setText(ClipboardUtil.formatPrice(entity.price));
		// OR-ing the strike-through flag into the existing paint flags keeps the other flags and
		// does no harm when repeated on a reused row.
		holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.originalPriceView.setText(String.format(context.getString(R.string.vip_mannager_vip_type_original_price), ClipboardUtil.formatPrice(entity.original_price)));
		// The listener is set on every bind because otherwise a reused checkbox would still call
		// check with the position of the row it showed before.
		holder.checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				check(position);
			}
		});
		// setChecked does not fire a click listener. The entity's flag decides the state, so a
		// click that toggles a checked box off is undone by the redraw that check triggers.
		holder.checkBox.setChecked(entity.checked);
		
		return view;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, including on an empty
	 * list; the listener runs only after notifyDataSetChanged.
	 */
	public void check(int position)
	{
		for(int i= 0; i < list.size(); i++)
			list.get(i).checked= false;
		
		list.get(position).checked= true;
		
		notifyDataSetChanged();
		
		if(onItemSelectListener != null)
			onItemSelectListener.onItemSelect(position);
	}
	
	public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener)
	{
		this.onItemSelectListener= onItemSelectListener;
	}
	
	public interface OnItemSelectListener
	{
		public void onItemSelect(int position);
	}
	
	public class VipTypeViewHolder
	{
		public TextView nameView;
		
		public TextView priceView;
		
		public TextView originalPriceView;
		
		public CheckBox checkBox;
	}
}
