/*
 * Runs the cash tender screen. The caller passes the amount due, and optionally an order number,
 * in the Intent. The cashier types the cash received on an on-screen keypad. onClick edits the
 * typed string under digit rules, and every edit calls calculate, which refreshes the received and
 * change labels and enables the finish key only once the received amount covers the amount due.
 * The finish key has two paths: when no order number came in, it creates an offline-pay order;
 * otherwise it reports cash payment against the given order. On server success, both paths open
 * FinishActivity with the amount and close this screen.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

public class CashActivity extends SuperActivity implements View.OnClickListener{
    private TextView amount;
    private TextView in;
    private TextView left;
    private EditText input;
    private TextView key_add;
    private TextView key_sum;

    private UserEntity userEntity;
    /**
     * Amount due, read from the "amount" extra, or 0 when the extra is absent. calculate uses it
     * as the baseline for change, the order request sends it, and FinishActivity receives it.
     */
    private double amount_value;
    /**
     * Order number from the "orderNo" extra. Whether it is empty decides which request the finish
     * key sends.
     */
    public String orderNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cashier_cash);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mCustomView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams params1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.getSupportActionBar().setCustomView(mCustomView, params1);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.cashier_cash_title);


        amount = (TextView) findViewById(R.id.amount);
        in = (TextView) findViewById(R.id.in);
        left = (TextView) findViewById(R.id.left);

        input = (EditText) findViewById(R.id.input);
        key_add = (TextView) findViewById(R.id.key_add);
        key_sum = (TextView) findViewById(R.id.key_sum);


        userEntity = UserEntityStore.loadUserEntity();
        amount_value = getIntent().getDoubleExtra("amount",0D);
        amount.setText("￥"+ ClipboardUtil.formatPrice(amount_value));

        orderNo = getIntent().getStringExtra("orderNo");

        // The clear key carries the tag and label "C", but onClick handles it by its view id, not
        // by this tag.
        key_add.setTag("C");
        key_add.setText("C");
        key_sum.setText(R.string.cashier_cash_finish);

    }

    @Override
    public void onClick(View view) {

        // Current typed amount. Every keypad branch builds the new text from this trimmed value
        // and writes it back with setText.
        String key = input.getText().toString().trim();

        switch (view.getId()){
            case R.id.actionbar_back:
                this.onBackPressed();
                break;

            case R.id.key_0:
            case R.id.key_00:
            case R.id.key_1:
            case R.id.key_2:
            case R.id.key_3:
            case R.id.key_4:
            case R.id.key_5:
            case R.id.key_6:
            case R.id.key_7:
            case R.id.key_8:
            case R.id.key_9:
            case R.id.key_dot:

                // Each keypad view's tag holds the text it appends (a digit, "00" or "."), so one
                // branch serves all twelve key ids listed above.
                String s = (String) view.getTag();
                // A dot needs a digit before it and may appear only once. Both "" and "1.5" ignore
                // the key, while "12" becomes "12.".
                if(TextUtils.equals(s, ".")){
                    if(TextUtils.isEmpty(key)){return;}
                    if(key.contains(".")){return;}

                }else if(TextUtils.equals(s, "0")) {
                    // A lone "0" can't gain another zero, so "0" stays "0". The second test looks
                    // three characters back: for "12.34", substring(2,3) is ".", meaning two
                    // decimals are already typed, so the key is ignored.
                    if(key.length() == 1 && TextUtils.equals(key, "0")){return;}
                    if (key.length() > 2 && TextUtils.equals(key.substring(key.length() - 3, key.length() - 2), ".")) {return;}

                }else if(TextUtils.equals(s, "00")){
                    // "00" is refused on empty input and on a lone "0", so it never starts the
                    // number. It is also refused by the same two-decimals-after-the-dot test as
                    // the single zero.
                    if(TextUtils.isEmpty(key)){return;}
                    if(key.length() == 1 && TextUtils.equals(key, "0")){return;}
                    if(key.length() > 2 && TextUtils.equals(key.substring(key.length() - 3, key.length() -2 ), ".")){return;}

                }else{

                    // A digit 1 to 9 replaces a lone leading zero, so "0" plus "5" gives "5", not
                    // "05". By contrast, "0." has length 2 and keeps its zero.
                    if(key.length() == 1 && TextUtils.equals(key, "0")){ key = "";}
                    if(key.length() > 2 && TextUtils.equals(key.substring(key.length() - 3, key.length() -2 ), ".")){return;}
                }

                key = key + s;

                input.setText(key);
                calculate();
                break;

            case R.id.key_add:
                // Clearing leaves empty text, which calculate reads as 0 received.
                input.setText("");
                calculate();
                break;

            case R.id.key_del:
                // The guard makes delete on empty input leave it empty instead of throwing from
                // substring.
                if(key.length() > 0){
                    key = key.substring(0, key.length() - 1);
                }

                input.setText(key);
                calculate();
                break;

            case R.id.key_sum:
                // With no order number, a new offline-pay order is created for amount_value.
                // Otherwise the existing order is reported as paid in cash.
                if(TextUtils.isEmpty(orderNo)){
                    set_order_offlinepay();
                }else{
                    payOffline();
                }
                break;
        }
    }

    /**
     * Refreshes the received label, the change label and the finish key from the input text. It is
     * called after every keypad edit.
     */
    private void calculate(){
        String k = input.getText().toString().trim();
        // Empty input counts as zero received.
        if(TextUtils.isEmpty(k)) k = "0";
        try{
            double v = Double.parseDouble(k);
            in.setText("￥"+ ClipboardUtil.formatPrice(v));
            // Change is received minus due. Example: with 25.5 due, typing "30" gives 4.5. Typing
            // "20" gives -5.5, which is shown as "0.00" and disables the finish key.
            double l = v - amount_value;
            left.setText("￥"+ (l >= 0D?ClipboardUtil.formatPrice(l):"0.00"));
            key_sum.setEnabled(l >= 0);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Creates an order for amount_value with pay_type 3, posted under "OrderMainAction" to
     * ORDER_PATH. onClick calls this only when orderNo is empty, so source_order_no resolves to ""
     * on that path.
     */
    private void set_order_offlinepay() {
        this.showProgressDialog(R.string.loading);

        JsonObject parameters = new JsonObject();
        parameters.addProperty("OrderAction", "set_order_offlinepay");
        parameters.addProperty("seller_id", userEntity.seller_id);
        parameters.addProperty("goods_info", userEntity.shopname);
        parameters.addProperty("amount", amount_value);
        parameters.addProperty("sales_man", userEntity.seller_id);
        parameters.addProperty("order_source", 1);
        parameters.addProperty("note", "");
        parameters.addProperty("source_order_no", !TextUtils.isEmpty(orderNo)?orderNo:"");
        parameters.addProperty("pay_type", 3);
        parameters.addProperty("store_id", userEntity.shopid);
        parameters.addProperty("sec_merchant_id", userEntity.payclientid);
        AsyncHttpUtils.getInstance().post2(parameters.toString(), "OrderMainAction", ApiConstants.ORDER_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                // The status code and error arguments are ignored. The outcome comes only from
                // parsing content, and any exception there is printed.
                try {
                    handleOrderOfflinePayResponse(content);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            private void handleOrderOfflinePayResponse(String content) throws Exception{
                // The dialog is dismissed first, so it closes even when parsing below throws.
                hideProgressDialog();
                BaseResponse resp = JsonUtils.fromJson(content, BaseResponse.class);
                // Success needs a parsed response, a non-empty Code and isSuccess().
                // FinishActivity gets the amount due, not the amount typed. This screen then
                // finishes, so going back does not return to it.
                if(resp != null && !TextUtils.isEmpty(resp.Code) && resp.isSuccess()){
                    startActivity(new Intent(getApplicationContext(), FinishActivity.class).putExtra("amount", amount_value));
                    CashActivity.this.finish();
                }else if(resp != null && !TextUtils.isEmpty(resp.Message)){
                    showToast(resp.Message);
                }else{
                    showToast(R.string.requesterror);
                }
            }
        });
    }
    
    /**
     * Reports cash payment (pay_type 2) for the existing orderNo, posted to BASE_URL with
     * REWARD_PATH. Response handling matches set_order_offlinepay: dialog hidden, FinishActivity
     * on success, toast otherwise.
     */
    private void payOffline() {
        this.showProgressDialog(R.string.loading);

        JsonObject parameters = new JsonObject();
        parameters.addProperty("RewardTaskAction", "cash_or_credit_card_payment");
        parameters.addProperty("seller_id", userEntity.seller_id);
        parameters.addProperty("order_no", orderNo);
        parameters.addProperty("pay_type", 2);

        AsyncHttpUtils.getInstance().post2(parameters.toString(), ApiConstants.BASE_URL, ApiConstants.REWARD_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    handleOfflinePayResponse(content);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            private void handleOfflinePayResponse(String content) throws Exception{
                hideProgressDialog();
                BaseResponse resp = JsonUtils.fromJson(content, BaseResponse.class);
                if(resp != null && !TextUtils.isEmpty(resp.Code) && resp.isSuccess()){
                    startActivity(new Intent(getApplicationContext(), FinishActivity.class).putExtra("amount", amount_value));
                    CashActivity.this.finish();
                }else if(resp != null && !TextUtils.isEmpty(resp.Message)){
                    showToast(resp.Message);
                }else{
                    showToast(R.string.requesterror);
                }
            }
        });
    }

}
