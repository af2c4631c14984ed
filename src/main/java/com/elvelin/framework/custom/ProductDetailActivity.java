/*
 * Shows a seller's browse statistics for one product or type: a single-item top list and a paged
 * list of customers, filtered by a preset interval or a picked date range. Intent extras seed the
 * SellerViewModel's LiveData. Each time its BrowseStatisticsReq is set, an observer highlights the
 * matching filter, writes the date label and asks the model for one page of detail. Results come
 * back through another observer that replaces or appends list items according to page_index, which
 * loadListData, switchDate and that observer share. Pull-to-refresh restarts from page 1, while
 * reaching the bottom or tapping the more row asks for the next page, unless the model's loading
 * flag is set.
 */
package com.elvelin.framework.custom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.custom.adapter.ProductAdapter;
import com.elvelin.framework.custom.adapter.StatisticsDetailAdapter;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.custom.entity.SellerProductEntity;
import com.elvelin.framework.custom.req.BrowseStatisticsReq;
import com.elvelin.framework.custom.req.GetSellerProductListReq;
import com.elvelin.framework.custom.req.StatisticsDetailReq;
import com.elvelin.framework.custom.response.StatisticsDetailResponse;
import com.elvelin.framework.customer.detail.CustomerDetailData;
import com.elvelin.framework.dateselect.DateSelectActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.stats.viewmodel.SellerViewModel;
import app.util.DateUtils;
import app.util.UserEntityStore;
import app.image2.TextNormalizer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProductDetailActivity extends SuperActivity {
    @BindView(R.id.actionbar_title)
    public TextView actionbar_title;
    @BindView(R.id.today)
    public TextView today;
    @BindView(R.id.yesterday)
    public TextView yesterday;
    @BindView(R.id.last_seven_day)
    public TextView last_seven_day;
    @BindView(R.id.last_thirty_day)
    public TextView last_thirty_day;
    @BindView(R.id.date_select_txt)
    public TextView date_select_txt;
    @BindView(R.id.date_select_ico)
    public ImageView date_select_ico;
    @BindView(R.id.date_filter)
    public TextView date_filter;
    @BindView(R.id.count_icon)
    public ImageView count_icon;
    @BindView(R.id.count_text)
    public TextView count_text;
    @BindView(R.id.swipe_refresh_widget)
    public PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;
    @BindView(R.id.topList)
    public RecyclerView topList;
    @BindView(R.id.detailList)
    public RecyclerView detailList;
    @BindView(R.id.more_text)
    public TextView more_text;
    @BindView(R.id.more_progressbar)
    public ContentLoadingProgressBar more_progressbar;

    /**
     * Read once in onCreate; its seller_id goes into every request built here.
     */
    private UserEntity userEntity;
    /**
     * Holds the shared LiveData: shop name, product, current request, loading flag and detail
     * result. The observers registered in onCreate react to each of these.
     */
    private SellerViewModel statisticsDetailModel;
    /**
     * 1-based page sent as pageIndex. loadListData resets or advances it before a request,
     * switchDate resets it, and the result observer steps it back when a page comes back empty.
     */
    private int page_index = 1;

    /**
     * Preset buttons pass empty times and an interval code. The browse observer maps "1" to today,
     * "2" to yesterday, "3" to the last seven days and "4" to the last thirty days.
     */
    @OnClick(R.id.today)
    public void today() {
        switchDate("", "", "1");
    }

    @OnClick(R.id.yesterday)
    public void yesterday() {
        switchDate("", "", "2");
    }

    @OnClick(R.id.last_seven_day)
    public void last_seven_day() {
        switchDate("", "", "3");
    }

    @OnClick(R.id.last_thirty_day)
    public void last_thirty_day() {
        switchDate("", "", "4");
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @OnClick(R.id.date_select)
    public void date_select() {
        // The picked range comes back in onActivityResult under this same request code.
        startActivityForResult(new Intent(this, DateSelectActivity.class), 1009);
    }

    @OnClick(R.id.more_layout)
    public void more_layout() {
        // Any value other than 0 or 1 makes loadListData advance to the next page.
        loadListData(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1009:
                // A cancelled picker or missing data leaves the current filter unchanged.
                if (resultCode != RESULT_OK) return;
                if (data == null) return;

                // Months arrive 1-based, and extras missing from the intent read as 0.
                int START_YEAR = data.getIntExtra("START_YEAR", 0);
                int START_MONTH = data.getIntExtra("START_MONTH", 0);
                int START_DAY = data.getIntExtra("START_DAY", 0);
                int END_YEAR = data.getIntExtra("END_YEAR", 0);
                int END_MONTH = data.getIntExtra("END_MONTH", 0);
                int END_DAY = data.getIntExtra("END_DAY", 0);

                String begin_time, end_time;
                // Only year, month and day are set, so the current time of day remains, and the
                // yyyy-MM-dd format drops it. One calendar is reused for both ends of the range.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);

                calendar.set(Calendar.YEAR, START_YEAR);
                // Calendar months are zero-based, so a picked month of 5 is stored as 4 and
                // formats back as 05.
                calendar.set(Calendar.MONTH, START_MONTH - 1);
                calendar.set(Calendar.DAY_OF_MONTH, START_DAY);
                begin_time = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());

                calendar.set(Calendar.YEAR, END_YEAR);
                calendar.set(Calendar.MONTH, END_MONTH - 1);
                calendar.set(Calendar.DAY_OF_MONTH, END_DAY);
                end_time = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());

                // An empty interval sends the browse observer to its default branch, which labels
                // the range with the begin and end times.
                switchDate(begin_time, end_time, "");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_statistics_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        super.setSupportActionBar(toolbar);

        ActionBar supportActionBar = super.getSupportActionBar();
        // Setting only DISPLAY_SHOW_CUSTOM replaces the other display options, so the default
        // title and home items are hidden and just the custom view shows.
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        super.getSupportActionBar().setCustomView(actionbar, params);
        // Binding runs after setCustomView, so any bound view that lives inside the inflated
        // action bar layout is already in the window.
        ButterKnife.bind(this);

        userEntity = UserEntityStore.loadUserEntity();
        // The factory hands the model the Application. The provider keeps one model per activity
        // across configuration changes.
        statisticsDetailModel = ViewModelProviders.of(this, new SellerViewModel.Factory(getApplication()))
                .get(SellerViewModel.class);

        // Extras are stored before the observers below are registered. LiveData delivers the
        // current value once the activity starts, so these values still trigger the first display
        // and load.
        if (getIntent() != null) {
            if (getIntent().hasExtra("type")) {
                // The "type" extra becomes the shop name, which is later sent as browse_type.
                // Without it, getStatisticsDetail sends nothing.
                statisticsDetailModel.getShopName().setValue(getIntent().getStringExtra("type"));
            }
            if (getIntent().hasExtra("product")) {
                SellerProductEntity sellerProduct = (SellerProductEntity) getIntent().getSerializableExtra("product");
                statisticsDetailModel.getSellerProduct().setValue(sellerProduct);
            }
            if (getIntent().hasExtra("name")) {
                actionbar_title.setText(getIntent().getStringExtra("name"));
            }
            // Without this extra no request exists. switchDate then returns early, and only
            // pull-to-refresh or loading more can create a request, through loadListData's
            // defaults.
            if (getIntent().hasExtra("browseStatisticsReq")) {
                BrowseStatisticsReq browseStatisticsReq = (BrowseStatisticsReq) getIntent().getSerializableExtra("browseStatisticsReq");
                statisticsDetailModel.getBrowseStatisticsReq().setValue(browseStatisticsReq);
            }
        }

        statisticsDetailModel.getSellerProduct().observe(this, new Observer<SellerProductEntity>() {
            @Override
            public void onChanged(@Nullable SellerProductEntity productEntity) {
                if (productEntity == null) return;

                // Each product change rebuilds a one-item list with a new adapter rather than
                // updating the old one.
                List<SellerProductEntity> topListData = new ArrayList<>();
                topListData.add(productEntity);
                ProductAdapter topAdapter = new ProductAdapter(ProductDetailActivity.this, topListData);
                topList.setAdapter(topAdapter);
            }
        });

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh only starts when the content is scrolled to its top, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 resets paging, and the result observer clears the list before adding to
                // it.
                loadListData(1);
            }
        });


        // Load the next page once the scroll view reaches its bottom
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: with a child 2000 px tall and a view 800 px high, the next page is
                // requested once scrollY reaches 1200. The check fires on each scroll event at or
                // past that point.
                if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                    loadListData(2);
                }
            }
        });

        topList.setHasFixedSize(true);
        topList.setItemAnimator(new DefaultItemAnimator());
        topList.setLayoutManager(new LinearLayoutManager(this));
        // Both lists scroll with the outer NestedScrollView instead of on their own, which the
        // bottom-of-scroll check above relies on.
        topList.setNestedScrollingEnabled(false);

        detailList.setHasFixedSize(true);
        detailList.setItemAnimator(new DefaultItemAnimator());
        detailList.setLayoutManager(new LinearLayoutManager(this));
        detailList.setNestedScrollingEnabled(false);

        count_icon.setVisibility(View.VISIBLE);
        count_text.setVisibility(View.VISIBLE);

        // Final so that both observers below share this adapter and its item list.
        final StatisticsDetailAdapter statisticsAdapter = new StatisticsDetailAdapter(this);

        detailList.setAdapter(statisticsAdapter);

        // Refresh nickname and follow state of listed customers when their details change
        ((MaisidiApplication) getApplication()).getGlobalData().observeCustomerDetails(this, new Observer<List<CustomerDetailData>>() {
            @Override
            public void onChanged(@Nullable List<CustomerDetailData> customerDetailData) {
                // There is nothing to merge when either list is empty.
                if (customerDetailData == null || customerDetailData.size() == 0) return;
                if (statisticsAdapter.getItems() == null || statisticsAdapter.getItems().size() == 0) return;

                for (CustomerDetailData customer : customerDetailData) {
                    if (customer == null || TextUtils.isEmpty(customer.id)) continue;

                    // Every list entry is checked, so a customer listed more than once is updated
                    // at each position.
                    for (int i = 0; i < statisticsAdapter.getItems().size(); i++) {
                        ContactsEntity contactsEntity = statisticsAdapter.getItems().get(i);

                        if (contactsEntity == null || TextUtils.isEmpty(contactsEntity.customerid)) continue;
                        if (TextUtils.equals(customer.id, contactsEntity.customerid)) {
                            // The nickName first passes through TextNormalizer.nullToEmpty.
                            // Example: nickName "Kit" and name "Lee" give "Kit/Lee"; an empty name
                            // leaves just "Kit".
                            statisticsAdapter.getItems().get(i).nick_name = TextNormalizer.nullToEmpty(customer.nickName) + (TextUtils.isEmpty(customer.name) ? "" : ("/" + customer.name));
                            // is_follow holds "1" for a followed customer and an empty string
                            // otherwise.
                            statisticsAdapter.getItems().get(i).is_follow = customer.concern ? "1" : "";
                            // Only the changed row is redrawn, not the whole list.
                            statisticsAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });

        statisticsDetailModel.getBrowseStatisticsReq().observe(this, new Observer<BrowseStatisticsReq>() {
            @Override
            public void onChanged(@Nullable BrowseStatisticsReq browseStatisticsReq) {
                if (browseStatisticsReq == null) return;
                // All filter labels return to gray first, so only the branch below highlights one.
                reset();

                // The calendar starts at the current moment; the branches move it back by the
                // interval length.
                Calendar calendar = Calendar.getInstance();

                switch (browseStatisticsReq.interval) {
                    case "1":
                        today.setTextColor(getResources().getColor(R.color.black_custom4));
                        date_filter.setText(DateUtils.formatNow("yyyy-MM-dd"));
                        break;

                    case "2":
                        yesterday.setTextColor(getResources().getColor(R.color.black_custom4));
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        date_filter.setText(DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis()));
                        break;

                    case "3":
                        last_seven_day.setTextColor(getResources().getColor(R.color.black_custom4));
                        // The label runs from seven days back to today, joined by a separator, so
                        // it spans eight calendar dates.
                        calendar.add(Calendar.DAY_OF_MONTH, -7);
                        date_filter.setText(DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis()) + "至" + DateUtils.formatNow("yyyy-MM-dd"));
                        break;

                    case "4":
                        last_thirty_day.setTextColor(getResources().getColor(R.color.black_custom4));
                        calendar.add(Calendar.DAY_OF_MONTH, -30);
                        date_filter.setText(DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis()) + "至" + DateUtils.formatNow("yyyy-MM-dd"));
                        break;

                    default:
                        date_select_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                        date_select_ico.setImageResource(R.drawable.ico_chakanrili_pressed);
                        // Custom ranges show the begin and end times exactly as they are held in
                        // the request.
                        date_filter.setText(browseStatisticsReq.begin_time + "至" + browseStatisticsReq.end_time);
                        break;
                }

                // This runs for every request, including the one set from the intent, using
                // whatever page_index holds at that moment.
                getStatisticsDetail(browseStatisticsReq.begin_time, browseStatisticsReq.end_time, browseStatisticsReq.interval);
            }
        });

        statisticsDetailModel.getStatisticsDetailResult().observe(this, new Observer<StatisticsDetailResponse>() {
            @Override
            public void onChanged(@Nullable StatisticsDetailResponse response) {
                // Ends the refresh animation first, on success and failure alike.
                mPtrFrame.refreshComplete();

                // A null response, an empty Code or a failed status shows the server Message if
                // there is one, else a generic error. The list update below still runs.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }

                if (response != null && response.Data != null) {
                    // customer_count fills the times_param format string.
                    count_text.setText(String.format(getString(R.string.times_param), String.valueOf(response.Data.customer_count)));
                }
                // Page 1 replaces the list; later pages append to it.
                if (page_index == 1) {
                    statisticsAdapter.getItems().clear();
                }

                if (response != null && response.Data != null && response.Data.customer_list != null && response.Data.customer_list.size() != 0) {
                    statisticsAdapter.getItems().addAll(response.Data.customer_list);
                } else {
                    // Nothing loaded for this page, so step back to the previous one
                    if (page_index > 1) {
                        // Example: page_index 3 with an empty result drops back to 2, so the next
                        // load asks for page 3 again.
                        page_index--;
                    }
                }
                statisticsAdapter.notifyDataSetChanged();

                // The more row stays hidden while the list is empty. The progress bar shown by
                // loadListData is hidden again here.
                more_text.setVisibility(statisticsAdapter.getItems().size() <= 0 ? View.INVISIBLE : View.VISIBLE);
                more_progressbar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void loadListData(int newPage) {
        // While a request runs, further loads are dropped and the refresh header is closed, so
        // repeated scroll events at the bottom issue no new request.
        if (statisticsDetailModel.getLoading().getValue() != null && statisticsDetailModel.getLoading().getValue()) {
            mPtrFrame.refreshComplete();
            return;
        }

        // 0 or 1 restarts from the first page. Any larger value advances one page and swaps the
        // more text for the progress bar.
        if (newPage == 0 || newPage == 1) {
            page_index = 1;
        } else {
            page_index++;
            more_text.setVisibility(View.INVISIBLE);
            more_progressbar.setVisibility(View.VISIBLE);
        }

        BrowseStatisticsReq req = statisticsDetailModel.getBrowseStatisticsReq().getValue();
        // Copies the current request's range into a new one. With no request yet, it defaults to
        // empty times and interval "3".
        init(req == null ? "" : req.begin_time, req == null ? "" : req.end_time, req == null ? "3" : req.interval);
    }

    /**
     * Builds a fresh request rather than changing the current one. Setting it fires the browse
     * observer, which issues the fetch.
     */
    private void init(String startDate, String endDate, String dateRange) {
        BrowseStatisticsReq req = new BrowseStatisticsReq();
        req.seller_id = userEntity.seller_id;
        req.begin_time = startDate;
        req.end_time = endDate;
        req.interval = dateRange;
        statisticsDetailModel.getBrowseStatisticsReq().setValue(req);
    }

    private void switchDate(String startDate, String endDate, String dateRange) {
        BrowseStatisticsReq req = statisticsDetailModel.getBrowseStatisticsReq().getValue();
        // Filter changes are ignored until some request exists.
        if (req == null) return;

        // Scrolls back to the top so the refresh header can be seen. autoRefresh then starts the
        // frame, whose handler in onCreate calls loadListData(1).
        scrollView.scrollTo(0, 0);
        mPtrFrame.autoRefresh();
        page_index = 1;
        // Clears the loading flag so that loadListData is not blocked by a request still in
        // flight.
        statisticsDetailModel.getLoading().setValue(false);
        // The existing request object is changed in place and set again. setValue notifies
        // observers even when it is the same instance.
        req.begin_time = startDate;
        req.end_time = endDate;
        req.interval = dateRange;
        statisticsDetailModel.getBrowseStatisticsReq().setValue(req);
    }

    private void reset() {
        // Sets every filter label to gray and the calendar icon to its normal state. The browse
        // observer calls this before highlighting one filter.
        today.setTextColor(getResources().getColor(R.color.gray_custom));
        yesterday.setTextColor(getResources().getColor(R.color.gray_custom));
        last_seven_day.setTextColor(getResources().getColor(R.color.gray_custom));
        last_thirty_day.setTextColor(getResources().getColor(R.color.gray_custom));
        date_select_txt.setTextColor(getResources().getColor(R.color.gray_custom));
        date_select_ico.setImageResource(R.drawable.ico_chakanrili_normal);
    }

    private void getSellerProductList(String startDate, String endDate, String dateRange) {
        String shopName = statisticsDetailModel.getShopName().getValue();
        if (TextUtils.isEmpty(shopName) || !TextUtils.equals(shopName, "TE47,TE48")) return;
        GetSellerProductListReq req = new GetSellerProductListReq();
        req.seller_id = userEntity.seller_id;
        req.interval = dateRange;
        req.begin_time = startDate;
        req.end_time = endDate;
        statisticsDetailModel.fetchSellerProducts(req);
    }

    private void getStatisticsDetail(String startDate, String endDate, String dateRange) {
        // No shop name means there is no browse_type, so nothing is fetched.
        if (statisticsDetailModel.getShopName().getValue() == null) return;

        StatisticsDetailReq req = new StatisticsDetailReq();
        req.seller_id = userEntity.seller_id;
        req.browse_type = statisticsDetailModel.getShopName().getValue();
        req.begin_time = startDate;
        req.end_time = endDate;
        req.interval = dateRange;
        req.pageIndex = page_index;
        // targetID is filled only when a product came in with the intent.
        if (statisticsDetailModel.getSellerProduct().getValue() != null) {
            req.targetID = statisticsDetailModel.getSellerProduct().getValue().product_ID;
        }
        statisticsDetailModel.fetchStatisticsDetail(req);
    }
}
