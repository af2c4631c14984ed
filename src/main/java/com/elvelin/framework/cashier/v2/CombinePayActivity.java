/*
 * Lets one order be paid across several offline pay channels. onCreate reads the amount due and
 * the order number from the launching Intent, shows the amount, and requests the shop's channel
 * list, which replaces the adapter's contents. Whenever the adapter fires its calculation
 * listener, calculate sums the checked channels and enables pay only when the sum equals the
 * amount due. Pressing pay posts each checked, non-zero channel as a paydetail entry. On a
 * "000000" result it opens FinishActivity with the same amount and order number, then closes
 * itself.
 */
package com.elvelin.framework.cashier.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.FinishActivity;
import com.elvelin.framework.cashier.v2.adapter.CombinePayAdapter;
import com.elvelin.framework.cashier.v2.response.PayChannelResponse;
import com.elvelin.framework.cashier.v2.response.PayResponse;
import com.elvelin.framework.cashier.v2.response.entity.PayChannelEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.StringUtils;
import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.DecimalMath;
import app.util.JsonUtils;
import app.util.MoneyFormat;
import app.util.NumberUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;

public class CombinePayActivity extends SuperActivity {
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    @BindView(R.id.scrollview)
    public NestedScrollView scrollview;

    @BindView(R.id.amount)
    public TextView amount;
    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.total_amount)
    public TextView total_amount;
    @BindView(R.id.pay)
    public TextView pay;

    /**
     * Holds the channel list, the shared state of this screen: calculate reads it,
     * set_shopsaleorderpayed reads it, and get_shopsaleofflinepay replaces it.
     */
    public CombinePayAdapter adapter;

    private UserEntity userEntity;
    /**
     * Taken from the "amount" extra, or 0 when the extra is absent. It is both shown and sent as
     * the order amount.
     */
    private double amount_value;//待支付金额
    /**
     * Rebuilt from zero on each calculate call and compared with amount_value to enable pay.
     */
    private double total_amount_value;//合计
    private String orderNo;

    /**
     * The binding class wires this to the R.id.pay view through a debouncing listener.
     */
    @OnClick
    public void pay() {
        set_shopsaleorderpayed();
    }

    @OnClick
    public void actionbar_back(){
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_v2_combinepay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, lp);
        // Binding runs after setCustomView, so the required-view lookups can also reach the
        // inflated action bar view.
        ButterKnife.bind(this);

        actionbar_title.setText(R.string.cashier_v2_combinepay_title);

        adapter = new CombinePayAdapter(this);
        // Each adapter calculation callback recomputes the total and the enabled state of pay.
        adapter.setCalListener(new CombinePayAdapter.OnCalListener() {
            @Override
            public void onCal() {
                calculate();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list sits inside the NestedScrollView, so it scrolls with the page instead of on its
        // own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);

        userEntity = UserEntityStore.loadUserEntity();
        amount_value = getIntent().getDoubleExtra("amount", 0);
        orderNo = getIntent().getStringExtra("orderNo");

        amount.setText(MoneyFormat.formatMoney(amount_value));

        // Called after the adapter is attached, so the response fills a list that is already on
        // screen.
        get_shopsaleofflinepay();

    }

    /**
     * Example: checked channels holding "30.5" and "19.5" give 50. If amount_value is 50, pay is
     * enabled. Unchecked rows add nothing, whatever they hold.
     */
    private void calculate() {
        total_amount_value = 0;
        for (PayChannelEntity entity : adapter.getPayChannels()) {
            if (!entity.checked) continue;
            total_amount_value = DecimalMath.add2(total_amount_value, NumberUtils.parseDoubleSafe(entity.input_str)).doubleValue();
        }
        total_amount.setText(MoneyFormat.formatMoney(total_amount_value));
        // Requires exact equality, so both an underpaid and an overpaid total leave pay disabled.
        pay.setEnabled(total_amount_value == amount_value);
    }

    private void get_shopsaleofflinepay() {
        showProgressDialog(R.string.loading);
        MaisidiApplication application = (MaisidiApplication) getApplication();
        ShopsEntity shopsEntity = application.getGlobalData().getShop().getValue();

        JsonObject object = new JsonObject();
        object.addProperty("RetailAction", "get_shopsaleofflinepay");
        object.addProperty("organid", shopsEntity.organ);
        object.addProperty("shopkeeperid", shopsEntity.shopkeeperid);

        AsyncHttpUtils.getInstance().post2(object.toString(), "RetailMainService", ApiConstants.RETAIL_SERVICE, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    // Hidden first, so the dialog closes on every path, including a rejected or
                    // unparseable response.
                    hideProgressDialog();
                    PayChannelResponse response = JsonUtils.fromJson(content, PayChannelResponse.class);
                    // A response is rejected when it is null, has an empty Code or is not a
                    // success. The server Message is shown if present, otherwise the generic
                    // error.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response == null || TextUtils.isEmpty(response.Message))
                            showToast(R.string.requesterror);
                        else
                            showToast(response.Message);
                        return;
                    }
                    scrollview.scrollTo(0, 0);
                    // The list is replaced wholesale, which drops earlier checks and inputs.
                    // calculate is not called here, so the total keeps its old value until the
                    // next adapter callback.
                    adapter.getPayChannels().clear();
                    adapter.getPayChannels().addAll(response.Data);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void set_shopsaleorderpayed() {
        showProgressDialog(R.string.loading);

        JsonObject object = new JsonObject();
        object.addProperty("RetailAction", "set_shopsaleorderpayed");
        object.addProperty("amount", ClipboardUtil.formatPrice(amount_value));
        JsonArray array = new JsonArray();
        for (PayChannelEntity entity : adapter.getPayChannels()) {
            if (entity.checked) {
                // A checked channel that parses to 0, such as "0", is left out of paydetail.
                if (NumberUtils.parseDoubleSafe(entity.input_str)==0) continue;
                JsonObject item = new JsonObject();
                item.addProperty("paytype", entity.code);
                // Sends the text as typed, so "12.50" goes out as "12.50", not as a parsed number.
                item.addProperty("summoney", entity.input_str);
                array.add(item);
            }
        }
        object.add("paydetail", array);
        object.addProperty("orderid", orderNo);
        object.addProperty("paychannel", "");
        object.addProperty("paycode", "");
        // Client IP comes from the "ip" preference, or an empty string if it was never stored.
        object.addProperty("clientip", PrefsManager.getInstance().getPrefs().getString("ip",""));

        AsyncHttpUtils.getInstance().post2(object.toString(), "RetailMainService", ApiConstants.RETAIL_SERVICE, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    hideProgressDialog();
                    PayResponse response = JsonUtils.fromJson(content, PayResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response == null || TextUtils.isEmpty(response.Message))
                            showToast(R.string.requesterror);
                        else
                            showToast(response.Message);
                        return;
                    }
                    // Even a successful envelope must carry message_code "000000". Otherwise
                    // message_desc is shown if present, and the screen stays open. A null Data
                    // throws inside the try and is only printed.
                    if(StringUtils.isEmpty(response.Data.message_code) || !TextUtils.equals(response.Data.message_code,"000000")) {
                        if(!StringUtils.isEmpty(response.Data.message_desc))
                            showToast(response.Data.message_desc);
                    } else {
                        // finish() removes this screen, so going back from FinishActivity does not
                        // return to an already paid order.
                        startActivity(new Intent(getApplicationContext(), FinishActivity.class).putExtra("amount", amount_value).putExtra("orderNo", orderNo));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
