/*
 * Shows a paged list of goods, found either by keyword or by brand, with pull-to-refresh, a "load
 * more" footer and sort tabs. onCreate builds the views, reads the intent and starts the first
 * SearchResultTask. Each later fetch cancels the running task and starts a new one; these come
 * from a tab click, a pull, a footer tap or scrolling to the end. The tasks share the fields sort,
 * size (sent as the page offset) and isPullLoad (append or replace). Each reply reaches
 * getSearchData on the UI thread. It parses the rows into GlobalEnty objects, adds them to list,
 * then copies list into the adapter.
 */
package com.elvelin.framework.belvonia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.BelvoNiaAdapter;
import com.umeng.analytics.MobclickAgent;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.ToastUtils;
import app.util.SoapClient;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends SuperActivity implements View.OnClickListener {
    private String searchGoods;
    private UserEntity userEntity;
    private LinearLayout comprehensive_name_ll;
    private LinearLayout profit_name_ll;
    private TextView comprehensive_name_tv;
    private TextView profit_name_tv;
    /**
     * Sort code sent as "sort" in the request: 0 for comprehensive, 1 or 2 for the alternating
     * sales tab, 4 for profit, 5 or 6 for the alternating price tab.
     */
    private int sort = 0;
    private List<GlobalEnty> list;
    private View footerView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Page counter sent as "offset". It is reset to 1 by pull-to-refresh and by any click, and
     * loadListData increments it before each load.
     */
    private int size = 1;
    /**
     * Adapter position just past the last visible row, header and footer positions included; it is
     * updated on every scroll callback.
     */
    private int lastVisibleItem;
    private TextView searchContent;
    private ImageView backImage, searchImage;
    /**
     * True means a keyword search on searchGoods, false means a brand listing on brandId; it
     * defaults to true when the extra is absent.
     */
    private boolean flage;
    private String brandId;
    private int pageSize = 10;
    private boolean isPullLoad = true;//false时下次返回数据前先清空列表
    private boolean isFirstIn = true;//用来控制第一次进入时进度条的显示
    private LinearLayout sales_name_ll;
    private LinearLayout price_name_ll;
    private LinearLayout choose_name_ll;
    private TextView sales_name_tv;
    private TextView price_name_tv;
    private TextView choose_name_tv;
    private ListView mList;
    private String seller_type;
    private BelvoNiaAdapter adapter;
    private String producturl;
    /**
     * The most recent request, kept so the next load can cancel it; a cancelled AsyncTask does not
     * deliver onPostExecute.
     */
    private SearchResultTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_shopping_search_result_activity);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        comprehensive_name_ll = (LinearLayout) findViewById(R.id.comprehensive_name_ll);
        sales_name_ll = (LinearLayout) findViewById(R.id.sales_name_ll);
        profit_name_ll = (LinearLayout) findViewById(R.id.profit_name_ll);
        price_name_ll = (LinearLayout) findViewById(R.id.price_name_ll);
        choose_name_ll = (LinearLayout) findViewById(R.id.choose_name_ll);

        comprehensive_name_tv = (TextView) findViewById(R.id.comprehensive_name_tv);
        sales_name_tv = (TextView) findViewById(R.id.sales_name_tv);
        profit_name_tv = (TextView) findViewById(R.id.profit_name_tv);
        price_name_tv = (TextView) findViewById(R.id.price_name_tv);
        choose_name_tv = (TextView) findViewById(R.id.choose_name_tv);
        backImage = (ImageView) findViewById(R.id.actionbar_back);
        searchImage = (ImageView) findViewById(R.id.iv_search);
        searchContent = (TextView) findViewById(R.id.ed_search_et);

        // 底部加载更多
        mList = (ListView) findViewById(R.id.content_list_view);
        // Inflated without a parent; a tap on its more_text view requests the next page in footer
        // mode (2).
        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mList.setFooterDividersEnabled(false);
        // The footer is added as non-selectable, so it is not treated as a list item.
        mList.addFooterView(footerView, null, false);
        mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts at page 1, and isPullLoad false makes getSearchData clear the
                // accumulated rows before adding the new ones.
                size = 1;
                isPullLoad = false;
                task = new SearchResultTask();
                task.execute();
            }
        });
    }

    private void initListener() {

        comprehensive_name_ll.setOnClickListener(this);
        sales_name_ll.setOnClickListener(this);
        price_name_ll.setOnClickListener(this);
        profit_name_ll.setOnClickListener(this);
        choose_name_ll.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        searchContent.setOnClickListener(this);


        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Opening a product needs the stored product base URL; when it is missing or
                // empty, the click does nothing.
                String turl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(turl)) {
                    return;
                }
                final GlobalEnty entity = adapter.getList().get(arg2);
                // Rows whose price is hidden do not open the detail screen; they show a toast
                // asking the user to finish merchant verification.
                if (!entity.isShowPrice()) {
                    Toast.makeText(SearchResultActivity.this, "完成商户认证后可查看更多信息！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(SearchResultActivity.this, BelvoNiaPutawayDetailActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("producturl", turl);
                intent.putExtra("MerchandiseEntity", entity);
                // The current sort code travels to the detail screen under the key "parentid".
                intent.putExtra("parentid", sort);
                MobclickAgent.onEvent(SearchResultActivity.this, "GoodsDetail-BelvoNia", entity.getGoods_id());
                startActivity(intent);
            }
        });
        // 向下滑动listview
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                // First visible position plus visible count. For example, rows 5 to 10 visible
                // gives 5 + 6 = 11.
                lastVisibleItem = arg1 + arg2;
            }

            @Override
            public void onScrollStateChanged(AbsListView ab, int arg1) {
                // 算上foot是总数+1 且判断是否在空闲状态
                if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
                    isPullLoad = true;
                    footerView.setVisibility(View.VISIBLE);
                    loadListData(2);
                }
            }
        });
    }

    /**
     * Starts a load in one of three modes: 0 shows the full-screen progress bar, 2 shows the
     * footer progress bar, and 1 leaves any pull-refresh animation running. It cancels the
     * previous task, hides all indicators, advances the page and starts a new SearchResultTask.
     */
    public void loadListData(int enum_what) {
        if (task != null) {
            if (enum_what != 1) {
                // Ends the pull-refresh animation, since the cancelled task will not reach
                // getSearchData to do it.
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (enum_what == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (enum_what == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            int currentListPage = count % pageSize > 0 ? count / pageSize : count / pageSize;
        }
        // Moves to the next page; for example, after the first page (size 1) the request asks for
        // offset 2.
        size++;
        task = new SearchResultTask();
        task.execute();
    }

    /**
     * Hides both progress bars and the footer text before a new request.
     */
    private void resetView() {

        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every click restarts at page 1 in replace mode, so a reload after a sort change replaces
        // the list instead of appending to it.
        size = 1;
        isPullLoad = false;
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.ed_search_et:
                // Returns to the search screen with the user and product URL, then closes this
                // screen.
                startActivity(new Intent(SearchResultActivity.this, SearchActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)//清除栈中位于其上的Activity
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl", producturl));
                finish();
                break;

            case R.id.comprehensive_name_ll:
                // Reloads only when another sort is active: it highlights this label, greys the
                // others and resets sort to 0.
                if (sort != 0) {
                    comprehensive_name_tv.setTextColor(getResources().getColor(
                            R.color.orange_red));
                    sales_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    profit_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    price_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    choose_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    sort = 0;
                    if (task != null) task.cancel(true);
                    task = new SearchResultTask();
                    task.execute();
                }
                break;
            case R.id.sales_name_ll:
                // A repeat tap while sort is 1 flips it to 2 and keeps the colors. Any other state
                // highlights sales and sets 1, so repeated taps alternate between 1 and 2.
                if (sort == 1) {
                    sort = 2;
                    if (task != null) task.cancel(true);
                    task = new SearchResultTask();
                    task.execute();
                } else {
                    comprehensive_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    sales_name_tv.setTextColor(getResources().getColor(
                            R.color.orange_red));
                    profit_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    price_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    choose_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    sort = 1;
                    if (task != null) task.cancel(true);
                    task = new SearchResultTask();
                    task.execute();
                }
                break;
            case R.id.profit_name_ll:
                // Every tap reloads with sort 4; the labels are recolored only when coming from a
                // different sort.
                if (sort == 4) {
                    sort = 4;
                    if (task != null) task.cancel(true);
                    task = new SearchResultTask();
                    task.execute();
                } else {
                    comprehensive_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    sales_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    profit_name_tv.setTextColor(getResources().getColor(
                            R.color.orange_red));
                    price_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    choose_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    sort = 4;
                    if (task != null) task.cancel(true);
                    task = new SearchResultTask();
                    task.execute();
                }
                break;
            case R.id.price_name_ll:
                // Alternates between 5 and 6 on repeated taps, like the sales tab; the first tap
                // from another sort highlights price and sets 5.
                if (sort == 5) {
                    sort = 6;

                    if (task != null) task.cancel(true);
                    task = new SearchResultTask();
                    task.execute();
                } else {
                    comprehensive_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    sales_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    price_name_tv.setTextColor(getResources().getColor(
                            R.color.orange_red));
                    profit_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    choose_name_tv.setTextColor(getResources().getColor(
                            R.color.text_default));
                    sort = 5;
                    if (task != null) task.cancel(true);
                    task = new SearchResultTask();
                    task.execute();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Requires the intent to carry extras, because getExtras() is dereferenced directly. brand_id
     * is read only for brand listings.
     */
    private void initData() {
        Intent intent = getIntent();
        flage = intent.getBooleanExtra("flage", true);
        if (!flage)
            brandId = intent.getStringExtra("brand_id");
        searchGoods = intent.getStringExtra("search");

        userEntity = (UserEntity) intent.getExtras().getSerializable(
                "UserEntity");
        producturl = intent.getExtras().getString("producturl");
        searchContent.setText(searchGoods);
        adapter = new BelvoNiaAdapter(userEntity, this);
        mList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Holds every row loaded since the last replace; getSearchData copies it into the adapter
        // after each reply.
        list = new ArrayList<GlobalEnty>(3);
        // Seller type from preferences, defaulting to "0". It decides which price field
        // getSearchData uses as the selling price.
        seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        // The full-screen progress bar is shown until the first reply arrives; getSearchData then
        // clears isFirstIn.
        if (isFirstIn) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }

        task = new SearchResultTask();
        task.execute();
    }

    public class SearchResultTask extends AsyncTask<Object, Object, String> {
        @Override
        public String doInBackground(Object... arg0) {
            try {

                boolean isWifiConnected = AppUtil.isWifiConnected();
                boolean isNetworkConnected = AppUtil.isNetworkConnected();

                if (isWifiConnected || isNetworkConnected) {
                    JSONObject request = new JSONObject();
                    // Keyword search and brand listing use different actions; both send the seller
                    // id, sort code, page size and page counter.
                    if (flage) {
                        request.put("goodAction", "get_AllClassGoods");
                        request.put("keyword", searchGoods);
                    } else {
                        request.put("goodAction", "get_goods_list");
                        request.put("brand_id", brandId);
                    }
                    request.put("seller_id", userEntity.getSeller_id());
                    request.put("sort", sort);
                    request.put("rows", pageSize);
                    // The page counter is sent as "offset", and rows is fixed at pageSize (10).
                    request.put("offset", size);

                    String requestStr = request.toString();
                    return SoapClient.getInstance().request2(requestStr, ApiConstants.GOODS_METHOD, ApiConstants.GOODS_URL);

                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread, and only for tasks that were not cancelled.
            getSearchData(result);
        }
    }

    /**
     * Always ends the refresh animation first. In replace mode it clears the accumulated rows and
     * switches back to append mode. A null or non-JSON result fails parsing and is swallowed by
     * the catch below, so the list keeps its current rows.
     */
    private void getSearchData(String result) {
        mPtrFrame.refreshComplete();
        if (isFirstIn) {
            isFirstIn = false;
            findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);

        }

        if (!isPullLoad) {
            isPullLoad = true;
            list.clear();
        }
        try {

            JSONObject object = new JSONObject(result);
            // Success is recognized only by the Message text. Data holds the row array as a JSON
            // string; a "data error" message is shown as a toast and adds nothing.
            if (object.has("Message") && object.getString("Message").equals("成功")) {
                String data = object.getString("Data");
                JSONArray jsonArray = new JSONArray(data);
                // An empty page shows a toast, hides the footer and sets the "no more" text.
                if (jsonArray.length() <= 0) {
                    ToastUtils.showMessage("亲~暂无数据!");
                    findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                }
                // Each row needs every key read with getString. A missing key, or a non-numeric
                // is_show_price or is_xg, throws and stops the loop; rows already added stay in
                // the list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    GlobalEnty product = new GlobalEnty();
                    product.setSeller_id(userEntity.getSeller_id()); // 商家ID
                    product.setGoods_id(jobj.getString("good_id")); // 商品ID
                    product.setCommodity_code(jobj.getString("good_no")); // 商品货号
                    product.setPath(jobj.getString("img_url")); // 商品图片
                    product.setProfitMoney(jobj.getString("avg_profits")); // 利润
                    product.setMarketPrice(jobj.getString("market_price")); // 市场价
                    product.setIs_gold(jobj.getString("is_gold"));
                    // 销售价(0：微店版价格 1：专卖店价格)
                    if (seller_type.equals("1"))
                        product.setSellingPrice(jobj.getString("shops_price"));
                    else
                        product.setSellingPrice(jobj.getString("sell_price"));
                    product.setShops_price(jobj.getString("shops_price")); // 出售价
                    product.setIsShowPrice(new Integer(jobj.getString("is_show_price")));//价格是否可见
                    if (jobj.has("cash_back"))
                        product.setCash_back(jobj.getString("cash_back")); //返利比
                    product.setShopTitle(jobj.getString("good_name")); // 标题
                    product.setStore(jobj.getString("good_store")); // 商品库存
                    product.setSku_nums(jobj.getString("sku_nums")); // 商品总库存
                    product.setSell_person(jobj.getString("sell_num")); // 已出售
                    product.setOnseller(jobj.getString("onseller")); // 已上架
                    product.setBGooods_id(jobj.getString("goods_bid"));
                    product.setZis_special_price(jobj.getString("zis_special_price"));
                    // Special-price dates are read only when the flag is "1" or "2".
                    if (product.getZis_special_price().equals("1")
                            || product.getZis_special_price().equals("2")) {
                        product.setZbegin_date(jobj.getString("zbegin_date"));
                        product.setZend_date(jobj.getString("zend_date"));
                    }
                    // is_xg is parsed to an int and stored back as text, with "0" when absent; its
                    // date range is read only when it equals 1.
                    if (jobj.has("is_xg")) {
                        int is_xg = Integer.parseInt(jobj.getString("is_xg"));
                        product.setIs_xg(is_xg + "");
                        if (is_xg == 1) {
                            product.setXg_begindate(jobj.getString("xg_begindate"));
                            product.setXg_enddate(jobj.getString("xg_enddate"));
                        }
                    } else {
                        product.setIs_xg(0 + "");
                    }
                    product.setIs_virtual(jobj.has("is_virtual") ? jobj.getString("is_virtual") : "");
                    // Optional flag; rows without is_addcart get 0.
                    product.is_addcart = jobj.has("is_addcart") ? jobj.getInt("is_addcart") : 0;
                    list.add(product);
                }
            }else if(object.has("Message")&&object.getString("Message").equals("数据错误")){
                showToast(object.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the empty view instead of the list when no rows have accumulated.
        if (list == null || list.size() == 0) {
            findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            mList.setVisibility(View.VISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.GONE);
        }
        // The adapter receives the whole accumulated list on each reply, not just the new page.
        adapter.getList().clear();
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
    }
}
