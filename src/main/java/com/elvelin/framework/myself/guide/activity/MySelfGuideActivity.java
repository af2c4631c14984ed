/*
 * Withdrawal home: each resume posts seller_get_overview for the current seller. On success
 * showOverview fills the amount views, keeps the result in guide and writes the figures to
 * preferences for the withdrawal flow. The withdraw button depends on that state: it refetches
 * while guide is still null, refuses a non-positive withdrawable amount, and otherwise opens the
 * withdrawal screen. The user comes from the intent when passed, else from UserEntityStore.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.entry.MySelfGuideEntity;
import com.elvelin.framework.myself.response.MyGuideEntityResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;

/**
 * 提现: shows the seller's withdrawable and frozen amounts (seller_get_overview) and keeps the
 * withdrawal figures that the next screens read from the preferences: "quickMoney" (the
 * withdrawable amount), "AllMoney", "giving_amount" (the least a single withdrawal may be) and
 * "limit_amount" (the most). The withdraw button goes on to MySelfGuideQuickMoneyActivity, which
 * sends the withdrawal; the rows open the payout accounts, the real-name check and the records.
 */
public class MySelfGuideActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Supplies seller_id for the overview request and is passed on to the records screen.
     */
    private UserEntity userEntity;
    private TextView canAmountText;
    private TextView frozenAmountText;
    private TextView limitTipText;
    /** The last overview loaded, null until one arrives. */
    private MySelfGuideEntity guide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_guide);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customActionBar, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Paints the action bar behind the custom view white.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_wd);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        if (getIntent().hasExtra("UserEntity")) {
            userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        }
        // Falls back to the stored user when the extra is absent or null; loadOverview needs a
        // non-null user.
        if (userEntity == null) {
            userEntity = UserEntityStore.loadUserEntity();
        }

        canAmountText = (TextView) findViewById(R.id.guide_can_amount);
        frozenAmountText = (TextView) findViewById(R.id.guide_frozen_amount);
        limitTipText = (TextView) findViewById(R.id.guide_limit_tip);
        findViewById(R.id.guide_btn_withdraw).setOnClickListener(this);
        findViewById(R.id.llyt_guide_account).setOnClickListener(this);
        findViewById(R.id.llyt_guide_realname).setOnClickListener(this);
        findViewById(R.id.llyt_guide_records).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a withdrawal made on the next screen shows at once.
        loadOverview();
    }

    private void loadOverview() {
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "seller_get_overview");
        object.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.SELLER_URL, ApiConstants.SELLER_HOST, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                hideProgressDialog();
                MyGuideEntityResponse response = JsonUtils.fromJson(body, MyGuideEntityResponse.class);
                // Unlike the balance and records screens, a success without Data is treated as a
                // failure here, so showOverview never receives null.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess() && response.Data != null) {
                    showOverview(response.Data);
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    private void showOverview(MySelfGuideEntity data) {
        // Kept so the withdraw button can check the last loaded amounts without another request.
        guide = data;
        canAmountText.setText(ClipboardUtil.formatPrice(data.can_total_amount));
        frozenAmountText.setText("冻结金额￥" + ClipboardUtil.formatPrice(data.frozen_amount_third));
        // The upper limit is inserted into the tixian_v2_input_tip_red resource string through
        // String.format.
        limitTipText.setText(String.format(getString(R.string.tixian_v2_input_tip_red), ClipboardUtil.formatPrice(data.limit_amount)));

        PrefsManager prefs = PrefsManager.getInstance();
        // Written on every successful load, so the preferences follow the latest overview.
        // Example: can_total_amount 100 and frozen_amount_third 20.5 store quickMoney from 100 and
        // AllMoney from their sum 120.5, both through formatPrice.
        prefs.putString2("quickMoney", ClipboardUtil.formatPrice(data.can_total_amount));
        prefs.putString2("AllMoney", ClipboardUtil.formatPrice(data.can_total_amount + data.frozen_amount_third));
        // These two keep the raw String.valueOf text of the fields, not the formatPrice form used
        // above.
        prefs.putString2("giving_amount", String.valueOf(data.giving_amount));
        prefs.putString2("limit_amount", String.valueOf(data.limit_amount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.guide_btn_withdraw:
                // No overview yet, because the first load has not returned or has failed: the tap
                // retries the load instead of opening the withdrawal screen.
                if (guide == null) {
                    loadOverview();
                } else if (guide.can_total_amount <= 0) {
                    showToast("暂无可提现金额");
                } else {
                    startActivity(new Intent(this, MySelfGuideQuickMoneyActivity.class));
                }
                break;
            case R.id.llyt_guide_account:
                startActivity(new Intent(this, MySelfGuideAccountActivity.class));
                break;
            case R.id.llyt_guide_realname:
                startActivity(new Intent(this, NewRealNameActivity.class));
                break;
            case R.id.llyt_guide_records:
                // Only the records screen gets the user passed along; the account and real-name
                // screens get no extras.
                startActivity(new Intent(this, MySelfCashRecordsActivity.class).putExtra("UserEntity", userEntity));
                break;
        }
    }
}
