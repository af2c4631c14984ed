/*
 * Fills the rows of a coupon picker from a list that callers fill through getList, showing amount,
 * minimum spend, scope, promo code and a validity range. Each row reuses a CouponViewHolder kept
 * in its tag, and getView rewrites every text on each call so a recycled row shows only the
 * current coupon. Changes made through getList need notifyDataSetChanged before the list redraws.
 */
package com.elvelin.framework.belvonia.ui.v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.selberix.rms.R;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<CouponCenterDetailEntity.CouponEntity> list;

    public SelectCouponAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<CouponCenterDetailEntity.CouponEntity>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public List<CouponCenterDetailEntity.CouponEntity> getList() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder couponViewHolder;
        if (convertView == null) {
            couponViewHolder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.popup_select_coupon_item, null);
            couponViewHolder.amountText = (TextView) convertView.findViewById(R.id.amount);
            couponViewHolder.meetAmountText = (TextView) convertView.findViewById(R.id.meet_amount);
            couponViewHolder.contentText = (TextView) convertView.findViewById(R.id.content);
            couponViewHolder.promoCodeText = (TextView) convertView.findViewById(R.id.promo_code);
            couponViewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
            couponViewHolder.icon = (ImageView) convertView.findViewById(R.id.ico);
            convertView.setTag(couponViewHolder);
        } else {
            couponViewHolder = (CouponViewHolder) convertView.getTag();
        }
        final CouponCenterDetailEntity.CouponEntity couponEntity = list.get(position);
        couponViewHolder.icon.setBackgroundResource(R.drawable.use_coupon_orange);
        // The amount is cast to int, so any fraction is dropped: 9.9 shows as 9.
        couponViewHolder.amountText.setText(String.valueOf((int) couponEntity.amount));
        String meetAmountString = "";
        String beginDateString = "";
        String endDateString = "";
        // A minimum spend of zero or below means no threshold; the line is set to an empty string
        // so a recycled row drops any earlier value.
        if(couponEntity.meet_amount > 0) {
            couponViewHolder.meetAmountText.setText(String.format(context.getString(
                    R.string.goods_detail_coupon_item_meet_amount),
                    String.valueOf((int)couponEntity.meet_amount)));
        } else {
            couponViewHolder.meetAmountText.setText(meetAmountString);
        }
        couponViewHolder.contentText.setText(couponEntity.goods_scope);
        couponViewHolder.promoCodeText.setText(String.format(context.getResources()
                .getString(R.string.goods_detail_coupon_item_promo_code), couponEntity.promo_code));
        // The number is the text between the first "(" and the last ")", read as a long and
        // formatted by DateUtils as yyyy-MM-dd; for "x(5000)y" the text read is 5000. Without "("
        // indexOf gives -1 so reading starts at index 0, a missing ")" makes substring throw, and
        // non-digit text makes Long.valueOf throw NumberFormatException.
        if(!TextUtils.isEmpty(couponEntity.begin_date)) {
            beginDateString = couponEntity.begin_date;
            beginDateString = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(
                    beginDateString.substring(beginDateString.indexOf("(") + 1,
                            couponEntity.begin_date.lastIndexOf(")"))));
        }
        // Same parsing as begin_date; an empty end_date leaves that slot of the range empty.
        if(!TextUtils.isEmpty(couponEntity.end_date)) {
            endDateString = couponEntity.end_date;
            endDateString = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(
                    endDateString.substring(endDateString.indexOf("(") + 1,
                            couponEntity.end_date.lastIndexOf(")"))));
        }
        // Both dates fill one format string, and either may be empty.
        couponViewHolder.dateText.setText(String.format(context.getString(
                R.string.goods_detail_coupon_item_date), beginDateString, endDateString));
        return convertView;
    }

    public class CouponViewHolder {

        public TextView amountText;
        public TextView meetAmountText;
        public TextView contentText;
        public TextView promoCodeText;
        public TextView dateText;
        public ImageView icon;
    }
}
