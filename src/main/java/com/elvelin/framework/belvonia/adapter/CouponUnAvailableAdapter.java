/*
 * Shows coupons that cannot be used. It uses the same row layout as the selectable list, but its
 * rows are read-only. Every bind hides the checkbox and paints the ticket gray. No listener is
 * attached, so these rows never change an entity's checked flag. Amount, threshold, scope,
 * validity dates, name and code are filled the same way as in the selectable list.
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

public class CouponUnAvailableAdapter extends BaseAdapter {

    // int选中的位置
    public int checkPosition;
    // 上下文
    public Context context;
    // 数据源
    public ArrayList<CouponEntity> list;

    @SuppressLint("UseSparseArrays")
    public CouponUnAvailableAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * 勾选优惠券的方法
     */
    private void checkPosition(boolean isChecked, int position) {
        // An untick changes nothing. A tick at a different position clears the flag of the stored
        // row, which is 0 at first, stores the new index and refreshes. The stored index must be
        // inside list when a tick arrives.
        if (!isChecked) {
            // 取消勾选时不做处理
            return;
        }
        // 勾选的时候记住被选中的位置 这种状态只能有一个有效
        // 当前勾中的位置和之前勾选的位置不一致时 取消之前的勾选 不能同时有多个勾选优惠券
        if (position != checkPosition) {
            // 取消之前勾选的位置
            list.get(checkPosition).checked = false;
        }
        //记录着当前 勾中的位置
        checkPosition = position;

        // 刷新状态
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check covers callers replacing the public list field.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public ArrayList<CouponEntity> getList() {
        return list;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CouponUnAvailableViewHolder viewHolder;
        if (view == null) {
            viewHolder = new CouponUnAvailableViewHolder();
            // Inflated with a null parent, so the list's layout parameters are not applied to the
            // row root.
            view = LayoutInflater.from(context).inflate(R.layout.new_submit_oreder_coupon_item, null);

            // 整个优惠券大的布局
            LinearLayout layout;
            //优惠券是否选中
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.new_submit_oreder_coupon_item_checkBox);
            //整个优惠券大的布局
            layout = (LinearLayout) view.findViewById(R.id.new_submit_oreder_coupon_item_ll);
            viewHolder.meetAmount = (TextView) view.findViewById(R.id.new_submit_oreder_coupon_item_coupon_meet_amount); //满减金额
            viewHolder.sellerScope = (TextView) view.findViewById(R.id.new_submit_oreder_coupon_item_coupon_seller_scope); // 名称
            viewHolder.couponCode = (TextView) view.findViewById(R.id.new_submit_oreder_coupon_item_coupon_code); // 编码
            viewHolder.illustrate = (TextView) view.findViewById(R.id.new_submit_oreder_coupon_item_coupon_illustrate); //说明
            viewHolder.useScope = (TextView) view.findViewById(R.id.new_submit_oreder_coupon_item_coupon_use_scope); //使用范围
            viewHolder.useScopeValidity = (TextView) view.findViewById(R.id.new_submit_oreder_coupon_item_coupon_use_scope_validity);  //有效期
            view.setTag(viewHolder);
        } else {
            viewHolder = (CouponUnAvailableViewHolder) view.getTag();
        }

        final CouponEntity cl = list.get(position);

        // 不显示选择框
        viewHolder.checkBox.setVisibility(View.GONE);
        //标记为灰色
        view.findViewById(R.id.new_submit_oreder_coupon_item_ll).setBackgroundResource(R.drawable.ticket_gray);

        //使用范围
        String useScope = "使用范围：" + cl.getCoupon_use_scope();
        viewHolder.useScope.setText(useScope);

        //金额
        String meetAmount = cl.getMeet_amount();
        // The amount is joined as returned, with only the ￥ prefix and no number formatting.
        String illustrate = "￥" + cl.getAmount();

        viewHolder.illustrate.setText(illustrate);  //说明

        // A null meet amount, "null", empty and the zero spellings hide the
        // threshold line.
        if (meetAmount == null || meetAmount.isEmpty() || "".equals(meetAmount) || "null".equals(meetAmount) || "0".equals(meetAmount) || "0.0".equals(meetAmount) || "0.00".equals(meetAmount)) {
            viewHolder.meetAmount.setVisibility(View.GONE);
        } else {
            // A threshold of "50", for example, reads 满50使用.
            viewHolder.meetAmount.setVisibility(View.VISIBLE);
            meetAmount = "满" + cl.getMeet_amount() + "使用";
            viewHolder.meetAmount.setText(meetAmount); //满减金额
        }

        // 有限期 + 开始日期 + "~" + 结束日期
        String useScopeValidity = "有限期：" + cl.getStartData() + "~" + cl.getEnd_date();
        // Both dates are joined exactly as the getters return them, with no parsing.
        viewHolder.useScopeValidity.setText(useScopeValidity);

        viewHolder.sellerScope.setText(cl.getSeller_scope()); //名称

        // 编码 + CouponId
        String couponCode = "编码：" + cl.getCouponId();
        viewHolder.couponCode.setText(couponCode); //编码

        return view;
    }


    public class CouponUnAvailableViewHolder {
        // 优惠券是否选中
        public CheckBox checkBox;
        // 说明
        public TextView illustrate;
        // 使用范围
        public TextView useScope;
        // 有效期
        public TextView useScopeValidity;
        // 满减金额
        public TextView meetAmount;
        // 名称
        public TextView sellerScope;
        // 编码
        public TextView couponCode;
    }
}
