/*
 * Shows store sales statistics for a date range. today, month and onActivityResult each turn a
 * choice into start and end strings and call load. load fires four independent requests (summary,
 * pay channels, per seller, first order page), and each callback folds its part into the shared
 * data through CustomerDataMapper and refreshes only its own views. The bottom list swaps one
 * RecyclerView between three adapters via showListTab. Tapping a sale type fetches that type's
 * daily series and redraws the chart through updateChart.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.customer.entity.PayWayStastic;
import com.elvelin.framework.customer.entity.SellerStastic;
import com.elvelin.framework.dateselect.DateSelectActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.customerdetail.CustomerDataMapper;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 销售统计：按今日、本月或自选日期统计销售额、毛利润、手机与非手机销量及目标完成度，
 * 按销售类型画出每日曲线；下方可看销售订单、收款方式统计和员工统计，“更多”打开订单列表。
 * 数据来自 RetailMainService（RetailAction：get_shop_achiv、get_shopsalepaychannel、get_saleorders）。
 */
public class SaleStasticActivity extends SuperActivity {

    /**
     * Request code matched in onActivityResult to pick up the range chosen in DateSelectActivity.
     */
    public static final int REQ_DATE = 1009;
    /**
     * Tab ids used by showListTab; listTab keeps the current one.
     */
    public static final int TAB_SALE = 0;
    public static final int TAB_PAY_WAY = 1;
    public static final int TAB_SALER = 2;

    public SwipeRefreshLayout swipeRefreshLayout;
    public AppBarLayout appBarLayout;
    public View progressBar;
    public View date_select;
    public TextView today;
    public TextView month;
    public TextView date;
    public TextView amount;
    public TextView amount2;
    public View text1;
    public View text2;
    public TextView order_num;
    public TextView interest;
    public TextView mainNum;
    public TextView accessoriesNum;
    public TextView servicesAmount;
    public TextView return_num;
    public TextView return_amount;
    public TextView info2;
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;
    public TextView textView4;
    public PercentView3 percentView;
    public PercentView4 percentView1;
    public PercentView4 percentView2;
    public PercentView4 percentView3;
    public View graph;
    public View left;
    public View right;
    public RecyclerView tabs;
    public LineChart chart;
    public View list_bar;
    public View tab_sale;
    public TextView tab_sale_tv;
    public View line1;
    public View tab_pay_way;
    public TextView tab_pay_way_tv;
    public View line2;
    public View tab_saler;
    public TextView tab_saler_tv;
    public View line3;
    public View list_title_layout;
    public TextView list_title_1;
    public TextView list_title_2;
    public TextView list_title_3;
    public View main;
    public RecyclerView rv;

    /**
     * Shared state: response callbacks replace or update it, and adapters read it at bind time. A
     * view therefore reflects it only after its own notify or set call.
     */
    public SaleStasticData data;
    public int listTab = TAB_SALE;
    public CustomerOrderAdapter orderAdapter;
    public PayWayStasticsAdapter payWayAdapter;
    public SellerAdapter sellerAdapter;
    public SaleTypeAdapter saleTypeAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_stastic);
        ButterKnife.bind(this);

        // Default data must exist before the adapters and the refresh listener are used, since
        // their counts and the reload read it.
        data = CustomerDataMapper.createDefaultSaleStastic();
        orderAdapter = new CustomerOrderAdapter(this);
        payWayAdapter = new PayWayStasticsAdapter(this, new PayWayStasticsAdapter.OnPayWayItemClickListener() {
            @Override
            public void onPayWayItemClickListener(PayWayStastic payWayStastic) {
                // Type 1 tells SaleStasticOrderActivity to filter by payment channel, with payId
                // as typeVal and the range last loaded.
                startActivity(new Intent(SaleStasticActivity.this, SaleStasticOrderActivity.class)
                        .putExtra("startDate", data.startDate).putExtra("endDate", data.endDate)
                        .putExtra("type", 1).putExtra("typeVal", payWayStastic.payId));
            }
        });
        sellerAdapter = new SellerAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The list does not dispatch nested scroll events to its parent.
        rv.setNestedScrollingEnabled(false);

        saleTypeAdapter = new SaleTypeAdapter();
        tabs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabs.setAdapter(saleTypeAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads the range currently held in data rather than resetting
                // to today.
                load(data.startDate, data.endDate);
            }
        });
        // rv has no adapter until this call, which attaches orderAdapter.
        showListTab(TAB_SALE);
        // The first load uses today's date as both start and end.
        today();
    }

    public void close() {
        finish();
    }

    public void today() {
        String day = DateUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis());
        load(day, day);
    }

    public void month() {
        String day = DateUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis());
        // The range runs from the first day of the current month, as computed by
        // CustomerDataMapper.firstDayOfMonth, to today.
        load(CustomerDataMapper.firstDayOfMonth(day), day);
    }

    public void date_select() {
        startActivityForResult(new Intent(this, DateSelectActivity.class), REQ_DATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQ_DATE && resultCode == RESULT_OK && intent != null) {
            // Calendar months are zero-based, so the 1-based months received are reduced by one;
            // for example, START_MONTH 3 sets index 2, which is March. Missing extras default to
            // year 0, January and day 1. Only the date fields are set; the time of day stays at
            // now and is dropped by the yyyy-MM-dd format.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(intent.getIntExtra("START_YEAR", 0), intent.getIntExtra("START_MONTH", 1) - 1, intent.getIntExtra("START_DAY", 1));
            String start = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());
            // The same Calendar is reused; this set overwrites all three date fields, so nothing
            // from the start date carries into the end date.
            calendar.set(intent.getIntExtra("END_YEAR", 0), intent.getIntExtra("END_MONTH", 1) - 1, intent.getIntExtra("END_DAY", 1));
            String end = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());
            load(start, end);
        }
    }

    public void tabSale() {
        showListTab(TAB_SALE);
    }

    public void tabPayWay() {
        showListTab(TAB_PAY_WAY);
    }

    public void tabSaler() {
        showListTab(TAB_SALER);
    }

    public void moreTab() {
        startActivity(new Intent(this, SaleStasticOrderActivity.class)
                .putExtra("startDate", data.startDate).putExtra("endDate", data.endDate));
    }

    /**
     * Records the tab, moves the underline to it and swaps the adapter. The sale tab shows orders
     * with no header row; the other two share a three-column header whose first title names the
     * grouping.
     */
    public void showListTab(int tab) {
        listTab = tab;
        line1.setVisibility(tab == TAB_SALE ? View.VISIBLE : View.INVISIBLE);
        line2.setVisibility(tab == TAB_PAY_WAY ? View.VISIBLE : View.INVISIBLE);
        line3.setVisibility(tab == TAB_SALER ? View.VISIBLE : View.INVISIBLE);
        if (tab == TAB_SALE) {
            list_title_layout.setVisibility(View.GONE);
            rv.setAdapter(orderAdapter);
        } else {
            list_title_layout.setVisibility(View.VISIBLE);
            list_title_1.setText(tab == TAB_PAY_WAY ? "收款方式" : "员工");
            list_title_2.setText("销售");
            list_title_3.setText("退货");
            rv.setAdapter(tab == TAB_PAY_WAY ? payWayAdapter : sellerAdapter);
        }
        // Swapping adapters changes the item count, so the empty state is recomputed.
        updateEmpty();
    }

    /**
     * text2 is shown when the current list has no items, including when no adapter is attached
     * yet, and hidden otherwise.
     */
    public void updateEmpty() {
        int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        text2.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the common body of every RetailMainService call: the action, the stored seller id
     * under "dxm_seller", and the start and end strings. Callers add extra keys such as group,
     * page, row or type.
     */
    public JSONObject request(String action, String start, String end) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("RetailAction", action);
        param.put("dxm_seller", UserEntityStore.loadUserEntity().seller_id);
        param.put("start", start);
        param.put("end", end);
        return param;
    }

    /** 统计总览、收款方式、员工与第一页订单 */
    public void load(final String start, final String end) {
        // A single day shows one date; otherwise the text is "start 至 end".
        date.setText(start.equals(end) ? start : start + " 至 " + end);
        progressBar.setVisibility(View.VISIBLE);
        // Only the summary callback hides the progress bar and the refresh indicator; the other
        // three requests finish without touching them.
        swipeRefreshLayout.setRefreshing(true);
        try {
            AsyncHttpUtils.getInstance().post2(request("get_shop_achiv", start, end).toString(), "RetailMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    SaleStasticRes res = JsonUtils.fromJson(content, SaleStasticRes.class);
                    // The summary also needs non-null Data before mapping. A successful response
                    // without Data falls to the toast branch.
                    if (res != null && res.isSuccess() && res.Data != null) {
                        data = CustomerDataMapper.applySaleStastic(data, start, end, res.Data);
                        updateSummary();
                    } else if (res != null) {
                        showToast(res.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
            AsyncHttpUtils.getInstance().post2(request("get_shopsalepaychannel", start, end).toString(), "RetailMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    SalePayWayStasticRes res = JsonUtils.fromJson(content, SalePayWayStasticRes.class);
                    // A failure in any of the three list requests is ignored without a toast, and
                    // the previous list stays.
                    if (res != null && res.isSuccess()) {
                        data = CustomerDataMapper.applyPayWayStastics(data, res.Data);
                        payWayAdapter.setPayWays(data.payWayStastics);
                        updateEmpty();
                    }
                }
            });
            // Seller statistics reuse the pay-channel action with group set to seller; the
            // response is parsed as SaleSellerStasticRes instead.
            JSONObject sellers = request("get_shopsalepaychannel", start, end);
            sellers.put("group", "seller");
            AsyncHttpUtils.getInstance().post2(sellers.toString(), "RetailMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    SaleSellerStasticRes res = JsonUtils.fromJson(content, SaleSellerStasticRes.class);
                    if (res != null && res.isSuccess()) {
                        data = CustomerDataMapper.applySellerStastics(data, res.Data);
                        // sellerAdapter reads data.sellerStastics at bind time, so a notify is
                        // enough here. payWayAdapter and orderAdapter are handed the new lists
                        // instead.
                        sellerAdapter.notifyDataSetChanged();
                        updateEmpty();
                    }
                }
            });
            JSONObject orders = request("get_saleorders", start, end);
            // Only the first 10 orders are fetched here; the screen opened by moreTab pages
            // through the rest.
            orders.put("page", 1);
            orders.put("row", 10);
            AsyncHttpUtils.getInstance().post2(orders.toString(), "RetailMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    SaleOrdersStasticRes res = JsonUtils.fromJson(content, SaleOrdersStasticRes.class);
                    if (res != null && res.isSuccess()) {
                        data = CustomerDataMapper.applySaleOrders(data, res.Data, 1);
                        orderAdapter.replaceOrders(data.customerOrders);
                        updateEmpty();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 选中另一种销售类型时取它的每日数据 */
    public void selectSaleType(final SaleType saleType) {
        try {
            // Repeats get_shop_achiv for the range held in data, with the sale type's type code
            // added. The response is parsed as IntervalRes, a daily series only.
            JSONObject param = request("get_shop_achiv", data.startDate, data.endDate);
            param.put("type", saleType.type);
            AsyncHttpUtils.getInstance().post2(param.toString(), "RetailMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    IntervalRes res = JsonUtils.fromJson(content, IntervalRes.class);
                    if (res != null && res.isSuccess()) {
                        // The mapper's return value is not assigned here, unlike in load, so its
                        // effect has to land in the existing data object. The tab row and chart
                        // are then redrawn from it.
                        CustomerDataMapper.applySelectedSaleType(data, saleType, res.Data);
                        saleTypeAdapter.notifyDataSetChanged();
                        updateChart();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or unparsable text counts as 0. For example, "12.5" gives 12.5f and "abc" gives 0f.
     */
    public static float toFloat(String s) {
        try {
            return s == null ? 0f : Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Returns the ratio of value to target, clamped to at most 1. A target that is zero, negative,
     * null or unparsable gives 0. For example, "50" of "200" gives 0.25, and "300" of "200" gives
     * 1.
     */
    public static float percent(String value, String target) {
        float t = toFloat(target);
        return t <= 0 ? 0f : Math.min(1f, toFloat(value) / t);
    }

    /**
     * Null or empty text displays as "0"; any other text is shown unchanged.
     */
    public static String orZero(String s) {
        return s == null || s.isEmpty() ? "0" : s;
    }

    /**
     * Writes each summary field as a value or as "value / target" text and sets the four progress
     * views from percent. It then refreshes the sale-type row and the chart, which read the same
     * data.
     */
    public void updateSummary() {
        amount.setText(orZero(data.amount));
        amount2.setText("目标 " + orZero(data.targetAmount));
        order_num.setText("订单 " + orZero(data.orderNum) + " 笔");
        interest.setText(orZero(data.interest) + " / " + orZero(data.targetInterest));
        mainNum.setText(orZero(data.mainNum) + " / " + orZero(data.targetMainNum));
        accessoriesNum.setText(orZero(data.accessoriesNum) + " / " + orZero(data.targetAccessoriesNum));
        servicesAmount.setText("增值服务 " + orZero(data.servicesAmount) + " / " + orZero(data.targetServicesAmount));
        return_num.setText("退货 " + orZero(data.returnOrderNum) + " 笔");
        return_amount.setText("退货金额 " + orZero(data.returnAmount));
        info2.setText("毛利润合计 " + orZero(data.interestAll));
        percentView.setPercent(percent(data.amount, data.targetAmount));
        percentView1.setPercent(percent(data.interest, data.targetInterest));
        percentView2.setPercent(percent(data.mainNum, data.targetMainNum));
        percentView3.setPercent(percent(data.accessoriesNum, data.targetAccessoriesNum));
        saleTypeAdapter.notifyDataSetChanged();
        updateChart();
    }

    /**
     * Picks the daily series by the selected type's display name. No selection, or any other name
     * such as 销售额, falls back to dayAmounts.
     */
    public Interval selectedInterval() {
        String name = data.selectedSaleType == null ? null : data.selectedSaleType.name;
        if ("毛利润".equals(name)) return data.dayInterests;
        if ("手机销量".equals(name)) return data.dayMainNums;
        if ("非手机销量".equals(name)) return data.dayAccessoriesNums;
        return data.dayAmounts;
    }

    public void updateChart() {
        Interval interval = selectedInterval();
        List<Entry> entries = new ArrayList<>();
        List<String> days = new ArrayList<>();
        if (interval != null && interval.alist != null) {
            // A copy is sorted, so the interval's own list keeps its order.
            List<Interval.DayAmount> sorted = new ArrayList<>(interval.alist);
            java.util.Collections.sort(sorted, new java.util.Comparator<Interval.DayAmount>() {
                @Override
                public int compare(Interval.DayAmount a, Interval.DayAmount b) {
                    // Sorts by the lexical order of the day text; String.valueOf turns a null day
                    // into "null" instead of throwing.
                    return String.valueOf(a.day).compareTo(String.valueOf(b.day));
                }
            });
            for (int i = 0; i < sorted.size(); i++) {
                // Each point uses its index as x and the parsed totalM as y, and its day text
                // becomes the matching x label. For example, totals "5", "x", "8" give the points
                // (0,5), (1,0), (2,8).
                entries.add(new Entry(toFloat(sorted.get(i).totalM), i));
                days.add(sorted.get(i).day);
            }
        }
        List<ILineDataSet> sets = new ArrayList<>();
        // A single data set is labelled with the selected type's name, or empty when none is
        // selected. With no series the chart is set with no points.
        sets.add(new LineDataSet(entries, data.selectedSaleType == null ? "" : data.selectedSaleType.name));
        chart.setData(new LineData(days.toArray(new String[0]), sets));
    }

    /** 销售类型标签行 */
    public class SaleTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setPadding(24, 16, 24, 16);
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Items come straight from data.saleTypes. The selected one is recognised by
            // reference, so selectedSaleType must be the same object held in the list.
            final SaleType type = data.saleTypes.get(position);
            TextView tv = (TextView) holder.itemView;
            tv.setText(type.name);
            tv.setSelected(type == data.selectedSaleType);
            // Selected and unselected tabs get different fixed text colours, plus the selected
            // state.
            tv.setTextColor(type == data.selectedSaleType ? 0xFFFF5722 : 0xFF333333);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing here sets selectedSaleType. The tap only sends selectSaleType's
                    // request, whose success handler redraws this row.
                    selectSaleType(type);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.saleTypes == null ? 0 : data.saleTypes.size();
        }
    }

    /** 员工统计行：姓名、销售笔数与金额、退货笔数与金额 */
    public class SellerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the platform two-line item layout, with the name in text1 and the totals in
            // text2.
            View view = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The second line shows the sale count and amount, then the return count and amount.
            // Missing amounts show as 0, while counts are concatenated as they are.
            final SellerStastic seller = data.sellerStastics.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(seller.sellerName);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(
                    "销售 " + seller.orderNum + " 笔 ￥" + orZero(seller.orderAmount)
                            + "　退货 " + seller.returnOrderNum + " 笔 ￥" + orZero(seller.returnOrderAmount));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 2 filters the order screen by seller, with sellerId as typeVal.
                    startActivity(new Intent(SaleStasticActivity.this, SaleStasticOrderActivity.class)
                            .putExtra("startDate", data.startDate).putExtra("endDate", data.endDate)
                            .putExtra("type", 2).putExtra("typeVal", seller.sellerId));
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows, so nothing is bound before the seller response
            // arrives.
            return data.sellerStastics == null ? 0 : data.sellerStastics.size();
        }
    }
}
