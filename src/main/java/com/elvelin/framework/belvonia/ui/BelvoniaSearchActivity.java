/*
 * Runs a keyword search for goods. Typing in the action-bar field shows matching past search
 * records. Tapping the search icon saves the keyword and sends a paged request through
 * GoodsSearchTask, and getSearchData turns the JSON reply into GlobalEnty rows in the result
 * adapter. Every request goes through loadListData, where loadType 0 shows the full progress bar,
 * 1 clears the list and reloads, and 2 appends the next page; a new request cancels the tracked
 * one. A receiver registered in onCreate and removed in onDestroy updates the on-sale flag of
 * listed goods when broadcasts report them added, taken down or deleted.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.BelvoNiaAdapter;
import com.elvelin.framework.belvonia.adapter.ShopsBelvoNiaAdapter;
import com.selberix.rms.R;

import app.sort.SalesComparator;
import app.sort.NameComparator;
import app.sort.RatingComparator;
import app.util.PrefsManager;
import app.util.AppUtil;
import app.util.SoapClient;
import app.db.RecordDao;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品-搜索activity
 */
public class BelvoniaSearchActivity extends SuperActivity implements OnClickListener, OnItemClickListener, OnRefreshListener, OnScrollListener {
    private String tag = this.getClass().getSimpleName();
    private ListView mListView;
    /**
     * The latest search request; loadListData cancels it before starting another, and it is never
     * reset to null.
     */
    public GoodsSearchTask task;
    /**
     * One past the last visible row, counting the footer; onScroll sets it and
     * onScrollStateChanged compares it with the data size.
     */
    private int lastVisibleItem;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Rows per page; it is sent as "rows" and divides the loaded count when loadListData works out
     * the next page.
     */
    private int pageSize = 10;

    /**
     * Read from preferences: "3" selects ShopsBelvoNiaAdapter, and "1" makes getSearchData use
     * shops_price as the selling price.
     */
    public String seller_type;
    public UserEntity userEntity;
    public String producturl;
    public EditText keyEdt;

    private ListView recordListView;
    private RecordAdapter recordAdapter;

    public BelvoNiaAdapter adapter;

    public SalesComparator priceHighToLowComparator;
    public NameComparator profitHightToLowComparator;
    public RatingComparator salesHightToLowComparator;

    /**
     * Needs getData to have run first, because the adapter is built with userEntity and then given
     * producturl.
     */
    private void initView() {
        keyEdt = (EditText) findViewById(R.id.option_search);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh reloads as loadType 1, which clears the list and asks for page
                // 1.
                loadListData(1);
            }
        });

        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        View view = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        // Tapping the footer's text asks for the next page, the same as scrolling onto the footer.
        view.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // The footer is added as not selectable, so it never reaches onItemClick, and the result
        // list's positions below it index the adapter list directly.
        mListView.addFooterView(view, null, false);

        recordListView = (ListView) findViewById(R.id.record);
        recordListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the record count is the row after the last record, which
                // acts as clear-all: the list empties at once and the database delete runs in the
                // background.
                if (position == recordAdapter.getList().size()) {
                    recordAdapter.getList().clear();
                    recordAdapter.notifyDataSetChanged();
                    new RecordClearTask().execute(); // 清理记录
                } else {
                    String keyword = recordAdapter.getList().get(position).record;
                    if (TextUtils.isEmpty(keyword)) {
                        return;
                    }
                    // Filling the field fires afterTextChanged, which reloads the records matching
                    // this keyword; setSelection puts the cursor after the text.
                    keyEdt.setText(keyword);
                    keyEdt.setSelection(keyword.length());
                }
            }
        });
        recordAdapter = new RecordAdapter(BelvoniaSearchActivity.this);
        recordListView.setAdapter(recordAdapter);
        // On opening, records are loaded for an empty keyword.
        new RecordLoadTask().execute(""); // 加载记录

        seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        if (seller_type.equals("3")) {      //门店
            adapter = new ShopsBelvoNiaAdapter(userEntity, BelvoniaSearchActivity.this);
        } else {
            adapter = new BelvoNiaAdapter(userEntity, BelvoniaSearchActivity.this);
        }
        // The product address is set on the adapter after it is built.
        adapter.producturl = producturl;
        mListView.setAdapter(adapter);
    }

    private void addlistener() {
        keyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including a record pick and the clear button, empties the results,
                // hides the result pane and shows the history filtered by the current text.
                // Results come back only when the search icon is tapped.
                adapter.getList().clear();
                adapter.notifyDataSetChanged();

                findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                findViewById(R.id.record).setVisibility(View.VISIBLE);

                String keyword = s.toString();
                new RecordLoadTask().execute(keyword); // 加载记录
            }
        });
    }

    /**
     * Writes the keyword on a plain background thread and nothing waits for it, so a record load
     * started right after may not include it yet.
     */
    private void saveRecord(final String keyword) {
        new Thread() {
            public void run() {
                RecordDao.getInstance().saveRecord("record_belvonia", keyword);
            }
        }.start();
    }

    /**
     * 读取启动时传入的用户信息和商品地址
     */
    private void getData() {
        Intent intent = getIntent();
        // The launching intent must carry extras; otherwise getExtras returns null and this line
        // throws.
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        producturl = intent.getExtras().getString("producturl");
    }

    /**
     * 请求接口数据
     */
    public void loadListData(int loadType) {
        // A non-refresh load ends the pull indicator here. A cancelled AsyncTask skips
        // onPostExecute, so getSearchData will not end it for the old request. Cancelling a task
        // that has already finished has no effect.
        if (task != null) {
            if (loadType != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }

        resetView();
        if (loadType == 0)
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        if (loadType == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }

        int page = 1;
        if (loadType == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            // With 20 rows loaded, 20 % 10 is 0, so page = 20/10+1 = 3; with 25 rows, 25 % 10 is
            // 5, so page = 25/10+2 = 4.
            page = count % pageSize > 0 ? (count / pageSize + 2) : (count / pageSize + 1);
        }

        task = new GoodsSearchTask();
        // The argument order (load type, trimmed keyword, page) must match the indexes read in
        // GoodsSearchTask.doInBackground.
        task.execute(loadType, keyEdt.getText().toString().trim(), page);
    }

    /**
     * 接收数据解析
     */
    private void getSearchData(int loadType, String result) {
        hideProgressDialog();
        resetView();
        if (loadType == 1) {
            // A refresh ends its pull indicator only once the reply arrives.
            mPtrFrame.refreshComplete();
        }
        List<GlobalEnty> list = new ArrayList<GlobalEnty>();
        try {
            JSONObject token = new JSONObject(result);
            // Rows are parsed only when Message equals the success text. A missing required key
            // throws and stops the loop, but rows added before it stay in the list.
            if (token.has("Message") && token.getString("Message").equals("成功")) {
                String data = token.getString("Data");
                JSONArray data2 = new JSONArray(data);
                for (int i = 0; i < data2.length(); i++) {
                    JSONObject jb2 = data2.getJSONObject(i);
                    GlobalEnty entity = new GlobalEnty();
                    // The seller id comes from the user passed in at launch, not from the reply.
                    entity.setSeller_id(userEntity.getSeller_id());
                    entity.setGoods_id(jb2.getString("good_id"));
                    entity.setCommodity_code(jb2.getString("good_no"));
                    entity.setPath(jb2.getString("img_url"));
                    entity.setProfitMoney(jb2.getString("avg_profits"));
                    entity.setMarketPrice(jb2.getString("market_price"));
                    entity.setIs_gold(jb2.getString("is_gold"));
                    // Seller type "1" shows shops_price as the selling price; every other type
                    // shows sell_price.
                    if (seller_type.equals("1")) {
                        entity.setSellingPrice(jb2.getString("shops_price"));
                    } else {
                        entity.setSellingPrice(jb2.getString("sell_price"));
                    }
                    entity.setShops_price(jb2.getString("shops_price"));
                    // is_show_price must hold an integer string; anything else throws
                    // NumberFormatException, which the catch below handles like other parse
                    // errors.
                    entity.setIsShowPrice(new Integer(jb2.getString("is_show_price")));
                    if (jb2.has("cash_back")) {
                        entity.setCash_back(jb2.getString("cash_back"));
                    }
                    entity.setShopTitle(jb2.getString("good_name"));
                    entity.setStore(jb2.getString("good_store"));
                    entity.setSku_nums(jb2.getString("sku_nums"));
                    entity.setSell_person(jb2.getString("sell_num"));
                    entity.setOnseller(jb2.getString("onseller"));
                    entity.setBGooods_id(jb2.getString("goods_bid"));
                    entity.setZis_special_price(jb2.getString("zis_special_price"));
                    // Special-price dates are read only when the flag is "1" or "2"; other values
                    // leave them unset.
                    if (entity.getZis_special_price().equals("1") || entity.getZis_special_price().equals("2")) {
                        entity.setZbegin_date(jb2.getString("zbegin_date"));
                        entity.setZend_date(jb2.getString("zend_date"));
                    }
                    // is_xg becomes "0" when absent, and its dates are read only when it is "1".
                    if (jb2.has("is_xg")) {
                        String is_xg = jb2.getString("is_xg");
                        entity.setIs_xg(is_xg);
                        if (is_xg.equals("1")) {
                            // The begin date comes from xg_begindate and the end date from
                            // xg_enddate.
                            entity.setXg_begindate(jb2.getString("xg_begindate"));
                            entity.setXg_enddate(jb2.getString("xg_enddate"));
                        }
                    } else {
                        entity.setIs_xg("0");
                    }
                    // Optional fields fall back to "" and 0 instead of throwing.
                    entity.setIs_virtual(jb2.has("is_virtual") ? jb2.getString("is_virtual") : "");
                    entity.is_addcart = jb2.has("is_addcart") ? jb2.getInt("is_addcart") : 0;
                    list.add(entity);
                }
            } else {
                // Of the failure messages, only the data-error one is shown to the user; any other
                // reply without success adds no rows and shows nothing.
                if (token.has("Message") && token.getString("Message").equals("数据错误")) {
                    showToast(token.getString("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Types 0 and 1 replace the list, while type 2 appends the new page to the rows already
        // there.
        if (loadType == 0 || loadType == 1) {
            adapter.getList().clear();
        }
        // An empty page sets the footer to its no-more text, even when earlier pages are still
        // listed.
        if (list.size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * Hides both progress indicators and the footer text; it runs before each request and again
     * when the reply is handled.
     */
    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * 请求/接收数据
     */
    public class GoodsSearchTask extends AsyncTask<Object, Object, String> {
        /**
         * Stored in the background step so onPostExecute can pass it on to getSearchData.
         */
        public int loadType;

        @Override
        public String doInBackground(Object... params) {
            loadType = (Integer) params[0];
            String response = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isMobile = AppUtil.isNetworkConnected();
                // Without WiFi or another connection, the task returns null and getSearchData
                // still runs with that null.
                if (!isWifi && !isMobile) {
                    showToast("亲，没网络哦");
                    return null;
                }

                JSONObject reqInfo = new JSONObject();
                reqInfo.put("goodAction", "get_AllClassGoods");
                reqInfo.put("keyword", params[1]);
                reqInfo.put("seller_id", userEntity.getSeller_id());
                // The "offset" key carries the page number from loadListData, not a row offset.
                reqInfo.put("offset", params[2]);
                reqInfo.put("rows", String.valueOf(pageSize));

                String reqMsg = reqInfo.toString();
                // The JSON request goes out as a string through SoapClient; any exception leaves
                // response null.
                response = SoapClient.getInstance().request2(reqMsg, ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_METHOD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                getSearchData(loadType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the no-more footer only when the adapter holds no rows; called after search replies
     * and status updates.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    /**
     * Loads the records matching a keyword off the main thread. onPostExecute replaces the history
     * list and hides the history view when nothing matched.
     */
    public class RecordLoadTask extends AsyncTask<String, Integer, List<RecordEntity>> {
        public String keyword;

        @Override
        public List<RecordEntity> doInBackground(String... params) {
            // The keyword is kept so onPostExecute gives the adapter the same keyword the records
            // were loaded for.
            keyword = params[0];
            return RecordDao.getInstance().findRecords("record_belvonia", keyword);
        }

        @Override
        public void onPostExecute(List<RecordEntity> result) {
            recordAdapter.setKeyword(keyword);
            recordAdapter.getList().clear();
            if (result != null && result.size() > 0) {
                recordAdapter.getList().addAll(result);
            }
            recordAdapter.notifyDataSetChanged();
            if (recordAdapter.getList().size() == 0) {
                recordListView.setVisibility(View.INVISIBLE);
            } else {
                recordListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes every record stored under "record_belvonia"; the caller has already emptied the
     * visible list.
     */
    public class RecordClearTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            RecordDao.getInstance().deleteRecords("record_belvonia");
            return null;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: getData fills userEntity and producturl before initView builds the
        // adapter, and initView sets keyEdt and the adapter before addlistener uses them.
        setContentView(R.layout.search);

        seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The custom view fills the action bar; the back, delete and search ids looked up next
        // live in it, so it must be set first.
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        findViewById(R.id.option_del).setOnClickListener(this);
        findViewById(R.id.option_search_icon).setOnClickListener(this);
        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_option).setVisibility(View.GONE);
        findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

        getData();

        initView();

        addlistener();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
        intentFilter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
        intentFilter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * An add broadcast sets the flag to "true", and a take-down or delete sets it to "false". The
     * id used is the entity's copy goods id when it is non-empty, otherwise its goods id.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                String good_id = entity.getCopy_good_id();
                new SellerStatusUpdateTask().execute(TextUtils.isEmpty(good_id) ? entity.getGoods_id() : good_id, "true");
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE") || intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                String good_id = entity.getCopy_good_id();
                new SellerStatusUpdateTask().execute(TextUtils.isEmpty(good_id) ? entity.getGoods_id() : good_id, "false");
            }
        }
    };

    public class SellerStatusUpdateTask extends AsyncTask<String, Integer, String> {
        private String[] args;

        @Override
        public String doInBackground(String... params) {
            // The params are only stored here: args[0] is the goods id and args[1] the new flag,
            // both used in onPostExecute.
            args = params;
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Marks every row whose goods id matches the broadcast id with the new on-sale flag,
            // "true" or "false". This runs on the main thread, where the adapter's list is
            // changed by the UI.
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (args[0].equals(adapter.getList().get(i).getGoods_id())) {
                    adapter.getList().get(i).setOnseller(args[1]);
                }
            }
            adapter.notifyDataSetChanged();
            resetListView();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_del:
                // Clearing the text fires afterTextChanged, which empties results and shows the
                // history pane.
                keyEdt.getText().clear();
                break;
            case R.id.option_search_icon:
                AppUtil.hideKeyboard(BelvoniaSearchActivity.this);

                recordAdapter.getList().clear();
                recordAdapter.notifyDataSetChanged();

                findViewById(R.id.record).setVisibility(View.INVISIBLE);
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);

                String keyword = keyEdt.getText().toString().trim();
                // An empty keyword shows the empty view and sends no request or record.
                if (TextUtils.isEmpty(keyword)) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                    findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                } else {
                    // The keyword is saved, then a refresh loads page 1 and replaces any earlier
                    // results.
                    saveRecord(keyword);

                    loadListData(1);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter list directly. The detail screen gets the same user and
        // product address this screen was started with.
        GlobalEnty entity = adapter.getList().get(position);
        Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("producturl", producturl);
        intent.putExtra("MerchandiseEntity", entity);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pulling through the refresh-listener interface does the same refresh as the
        // pull-to-refresh handler.
        loadListData(1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With first visible row 3 and 8 rows visible, this stores 11.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * The sum from onScroll counts the footer, so size + 1 means the footer is in view. With 10
     * rows, 3 + 8 = 11 = 10 + 1, so an idle list asks for the next page.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //如果滚动到最下行时，则改变状态并请求加载数据
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

}
