/*
 * Lists a seller's orders in a pull-to-refresh ListView, ten at a time, with a footer that loads
 * the next page. Each load runs through loadListData, which cancels any running LoadOrdersTask and
 * starts a new one tagged 0 (first load), 1 (pull refresh) or 2 (load more). The task sends a
 * paged JSON request through SoapClient in the background. On the UI thread, getData parses the
 * reply into OrderManagerOrderEntity objects with a derived state label. It then replaces or
 * extends the adapter list and updates the progress, footer and empty views. Tapping a row opens
 * either the recharge-order detail or the normal order detail, chosen by the order type.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.SoapClient;
import app.util.UserEntityStore;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderAdapter;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.belvonia.entity.GoodsArrayEntity;
import com.elvelin.framework.belvonia.entity.GoodsEntity;
import com.elvelin.framework.belvonia.entity.VendorEntity;
import com.elvelin.framework.recharge.activity.RechargeOrderDetailActivity;
import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra "type". It chooses the action bar title and is passed to OrderAdapter.
     */
    private String type;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    /**
     * Set by onScroll to first visible position plus visible count. onScrollStateChanged compares
     * it with the row count to detect the bottom.
     */
    private int lastVisibleItem;
    private OrderAdapter adapter;
    /**
     * The only running load. loadListData cancels it before replacing it, and onDestroy cancels
     * it.
     */
    private LoadOrdersTask task;
    private UserEntity userEntity = new UserEntity();
    private View footerView;
    /**
     * Original footer text, saved so it can be restored after the "no more" text has been shown.
     */
    private CharSequence moreText;
    /**
     * Page size, sent as dataLength in each request and used to work out the next page number.
     */
    private int pageSize = 10;

    @SuppressLint("InflateParams")
    private void getData(int code, String responseString) {
        resetView();
        mPtrFrame.refreshComplete();

        // Orders are added one by one, so a parse exception part way through keeps the orders
        // already parsed. A null or unparseable reply leaves the list empty.
        List<OrderManagerOrderEntity> list = new ArrayList<OrderManagerOrderEntity>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                String dataString = jsonObject.getString("Data");
                JSONArray dataArray = new JSONArray(dataString);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject job = dataArray.getJSONObject(i);
                    OrderManagerOrderEntity order = new OrderManagerOrderEntity();
                    // The seller id is copied from the logged-in user, not read from the reply.
                    order.setSeller_id(userEntity.getSeller_id());
                    String orderNo = job.getString("order_no");
                    order.setOrder_no(orderNo);
                    order.setBuyer(job.getString("true_name"));
                    order.setBuyertel(job.getString("buyertel"));
                    order.setConsignee(job.getString("accept_name"));
                    order.setConsigneePhone(job.getString("receivetel"));
                    order.setTotalPrice(job.getString("order_amount"));
                    order.setZusertype(job.getString("zusertype"));
                    order.setType(job.getInt("type"));
                    // order_amount is read twice: once as a string for the total price shown, and
                    // once as a double.
                    order.setOrder_amount(job.getDouble("order_amount"));
                    order.setPayable_freight(job.getDouble("payable_freight"));
                    order.setZorder_profits(job.getDouble("zorder_profits"));
                    JSONArray jsonArray_ = job.getJSONArray("goods");
                    ArrayList<GoodsEntity> goods = new ArrayList<GoodsEntity>();
                    for (int j = 0; j < jsonArray_.length(); j++) {
                        JSONObject job_ = jsonArray_.getJSONObject(j);
                        GoodsEntity goodEntiy = new GoodsEntity();
                        goodEntiy.setGoods_id(job_.getString("goods_id"));
                        goodEntiy.setName(job_.getString("name"));
                        goodEntiy.setPrice(job_.getString("real_price"));
                        goodEntiy.setGoods_nums(job_.getString("goods_nums"));
                        goodEntiy.setImgUrl(job_.getString("img"));
                        String goods_array = job_.getString("goods_array");
                        // goods_array is itself a JSON string, so it is parsed a second time to
                        // get the spec name, goods number and value.
                        JSONObject goods_arrays = new JSONObject(goods_array);
                        GoodsArrayEntity goodsArray = new GoodsArrayEntity();
                        goodsArray.setName(goods_arrays.getString("name"));
                        goodsArray.setGoodsno(goods_arrays.getString("goodsno"));
                        goodsArray.setValue(goods_arrays.getString("value"));
                        goodEntiy.setGoodsArrayEntities(goodsArray);
                        goods.add(goodEntiy);
                    }
                    order.setGoodsEntities(goods);
                    String time = job.getString("create_time");
                    String createTime = getDate(time);
                    order.setOrderTime(createTime);
                    order.setUser_id(job.getString("user_id"));
                    order.setZpay_orderid(job.getString("zpay_orderid"));
                    order.setProvince(job.getString("province"));
                    order.setCity(job.getString("city"));
                    order.setArea(job.getString("area"));
                    order.setAddress(job.getString("address"));
                    JSONArray vs = job.getJSONArray("vendor");
                    ArrayList<VendorEntity> vendors = new ArrayList<VendorEntity>();
                    for (int k = 0; k < vs.length(); k++) {
                        JSONObject v1 = vs.getJSONObject(k);
                        VendorEntity v = new VendorEntity();
                        v.setName(v1.getString("name"));
                        v.setLogo(v1.getString("logo"));
                        vendors.add(v);
                    }
                    order.setVendorEntities(vendors);
                    String is_handle = job.getString("is_handle");
                    // A missing value can come back as the literal text "null". It is turned into
                    // an empty string so the is_handle check below sees it as empty.
                    if (TextUtils.isEmpty(is_handle) || "null".equals(is_handle))
                        is_handle = "";
                    order.setIs_handle(is_handle);
                    String state = job.getString("status");
                    String pay_status = job.getString("pay_status");
                    String distribution_status = job.getString("distribution_status");

                    // 获取订单状态
                    order.setPay_status(pay_status);
                    order.setDistribution_status(distribution_status);
                    order.setState(state);

                    // The label comes from pay_status, distribution_status and status, checked in
                    // order. Paid, undelivered, status 2 is split by is_handle, so is_handle "1"
                    // gives the in-progress label and anything else gives the awaiting-shipment
                    // label. Combinations not listed leave the current state unset. A non-numeric
                    // value throws here and ends parsing.
                    if (Integer.parseInt(pay_status) == 0 && Integer.parseInt(distribution_status) == 0 && Integer.parseInt(state) == 1) { // 未付款、待付款
                        order.setCurrentState("待付款");
                    } else if (Integer.parseInt(pay_status) == 1 && Integer.parseInt(distribution_status) == 0 && Integer.parseInt(state) == 2) { // 已付款，受理中/待发货
                        if (!TextUtils.isEmpty(is_handle) && is_handle.equals("1")) {
                            order.setCurrentState("受理中");
                        } else {
                            order.setCurrentState("待发货");
                        }
                    } else if (Integer.parseInt(pay_status) == 1 && Integer.parseInt(distribution_status) == 1 && Integer.parseInt(state) == 2) { // 已发货
                        order.setCurrentState("已发货");
                    } else if (Integer.parseInt(pay_status) == 1 && Integer.parseInt(distribution_status) == 1 && Integer.parseInt(state) == 5) { // 订单完成
                        order.setCurrentState("已完成");
                    } else if (Integer.parseInt(state) == 3 || Integer.parseInt(state) == 4) { // 已取消
                        order.setCurrentState("已取消");
                    } else if (Integer.parseInt(state) == 6) { // 已退款
                        order.setCurrentState("已退款");
                    } else if (Integer.parseInt(state) == 8) { // 转账待确认
                        order.setCurrentState("转账待确认");
                    }
                    list.add(order);
                }
            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                showToast(jsonObject.getString("Message"));
            } else {
                showToast(jsonObject.getString("Message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A first load (0) or pull refresh (1) replaces the list, while load-more (2) appends to
        // it.
        if (code == 0 || code == 1)
            adapter.getList().clear();
        // A page with no orders, including one that failed to parse, switches the footer to the
        // "no more" text. Any other page restores the saved text.
        if (list.size() == 0) { // 没有更多数据
            TextView tv = (TextView) findViewById(R.id.more_text);
            tv.setText(R.string.footerview_nomore);
        } else {
            ((TextView) findViewById(R.id.more_text)).setText(moreText);
        }
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
        // Runs after the list has changed, so the empty view and footer match the new row count.
        resetListView();
    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(String time) {
        int start = time.indexOf("(");
        int end = time.indexOf(")");
        String dateGMT = time.substring(start + 1, end);
        long d = Long.valueOf(dateGMT);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setTime(d);
        return format.format(date);
    }

    private void initView() {
        // Loaded before any request, because LoadOrdersTask reads the seller id from this entity.
        userEntity = UserEntityStore.loadUserEntity();
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list is scrolled to its top, as decided by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        View v = footerView.findViewById(R.id.more_text);
        moreText = ((TextView) v).getText();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // The footer is added as not selectable, so row taps never report its position. It is
        // added before setAdapter so the ListView includes it.
        mListView.addFooterView(footerView, null, false);

        // Started before the adapter is created. This works because code 0 never touches the
        // adapter here, and the reply is handled on the UI thread only after initView has
        // returned.
        loadListData(0);

        adapter = new OrderAdapter(this, userEntity, type);
        mListView.setAdapter(adapter);
    }

    private void loadListData(int code) {
        // A cancelled AsyncTask's onPostExecute is not run, so only the newest request updates the
        // list. The refresh header is closed unless this call is itself the pull refresh, whose
        // header must keep showing.
        if (task != null) {
            if (code != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        // Pages start at 1, so the first load and pull refresh both request page 1.
        int start = 1;
        if (code == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (code == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int lineCount = adapter.getList().size();
            // Works out the next page from the rows already loaded. For 10 rows, 10 % 10 is 0,
            // giving 10 / 10 + 1 = 2. For 15 rows, the remainder 5 gives 15 / 10 + 1 + 1 = 3.
            int pageCount = (lineCount % pageSize > 0) ? (lineCount / pageSize + 1 + 1) : (lineCount / pageSize + 1);
            start = pageCount;
        }
        task = new LoadOrdersTask();
        // The code and start page go in as params[0] and params[1]. The task keeps the code and
        // passes it back to getData.
        task.execute(new Integer[]{code, start});
    }

    private void resetListView() {
        // Also called after each reply, so an empty result shows the empty view and hides the
        // footer text.
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    private void resetView() {
        // Hides both spinners and the footer text. It is called before each load and at the start
        // of getData.
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams ps = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, ps);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        type = getIntent().getStringExtra("type");
        // An intent without a "type" extra throws here. Values other than "1", "2" or "0" keep the
        // title from the layout.
        if (type.equals("1")) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myshop_order);
        } else if (type.equals("2")) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_cancelorder);
        } else if (type.equals("0")) {
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_sw);
        }

        initView();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops getData from running on views after the activity is gone.
        if (task != null)
            task.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's list directly. This is valid because the only extra
        // view is the footer, which comes after the rows and cannot be clicked.
        OrderManagerOrderEntity entity = (OrderManagerOrderEntity) adapter.getList().get(position);
        String order_no = entity.getOrder_no();
        String currentState = entity.getCurrentState();
        Intent intent = new Intent();
        // Type 2 orders go to the recharge detail with the whole entity attached. Every other type
        // goes to the normal detail with the order number and the computed state label.
        if (entity.getType() == 2) { // 话费订单详情
            intent.putExtra("order_no", order_no);
            intent.putExtra("RechargeRecordEntity", entity);
            intent.setClass(this, RechargeOrderDetailActivity.class);
            startActivity(intent);
        } else { // 普通订单详情
            intent.putExtra("order_no", order_no);
            intent.putExtra("order_state", currentState);
            intent.setClass(this, OrderManagerDetailActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter count plus one counts the footer too, so this holds only when the footer is
        // visible, and then the next page is loaded.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) { // 到底
            loadListData(2);
        }
    }

    public class LoadOrdersTask extends AsyncTask<Integer, Integer, String> {
        public int loadType;

        @Override
        public String doInBackground(Integer... params) {
            loadType = params[0];
            String result = null;
            try {
                boolean isWifi = AppUtil.isWifiConnected();
                boolean isNetwork = AppUtil.isNetworkConnected();
                if (!(isWifi || isNetwork)) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject job = new JSONObject();
                    job.put("seller_id", userEntity.getSeller_id());
                    // Apart from the seller id and the paging values, the request always sends
                    // state "0" and an empty order_no.
                    job.put("state", "0");
                    job.put("order_no", "");
                    job.put("dataFrom", params[1]);
                    job.put("dataLength", pageSize);
                    String str = job.toString();
                    result = SoapClient.getInstance().request2(str, ApiConstants.SOAP_NAMESPACE, ApiConstants.SOAP_METHOD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // loadType was set in doInBackground, which runs before onPostExecute, so it holds
                // the code this task was started with.
                int code = loadType;
                getData(code, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
