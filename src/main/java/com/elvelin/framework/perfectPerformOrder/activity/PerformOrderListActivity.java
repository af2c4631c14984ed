/*
 * Shows a paged list of orders for the current shop and seller, filtered by order state and by
 * store type, and lets the user open an order or confirm that its goods are ready. Each page is
 * fetched by a POST to the order list endpoint and appended to dataSource, with pageIndex tracking
 * the next page to ask for. A tab change, swipe refresh, store choice, refresh broadcast and
 * successful stock-up confirmation all reset pageIndex to 0 and fetch again; only loadMore fetches
 * the next page. While the state is "2", a one-second Timer posts message 1000 to a main-thread
 * Handler, which hands dataSource to the adapter again.
 */
package com.elvelin.framework.perfectPerformOrder.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.light_store.order.entity.SonpreStoreEntity;
import com.elvelin.framework.light_store.order.entity.SonpreStoreResponse;
import com.elvelin.framework.light_store.storeList.SonpreStoreListDialog;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.perfectPerformOrder.adaptar.PerformOrderListAdapter;
import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderListEntity;
import com.elvelin.framework.perfectPerformOrder.fragments.PerformOrderTabFragment;
import com.elvelin.framework.perfectPerformOrder.response.PerformOrderListResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.dialog.ConfirmDialog;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the tab fragment's state callback and as the list adapter's action listener, so tab
 * clicks, paging, detail and stock-up requests all end up in this class.
 */
public class PerformOrderListActivity extends SuperActivity implements View.OnClickListener,
        PerformOrderTabFragment.StateClickCallBack, PerformOrderListAdapter.OnActionListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycleView;

    private PerformOrderListAdapter listAdapter;

    /**
     * Holds every page loaded so far; getDataFromNet clears it only when pageIndex is 0.
     */
    private ArrayList<PerformOrderListEntity> dataSource;

    /**
     * Next page number to request; it grows by one only when a response carries a non-empty Data
     * list, so an empty page leaves it unchanged.
     */
    private int pageIndex = 0;
    /**
     * Kept as a string because it is sent in the request as is; it is parsed back to an int to
     * decide whether more pages may exist.
     */
    private static final String pageSize = "20";
    private Handler handler;
    /**
     * Null whenever no ticking is wanted; cancelTimer sets it back to null because a cancelled
     * Timer cannot schedule new tasks.
     */
    private Timer timer;

    public ShopsEntity shopsEntity;
    public UserEntity userEntity;
    private String orderState;

    /**
     * Static, so every instance shares one list; resetStoreList replaces it with a single "全部"
     * entry before the store request appends the fetched stores.
     */
    private static ArrayList<SonpreStoreEntity> storeList;
    /**
     * Value of the selected store entry, sent as "storetype"; it starts as "0", the value of the
     * "全部" entry.
     */
    private String storetype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform_order_list);

        // initData must come first: it creates dataSource and the handler, and the later calls use
        // them.
        initData();
        createUI();
        // Runs after createUI because getDataFromNet passes dataSource to listAdapter straight
        // away when pageIndex is 0.
        getDataFromNet();
        getSonpreStoreData();
    }

    private void createUI() {
        findViewById(R.id.shop_switch).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        PerformOrderTabFragment tabFragment = new PerformOrderTabFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.top_tab, tabFragment);
        transaction.commit();

        // 查找列表项控件
        recycleView = findViewById(R.id.recycleview);
        // 创建一个适配器

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(linearLayoutManager);
        listAdapter = new PerformOrderListAdapter(this, this);
        recycleView.setAdapter(listAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh always reloads from the first page.
                pageIndex = 0;
                getDataFromNet();
                // The swipe spinner stops at once, before the request returns; getDataFromNet
                // shows its own progress dialog while it loads.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initData() {

        userEntity = UserEntityStore.loadUserEntity();
        MaisidiApplication app = (MaisidiApplication) getApplication();
        shopsEntity = app.getGlobalData().getShopsEntityData().getValue();
        // The first tab state is "2", which matches the timer started at the end of initData;
        // clickChangeOrderState keeps the timer running only for this state.
        orderState = "2";
        dataSource = new ArrayList<PerformOrderListEntity>();

        resetStoreList();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rmsACTION_WMLY_ORDER_REFRESH");
        // The receiver is registered here and unregistered in onDestroy, so the two calls stay
        // paired over the activity's life.
        registerReceiver(receiver, filter);

        // Built on the main thread, so handleMessage runs there and the adapter is touched only
        // from the UI thread, never from the Timer's own thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The null check matters because the timer fires with no delay while initData
                // runs, before createUI has created listAdapter.
                if (msg.what == 1000 && listAdapter != null) {
                    listAdapter.setEntities(dataSource);
                }
            }
        };

        startTimer();
    }

    /**
     * The "全部" entry starts selected so that the store dialog has one choice even before the store
     * request answers.
     */
    private void resetStoreList() {
        storeList = new ArrayList<>();
        SonpreStoreEntity ssh = new SonpreStoreEntity();
        ssh.Value = "0";
        ssh.Description = "全部";
        ssh.select = true;
        storeList.add(ssh);
        storetype = ssh.Value;
    }


    @Override
    public void clickChangeOrderState(String state) {
        orderState = state;
        // Any state other than "2" stops the timer; switching back to "2" starts it again.
        if(state.equals("2")){
            startTimer();
        }else {
            cancelTimer();
        }
        pageIndex = 0;
        getDataFromNet();
    }

    /**
     * Makes a Timer only when none exists; each call schedules a new task that posts message 1000
     * at once and then every 1000 ms.
     */
    private void startTimer(){
        if(timer == null){
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1000;
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    private void cancelTimer(){
        if(timer != null){
            // cancel stops every task on this Timer and purge drops them from its queue.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void getDataFromNet(){
        try {
            // A first-page load empties the list and tells the adapter more data may follow, so
            // the old rows vanish before the new page arrives.
            if(pageIndex == 0){
                dataSource.clear();
                listAdapter.setEntitiesAndHasMore(dataSource, true);
            }

            showProgressDialog(R.string.loading);

            JSONObject entity = new JSONObject();
            entity.put("is_handle", "1");
            entity.put("pageindex", String.valueOf(pageIndex));
            entity.put("pagesize", pageSize);
            entity.put("is_wmly", "1");
            entity.put("shopkeeperid", shopsEntity.shopkeeperid);
            entity.put("state", orderState);
            entity.put("seller_id", userEntity.getSeller_id());
            entity.put("storetype", storetype);

            // Only the response body is read; statusCode and error are ignored, so a failed
            // request arrives here as null content.
            AsyncHttpUtils.getInstance().post2(entity.toString(), ApiConstants.ORDER_LIST_URL, ApiConstants.SIGN_KEY,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            hideProgressDialog();
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            if (content == null) {
                                showToast(R.string.dataerr);
                            } else {
                                PerformOrderListResponse response = JsonUtils.fromJson(content,PerformOrderListResponse.class);
                                boolean hasMore = false;
                                if (response != null) {
                                    // A null or empty Data list leaves pageIndex as it is and
                                    // hasMore false, so the adapter stops asking for more.
                                    if (response.Data != null && response.Data.size() > 0) {
                                        pageIndex += 1;

                                        dataSource.addAll(response.Data);
                                        // A full page suggests more may follow: 20 items move
                                        // pageIndex from 0 to 1 with hasMore true, while 7 items
                                        // give hasMore false.
                                        if (response.Data.size() >= Integer.parseInt(pageSize)) {
                                            hasMore = true;
                                        }
                                    }
                                }
                                listAdapter.setEntitiesAndHasMore(dataSource, hasMore);
                            }
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stores for this seller and appends them after the "全部" entry; no progress dialog
     * is shown for it.
     */
    public void getSonpreStoreData(){
        try {
            JSONObject entity = new JSONObject();
            entity.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(entity.toString(), ApiConstants.SONPRE_STORE_URL, ApiConstants.SIGN_KEY,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {
                            if (content == null) {
                                showToast(R.string.dataerr);
                            } else {
                                SonpreStoreResponse response = JsonUtils.fromJson(content, SonpreStoreResponse.class);
                                if (response != null) {
                                    if (response.Data != null && response.Data.size() > 0) {
                                        storeList.addAll(response.Data);
                                    }
                                }
                            }
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void loadMore() {
        // Asks for the page held in pageIndex, which the last non-empty response has already moved
        // forward.
        getDataFromNet();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.close){
            finish();
        }else if(id == R.id.shop_switch){

            // After resetStoreList the list holds at least the "全部" entry, so the dialog opens
            // even if the store request has not answered.
            if(storeList != null && storeList.size() > 0) {
                SonpreStoreListDialog storeDialog = SonpreStoreListDialog.newInstance(storeList);
                storeDialog.show(getSupportFragmentManager(), SonpreStoreListDialog.class.getName());
                storeDialog.setItemClickListener(new SonpreStoreListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(SonpreStoreEntity item) {
                        changeStoreType(item);
                    }
                });
            }
        }
    }

    private void changeStoreType(SonpreStoreEntity item) {
        // Picking the store that is already selected does nothing, so no request is sent again.
        if(!item.Value.equals(storetype)){
            storetype = item.Value;

            // Flags are updated on the shared list that the dialog is built from, so the next
            // dialog shows the new choice selected.
            for (SonpreStoreEntity entity : storeList){
                if(entity.Value.equals(item.Value)){
                    entity.select = true;
                }else {
                    entity.select = false;
                }
            }

            pageIndex = 0;
            getDataFromNet();
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued tick messages and stops the timer before the activity goes, so no tick
        // reaches the adapter after destruction.
        handler.removeMessages(1000);
        cancelTimer();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void goDetail(PerformOrderListEntity entity) {
        Intent intent = new Intent(this, PerformOrderDetailActivity.class);
        // The detail screen gets the order number under the "order_no" key.
        intent.putExtra("order_no",entity.order_no);
        startActivity(intent);
    }

    @Override
    public void stockUp(PerformOrderListEntity entity) {
        ConfirmDialog konfirmDialog = ConfirmDialog.newInstance("提示", "请确认是否备货完成",
                "确认", "取消");
        konfirmDialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The deliver request runs only after the user confirms in the dialog; cancelling
                // sends nothing.
                wmlyOrderDeliver(entity.order_no);
            }
        });
        konfirmDialog.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
    }

    /**
     * 提交订单备货完成，成功后刷新列表
     * @param orderNo 订单号
     */
    public void wmlyOrderDeliver(final String orderNo){
        try {
            showProgressDialog(R.string.loading);

            JSONObject entity = new JSONObject();
            entity.put("orderid", orderNo);
            entity.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(entity.toString(), ApiConstants.WMLY_DELIVER_URL, ApiConstants.SIGN_KEY,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            hideProgressDialog();
                            try {
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) throws JSONException {
                            if (content == null) {
                                showToast(R.string.dataerr);
                            } else {
                                // Content that is not JSON throws here; the exception is caught in
                                // onResponse, so the user sees no toast in that case.
                                JSONObject jsonObject = new JSONObject(content);
                                // Only a "Code" field equal to "0000" counts as success, and only
                                // then is the list reloaded from page 0 so the order's new state
                                // shows.
                                if(jsonObject.has("Code") && String.valueOf(jsonObject.getString("Code")).equals("0000")){
                                    showToast("备货完成，请等待取件员 上门取件");
                                    pageIndex = 0;
                                    getDataFromNet();
                                }else {
                                    showToast("备货完成失败，请重试");
                                }
                            }
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any sender of this action makes the list reload from the first page with the current
            // state and store filters.
            if (action.equals("com.selberix.rmsACTION_WMLY_ORDER_REFRESH")) {
                pageIndex = 0;
                getDataFromNet();
            }
        }
    };
}
