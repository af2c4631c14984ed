package com.elvelin.framework.myself.custom.order.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.pay.PayActivity;
import com.selberix.rms.R;

import java.text.DecimalFormat;

/**
 * 买单订单付款：显示订单号与应付金额（"data"，double），确认后进入收银台 PayActivity 选择支付方式。
 */
public class PayChannelActivity extends SuperActivity {

    public double amount;
    public String orderNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_channel);
        amount = getIntent().getDoubleExtra("data", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        ((TextView) findViewById(R.id.pay_channel_order)).setText("订单号：" + (orderNo == null ? "" : orderNo));
        ((TextView) findViewById(R.id.pay_channel_amount)).setText("￥" + new DecimalFormat("0.00").format(amount));
        findViewById(R.id.pay_channel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayChannelActivity.this, PayActivity.class)
                        .putExtra("orderNo", orderNo)
                        .putExtra("pay_orderId", orderNo) // the backend finds a 买单 order's pay data by its order number
                        .putExtra("ordertype", 1) // none of PayActivity's goods, recharge or VIP types: no result screen of theirs, no Home Credit
                        .putExtra("pay_amount", amount)
                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)); // a paid order reloads the detail that asked
                finish();
            }
        });
    }
}
