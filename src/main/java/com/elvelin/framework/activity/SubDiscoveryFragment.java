/*
 * Shows a discovery tab that fetches one gift-show payload over SOAP and renders it as a notice
 * banner or notice image, four header tiles with a detail row for the fourth, and an article list.
 * For seller types "1" and "3" it shows a price-report WebView instead of the list. GiftShowTask
 * runs the fetch in the background and hands the JSON to getData on the main thread. A fetch
 * starts the first time the page is visible, on pull-to-refresh, and on two broadcasts that are
 * registered in onCreate and unregistered in onDestroy. Header clicks route by the typeid of the
 * view's tag, and the like button posts through LikeGiftTask. userEntity supplies the seller id
 * for both requests and is shared with the adapter.
 */
package com.elvelin.framework.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.bounty.adapter.DiscoveryAdapter;
import com.elvelin.framework.bounty.entiy.GoodsEntity;
import com.elvelin.framework.bounty.response.DiscoveryResponse;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.web.SubWebViewActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.PrefsStore;
import app.util.SellerUtils;
import app.util.SoapClient;
import app.util.UriHandler;
import app.util.UserEntityStore;
import app.base.BaseFragment;
import app.image2.ImageLoader2;
import app.share.ui.BountyShareController;
import app.webutil.WebViewSetup;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class SubDiscoveryFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayout noticeLayout;
    public AlwaysMarqueeTextView noticeText;
    public PtrClassicFrameLayout refreshLayout;
    public RelativeLayout webViewLayout;
    public WebView webView;
    public ContentLoadingProgressBar progressBar;
    public ListView listView;
    public View headerView;
    public DiscoveryAdapter adapter;
    /**
     * Set by getData to true only when the notice typeid is 4. While it is true, a seller account
     * tapping the notice image opens WXEntryActivity as a tourist instead of following the notice
     * type.
     */
    public boolean isAnnualMeeting;

    /**
     * Loaded from UserEntityStore in initView and reloaded on a tourist-login broadcast. Both
     * background tasks read the seller id from it, and notice type 3 and score-shop items pass it
     * on as an extra.
     */
    public UserEntity userEntity;
    /**
     * One-shot guard, so becoming visible triggers the automatic fetch only once. Later fetches
     * come from pull-to-refresh or the broadcasts.
     */
    public boolean loaded;
    /**
     * Only passed to BountyShareController, and nothing in this class changes it from 1.
     */
    public int page = 1;
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                // The user record is reloaded and given to the adapter before refetching, so the
                // list and the request both use the logged-in seller.
                userEntity = UserEntityStore.loadUserEntity();
                // The adapter exists only after initView, so a login broadcast that arrives before
                // the view is built stores the user but does not fetch.
                if (adapter == null)
                    return;
                adapter.setUserEntity(userEntity);
                new GiftShowTask().execute();
            }
            // An auto-refresh refetches with the current userEntity and does not reload it from
            // the store.
            if (intent.getAction().equals("com.selberix.rms.ACTION_DISCOVERY_AUTO_REFRESH")) {
                new GiftShowTask().execute();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        intentFilter.addAction("com.selberix.rms.ACTION_DISCOVERY_AUTO_REFRESH");
        // Registered on the host activity, so the receiver lives as long as this fragment instance
        // and has to be paired with the unregister in onDestroy.
        this.getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, so the call is wrapped and that failure is only logged.
            this.getActivity().unregisterReceiver(loginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_subdiscovery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The tab pager makes its start page visible before adding it; that page loads here.
        setMenuVisibility(isMenuVisible());
    }

    /**
     * Builds the action bar, the QQ objects on the application, the pull-to-refresh handler, the
     * WebView clients, the list header and the adapter. It has to run before any fetch, because
     * getData writes into every view it looks up.
     */
    public final void initView(View view) {
        view.findViewById(R.id.actionbar_view).setBackgroundColor(this.getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_bounty);
        view.findViewById(R.id.option_text).setVisibility(View.VISIBLE);

        // The Tencent instance and the QQ UserInfo are stored on the application singleton and
        // replaced each time the view is rebuilt. onActivityResult forwards QQ results through the
        // Tencent class.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getActivity());
        MaisidiApplication.getInstance().mInfo = new UserInfo(this.getActivity(), MaisidiApplication.getInstance().mTencent.getQQToken());

        noticeLayout = view.findViewById(R.id.notice_layout);
        noticeText = view.findViewById(R.id.notice);

        webViewLayout = view.findViewById(R.id.webview_layout);
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.progressbar);

        refreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        // Ties the refresh header's last-update time to this fragment.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh animation is ended by getData through refreshComplete, so it also
                // stops when the response is rejected.
                new GiftShowTask().execute();
            }
        });

        WebViewSetup.setup(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, and the bar is shown from page start until page
                // finish.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();//证书校验失败时拒绝加载
            }
        });


        listView = view.findViewById(android.R.id.list);
        // Inflated with a null parent, so the layout params of its children are set explicitly
        // below.
        headerView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_subdiscovery_header, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are 5 dp, converted to pixels on the left, top and right. For example, a
        // density of 3 gives 15 px.
        layoutParams.setMargins((int) (AppUtil.getScreenDensity() * 5), (int) (AppUtil.getScreenDensity() * 5), (int) (AppUtil.getScreenDensity() * 5), 0);
        headerView.findViewById(R.id.header_img).setLayoutParams(layoutParams);
        headerView.findViewById(R.id.header_img).setOnClickListener(this);

        // The tile area is 1.5 times getScreenSize()[0] high. For example, 1080 gives 1620 px.
        headerView.findViewById(R.id.header_layout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppUtil.getScreenSize()[0] * 1.5)));
        headerView.findViewById(R.id.header_img1).setOnClickListener(this);
        headerView.findViewById(R.id.header_img2).setOnClickListener(this);
        headerView.findViewById(R.id.header_img3).setOnClickListener(this);
        headerView.findViewById(R.id.header_img4).setOnClickListener(this);

        // Added with isSelectable false, so the header is not a list item and only its own child
        // views respond to clicks. It is added before setAdapter, which older platform versions
        // require.
        listView.addHeaderView(headerView, null, false);
        userEntity = UserEntityStore.loadUserEntity();
        adapter = new DiscoveryAdapter(this.getActivity(), userEntity);
        listView.setAdapter(adapter);
    }

    @Override
    public void setMenuVisibility(boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);
        if (menuVisibility && !loaded && getView() != null) {
            loaded = true;
            new GiftShowTask().execute();
        }
    }

    @Override
    public void onClick(View v) {

        // header_img is the notice image. getData gives it its NoticeShow tag before making it
        // visible.
        if (v.getId() == R.id.header_img) {
            if (isAnnualMeeting && SellerUtils.isSellerAccount()) {
                this.startActivity(new Intent(getActivity(), WXEntryActivity.class).putExtra("isTourist", true));
                return;
            }
            DiscoveryResponse.NoticeShow noticeShow = (DiscoveryResponse.NoticeShow) v.getTag();
            ShareInfo shareInfo = noticeShow.shareInfo;
            // Types 1 and 2 both open WebViewActivity with the link and share info, and only when
            // linkUrl is non-empty. Type 3 opens PrivateMoneyActivity with the user, type 4
            // broadcasts the annual-meeting click, and any other type does nothing.
            switch (noticeShow.typeid) {
                case 1://直接访问h5
                    if (!TextUtils.isEmpty(noticeShow.linkUrl))
                        this.startActivity(new Intent(this.getActivity(), WebViewActivity.class).putExtra("url", noticeShow.linkUrl).putExtra("shareInfo", shareInfo));
                    break;
                case 2:
                    if (!TextUtils.isEmpty(noticeShow.linkUrl))
                        this.startActivity(new Intent(this.getActivity(), WebViewActivity.class).putExtra("url", noticeShow.linkUrl).putExtra("shareInfo", shareInfo));
                    break;
                case 3:
                    final Intent intent = new Intent();
                    intent.putExtra("UserEntity", userEntity);
                    intent.setClass(this.getActivity(), PrivateMoneyActivity.class);
                    this.startActivity(intent);
                    break;
                case 4://年会
                    this.getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_ANNUALMEETING_ENTER_CLICK").putExtra("shareInfo", shareInfo));
                    break;
            }
            return;
        }

        // Read here but needed only by case 4, which does nothing while this preference is empty
        // or missing.
        String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
        // Tiles 1 to 4 carry GoodsEntity tags set by getData. A tile is never tagged when no
        // response has had exactly four goods, so a tap on it is ignored.
        GoodsEntity entity = (GoodsEntity) v.getTag();
        if (entity == null)
            return;
        switch (entity.typeid) {
            case 0:
                if (!TextUtils.isEmpty(entity.link_url))
                    this.getActivity().startActivity(new Intent(this.getActivity(), SubWebViewActivity.class).putExtra("url", entity.link_url).putExtra("GoodsEntity", entity));
                break;
            case 1:
                // good_show holds JSON for a second GoodsEntity class. If it does not parse,
                // nothing opens and no analytics event is sent.
                com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity goods = JsonUtils.fromJson(entity.good_show, com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity.class);
                if (goods != null) {

                    MobclickAgent.onEvent(this.getActivity(), "GoodsDetail-Discovery", String.valueOf(goods.good_id));

                    this.startActivity(new Intent(this.getActivity(), GoodsDetailActivity.class).putExtra("entity", goods));
                }
                break;
            case 2:
                this.startActivity(new Intent(this.getActivity(), TaskActivity.class));
                break;
            case 3:
                // Asks the host to switch to tab item 1 with a smooth scroll, then sends a second
                // broadcast for the picking screen.
                this.getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 1).putExtra("smoothScroll", true));
                this.getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_PICKING_RIGHT"));
                break;
            case 4://积分商城详情
                // Parses good_show into a score-shop entry, and opens the detail screen only when
                // both that entry and producturl are present.
                com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry shopGoodsEntry = JsonUtils.fromJson(entity.good_show, com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry.class);
                if (!TextUtils.isEmpty(producturl) && shopGoodsEntry != null) {
                    this.getActivity().startActivity(new Intent(this.getActivity(), com.elvelin.framework.evlazo.activity.ScoreShoppingPutawayDetailActivity.class)
                            .putExtra("UserEntity", userEntity)
                            .putExtra("producturl", producturl)
                            .putExtra("EvlaZoGoodsEntry", shopGoodsEntry));
                }
                break;
            // Unlike case 0, this case opens the plain WebViewActivity and passes only the URL,
            // without the goods entity.
            case 5://link_url
                if (!TextUtils.isEmpty(entity.link_url))
                    this.getActivity().startActivity(new Intent(this.getActivity(), WebViewActivity.class).putExtra("url", entity.link_url));
                break;
        }

    }

    /**
     * Runs on the main thread from GiftShowTask.onPostExecute, which catches anything thrown here.
     * An exception therefore leaves the remaining steps undone without crashing.
     */
    public final void getData(String data) {

        // This comes first so the refresh animation stops even when the response is rejected just
        // below.
        refreshLayout.refreshComplete();
        DiscoveryResponse response = JsonUtils.fromJson(data, DiscoveryResponse.class);

        // Only Code "0000" with a non-null Data counts as success. Anything else, including a null
        // or unparseable result, shows the data-error toast and leaves the screen unchanged.
        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000") || response.Data == null) {
            showToast(R.string.data_error);
            return;
        }

        // A show_time of 0 means no notice, and both the text banner and the image are hidden in
        // the else branch.
        if (response.Data.noticeShow != null && response.Data.noticeShow.show_time != 0) {

            // Type 0 shows scrolling text and hides the image. Types 1 to 4 show the image, and
            // any other type hides both.
            switch (response.Data.noticeShow.typeid) {
                case 0:
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeText.setText(response.Data.noticeShow.show_notice);
                    headerView.findViewById(R.id.header_img).setVisibility(View.GONE);
                    break;
                case 4:
                    PrefsStore.getInstance().putString3("annualmeeting_url", response.Data.noticeShow.linkUrl);
                    // 继续按图片公告显示
                case 1:
                case 2:
                case 3:
                    noticeLayout.setVisibility(View.GONE);
                    headerView.findViewById(R.id.header_img).setVisibility(View.VISIBLE);
                    // The tag is what onClick reads to route a tap on the image.
                    headerView.findViewById(R.id.header_img).setTag(response.Data.noticeShow);
                    ImageLoader.getInstance().displayImage(response.Data.noticeShow.imgUrl,
                            (ImageView) headerView.findViewById(R.id.header_img), ImageLoader2.buildOptions(R.drawable.transparent,
                                    R.drawable.transparent, R.drawable.transparent, 0), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    ImageView imageView = (ImageView) view;
                                    if (loadedImage != null) {
                                        int rawWidth = loadedImage.getWidth();
                                        int rawHeight = loadedImage.getHeight();
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                        // The height is scaled to the image's aspect ratio at full
                                        // width. For example, a 750x300 image on a width of 1080
                                        // gives 1080*300/750 = 432 px.
                                        layoutParams.height = (int) ((float) AppUtil.getScreenSize()[0] * rawHeight / rawWidth);
                                        imageView.setLayoutParams(layoutParams);
                                    }
                                }
                            });
                    break;
                default:
                    noticeLayout.setVisibility(View.GONE);
                    headerView.findViewById(R.id.header_img).setVisibility(View.GONE);
                    break;
            }

            // This broadcast is sent on every successful load with a notice, so the home screen's
            // annual-meeting entry follows the latest notice type.
            if (response.Data.noticeShow.typeid == 4) {
                isAnnualMeeting = true;
                //通知首页年会入口出现
                this.getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_ANNUALMEETING_ENTER").putExtra("shareInfo", response.Data.noticeShow.shareInfo));
            } else {
                isAnnualMeeting = false;
                //通知首页年会入口关闭
                this.getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_ANNUALMEETING_ENTER_CLOSE"));
            }

            // show_time is in seconds, so 5 gives a 5000 ms countdown. A negative value still
            // shows the notice but never starts a timer, so the notice stays up.
            if (response.Data.noticeShow.show_time > 0) {
                new CountDownTimer(response.Data.noticeShow.show_time * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, only the type 0 text banner and the type 1
                        // image are hidden. Image notices of types 2, 3 and 4 stay visible.
                        switch (response.Data.noticeShow.typeid) {
                            case 0:
                                noticeLayout.setVisibility(View.GONE);
                                break;
                            case 1:
                                headerView.findViewById(R.id.header_img).setVisibility(View.GONE);
                                break;
                        }
                    }
                }.start();
            }
        } else {
            noticeLayout.setVisibility(View.GONE);
            headerView.findViewById(R.id.header_img).setVisibility(View.GONE);
        }

        // A missing preference defaults to "0", which shows the list.
        String sellerType = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        //发现价格报表
        if (sellerType.equals("1") || sellerType.equals("3")) {
            refreshLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            // Returns early, so the tiles, the detail row and the article list keep whatever an
            // earlier load put there.
            webView.loadUrl(response.Data.PriceReportUrl);
            return;
        }

        refreshLayout.setVisibility(View.VISIBLE);
        webViewLayout.setVisibility(View.GONE);

        List<GoodsEntity> goodsEntities = response.Data.goods;
        // Tiles are filled only when exactly four goods arrive. Otherwise the tiles keep their
        // earlier tags and images.
        if (goodsEntities != null && goodsEntities.size() == 4) {
            headerView.findViewById(R.id.header_img1).setTag(response.Data.goods.get(0));
            headerView.findViewById(R.id.header_img2).setTag(response.Data.goods.get(1));
            headerView.findViewById(R.id.header_img3).setTag(response.Data.goods.get(2));
            headerView.findViewById(R.id.header_img4).setTag(response.Data.goods.get(3));

            // A typeid 1 good with has_store 0 shows negative_imgurl instead of imgurl, and the
            // same rule applies to each of the four tiles.
            ImageLoader2.loadImageWithOptions(SubDiscoveryFragment.this.getActivity(), response.Data.goods.get(0).typeid == 1 && response.Data.goods.get(0).has_store == 0 ? response.Data.goods.get(0).negative_imgurl : response.Data.goods.get(0).imgurl, (ImageView) headerView.findViewById(R.id.header_img1), R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
            ImageLoader2.loadImageWithOptions(SubDiscoveryFragment.this.getActivity(), response.Data.goods.get(1).typeid == 1 && response.Data.goods.get(1).has_store == 0 ? response.Data.goods.get(1).negative_imgurl : response.Data.goods.get(1).imgurl, (ImageView) headerView.findViewById(R.id.header_img2), R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
            ImageLoader2.loadImageWithOptions(SubDiscoveryFragment.this.getActivity(), response.Data.goods.get(2).typeid == 1 && response.Data.goods.get(2).has_store == 0 ? response.Data.goods.get(2).negative_imgurl : response.Data.goods.get(2).imgurl, (ImageView) headerView.findViewById(R.id.header_img3), R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
            ImageLoader2.loadImageWithOptions(SubDiscoveryFragment.this.getActivity(), response.Data.goods.get(3).typeid == 1 && response.Data.goods.get(3).has_store == 0 ? response.Data.goods.get(3).negative_imgurl : response.Data.goods.get(3).imgurl, (ImageView) headerView.findViewById(R.id.header_img4), R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);

            // The fourth good also drives the detail row and the share and like handlers below the
            // tiles.
            final GoodsEntity entity = response.Data.goods.get(3);
            switch (entity.typeid) {
                case 0:
                    headerView.findViewById(R.id.fragment_discovery_item_linear).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.fragment_discovery_item_line).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.fragment_discovery_item_desc).setVisibility(View.VISIBLE);
                    ((TextView) headerView.findViewById(R.id.fragment_discovery_item_desc)).setText(entity.desc);

                    ((TextView) headerView.findViewById(R.id.like_times)).setText(entity.like_times + "");
                    // isLike 1 shows the filled icon and disables the button, and 0 shows the gray
                    // icon and enables it. Any other value leaves the button as it was.
                    switch (entity.isLike) {
                        case 1:
                            ((TextView) headerView.findViewById(R.id.fragment_discovery_item_like)).setBackgroundResource(R.drawable.product_manage_bicon_like);
                            headerView.findViewById(R.id.fragment_discovery_item_like).setEnabled(false);
                            break;
                        case 0:
                            ((TextView) headerView.findViewById(R.id.fragment_discovery_item_like)).setBackgroundResource(R.drawable.product_manage_bicon_like_gray);
                            headerView.findViewById(R.id.fragment_discovery_item_like).setEnabled(true);
                            break;
                    }

                    String time = entity.create_time;
                    // Takes the digits between the first "(" and the first ")" of create_time. For
                    // example, "x(12345)y" gives 12345. If they are not a number, the exception
                    // skips everything after this point in getData.
                    long timestamp = Long.parseLong(time.substring(time.indexOf("(") + 1, entity.create_time.indexOf(")")));
                    ((TextView) headerView.findViewById(R.id.fragment_discovery_item_time)).setText(DateUtils.formatRelativeTime(timestamp));

                    break;
                case 1:
                    // Type 1 hides the detail row. Types other than 0 and 1 leave its visibility
                    // unchanged.
                    headerView.findViewById(R.id.fragment_discovery_item_linear).setVisibility(View.GONE);
                    headerView.findViewById(R.id.fragment_discovery_item_line).setVisibility(View.GONE);
                    headerView.findViewById(R.id.fragment_discovery_item_desc).setVisibility(View.GONE);
                    break;
            }

            headerView.findViewById(R.id.fragment_discovery_item_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The good's Id is stored before the type check, so it is saved even when no
                    // share popup follows.
                    PrefsManager.getInstance().putString2("sub_findid", entity.Id + "");
                    // The share popup appears only for a type 1 good with typeid 0, and it is
                    // anchored to the activity's content view.
                    if (entity.type == 1 && entity.typeid == 0) {
                        BountyShareController shareController = new BountyShareController(
                                SubDiscoveryFragment.this.getActivity(),
                                entity.share_imgurl,
                                MaisidiApplication.getInstance().api,
                                entity.link_url,
                                entity.name,
                                entity.desc,
                                page, "2", "0");
                        shareController.showSharePopup(SubDiscoveryFragment.this.getActivity().findViewById(R.id.content));
                    }
                }
            });

            headerView.findViewById(R.id.fragment_discovery_item_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opened here is closed in LikeGiftTask.onPostExecute.
                    SubDiscoveryFragment.this.showProgressDialog(R.string.loading);
                    // The Id is sent as a string in the request's gift_id field.
                    new LikeGiftTask().execute(String.valueOf(entity.Id));
                }
            });
        }


        if (response.Data != null) {
            List<GoodsEntity> articles = response.Data.articles;
            // The list is replaced only when articles is non-empty. A null or empty list keeps the
            // previous articles on screen.
            if (articles != null && articles.size() > 0) {
                adapter.getList().clear();
                adapter.getList().addAll(response.Data.articles);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends action get_seller_giftshow with the seller id and returns the raw response string.
     * When offline, it posts the network-error message to the application's handler and returns
     * null.
     */
    public class GiftShowTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            String resultStr = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jObj = new JSONObject();
                    jObj.put("ActivityAction", "get_seller_giftshow");
                    jObj.put("seller_id", userEntity.getSeller_id());
                    String val = jObj.toString();
                    resultStr = SoapClient.getInstance().request2(val, ApiConstants.SOAP_URL, ApiConstants.SOAP_ACTION);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                    return resultStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultStr;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // A null result from a failed or offline request still reaches getData, which
                // rejects it and ends the refresh.
                getData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10103) {// QQ 分享结果
            if (resultCode == Activity.RESULT_OK) {
                // The QQ result is passed to qqListener only when the activity returned RESULT_OK.
                Tencent.handleResultData(data, qqListener);
            }
        } else {
            // Request code 0 hands a returned URI to UriHandler, and only when both the data and
            // its URI are present.
            if (requestCode == 0 && resultCode == Activity.RESULT_OK && null != data && null != data.getData()) {
                Uri uri = data.getData();
                UriHandler.handleUri(SubDiscoveryFragment.this.getActivity(), uri);
            }
        }
    }

    /**
     * Its error, completion and cancel callbacks do nothing, so a QQ share result causes no change
     * on screen.
     */
    public IUiListener qqListener = new IUiListener() {

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onCancel() {

        }
    };


    /**
     * Sends action seller_gift_like with the seller id and the gift id from params[0]. The offline
     * path matches GiftShowTask.
     */
    public class LikeGiftTask extends AsyncTask<Object, Object, String> {

        @Override
        public String doInBackground(Object... params) {
            String resultStr = null;
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jObj = new JSONObject();
                    jObj.put("ActivityAction", "seller_gift_like");
                    jObj.put("seller_id", userEntity.getSeller_id());
                    jObj.put("gift_id", params[0]);
                    String val = jObj.toString();

                    resultStr = SoapClient.getInstance().request2(val, ApiConstants.SOAP_URL, ApiConstants.SOAP_ACTION);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                    return resultStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultStr;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Hidden before parsing, so the dialog closes even if the JSON below throws.
                hideProgressDialog();
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("Code");
                    String message = json.getString("Message");
                    if (code.equals("0000")) {
                        // Data arrives as a string and is parsed a second time. Its like_times
                        // replaces the count on screen, and the button is locked as liked.
                        JSONObject data = new JSONObject(json.getString("Data"));
                        ((TextView) headerView.findViewById(R.id.fragment_discovery_item_like)).setBackgroundResource(R.drawable.product_manage_bicon_like);
                        headerView.findViewById(R.id.fragment_discovery_item_like).setEnabled(false);
                        ((TextView) headerView.findViewById(R.id.like_times)).setText(data.getString("like_times"));
                    } else {
                        // The server message meaning the user has already liked also locks the
                        // button as liked. Every non-success message is shown as a toast.
                        if (message.equals("您已点赞")) {
                            ((TextView) headerView.findViewById(R.id.fragment_discovery_item_like)).setBackgroundResource(R.drawable.product_manage_bicon_like);
                            headerView.findViewById(R.id.fragment_discovery_item_like).setEnabled(false);
                        }
                        showToast(message);
                    }
                } else {
                    // A null result, for example after the offline path, gives the generic
                    // data-error toast.
                    showToast(R.string.dataerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
