/*
 * Binds a list of GlobalEnty goods into recycled rows and turns each row's buttons into launches
 * of the put-on-sale or buy screens. getView reuses a ViewHolder kept in the row's tag and fills
 * the image, title, flags, prices, stock mark and promotion block. It hands the checkbox,
 * put-on-sale and buy views to bindCheckBox, bindPutaway and bindBuy. userEntity and producturl
 * are read when a button is clicked, so changing them affects rows already on screen. The checked
 * state lives on each item, not in the adapter.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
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
import com.elvelin.framework.belvonia.ui.NewPutawayFirstActivity;
import com.elvelin.framework.belvonia.ui.NewPutawayMoreActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.image2.TextNormalizer;

import java.util.ArrayList;

/**
 * 采货界面--商品列表Adapter: market price, selling price and profit per row; a row can be put on
 * sale in the seller's shop or bought. ShopsBelvoNiaAdapter is the shop screens' variant.
 */
public class BelvoNiaAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<GlobalEnty> list;
	public boolean selectAll;
	public boolean selectable;
	/**
	 * Passed on unchanged to the put-on-sale and buy screens.
	 */
	public String producturl;
	public UserEntity userEntity;

	public BelvoNiaAdapter(UserEntity userEntity, Context context) {
		this.userEntity = userEntity;
		this.context = context;
		// The list starts empty; callers fill it through getList(), which returns this same list
		// object.
		list = new ArrayList<GlobalEnty>();
	}

	/**
	 * 是否全选
	 */
	public void setSelectAll(boolean select) {
		this.selectAll = select;
	}

	/**
	 * 是否显示选择框
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	// 更新登陆信息
	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
	}

	public ArrayList<GlobalEnty> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// Guards against the public list field being set to null.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, which LayoutInflater allows; the lint warning about that
			// is suppressed above.
			convertView = LayoutInflater.from(context).inflate(R.layout.belvonia_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.belvonia_item_check);
			holder.image = (ImageView) convertView.findViewById(R.id.belvonia_item_image);
			holder.itemView = (ImageView) convertView.findViewById(R.id.belvonia_item_onseller);
			holder.buyButton = (ImageView) convertView.findViewById(R.id.belvonia_item_buy);
			holder.stateImage = (ImageView) convertView.findViewById(R.id.belvonia_item_image_state);
			holder.title = (TextView) convertView.findViewById(R.id.belvonia_item_Merchandise_Title);
			holder.preferentialLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_ll);
			holder.preferentialName = (TextView) convertView.findViewById(R.id.belvonia_item_preferential_name);
			holder.preferentialDate = (TextView) convertView.findViewById(R.id.belvonia_item_preferential_date);
			holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_coupon_ll);
			holder.restrictionsLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_restrictions_ll);
			holder.privateLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_private_ll);
			holder.returnPriceLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_preferential_return_price_ll);
			holder.returnPrice = (TextView) convertView.findViewById(R.id.belvonia_item_preferential_return_price);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.belvonia_item_marketPrice);
			holder.sellingPrice = (TextView) convertView.findViewById(R.id.belvonia_item_sellingPrice);
			holder.profitMoney = (TextView) convertView.findViewById(R.id.belvonia_item_profitMoney);
			holder.goldLayout = (LinearLayout) convertView.findViewById(R.id.belvonia_item_gold);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GlobalEnty entity = list.get(position);
		ImageLoader2.loadImage(context, entity.getPath(), holder.image);

		bindCheckBox(holder.checkBox, position, entity);

		holder.title.setText(TextNormalizer.toHalfWidth(entity.getShopTitle()));// 商品标题
		String returnPrice = entity.getCash_back();
		// The cash-back string is parsed as a number: "0.00" or an empty value hides the block,
		// and "5" shows it formatted.
		if (!TextUtils.isEmpty(returnPrice) && Double.parseDouble(returnPrice) != 0) {
			holder.returnPriceLayout.setVisibility(View.VISIBLE);
			holder.returnPrice.setText(ClipboardUtil.formatPrice(Double.parseDouble(returnPrice)));
		} else {
			holder.returnPriceLayout.setVisibility(View.GONE);
		}
		// Each flag is shown only for the string "1"; any other value, including null, hides it.
		holder.privateLayout.setVisibility("1".equals(entity.getIs_virtual()) ? View.VISIBLE : View.GONE);
		holder.restrictionsLayout.setVisibility("1".equals(entity.getIs_xg()) ? View.VISIBLE : View.GONE);
		holder.goldLayout.setVisibility("1".equals(entity.getIs_gold()) ? View.VISIBLE : View.GONE);

		holder.marketPrice.setText("市场价：￥" + entity.getMarketPrice());
		// The strike-through flag is ORed in on every bind; a recycled row already has it, and
		// ORing it again changes nothing.
		holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
		holder.sellingPrice.setText("￥" + entity.getSellingPrice());
		holder.profitMoney.setText("赚￥" + entity.getProfitMoney());

		bindPutaway(holder.itemView, entity);

		// Anything other than "有货" shows the sold-out mark; special price "3" marks a new item.
		String specialPrice = entity.getZis_special_price();
		if ("有货".equals(entity.getStore())) {
			if ("3".equals(specialPrice)) {
				holder.stateImage.setVisibility(View.VISIBLE);
				holder.stateImage.setImageResource(R.drawable.mark_new_2x);
			} else {
				holder.stateImage.setVisibility(View.GONE);
			}
		} else {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.mark_sold_out_2x);
		}
		// "1" shows a red 特价 block and "2" a blue 促销 block, and either one hides the coupon area.
		// Every other value hides the promotion and shows the coupons.
		if ("1".equals(specialPrice) || "2".equals(specialPrice)) {
			boolean special = "1".equals(specialPrice);
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText(special ? "特价" : "促销");
			holder.preferentialLayout.setBackgroundResource(special ? R.drawable.box_conner_light_red_background : R.drawable.box_conner_bule_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(special ? R.color.light_red : R.color.bule));
			holder.couponLayout.setVisibility(View.GONE);
			// "2020-05-31 23:59:59" shows "05-31截止".
			String end = entity.getZend_date();
			holder.preferentialDate.setText(end.substring(5, end.lastIndexOf(" ")) + "截止");
		} else {
			holder.preferentialLayout.setVisibility(View.GONE);
			holder.couponLayout.setVisibility(View.VISIBLE);
		}

		bindBuy(holder.buyButton, entity);
		return convertView;
	}

	public void bindCheckBox(CheckBox checkBox, final int position, GlobalEnty entity) {
		// Clearing the old listener first stops setChecked from firing the listener bound for the
		// item this recycled view showed before.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
		checkBox.setChecked(entity.checked);
		// The listener is set after setChecked, so binding a recycled row changes no item and sends nothing.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes the state back onto the item at the captured position, so it survives
				// recycling.
				list.get(position).checked = isChecked;
				if (!isChecked) {
					// Only unchecking sends the unselect-all broadcast; checking an item sends
					// nothing.
					context.sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_TAB_UNSELECT_ALL"));
				}
			}
		});
	}

	// 上架
	public void bindPutaway(View view, final GlobalEnty entity) {
		// The string "true" means the item is already on sale. The listener is removed too,
		// because a recycled view may still carry one from an earlier item.
		if ("true".equals(entity.getOnseller())) {
			view.setEnabled(false);
			view.setOnClickListener(null);
		} else {
			view.setEnabled(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (entity.getStore() != null && entity.getStore().contains("无")) {
						// The message is posted through the application's shared handler instead
						// of being shown here.
						MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，该商品没有库存").sendToTarget();
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("MerchandiseEntity", entity);
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("producturl", producturl);
					// More than one SKU opens the multi-SKU screen.
					if (Integer.parseInt(entity.getSku_nums()) > 1) {
						intent.setClass(context, NewPutawayMoreActivity.class);
					} else {
						intent.setClass(context, NewPutawayFirstActivity.class);
					}
					context.startActivity(intent);
				}
			});
		}
	}

	public void bindBuy(View view, final GlobalEnty entity) {
		// Each bind replaces the listener, so a recycled row always buys the item it currently
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("MerchandiseEntity", entity);
				intent.putExtra("producturl", producturl);
				intent.setClass(context, NewGoodsBuy.class);
				context.startActivity(intent);
			}
		});
	}

	public class ViewHolder {
		public CheckBox checkBox;// 选择按钮
		public ImageView image;// 商品图片
		public ImageView itemView;// 上架
		public ImageView buyButton;// 购买
		/**
		 * Shows the new-item mark or the sold-out mark, or is hidden.
		 */
		public ImageView stateImage;
		public TextView title;
		public LinearLayout preferentialLayout;// 优惠显示
		public TextView preferentialName;// 优惠名称
		public TextView preferentialDate;// 优惠日期
		public LinearLayout couponLayout;// 优惠卷界面
		public LinearLayout restrictionsLayout;// 限购
		/**
		 * Shown when is_virtual is "1".
		 */
		public LinearLayout privateLayout;
		/**
		 * Shown only for a non-zero cash-back value.
		 */
		public LinearLayout returnPriceLayout;
		public TextView returnPrice;
		public TextView marketPrice; // 市价
		public TextView sellingPrice; // 售价
		public TextView profitMoney; // 利润
		public LinearLayout goldLayout;
	}
}
