/*
 * Binds rows of a coupon picker from CouponEntity items, each showing amount, threshold, scope
 * text, promo code and date range. The usable flag, fixed at construction, styles every row either
 * as active orange or as grey with the stamp image shown. There is no state code, timer or stored
 * reminder here. Tapping a row's right panel opens a screen chosen by scope, with scope_value as
 * the target. Rows come from the list returned by getList, which the adapter never fills itself.
 */
package com.elvelin.framework.couponcenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.recharge.activity.NewRechargeAndFlowActivity;
import com.elvelin.framework.sydalio.SydaLioActivity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponPopAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CouponCenterDetailEntity.CouponEntity> list;
    /**
     * Applies to every row alike, so one adapter shows only usable or only unusable coupons.
     */
    private boolean usable;

    public CouponPopAdapter(Context context, boolean usable){
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        this.usable = usable;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopItemHolder holder;
        if (convertView == null) {
            holder = new PopItemHolder();
            convertView = inflater.inflate(R.layout.popup_select_coupon_item, null);
            holder.layoutRight = (LinearLayout)convertView.findViewById(R.id.layout_right);
            holder.icon = (ImageView)convertView.findViewById(R.id.ico);
            holder.amount = (TextView)convertView.findViewById(R.id.amount);
            holder.meetAmount = (TextView)convertView.findViewById(R.id.meet_amount);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.promoCode = (TextView)convertView.findViewById(R.id.promo_code);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            LinearLayout linear_start=(LinearLayout) convertView.findViewById(R.id.linear_start);
            holder.useImage=(ImageView) convertView.findViewById(R.id.img_use);
            // The holder rides on the row's tag, so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (PopItemHolder)convertView.getTag();
        }

        final CouponCenterDetailEntity.CouponEntity coupon=list.get(position);
        // All five style calls depend only on usable and run on every bind, so a recycled view
        // always matches this adapter's flag.
        holder.layoutRight.setBackgroundResource(usable ? R.drawable.use_coupon_orangebg : R.drawable.used_coupon_gray_bg);
        holder.icon.setImageResource(usable ? R.drawable.use_coupon_orange : R.drawable.used_coupon_gray);
        holder.content.setTextColor(context.getResources().getColor(usable ? R.color.black_custom4 : R.color.gray_custom));
        holder.promoCode.setTextColor(context.getResources().getColor(usable ? R.color.orange_red : R.color.gray_custom));
        holder.useImage.setVisibility(usable?View.GONE:View.VISIBLE);
        // Type 4 shows the raw amount followed by M. Other types show the currency string plus
        // amount with zero decimals, and the first character is drawn at 14 times the screen
        // density value, in pixels.
        if(coupon.coupon_type ==4){
            holder.amount.setText(coupon.amount+"M");
        }else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.money)+ AppUtil.formatDecimal(String.valueOf(coupon.amount ),0));
            ssb.setSpan(new AbsoluteSizeSpan((int)(14*AppUtil.getScreenDensity())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amount.setText(ssb);
        }

        // A threshold of zero or less clears the text, so a recycled row does not keep an earlier
        // value.
        if(coupon.meet_amount>0){
            holder.meetAmount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf(coupon.meet_amount)));
        }else {
            holder.meetAmount.setText("");
        }
        holder.content.setText(coupon.goods_scope);
        // Promo code is inserted into the item format string; the scope text above is shown as
        // given.
        holder.promoCode.setText(String.format(context.getResources().getString(R.string.goods_detail_coupon_item_promo_code), coupon.promo_code));
        // The epoch millis between the first "(" and the last ")" of each date field are formatted
        // as yyyy-MM-dd. An empty field leaves that end of the range blank.
        String begin = "", end = "";
        if(!TextUtils.isEmpty(coupon.begin_date)){
            begin = coupon.begin_date;
            begin = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(begin.substring(begin.indexOf("(") + 1, coupon.begin_date.lastIndexOf(")"))));
        }
        if(!TextUtils.isEmpty(coupon.end_date)){
            end = coupon.end_date;
            end = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(end.substring(end.indexOf("(") + 1,  coupon.end_date.lastIndexOf(")"))));
        }
        holder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date),begin,end));

        // The listener sits on layoutRight only, not the whole row. Scopes 4 and 5 open the
        // recharge screen with the flags swapped, and scopes outside 0 to 6 do nothing.
        holder.layoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (coupon.scope) {
                    case 0://全场
                        context.startActivity(new Intent(context, TabActivity.class)
                                .putExtra("tabNum", 0));
                        break;
                    case 1:// 卖家首页
                        context.startActivity(new Intent(context, GoodsListActivity.class)
                                .putExtra("vendor_id", coupon.scope_value));
                        break;
                    case 2:// 品牌馆
                        context.startActivity(new Intent(context, GoodsListActivity.class)
                                .putExtra("brand_id", coupon.scope_value));
                        break;
                    case 3:// 商品 列表（所有适用商品）
                        context.startActivity(new Intent(context, GoodsListActivity.class)
                                .putExtra("goods_id", coupon.scope_value));
                        break;
                    case 4:
                        context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class)
                                .putExtra("UyouRecharge", "0")
                                .putExtra("FlowRecharge", "1"));
                        break;
                    case 5:
                        context.startActivity(new Intent(context, NewRechargeAndFlowActivity.class)
                                .putExtra("UyouRecharge", "1")
                                .putExtra("FlowRecharge", "0"));
                        break;
                    case 6:
                        context.startActivity(new Intent(context, SydaLioActivity.class)
                                .putExtra("STATE", coupon.scope_value));
                        break;
                }
            }
        });

        return convertView;
    }

    /**
     * Returns the live backing list, so edits made through it change what the adapter shows.
     */
    public List<CouponCenterDetailEntity.CouponEntity> getList() {
        return list;
    }

    /**
     * View references cached once per inflated row and reused by getView when the row is recycled.
     */
    public class PopItemHolder {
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
