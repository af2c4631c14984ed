/*
 * Adapter for the normal coupon list rows (activity_mycoupon_item), one per MyCouponEntity in a
 * public list that callers fill through getList. getView reuses a ViewHolder from the row tag and
 * writes the coupon id, scope, date range, amount, minimum spend, promo code and seller scope,
 * with no status image.
 */
package com.elvelin.framework.mycoupon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;

public class MyCouponUsedAdapter extends BaseAdapter {
	public ArrayList<MyCouponEntity> list;
	public Context context;
	public String filePath;
		public MyCouponUsedAdapter(Context context) {
			this.context = context;
			list = new ArrayList<MyCouponEntity>();
		}
		public ArrayList<MyCouponEntity> getList() {
			return list;
		}
		@Override
		public int getCount() {
			// A null list is treated as empty.
			return list != null ? list.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		public class ViewHolder {
			public TextView couponId,couponSpace,couponDate,couponAmount,couponXianding,couponFrom,meetMount;
		}
		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.activity_mycoupon_item, null);
				holder=new ViewHolder();
				holder.couponId=(TextView) convertView.findViewById(R.id.coupon_id);
				holder.couponSpace=(TextView) convertView.findViewById(R.id.coupon_space);
				holder.couponDate=(TextView) convertView.findViewById(R.id.coupondate);
				holder.couponAmount=(TextView) convertView.findViewById(R.id.couponamount);
				holder.couponXianding=(TextView) convertView.findViewById(R.id.couponxianding);
				holder.couponFrom=(TextView) convertView.findViewById(R.id.couponfrom);
				holder.meetMount = (TextView) convertView.findViewById(R.id.meet_mount);
				LinearLayout checkxianding=(LinearLayout) convertView.findViewById(R.id.checkxianding);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			final MyCouponEntity couponUseEntity= list.get(position);
			holder.couponId.setText(couponUseEntity.Id);
			holder.couponSpace.setText(couponUseEntity.goods_scope);
			holder.couponDate.setText(AppUtil.formatJsonDate(couponUseEntity.begin_date) + "至" + AppUtil.formatJsonDate(couponUseEntity.end_date));
			// parseDouble needs numeric amount and meet_amount strings. The amount is truncated,
			// so "12.80" shows as "￥12".
			int amount = (int)Double.parseDouble(couponUseEntity.amount);
			holder.couponAmount.setText("￥" + amount);
			int meet_amount = (int)Double.parseDouble(couponUseEntity.meet_amount);

			// Shown only when the truncated minimum is non-zero, for example "99.5" gives 99. It
			// is displayed with two decimals, while a value below 1 such as "0.50" hides the line.
			if(meet_amount != 0) {
				holder.meetMount.setVisibility(View.VISIBLE);
				holder.meetMount.setText("满" + AppUtil.formatDecimal(couponUseEntity.meet_amount, 2) + "使用");

			} else {
				holder.meetMount.setVisibility(View.GONE);
			}
			holder.couponXianding.setText(couponUseEntity.promo_code);
			holder.couponFrom.setText(couponUseEntity.seller_scope);

			return convertView;
		}
}
