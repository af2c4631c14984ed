/*
 * Draws the shop's goods rows, extending BelvoNiaAdapter with its own list, selection flags and
 * user entity. Each row shows an image, a half-width title, three prices, optional cash-back,
 * virtual and purchase-limit markers, a stock or new badge, and a special-price or promotion
 * banner with its end date. A row's check box writes into that entity's checked flag and
 * broadcasts an unselect-all action when cleared. The shelve button sends accounts for which
 * isSellerAccount() is true to WXEntryActivity with isTourist set; for other accounts it opens a
 * one-SKU or multi-SKU listing screen. The buy button opens the purchase screen. Both buttons pass
 * the entity, the user and producturl.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.NewGoodsBuy;
import com.elvelin.framework.belvonia.ui.NewPutawayFirstActivity;
import com.elvelin.framework.belvonia.ui.NewPutawayMoreActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.image2.TextNormalizer;
import app.util.PrefsManager;
import app.util.SellerUtils;

import java.util.ArrayList;

/**
 * 店铺界面--商品列表Adapter
 */
public class ShopsBelvoNiaAdapter extends BelvoNiaAdapter {

	public Context context;
	public ArrayList<GlobalEnty> list;
	public boolean selectAll;
	public String filePath;
	public UserEntity userEntity;
	/**
	 * getView reads this on every bind, so boxes show or hide only when rows are redrawn.
	 */
	public boolean selectable;

	public ShopsBelvoNiaAdapter(UserEntity userEntity, Context context) {
		super(userEntity, context);
		this.userEntity = userEntity;
		this.context = context;
		list = new ArrayList<GlobalEnty>();
	}

	/**
	 * 是否全选
	 */
	@Override
	public void setSelectAll(boolean select) {
		this.selectAll = select;
	}

	/**
	 * 是否显示选择框
	 * 
	 * @param selectable
	 */
	@Override
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	// 更新登陆信息
	@Override
	public void setUserEntity(UserEntity userEntity) {
		this.userEntity = userEntity;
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

	@Override
	@SuppressLint({ "InflateParams", "NewApi" })
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.shops_belvonia_item, null);
			holder.checkBox = (CheckBox) converView.findViewById(R.id.shops_belvonia_item_check);
			holder.image = (ImageView) converView.findViewById(R.id.shops_belvonia_item_image);
			holder.onSellerButton = (ImageView) converView.findViewById(R.id.shops_belvonia_item_onseller);
			holder.buyButton = (ImageView) converView.findViewById(R.id.shops_belvonia_item_buy);
			holder.stateImage = (ImageView) converView.findViewById(R.id.shops_belvonia_item_image_state);
			holder.userPriceLayout = (LinearLayout) converView.findViewById(R.id.search_user_pice);
			holder.title = (TextView) converView.findViewById(R.id.shops_belvonia_item_Merchandise_Title);
			holder.preferentialLayout = (LinearLayout) converView
					.findViewById(R.id.shops_belvonia_item_preferential_ll);
			holder.preferentialName = (TextView) converView
					.findViewById(R.id.shops_belvonia_item_preferential_name);
			holder.preferentialDate = (TextView) converView
					.findViewById(R.id.shops_belvonia_item_preferential_date);
			holder.couponLayout = (LinearLayout) converView
					.findViewById(R.id.shops_belvonia_item_preferential_coupon_ll);
			holder.restrictionsLayout = (LinearLayout) converView
					.findViewById(R.id.shops_belvonia_item_preferential_restrictions_ll);
			holder.marketPrice = (TextView) converView.findViewById(R.id.shops_belvonia_item_marketPrice);
			holder.membershipPrice = (TextView) converView.findViewById(R.id.shops_belvonia_item_membership);
			holder.commercialTenantPrice = (TextView) converView
					.findViewById(R.id.shops_belvonia_item_commercial_tenant);
			holder.returnPriceLayout = (LinearLayout) converView
					.findViewById(R.id.shops_belvonia_item_preferential_return_price_ll);
			holder.returnPrice = (TextView) converView.findViewById(R.id.shops_belvonia_item_preferential_return_price);
			holder.privateLayout=(LinearLayout) converView.findViewById(R.id.belvonia_item_preferential_private_ll);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		final GlobalEnty entity = list.get(position);
		ImageLoader2.loadImage(context, entity.getPath(), holder.image);// 图片路径
		// The listener is attached before setChecked below, so restoring a recycled row's state
		// also fires it. The write only repeats the entity's own flag, but an unchecked entity
		// still sends the unselect-all broadcast.
		holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is this bind's final parameter, so the write targets the row currently
				// shown.
				list.get(position).checked = isChecked;
				if (isChecked == false) {
					context.sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_TAB_UNSELECT_ALL"));
				}
			}
		});
		if (selectable) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.checkBox.setChecked(entity.checked);
		holder.title.setText(TextNormalizer.toHalfWidth(entity.getShopTitle()));// 商品标题
		String returnPrice = entity.getCash_back();
		// Cash-back shows only for non-empty text that parses to a non-zero value. "0" or "0.00"
		// hide it, and non-numeric text throws NumberFormatException.
		if (TextUtils.isEmpty(returnPrice)) {
			holder.returnPriceLayout.setVisibility(View.GONE);
		} else {
			double returnPriceDouble = Double.parseDouble(returnPrice);
			if (returnPriceDouble != 0) {
				holder.returnPriceLayout.setVisibility(View.VISIBLE);
				holder.returnPrice.setText(ClipboardUtil.formatPrice(returnPriceDouble));
			} else {
				holder.returnPriceLayout.setVisibility(View.GONE);
			}
		}
		
		// getIs_virtual and getIs_xg must not be null. "0" hides each marker, and any other value
		// shows it.
		if(entity.getIs_virtual().equals("0")){
			holder.privateLayout.setVisibility(View.GONE);
		}else {
			holder.privateLayout.setVisibility(View.VISIBLE);
		}

		if (entity.getIs_xg().equals("0")) {
			holder.restrictionsLayout.setVisibility(View.GONE);
		} else {
			holder.restrictionsLayout.setVisibility(View.VISIBLE);
		}
		holder.marketPrice.setText("市场价：￥" + entity.getMarketPrice());
		// The strike-through flag is OR-ed into the paint flags already set on the view.
		holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
		holder.membershipPrice.setText("￥" + entity.getSellingPrice()); // 会员价
		holder.commercialTenantPrice.setText("￥" + entity.getShops_price()); // 商户价

		// Only the text "false" gives the shelve button a listener; "true" disables it.
		if ("true".equals(entity.getOnseller())) {
			holder.onSellerButton.setEnabled(false);
		} else if("false".equals(entity.getOnseller())){
			holder.onSellerButton.setEnabled(true);
			holder.onSellerButton.setOnClickListener(new OnClickListener() {

				@SuppressLint("ShowToast")
				@Override
				public void onClick(View v) {
					// 提醒游客购买需要登陆
					if (SellerUtils.isSellerAccount()) {
						context.startActivity(new Intent(context, WXEntryActivity.class).putExtra("isTourist",
								true));
						return;
					}
					// Example: sku_nums "3" leads to NewPutawayMoreActivity and "1" leads to
					// NewPutawayFirstActivity.
					String sku_nums = entity.getSku_nums();
					Intent intent = new Intent();
					intent.putExtra("MerchandiseEntity", entity);
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("producturl", producturl);
					// getStore must not be null. Any text containing 无 posts an out-of-stock
					// message instead of opening a screen.
					if (entity.getStore().contains("无")) {
						MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，该商品没有库存").sendToTarget();
					}else if ("true".equals(entity.getOnseller())) {
						MaisidiApplication.getInstance().handler.obtainMessage(0, "该商品已上架").sendToTarget();
					} else if("false".equals(entity.getOnseller())){
						// sku_nums must parse as an int. When it is 0 or less, no class is set and
						// nothing is started.
						if (Integer.parseInt(sku_nums) > 1) {
							intent.setClass(context, NewPutawayMoreActivity.class);
						} else if (Integer.parseInt(sku_nums) == 1) {
							intent.setClass(context, NewPutawayFirstActivity.class);
						}
						if (intent.getComponent() != null) {
							context.startActivity(intent);
						}
					}
				}
			});
		} 
		// Badge: items whose store text is exactly "有货" show the new mark only when the
		// special-price code is "3". Any other store text shows the sold-out mark.
		String specialPrice = entity.getZis_special_price();
		if (entity.getStore().equals("有货")) {
			if (specialPrice.equals("3")) {
				holder.stateImage.setVisibility(View.VISIBLE);
				holder.stateImage.setBackgroundResource(R.drawable.mark_new_2x);
			} else {
				holder.stateImage.setVisibility(View.GONE);
			}
		} else {
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setBackgroundResource(R.drawable.mark_sold_out_2x);
		}
		// Codes "1" and "2" show a banner with the end date. Anything else hides the banner, shows
		// the coupon area and hides the purchase-limit marker set above.
		if (specialPrice.equals("1")) {

			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("特价");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_light_red_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.light_red));
			holder.couponLayout.setVisibility(View.GONE);
			// Both dates must contain a space, or substring throws. The end label keeps characters
			// 5 up to the last space, so text shaped like yyyy-MM-dd HH:mm:ss yields MM-dd.
			String beginda = entity.getZbegin_date().substring(0, entity.getZbegin_date().lastIndexOf(" "));
			String endda = entity.getZend_date().substring(0, entity.getZend_date().lastIndexOf(" "));
			String date_end = entity.getZend_date().substring(5, entity.getZend_date().lastIndexOf(" "));
			holder.preferentialDate.setText(date_end + "截止");

		} else if (specialPrice.equals("2")) {
			holder.preferentialLayout.setVisibility(View.VISIBLE);
			holder.preferentialName.setText("促销");
			holder.preferentialLayout.setBackgroundResource(R.drawable.box_conner_bule_background);
			holder.preferentialDate.setTextColor(context.getResources().getColor(R.color.bule));
			holder.couponLayout.setVisibility(View.GONE);
			String beginda = entity.getZbegin_date().substring(0, entity.getZbegin_date().lastIndexOf(" "));
			String endda = entity.getZend_date().substring(0, entity.getZend_date().lastIndexOf(" "));
			String date_end = entity.getZend_date().substring(5, entity.getZend_date().lastIndexOf(" "));
			holder.preferentialDate.setText(date_end + "截止");
		} else {
			holder.preferentialLayout.setVisibility(View.GONE);

			holder.couponLayout.setVisibility(View.VISIBLE);
			holder.restrictionsLayout.setVisibility(View.GONE);
		}
		// Opens the purchase screen for any account; this handler makes no seller-account check.
		holder.buyButton.setOnClickListener(new OnClickListener() {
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

		// 卖家类型不为 1 时隐藏价格栏
		String seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
		if (!seller_type.equals("1")) {
			holder.userPriceLayout.setVisibility(View.GONE);
		}
		return converView;
	}

	public class ViewHolder {

		public CheckBox checkBox;// 选择按钮
		public ImageView image;// 商品图片
		public ImageView onSellerButton;// 上架
		public ImageView buyButton;// 购买
		public LinearLayout userPriceLayout; // 展示三种价格
		public LinearLayout preferentialLayout;// 优惠显示
		public TextView preferentialName;// 优惠名称
		public LinearLayout couponLayout;// 优惠卷界面
		public TextView preferentialDate;// 优惠日期
		public LinearLayout restrictionsLayout;// 限购
		public TextView title;
		public ImageView stateImage;
		public LinearLayout privateLayout;
		// 定义三个价格控件
		public LinearLayout returnPriceLayout;
		public TextView returnPrice;
		public TextView marketPrice; // 市价
		public TextView membershipPrice; // 会员价
		public TextView commercialTenantPrice; // 商户价
	}

	@Override
	public ArrayList<GlobalEnty> getList() {
		return list;
	}
}
