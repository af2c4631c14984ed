/*
 * Lets a shop keeper pick one of their shops, lists that shop's staff as horizontal tabs and shows
 * the selected staff member's task achievements in a two-column grid. onCreate turns the ShopsInfo
 * extra into ShopsEntity objects and calls loadSellers for the current shop. That reply fills the
 * tabs and chains into loadAchievements for the first staff member, and a tab click later calls
 * loadAchievements directly. Screen state lives in the shared ShopSellerAchievementData, rebuilt
 * by ShopAchievementUtils at each step, while requestedShop and the data.shop check make late
 * replies for another shop be ignored.
 */
package com.elvelin.framework.achievement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.achievement.entity.Achievement;
import com.elvelin.framework.achievement.entity.ShopSellerAchievementData;
import com.elvelin.framework.achievement.entity.ShopSellersRes;
import com.elvelin.framework.achievement.entity.ShopsInfo;
import com.elvelin.framework.achievement.entity.Tab;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.achievement.SellerTabsAdapter;
import app.achievement.ShopAchievementUtils;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务店员列表: a shop keeper's staff (one tab each) and the task achievements of the selected
 * staff member. The shops come as the ShopsInfo "data" extra; the current one is shown first and
 * the shop line switches between them.
 */
public class ShopSellersAchievementsActivity extends SuperActivity implements View.OnClickListener {

    public TextView shopView;
    public RecyclerView tabs;
    public RecyclerView rv;
    public SwipeRefreshLayout swipeRefreshLayout;

    public SellerTabsAdapter tabsAdapter;
    public AchievementRvGridAdapter adapter;
    /**
     * Holds the shop list, the current shop, the tabs and the achievements; tabsAdapter is given
     * the same object after each sellers reply.
     */
    public ShopSellerAchievementData data;
    public UserEntity userEntity;
    /**
     * The shop of the latest loadSellers call, compared by identity in its callback so only the
     * newest request updates the screen.
     */
    private ShopsEntity requestedShop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sellers_achievements);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customView, new ActionBar.LayoutParams(-1, -1, 17));
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText("任务店员列表");

        // Supplies seller_id for the sellers request; loaded once here.
        userEntity = UserEntityStore.loadUserEntity();

        shopView = (TextView) findViewById(R.id.shop);
        shopView.setOnClickListener(this);
        tabs = (RecyclerView) findViewById(R.id.tabs);
        rv = (RecyclerView) findViewById(R.id.rv);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // Tab clicks go straight to loadAchievements, which keeps the shop currently stored in
        // data.
        tabsAdapter = new SellerTabsAdapter(new TabsAdapter.OnSelectTabListener() {
            @Override
            public void onSelectTab(Tab tab) {
                loadAchievements(tab);
            }
        });
        tabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        adapter = new AchievementRvGridAdapter(this);
        adapter.setOnSelectAchievementListener(new AchievementRvGridAdapter.OnSelectAchievementListener() {
            @Override
            public void onSelectAchievement(Achievement achievement) {
                // Without a current shop there is no shop id to rank within.
                if (data == null || data.shop == null) {
                    return;
                }
                // The staff ranking of this shop for the achievement's task.
                startActivity(new Intent(ShopSellersAchievementsActivity.this, RankActivity.class)
                        .putExtra("shopId", data.shop.organ)
                        .putExtra("isShop", false)
                        .putExtra("tab", achievement != null ? new Tab(achievement) : null));
            }
        });
        // Items whose isRow() is true take both of the two spans and others take one, giving two
        // items per line with full-width rows in between.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItem(position).isRow() ? 2 : 1;
            }
        });
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the narrowest thing already known: the selected staff member's
                // achievements, else the shop's staff list; with neither, it only stops the
                // spinner so it does not spin on.
                if (data != null && data.selectedTab != null) {
                    loadAchievements(data.selectedTab);
                } else if (data != null && data.shop != null) {
                    loadSellers(data.shop);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        ShopsInfo shopsInfo = (ShopsInfo) getIntent().getSerializableExtra("data");
        List<ShopsEntity> shops = toShops(shopsInfo);
        // data starts with just the shop list, so the shop picker works before any reply arrives.
        data = ShopAchievementUtils.withShops(null, shops);
        // No shops means nothing to request; the screen stays empty with the placeholder text.
        if (shops.isEmpty()) {
            shopView.setText("暂无门店");
            return;
        }
        // Falls back to the first shop; if several are marked current, the loop keeps the last
        // one.
        ShopsEntity current = shops.get(0);
        for (ShopsEntity shop : shops) {
            if (shop.isCurrent) {
                current = shop;
            }
        }
        loadSellers(current);
    }

    /** The shops of the extra, the current one marked. */
    public static List<ShopsEntity> toShops(ShopsInfo shopsInfo) {
        List<ShopsEntity> shops = new ArrayList<>();
        // A missing extra gives an empty list, which onCreate shows as the no-shop text.
        if (shopsInfo == null) {
            return shops;
        }
        List<ShopsInfo.ShopInfo> infos = new ArrayList<>();
        // Uses the full shop list when hasShopInfo() is true, else only the current shop, e.g. no
        // list but a current shop gives a one-element list marked current.
        if (shopsInfo.hasShopInfo()) {
            infos.addAll(shopsInfo.shops);
        } else if (shopsInfo.currentShop != null) {
            infos.add(shopsInfo.currentShop);
        }
        for (ShopsInfo.ShopInfo info : infos) {
            ShopsEntity shop = new ShopsEntity();
            shop.organ = info.shopId;
            shop.shopm_name = info.shopName;
            // A shop is current when its id equals the current shop's id; a null id never matches.
            shop.isCurrent = shopsInfo.currentShop != null && info.shopId != null && info.shopId.equals(shopsInfo.currentShop.shopId);
            shops.add(shop);
        }
        return shops;
    }

    /** Loads the staff of the shop; they become the tabs, and the first one is shown. */
    public void loadSellers(final ShopsEntity shop) {
        // The label changes at once, before the reply, so a quick second pick shows the newer
        // shop.
        shopView.setText(shop.shopm_name);
        // Must be set before posting, because the callback compares its own shop against it.
        requestedShop = shop;
        try {
            JSONObject json = new JSONObject();
            json.put("RetailAction", "get_shop_sellers");
            json.put("dxm_seller", userEntity.seller_id);
            json.put("shopkeeper", shop.organ);
            swipeRefreshLayout.setRefreshing(true);
            AsyncHttpUtils.getInstance().post2(json.toString(), "RetailMainService", ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    // A reply for a shop no longer chosen is dropped.
                    if (shop != requestedShop) {
                        // Returning here leaves stopping the spinner to the newer request's
                        // callback.
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    ShopSellersRes res = JsonUtils.fromJson(response, ShopSellersRes.class);
                    // For a failed or unparsable reply this shows the server Message if any, else
                    // the generic error text; tabs and grid keep their old content.
                    if (res == null || !res.isSuccess()) {
                        showToast(res != null && res.Message != null ? res.Message : getString(R.string.requesterror));
                        return;
                    }
                    List<Tab> sellerTabs = ShopAchievementUtils.toSellerTabs(res.Data);
                    data = ShopAchievementUtils.withShopAndTabs(data, sellerTabs, shop);
                    // The tab adapter reads the same data object, so it sees the new tabs once
                    // notified.
                    tabsAdapter.data = data;
                    tabsAdapter.notifyDataSetChanged();
                    // A shop with staff opens its first member's achievements; with none, the
                    // achievements in data are cleared and the grid emptied.
                    if (sellerTabs != null && sellerTabs.size() > 0) {
                        loadAchievements(sellerTabs.get(0));
                    } else {
                        ShopAchievementUtils.fillAchievements(data, null, 1, null);
                        adapter.setData(null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Loads the task achievements of one staff member of the current shop. */
    public void loadAchievements(final Tab tab) {
        // The request is scoped to the current shop, so a call before any shop is stored does
        // nothing.
        if (data == null || data.shop == null || tab == null) {
            return;
        }
        // Captured so the reply can be checked against the shop shown when it arrives.
        final ShopsEntity shop = data.shop;
        try {
            JSONObject json = new JSONObject();
            json.put("RetailAction", "get_shoptask_achiv");
            // Here dxm_seller is the staff member's id taken from the tab, not the logged-in
            // user's id sent by loadSellers.
            json.put("dxm_seller", tab.id);
            json.put("shopkeeper", shop.organ);
            // 1: the achievements of one seller
            json.put("type", 1);
            swipeRefreshLayout.setRefreshing(true);
            AsyncHttpUtils.getInstance().post2(json.toString(), "RetailMainService", ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    // The spinner stops even when the reply is then dropped.
                    swipeRefreshLayout.setRefreshing(false);
                    // A reply for a shop no longer shown is dropped.
                    if (data == null || data.shop != shop) {
                        return;
                    }
                    NonShopAchieventmentRes res = JsonUtils.fromJson(response, NonShopAchieventmentRes.class);
                    if (res == null || !res.isSuccess()) {
                        showToast(res != null && res.Message != null ? res.Message : getString(R.string.requesterror));
                        return;
                    }
                    // fillAchievements stores this tab's reply in data; the tab strip is redrawn
                    // from the same object and the grid gets data.achievements.
                    ShopAchievementUtils.fillAchievements(data, tab, 1, res.Data);
                    tabsAdapter.notifyDataSetChanged();
                    adapter.setData(data.achievements);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_back) {
            finish();
        } else if (id == R.id.shop && data != null && data.shops != null && data.shops.size() > 1) {
            final List<ShopsEntity> shops = data.shops;
            String[] names = new String[shops.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = shops.get(i).shopm_name;
            }
            new AlertDialog.Builder(this).setTitle("选择门店").setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking a shop, even the one already shown, reloads its staff and restarts
                    // from the first tab.
                    loadSellers(shops.get(which));
                }
            }).show();
        }
    }
}
