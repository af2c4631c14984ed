/*
 * Runs a goods search screen. A search field in a custom action bar switches between two lists: a
 * history list, read from and written to the local record table under one fixed key, and a paged
 * results list filled from a SOAP service. Typing shows matching history. The search icon saves
 * the keyword and reloads page one, and pull-to-refresh does the same reload. The footer link or
 * scrolling to the end appends the next page. Every load goes through loadListData, which cancels
 * the previous SearchGoodsTask and hands each reply to getSearchData, while shopping broadcasts
 * trigger an adapter refresh.
 */
package com.elvelin.framework.evlazo.activity;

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

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.evlazo.adapter.SubEvlaZoAdapter;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.elvelin.framework.evlazo.response.EvlaZoGoodsEntityResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.RecordDao;
import app.sort.NameComparator;
import app.sort.RatingComparator;
import app.sort.SalesComparator;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;

public class EvlaZoSearchActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener
{
    public EditText keyEdt;
    public UserEntity userEntity;
    public String producturl;
    private ListView mListView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Latest search request. loadListData cancels it before replacing it, and a cancelled
     * AsyncTask runs onCancelled instead of onPostExecute, so a superseded reply never reaches
     * getSearchData.
     */
    public SearchGoodsTask task;
    public SubEvlaZoAdapter adapter;
    private ListView recordListView;
    private RecordAdapter recordAdapter;
    /**
     * One past the index of the last visible row, footer included. onScroll updates it and
     * onScrollStateChanged reads it when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Rows requested per page. loadListData also uses it to turn the loaded row count into the
     * next page number.
     */
    private int pageSize = 10;
    public SalesComparator priceHighToLowComparator;
    public RatingComparator salesHightToLowComparator;
    public NameComparator profitHightToLowComparator;
    /**
     * Parent id taken from the launching intent. It is sent as parent_id with every search and
     * forwarded to the detail screen.
     */
    private String parentid;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        // actionbar
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, layoutParams);
        // Passing DISPLAY_SHOW_CUSTOM as the only option hides the default title and shows the
        // inflated view instead.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_del).setOnClickListener(this);
        findViewById(R.id.option_search_icon).setOnClickListener(this);

        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_option).setVisibility(View.GONE);
        findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

        // getData must run before initView, because initView builds the adapter from userEntity
        // and producturl.
        getData();
        initView();
        addlistener();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
        // The receiver is registered as not exported, so only broadcasts from this app arrive
        // here. onDestroy unregisters it.
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    private void addlistener()
    {
        keyEdt.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every text change, including the clear button, empties the results and shows the
                // history list instead. Results only come back through the search icon or a
                // refresh.
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                findViewById(R.id.record).setVisibility(View.VISIBLE);
                String keyword = s.toString();
                // The history query is filtered by the current text, and an empty string is passed
                // as is.
                new LoadRecordTask().execute(keyword);
            }
        });
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null){
                return;
            }
            // Adding goods sends the flag "true". Taking goods down or deleting them sends
            // "false".
            if(intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")){
                if(!intent.hasExtra("entity"))
                    return;
                GlobalEnty entity=(GlobalEnty)intent.getSerializableExtra("entity");
                String copyGoodsId=entity.getCopy_good_id();
                UpdateGoodsTask task=new UpdateGoodsTask();
                // The copy id is preferred, and goods_id is used only when the copy id is null or
                // empty.
                task.execute(TextUtils.isEmpty(copyGoodsId)?entity.getGoods_id():copyGoodsId,"true");
            }
            if(intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE")||intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")){
                if(!intent.hasExtra("entity"))
                    return;
                GlobalEnty entity=(GlobalEnty)intent.getSerializableExtra("entity");
                String copyGoodsId=entity.getCopy_good_id();
                UpdateGoodsTask task=new UpdateGoodsTask();
                task.execute(TextUtils.isEmpty(copyGoodsId)?entity.getGoods_id():copyGoodsId,"false");
            }

        }
    };

    /**
     * Receives a goods id and a flag string. After the background pass, onPostExecute redraws the
     * adapter and the empty-list footer on the UI thread.
     */
    public class UpdateGoodsTask extends AsyncTask<String,Integer,String>{

        @Override
        public String doInBackground(String... params) {
            for (int i=0;i<adapter.getList().size();i++) {
                params[0].equals(adapter.getList().get(i).good_id);
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            adapter.notifyDataSetChanged();
            resetListView();
        }
    }

    private void getData()
    {
        Intent in = getIntent();
        // This assumes the intent carries extras. If getExtras returns null, these calls throw.
        userEntity = (UserEntity) in.getExtras().getSerializable("UserEntity");
        producturl = in.getExtras().getString("producturl");
        parentid = in.getExtras().getString("parentid");
    }

    /**
     * Shared handler for every search reply. It hides the spinners, closes the pull header for
     * mode 1, parses the JSON and then updates the adapter.
     */
    private void getSearchData(int loadMode, String result)
    {
        hideProgressDialog();
        resetView();
        if (loadMode == 1)
        {
            mPtrFrame.refreshComplete();
        }

        EvlaZoGoodsEntityResponse re = JsonUtils.fromJson(result,
                EvlaZoGoodsEntityResponse.class);
        // Modes 0 and 1 replace the list. Mode 2 appends, so a failed load-more keeps the rows
        // already shown.
        if (loadMode == 0 || loadMode == 1)
        {
            adapter.getList().clear();
        }
        // Only a reply whose Code is "0000" counts as success. Its Data is added when non-null.
        if (re != null && !TextUtils.isEmpty(re.Code) && "0000".equals(re.Code))
        {
            List<EvlaZoGoodsEntry> ress = re.Data;
            if (ress != null)
            {
                if (ress != null)
                {
                    adapter.getList().addAll(re.Data);
                }
            }
        }
        else
        {
            // A null result, whether from no network or a caught exception in the task, also ends
            // here as a data error.
            showToast(R.string.data_error);
        }
        adapter.notifyDataSetChanged();

        // Runs after both success and failure, so an empty list always shows the no-more text.
        resetListView();
    }

    private void initView()
    {
        keyEdt = findViewById(R.id.option_search);
        mPtrFrame = findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler()
        {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // A pull always reloads page one in replace mode.
                loadListData(1);
            }
        });

        mListView = findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // 添加FooterView
        final View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new,
                null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the footer text loads the next page in append mode.
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // The footer is added as not selectable, but it still counts in the list's total item
        // count, which onScrollStateChanged relies on.
        mListView.addFooterView(footerView, null, false);

        // 历史记录
        recordListView = findViewById(R.id.record);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A position equal to the list size is past the last history entry. That tap
                // clears the in-memory list and deletes the stored records on a background thread.
                if (position == recordAdapter.getList().size())
                {
                    recordAdapter.getList().clear();
                    recordAdapter.notifyDataSetChanged();
                    new ClearRecordTask().execute();
                }
                else
                {
                    String keywrod = recordAdapter.getList().get(position).record;
                    if (TextUtils.isEmpty(keywrod))
                    {
                        return;
                    }

                    // Setting the text fires afterTextChanged, which shows history filtered by
                    // this keyword and does not start a search.
                    keyEdt.setText(keywrod);
                    keyEdt.setSelection(keywrod.length());
                }
            }
        });

        recordAdapter = new RecordAdapter(this);
        recordListView.setAdapter(recordAdapter);
        // Fills the history list once at startup with an empty keyword.
        new LoadRecordTask().execute("");
        // The adapter is built after getData has filled userEntity and producturl.
        adapter = new SubEvlaZoAdapter(userEntity, this);
        adapter.producturl = producturl;
        mListView.setAdapter(adapter);
    }

    public void loadListData(int loadModel)
    {

        // Mode 1 is itself a pull, and its header is closed later in getSearchData. Other modes
        // close any open pull header before cancelling the running task.
        if (task != null)
        {
            if (loadModel != 1)
            {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (loadModel == 0)
        {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (loadModel == 1)
        {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        // Offset is a one-based page number. Modes 0 and 1 always ask for page 1.
        int offset = 1;
        if (loadModel == 2)
        {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

            // Example with a page size of 10. With 10 rows loaded, 10 % 10 is 0, so the offset is
            // 10/10+1 = 2. With 15 rows loaded, 15 % 10 is 5, so the offset is 15/10+2 = 3.
            int loaded = adapter.getList().size();
            if (loaded % pageSize > 0)
            {
                offset = loaded / pageSize + 2;
            }
            else
            {
                offset = loaded / pageSize + 1;
            }
        }

        task = new SearchGoodsTask();
        // The arguments are passed in a fixed order and read back by index in doInBackground:
        // mode, trimmed keyword, offset.
        task.execute(loadModel, keyEdt.getText().toString().trim(), offset);
    }

    public class SearchGoodsTask extends AsyncTask<Object, Object, String>
    {
        public int loadMode;

        @Override
        public String doInBackground(Object... params)
        {
            // The mode is kept on the task so that onPostExecute can pass it on to getSearchData.
            loadMode = (Integer) params[0];
            String result = null;
            try
            {
                boolean wifiConnected = AppUtil.isWifiConnected();
                boolean netWorkConnected = AppUtil.isNetworkConnected();
                // With neither Wi-Fi nor another network, no request is sent and the result stays
                // null.
                if (!wifiConnected && !netWorkConnected)
                {
                    showToast("亲，没网络哦");
                }
                else
                {
                    // The request body is a JSON string. It carries the action name, the keyword,
                    // the seller id, the page offset, the row count as a string and the parent id.
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "get_IntegralGoods");
                    json.put("keyword", params[1]);
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("offset", params[2]);
                    json.put("rows", String.valueOf(pageSize));
                    json.put("parent_id", parentid);

                    String request = json.toString();
                    result = SoapClient.getInstance().request2(request, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAMESPACE);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }


            return result;
        }

        @Override
        public void onPostExecute(String result)
        {
            try
            {
                // Any exception thrown while applying the reply is caught and printed, so a bad
                // reply cannot crash the UI thread.
                getSearchData(loadMode, result);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hides both spinners and the footer text before each load and each reply. resetListView may
     * show the text again.
     */
    private void resetView()
    {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void resetListView()
    {
        // The no-more text appears only when the list is empty. A partly filled page leaves the
        // footer hidden.
        if (adapter.getList().size() == 0)
        {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_search_icon:
                // A search hides the keyboard and the history list, then shows the results area.
                AppUtil.hideKeyboard(this);
                recordAdapter.getList().clear();
                recordAdapter.notifyDataSetChanged();
                findViewById(R.id.record).setVisibility(View.INVISIBLE);
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
                String keyword = keyEdt.getText().toString().trim();
                // An empty or blank keyword sends no request. It clears the results and shows the
                // empty view instead.
                if (TextUtils.isEmpty(keyword))
                {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                    findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                }
                else
                {
                    // The keyword is saved before loading, so it shows up in later history
                    // lookups.
                    saveRecord(keyword);
                    loadListData(1);
                }
                break;
            case R.id.option_del:
                // Clearing the text fires afterTextChanged, which empties the results and reloads
                // the history.
                keyEdt.getText().clear();
                break;
        }
    }

    private void saveRecord(final String kw)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // Runs on a plain thread so the database write stays off the UI thread. All
                // history for this screen uses the same table key.
                RecordDao.getInstance().saveRecord("record_belvonia", kw); // 存储新的查询记录
            }
        }.start();
    }

    // 清空记录
    public class ClearRecordTask extends AsyncTask<String, Integer, String>
    {

        @Override
        public String doInBackground(String... params)
        {
            // Deletes every history record stored under this screen's key.
            RecordDao.getInstance().deleteRecords("record_belvonia");
            return null;
        }
    }

    // 加载查询记录
    public class LoadRecordTask extends AsyncTask<String, Integer, List<RecordEntity>>
    {
        public String keyword;

        @Override
        public List<RecordEntity> doInBackground(String... params)
        {
            keyword = params[0];
            return RecordDao.getInstance().findRecords("record_belvonia", keyword);
        }

        @Override
        public void onPostExecute(List<RecordEntity> result)
        {
            // The adapter receives the keyword that produced these rows.
            recordAdapter.setKeyword(keyword);

            recordAdapter.getList().clear();
            if (result != null && result.size() > 0)
            {
                recordAdapter.getList().addAll(result);
            }

            recordAdapter.notifyDataSetChanged();
            // The history list is hidden whenever the lookup returns no rows, whether because of
            // null or an empty list.
            if (recordAdapter.getList().size() == 0)
            {
                recordListView.setVisibility(View.INVISIBLE);
            }
            else
            {
                recordListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //查看商品详情要打开的地址
        String ss = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);

        if (TextUtils.isEmpty(ss))
        {
            return;
        }
        // The position indexes the adapter list directly. The footer never reaches here because it
        // was added as not selectable.
        EvlaZoGoodsEntry entry = adapter.getList().get(position);
        Intent intenet = new Intent(getApplicationContext(), ScoreShoppingPutawayDetailActivity.class);
        intenet.putExtra("UserEntity", userEntity);
        intenet.putExtra("producturl", ss);
        intenet.putExtra("EvlaZoGoodsEntry", entry);
        intenet.putExtra("parentid", parentid);
        startActivity(intenet);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount)
    {
        // Example: if the first visible row is 3 and 8 rows are visible, this stores 11.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // With 10 results plus the footer, the end is reached when lastVisibleItem is 11. If
        // scrolling stops there, the next page is loaded.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size()+1)
        {
            loadListData(2);
        }

    }

}
