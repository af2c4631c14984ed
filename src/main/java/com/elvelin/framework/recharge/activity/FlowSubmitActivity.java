/*
 * Builds a flow (mobile data) recharge order for one phone number, shows its list price, lets the
 * user stack deductions on it and then submits it. The launching intent supplies the phone,
 * package, price and deduction caps; initView reads them, and getCount wires the balance and
 * virtual-money inputs and fires the account and best-coupon requests. Each deduction (coupon,
 * balance, virtual, gold) lives in its own field, and onCount recomputes pay_price from realamount
 * after any of them changes. A broadcast can swap the phone or package, which refreshes the price,
 * clears gold and coupon and reruns getCount. Submitting sends every deduction and then either
 * shows a popup or opens PayActivity with the order ids.
 */
package com.elvelin.framework.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.SubmitOrderCouponActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.CouponEntity;
import com.elvelin.framework.belvonia.ui.v2.response.CouponResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.UISwitchButton;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: the coupon, gold and submit views are registered in initEvent, and the
 * back and option views in onCreate.
 */
public class FlowSubmitActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Replaced in initView by the stored user; its seller id goes into every request body.
     */
    private UserEntity userEntity = new UserEntity();

    private String phone;
    /**
     * Carrier text shown next to the number and sent as "carrier" in the refresh request.
     */
    private String phoneStyle;
    /**
     * A unit of "M" is sent as flow_unit 1, and any other non-null unit as 2.
     */
    private String package_unit;
    private double amount_flow;
    /**
     * List price before deductions, the starting point of every onCount and of each cap below; a
     * successful refresh replaces it.
     */
    private double realamount;
    /**
     * Sent as the only product in product_list, and parsed as a long for the coupon picker.
     */
    private String product_Id;
    /**
     * Most virtual money this product accepts, from the intent or from pinmoney_offset after a
     * refresh; zero disables the virtual switch.
     */
    private double virtual_amount_max;
    // 折扣券
    private double coupon_id;
    private double coupon; // 面额
    private int coupons_count; //总可用折扣券数量
    private int coupons_no_count;
    /**
     * Balance actually applied; only the balance field's watcher sets it, and only after the value
     * passes the cap check.
     */
    private double balance; // 余额
    /**
     * Virtual money actually applied; only the virtual field's watcher sets it, after its
     * three-way cap check.
     */
    private double virtual;
    /**
     * Spendable balance from the account reply; it stays 0 until that reply arrives, so the
     * balance prefill is 0 before then.
     */
    private double new_balance;
    private double virtual_amount; //用户现有的有效虚拟款金额
    /**
     * Total gold-ticket deduction, computed from the picker result for request 801 and never above
     * goldDouble.
     */
    private double gold;
    /**
     * Cap on gold tickets for this product, from the intent or from ticket_offset after a refresh.
     */
    private double goldDouble;
    /**
     * Output of onCount, never negative; sent as the coupon-request amount and as pay_amount, and
     * passed to PayActivity.
     */
    private double pay_price;
    private boolean coupon_check = false;

    /**
     * Null until the first gold pick; handed back to the picker so it can show the earlier choice,
     * and serialized into goldstamp on submit.
     */
    private List<GoldTicketParamEntity> goldList;

    /**
     * One-element array holding product_Id, shared by the account and coupon requests built in
     * getCount.
     */
    private JSONArray array;

    private TextView recharge_phone;
    private TextView recharge_submit_amount;
    private TextView recharge_yfamount;
    /**
     * Shows pay_price, the amount left after all deductions.
     */
    private TextView recharge_realamount;
    private TextView recharge_coupon_useNum;
    private TextView recharge_banlance_amount;
    private TextView recharge_private_amount;
    private TextView recharge_gold_useNum;
    private TextView charge_coupon_use;
    private TextView recharge_use_coupon;
    private TextView submit_gold;
    private TextView submit_order_activity_gold_use;
    private TextView recharge_sumit;
    //返利金抵扣
    private LinearLayout submit_middle_gold_use_layout;
    private TextView submit_middle_gold_use;
    private TextView recharge_gold_max;
    //虚拟款抵扣
    private TextView recharge_private_max;
    private TextView submit_virtual;
    private LinearLayout submit_middle_private_use_layout;
    /**
     * Virtual-money input; edits are checked against the cap in the watcher added by getCount.
     */
    private EditText submit_middle_private_use;
    private UISwitchButton submit_private_switchbut;
    //余额
    private TextView submit_balance;
    /**
     * Balance input; edits are checked against the cap in the watcher added by getCount.
     */
    private EditText submit_middle_balance_use;
    private LinearLayout submit_middle_balance_use_layout;
    private UISwitchButton recharge_banlance_switchbut;

    /**
     * Needs initView to have run first, since the views it uses are looked up there.
     */
    private void initEvent() {
        charge_coupon_use.setOnClickListener(this);
        submit_order_activity_gold_use.setOnClickListener(this);
        recharge_sumit.setOnClickListener(this);
    }

    /**
     * Each numeric extra must hold a parseable string; a missing one makes Double.parseDouble
     * throw NullPointerException and a malformed one NumberFormatException, both inside onCreate.
     */
    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();

        Intent paramData = getIntent();
        phone = paramData.getStringExtra("phone");
        phoneStyle = paramData.getStringExtra("style");
        amount_flow = Double.parseDouble(paramData.getStringExtra("amount"));
        realamount = Double.parseDouble(paramData.getStringExtra("real_amount"));
        product_Id = paramData.getStringExtra("product_Id");
        virtual_amount_max = Double.parseDouble(paramData.getStringExtra("max_virtual_amount"));
        goldDouble = Double.parseDouble(paramData.getStringExtra("goldDouble"));
        package_unit = paramData.getStringExtra("package_unit");

        recharge_phone = findViewById(R.id.recharge_submit_phone);
        recharge_phone.setText(phone +" "+ phoneStyle);

        recharge_submit_amount = findViewById(R.id.recharge_submit_amount);
        recharge_submit_amount.setText(AppUtil.formatDecimal(amount_flow + "", 0)+ package_unit);

        recharge_yfamount = findViewById(R.id.recharge_yfamount);
        recharge_yfamount.setText("￥"+AppUtil.formatDecimal(realamount + "", 2));

        recharge_realamount = findViewById(R.id.recharge_realamount);
        recharge_coupon_useNum = findViewById(R.id.recharge_coupon_useNum);
        recharge_banlance_amount = findViewById(R.id.recharge_banlance_amount);
        recharge_private_amount = findViewById(R.id.recharge_private_amount);
        recharge_gold_useNum = findViewById(R.id.recharge_gold_useNum);
        charge_coupon_use = findViewById(R.id.charge_coupon_use);
        recharge_use_coupon = findViewById(R.id.recharge_use_coupon);
        submit_gold = findViewById(R.id.submit_gold);
        submit_order_activity_gold_use = findViewById(R.id.submit_order_activity_gold_use);
        recharge_sumit = findViewById(R.id.recharge_sumit);

        submit_middle_gold_use_layout = findViewById(R.id.submit_v2_middle_gold_use_layout);
        // Gold is chosen through PickGoldTicketActivity, so the typed gold input stays hidden.
        submit_middle_gold_use_layout.setVisibility(View.GONE);
        submit_middle_gold_use = findViewById(R.id.submit_v2_middle_gold_use);
        recharge_gold_max = findViewById(R.id.recharge_gold_max);
        // Appends a raw double, so a cap of 5 shows as "5.0" followed by the unit string.
        recharge_gold_max.setText(goldDouble+getString(R.string.ixsania_part_yuan));

        recharge_private_max = findViewById(R.id.recharge_private_max);
        recharge_private_max.setText(virtual_amount_max + getString(R.string.ixsania_part_yuan));
        submit_virtual = findViewById(R.id.submit_virtual);
        submit_middle_private_use_layout = findViewById(R.id.submit_v2_middle_private_use_layout);
        submit_middle_private_use = findViewById(R.id.submit_v2_middle_private_use);
        submit_private_switchbut = findViewById(R.id.submit_private_switchbut);

        submit_balance = findViewById(R.id.submit_balance);
        submit_middle_balance_use = findViewById(R.id.submit_v2_middle_balance_use);
        submit_middle_balance_use_layout = findViewById(R.id.submit_v2_middle_balance_use_layout);
        recharge_banlance_switchbut = findViewById(R.id.recharge_banlance_switchbut);

        // Must come after the view lookups above, because getCount attaches listeners to those
        // views and writes to them.
        getCount();
    }

    //获取金额数据并赋值
    private void getCount(){
        // Resets both switches, attaches the deduction listeners, enables virtual money only when
        // allowed, then sends the account and best-coupon requests. When it reruns after a
        // refresh, the listeners from the earlier run are still attached, so unchecking a switch
        // that was on also clears its amount.
        submit_private_switchbut.setChecked(false);
        recharge_banlance_switchbut.setChecked(false);

        recharge_banlance_switchbut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch off routes through resetBalance; turning it on prefills the
                // field and lets the watcher below store the value.
                submit_middle_balance_use_layout.setVisibility(b?View.VISIBLE:View.GONE);
                if (!b) {
                    coupon_check = false;
                    resetBalance();
                }else {
                    coupon_check = true;
                    // The current balance is left out so the prefill covers whatever the other
                    // deductions leave. Example: realamount 30, coupon 5, virtual 10, gold 0 gives
                    // 15; with new_balance 12 the prefill is 12.
                    double a = realamount-coupon-0.0-virtual-gold;
                    double use = Math.min(a,new_balance);
                    // String.valueOf gives text such as "12.0"; setting it runs the watcher, which
                    // stores balance and recomputes the price.
                    submit_middle_balance_use.setText(String.valueOf(use));
                }
            }
        });

        submit_middle_balance_use.addTextChangedListener(new TextWatcher() {
            // Text before the edit, or "0" when the field was empty; restored when the new value
            // is over the cap.
            public String previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int before) {
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double i;
                // An empty field counts as zero balance used, as does text that is not yet a
                // plain number, such as a lone decimal point or minus sign.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    i = 0.0;
                } else {
                    try {
                        i = Double.parseDouble(s.toString().trim());
                    } catch (NumberFormatException e) {
                        i = 0.0;
                    }
                }

                // Same cap as the prefill. With a cap of 12, typing 15 puts the old text back, and
                // that setText runs this watcher again with the earlier value.
                if (i > (Math.min(realamount-coupon-0.0-virtual-gold,new_balance))) {
                    submit_middle_balance_use.setText(previousText);
                } else {
                    // Only values within the cap change balance, the shown deduction and the
                    // total.
                    balance = i;
                    submit_balance.setText("-￥" + ClipboardUtil.formatPrice(balance));
                    onCount();
                }
            }
        });

        // Turning the switch off routes through resetPrivate; turning it on prefills from the
        // smallest of three limits.
        submit_private_switchbut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                submit_middle_private_use_layout.setVisibility(b?View.VISIBLE:View.GONE);
                if (!b) {
                    resetPrivate();
                }else {
                    double a = realamount-coupon-balance-0.0-gold;
                    // Example: realamount 30, coupon 5, balance 12, gold 0 leaves 13; with
                    // virtual_amount_max 10 and virtual_amount 20 the prefill is 10.
                    double use = Math.min(Math.min(a,virtual_amount_max),virtual_amount);
                    submit_middle_private_use.setText(String.valueOf(use));
                }
            }
        });

        submit_middle_private_use.addTextChangedListener(new TextWatcher() {
            // Holds the pre-edit text, "0" when empty, for rollback when the entry is over the
            // cap.
            public String previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int before) {
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double i;
                if (TextUtils.isEmpty(s.toString().trim())) {
                    i = 0.0;
                } else {
                    try {
                        i = Double.parseDouble(s.toString().trim());
                    } catch (NumberFormatException e) {
                        i = 0.0;
                    }
                }

                // Same three limits as the prefill: what remains of the price, the product cap and
                // the user's virtual money.
                if (i > (Math.min(Math.min(realamount-coupon-balance-0.0-gold,virtual_amount_max),virtual_amount))) {
                    submit_middle_private_use.setText(previousText);
                }else {
                    // Accepted values update virtual, its label and the total.
                    virtual = i;
                    submit_virtual.setText("-￥" + ClipboardUtil.formatPrice(virtual));
                    onCount();
                }
            }
        });

        // Virtual money can only be applied when the product allows a positive amount.
        if (virtual_amount_max > 0) {
            submit_private_switchbut.setEnabled(true);
        } else {
            submit_private_switchbut.setEnabled(false);
        }

        // Rebuilt on each run so that a product id changed by a refresh is the one sent.
        array = new JSONArray();
        array.put(product_Id);
        // The request body takes its amount from realamount, not from the string passed here.
        getUpdateTaskCoupon(realamount+"",array);
        // Shows the price with whatever discounts are currently held, before either reply arrives;
        // getMaxCoupon sends that price.
        onCount();
        // Sent after onCount so the coupon lookup uses the current pay_price; its reply may set
        // coupon and recompute again.
        getMaxCoupon(array);
    }

    /////////////////////////////////////////////////折扣券///////////////////////////////////////////////////
    //获取最大面值的折扣券
    private void getMaxCoupon(final JSONArray mArray) {

        // Asks for the single best coupon for this product and amount. A hit stores its id in
        // prefs and in the fields, updates the coupon labels and recomputes; a non-"0000" code
        // shows the server message or a generic error.
        try {
            JSONObject obj = new JSONObject();
            obj.put("ActivityAction", "get_order_coupons");
            obj.put("user_id", userEntity.getSeller_id());
            obj.put("user_type", "0");
            // Uses pay_price as it stands when the request is built. getCount runs onCount just
            // before calling this, so it reflects the current price.
            obj.put("amount", ClipboardUtil.formatPrice(pay_price));
            obj.put("usable", 0);
            obj.put("product_list", mArray);
            obj.put("vendor_list", new JSONArray());
            // Limits the reply to one coupon, read from Data.maxCoupon.
            obj.put("max_limit", 1);

            String jsonStr = obj.toString();
            AsyncHttpUtils.getInstance().post2(
                    jsonStr, ApiConstants.ORDER_COUPONS_URL,
                    ApiConstants.ORDER_COUPONS_METHOD,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int code, String rspJsonData, Throwable error) {
                            // Any failure here, such as a reply with no Data, is printed and
                            // dropped before a field changes, leaving the coupon state as it was.
                            try {
                                handleCouponResponse(rspJsonData);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        private void handleCouponResponse(String rspJsonData) {
                            CouponResponse couponResponse = JsonUtils.fromJson(
                                    rspJsonData, CouponResponse.class);
                            if (couponResponse != null
                                    && !TextUtils.isEmpty(couponResponse.Code)
                                    && couponResponse.Code.equals("0000")) {
                                // With no coupon in the reply, coupon keeps its current value and
                                // the labels stay unchanged.
                                if (couponResponse.Data.maxCoupon != null) {
                                    // 将折扣券Id保存到SP中
                                    PrefsManager.getInstance().putLong2(
                                            "COUPON_CHECKID",
                                            couponResponse.Data.maxCoupon.Id);
                                    // 折扣券Id,供接口调用
                                    coupon_id = Double.parseDouble(String.valueOf(couponResponse.Data.maxCoupon.Id));
                                    // 折扣券面额
                                    coupon = couponResponse.Data.maxCoupon.amount;
                                    // Formats the face value into the "coupon used" string
                                    // resource.
                                    charge_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), ClipboardUtil.formatPrice(coupon)));
                                    recharge_use_coupon.setText("-￥" + ClipboardUtil.formatPrice(coupon));
                                    recharge_coupon_useNum.setText(getString(R.string.couponcenter_max));
                                    // Recomputes so the total reflects the coupon once it is
                                    // applied.
                                    onCount();
                                }
                            } else {
                                if (couponResponse != null && !TextUtils.isEmpty(couponResponse.Message)) {
                                    showToast(couponResponse.Message);
                                } else {
                                    showToast(R.string.requesterror);
                                }
                            }
                        }

                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /////////////////////////////////////////////////接口操作///////////////////////////////////////////////////

    //刷新信息接口
    private void getRefreshInfo(){

        // Sends the new phone and package to get a fresh quote. On "0000" it replaces price,
        // product id and caps, drops gold and the coupon, and reruns getCount, which also requests
        // account data and the best coupon for the new product.
        try{
            JSONObject obj = new JSONObject();
            obj.put("ActionName","refresh_flowrecharge_order");
            obj.put("seller_id",userEntity.getSeller_id());
            obj.put("mobile",phone);
            obj.put("flow_package",amount_flow);
            // package_unit is non-empty here because the receiver only calls this when it is.
            if(package_unit.equals("M")){
                obj.put("flow_unit",1);
            }else {
                obj.put("flow_unit",2);
            }
            obj.put("carrier",phoneStyle);

            String jsonStr = obj.toString();
            AsyncHttpUtils.getInstance().post2(
                    jsonStr,
                    ApiConstants.FLOW_RECHARGE_URL,
                    ApiConstants.FLOW_RECHARGE_METHOD,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int i, String s, Throwable throwable) {
                            try {
                                handleRefreshResponse(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleRefreshResponse(String response) {
                            // Closes the dialog the receiver opened, whatever the reply holds.
                            hideProgressDialog();
                            if(response == null) {
                                showToast(R.string.dataerr);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String Code = jsonObject.getString("Code");
                                    String Message = jsonObject.getString("Message");
                                    if(Code.equals("0000")){
                                        // Data is fetched as a string and parsed again as its own
                                        // JSON object.
                                        JSONObject dataJson = new JSONObject(jsonObject.getString("Data"));
                                        recharge_yfamount.setText("￥"+ AppUtil.formatDecimal(dataJson.getString("price"),2));
                                        // The new base price that every later deduction and cap is
                                        // measured against.
                                        realamount = Double.parseDouble(dataJson.getString("price"));
                                        recharge_submit_amount.setText(AppUtil.formatDecimal(dataJson.getString("package_amount"),0) + dataJson.getString("package_unit"));
                                        product_Id = dataJson.getString("productId");
                                        virtual_amount_max = Double.parseDouble(dataJson.getString("pinmoney_offset"));
                                        goldDouble = Double.parseDouble(dataJson.getString("ticket_offset"));
                                        recharge_gold_max.setText(goldDouble+getString(R.string.ixsania_part_yuan));
                                        recharge_private_max.setText(virtual_amount_max + getString(R.string.ixsania_part_yuan));

                                        // Cleared rather than replaced because it stays null until
                                        // the first gold pick.
                                        if (goldList != null) {
                                            goldList.clear();
                                        }
                                        // gold is zeroed before resetGold so its onCount already
                                        // drops the old gold; resetCoupon does not recompute, and
                                        // getCount does so at its end.
                                        gold = 0;
                                        resetGold();
                                        resetCoupon();
                                        getCount();
                                    } else {
                                        showToast(Message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取账户信息
    private void getUpdateTaskCoupon(String price, JSONArray array) {
        // Loads the account summary: coupon counts for the picker, plus spendable balance and
        // virtual money, which become caps for the two switches, and shows each as a label.
        try {
            JSONObject json = new JSONObject();
            json.put("orderAction", "get_order_account");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("product_list", array);
            // Sends the current list price as a number.
            json.put("amount", realamount);

            String jsonStr = json.toString();
            AsyncHttpUtils.getInstance().post2(jsonStr,
                    ApiConstants.ORDER_ACCOUNT_URL,
                    ApiConstants.ORDER_ACCOUNT_METHOD,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int arg0, String arg1,
                                               Throwable arg2) {
                            try {
                                handleAccountResponse(arg1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleAccountResponse(String arg1) {
                            // Hides any open dialog, including the one the refresh path showed,
                            // since this reply can come after it.
                            hideProgressDialog();
                            if (arg1 != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(arg1);
                                    String Code = jsonObject.getString("Code");
                                    String Message = jsonObject.getString("Message");
                                    if (Code.equals("0000")) {
                                        JSONObject dataJson = new JSONObject(jsonObject.getString("Data"));
                                        // Integer.valueOf on the text, so a non-integer count
                                        // throws NumberFormatException, which the outer catch in
                                        // onResponse prints.
                                        coupons_count = Integer.valueOf(dataJson.getString("coupons_count"));
                                        coupons_no_count = Integer.valueOf(dataJson.getString("coupons_no_count"));
                                        // These two values set the caps used by both switch
                                        // prefills and both input watchers.
                                        new_balance = Double.parseDouble(dataJson.getString("new_balance"));
                                        virtual_amount = Double.parseDouble(dataJson.getString("virtual_amount"));

                                        recharge_coupon_useNum.setText(String.format(getString(R.string.submit_v2_middle_coupon_useful), dataJson.getString("coupons_count")));
                                        recharge_banlance_amount.setText(String.format(getString(R.string.submit_v2_middle_balance_useful), dataJson.getString("new_balance")));
                                        recharge_private_amount.setText(String.format(getString(R.string.submit_v2_middle_private_useful), dataJson.getString("virtual_amount")));
                                        // Joins the gold count text with the gold cap and the
                                        // currency unit.
                                        recharge_gold_useNum.setText(String.format(getString(R.string.submit_v2_middle_gold_useful), dataJson.getString("gold_count"))+getString(R.string.submit_middle_gold)+goldDouble+getString(R.string.ixsania_part_yuan));
                                    } else {
                                        showToast(Message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //提交充值
    private void getUpdateTaskSubmit(){
        // Builds the order: seller, package, unit, phone, list price, pay_price, and a pay object
        // with the gold tickets, coupon, balance and virtual amounts. A "0000" reply without an
        // orderId shows FlowPopupWindow with the returned contents; one with an orderId opens
        // PayActivity and closes this screen.
        try {
            JSONObject obj = new JSONObject();
            obj.put("ActionName","set_flowrecharge_order");
            // The seller id is sent as a number; a non-numeric id throws NumberFormatException,
            // the outer catch prints it, and no request is sent.
            obj.put("seller_id",Double.parseDouble(userEntity.getSeller_id()));
            obj.put("flow_package",amount_flow);
            if(package_unit.equals("M")){
                obj.put("flow_unit",1);
            }else {
                obj.put("flow_unit",2);
            }
            obj.put("mobilephone",phone);
            obj.put("real_amount",realamount);
            // Sent formatted by ClipboardUtil.formatPrice, the same as the balance and virtual
            // amounts below.
            obj.put("pay_amount",ClipboardUtil.formatPrice(pay_price));

            // This local array has the same name as the gold total field, so inside this method
            // gold means the array.
            JSONArray gold = new JSONArray();
            JSONObject payJson = new JSONObject();
            if (goldList!=null&&goldList.size()!=0) {
                for (int i = 0; i < goldList.size(); i++) {
                    JSONObject jsonGold = new JSONObject();
                    // Each ticket id is parsed from its string, and its amount is sent as stored,
                    // including any trimming done in the 801 result.
                    jsonGold.put("stamp_id",Double.parseDouble(goldList.get(i).gid));
                    jsonGold.put("stamp_amount",goldList.get(i).amount);
                    gold.put(jsonGold);
                }
            }

            payJson.put("goldstamp",gold);
            // This local object hides the coupon field, which is why the face value is read as
            // this.coupon.
            JSONObject coupon = new JSONObject();
            // A face value of zero means no coupon, and then an empty coupon object is sent.
            if (this.coupon != 0) {
                coupon.put("coupon_id", coupon_id);
                coupon.put("coupon_amount", this.coupon);
                payJson.put("coupon", coupon);
            } else {
                payJson.put("coupon", coupon);
            }
            // The red-packet part is fixed at 0.
            payJson.put("red_amount", 0); // 红包
            payJson.put("balance_amount", ClipboardUtil.formatPrice(balance));
            payJson.put("virtual_amount", ClipboardUtil.formatPrice(virtual));
            obj.put("pay", payJson);

            String jsonStr = obj.toString();
            AsyncHttpUtils.getInstance().post2(jsonStr,
                    ApiConstants.FLOW_RECHARGE_URL,
                    ApiConstants.FLOW_RECHARGE_METHOD,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int arg0, String arg1, Throwable arg2) {
                            try {
                                handleSubmitResponse(arg1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleSubmitResponse(String arg1) {
                            hideProgressDialog();
                            if(arg1 != null){
                                 try{
                                     JSONObject jsonObject = new JSONObject(arg1);
                                     String Code = jsonObject.getString("Code");
                                     String Message = jsonObject.getString("Message");
                                     if(Code.equals("0000")){
                                         // Written before the popup-or-pay branch, so it is stored
                                         // on both paths.
                                         PrefsManager.getInstance().putString2("order_or_hf","2");
                                         JSONObject dataJson = new JSONObject(jsonObject.getString("Data"));
                                         //Data如果只返回contents，弹出窗口
                                         if(TextUtils.isEmpty(dataJson.optString("orderId"))){
                                             // The popup path is taken when orderId is missing or
                                             // empty, since optString returns "" for a missing
                                             // key.
                                             FlowPopupWindow taskSuccessPopupWindow = new FlowPopupWindow(
                                                     FlowSubmitActivity.this,
                                                     dataJson.getString("contents"),
                                                     phone,phoneStyle,amount_flow+"",package_unit,2);
                                             taskSuccessPopupWindow.showAtLocation(
                                                     (View) findViewById(R.id.linear_flow_submit), Gravity.CENTER, 0,
                                                     0);
                                         }else {
                                             // An empty AddressEntity is passed, along with a
                                             // score of 0, an order type of 2 and the action
                                             // string for returning.
                                             AddressEntity addressEntity = new AddressEntity();
                                             Intent it = new Intent();
                                             it.putExtra("totalPrice", ClipboardUtil.formatPrice(pay_price));
                                             it.putExtra("orderId",dataJson.getString("orderId"));
                                             it.putExtra("orderNo",dataJson.getString("orderNo"));
                                             it.putExtra("pay_orderId",dataJson.getString("pay_orderId"));
                                             it.putExtra("UserEntity", userEntity);
                                             it.putExtra("AddressEntity", addressEntity);
                                             it.putExtra("totalScore", 0);
                                             it.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
                                             it.putExtra("ordertype", 2);
                                             it.putExtra("pay_amount", pay_price);
                                             it.setClass(FlowSubmitActivity.this.getApplicationContext(), PayActivity.class);
                                             startActivity(it);
                                             // Closes this screen right after payment starts.
                                             finish();
                                         }
                                     }else {
                                         showToast(Message);
                                     }
                                 }catch (JSONException e){
                                    e.printStackTrace();
                                 }
                            }else {
                                showToast(R.string.dataerr);
                            }
                        }
                    });

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /////////////////////////////////////////////////////优惠操作///////////////////////////////////////////////////////
    private void onCount() {

        // Example: 30 − 5 coupon − 12 balance − 10 virtual − 0 gold = 3. A coupon of 35 alone
        // would give −5, which the check below clamps to 0.
        pay_price = realamount-coupon-balance-virtual-gold;

        if (pay_price < 0)
            pay_price = 0.00;
        // Repeated whenever any deduction or the base price changes, so the shown total follows
        // the fields.
        recharge_realamount.setText("￥" + ClipboardUtil.formatPrice(pay_price));
    }

    ///////////////////////////////////////////////////重置优惠///////////////////////////////////////////////////////
    // 重置使用折扣券
    private void resetCoupon() {
        // Does not recompute; each caller follows with onCount or getCount.
        coupon_id = 0;
        coupon = 0;
        charge_coupon_use.setText(R.string.order_submit_coupon_use);
        recharge_use_coupon.setText("-￥0.00");

    }

    // 重置使用余额
    private void resetBalance() {
        // Setting "0" runs the balance watcher, which sets balance to zero when zero is within its
        // cap, before onCount runs.
        submit_middle_balance_use.setText("0");
        submit_balance.setText("-￥0.00");
        onCount();
    }

    // 重置虚拟款
    private void resetPrivate() {
        // Setting "0" runs the virtual watcher, which sets virtual to zero when zero is within its
        // cap, before onCount runs.
        submit_middle_private_use.setText("0");
        submit_virtual.setText("-￥0.00");
        onCount();
    }

    // 重置返礼金
    private void resetGold() {
        // Only resets the labels; callers zero gold, and clear goldList where needed, before
        // calling this.
        submit_order_activity_gold_use.setText(R.string.order_submit_coupon_use);
        submit_gold.setText("-￥0.00");
        onCount();
    }


    /////////////////////////////////////////////////////处理返回的数据///////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored, so the current deductions stay.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 601: // 使用折扣券／优惠券
                    // A returned entity whose checked flag is false means the user deselected, and
                    // it is treated like no coupon.
                    CouponEntity tempCouponEntity = (CouponEntity) data.getSerializableExtra("CouponEntity");
                    CouponEntity couponEntity = null;
                    if (tempCouponEntity.checked) {
                        couponEntity = tempCouponEntity;
                    }
                    if (couponEntity == null) {
                        // 重置折扣券／优惠券
                        resetCoupon();
                        // Needed because resetCoupon does not recompute.
                        onCount();
                    } else {
                        // 获取选中的折扣券／优惠券Id
                        coupon_id = couponEntity.Id;
                        // 折扣券面额
                        coupon = couponEntity.amount;
                        // Coupon type 4 is labelled with its coupon_amount and the flow-share
                        // text, not a money amount.
                        if(couponEntity.coupon_type == 4){
                            charge_coupon_use.setText(couponEntity.coupon_amount+getString(R.string.data_share_share_submit_flow));
                        }else {
                            charge_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), ClipboardUtil.formatPrice(coupon)));
                        }
                        recharge_use_coupon.setText("-￥" + ClipboardUtil.formatPrice(coupon));
                        // Balance and virtual money chosen earlier are cleared when the
                        // deductions would exceed the price.
                        if (realamount - coupon - balance - virtual - gold < 0) {
                            // Example: realamount 30, coupon 10, balance 12, virtual 10, gold 0
                            // gives −2, so both switches are turned off and their listeners reset
                            // those amounts.
                            recharge_banlance_switchbut.setChecked(false);
                            submit_private_switchbut.setChecked(false);
                        }
                        onCount();
                    }
                    break;
                // Any new selection fully replaces the old one, and gold is rebuilt from zero.
                case 801: // 选择返礼金优惠券
                    if (goldList == null) {
                        goldList = new ArrayList<>();
                    }
                    goldList.clear();
                    gold = 0;
                    List<GoldTicketParamEntity>  list = null;
                    if (data.hasExtra("list")) {
                        // The extra is cast to a ticket list, and an absent or empty list resets
                        // gold.
                        list = (List<GoldTicketParamEntity>) data.getSerializableExtra("list");
                    }
                    if (list == null || list.size() == 0) {
                        resetGold();
                    } else {
                        goldList.addAll(list);
                        // Ticket amounts are strings, and each is parsed as it is added.
                        double total = 0;
                        for (int i = 0; i < goldList.size(); i++) {
                            double intValue = Double.parseDouble(goldList.get(
                                    i).amount);
                            total += intValue;
                        }
                        // A negative sub is how far the picked tickets exceed the cap.
                        double sub = goldDouble - total;
                        if (sub < 0) {
                            // exceed
                            double helf = -sub;
                            // Trims from the last ticket backward. Cap 10 with tickets 6 and 8:
                            // excess 4, the last becomes 4, total 10. Cap 3 with tickets 3 and 2:
                            // the 2 is removed, excess becomes 0, and the 3 is rewritten as 3.
                            for (int i = goldList.size() - 1; i >= 0; i--) {
                                double amount = helf;
                                double selfAmount = Double
                                        .parseDouble(goldList.get(i).amount);
                                if (amount < selfAmount) {
                                    goldList.get(i).amount = ClipboardUtil
                                            .formatPrice(selfAmount - amount);
                                    break;
                                } else {
                                    goldList.remove(i);
                                    helf = helf - selfAmount;
                                }
                            }
                            // Adding the negative sub lowers the total by the excess, so gold ends
                            // exactly at goldDouble.
                            total = total + sub;
                        }
                        gold = total;
                        submit_order_activity_gold_use.setText(String.format(getString(R.string.submit_middle_gold_used),ClipboardUtil.formatPrice(gold)));
                        submit_gold.setText("-￥" + ClipboardUtil.formatPrice(gold));
                    }
                    // Runs for both the reset and the chosen branch, so the total always reflects
                    // the new gold.
                    onCount();
                    break;
            }
        }
    }

    /**
     * The option_text view registered in onCreate falls through to the default case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.charge_coupon_use: //优惠券
                Intent i = new Intent();
                i.setClass(FlowSubmitActivity.this, SubmitOrderCouponActivity.class);
                i.putExtra("UserEntity", userEntity);
                // Sends the list price, and the extra named "coupon_id" carries product_Id.
                i.putExtra("totalPrice", realamount+"");
                i.putExtra("coupon_id", product_Id);
                ArrayList<Long> products = new ArrayList<Long>();
                // Long.parseLong needs a numeric product id, otherwise the click throws
                // NumberFormatException.
                products.add(Long.parseLong(product_Id));
                i.putExtra("product_list", products);
                i.putExtra("coupons_count",coupons_count);
                // Counts from the account reply, 0 if it has not arrived.
                i.putExtra("coupons_no_count",coupons_no_count);

                startActivityForResult(i,601);
                break;
            case R.id.recharge_sumit:
                // The submit reply handler closes this dialog.
                showProgressDialog(R.string.loading);
                getUpdateTaskSubmit();
                break;
            case R.id.submit_order_activity_gold_use: //返礼金
                // Passes the current goldList, which may be null before the first pick.
                startActivityForResult(new Intent(FlowSubmitActivity.this,
                        PickGoldTicketActivity.class).putExtra("list", (Serializable) goldList),
                        801);
                break;
            default:
                break;

        }
    }


    /**
     * Sets the layout and a toolbar with a custom action bar view, wires the back and option
     * views, then runs initView before initEvent and registers the receiver for refresh and finish
     * broadcasts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_flowsubmit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        ActionBar.LayoutParams actionbar_params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, actionbar_params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(FlowSubmitActivity.this);
        TextView actionbar_title = findViewById(R.id.actionbar_title);
        actionbar_title.setText(R.string.flow_title);
        // This id has no case in onClick, so a click on it does nothing.
        findViewById(R.id.option_text).setOnClickListener(this);

        initView();
        initEvent();

        IntentFilter rechargeFlowSubmitFilter = new IntentFilter();
        rechargeFlowSubmitFilter.addAction("com.selberix.rms.ACTION_RECHARGE_FLOW_SUBMIT");
        rechargeFlowSubmitFilter.addAction("com.selberix.rms.ACTION_RECHARGE_FLOW_FINISH");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        this.registerReceiver(receiver, rechargeFlowSubmitFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * SUBMIT replaces the phone, carrier, unit and amount and then refreshes the quote; FINISH
     * closes this screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if(intent.getAction().equals("com.selberix.rms.ACTION_RECHARGE_FLOW_SUBMIT")){
                phone = intent.getStringExtra("phone");
                phoneStyle = intent.getStringExtra("style");
                package_unit = intent.getStringExtra("package_unit");
                // The amount must be a parseable string, or Double.parseDouble throws inside
                // onReceive.
                amount_flow = Double.parseDouble(intent.getStringExtra("amount"));
                // The fields above change even when the unit is empty; only the refresh is skipped
                // then.
                if (!TextUtils.isEmpty(package_unit)) {
                    showProgressDialog(R.string.loading);
                    getRefreshInfo(); //刷新信息
                }

            }else if(intent.getAction().equals("com.selberix.rms.ACTION_RECHARGE_FLOW_FINISH")){
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered, and that exception is
            // printed and ignored so onDestroy still finishes.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
