/*
 * Hosts three coupon lists (usable, expired, used) as pages of a ViewPager bound to a TabHost
 * through TabsAdapter. Each tab label shows its count taken from the stored UserEntity. The
 * action-bar option text opens MyDuanHuanActivity for a result, and a result code of 1 reloads the
 * stored user so all three counts are refreshed. onCreate builds the bar, then setUpView, then
 * fires a seller-info request.
 */
package com.elvelin.framework.mycoupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.UserEntityStore;

public class MyCouPonActivity extends SuperActivity implements OnClickListener {

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private View tab1, tab2, tab3;
    private LinearLayout tab_linear;
    /**
     * Replaced in setUpView by the stored user; the coupon counts shown in the tabs and the extra
     * passed to MyDuanHuanActivity both come from here.
     */
    public UserEntity userEntity = new UserEntity();
    private String Unuse = "0";
    private String Use = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.dd_coupon);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_coupon);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.viewdivier).setVisibility(View.VISIBLE);
        // setUpView must run before anything reads userEntity or the tab views, because it creates
        // both.
        setUpView();
        initData();
    }

    private void initData() {
        // Fires a seller basic-info request through CommonTask on the application context; its
        // result is not read here.
        new CommonTask(MaisidiApplication.getContext())
                .requestSellerBasicInfo();
    }

    private void setUpView() {
        userEntity = UserEntityStore.loadUserEntity();
        tab_linear = (LinearLayout) findViewById(R.id.tab_linear);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must be called on a TabHost found by id before its tab widget is used or tabs
        // are added.
        mTabHost.setup();

        mTabHost.getTabWidget().setDividerDrawable(R.color.gray_custom);
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabHost.getTabWidget().setDividerPadding(0);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of 2 on each side keeps every page created while swiping, so
        // each list keeps its loaded data.
        mViewPager.setOffscreenPageLimit(2);
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        // The labels are plain text at first and are replaced with counted labels by the three
        // CouPon methods below.
        tab1 = getIndicatorView("可使用");
        tab2 = getIndicatorView("已过期");
        tab3 = getIndicatorView("已使用");

        // Tabs are added in order usable, expired, used; each tag is the fragment class's simple
        // name and no arguments are passed.
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyCouPonUsableActivity.class.getSimpleName()).setIndicator(tab1), MyCouPonUsableActivity.class, null);

        mTabsAdapter.addTab(mTabHost.newTabSpec(MyCouPonUnusedActivity.class.getSimpleName()).setIndicator(tab2), MyCouPonUnusedActivity.class, null);

        mTabsAdapter.addTab(mTabHost.newTabSpec(MyCouPonUsedActivity.class.getSimpleName()).setIndicator(tab3), MyCouPonUsedActivity.class, null);

        // Writes the counted labels once the tab views exist; they are called again after a
        // matching result.
        CouPonUsable();
        CouPonUnuse();
        CouPonUsed();
    }

    private void CouPonUsable() {
        // With getCoupons_count() returning 3, the tab reads 可使用(3); the value is concatenated as
        // is, so a null would show as "null".
        String count = "可使用" + "(" + userEntity.getCoupons_count() + ")";
        ((TextView) tab1.findViewById(R.id.tab_text)).setText(count);
    }

    private void CouPonUnuse() {
        String count = "已过期" + "(" + userEntity.getCoupons_failure_count() + ")";
        ((TextView) tab2.findViewById(R.id.tab_text)).setText(count);
    }

    private void CouPonUsed() {
        String count = "已使用" + "(" + userEntity.getCoupons_used_count() + ")";
        ((TextView) tab3.findViewById(R.id.tab_text)).setText(count);
    }

    /**
     * Inflates a fresh tabwidget_text view for each tab with the given label; the caller keeps the
     * view so its text can be rewritten later.
     */
    private View getIndicatorView(String label) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
        ((TextView) view.findViewById(R.id.tab_text)).setText(label);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload; the request code is not checked, so any activity
        // returning 1 refreshes the counts.
        if (resultCode == 1) {
            // The user is reloaded from the store rather than read from the returned Intent, so
            // the counts reflect whatever the other screen saved.
            userEntity = UserEntityStore.loadUserEntity();
            CouPonUsable();
            CouPonUnuse();
            CouPonUsed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back: {
                finish();
                break;
            }

            case R.id.option_text: {
                // Passes the current userEntity as the UserEntity extra and starts the screen with
                // request code 1; the counts refresh in onActivityResult.
                Intent intent = new Intent(getApplicationContext(), MyDuanHuanActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 1);
                break;
            }
        }
    }
}
