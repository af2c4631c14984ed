/*
 * Shows a paged list of customer statistics for one browse type and an optional store service,
 * filtered by a date range picked from four preset tabs or a date picker. Every date change,
 * refresh or load-more ends by posting a BrowseStatisticsReq into SellerViewModel. That request's
 * observer recolours the tabs, writes the range label and calls getStatisticsDetail, and the
 * response observer fills or extends the detail list. page_index is shared: loadListData and
 * switchDate set it, getStatisticsDetail sends it, and the response observer steps it back when a
 * later page comes back empty.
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
import com.elvelin.framework.custom.adapter.ServiceAdapter;
import com.elvelin.framework.custom.adapter.StatisticsDetailAdapter;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.custom.entity.StoreServiceEntity;
import com.elvelin.framework.custom.req.BrowseStatisticsReq;
import com.elvelin.framework.custom.req.StatisticsDetailReq;
import com.elvelin.framework.custom.req.StoreServiceListReq;
import com.elvelin.framework.custom.response.StatisticsDetailResponse;
import com.elvelin.framework.customer.detail.CustomerDetailData;
import com.elvelin.framework.dateselect.DateSelectActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.DateUtils;
import app.util.UserEntityStore;
import app.stats.viewmodel.SellerViewModel;
import app.image2.TextNormalizer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ServiceDetailActivity extends SuperActivity {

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
     * Page number sent with each statistics request, starting at 1. Refresh and date changes reset
     * it to 1 and load-more increments it. An empty later page steps it back, so the same page is
     * asked for next time.
     */
    private int page_index = 1;
    /**
     * Supplies seller_id to getStatisticsDetail and init; it is loaded once in onCreate.
     */
    private UserEntity userEntity;
    /**
     * Holds the shared LiveData: shop name, selected store service, current BrowseStatisticsReq,
     * loading flag and the statistics response.
     */
    private SellerViewModel statisticsDetailModel;

    @OnClick
    public void actionbar_back() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the date picker's result is handled, matched by the 1009 request code that
        // date_select launches it with; a cancelled picker or null data leaves the current range
        // as it is.
        if (requestCode == 1009 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            int s_year = data.getIntExtra("START_YEAR", 0);
            int s_month = data.getIntExtra("START_MONTH", 0);
            int s_day = data.getIntExtra("START_DAY", 0);
            int e_year = data.getIntExtra("END_YEAR", 0);
            int e_month = data.getIntExtra("END_MONTH", 0);
            int e_day = data.getIntExtra("END_DAY", 0);
            // The extras carry 1-based months while Calendar.MONTH is 0-based, hence the minus
            // one: START_MONTH 3 becomes Calendar.MONTH 2, which is March. A missing extra reads
            // as 0, and the lenient Calendar rolls month -1 back into December of the previous
            // year.
            Calendar dates = Calendar.getInstance(Locale.CHINA);
            dates.set(Calendar.YEAR, s_year);
            dates.set(Calendar.MONTH, s_month - 1);
            dates.set(Calendar.DAY_OF_MONTH, s_day);
            String startTime = DateUtils.formatDate("yyyy-MM-dd", dates.getTimeInMillis());

            // The same Calendar is reused for the end date; only year, month and day are
            // overwritten, and the yyyy-MM-dd format drops the time of day.
            dates.set(Calendar.YEAR, e_year);
            dates.set(Calendar.MONTH, e_month - 1);
            dates.set(Calendar.DAY_OF_MONTH, e_day);
            String endTime = DateUtils.formatDate("yyyy-MM-dd", dates.getTimeInMillis());

            // An empty interval marks a custom range, which the request observer shows in its
            // default branch.
            switchDate(startTime, endTime, "");
        }
    }

    @OnClick
    public void date_select() {
        // The request code must match the 1009 checked in onActivityResult.
        startActivityForResult(new Intent(this, DateSelectActivity.class), 1009);
    }

    @OnClick
    public void today() {
        // Interval codes 1 to 4 select today, yesterday, last 7 days and last 30 days. Begin and
        // end stay empty, so the range label is worked out from the current date in the request
        // observer.
        switchDate("", "", "1");
    }

    @OnClick
    public void yesterday() {
        switchDate("", "", "2");
    }

    @OnClick
    public void last_seven_day() {
        switchDate("", "", "3");
    }

    @OnClick
    public void last_thirty_day() {
        switchDate("", "", "4");
    }

    @OnClick
    public void more_layout() {
        // Any value other than 0 or 1 makes loadListData fetch the next page.
        loadListData(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_statistics_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);

        // Only the custom view is shown in the action bar, replacing the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View mTopView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mTopView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        getSupportActionBar().setCustomView(mTopView, layout);
        // Binding comes after setCustomView, so lookups through the window also reach views in the
        // inflated action bar layout. A required view found in neither place throws.
        ButterKnife.bind(this);

        // Must come before any request, since getStatisticsDetail and init read seller_id from it.
        userEntity = UserEntityStore.loadUserEntity();

        statisticsDetailModel = ViewModelProviders.of(this, new SellerViewModel.Factory(getApplication()))
                .get(SellerViewModel.class);

        // Intent extras seed the ViewModel: type becomes the shop name sent as browse_type,
        // service supplies targetID, and browseStatisticsReq sets the starting range. The
        // observers are registered afterwards, but LiveData delivers the latest value once the
        // activity starts, so a seeded request triggers the first fetch.
        if (getIntent() != null) {
            if (getIntent().hasExtra("type")) {
                statisticsDetailModel.getShopName().setValue(getIntent().getStringExtra("type"));
            }
            if (getIntent().hasExtra("service")) {
                StoreServiceEntity service = (StoreServiceEntity) getIntent().getSerializableExtra("service");
                statisticsDetailModel.getStoreService().setValue(service);
            }
            if (getIntent().hasExtra("name")) {
                actionbar_title.setText(getIntent().getStringExtra("name"));
            }
            if (getIntent().hasExtra("browseStatisticsReq")) {
                BrowseStatisticsReq req = (BrowseStatisticsReq) getIntent().getSerializableExtra("browseStatisticsReq");
                statisticsDetailModel.getBrowseStatisticsReq().setValue(req);
            }
        }

        statisticsDetailModel.getStoreService().observe(this, new Observer<StoreServiceEntity>() {
            @Override
            public void onChanged(@Nullable StoreServiceEntity storeServiceEntity) {
                // Shows the selected service as a one-row list at the top.
                if (storeServiceEntity == null) {
                    return;
                }
                List<StoreServiceEntity> serviceEntities = new ArrayList<>();
                serviceEntities.add(storeServiceEntity);
                ServiceAdapter adapter = new ServiceAdapter(ServiceDetailActivity.this, serviceEntities);
                topList.setAdapter(adapter);
            }
        });

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh is allowed only when the content can be pulled down from its top, and a
        // refresh reloads page 1.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int l, int t, int oldl, int oldt) {
                // t is the vertical scroll offset, so viewport height plus offset reaching the
                // content height means the bottom is visible. With height 800, offset 1200 and
                // content 2000, the check passes and the next page is requested.
                int dy = nestedScrollView.getHeight() + t;
                if (dy >= nestedScrollView.getChildAt(0).getMeasuredHeight()) {
                    loadListData(2);
                }
            }
        });

        // Nested scrolling is off for both lists, so the NestedScrollView scrolls them as one
        // page; the bottom check above measures that single page.
        topList.setHasFixedSize(true);
        topList.setItemAnimator(new DefaultItemAnimator());
        topList.setLayoutManager(new LinearLayoutManager(this));
        topList.setNestedScrollingEnabled(false);

        detailList.setHasFixedSize(true);
        detailList.setItemAnimator(new DefaultItemAnimator());
        detailList.setLayoutManager(new LinearLayoutManager(this));
        detailList.setNestedScrollingEnabled(false);

        final StatisticsDetailAdapter detailAdapter = new StatisticsDetailAdapter(this);
        detailList.setAdapter(detailAdapter);

        ((MaisidiApplication) getApplication()).getGlobalData().observeCustomerDetailList(this, new Observer<List<CustomerDetailData>>() {
            @Override
            public void onChanged(@Nullable List<CustomerDetailData> customerDetailData) {
                // Patches rows already listed with the latest customer details from the app-wide
                // store. Each incoming entry with an id is compared with every row's customerid,
                // and every matching row is updated and redrawn, so duplicate rows are all
                // refreshed.
                if (customerDetailData == null || customerDetailData.size() == 0) {
                    return;
                }
                if (detailAdapter.getItems() == null || detailAdapter.getItems().size() == 0) {
                    return;
                }
                for (CustomerDetailData data : customerDetailData) {

                    if (data != null && !TextUtils.isEmpty(data.id)) {
                        for (int i = 0; i < detailAdapter.getItems().size(); i++) {
                            ContactsEntity c = detailAdapter.getItems().get(i);
                            if (c != null && !TextUtils.isEmpty(c.customerid) && TextUtils.equals(data.id, c.customerid)) {
                                // The name shows as nickName plus /name when a name exists:
                                // nickName Amy with name Li gives Amy/Li, and with no name just
                                // Amy.
                                detailAdapter.getItems().get(i).nick_name = TextNormalizer.nullToEmpty(data.nickName) + (TextUtils.isEmpty(data.name) ? "" : ("/" + data.name));
                                // is_follow holds 1 for a followed customer and an empty string
                                // otherwise.
                                detailAdapter.getItems().get(i).is_follow = data.concern ? "1" : "";
                                detailAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        });

        statisticsDetailModel.getBrowseStatisticsReq().observe(this, new Observer<BrowseStatisticsReq>() {
            @Override
            public void onChanged(@Nullable BrowseStatisticsReq browseStatisticsReq) {
                if (browseStatisticsReq == null) {
                    return;
                }
                // Runs for every posted request, including the same object that switchDate posts
                // again. reset greys all date controls, the switch highlights the control matching
                // the interval and writes the range label, and then the statistics request goes
                // out.
                reset();
                Calendar dates = Calendar.getInstance();
                switch (browseStatisticsReq.interval) {
                    case "1":
                        today.setTextColor(getResources().getColor(R.color.black_custom4));
                        date_filter.setText(DateUtils.formatNow("yyyy-MM-dd"));
                        break;
                    case "2":
                        yesterday.setTextColor(getResources().getColor(R.color.black_custom4));
                        dates.add(Calendar.DATE, -1);
                        date_filter.setText(DateUtils.formatDate("yyyy-MM-dd", dates.getTimeInMillis()));
                        break;
                    case "3":
                        last_seven_day.setTextColor(getResources().getColor(R.color.black_custom4));
                        // The seven-day label runs from seven days back to today; on the 10th it
                        // starts from the 3rd.
                        dates.add(Calendar.DATE, -7);
                        date_filter.setText(DateUtils.formatDate("yyyy-MM-dd", dates.getTimeInMillis()) + "至"
                                + DateUtils.formatNow("yyyy-MM-dd"));
                        break;
                    case "4":
                        last_thirty_day.setTextColor(getResources().getColor(R.color.black_custom4));
                        dates.add(Calendar.DATE, -30);
                        date_filter.setText(DateUtils.formatDate("yyyy-MM-dd", dates.getTimeInMillis()) + "至"
                                + DateUtils.formatNow("yyyy-MM-dd"));
                        break;
                    // Any other interval, including the empty one from the date picker, shows the
                    // explicit begin and end times.
                    default:
                        date_select_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                        date_select_ico.setImageResource(R.drawable.ico_chakanrili_pressed);
                        date_filter.setText(browseStatisticsReq.begin_time + "至" + browseStatisticsReq.end_time);
                        break;
                }
                getStatisticsDetail(browseStatisticsReq.begin_time, browseStatisticsReq.end_time, browseStatisticsReq.interval);
            }
        });

        statisticsDetailModel.getStatisticsDetailResult().observe(this, new Observer<StatisticsDetailResponse>() {
            @Override
            public void onChanged(@Nullable StatisticsDetailResponse statisticsDetailResponse) {
                // Stops the refresh header first, whatever the outcome, so it never stays
                // spinning.
                mPtrFrame.refreshComplete();

                // A null response, a missing Code or a failed status shows the server message or a
                // generic error. Processing then goes on, so any Data present still updates the
                // count and the list.
                if (statisticsDetailResponse == null || TextUtils.isEmpty(statisticsDetailResponse.Code) || !statisticsDetailResponse.isSuccess()) {
                    if (statisticsDetailResponse != null && !TextUtils.isEmpty(statisticsDetailResponse.Message)) {
                        showToast(statisticsDetailResponse.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
                if (statisticsDetailResponse != null && statisticsDetailResponse.Data != null) {
                    count_text.setText(String.format(getString(R.string.times_param), String.valueOf(statisticsDetailResponse.Data.customer_count)));
                }
                // Page 1 replaces the list; later pages append to it.
                if (page_index == 1) {
                    detailAdapter.getItems().clear();
                }
                if (statisticsDetailResponse != null && statisticsDetailResponse.Data != null && statisticsDetailResponse.Data.customer_list != null && statisticsDetailResponse.Data.customer_list.size() != 0) {
                    detailAdapter.getItems().addAll(statisticsDetailResponse.Data.customer_list);
                } else {
                    // An empty later page undoes the increment from loadListData, so the next
                    // load-more asks for the same page again; an empty page 3 puts page_index back
                    // to 2.
                    if (page_index > 1) {
                        page_index--;
                    }
                }
                detailAdapter.notifyDataSetChanged();
                // The load-more text shows only when there are rows, and the spinner that
                // loadListData showed is hidden again.
                more_text.setVisibility(detailAdapter.getItems().size() > 0 ? View.VISIBLE : View.INVISIBLE);
                more_progressbar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Changes the date filter by editing the current request in place and posting it again;
     * LiveData notifies observers even though the reference is unchanged. Does nothing until a
     * request exists, that is, when no browseStatisticsReq extra was passed and no load has run
     * yet.
     */
    private void switchDate(String beginTime, String endTime, String interval) {
        BrowseStatisticsReq req = statisticsDetailModel.getBrowseStatisticsReq().getValue();
        if (req == null) {
            return;
        }
        // Jumps back to the top and shows the refresh header before the new range loads.
        scrollView.scrollTo(0, 0);
        mPtrFrame.autoRefresh();
        page_index = 1;
        // Clearing the loading flag means a following loadListData call is not turned away by its
        // busy check.
        statisticsDetailModel.getLoading().setValue(false);
        req.begin_time = beginTime;
        req.end_time = endTime;
        req.interval = interval;
        statisticsDetailModel.getBrowseStatisticsReq().setValue(req);
    }

    private void getStoreServiceList(String beginTime, String endTime, String intervalsel) {
        String shopName = statisticsDetailModel.getShopName().getValue();
        if (!TextUtils.isEmpty(shopName) && TextUtils.equals(shopName, "TE32,TE33")) {
            StoreServiceListReq req = new StoreServiceListReq();
            req.seller_id = userEntity.seller_id;
            req.interval = intervalsel;
            req.begin_time = beginTime;
            req.end_time = endTime;
            statisticsDetailModel.fetchStoreServices(req);
        }
    }

    /**
     * Builds the paged detail request from the shop name, the current page and the selected
     * service. With no shop name, no request is sent and the list stays as it is; targetID is set
     * only when a service is present.
     */
    private void getStatisticsDetail(String beginTime, String endTime, String intervalsel) {
        String shopName = statisticsDetailModel.getShopName().getValue();
        if (shopName == null) {
            return;
        }
        StatisticsDetailReq req = new StatisticsDetailReq();
        req.seller_id = userEntity.seller_id;
        req.browse_type = statisticsDetailModel.getShopName().getValue();
        req.begin_time = beginTime;
        req.end_time = endTime;
        req.interval = intervalsel;
        req.pageIndex = page_index;
        if (statisticsDetailModel.getStoreService().getValue() != null) {
            req.targetID = statisticsDetailModel.getStoreService().getValue().storeServiceId;
        }
        statisticsDetailModel.fetchStatisticsDetail(req);
    }

    // 0 and 1 reload the first page, any other value loads the next page
    private void loadListData(int stats) {
        // While the loading flag is true, any refresh or load-more is dropped, and the refresh
        // header is closed so it does not hang.
        Boolean loading = statisticsDetailModel.getLoading().getValue();
        if (loading != null && loading) {
            mPtrFrame.refreshComplete();
            return;
        }
        if (stats == 0 || stats == 1) {
            page_index = 1;
        } else {
            // Load-more swaps the more text for the spinner until the response observer restores
            // them.
            page_index++;
            more_text.setVisibility(View.INVISIBLE);
            more_progressbar.setVisibility(View.VISIBLE);
        }
        BrowseStatisticsReq req = statisticsDetailModel.getBrowseStatisticsReq().getValue();
        String beginTime = "";
        String endTime = "";
        // With no current request, the defaults are an empty range with interval 3, the
        // last-7-days preset.
        String intervalsel = "3";
        if (req != null) {
            beginTime = req.begin_time;
            endTime = req.end_time;
            intervalsel = req.interval;
        }
        init(beginTime, endTime, intervalsel);
    }

    /**
     * Posts a new request object built from the given range and seller_id, which makes the request
     * observer fetch the page held in page_index.
     */
    private void init(String beginTime, String endTime, String intervalsel) {
        BrowseStatisticsReq req = new BrowseStatisticsReq();
        req.seller_id = userEntity.seller_id;
        req.begin_time = beginTime;
        req.end_time = endTime;
        req.interval = intervalsel;
        statisticsDetailModel.getBrowseStatisticsReq().setValue(req);
    }

    /**
     * Greys the four preset tabs and the date picker text and icon; the request observer then
     * highlights only the active one.
     */
    private void reset() {
        today.setTextColor(getResources().getColor(R.color.gray_custom));
        yesterday.setTextColor(getResources().getColor(R.color.gray_custom));
        last_seven_day.setTextColor(getResources().getColor(R.color.gray_custom));
        last_thirty_day.setTextColor(getResources().getColor(R.color.gray_custom));
        date_select_txt.setTextColor(getResources().getColor(R.color.gray_custom));
        date_select_ico.setImageResource(R.drawable.ico_chakanrili_normal);
    }
}
