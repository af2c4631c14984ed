/*
 * Shows a seller's browse statistics for one browse type: a short top list of products or
 * services, a customer count, and a paged list of customer rows, all filtered by a date interval.
 * The intent extras seed the ViewModel's type and request LiveData. Every request change then
 * flows through one observer that highlights the chosen filter, writes the date label and fires
 * the fetches, while separate observers render each result. Pull-to-refresh, reaching the bottom
 * of the scroll view and the more row all go through loadListData, which moves page_index and
 * posts a fresh request; the filter buttons and the date picker go through switchDate. page_index
 * is shared by the request side and the result side, so it must already hold the requested page
 * when a detail result arrives.
 */
package com.elvelin.framework.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elvelin.framework.custom.adapter.StatisticsDetailAdapter;
import com.elvelin.framework.custom.adapter.StatisticsProductAdapter;
import com.elvelin.framework.custom.adapter.StatisticsServiceAdapter;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.custom.entity.SellerProductEntity;
import com.elvelin.framework.custom.entity.StoreServiceEntity;
import com.elvelin.framework.custom.req.BrowseStatisticsReq;
import com.elvelin.framework.custom.req.GetSellerProductListReq;
import com.elvelin.framework.custom.req.StatisticsDetailReq;
import com.elvelin.framework.custom.req.StoreServiceListReq;
import com.elvelin.framework.custom.response.SellerProductListResponse;
import com.elvelin.framework.custom.response.StatisticsDetailResponse;
import com.elvelin.framework.custom.response.StoreServiceListResponse;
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
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StatisticsDetailActivity extends SuperActivity {
    /**
     * The views below are injected by ButterKnife.bind in onCreate, so none of them may be touched
     * before that call.
     */
    @BindView(R.id.swipe_refresh_widget)
    public PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.topList)
    public RecyclerView topList;
    @BindView(R.id.arrow_layout)
    public LinearLayout arrow_layout;
    @BindView(R.id.arrow_icon)
    public ImageView arrow_icon;
    @BindView(R.id.date_filter)
    public TextView date_filter;
    @BindView(R.id.count_text)
    public TextView count_text;
    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;
    @BindView(R.id.detailList)
    public RecyclerView detailList;
    @BindView(R.id.more_text)
    public TextView more_text;
    @BindView(R.id.more_progressbar)
    public ContentLoadingProgressBar more_progressbar;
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

    /**
     * The current user, loaded once in onCreate; its seller_id goes into every request built in
     * this activity.
     */
    private UserEntity userEntity;
    /**
     * Activity-scoped ViewModel holding the browse type (read through getShopName), the current
     * request, the loading flag and the three result LiveData objects that drive this screen.
     */
    private SellerViewModel statisticsDetailModel;
    /**
     * One-based page of the customer detail list. It is reset to 1 on reload, raised by one on
     * load-more, and lowered again when a load-more page comes back empty. For example, if page 3
     * returns no rows it drops back to 2, so the next scroll to the bottom asks for page 3 again.
     */
    private int page_index = 1; //分页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_statistics_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        // Only the custom view is shown, so the inflated actionbar_view stands in for the default
        // toolbar title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Inflated without a parent; its size comes from the FILL_PARENT params passed to
        // setCustomView below.
        View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mTitleView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(mTitleView, params);
        // Binding runs after the content layout and the custom action bar view are attached, so
        // the view tree is complete when ids are looked up.
        ButterKnife.bind(this);
        // If this returns null, the first request built below throws when it reads seller_id.
        userEntity = UserEntityStore.loadUserEntity();

        statisticsDetailModel = ViewModelProviders.of(this,
                new SellerViewModel.Factory(
                        getApplication())).get(SellerViewModel.class);
        if (getIntent() != null) {
            if (getIntent().hasExtra("type"))
                statisticsDetailModel.getShopName().setValue(getIntent().getStringExtra("type"));
            if (getIntent().hasExtra("name"))
                actionbar_title.setText(getIntent().getStringExtra("name"));
            // The request is set before the observers exist. LiveData hands its latest value to an
            // observer once the activity is started, and that delivery triggers the first fetch.
            // Without this extra nothing loads until a pull-to-refresh, because switchDate ignores
            // a null request.
            if (getIntent().hasExtra("browseStatisticsReq")) {
                BrowseStatisticsReq browseStatisticsReq = (BrowseStatisticsReq) getIntent().getSerializableExtra("browseStatisticsReq");
                statisticsDetailModel.getBrowseStatisticsReq().setValue(browseStatisticsReq);
            }
        }

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the content is at its top, as judged by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts the detail list from page one.
                loadListData(1);
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when the visible height plus the scroll offset covers the
                // child's height. For example, a child 2000 tall in a view 800 tall triggers at
                // scrollY 1200. This fires on every scroll event at the bottom; repeats are held
                // back only by the loading check in loadListData.
                if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                    //自动加载更多
                    loadListData(2);
                }
            }
        });

        topList.setHasFixedSize(true);//使用这个属性的前提是，adapter的内容不会改变recyclerview的大小，仅仅只是性能提升
        topList.setItemAnimator(new DefaultItemAnimator());
        topList.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the enclosing NestedScrollView does all scrolling, so its
        // bottom check above is what drives paging.
        topList.setNestedScrollingEnabled(false);
        detailList.setHasFixedSize(true);
        detailList.setItemAnimator(new DefaultItemAnimator());
        detailList.setLayoutManager(new LinearLayoutManager(this));
        detailList.setNestedScrollingEnabled(false);
        // One adapter serves the whole activity life: pages are appended to its item list, and the
        // global-data observer edits those items in place.
        StatisticsDetailAdapter detailAdapter = new StatisticsDetailAdapter(this);
        detailList.setAdapter(detailAdapter);

        MaisidiApplication application = (MaisidiApplication) getApplication();
        // Customer changes published through the application's global data are merged into rows
        // already shown, matched by customer id; rows not yet loaded are untouched.
        application.getGlobalData().observeCustomerDetailData(this, new Observer<List<CustomerDetailData>>() {
            @Override
            public void onChanged(@Nullable List<CustomerDetailData> customerDetailData) {
                // Nothing to merge when either side is empty.
                if (customerDetailData == null || customerDetailData.size() == 0)
                    return;
                if (detailAdapter.getItems() == null || detailAdapter.getItems().size() == 0)
                    return;
                for (CustomerDetailData data1 : customerDetailData) {
                    if (data1 == null || TextUtils.isEmpty(data1.id))
                        continue;
                    // Every row is checked, so rows sharing a customer id all receive the update.
                    for (int i = 0; i < detailAdapter.getItems().size(); i++) {
                        ContactsEntity item = detailAdapter.getItems().get(i);
                        if (item == null || TextUtils.isEmpty(item.customerid))
                            continue;
                        if (TextUtils.equals(data1.id, item.customerid)) {
                            // The nick name passed through TextNormalizer.nullToEmpty is followed
                            // by "/name" only when a name exists. For example, nickName "A" with
                            // name "B" gives "A/B", and with an empty name gives "A".
                            detailAdapter.getItems().get(i).nick_name = TextNormalizer.nullToEmpty(data1.nickName) + (TextUtils.isEmpty(data1.name) ? "" : ("/" + data1.name));
                            // Follow state is stored as "1" when concerned and as an empty string
                            // otherwise.
                            detailAdapter.getItems().get(i).is_follow = data1.concern ? "1" : "";
                            detailAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });

        //观察明细请求对象
        statisticsDetailModel.getBrowseStatisticsReq().observe(this, new Observer<BrowseStatisticsReq>() {
            @Override
            public void onChanged(@Nullable BrowseStatisticsReq browseStatisticsReq) {
                if (browseStatisticsReq == null)
                    return;
                // All filter highlights are cleared first, so the switch below leaves exactly one
                // highlighted.
                reset();
                Calendar calendar = Calendar.getInstance();
                // Interval codes are "1" today, "2" yesterday, "3" last seven days and "4" last
                // thirty days; any other value, including the empty one from the date picker, is a
                // custom range.
                switch (browseStatisticsReq.interval) {
                    case "1":
                        today.setTextColor(getResources().getColor(R.color.black_custom4));
                        date_filter.setText(DateUtils.formatNow("yyyy-MM-dd"));
                        break;
                    case "2":
                        yesterday.setTextColor(getResources().getColor(R.color.black_custom4));
                        // One day is subtracted from now, and only that single day is shown.
                        calendar.add(Calendar.DATE, -1);
                        date_filter.setText(DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis()));
                        break;
                    case "3":
                        last_seven_day.setTextColor(getResources().getColor(R.color.black_custom4));
                        // Seven days are subtracted from now, and the label runs from that day to
                        // today, joined with 至. For presets chosen through switchDate, the
                        // begin_time and end_time sent stay empty, so the interval code alone
                        // names the range.
                        calendar.add(Calendar.DATE, -7);
                        date_filter.setText(DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis()) + "至" + DateUtils.formatNow("yyyy-MM-dd"));
                        break;
                    case "4":
                        last_thirty_day.setTextColor(getResources().getColor(R.color.black_custom4));
                        calendar.add(Calendar.DATE, -30);
                        date_filter.setText(DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis()) + "至" + DateUtils.formatNow("yyyy-MM-dd"));
                        break;
                    default:
                        // Custom range: the label shows the request's own begin and end strings,
                        // and the calendar icon switches to its pressed image.
                        date_select_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                        date_select_ico.setImageResource(R.drawable.ico_chakanrili_pressed);
                        date_filter.setText(browseStatisticsReq.begin_time + "至" + browseStatisticsReq.end_time);
                        break;
                }
                // The top product and service lists are refetched only on the first page or when
                // the interval differs, so a load-more page, with page_index above 1, leaves the
                // top list as it is.
                if (page_index == 1 || !TextUtils.equals(browseStatisticsReq.interval, statisticsDetailModel.getBrowseStatisticsReq().getValue().interval)) {
                    getSellerProductList(browseStatisticsReq.begin_time, browseStatisticsReq.end_time, browseStatisticsReq.interval);
                    getStoreServiceList(browseStatisticsReq.begin_time, browseStatisticsReq.end_time, browseStatisticsReq.interval);
                }
                // The detail page is fetched on every request change, using the page_index already
                // set by the caller.
                getStatisticsDetail(browseStatisticsReq.begin_time, browseStatisticsReq.end_time, browseStatisticsReq.interval);
            }
        });

        //观察明细结果
        statisticsDetailModel.getStatisticsDetailResult().observe(StatisticsDetailActivity.this, new Observer<StatisticsDetailResponse>() {
            @Override
            public void onChanged(@Nullable StatisticsDetailResponse response) {
                // The refresh header is closed whatever the outcome.
                mPtrFrame.refreshComplete();
                // A failed response only shows a toast; the steps below still run, so a failed
                // first page leaves the list cleared and empty.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
                if (response != null && response.Data != null) {
                    count_text.setText(String.format(getString(R.string.times_param),
                            String.valueOf(response.Data.customer_count)));
                }
                // Page one replaces the rows, and later pages append to them.
                if (page_index == 1) {
                    detailAdapter.getItems().clear();
                }
                if (response != null && response.Data != null && response.Data.customer_list != null && response.Data.customer_list.size() != 0) {
                    detailAdapter.getItems().addAll(response.Data.customer_list);
                } else {
                    // An empty load-more page undoes the increment made in loadListData, so the
                    // same page is asked for again next time.
                    if (page_index > 1)
                        page_index--;
                }
                detailAdapter.notifyDataSetChanged();
                // The more row is shown only when at least one customer row exists; it stays
                // INVISIBLE rather than GONE, so the layout keeps its space.
                more_text.setVisibility(detailAdapter.getItems().size() > 0 ? View.VISIBLE : View.INVISIBLE);
                more_progressbar.setVisibility(View.INVISIBLE);
            }
        });

        //观察产品列表结果
        statisticsDetailModel.getSellerProductListResult().observe(StatisticsDetailActivity.this, new Observer<SellerProductListResponse>() {
            @Override
            public void onChanged(@Nullable SellerProductListResponse response) {
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } else {
                    if (response.Data != null && response.Data.size() != 0) {
                        // Each result builds a new adapter, so the expand state held in
                        // arrow_icon's tag is reset here. The list opens collapsed to at most
                        // five rows.
                        arrow_icon.setTag(false);
                        arrow_icon.setImageResource(R.drawable.customer_ico_opendown);
                        StatisticsProductAdapter statisticsProductAdapter = new StatisticsProductAdapter(StatisticsDetailActivity.this,
                                statisticsDetailModel, response.Data);
                        // The new adapter's display list is emptied and refilled from getEntities,
                        // which keeps the complete list that the arrow toggle expands to.
                        statisticsProductAdapter.getItems().clear();
                        List<SellerProductEntity> entities = new ArrayList<>();
                        // At most five entries are shown while collapsed. With eight entries, five
                        // rows show and the arrow appears; with three, all three show and the
                        // arrow is hidden.
                        for (int i = 0; i < Math.min(5, statisticsProductAdapter.getEntities().size()); i++) {
                            entities.add(statisticsProductAdapter.getEntities().get(i));
                        }
                        statisticsProductAdapter.getItems().addAll(entities);
                        // The arrow click handler tells product and service lists apart by this
                        // adapter's class.
                        topList.setAdapter(statisticsProductAdapter);
                        arrow_layout.setVisibility(statisticsProductAdapter.getEntities().size() > 5 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });

        //观察服务列表结果
        statisticsDetailModel.getStoreServiceListResult().observe(StatisticsDetailActivity.this, new Observer<StoreServiceListResponse>() {
            @Override
            public void onChanged(@Nullable StoreServiceListResponse response) {
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                } else {
                    if (response.Data != null && response.Data.size() != 0) {
                        // The service list gets the same collapsed five-row setup as the product
                        // list, with the expand state reset for the new adapter.
                        arrow_icon.setTag(false);
                        arrow_icon.setImageResource(R.drawable.customer_ico_opendown);
                        StatisticsServiceAdapter statisticsServiceAdapter = new StatisticsServiceAdapter(StatisticsDetailActivity.this,
                                statisticsDetailModel, response.Data);
                        statisticsServiceAdapter.getItems().clear();
                        List<StoreServiceEntity> entities = new ArrayList<>();
                        for (int i = 0; i < Math.min(5, statisticsServiceAdapter.getEntities().size()); i++) {
                            entities.add(statisticsServiceAdapter.getEntities().get(i));
                        }
                        statisticsServiceAdapter.getItems().addAll(entities);
                        topList.setAdapter(statisticsServiceAdapter);
                        arrow_layout.setVisibility(statisticsServiceAdapter.getEntities().size() > 5 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    public String getActionBarTitle() {
        // Returns the current title text, which is set from the name extra when that extra is
        // present.
        return actionbar_title.getText().toString();
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @OnClick(R.id.today)
    public void today() {
        // Preset filters pass empty begin and end times; the interval code alone chooses the
        // range.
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

    @OnClick(R.id.date_select)
    public void date_select() {
        // Request code 1009 is the one matched in onActivityResult.
        startActivityForResult(new Intent(this, DateSelectActivity.class), 1009);
    }

    @OnClick(R.id.more_layout)
    public void more_layout() {
        // Has the same effect as scrolling to the bottom: it loads the next detail page.
        loadListData(2);
    }

    @OnClick(R.id.arrow_layout)
    public void arrow_layout() {
        // Toggles the top list between all entries and the first five, keeping the full set in
        // getEntities and rebuilding the shown items each time. The expanded state lives in
        // arrow_icon's tag.
        if (topList.getAdapter() instanceof StatisticsProductAdapter) {
            ((StatisticsProductAdapter) topList.getAdapter()).getItems().clear();
            List<SellerProductEntity> entities = new ArrayList<>();
            // A missing tag counts as collapsed, so the first click expands.
            if (arrow_icon.getTag() == null || !(Boolean) arrow_icon.getTag()) {
                arrow_icon.setTag(true);
                arrow_icon.setImageResource(R.drawable.customer_ico_closeup);
                ((StatisticsProductAdapter) topList.getAdapter()).getItems().addAll(((StatisticsProductAdapter) topList.getAdapter()).getEntities());
            } else {
                arrow_icon.setTag(false);
                arrow_icon.setImageResource(R.drawable.customer_ico_opendown);
                // Collapsing keeps at most the first five entries, the same as the initial view.
                for (int i = 0; i < Math.min(5, ((StatisticsProductAdapter) topList.getAdapter()).getEntities().size()); i++) {
                    entities.add(((StatisticsProductAdapter) topList.getAdapter()).getEntities().get(i));
                }
                ((StatisticsProductAdapter) topList.getAdapter()).getItems().addAll(entities);
            }
            // A full refresh is needed because the row count changes in either direction.
            topList.getAdapter().notifyDataSetChanged();
        } else if (topList.getAdapter() instanceof StatisticsServiceAdapter) {
            ((StatisticsServiceAdapter) topList.getAdapter()).getItems().clear();
            List<StoreServiceEntity> entities = new ArrayList<>();
            // Same toggle for service entries, driven by the same tag on arrow_icon.
            if (arrow_icon.getTag() == null || !(Boolean) arrow_icon.getTag()) {
                arrow_icon.setTag(true);
                arrow_icon.setImageResource(R.drawable.customer_ico_closeup);
                ((StatisticsServiceAdapter) topList.getAdapter()).getItems().addAll(((StatisticsServiceAdapter) topList.getAdapter()).getEntities());
            } else {
                arrow_icon.setTag(false);
                arrow_icon.setImageResource(R.drawable.customer_ico_opendown);
                for (int i = 0; i < Math.min(5, ((StatisticsServiceAdapter) topList.getAdapter()).getEntities().size()); i++) {
                    entities.add(((StatisticsServiceAdapter) topList.getAdapter()).getEntities().get(i));
                }
                ((StatisticsServiceAdapter) topList.getAdapter()).getItems().addAll(entities);
            }
            topList.getAdapter().notifyDataSetChanged();
        }
    }

    //加载列表
    private void loadListData(int type) {
        //type=0 默认加载 type=1 重新加载 type=2 加载更多
        if (statisticsDetailModel.getLoading().getValue() == null || !statisticsDetailModel.getLoading().getValue()) {
            // type 0 or 1 restarts from page one; any other value loads the next page. The whole
            // call is skipped while the ViewModel reports a load in progress.
            if (type == 0 || type == 1) {
                page_index = 1;
            } else {
                // The page is raised before the request is built, and the detail result observer
                // lowers it again if that page is empty.
                page_index++;
                more_text.setVisibility(View.INVISIBLE);
                more_progressbar.setVisibility(View.VISIBLE);
            }
            // The new request copies the current dates and interval; when no request exists yet,
            // empty dates with interval "3" are used.
            BrowseStatisticsReq browseStatisticsReq = statisticsDetailModel.getBrowseStatisticsReq().getValue();
            init(browseStatisticsReq == null ? "" : browseStatisticsReq.begin_time, browseStatisticsReq == null ? "" : browseStatisticsReq.end_time,
                    browseStatisticsReq == null ? "3" : browseStatisticsReq.interval);
        } else {
            // While a load is running, the pull gesture is just ended so its header does not stay
            // open.
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * A fresh request object is built each time, carrying the user's seller_id, and posting it
     * re-runs the request observer, which performs the fetch.
     */
    private void init(String begin_time, String end_time, String interval) {
        //初始化日期
        BrowseStatisticsReq browseStatisticsReq = new BrowseStatisticsReq();
        browseStatisticsReq.seller_id = userEntity.seller_id;
        browseStatisticsReq.begin_time = begin_time;
        browseStatisticsReq.end_time = end_time;
        browseStatisticsReq.interval = interval;
        statisticsDetailModel.getBrowseStatisticsReq().setValue(browseStatisticsReq);
    }

    private void getSellerProductList(String begin_time, String end_time, String interval) {
        // The top product list is fetched only when the type equals exactly the literal TE47,TE48;
        // a null, empty or any other type, even one containing it, returns at once.
        String type = statisticsDetailModel.getShopName().getValue();
        if (TextUtils.isEmpty(type) || !TextUtils.equals(type, "TE47,TE48"))
            return;
        //获取商品列表
        GetSellerProductListReq getSellerProductListReq = new GetSellerProductListReq();
        getSellerProductListReq.seller_id = userEntity.seller_id;
        getSellerProductListReq.interval = interval;
        getSellerProductListReq.begin_time = begin_time;
        getSellerProductListReq.end_time = end_time;
        statisticsDetailModel.fetchSellerProducts(getSellerProductListReq);
    }

    private void getStoreServiceList(String begin_time, String end_time, String interval) {
        // The top service list is fetched only when the type equals exactly the literal TE32,TE33;
        // any other type returns without a request.
        String type = statisticsDetailModel.getShopName().getValue();
        if (TextUtils.isEmpty(type) || !TextUtils.equals(type, "TE32,TE33"))
            return;
        //获取服务列表
        StoreServiceListReq storeServiceListReq = new StoreServiceListReq();
        storeServiceListReq.seller_id = userEntity.seller_id;
        storeServiceListReq.interval = interval;
        storeServiceListReq.begin_time = begin_time;
        storeServiceListReq.end_time = end_time;
        statisticsDetailModel.fetchStoreServices(storeServiceListReq);
    }

    private void getStatisticsDetail(String begin_time, String end_time, String interval) {
        // A null type means no detail request at all, so the list and count stay as they are.
        if (statisticsDetailModel.getShopName().getValue() == null)
            return;
        //获取明细
        StatisticsDetailReq statisticsDetailReq = new StatisticsDetailReq();
        statisticsDetailReq.seller_id = userEntity.seller_id;
        statisticsDetailReq.browse_type = statisticsDetailModel.getShopName().getValue();
        statisticsDetailReq.begin_time = begin_time;
        statisticsDetailReq.end_time = end_time;
        statisticsDetailReq.interval = interval;
        // The page number is read at send time, so page_index must already be set by loadListData
        // or switchDate.
        statisticsDetailReq.pageIndex = page_index;
        statisticsDetailModel.fetchStatisticsDetail(statisticsDetailReq);
    }

    private void reset() {
        // Every filter label goes back to the normal gray and the calendar icon to its normal
        // image.
        today.setTextColor(getResources().getColor(R.color.gray_custom));
        yesterday.setTextColor(getResources().getColor(R.color.gray_custom));
        last_seven_day.setTextColor(getResources().getColor(R.color.gray_custom));
        last_thirty_day.setTextColor(getResources().getColor(R.color.gray_custom));
        date_select_txt.setTextColor(getResources().getColor(R.color.gray_custom));
        date_select_ico.setImageResource(R.drawable.ico_chakanrili_normal);
    }

    private void switchDate(String begin_time, String end_time, String interval) {
        // Filter changes edit the current request in place; with no request yet, the tap does
        // nothing.
        BrowseStatisticsReq browseStatisticsReq = statisticsDetailModel.getBrowseStatisticsReq().getValue();
        if (browseStatisticsReq == null)
            return;
        // Returns to the top so the new first page starts in view.
        scrollView.scrollTo(0, 0);
        browseStatisticsReq.begin_time = begin_time;
        browseStatisticsReq.end_time = end_time;
        browseStatisticsReq.interval = interval;
        // The pull-to-refresh frame is asked to show its refresh state for the new filter.
        mPtrFrame.autoRefresh();
        page_index = 1;
        // Clearing the loading flag lets a later loadListData proceed even if an earlier request
        // is still marked as loading.
        statisticsDetailModel.getLoading().setValue(false);
        // Posting the edited request re-runs the request observer with page_index at 1, so both
        // the top list and the first detail page are fetched again.
        statisticsDetailModel.getBrowseStatisticsReq().setValue(browseStatisticsReq);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the date screen with data is used; a cancelled pick leaves
        // the filter unchanged.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK && data != null) {
            int start_year = data.getIntExtra("START_YEAR", 0);
            int start_month = data.getIntExtra("START_MONTH", 0);
            int start_day = data.getIntExtra("START_DAY", 0);
            int end_year = data.getIntExtra("END_YEAR", 0);
            int end_month = data.getIntExtra("END_MONTH", 0);
            int end_day = data.getIntExtra("END_DAY", 0);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.YEAR, start_year);
            // The extras carry one-based months, while Calendar months start at zero, so 3 becomes
            // Calendar.MONTH 2, which is March.
            calendar.set(Calendar.MONTH, start_month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, start_day);
            // Each date is formatted as yyyy-MM-dd right after it is set, so the same Calendar can
            // be reused for the end date.
            String begin_time = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());
            calendar.set(Calendar.YEAR, end_year);
            calendar.set(Calendar.MONTH, end_month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, end_day);
            String end_time = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());
            // The empty interval sends the request observer to its custom-range branch, which
            // shows these two dates.
            switchDate(begin_time, end_time, "");
        }
    }
}
