/*
 * Lists coupons from the public list, each drawn on a gray ticket background. Each row shows the
 * face amount, use scope, spend threshold, validity dates, seller scope and code. Rows are reused
 * through the holder kept in the view tag, and every text is set again on each bind.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.belvonia.entity.CouponEntity;
import com.selberix.rms.R;

import java.util.ArrayList;

public class NewCouponAvailableAdapter extends BaseAdapter {

	/**
	 * Index of the selected coupon, starting at 0 and moved by checkPosition.
	 */
	public int checkPosition;
	public Context context;
	public ArrayList<CouponEntity> list;
	@SuppressLint("UseSparseArrays")
	public NewCouponAvailableAdapter(Context context) {
		this.context = context;
		list = new ArrayList<CouponEntity>();
	}

	// 选中新位置时取消之前选中的优惠券
	private void checkPosition(boolean checked, int checkPosition) {
		// Unchecking does nothing; only a check moves the selection.
		if (!checked) {
			return;
		}
		int previous = this.checkPosition;
		// Clears the checked flag of the coupon at the old index, then records the new index and
		// redraws the list.
		if (checkPosition != previous) {
			list.get(previous).checked = false;
		}
		this.checkPosition = checkPosition;
		notifyDataSetChanged();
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

	public ArrayList<CouponEntity> getList() {
		return list;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CouponViewHolder holder;
		// 更新布局
		if (convertView == null) {
			holder = new CouponViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_submit_oreder_coupon_item, null);
			holder.checkBox =(CheckBox) convertView.findViewById(R.id.new_submit_oreder_coupon_item_checkBox); 
			// Hidden on inflate and not shown again in this adapter, so rows show no selection
			// box.
			holder.checkBox.setVisibility(View.GONE);
	        holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.new_submit_oreder_coupon_item_ll);
	        holder.meetAmountText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_meet_amount);// 满
	        holder.sellerScopeText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_seller_scope);
	        holder.codeText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_code);
	        holder.illustrateText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_illustrate);// 优惠券描述面额
	        holder.useScopeText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_use_scope);// 使用范围
	        holder.validityText = (TextView) convertView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_use_scope_validity);// 使用有效期 
	        
	        
			convertView.setTag(holder);
		} else
			holder = (CouponViewHolder) convertView.getTag();
		// 赋值
		CouponEntity coupon=list.get(position);
		holder.couponLayout.setBackgroundResource(R.drawable.ticket_gray);
		holder.useScopeText.setText("使用范围："+coupon.getCoupon_use_scope());
		
		String amount = coupon.getMeet_amount();
		holder.illustrateText.setText("￥"+coupon.getAmount());
		// No threshold line appears for an empty amount, "null", or any of the three zero
		// spellings; otherwise an amount of 100 reads 满100使用.
		if (amount.isEmpty() || "".equals(amount)|| "null".equals(amount)|| "0".equals(amount)||"0.0".equals(amount)||"0.00".equals(amount)) {
			holder.meetAmountText.setVisibility(View.GONE);
		}else {
			holder.meetAmountText.setVisibility(View.VISIBLE);
            holder.meetAmountText.setText("满"+coupon.getMeet_amount()+"使用");
		}
		holder.validityText.setText("有限期："+coupon.getStartData()+"~"+coupon.getEnd_date());// 使用有效期
		holder.sellerScopeText.setText(coupon.getSeller_scope());//商家使用范围
		holder.codeText.setText("编码："+coupon.getCouponId());
		return convertView;
	}
	/**
	 * Views of one coupon row, kept in the row's tag for reuse.
	 */
	public class CouponViewHolder {
		public CheckBox checkBox;//checkBox
		public LinearLayout couponLayout;
		public TextView illustrateText;// 优惠券描述面额
		public TextView useScopeText;// 使用范围
		public TextView validityText;// 使用有效期 
		public TextView meetAmountText;// 满
		public TextView sellerScopeText;
		public TextView codeText;
	}
}
