/*
 * A cashier payment screen that takes the amount and an optional order number from the launching
 * intent and shows the amount with an animated image. Tapping the finish button posts one of two
 * requests: settling an existing order when an order number is present, or creating an
 * offline-paid order when it is not. On success it opens FinishActivity and closes itself. On
 * failure it shows the server message or a generic error toast. Both request builders read the
 * userEntity loaded in onCreate.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UserEntityStore;

/**
 * 收银台付款
 */
public class PayActivity extends SuperActivity implements View.OnClickListener {

    private UserEntity userEntity;
    private TextView amount;

    /**
     * Read from the "amount" extra; it stays 0 when the extra is absent and is reused for display,
     * request bodies and FinishActivity.
     */
    private double amount_value;
    /**
     * Null when the intent has no "orderNo" extra; null or empty selects the create-order path in
     * onClick.
     */
    public String orderNo;// 原始订单id
    private SimpleDraweeView mSimpleDraweeView;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                onBackPressed();
                break;
            case R.id.finish:
                // For example, launched without "orderNo" or with "" this calls
                // set_order_offlinepay, while a value such as "A1" calls payOffline.
                if (TextUtils.isEmpty(orderNo)) {
                    set_order_offlinepay();
                } else {
                    payOffline();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cashier_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(layoutParams);
        this.setSupportActionBar(toolbar);
        // Only the custom display flag is set, so the default title and home button are not shown
        // and the inflated view takes their place.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View customView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        // The custom view fills the whole action bar and is centred.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        this.getSupportActionBar().setCustomView(customView, layout);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.cashier_pay_title);

        amount = (TextView) this.findViewById(R.id.amount);
        mSimpleDraweeView= (SimpleDraweeView)findViewById(R.id.img);
        userEntity = UserEntityStore.loadUserEntity();
        amount_value = getIntent().getDoubleExtra("amount", 0);
        // The amount is shown prefixed with the yuan sign, formatted by ClipboardUtil.formatPrice.
        amount.setText("￥" + ClipboardUtil.formatPrice(amount_value));
        orderNo = getIntent().getStringExtra("orderNo");

        // The resulting "res" URI has the drawable resource id as its path, which lets the image
        // loader play the bundled animation resource.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.cashier_pay_anim))
                .build();
        ImageLoader2.loadUri(mSimpleDraweeView,uri);
    }


    /**
     * 已有订单的现金/刷卡支付
     */
    private void payOffline() {
        // The dialog stays up until the callback hides it, whatever the outcome.
        this.showProgressDialog(R.string.loading);

        JsonObject paramJsonObject = new JsonObject();
        paramJsonObject.addProperty("RewardTaskAction", "cash_or_credit_card_payment");
        paramJsonObject.addProperty("seller_id", userEntity.seller_id); // 用户ID
        paramJsonObject.addProperty("order_no", orderNo);  // 订单号
        // This request sends pay_type 2, while set_order_offlinepay sends 4.
        paramJsonObject.addProperty("pay_type", 2);  // 支付方式
        final String httpParams = paramJsonObject.toString();
        AsyncHttpUtils.getInstance().postWithAppKey(httpParams, ApiConstants.MODULE_NAME,
                ApiConstants.ACTION_NAME, new AsyncHttpUtils.OnResponseListener() {

                    @Override
                    public void onResponse(int requestTag, String responseJSON, Throwable ex) {
                        try {
                            // Hiding the dialog before parsing means it closes even if parsing or
                            // the checks below throw.
                            PayActivity.this.hideProgressDialog();
                            BaseResponse baseResponse = JsonUtils.fromJson(responseJSON, BaseResponse.class);
                            // Success needs all three: a parsed response, a non-empty Code and
                            // isSuccess().
                            if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.isSuccess()) {
                                // The order number is forwarded so the finish screen receives the
                                // existing order alongside the amount.
                                PayActivity.this.startActivity(new Intent(getApplicationContext(), FinishActivity.class)
                                        .putExtra("amount", amount_value)
                                        .putExtra("orderNo", orderNo));
                                PayActivity.this.finish();
                            } else {
                                // A server message is preferred, and the generic request error
                                // string is used when none is available.
                                if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
                                    PayActivity.this.showToast(baseResponse.Message);
                                } else {
                                    PayActivity.this.showToast(R.string.requesterror);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions are only printed, so the user sees no toast, but the
                            // dialog was already hidden.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 离线支付
     */
    private void set_order_offlinepay() {
        this.showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("OrderAction", "set_order_offlinepay");
        jsonObject.addProperty("seller_id", userEntity.seller_id); // 用户ID
        // The shop name is sent as the goods description.
        jsonObject.addProperty("goods_info", userEntity.shopname); // 商品信息
        jsonObject.addProperty("amount", amount_value); // 金额
        // The seller id also fills the salesperson field.
        jsonObject.addProperty("sales_man", userEntity.seller_id); // 店员id
        jsonObject.addProperty("order_source", 1); // 订单来源
        jsonObject.addProperty("note", ""); // 备注
        // Since onClick calls this method only when orderNo is empty, this field is always sent as
        // an empty string.
        jsonObject.addProperty("source_order_no", TextUtils.isEmpty(orderNo)?"":orderNo); // 原始订单ID
        jsonObject.addProperty("pay_type", 4); // 支付方式
        jsonObject.addProperty("store_id",userEntity.shopid);//门店id
        jsonObject.addProperty("sec_merchant_id",userEntity.payclientid);//收款账户id
        // Posts to the "OrderMainAction" module with ACTION_SET_ORDER instead of the module and
        // action payOffline uses.
        AsyncHttpUtils.getInstance().postWithAppKey(jsonObject.toString(), "OrderMainAction",
                ApiConstants.ACTION_SET_ORDER, new AsyncHttpUtils.OnResponseListener() {

                    @Override
                    public void onResponse(int requestTag, String responseJSON, Throwable ex) {
                        try {
                            // Hidden first, so the dialog closes even if parsing throws.
                            PayActivity.this.hideProgressDialog();
                            BaseResponse baseResponse = JsonUtils.fromJson(responseJSON, BaseResponse.class);
                            if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.isSuccess()) {
                                // Unlike payOffline, no orderNo extra is passed, so FinishActivity
                                // gets only the amount.
                                PayActivity.this.startActivity(new Intent(getApplicationContext(), FinishActivity.class)
                                        .putExtra("amount", amount_value));
                                PayActivity.this.finish();
                            } else {
                                // Falls back to the generic error string when there is no response
                                // or it has an empty Message.
                                if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
                                    PayActivity.this.showToast(baseResponse.Message);
                                } else {
                                    PayActivity.this.showToast(R.string.requesterror);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
