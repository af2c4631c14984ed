/*
 * Builds a shop home screen from two server requests that each carry the "vid" long extra and the
 * stored user's seller id. The page-list reply fills the background image, an auto-advancing
 * banner pager with indicator dots, image blocks and theme panels. The hot-goods reply fills a
 * paged two-column grid. onCreate wires the views and listeners, then init sends both requests at
 * once, and each reply rebuilds only its own section. The next hot-goods page number lives in
 * hot_goods_parent's tag, while isLoading and isAllLoaded decide when reaching the bottom of the
 * scroll view asks for another page.
 */
package com.elvelin.framework.myshop.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.HotGoodsResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.SquareMainEntity;
import com.elvelin.framework.http.response.entity.TitleEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.response.ShopHomeResponse;
import com.elvelin.framework.belvonia.ui.CopyOfBelvoniaSearchActivity;
import com.elvelin.framework.belvonia.ui.v2.ShopGoodsListActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.home.adapter2.MainPagePagerAdapter;
import app.api.ApiConstants;
import app.image2.ImageLoader2;
import h.a.a.mainpage.MainPageClickListener;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SellerUtils;
import app.util.UserEntityStore;

import java.util.List;

import org.json.JSONObject;

/**
 * Handles clicks on the action bar, search box and bottom text, and keeps the indicator dots in
 * step with the pager through page-change callbacks; the pager touch callback is implemented with
 * an empty body.
 */
public class ShopHomeActivity extends SuperActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, UnScrollViewPager.OnViewPagerTouchListener {

    private NestedScrollView scrollView;
    private SimpleDraweeView bg;
    private SimpleDraweeView logo;
    private TextView name;
    private RelativeLayout pager_parent;
    private UnScrollViewPager mViewPager;
    private MainPagePagerAdapter adapter;
    private LinearLayout llyt_dots;
    /**
     * Created on the first successful page-list reply and reused when a later reply rebuilds the
     * pager; onDestroy cancels it.
     */
    private CountDownTimer timer;
    private LinearLayout square_top_parent;
    private LinearLayout theme_street_parent;
    private LinearLayout hot_goods_parent;
    /**
     * Its background turns gray only after a successful hot-goods reply; bottom_txt and
     * progressbar inside it swap visibility while a load-more request runs.
     */
    private RelativeLayout bottom_layout;
    private TextView bottom_txt;
    private ContentLoadingProgressBar progressbar;

    /**
     * Page number for the first hot-goods load; a reply for this page clears and rebuilds the
     * whole goods section.
     */
    private int defaultPage = 1;
    /**
     * Set in loadList just before a request is sent and cleared at the start of every hot-goods
     * reply, so only one hot-goods request runs at a time.
     */
    private boolean isLoading;
    /**
     * Set true by every hot-goods reply except an empty load-more page; the scroll listener only
     * loads more while it is true.
     */
    private boolean isAllLoaded;

    /**
     * Screen width in pixels; every computed height uses a 720-wide base, e.g. screenWidth * 240 /
     * 720 gives 360 px on a 1080 px screen.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Shared layout params for every divider added by getLine callers, so all dividers have the
     * same thin height.
     */
    private LinearLayout.LayoutParams lineParams;
    private UserEntity userEntity;

    /**
     * Read once from the launching intent, defaulting to 0; it is sent in both requests and passed
     * on to every screen this activity starts.
     */
    private long vid;

    /**
     * Inflated with no parent, so the caller must supply layout params when adding it, which every
     * caller does with lineParams.
     */
    private View getLine() {
        return getLayoutInflater().inflate(R.layout.line, null);
    }

    /**
     * Sends the page-list request, and its listener rebuilds the top sections; an exception while
     * building the request is only logged and nothing is sent.
     */
    private void getShopsPageList() {
        try {
            JSONObject object = new JSONObject();
            object.put("ActionName", "get_shops_page_list");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("vid", vid);

            // The listener ignores the code and error arguments, so only the parsed body decides
            // between the success and error branches.
            AsyncHttpUtils.getInstance().post2(object.toString(), "MainPage", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    try {
                        // Any exception while rendering, such as a missing layout or a null list,
                        // is logged here, and the sections after the failing step are left
                        // unbuilt.
                        onShopHomeResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void onShopHomeResponse(String response) throws Exception {
                    // The loading dialog from onCreate is dismissed first, so it closes on
                    // success, error and partial rendering alike.
                    hideProgressDialog();

                    ShopHomeResponse mainPageResponse = JsonUtils.fromJson(response, ShopHomeResponse.class);

                    // Only a non-empty Code equal to "0000" is treated as success; everything else
                    // goes to the toast branch.
                    if (mainPageResponse != null && !TextUtils.isEmpty(mainPageResponse.Code) && mainPageResponse.Code.equals("0000")) {

                        ImageLoader2.loadFresco(bg, mainPageResponse.F1.bk_img);

                        List<MainPageEntity> f2Entities = mainPageResponse.F2;
                        // An empty or null pager list hides the whole banner area instead of
                        // showing an empty pager.
                        if (f2Entities == null || f2Entities.size() <= 0) {
                            pager_parent.setVisibility(View.GONE);
                        } else {
                            pager_parent.setVisibility(View.VISIBLE);
                            // The banner keeps a 240:720 ratio to the screen width, e.g. 1080 *
                            // 240 / 720 = 360 px tall.
                            pager_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 240 / 720));
                            adapter = new MainPagePagerAdapter(ShopHomeActivity.this, mainPageResponse.F2);
                            mViewPager.setAdapter(adapter);
                            updateDots(mainPageResponse.F2);
                            // The timer runs for Long.MAX_VALUE with a 5000 ms interval, so it
                            // effectively ticks forever.
                            if (timer == null)
                                timer = new CountDownTimer(Long.MAX_VALUE, 500 * 10) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Each tick moves one page forward without wrapping, so
                                        // the current index keeps growing; onPageSelected maps it
                                        // back onto a dot.
                                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                            // Cancelling before starting restarts the countdown, so a repeated
                            // reply never leaves two tick sequences on the same timer.
                            timer.cancel();
                            timer.start();
                        }

                        // Square blocks: layout and image ids are looked up by the block type
                        square_top_parent.removeAllViews();
                        // The block title and its leading divider go in first, after the container
                        // is cleared, so the blocks appear below them.
                        addSquareTitle(square_top_parent, mainPageResponse.F3TITLE);
                        for (int i = 0; i < mainPageResponse.F3.size(); i++) {
                            SquareMainEntity squareMainEntity = mainPageResponse.F3.get(i);
                            // The lowercased type picks the layout by name, e.g. type "A" inflates
                            // fragment_square_top_a; an unknown type yields id 0, and inflating it
                            // throws and stops rendering.
                            String type = squareMainEntity.type.toLowerCase();
                            View view = getLayoutInflater().inflate(getResources().getIdentifier("fragment_square_top_" + type, "layout", getPackageName()), null);
                            // Each block is 268/720 of the screen width tall, e.g. 402 px on a
                            // 1080 px screen.
                            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 268 / 720));

                            for (int j = 0; j < squareMainEntity.Data.size(); j++) {
                                MainPageEntity data = squareMainEntity.Data.get(j);
                                // Image views are found by type plus index, so type "a" with three
                                // Data items uses ids a0, a1 and a2; the layout must contain one
                                // view per item.
                                SimpleDraweeView image = (SimpleDraweeView) view.findViewById(getResources().getIdentifier(type + j, "id", getPackageName()));
                                image.setOnClickListener(new MainPageClickListener(ShopHomeActivity.this, data));
                                ImageLoader2.loadFresco(image, data.img_url);
                            }
                            square_top_parent.addView(view);
                        }

                        // The theme container is cleared here and refilled by addSydaLio, so a
                        // repeated reply does not duplicate panels.
                        theme_street_parent.removeAllViews();
                        addSydaLio(mainPageResponse.F4);
                    } else {
                        // A server Message is shown when present; otherwise a generic
                        // request-error string is shown.
                        if (mainPageResponse != null && !TextUtils.isEmpty(mainPageResponse.Message)) {
                            showToast(mainPageResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }

                // Adds one panel per theme entry, then a single divider after all of them; a null
                // or empty list adds nothing, not even the divider.
                private void addSydaLio(List<MainPageEntity> themes) {
                    if (themes == null || themes.size() == 0)
                        return;

                    for (int i = 0; i < themes.size(); i++) {
                        View item = getLayoutInflater().inflate(R.layout.fragment_main_theme_f2, null);
                        MainPageEntity entity = themes.get(i);
                        // Each of the three images is sized and loaded only when its URL is
                        // non-empty; otherwise that view keeps its layout defaults, and only the
                        // middle image is clickable.
                        if (!TextUtils.isEmpty(entity.title_img)) {
                            SimpleDraweeView title = item.findViewById(R.id.title);
                            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                            ImageLoader2.loadFresco(title, entity.title_img);
                        }
                        if (!TextUtils.isEmpty(entity.img_url)) {
                            SimpleDraweeView theme = item.findViewById(R.id.theme);
                            theme.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 360 / 720));
                            theme.setOnClickListener(new MainPageClickListener(ShopHomeActivity.this, entity));
                            ImageLoader2.loadFresco(theme, entity.img_url);
                        }
                        if (!TextUtils.isEmpty(entity.bottom_img)) {
                            SimpleDraweeView bottom = item.findViewById(R.id.bottom);
                            bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                            ImageLoader2.loadFresco(bottom, entity.bottom_img);
                        }
                        theme_street_parent.addView(item);
                    }
                    // The divider is added once, after the loop, to close off the theme section.
                    theme_street_parent.addView(getLine(), lineParams);
                }

                // The divider is added even when there is no title; only the first entry's image
                // is used for the title.
                private void addSquareTitle(final LinearLayout leftLayout, List<MainPageEntity> dataEntities) {
                    leftLayout.addView(getLine(), lineParams);
                    if (dataEntities == null || dataEntities.size() == 0)
                        return;

                    View layout = getLayoutInflater().inflate(R.layout.fragment_main_title, null);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                    SimpleDraweeView image = (SimpleDraweeView) layout.findViewById(R.id.a0);
                    ImageLoader2.loadFresco(image, dataEntities.get(0).img_url);
                    leftLayout.addView(layout);
                }

                // Adds one dot per pager entry, all enabled, then disables the first so it marks
                // the current page; an empty list makes getChildAt(0) null, and the exception is
                // caught and logged.
                void updateDots(List<MainPageEntity> datas) {
                    try {
                        llyt_dots.removeAllViews();
                        for (int i = 0; i < datas.size(); i++) {
                            ImageView dotImageView = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                            dotImageView.setEnabled(true);
                            llyt_dots.addView(dotImageView);
                        }
                        ImageView dotImageView = (ImageView) llyt_dots.getChildAt(0);
                        dotImageView.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of ten hot goods; the final page number is captured by the listener so the
     * reply knows whether it was the first page.
     */
    private void getShopsHotGoodsListTask(final int page) {
        try {
            JSONObject object = new JSONObject();
            object.put("ActionName", "get_shops_hot_goods_list");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("CurPage", page);
            object.put("PageSize", 10);
            object.put("vid", vid);
            AsyncHttpUtils.getInstance().post2(object.toString(), "MainPage", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String response, Throwable error) {
                    try {
                        onHotGoodsResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void onHotGoodsResponse(String response) throws Exception {
                    // Both flags are reset before parsing, so even a failed or unparsable reply
                    // re-enables scroll loading and clears the in-flight guard.
                    isAllLoaded = true;
                    isLoading = false;
                    HotGoodsResponse hotGoodsResponse = JsonUtils.fromJson(response, HotGoodsResponse.class);
                    if (hotGoodsResponse != null && !TextUtils.isEmpty(hotGoodsResponse.Code) && hotGoodsResponse.Code.equals("0000")) {
                        // Only the first page clears the grid and adds the title, so later pages
                        // append below the earlier ones.
                        if (page == defaultPage) {
                            hot_goods_parent.removeAllViews();
                            addHotGoodsTitle(hot_goods_parent, hotGoodsResponse.TITLE);
                        }
                        // An empty first page closes this activity with a message; an empty
                        // load-more page only stops further loading.
                        if (hotGoodsResponse.DATA.size() == 0) {
                            if (page != defaultPage) {
                                isAllLoaded = false;
                            } else {
                                showToast(R.string.shophomeshow);
                                finish();
                            }
                        }
                        // Appends this page as a new grid, followed by a divider.
                        initHotGoods(hotGoodsResponse.DATA);

                        // 处理底部UI
                        bottom_layout.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
                        bottom_txt.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.INVISIBLE);

                        List<GuessLikeEntity> datas = hotGoodsResponse.DATA;
                        // The tag moves forward only when the page had items, e.g. after page 2
                        // loads it becomes 3, which loadList(2) then requests.
                        if (datas != null && datas.size() != 0) {
                            int current = defaultPage;
                            try {
                                // If the tag is missing or not an Integer, counting restarts from
                                // defaultPage, so the next request is page 2.
                                current = (int) hot_goods_parent.getTag();
                            } catch (Exception e) {
                            }
                            current++;
                            hot_goods_parent.setTag(current);
                        }
                    } else if (hotGoodsResponse != null && !TextUtils.isEmpty(hotGoodsResponse.Message)) {
                        showToast(hotGoodsResponse.Message);
                        bottom_txt.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.INVISIBLE);
                    } else {
                        showToast(R.string.requesterror);
                        bottom_txt.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.INVISIBLE);
                    }
                }

                // Always adds a divider first; the title image, taken from the first entry, opens
                // the full goods list for this vid when tapped.
                private void addHotGoodsTitle(final LinearLayout leftLayout, List<TitleEntity> dataEntities) {
                    leftLayout.addView(getLine(), lineParams);

                    if (dataEntities == null || dataEntities.size() == 0)
                        return;

                    View layout = getLayoutInflater().inflate(R.layout.fragment_main_title, null);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
                    SimpleDraweeView image = (SimpleDraweeView) layout.findViewById(R.id.a0);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ShopHomeActivity.this, ShopGoodsListActivity.class).putExtra("vid", vid));
                        }
                    });
                    ImageLoader2.loadFresco(image, dataEntities.get(0).img_url);
                    leftLayout.addView(layout);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All the views looked up below must exist in this layout, or later calls on them throw.
        setContentView(R.layout.activity_shop_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The toolbar shows only the custom view, which holds the back button, search box and
        // option icon.
        getSupportActionBar().setCustomView(getLayoutInflater().inflate(R.layout.actionbar_view4, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ic_menu_more);

        findViewById(R.id.ll_layout_edit).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);

        scrollView = findViewById(R.id.scrollView);
        bg = findViewById(R.id.bg);
        logo = findViewById(R.id.logo);
        name = findViewById(R.id.name);
        pager_parent = findViewById(R.id.pager_parent);
        mViewPager = findViewById(R.id.pager);
        llyt_dots = findViewById(R.id.llyt_dots);
        square_top_parent = findViewById(R.id.square_top_parent);
        theme_street_parent = findViewById(R.id.theme_street_parent);
        hot_goods_parent = findViewById(R.id.hot_goods_parent);
        bottom_layout = findViewById(R.id.bottom_layout);
        bottom_txt = findViewById(R.id.bottom_txt);
        progressbar = findViewById(R.id.progressbar);

        // Scroll listener that loads more goods when the viewport reaches the end of the content.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 上拉加载更多
                if (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight() && isAllLoaded) {
                    loadList(2);
                }
            }
        });

        bottom_txt.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);

        // The user entity must be loaded before init, because both requests read its seller id.
        userEntity = UserEntityStore.loadUserEntity();
        screenWidth = AppUtil.getScreenSize()[0];
        screenHeight = AppUtil.getScreenSize()[1];
        // Divider height is derived from screen density times 0.125, rounded up to whole pixels,
        // so it is at least 1 px.
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(AppUtil.getScreenDensity() * 0.125));
        vid = getIntent().getLongExtra("vid", 0L);
        // Shown before the requests go out; only the page-list reply hides it.
        showProgressDialog(R.string.loading);
        init();
    }

    /**
     * Blocks scroll loading until the first hot-goods reply arrives, then sends the page-list and
     * first hot-goods requests without waiting for either.
     */
    private void init() {
        isAllLoaded = false;
        getShopsPageList();
        loadList(0);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen, the search box and the bottom text open other screens
        // with vid, and the option icon opens the popup.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.ll_layout_edit:
                startActivity(new Intent(this, CopyOfBelvoniaSearchActivity.class).putExtra("vid", vid));
                break;
            case R.id.option_icon:
                showPopup();
                break;
            case R.id.bottom_txt:
                startActivity(new Intent(this, ShopGoodsListActivity.class).putExtra("vid", vid));
                break;
        }
    }

    /**
     * Builds a focusable popup menu anchored below the option icon; each of its three actions
     * dismisses the popup before acting.
     */
    private void showPopup() {
        final View popupView = getLayoutInflater().inflate(R.layout.popup_shop_home, null);
        final PopupWindow popup = new PopupWindow(popupView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());

        popupView.findViewById(R.id.back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Sends a broadcast with item 0 and smoothScroll true, then closes this screen.
                sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM")
                        .putExtra("item", 0)
                        .putExtra("smoothScroll", true));
                finish();
            }
        });
        popupView.findViewById(R.id.kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Only seller accounts start WXEntryActivity, with isTourist set to true; for
                // other accounts the tap only closes the popup.
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(ShopHomeActivity.this, WXEntryActivity.class).putExtra("isTourist", true));
                }
            }
        });
        popupView.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                startActivity(new Intent(ShopHomeActivity.this, ShopDetailActivity.class).putExtra("vid", vid));
            }
        });
        popup.showAsDropDown(findViewById(R.id.option_icon));
    }

    /**
     * Lays out a page of goods as a new two-column grid, with each cell half the screen wide; a
     * null or empty list adds nothing.
     */
    private void initHotGoods(List<GuessLikeEntity> datas) {
        if (datas == null || datas.size() == 0)
            return;
        GridLayout gridLayout = new GridLayout(this);
        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        gridLayout.setColumnCount(2);
        // Rows are size / 2 + 1, e.g. 7 items give 4 rows and 10 items give 6, so there is always
        // room for every cell.
        gridLayout.setRowCount(datas.size() / 2 + 1);
        // One params object is shared by every cell; each cell is screenWidth / 2 wide, e.g. 540
        // px on a 1080 px screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        for (int i = 0; i < datas.size(); i++) {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_main_guess_item, null);
            layout.setLayoutParams(lp);
            GuessLikeEntity entity = datas.get(i);
            layout.setOnClickListener(new MainPageClickListener(this, entity));
            SimpleDraweeView img = (SimpleDraweeView) layout.findViewById(R.id.img);
            ImageLoader2.loadFresco(img, entity.img);
            ((TextView) layout.findViewById(R.id.name)).setText(entity.name);
            ((TextView) layout.findViewById(R.id.cost_price)).setText("￥" + entity.cost_price);
            gridLayout.addView(layout);
        }
        hot_goods_parent.addView(gridLayout);
        // A divider follows each page's grid, so appended pages are visually separated.
        hot_goods_parent.addView(getLine(), lineParams);
    }

    /**
     * Status 0 loads the first page, and 2 reads the next page from the tag and shows the footer
     * spinner; a call made while a request is in flight is ignored.
     */
    private void loadList(final int status) {// 0首次加载 2加载更多
        if (isLoading)
            return;
        int page = defaultPage;
        if (status == 2) {
            try {
                // A missing or non-Integer tag leaves page at defaultPage, and that reply then
                // rebuilds the goods section from scratch.
                page = (int) hot_goods_parent.getTag();
            } catch (Exception e) {
            }
            bottom_txt.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.VISIBLE);
        }
        isLoading = true;
        // The requested page is stored in the tag before sending, so the reply can increment it.
        hot_goods_parent.setTag(page);
        getShopsHotGoodsListTask(page);
    }

    /**
     * Moves the disabled (current) state to the dot for the selected page; if this runs before any
     * adapter exists, the exception is caught and logged.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (adapter.getMainPages().size() == 0)
                return;

            // The position wraps over the entry count so the growing timer index still finds a
            // dot, e.g. position 7 with 3 entries selects dot 1.
            position %= adapter.getMainPages().size();
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                llyt_dots.getChildAt(i).setEnabled(true);
            }
            llyt_dots.getChildAt(position).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scroll-state and scroll-offset callbacks are required by the interface and do nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onTouch(boolean isTouching) {

    }

    /**
     * Cancels the banner timer first so that no tick can move the pager once the activity is being
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

}
