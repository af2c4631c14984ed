/*
 * Shows the seller's balance lines and their total, reloaded each time the screen resumes.
 * onCreate must run first: it loads the user from UserEntityStore and finds the total and list
 * views that the network callback fills. loadBalance posts a JSON body with sellerAction and
 * seller_id and parses the reply into BalanceResponse. It then rebuilds one TextView row per line
 * and sums the amounts; a failed request ends in a toast instead.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.entry.BalanceEntity;
import com.elvelin.framework.myself.response.BalanceResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

/**
 * 帐户余额: the seller's balance lines (sellerAction get_seller_balance, a list of Name and
 * Amount) and their sum; the button opens the withdrawal screen.
 */
public class BalanceActivity extends SuperActivity implements View.OnClickListener {

    private UserEntity userEntity;
    private TextView totalText;
    private LinearLayout linesLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.actionbar_view, null), lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText("帐户余额");
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.balance_withdraw).setOnClickListener(this);

        // Taken from the store, not the intent; loadBalance reads seller_id from it, so it must
        // not be null by the time onResume runs.
        userEntity = UserEntityStore.loadUserEntity();
        totalText = (TextView) findViewById(R.id.balance_total);
        linesLayout = (LinearLayout) findViewById(R.id.balance_lines);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the figures after returning from the
        // withdrawal screen.
        loadBalance();
    }

    private void loadBalance() {
        showProgressDialog(R.string.loading);
        JsonObject object = new JsonObject();
        object.addProperty("sellerAction", "get_seller_balance");
        object.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.SELLER_URL, ApiConstants.SELLER_HOST, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                // The dialog is hidden before the reply is checked, so it closes on success and
                // failure alike.
                hideProgressDialog();
                BalanceResponse response = JsonUtils.fromJson(body, BalanceResponse.class);
                // A null parse result or an empty Code counts as failure; then the server Message
                // is shown if present, else the generic request error.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    // Old rows are removed first so that each reload replaces the list instead of
                    // appending to it.
                    linesLayout.removeAllViews();
                    // Example: lines with Amount 10.5 and 2.25 give a total of 12.75; with null
                    // Data the list stays empty and the total is 0.
                    double total = 0;
                    if (response.Data != null) {
                        for (BalanceEntity line : response.Data) {
                            total += line.Amount;
                            TextView row = new TextView(BalanceActivity.this);
                            // 16 dp converted to pixels and truncated: at density 2.0 the row gets
                            // 32 px left and right and 16 px top and bottom.
                            int pad = (int) (16 * getResources().getDisplayMetrics().density);
                            row.setPadding(pad, pad / 2, pad, pad / 2);
                            row.setText(line.Name + "：￥" + ClipboardUtil.formatPrice(line.Amount));
                            linesLayout.addView(row);
                        }
                    }
                    totalText.setText("￥" + ClipboardUtil.formatPrice(total));
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.balance_withdraw:
                // Passing the user lets the withdrawal screen skip its own load from the store.
                startActivity(new Intent(this, MySelfGuideActivity.class).putExtra("UserEntity", userEntity));
                break;
        }
    }
}
