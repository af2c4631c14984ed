package com.elvelin.framework.belvonia.adapter;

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
import com.elvelin.framework.belvonia.ui.NewPutawayFirstActivity;
import com.elvelin.framework.belvonia.ui.NewPutawayMoreActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.image2.TextNormalizer;

import java.util.ArrayList;

/**
 * 采货界面--商品列表Adapter: each row can be put on sale in the seller's shop or bought.
 */
public class NewBelvoNiaAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<GlobalEnty> list;
	public boolean selectAll;
	public boolean selectable;
	public String producturl;
	public UserEntity userEntity;

	public NewBelvoNiaAdapter(UserEntity userEntity, Context context) {
		this.userEntity = userEntity;
		this.context = context;
		list = new ArrayList<GlobalEnty>();
	}

	/**
	 * 是否全选
	 */
	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	/**
	 * 是否显示选择框
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public ArrayList<GlobalEnty> getList() {
		return list;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GlobalEnty entity = list.get(position);
		ImageLoader2.loadImage(context, entity.getPath(), holder.image);

		// The listener is replaced before setChecked, so a recycled row writes into its own item.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).checked = isChecked;
				if (!isChecked) {
					context.sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_TAB_UNSELECT_ALL"));
				}
			}
		});
		holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(entity.checked);

		holder.title.setText(TextNormalizer.toHalfWidth(entity.getShopTitle()));
		holder.storeState.setText("有货".equals(entity.getStore()) ? "" : entity.getStore());
		holder.marketPrice.setText("￥" + entity.getMarketPrice());
		holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.sellingPrice.setText("￥" + entity.getSellingPrice());
		holder.profitMoney.setText("￥" + entity.getProfitMoney());

		// 判断是否上架
		if ("true".equals(entity.getOnseller())) {
			holder.putawayView.setText("已上架");
			holder.putawayView.setEnabled(false);
			holder.putawayView.setOnClickListener(null);
		} else {
			holder.putawayView.setText("上架");
			holder.putawayView.setEnabled(true);
			holder.putawayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (entity.getStore() != null && entity.getStore().contains("无")) {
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

		if ("1".equals(entity.getZis_special_price())) {
			holder.specialDateLabel.setText("特价日期：");
			holder.specialImage.setVisibility(View.VISIBLE);
			holder.specialDateLayout.setVisibility(View.VISIBLE);
			// Dates come as "yyyy-MM-dd HH:mm:ss"; only the day part is shown.
			String begin = entity.getZbegin_date();
			String end = entity.getZend_date();
			holder.specialDate.setText(begin.substring(0, begin.lastIndexOf(" ")) + "~" + end.substring(0, end.lastIndexOf(" ")));
		} else {
			holder.specialImage.setVisibility(View.GONE);
			holder.specialDateLayout.setVisibility(View.GONE);
		}

		holder.buyButton.setOnClickListener(new View.OnClickListener() {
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
		return convertView;
	}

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
