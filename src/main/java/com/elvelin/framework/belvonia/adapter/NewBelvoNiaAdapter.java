/*
 * Binds one goods row of a list held by the parent adapter: it inflates or reuses the row layout,
 * fills in image, title, stock text, the three prices and the on-sale label, and shows or hides
 * the special-price block. The check box, the on-sale view and the buy view are wired through
 * inherited bind helpers that receive the row's entity. A recycled row keeps its old state, so
 * each field that can differ between rows is set again on every call, including both visibility
 * branches of the special-price block.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.image2.TextNormalizer;

/**
 * 采货界面--商品列表Adapter: each row can be put on sale in the seller's shop or bought.
 */
public class NewBelvoNiaAdapter extends BelvoNiaAdapter {

	/**
	 * Takes the user and context and hands both to the parent adapter, which owns the list and the
	 * context this class reads.
	 */
	public NewBelvoNiaAdapter(UserEntity userEntity, Context context) {
		super(userEntity, context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the same holder reaches the bind helpers below whether the row is new or
		// reused.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root's layout params come from the list rather
			// than the XML; the lint warning is suppressed for this.
			convertView = LayoutInflater.from(context).inflate(R.layout.new_belvonia_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.new_belvonia_item_check);
			holder.image = (ImageView) convertView.findViewById(R.id.new_belvonia_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.new_belvonia_item_Merchandise_Title);
			holder.buyButton = (TextView) convertView.findViewById(R.id.new_belvonia_item_buy);
			holder.storeState = (TextView) convertView.findViewById(R.id.new_belvonia_item_storeState);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.new_belvonia_item_marketPrice);
			holder.sellingPrice = (TextView) convertView.findViewById(R.id.new_belvonia_item_sellingPrice);
			holder.profitMoney = (TextView) convertView.findViewById(R.id.new_belvonia_item_profitMoney);
			holder.specialImage = (ImageView) convertView.findViewById(R.id.new_belvonia_item_image_special);
			holder.putawayView = (TextView) convertView.findViewById(R.id.new_belvonia_item_onseller);
			holder.specialDateLayout = (LinearLayout) convertView.findViewById(R.id.new_belvonia_item_special_price_date_ll);
			holder.specialDate = (TextView) convertView.findViewById(R.id.new_belvonia_item_special_price_date);
			holder.specialDateLabel = (TextView) convertView.findViewById(R.id.new_belvonia_item_special_price_dateTv);
			// The holder rides on the row view, so a reused row skips every findViewById lookup.
			convertView.setTag(holder);
		} else {
			// A reused row was tagged when first inflated, so the cast always finds a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		final GlobalEnty entity = list.get(position);
		ImageLoader2.loadImage(context, entity.getPath(), holder.image);

		// Each row's check box is bound with its position, so the helper can tie the check state
		// to this row rather than to the recycled view.
		bindCheckBox(holder.checkBox, position, entity);

		holder.title.setText(TextNormalizer.toHalfWidth(entity.getShopTitle()));
		// An in-stock value shows nothing; any other stock text is shown as given.
		holder.storeState.setText("有货".equals(entity.getStore()) ? "" : entity.getStore());
		holder.marketPrice.setText("￥" + entity.getMarketPrice());
		// The strike-through flag is ORed into the paint's existing flags, so setting it again on
		// a reused row changes nothing else.
		holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.sellingPrice.setText("￥" + entity.getSellingPrice());
		holder.profitMoney.setText("￥" + entity.getProfitMoney());

		// 判断是否上架
		holder.putawayView.setText("true".equals(entity.getOnseller()) ? "已上架" : "上架");
		// Runs after the label text is set, so the helper sees the row already showing its current
		// on-sale state.
		bindPutaway(holder.putawayView, entity);

		// Only the exact string "1" marks a special price; null or any other value takes the
		// hidden branch.
		if ("1".equals(entity.getZis_special_price())) {
			holder.specialDateLabel.setText("特价日期：");
			holder.specialImage.setVisibility(View.VISIBLE);
			holder.specialDateLayout.setVisibility(View.VISIBLE);
			// Dates come as "yyyy/MM/dd HH:mm:ss"; only the day part is shown.
			String begin = entity.getZbegin_date();
			String end = entity.getZend_date();
			// Keeps everything before the last space of each date and joins the two with "~", so a
			// begin "D1 T1" and an end "D2 T2" show as "D1~D2".
			holder.specialDate.setText(begin.substring(0, begin.lastIndexOf(" ")) + "~" + end.substring(0, end.lastIndexOf(" ")));
		} else {
			// Both views are hidden again here because a reused row may still show them from an
			// earlier special-price item.
			holder.specialImage.setVisibility(View.GONE);
			holder.specialDateLayout.setVisibility(View.GONE);
		}

		bindBuy(holder.buyButton, entity);
		return convertView;
	}

	/**
	 * Caches this row's views; one instance is made per inflated row and stored as the row's tag.
	 */
	public class ViewHolder {
		public CheckBox checkBox;
		public ImageView image;
		public TextView buyButton;
		public TextView title;
		public TextView storeState;
		public TextView marketPrice;
		public TextView sellingPrice;
		public TextView profitMoney;
		public TextView putawayView;// 上架
		public ImageView specialImage;
		public LinearLayout specialDateLayout;
		public TextView specialDate;
		public TextView specialDateLabel;
	}
}
