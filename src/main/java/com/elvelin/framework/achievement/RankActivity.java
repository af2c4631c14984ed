/*
 * Shows a paged ranking of sales achievement, either across shops or for the staff of one shop,
 * chosen by the isShop and shopId intent extras. On a fresh start it fetches the rank types from
 * the server, turns them into tabs and requests the first page for today. On recreation it redraws
 * from the saved RankData instead. Every tab, date-range, scope and refresh action goes through
 * getData, and each successful response is merged into the shared data field by RankUtils before
 * updateView repaints the labels, tab strip, list and the pinned user row.
 */
package com.elvelin.framework.achievement;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.achievement.entity.NonShopRankRes;
import com.elvelin.framework.achievement.entity.Rank;
import com.elvelin.framework.achievement.entity.RankData;
import com.elvelin.framework.achievement.entity.RankTypeRes;
import com.elvelin.framework.achievement.entity.ShopRankRes;
import com.elvelin.framework.achievement.entity.ShopSellerInfo;
import com.elvelin.framework.achievement.entity.Tab;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.dateselect.DateSelectActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.achievement.RankUtils;
import app.api.ApiConstants;
import app.util.CalendarUtils;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.UserEntityStore;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends SuperActivity {

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tabs)
    public RecyclerView tabs;
    @BindView(R.id.rv)
    public RecyclerView rv;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.more)
    public TextView more;
    @BindView(R.id.today)
    public TextView today;
    @BindView(R.id.yesterday)
    public TextView yesterday;
    @BindView(R.id.last_seven_day)
    public TextView last_seven_day;
    @BindView(R.id.month)
    public TextView month;
    @BindView(R.id.date)
    public TextView date;
    @BindView(R.id.dateLayout)
    public View dateLayout;
    @BindView(R.id.rank)
    public View rank;
    @BindView(R.id.ico_date_select)
    public ImageView ico_date_select;

    /**
     * Read once from the intent; these shape the layout in initView and the more label in
     * updateView, while later requests read the copies kept in data.
     */
    public boolean isShop;
    public String shopId;
    /**
     * Screen state holding the tabs, selected tab, date range, ranks, user rank and scope flag. It
     * is null until the rank types arrive or a saved copy is restored, which is why the click and
     * refresh handlers check it first.
     */
    public RankData data;

    private TabsAdapter tabsAdapter;

    /**
     * Holder over the separate rank view, used to show the current user's own row outside the
     * list.
     */
    private RanksAdapter.RankViewHolder rankViewHolder;
    /**
     * LoadMoreAdapter wraps EmptyViewAdapter, which wraps RanksAdapter; updateView reaches the
     * RanksAdapter through two getInnerAdapter calls.
     */
    private LoadMoreAdapter<EmptyViewAdapter<RanksAdapter>> rankLoadMoreAdapter;

    /**
     * Resolved once in onCreate; updateView paints the active quick date range black and the
     * others gray.
     */
    public int color_black;
    public int color_gray;

    private UserEntity userEntity;

    /**
     * Request code that onActivityResult matches to recognise the date picker's result.
     */
    public final int REQ_SELECT_DATE = 11;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_rank);
        ButterKnife.bind(this);

        color_black = ContextCompat.getColor(this, R.color.black_custom);
        color_gray = ContextCompat.getColor(this, R.color.gray_custom);

        // Loaded before initView, which reads it for the title, the more button and the rank
        // adapter's id.
        userEntity = UserEntityStore.loadUserEntity();

        shopId = getIntent().getStringExtra("shopId");
        isShop = getIntent().getBooleanExtra("isShop", false);

        // Must precede updateData, because updateView relies on the adapters and rank row holder
        // created here.
        initView(isShop, shopId);

        // A saved RankData restores the whole screen without network calls. If none was saved, for
        // example because the tabs had not arrived before recreation, the flow starts again from
        // the rank types.
        if (savedInstanceState != null
                && savedInstanceState.getSerializable("data") instanceof RankData) {
            updateData((RankData) savedInstanceState.getSerializable("data"));
        } else {
            initTabs();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // data may still be null here, and the instanceof check in onCreate then falls back to
        // initTabs.
        outState.putSerializable("data", data);
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    /**
     * Single routing point for rank requests: isShop chooses the endpoint, and onlyCurrentShop
     * reaches only the non-shop request.
     */
    private void getData(boolean isShop, String shopId, Tab tab, String startDate, String endDate, int offset, boolean onlyCurrentShop) {
        if (isShop) {
            getShopData(shopId, tab, startDate, endDate, offset);
        } else {
            getNonShopData(shopId, tab, startDate, endDate, offset, onlyCurrentShop);
        }
    }

    /**
     * The non-shop request sends no start or end date, yet the requested dates are still handed to
     * RankUtils together with the response.
     */
    private void getNonShopData(String shopkeeperId, Tab tab, String startDate, String endDate, int offset, boolean onlyCurrentShop) {
        try {
            JSONObject param = new JSONObject();
            param.put("RetailAction", "get_shopsales_achiv");
            param.put("dxm_seller", userEntity.seller_id);
            param.put("shopkeeper", shopkeeperId);
            param.put("type", tab.id);
            param.put("offset", offset);
            // Page size of 20 rows; every call site in this class passes offset 1.
            param.put("row", 20);
            param.put("only", onlyCurrentShop ? 1 : 0);

            // The spinner is cleared in the callback before the response is parsed, whatever the
            // outcome.
            swipeRefreshLayout.setRefreshing(true);
            AsyncHttpUtils.getInstance().post2(param.toString(), "RetailMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    swipeRefreshLayout.setRefreshing(false);

                    // When res is null, unsuccessful or has no Data, data and the view stay as
                    // they were and only the spinner stops.
                    NonShopRankRes res = JsonUtils.fromJson(content, NonShopRankRes.class);
                    if (res != null && res.isSuccess() && res.Data != null) {
                        // RankUtils merges this page into the shared data, then updateView reads
                        // data; initData creates data before the first request, so it already
                        // exists here.
                        RankUtils.fillNonShopRanks(RankActivity.this.data, tab, startDate, endDate, offset, res.Data.sortarr, res.Data.privt);
                        updateView();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getShopData(String shopId, Tab tab, String startDate, String endDate, int offset) {
        try {
            JSONObject param = new JSONObject();
            param.put("RetailAction", "get_shop_achiv");
            param.put("dxm_seller", userEntity.seller_id);
            param.put("shopkeeper", shopId);
            param.put("type", tab.id);
            param.put("offset", offset);
            param.put("row", 20);
            // Unlike the non-shop request, the shop request carries the date range to the server.
            param.put("start", startDate);
            param.put("end", endDate);

            swipeRefreshLayout.setRefreshing(true);
            AsyncHttpUtils.getInstance().post2(param.toString(), "RetailMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    swipeRefreshLayout.setRefreshing(false);

                    ShopRankRes res = JsonUtils.fromJson(content, ShopRankRes.class);
                    if (res != null && res.isSuccess() && res.Data != null) {
                        RankUtils.fillShopRanks(RankActivity.this.data, tab, startDate, endDate, offset, res.Data.sortarr, res.Data.privt);
                        updateView();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.date_select)
    public void date_select() {
        startActivityForResult(new Intent(this, DateSelectActivity.class), REQ_SELECT_DATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refetch reuses the mode, shop, tab and scope from this.data, so the field must
        // exist; the parameter named data is the result Intent, which shadows the field.
        if (requestCode == REQ_SELECT_DATE
                && resultCode == RESULT_OK
                && data != null
                && this.data != null) {
            // Missing extras default to 0, which is treated as no date chosen.
            int startYear = data.getIntExtra("START_YEAR", 0);
            int startMonth = data.getIntExtra("START_MONTH", 0);
            int startDay = data.getIntExtra("START_DAY", 0);
            int endYear = data.getIntExtra("END_YEAR", 0);
            int endMonth = data.getIntExtra("END_MONTH", 0);
            int endDay = data.getIntExtra("END_DAY", 0);
            // The code subtracts one because the extras hold 1-based months while Calendar months
            // are 0-based: START_MONTH 3 sets Calendar month 2, March, which is then formatted as
            // yyyy-MM-dd. Any zero start field means the result is ignored.
            if (startYear != 0 && startMonth != 0 && startDay != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(startYear, startMonth - 1, startDay);
                String start = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());
                String end;
                if (endYear != 0 && endMonth != 0 && endDay != 0) {
                    // The same Calendar is reused with only its date changed; the format drops the
                    // time of day.
                    calendar.set(endYear, endMonth - 1, endDay);
                    end = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());
                } else {
                    // single-day selection
                    end = start;
                }
                // Offset 1 restarts the list from the first page for the new range.
                getData(
                        this.data.isShop,
                        this.data.shopId,
                        this.data.selectedTab,
                        start,
                        end,
                        1,
                        this.data.onlyCurrentShop
                );
            }
        }
    }

    /**
     * First step of a fresh start: the rank types come back, become tabs through RankUtils.toTabs,
     * and onTabsReady picks the selected tab. A failed response is silent, leaving data null and
     * the handlers inert.
     */
    private void initTabs() {
        try {
            JSONObject param = new JSONObject();
            param.put("RetailAction", "get_plan_type");
            param.put("dxm_seller", userEntity.seller_id);
            AsyncHttpUtils.getInstance().post2(param.toString(), "RetailMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    RankTypeRes res = JsonUtils.fromJson(content, RankTypeRes.class);
                    if (res != null && res.isSuccess() && res.Data != null) {
                        onTabsReady(RankUtils.toTabs(res.Data));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates data and fetches today's first page; an empty tab list never gets here, because
     * onTabsReady closes the activity first.
     */
    private void initData(List<Tab> tabs, boolean isShop, String shopId, Tab selectedTab) {
        if (tabs != null && tabs.size() > 0) {
            String today = RankUtils.getToday();
            this.data = RankUtils.createRankData(tabs, isShop, shopId, selectedTab);

            // Passing today as both start and end requests a single day.
            getData(isShop, shopId, selectedTab, today, today, 1, this.data.onlyCurrentShop);
        }
    }

    private void initView(boolean isShop, String shopId) {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no data there is nothing to reload, so the spinner started by the gesture
                // is cleared at once.
                if (data != null) {
                    getData(
                            data.isShop,
                            data.shopId,
                            data.selectedTab,
                            data.startDate,
                            data.endDate,
                            1,
                            data.onlyCurrentShop
                    );
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // The title depends on both the mode and whether the logged-in user is a seller.
        title.setText(isShop ? "门店排名" : (userEntity.isSeller() ? "个人排名" : "店员排名"));

        // Sellers never see the more button. For other users it opens staff ranking in shop mode,
        // and otherwise toggles the current-shop filter.
        more.setVisibility(userEntity.isSeller() ? View.GONE : View.VISIBLE);
        more.setText(isShop ? "店员排名" : "只看本店");

        // Quick date ranges are offered only in shop mode; the range text stays hidden until
        // updateView decides.
        dateLayout.setVisibility(isShop ? View.VISIBLE : View.GONE);
        date.setVisibility(View.GONE);

        tabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabsAdapter = new TabsAdapter(new TabsAdapter.OnSelectTabListener() {
            @Override
            public void onSelectTab(Tab tab) {
                selectTab(tab);
            }
        });
        tabs.setAdapter(tabsAdapter);

        rv.setLayoutManager(new LinearLayoutManager(this));
        RanksAdapter.OnRankActionListener listener = new RanksAdapter.OnRankActionListener() {
            @Override
            public void onRankClick(Rank rank) {
                // only non-sellers can open a seller's achievement page
                if (rank.isShop || userEntity.isSeller()) return;
                // Opens the achievement page for the tapped person and their shop, packed as
                // ShopSellerInfo.
                startActivity(
                        new Intent(RankActivity.this, AchivementAcitivity.class)
                                .putExtra("data", new ShopSellerInfo(
                                        rank.sellerId,
                                        rank.name,
                                        "1",
                                        rank.shopId,
                                        rank.shopName
                                ))
                );
            }
        };
        // The RanksAdapter gets the shop id in shop mode, or the user's own seller id otherwise.
        rankLoadMoreAdapter = new LoadMoreAdapter<>(
                new EmptyViewAdapter<>(new RanksAdapter(
                        isShop,
                        isShop ? shopId : userEntity.getSeller_id(),
                        listener
                )),
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        if (data != null) {
                            rankLoadMoreAdapter.setLoadState(2);
                        }
                    }
                }
        );
        rv.setAdapter(rankLoadMoreAdapter);

        // Reuses RanksAdapter's holder on the separate rank view, so updateView can bind the
        // user's row with bindRank.
        rankViewHolder = new RanksAdapter.RankViewHolder(rank, isShop);
        rankViewHolder.applyPlainStyle();
    }

    private void onTabsReady(List<Tab> tabs) {
        // No rank types means nothing to show, so the screen closes.
        if (tabs == null || tabs.size() == 0) {
            finish();
            return;
        }

        // A tab passed in by more() from a shop screen is kept only if the list contains it by
        // equals; otherwise the first tab is chosen.
        Tab selectedTab = (Tab) getIntent().getSerializableExtra("tab");
        if (selectedTab == null || tabs.indexOf(selectedTab) < 0) {
            selectedTab = tabs.get(0);
        }
        initData(tabs, isShop, shopId, selectedTab);
    }

    /**
     * Keeps the current dates and scope and reloads from the first page. data.selectedTab is not
     * changed here; the tab is only passed on to the request and its response handling.
     */
    public void selectTab(Tab tab) {
        if (data != null) {
            getData(
                    data.isShop,
                    data.shopId,
                    tab,
                    data.startDate,
                    data.endDate,
                    1,
                    data.onlyCurrentShop
            );
        }
    }

    @OnClick(R.id.more)
    public void more() {
        if (data != null) {
            if (data.isShop) {
                // In shop mode, opens a new non-shop screen for the same shop and current tab.
                startActivity(
                        new Intent(this, RankActivity.class)
                                .putExtra("shopId", data.shopId)
                                .putExtra("isShop", false)
                                .putExtra("tab", data.selectedTab)
                );
            } else {
                // The flag is flipped in data before the request, and updateView relabels the
                // button from it after a successful response.
                data.onlyCurrentShop = !data.onlyCurrentShop;
                getData(
                        data.isShop,
                        data.shopId,
                        data.selectedTab,
                        data.startDate,
                        data.endDate,
                        1,
                        data.onlyCurrentShop
                );
            }
        }
    }

    @OnClick(R.id.moreTab)
    public void moreTab() {
        if (data != null) {
            View customView = LayoutInflater.from(this).inflate(R.layout.ui_more_tab, null);
            // Focusable, so a back press or an outside touch dismisses it; the transparent
            // background is set alongside outside-touch dismissal.
            final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(tabs);

            GridView grid = customView.findViewById(R.id.grid);
            // The grid adapter and the click handler both index data.tabs, so a grid position maps
            // straight to a tab.
            grid.setNumColumns(4);
            grid.setAdapter(new TabsPopupAdapter(data.tabs));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectTab(data.tabs.get(position));
                    popupWindow.dismiss();
                }
            });
        }
    }

    @OnClick(R.id.today)
    public void today() {
        if (data != null) {
            String today = RankUtils.getToday();
            getData(data.isShop, data.shopId, data.selectedTab, today, today, 1, data.onlyCurrentShop);
        }
    }

    @OnClick(R.id.yesterday)
    public void yesterday() {
        if (data != null) {
            String yesterday = RankUtils.getYesterday();
            getData(data.isShop, data.shopId, data.selectedTab, yesterday, yesterday, 1, data.onlyCurrentShop);
        }
    }

    @OnClick(R.id.last_seven_day)
    public void last_seven_day() {
        if (data != null) {
            String start = RankUtils.getDateDaysAgo(7);
            String end = RankUtils.getToday();
            getData(data.isShop, data.shopId, data.selectedTab, start, end, 1, data.onlyCurrentShop);
        }
    }

    @OnClick(R.id.month)
    public void month() {
        if (data != null) {
            // Range runs from the start of the current month up to today.
            String start = CalendarUtils.getMonthStartDate();
            String end = RankUtils.getToday();
            getData(data.isShop, data.shopId, data.selectedTab, start, end, 1, data.onlyCurrentShop);
        }
    }

    /**
     * Used on restore; sets the field before updateView reads it.
     */
    private void updateData(RankData data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        // In non-shop mode the label reflects whether the current-shop filter is on.
        more.setText(isShop ? "店员排名" : (data.onlyCurrentShop ? "查看全部" : "只看本店"));

        boolean _today = data.isToday();
        boolean _yesterday = data.isYesterday();
        boolean _lastSevenDay = data.isLastSevenDay();
        boolean _month = data.isThisMonth();
        // none of the quick ranges matches, so a custom range is active
        boolean _select = !_today && !_yesterday && !_lastSevenDay && !_month;
        today.setTextColor(_today ? color_black : color_gray);
        yesterday.setTextColor(_yesterday ? color_black : color_gray);
        last_seven_day.setTextColor(_lastSevenDay ? color_black : color_gray);
        month.setTextColor(_month ? color_black : color_gray);
        // The pressed calendar icon marks a custom range chosen in the picker.
        ico_date_select.setImageResource(_select
                ? R.drawable.ico_chakanrili_pressed
                : R.drawable.ico_chakanrili_normal);

        date.setText(data.startDate + "至" + data.endDate);
        // The explicit range is written only in shop mode, and only when start and end differ, so
        // a single day such as today keeps it hidden.
        date.setVisibility(data.isShop && !StringUtils.equalsNullSafe(data.startDate, data.endDate)
                ? View.VISIBLE
                : View.GONE);

        tabsAdapter.setData(data);
        // Posted so the scroll runs after the tab list has taken the new data.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                tabs.scrollToPosition(RankActivity.this.data.tabs.indexOf(RankActivity.this.data.selectedTab));
            }
        });

        // The result of updateRanks picks the load state: 0 on success, 2 otherwise.
        boolean success = rankLoadMoreAdapter.getInnerAdapter().getInnerAdapter().updateRanks(data.ranks);
        if (success) {
            rankLoadMoreAdapter.setLoadState(0);
        } else {
            rankLoadMoreAdapter.setLoadState(2);
        }

        Rank userRank = data.userRank;
        // The pinned user row hides when there is no user rank or when shouldShow returns false.
        rankViewHolder.itemView.setVisibility((userRank == null || !userRank.shouldShow()) ? View.GONE : View.VISIBLE);
        rankViewHolder.bindRank(userRank, true);
    }
}
