/*
 * Implements a product search screen that switches between two lists: locally stored search
 * history while the user types, and paged server results after the search icon is tapped. Typing
 * runs RecordLoadTask to refill the history list, while the search icon saves the keyword on a
 * background thread and starts a SearchTask through loadListData. SearchTask posts a JSON request
 * through SoapClient and hands the reply to getSearchData, which fills the shared TeaAdapter. Only
 * one SearchTask is kept in the task field, so each new load cancels the previous one.
 */
package com.elvelin.framework.square.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.square.adapter.TeaAdapter;
import com.elvelin.framework.square.response.TeaResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.RecordDao;
import app.sort.SalesComparator;
import app.sort.NameComparator;
import app.sort.RatingComparator;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;

public class TeaSearchActivity extends SuperActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {
    /**
     * Read from preferences with a default of "0"; both branches that test it build the same
     * adapter.
     */
    public String seller_type;

    public TeaAdapter adapter;
    public EditText keyEdt;

    private PtrClassicFrameLayout mPtrFrame;

    private ListView mListView;

    private ListView recordListView;

    public UserEntity userEntity;
    public String producturl;

    /**
     * The in-flight search; kept so loadListData can cancel it before starting another, which
     * stops a stale reply from overwriting newer results.
     */
    public SearchTask task;
    /**
     * Index just past the last visible row, counting the footer; onScrollStateChanged compares it
     * against the adapter size to detect the end of the list.
     */
    private int lastVisibleItem;
    /**
     * Used both as the "rows" value sent to the server and as the divisor when loadListData works
     * out the next page.
     */
    private int pageSize = 10;

    public SalesComparator priceHighToLowComparator;

    public NameComparator profitHightToLowComparator;

    public RatingComparator salesHightToLowComparator;
    // 记录的适配器
    private RecordAdapter recordAdapter;
    /**
     * Taken from the launching intent and sent as "parentid" on every search.
     */
    private String goods_id;

    /**
     * Must run after initView, because the watcher uses keyEdt and adapter, which are both
     * assigned there.
     */
    private void addlistener() {
        this.keyEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit discards the current results and brings the history list back, filtered
                // by the text typed so far.
                TeaSearchActivity.this.adapter.getList().clear();
                TeaSearchActivity.this.adapter.notifyDataSetChanged();
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                findViewById(R.id.record).setVisibility(View.VISIBLE);
                String keyword = s.toString();
                new RecordLoadTask().execute(keyword);
            }
        });
    }

    /**
     * Runs before initView so that userEntity and producturl are already set when the adapter is
     * built.
     */
    private void getData() {
        getIntent();
        this.userEntity = UserEntityStore.loadUserEntity();
        producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", "");
    }

    /**
     * mode 0 is the first load, 1 is a refresh and 2 is load-more. The first two replace the list
     * while load-more appends. If the reply is empty or cannot be parsed, modes 0 and 1 leave an
     * empty list and mode 2 leaves the list unchanged.
     */
    private void getSearchData(int mode, String response) {
        hideProgressDialog();
        resetView();
        if (mode == 1) {
            // Only a refresh started the pull-to-refresh indicator, so only it needs to be closed
            // here.
            mPtrFrame.refreshComplete();
        }
        TeaResponse resp = JsonUtils.fromJson(response, TeaResponse.class);
        if (mode == 0 || mode == 1) {
            this.adapter.getList().clear();
        }
        if (resp != null && resp.Data != null && resp.Data.size() != 0) {
            this.adapter.getList().addAll(resp.Data);
        }
        this.adapter.notifyDataSetChanged();
        resetListView();
    }

    private void initView() {
        this.keyEdt = (EditText) findViewById(R.id.option_search);

        this.mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        this.mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Pull-down is allowed only when the content is scrolled to its top, and a completed pull
        // triggers a refresh load.
        this.mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        this.mListView = (ListView) findViewById(android.R.id.list);
        this.mListView.setOnScrollListener(this);
        this.mListView.setOnItemClickListener(this);
        View footer = LayoutInflater.from(this).inflate(
                R.layout.footerview_new, null);
        // Tapping the footer text is a manual alternative to the scroll-triggered load-more.
        footer.findViewById(R.id.more_text).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadListData(2);
                    }
                });
        this.mListView.setFooterDividersEnabled(false);
        // Passing false for isSelectable keeps footer taps out of onItemClick, so every position
        // it receives indexes the adapter list.
        this.mListView.addFooterView(footer, null, false);

        // 历史记录
        recordListView = (ListView) findViewById(R.id.record);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions run from 0 to size-1 for stored records, so a position equal to size
                // falls on the row after the last record.
                if (position == recordAdapter.getList().size()) {
                    // 点击了清空
                    recordAdapter.getList().clear();
                    // The on-screen list is emptied at once, and the database delete runs
                    // afterwards in RecordClearTask.
                    recordAdapter.notifyDataSetChanged();
                    new RecordClearTask().execute();
                } else {
                    RecordEntity localRecord = (RecordEntity) recordAdapter.getList().get(position);
                    String record = localRecord.record;
                    // 点击了某条搜索纪录
                    if (TextUtils.isEmpty(record)) {
                        return;
                    }
                    // Setting the text fires afterTextChanged, which reloads the history filtered
                    // by this record; the cursor is then moved to the end.
                    keyEdt.setText(record);
                    keyEdt.setSelection(record.length());
                }
            }
        });
        recordAdapter = new RecordAdapter(TeaSearchActivity.this);
        recordListView.setAdapter(recordAdapter);
        // The empty keyword fills the history list on first display, before anything has been
        // typed.
        new RecordLoadTask().execute("");
        this.seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        if (seller_type.equals("3")) {
            this.adapter = new TeaAdapter(userEntity, this);
        } else this.adapter = new TeaAdapter(userEntity, this);
        adapter.producturl = producturl;
        this.mListView.setAdapter(this.adapter);

        goods_id = this.getIntent().getStringExtra("goods_id");
    }

    /**
     * Shows the "no more" footer text only when the result list is empty; otherwise the footer
     * stays as resetView left it.
     */
    private void resetListView() {
        if (this.adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text))
                    .setText(R.string.footerview_nomore);
        }
    }

    /**
     * Hides every loading indicator and the footer text so each load starts from the same state.
     */
    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Cancelling with true interrupts the background work, and a cancelled AsyncTask never reaches
     * onPostExecute, so only the newest task updates the list.
     */
    public void loadListData(int loadMode) {
        if (this.task != null) {
            // A first load or a load-more replaces any pull-to-refresh still in progress, so its
            // indicator is closed here. A refresh keeps its own indicator, which getSearchData
            // closes.
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }

            this.task.cancel(true);
        }
        this.resetView();
        if (loadMode == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (loadMode == 1) {
            this.adapter.getList().clear();
            this.adapter.notifyDataSetChanged();
        }

        // For load-more, the page number comes from how many items are already shown. Example with
        // pageSize 10: 20 items gives 20/10+1 = 3, and 15 items gives 15%10 = 5 > 0, so 15/10+2 =
        // 3. Every other mode asks for page 1.
        int page = 1;
        if (loadMode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = this.adapter.getList().size();
            if (count % pageSize > 0) {
                page = count / pageSize + 2;
            } else {
                page = count / pageSize + 1;
            }
        }
        this.task = new SearchTask();
        // Arguments are read by position in SearchTask: mode, trimmed keyword, page and goods_id.
        this.task.execute(loadMode, keyEdt.getText().toString().trim(), page, goods_id);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_del:
                keyEdt.getText().clear();
                break;
            // Searching swaps the history list for the results area and closes the keyboard.
            case R.id.option_search_icon:
                AppUtil.hideKeyboard(this);
                recordAdapter.getList().clear();
                recordAdapter.notifyDataSetChanged();
                findViewById(R.id.record).setVisibility(View.INVISIBLE);
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
                String keyword = keyEdt.getText().toString().trim();
                // A blank keyword clears the results and shows the empty view without contacting
                // the server or saving a record.
                if (TextUtils.isEmpty(keyword)) {
                    this.adapter.getList().clear();
                    this.adapter.notifyDataSetChanged();
                    findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                    findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.emptyview).setVisibility(View.GONE);
                    saveRecord(keyword);
                    loadListData(1);
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        this.seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The toolbar shows only the custom search bar, since the title and option views are
        // hidden below.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);

        View actionbarView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, layout);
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The tapped item is passed on together with the user and product URL, so the detail
        // screen receives the same context as this one.
        GlobalEnty entity = (GlobalEnty) this.adapter.getList().get(pos);
        Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("producturl", producturl);
        intent.putExtra("MerchandiseEntity", entity);
        this.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        this.loadListData(1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The footer counts as a list row, so with 10 items and the footer on screen this value
        // reaches 11.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        // Load-more fires only once scrolling stops with the footer row as the last visible row.
        if (this.lastVisibleItem == (this.adapter.getList().size() + 1)) {
            this.loadListData(2);
        }
    }

    /**
     * Deletes every stored search under the same key that RecordLoadTask and saveRecord use.
     */
    public class RecordClearTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            RecordDao instance = RecordDao.getInstance();
            instance.deleteRecords("record_belvonia");
            return null;
        }

    }

    /**
     * Gets the network reply in the background and passes it to getSearchData on the UI thread.
     */
    public class SearchTask extends AsyncTask<Object, Object, String> {

        public int loadMode;

        @Override
        public String doInBackground(Object... params) {
            // The mode is stored in the task because onPostExecute gets only the response string.
            this.loadMode = (Integer) params[0];
            String response = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                // Without a connection the response stays null, so getSearchData receives null and
                // treats it as no data.
                if (!isWifi && !isNetwork) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "get_OverseasGoods");
                    obj.put("keyword", params[1]);
                    obj.put("seller_id", userEntity.getSeller_id());
                    // The page number worked out in loadListData is what gets sent as "offset".
                    obj.put("offset", params[2]);
                    obj.put("rows", String.valueOf(pageSize));
                    obj.put("parentid", params[3]);
                    String XmlData = obj.toString();
                    response = SoapClient.getInstance().request2(XmlData, ApiConstants.WEB_SERVICE_URL, ApiConstants.WEB_SERVICE_METHOD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        public void onPostExecute(String response) {
            try {
                getSearchData(this.loadMode, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 从本地查询搜索纪录
    public class RecordLoadTask extends AsyncTask<String, Integer, List<RecordEntity>> {
        public String keyword;

        /**
         * The keyword is kept so onPostExecute can hand the adapter the same filter the query
         * used.
         */
        @Override
        public List<RecordEntity> doInBackground(String... keywords) {
            this.keyword = keywords[0];
            return RecordDao.getInstance().findRecords("record_belvonia", keyword);
        }

        @Override
        public void onPostExecute(List<RecordEntity> localRecords) {
            recordAdapter.setKeyword(keyword);
            recordAdapter.getList().clear();
            if (localRecords != null && localRecords.size() > 0) {
                recordAdapter.getList().addAll(localRecords);
            }
            recordAdapter.notifyDataSetChanged();
            // The history list is hidden whenever the query returns no records, so no clear row is
            // left showing on its own.
            if (recordAdapter.getList().size() == 0) {
                recordListView.setVisibility(View.INVISIBLE);
            } else {
                recordListView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The write runs on a plain thread and nothing waits for it, so it can still be running while
     * the matching search request is in flight.
     */
    private void saveRecord(final String record) {

        new Thread() {
            @Override
            public void run() {
                RecordDao instance = RecordDao.getInstance();
                instance.saveRecord("record_belvonia", record);
            }
        }.start();

    }
}
