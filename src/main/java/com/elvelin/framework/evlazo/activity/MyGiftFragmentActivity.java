/*
 * Shows the gift screen: it works out the current user, sets up a custom action bar, and builds
 * three tabs (all, finished, unfinished) whose pages are fragments paged by a ViewPager and linked
 * to a TabHost through TabsAdapter. onCreate resolves the user first, then inflates the layout and
 * action bar, then creates the tabs. The fragments get the user back through getUserData from the
 * IUserData interface. The same user object also goes to the search screen when that action is
 * chosen.
 */
package com.elvelin.framework.evlazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderSearchActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.util.UserEntityStore;

/**
 * 我的礼品
 */
public class MyGiftFragmentActivity extends SuperActivity implements
        View.OnClickListener, IUserData {

    /**
     * Filled by getData before any tab fragment is created, so fragments calling getUserData
     * during their own onCreate find it set.
     */
    public UserEntity userEntity;

    private TabHost mTabHost;

    private ViewPager mViewPager;

    private TabsAdapter mTabsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView: the tab fragments read userEntity through getUserData, so
        // resolving it later could hand them null.
        getData();
        setContentView(R.layout.tab_pager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        // Full-size custom view centred in the bar; DISPLAY_SHOW_CUSTOM on the next line replaces
        // all other display options, so the default title is not shown.
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);

        // Both option icons get click listeners and images but start hidden, so their onClick
        // cases run only once something makes them visible.
        findViewById(R.id.option_icon_left).setVisibility(View.GONE);

        findViewById(R.id.option_icon).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.evlazo_gift);

        ((ImageView) findViewById(R.id.option_icon_left)).setImageResource(R.drawable.order_manager_title_customer);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_search);

        initView();

    }

    /**
     * Prefers a UserEntity passed in the launching intent under the key "UserEntity" and falls
     * back to the stored user otherwise.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        // An intent without extras, or a bundle without the key, yields null, which falls
        // through to the stored user.
        userEntity = bundle != null ? (UserEntity) bundle.getSerializable("UserEntity") : null;

        if (userEntity == null) {
            userEntity = UserEntityStore.loadUserEntity();
        }
    }


    private void initView() {
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // Removes the divider drawn between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        mViewPager = findViewById(R.id.pager);
        // A limit of 5 is more than the two neighbours any of the three pages can have, so every
        // tab fragment is kept alive once created and is not rebuilt when the user switches tabs.
        mViewPager.setOffscreenPageLimit(5);
        // The adapter keeps the TabHost and ViewPager in step; tab order follows the order of the
        // addTab calls below.
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

        mTabsAdapter.addTab(
                mTabHost.newTabSpec(MyGiftAllFragment.class.getSimpleName()).setIndicator(
                        getIndicatorView(R.string.order_manager_allOrder)),
                MyGiftAllFragment.class, null);

        mTabsAdapter.addTab(mTabHost.newTabSpec(MyGiftfinishFragment.class.getSimpleName())
                        .setIndicator(getIndicatorView(R.string.order_manager_finishGoods)),
                MyGiftfinishFragment.class, null);

        mTabsAdapter.addTab(mTabHost.newTabSpec(MyGiftunfinishFragment.class.getSimpleName())
                        .setIndicator(
                                getIndicatorView(R.string.evlazo_unfinish)
                        ),
                MyGiftunfinishFragment.class, null);

    }

    /**
     * Inflates a new view on every call, because each tab indicator needs its own view instance.
     */
    private View getIndicatorView(int resId) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
        ((TextView) view.findViewById(R.id.tab_text)).setText(resId);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the id of the clicked view; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
                Intent search = new Intent(this,
                        OrderSearchActivity.class);
                // Passes on the same user this screen resolved, so the search screen gets the
                // intent's user or the stored one.
                search.putExtra("UserEntity", userEntity);
                startActivity(search);
                break;
            case R.id.option_icon_left:
                Intent intent2 = new Intent(MyGiftFragmentActivity.this,
                        WebViewActivity.class);
                // The web view opens a fixed page passed under the "url" extra.
                intent2.putExtra("url",
                        "https://service.shop.example/functions/qrcode/contact.html");
                startActivity(intent2);
                break;
        }
    }

    /**
     * Lets the hosted fragments read the user without a reference to this concrete class.
     */
    @Override
    public UserEntity getUserData() {
        return userEntity;
    }
}
