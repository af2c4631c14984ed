/*
 * Builds a channel screen with two sections inside a pull-to-refresh scroll view: shop rows from
 * the "get_square_top_list" request and a paged two-column goods grid from "get_hot_goods_list".
 * onViewCreated, pull-to-refresh and the tourist-login broadcast all call loadData, which starts
 * both requests. The first goods page is loaded through loadPage(0), and scrolling to the bottom
 * calls loadPage(2) for the next page. Paging depends on four pieces of shared state: the loading
 * and requesting flags, the requestSeq counter and the tag on hotGoodsParent, which holds the page
 * number. Each goods response is dropped unless its captured sequence number still matches
 * requestSeq.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;

import com.elvelin.framework.http.response.HotGoodsResponse;
import com.elvelin.framework.http.response.SquareResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.SquareEntity;
import com.elvelin.framework.http.response.entity.SquareMainEntity;
import com.elvelin.framework.http.response.entity.TitleEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.ui.ShopHomeActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.image2.AvatarLoader;
import app.image2.ImageLoader2;
import h.a.a.mainpage.MainPageClickListener;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 广场频道
 */
public class SquareNewFragment extends BaseFragment {
    public PtrClassicFrameLayout refreshLayout;
    public NestedScrollView scrollView;
    public LinearLayout squareTopParent;
    public LinearLayout hotGoodsParent;
    public RelativeLayout bottomLayout;
    public ImageView bottomTxt;
    public ContentLoadingProgressBar progressBar;
    public UserEntity user;
    public int screenWidth;
    public LinearLayout.LayoutParams lineParams;

    //广播：游客登录
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        // Reloads the stored user before reloading data, because both requests send that user's
        // seller_id.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else {
                if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                    user = UserEntityStore.loadUserEntity();
                    loadData();
                }
            }
        }
    };
    /**
     * Scroll paging is allowed only while this is true. loadData clears it, and the handler of the
     * current goods request sets it again, so reaching the bottom before the first page arrives
     * does nothing.
     */
    public boolean loading;
    /**
     * Set by every loadPage call and cleared by the current goods response. It only blocks
     * scroll-triggered (state 2) calls, which keeps repeated bottom-of-scroll events from sending
     * the same page twice.
     */
    public boolean requesting;
    /**
     * The first page number. Requests for this page replace the goods section, and any other page
     * is appended to it.
     */
    public int page = 1;
    /**
     * Incremented by each loadPage call, so only the most recent goods request has a matching
     * sequence number.
     */
    private int requestSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public void onDestroyView() {
        // The receiver is registered in onViewCreated. Any exception here, such as the receiver
        // not being registered, is swallowed so that super.onDestroyView still runs.
        try {
            getActivity().unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        rootView.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        ((View) rootView.findViewById(R.id.actionbar_back)).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText(R.string.square_title);

        // Views and the user must be set before loadData runs at the end of this method, because
        // the request and response code reads all of them.
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content can be pulled down, which is the
                // library's check for the content being scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads both sections and sets loading to false until a new goods
                // response arrives.
                loadData();
            }
        });
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
        squareTopParent = (LinearLayout) rootView.findViewById(R.id.square_top_parent);
        hotGoodsParent = (LinearLayout) rootView.findViewById(R.id.hot_goods_parent);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_layout);
        bottomTxt = (ImageView) rootView.findViewById(R.id.bottom_txt);
        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressbar);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scrolled offset plus the visible height reaching the child's measured height
                // means the bottom is showing. For example, with a 1800 px child and a 1200 px
                // view, this holds from scrollY 600 onward.
                if (scrollY + view.getHeight() >= view.getChildAt(0).getMeasuredHeight()) {
                    if (loading)
                        loadPage(2);
                }
            }
        });
        user = UserEntityStore.loadUserEntity();
        screenWidth = AppUtil.getScreenSize()[0];
        int screenHeight = AppUtil.getScreenSize()[1];
        double density = AppUtil.getScreenDensity();
        // The divider is 0.125 dp tall, rounded up to whole pixels, so it is at least 1 px.
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(0.125 * density));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        // Registered on the host activity and unregistered in onDestroyView.
        getActivity().registerReceiver(loginReceiver, intentFilter);
        loadData();
    }

    public final void loadHotGoods(final int page) {

        // Captures the number that loadPage has just incremented. A later loadPage call makes this
        // response stale.
        final int seq = requestSeq;
        try {
            JSONObject params = new JSONObject();
            params.put("ActionName", "get_hot_goods_list");
            // Needs a loaded user. If user is null, the exception is caught at the end of this
            // method and no request is sent.
            params.put("seller_id", user.getSeller_id());
            params.put("CurPage", page);
            params.put("PageSize", 10);
            AsyncHttpUtils.getInstance().post2(params.toString(), "MainPage", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int state, String content, Throwable error) {
                    try {
                        handleHotGoodsResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every response of the latest request, including failures. It re-enables scroll paging
                // (loading) and releases the request lock (requesting) before parsing, so a failed
                // or empty page does not block later attempts.
                private void handleHotGoodsResponse(String content) throws Exception {
                    // Stale responses return before touching the flags or views. The newer
                    // request's response clears requesting instead.
                    if (seq != requestSeq)
                        return;
                    loading = true;
                    requesting = false;
                    HotGoodsResponse response = JsonUtils.fromJson(content, HotGoodsResponse.class);
                    // Only the code "0000" counts as success. Otherwise the bottom image replaces
                    // the progress bar, and the page tag is left unchanged.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        bottomTxt.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        if (response != null && TextUtils.isEmpty(response.Message)) {
                        }
                    } else {
                        // When the first page arrives, the old goods and title are removed and
                        // rebuilt. Any other page adds one more grid below the existing ones.
                        if (page == SquareNewFragment.this.page) {
                            hotGoodsParent.removeAllViews();
                            addTitleView(hotGoodsParent, response.TITLE);
                        }
                        addGoodsGrid(response.DATA);
                        bottomLayout.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
                        bottomTxt.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        // The tag advances only when the page had items. An empty page leaves the
                        // tag alone, so the next scroll requests the same page again. Example:
                        // loadData sets the tag to 1, a full response moves it to 2, and
                        // loadPage(2) then requests page 2.
                        if (response.DATA != null && response.DATA.size() != 0) {
                            int curPage = SquareNewFragment.this.page;
                            try {
                                // Falls back to the first page number if the tag is not an int.
                                curPage = (int) hotGoodsParent.getTag();
                            } catch (Exception e) {
                            }
                            hotGoodsParent.setTag(curPage + 1);
                        }
                    }
                }

                // Each response adds its own grid followed by a divider. An empty or null list
                // adds nothing.
                private void addGoodsGrid(List<GuessLikeEntity> list) {
                    if (list == null || list.size() == 0)
                        return;
                    GridLayout gridLayout = new GridLayout(getActivity());
                    gridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    gridLayout.setColumnCount(2);
                    // Row count is half the size plus one. With 10 items that gives 6 rows, one
                    // more than the 5 rows that are filled.
                    gridLayout.setRowCount(list.size() / 2 + 1);
                    // Each cell is half the screen width, so two cells fill a row.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    for (int i = 0; i < list.size(); i++) {
                        LinearLayout linearLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_main_guess_item, null);
                        linearLayout.setLayoutParams(params);
                        GuessLikeEntity guess = list.get(i);
                        // The host activity must be a TabActivity, or this cast throws and the
                        // rest of the grid is not built.
                        linearLayout.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), guess));
                        ImageLoader2.loadFresco((SimpleDraweeView) linearLayout.findViewById(R.id.img), guess.img);
                        ((TextView) linearLayout.findViewById(R.id.name)).setText(guess.name);
                        ((TextView) linearLayout.findViewById(R.id.cost_price)).setText("￥" + guess.cost_price);
                        gridLayout.addView(linearLayout);
                    }
                    hotGoodsParent.addView(gridLayout);
                    hotGoodsParent.addView(createLineView(), lineParams);
                }

                private void addTitleView(LinearLayout layout, List<TitleEntity> list) {
                    // The divider is added even when no title data is present.
                    layout.addView(createLineView(), lineParams);
                    if (list == null || list.size() == 0)
                        return;
                    View content = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_title, null);
                    // The height scales with the width at 94/720. On a 1080 px wide screen this is
                    // 1080*94/720 = 141 px.
                    content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                    SimpleDraweeView imageView = (SimpleDraweeView) content.findViewById(R.id.a0);
                    // Only the first title entry's image is shown.
                    ImageLoader2.loadFresco(imageView, list.get(0).img_url);
                    layout.addView(content);
                }

                private View createLineView() {
                    return  getActivity().getLayoutInflater().inflate(R.layout.line, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the goods request, this request has no sequence check, so every response that arrives
     * rebuilds the top section.
     */
    public final void loadSquareTop() {
        try {
            JSONObject params = new JSONObject();
            params.put("ActionName", "get_square_top_list");
            params.put("seller_id", user.getSeller_id());
            AsyncHttpUtils.getInstance().post2(params.toString(), "MainPage", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int state, String content, Throwable error) {
                    try {
                        handleSquareTopResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleSquareTopResponse(String content) throws Exception {
                    // Called before parsing, so the pull-to-refresh header is dismissed on error
                    // codes as well as on success.
                    refreshLayout.refreshComplete();
                    SquareResponse response = JsonUtils.fromJson(content, SquareResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (response != null && TextUtils.isEmpty(response.Message)) {
                        }
                    } else {
                        // A successful response replaces the whole top section. DATA and every
                        // nested Data list are read without null checks.
                        squareTopParent.removeAllViews();
                        for (int i = 0; i < response.DATA.size(); i++) {
                            final SquareEntity squareEntity = response.DATA.get(i);
                            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_square_top, null);
                            LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.top);
                            topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                            // Four density-independent pixels of padding on each side, truncated
                            // to whole pixels. At a density of 2.75, this is (int) 11.0 = 11 px.
                            topLayout.setPadding((int) (AppUtil.getScreenDensity() * 4), (int) (AppUtil.getScreenDensity() * 4), (int) (AppUtil.getScreenDensity() * 4), (int) (AppUtil.getScreenDensity() * 4));
                            topLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getActivity(), ShopHomeActivity.class)
                                            .putExtra("vid", squareEntity.vid)
                                            .putExtra("name", squareEntity.name));
                                }
                            });
                            SimpleDraweeView logo = (SimpleDraweeView) view.findViewById(R.id.logo);
                            AvatarLoader.loadAvatar(getActivity(), squareEntity.logo, logo, "4");
                            TextView name = (TextView) view.findViewById(R.id.name);
                            name.setText(squareEntity.name);
                            LinearLayout content2 = (LinearLayout) view.findViewById(R.id.content);
                            for (int j = 0; j < squareEntity.Data.size(); j++) {
                                SquareMainEntity squareMainEntity = squareEntity.Data.get(j);
                                // The lowercased type selects both the layout
                                // "fragment_square_top_" + type and the image ids type + index
                                // inside it. If no such resource exists, the lookup returns 0,
                                // inflation throws, and the catch in onResponse stops the rest of
                                // the rebuild.
                                String str = squareMainEntity.type.toLowerCase();
                                View contentView = getActivity().getLayoutInflater().inflate(getResources()
                                        .getIdentifier("fragment_square_top_" + str, "layout", getActivity().getPackageName()), null);
                                // Each content block is 268/720 of the screen width tall, for
                                // example 268 px on a 720 px wide screen.
                                contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 268 / 720));
                                for (int k = 0; k < squareMainEntity.Data.size(); k++) {
                                    MainPageEntity pageEntity = squareMainEntity.Data.get(k);
                                    // Image k of this block is bound to the view whose id is the
                                    // type followed by k, so the layout needs one such view for
                                    // each entry.
                                    SimpleDraweeView draweeView = (SimpleDraweeView) contentView.findViewById(getResources()
                                            .getIdentifier(str + k, "id", getActivity().getPackageName()));
                                    // The listener receives the shop entity along with the item.
                                    draweeView.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), pageEntity, squareEntity));
                                    ImageLoader2.loadFresco(draweeView, pageEntity.img_url);
                                }
                                content2.addView(contentView);
                            }
                            squareTopParent.addView(view);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadData() {
        // Clearing this first prevents scroll paging until the new first page has been handled.
        loading = false;
        loadSquareTop();
        // State 0 requests the first page. It is not blocked by requesting, and raising requestSeq
        // causes any earlier goods response still in flight to be dropped.
        loadPage(0);
    }

    /**
     * Hot-goods paging entry point. State 0 and 1 request this.page, the first page. State 2
     * requests the page number stored in hotGoodsParent's tag, so the tag must already hold the
     * next page before state 2 is used. While a request is in flight, state 2 calls return early.
     */
    public final void loadPage(int state) {
        if (requesting && state == 2)
            return;
        // This local variable shadows the field. It starts at the first page, and only state 2
        // overrides it.
        int page = this.page;
        switch (state) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                // hotGoodsParent's tag holds the next page to request
                try {
                    page = (int) hotGoodsParent.getTag();
                } catch (Exception e) {
                }
                // The progress bar replaces the bottom image while the request runs, and the
                // response handler switches them back.
                bottomTxt.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
        requesting = true;
        requestSeq++;
        // The tag holds the page being requested. A successful non-empty response increments it,
        // which makes it the next page for state 2.
        hotGoodsParent.setTag(page);
        loadHotGoods(page);
    }
}
