/*
 * Displays the outcome of one payment attempt together with the running totals of its order.
 * open() passes a serialized PayResultVM.Data; onCreate copies its three parts into a PayResultVM
 * and combines the result and payment LiveData so updateView redraws whenever either changes,
 * while a separate observer shows toasts or closes the screen. updateView derives the status text,
 * icon and colors from currentPayResult and from whether money is still owed or under review, and
 * picks the bottom button label and whether the orders link or the score line is shown. close()
 * goes to the order list once nothing remains to pay, otherwise it finishes.
 */
package com.elvelin.framework.cashier.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.viewmodel.PayResultVM;
import com.elvelin.framework.util.LD;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.ui.result.UiState;
import app.image2.ImageLoader2;
import app.util.NumberFormatter;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.math.BigDecimal;

public class PayResultActivity extends SuperActivity {
    public PayResultVM vm;

    @BindView(R.id.img)
    public SimpleDraweeView img;
    @BindView(R.id.amount)
    public TextView amount;
    @BindView(R.id.state)
    public TextView state;
    @BindView(R.id.info)
    public TextView info;
    @BindView(R.id.total_amount)
    public TextView total_amount;
    @BindView(R.id.paying_layout)
    public View paying_layout;
    @BindView(R.id.paying_amount)
    public TextView paying_amount;
    @BindView(R.id.to_pay_amount)
    public TextView to_pay_amount;
    @BindView(R.id.payed_amount)
    public TextView payed_amount;
    @BindView(R.id.finish)
    public TextView finish;
    @BindView(R.id.orders)
    public TextView orders;
    @BindView(R.id.score)
    public TextView score;

    public static void open(Context context, PayResultVM.Data data) {
        Intent starter = new Intent(context, PayResultActivity.class)
                .putExtra("data", data);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_result2);
        ButterKnife.bind(this);

        vm = ViewModelProviders.of(this).get(PayResultVM.class);
        // The extra must be present: if "data" is missing, the next line dereferences null and
        // throws NullPointerException.
        PayResultVM.Data data = (PayResultVM.Data) getIntent().getSerializableExtra("data");
        vm.setPayParams(data.payParams);
        vm.setResultData(data.payResultData);
        vm.setPaymentData(data.orderPaymentData);

        // The combined callback may pass null for either value, and updateView checks each one
        // before reading its fields.
        LD.combineTwo(vm.getResultData(), vm.getPaymentData(), this, new LD.OnChanged2<PayResultVM.PayResultData, PayResultVM.OrderPaymentData>() {
            @Override
            public void onChanged(@Nullable PayResultVM.PayResultData payResultData, @Nullable PayResultVM.OrderPaymentData orderPaymentData) {
                updateView(payResultData, orderPaymentData);
            }
        });

        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                if (uiState == null) {
                    return;
                }
                // type 2 carries a message to show, type 1 closes the screen
                if (uiState.type == 2) {
                    Object o = uiState.payload;
                    if (o instanceof Integer) {
                        ToastUtils.showToastResource((Integer) o);
                    } else if (o instanceof String) {
                        ToastUtils.showMessage((String) o);
                    }
                    return;
                }
                if (uiState.type == 1) {
                    finish();
                }
            }
        });
    }

    private void updateView(PayResultVM.PayResultData payResultData, PayResultVM.OrderPaymentData orderPaymentData) {
        //amount
        SpannableStringBuilder amountStr = new SpannableStringBuilder("￥");
        // The text starts with a yuan sign; with no result data, null is passed to the formatter.
        amountStr.append(NumberFormatter.formatTwoDecimals(payResultData == null ? null : payResultData.currentPayAmount));
        // Only index 0, the currency sign, is sized to 15, and the true flag makes that size
        // device-independent pixels, so the sign is drawn at a fixed size apart from the number.
        amountStr.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        amount.setText(amountStr);
        //state & info
        String txtState, txtInfo;
        boolean hasMoreToPay = false, hasPaying = false;//还需要继续收银,还有未完成收款
        BigDecimal toPayAmount = NumberFormatter.parseDecimal(orderPaymentData == null ? null : orderPaymentData.toPayAmount),
                payingAmount = NumberFormatter.parseDecimal(orderPaymentData == null ? null : orderPaymentData.payingAmount);

        int textColorState, textColorInfo;
        int rsrcIcon = 0;

        // Both flags treat only strictly positive amounts as meaningful: a toPayAmount of 12.50
        // sets hasMoreToPay, while 0 or a negative value leaves it false.
        hasMoreToPay = toPayAmount.compareTo(BigDecimal.ZERO) > 0;
        hasPaying = payingAmount.compareTo(BigDecimal.ZERO) > 0;
        // A missing result or code 0 is reported as unknown, with no info text and rsrcIcon left
        // at 0.
        if (payResultData == null || payResultData.currentPayResult == 0) {
            txtState = "收款情况未知";
            txtInfo = "";
            textColorState = 0xFF888E99;
            textColorInfo = 0xFFFF4444;
        } else {
            switch (payResultData.currentPayResult) {
                case 1:
                    txtState = "收款中";
                    txtInfo = "收款审核中，请耐心等待";
                    rsrcIcon = R.drawable.pay_result_waiting_gray;
                    textColorState = 0xFF888E99;
                    textColorInfo = 0xFFFF4444;
                    break;
                // On success the info line is chosen in order: any remaining balance asks to keep
                // collecting; otherwise a pending amount swaps in the waiting icon and a review
                // message; otherwise the order is complete and the info color changes to
                // 0xFF888E99. For example, toPayAmount 0 and payingAmount 5 gives the review
                // message.
                case 2:
                    txtState = "收款成功";
                    rsrcIcon = R.drawable.shoukuansuccend;
                    textColorInfo = 0xFFFF4444;
                    textColorState = 0xFF888E99;
                    if (hasMoreToPay) {
                        txtInfo = "当前收款成功，请继续收款";
                    } else if (hasPaying) {
                        txtInfo = "当前订单尚未完成，存在一笔收款处于审核中，\n请耐心等待...";
                        rsrcIcon = R.drawable.pay_result_waiting;
                    } else {
                        txtInfo = "当前订单已完成全部收款";
                        textColorInfo = 0xFF888E99;
                    }
                    break;
                // Failure is the only case that colors the state text 0xFFFF4444.
                case 3:
                    txtState = "收款失败";
                    txtInfo = "请再次尝试或更换其它方式收款";
                    rsrcIcon = R.drawable.pay_result_fail;
                    textColorState = 0xFFFF4444;
                    textColorInfo = 0xFFFF4444;
                    break;
                // Any code other than 0 to 3 lands here and is shown as an unrecognized status
                // with no icon.
                default:
                    txtState = "未知的收款情况";
                    rsrcIcon = 0;
                    txtInfo = "";
                    textColorState = 0xFF888E99;
                    textColorInfo = 0xFFFF4444;
                    break;
            }
        }
        ImageLoader2.loadUri(img, Uri.parse("res:///" + rsrcIcon));
        state.setText(txtState);
        info.setText(txtInfo);
        state.setTextColor(textColorState);
        info.setTextColor(textColorInfo);
        //amounts
        total_amount.setText(NumberFormatter.formatTwoDecimals(orderPaymentData == null ? null : orderPaymentData.totalPayAmount));
        // The pending row is shown only for a positive paying amount; zero or less hides it.
        paying_layout.setVisibility(payingAmount.compareTo(BigDecimal.ZERO) <= 0 ? View.GONE : View.VISIBLE);
        paying_amount.setText(NumberFormatter.formatBigDecimal(payingAmount));
        to_pay_amount.setText(NumberFormatter.formatTwoDecimals(orderPaymentData == null ? null : orderPaymentData.toPayAmount));
        payed_amount.setText(NumberFormatter.formatTwoDecimals(orderPaymentData == null ? null : orderPaymentData.payedAmount));
        //finish & orders & score
        String txtFinish;
        boolean orderEnable = false;
        int colorFinish;
        // The button label follows the same order as the success message: remaining balance first,
        // then pending review, then completion, and only completion sets orderEnable.
        if (hasMoreToPay) {
            txtFinish = "继续收银";
            colorFinish = 0xFFFFD04B;
        } else if (hasPaying) {
            txtFinish = "等待收款审核结果...";
            colorFinish = 0xFF888E99;
        } else {
            txtFinish = "收款完成";
            colorFinish = 0xFFFFD04B;
            orderEnable = true;
        }
        finish.setText(txtFinish);
        // PorterDuff SRC makes the button background take colorFinish in place of its own color.
        finish.getBackground().setColorFilter(colorFinish, PorterDuff.Mode.SRC);
        // Whatever its label, the button always runs close(), so whether it finishes or opens the
        // order list depends only on toPayAmount.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        // The orders link and the score line never show together: the score appears only when
        // nothing is owed and nothing is pending.
        orders.setVisibility(orderEnable ? View.GONE : View.VISIBLE);
        score.setVisibility(orderEnable ? View.VISIBLE : View.GONE);
        StringUtils.Builder scoreText = StringUtils.createBuilder();
        scoreText.append("可获得积分：");
        // When there is no payment data or no score, the fallback text "0" is printed.
        scoreText.appendWithFallback(orderPaymentData == null ? null : orderPaymentData.score, "0");
        score.setText(scoreText.build());
    }

    @OnClick(R.id.close)
    public void close() {
        PayResultVM.OrderPaymentData orderPaymentData = vm.getPaymentData().getValue();
        // Only toPayAmount decides: zero or less, for example "0.00", opens order list tab 0 even
        // while a payment is still under review; a positive amount or missing payment data just
        // finishes back to the previous screen.
        if (orderPaymentData != null && NumberFormatter.parseDecimal(orderPaymentData.toPayAmount).compareTo(BigDecimal.ZERO) <= 0) {
            TabActivity.startAndToOrderList(this, 0);
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same route as the close button.
        close();
    }

    @OnClick(R.id.orders)
    public void orders() {
        // Opens order list tab 0 unconditionally, unlike close(), which checks the remaining
        // amount first.
        TabActivity.startAndToOrderList(this, 0);
    }
}
