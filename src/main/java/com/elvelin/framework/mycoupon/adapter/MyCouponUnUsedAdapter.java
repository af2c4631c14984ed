/*
 * Adapter for the grey coupon list rows (activity_mycoupongray_item), one per MyCouponEntity in a
 * public list that callers fill through getList. getView reuses a ViewHolder kept in the row tag
 * and fills in the id, scope, date range, amount, minimum spend, promo code, seller scope and a
 * status image.
 */
package com.elvelin.framework.mycoupon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.selberix.rms.R;

import app.util.AppUtil;

import java.util.ArrayList;

public class MyCouponUnUsedAdapter extends BaseAdapter {
	public ArrayList<MyCouponEntity> list;
	public Context context;
	public String filePath;
		public MyCouponUnUsedAdapter(Context context) {
			this.context = context;
			list = new ArrayList<MyCouponEntity>();
		}
		public ArrayList<MyCouponEntity> getList() {
			return list;
		}
		@Override
		public int getCount() {
			// A list set to null through the public field counts as empty, not as an error.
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
			public ImageView image;
		}
		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.activity_mycoupongray_item, null);
				holder=new ViewHolder();
				holder.couponId=(TextView) convertView.findViewById(R.id.coupon_id);
				holder.couponSpace=(TextView) convertView.findViewById(R.id.coupon_space);
				holder.couponDate=(TextView) convertView.findViewById(R.id.coupondate);
				holder.couponAmount=(TextView) convertView.findViewById(R.id.couponamount);
				holder.couponXianding=(TextView) convertView.findViewById(R.id.couponxianding);
				holder.couponFrom=(TextView) convertView.findViewById(R.id.couponfrom);
				TextView couponUseStatic = convertView.findViewById(R.id.coupon_use_static);
				holder.meetMount = (TextView) convertView.findViewById(R.id.meet_mount);
				holder.image=(ImageView)convertView.findViewById(R.id.conpun_img);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			final MyCouponEntity couponUseEntity= list.get(position);
			holder.couponId.setText(couponUseEntity.Id);
			holder.couponSpace.setText(couponUseEntity.goods_scope);
			// Both dates go through AppUtil.formatJsonDate and are joined with "至".
			holder.couponDate.setText(AppUtil.formatJsonDate(couponUseEntity.begin_date) + "至" + AppUtil.formatJsonDate(couponUseEntity.end_date));
			// The amount is cut to an integer, not rounded: "12.80" shows as "￥12".
			int amount = (int)Double.parseDouble(couponUseEntity.amount);
			holder.couponAmount.setText("￥" + amount);
			// The zero test uses the truncated value, but the text uses two decimals. "99.5" shows
			// the line with formatDecimal("99.5", 2), while "0.50" truncates to 0 and hides it.
			int meet_amount = (int)Double.parseDouble(couponUseEntity.meet_amount);
			if(meet_amount != 0) {
				holder.meetMount.setVisibility(View.VISIBLE);
				holder.meetMount.setText("满" + AppUtil.formatDecimal(couponUseEntity.meet_amount, 2) + "使用");

			} else {
				holder.meetMount.setVisibility(View.GONE);
			}

			holder.couponXianding.setText(couponUseEntity.promo_code);
			holder.couponFrom.setText(couponUseEntity.seller_scope);
			// An overdue of "0" picks conpunuseds and "1" picks conpunfailes. Any other value sets
			// no background here.
			if(couponUseEntity.overdue.equals("0")){
				holder.image.setBackgroundResource(R.drawable.conpunuseds);
			}else if(couponUseEntity.overdue.equals("1")){
				holder.image.setBackgroundResource(R.drawable.conpunfailes);
			}

			return convertView;
		}

}
