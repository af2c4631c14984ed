/*
 * List adapter that draws MyCouponEntity rows in one of three looks fixed at construction: usable,
 * used or overdue. Callers fill the list through getList. getView reuses a ViewHolder stored as
 * the row's tag, colours the row from the usable flag, and formats the amount, minimum spend,
 * promo code and date range from each entity.
 */
package com.elvelin.framework.mycoupon.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	/**
	 * Backing data, created empty; it changes only through the reference getList returns.
	 */
	private List<MyCouponEntity> list;

	private LayoutInflater inflater;

	private Context context;
	/**
	 * 是否可以用
	 */
	private boolean usable;
	/**
	 * 是否过期
	 */
	private boolean overdue;


	/**
	 * 构造方法
	 * @param context 上下文
	 * @param usable 优惠券是否可用
	 * @param overdue 优惠券是否过期
	 */
	public MyCouponAdapter(Context context, boolean usable, boolean overdue){
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<>();
		this.usable = usable;
		this.overdue = overdue;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position itself serves as the id.
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.popup_select_coupon_item, null);
			holder.layoutRight = (LinearLayout) view.findViewById(R.id.layout_right);
			holder.icon = (ImageView) view.findViewById(R.id.ico);
			holder.amount = (TextView) view.findViewById(R.id.amount);
			holder.meetAmount = (TextView) view.findViewById(R.id.meet_amount);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.promoCode = (TextView) view.findViewById(R.id.promo_code);
			holder.date = (TextView) view.findViewById(R.id.date);
			LinearLayout linear_start = view.findViewById(R.id.linear_start);
			holder.useImage = (ImageView) view.findViewById(R.id.img_use);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		MyCouponEntity entity = list.get(position);

		// Usable rows get orange backgrounds and text; the rest are grey.
		holder.layoutRight.setBackgroundResource(usable ? R.drawable.use_coupon_orangebg : R.drawable.used_coupon_gray_bg);
		holder.icon.setImageResource(usable ? R.drawable.use_coupon_orange : R.drawable.used_coupon_gray);

		holder.content.setTextColor(context.getResources().getColor(usable ? R.color.black_custom4 : R.color.gray_custom));
		holder.promoCode.setTextColor(context.getResources().getColor(usable ? R.color.orange_red : R.color.gray_custom));
		// The stamp image appears only on unusable rows, and overdue chooses between the expired
		// stamp and the used stamp.
		holder.useImage.setVisibility(usable ? View.GONE : View.VISIBLE);
		if (!usable){
			holder.useImage.setImageResource(overdue ? R.drawable.coupon_yiguoqi : R.drawable.coupon_yishiyong);
		}
		// Type 4 shows coupon_amount with an "M" suffix. Other types show the money string
		// followed by amount with 0 decimals.
		if (entity.coupon_type == 4){
			holder.amount.setText(entity.coupon_amount + "M");
		}else {
			String str = context.getString(R.string.money) + AppUtil.formatDecimal(entity.amount, 0);
			SpannableStringBuilder ssb = new SpannableStringBuilder(str);
			int pix = (int)(14 * AppUtil.getScreenDensity());
			// Only the first character, the leading currency text, is resized to 14 dp in pixels;
			// for example, a density of 3 gives 42 px.
			ssb.setSpan(new AbsoluteSizeSpan(pix), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.amount.setText(ssb);
		}
		// meet_amount must be a numeric string, because parseDouble throws otherwise. Zero or less
		// clears the line.
		if (Double.parseDouble(entity.meet_amount) > 0){
			holder.meetAmount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), entity.meet_amount));
		}else {
			holder.meetAmount.setText("");
		}
		holder.content.setText(entity.goods_scope);
		holder.promoCode.setText(String.format(context.getResources().getString(R.string.goods_detail_coupon_item_promo_code), entity.promo_code));
		String beginDate = "";
		String endDate = "";
		// Dates come as text wrapping epoch milliseconds in parentheses. For example,
		// "/Date(1500000000000)/" is cut between the first "(" and the last ")" to 1500000000000
		// and formatted as yyyy-MM-dd. An empty date leaves an empty string.
		if (!TextUtils.isEmpty(entity.begin_date)){
			beginDate = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(entity.begin_date.substring(entity.begin_date.indexOf("(") + 1, entity.begin_date.lastIndexOf(")"))));
		}
		if (!TextUtils.isEmpty(entity.end_date)){
			endDate = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(entity.end_date.substring(entity.end_date.indexOf("(") + 1, entity.end_date.lastIndexOf(")"))));
		}
		holder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), beginDate, endDate));
		return view;
	}

	public List<MyCouponEntity> getList(){
		return list;
	}

	public class ViewHolder{

		public LinearLayout layoutRight;

		public ImageView icon;
		public TextView amount;
		public TextView meetAmount;
		public TextView content;
		public TextView promoCode;
		public TextView date;
		public ImageView useImage;
	}

}
