/*
 * Lets the user pick a coupon for an order on two tabs, available and unavailable, built by a
 * TabsAdapter that pairs a TabHost with a ViewPager. onCreate reads the intent first and then
 * builds the tabs, so the counts and user are ready when the labels are drawn. The interface
 * methods expose the user, the order total and the current coupon id from the intent.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.dao.ICoupon;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.selberix.rms.R;

import app.util.UserEntityStore;

import java.util.List;

/**
 * 选择优惠券页面
 */
public class SubmitOrderCouponActivity extends SuperActivity implements
        View.OnClickListener, IUserData, ICoupon {
    public String totalPrice;
    public String coupon_id;
    public UserEntity userEntity;
    public TabsAdapter mTabsAdapter;
    public List<Long> product_list;
    public List<TrolleyV2Entity> payList;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private int coupons_count;
    private int coupons_no_count;
    private View tab1;
    private View tab2;


    /**
     * Appends the available count to the first tab label and colors the suffix red. With a label
     * of length L and a count of 5, the text becomes label + "(5)" and the span covers L to L+3;
     * counts above 99 show "(99+)". tab1 must already be inflated.
     */
    private void CouPonUsable() {
        String txt = getString(R.string.order_submit_coupon_available);
        txt += ("(" + ((coupons_count > 99) ? "99+" : coupons_count) + ")");
        SpannableString ss = new SpannableString(txt);
        ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), getString(R.string.order_submit_coupon_available).length(), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) tab1.findViewById(R.id.tab_text)).setText(ss);
    }

    /**
     * Same labeling for the unavailable tab, using coupons_no_count and tab2.
     */
    private void CouPonUnuse() {
        String txt = getString(R.string.order_submit_coupon_unavailable);
        txt += ("(" + ((coupons_no_count > 99) ? "99+" : coupons_no_count) + ")");
        SpannableString ss = new SpannableString(txt);
        ss.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), getString(R.string.order_submit_coupon_unavailable).length(), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) tab2.findViewById(R.id.tab_text)).setText(ss);
    }

    /**
     * Requires intent extras. Missing counts default to 0, and missing lists or strings stay null.
     * When no user was passed, it falls back to the stored user entity.
     */
    private void getData() {
        Intent intent = getIntent();
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        totalPrice = intent.getStringExtra("totalPrice");
        coupon_id = intent.getStringExtra("coupon_id");
        product_list = (List<Long>) intent.getSerializableExtra("product_list");
        coupons_count = intent.getIntExtra("coupons_count", 0);
        coupons_no_count = intent.getIntExtra("coupons_no_count", 0);
        payList = (List<TrolleyV2Entity>) intent.getSerializableExtra("payList");
        if (userEntity == null) {
            userEntity = UserEntityStore.loadUserEntity();
        }
    }

    /**
     * Returns the total exactly as passed in the intent, possibly null.
     */
    @Override
    public String getPrice() {
        return totalPrice;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and tabs are built, because CouPonUsable and CouPonUnuse read the
        // counts.
        getData();
        setContentView(R.layout.tab_pager);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar=getSupportActionBar();
        actionbar.show();
        // The custom view fills the action bar and is centered. DISPLAY_SHOW_CUSTOM alone hides
        // the default title and home views.
        ActionBar.LayoutParams layout=new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar.setCustomView(customNav, layout);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon).setVisibility(View.GONE);
        TextView title = (TextView)findViewById(R.id.actionbar_title);
        title.setText(R.string.order_submit_coupon);
        initView();
    }

    private void initView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is needed before adding tabs to a TabHost looked up by id.
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(null);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

        // The indicator views are kept in fields so their labels can be rewritten with the counts
        // afterwards.
        tab1 = getIndicatorView(R.string.order_submit_coupon_available);
        tab2 = getIndicatorView(R.string.order_submit_coupon_unavailable);

        // Each tab is tagged with its fragment's simple class name and gets no argument bundle.
        mTabsAdapter.addTab(mTabHost.newTabSpec(
                        SubmitOrderCouponAvailableFragment.class.getSimpleName())
                        .setIndicator(tab1), SubmitOrderCouponAvailableFragment.class,
                null);
        mTabsAdapter
                .addTab(mTabHost.newTabSpec(
                                SubmitOrderCouponUnAvailableFragment.class.getSimpleName())
                                .setIndicator(tab2), SubmitOrderCouponUnAvailableFragment.class,
                        null);
        CouPonUsable();
        CouPonUnuse();

    }

    @SuppressLint("InflateParams")
    private View getIndicatorView(int stringId) {
        // Inflated without a parent, which is why the lint warning is suppressed.
        View v = LayoutInflater.from(this).inflate(R.layout.tabwidget_text,
                null);
        TextView tv = (TextView) v.findViewById(R.id.tab_text);
        tv.setText(stringId);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public UserEntity getUserData() {
        return this.userEntity;
    }

    /**
     * The coupon id passed in the intent, possibly null when none was preselected.
     */
    @Override
    public String getCoupon_id() {
        return coupon_id;
    }

}
