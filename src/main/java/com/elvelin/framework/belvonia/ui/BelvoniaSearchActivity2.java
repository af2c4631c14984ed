/*
 * Runs a product search screen. A keyword box in a custom action bar looks up saved search history
 * in the background as the user types; a search sends a paged request to the remote service, and
 * the results fill a pull-to-refresh list with a load-more footer. A separate category panel,
 * filled from intent extras or from a category request, collects checked categories and price
 * limits, broadcasts them and closes the screen. The task field holds at most one result-list
 * task, and each new load cancels the previous one. A receiver registered in onCreate and removed
 * in onDestroy updates the on-sale flag of listed goods when other screens broadcast an add,
 * take-down or delete.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.adapter.ClassifyAdapter;
import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.NewBelvoNiaAdapter;
import com.elvelin.framework.belvonia.response.ClassifyResponse;
import com.elvelin.framework.belvonia.response.ClassifyResponse.ClassifyEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.RecordDao;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索2
 */
public class BelvoniaSearchActivity2 extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private String tag = getClass().getSimpleName();
    private ListView recordListView;
    private ListView shoppingListView;
    private RecordAdapter recordAdapter;
    public NewBelvoNiaAdapter shoppingAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    public UserEntity userEntity;
    public String producturl;
    /**
     * Rows requested per page. loadListData also divides the current list length by this value to
     * work out the next page offset.
     */
    private int pageSize = 10;
    /**
     * Set in onScroll to firstVisibleItem plus visibleItemCount, the count of rows up to the
     * bottom of the screen. onScrollStateChanged compares it with the list size to detect the
     * footer.
     */
    private int lastVisibleItem;
    /**
     * Shows the no-more footer text when the result list is empty. It runs after every result
     * update, so an empty search leaves that message visible.
     */
    private void resetListView() {
        if (shoppingAdapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }
    /**
     * Hides both footer widgets before a load starts and again when a response arrives, so the
     * footer only shows what the latest step sets.
     */
    private void resetView() {
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        // The custom action bar view fills the whole bar. Its search box replaces the title and
        // option views hidden below.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater layout = getLayoutInflater();

        View view = layout.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_del).setOnClickListener(this);
        findViewById(R.id.option_search_icon).setOnClickListener(this);
        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_option).setVisibility(View.GONE);
        findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

        // getData must run before initView, because initView builds the result adapter from
        // userEntity and producturl. addlistener must come after initView, since keyEdt is
        // assigned there.
        getData();
        initView();
        addlistener();

        // From here on, mListView refers to the category list, which replaces the reference set
        // inside initView.
        mListView = (ListView) findViewById(R.id.classify_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag holds the adapter's holder, so a tap anywhere on the row flips
                // that row's checkbox.
                ClassifyAdapter.ClassifyHolder holder = (ClassifyAdapter.ClassifyHolder) view.getTag();
                holder.checkBox.toggle();
            }
        });
        adapter = new ClassifyAdapter(this);
        mListView.setAdapter(adapter);

        // The price fields are prefilled from extras that use the same keys the filter broadcast
        // in onClick sends.
        if (getIntent().hasExtra("price_min")) {
            ((EditText) findViewById(R.id.price_min)).setText(getIntent().getStringExtra("price_min"));
        }
        if (getIntent().hasExtra("price_max")) {
            ((EditText) findViewById(R.id.price_max)).setText(getIntent().getStringExtra("price_max"));
        }
        if (getIntent().hasExtra("price_profit")) {
            ((EditText) findViewById(R.id.price_profit)).setText(getIntent().getStringExtra("price_profit"));
        }
        List<ClassifyEntity> list = null;
        // This is an unchecked cast of the serialized list. When the extra is present, the
        // category request is skipped entirely.
        if (getIntent().hasExtra("list")) {
            list = (List<ClassifyEntity>) getIntent().getSerializableExtra("list");
        }
        if (list == null) {
            new CategoryLoadTask().execute();
        } else {
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. onDestroy
        // unregisters the same receiver object.
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void getData() {
        Intent intent = getIntent();
        // getExtras must be non-null here, and the UserEntity extra supplies the seller id that
        // every later request uses.
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        producturl = intent.getExtras().getString("producturl");
    }

    private void initView() {
        keyEdt = (EditText) findViewById(R.id.option_search);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // The pull header's last-update time is tracked per activity object.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list content is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 1 is refresh: it clears the results and requests page 1.
                loadListData(1);
            }
        });

        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // Both mListView and shoppingListView point at the same android.R.id.list view, so these
        // listener calls set the same listeners twice.
        shoppingListView = (ListView) findViewById(android.R.id.list);
        shoppingListView.setOnScrollListener(this);
        shoppingListView.setOnItemClickListener(this);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);

            }
        });
        shoppingListView.setFooterDividersEnabled(false);
        // The footer is added as non-selectable, so onItemClick only receives positions of real
        // result rows. Load-more comes from the footer text click or from scrolling.
        shoppingListView.addFooterView(footerView, null, false);

        recordListView = (ListView) findViewById(R.id.record);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the record count lies past the last record entry. That row
                // clears the history: the list is emptied at once and the database rows are
                // deleted in the background.
                if (position == recordAdapter.getList().size()) {
                    recordAdapter.getList().clear();
                    recordAdapter.notifyDataSetChanged();

                    new RecordClearTask().execute();
                } else {
                    // Tapping a record copies it into the search box and puts the cursor at its
                    // end. The afterTextChanged watcher then runs another history lookup.
                    String record = ((RecordEntity) recordAdapter.getList().get(position)).record;
                    if (TextUtils.isEmpty(record))
                        return;
                    keyEdt.setText(record);
                    keyEdt.setSelection(record.length());
                }
            }
        });
        recordAdapter = new RecordAdapter(this);
        recordListView.setAdapter(recordAdapter);

        shoppingAdapter = new NewBelvoNiaAdapter(userEntity, this);
        shoppingAdapter.producturl = producturl;
        shoppingListView.setAdapter(shoppingAdapter);
    }

    private void addlistener() {// 搜索框添加文本框输入内容监听
        keyEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit drops the current results, so stale results never sit under a changed
                // keyword.
                shoppingAdapter.getList().clear();
                shoppingAdapter.notifyDataSetChanged();
                String record = s.toString();
                // Non-blank text shows the history list and hides the category panel and results.
                // Blank text brings the category panel back.
                if (!TextUtils.isEmpty(record.trim())) {
                    findViewById(R.id.classify_layout).setVisibility(View.INVISIBLE);
                    findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                    findViewById(R.id.record).setVisibility(View.VISIBLE);

                    new RecordSearchTask().execute(record);

                } else {
                    findViewById(R.id.classify_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                    findViewById(R.id.record).setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    /**
     * Key under which RecordDao stores this screen's search history. The save, search and clear
     * calls all use it.
     */
    private static final String RECORD_SEARCH = "record_belvonia";

    private void saveRecord(final String record) {
        // The record is written on a plain thread so the database write stays off the UI thread.
        // Nothing waits for it to finish.
        new Thread() {

            @Override
            public void run() {
                RecordDao.getInstance().saveRecord(RECORD_SEARCH, record);
            }
        }.start();
    }

    public class RecordSearchTask extends AsyncTask<String, Integer, List<RecordEntity>> {

        public String record;

        @Override
        public List<RecordEntity> doInBackground(String... params) {
            // The keyword is kept on the task so onPostExecute can pass it to the adapter as the
            // highlight keyword.
            record = params[0];
            return RecordDao.getInstance().findRecords(RECORD_SEARCH, record);
        }

        @Override
        public void onPostExecute(List<RecordEntity> result) {
            recordAdapter.setKeyword(record);
            recordAdapter.getList().clear();
            // A null or empty result leaves the list cleared, and the view is then hidden instead
            // of showing an empty list.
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

    public class RecordClearTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            // Clears every stored record under RECORD_SEARCH. The visible list was already emptied
            // by the click handler.
            RecordDao.getInstance().deleteRecords(RECORD_SEARCH);
            return null;
        }

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // An add broadcast marks the goods as on sale with "true"; the take-down and delete
            // actions below mark it "false". Intents without an entity extra are ignored.
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("entity");
                String DGooods_id = merchandiseEntity.getCopy_good_id();
                // The copy goods id is preferred when it is non-empty; otherwise the entity's own
                // goods id is used. For example, a copy id of 57 is matched instead of goods id
                // 12.
                new GoodsSellerUpdateTask().execute(new String[]{(TextUtils.isEmpty(DGooods_id) ? merchandiseEntity.getGoods_id() : DGooods_id), "true"});// true增加
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE") || intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("entity");
                String DGooods_id = merchandiseEntity.getCopy_good_id();
                new GoodsSellerUpdateTask().execute(new String[]{(TextUtils.isEmpty(DGooods_id) ? merchandiseEntity.getGoods_id() : DGooods_id), "false"});// false减少

            }
        }
    };
    /**
     * Carries the goods id and flag from the receiver into onPostExecute. The background step only
     * stores the arguments, so all of the work runs on the UI thread.
     */
    public class GoodsSellerUpdateTask extends AsyncTask<String, Integer, String> {

        private String[] args;

        @Override
        public String doInBackground(String... params) {
            args = params;

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Every listed item whose goods id equals args[0] gets its on-sale flag set to
            // args[1]. Items that match nothing are left as they are.
            for (int i = 0; i < shoppingAdapter.getList().size(); i++) {
                if (args[0].equals(((GlobalEnty) shoppingAdapter.getList().get(i)).getGoods_id())) {
                    ((GlobalEnty) shoppingAdapter.getList().get(i)).setOnseller(args[1]);
                }
            }
            shoppingAdapter.notifyDataSetChanged();
            resetListView();

        }
    }

    /**
     * Modes: 0 shows a progress dialog and replaces the list when the response arrives, 1 clears
     * the list first and reloads page 1, and 2 appends the next page. Showing the results view and
     * hiding the category and history views happens in every mode.
     */
    public void loadListData(int mode) {
        findViewById(R.id.classify_layout).setVisibility(View.GONE);
        findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
        findViewById(R.id.record).setVisibility(View.GONE);

        // task is never reset to null, so after the first load every call cancels the previous
        // task. Modes other than 1 also close any pull-refresh header still showing.
        if (task != null) {// 终止异步任务
            if (mode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();

        if (mode == 0)
            showProgressDialog(R.string.loading);

        if (mode == 1) {
            shoppingAdapter.getList().clear();
            shoppingAdapter.notifyDataSetChanged();
        }

        // The offset is a page number starting at 1. For load-more with pageSize 10, 20 items give
        // 20/10+1 = 3, and 25 items give 2+2 = 4.
        int offset = 1;
        if (mode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

            int count = shoppingAdapter.getList().size();
            int remain = count % pageSize;
            offset = count / pageSize + (remain > 0 ? 2 : 1);
        }
        task = new ListDataTask();
        // The task parameters are positional: an Integer mode, the trimmed keyword and an Integer
        // offset. doInBackground reads them by index.
        task.execute(mode, keyEdt.getText().toString().trim(), offset);
    }
    public EditText keyEdt;
    public ListDataTask task;
    public class ListDataTask extends AsyncTask<Object, Object, String> {
        public int loadMode;
        @Override
        public String doInBackground(Object... params) {
            // The mode is kept on the task so onPostExecute can pass it to getSearchData.
            loadMode = (Integer) params[0];

            String data = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNet = AppUtil.isNetworkConnected();
                // With no connection, a null result is returned, and getSearchData handles it the
                // same way as an empty response.
                if (!isWifi && !isNet) {
                    showToast("亲，没网络哦");
                    return null;
                }
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("goodAction", "get_AllClassGoods");
                jsonObject.put("keyword", params[1]);
                jsonObject.put("seller_id", userEntity.getSeller_id());
                // The offset page number and the pageSize row count together select one page of
                // results for the keyword and seller.
                jsonObject.put("offset", params[2]);
                jsonObject.put("rows", String.valueOf(pageSize));
                String body = jsonObject.toString();
                data = SoapClient.getInstance().request2(body, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_METHOD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                getSearchData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Turns the service response into GlobalEnty items and merges them into the result list. Any
     * failure still reaches the list update at the end, so the dialog, footer and refresh header
     * are always reset.
     */
    private void getSearchData(int loadMode, String result) {
        hideProgressDialog();
        resetView();

        // Only a pull-refresh load (mode 1) closes the pull header here.
        if (loadMode == 1) {
            mPtrFrame.refreshComplete();
        }

        List<GlobalEnty> list = new ArrayList<GlobalEnty>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Items are built only when Message equals the success text. The data-error message is
            // shown as a toast, and any other reply produces no items.
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                String Data = jsonObject.getString("Data");

                JSONArray jsonArray = new JSONArray(Data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    GlobalEnty merchandiseEntity = new GlobalEnty();
                    merchandiseEntity.setSeller_id(userEntity.getSeller_id());
                    merchandiseEntity.setGoods_id(itemObject.getString("good_id"));
                    merchandiseEntity.setCommodity_code(itemObject.getString("good_no"));
                    merchandiseEntity.setPath(itemObject.getString("img_url"));
                    merchandiseEntity.setProfitMoney(itemObject.getString("avg_profits"));
                    merchandiseEntity.setMarketPrice(itemObject.getString("market_price"));
                    merchandiseEntity.setIs_gold(itemObject.getString("is_gold"));
                    merchandiseEntity.setSellingPrice(itemObject.getString("sell_price"));
                    merchandiseEntity.setShopTitle(itemObject.getString("good_name"));
                    merchandiseEntity.setStore(itemObject.getString("good_store"));
                    merchandiseEntity.setSku_nums(itemObject.getString("sku_nums"));
                    merchandiseEntity.setSell_person(itemObject.getString("sell_num"));
                    merchandiseEntity.setOnseller(itemObject.getString("onseller"));
                    merchandiseEntity.setBGooods_id(itemObject.getString("goods_bid"));
                    merchandiseEntity.setZis_special_price(itemObject.getString("zis_special_price"));
                    // The special-price dates are read only when the flag is "1". For any other
                    // value the dates are left unset.
                    if (itemObject.getString("zis_special_price").equals("1")) {
                        merchandiseEntity.setZbegin_date(itemObject.getString("zbegin_date"));
                        merchandiseEntity.setZend_date(itemObject.getString("zend_date"));
                    }

                    // Missing is_xg counts as "0". The purchase-limit dates are read only when the
                    // value is "1".
                    if (itemObject.has("is_xg")) {
                        String isXg = itemObject.getString("is_xg");
                        merchandiseEntity.setIs_xg(isXg);// 是否限购，1 限购，0 不限购
                        if (isXg.equals("1")) {
                            merchandiseEntity.setXg_begindate(itemObject.getString("xg_begindate"));
                            merchandiseEntity.setXg_enddate(itemObject.getString("xg_enddate"));
                        }
                    } else {
                        merchandiseEntity.setIs_xg("0");
                    }

                    // Optional fields get defaults: is_virtual becomes "" and is_addcart becomes 0
                    // when absent. The fields above use getString and are required.
                    merchandiseEntity.setIs_virtual(itemObject.has("is_virtual")?itemObject.getString("is_virtual"):"");
                    merchandiseEntity.is_addcart = itemObject.has("is_addcart")?itemObject.getInt("is_addcart"):0;
                    list.add(merchandiseEntity);
                                    }
            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                showToast(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            // A missing required field or unparsable JSON ends parsing here. Items added before
            // the failing one stay in the list and are still shown.
            e.printStackTrace();
        }

        // Modes 0 and 1 replace the list, while mode 2 appends. An empty page therefore shows the
        // no-more text without removing earlier pages.
        if (loadMode == 0 || loadMode == 1) {
            shoppingAdapter.getList().clear();
        }

        if (list.size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        shoppingAdapter.getList().addAll(list);
        shoppingAdapter.notifyDataSetChanged();
        resetListView();
    }

    @Override
    @SuppressLint("InflateParams")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
            case R.id.classify:
                String priceMin = ((EditText) findViewById(R.id.price_min)).getText().toString();
                String priceMax = ((EditText) findViewById(R.id.price_max)).getText().toString();
                String priceProfit = ((EditText) findViewById(R.id.price_profit)).getText().toString();
                // A maximum of exactly "0", after trimming, is rejected before anything is sent.
                // Other values, including empty ones, pass as entered.
                if (!TextUtils.isEmpty(priceMax) && TextUtils.equals(priceMax.trim(), "0")) {
                    showToast("价格最大值不能为零");
                    return;
                }
                // Collects the ids of the checked categories, in adapter order, into an int array
                // for the broadcast.
                List<Integer> list = new ArrayList<Integer>();
                List<ClassifyEntity> sellerList = adapter.getList();
                for (int i = 0; i < sellerList.size(); i++) {
                    ClassifyEntity temEntity = sellerList.get(i);
                    if (!temEntity.checked) {
                        continue;
                    }
                    list.add(temEntity.id);
                }
                int[] ids = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ids[i] = list.get(i);
                }
                // The full category list and price strings are sent along with the ids under the
                // same keys onCreate reads, and then the screen closes.
                Intent intent = new Intent("com.selberix.rms.ACTION_BELVONIA_FILTER");
                intent.putExtra("comid", ids);
                intent.putExtra("list", (Serializable) sellerList);
                intent.putExtra("price_min", priceMin);
                intent.putExtra("price_max", priceMax);
                intent.putExtra("price_profit", priceProfit);
                sendBroadcast(intent);
                finish();
                break;
            case R.id.clear:
                ((EditText) findViewById(R.id.price_min)).setText(null);
                ((EditText) findViewById(R.id.price_max)).setText(null);
                ((EditText) findViewById(R.id.price_profit)).setText(null);

                // Unchecks every category and empties the price fields. Nothing is broadcast until
                // the classify button is pressed.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    ((ClassifyEntity) adapter.getList().get(i)).checked = false;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.option_del:
                keyEdt.getText().clear();
                break;
            case R.id.option_search_icon:
                AppUtil.hideKeyboard(this);

                recordAdapter.getList().clear();
                recordAdapter.notifyDataSetChanged();

                findViewById(R.id.record).setVisibility(View.INVISIBLE);
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);

                // A blank keyword clears the results and hides the footer without a request. A
                // non-blank keyword is saved to history and reloaded as page 1.
                String keyword = keyEdt.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    shoppingAdapter.getList().clear();
                    shoppingAdapter.notifyDataSetChanged();
                    findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                } else {
                    saveRecord(keyword);
                    loadListData(1);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter list directly, which works because the only footer row
        // is not selectable.
        GlobalEnty merchandiseEntity = (GlobalEnty) shoppingAdapter.getList().get(position);

        Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("producturl", producturl);
        intent.putExtra("MerchandiseEntity", merchandiseEntity);
        startActivity(intent);
    }
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // the extra item is the list footer
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == shoppingAdapter.getList().size() + 1) {
            // Triggers load-more when scrolling stops with the bottom row count equal to the item
            // count plus one. For example, with 10 items and the footer row, that is 11.
            loadListData(2);
        }

    }

    @Override
    public void onRefresh() {
        loadListData(1);
    }
    private ClassifyAdapter adapter;
    private ListView mListView;
    /**
     * Fetches the category list for the seller when no list came in through the intent extras. It
     * needs a network connection, and otherwise returns null.
     */
    public class CategoryLoadTask extends AsyncTask<String, Object, String> {
        // 加载各种商品分类
        @Override
        public String doInBackground(String... params) {
            String data = null;
            try {
                boolean isNet = AppUtil.isNetworkConnected();
                if (isNet) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodAction", "get_category");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    String body = jsonObject.toString();
                    data = SoapClient.getInstance().request2(body, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_METHOD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            if (TextUtils.isEmpty(result))
                return;
            ClassifyResponse response = JsonUtils.fromJson(result, ClassifyResponse.class);
            if (response == null)
                return;

            // Only a Code of "0000" with a non-empty Data list replaces the adapter's categories.
            // Any other response leaves the panel as it is.
            if (TextUtils.isEmpty(response.Code) || !response.Code.equals("0000"))
                return;

            List<ClassifyEntity> list = response.Data;
            if (list == null || list.size() == 0)
                return;
            adapter.getList().clear();
            adapter.addAll(response.Data);
            adapter.notifyDataSetChanged();
        }
    }
}
