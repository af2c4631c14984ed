/*
 * Binds each GlobalEnty in list to one row of R.layout.belvonia_item for a list widget. Rows are
 * recycled: an inflated row carries its ViewHolder as its tag, so findViewById runs once per row.
 * getView then sets every field again for the current item. Prices come from the entity getters,
 * which may return "***". The buy icon opens BogalNewGoodsBuy with userEntity, the item and
 * producturl. The constructor creates an empty list, and callers fill it through getList().
 */
package com.elvelin.framework.bogal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bogal.activity.BogalNewGoodsBuy;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.image2.TextNormalizer;

import java.util.ArrayList;

/**
 * 拣货的适配器
 * 
 */
public class GobalAdapter extends BaseAdapter{
	public Context context;
	public ArrayList<GlobalEnty> list;
	public boolean selectable;
	public boolean selectAll;
	public UserEntity userEntity;
	public String filePath;
	public String producturl;
	
	/**
	 * The list starts empty and non-null; getCount reports 0 until callers add items through
	 * getList().
	 */
	public GobalAdapter(UserEntity userEntity, Context context)
	{
		super();
		this.userEntity=userEntity;
		this.context = context;
		list = new ArrayList<GlobalEnty>();
	}
	
	@Override
	public int getCount() {
		// The null check is needed because list is a public field that callers can set to null.
		return list != null? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position throws IndexOutOfBoundsException from ArrayList.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public ArrayList<GlobalEnty> getList() {
		return list;
	}


	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Inflate and look up views only for a new row. A recycled row reuses the holder from its
		// tag, so every visibility below must be set in every branch or it keeps the previous
		// item's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.belvonia_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.belvonia_item_check);
			holder.image = (ImageView) convertView.findViewById(R.id.belvonia_item_image);
			holder.onsellerImage = (ImageView) convertView.findViewById(R.id.belvonia_item_onseller);
			holder.buyImage = (ImageView) convertView.findViewById(R.id.belvonia_item_buy);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.belvonia_item_image_state);
			holder.title = (TextView) convertView.findViewById(R.id.belvonia_item_Merchandise_Title);
			holder.preferentialLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_ll);
			holder.preferentialName = (TextView) convertView.findViewById(R.id.belvonia_item_preferential_name);
			holder.preferentialDate = (TextView) convertView.findViewById(R.id.belvonia_item_preferential_date);
			holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_coupon_ll);
			holder.restrictionsLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_restrictions_ll);
			holder.privateLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_private_ll);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.belvonia_item_marketPrice);
			holder.sellingPrice = (TextView) convertView.findViewById(R.id.belvonia_item_sellingPrice);
			holder.profitMoney = (TextView) convertView.findViewById(R.id.belvonia_item_profitMoney);
			holder.extraText = (TextView) convertView.findViewById(R.id.new_textView6);
			
			LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.belvonia_item_preferential_return_price_ll);
			TextView view = (TextView)convertView.findViewById(R.id.belvonia_item_preferential_return_price);
			
			holder.goldLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_gold);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the buy listener below can capture this row's item.
		final GlobalEnty entity = list.get(position);
		ImageLoader2.loadImage(context,entity.img_url, holder.image);
		
		// The checkbox is hidden for every row, whatever selectable and selectAll hold.
		holder.checkBox.setVisibility(View.GONE);
		
	    
		holder.title.setText(TextNormalizer.toHalfWidth(entity.good_name));
		// is_xg, is_virtual, good_store and zis_special_price are compared with equals on the
		// field itself, so each must be non-null or getView throws NullPointerException.
		if(entity.is_xg.equals("0")){//非限购
			 holder.restrictionsLayout.setVisibility(View.GONE);
		}else {//限购
			 holder.restrictionsLayout.setVisibility(View.VISIBLE);
		}
		
		
		
		
		
		if(entity.is_virtual.equals("0")){//是否虚拟商品
			 holder.privateLayout.setVisibility(View.GONE);
		}else{
			 holder.privateLayout.setVisibility(View.VISIBLE);
		}
		
		
		holder.marketPrice.setText("市场价："+"￥"+entity.getMarketPrice());
		// OR-ing the strike-through flag into the existing paint flags gives the same result when
		// a recycled row is bound again.
		holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// When prices are masked, getSellingPrice returns "***" and this shows "￥***".
		holder.sellingPrice.setText("￥"+entity.getSellingPrice());
		holder.profitMoney.setVisibility(View.GONE);
		holder.extraText.setVisibility(View.GONE);
		
		
		

		String zis_special_price = entity.zis_special_price;
		String good_store = entity.good_store;
		// Mirrors setStore's normalisation, because good_store can be assigned directly without
		// going through that setter.
		if(good_store.equals("有库存")){
			good_store= "有货";
		}
		// A "有货" item shows the new mark only when zis_special_price is "3". Any other stock value
		// shows the sold-out mark, whatever the price type.
		if(good_store.equals("有货")){
			if (zis_special_price.equals("3")) {
				holder.stateImage.setVisibility(View.VISIBLE);
				holder.stateImage.setImageResource(R.drawable.mark_new_2x);
			}else {
				holder.stateImage.setVisibility(View.GONE);
			}
			
		}else {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.mark_sold_out_2x);
		}
		
		
		
		// Types "1" and "2" differ only in label, background and date colour; coupons stay hidden
		// in both.
		if(zis_special_price.equals("1")){//特价
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("特价");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_light_red_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.light_red));
			holder.couponLayout.setVisibility(View.GONE);
			
			String beginDate = entity.zbegin_date;
			beginDate=beginDate.substring(0, beginDate.lastIndexOf(" "));
			String endDate = entity.zend_date;
			endDate=endDate.substring(0, endDate.lastIndexOf(" "));
			endDate = entity.zend_date;
			// For a value like "yyyy-MM-dd HH:mm:ss", skipping the first five characters and
			// cutting at the last space leaves "MM-dd". A value with no space makes lastIndexOf
			// return -1 and substring throws.
			endDate=endDate.substring(5, endDate.lastIndexOf(" "));
			holder.preferentialDate.setText(endDate+"截止");
		}else if(zis_special_price.equals("2")){//促销
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("促销");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_bule_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.bule));
			holder.couponLayout.setVisibility(View.GONE);
			
			String beginDate = entity.zbegin_date;
			beginDate=beginDate.substring(0, beginDate.lastIndexOf(" "));
			String endDate = entity.zend_date;
			endDate=endDate.substring(0, endDate.lastIndexOf(" "));
			endDate = entity.zend_date;
			endDate=endDate.substring(5, endDate.lastIndexOf(" "));
			holder.preferentialDate.setText(endDate+"截止");
		}
		else {
			holder.preferentialLayout.setVisibility(View.GONE);
			holder.couponLayout.setVisibility(View.INVISIBLE);
			// Setting this INVISIBLE overrides the is_xg choice made above, so the restrictions
			// block shows only for price types "1" and "2".
			holder.restrictionsLayout.setVisibility(View.INVISIBLE);
		}
		 
		
		
		// A new listener is attached on every bind, so a recycled button always opens the item
		// currently shown in its row.
		holder.buyImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("UserEntity", userEntity);
				i.putExtra("GlobalEnty", entity);
				// producturl and userEntity are read when the click happens, not when the row is
				// bound, so later changes to them apply to rows already on screen.
				i.putExtra("producturl", producturl);
				i.setClass(context, BogalNewGoodsBuy.class);
				context.startActivity(i);
			}
		});

		((View) holder.onsellerImage.getParent()).setVisibility(View.GONE);
		
		String isGold = entity.is_gold;
		// A null is_gold hides goldLayout. A non-numeric value throws NumberFormatException.
		if(isGold!=null){
			if (Integer.parseInt(isGold) == 1) {
				holder.goldLayout.setVisibility(View.VISIBLE);
			}else{
				holder.goldLayout.setVisibility(View.GONE);
			}
		}else{
			holder.goldLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views. It is stored as the row's tag when the row is inflated and
	 * read back when the row is recycled.
	 */
	public class ViewHolder
	{
		public CheckBox checkBox;
		public ImageView image;
		public ImageView onsellerImage;
		public ImageView buyImage;
		public ImageView stateImage;
		public TextView title ;
		public LinearLayout preferentialLayout;
		public TextView preferentialName ;
		public TextView preferentialDate;
		public LinearLayout couponLayout;
		public LinearLayout restrictionsLayout;
		public LinearLayout privateLayout;
		public TextView marketPrice;
		public TextView sellingPrice;
		public TextView profitMoney;
		public TextView extraText;
		
		public LinearLayout goldLayout;
		
	}
	
	/**
	 * Rows already bound pick up the new user on their next buy click, because the listener reads
	 * this field then.
	 */
	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	public void setSelectAll(boolean selectAll)
	{
		this.selectAll = selectAll;
	}
	
	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}
	
}
