/*
 * Shows eight fixed recharge amounts as radio buttons that start disabled, then waits for a
 * broadcast carrying a phone number and carrier. When both are present it posts a config request,
 * and the response enables each button whose label matches a returned total, tags it with its
 * RechargeEntity and adds a styled second line. Checking a tagged button copies that entity's
 * amounts into the shared fields and text views, and refreshSpans then recolors every button by
 * its checked and enabled state. Submit posts a check request with phone and totalAmount and, on
 * code "0000", opens RechargeSubmitActivity with the shared fields as string extras. The fields
 * phone, carrier, totalAmount, realAmount, maxVirtualAmount and maxGoldstampAmount are the state
 * shared by the receiver, the checked listener and both request callbacks.
 */
package com.elvelin.framework.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.entity.RechargeEntity;
import com.elvelin.framework.recharge.response.RechargeResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends BaseFragment implements View.OnClickListener,
        UnScrollViewPager.OnViewPagerTouchListener, ViewPager.OnPageChangeListener {
    public LinearLayout submitLayout, remarkLayout;
    public FlowRadioGroup flowRadioGroup;
    public UserEntity user;
    public TextView submitButton, realAmountText, smText, privateText, goldText;
    /**
     * Set only from broadcast extras; both are sent by requestConfig, phone is sent by
     * checkRecharge, and both are forwarded to the submit activity.
     */
    public String phone, carrier;
    /**
     * Copied from the checked button's entity; a totalAmount of 0 means nothing valid is selected,
     * and onClick refuses to submit in that state.
     */
    public double totalAmount, realAmount, maxVirtualAmount, maxGoldstampAmount;

    /**
     * Runs after each non-empty config response; setOnCheckedChangeListener replaces any earlier
     * listener, so only one is ever active on the group.
     */
    public final void bindCheckedListener(List<RechargeEntity> arraylist) {

        flowRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Button ids start at 1, children at 0
                        RadioButton b = (RadioButton) group.getChildAt(checkedId - 1);
                        // A clearCheck reports id -1, which gives index -2, and getChildAt returns
                        // null for an out-of-range index, so that case is ignored. Buttons never
                        // matched by a config response carry no tag and are ignored as well.
                        if (b != null && b.getTag() != null && b.getTag() instanceof RechargeEntity) {
                            RechargeEntity entity = (RechargeEntity) b.getTag();

                            maxVirtualAmount = entity.max_virtual_amount;
                            totalAmount = entity.total_amount;
                            // real_amount is turned into a string and passed to
                            // AppUtil.formatDecimal with 2 decimals, then prefixed with the
                            // currency sign.
                            realAmountText.setText("￥" + AppUtil.formatDecimal(entity.real_amount + "", 2));
                            realAmount = entity.real_amount;
                            smText.setText(entity.text_value);
                            maxGoldstampAmount = entity.max_goldstamp_amount;
                            privateText.setText(entity.virtual_txt);
                            goldText.setText(entity.goldstamp_txt);


                            // Each of the three note views is shown or hidden according to its own
                            // entity text, so a package without a note does not leave an old note
                            // visible.
                            if (!TextUtils.isEmpty("" + entity.virtual_txt)) {
                                privateText.setVisibility(View.VISIBLE);
                            } else {
                                privateText.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty("" + entity.goldstamp_txt)) {
                                goldText.setVisibility(View.VISIBLE);
                            } else {
                                goldText.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(entity.text_value)) {
                                smText.setVisibility(View.VISIBLE);
                            } else {
                                smText.setVisibility(View.GONE);
                            }
                            // Nothing in this class hides remarkLayout again, so it stays visible
                            // after the first valid selection, even after the receiver resets the
                            // buttons.
                            remarkLayout.setVisibility(View.VISIBLE);

                            // Every button is restyled, not only the new one, because the button
                            // that was checked before also needs its checked colors removed.
                            refreshSpans();
                        }
                    }
                });

    }

    /**
     * The length of each label's first line sets where the large text style ends: exactly 3
     * characters splits at 3, and any other length splits at 4. For example, a two-digit amount
     * plus a one-character unit gives a first line of 3. Any label whose first line is not 3
     * characters must be at least 4 characters long, because setSpan throws when an end index
     * passes the text length.
     */
    public void refreshSpans() {
        for (int i = 0; i < flowRadioGroup.getChildCount(); i++) {
            RadioButton b = (RadioButton) flowRadioGroup.getChildAt(i);
            // toString drops the old spans, so each pass starts from plain text and earlier colors
            // never pile up.
            String str = b.getText().toString();
            String amountStr = str.split("\n")[0];
            int l1 = amountStr.length();
            int l = str.length();
            SpannableString ss = new SpannableString(str);
            // Checked and enabled buttons use order_label for both parts. Unchecked but enabled
            // buttons use black_custom4 for the amount and gray_custom for the rest. Unchecked and
            // disabled buttons are gray_custom throughout.
            if (b.isChecked() && b.isEnabled()) {
                if (l1 == 3) {
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style1),
                            0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style2), 3,
                            l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.order_label)), 0, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.order_label)), 3, l,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style1),
                            0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style2), 4,
                            l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.order_label)), 0, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.order_label)), 4, l,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else if (!b.isChecked() && b.isEnabled()) {
                if (l1 == 3) {
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style1),
                            0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style2), 3,
                            l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.black_custom4)), 0, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.gray_custom)), 3, l,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style1),
                            0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style2), 4,
                            l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                                    getResources().getColor(R.color.black_custom4)), 0, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.gray_custom)), 4, l,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else if (!b.isChecked() && !b.isEnabled()) {
                // A button that is checked but disabled matches none of the three branches, so it
                // gets its text back with no spans at all.
                if (l1 == 3) {
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style1),
                            0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style2), 3,
                            l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.gray_custom)), 0, 3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.gray_custom)), 3, l,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style1),
                            0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(
                                    getActivity(), R.style.item_month_sum_text_style2), 4,
                            l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.gray_custom)), 0, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.gray_custom)), 4, l,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Setting a new SpannableString replaces the button text and all earlier styling in
            // one step.
            b.setText(ss);
        }
    }

    /**
     * Only submitButton gets this fragment as its click listener here. It must run after initView,
     * which assigns submitButton.
     */
    public final void initEvent() {
        submitButton.setOnClickListener(this);
    }

    public final void initView(View view) {
        // Both requests read user.getSeller_id(), so the user must be loaded before any broadcast
        // can start a request.
        user = UserEntityStore.loadUserEntity();

        LinearLayout linearradionbut = (LinearLayout) view.findViewById(R.id.linearradionbut);
        submitLayout = (LinearLayout) view.findViewById(R.id.linera_sumit);
        flowRadioGroup = (FlowRadioGroup) view.findViewById(R.id.flowRadioGroup);
        // The group and the submit area start disabled and gray, and stay that way until a
        // broadcast brings both a phone and a carrier.
        flowRadioGroup.setEnabled(false);
        flowRadioGroup.setFocusable(false);


        submitButton = (TextView) view.findViewById(R.id.recharge_sumit);
        submitLayout.setBackgroundResource(R.color.goldticket_gray);
        submitLayout.setEnabled(false);
        realAmountText = (TextView) view.findViewById(R.id.recharge_realamount);
        realAmountText.setTextColor(getResources().getColor(R.color.goldticket_gray));
        smText = (TextView) view.findViewById(R.id.recharge_sm);
        privateText = (TextView) view.findViewById(R.id.recharge_private);
        goldText = (TextView) view.findViewById(R.id.recharge_gold);
        remarkLayout = (LinearLayout) view.findViewById(R.id.lineat_remork);
        // The buttons can only be added after flowRadioGroup has been found, because
        // addAmountButtons adds its children to it.
        addAmountButtons();
    }

    /**
     * The page-change and touch callbacks required by the implemented interfaces do nothing in
     * this class.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_sumit:
                // totalAmount stays 0 until a tagged button is checked, and the receiver sets it
                // back to 0 on reset.
                if (totalAmount == 0) {
                    showToast(R.string.recharge_toast);
                    return;
                }
                // The dialog is hidden at the start of checkRecharge's response handler, whatever
                // the result.
                showProgressDialog(R.string.loading);
                checkRecharge(phone);
                break;

            case R.id.option_text:
                startActivity(new Intent(getActivity(),RechargeRecordActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are built and wired before the receiver is registered, so a broadcast cannot reach
        // fields that are still null.
        View view = inflater.inflate(R.layout.recharge_flow_activity, null);
        initView(view);
        initEvent();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_RECHARGE_FLOW");
        intentFilter.addAction("com.selberix.rms.ACTION_RECHARGE_FLOW_REFRESH");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver. The
        // receiver is unregistered in onDestroy.
        getActivity().registerReceiver(flowReceiver, intentFilter,
                Context.RECEIVER_NOT_EXPORTED);
        return view;
    }

    /**
     * Both actions read the "phone" and "phone_style" extras. The plain action keeps the current
     * buttons when both values are present, while the refresh action always rebuilds them first.
     */
    public BroadcastReceiver flowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_RECHARGE_FLOW")) {
                phone = intent.getStringExtra("phone");
                // The "phone_style" extra is stored as carrier and later forwarded to the submit
                // activity under the key "style".
                carrier = intent.getStringExtra("phone_style");
                // Submit is enabled and config is requested only when both values are non-empty.
                // Otherwise the buttons are rebuilt disabled and the submit area turns gray.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(carrier)) {
                    submitButton.setFocusable(true);
                    submitButton.setEnabled(true);
                    submitLayout.setBackgroundResource(R.color.order_label);
                    realAmountText.setTextColor(getResources().getColor(R.color.order_label));
                    // The dialog is hidden at the start of requestConfig's response handler.
                    showProgressDialog(R.string.loading);
                    requestConfig();
                } else {
                    // Removing the buttons drops their tags and totalAmount is cleared, but the
                    // other fields keep the last checked values.
                    flowRadioGroup.removeAllViews();
                    // The rebuilt buttons have new views with ids 1 to 8 again, all disabled and
                    // without tags.
                    addAmountButtons();
                    totalAmount = 0;
                    realAmountText.setText("￥0.00");
                    smText.setVisibility(View.GONE);
                    privateText.setVisibility(View.GONE);
                    goldText.setVisibility(View.GONE);

                    submitButton.setFocusable(false);
                    submitButton.setEnabled(false);
                    submitLayout.setBackgroundResource(R.color.gray_custom);
                    realAmountText.setTextColor(getResources().getColor(R.color.gray_custom));
                }
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_RECHARGE_FLOW_REFRESH")) {
                // The buttons are reset before anything else, so earlier tags and spans are gone
                // even when the new phone or carrier turns out empty. Like the plain action,
                // this path grays out submit in that case.
                flowRadioGroup.removeAllViews();
                addAmountButtons();
                totalAmount = 0;
                phone = intent.getStringExtra("phone");
                carrier = intent.getStringExtra("phone_style");
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(carrier)) {
                    submitButton.setFocusable(true);
                    submitButton.setEnabled(true);
                    submitLayout.setBackgroundResource(R.color.order_label);
                    realAmountText.setTextColor(getResources().getColor(R.color.order_label));
                    showProgressDialog(R.string.loading);
                    requestConfig();
                } else {
                    submitButton.setFocusable(false);
                    submitButton.setEnabled(false);
                    submitLayout.setBackgroundResource(R.color.gray_custom);
                    realAmountText.setTextColor(getResources().getColor(R.color.gray_custom));
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example if no view was ever created, so the call is wrapped and the
            // exception is only printed.
            getActivity().unregisterReceiver(flowReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onTouch(boolean flag) {
    }

    /**
     * Creates the eight labels in a fixed order and assigns ids 1 to 8. The checked listener
     * depends on that id-to-index offset, and requestConfig depends on these exact label texts.
     */
    public final void addAmountButtons() {
        ArrayList<String> mStringList = new ArrayList<String>();
        mStringList.add(getString(R.string.recharge1));
        mStringList.add(getString(R.string.recharge2));
        mStringList.add(getString(R.string.recharge3));
        mStringList.add(getString(R.string.recharge4));
        mStringList.add(getString(R.string.recharge5));
        mStringList.add(getString(R.string.recharge6));
        mStringList.add(getString(R.string.recharge7));
        mStringList.add(getString(R.string.recharge8));

        for (int i = 0; i < mStringList.size(); ++i) {
            RadioButton b = (RadioButton) LayoutInflater.from(getActivity()).inflate(
                    R.layout.recharge_flow_radiobut, null);
            // Sizes are 100 wide and 10 on each margin, multiplied by AppUtil.getScreenDensity().
            // With a factor of 2.0 the width is 200 and each margin is 20.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    (int) (AppUtil.getScreenDensity() * 100),
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) (AppUtil.getScreenDensity() * 10),
                    (int) (AppUtil.getScreenDensity() * 10),
                    (int) (AppUtil.getScreenDensity() * 10),
                    (int) (AppUtil.getScreenDensity() * 10));
            // The id must stay equal to the child index plus 1, because the checked listener finds
            // the button with getChildAt(checkedId - 1).
            b.setId(i + 1);
            b.setTextColor(getResources().getColor(R.color.gray_custom));
            b.setTextSize(18);
            // This text must exactly equal the label requestConfig builds from a returned
            // total_amount, or the button is never enabled or tagged.
            b.setText(mStringList.get(i).toString());
            b.setEnabled(false);
            flowRadioGroup.addView(b, layoutParams);
        }
    }

    /**
     * Posts a JSON request with the action name, seller id, phone and totalAmount, then reads only
     * the response body. The status code and throwable passed to onResponse are not used.
     */
    public final void checkRecharge(String mobilephone) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("UyouRechargeAction", "get_checknumrecharge");
            jsonObj.put("seller_id", user.getSeller_id());
            jsonObj.put("mobilephone", mobilephone);
            // totalAmount goes in as a number, so a selection of 50 is sent as 50.0.
            jsonObj.put("amount", totalAmount);
            String params = jsonObj.toString();
            AsyncHttpUtils.getInstance().post2(params, ApiConstants.SERVER_URL, ApiConstants.APP_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int arg0, String arg1, Throwable arg2) {
                    try {
                        // Any runtime exception from the handler is caught and printed, so a
                        // malformed response ends with the dialog closed and no message shown.
                        handleResponse(arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public final void handleResponse(String content) {
                    hideProgressDialog();
                    if (content != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String Code = jsonObject.getString("Code");
                            jsonObject.getString("Message");
                            // Only code "0000" opens the submit activity; any other code shows
                            // recharge_style_toast.
                            if (Code.equals("0000")) {
                                // Android's getString turns a nested object into its JSON text, so
                                // Data parses whether the server sends it as an object or as a
                                // string containing JSON.
                                JSONObject Data = new JSONObject(jsonObject.getString("Data"));
                                Intent mIntent = new Intent(getActivity(), RechargeSubmitActivity.class);
                                mIntent.putExtra("phone", phone);
                                mIntent.putExtra("style", carrier);
                                // Numeric fields are passed as strings by concatenation, so 50.0
                                // becomes "50.0" and the receiving activity has to parse them
                                // back.
                                mIntent.putExtra("amount", totalAmount + "");
                                mIntent.putExtra("real_amount", realAmount + "");
                                // A missing productId throws JSONException, which is caught below,
                                // so nothing is opened and no message is shown.
                                mIntent.putExtra("product_Id", Data.getString("productId"));
                                mIntent.putExtra("max_virtual_amount", maxVirtualAmount + "");
                                mIntent.putExtra("goldDouble", maxGoldstampAmount + "");
                                startActivity(mIntent);
                            } else {
                                showToast(R.string.recharge_style_toast);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else showToast(R.string.dataerr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the amount packages available for the current phone and carrier, then maps each
     * returned package onto the button with the matching label.
     */
    public final void requestConfig() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("UyouRechargeAction", "get_uyourecharge_config");
            jsonObj.put("seller_id", user.getSeller_id());
            jsonObj.put("mobile", phone);
            jsonObj.put("carrier", carrier);
            String params = jsonObj.toString();
            AsyncHttpUtils.getInstance().post2(params, ApiConstants.SERVER_URL, ApiConstants.APP_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int arg0, String arg1, Throwable arg2) {
                    try {
                        handleResponse(arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public final void handleResponse(String content) {
                    hideProgressDialog();
                    if (content == null) {
                        showToast(R.string.dataerr);
                    } else {
                        RechargeResponse entity = JsonUtils.fromJson(content, RechargeResponse.class);
                        // A response with a null Data list throws here, and the catch in
                        // onResponse absorbs it. An empty list leaves the buttons and the existing
                        // listener unchanged.
                        if (entity != null && entity.Data.size() != 0) {
                            for (int i = 0; i < entity.Data.size(); i++) {
                                for (int j = 0; j < flowRadioGroup.getChildCount(); j++) {
                                    // total_amount is formatted with 0 decimals and the unit
                                    // string is appended, so a total of 100.0 becomes the amount
                                    // "100" followed by the unit, which must match a label from
                                    // addAmountButtons.
                                    String str = AppUtil.formatDecimal(entity.Data.get(i).total_amount + "", 0)
                                            + getString(R.string.ixsania_part_yuan);
                                    RadioButton radioButton = (RadioButton) flowRadioGroup.getChildAt(j);
                                    if (str.equals(radioButton.getText().toString())) {
                                        radioButton.setEnabled(true);
                                        // If two packages have the same total, the later one
                                        // replaces the tag. Packages that match no button are
                                        // skipped.
                                        radioButton.setTag(entity.Data.get(i));
                                        // The second line adds the rechargeflow_sj text and the
                                        // real amount with 2 decimals, and refreshSpans later
                                        // splits the text on this newline.
                                        String text = str + "\n" + getString(R.string.rechargeflow_sj)
                                                + AppUtil.formatDecimal(entity.Data.get(i).real_amount + "", 2)
                                                + getString(R.string.ixsania_part_yuan);
                                        // The same 3-or-4 split rule as refreshSpans is used here,
                                        // with the colors of its unchecked-but-enabled branch.
                                        int l1 = str.length();
                                        int l = text.length();
                                        SpannableString ss = new SpannableString(text);
                                        if (l1 == 3) {
                                            ss.setSpan(new TextAppearanceSpan(
                                                            getActivity(), R.style.item_month_sum_text_style1),
                                                    0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss.setSpan(new TextAppearanceSpan(
                                                            getActivity(), R.style.item_month_sum_text_style2), 3,
                                                    l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss.setSpan(new ForegroundColorSpan(
                                                            getResources().getColor(R.color.black_custom4)), 0, 3,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss.setSpan(new ForegroundColorSpan(
                                                    getResources().getColor(R.color.gray_custom)), 3, l,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            ss.setSpan(new TextAppearanceSpan(
                                                            getActivity(), R.style.item_month_sum_text_style1),
                                                    0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss.setSpan(new TextAppearanceSpan(
                                                            getActivity(), R.style.item_month_sum_text_style2), 4,
                                                    l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss.setSpan(new ForegroundColorSpan(
                                                            getResources().getColor(R.color.black_custom4)), 0, 4,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ss.setSpan(new ForegroundColorSpan(
                                                    getResources().getColor(R.color.gray_custom)), 4, l,
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        radioButton.setText(ss);
                                    }
                                }
                            }
                            // The listener is bound only after every match has been tagged, so a
                            // check made after this point always finds the current entity on its
                            // button.
                            bindCheckedListener(entity.Data);
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
