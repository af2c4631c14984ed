/*
 * Paged order list for a date range, optionally filtered. onCreate reads the range and filter from
 * the Intent and loads page 1. After that, a scroll listener asks for the next page once the last
 * row is visible. load posts get_saleorders; the callback merges the page into data via
 * CustomerDataMapper and hands the adapter the merged orders. The loading and noMore flags stop
 * the listener while a request is pending or after a short page.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.customerdetail.CustomerDataMapper;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售统计订单列表：日期范围内的订单，可按收款方式（type 1）或员工（type 2，typeVal 为其 id）筛选；
 * 滑到底加载下一页。
 */
public class SaleStasticOrderActivity extends SuperActivity {

    /**
     * Rows per request; a page with fewer rows marks the end of the list.
     */
    public static final int PAGE_SIZE = 10;

    public SaleStasticOrderData data;
    public CustomerOrderAdapter adapter;
    public View empty;
    /**
     * True from the start of a request until its response or a JSON error; it stops the scroll
     * listener from sending duplicate requests.
     */
    public boolean loading;
    /**
     * Set once a page returns fewer than PAGE_SIZE rows or no Data. Nothing on this screen resets
     * it.
     */
    public boolean noMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_stastic_order);
        data = new SaleStasticOrderData();
        data.startDate = getIntent().getStringExtra("startDate");
        data.endDate = getIntent().getStringExtra("endDate");
        // Missing extras give type 0 and a null typeVal, as when opened from the statistics page's
        // "更多" action.
        data.type = getIntent().getIntExtra("type", 0);
        data.typeVal = getIntent().getStringExtra("typeVal");
        empty = findViewById(R.id.sale_order_empty);
        findViewById(R.id.sale_order_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.sale_order_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new CustomerOrderAdapter(this, true);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll event, so the two flags are what limit it to one request at
                // a time. The next page number comes from data.customerOrdersPage as left by the
                // last merge.
                if (!loading && !noMore && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(data.customerOrdersPage + 1);
                }
            }
        });
        // The first page loads at once, with no scrolling needed.
        load(1);
    }

    public void load(final int page) {
        // Set before posting so scroll events arriving in the meantime skip loading.
        loading = true;
        try {
            JSONObject param = new JSONObject();
            param.put("RetailAction", "get_saleorders");
            param.put("dxm_seller", UserEntityStore.loadUserEntity().seller_id);
            param.put("start", data.startDate);
            param.put("end", data.endDate);
            param.put("type", data.type);
            param.put("typeVal", data.typeVal);
            param.put("page", page);
            param.put("row", PAGE_SIZE);
            AsyncHttpUtils.getInstance().post2(param.toString(), "RetailMainService", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // Cleared on every response, failures included, so a later scroll can retry.
                    loading = false;
                    SaleOrdersStasticRes res = JsonUtils.fromJson(content, SaleOrdersStasticRes.class);
                    if (res != null && res.isSuccess()) {
                        // For example, 10 rows leaves paging open, while 7 rows or null Data stops
                        // it.
                        noMore = res.Data == null || res.Data.size() < PAGE_SIZE;
                        // The page number, filter and rows all go to the mapper. The adapter then
                        // gets data.customerOrders whole, not only the new rows.
                        data = CustomerDataMapper.applySaleOrderData(data, data.startDate, data.endDate, data.type, data.typeVal, res.Data, page);
                        adapter.replaceOrders(data.customerOrders);
                        // The empty view follows the adapter count after each successful page.
                        empty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    } else if (res != null) {
                        showToast(res.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
        } catch (JSONException e) {
            // No request was sent, so the flag is cleared here; otherwise paging would never fire
            // again.
            loading = false;
            e.printStackTrace();
        }
    }
}
