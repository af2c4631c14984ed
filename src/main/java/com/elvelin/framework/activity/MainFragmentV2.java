/*
 * Builds a scrolling home screen with a banner carousel, two single banners, an entrance grid,
 * server-defined activity sections and a paged "guess like" goods grid, and reloads them all on
 * pull-to-refresh. onViewCreated wires views and listeners, then refresh() fires three independent
 * requests: loadBanners, loadMainPageActivities (answered by MainPageV2Loader, which uses this
 * fragment's public fields) and loadPage(0). Guess-like paging keeps its next page number in
 * guessLikeParent's tag, guarded by loadingGuessLike and guessLikeLoaded. Timers and the broadcast
 * receiver set up here are stopped in onDestroyView.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.SearchActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import h.a.a.mainpage.MainPageClickListener;
import app.api.ApiConstants;
import app.home.adapter2.GoodsPagerAdapter;
import com.elvelin.framework.pager.BannerPagerAdapter;
import app.util.PrefsManager;
import app.util.AppUtil;
import com.elvelin.framework.common.AccountUtils;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.base.BaseFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class MainFragmentV2 extends BaseFragment implements UnScrollViewPager.OnViewPagerTouchListener {
    public TextView optionIconDot;
    public View actionBarView;
    public NestedScrollView scrollView;
    public ImageView topButton,bottomText;

    public RelativeLayout pagerParent;
    public UnScrollViewPager pager;
    public LinearLayout dotsLayout ;//导航的点
    public BannerPagerAdapter bannerAdapter;
    public CountDownTimer autoScrollTimer;
    /**
     * True while the banner pager is being dragged or is settling; the auto-scroll tick skips
     * advancing while it is set, so a swipe in progress is not interrupted by a programmatic page
     * change.
     */
    public boolean touching;
    public SimpleDraweeView bannerTemp,banner3;
    public SimpleDraweeView entranceBg;
    public GridLayout entranceGrid;

    public LinearLayout mainPageParent,guessLikeParent;
    public RelativeLayout bottomLayout;
    public ContentLoadingProgressBar progressBar;
    public UserEntity userEntity;

    /**
     * Countdown created by MainPageV2Loader.startCountdown; held here so a new countdown can
     * cancel the previous one and onDestroyView can cancel the last one.
     */
    public CountDownTimer countdownTimer;

    public PtrClassicFrameLayout refreshLayout;

    /**
     * Page number of the first guess-like page; a response for this page clears the section and
     * re-adds its title, while any other page is appended. Nothing in this code changes it from 1.
     */
    public int guessLikePage = 1;
    /**
     * guessLikeLoaded turns true after any guess-like response, success or failure, and is reset
     * by refresh(); scroll-to-bottom asks for more only while it is true. loadingGuessLike is set
     * in loadPage and cleared on the response, so at most one guess-like request is in flight.
     */
    public boolean guessLikeLoaded,loadingGuessLike;
    public int screenWidth,screenHeight;
    public float density;
    /**
     * Shared layout params for the thin divider views, built once in onViewCreated and reused for
     * every divider added by loadGuessLike and addActivityTitle.
     */
    public LinearLayout.LayoutParams lineParams;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_v2, container, false);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending banner auto-scroll start so it cannot fire after the view is gone, then
        // stops both running timers.
        autoScrollHandler.removeMessages(0);
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so the call is wrapped to let teardown reach super.onDestroyView.
        try {
            getActivity().unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        actionBarView = v.findViewById(R.id.actionbar_view);
        optionIconDot = (TextView) v.findViewById(R.id.option_icon_dot);
        refreshLayout = (PtrClassicFrameLayout) v.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the content cannot scroll further up, so
                // pulling down in the middle of the page scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        scrollView = (NestedScrollView) v.findViewById(R.id.scrollView);
        topButton = (ImageView) v.findViewById(R.id.top);
        //添加轮播图片
        pagerParent = (RelativeLayout) v.findViewById(R.id.pager_parent);
        pager = (UnScrollViewPager) v.findViewById(R.id.pager);
        dotsLayout = (LinearLayout) v.findViewById(R.id.llyt_dots);
        bannerTemp = (SimpleDraweeView) v.findViewById(R.id.banner_temp);
        banner3 = (SimpleDraweeView) v.findViewById(R.id.banner3);
        entranceBg = (SimpleDraweeView) v.findViewById(R.id.entrance_parent_bg);
        entranceGrid = (GridLayout) v.findViewById(R.id.entrance_parent);
        mainPageParent = (LinearLayout) v.findViewById(R.id.main_page_v2_parent);
        LinearLayout sydaLioParent = (LinearLayout) v.findViewById(R.id.theme_street_parent);
        guessLikeParent = (LinearLayout) v.findViewById(R.id.guess_like_parent);
        bottomLayout = (RelativeLayout) v.findViewById(R.id.bottom_layout);
        bottomText = (ImageView) v.findViewById(R.id.bottom_txt);
        progressBar = (ContentLoadingProgressBar) v.findViewById(R.id.progressbar);
        // The action bar starts fully transparent over the banner; the scroll listener below
        // raises its alpha as the banner scrolls away.
        actionBarView.getBackground().setAlpha(0);
        ((ImageView) actionBarView.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan);
        ((ImageView) actionBarView.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message);
        // The unread-message dot survives restarts through the "messageDot" preference, which the
        // broadcast receiver below writes.
        boolean messageDot = PrefsManager.getInstance().getPrefs().getBoolean("messageDot", false);
        optionIconDot.setVisibility(messageDot ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.ll_layout_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search opens only when a product URL is stored under "produbasecturl"; with none
                // stored the tap does nothing.
                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if(TextUtils.isEmpty(producturl)) return;
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("UserEntity",userEntity).putExtra("producturl", producturl));
            }
        });
        // The scan icon delegates to the hosting activity cast to TabActivity, so this fragment
        // must live inside a TabActivity or the tap throws ClassCastException.
        v.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabActivity)getActivity()).checkPermissions();//二维码扫描
            }
        });

        v.findViewById(R.id.option_icon_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AccountUtils.isSellerAccount() is true the tap opens WXEntryActivity with
                // isTourist instead of messages. Otherwise the hide-dot broadcast goes out before
                // the message screen opens, and this fragment's own receiver clears the stored
                // flag and hides the dot.
                if(AccountUtils.isSellerAccount()){//游客帐户
                    startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
                    return;
                }
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_MESSAGE_DOT_HIDE"));
                getActivity().startActivity(new Intent(getActivity(),MessageNewActivity.class));
            }
        });

        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setNestedScrollingEnabled(true);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when viewport height plus scroll offset reaches the
                // measured content height; e.g. viewport 1800, content 5000 and scrollY 3200
                // trigger it. The next page is asked for only after the first guess-like response
                // has arrived.
                if(v.getHeight() + scrollY >= v.getChildAt(0).getMeasuredHeight()){//向下滚动到底
                    if(guessLikeLoaded){
                        loadPage(2);
                    }
                }
                // The top button appears past one screen height while scrolling down and hides
                // below it while scrolling up; movement in the other direction leaves it
                // unchanged, so it does not flicker at the threshold.
                if(scrollY  > screenHeight && scrollY > oldScrollY) {
                    topButton.setVisibility(View.VISIBLE);//向下滚动超过屏幕显示的高度置顶按钮显示
                }
                if(scrollY  < screenHeight && scrollY < oldScrollY) {
                    topButton.setVisibility(View.GONE);
                }

                //变换actionbar的透明度
                int tmpHeight = screenWidth * 403 / 720;
                // Alpha follows the banner height screenWidth * 403 / 720: 0 at the very top, 255
                // with gray icons once the banner has scrolled away, and a linear ramp between.
                // E.g. screenWidth 1080 gives a 604 px banner, and scrollY 302 gives alpha 302 *
                // 255 / 604 = 127.
                if(scrollY <= 0){
                    actionBarView.getBackground().setAlpha(0);
                    ((ImageView) actionBarView.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan);
                    ((ImageView) actionBarView.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message);
                }else if(scrollY > tmpHeight){//轮播图滚动消失后actionbar背景完全不透明
                    actionBarView.getBackground().setAlpha(255);
                    ((ImageView) actionBarView.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan_gray);
                    ((ImageView) actionBarView.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message_gray);
                }else{
                    actionBarView.getBackground().setAlpha(scrollY * 255 / tmpHeight);
                    ((ImageView) actionBarView.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ico_scan);
                    ((ImageView) actionBarView.findViewById(R.id.option_icon)).setImageResource(R.drawable.index_message);
                }
            }
        });

        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the top without animation.
                scrollView.scrollTo(0, 0);
            }
        });


        // Loaded once here and reloaded only on the tourist-login broadcast; every request reads
        // its seller id from it.
        userEntity = UserEntityStore.loadUserEntity();
        // Screen size and density must be set before refresh() below, because layout code and
        // response handlers size views from them.
        screenWidth = AppUtil.getScreenSize()[0];
        screenHeight = AppUtil.getScreenSize()[1];
        density = AppUtil.getScreenDensity();
        // The divider line is 0.125 dp in height, rounded up to whole pixels, so it is at least
        // 1 px on any positive density.
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(0.125 * density));

        //轮播图片容器的高度，宽度：高度=720：403
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 403 / 720);
        // E.g. screenWidth 1080 makes the banner container 1080 * 403 / 720 = 604 px high.
        pagerParent.setLayoutParams(p);

        /** 监听图片切换 显示顶部点 */
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging and settling both count as touching; only the idle state lets
                // auto-scroll resume.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        touching = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        touching = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        touching = false;
                        break;
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // An empty page list has no dots to update.
                    if (bannerAdapter.getMainPages().size() == 0)
                        return;
                    // Reduces the pager position into the range of the page list; with 3 pages,
                    // position 7 selects dot 1. All dots are re-enabled and the selected one
                    // disabled, which is how the dot views mark the current page. The catch also
                    // covers a call before bannerAdapter is set.
                    final int pos = i % bannerAdapter.getMainPages().size();
                    // 根据position对应设置点的效果
                    for (int j = 0; j < dotsLayout.getChildCount(); j++) {
                        dotsLayout.getChildAt(j).setEnabled(true);
                    }
                    dotsLayout.getChildAt(pos).setEnabled(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pager.setOnViewPagerTouchListener(this);
        // Runs after userEntity and the screen metrics are set, since the requests and their
        // handlers read them.
        refresh();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        filter.addAction("com.selberix.rms.ACTION_MESSAGE_DOT_SHOW");
        filter.addAction("com.selberix.rms.ACTION_MESSAGE_DOT_HIDE");
        filter.addAction("com.selberix.rms.ACTION_ACTIONBAR_SHOW");
        filter.addAction("com.selberix.rms.ACTION_ACTIONBAR_HIDE");
        // Registered on the activity here and unregistered in onDestroyView, so the receiver lives
        // exactly as long as this view.
        getActivity().registerReceiver(messageReceiver, filter);
    }

    /**添加导航点*/
    public final void addDotIndicators(List<MainPageV2Entity.MainPageV2GoodsEntity> list, LinearLayout container) {
        // Rebuilds one dot per item; the first is disabled to show it as current, matching the
        // theme pager's onPageSelected. An empty list leaves no child at index 0, and the
        // resulting exception is caught and printed.
        try {
            container.removeAllViews();
            for (int index = 0; index < list.size(); index++) {
                ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                imageView.setEnabled(true);
                container.addView(imageView);
            }
            // 显示第一个圆点为当前选中状态
            ImageView i = (ImageView) container.getChildAt(0);
            i.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of ten guess-like goods for the current seller. The handler marks loading
     * finished even on failure, replaces the section on the first page and appends on later pages,
     * and advances the page number in guessLikeParent's tag only when goods came back, so an empty
     * page is requested again on the next scroll to the bottom.
     */
    public final void loadGuessLike(final int page){
        try {
            JSONObject obj = new JSONObject();
            obj.put("ActionName","get_guess_like_list");
            obj.put("seller_id",userEntity.getSeller_id());
            obj.put("CurPage",page);
            obj.put("PageSize",10);
            AsyncHttpUtils.getInstance().post2(obj.toString(), "MainPage", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int sender, String content, Throwable error) {
                    try {
                        // Flags are cleared before parsing so a failed or unparsable response
                        // still unblocks loadPage.
                        guessLikeLoaded = true;
                        loadingGuessLike = false;

                        GuessLikeResponse response = JsonUtils.fromJson(content, GuessLikeResponse.class);
                        if(response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")){
                            return;
                        }

                        // The first page replaces the section: old grids and dividers are removed
                        // and the title row is added again.
                        if(page == guessLikePage){
                            guessLikeParent.removeAllViews();
                            addActivityTitle(guessLikeParent, response.TITLE);
                        }
                        addGuessLikeItems(response.DATA);

                        // The bottom area switches from the spinner back to the end image whatever
                        // page was loaded.
                        bottomLayout.setBackgroundColor(getResources().getColor(R.color.bottom_gray));
                        bottomText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);

                        // loadPage stored the requested page in the tag; it is read back,
                        // incremented and stored so the next loadPage(2) asks for the following
                        // page, e.g. after page 1 returns goods the tag goes from 1 to 2. If the
                        // tag is not an Integer, guessLikePage is the base instead.
                        if(response.DATA != null && response.DATA.size() != 0){
                            // 标签中保存下一次要加载的页码
                            int currentPage = guessLikePage;
                            try{
                                currentPage = (Integer) guessLikeParent.getTag();
                            }catch (Exception e){}

                            currentPage ++;
                            guessLikeParent.setTag(currentPage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each page becomes its own two-column GridLayout followed by a divider, so later
                // pages stack below earlier ones.
                private void addGuessLikeItems(List<GuessLikeEntity> list){
                    if(list == null || list.size() == 0){
                        return;
                    }
                    GridLayout layout = new GridLayout(getActivity());
                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout.setLayoutParams(gridParams);
                    layout.setColumnCount(2);
                    // Row count is size / 2 + 1: 10 items give 6 rows, 5 items give 3 rows.
                    layout.setRowCount(list.size() / 2 + 1);

                    // Each cell is half the screen wide, so two cells fill one row.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    for (int index = 0; index < list.size(); index++) {
                        LinearLayout item = (LinearLayout) getActivity().getLayoutInflater()
                                .inflate(R.layout.fragment_main_guess_item, null);
                        item.setLayoutParams(params);

                        GuessLikeEntity entity = list.get(index);
                        item.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), entity));
                        SimpleDraweeView picture = (SimpleDraweeView) item.findViewById(R.id.img);
                        // Item images are requested at 360 by 360.
                        ImageLoader2.loadSized(picture, entity.img, 360, 360);
                        TextView name = (TextView) item.findViewById(R.id.name);
                        name.setText(entity.name);
                        TextView price = (TextView) item.findViewById(R.id.cost_price);
                        price.setText("￥" + entity.cost_price);
                        layout.addView(item);
                    }
                    guessLikeParent.addView(layout);
                    guessLikeParent.addView(createLineView(), lineParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final View createLineView(){
        return getActivity().getLayoutInflater().inflate(R.layout.line, null);
    }

    /**主页活动*/
    public final void loadMainPageActivities(){
        // The response goes to MainPageV2Loader, which rebuilds mainPageParent from it.
        try {
            JSONObject obj = new JSONObject();
            obj.put("ActionName", "get_main_page_activity");
            obj.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(obj.toString(), "MainPage", ApiConstants.API_URL, new MainPageV2Loader(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**banner图片*/
    public final void loadBanners(){
        // One request fills the carousel, the two single banners and the entrance area; its
        // handler is also what ends the pull-to-refresh animation.
        try {
            JSONObject obj = new JSONObject();
            obj.put("ActionName", "get_main_page_banner");
            obj.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(obj.toString(), "MainPage", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int arg0, String arg1, Throwable arg2) {
                    try {
                        // Called before any check so the refresh header closes on failure too.
                        refreshLayout.refreshComplete();
                        MainPageResponse response = JsonUtils.fromJson(arg1, MainPageResponse.class);
                        if(response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")){
                            return;
                        }
                        // Sections absent from the response are hidden (single banners, entrance)
                        // or left as they were (carousel).
                        setupBannerPager(response.banner1);
                        setBannerImage(bannerTemp, response.banner2);
                        setBannerImage(banner3, response.banner3);
                        setupEntrance(response.bkimg, response.entrance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void addBannerDots(List<MainPageEntity> list, LinearLayout container) {
                    try {
                        container.removeAllViews();
                        for (int index = 0; index < list.size(); index++) {
                            ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                            imageView.setEnabled(true);
                            container.addView(imageView);
                        }
                        // 显示第一个圆点为当前选中状态
                        ImageView i = (ImageView) container.getChildAt(0);
                        i.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter replaces the old one on each load; dots and the 5 s auto-scroll
                // start only with more than one banner.
                private void setupBannerPager(List<MainPageEntity> list){
                    if(list == null || list.size() == 0){
                        return;
                    }

                    bannerAdapter = new BannerPagerAdapter(getActivity(), list);
                    pager.setAdapter(bannerAdapter);

                    if(list != null && list.size() > 1){
                        addBannerDots(list, dotsLayout);
                        // The handler creates its CountDownTimer once and restarts it on later
                        // messages, so repeated loads do not add timers.
                        autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                }

                // Only the first entry is shown and bound to the click; once the image arrives,
                // its decoded size sets the view height through resizeView.
                private void setBannerImage(SimpleDraweeView image, List<MainPageEntity> list){
                    if(list == null || list.size() == 0){
                        image.setVisibility(View.GONE);
                        return;
                    }
                    image.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), list.get(0)));
                    image.setVisibility(View.VISIBLE);
                    ImageLoader2.loadWithListener(image, list.get(0).img_url, new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(s, imageInfo, animatable);
                            if(imageInfo == null){
                                return;
                            }
                            int rawWidth = imageInfo.getWidth();
                            int rawHeight = imageInfo.getHeight();
                            resizeView(image, rawWidth, rawHeight);
                        }
                    });
                }

                private void setupEntrance(List<MainPageEntity> bkimg, List<MainPageEntity> entrance){
                    if(bkimg == null || bkimg.size() == 0){
                        entranceBg.setVisibility(View.GONE);
                    }else{
                        entranceBg.setVisibility(View.VISIBLE);
                        // Background and grid share the height screenWidth * 319 / 720, e.g. 1080
                        // gives 478 px; the background image is requested at 720 by 319.
                        entranceBg.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 319 / 720));
                        ImageLoader2.loadSized(entranceBg, bkimg.get(0).img_url, 720, 319);
                    }
                    if(entrance == null || entrance.size() == 0){
                        entranceGrid.setVisibility(View.GONE);
                    }else{
                        entranceGrid.setVisibility(View.VISIBLE);
                        entranceGrid.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 319 / 720));
                        // Entry N binds to the view whose id name is "entrance" + N. getIdentifier
                        // returns 0 for an unknown name, findViewById then finds nothing and the
                        // entry is skipped, so entries beyond the layout's slots are ignored.
                        for (int index = 0; index < entrance.size(); index++) {
                            SimpleDraweeView image = (SimpleDraweeView) entranceGrid.findViewById(getResources().getIdentifier("entrance" + index, "id", getActivity().getPackageName()));
                            if (image != null) {
                                image.setOnClickListener(new MainPageClickListener((TabActivity) getActivity(), entrance.get(index)));
                                ImageLoader2.loadUrl(image, entrance.get(index).img_url);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing guessLikeLoaded blocks scroll-triggered paging until the new first page answers.
     * The three requests run independently; their responses may arrive in any order.
     */
    public final void refresh(){
        guessLikeLoaded = false;
        loadBanners();
        loadMainPageActivities();
        loadPage(0);
    }

    /**
     * Called by MainPageV2Loader for carousel sections, with a handler from its
     * createCarouselHandler. The page listener is attached before the adapter; dots and the first
     * carousel message, delayed 5 s, are added only when there is more than one item.
     */
    public final void setupThemePager(List<MainPageV2Entity.MainPageV2GoodsEntity> list, UnScrollViewPager themePager, final LinearLayout dots, Handler handler){
        if(list == null || list.size() == 0){
            return;
        }
        final GoodsPagerAdapter adapter = new GoodsPagerAdapter(getActivity(), list, screenWidth);
        themePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                try {
                    if (adapter.getGoods().size() == 0)
                        return;
                    // Same mapping as the banner pager: position modulo item count picks the dot.
                    final int pos = i % adapter.getGoods().size();
                    for (int j = 0; j < dots.getChildCount(); j++) {
                        dots.getChildAt(j).setEnabled(true);
                    }
                    dots.getChildAt(pos).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });
        themePager.setAdapter(adapter);
        if(list != null && list.size() > 1){
            addDotIndicators(list, dots);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * Message 0 starts banner auto-scroll. The timer is built once with a Long.MAX_VALUE duration
     * and a 5 s tick, then cancelled and restarted on each message, so a single banner timer
     * exists and its 5 s period starts over on every banner load.
     */
    public Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    autoScrollTimer = autoScrollTimer == null ? new CountDownTimer(Long.MAX_VALUE, 5000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Skips a tick while the user drags the pager or it is settling.
                            if(touching){
                                return;
                            }

                            // Reads the pages from the pager's current adapter on each tick, so
                            // reloaded banners are picked up; advances one page with animation
                            // only when there are at least two.
                            List<MainPageEntity> pages = ((BannerPagerAdapter) pager.getAdapter()).getMainPages();
                            if (pages != null && pages.size() > 1) {
                                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    } : autoScrollTimer;
                    autoScrollTimer.cancel();
                    autoScrollTimer.start();
                    break;
            }
        }
    };

    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only actions in the filter reach here. Tourist login reloads the user and the whole
            // page, then calls CommonTask.requestJimiLoginUrl(false); dot actions update both the
            // stored flag and the view; action bar actions only change visibility.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                //update user entity
                userEntity = UserEntityStore.loadUserEntity();
                refresh();
                new CommonTask(getActivity()).requestJimiLoginUrl(false);
            } else if(intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_DOT_SHOW")){
                PrefsManager.getInstance().putBoolean2("messageDot", true);
                optionIconDot.setVisibility(View.VISIBLE);
            }else if(intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_DOT_HIDE")){
                PrefsManager.getInstance().putBoolean2("messageDot", false);
                optionIconDot.setVisibility(View.GONE);
            }else if(intent.getAction().equals("com.selberix.rms.ACTION_ACTIONBAR_SHOW")){
                actionBarView.setVisibility(View.VISIBLE);
            }else if(intent.getAction().equals("com.selberix.rms.ACTION_ACTIONBAR_HIDE")){
                actionBarView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onTouch(boolean down) {


    }

    /**
     * direction 2 loads the page stored in guessLikeParent's tag and shows the spinner; any other
     * value loads guessLikePage. A call while a request is in flight is dropped, including the one
     * from refresh().
     */
    public final void loadPage(int direction){
        if(loadingGuessLike){
            return;
        }
        int page = guessLikePage;
        if(direction == 2){
            //下一页
            try{
                page = (Integer) guessLikeParent.getTag();
            }catch (Exception e){}

            //向下加载时，隐藏底部图标，显示loading图标
            bottomText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        loadingGuessLike = true;
        // Stores the requested page so the response handler can advance from it.
        guessLikeParent.setTag(page);
        loadGuessLike(page);
    }

    /**重新设置图片宽高*/
    public final void resizeView(SimpleDraweeView image, int rawWidth, int rawHeight){
        // Keeps the image's aspect ratio at full screen width: height = screenWidth / rawWidth *
        // rawHeight. E.g. screenWidth 1080 with a 720 by 300 image gives 1.5 * 300 = 450 px.
        // Callers pass the decoded size from the image loader's final-image callback.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = (int) (screenWidth / (float) rawWidth * rawHeight);
        image.setLayoutParams(params);
    }

    public final void addActivityTitle(LinearLayout parent, List<MainPageEntity> list){
        // A divider always goes first, even without a title. The title row is screenWidth * 94 /
        // 720 high (1080 gives 141 px) and its image is requested at 720 by 94.
        parent.addView(createLineView(), lineParams);
        if(list == null || list.size() == 0)
            return;

        View mainPageTitle = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_title, null);
        mainPageTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 94 / 720));
        SimpleDraweeView mainPageTitleImg = (SimpleDraweeView) mainPageTitle.findViewById(R.id.a0);
        ImageLoader2.loadSized(mainPageTitleImg, list.get(0).img_url, 720, 94);
        parent.addView(mainPageTitle);
    }
}
