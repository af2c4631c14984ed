/*
 * Builds and submits a mobile recharge order, letting the user take a coupon, account balance, a
 * virtual credit amount and gold tickets off the payable amount (realamount) before paying. The
 * phone, carrier, face amount, payable amount, product id and deduction caps arrive in the
 * launching intent, or later through the flow-submit broadcast, which reloads them from the server
 * via getRefreshInfo. getCount wires the balance and credit switches and fields, then asks the
 * server for the user's usable balance, credit and coupon counts (getUpdateTaskCoupon) and for the
 * best coupon (getMaxCoupon). Coupon and gold-ticket choices come back from picker screens through
 * onActivityResult under request codes 601 and 801, and each deduction change ends in onCount,
 * which keeps pay_price and its label current. getUpdateTaskSubmit sends the final breakdown and
 * opens PayActivity when the reply carries an orderId.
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
import android.view.ViewGroup;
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
 * One onClick serves the coupon, gold and submit views registered in initEvent and the action-bar
 * back and option views registered in onCreate.
 */
public class RechargeSubmitActivity extends SuperActivity implements View.OnClickListener {

    /**
     * recharge_yfamount shows realamount before deductions, recharge_realamount shows pay_price
     * after them, and the recharge_*_max views show the per-product caps for gold and credit.
     */
    private TextView recharge_submit_amount, recharge_phone, recharge_yfamount, recharge_realamount, recharge_coupon_useNum, recharge_banlance_amount,
            recharge_private_amount, charge_coupon_use, recharge_use_coupon, recharge_sumit, submit_order_activity_gold_use,
            recharge_private_max, recharge_gold_max, recharge_gold_useNum;
    /**
     * amount is the face value sent back to the server, realamount is what is owed before
     * deductions, coupon, balance, virtual and gold are the four deductions, and pay_price is
     * realamount minus all four, floored at 0. virtual_amount is the user's available credit as
     * reported by the server.
     */
    private double amount, coupon, balance, pay_price, virtual, virtual_amount, realamount;
    /**
     * Upper bound on the summed gold-ticket deduction, enforced when the picker result is trimmed
     * in onActivityResult.
     */
    private double goldDouble;
    /**
     * Replaced in initView by the stored user, whose seller id goes into every request.
     */
    private UserEntity userEntity = new UserEntity();
    /**
     * Stored as a double, sent as coupon_id only when coupon is non-zero, and zeroed by
     * resetCoupon.
     */
    private double coupon_id; // 优惠券ID
    private String phone, phoneStyle;
    private LinearLayout submit_middle_balance_use_layout;
    private TextView submit_balance, submit_virtual;
    private EditText submit_middle_balance_use;
    /**
     * Filled by getUpdateTaskCoupon and passed on to the coupon picker.
     */
    private int coupons_count, coupons_no_count;
    private boolean coupon_check = false;
    /**
     * Per-product credit cap; when it is 0 or less, getCount disables the credit switch.
     */
    private double virtual_amount_max;
    private TextView submit_gold;
    private LinearLayout submit_middle_private_use_layout;
    private UISwitchButton recharge_banlance_switchbut;
    private UISwitchButton submit_private_switchbut;
    private EditText submit_middle_private_use;
    /**
     * The user's usable balance from getUpdateTaskCoupon; it caps the balance field, and stays 0
     * until that reply arrives.
     */
    private double new_balance;
    private String product_Id;
    private LinearLayout submit_middle_gold_use_layout;
    private TextView submit_middle_gold_use;
    /**
     * Sum of the chosen gold tickets after trimming, so it never exceeds goldDouble.
     */
    private double gold;
    /**
     * Chosen tickets with possibly reduced amounts; sent as goldstamp entries on submit and handed
     * back to the picker so earlier picks show again.
     */
    private List<GoldTicketParamEntity> goldList;
    /**
     * One-element product id list shared by the two coupon requests in getCount.
     */
    private JSONArray array;

    /**
     * Lets another screen push new recharge input into this open screen or close it; registered
     * non-exported in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // The submit action replaces phone, carrier and amount, then refreshes from the
            // server, whose success path reruns getCount.
            if (intent.getAction().equals("com.selberix.rms.ACTION_RECHARGE_FLOW_SUBMIT")) {
                phone = intent.getStringExtra("phone");
                phoneStyle = intent.getStringExtra("style");
                // A missing or non-numeric amount extra throws here, before the dialog is shown or
                // the refresh is sent.
                amount = Double.parseDouble(intent.getStringExtra("amount"));
                // Hidden again in the callbacks of getRefreshInfo and getUpdateTaskCoupon.
                showProgressDialog(R.string.loading);
                getRefreshInfo();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_RECHARGE_FLOW_FINISH"))
                finish();
        }
    };

    /***
     * 底部选择项
     *
     */
    private void getCount() {

        // 关闭开关
        submit_private_switchbut.setChecked(false);
        // Both switches are turned off at the start of each getCount call, so a refresh shows no
        // balance or credit deduction until the user turns them on again.
        recharge_banlance_switchbut.setChecked(false);

        // Turning the switch on fills the field with the largest usable balance, which the watcher
        // then stores as balance and counts. Example: realamount 50, coupon 5, virtual 10, gold 0,
        // new_balance 100 gives min(35, 100) = 35.0. Turning it off writes "0" through
        // resetBalance, so balance returns to 0.
        recharge_banlance_switchbut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit_middle_balance_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    coupon_check = false;
                    resetBalance();
                } else {
                    coupon_check = true;

                    double maxBalance = Math.min(realamount - coupon - 0 - virtual - gold, new_balance);
                    submit_middle_balance_use.setText(String.valueOf(maxBalance));
                }
            }
        });
        // Accepts typed balance only up to the same cap the switch uses, so balance plus the other
        // deductions cannot exceed realamount or the user's balance.
        submit_middle_balance_use.addTextChangedListener(new TextWatcher() {
            public String previousText;

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or blank field counts as 0. Text that does not parse as a number also counts as 0.
                double text = parseInput(s.toString());
                // This is the same cap as the switch uses. A value above it puts back the text
                // from before the edit if that still fits, otherwise the cap (never below 0).
                double cap = Math.min(realamount - coupon - 0 - virtual - gold, new_balance);
                // Only positive values above the cap are rejected. Example: cap 35, field "20",
                // user types "200": the earlier "20" fits, so it is put back; if the earlier text
                // was "40" because the cap has since shrunk, the field becomes "35.0". Either
                // setText runs afterTextChanged again with the new text, which then passes and is
                // stored.
                if (text > 0 && text > cap) {
                    submit_middle_balance_use.setText(parseInput(previousText) > cap ? String.valueOf(Math.max(cap, 0)) : previousText);
                } else {
                    // Accepted text becomes the balance deduction and the payable total is
                    // recounted at once.
                    balance = text;
                    submit_balance.setText("-￥" + ClipboardUtil.formatPrice(balance));
                    onCount();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before every edit; an empty field is saved as "0", so restoring it
                // gives 0 rather than blank text.
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Turning credit on fills the field with the smallest of what is still owed, the product
        // cap and the user's credit. Example: realamount 50, coupon 5, balance 20, gold 0 leaves
        // 25; with virtual_amount_max 30 and virtual_amount 12, the field becomes 12.0.
        submit_private_switchbut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit_middle_private_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    resetPrivate();
                } else {
                    double mamx = Math.min(Math.min(realamount - coupon - balance - 0 - gold, virtual_amount_max), virtual_amount);
                    submit_middle_private_use.setText(String.valueOf(mamx));
                }
            }
        });
        // Same accept-or-restore scheme as the balance field, but using the credit cap, so credit
        // is limited by what balance has left.
        submit_middle_private_use.addTextChangedListener(new TextWatcher() {
            public String previousText;

            @Override
            public void afterTextChanged(Editable s) {
                double text = parseInput(s.toString());
                double cap = Math.min(Math.min(realamount - coupon - balance - 0 - gold, virtual_amount_max), virtual_amount);
                if (text > 0 && text > cap) {
                    submit_middle_private_use.setText(parseInput(previousText) > cap ? String.valueOf(Math.max(cap, 0)) : previousText);
                } else {
                    // Accepted text becomes the credit deduction and the total is recounted.
                    virtual = text;
                    submit_virtual.setText("-￥" + ClipboardUtil.formatPrice(virtual));
                    onCount();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Credit can be chosen only when the product allows some (virtual_amount_max above 0).
        if (virtual_amount_max > 0) {
            submit_private_switchbut.setEnabled(true);
        } else {
            submit_private_switchbut.setEnabled(false);
        }
        // Rebuilt on each call from the current product_Id, so a refresh that changes the product
        // sends the new id.
        array = new JSONArray();
        array.put(product_Id);
        // This reply arrives later; until then new_balance and virtual_amount keep their earlier
        // values (0 on first load), and caps computed before it use those values.
        getUpdateTaskCoupon("" + realamount, array);
        // Recounts before getMaxCoupon, which reads pay_price for its amount field.
        onCount();
        getMaxCoupon(array);
    }

    // Reads a deduction field; text that is not a complete number counts as 0.
    private static double parseInput(String s) {
        // Null-safe trim, so " 12.5 " reads as 12.5.
        String t = s == null ? "" : s.trim();
        try {
            // A partial entry such as "." or "-" throws NumberFormatException and reads as 0, so
            // half-typed text does not break the watcher.
            return TextUtils.isEmpty(t) ? 0 : Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /***
     * 自动选择优惠券
     *
     */
    private void getMaxCoupon(JSONArray arrau_pro) {
        // Asks for at most one coupon (max_limit 1) against the current pay_price. When the reply
        // has a maxCoupon, it becomes the coupon deduction with its id and labels, and the total
        // is recounted; when maxCoupon is absent, the current coupon state is left as it is.
        try {
            JSONObject jupdateTaskSubmit = new JSONObject();
            jupdateTaskSubmit.put("ActivityAction", "get_order_coupons");
            jupdateTaskSubmit.put("user_id", userEntity.getSeller_id());
            jupdateTaskSubmit.put("user_type", "0");
            jupdateTaskSubmit.put("amount", ClipboardUtil.formatPrice(pay_price));
            jupdateTaskSubmit.put("usable", 0);
            jupdateTaskSubmit.put("product_list", arrau_pro);
            jupdateTaskSubmit.put("vendor_list", new JSONArray());
            jupdateTaskSubmit.put("max_limit", 1);
            String requestString = jupdateTaskSubmit.toString();
            AsyncHttpUtils.getInstance().post2(requestString, ApiConstants.ACTIVITY_API_PATH, ApiConstants.ACTIVITY_BASE_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int requestCode, String response, Throwable ex) {
                    try {
                        CouponResponse mCouponResponse = JsonUtils.fromJson(response, CouponResponse.class);
                        // "0000" is the Code that every handler here treats as success; anything
                        // else shows the server Message, or a generic error when there is none.
                        if (mCouponResponse != null && !TextUtils.isEmpty(mCouponResponse.Code) && mCouponResponse.Code.equals("0000")) {
                            if (mCouponResponse.Data.maxCoupon != null) {
                                // The chosen coupon id is also saved in PrefsManager under
                                // COUPON_CHECKID.
                                PrefsManager.getInstance().putLong2("COUPON_CHECKID", mCouponResponse.Data.maxCoupon.Id);
                                // The id is converted to double through its string form to fit the
                                // coupon_id field.
                                coupon_id = Double.parseDouble(String.valueOf(mCouponResponse.Data.maxCoupon.Id));
                                coupon = mCouponResponse.Data.maxCoupon.amount;
                                charge_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), ClipboardUtil.formatPrice(coupon)));

                                recharge_use_coupon.setText("-￥" + ClipboardUtil.formatPrice(coupon));
                                recharge_coupon_useNum.setText(getString(R.string.couponcenter_max));
                                onCount();
                            }
                        } else {
                            if (mCouponResponse != null && !TextUtils.isEmpty(mCouponResponse.Message))
                                showToast(mCouponResponse.Message);
                            else
                                showToast(R.string.requesterror);
                        }

                    } catch (Exception e) {
                        // Parse failures, including a missing Data object, are printed and leave
                        // the coupon state unchanged.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化刷新
     */
    private void getRefreshInfo() {
        // Posts the phone, amount and carrier. On success it resets realamount, product_Id and
        // both caps from the reply and reruns getCount, which resets the switches and reissues
        // both coupon requests.
        try {
            JSONObject jupdateTaskSubmit = new JSONObject();
            jupdateTaskSubmit.put("UyouRechargeAction", "refresh_uyoucharger_order");
            jupdateTaskSubmit.put("seller_id", userEntity.getSeller_id());
            jupdateTaskSubmit.put("mobile", phone);
            jupdateTaskSubmit.put("total_amount", amount);
            jupdateTaskSubmit.put("carrier", phoneStyle);// 运营商名称
            String requestString = jupdateTaskSubmit.toString();
            AsyncHttpUtils.getInstance().post2(requestString, ApiConstants.RECHARGE_API_PATH, ApiConstants.RECHARGE_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                public void onResponse(int requestCode, String responses, Throwable ex) {
                    try {
                        // Hidden first, so the dialog goes away whatever the reply is.
                        hideProgressDialog();
                        if (responses == null) {
                            showToast(R.string.dataerr);
                        } else {
                            try {
                                JSONObject jresponse = new JSONObject(responses);
                                String code = jresponse.getString("Code");
                                String message = jresponse.getString("Message");
                                if (code.equals("0000")) {
                                    JSONObject jdata = new JSONObject(jresponse.getString("Data"));
                                    recharge_yfamount.setText("￥" + AppUtil.formatDecimal(jdata.getString("real_amount"), 2));
                                    // realamount is set before getCount runs, so the caps and the
                                    // coupon requests use the new value.
                                    realamount = Double.parseDouble(jdata.getString("real_amount"));

                                    recharge_submit_amount.setText(AppUtil.formatDecimal(jdata.getString("total_amount"), 2) + getString(R.string.ixsania_part_yuan));
                                    product_Id = jdata.getString("productId");
                                    virtual_amount_max = Double.parseDouble(jdata.getString("max_virtual_amount")); // 可用余额商品最大虚拟额度
                                    goldDouble = Double.parseDouble(jdata.getString("max_goldstamp_amount")); // 可用金券金额
                                    // The caps are shown as raw double text followed by the unit
                                    // string, e.g. 20.0.
                                    recharge_gold_max.setText(goldDouble + getString(R.string.ixsania_part_yuan));
                                    recharge_private_max.setText(virtual_amount_max + getString(R.string.ixsania_part_yuan));
                                    getCount();
                                } else {
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 可获取的优惠券信息
     */
    private void getUpdateTaskCoupon(String amount, JSONArray array_o) {
        // Posts the product list and realamount. On success it stores the coupon counts for the
        // picker and new_balance and virtual_amount, which cap the balance and credit fields, and
        // fills the availability labels.
        try {
            JSONObject jupdateTaskSubmit = new JSONObject();
            jupdateTaskSubmit.put("orderAction", "get_order_account");
            jupdateTaskSubmit.put("seller_id", userEntity.getSeller_id());
            jupdateTaskSubmit.put("product_list", array_o);
            jupdateTaskSubmit.put("amount", realamount);
            String requestString = jupdateTaskSubmit.toString();
            AsyncHttpUtils.getInstance().post2(requestString, ApiConstants.ORDER_API_PATH, ApiConstants.ORDER_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                public void onResponse(int requestCode, String responses, Throwable ex) {
                    try {
                        hideProgressDialog();
                        if (responses != null) {
                            try {
                                JSONObject jresponse = new JSONObject(responses);
                                String code = jresponse.getString("Code");
                                String message = jresponse.getString("Message");
                                if (code.equals("0000")) {
                                    JSONObject jdata = new JSONObject(jresponse.getString("Data"));
                                    // A non-integer count throws NumberFormatException, which the
                                    // JSONException catch does not take; the outer catch prints
                                    // it, and the fields after it keep their old values.
                                    coupons_count = Integer.valueOf(jdata.getString("coupons_count"));
                                    coupons_no_count = Integer.valueOf(jdata.getString("coupons_no_count"));
                                    new_balance = Double.parseDouble(jdata.getString("new_balance"));
                                    virtual_amount = Double.parseDouble(jdata.getString("virtual_amount"));
                                    recharge_coupon_useNum.setText(String.format(getString(R.string.submit_v2_middle_coupon_useful), jdata.getString("coupons_count")));
                                    recharge_banlance_amount.setText(String.format(getString(R.string.submit_v2_middle_balance_useful), jdata.getString("new_balance")));
                                    recharge_private_amount.setText(String.format(getString(R.string.submit_v2_middle_private_useful), jdata.getString("virtual_amount")));
                                    // Combines the server's gold_count with the local goldDouble
                                    // cap in one label.
                                    recharge_gold_useNum.setText(String.format(getString(R.string.submit_v2_middle_gold_useful), jdata.getString("gold_count"))
                                            + getString(R.string.submit_middle_gold) + goldDouble + getString(R.string.ixsania_part_yuan));
                                } else {
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(R.string.dataerr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole breakdown: amounts, pay_price, the gold tickets, the coupon, red_amount 0,
     * balance and credit. Depending on the reply it either opens a popup or starts payment.
     */
    private void getUpdateTaskSubmit() {
        try {
            JSONObject jupdateTaskSubmit = new JSONObject();
            jupdateTaskSubmit.put("UyouRechargeAction", "set_uyourecharge_order");
            // The seller id is sent as a number here; a non-numeric id throws, the outer catch
            // prints it, and no request is posted.
            jupdateTaskSubmit.put("seller_id", Double.parseDouble(userEntity.getSeller_id()));
            jupdateTaskSubmit.put("mobilephone", phone);
            jupdateTaskSubmit.put("total_amount", amount);
            jupdateTaskSubmit.put("real_amount", realamount);
            jupdateTaskSubmit.put("pay_amount", ClipboardUtil.formatPrice(pay_price));

            JSONArray jgold = new JSONArray();
            JSONObject jgoldObject = null;

            JSONObject jPay = new JSONObject();
            // 金券参数
            if (goldList != null && goldList.size() != 0) {
                for (int i = 0; i < goldList.size(); i++) {
                    jgoldObject = new JSONObject();
                    // Each ticket goes as its numeric id and its amount string, which may be the
                    // trimmed amount set in onActivityResult.
                    jgoldObject.put("stamp_id", Double.parseDouble(goldList.get(i).gid));
                    jgoldObject.put("stamp_amount", goldList.get(i).amount);
                    jgold.put(jgoldObject);
                }

            }
            jPay.put("goldstamp", jgold);
            // 优惠券参数
            JSONObject jPay_coupon = new JSONObject();
            // coupon_id and coupon_amount are sent only when a coupon amount is set; otherwise the
            // server gets an empty coupon object.
            if (coupon != 0) {
                jPay_coupon.put("coupon_id", coupon_id);
                jPay_coupon.put("coupon_amount", coupon);
                jPay.put("coupon", jPay_coupon);
            } else {
                jPay.put("coupon", jPay_coupon);
            }
            
            //红包暂为0
            jPay.put("red_amount", 0);
            
            // Amounts are sent as formatted strings, matching what the labels show.
            jPay.put("balance_amount", ClipboardUtil.formatPrice(balance));
            jPay.put("virtual_amount", ClipboardUtil.formatPrice(virtual));
            jupdateTaskSubmit.put("pay", jPay);
            String requestString = jupdateTaskSubmit.toString();
            AsyncHttpUtils.getInstance().post2(requestString, ApiConstants.RECHARGE_API_PATH, ApiConstants.RECHARGE_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                public void onResponse(int requestCode, String responses, Throwable ex) {
                    try {
                        hideProgressDialog();
                        if (responses != null) {
                            try {
                                JSONObject jresponse = new JSONObject(responses);
                                String code = jresponse.getString("Code"); // 获取接口返回数据状态码
                                String message = jresponse.getString("Message"); // 获取接口返回数据信息
                                if (code.equals("0000")) {
                                    // Saved in PrefsManager under order_or_hf with the value "2",
                                    // which the inline comment marks as the phone-recharge kind.
                                    PrefsManager.getInstance().putString2("order_or_hf", "2");// 2 为话费充值
                                    JSONObject jdata = new JSONObject(jresponse.getString("Data"));
                                    // When the reply has no orderId, the server's contents text is
                                    // shown in a FlowPopupWindow centered over the screen instead
                                    // of going to payment.
                                    if (TextUtils.isEmpty(jdata.getString("orderId"))) {
                                        FlowPopupWindow flowPopupWindow = new FlowPopupWindow(RechargeSubmitActivity.this, jdata.getString("contents"), phone, phoneStyle,
                                                amount + "", "", 1);
                                        flowPopupWindow.showAtLocation((View) findViewById(R.id.linear_recharge_submit), Gravity.CENTER, 0, 0);
                                    } else {
                                        // PayActivity gets the order ids, pay_price, the user, an
                                        // empty AddressEntity, totalScore 0, ordertype 2 and a
                                        // distinguish action.
                                        Intent intent = new Intent();
                                        intent.putExtra("pay_amount", pay_price);
                                        intent.putExtra("orderId", jdata.getString("orderId"));
                                        intent.putExtra("orderNo", jdata.getString("orderNo"));
                                        intent.putExtra("pay_orderId", jdata.getString("pay_orderId"));
                                        intent.putExtra("UserEntity", userEntity);
                                        AddressEntity address = new AddressEntity();
                                        intent.putExtra("AddressEntity", address);
                                        intent.putExtra("totalScore", 0);
                                        intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
                                        intent.putExtra("ordertype", 2);
                                        intent.putExtra("pay_amount", pay_price);
                                        intent.setClass(getApplicationContext(), PayActivity.class);
                                        startActivity(intent);
                                        // Finishing after starting payment keeps Back on the pay
                                        // screen from returning to this one.
                                        finish();
                                    }

                                } else {
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(R.string.dataerr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The back button and option_text get their listeners in onCreate, since they live in the
     * custom action bar.
     */
    private void initEvent() {
        charge_coupon_use.setOnClickListener(this);
        submit_order_activity_gold_use.setOnClickListener(this);
        recharge_sumit.setOnClickListener(this);

    }

    private void initView() {
        // The numeric extras must be present and numeric; otherwise parseDouble throws and the
        // exception leaves onCreate.
        userEntity = UserEntityStore.loadUserEntity();
        /**
         * 获取前一页
         */
        phone = getIntent().getStringExtra("phone");
        phoneStyle = getIntent().getStringExtra("style");
        amount = Double.parseDouble(getIntent().getStringExtra("amount"));
        realamount = Double.parseDouble(getIntent().getStringExtra("real_amount"));
        product_Id = getIntent().getStringExtra("product_Id");
        virtual_amount_max = Double.parseDouble(getIntent().getStringExtra("max_virtual_amount")); // 可用余额商品最大虚拟额度
        goldDouble = Double.parseDouble(getIntent().getStringExtra("goldDouble")); // 可用金券金额

        recharge_phone = (TextView) findViewById(R.id.recharge_submit_phone);
        recharge_phone.setText(phone + " " + phoneStyle);
        recharge_submit_amount = (TextView) findViewById(R.id.recharge_submit_amount);
        // The face amount is shown as raw double text, e.g. 50.0, followed by the unit string.
        recharge_submit_amount.setText(amount + getString(R.string.ixsania_part_yuan));
        recharge_yfamount = (TextView) findViewById(R.id.recharge_yfamount);
        recharge_yfamount.setText("￥" + AppUtil.formatDecimal(getIntent().getStringExtra("real_amount"), 2));
        recharge_realamount = (TextView) findViewById(R.id.recharge_realamount); // 实际付款
        recharge_coupon_useNum = (TextView) findViewById(R.id.recharge_coupon_useNum); // 可用优惠券张数
        recharge_banlance_amount = (TextView) findViewById(R.id.recharge_banlance_amount); // 可用余额
        recharge_private_amount = (TextView) findViewById(R.id.recharge_private_amount); // 可用额度
        recharge_gold_useNum = (TextView) findViewById(R.id.recharge_gold_useNum); // 可用金券金额
        charge_coupon_use = (TextView) findViewById(R.id.charge_coupon_use); // 点击使用
        recharge_use_coupon = (TextView) findViewById(R.id.recharge_use_coupon); // 可用优惠券点击之后式样
        submit_gold = (TextView) findViewById(R.id.submit_gold); // 实际金券处于底部
        submit_order_activity_gold_use = (TextView) findViewById(R.id.submit_order_activity_gold_use); // 点击使用金券
        recharge_sumit = (TextView) findViewById(R.id.recharge_sumit); // 确定购买
        submit_middle_gold_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_gold_use_layout); // 预留是否启用金券
        // This inline gold field is hidden; gold tickets are chosen only through the picker opened
        // from submit_order_activity_gold_use.
        submit_middle_gold_use_layout.setVisibility(View.GONE);
        submit_middle_gold_use = (TextView) findViewById(R.id.submit_v2_middle_gold_use); // 金券点击使用
        recharge_gold_max = (TextView) findViewById(R.id.recharge_gold_max); // 金券额度显示
        recharge_gold_max.setText(goldDouble + getString(R.string.ixsania_part_yuan));
        recharge_private_max = (TextView) findViewById(R.id.recharge_private_max); // 可用额度显示
        recharge_private_max.setText(virtual_amount_max + getString(R.string.ixsania_part_yuan));

        submit_virtual = (TextView) findViewById(R.id.submit_virtual); // 底额度使用
        submit_middle_private_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_use_layout); // 额度滑动按钮
        submit_middle_private_use = (EditText) findViewById(R.id.submit_v2_middle_private_use); // 额度可使用
        // 额度添加滑动按钮
        submit_private_switchbut = (UISwitchButton) findViewById(R.id.submit_private_switchbut);

        submit_balance = (TextView) findViewById(R.id.submit_balance);
        submit_middle_balance_use = (EditText) findViewById(R.id.submit_v2_middle_balance_use);
        submit_middle_balance_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_balance_use_layout);

        recharge_banlance_switchbut = (UISwitchButton) findViewById(R.id.recharge_banlance_switchbut);

        // Runs last, because it touches the switches and fields looked up above.
        getCount();
    }

    /**
     * 计算实付款
     */
    private void onCount() {
        // Example: realamount 100, coupon 10, balance 30, virtual 20, gold 50 gives -10, which the
        // next line floors to 0.00.
        pay_price = realamount - coupon - balance - virtual - gold;
        pay_price = pay_price < 0 ? 0.00 : pay_price;
        recharge_realamount.setText("￥" + ClipboardUtil.formatPrice(pay_price));
    }

    // 重置余额
    private void resetBalance() {
        // Writing "0" fires the balance watcher, which sets balance to 0 and recounts; the onCount
        // below runs once more.
        submit_middle_balance_use.setText("0");
        submit_balance.setText("-￥0.00");
        onCount();
    }

    // 重置优惠券
    private void resetCoupon() {
        // Does not recount; the caller in onActivityResult calls onCount afterward.
        coupon_id = 0;
        coupon = 0;
        charge_coupon_use.setText(R.string.order_submit_coupon_use);
        recharge_use_coupon.setText("-￥0.00");
    }

    // 重置金券
    private void resetGold() {
        // Resets only the labels; the caller sets gold to 0 before calling this.
        submit_order_activity_gold_use.setText(R.string.order_submit_coupon_use);
        submit_gold.setText("-￥0.00");
        onCount();
    }

    // 重置额度
    private void resetPrivate() {
        // Writing "0" fires the credit watcher, which sets virtual to 0.
        submit_middle_private_use.setText("0");
        submit_virtual.setText("-￥0.00");
        onCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current coupon and gold choices as they are.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 601) {
            CouponEntity result = (CouponEntity) data.getSerializableExtra("CouponEntity");
            // An unchecked CouponEntity means the user chose no coupon, so the coupon deduction is
            // cleared.
            if (!result.checked)
                result = null; // 没有使用（不使用）
            if (result == null) {
                resetCoupon();
                onCount(); // 重新计算总额
            } else {
                coupon_id = result.Id;
                coupon = result.amount;
                // Type 5 coupons show their coupon_amount with a different label; all other types
                // show the formatted deduction.
                if (result.coupon_type == 5) {
                    charge_coupon_use.setText(result.coupon_amount + getString(R.string.data_share_share_submit_recharge));
                } else {
                    charge_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), ClipboardUtil.formatPrice(coupon)));
                }

                recharge_use_coupon.setText("-￥" + ClipboardUtil.formatPrice(coupon));
                onCount(); // 重新计算总额

            }
        } else if (requestCode == 801) {
            // The picker's list replaces the previous selection outright, and gold restarts at 0,
            // so an empty result removes the gold deduction.
            if (goldList == null) {
                goldList = new ArrayList<>();
            }
            goldList.clear();
            gold = 0;
            List<GoldTicketParamEntity> resultList = (List<GoldTicketParamEntity>) (data.hasExtra("list") ? data.getSerializableExtra("list") : null);

            if (null == resultList || resultList.size() == 0) {
                resetGold(); // 重置
            } else {

                // 保存选择过的金券信息
                goldList.addAll(resultList);

                // 计算总金额
                double allamount = 0;
                // Ticket amounts are strings and are parsed to sum them.
                for (int i = 0; i < goldList.size(); i++) {
                    allamount = allamount + Double.parseDouble(goldList.get(i).amount);
                }

                // 比较金额
                double minus = goldDouble - allamount;
                // When the picks exceed goldDouble, tickets are cut from the end of the list until
                // the total equals the cap. Example: cap 30, tickets 20 and 15, excess 5: the last
                // ticket becomes 10.00. With cap 12 and tickets 20, 5, 10 (excess 23): 10 is
                // removed (excess 13), then 5 (excess 8), and 20 becomes 12.00.
                if (minus < 0) {
                    // 修正金额
                    minus = -minus;
                    for (int i = goldList.size() - 1; i >= 0; i--) {
                        double amount_double = Double.parseDouble(goldList.get(i).amount);
                        if (minus < amount_double) {
                            goldList.get(i).amount = ClipboardUtil.formatPrice(amount_double - minus);
                            break;
                        } else {
                            goldList.remove(i);
                            minus = minus - amount_double;
                        }
                    }
                    // Works out to goldDouble, the trimmed total.
                    allamount = allamount + (goldDouble - allamount);
                }
                gold = allamount;
                submit_order_activity_gold_use.setText(String.format(getString(R.string.submit_middle_gold_used), ClipboardUtil.formatPrice(gold)));
                submit_gold.setText("-￥" + ClipboardUtil.formatPrice(gold));

            }

            onCount(); // 重新计算总额
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view that got this listener in initEvent or onCreate.
        switch (v.getId()) {
            case R.id.charge_coupon_use: // 选择优惠券
                ArrayList<Long> product_list = new ArrayList<>();
                // product_Id must parse as a long; otherwise the click throws before the picker
                // opens.
                product_list.add(Long.parseLong(product_Id));
                // The picker gets realamount as text, the product list and the counts from
                // getUpdateTaskCoupon; its result comes back under request code 601.
                startActivityForResult(
                        new Intent(this, SubmitOrderCouponActivity.class).putExtra("UserEntity", userEntity).putExtra("totalPrice", realamount + "")
                                .putExtra("coupon_id", product_Id).putExtra("product_list", product_list).putExtra("coupons_count", coupons_count)
                                .putExtra("coupons_no_count", coupons_no_count), 601);
                break;
            // Back button in the custom action-bar view.
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.recharge_sumit:
                // The dialog is hidden in getUpdateTaskSubmit's callback.
                showProgressDialog(R.string.loading);
                getUpdateTaskSubmit();
                break;
            case R.id.submit_order_activity_gold_use:
                // goldList is null until the first pick; the result comes back under request code
                // 801.
                startActivityForResult(new Intent(this, PickGoldTicketActivity.class).putExtra("list", (Serializable) goldList), 801);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout and action bar come first, then initView reads the extras and
        // runs getCount, then initEvent, then the receiver is registered.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recharge_submit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams contentViewLayoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customNav, contentViewLayoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.recharge_title);

        findViewById(R.id.option_text).setOnClickListener(this);
        initView();
        initEvent();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_RECHARGE_FLOW_SUBMIT");
        filter.addAction("com.selberix.rms.ACTION_RECHARGE_FLOW_FINISH");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is guarded
            // and super.onDestroy still runs.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
