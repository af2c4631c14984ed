/*
 * Binds a list of goods entries to rows that show an image, title, stock text, struck-through
 * market price, selling price, profit and a listing button, plus a selection checkbox and a
 * special-price date range. Callers fill the list through getList or the public field, set
 * producturl, type and selectable, and then refresh the adapter. Checkbox changes are written back
 * to each entry's checked flag. Tapping the listing text opens one of two listing screens, chosen
 * by the entry's SKU count. Tapping the buy button opens the purchase screen. Each of these
 * screens gets the entry, the user entity and producturl as intent extras.
 */
package com.elvelin.framework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.NewGoodsBuy;
import com.elvelin.framework.belvonia.ui.PutawayFirstActivity;
import com.elvelin.framework.belvonia.ui.PutawayMoreActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class EvlaZoAdapter extends BaseAdapter {

	/**
	 * Rows are bound by position from this list; getCount reports 0 when it is null.
	 */
	public ArrayList<GlobalEnty> list;
	public Context context;
	public String filePath;
	public UserEntity userEntity;
	/**
	 * The value "1" selects the new_belvonia_item layout and any other value selects the second
	 * layout. It is compared with equals, so it must be non-null whenever a new row is inflated.
	 */
	public String type;
	/**
	 * Passed as the "producturl" extra to every screen a row opens; it stays null unless a caller
	 * assigns it.
	 */
	public String producturl;
	
	public boolean selectAll;
	/**
	 * Read only while a row is bound, so a change made through setSelectable shows once the rows
	 * are bound again.
	 */
	public boolean selectable;
	
	/**
	 * The list starts empty; callers add entries to it and then notify the adapter.
	 */
	public EvlaZoAdapter(UserEntity userEntity,
			Context context,String type) {
		this.userEntity = userEntity;
		this.context = context;
		this.type=type;
		list = new ArrayList<GlobalEnty>();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Returns 0 for every position, so rows have no distinct ids.
		return 0;
	}


	public ArrayList<GlobalEnty> getList(){
		return list;
	}		
	
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodsViewHolder holder;
		View row;
		// A new row is inflated and its views are looked up once and stored in a holder on the
		// row's tag. A recycled row reuses that holder. Both layouts are read with the same view
		// ids.
		if (null == convertView) {
			holder = new GoodsViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			if (type.equals("1")) {
				row = inflater.inflate(R.layout.new_belvonia_item, null);
			} else {
				row = inflater.inflate(R.layout.activity_evlazo_guid, null);
			}
			holder.checkBox = (CheckBox) row.findViewById(R.id.new_belvonia_item_check);
			holder.image = (ImageView) row.findViewById(R.id.new_belvonia_item_image);
			holder.title = (TextView) row.findViewById(R.id.new_belvonia_item_Merchandise_Title);
			holder.buyButton = (TextView) row.findViewById(R.id.new_belvonia_item_buy);
			holder.storeState = (TextView) row.findViewById(R.id.new_belvonia_item_storeState);
			LinearLayout ll = (LinearLayout) row.findViewById(R.id.new_belvonia_item_storeState_ll);
			holder.marketPrice = (TextView) row.findViewById(R.id.new_belvonia_item_marketPrice);
			holder.sellingPrice = (TextView) row.findViewById(R.id.new_belvonia_item_sellingPrice);
			
			TextView tv=(TextView) row.findViewById(R.id.new_textView6);
			holder.profitMoney = (TextView) row.findViewById(R.id.new_belvonia_item_profitMoney);
			holder.specialImage = (ImageView) row.findViewById(R.id.new_belvonia_item_image_special);
			
			holder.onseller = (TextView) row.findViewById(R.id.new_belvonia_item_onseller);
			holder.specialDateLayout = (LinearLayout) row.findViewById(R.id.new_belvonia_item_special_price_date_ll);
			holder.specialDate = (TextView) row.findViewById(R.id.new_belvonia_item_special_price_date);
			holder.specialDateLabel = (TextView) row.findViewById(R.id.new_belvonia_item_special_price_dateTv);
			row.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
			row = convertView;
		}

		// The entity is captured by the click listeners below, so each listener acts on the item
		// bound at this pass and not on a later one.
		final GlobalEnty entity = list.get(position);

		ImageLoader2.loadImage(context, entity.getPath(), holder.image);

		// The check state is set while no listener is attached, so rebinding a reused row does
		// not fire it. Unchecking any item broadcasts an unselect-all
		// action.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(entity.checked);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				list.get(position).checked = arg1;
				if(!arg1) {
					context.sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_TAB_UNSELECT_ALL"));
				}
			}
		});
		// The second setChecked runs with the listener attached, but the box already holds
		// entity.checked, so the state does not change and the listener does not fire.
		holder.checkBox.setVisibility(selectable ? View.VISIBLE:View.GONE);
		holder.checkBox.setChecked(entity.checked);

		holder.title.setText(entity.getShopTitle());
		// Stock text is set for every item, so a reused row shows the current item's stock
		// text.
		holder.storeState.setText(entity.getStore());

		// Prices are concatenated as returned, so a null price shows as the yuan sign followed by
		// "null".
		holder.marketPrice.setText("￥" + entity.getMarketPrice());
		// Strike-through is added to the paint flags already set, so the market price is
		// always struck through.
		holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		holder.sellingPrice.setText("￥" + entity.getSellingPrice());

		holder.profitMoney.setText("￥" + entity.getProfitMoney());
		
		//判断是否上架
		holder.onseller.setOnClickListener(null);
		if("true".equals(entity.getOnseller())){
			holder.onseller.setText("已上架");
			holder.onseller.setTextColor(context.getResources().getColor(R.color.order_item_textSize));
		}else if("false".equals(entity.getOnseller())){
			holder.onseller.setText("上架");
			holder.onseller.setTextColor(context.getResources().getColor(R.color.blue));
			
			holder.onseller.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ShowToast")
				@Override
				public void onClick(View v) {
					// The SKU count is read when the click happens, not when the row is bound.
					String sku_nums=entity.getSku_nums();

					 Intent intent = new Intent();
					 intent.putExtra("MerchandiseEntity", entity);
					 intent.putExtra("UserEntity", userEntity);
					 intent.putExtra("producturl", producturl);
					 // A stock text containing 无 stops the listing flow and posts a message (what
					 // = 0) to the application handler instead of opening a screen.
					 if (entity.getStore().contains("无")) {
						 MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，该商品没有库存").sendToTarget();
					 } else if ("true".equals(entity.getOnseller())) {
						 MaisidiApplication.getInstance().handler.obtainMessage(0, "该商品已上架").sendToTarget();
					 } else if ("false".equals(entity.getOnseller())) {
						 // More than one SKU opens the multi-SKU screen and exactly one opens the
						 // single screen. For zero nothing is opened, and a
						 // non-numeric sku_nums throws when clicked.
						 if (Integer.parseInt(sku_nums)>1) { 
							 intent.setClass(context, PutawayMoreActivity.class);
						 } else if (Integer.parseInt(sku_nums) == 1) {
							 intent.setClass(context, PutawayFirstActivity.class);
						 }
						 if (intent.getComponent() != null) {
							 context.startActivity(intent);
						 }
					 }

				}
			});
			
		}

		// Only the value "1" counts as special. Each date is cut at its last space, so "A B C"
		// becomes "A B". A date with no space makes lastIndexOf return -1, and substring then
		// throws.
		if (entity.getZis_special_price().equals("1")) {
			holder.specialDateLabel.setText("特价日期：");
			holder.specialImage.setVisibility(View.VISIBLE);
			holder.specialDateLayout.setVisibility(View.VISIBLE);
			String zbegin_date=entity.getZbegin_date().substring(0, entity.getZbegin_date().lastIndexOf(" "));
			String zend_date=entity.getZend_date().substring(0, entity.getZend_date().lastIndexOf(" "));
			holder.specialDate.setText(zbegin_date+"~"+zend_date);
		} else {
			// The date layout is hidden here too, so a recycled special-price row does not keep
			// it visible with empty text.
			holder.specialImage.setVisibility(View.GONE);
			holder.specialDateLayout.setVisibility(View.GONE);
			holder.specialDateLabel.setText("");
			holder.specialDate.setText("");
		}
		// The buy listener is replaced on every bind. It opens NewGoodsBuy for the current item
		// whatever its stock or listing state.
		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();

				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("MerchandiseEntity", entity);
				intent.putExtra("producturl", producturl);
				intent.setClass(context, NewGoodsBuy.class);
				context.startActivity(intent);

			}
		});
		
		return row;
	}
	public class GoodsViewHolder {
		public CheckBox checkBox;
		public ImageView image;
		public TextView buyButton;
		public TextView title;
		public TextView storeState;
		public TextView marketPrice;
		public TextView sellingPrice;
		public TextView profitMoney;
		public TextView onseller;
		public ImageView specialImage;
		public LinearLayout specialDateLayout;
		public TextView specialDate;
		public TextView specialDateLabel;
	}
	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
}
