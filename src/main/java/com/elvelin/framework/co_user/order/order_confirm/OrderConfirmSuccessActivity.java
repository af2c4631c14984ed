/*
 * Shows the confirmation screen for a placed order. The amount from the launch intent is formatted
 * to two decimals behind a currency sign, and the two buttons get rounded backgrounds. Callers
 * launch it through start, which stores the amount and order number as extras. onCreate reads back
 * "amount" and the order handler reads back "orderNo", so these keys must match the ones start
 * writes. The order handler opens the order detail screen and then closes this one.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.order.detail.OrderDetailActivity;
import com.selberix.rms.R;

import app.util.ImageUtils;
import app.util.NumberFormatter;

public class OrderConfirmSuccessActivity extends SuperActivity {

    public static void start(Context context, String amount, String orderNo) {
        context.startActivity(new Intent(context, OrderConfirmSuccessActivity.class)
                .putExtra("amount", amount)
                .putExtra("orderNo", orderNo));
    }

    @BindView(R.id.amount)
    public TextView amount;
    @BindView(R.id.buy)
    public TextView buy;
    @BindView(R.id.order)
    public TextView order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ui_order_confirm_success);
        ButterKnife.bind(this);

        // The currency sign sits at index 0, so the span over 0..1 shrinks only that one character
        // to 15; the true flag makes that size in dp.
        SpannableStringBuilder builder = new SpannableStringBuilder("￥" + NumberFormatter.formatTwoDecimals(getIntent().getStringExtra("amount")));
        builder.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        amount.setText(builder);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xffffd04b);
        drawable.setStroke(ImageUtils.dpToPx(this, 0.5f), 0xffffd04b);
        // Using half of the height from the layout params as the radius gives fully rounded ends,
        // so the shape depends on the pixel height set in the layout.
        drawable.setCornerRadius(buy.getLayoutParams().height / 2);
        buy.setBackground(drawable);

        // This shape is an outline only, with no fill colour, unlike the buy button above.
        drawable = new GradientDrawable();
        drawable.setStroke(ImageUtils.dpToPx(this, 0.5f), 0xff888e99);
        drawable.setCornerRadius(order.getLayoutParams().height / 2);
        order.setBackground(drawable);
    }

    @OnClick
    public void close() {
        this.finish();
    }

    @OnClick
    public void order() {
        // Uses request code 0 and the same "orderNo" extra that start stored.
        OrderDetailActivity.startWith(this, getIntent().getStringExtra("orderNo"), 0);
        finish();
    }
}
