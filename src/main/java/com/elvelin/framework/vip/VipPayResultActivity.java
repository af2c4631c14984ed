/*
 * Shows the outcome of a payment from the "payState" intent extra and offers the next step. A
 * success state asks CommonTask to request the seller's basic info, then shows the success icon
 * and text and the button that opens VipRankActivity. A fail state, and any other or missing
 * state, shows the error icon and the retry button, and only the text differs. The retry reopens
 * PayActivity with the same order id and type.
 */
package com.elvelin.framework.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pay.PayActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

/**
 * 支付结果页面
 */
public class VipPayResultActivity extends SuperActivity implements View.OnClickListener {

    private String orderId;
    private int ordertype;
    private String payState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay_result);

        setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pay_result_title);

        // The id arrives under the "orderId" key but is passed on to PayActivity under "orderNo".
        orderId = getIntent().getStringExtra("orderId");
        // Defaults to 5, the same order type VipManageActivity passes to PayActivity.
        ordertype = getIntent().getIntExtra("ordertype", 5);
        payState = getIntent().getStringExtra("payState");
        if (!TextUtils.isEmpty(payState) && payState.equals("com.selberix.rms.ACTION_SUCCESS")) {
            // The application context is passed instead of this activity, since the activity may
            // finish before the request ends.
            new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
            ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.order_ok_big_icon);
            ((TextView) findViewById(R.id.txt)).setText(R.string.pay_success);
            findViewById(R.id.look).setVisibility(View.VISIBLE);
            findViewById(R.id.pay).setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(payState) && payState.equals("com.selberix.rms.ACTION_FAIL")) {
            ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.order_error_big_icon);
            ((TextView) findViewById(R.id.txt)).setText(R.string.pay_fail);
            findViewById(R.id.look).setVisibility(View.GONE);
            findViewById(R.id.pay).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.order_error_big_icon);
            ((TextView) findViewById(R.id.txt)).setText(R.string.pay_cancel);
            findViewById(R.id.look).setVisibility(View.GONE);
            findViewById(R.id.pay).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.look:
                startActivity(new Intent(this, VipRankActivity.class));
                // Finishing removes this result page from the back stack, so going back from the
                // next screen skips it.
                finish();
                break;
            case R.id.pay:
                startActivity(new Intent(this, PayActivity.class)
                        .putExtra("orderNo", orderId)
                        .putExtra("ordertype", ordertype));
                // The retry page also finishes here, so a second result screen can replace this
                // one.
                finish();
                break;
        }
    }
}
