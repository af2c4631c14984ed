/*
 * Lists coupons with their reduction amount, minimum spend, a title prefixed by a type icon, a
 * validity date range, an optional select checkbox and a rules panel that expands. Tapping a
 * coupon flips its selected flag, refreshes that row and reports the coupon, or null if it was
 * deselected, to OnSelectListener. Tapping the rules bar flips showRules and refreshes the row.
 * The list passed to the constructor is held as given and changed in place.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.DateUtils;
import app.image2.ClipboardUtil;

import com.elvelin.framework.cashier.v2.listener.OnSelectListener;
import com.elvelin.framework.cashier.v2.response.entity.CouponEntity;
import com.elvelin.framework.widget.VerticalImageSpan;
import com.selberix.rms.R;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ItemViewHolder> {
    public Context context;
    /**
     * When false, the checkbox is invisible but still takes up space, and no selection listeners
     * are set.
     */
    public boolean selectable;
    public OnSelectListener selectListener;

    /**
     * May be null; getItemCount then reports 0.
     */
    public List<CouponEntity> coupons;

    public CouponAdapter(Context context, List<CouponEntity> coupons, boolean selectable) {
        this.coupons = coupons;
        this.selectable = selectable;
        this.context = context;
    }

    @Override
    public CouponAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_cashier_v2_select_coupon_item, null);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        CouponEntity couponEntity = coupons.get(position);

        holder.reduce_cost_yuan.setText(ClipboardUtil.formatDecimal(couponEntity.reduce_cost_yuan));
        holder.least_cost_yuan.setText(String.format(context.getString(R.string.cashier_v2_settlement_dialog_coupon_item_least),
                ClipboardUtil.formatDecimal(couponEntity.least_cost_yuan)));

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The first two characters, "[]", are placeholders that the image span below covers; the
        // space separates the icon from the title.
        ssb.append("[] ").append(couponEntity.card_title);
        // card_type_id 6 picks one icon; every other value gets the other.
        VerticalImageSpan span = new VerticalImageSpan(context, couponEntity.card_type_id == 6 ?
                R.drawable.dxm_ico_coupon_dhq_default : R.drawable.dxm_ico_coupon_djq_default);
        ssb.setSpan(span, 0, 2, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.card_title.setText(ssb);

        // The spans are multiplied by 1000L as a long, so any value above 2,147,483 cannot
        // overflow int during the conversion to milliseconds.
        String begin = DateUtils.formatDate("yyyy.MM.dd", couponEntity.begin_time_span * 1000L);
        String end = DateUtils.formatDate("yyyy.MM.dd", couponEntity.end_time_span * 1000L);
        holder.time.setText(begin + " - " + end);

        holder.choose.setVisibility(selectable ? View.VISIBLE : View.INVISIBLE);
        holder.choose.setChecked(couponEntity.selected);

        if (selectable) {
            // 点击卡券
            holder.content.setOnClickListener(new CouponClickListener(holder.getAdapterPosition()));
            holder.choose.setOnClickListener(new CouponClickListener(holder.getAdapterPosition()));
        }

        holder.rules_icon.setImageResource(couponEntity.showRules ?
                R.drawable.yng_pay_arrow_open : R.drawable.yng_pay_arrow_close);
        holder.rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time. notifyItemChanged rebinds only this row,
                // which updates the arrow and the panel's visibility.
                int position = holder.getAdapterPosition();
                getCoupons(CouponAdapter.this).get(position).showRules = !getCoupons(CouponAdapter.this).get(position).showRules;
                notifyItemChanged(position);
            }
        });

        holder.rules_desc.setVisibility(couponEntity.showRules ? View.VISIBLE : View.GONE);
        holder.rules_desc.setText(couponEntity.rules_desc);
    }

    /**
     * Static accessor used by the inner listeners to reach the list.
     */
    public static List<CouponEntity> getCoupons(CouponAdapter adapter) {
        return adapter.coupons;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return coupons != null ? coupons.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        public LinearLayout content;
        @BindView(R.id.reduce_cost_yuan)
        public TextView reduce_cost_yuan;
        @BindView(R.id.least_cost_yuan)
        public TextView least_cost_yuan;
        @BindView(R.id.card_title)
        public TextView card_title;
        @BindView(butterknife.R.id.time)
        public TextView time;
        @BindView(R.id.choose)
        public CheckBox choose;
        @BindView(R.id.expire_soon)
        public ImageView expire_soon;

        @BindView(R.id.rules)
        public LinearLayout rules;
        @BindView(R.id.rules_icon)
        public ImageView rules_icon;
        @BindView(R.id.rules_desc)
        public TextView rules_desc;

        public ItemViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Flips one coupon's selected flag without touching the others, so several can end up
     * selected. Example: tapping a selected coupon clears it and the listener gets null; tapping
     * it again sets it and the listener gets that coupon.
     */
    public class CouponClickListener implements View.OnClickListener {
        public int position;

        public CouponClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            getCoupons(CouponAdapter.this).get(position).selected = !getCoupons(CouponAdapter.this).get(position).selected;
            // The row is refreshed before the listener runs, so the checkbox already shows the new
            // state.
            notifyItemChanged(position);
            if (selectListener != null) {
                selectListener.onSelect(getCoupons(CouponAdapter.this).get(position).selected ?
                        getCoupons(CouponAdapter.this).get(position) : null);
            }
        }
    }
}
