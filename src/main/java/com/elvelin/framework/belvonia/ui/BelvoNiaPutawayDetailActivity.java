/*
 * Shows one product's detail page. It reads the product, the user and a base URL from the
 * launching intent, loads the product page into a WebView, and fetches the user's cart in the
 * background to fill the count badge. A broadcast receiver registered in initView keeps the user,
 * the badge and the product's listing state current, can close the page, and is unregistered in
 * onDestroy. Clicks lead to the buy, add-to-cart, add-to-shop and share flows, and sharing first
 * asks the server for a share price before opening a share panel. In onCreate, getData must run
 * before initView, because initView builds the page URL from url and the product's goods id.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.GoodsTrolleyEntity;
import com.elvelin.framework.belvonia.ui.v2.TrolleyActivity;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.SharePanel;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.SoapClient;
import app.util.UriHandler;
import app.util.UserEntityStore;
import app.webutil.WebViewSetup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BelvoNiaPutawayDetailActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Product shown on this page, taken from the intent extra "MerchandiseEntity". Its goods id
     * builds the page URL and is matched against add-goods broadcasts in the receiver.
     */
    public GlobalEnty merchandiseEntity;

    /**
     * Current user. Its seller id goes into both server requests, and a tourist-login broadcast
     * reloads it from UserEntityStore.
     */
    public UserEntity userEntity;

    public WebView webView;

    // 购物车
    private RelativeLayout shopping_trolleyLayout;

    /**
     * Cart entry view; a click opens TrolleyActivity.
     */
    public TextView shopping_trolleyNyButton;

    // 购物车数量
    public TextView numTv;

    // 购物车数量区域
    public LinearLayout num_ll;

    // 客服
    public TextView shopping_customerButton;

    /**
     * Base product URL from the intent extra "producturl". The goods id is appended to it to form
     * urlString, and it is passed on unchanged to the buy and add-to-cart screens.
     */
    public String url;

    public String urlString;

    /**
     * Goods id sent in the latest share-price request. SharePriceTask sets it on its background
     * thread, and getPriceTaskData reads it afterwards to build the shared link.
     */
    public String shareId;

    /**
     * Connectivity is sampled once, when the activity object is constructed, and both tasks test
     * these two flags rather than querying again.
     */
    public boolean isWIFINO = AppUtil.isWifiConnected();

    public boolean isNet = AppUtil.isNetworkConnected();

    // 加入购物车
    public Button addshopping_trolleyBtn;

    // 加入我的小店
    public Button addmyshopBtn;

    // 马上购买
    public Button buyBtn;


    /**
     * Wires clicks for the cart, customer-service, add-to-cart and buy views, while the back and
     * share views are wired in onCreate. It must run after initView, because it dereferences the
     * views found there.
     */
    private void addListener() {
        shopping_trolleyNyButton.setOnClickListener(this);
        shopping_customerButton.setOnClickListener(this);
        addshopping_trolleyBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        resetOnseller();
    }

    /**
     * getExtras() must be non-null, so a launch without extras throws here. The cart query it
     * starts delivers its result on the main thread, which cannot happen before onCreate returns,
     * so num_ll and numTv are found by then.
     */
    private void getData() {
        merchandiseEntity = new GlobalEnty();
        Intent intent = getIntent();
        merchandiseEntity = (GlobalEnty) intent.getExtras().getSerializable(
                "MerchandiseEntity");
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        url = intent.getExtras().getString("producturl");
        // 从接口中获取购物车信息
        new CartInfoTask().execute();
    }

    /**
     * Background cart request. The raw response, or null when there is no network or the call
     * throws, goes to getRequestData on the main thread.
     */
    public class CartInfoTask extends AsyncTask<Integer, Integer, String> {
        @Override
        public String doInBackground(Integer... params) {
            String data = null;
            try {
                // When neither flag is set, no request is made and data stays null.
                if (isWIFINO || isNet) {
                    JSONObject json = new JSONObject();
                    // The request body has the form
                    // {"orderAction":"getcart_info","user_id":<seller id>}.
                    json.put("orderAction", "getcart_info");
                    json.put("user_id", userEntity.getSeller_id());
                    String postString = json.toString();
                    data = SoapClient.getInstance().request2(postString,
                            ApiConstants.CART_INFO_URL, ApiConstants.CART_INFO_METHOD);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            getRequestData(result);
        }
    }

    /**
     * Parses the cart response and updates the badge. On success ("成功"), Data holds a JSON array
     * of groups, each an array of item objects. A null or malformed response throws, and the catch
     * below only logs it, leaving the badge as it was.
     */
    private void getRequestData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("Message")
                    && jsonObject.getString("Message").equals("成功")) {
                String Data = jsonObject.getString("Data");
                // An empty Data, or the literal text "null", means an empty cart, so the badge is
                // hidden.
                if (TextUtils.isEmpty(Data) || "".equals(Data) || "null".equals(Data)) {
                    num_ll.setVisibility(View.GONE);
                } else {
                    num_ll.setVisibility(View.VISIBLE);
                    JSONArray jsonArray = new JSONArray(Data);
                    // The badge shows the sum of the number field across every item of every
                    // group. For example, groups [[2,1],[3]] give 6.
                    int totalCount = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        List<GoodsTrolleyEntity> goodsTrolleyEntities = new ArrayList<GoodsTrolleyEntity>();
                        JSONArray jsonArray2 = jsonArray.getJSONArray(i);
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                            GoodsTrolleyEntity goodsTrolleyEntity = new GoodsTrolleyEntity();
                            goodsTrolleyEntity.setId(jsonObject2.getString("Id"));
                            goodsTrolleyEntity.setUserid(jsonObject2.getString("userid"));
                            goodsTrolleyEntity.setUsertype(jsonObject2.getString("usertype"));
                            goodsTrolleyEntity
                                    .setGoods_id(jsonObject2.getString("goods_id"));
                            goodsTrolleyEntity.setProducts_id(jsonObject2
                                    .getString("products_id"));
                            goodsTrolleyEntity.setNumber(jsonObject2.getString("number"));
                            goodsTrolleyEntity.setProducts_no(jsonObject2
                                    .getString("products_no"));
                            goodsTrolleyEntity.setMarket_price(jsonObject2
                                    .getString("market_price"));
                            goodsTrolleyEntity.setSell_price(jsonObject2
                                    .getString("sell_price"));
                            goodsTrolleyEntity.setCost_price(jsonObject2
                                    .getString("cost_price"));
                            goodsTrolleyEntity.setStore_nums(jsonObject2
                                    .getString("store_nums"));
                            goodsTrolleyEntity.setProducts_name(jsonObject2.getString("name"));
                            goodsTrolleyEntity.setImgUrl(jsonObject2.getString("img"));
                            goodsTrolleyEntity.setVendor_id(jsonObject2.getString("vendor_id"));
                            goodsTrolleyEntity.setLogo(jsonObject2.getString("logo"));
                            goodsTrolleyEntity.setNick_name(jsonObject2.getString("nick_name"));

                            // spec_array is itself a JSON array string. Its value fields are
                            // joined with ";" and no trailing separator, so the values Red and XL
                            // become "Red;XL".
                            String spec_array = jsonObject2.getString("spec_array");
                            StringBuffer buffer = new StringBuffer();
                            JSONArray jArray = new JSONArray(spec_array);
                            for (int j2 = 0; j2 < jArray.length(); j2++) {
                                JSONObject obj = jArray.getJSONObject(j2);
                                String value = obj.getString("value");
                                buffer.append(value);
                                if (jArray.length() - 1 != j2) {
                                    buffer.append(";");
                                }
                            }

                            goodsTrolleyEntity.setSpec_array(buffer.toString());
                            goodsTrolleyEntities.add(goodsTrolleyEntity);

                            // A missing key or a non-numeric number throws and aborts the whole
                            // parse. By then the badge is already visible, but it keeps its
                            // earlier text.
                            int number = Integer.parseInt(goodsTrolleyEntity.getNumber());
                            totalCount += number;
                        }
                    }
                    numTv.setText(totalCount + "");
                }
            } else if (jsonObject.has("Message")
                    && jsonObject.getString("Message").equals("数据错误")) {
                showToast(jsonObject.getString("Message"));
            } else {
                showToast(jsonObject.getString("Message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, builds and loads the page URL, registers the receiver and decides whether
     * the cart controls show. It needs getData to have run first, because the URL line reads
     * merchandiseEntity.
     */
    private void initView() {
        PrefsManager.getInstance().putString2("order_or_hf", "1");
        webView = (WebView) findViewById(R.id.belvonia_putaway_detail_webView);

        // 购物车
        shopping_trolleyLayout = (RelativeLayout) findViewById(R.id.belvonia_putaway_detail_shopping_trolley_layout);
        shopping_trolleyNyButton = (TextView) findViewById(R.id.belvonia_putaway_detail_shopping_trolley);
        shopping_customerButton = (TextView) findViewById(R.id.belvonia_putaway_detail_shopping_customer);

        // 商品详情
        addshopping_trolleyBtn = (Button) findViewById(R.id.belvonia_putaway_detail_addshopping_trolley);
        buyBtn = (Button) findViewById(R.id.belvonia_putaway_detail_buy);
        addmyshopBtn = (Button) findViewById(R.id.belvonia_putaway_detail_addmyshopBtn);
        numTv = (TextView) findViewById(R.id.belvonia_putaway_detail_shopping_trolley_num);
        num_ll = (LinearLayout) findViewById(R.id.belvonia_putaway_detail_shopping_trolley_num_ll);
        // Plain concatenation with no separator added, so url must already end where the goods id
        // belongs.
        urlString = url + merchandiseEntity.getGoods_id();
        loadWebView(urlString);

        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        itFilter.addAction("com.selberix.rms.ACTION_BUYNUM");
        itFilter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
        itFilter.addAction("com.selberix.rms.ACTION_GET_CLOSEPAGE");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app. This
        // registration must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, itFilter, Context.RECEIVER_NOT_EXPORTED);

        // 实体商品才可能显示加入购物车

        if (merchandiseEntity != null) {
            // Only a physical product (is_virtual "0") keeps the cart area, and its add-to-cart
            // button shows only when is_addcart is 1. Any other is_virtual, including an empty
            // one, hides both the cart area and the button.
            if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual())
                    && merchandiseEntity.getIs_virtual().equals("0")) {
                if (merchandiseEntity.is_addcart == 1) {
                    addshopping_trolleyBtn.setVisibility(View.VISIBLE);
                } else {
                    addshopping_trolleyBtn.setVisibility(View.GONE);
                }
            } else {
                shopping_trolleyLayout.setVisibility(View.GONE);
                addshopping_trolleyBtn.setVisibility(View.GONE);
            }
        }
    }

    // 配置并加载网页
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(String url) {
        // Applies the shared WebView settings and then a client that cancels on every SSL error,
        // so a page with a certificate error does not load.
        WebViewSetup.setup(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the tapped link in this same WebView instead of handing it to another app.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Handles four app-internal actions. The tourist-login check runs on its own, and at most one
     * of the other three branches runs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                userEntity = UserEntityStore.loadUserEntity();
            }

            if (intent.getAction().equals("com.selberix.rms.ACTION_BUYNUM")) {
                // The extra "num" sets the badge: 0 hides it, and any other value shows that
                // count.
                int buyNum = intent.getExtras().getInt("num");
                if (buyNum == 0) {
                    num_ll.setVisibility(View.GONE);
                } else {
                    num_ll.setVisibility(View.VISIBLE);
                    numTv.setText(buyNum + "");
                }
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {
                // Listing state changes only when the broadcast product has this page's goods id.
                // It is then marked listed, and its BGooods_id is kept, which the share flow
                // prefers as the share id.
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty ge = (GlobalEnty) intent.getSerializableExtra("entity");
                if (ge.getGoods_id().equals(merchandiseEntity.getGoods_id())) {
                    merchandiseEntity.setOnseller("true");
                    merchandiseEntity.setBGooods_id(ge.getBGooods_id());
                }
                resetOnseller();

            } else if (intent.getAction().equals("com.selberix.rms.ACTION_GET_CLOSEPAGE")) {
                // Lets another screen close this page by broadcast.
                finish();
            }
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before getData and initView, since both end up looking up views
        // from this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belvonia_putaway_detail);
        getData();
        // The WeChat API handle is kept in api and later given to SharePanel. The Tencent instance
        // and its UserInfo are stored on the application singleton.
        api = WXAPIFactory.createWXAPI(BelvoNiaPutawayDetailActivity.this,
                "YOUR_WX_APP_ID", false);
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance(
                "YOUR_QQ_APP_ID", BelvoNiaPutawayDetailActivity.this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(
                BelvoNiaPutawayDetailActivity.this,
                MaisidiApplication.getInstance().mTencent.getQQToken());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Replaces the action bar content with a custom view. Its back and share views use this
        // activity as their click listener, and its title is the product's shop title.
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view2,
                null);
        getSupportActionBar().setCustomView(mActionBarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((AlwaysMarqueeTextView) findViewById(R.id.actionbar_title))
                .setText(merchandiseEntity.getShopTitle());
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText("分享");
        // initView must precede addListener, because addListener uses the views initView finds.
        initView();
        addListener();
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in initView, and must run before the activity is
        // destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private IWXAPI api;

    /**
     * Passed to SharePanel and switched on in qqShareListener. Nothing in this class changes it
     * from 1.
     */
    private int shareType = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 314 is the add-to-cart screen started in onClick. It returns the new cart
        // count as a string in the extra "data", and data is dereferenced without a null check.
        if (resultCode == RESULT_OK && requestCode == 314) {
            Bundle extras = data.getExtras();
            String getnum = extras.getString("data");
            num_ll.setVisibility(View.VISIBLE);
            numTv.setText(getnum + "");
        }
        // QQ 分享回调
        if (requestCode == 10103) {
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == RESULT_OK && requestCode == 0) {
            // Request code 0 with a returned Uri is handed to UriHandler.handleUri.
            if (data != null && data.getData() != null) {
                UriHandler.handleUri(this, data.getData());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by the buy, add-to-cart and add-to-shop branches. Each branch fills
        // in its own extras and target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.belvonia_putaway_detail_buy:
                // 商品详情购买事件
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("MerchandiseEntity", merchandiseEntity);
                intent.putExtra("producturl", url);
                intent.setClass(this, NewGoodsBuy.class);
                startActivity(intent);
                break;
            case R.id.belvonia_putaway_detail_addshopping_trolley:
                // 添加进购物车
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class)
                            .putExtra("isTourist", true));
                    return;
                }
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("MerchandiseEntity", merchandiseEntity);
                intent.putExtra("producturl", url);
                intent.setClass(this, AddGoodsTrolleyActivity.class);
                // Request code 314 ties this launch to the count update in onActivityResult.
                startActivityForResult(intent, 314);
                break;
            case R.id.belvonia_putaway_detail_addmyshopBtn:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class)
                            .putExtra("isTourist", true));
                    return;
                }
                String is_pass = PrefsManager.getInstance().getPrefs()
                        .getString("is_pass", "");
                String type = PrefsManager.getInstance().getPrefs()
                        .getString("dt_seller_type", "0");
                // When is_pass is "0" and dt_seller_type is "1", the messageRemind toast is shown
                // and listing stops.
                if (is_pass.equals("0") && type.equals("1")) {
                    Toast.makeText(this, R.string.messageRemind, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // 加入到我的小店
                    String sku_nums = merchandiseEntity.getSku_nums();
                    intent.putExtra("MerchandiseEntity", merchandiseEntity);
                    intent.putExtra("UserEntity", userEntity);

                    // The checks run in this order: no stock (store text containing "无") first,
                    // then already listed ("true"), then "false". For "false", a sku_nums above 1
                    // opens NewPutawayMoreActivity and exactly 1 opens NewPutawayFirstActivity.
                    // Any other onseller value does nothing. A null store or a non-numeric
                    // sku_nums throws and is only logged.
                    if (merchandiseEntity.getStore().contains("无")) {
                        MaisidiApplication.getInstance().handler.obtainMessage(0,
                                "亲，该商品没有库存").sendToTarget();
                        return;
                    } else if ("true".equals(merchandiseEntity.getOnseller())) {
                        MaisidiApplication.getInstance().handler.obtainMessage(0,
                                "该商品已上架").sendToTarget();
                        return;
                    } else if ("false".equals(merchandiseEntity.getOnseller())) {
                        if (Integer.parseInt(sku_nums) > 1) {
                            intent.setClass(getApplicationContext(),
                                    NewPutawayMoreActivity.class);
                        } else if (Integer.parseInt(sku_nums) == 1) {
                            intent.setClass(getApplicationContext(),
                                    NewPutawayFirstActivity.class);
                        }
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.option_text:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class)
                            .putExtra("isTourist", true));
                    return;
                }
                // The share id is BGooods_id, falling back to the goods id when that is empty or
                // the text "null".
                String shareId = merchandiseEntity.getBGooods_id();
                if (TextUtils.isEmpty(shareId) || "null".equals(shareId)) {
                    shareId = merchandiseEntity.getGoods_id();
                }
                new SharePriceTask().execute(shareId);
                // The share view stays disabled until SharePriceTask's onPostExecute enables it
                // again, so repeated taps cannot start overlapping requests.
                findViewById(R.id.option_text).setEnabled(false);
                break;
            case R.id.belvonia_putaway_detail_shopping_trolley:
                // 购物车
                Intent intent1 = new Intent(this, TrolleyActivity.class);
                startActivity(intent1);
                break;
            case R.id.belvonia_putaway_detail_shopping_customer:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class)
                            .putExtra("isTourist", true));
                    return;
                }
                break;
            default:
                break;
        }
    }

    // 商品分享价格
    public class SharePriceTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            String result = null;
            shareId = params[0];
            try {
                if (isWIFINO || isNet) {
                    JSONObject jsonObject = new JSONObject();
                    // The request body has the form
                    // {"goodAction":"get_share_price","goods_id":<share id>,"seller_id":<seller
                    // id>}.
                    jsonObject.put("goodAction", "get_share_price");
                    jsonObject.put("goods_id", shareId);
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    String msg = jsonObject.toString();
                    result = SoapClient.getInstance().request2(msg,
                            ApiConstants.SHARE_PRICE_URL, ApiConstants.SHARE_PRICE_METHOD);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            getPriceTaskData(result);
            findViewById(R.id.option_text).setEnabled(true);
        }
    }

    /**
     * Builds the share content and opens the share panel. A null result returns silently. Message
     * is read before the has check, so a response without it throws and is only logged.
     */
    private void getPriceTaskData(String result) {
        if (result == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.getString("Message");
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                String price = jsonObject.getString("Data");
                // The link base is read from the preference "producturl", not from the intent's
                // url field. When that preference is missing, nothing is shared.
                String url = PrefsManager.getInstance().getPrefs()
                        .getString("producturl", null);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // With no price, the text is the shop title alone. Otherwise it is the title, a
                // newline, then "特价：￥" for a special-price product (zis_special_price "1") or "￥",
                // then ClipboardUtil's formatting of the parsed price.
                if (TextUtils.isEmpty(price) || "null".equals(price)) {
                    price = merchandiseEntity.getShopTitle();
                } else {
                    String p = ClipboardUtil.formatPrice(Double.parseDouble(price));
                    if (merchandiseEntity.getZis_special_price().equals("1")) {// 是特价商品
                        price = merchandiseEntity.getShopTitle() + "\n特价：￥" + p;
                    } else {
                        price = merchandiseEntity.getShopTitle() + "\n￥" + p;
                    }
                }
                // The description is the user's shop name, or the app name when that is empty or
                // "null".
                String des = userEntity.getShop_name();
                if (TextUtils.isEmpty(des) || "null".equals(des)) {
                    des = getString(R.string.app_name);
                }
                PrefsManager.getInstance().getPrefs()
                        .getInt("seller_id", 0);
                // 分享商品
                SharePanel sharePanel = new SharePanel(BelvoNiaPutawayDetailActivity.this,
                        merchandiseEntity.getPath(), api, url + shareId, des, price,
                        shareType, shareId, "1");
                // The panel is shown over the page's root layout view, and its link is the
                // preference base followed by shareId.
                View parentView = findViewById(R.id.belvonia_putaway_detail_rl);
                sharePanel.show(parentView);

            } else if (jsonObject.has("Message")
                    && jsonObject.getString("Message").equals("数据错误")) {
                showToast(message);
            } else {
                showToast(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the Tencent SDK's share result from onActivityResult. None of its callbacks takes
     * any action.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            switch (shareType) {
                case 2:
                default:
                    break;
            }
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {

        }

    };

    private void resetOnseller() {
    }

}
