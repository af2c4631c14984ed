/*
 * Builds the seller's "my account" screen: it picks one of four layouts from the stored seller
 * type, fills the views from the cached UserEntity, and sends the tappable rows to onClick, which
 * opens other activities or first runs a request. Data reaches the screen in two ways.
 * setMenuVisibility (on first visibility) and the pull-to-refresh handler start loadRedCount,
 * ShopDetailsTask, SellerShopTask and OrderCountTask, whose onPostExecute methods update badges
 * and labels directly. initData asks CommonTask for seller info, and that answer arrives later as
 * a broadcast, which makes the receiver reload the entity and call resetView. sellerType and
 * userEntity are shared by almost every method, so initView must run before initEvent, and the
 * banner timer and receiver live between onCreateView and onDestroyView.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.chat.ChatMyShopActivity;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.income.activity.MySelfInComeActivity;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.message.SchoolMessageListActivity;
import com.elvelin.framework.mycoupon.activity.MyCouPonActivity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.elvelin.framework.myself.activity.MyFriendsActivity;
import com.elvelin.framework.myself.activity.MyFriendsErrorShowActivity;
import com.elvelin.framework.myself.activity.MySelfDetailActivity;
import com.elvelin.framework.myself.activity.MySetActivity;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.commission.activity.MySelfCommissionActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletYuEActivity;
import com.elvelin.framework.myshop.customer.management.ui.CustomerMangaerFragmentActivity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.ShoppingManageActivity;
import com.elvelin.framework.belvonia.ui.v2.AddressManagerActivity;
import com.elvelin.framework.belvonia.ui.v2.TrolleyActivity;
import com.elvelin.framework.privatemonery.activity.MyPrivateMoneryDetalActivity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.evlazo.activity.MyGiftFragmentActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.home.adapter2.AdvertPagerAdapter;
import app.base.BaseFragment;
import app.api.ApiConstants;
import app.db.ChatDatabase;
import app.newtask.NewTaskGate;
import app.image2.AvatarLoader;
import app.image2.SharePanel;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.ToastUtils;
import app.util.UriHandler;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, banner page-change listener and banner touch listener,
 * so every row, the dot indicator and the pager's touch state all come back into the methods below
 * rather than into separate listener objects.
 */
@SuppressLint("ResourceAsColor")
public class MyselfFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, UnScrollViewPager.OnViewPagerTouchListener {
    /**
     * Log tag used by initView when it logs the computed banner size.
     */
    public String tag = getClass().getSimpleName();
    /**
     * Starts as an empty entity and is replaced by UserEntityStore.loadUserEntity in initView and
     * again when the seller-info broadcast arrives; every request task reads getSeller_id from
     * whatever entity is current when its doInBackground runs, and most launched activities
     * receive it as the "UserEntity" extra.
     */
    public UserEntity userEntity = new UserEntity();
    /**
     * View fields assigned in initView and rewritten by resetView and the order-count and
     * red-count callbacks; balanceText and unsettledText are only assigned for seller type "0".
     */
    public TextView receivableText, redBalanceText, commissionText, couponText, levelTypeText, signScoreText, scoreText,
            prestigeText, redNumText, shopStatusText, unpaidNumText, unshippedNumText, unreceivedNumText, privateNumText, balanceText, unsettledText,
            rankText, userIdText;
    public AlwaysMarqueeTextView nameText;
    public ImageView userIcon, rankImage, vipImage;
    /**
     * Click targets that initEvent attaches to this fragment; walletLayout and yeLayout are only
     * looked up for seller type "0", so they stay null for the other layouts.
     */
    public LinearLayout myFriendsLayout, moreMoneyLayout, levelLayout, guideLayout, shLayout, contactLayout, settingLayout, subsidiesLayout, revenueLayout,
            redLayout, couponLayout, messageLayout, storeLayout, orderLayout, cartLayout, scoreLayout, shakeLayout, optionLayout,
            userLayout, giftLayout, privateMoneyLayout, commissionLayout, shopInfoLayout, shopManageLayout, chatLayout, shakeShopLayout, unsignedLayout,
            unpaidOrderLayout, unshippedOrderLayout, unreceivedOrderLayout, yeLayout, schoolLayout, addressLayout, bottomRedLayout, evlaZoLayout,
            walletLayout, shopSetLayout, shopShareLayout, shopOrderLayout;
    public RelativeLayout pagerParent, visitorLayout;
    public LinearLayout dotsLayout;
    /**
     * Banner adapter whose advert list onPageSelected uses to map the ever-growing page index onto
     * the dot row.
     */
    public AdvertPagerAdapter bannerAdapter;
    public UnScrollViewPager bannerPager;
    /**
     * Pull-to-refresh container; its spinner is stopped by SellerShopTask.onPostExecute and by the
     * seller-info broadcast, not by the requests that update badges.
     */
    public PtrClassicFrameLayout refreshLayout;
    /**
     * Set once in setMenuVisibility so the first automatic load runs a single time for this
     * fragment instance; nothing resets it in onDestroyView, so later reloads come only from pull
     * to refresh, onActivityResult, sign-in and broadcasts.
     */
    public boolean dataLoaded;
    /**
     * Raw value of the "dt_seller_type" preference, default "0" when absent. Layout choice and
     * many later branches compare it against "0", "1", "3" and "4"; any other non-empty value
     * inflates the type-0 layout but skips the type-0 wallet fields.
     */
    public String sellerType;
    /**
     * The message body is ignored. Each delivery, scheduled one second after the page becomes
     * visible, posts a Runnable that reads the guide steps in ChatDatabase, so the popup methods
     * measure their target views with getLocationOnScreen only after that delay.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.post(new Runnable() {
                public void run() {
                    // Shows the pending new-user guide popups, one at a time
                    if (!NewTaskGate.isNewTaskFinished() && ChatDatabase.getInstance().findGuideByStep(1, 1) != 0) {
                        // Nothing shows until guide step (1,1) is non-zero, which the seller-info
                        // broadcast sets to -1. Then the sign-in guide wins while step (2,6) is
                        // still 0, and only after that the make-money guide while (2,7) is 0. Both
                        // calls are wrapped because getView() or the target views may be missing
                        // by the time the Runnable runs.
                        if (!NewTaskGate.isNewTaskFinished() && ChatDatabase.getInstance().findGuideByStep(2, 6) == 0) {
                            try {
                                showPopupGuide(getView());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (!NewTaskGate.isNewTaskFinished() && ChatDatabase.getInstance().findGuideByStep(2, 7) == 0) {
                            try {
                                showMakeMoneyGuide(getView());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Null until SellerShopTask parses a successful response; share() returns silently while it is
     * null. When the response array holds several shops, the last element overwrites the earlier
     * ones.
     */
    public MyShopEntity shopEntity = null;
    /**
     * Serialized Data object from RedListTask, handed to the red-envelope page as the "redObj"
     * extra.
     */
    public String redJson;
    /**
     * Kept so onDestroyView can cancel the banner ticker that initView starts.
     */
    private CountDownTimer bannerTimer;

    /**
     * Only delegates to the base class; all view and listener setup happens in onCreateView.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Layout choice by seller type: "0" or empty or unknown → xb layout, "1" → sh, "3" → tg, "4" →
     * xs. initView must run before initEvent because initEvent attaches listeners to the fields
     * initView assigns, and a missing view in the chosen layout would throw there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sellerType = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        PrefsManager.getInstance().getPrefs().getString("is_pass", null);

        View view;
        if (!TextUtils.isEmpty(sellerType)) {
            if (sellerType.equals("0")) {
                view = inflater.inflate(R.layout.dt_activity_myself_xb, container, false);
            } else if (sellerType.equals("1")) {
                view = inflater.inflate(R.layout.dt_activity_myself_sh, container, false);
            } else if (sellerType.equals("3")) {
                view = inflater.inflate(R.layout.dt_activity_myself_tg, container, false);
            } else if (sellerType.equals("4")) {
                view = inflater.inflate(R.layout.dt_activity_myself_xs, container, false);
            } else {
                view = inflater.inflate(R.layout.dt_activity_myself_xb, container, false);
            }
        } else {
            view = inflater.inflate(R.layout.dt_activity_myself_xb, container, false);
        }

        initView(view);
        initEvent();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SELLER_BASIC_INFO");
        filter.addAction("com.selberix.rms.ACTION_CHAT_MESSAGE");
        filter.addAction("com.selberix.rms.ACTION_SYSTEM_MESSAGE");
        filter.addAction("com.selberix.rms.ACTION_MESSAGE_REFRESH");
        filter.addAction("com.selberix.rms.ACTION_MESSAGE_DOT_SHOW");
        filter.addAction("com.selberix.rms.ACTION_MESSAGE_DOT_HIDE");
        filter.addAction("com.selberix.rms.ACTION_GET_MY_SHOP_INFO");
        // Registered on every onCreateView and unregistered in onDestroyView. The receiver
        // expects getView() to be non-null while a broadcast arrives.
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    /**
     * Pull-to-refresh callbacks: a pull is allowed only when the content can be pulled down from
     * its top, and a refresh repeats the first-load requests plus initData.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
            return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
            // initData returns nothing; its result comes back as the ACTION_SELLER_BASIC_INFO
            // broadcast, which also ends the refresh spinner.
            initData();
            loadRedCount();
            new ShopDetailsTask().execute();
            new SellerShopTask().execute();
            new OrderCountTask().execute();
        }
    };

    /**
     * Finds the views, binds the cached user data, sizes the banner, starts the banner timer and
     * adds level icons; it reads sellerType, so onCreateView must have set it first.
     */
    public final void initView(View view) {
        // Action bar tinted deep orange with its back button hidden, and the option text shown.
        view.findViewById(R.id.actionbar_view).setBackgroundColor(this.getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_my);
        view.findViewById(R.id.option_text).setVisibility(View.VISIBLE);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.myself_swipe_refresh_widget);
        // Ties the "last updated" time of the pull header to this fragment object.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(ptrHandler);

        bannerPager = (UnScrollViewPager) view.findViewById(R.id.pager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.llyt_dots);
        // The fragment receives page changes to move the dot indicator and banner touch states
        // through onTouch.
        bannerPager.addOnPageChangeListener(this);
        bannerPager.setOnViewPagerTouchListener(this);

        // Reloads the cached entity and copies its shop and user logo URLs into preferences under
        // "myshop_logo" and "myUser_logo".
        userEntity = UserEntityStore.loadUserEntity();
        PrefsManager.getInstance().putString2("myshop_logo", userEntity.getShop_logo());
        PrefsManager.getInstance().putString2("myUser_logo", userEntity.getLogo_url());
        levelLayout = (LinearLayout) view.findViewById(R.id.level);
        userIcon = (ImageView) view.findViewById(R.id.usericon);
        signScoreText = (TextView) view.findViewById(R.id.mysign_score);
        scoreLayout = (LinearLayout) view.findViewById(R.id.myself_score);
        scoreText = (TextView) view.findViewById(R.id.myself_score_txt);
        settingLayout = (LinearLayout) view.findViewById(R.id.myself_setting);
        myFriendsLayout = (LinearLayout) view.findViewById(R.id.llyt_myfriends);
        moreMoneyLayout = (LinearLayout) view.findViewById(R.id.llyt_myself_moremoney);
        nameText = (AlwaysMarqueeTextView) view.findViewById(R.id.myself_name);
        guideLayout = (LinearLayout) view.findViewById(R.id.llyt_setting_guide);
        receivableText = (TextView) view.findViewById(R.id.yingshou);
        redBalanceText = (TextView) view.findViewById(R.id.redbak);
        commissionText = (TextView) view.findViewById(R.id.yongjin);
        couponText = (TextView) view.findViewById(R.id.coupon);
        rankText = (TextView) view.findViewById(R.id.rank);
        prestigeText = (TextView) view.findViewById(R.id.prestige);
        redNumText = (TextView) view.findViewById(R.id.rednum);
        rankImage = (ImageView) view.findViewById(R.id.imageRank);
        pagerParent = (RelativeLayout) view.findViewById(R.id.pager_parent);
        shakeLayout = (LinearLayout) view.findViewById(R.id.llyt_myself_shake);
        optionLayout = (LinearLayout) view.findViewById(R.id.llyt_option_text);
        userLayout = (LinearLayout) view.findViewById(R.id.llyt_myself_user);
        giftLayout = (LinearLayout) view.findViewById(R.id.llyt_setting_gift);
        privateMoneyLayout = (LinearLayout) view.findViewById(R.id.llyt_private_monery);
        shLayout = (LinearLayout) view.findViewById(R.id.llyt_myself_sh);
        shopInfoLayout = (LinearLayout) view.findViewById(R.id.myshanghu_info);
        chatLayout = (LinearLayout) view.findViewById(R.id.fragment_myshop_chat);
        shakeShopLayout = (LinearLayout) view.findViewById(R.id.shanghu_yao);
        TextView levelTxt = (TextView) view.findViewById(R.id.level_txt);
        levelTypeText = (TextView) view.findViewById(R.id.levels_typetxt);
        shopStatusText = (TextView) view.findViewById(R.id.shanghu_status);

        userIdText = (TextView) view.findViewById(R.id.userid);
        // Shows the seller id in the form "(NO.<id>)", for example id 1024 gives "(NO.1024)";
        // resetView writes the same text after a reload.
        userIdText.setText("(NO." + userEntity.getSeller_id() + ")");

        unpaidOrderLayout = (LinearLayout) view.findViewById(R.id.lly_my_orderdfk);
        unshippedOrderLayout = (LinearLayout) view.findViewById(R.id.lly_my_orderdfh);
        unreceivedOrderLayout = (LinearLayout) view.findViewById(R.id.lly_my_orderdsh);
        shopSetLayout = (LinearLayout) view.findViewById(R.id.lly_my_shopset);
        shopShareLayout = (LinearLayout) view.findViewById(R.id.lly_my_shopshare);
        shopManageLayout = (LinearLayout) view.findViewById(R.id.lly_my_shopmanger);
        schoolLayout = (LinearLayout) view.findViewById(R.id.lly_my_yxxy);
        addressLayout = (LinearLayout) view.findViewById(R.id.lly_my_addr);
        bottomRedLayout = (LinearLayout) view.findViewById(R.id.lly_my_bottomred);
        shopOrderLayout = (LinearLayout) view.findViewById(R.id.lly_my_ordersh);
        vipImage = (ImageView) view.findViewById(R.id.vip_big);
        commissionLayout = (LinearLayout) view.findViewById(R.id.llyt_myself_tc);

        unsignedLayout = (LinearLayout) view.findViewById(R.id.myself_nosign);
        contactLayout = (LinearLayout) view.findViewById(R.id.llyt_setting_lxtg);
        unpaidNumText = (TextView) view.findViewById(R.id.daifukuan_num);
        unshippedNumText = (TextView) view.findViewById(R.id.daifahuo_num);
        unreceivedNumText = (TextView) view.findViewById(R.id.daishouhuo_num);
        evlaZoLayout = (LinearLayout) view.findViewById(R.id.lly_my_evlazo);
        privateNumText = (TextView) view.findViewById(R.id.privatenum);

        // Banner height keeps a 720:290 ratio to the screen width with integer division, e.g. a
        // 1080 px wide screen gives 1080 * 290 / 720 = 435 px.
        int[] screensize = AppUtil.getScreenSize();
        int screenwidth = screensize[0];
        int screenheight = screenwidth * 290 / 720;
        AppLog.verbose(tag, screenwidth + "/" + screenheight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, screenheight);
        pagerParent.setLayoutParams(layoutParams);

        // Loads the remote avatar when a logo URL exists, otherwise falls back to the bundled head
        // image.
        if (!TextUtils.isEmpty(userEntity.getLogo_url())) {
            AvatarLoader.loadAvatar(getActivity(), userEntity.getLogo_url(), userIcon, "1");
        } else {
            userIcon.setImageResource(R.drawable.myself_head);
        }

        // The display name falls back to the mobile number when the seller name is empty.
        if (TextUtils.isEmpty(userEntity.getSeller_name())) {
            nameText.setText(userEntity.getMobile());
        } else {
            nameText.setText(userEntity.getSeller_name());
        }

        // Both strings must parse as doubles or this line throws and view setup stops. For example
        // "12.5" + "3.25" = 15.75, formatted to two decimals; type "0" sellers see gold_amount in
        // the same field instead of this total.
        Double totalIncome = Double.parseDouble(userEntity.getAllIncome()) + Double.parseDouble(userEntity.getAllCommission());
        if (!sellerType.equals("0")) {
            receivableText.setText(AppUtil.formatDecimal("" + totalIncome, 2));
        } else {
            receivableText.setText(AppUtil.formatDecimal("" + userEntity.gold_amount, 2));
        }

        redBalanceText.setText(AppUtil.formatDecimal("" + userEntity.getRed_amount(), 2));
        commissionText.setText(AppUtil.formatDecimal("" + userEntity.getAll_virtual_amount(), 2));
        couponText.setText(userEntity.getCoupons_count() + "");
        prestigeText.setText(userEntity.getPrestige());
        scoreText.setText(userEntity.getScore());
        // Compares the current rank with the old rank as integers: a larger current number, e.g.
        // 12 against 10, shows "12" with the up image; a smaller one shows the down image; equal
        // values show a dash and leave the rank image as the layout defines it.
        int getRank_a = Integer.parseInt(userEntity.getRank());
        int getRank_b = Integer.parseInt(userEntity.getOld_rank());
        if (getRank_a > getRank_b) {
            rankText.setText(userEntity.getRank());
            rankImage.setBackgroundResource(R.drawable.myselfup);
            rankImage.setVisibility(View.VISIBLE);
        } else if (getRank_a < getRank_b) {
            rankText.setText(userEntity.getRank());
            rankImage.setBackgroundResource(R.drawable.myselfdown);
            rankImage.setVisibility(View.VISIBLE);
        } else {
            rankText.setText("—");
        }
        // "1" shows the score area disabled with the signed-in label and background; "0" shows the
        // sign-in button instead; any other value leaves both views as inflated.
        if (userEntity.getSign_statu().equals("1")) {
            unsignedLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);
            signScoreText.setText("已签到");
            signScoreText.setVisibility(View.VISIBLE);
            scoreLayout.setEnabled(false);
            scoreLayout.setBackgroundResource(R.drawable.sight_up_03);
        } else if (userEntity.getSign_statu().equals("0")) {
            scoreLayout.setVisibility(View.GONE);
            unsignedLayout.setVisibility(View.VISIBLE);
        }

        // The adapter starts empty here; onPageSelected returns early while its advert list is
        // empty.
        bannerAdapter = new AdvertPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);

        subsidiesLayout = (LinearLayout) view.findViewById(R.id.linear_myself_subsidies);
        revenueLayout = (LinearLayout) view.findViewById(R.id.linear_myself_revenue);
        redLayout = (LinearLayout) view.findViewById(R.id.linear_myself_red);
        couponLayout = (LinearLayout) view.findViewById(R.id.linear_myself_coupon);
        // The timer runs for Long.MAX_VALUE milliseconds, so it never finishes. It moves the
        // banner forward one page every 5 seconds until onDestroyView cancels it.
        CountDownTimer timer = new CountDownTimer(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long l) {
                // The page index only grows; onPageSelected reduces it modulo the advert count to
                // pick the dot.
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
        bannerTimer = timer;

        // For type "1" this also starts a ShopDetailsTask, in addition to the one
        // setMenuVisibility starts.
        loadLevelIcons();


        messageLayout = (LinearLayout) view.findViewById(R.id.llyt_message);
        storeLayout = (LinearLayout) view.findViewById(R.id.llyt_mystore);
        orderLayout = (LinearLayout) view.findViewById(R.id.llyt_myself_order);
        visitorLayout = (RelativeLayout) view.findViewById(R.id.fragment_myshop_vistor_manager_rl);
        cartLayout = (LinearLayout) view.findViewById(R.id.llyt_shoppingcart);


        // Wallet and balance views exist only in the type-0 layout, so they are looked up here
        // only for "0"; initEvent and resetView use the same guard before touching them.
        if (sellerType.equals("0")) {
            walletLayout = (LinearLayout) view.findViewById(R.id.llyt_myself_wallet);
            yeLayout = (LinearLayout) view.findViewById(R.id.llyt_ye);
            balanceText = (TextView) view.findViewById(R.id.yue);
            unsettledText = (TextView) view.findViewById(R.id.xb_wjs);

            // Both amounts get a "￥" prefix and two decimals.
            balanceText.setText("￥" + AppUtil.formatDecimal("" + userEntity.balance_amount, 2));
            unsettledText.setText("￥" + AppUtil.formatDecimal("" + userEntity.no_settlement_amount, 2));
        }

        // VIP badge choice: vip_type 12 shows the yearly image, any other positive vip_type shows
        // the standard image, and a non-VIP or zero type shows the gray one; e.g. is_vip 1 with
        // vip_type 3 gives the standard badge.
        if (userEntity.is_vip == 1 && userEntity.vip_type == 12) {
            vipImage.setImageResource(R.drawable.vip_year);
        } else if (userEntity.is_vip == 1 && userEntity.vip_type > 0) {
            vipImage.setImageResource(R.drawable.vip);
        } else {
            vipImage.setImageResource(R.drawable.vip_gray);
        }
    }

    /**
     * Request code 0 refetches shop details and code 2 (the user page and the red-envelope page)
     * reloads seller info and the red count; both run whatever the result code is, and the
     * progress dialog shown here is hidden by the corresponding callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                new ShopDetailsTask().execute();
                this.showProgressDialog(R.string.loading);
                break;
            case 2:
                this.showProgressDialog(R.string.loading);
                initData();
                loadRedCount();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10103 with RESULT_OK is handed to the Tencent SDK together with
        // shareListener.
        if (requestCode == 10103) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, shareListener);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data == null || data.getData() == null)
                return;

            Uri srcUri = data.getData();
            UriHandler.handleUri(this.getActivity(), srcUri);

        }
    }

    /**
     * Two switches run over the same view id. The first handles only the avatar, which then
     * matches no case in the second. The Intent created at the top is shared by several branches,
     * and some branches replace it with a fresh one.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.usericon:
                intent.setClass(getActivity(), MyUserActivity.class);
                intent.putExtra("UserEntity", userEntity);
                this.startActivityForResult(intent, 2);
                break;

            default:
                break;
        }
        switch (view.getId()) {
            // The three order rows open the same order screen with orderNum 1, 2 or 3.
            case R.id.lly_my_orderdfk:
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("orderNum", 1);
                intent.setClass(getActivity(), OrderManagementFragmentActivity.class);
                startActivity(intent);

                break;
            case R.id.lly_my_orderdfh:
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("orderNum", 2);
                intent.setClass(getActivity(), OrderManagementFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.lly_my_orderdsh:
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("orderNum", 3);
                intent.setClass(getActivity(), OrderManagementFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.lly_my_ordersh:
                startActivity(new Intent(getActivity(), ChatMyShopActivity.class));
                break;
            case R.id.lly_my_evlazo:
                startActivity(new Intent(this.getActivity(), MyDuanHuanActivity.class)
                        .putExtra("UserEntity", userEntity));
                break;
            case R.id.lly_my_shopshare:
                // Sharing needs shopEntity from SellerShopTask and the "shopurl" preference;
                // share() returns without feedback if either is missing.
                share();
                break;
            case R.id.lly_my_shopmanger:
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), ShoppingManageActivity.class);
                startActivity(intent);
                break;
            case R.id.lly_my_addr:
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), AddressManagerActivity.class);
                startActivityForResult(intent, ApiConstants.ADDRESS_REQUEST_CODE);
                break;
            case R.id.lly_my_yxxy:
                startActivity(new Intent(getActivity(), SchoolMessageListActivity.class).putExtra("UserEntity", userEntity).putExtra("title", getString(R.string.order_manage_school)).putExtra("type", 1));
                break;
            case R.id.lly_my_bottomred:
                intent.setClass(getActivity(), ToMakeMoneyActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
            case R.id.myself_nosign:
                // Starts the sign-in request after a network check; the result refreshes the whole
                // screen through initData.
                startSignIn();
                break;
            case R.id.myself_setting:
                intent = new Intent(getActivity(), MySetActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;

            case R.id.llyt_myfriends:
                // The downline request runs first, and getData opens either the friends list or
                // the error page depending on the response code.
                new DownSellersTask().execute();
                showProgressDialog(R.string.loading);
                break;
            case R.id.llyt_myself_moremoney:
                intent.setClass(getActivity(), ToMakeMoneyActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
            case R.id.llyt_setting_guide:
                intent = new Intent(getActivity(), MySelfGuideActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;

            case R.id.linear_myself_subsidies:
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), MyPrivateMoneryDetalActivity.class);
                startActivity(intent);

                // After opening the subsidy details, marks type "1" as read; SetReadWaterTask
                // ignores the response.
                new SetReadWaterTask().execute("1");
                break;
            case R.id.linear_myself_revenue:
                // Type "0" sellers open the gold ticket page, and all other types open the income
                // page with the user entity.
                if (sellerType.equals("0")) {
                    startActivity(new Intent(this.getActivity(), GoldTicketActivity.class));
                } else {
                    intent = new Intent(getActivity(), MySelfInComeActivity.class);
                    intent.putExtra("UserEntity", userEntity);
                    startActivity(intent);
                }
                break;
            case R.id.linear_myself_red:
                // The red-envelope list is fetched before its page opens; RedListTask starts the
                // activity for request code 2 on success.
                new RedListTask().execute();
                showProgressDialog(R.string.loading);
                break;
            case R.id.linear_myself_coupon:
                intent = new Intent(getActivity(), MyCouPonActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
            case R.id.llyt_shoppingcart:
                startActivity(new Intent(getActivity(), TrolleyActivity.class));
                break;
            case R.id.fragment_myshop_chat:
                intent = new Intent();
                intent.setClass(getActivity(), ChatMyShopActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_vistor_manager_rl:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), CustomerMangaerFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.llyt_message:
                // Broadcasting the hide action lets this fragment's own receiver clear the
                // "messageDot" preference and hide the unread label before the message page opens.
                getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_MESSAGE_DOT_HIDE"));
                intent = new Intent();
                intent.setClass(getActivity(), MessageNewActivity.class);
                startActivity(intent);
                break;
            case R.id.llyt_option_text:
                intent = new Intent(getActivity(), MySelfDetailActivity.class);
                intent.putExtra("UserEntity", userEntity);
                getActivity().startActivity(intent);
                break;
            case R.id.llyt_myself_user:
                intent = new Intent(getActivity(), MyUserActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 2);
                break;
            case R.id.llyt_myself_shake:
                intent = new Intent(getActivity(), MyShakeActivity.class);
                intent.putExtra("UserEntity", userEntity);
                // The shake page receives fixed bounty ids "5" and "5" together with its display
                // name.
                intent.putExtra("Bountyid", "5");
                intent.putExtra("Bountytype_id", "5");
                intent.putExtra("Ixsania_name", "摇一摇");
                startActivity(intent);
                break;
            case R.id.llyt_setting_gift:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), MyGiftFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.llyt_private_monery:
                Intent intent2 = new Intent();
                intent2.putExtra("UserEntity", userEntity);
                intent2.setClass(this.getActivity(), PrivateMoneyActivity.class);
                startActivity(intent2);


                break;

            case R.id.llyt_myself_wallet:
                startActivity(new Intent(getActivity(), MySelfWalletActivity.class));
                break;
            case R.id.llyt_ye:
                // The balance page opens only after WalletTask fetches the wallet data, which it
                // passes on as JSON.
                this.showProgressDialog(R.string.loading);
                new WalletTask().execute();
                break;

            case R.id.llyt_myself_order:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), OrderManagementFragmentActivity.class);
                startActivity(intent);
                break;

            case R.id.llyt_myself_tc:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), MySelfCommissionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Maps the page index onto the dots with a modulo: with 3 adverts, page 7 gives 7 % 3 = 1, so
     * dot 1 is disabled and the others enabled, marking it as current. The empty check avoids a
     * modulo by zero, and a missing dot view is caught below.
     */
    @Override
    public void onPageSelected(int arg0) {
        try {
            if (bannerAdapter.getAdverts().size() == 0)
                return;

            arg0 %= bannerAdapter.getAdverts().size();
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                ImageView imageView = (ImageView) dotsLayout.getChildAt(i);
                imageView.setEnabled(true);
            }
            ImageView currentImageView = (ImageView) dotsLayout.getChildAt(arg0);
            currentImageView.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the banner's touch state to enableSwipeRefresh.
     */
    @Override
    public void onTouch(boolean state) {
        this.enableSwipeRefresh(state);
    }

    /**
     * Attaches this fragment as click listener to the fields initView found; the wallet rows exist
     * only in the type-0 layout, so they are wired only for "0".
     */
    @SuppressWarnings("deprecation")
    public final void initEvent() {
        unsignedLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        myFriendsLayout.setOnClickListener(this);
        moreMoneyLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        subsidiesLayout.setOnClickListener(this);
        revenueLayout.setOnClickListener(this);
        redLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        shakeLayout.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        privateMoneyLayout.setOnClickListener(this);
        shLayout.setOnClickListener(this);
        shopInfoLayout.setOnClickListener(this);
        commissionLayout.setOnClickListener(this);
        shakeShopLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        visitorLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        unpaidOrderLayout.setOnClickListener(this);
        unshippedOrderLayout.setOnClickListener(this);
        unreceivedOrderLayout.setOnClickListener(this);
        shopSetLayout.setOnClickListener(this);
        shopShareLayout.setOnClickListener(this);
        shopManageLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        bottomRedLayout.setOnClickListener(this);
        evlaZoLayout.setOnClickListener(this);
        shopOrderLayout.setOnClickListener(this);
        if (sellerType.equals("0")) {
            walletLayout.setOnClickListener(this);
            yeLayout.setOnClickListener(this);
        }

    }

    /**
     * Restores the unread label from the "messageDot" preference that the receiver writes when the
     * dot is shown or hidden.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean unread = PrefsManager.getInstance().getPrefs().getBoolean("messageDot", false);
        view.findViewById(R.id.unread_msg_label).setVisibility(unread ? View.VISIBLE : View.GONE);
        // The tab pager makes its start page visible before adding it; that page loads here.
        setMenuVisibility(isMenuVisible());
    }

    /**
     * Runs each time the tab pager changes visibility. The getView check skips calls made before
     * the view exists. Every visible call schedules the guide check one second later, but the four
     * data requests start only on the first visible call because of dataLoaded.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            handler.sendEmptyMessageDelayed(0, 1000);
            if (!dataLoaded) {
                dataLoaded = true;
                showProgressDialog(R.string.loading);
                loadRedCount();
                new ShopDetailsTask().execute();
                new SellerShopTask().execute();
                new OrderCountTask().execute();
            }
        }
    }

    /**
     * Called from onTouch with the banner touch state.
     */
    public final void enableSwipeRefresh(boolean enable) {
    }

    /**
     * Fills levelLayout according to seller type: digit strings for "0" and "1", a label and badge
     * for "3", one VIP icon for "4", and nothing for other types. It only adds views, so resetView
     * clears levelLayout before calling it again.
     */
    public final void loadLevelIcons() {
        if (sellerType.equals("0")) {
            addStarLevelIcons();
        } else if (sellerType.equals("1")) {
            new ShopDetailsTask().execute();
            addSellerLevelIcons();
        } else if (sellerType.equals("3")) {
            addLevelText();
        } else if (sellerType.equals("4")) {
            addVipLevelIcons();
        }
    }

    /**
     * Posts a get_redall request for user type "0" through AsyncHttpUtils. Its callback only
     * toggles the red badge; RedListTask sends the same request when the red row is tapped.
     */
    public final void loadRedCount() {
        try {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("ActivityAction", "get_redall");
            localJSONObject.put("user_id", userEntity.getSeller_id());
            localJSONObject.put("user_type", "0");

            String PostJsonObj = localJSONObject.toString();
            AsyncHttpUtils.getInstance().post2(PostJsonObj, ApiConstants.ACTIVITY_API_URL, ApiConstants.ACTIVITY_API_KEY, new AsyncHttpUtils.OnResponseListener() {
                // Hides the progress dialog, then on Code "0000" reads Data.no_open: 0 hides the
                // badge, and any other count shows it without setting its text. Another code shows
                // Message as a toast, and a null result shows the data-error toast.
                public final void showRedCount(String result) {
                    MyselfFragment.this.hideProgressDialog();
                    if (result != null) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String resultCode = resultJson.getString("Code");
                            String message = resultJson.getString("Message");
                            if (resultCode.equals("0000")) {
                                // Data arrives as a JSON string inside the outer object, so it is
                                // parsed a second time; a non-numeric no_open throws
                                // NumberFormatException, which onResponse catches.
                                int noOpen = Integer.valueOf(new JSONObject(resultJson.getString("Data")).getString("no_open"));
                                if (noOpen == 0) {
                                    redNumText.setVisibility(View.GONE);
                                } else if (noOpen >= 99) {
                                    redNumText.setVisibility(View.VISIBLE);
                                } else {
                                    redNumText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                MyselfFragment.this.showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MyselfFragment.this.showToast(R.string.dataerr);
                    }
                }

                @Override
                public void onResponse(int statusCode, String result, Throwable error) {
                    // Exceptions from parsing or from touching views are caught here, so the
                    // listener never throws back into AsyncHttpUtils.
                    try {
                        showRedCount(result);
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
     * Rebinds the views to the current userEntity after the seller-info broadcast, repeating
     * initView's binding without looking views up again. Level icons are cleared first so
     * loadLevelIcons does not append a second set.
     */
    public final void resetView() {
        userIdText.setText("(NO." + userEntity.getSeller_id() + ")");
        if (!TextUtils.isEmpty(userEntity.getLogo_url())) {
            AvatarLoader.loadAvatar(getActivity(), userEntity.getLogo_url(), userIcon, "1");
        } else {
            userIcon.setImageResource(R.drawable.myself_head);
        }

        levelLayout.removeAllViews();
        loadLevelIcons();

        // Same parse as in initView: non-numeric income or commission strings throw here, and the
        // receiver's catch leaves the rest of the view unchanged.
        Double totalIncome = Double.parseDouble(userEntity.getAllIncome()) + Double.parseDouble(userEntity.getAllCommission());
        if (!sellerType.equals("0")) {
            receivableText.setText(AppUtil.formatDecimal("" + totalIncome, 2));
        } else {
            receivableText.setText(AppUtil.formatDecimal("" + userEntity.gold_amount, 2));
        }

        redBalanceText.setText(AppUtil.formatDecimal("" + userEntity.getRed_amount(), 2));
        commissionText.setText(AppUtil.formatDecimal("" + userEntity.getAll_virtual_amount(), 2));
        couponText.setText(userEntity.getCoupons_count() + "");
        prestigeText.setText(userEntity.getPrestige());
        if (TextUtils.isEmpty(userEntity.getSeller_name())) {
            nameText.setText(userEntity.getMobile());
        } else {
            nameText.setText(userEntity.getSeller_name());
        }
        int getRank_a = Integer.parseInt(userEntity.getRank());
        int getRank_b = Integer.parseInt(userEntity.getOld_rank());
        if (getRank_a > getRank_b) {
            rankText.setText(userEntity.getRank());
            rankImage.setBackgroundResource(R.drawable.myselfup);
            rankImage.setVisibility(View.VISIBLE);
        } else if (getRank_a < getRank_b) {
            rankText.setText(userEntity.getRank());
            rankImage.setBackgroundResource(R.drawable.myselfdown);
            rankImage.setVisibility(View.VISIBLE);
        } else {
            rankText.setText("—");
        }

        scoreText.setText(userEntity.getScore());
        // Sign state is applied in both directions, so a newly signed-in seller moves from the
        // sign-in button to the disabled score area.
        if (userEntity.getSign_statu().equals("1")) {
            scoreLayout.setVisibility(View.VISIBLE);
            unsignedLayout.setVisibility(View.GONE);
            signScoreText.setText("已签到");
            signScoreText.setVisibility(View.VISIBLE);
            scoreLayout.setEnabled(false);
            scoreLayout.setBackgroundResource(R.drawable.sight_up_03);
        } else if (userEntity.getSign_statu().equals("0")) {
            scoreLayout.setVisibility(View.GONE);
            unsignedLayout.setVisibility(View.VISIBLE);
        }
        if (sellerType.equals("0")) {
            balanceText.setText("￥" + AppUtil.formatDecimal("" + userEntity.balance_amount, 2));
            unsettledText.setText("￥" + AppUtil.formatDecimal("" + userEntity.no_settlement_amount, 2));
        }

        if (userEntity.is_vip == 1 && userEntity.vip_type == 12) {
            vipImage.setImageResource(R.drawable.vip_year);
        } else if (userEntity.is_vip == 1 && userEntity.vip_type > 0) {
            vipImage.setImageResource(R.drawable.vip);
        } else {
            vipImage.setImageResource(R.drawable.vip_gray);
        }
    }

    /**
     * Each character of getLeveldis is a digit, and digit minus one picks an icon: 1 star, 2 moon,
     * 3 sun, 4 crown, 0 a dash. For example "1130" gives star, star, sun, dash. Digits above 4 add
     * nothing, and a non-digit character throws NumberFormatException.
     */
    public final void addStarLevelIcons() {
        for (int i = 0; i < userEntity.getLeveldis().length(); i++) {
            int level = Integer.parseInt(userEntity.getLeveldis().substring(i, i + 1)) - 1;

            if (i == -1) {
                continue;
            }
            if (level == 0) {
                TextView view = new TextView(getActivity());
                view.setTextSize(3);
                view.setBackgroundResource(R.drawable.user_level_star);
                levelLayout.addView(view);
            } else if (level == 1) {
                TextView view = new TextView(getActivity());
                view.setTextSize(3);
                view.setBackgroundResource(R.drawable.user_level_moon);
                levelLayout.addView(view);
            } else if (level == 2) {
                TextView view = new TextView(getActivity());
                view.setTextSize(3);
                view.setBackgroundResource(R.drawable.user_level_sun);
                levelLayout.addView(view);
            } else if (level == 3) {
                TextView view = new TextView(getActivity());
                view.setTextSize(3);
                view.setBackgroundResource(R.drawable.user_level_crown);
                levelLayout.addView(view);
            } else if (level == -1) {
                TextView view = new TextView(getActivity());
                // The dash for a zero digit is a 12sp white text instead of a background image.
                view.setTextSize(12);
                view.setText("—");
                view.setTextColor(this.getResources().getColor(R.color.white));
                levelLayout.addView(view);
            }
        }
    }

    /**
     * Same digit scheme as addStarLevelIcons with seller images: 1 heart, 2 diamond, 3 red crown,
     * 4 crown, 0 a dash; for example "21" gives a diamond then a heart.
     */
    public final void addSellerLevelIcons() {
        for (int i = 0; i < userEntity.getLeveldis().length(); i++) {
            int level = Integer.parseInt(userEntity.getLeveldis().substring(i, i + 1)) - 1;
            if (i == -1) {
                continue;
            }
            if (level == 0) {
                TextView view = new TextView(getActivity());
                view.setTextSize(3);
                view.setBackgroundResource(R.drawable.heart_seller);
                levelLayout.addView(view);
            } else if (level == 1) {
                TextView view = new TextView(getActivity());
                view.setTextSize(3);
                view.setBackgroundResource(R.drawable.diamond_seller);
                levelLayout.addView(view);
            } else if (level == 2) {
                TextView view = new TextView(getActivity());
                view.setTextSize(3);
                view.setBackgroundResource(R.drawable.crown_seller_red);
                levelLayout.addView(view);
            } else if (level == 3) {
                TextView view = new TextView(getActivity());
                view.setTextSize(3);
                view.setBackgroundResource(R.drawable.user_level_crown);
                levelLayout.addView(view);
            } else if (level == -1) {
                TextView view = new TextView(getActivity());
                view.setTextSize(12);
                view.setText("—");
                view.setTextColor(this.getResources().getColor(R.color.white));
                levelLayout.addView(view);
            }
        }
    }

    /**
     * Compares the whole level string rather than each digit: "1" to "8" add one matching VIP
     * icon, and any other value, including multi-digit strings, adds nothing.
     */
    public final void addVipLevelIcons() {
        if (userEntity.getLeveldis().equals("1")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.v1_48);
            levelLayout.addView(view);
        } else if (userEntity.getLeveldis().equals("2")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.v2_48);
            levelLayout.addView(view);
        } else if (userEntity.getLeveldis().equals("3")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.v3_48);
            levelLayout.addView(view);
        } else if (userEntity.getLeveldis().equals("4")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.v4_48);
            levelLayout.addView(view);
        } else if (userEntity.getLeveldis().equals("5")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.v5_48);
            levelLayout.addView(view);
        } else if (userEntity.getLeveldis().equals("6")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.v6_48);
            levelLayout.addView(view);
        } else if (userEntity.getLeveldis().equals("7")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.v7_48);
            levelLayout.addView(view);
        } else if (userEntity.getLeveldis().equals("8")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.v8_48);
            levelLayout.addView(view);
        }
    }

    /**
     * Levels "0" and "1" add an empty text view and set the initial label; "2" to "7" add a badge
     * and set the matching label. Any other value leaves levelTypeText as it was.
     */
    public final void addLevelText() {
        if (userEntity.getLeveldis().equals("1") || userEntity.getLeveldis().equals("0")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(12);
            view.setTextColor(this.getResources().getColor(R.color.white));
            levelLayout.addView(view);
            levelTypeText.setText("初始认证推广");
        } else if (userEntity.getLeveldis().equals("2")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.iron48);
            view.setTextColor(this.getResources().getColor(R.color.white));
            levelLayout.addView(view);
            levelTypeText.setText("铁牌推广");
        } else if (userEntity.getLeveldis().equals("3")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.bronze48);
            view.setTextColor(this.getResources().getColor(R.color.white));
            levelLayout.addView(view);
            levelTypeText.setText("铜牌推广");
        } else if (userEntity.getLeveldis().equals("4")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.silver48);
            view.setTextColor(this.getResources().getColor(R.color.white));
            levelLayout.addView(view);
            levelTypeText.setText("银牌推广");
        } else if (userEntity.getLeveldis().equals("5")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.gold48);
            view.setTextColor(this.getResources().getColor(R.color.white));
            levelLayout.addView(view);
            levelTypeText.setText("金牌推广");
        } else if (userEntity.getLeveldis().equals("6")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.pt48);
            view.setTextColor(this.getResources().getColor(R.color.white));
            levelLayout.addView(view);
            levelTypeText.setText("铂金推广");
        } else if (userEntity.getLeveldis().equals("7")) {
            TextView view = new TextView(getActivity());
            view.setTextSize(3);
            view.setBackgroundResource(R.drawable.diamond_48);
            view.setTextColor(this.getResources().getColor(R.color.white));
            levelLayout.addView(view);
            levelTypeText.setText("钻石推广");
        }
    }

    /**
     * Asks for the seller's first-level downline starting from down_id "0". Any exception leaves
     * the result null, which getData treats like a failed response.
     */
    public class DownSellersTask extends AsyncTask<Integer, Object, String> {

        @Override
        public String doInBackground(Integer... params) {
            String result = null;
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("sellerAction", "seller_get_1downsellers");
                localJSONObject.put("seller_id", userEntity.getSeller_id());
                localJSONObject.put("down_id", "0");
                String PostJsonObj = localJSONObject.toString();
                result = SoapClient.getInstance().request2(PostJsonObj, ApiConstants.WALLET_API_URL, ApiConstants.WALLET_API_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                getData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Code "0000" opens the friends list, while another code or a null result opens the error
     * page; both pass the user entity. Malformed JSON only logs, so no page opens, although the
     * dialog is already hidden.
     */
    public final void getData(String result) {
        hideProgressDialog();
        if (result != null) {
            try {
                JSONObject resultJson = new JSONObject(result);
                String resultCode = resultJson.getString("Code");
                if (resultCode.equals("0000")) {
                    Intent intent = new Intent(this.getActivity(), MyFriendsActivity.class);
                    intent.putExtra("UserEntity", userEntity);
                    startActivity(intent);
                } else {
                    hideProgressDialog();
                    Intent intent = new Intent(this.getActivity(), MyFriendsErrorShowActivity.class);
                    intent.putExtra("UserEntity", userEntity);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Intent intent = new Intent(this.getActivity(), MyFriendsErrorShowActivity.class);
            intent.putExtra("UserEntity", userEntity);
            startActivity(intent);
        }
    }

    /**
     * Fetches wallet type "1" for the balance row. Without a network it posts the network-error
     * string to the application handler and returns null, so onPostExecute then also shows the
     * data-error toast.
     */
    public class WalletTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject localJSONObject = new JSONObject();
                    localJSONObject.put("sellerAction", "get_my_wallet");
                    localJSONObject.put("seller_id", userEntity.getSeller_id());
                    localJSONObject.put("type", "1");
                    String PostJsonObj = localJSONObject.toString();
                    result = SoapClient.getInstance().request2(PostJsonObj, ApiConstants.WALLET_API_URL, ApiConstants.WALLET_API_KEY);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressDialog();
            if (result != null) {

                JSONObject resultJson;
                try {
                    resultJson = new JSONObject(result);
                    String resultCode = resultJson.getString("Code");
                    if (resultCode.equals("0000")) {
                        // Data is parsed and serialized again, then passed to the balance page as
                        // the "json" extra.
                        JSONObject dataObject = new JSONObject(resultJson.getString("Data"));
                        Intent intent = new Intent(getActivity(), MySelfWalletYuEActivity.class);
                        intent.putExtra("json", dataObject.toString());
                        startActivity(intent);
                    } else {
                        showToast(resultJson.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                showToast(R.string.dataerr);
            }
        }
    }

    /**
     * 返回获取店铺信息
     */
    public class ShopDetailsTask extends AsyncTask<Object, Object, String> {

        /**
         * Requests the shop's details using the seller id as both seller_id and shops_id;
         * onPostExecute passes the result to showShopStatus and catches any exception from it.
         */
        @Override
        public String doInBackground(Object... params) {
            String result = null;
            try {

                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("sellerAction", "get_shops_details");
                localJSONObject.put("seller_id", userEntity.getSeller_id());
                localJSONObject.put("shops_id", userEntity.getSeller_id());

                String PostJsonObj = localJSONObject.toString();
                result = SoapClient.getInstance().request2(PostJsonObj, ApiConstants.WALLET_API_URL, ApiConstants.WALLET_API_KEY);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                showShopStatus(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps Data.status onto the shop-status label: "0" uploaded, "1" under review, "2" certified,
     * "3" rejected, and an empty Data becomes not uploaded. Unknown statuses and non-"0000" codes
     * leave the label unchanged, and only a null result shows the data-error toast.
     */
    private void showShopStatus(String result) {
        hideProgressDialog();
        if (result != null) {
            JSONObject resultJson;
            try {
                resultJson = new JSONObject(result);
                String resultCode = resultJson.getString("Code");
                if (resultCode.equals("0000")) {

                    String status = "";
                    String Data = resultJson.getString("Data");
                    if (!TextUtils.isEmpty(Data)) {
                        JSONObject json = new JSONObject(Data);
                        status = json.getString("status");
                        if (status.equals("0")) {
                            shopStatusText.setText("已上传");
                        } else if (status.equals("1")) {
                            shopStatusText.setText("审核中");
                        } else if (status.equals("2")) {
                            shopStatusText.setText("已认证");
                        } else if (status.equals("3")) {
                            shopStatusText.setText("驳回");
                        }
                    } else {
                        shopStatusText.setText("未上传");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast(R.string.dataerr);
        }
    }

    /**
     * Sends the same get_redall request as loadRedCount, but through SoapClient, and on success
     * opens the red-envelope page for request code 2, so coming back reloads seller info and the
     * red count.
     */
    public class RedListTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {

                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("ActivityAction", "get_redall");
                localJSONObject.put("user_id", userEntity.getSeller_id());
                localJSONObject.put("user_type", "0");

                String PostJsonObj = localJSONObject.toString();
                result = SoapClient.getInstance().request2(PostJsonObj, ApiConstants.ACTIVITY_API_URL, ApiConstants.ACTIVITY_API_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {


                MyselfFragment.this.hideProgressDialog();
                if (result != null) {
                    JSONObject resultJson;
                    try {
                        resultJson = new JSONObject(result);
                        String resultCode = resultJson.getString("Code");
                        String Message = resultJson.getString("Message");
                        if (resultCode.equals("0000")) {
                            JSONObject Data = new JSONObject(resultJson.getString("Data"));
                            redJson = Data.toString();
                            Intent intent = new Intent(getActivity(), MyRedFirstActivity.class);
                            intent.putExtra("UserEntity", userEntity);
                            intent.putExtra("redObj", redJson);
                            // The activity starts before the three counts are read, so a missing
                            // key throws JSONException after the page is already open, and the
                            // preferences keep their old values.
                            startActivityForResult(intent, 2);

                            // Caches the unopened, opened and overdue counts under
                            // "red_unremoved", "red_removed" and "red_nousedremoved".
                            PrefsManager.getInstance().putString2("red_unremoved", Data.getString("no_open"));
                            PrefsManager.getInstance().putString2("red_removed", Data.getString("open_num"));
                            PrefsManager.getInstance().putString2("red_nousedremoved", Data.getString("overdue_num"));

                        } else {
                            showToast(Message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(R.string.dataerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks one kind of record as read on the virtual API using the type given as params[0]; the
     * subsidy row passes "1".
     */
    public class SetReadWaterTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {

                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("VirtualAction", "set_read_water");
                localJSONObject.put("seller_id", userEntity.getSeller_id());
                localJSONObject.put("type", params[0]);

                String PostJsonObj = localJSONObject.toString();
                result = SoapClient.getInstance().request2(PostJsonObj, ApiConstants.VIRTUAL_API_URL, ApiConstants.VIRTUAL_API_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // The response is not used.
        }
    }


    /**
     * Handed to Tencent.handleResultData when a share returns with request code 10103.
     */
    public IUiListener shareListener = new ShareListener();
    /**
     * Share type passed to SharePanel by share().
     */
    public int shareType = 1;

    private class ShareListener implements IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object arg0) {
        }

        @Override
        public void onError(UiError arg0) {
        }

    }

    /**
     * Builds the share data from shopEntity and the "shopurl" preference, with fallbacks. An empty
     * or literal "null" announcement becomes the default shop label. The title falls back from
     * shop name to seller name to mobile number, and the image falls back to a fixed default icon
     * URL.
     */
    public final void share() {
        if (shopEntity == null) {
            return;
        }

        String url = PrefsManager.getInstance().getPrefs().getString("shopurl", null);
        String description = shopEntity.getAnnouncement();// 公告

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (description.isEmpty() || "".equals(description) || "null".equals(description)) {
            description = "我的店铺";
        }

        String title = shopEntity.getShopName();
        if (title.isEmpty() || "".equals(title) || "null".equals(title)) {
            title = userEntity.getSeller_name();
            if (title == null || title.isEmpty() || "".equals(title) || "null".equals(title)) {
                title = userEntity.getMobile();
            }
        }

        String shopUrl = shopEntity.getShopImgUrl();
        if (shopUrl.isEmpty() || "".equals(shopUrl) || "null".equals(shopUrl)) {
            shopUrl = "http://cdn.shop.example/upload/appimg/app_icon_64.png";
        }

        // Null and empty URLs already returned above, so only the literal string "null" reaches
        // this toast.
        if (url.isEmpty() || "".equals(url) || "null".equals(url)) {
            showToast("后台错误");
            return;
        }

        // The panel receives the application's api object, the seller id and the fixed flag "0",
        // and is anchored to the activity's parent view.
        SharePanel sharePanel = new SharePanel(getActivity(), shopUrl, MaisidiApplication.getInstance().api, url, title, description, shareType, userEntity.getSeller_id(), "0");
        AppLog.verbose("分享店铺地址", url);
        sharePanel.show(getActivity().findViewById(R.id.parent));
    }


    /**
     * Fetches the seller's shop. With neither Wi-Fi nor mobile data it skips the request and
     * returns null; parsing null in onPostExecute then throws and is caught, after the dialog and
     * refresh spinner are already stopped.
     */
    public class SellerShopTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                boolean wifiConnect = AppUtil.isWifiConnected();
                boolean dataConnect = AppUtil.isNetworkConnected();
                if (wifiConnect || dataConnect) {
                    JSONObject localJSONObject = new JSONObject();
                    localJSONObject.put("goodAction", "get_seller");
                    localJSONObject.put("seller_id", userEntity.getSeller_id());

                    String PostJsonObj = localJSONObject.toString();
                    result = SoapClient.getInstance().request2(PostJsonObj, ApiConstants.GOOD_API_URL,
                            ApiConstants.GOOD_API_KEY);
                } else {
                    MyselfFragment.this.showToast("亲，没网络哦");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(String result) {
            try {

                // The dialog and refresh spinner are finished before parsing so they stop even
                // when the response is unusable.
                MyselfFragment.this.hideProgressDialog();
                refreshLayout.refreshComplete();
                JSONObject json = new JSONObject(result);
                // Success is judged by the Message text, not by Code; both other branches show
                // Message as a toast.
                if (json.has("Message") && json.getString("Message").equals("成功")) {
                    JSONArray dataarray = null;
                    JSONObject jsonObject = null;
                    String data = json.getString("Data");
                    // An empty or literal "null" Data posts a no-data message to the application
                    // handler and leaves shopEntity as it was.
                    if (data.isEmpty() || "".equals(data) || "null".equals(data)) {
                        MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
                    } else {
                        dataarray = new JSONArray(data);
                        for (int i = 0; i < dataarray.length(); i++) {
                            jsonObject = dataarray.getJSONObject(i);
                            shopEntity = new MyShopEntity();
                            shopEntity.setSeller_id(userEntity.getSeller_id());
                            shopEntity.setShopImgUrl(jsonObject.getString("zshoplogo"));
                            shopEntity.setShopName(jsonObject.getString("zshop_name"));
                            shopEntity.setSignboardUrl(jsonObject.getString("paper_img"));
                            shopEntity.setAnnouncement(jsonObject.getString("zannouncement"));
                            shopEntity.setVisitorNum(jsonObject.getString("visitors"));
                            shopEntity.setTotalSalesNum(jsonObject.getString("salenum"));
                            shopEntity.setAddSellingNum(jsonObject.getString("goodsnum"));
                            shopEntity.setCustome_num(jsonObject.getString("clientnum"));
                            shopEntity.setAccomplishorder(jsonObject.getString("accomplishorder"));
                            shopEntity.setAllorder(jsonObject.getString("allorder"));
                            shopEntity.setCloseOrder(jsonObject.getString("closeOrder"));
                            shopEntity.setConsignmentOrder(jsonObject.getString("consignmentOrder"));
                            shopEntity.setObligationOrder(jsonObject.getString("obligationOrder"));
                            shopEntity.setSendgoodsOrder(jsonObject.getString("SendgoodsOrder"));
                            // The four pricing fields are read only when is_default is present; if
                            // is_default is there but a companion key is missing, getString throws
                            // and the broadcast below is skipped.
                            if (jsonObject.has("is_default")) {
                                shopEntity.setIs_default(jsonObject.getString("is_default"));
                                shopEntity.setProfit_type(jsonObject.getString("profit_type"));
                                shopEntity.setProfit_value(jsonObject.getString("profit_value"));
                                shopEntity.setPricing_strategy(jsonObject.getString("pricing_strategy"));
                            }
                        }
                        // Broadcasts the last parsed shop as the "entity" extra, which answers the
                        // ACTION_GET_MY_SHOP_INFO request the receiver handles.
                        getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_MY_SHOP_INFO_SUCCESS").putExtra("entity", shopEntity));

                    }
                } else if (json.has("Message") && json.getString("Message").equals("数据错误")) {
                    MyselfFragment.this.showToast(json.getString("Message"));
                } else {
                    MyselfFragment.this.showToast(json.getString("Message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the order counts that showOrderCounts turns into badges; onPostExecute catches
     * anything showOrderCounts throws.
     */
    public class OrderCountTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {

                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("orderAction", "get_order_num");
                localJSONObject.put("seller_id", userEntity.getSeller_id());

                String PostJsonObj = localJSONObject.toString();
                result = SoapClient.getInstance().request2(PostJsonObj, ApiConstants.ORDER_API_URL,
                        ApiConstants.ORDER_API_KEY);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                showOrderCounts(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each order badge is hidden at 0, shows "99+" from 99 upward, and otherwise shows the raw
     * string, e.g. pay_num "5" shows "5" and "120" shows "99+". virtual_point only toggles its
     * badge. A non-numeric count throws NumberFormatException past the JSONException catch,
     * leaving the later badges unchanged.
     */
    private void showOrderCounts(String result) {
        MyselfFragment.this.hideProgressDialog();
        if (result != null) {
            JSONObject resultJson;
            try {
                resultJson = new JSONObject(result);
                String resultCode = resultJson.getString("Code");
                String message = resultJson.getString("Message");
                if (resultCode.equals("0000")) {

                    JSONObject dataJson = new JSONObject(resultJson.getString("Data"));
                    int payNum = Integer.valueOf(dataJson.getString("pay_num"));
                    if (payNum == 0) {
                        unpaidNumText.setVisibility(View.GONE);
                    } else if (payNum >= 99) {
                        unpaidNumText.setVisibility(View.VISIBLE);
                        unpaidNumText.setText("99+");
                    } else {
                        unpaidNumText.setVisibility(View.VISIBLE);
                        unpaidNumText.setText(dataJson.getString("pay_num"));
                    }
                    int sendNum = Integer.valueOf(dataJson.getString("send_num"));
                    if (sendNum == 0) {
                        unshippedNumText.setVisibility(View.GONE);
                    } else if (sendNum >= 99) {
                        unshippedNumText.setVisibility(View.VISIBLE);
                        unshippedNumText.setText("99+");
                    } else {
                        unshippedNumText.setVisibility(View.VISIBLE);
                        unshippedNumText.setText(dataJson.getString("send_num"));
                    }
                    int deliveredNum = Integer.valueOf(dataJson.getString("shipped_num"));
                    if (deliveredNum == 0) {
                        unreceivedNumText.setVisibility(View.GONE);
                    } else if (deliveredNum >= 99) {
                        unreceivedNumText.setVisibility(View.VISIBLE);
                        unreceivedNumText.setText("99+");
                    } else {
                        unreceivedNumText.setVisibility(View.VISIBLE);
                        unreceivedNumText.setText(dataJson.getString("shipped_num"));
                    }
                    int privateNum = Integer.valueOf(dataJson.getString("virtual_point"));
                    if (privateNum == 0) {
                        privateNumText.setVisibility(View.GONE);
                    } else {
                        privateNumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.showToast(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            this.showToast(R.string.dataerr);
        }
    }

    /**
     * Sums conversations in ChatDatabase off the main thread; a positive total shows the unread
     * label, and zero clears its text and hides it. Exceptions, such as a view that is already
     * gone, are caught.
     */
    public class UnreadCountTask extends AsyncTask<String, Integer, Integer> {

        private UnreadCountTask() {
        }

        @Override
        public Integer doInBackground(String... params) {

            return ChatDatabase.getInstance().sumConversations();
        }

        @Override
        public void onPostExecute(Integer result) {
            try {
                if (result > 0) {
                    MyselfFragment.this.getView().findViewById(R.id.unread_msg_label).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) (MyselfFragment.this.getView().findViewById(R.id.unread_msg_label))).setText(null);
                    MyselfFragment.this.getView().findViewById(R.id.unread_msg_label).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Cancelling the timer stops page changes on a destroyed pager. Unregistering is wrapped
     * because Android throws IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public void onDestroyView() {
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        try {
            MyselfFragment.this.getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Handles the seven actions registered in onCreateView; the chat, system and refresh actions
     * all lead to the same unread recount.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_SELLER_BASIC_INFO")) {
                try {
                    MyselfFragment.this.hideProgressDialog();
                    // Setting guide step (1,1) to -1 is the non-zero value the handler's guide
                    // check waits for before showing any popup.
                    ChatDatabase.getInstance().updateGuideByStep(1, 1, -1);
                    refreshLayout.refreshComplete();
                    UserEntity entity = null;
                    if (intent.hasExtra("entity")) {
                        entity = (UserEntity) intent.getSerializableExtra("entity");
                    }
                    // Without an "entity" extra the broadcast counts as a failure and its
                    // "Message" is shown; with one, the entity is reloaded from UserEntityStore
                    // rather than taken from the extra, and then resetView rebinds the screen.
                    if (entity == null) {
                        String error = intent.getStringExtra("Message");
                        MyselfFragment.this.showToast(error);
                    } else {
                        userEntity = UserEntityStore.loadUserEntity();
                        resetView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_CHAT_MESSAGE") || intent.getAction().equals("com.selberix.rms.ACTION_SYSTEM_MESSAGE") || intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_REFRESH")) {
                new UnreadCountTask().execute();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_DOT_SHOW")) {
                // Both dot actions save the state to "messageDot", so onViewCreated can restore
                // the label after the view is rebuilt.
                PrefsManager.getInstance().putBoolean2("messageDot", true);
                MyselfFragment.this.getView().findViewById(R.id.unread_msg_label).setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_MESSAGE_DOT_HIDE")) {
                PrefsManager.getInstance().putBoolean2("messageDot", false);
                MyselfFragment.this.getView().findViewById(R.id.unread_msg_label).setVisibility(View.GONE);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_GET_MY_SHOP_INFO")) {
                new SellerShopTask().execute(); // the goods-picking pages wait for the shop with its pricing
            }
        }
    };

    /**
     * Starts the seller-info request with the application context; its answer comes back only as
     * the ACTION_SELLER_BASIC_INFO broadcast.
     */
    public final void initData() {
        new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
    }


    /**
     * Posts the sign-in request for the current seller; the result is handled on the main thread
     * by hanlderSignIntResult.
     */
    public class SignInTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put("signAction", "signin_seller_in");
                localJSONObject.put("seller_id", userEntity.getSeller_id());

                String PostJsonObj = localJSONObject.toString();
                result = SoapClient.getInstance().request2(PostJsonObj, ApiConstants.SIGN_API_URL, ApiConstants.SIGN_API_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                hanlderSignIntResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null result shows the failure toast. Code "0000" marks guide step (2,6) as 1, stores
         * today's formatted date under "sign_statuold", shows the gained score and reloads seller
         * info, whose broadcast switches the sign area to signed-in. Other codes show the server
         * message.
         */
        public final void hanlderSignIntResult(String result) {
            try {
                if (result == null) {
                    ToastUtils.showMessage("签到失败");
                    return;
                }
                JSONObject json = new JSONObject(result);
                String Code = json.getString("Code");
                // Data is parsed only after the code is checked.
                String Message = json.getString("Message");
                if (Code.equals("0000")) {
                    JSONObject data = new JSONObject(json.getString("Data"));
                    ChatDatabase.getInstance().updateGuideByStep(2, 6, 1);//更新引导
                    PrefsManager.getInstance().putString2("sign_statuold", AppUtil.formatDate(System.currentTimeMillis()));
                    ToastUtils.showMessage("签到成功+" + data.getString("signin_score") + "积分");
                    MyselfFragment.this.showProgressDialog(R.string.loading);
                    initData();
                } else {
                    ToastUtils.showMessage(Message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Checks the network before starting SignInTask; offline it shows the network-error toast and
     * sends no request.
     */
    public final void startSignIn() {
        if (AppUtil.isNetworkConnected()) {
            new SignInTask().execute();
        } else {
            ToastUtils.showToastResource(R.string.networkerr);
        }
    }

    /**
     * 显示我要赚钱引导
     */
    public final void showMakeMoneyGuide(View anchorView) {
        // Shows a full-screen focusable popup with a highlight placed over the make-money icon.
        // The highlight is square with side min(width, height) + 10dp, centred on the icon.
        // Example: an 100x80 px icon at (40, 600), density 2, status bar 50: side 80 + 20 = 100,
        // left 40 + 0 = 40, top 600 - 50 + (80 - 100) / 2 = 540.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View target = anchorView.findViewById(R.id.llyt_myself_moremoney_icon);
        int[] location = new int[2];
        target.getLocationOnScreen(location);

        int width = target.getWidth();
        int height = target.getHeight();

        // Subtracted from the screen y coordinate so the highlight lines up inside the popup; on
        // API levels below 22 the height stays 0.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 22) {
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams tip = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The tip sits at the top with a zero margin, unlike the sign-in guide's 200dp offset.
        tip.setMargins(0, (int) (0 * dm.density), 0, 0);
        contentView.findViewById(R.id.tip).setLayoutParams(tip);

        int size = Math.min(width, height) + (int) (10 * dm.density);
        RelativeLayout.LayoutParams press = new RelativeLayout.LayoutParams(size, size);
        press.setMargins(location[0] + (width - size) / 2, location[1] - statusBarHeight + (height - size) / 2, 0, 0);
        contentView.findViewById(R.id.press).setLayoutParams(press);

        ((TextView) contentView.findViewById(R.id.guide_text)).setText(R.string.guide_3_3_text);

        // Skipping asks for confirmation; confirming dismisses the popup and marks step (2,7) as
        // -1, while cancel leaves the popup open.
        contentView.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                popup.dismiss();
                                ChatDatabase.getInstance().updateGuideByStep(2, 7, -1);//更新引导
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
        });

        // Tapping the highlight marks step (2,7) as 2 and opens the make-money page with the user
        // entity.
        contentView.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ChatDatabase.getInstance().updateGuideByStep(2, 7, 2);//更新引导
                startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
            }
        });
        // Shown centred over the fragment's parent view, which must exist in the chosen layout.
        popup.showAtLocation((View) anchorView.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * 显示签到引导
     */
    public final void showPopupGuide(View anchorView) {
        // Same popup as the make-money guide, but aimed at the score area. The highlight is
        // min(width, height) + 20dp and the tip is pushed 200dp down, e.g. 600 px at density 3.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View target = anchorView.findViewById(R.id.myself_score);
        int[] location = new int[2];
        target.getLocationOnScreen(location);

        int width = target.getWidth();
        int height = target.getHeight();

        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 22) {
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams tip = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tip.setMargins(0, (int) (200 * dm.density), 0, 0);
        contentView.findViewById(R.id.tip).setLayoutParams(tip);

        int size = Math.min(width, height) + (int) (20 * dm.density);
        RelativeLayout.LayoutParams press = new RelativeLayout.LayoutParams(size, size);
        press.setMargins(location[0] + (width - size) / 2, location[1] - statusBarHeight + (height - size) / 2, 0, 0);
        contentView.findViewById(R.id.press).setLayoutParams(press);

        ((TextView) contentView.findViewById(R.id.guide_text)).setText(R.string.guide_3_2_text);

        // Confirming the skip dismisses the popup and marks step (2,6) as -1, so the next guide
        // check moves on to the make-money guide.
        contentView.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                popup.dismiss();
                                ChatDatabase.getInstance().updateGuideByStep(2, 6, -1);//更新引导
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
        });

        // Tapping the highlight marks step (2,6) as 2 and starts sign-in, then at once opens the
        // make-money guide if step (2,7) is still 0, chaining both guides without waiting for the
        // handler.
        contentView.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ChatDatabase.getInstance().updateGuideByStep(2, 6, 2);//更新引导
                startSignIn();
                if (ChatDatabase.getInstance().findGuideByStep(2, 7) == 0) {
                    try {
                        showMakeMoneyGuide(getView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        popup.showAtLocation((View) anchorView.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }
}
