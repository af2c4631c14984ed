/*
 * Backs a list of coupons in a selection popup: getView inflates or reuses a row and fills it from
 * the CouponEntity at that position. The coupon_id given to the constructor decides the styling.
 * When it is non-empty, rows whose Id differs are drawn gray and the matching row keeps the red
 * style; when it is empty every row keeps the red style. Callers fill the list returned by getList
 * and then notify the adapter.
 */
package com.elvelin.framework.belvonia.adapter;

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

import com.elvelin.framework.belvonia.ui.v2.entity.CouponEntity;
import com.selberix.rms.R;

import app.util.DateUtils;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用优惠卷列表适配器
 */
public class AvailableCouponAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CouponEntity> list;

    /**
     * Id of the coupon already chosen, compared as a string with each entity's Id.
     */
    private String coupon_id;

    public AvailableCouponAdapter(Context context, String coupon_id) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.coupon_id = coupon_id;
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

    public List<CouponEntity> getList() {
        return list;
    }

    @Override
    public View getView(int position, View mConvertView, ViewGroup mParent) {

        View view;
        final CouponViewHolder holder;
        // Recycled rows reuse the holder stored in their tag, so inflation and view lookups happen
        // only for new rows.
        if (mConvertView == null) {
            holder = new CouponViewHolder();
            view = inflater.inflate(R.layout.popup_select_coupon_item, null);
            holder.backgroundLayout = (LinearLayout) view.findViewById(R.id.layout_right);
            holder.icon = (ImageView) view.findViewById(R.id.ico);
            holder.amountText = (TextView) view.findViewById(R.id.amount);
            holder.meetAmountText = (TextView) view.findViewById(R.id.meet_amount);
            holder.contentText = (TextView) view.findViewById(R.id.content);
            holder.promoCodeText = (TextView) view.findViewById(R.id.promo_code);
            holder.dateText = (TextView) view.findViewById(R.id.date);
            view.setTag(holder);
        } else {
            view = mConvertView;
            holder = (CouponViewHolder) view.getTag();
        }

        final CouponEntity entity = list.get(position);

        // The same test repeats for each styled view, e.g. coupon_id "12" leaves the row with Id
        // 12 red and grays the row with Id 7.
        holder.backgroundLayout.setBackgroundResource(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.drawable.pic_coupon_pressed_gray : R.drawable.pic_coupon_normal_red);
        holder.icon.setImageResource(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.drawable.pic_coupon_quan_gray : R.drawable.pic_coupon_quan);
        holder.contentText.setTextColor(context.getResources().getColor(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.color.gray_custom : R.color.black_custom4));
        holder.promoCodeText.setTextColor(context.getResources().getColor(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.color.gray_custom : R.color.orange_red));
        holder.dateText.setTextColor(context.getResources().getColor(!TextUtils.isEmpty(coupon_id) && !coupon_id.equals(String.valueOf(entity.Id)) ? R.color.gray_custom : R.color.black_custom4));

        // Type 4 shows coupon_amount followed by "M"; every other type shows the money string
        // followed by amount.
        if (entity.coupon_type == 4) {
            holder.amountText.setText(entity.coupon_amount + "M");
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.money) + entity.amount);
            // Only the first character, taken from R.string.money, is sized to 14 times the screen
            // density, e.g. 28 pixels at density 2.0; the rest keeps the view's text size.
            builder.setSpan(new AbsoluteSizeSpan((int) (AppUtil.getScreenDensity() * 14.0F)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.amountText.setText(builder);
        }

        // A meet_amount of 0 or less leaves the threshold line empty.
        holder.meetAmountText.setText(entity.meet_amount > 0 ? String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf(entity.meet_amount)) : "");

        holder.contentText.setText(entity.goods_scope);
        holder.promoCodeText.setText(String.format(context.getResources().getString(R.string.goods_detail_coupon_item_promo_code), entity.promo_code));

        String beginFormatDate = "", endFormatDate = "";
        // Each date field holds a number wrapped in parentheses: the text between the first "("
        // and the last ")" is parsed as a long, so "x(123)y" yields 123, and is then formatted as
        // yyyy-MM-dd. An empty field stays an empty string in the date line.
        if (!TextUtils.isEmpty(entity.begin_date)) {
            String beginDate = entity.begin_date;
            beginFormatDate = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(beginDate.substring(beginDate.indexOf("(") + 1, entity.begin_date.lastIndexOf(")"))));
        }
        if (!TextUtils.isEmpty(entity.end_date)) {
            String endDate = entity.end_date;
            endFormatDate = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(endDate.substring(endDate.indexOf("(") + 1, entity.end_date.lastIndexOf(")"))));
        }
        holder.dateText.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), beginFormatDate, endFormatDate));

        return view;
    }

    /**
     * Cached child views of one row, stored in the row's tag by getView.
     */
    public class CouponViewHolder {
        public LinearLayout backgroundLayout;//背景
        public ImageView icon;//图标
        public TextView amountText;//金额
        public TextView meetAmountText;//满减
        public TextView contentText;//商品范围
        public TextView promoCodeText;//优惠码
        public TextView dateText;//有效期
    }
}
