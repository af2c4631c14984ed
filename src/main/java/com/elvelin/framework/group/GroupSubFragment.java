/*
 * Shows one group-buy category as a pull-to-refresh scroll page: a rotating banner with dot
 * indicators, a ticker of recent group purchases, and a paged list of goods cards. loadListData is
 * the single entry point for a first load, a refresh or the next page; it guards against
 * overlapping requests and picks the page number. loadPage then posts the request, and its
 * callback fills the banner, ticker and goods list from the F2, F3 and F4 sections. The refreshing
 * flag, shared between these two methods and the callback, ensures only one request is in flight.
 * The goods container's tag holds the last page number requested.
 */
package com.elvelin.framework.group;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.group.entity.F2Entity;
import com.elvelin.framework.group.entity.F3Entity;
import com.elvelin.framework.group.entity.F4Entity;
import com.elvelin.framework.group.response.GroupResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.Bottom2TopTextSwitcher;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.selberix.rms.R;

import app.home.adapter.BannerAdapter;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.base.BaseFragment;
import app.image2.ImageLoader2;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupSubFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, UnScrollViewPager.OnViewPagerTouchListener {

    public UserEntity userEntity;

    public String typeId;

    /**
     * 轮播图adapter
     */
    public BannerAdapter bannerAdapter;
    /**
     * 轮播图滚动定时器
     */
    public CountDownTimer countDownTimer;

    public ContentLoadingProgressBar loadingBar;
    public PtrClassicFrameLayout refreshLayout;
    public NestedScrollView scrollView;
    public RelativeLayout pagerParent;
    public UnScrollViewPager viewPager;
    public LinearLayout dotsLayout;
    public LinearLayout listParent;
    public Bottom2TopTextSwitcher textSwitcher;
    public LinearLayout goodsParent;
    public ImageView footerState;
    public ContentLoadingProgressBar footerProgress;

    /**
     * refreshing is true while a request is in flight; initialLoading stays true once a type 0
     * load has begun, so later type 0 calls are ignored.
     */
    public boolean refreshing;
    public boolean initialLoading;
    /**
     * Never changed in the code here, so first loads and refreshes always request page 1.
     */
    public int curPage = 1;

    /**
     * Screen width in pixels, used to scale the banner and goods images to fixed aspect ratios.
     */
    public int screenWidth;

    /**
     * Arguments carry the user, the category id and the tab position; onViewCreated reads them
     * back and uses the position to decide whether to load at once.
     */
    public static GroupSubFragment newInstance(UserEntity userEntity, String type_id, int index) {
        GroupSubFragment subFragment = new GroupSubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userEntity", userEntity);
        bundle.putString("type_id", type_id);
        bundle.putInt("index", index);
        subFragment.setArguments(bundle);
        return subFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_sub, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingBar = view.findViewById(R.id.progressbar);
        refreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull gesture reloads from page 1 (type 1).
                loadListData(1);
            }
        });

        scrollView = view.findViewById(R.id.scrollView);
        pagerParent = view.findViewById(R.id.pager_parent);
        viewPager = view.findViewById(R.id.pager);
        dotsLayout = view.findViewById(R.id.llyt_dots);
        listParent = view.findViewById(R.id.f3_list_parent);
        textSwitcher = view.findViewById(R.id.f3_list);
        goodsParent = view.findViewById(R.id.goods_parent);
        RelativeLayout footerLayout = view.findViewById(R.id.footer_layout);
        footerState = view.findViewById(R.id.footer_state);
        footerProgress = view.findViewById(R.id.footer_progressbar);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This fires when the bottom of the content is reached: scroll offset plus
                // viewport height is at least the content height. Because it fires on every scroll
                // step there, the repeated calls are dropped by the refreshing guard in
                // loadListData.
                if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight()) {
                    loadListData(2);
                }
            }
        });
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnViewPagerTouchListener(this);
        listParent.setOnClickListener(this);

        screenWidth = AppUtil.getScreenSize()[0];
        // The banner keeps a 720:302 ratio; on a 1080-pixel-wide screen it is 1080 * 302 / 720 =
        // 453 pixels tall.
        pagerParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 302 / 720));

        userEntity = (UserEntity) getArguments().getSerializable("userEntity");
        typeId = getArguments().getString("type_id");
        int index = getArguments().getInt("index");
        // Only the first tab loads itself; the other tabs wait for GroupActivity.onPageSelected.
        if (index == 0) {
            loadListData(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.f3_list_parent: {
                try {
                    // Expects the switcher's tag to hold the F3Entity currently shown. A missing
                    // tag or one of another type ends in the caught exception, and nothing opens.
                    F3Entity f3Entity = (F3Entity) textSwitcher.getTag();
                    startActivity(new Intent(getActivity(), GroupDetailActivity.class).putExtra("groupon_id", f3Entity.groupon_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * type: 0 first load, 1 pull-to-refresh, 2 load next page
     */
    public void loadListData(int type) {
        // A first load runs at most once per fragment, however often the activity re-selects this
        // page.
        if (initialLoading && type == 0) {
            return;
        }
        // While a request is pending, a new pull is closed immediately so the refresh header does
        // not hang, and the call is dropped.
        if (refreshing) {
            refreshLayout.refreshComplete();
            return;
        }
        refreshing = true;
        // Types 0 and 1 start from curPage and clear the views; type 2 continues from the last
        // requested page kept in goodsParent's tag.
        int page = curPage;
        switch (type) {
            case 0:
                initialLoading = true;
                loadingBar.setVisibility(View.VISIBLE);
                resetView();
                break;
            case 1: {
                loadingBar.setVisibility(View.VISIBLE);
                resetView();
            }
            break;
            case 2: {
                // Next-page example: the tag holds 2, so page 3 is requested. Without an Integer
                // tag, it falls back to curPage + 1.
                if (goodsParent.getTag() != null && goodsParent.getTag() instanceof Integer) {
                    page = (int) goodsParent.getTag() + 1;
                } else {
                    page++;
                }
                footerState.setVisibility(View.INVISIBLE);
                footerProgress.setVisibility(View.VISIBLE);
            }
            break;
        }
        // Records the page being requested so the next type 2 call can continue from it, or so the
        // callback can roll it back.
        goodsParent.setTag(page);
        loadPage(type, page);
    }

    /**
     * Posts the category-filtered request for the given page. Its callback always clears the busy
     * state first, so a failed parse cannot leave the fragment blocked for later loads.
     */
    public final void loadPage(final int type, final int currentPage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get_groupon_list");
            jsonObject.put("curpage", currentPage);
            jsonObject.put("type_id", typeId);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.GROUPON_SERVICE, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int id, String response, Throwable error) {
                    refreshing = false;
                    loadingBar.setVisibility(View.INVISIBLE);
                    refreshLayout.refreshComplete();
                    try {
                        parseResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String response) throws Exception {
                    GroupResponse groupResponse = JsonUtils.fromJson(response, GroupResponse.class);
                    // Same success rule as the activity, Code "0000". Here the toast does not end
                    // processing: the sections below still run, and any exception they throw is
                    // logged by onResponse.
                    if (groupResponse == null || TextUtils.isEmpty(groupResponse.Code) || !groupResponse.Code.equals("0000")) {
                        if (groupResponse != null && !TextUtils.isEmpty(groupResponse.Message)) {
                            showToast(groupResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                    setupBanner(groupResponse.Data.F2);
                    setupNotices(groupResponse.Data.F3);
                    // An empty or missing goods page on a next-page load sets the tag back by one.
                    // Example: page 3 comes back empty, the tag returns to 2, and the next scroll
                    // to the bottom asks for page 3 again.
                    if (type == 2) {
                        if (groupResponse != null && groupResponse.Data != null && (groupResponse.Data.F4 == null || groupResponse.Data.F4.size() == 0)) {
                            goodsParent.setTag(currentPage - 1);
                        } else if (groupResponse == null || groupResponse.Data == null) {
                            goodsParent.setTag(currentPage - 1);
                        }
                    }
                    addGoodsItems(groupResponse.Data.F4);

                    // With no goods cards at all, both footer views are hidden and a no-data toast
                    // is shown; otherwise the footer state view replaces the spinner.
                    if (goodsParent.getChildCount() == 0) {
                        footerState.setVisibility(View.INVISIBLE);
                        footerProgress.setVisibility(View.INVISIBLE);
                        showToast(R.string.nodata);
                    } else {
                        footerState.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.INVISIBLE);
                    }
                }

                // An empty banner list hides the whole banner area. Otherwise a new adapter
                // replaces the old one, the dots are rebuilt, and auto-rotation restarts.
                private void setupBanner(List<F2Entity> banners) {
                    if (banners == null || banners.size() == 0) {
                        pagerParent.setVisibility(View.GONE);
                        return;
                    }
                    pagerParent.setVisibility(View.VISIBLE);
                    bannerAdapter = new BannerAdapter(getActivity(), banners);
                    viewPager.setAdapter(bannerAdapter);
                    showBanner(banners);
                    // One timer is created per fragment and reused across loads. With
                    // Long.MAX_VALUE as its length it effectively never finishes, and it advances
                    // the banner one page every 5000 ms.
                    countDownTimer = null == countDownTimer ? new CountDownTimer(Long.MAX_VALUE, 5000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        }

                        @Override
                        public void onFinish() {
                        }
                    } : countDownTimer;
                    // Cancelling before starting ensures a reload leaves one running countdown
                    // rather than stacking ticks.
                    countDownTimer.cancel();
                    countDownTimer.start();
                }

                // One dot is added per banner; enabled dots are the idle ones, and the dot for the
                // current banner is the one disabled, starting with the first.
                private void showBanner(List<F2Entity> entries) {
                    try {
                        dotsLayout.removeAllViews();

                        for (int i = 0; i < entries.size(); i++) {
                            ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                            imageView.setEnabled(true);
                            dotsLayout.addView(imageView);
                        }
                        ((ImageView) dotsLayout.getChildAt(0)).setEnabled(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                private void setupNotices(List<F3Entity> groupons) {
                    if (groupons == null || groupons.size() == 0) {
                        listParent.setVisibility(View.GONE);
                        return;
                    }
                    listParent.setVisibility(View.VISIBLE);
                    final List<String> list = new ArrayList<>();
                    for(F3Entity entity : groupons) {
                        // The nickname is reduced to its first character followed by "***"; an
                        // empty name becomes a single space.
                        String s1 = TextUtils.isEmpty(entity.nick_name) ? (" ") : ((entity.nick_name.substring(0, 1)) + "***");
                        // Goods names of four or more characters are cut to four plus "***"
                        // ("Apple juice" becomes "Appl***"). Shorter non-empty names are kept
                        // whole with "***" added ("Tea" becomes "Tea***"), and an empty name
                        // becomes a single space.
                        String s2 = TextUtils.isEmpty(entity.goods_name) || entity.goods_name.length() < 4 ? (TextUtils.isEmpty(entity.goods_name) || entity.goods_name.length() >= 4 ? (" ") : (entity.goods_name + "***")) : ((entity.goods_name.substring(0, 4)) + "***");
                        String s3 = String.format(getString(R.string.group_sub_left), String.valueOf(entity.last_number));
                        String s = s1 + " " + getString(R.string.group_sub_grouping) + " " + s2 + " " +  s3;
                        list.add(s);
                    }
                    // The raw entities are passed along with the display strings built above, in
                    // the same order.
                    textSwitcher.setData(groupons);
                    textSwitcher.setGravity(Gravity.CENTER_VERTICAL);
                    textSwitcher.setLines(1);
                    textSwitcher.setTextColor(getResources().getColor(R.color.black_custom4));
                    textSwitcher.setTextSize(12);
                    // Each ticker line stays for 4500 ms before the switcher scrolls to the next.
                    textSwitcher.setTextStillTime(4500);
                    textSwitcher.setTextList(list);
                    textSwitcher.startAutoScroll();
                }

                // Appends one card per goods entry without clearing the container, so next-page
                // results are added below earlier ones; resetView clears the container for types 0
                // and 1.
                private void addGoodsItems(List<F4Entity> goodsList) {
                    if (goodsList == null || goodsList.size() == 0) {
                        return;
                    }
                    for(int i =0;i<goodsList.size();i++) {
                        F4Entity entity = goodsList.get(i);
                        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_group_sub_item, null);
                        ImageView img = view.findViewById(R.id.img);
                        TextView name = view.findViewById(R.id.name);
                        TextView spec = view.findViewById(R.id.spec);
                        TextView groupon_price = view.findViewById(R.id.groupon_price);
                        TextView market_price = view.findViewById(R.id.market_price);
                        TextView groupon_number = view.findViewById(R.id.groupon_number);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                        // The image is half the screen width tall; on a 1080-pixel-wide screen
                        // that is 540 pixels.
                        layoutParams.height = screenWidth * 360 / 720;
                        img.setLayoutParams(layoutParams);
                        ImageLoader2.loadImageWithResource(getActivity(), entity.img, img, R.drawable.transparent);
                        name.setText(entity.name);
                        spec.setText(entity.spec);
                        groupon_price.setText(getString(R.string.money) + entity.groupon_price);
                        // The flag is ORed into the existing paint flags, so the market price is
                        // shown struck through without losing the other text settings.
                        market_price.getPaint().setFlags(market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        market_price.setText(String.format(getString(R.string.group_sub_item_market_price), (getString(R.string.money) + entity.market_price)));
                        groupon_number.setText(String.format(getString(R.string.group_sub_item_groupon_number), String.valueOf(entity.groupon_number)));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap on a card passes that entry's goods_id, as a string, to
                                // CommonTask.
                                new CommonTask(getActivity()).requestGroupbuyGoodsInfo(true,String.valueOf(entity.goods_id));
                            }
                        });
                        goodsParent.addView(view);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before a first load or a refresh so page 1 results replace, rather than append to,
     * what was shown.
     */
    public final void resetView() {
        pagerParent.setVisibility(View.GONE);
        listParent.setVisibility(View.GONE);
        goodsParent.removeAllViews();
        footerState.setVisibility(View.INVISIBLE);
        footerProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(final int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(final int i) {
        try {
            if (bannerAdapter.getEntries().size() == 0)
                return;
            // The banner position is mapped back onto the dot count: with three banners, position
            // 7 lights dot 7 % 3 = 1. A null adapter or a missing dot ends in the caught
            // exception.
            final int size = i % bannerAdapter.getEntries().size();
            int count = dotsLayout.getChildCount();
            for (int i1 = 0; i1 < count; i1++) {
                ImageView imageView = (ImageView) dotsLayout.getChildAt(i1);
                imageView.setEnabled(true);
            }
            ((ImageView) dotsLayout.getChildAt(size)).setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * OnViewPagerTouchListener的实现
     */
    @Override
    public void onTouch(boolean flag) {

    }
}
