/*
 * Shows the seller's share-earnings summary: a total plus day, month and year breakdowns that
 * switch with a three-tab strip. onCreate builds the custom orange action bar, looks up the views,
 * adds the tabs and then fires get_share_profit_info with the stored seller_id. The parsed
 * ProfitInfoEntity is kept as the TabLayout's tag, and it is the only state the two initProfit
 * overloads and the click handler share. initProfit(int) picks the period's entity and labels,
 * then hands it to initProfit(entity, isProfitA), which fills every amount and count for side A or
 * side B.
 */
package com.elvelin.framework.zensanex.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.activity.ProfitRecordActivity;
import com.elvelin.framework.zensanex.v2.response.ProfitResponse;
import com.elvelin.framework.zensanex.v2.response.entity.ProfitEntity;
import com.elvelin.framework.zensanex.v2.response.entity.ProfitInfoEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;
import app.image2.ClipboardUtil;

import org.json.JSONObject;

public class ProfitInfoActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Loaded from UserEntityStore at the end of onCreate; its seller_id is the only request
     * parameter.
     */
    private UserEntity userEntity;
    private TextView profit;
    /**
     * Besides showing the tabs, its tag holds the ProfitInfoEntity from the last successful
     * response, or null until one arrives.
     */
    private TabLayout tabLayout;
    private TextView profit_a_title, profit_b_title;
    private TextView profit_a, profit_b, share_count, pay_count, receive_coupon, profit_c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zensanex_v2_profi_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params2 = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params2);
        setSupportActionBar(toolbar);
        // getSupportActionBar is nullable in its signature, but setSupportActionBar on the line
        // above makes it non-null here, so the warning is silenced rather than checked.
        @SuppressWarnings("ConstantConditions") ActionBar actionBar = getSupportActionBar();
        // Only DISPLAY_SHOW_CUSTOM is set, so the default title and home arrow are hidden and the
        // inflated actionbar_view is the whole bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customNav.setBackgroundColor(getResources().getColor(R.color.orange_red));
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setCustomView(customNav, params);

        // The custom view is now part of the window, so the activity's findViewById reaches its
        // back button, title and option_text.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.share_earn_v2_profit_info);
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_arrow_left_white);
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));

        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        findViewById(R.id.option_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.share_earn_v2_profit_info_text);
        ((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.white));

        profit = (TextView) findViewById(R.id.profit);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        profit_a_title = (TextView) findViewById(R.id.profit_a_title);
        profit_b_title = (TextView) findViewById(R.id.profit_b_title);

        profit_a = (TextView) findViewById(R.id.profit_a);
        profit_b = (TextView) findViewById(R.id.profit_b);

        share_count = (TextView) findViewById(R.id.share_count);
        pay_count = (TextView) findViewById(R.id.pay_count);
        receive_coupon = (TextView) findViewById(R.id.receive_coupon);

        profit_c = (TextView) findViewById(R.id.profit_c);

        // Tab order fixes the positions 0 = day, 1 = month, 2 = year that both switch statements
        // rely on. The first tab added becomes selected before the listener exists.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.share_earn_v2_profit_info_tab_day));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.share_earn_v2_profit_info_tab_month));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.share_earn_v2_profit_info_tab_year));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Redraws the breakdown for the new period. Before the response arrives,
                // initProfit(int) returns at once, so early taps draw nothing.
                initProfit(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Must come before getShareProfitInfo, which reads seller_id from this entity.
        userEntity = UserEntityStore.loadUserEntity();
        getShareProfitInfo();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                // The header's option text opens MyIncomeWealthFragment as an activity via an
                // explicit Intent.
                startActivity(new Intent(this, MyIncomeWealthFragment.class));
                break;
            case R.id.go:
                finish();
                break;
            case R.id.profit:
                startActivity(new Intent(this, ProfitRecordActivity.class));
                break;
            case R.id.profit_a_title:
            case R.id.profit_a:
            case R.id.profit_b_title:
            case R.id.profit_b:

                // The breakdown views share one branch: pick the entity for the selected tab, then
                // highlight side A for the A title or value, or side B otherwise.
                ProfitEntity entity = null;
                int position = tabLayout.getSelectedTabPosition();
                switch (position) {
                    case 0:
                        entity = ((ProfitInfoEntity) tabLayout.getTag()).dayProfit;
                        break;
                    case 1:
                        entity = ((ProfitInfoEntity) tabLayout.getTag()).monthProfit;
                        break;
                    case 2:
                        entity = ((ProfitInfoEntity) tabLayout.getTag()).yearProfit;
                        break;
                }

                // Example: on the month tab, tapping profit_b passes monthProfit with isProfitA
                // false, so B turns orange-red and the counts switch to the *_2 fields.
                initProfit(entity, v.getId() == R.id.profit_a_title || v.getId() == R.id.profit_a);

                break;
        }

    }

    // 获取分享收益
    private void getShareProfitInfo() {

        try {
            showProgressDialog(R.string.loading);
            JSONObject parent = new JSONObject();
            parent.put("goodAction", "get_share_profit_info");
            // The body is a JSON string such as
            // {"goodAction":"get_share_profit_info","seller_id":...}, posted to GOODS_URL under
            // GOODS_ACTION.
            parent.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(parent.toString(), ApiConstants.GOODS_ACTION, ApiConstants.GOODS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {

                    // Dismissed before parsing, so the dialog closes on success, error message and
                    // exception alike.
                    hideProgressDialog();
                    try {
                        ProfitResponse response;
                        // Success means the parsed response is non-null and its Code is exactly
                        // "0000". Otherwise the server's Message is shown if present, or a generic
                        // request-error string.
                        if ((response = JsonUtils.fromJson(content, ProfitResponse.class)) != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            SpannableStringBuilder spanb = new SpannableStringBuilder(getString(R.string.money) + response.Data.profit);
                            // The span covers only the first character of the money string. It is
                            // sized in pixels as 14 × screen density, so on a density-3 screen
                            // that character is 42 px.
                            spanb.setSpan(new AbsoluteSizeSpan((int) (14 * AppUtil.getScreenDensity())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            profit.setText(spanb);

                            // The data is stored before initProfit, because initProfit returns
                            // early while the tag is null. The selected tab is drawn directly,
                            // since no tab-selected event fires for the tab already selected.
                            tabLayout.setTag(response.Data);
                            // getSelectedTabPosition is 0 on first load, so the day breakdown is
                            // drawn first.
                            initProfit(tabLayout.getSelectedTabPosition());
                        } else if (response != null && !TextUtils.isEmpty(response.Message))
                            showToast(response.Message);
                        else
                            showToast(R.string.requesterror);
                    } catch (Exception ex) {
                        // A parse or view failure is only logged, so the screen keeps whatever it
                        // showed before.
                        ex.printStackTrace();
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void initProfit(int position) {
        // The tag is null until the first successful response.
        if (tabLayout.getTag() == null)
            return;
        ProfitEntity entity = null;
        switch (position) {
            case 0:
                entity = ((ProfitInfoEntity) tabLayout.getTag()).dayProfit;
                profit_a_title.setText(R.string.share_earn_v2_profit_info_profit_day_a);

                profit_b_title.setText(R.string.share_earn_v2_profit_info_profit_day_b);
                profit_b_title.setVisibility(View.VISIBLE);
                profit_b.setVisibility(View.VISIBLE);
                break;
            case 1:
                entity = ((ProfitInfoEntity) tabLayout.getTag()).monthProfit;
                profit_a_title.setText(R.string.share_earn_v2_profit_info_profit_month_a);

                profit_b_title.setText(R.string.share_earn_v2_profit_info_profit_month_b);
                profit_b_title.setVisibility(View.VISIBLE);
                profit_b.setVisibility(View.VISIBLE);
                break;
            case 2:
                entity = ((ProfitInfoEntity) tabLayout.getTag()).yearProfit;
                profit_a_title.setText(R.string.share_earn_v2_profit_info_profit_year_a);

                // The year tab has no B figure. INVISIBLE rather than GONE keeps the layout from
                // shifting when switching back to day or month.
                profit_b_title.setVisibility(View.INVISIBLE);
                profit_b.setVisibility(View.INVISIBLE);
                break;
        }

        // Each tab change resets the highlight to side A.
        initProfit(entity, true);
    }

    private void initProfit(ProfitEntity entity, boolean isProfitA) {
        // Exactly one side is orange-red: A when isProfitA is true, B otherwise. The other side
        // uses black_custom4.
        profit_a_title.setTextColor(getResources().getColor(isProfitA ? R.color.orange_red : R.color.black_custom4));
        profit_a.setTextColor(getResources().getColor(isProfitA ? R.color.orange_red : R.color.black_custom4));

        profit_b_title.setTextColor(getResources().getColor(!isProfitA ? R.color.orange_red : R.color.black_custom4));
        profit_b.setTextColor(getResources().getColor(!isProfitA ? R.color.orange_red : R.color.black_custom4));

        // Both amounts are always shown whichever side is active. Only the share, pay and coupon
        // counts and profit_c switch between the base fields and their *_2 counterparts.
        profit_a.setText(getString(R.string.money) + ClipboardUtil.formatPrice(entity.profit_a));
        profit_b.setText(getString(R.string.money) + ClipboardUtil.formatPrice(entity.profit_b));
        share_count.setText(getString(R.string.share_earn_v2_profit_info_profit_share_count) + (isProfitA ? entity.share_count : entity.share_count_2));

        String pay = String.valueOf(isProfitA ? entity.pay_count : entity.pay_count_2);
        // The pay string resource is used as a format pattern, with the chosen count inserted as a
        // string.
        pay_count.setText(String.format(getString(R.string.share_earn_v2_profit_info_profit_pay_count), pay));
        receive_coupon.setText(getString(R.string.share_earn_v2_profit_info_profit_receive_coupon) + (isProfitA ? entity.receive_coupon : entity.receive_coupon_2));

        profit_c.setText(getString(R.string.share_earn_v2_profit_info_profit_c) + ClipboardUtil.formatPrice(isProfitA ? entity.profit_c : entity.profit_c_2));
    }
}
