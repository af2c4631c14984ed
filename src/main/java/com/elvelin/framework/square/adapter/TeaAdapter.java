/*
 * Binds a list of GlobalEnty product records to reusable list rows and opens a purchase screen
 * when a row's buy image is tapped. getView inflates belvonia_item only when no recycled view is
 * passed in, and caches its child views in an ItemViewHolder stored as the view's tag. It then
 * rebinds every field on each call, so each branch sets visibility explicitly to clear what a
 * previous item left on a recycled row. Stock text, the zis_special_price code and is_gold decide
 * which badges and promotion bar show. The buy click starts NewGoodsBuy with userEntity, the row's
 * item and producturl as extras.
 */
package com.elvelin.framework.square.adapter;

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

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.NewGoodsBuy;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.image2.TextNormalizer;

import java.util.ArrayList;

public class TeaAdapter extends BaseAdapter {

	/** 对象装载字段 */
	public ArrayList<GlobalEnty> list;

	public Context context;
	/**
	 * Sent unchanged to NewGoodsBuy as the producturl extra; it stays null unless a caller assigns
	 * it.
	 */
	public String producturl;
	public UserEntity userEntity;
	/** 文件路径 */
	public String filePath;
	/** 是否可选择 */
	public boolean selectable;
	/** 是否全选 */
	public boolean selectAll;

	public TeaAdapter(UserEntity userentity, Context context) {
		this.userEntity = userentity;
		this.context = context;
		list = new ArrayList<GlobalEnty>();
	}

	public int getCount() {
		// A list set to null by a caller yields an empty list view instead of a
		// NullPointerException.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Rows have no distinct ids; every position reports 0.
		return 0;
	}

	public ArrayList<GlobalEnty> getList() {
		return list;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		final GlobalEnty item = list.get(position);
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied until the list view attaches the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.belvonia_item, null);
			itemViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.belvonia_item_check);
			itemViewHolder.imageView = (ImageView) convertView.findViewById(R.id.belvonia_item_image);
			itemViewHolder.onsellerImage = (ImageView) convertView.findViewById(R.id.belvonia_item_onseller);
			itemViewHolder.buyImage = (ImageView) convertView.findViewById(R.id.belvonia_item_buy);
			itemViewHolder.stateImage = (ImageView) convertView.findViewById(R.id.belvonia_item_image_state);
			itemViewHolder.titleText = (TextView) convertView.findViewById(R.id.belvonia_item_Merchandise_Title);
			itemViewHolder.preferentialLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_ll);
			itemViewHolder.preferentialNameText = (TextView) convertView.findViewById(R.id.belvonia_item_preferential_name);
			itemViewHolder.preferentialDateText = (TextView) convertView.findViewById(R.id.belvonia_item_preferential_date);
			itemViewHolder.couponLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_coupon_ll);
			itemViewHolder.restrictionsLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_restrictions_ll);
			itemViewHolder.privatePreferentialLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_private_ll);
			itemViewHolder.marketPriceText = (TextView) convertView.findViewById(R.id.belvonia_item_marketPrice);
			itemViewHolder.sellingPriceText = (TextView) convertView.findViewById(R.id.belvonia_item_sellingPrice);
			itemViewHolder.profitText = (TextView) convertView.findViewById(R.id.belvonia_item_profitMoney);
			itemViewHolder.extraText = (TextView) convertView.findViewById(R.id.new_textView6);
			final LinearLayout preferentialReturnPriceLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_return_price_ll);
			final TextView preferentialReturnPriceTextView = (TextView) convertView.findViewById(R.id.belvonia_item_preferential_return_price);
			itemViewHolder.goldLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_gold);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		// The image is loaded again on every bind, so a recycled row does not keep the previous
		// item's picture.
		ImageLoader2.loadImage(context, item.img_url, itemViewHolder.imageView);
		itemViewHolder.checkBox.setVisibility(View.GONE);
		itemViewHolder.titleText.setText(TextNormalizer.toHalfWidth(item.good_name));
		// A value of "0" hides the purchase-limit bar and anything else shows it; a null is_xg
		// throws here.
		if(item.is_xg.equals("0")){
			itemViewHolder.restrictionsLayout.setVisibility(View.GONE);
		}else{
			itemViewHolder.restrictionsLayout.setVisibility(View.VISIBLE);
		}
		if(item.is_virtual.equals("0")){
			itemViewHolder.privatePreferentialLayout.setVisibility(View.GONE);
		}else{
			itemViewHolder.privatePreferentialLayout.setVisibility(View.VISIBLE);
		}
		
		itemViewHolder.marketPriceText.setText("市场价：￥" + item.market_price);
		// OR-ing the flag adds the strike-through without clearing paint flags already set, and
		// setting it on each bind is harmless for recycled rows.
		itemViewHolder.marketPriceText.getPaint().setFlags(itemViewHolder.marketPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		itemViewHolder.sellingPriceText.setText("￥" + item.sell_price);
		itemViewHolder.profitText.setVisibility(View.GONE);
		itemViewHolder.extraText.setVisibility(View.GONE);
		// "有库存" is treated as in stock like "有货"; any other stock text gets the sold-out mark
		// below.
		final String good_store = item.good_store.equals("有库存") ? "有货" : item.good_store;
		String zis_special_price = item.zis_special_price;
		if (good_store.equals("有货")) {
			// Code "3" shows the new mark only while in stock; an item out of stock always shows
			// sold-out, whatever its code.
			if (zis_special_price.equals("3")) {
				itemViewHolder.stateImage.setVisibility(View.VISIBLE);
				itemViewHolder.stateImage.setImageResource(R.drawable.mark_new_2x);
			} else {
				itemViewHolder.stateImage.setVisibility(View.GONE);
			}
		} else {
				itemViewHolder.stateImage.setVisibility(View.VISIBLE);
				itemViewHolder.stateImage.setImageResource(R.drawable.mark_sold_out_2x);
		}
		// Code "1" shows the light-red special-price bar with the coupon area kept in place but
		// hidden, and code "2" shows the blue promotion bar with the coupon area removed. Any
		// other code hides the bar.
		if (zis_special_price.equals("1")) {
			itemViewHolder.preferentialLayout.setVisibility(View.VISIBLE);
			itemViewHolder.preferentialNameText.setText("特价");
			itemViewHolder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_light_red_background);
			itemViewHolder.preferentialDateText.setTextColor(context.getResources().getColor(R.color.light_red));
			itemViewHolder.couponLayout.setVisibility(View.INVISIBLE);
			String zbegin_date = item.zbegin_date;
            zbegin_date = zbegin_date.substring(0, zbegin_date.lastIndexOf(" "));
            String zend_date = item.zend_date;
            zend_date = zend_date.substring(0, zend_date.lastIndexOf(" "));

            // For a value shaped like yyyy-MM-dd HH:mm:ss, index 5 up to the last space keeps only
            // MM-dd for the deadline label. A value with no space makes lastIndexOf return -1, and
            // substring then throws.
            String y = item.zend_date;
            y = y.substring(5, y.lastIndexOf(" "));
            
			itemViewHolder.preferentialDateText.setText(y + "截止");
		} else if (zis_special_price.equals("2")) {
			itemViewHolder.preferentialLayout.setVisibility(View.VISIBLE);
			itemViewHolder.preferentialNameText.setText("促销");
			itemViewHolder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_bule_background);
			itemViewHolder.preferentialDateText.setTextColor(context.getResources().getColor(R.color.bule));
			itemViewHolder.couponLayout.setVisibility(View.GONE);
			String zbegin_date = item.zbegin_date;
            zbegin_date = zbegin_date.substring(0, zbegin_date.lastIndexOf(" "));
            String zend_date = item.zend_date;
            zend_date = zend_date.substring(0, zend_date.lastIndexOf(" "));

            String y = item.zend_date;
            y = y.substring(5, y.lastIndexOf(" "));
			itemViewHolder.preferentialDateText.setText(y + "截止");
			
		} else {
			itemViewHolder.preferentialLayout.setVisibility(View.GONE);
			itemViewHolder.couponLayout.setVisibility(View.GONE);
			// With no promotion, the restrictions bar is made invisible here, which overrides the
			// is_xg choice made above.
			itemViewHolder.restrictionsLayout.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on every bind, so a recycled row always opens the item it
		// currently shows, captured through the final item.
		itemViewHolder.buyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("MerchandiseEntity", item);
				intent.putExtra("producturl", producturl);
				intent.setClass(context, NewGoodsBuy.class);
				context.startActivity(intent);
			}
		});
		((View) itemViewHolder.onsellerImage.getParent()).setVisibility(View.GONE);

		//Gold
		final String isGold = item.is_gold;
		// When is_gold is null the gold layout is hidden. A non-numeric
		// value makes parseInt throw.
		if(isGold != null){
			// Only the exact value 1 shows the gold bar; other numbers hide it.
			if(Integer.parseInt(isGold)==1){
				itemViewHolder.goldLayout.setVisibility(View.VISIBLE);
			}else{
				itemViewHolder.goldLayout.setVisibility(View.GONE);
			}
		}else{
			itemViewHolder.goldLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * 设置可选
	 */
	public void setSelectable(boolean flag) {
		this.selectable = flag;
	}

	/**
	 * 全选
	 */
	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	/**
	 * Caches one row's child views so a recycled row skips findViewById calls.
	 */
	public class ItemViewHolder {
		/** 选择 */
		public CheckBox checkBox;
		/** 图片 */
		public ImageView imageView;
		/** 购买 */
		public ImageView buyImage;
		/** 上下架 */
		public ImageView onsellerImage;
		/** 状态标记 */
		public ImageView stateImage;
		/** 标题 */
		public TextView titleText;
		/** 特惠 */
		public LinearLayout preferentialLayout;
		/** 特惠名称 */
		public TextView preferentialNameText;
		/** 特惠截止时间 */
		public TextView preferentialDateText;
		/** 优惠券 */
		public LinearLayout couponLayout;
		/** 私密特惠 */
		public LinearLayout privatePreferentialLayout;
		/** 限制购买 */
		public LinearLayout restrictionsLayout;
		/** 市场价 */
		public TextView marketPriceText;
		/** 售价 */
		public TextView sellingPriceText;
		/** 盈利金额 */
		public TextView profitText;
		public TextView extraText;
		
		public LinearLayout goldLayout;
	}

}
