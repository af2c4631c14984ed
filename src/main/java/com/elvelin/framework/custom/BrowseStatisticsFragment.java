/*
 * Shows browse statistics for the logged-in seller over a chosen date range, picked either from
 * four preset tabs or in DateSelectActivity, with four totals and an event list below. Every range
 * change goes through updateRequest, which posts a BrowseStatisticsReq into the shared view model.
 * The request observer then highlights the matching tab, writes the date label and asks the model
 * to fetch; the result observer fills the totals and the adapter. The first load and
 * pull-to-refresh both go through loadListData, which reissues the current request or falls back
 * to the last seven days. The model sits in a static field set by newInstance, so newInstance must
 * run before the view is created, and user is loaded in onCreate before any request is built.
 */
package com.elvelin.framework.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.custom.adapter.StatisticsAdapter;
import com.elvelin.framework.custom.req.BrowseStatisticsReq;
import com.elvelin.framework.custom.response.StatisticsResponse;
import com.elvelin.framework.dateselect.DateSelectActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.stats.viewmodel.BrowseViewModel;
import app.util.DateUtils;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * 浏览统计
 */
public class BrowseStatisticsFragment extends BaseFragment {

    @BindView(R.id.today) public TextView today;
    @BindView(R.id.yesterday) public TextView yesterday;
    @BindView(R.id.last_seven_day) public TextView last_seven_day;
    @BindView(R.id.last_thirty_day) public TextView last_thirty_day;
    @BindView(R.id.date_select_txt) public TextView date_select_txt;
    @BindView(R.id.date_select_ico) public ImageView date_select_ico;

    @BindView(R.id.swipe_refresh_widget) public PtrClassicFrameLayout mPtrFrame;

    @BindView(R.id.date_filter) public TextView date_filter;

    @BindView(R.id.shop_browse_layout) public LinearLayout shop_browse_layout;
    @BindView(R.id.shop_browse) public TextView shop_browse;

    @BindView(R.id.order_count_layout) public LinearLayout order_count_layout;
    @BindView(R.id.order_count) public TextView order_count;

    @BindView(R.id.card_browse_layout) public LinearLayout card_browse_layout;
    @BindView(R.id.card_browse) public TextView card_browse;

    @BindView(R.id.upvote_layout) public LinearLayout upvote_layout;
    @BindView(R.id.upvote) public TextView upvote;

    @BindView(android.R.id.list) public RecyclerView mRecyclerView;

    /**
     * Static, so every instance of this fragment shares the model passed to the latest newInstance
     * call; the observers reach it again through getModel.
     */
    public static BrowseViewModel model;
    /**
     * Logged-in user read in onCreate; its seller_id goes into every request built by
     * updateRequest.
     */
    public UserEntity user;

    /**
     * Stores the model before creating the fragment, because onViewCreated reads the static field
     * directly and cannot work while it is null.
     */
    public static BrowseStatisticsFragment newInstance(BrowseViewModel model){
        BrowseStatisticsFragment.model = model;
        return new BrowseStatisticsFragment();
    }

    public static BrowseViewModel getModel() {
        return model;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, before the view exists, so updateRequest can read seller_id when
        // onViewCreated triggers the first load.
        user = UserEntityStore.loadUserEntity();
    }

    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_statistics, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the pull header keep its last-update time keyed to this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Permits a pull only when the library's default check says the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull repeats the current request rather than resetting to a preset.
                loadListData(1);
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);

        // The adapter also gets the model; its item list is refilled by the result observer below.
        StatisticsAdapter adapter = new StatisticsAdapter(getActivity(), model);
        mRecyclerView.setAdapter(adapter);

        // The observer is tied to the view lifecycle. The isAdded check stops it touching views
        // or resources after the fragment is detached. The observer is removed from the shared
        // model when the view is destroyed.
        model.getBrowseStatisticsReq().observe(getViewLifecycleOwner(), new Observer<BrowseStatisticsReq>() {
            @Override public void onChanged(@Nullable BrowseStatisticsReq req) {
                if (req == null) return;
                if (!isAdded()) return;
                // Every tab goes grey first, then only the matching case below recolours one.
                resetTabs();
                Calendar calendar = Calendar.getInstance();
                // Interval codes: 1 is today, 2 yesterday, 3 the last seven days and 4 the last
                // thirty days. Any other value, such as the empty string sent from
                // onActivityResult, means a custom range, labelled from begin_time to end_time
                // with the picker highlighted.
                switch (req.interval) {
                    default:
                        date_select_txt.setTextColor(getResources().getColor(R.color.black_custom4));
                        date_select_ico.setImageResource(R.drawable.ico_chakanrili_pressed);
                        date_filter.setText(String.format(getString(R.string.customer_statistics_date_filter), req.begin_time + "至" + req.end_time));
                        break;
                    case "1":
                        today.setTextColor(getResources().getColor(R.color.black_custom4));
                        date_filter.setText(String.format(getString(R.string.customer_statistics_date_filter), DateUtils.formatNow("yyyy-MM-dd")));
                        break;
                    case "2":
                        yesterday.setTextColor(getResources().getColor(R.color.black_custom4));
                        // Moving the calendar back one day makes the label show yesterday's date.
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        date_filter.setText(String.format(getString(R.string.customer_statistics_date_filter), DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis())));
                        break;
                    case "3":
                        last_seven_day.setTextColor(getResources().getColor(R.color.black_custom4));
                        // The label runs from seven days before now to today, while the request
                        // itself carries only the interval code with empty begin and end times.
                        calendar.add(Calendar.DAY_OF_MONTH, -7);
                        date_filter.setText(String.format(getString(R.string.customer_statistics_date_filter), DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis()) + "至" + DateUtils.formatNow("yyyy-MM-dd")));
                        break;
                    case "4":
                        last_thirty_day.setTextColor(getResources().getColor(R.color.black_custom4));
                        // Same as the seven-day case, with the calendar moved thirty days back.
                        calendar.add(Calendar.DAY_OF_MONTH, -30);
                        date_filter.setText(String.format(getString(R.string.customer_statistics_date_filter), DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis()) + "至" + DateUtils.formatNow("yyyy-MM-dd")));
                        break;
                }
                // The fetch starts after the label is set; its answer arrives through
                // getStatisticsResult.
                getModel().fetchStatistics(req);
            }
        });

        model.getStatisticsResult().observe(this, new Observer<StatisticsResponse>() {
            @Override
            public void onChanged(@Nullable StatisticsResponse response) {
                // Called first so the refresh header closes on failure as well as on success.
                mPtrFrame.refreshComplete();
                // A response counts as failed when it is null, has an empty Code or isSuccess is
                // false; the server's Message is shown if present, otherwise the generic request
                // error string.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response == null || TextUtils.isEmpty(response.Message)) {
                        showToast(R.string.requesterror);
                    } else {
                        showToast(response.Message);
                    }
                } else {
                    shop_browse.setText(String.valueOf(response.Data.statistics.shop_browse));
                    order_count.setText(String.valueOf(response.Data.statistics.order_count));
                    card_browse.setText(String.valueOf(response.Data.statistics.card_browse));
                    upvote.setText(String.valueOf(response.Data.statistics.upvote));

                    // The list is replaced, not appended to, so each request shows only its own
                    // events.
                    adapter.getItems().clear();
                    adapter.getItems().addAll(response.Data.statisticsevent);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Initial load: ptr 0 selects the last seven days.
        loadListData(0);
    }

    /**
     * Builds a fresh request and sets it on the model's LiveData, which fires the request observer
     * above; setValue must run on the main thread. Empty begin and end times with an interval code
     * select a preset, while an empty interval with dates selects a custom range.
     */
    public final void updateRequest(String begin_time, String end_time, String interval){
        BrowseStatisticsReq req = new BrowseStatisticsReq();
        req.seller_id = user.seller_id;
        req.begin_time = begin_time;
        req.end_time = end_time;
        req.interval = interval;
        model.getBrowseStatisticsReq().setValue(req);
    }

    /**
     * Returns the four preset tabs and the date picker to their unselected grey look and normal
     * icon.
     */
    public final void resetTabs() {
        today.setTextColor(getResources().getColor(R.color.gray_custom));
        yesterday.setTextColor(getResources().getColor(R.color.gray_custom));
        last_seven_day.setTextColor(getResources().getColor(R.color.gray_custom));
        last_thirty_day.setTextColor(getResources().getColor(R.color.gray_custom));
        date_select_txt.setTextColor(getResources().getColor(R.color.gray_custom));
        date_select_ico.setImageResource(R.drawable.ico_chakanrili_normal);
    }

    @OnClick(R.id.today) public void today(){
        updateRequest("", "", "1");
    }

    @OnClick(R.id.yesterday) public void yesterday(){
        updateRequest("", "", "2");
    }

    @OnClick(R.id.last_seven_day) public void last_seven_day() {
        updateRequest("", "", "3");
    }

    @OnClick(R.id.last_thirty_day) public void last_thirty_day(){
        updateRequest("", "", "4");
    }

    @OnClick({R.id.date_select_txt, R.id.date_select_ico}) public void date_select() {
        // Request code 1009 ties this launch to the check in onActivityResult.
        startActivityForResult(new Intent(getActivity(), DateSelectActivity.class), 1009);
    }

    /**
     * Each of the four total rows opens ProductDetailActivity with the row's tag as type, the
     * value view's tag as name and the current request, so the detail screen covers the same
     * range. The casts need the tags to be Strings and the request to be Serializable; a missing
     * tag or request is passed as null.
     */
    @OnClick public void shop_browse_layout() {
        startActivity(new Intent(getActivity(), ProductDetailActivity.class)
            .putExtra("type", (String) shop_browse_layout.getTag())
            .putExtra("name", (String) shop_browse.getTag())
            .putExtra("browseStatisticsReq", (Serializable) model.getBrowseStatisticsReq().getValue())
        );
    }

    @OnClick public void order_count_layout() {
        startActivity(new Intent(getActivity(), ProductDetailActivity.class)
            .putExtra("type", (String) order_count_layout.getTag())
            .putExtra("name", (String) order_count.getTag())
            .putExtra("browseStatisticsReq", (Serializable) model.getBrowseStatisticsReq().getValue())
        );
    }

    @OnClick public void card_browse_layout() {
        startActivity(new Intent(getActivity(), ProductDetailActivity.class)
            .putExtra("type", (String) card_browse_layout.getTag())
            .putExtra("name", (String) card_browse.getTag())
            .putExtra("browseStatisticsReq", (Serializable) model.getBrowseStatisticsReq().getValue())
        );
    }

    @OnClick public void upvote_layout() {
        startActivity(new Intent(getActivity(), ProductDetailActivity.class)
            .putExtra("type", (String) upvote_layout.getTag())
            .putExtra("name", (String) upvote.getTag())
            .putExtra("browseStatisticsReq", (Serializable) model.getBrowseStatisticsReq().getValue())
        );
    }

    /**
     * ptr 0 always loads the last seven days; ptr 1 repeats the current request, or loads the last
     * seven days when none was set yet; any other value does nothing.
     */
    public final void loadListData(int ptr) {
        if (ptr == 0) {
            last_seven_day();
        }else if (ptr == 1) {
            BrowseStatisticsReq req = model.getBrowseStatisticsReq().getValue();
            if (req == null) {
                last_seven_day();
            }else {
                updateRequest(req.begin_time, req.end_time, req.interval);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the picker launched with code 1009 changes the range.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK && intent != null) {
            // Each part reads as 0 when its extra is missing.
            int year_start = intent.getIntExtra("START_YEAR", 0),
                month_start = intent.getIntExtra("START_MONTH", 0),
                day_start = intent.getIntExtra("START_DAY", 0),
                year_end = intent.getIntExtra("END_YEAR", 0),
                month_end = intent.getIntExtra("END_MONTH", 0),
                day_end = intent.getIntExtra("END_DAY", 0);
            // One calendar serves both dates, so the start must be formatted before the end date
            // overwrites its fields; the time of day stays at now and only the date is printed.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.YEAR, year_start);
            // The picker's months count from 1 and Calendar's from 0, so month 3 becomes index 2,
            // which is March.
            calendar.set(Calendar.MONTH, month_start-1);
            calendar.set(Calendar.DAY_OF_MONTH, day_start);
            String begin_time = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());
            calendar.set(Calendar.YEAR, year_end);
            calendar.set(Calendar.MONTH, month_end-1);
            calendar.set(Calendar.DAY_OF_MONTH, day_end);
            String end_time = DateUtils.formatDate("yyyy-MM-dd", calendar.getTimeInMillis());
            // The empty interval sends the request observer to its default, custom-range branch.
            updateRequest(begin_time, end_time, "");
        }
    }
}
