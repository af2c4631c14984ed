/*
 * Searches one seller's orders by a keyword and shows the results in a paged list that supports
 * pull-to-refresh, with saved past keywords listed while the user types. Each edit of the search
 * field hides the results and reloads matching history through RecordLoadTask. Tapping the search
 * icon saves the keyword on a background thread and starts a fresh load. loadListData is the only
 * place a SearchOrderTask is created: it cancels any running task and works out the page start.
 * The task's result goes to getSearchData, which replaces or extends the adapter's list and
 * switches the footer and empty view.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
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

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click, item-click and scroll listener; the scroll callbacks drive
 * loading of the next page when the list reaches the bottom.
 */
public class OrderSearchActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private String tag = getClass().getSimpleName();
    /**
     * 用户信息的实体类
     */
    public UserEntity userEntity;
    /**
     * Used both as the dataLength sent with each request and as the divisor when computing the
     * next page start, so changing it changes both.
     */
    private int pageSize = 10;//每页数据

    private ListView mListView;//显示订单的listview

    public OrderManagerOrderAdapter adapter;
    public EditText keyEdt;
    /**
     * Set to firstVisibleItem + visibleItemCount on every scroll, which is one past the last
     * visible position.
     */
    private int lastVisibleItem;
    /**
     * Holds the search in flight so that a newer load can cancel it before starting.
     */
    public SearchOrderTask task;

    private PtrClassicFrameLayout mPtrFrame;
    private ListView recordListView;
    private RecordAdapter recordAdapter;
    /**
     * Keeps the footer's original label so it can be restored after it was replaced by the no-more
     * text.
     */
    private CharSequence moreText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customActionbarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_del).setOnClickListener(this);
        findViewById(R.id.option_search_icon).setOnClickListener(this);
        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_option).setVisibility(View.GONE);
        findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

        // getData must run before initView, because the order adapter is built with userEntity;
        // addlistener comes last because the watcher touches that adapter.
        getData();
        initView();
        addlistener();
    }

    private void addlistener() {
        keyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit drops the shown results and swaps the result frame for the history
                // list, so old results never sit beside the new text.
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                findViewById(R.id.record).setVisibility(View.VISIBLE);
                String key = s.toString();
                new RecordLoadTask().execute(key);
            }
        });
    }

    private void getData() {
        final Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a serializable UserEntity under this key; its seller id
        // goes into every search request.
        userEntity = (UserEntity) bundle.getSerializable("UserEntity");
    }

    private void initView() {
        keyEdt = (EditText) findViewById(R.id.option_search);
        keyEdt.setHint("请输入要查询的收货人姓名或电话");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down uses mode 1, which clears the list and restarts from page 1.
                loadListData(1);
            }
        });
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        final View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        moreText = ((TextView) footerView.findViewById(R.id.more_text)).getText();
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // The footer is added as non-selectable, so taps on it reach only the more_text listener.
        // It also takes the position right after the last order, which is what
        // onScrollStateChanged tests for.
        mListView.addFooterView(footerView, null, false);

        recordListView = (ListView) findViewById(R.id.record);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position equal to the record count is the row after the last record, which is
                // treated as the clear action. The shown list is emptied at once and the stored
                // records are deleted in the background.
                if (i == recordAdapter.getList().size()) {
                    recordAdapter.getList().clear();
                    recordAdapter.notifyDataSetChanged();
                    new RecordClearTask().execute();
                } else {
                    String content = recordAdapter.getList().get(i).record;
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Setting the text fires afterTextChanged, which reloads history for the
                    // chosen keyword; the selection puts the cursor at the end.
                    keyEdt.setText(content);
                    keyEdt.setSelection(content.length());
                }
            }
        });
        recordAdapter = new RecordAdapter(this);
        recordListView.setAdapter(recordAdapter);
        // The first history load runs with an empty keyword, before the user has typed anything.
        new RecordLoadTask().execute("");

        adapter = new OrderManagerOrderAdapter(this, userEntity);
        mListView.setAdapter(adapter);


    }

    /**
     * 加载列表数据
     *
     * @param loadMode 加载模式
     */
    public void loadListData(int loadMode) {
        // A cancelled AsyncTask never runs onPostExecute, so a stale result cannot overwrite the
        // list. For modes other than a pull refresh, any running refresh animation is ended here,
        // since no later result will end it.
        if (task != null) {
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (loadMode == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (loadMode == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        // The start is a 1-based page number. With 20 loaded orders the remainder is 0, so start =
        // 20/10+1 = 3. With 25 loaded the remainder is 5, so start = 25/10+2 = 4. With 0 loaded,
        // start = 1.
        int start = 1;
        //当加载下页数据时
        if (loadMode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            int countPage = count % pageSize;
            if (countPage > 0) {
                start = count / pageSize + 2;
            } else {
                start = count / pageSize + 1;
            }

        }

        task = new SearchOrderTask();
        // doInBackground reads these by index: mode, trimmed keyword, start.
        task.execute(new Object[]{loadMode, keyEdt.getText().toString().trim(), start});
    }

    /**
     * 解析订单搜索结果时，调用此方法
     */
    private void getSearchData(int loadMode, String json) {
        resetView();
        // Only a pull refresh ends the refresh animation here; other modes never started one.
        if (loadMode == 1) mPtrFrame.refreshComplete();
        OrderManagerDetailResponse res = JsonUtils.fromJson(json, OrderManagerDetailResponse.class);
        // Modes 0 and 1 replace the list, while mode 2 appends the new page to it.
        if (loadMode == 0 || loadMode == 1) {
            adapter.getList().clear();
        }
        // A null parse result, for example after a failed or skipped request, is handled like an
        // empty page and shows the no-more text.
        if (res != null && res.Data.size() != 0) {
            adapter.getList().addAll(res.Data);
            ((TextView) findViewById(R.id.more_text)).setText(moreText);
        } else {
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        adapter.notifyDataSetChanged();
        // An empty list shows the empty view; otherwise the footer is shown and the empty view hidden.
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides both progress indicators and the footer text; each caller then shows again only what
     * it needs.
     */
    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    //获取订单列表
    public class SearchOrderTask extends AsyncTask<Object, Object, String> {
        /**
         * Stored as a field so that onPostExecute, which only receives the result string, can pass
         * the mode on.
         */
        public int loadMode;//加载模式 0-第一次加载，1-下拉刷新加载，2-底部翻页加载


        @Override
        public String doInBackground(Object... params) {

            // Stays null when there is no network or the request throws, and getSearchData then
            // shows the no-more state.
            String soapString = null;

            loadMode = (Integer) params[0];

            try {

                boolean iswifi = AppUtil.isWifiConnected();
                boolean isnetwork = AppUtil.isNetworkConnected();
                // The request is sent only when at least one of the two connectivity checks is
                // true.
                if ((!iswifi) && (!isnetwork)) {
                    showToast("亲，没网络哦");

                } else {

                    JSONObject json = new JSONObject();
                    json.put("orderAction", "search_order");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("keyword", params[1]);//搜索内容
                    // dataFrom is the page start computed in loadListData, and dataLength is
                    // pageSize sent as a string.
                    json.put("dataFrom", params[2]);
                    json.put("dataLength", String.valueOf(pageSize));
                    String rawString = json.toString();
                    soapString = SoapClient.getInstance().request2(rawString, ApiConstants.SOAP_NAMESPACE, ApiConstants.SOAP_METHOD);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return soapString;
        }

        @Override
        public void onPostExecute(String result) {

            getSearchData(loadMode, result);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is item size, so the total is size + 1. With 10 orders, first visible 3 and 8
        // rows visible, lastVisibleItem is 11 = 10 + 1, meaning the footer is in view, and the
        // next page loads once scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_del:
                // Clearing the text fires the text watcher, which brings the history list back.
                keyEdt.getText().clear();
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_search_icon:
                // Switches from the history list to the result frame before any search starts.
                AppUtil.hideKeyboard(this);
                recordAdapter.getList().clear();
                recordAdapter.notifyDataSetChanged();
                findViewById(R.id.record).setVisibility(View.INVISIBLE);
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
                String keyword = keyEdt.getText().toString().trim();
                // An empty keyword sends no request and just shows the empty view.
                if (TextUtils.isEmpty(keyword)) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                    findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                } else {
                    // The keyword is saved on its own thread while the refresh starts at once; the
                    // two are not ordered against each other.
                    saveRecord(keyword);
                    loadListData(1);
                }
                break;
        }
    }

    /**
     * Writes the keyword under the order history key on a new thread, keeping the database off the
     * UI thread; the result is not waited for.
     */
    private void saveRecord(final String keyword) {
        new Thread() {
            @Override
            public void run() {
                RecordDao.getInstance().saveRecord("record_order", keyword);
            }
        }.start();
    }

    /**
     * Keeps the keyword so that onPostExecute can pass to the adapter the same text the records
     * were queried with.
     */
    public class RecordLoadTask extends AsyncTask<String, Integer, List<RecordEntity>> {
        public String keyword;

        @Override
        public List<RecordEntity> doInBackground(String... strings) {
            keyword = strings[0];
            return RecordDao.getInstance().findRecords("record_order", keyword);
        }

        @Override
        public void onPostExecute(List<RecordEntity> recordEntities) {
            recordAdapter.setKeyword(keyword);
            recordAdapter.getList().clear();
            if (recordEntities != null && recordEntities.size() > 0) {
                recordAdapter.getList().addAll(recordEntities);
            }
            recordAdapter.notifyDataSetChanged();
            // The history list is hidden when nothing matches, instead of showing an empty list.
            if (recordAdapter.getList().size() == 0) {
                recordListView.setVisibility(View.INVISIBLE);
            } else {
                recordListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes every record stored under the order history key; it has no onPostExecute, because
     * the shown list was already cleared.
     */
    public class RecordClearTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... strings) {
            RecordDao.getInstance().deleteRecords("record_order");
            return null;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(String time) {
        // Takes the digits between the first "(" and the first ")" as milliseconds. For "x(1000)y"
        // that is 1000, which is then formatted in the device's time zone. Non-numeric text there
        // throws NumberFormatException.
        long intTime = Long.valueOf(time.substring(time.indexOf("(") + 1, time.indexOf(")")));

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setTime(intTime);
        return sdf.format(date);
    }

}
