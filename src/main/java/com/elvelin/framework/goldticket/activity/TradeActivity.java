/*
 * Lets the user set up a sale of a gold stamp to a buyer found by mobile number, or review and pay
 * or cancel an existing sale order, depending on the "type" extra. onCreate reads the stamp and
 * type from the Intent, fills the header, and starts one of two loads: LoadPayInfoTask for a new
 * sale (type other than 1) or LoadOrderDetailTask for an existing order (type 1). Background
 * AsyncTasks each post a JSON request through SoapClient and hand the reply to a show method on
 * the main thread, which updates views and shared fields. Later steps depend on that state: the
 * fee calculation reads data, submit reads the buyer id stored as a view tag, and the pay and
 * cancel buttons read the order id tag and real_amount.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.goldticket.activity.entity.PayInfoEntity;
import com.elvelin.framework.goldticket.activity.response.OrderDetailResponse;
import com.elvelin.framework.goldticket.activity.response.PayInfoResponse;
import com.elvelin.framework.goldticket.activity.response.SimpleSellerResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.image2.ClipboardUtil;
import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去寄卖或去交易
 */

public class TradeActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Loaded once in onCreate; its seller id is sent as seller_id by every request task.
     */
    private UserEntity userEntity;
    /**
     * Stamp passed in by the caller; if it is null, onCreate stops after setting up the action
     * bar.
     */
    private GoldStampEntity entity;
    /**
     * Fee rules from LoadPayInfoTask (charge_rate, min_charge, handle_charge), read by the amount
     * watcher; stays null until that reply arrives.
     */
    private PayInfoEntity data;
    /**
     * 1 means an existing order is shown for payment or cancellation; any other value, including
     * the default 0, means a new sale is being set up.
     */
    private int type;
    /**
     * Amount due for the existing order, filled by showOrderDetail and passed to PayActivity as
     * pay_amount.
     */
    private double real_amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldticket_trade);

        setSupportActionBar(((Toolbar) findViewById(R.id.toolbar)));

        getSupportActionBar().show();
        // Custom title view stretched to fill the action bar and centred.
        ActionBar.LayoutParams lpA = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, lpA);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.goldticket_trade);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // 修改一口价为总额
        ((TextView) findViewById(R.id.activity_goldticket_amount)).setText(R.string.goldticket_totalamount);
        // Hidden rather than removed, so it still takes up its space in the layout.
        findViewById(R.id.activity_goldticket_totalamount).setVisibility(View.INVISIBLE);

        findViewById(R.id.goldticket_trade_help).setOnClickListener(this);

        userEntity = UserEntityStore.loadUserEntity();
        entity = (GoldStampEntity) getIntent().getSerializableExtra("entity");
        type = getIntent().getIntExtra("type", 0);

        // Without a stamp, no labels are filled and no request is started.
        if (entity == null) {
            return;
        }

        ((TextView) findViewById(R.id.activity_goldticket_no)).setText(getString(R.string.goldticket_no) + entity.goldSpId);
        ((TextView) findViewById(R.id.activity_goldticket_amount)).setText(getString(R.string.goldticket_totalamount) + entity.totalamount);
        String beginDt = entity.beginDt;
        // Takes the text between the first "(" and the last ")" and parses it as a long. For
        // example, "x(123)y" gives "123", which is then formatted as a yyyy-MM-dd date.
        String beginMillis = beginDt.substring(beginDt.indexOf("(") + 1, entity.beginDt.lastIndexOf(")"));
        long from = Long.parseLong(beginMillis);
        String endDt = entity.endDt;
        String endMillis = endDt.substring(endDt.indexOf("(") + 1, entity.endDt.lastIndexOf(")"));
        long to = Long.parseLong(endMillis);
        String begin = DateUtils.formatDate("yyyy-MM-dd", from);
        String end = DateUtils.formatDate("yyyy-MM-dd", to);
        ((TextView) findViewById(R.id.activity_goldticket_date)).setText(getString(R.string.goldticket_date) + begin + "～" + end);
        ((ImageView) findViewById(R.id.activity_goldticket_state_icon)).setVisibility(View.VISIBLE);

        // Existing order: amount and mobile cannot be edited, the cancel button is shown, and the
        // order detail is fetched to fill the fields.
        if (type == 1) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.goldticket_trade) + "（" + getString(R.string.goldticket_orderdetail_seller1) + "）");
            ((TextView) findViewById(R.id.goldticket_trade_other_role)).setText(getString(R.string.goldticket_orderdetail_seller) + "（" + getString(R.string.goldticket_orderdetail_seller0) + "）");
            // Disabled because showOrderDetail fills these fields from the server.
            findViewById(R.id.goldticket_trade_pay_amount).setEnabled(false);
            findViewById(R.id.goldticket_trade_buyer_mobile).setEnabled(false);
            ((TextView) findViewById(R.id.goldticket_trade_charge_title)).setText(R.string.goldticket_trade_charge0);
            ((TextView) findViewById(R.id.goldticket_trade_order_amount_title)).setText(R.string.goldticket_trade_order_amount0);
            ((Button) findViewById(R.id.goldticket_trade_confirm)).setText(R.string.goldticket_trade_confirm_pay);
            findViewById(R.id.goldticket_trade_cancel).setVisibility(View.VISIBLE);

            // Dismissed by hideProgressDialog at the start of showOrderDetail.
            showProgressDialog(R.string.loading);
            new LoadOrderDetailTask().execute(entity.goldSpId);
        } else {
            ((TextView) findViewById(R.id.goldticket_trade_pay_amount)).setHint(R.string.goldticket_trade_pay_amount_hint);
            ((TextView) findViewById(R.id.goldticket_trade_buyer_mobile)).setHint(R.string.goldticket_trade_buyer_mobile_hint);
            ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.goldticket_trade) + "（" + getString(R.string.goldticket_orderdetail_seller0) + "）");
            ((TextView) findViewById(R.id.goldticket_trade_other_role)).setText(getString(R.string.goldticket_orderdetail_seller) + "（" + getString(R.string.goldticket_orderdetail_seller1) + "）");
            // Hidden until a buyer lookup finds a match.
            findViewById(R.id.goldticket_trade_other).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.goldticket_trade_charge_title)).setText(R.string.goldticket_trade_charge1);
            ((TextView) findViewById(R.id.goldticket_trade_order_amount_title)).setText(R.string.goldticket_trade_order_amount1);
            ((Button) findViewById(R.id.goldticket_trade_confirm)).setText(R.string.goldticket_trade_confirm_trade);
            // A new sale has no order yet, so there is nothing to cancel.
            findViewById(R.id.goldticket_trade_cancel).setVisibility(View.GONE);

            ((EditText) findViewById(R.id.goldticket_trade_pay_amount)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Blank or all-space input resets the three summary views instead of
                        // parsing.
                        if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(s.toString().trim())) {
                            // Text that is not a number throws here; the catch below only prints
                            // the error, so the summary views keep their previous values.
                            double amount = Double.parseDouble(s.toString().trim());
                            ((TextView) findViewById(R.id.goldticket_trade_pay_amount2)).setText(ClipboardUtil.formatPrice(amount));
                            // charge_rate is a percentage. With rate 2 and amount 100, charge0 is
                            // 2.0; if min_charge is 5, the fee becomes 5 and the order amount 95.
                            double charge0 = (data.charge_rate * amount) / 100.0;
                            double charge = 0;
                            // A positive amount pays at least min_charge. Zero pays min_charge
                            // only when handle_charge is 1. A negative amount leaves the fee at 0.
                            if (amount > 0) {
                                charge = charge0 < data.min_charge ? data.min_charge : charge0;
                            } else if (amount == 0 && data.handle_charge == 1) {
                                charge = data.min_charge;
                            }
                            // The fee is passed through formatPrice and parsed back, so the fee
                            // shown and the fee subtracted below are the same value.
                            double charge1 = Double.parseDouble(ClipboardUtil.formatPrice(charge));
                            ((TextView) findViewById(R.id.goldticket_trade_charge)).setText(String.valueOf(charge1));
                            ((TextView) findViewById(R.id.goldticket_trade_order_amount)).setText(ClipboardUtil.formatPrice(amount - charge1));
                        } else {
                            ((TextView) findViewById(R.id.goldticket_trade_pay_amount2)).setText("0.00");
                            ((TextView) findViewById(R.id.goldticket_trade_charge)).setText(data.charge_rate + "%");
                            ((TextView) findViewById(R.id.goldticket_trade_order_amount)).setText("0.00");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ((EditText) findViewById(R.id.goldticket_trade_buyer_mobile)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit that leaves a non-blank number passing AppUtil.isNotEmpty starts a
                    // new lookup. Replies can arrive in any order, and each one resets and then
                    // refills the buyer views.
                    if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(s.toString().trim())
                            && AppUtil.isNotEmpty(s.toString().trim())) {
                        new GetSimpleSellerTask().execute(s.toString().trim());
                    } else {
                        // Clearing the tag makes setGoldStampPay reject the submit until a new
                        // lookup matches a buyer.
                        findViewById(R.id.goldticket_trade_other).setVisibility(View.GONE);
                        findViewById(R.id.goldticket_trade_other_name).setTag(null);
                    }
                }
            });

            // Dismissed by hideProgressDialog at the start of showPayInfo.
            showProgressDialog(R.string.loading);
            new LoadPayInfoTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the confirm button behaves differently depending on
        // type.
        switch (v.getId()) {
            case R.id.actionbar_back: {
                finish();
            }
            break;
            case R.id.goldticket_trade_help: {
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://help.example/zt/about/jp.html"));
            }
            break;
            case R.id.goldticket_trade_confirm: {
                // For an existing order the confirm button holds the order id tag set by
                // showOrderDetail.
                if (type == 1) {
                    // 跳入支付界面
                    Intent intent = new Intent(TradeActivity.this, PayActivity.class);
                    intent.putExtra("orderNo", String.valueOf(v.getTag()));
                    // Passes the order number, the fixed order type 8, and the amount from the
                    // order detail to PayActivity.
                    intent.putExtra("ordertype", 8);
                    intent.putExtra("pay_amount", real_amount);
                    startActivity(intent);

                    // Closed so that returning from payment does not come back to this screen.
                    finish();
                } else {
                    // New sale: validates the input and submits it.
                    setGoldStampPay();
                }
            }
            break;
            case R.id.goldticket_trade_cancel: {
                showProgressDialog(R.string.loading);
                // The tag is the Long order id set in showOrderDetail; it is unboxed to long for
                // the task.
                new CancelOrderTask().execute((long) v.getTag());
            }
            break;
        }
    }

    /**
     * 设置寄卖信息
     */
    private void setGoldStampPay() {
        // Values are read from the summary views filled by the amount watcher, not from the raw
        // input field.
        String amount = ((TextView) findViewById(R.id.goldticket_trade_order_amount)).getText().toString();
        String charge = ((TextView) findViewById(R.id.goldticket_trade_charge)).getText().toString();
        String pay_amount = ((TextView) findViewById(R.id.goldticket_trade_pay_amount2)).getText().toString();
        String mobile = ((TextView) findViewById(R.id.goldticket_trade_buyer_mobile)).getText().toString().trim();

        // Empty only when the order-amount view has no text.
        if (TextUtils.isEmpty(amount)) {
            showToast(R.string.goldticket_trade_pay_amount_hint);
            return;
        }
        // Both an empty value and a value failing AppUtil.isNotEmpty are rejected with the same
        // hint.
        if (TextUtils.isEmpty(mobile) || !AppUtil.isNotEmpty(mobile)) {
            showToast(R.string.goldticket_trade_buyer_mobile_hint);
            return;
        }
        int buyerId = 0;
        // The tag is an Integer set by showSellerInfo when the lookup matched a buyer, and null
        // otherwise.
        if (findViewById(R.id.goldticket_trade_other_name).getTag() != null) {
            buyerId = (int) findViewById(R.id.goldticket_trade_other_name).getTag();
        }
        // No matched buyer, so the user is told to retry the number.
        if (buyerId == 0) {
            showToast(R.string.nophonetry);
            return;
        }

        showProgressDialog(R.string.loading);
        // The order of arguments must match params[0] to params[4] in
        // SetGoldStampPayTask.doInBackground.
        new SetGoldStampPayTask().execute(buyerId, amount, charge, pay_amount, mobile);
    }

    /**
     * Cancels an existing order, then opens its detail screen.
     */
    public class CancelOrderTask extends AsyncTask<Object, Object, String> {
        /**
         * Stored during doInBackground so the main-thread result handler can pass it on.
         */
        public long orderId;

        @Override
        public String doInBackground(Object... params) {
            String responseString = null;
            // The cast requires a Long argument, which onClick provides.
            orderId = (long) params[0];

            try {
                JSONObject object = new JSONObject();
                object.put("GoldStampAction", "cancle_goldsporder");
                object.put("seller_id", userEntity.getSeller_id());
                object.put("goldstampOrderId", params[0]);
                // Returns null if building the JSON fails.
                responseString = SoapClient.getInstance().request2(object.toString(), "GoldStempMain", ApiConstants.serviceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responseString;
        }

        /**
         * Hides the progress dialog first so that it is dismissed whatever the reply is.
         */
        public final void showCancelResult(long orderId, String result) {
            hideProgressDialog();

            BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                // Only the REFRESH1 broadcast is sent here, while a successful submit sends both
                // REFRESH0 and REFRESH1.
                sendBroadcast(new Intent("com.selberix.rms.ACTION_GOLD_TICKET_REFRESH1"));

                startActivity(new Intent(TradeActivity.this, OrderDetailActivity.class).putExtra("orderId", String.valueOf(orderId)));

                finish();
            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                // Any other reply carrying a Message is shown as a toast; a reply without one is
                // ignored silently.
                showToast(response.Message);
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Any exception in the display code is printed and swallowed, so a malformed reply
                // does not crash the screen.
                showCancelResult(orderId, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up a buyer by mobile number; started from the mobile field's watcher, with no progress
     * dialog.
     */
    public class GetSimpleSellerTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {
            String responseString = null;

            try {
                JSONObject object = new JSONObject();
                object.put("GoldStampAction", "get_simple_seller");
                object.put("seller_id", userEntity.getSeller_id());
                // The trimmed mobile text from the watcher.
                object.put("get_mobile", params[0]);

                responseString = SoapClient.getInstance().request2(object.toString(), "GoldStempMain", ApiConstants.serviceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responseString;
        }

        public final void showSellerInfo(String result) {
            // Resets first, so a failed or unparsable reply leaves no buyer selected.
            findViewById(R.id.goldticket_trade_other).setVisibility(View.GONE);
            findViewById(R.id.goldticket_trade_other_name).setTag(null);
            SimpleSellerResponse response = JsonUtils.fromJson(result, SimpleSellerResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                findViewById(R.id.goldticket_trade_other).setVisibility(View.VISIBLE);
                // The buyer id is stored as an Integer tag; setGoldStampPay casts it back to int.
                findViewById(R.id.goldticket_trade_other_name).setTag(Integer.valueOf(response.Data.get_sellerId));
                ((TextView) findViewById(R.id.goldticket_trade_other_name)).setText(response.Data.nick_name + "（" + getString(R.string.goldticket_no) + response.Data.get_sellerId + "）");
            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                // No progress dialog was shown for lookups, so nothing needs hiding here.
                showToast(response.Message);
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Exceptions while filling the views are printed and swallowed.
                showSellerInfo(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Submits the new sale with the buyer, amounts, and mobile gathered by setGoldStampPay.
     */
    public class SetGoldStampPayTask extends AsyncTask<Object, Object, String> {
        @Override
        public String doInBackground(Object... params) {
            String responseString = null;

            try {
                JSONObject object = new JSONObject();
                object.put("GoldStampAction", "set_goldstamp_pay");
                object.put("seller_id", userEntity.getSeller_id());
                // The stamp comes from the activity's field rather than the task parameters.
                object.put("goldStampId", entity.goldSpId);
                object.put("buyerId", params[0]);
                object.put("orderamount", params[1]);
                object.put("charge", params[2]);
                object.put("payamount", params[3]);
                object.put("buyer_mobile", params[4]);

                // Returns null if building the JSON fails.
                responseString = SoapClient.getInstance().request2(object.toString(), "GoldStempMain", ApiConstants.serviceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responseString;
        }

        public final void showSetPayResult(String result) {
            hideProgressDialog();

            BaseResponse response = JsonUtils.fromJson(result, BaseResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                // Sends both refresh actions, then closes this screen.
                sendBroadcast(new Intent("com.selberix.rms.ACTION_GOLD_TICKET_REFRESH0"));
                sendBroadcast(new Intent("com.selberix.rms.ACTION_GOLD_TICKET_REFRESH1"));

                finish();
            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                // On any other reply the screen stays open so the user can correct the input and
                // resubmit.
                showToast(response.Message);
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                showSetPayResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the existing order for this stamp, so the user can pay or cancel it.
     */
    public class LoadOrderDetailTask extends AsyncTask<Integer, Object, String> {
        @Override
        public String doInBackground(Integer... params) {
            String responseString = null;

            try {
                JSONObject object = new JSONObject();
                object.put("GoldStampAction", "get_goldsporder_buyerinfo");
                object.put("seller_id", userEntity.getSeller_id());
                // The stamp id passed in by onCreate.
                object.put("goldStampId", params[0]);
                // Returns null if building the JSON fails.
                responseString = SoapClient.getInstance().request2(object.toString(), "GoldStempMain", ApiConstants.serviceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responseString;
        }

        public final void showOrderDetail(String result) {
            hideProgressDialog();

            OrderDetailResponse response = JsonUtils.fromJson(result, OrderDetailResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                // Enables the action buttons only on this branch, together with the order id tags
                // set below.
                findViewById(R.id.goldticket_trade_confirm).setEnabled(true);
                findViewById(R.id.goldticket_trade_cancel).setEnabled(true);
                ((EditText) findViewById(R.id.goldticket_trade_pay_amount)).setText(String.valueOf(response.Data.order_detl.pay_amount));
                ((EditText) findViewById(R.id.goldticket_trade_buyer_mobile)).setText(String.valueOf(response.Data.order_detl.mobile));
                findViewById(R.id.goldticket_trade_other).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.goldticket_trade_other_name)).setText(response.Data.order_detl.trade_nickname + "（" + getString(R.string.goldticket_no) + response.Data.order_detl.tradeId + "）");
                ((TextView) findViewById(R.id.goldticket_trade_pay_amount2)).setText(String.valueOf(response.Data.order_detl.pay_amount));
                ((TextView) findViewById(R.id.goldticket_trade_charge)).setText(String.valueOf(response.Data.order_detl.charge));
                // Kept in a field because the confirm click passes it to PayActivity.
                real_amount = response.Data.order_detl.real_amount;
                ((TextView) findViewById(R.id.goldticket_trade_order_amount)).setText(String.valueOf(response.Data.order_detl.real_amount));
                // Both buttons carry the same order id, as a Long; the cancel click unboxes it and
                // the confirm click converts it to text.
                findViewById(R.id.goldticket_trade_confirm).setTag(Long.valueOf(response.Data.order_detl.orderId));
                findViewById(R.id.goldticket_trade_cancel).setTag(Long.valueOf(response.Data.order_detl.orderId));
            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                // Any other reply carrying a Message is shown as a toast; the fields and tags are
                // left unset.
                showToast(response.Message);
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Exceptions while filling the views are printed and swallowed.
                showOrderDetail(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the fee rules for setting up a new sale.
     */
    public class LoadPayInfoTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {
            String responseString = null;

            try {
                JSONObject object = new JSONObject();
                object.put("GoldStampAction", "get_goldstamp_payinfo");
                object.put("seller_id", userEntity.getSeller_id());
                // Only seller_id is sent, with no stamp id.
                responseString = SoapClient.getInstance().request2(object.toString(), "GoldStempMain", ApiConstants.serviceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return responseString;
        }

        public final void showPayInfo(String result) {
            hideProgressDialog();

            PayInfoResponse response = JsonUtils.fromJson(result, PayInfoResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                // From here on the amount watcher can compute fees.
                data = response.Data;
                // The input fields and buttons are enabled only when the fee rules have loaded.
                findViewById(R.id.goldticket_trade_pay_amount).setEnabled(true);
                findViewById(R.id.goldticket_trade_buyer_mobile).setEnabled(true);
                findViewById(R.id.goldticket_trade_confirm).setEnabled(true);
                findViewById(R.id.goldticket_trade_cancel).setEnabled(true);
                ((TextView) findViewById(R.id.goldticket_trade_charge)).setText(data.charge_rate + "%");
            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                // Any other reply carrying a Message is shown as a toast; data stays null.
                showToast(response.Message);
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Exceptions while filling the views are printed and swallowed.
                showPayInfo(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
