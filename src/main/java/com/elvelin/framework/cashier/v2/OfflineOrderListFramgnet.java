/*
 * Shows five OrderFragment pages behind a tab strip, one for each entry in titles. onViewCreated
 * creates each page with its status code and lets it rewrite its tab title with a count. It then
 * links the tabs to the pager and selects the tab given by the "item" argument. After layout, it
 * gives every tab equal width. A refresh broadcast makes every page reload its first page of data.
 */
package com.elvelin.framework.cashier.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.fragment.OrderFragment;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.home.adapter2.TabFragmentPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OfflineOrderListFramgnet extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    public TabFragmentPagerAdapter pagerAdapter;
    /**
     * titles and statusCodes are read by the same index, for example 2 gives "待收款" with "9". The
     * loop runs over titles.length, so statusCodes must be at least as long.
     */
    public String[] titles = new String[]{"全部", "挂单", "待收款", "已完成", "已取消"};
    public String[] statusCodes = new String[]{"", "0", "9", "3", "4"};
    /**
     * Shared by the pager adapter and the refresh receiver, and kept in tab order.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Uses reflection on the TabLayout field "mTabStrip" to give each tab equal weight and the
     * given side margins in dp. If that field is absent, the tab strip is taken as the layout's
     * first child. Callers should still catch errors.
     */
    public void setTabMargins(TabLayout tabs, int leftMargin, int rightMargin) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout ll_tab = null;
        if (tabStrip == null) {
            ll_tab = (LinearLayout) tabs.getChildAt(0);
        } else {
            tabStrip.setAccessible(true);
            try {
                ll_tab = (LinearLayout) tabStrip.get(tabs);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Converts dp to pixels with the system display metrics, then truncates. For example, 4 dp
        // at density 2.0 gives 8 px.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip, so five tabs each
            // get one fifth, less their margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_order_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setOnTabSelectedListener(this);

        viewPager.addOnPageChangeListener(this);

        // With five pages, a limit of 4 keeps every page alive from any position.
        viewPager.setOffscreenPageLimit(4);
        // The fragment object, and so this list, outlives its view. Clearing it stops a recreated
        // view from adding a second set of pages.
        fragments.clear();
        for (int i = 0; i < titles.length; i++) {
            final OrderFragment f = OrderFragment.newInstance(i, statusCodes[i]);
            f.setOnUpdateTitleListener(new OrderFragment.OnUpdateTitleListener() {
                @Override
                public void onUpdateTitle(int index, String total) {
                    // Builds from the base title each time, so the count replaces the old one
                    // instead of stacking. For example, index 1 with total "3" gives "挂单(3)".
                    String title = getTitles(OfflineOrderListFramgnet.this)[index];
                    tabLayout.getTabAt(index).setText(title + "(" + total + ")");
                }
            });
            fragments.add(f);
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }

        // The same titles and fragments go to the adapter, which setupWithViewPager uses to fill
        // the tabs.
        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Defaults to tab 0 when there are no arguments. An out-of-range index gives a null tab
        // and is ignored.
        int item = getArguments() != null ? getArguments().getInt("item", 0) : 0;
        TabLayout.Tab tab = tabLayout.getTabAt(item);
        if (tab != null) tab.select();

        // Posted so it runs after the tab strip has laid out its children.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setTabMargins(tabLayout, 4, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 注册订单信息更新事件
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_CASHIER_ORDER_LIST_REFRESH");
        // The receiver is registered in onViewCreated and unregistered in onDestroyView. The
        // try/catch there and in onDestroy absorbs a failed unregister.
        getContext().registerReceiver(refreshReceiver, filter);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.selberix.rms.ACTION_CASHIER_ORDER_LIST_REFRESH")) {
                try {
                    for (Fragment f : fragments) {
                        ((OrderFragment) f).loadListData(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        try {
            getContext().unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            getContext().unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab selection drives the pager, so tapping a tab shows the matching page.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns the live list, not a copy.
     */
    public static List getFragments(OfflineOrderListFramgnet f) {
        return f.fragments;
    }

    /**
     * Returns the live array, which the title listener reads as the base text for each tab.
     */
    public static String[] getTitles(OfflineOrderListFramgnet f) {
        return f.titles;
    }
}
