/*
 * Shows the coupon center as a pager with one page per catalog, its tabs bound to the pager.
 * onCreate sets up the custom action bar and starts loadCatalogs. When the reply succeeds, the
 * catalogs list is refilled and showCatalogs attaches a new adapter that reads that list, then
 * opens the page given by the "tab" extra.
 */
package com.elvelin.framework.couponcenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.couponcenter.entity.CouponCenterEntity;
import com.elvelin.framework.couponcenter.response.CouponCenterResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 领券中心：按分类分页（每页一个 CouponSubFragment），extra "tab" 指定先打开第几页。
 */
public class CouponCenterActivity extends SuperActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shared by the load callback and the pager adapter. The adapter reads it live, so it is
     * refilled only just before a new adapter is set.
     */
    private final List<CouponCenterEntity> catalogs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponcenter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the custom view is shown, so the inflated actionbar_view supplies the back button
        // and the title used below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.couponcenter_title);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        loadCatalogs();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }

    private void loadCatalogs() {
        try {
            // The dialog stays up until the response callback hides it.
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CouponsAction", "get_couponcenter_catalog");
            jsonObject.put("seller_id", UserEntityStore.loadUserEntity().getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.COUPONS_API, ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    CouponCenterResponse response = JsonUtils.fromJson(content, CouponCenterResponse.class);
                    // A reply counts as success only with code "0000". Otherwise the server
                    // message is shown if there is one, else the generic request error, and the
                    // pages stay as they were.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }
                    catalogs.clear();
                    // A null Data gives an empty catalog list and so no pages.
                    if (response.Data != null) {
                        catalogs.addAll(response.Data);
                    }
                    showCatalogs();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCatalogs() {
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new CatalogPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // More than 4 catalogs scroll, e.g. 5 tabs scroll while 4 share the width.
        tabLayout.setTabMode(catalogs.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        int tab = getIntent().getIntExtra("tab", 0);
        // Only pages 1 to size-1 are jumped to. A value of 0 or one out of range, e.g. 3 with 3
        // catalogs, leaves the first page open.
        if (tab > 0 && tab < catalogs.size()) {
            viewPager.setCurrentItem(tab, false);
        }
    }

    private class CatalogPagerAdapter extends FragmentPagerAdapter {

        CatalogPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page's fragment is resumed; the others stop at
            // started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the tab layout, its position as a string and its catalog's id.
            return CouponSubFragment.newInstance(tabLayout, String.valueOf(position), catalogs.get(position).catalog_Id);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position).name;
        }
    }
}
