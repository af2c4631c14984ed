/*
 * Shows a seller's earnings screen: summary amounts from the UserEntity and from a JSON string
 * passed in the launching intent, above a paged list of earning records fetched from the seller
 * service. Every fetch goes through loadListData. It cancels any running LoadEarningsTask, resets
 * the footer and starts a new task with a request type: 0 is the first load with a progress
 * dialog, 1 is pull-to-refresh and 2 is the next page. The task's result returns on the main
 * thread to getData, which replaces or appends adapter rows and then sets the footer text through
 * resetListView. The adapter's list is the shared state, since its size decides the next page
 * number, the footer text and when a scroll to the bottom loads more.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyYingShowEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyYingShowAdapter;
import com.elvelin.framework.myself.response.MyYShouEntityResponse;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 营收
 *
 */
public class MyYingShouActivity extends SuperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private TextView mYSTitle;
    private TextView mYSCon;
    private TextView mYSNewTitle;
    private TextView mYSNewCon;
    private TextView mYingShou;
    private TextView mAvailable_YS;
    private TextView mNotsettled_YS;
    private TextView mSettled_YS;
    private TextView mUsed_YS;

    private StickyListHeadersListView stickyList;
    private MyYingShowAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    public UserEntity userEntity = new UserEntity();
    /**
     * Count of rows up to and including the last visible one, which is the first visible index
     * plus the visible count. onScroll updates it and onScrollStateChanged reads it to detect the
     * bottom of the list.
     */
    private int lastVisibleItem;
    /**
     * The most recent fetch, kept so a new request can cancel it; a cancelled AsyncTask does not
     * call onPostExecute, so its stale result never reaches getData.
     */
    private LoadEarningsTask task;
    /**
     * Page size used to turn the current row count into the next page number.
     */
    private int pageSize = 10;
    /**
     * JSON text from the intent extra "YingShou", read once in initView for the frozen and used
     * amounts.
     */
    private String YSobj;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysweath);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        customActionBarView
                .setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText("我的营收");

        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // Replaces the empty UserEntity from the field initializer; initView reads it at once, so
        // it must be set before initView runs.
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        YSobj=getIntent().getStringExtra("YingShou");
        // initView must come before addListener, because addListener uses the stickyList and
        // adapter created there.
        initView();
        addListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mYSTitle = (TextView) findViewById(R.id.ystitile);
        mYSTitle.setText(R.string.allys);
        mYSCon = (TextView) findViewById(R.id.yscontent);
        mYSCon.setText("￥" + AppUtil.formatDecimal(userEntity.getAllIncome(), 2) + "元");

        mYSNewTitle = (TextView) findViewById(R.id.ysnewtitile);
        mYSNewTitle.setText(R.string.allnewys);
        mYSNewCon = (TextView) findViewById(R.id.ysnewcontent);
        mYSNewCon.setText("+￥" + AppUtil.formatDecimal(userEntity.getLast_earn(), 2) + "元");


        mYingShou = (TextView) findViewById(R.id.yingshou);
        mAvailable_YS = (TextView) findViewById(R.id.Available_YS);
        mNotsettled_YS = (TextView) findViewById(R.id.Notsettled_YS);
        mSettled_YS = (TextView) findViewById(R.id.Settled_YS);
        mUsed_YS = (TextView) findViewById(R.id.Used_YS);
        mYingShou.setText("￥" + AppUtil.formatDecimal(userEntity.getAllIncome(), 2));
        mAvailable_YS.setText("￥" + AppUtil.formatDecimal(userEntity.getUsableIncome(), 2));
        mSettled_YS.setText("￥" + AppUtil.formatDecimal(userEntity.getLast_earn(), 2));
        // The frozen and used amounts come from the intent JSON, not from UserEntity, and are
        // shown with no decimals; if the JSON does not parse or lacks a key, the JSONException is
        // caught and any view not yet set keeps its layout text.
        try {
            JSONObject jsonObject=new JSONObject(YSobj);
            mNotsettled_YS.setText("￥" + AppUtil.formatDecimal(jsonObject.getString("frozen_amount"), 0));
            mUsed_YS.setText("￥"+AppUtil.formatDecimal(jsonObject.getString("used_amount"),0));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2,
                R.color.color3, R.color.color4);
        mSwipeRefreshWidget.setOnRefreshListener(this);

        stickyList = (StickyListHeadersListView) findViewById(R.id.list);

        // The footer holds the more_text label and more_progressbar; tapping the label asks for
        // the next page, and adding it as not selectable keeps it from acting as a list item.
        View view = LayoutInflater.from(this).inflate(R.layout.footerview_new,null);
        view.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        stickyList.addFooterView(view,null,false);
        // This registers the activity's empty onItemClick; addListener later replaces it with the
        // listener that opens order details.
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);

        stickyList.setDrawingListUnderStickyHeader(true);// 设置在浮动头部下绘制列表
        stickyList.setAreHeadersSticky(true);// 设置头部是可浮动的

        // 设置适配器
        adapter = new MyYingShowAdapter(this);
        stickyList.setAdapter(adapter);
        // First load, type 0, shows the progress dialog, which getData hides when the result
        // arrives.
        loadListData(0);
    }


    /**
     * Starts a fetch of the given type: 0 for the first load, 1 for pull-to-refresh, 2 for the
     * next page.
     */
    private void loadListData(int requestType) {
        // Cancels a running task first so only the latest request can change the list; the refresh
        // spinner is stopped unless this call is itself a refresh, which turns it back on below.
        if (task != null) {
            if (requestType != 1) {
                mSwipeRefreshWidget.setRefreshing(false);
            }
            task.cancel(true);
        }
        resetView();
        if (requestType == 0) {
            showProgressDialog(R.string.loading);
        }

        if (requestType == 1) {
            mSwipeRefreshWidget.setRefreshing(true);
        }
        // Pages start at 1, so types 0 and 1 always ask for the first page.
        int offset_id = 1;
        if (requestType == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getList().size();
            // Next page from the current row count: 0 rows gives 1, 20 rows gives 20 / 10 + 1 = 3,
            // and 15 rows gives 15 / 10 + 2 = 3.
            int pageIndex = size % pageSize > 0 ? (size / pageSize) + 2
                    : (size / pageSize) + 1;

            offset_id = pageIndex;
        }
        // A new task object each time, since an AsyncTask can execute only once; the two arguments
        // arrive as PARAMS[0] and PARAMS[1].
        task = new LoadEarningsTask();
        task.execute(requestType, offset_id);
    }

    /**
     * Sets the footer from the total row count after a load: 0 rows shows the no-income text and 1
     * to 9 rows the no-more text. With 10 or more the label stays hidden as resetView left it, so
     * further pages come from scrolling to the bottom.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.more_text);
            textView.setText(R.string.noshouru);
        } else {
            if (adapter.getList().size() < 10) {
                findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                TextView textView = (TextView) findViewById(R.id.more_text);
                textView.setText(R.string.footerview_nomore);
            }
        }
    }

    /**
     * 重置视图
     */
    private void resetView() {
        // Hides both footer views before each fetch and again when its result arrives, so getData
        // and resetListView start from a blank footer.
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * 异步加载营收列表
     */
    public class LoadEarningsTask extends AsyncTask<Integer, Object, String> {

        /**
         * Saved from PARAMS[0] on the worker thread so onPostExecute can hand the same type to
         * getData.
         */
        public int requestType;

        @Override
        public String doInBackground(Integer... PARAMS) {
            String result = null;
            requestType = PARAMS[0];
            try {

                // When offline, result stays null and a network error message is posted to the
                // application handler. getData still runs and shows the error in the footer.
                if (AppUtil.isNetworkConnected()) {
                    // Request body: the earnings action, the seller id and the page number from
                    // PARAMS[1].
                    JSONObject json = new JSONObject();
                    json.put("sellerAction", "seller_get_earning");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("offset_id", PARAMS[1]);
                    String request = json.toString();
                    result = SoapClient.getInstance().request2(request,
                            ApiConstants.SELLER_SERVICE, ApiConstants.SELLER_SERVICE_URL);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0,
                            R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                // Any failure while building or sending the request leaves result null, which
                // getData shows as a network error.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Runs on the main thread; exceptions from getData are caught and logged here
                // rather than propagating out of onPostExecute.
                getData(requestType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a fetch result. It hides the dialog and footer and stops the spinner for type 1; a
     * null response shows the network error and keeps the current rows. Otherwise types 0 and 1
     * clear the list before adding rows, so an empty or unparsable refresh leaves it empty, while
     * type 2 appends.
     */
    private void getData(int requestType, String responses) {
        hideProgressDialog();
        resetView();
        if (requestType == 1) {
            mSwipeRefreshWidget.setRefreshing(false);
        }
        if (responses == null) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.more_text);
            textView.setText(R.string.networkerr);
            return;
        }
        MyYShouEntityResponse myYShouEntityResponse = JsonUtils.fromJson(
                responses, MyYShouEntityResponse.class);
        // 刷新数据
        if (requestType == 0 || requestType == 1) {
            adapter.getList().clear();
        }

        // An unparsable body, a missing Data array or an empty one all show the no-more text;
        // resetListView may then replace it with the no-income text when the list is empty.
        if (myYShouEntityResponse == null || myYShouEntityResponse.Data == null || myYShouEntityResponse.Data.size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.more_text);
            textView.setText(R.string.footerview_nomore);
        } else {
            adapter.getList().addAll(myYShouEntityResponse.Data);
        }

        // Notifies after every change, including a clear with no new rows, so the list view
        // matches adapter.getList().
        adapter.notifyDataSetChanged();
        resetListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void addListener() {
        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into the adapter's list, and rows with an
                // empty order number do nothing.
                String order_no = adapter.getList().get(position).getOrder_no();
                if (!TextUtils.isEmpty(order_no)) {
                    Intent intent = new Intent(getApplicationContext(), OrderManagerDetailActivity.class);

                    // The detail screen receives the same UserEntity plus the row's status text
                    // and order number.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("UserEntity", userEntity);
                    bundle.putString("order_state",adapter.getList().get(position).getStatetxt());
                    bundle.putString("order_no", order_no);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView stickyListHeadersListView, View header, int itemPosition, long headerId) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView stickyListHeadersListView, View header, int offset) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 and replaces the list.
        loadListData(1);
    }

    /**
     * scrollState 0 is SCROLL_STATE_IDLE. The test holds when the counted rows reach the data rows
     * plus the footer; with 10 rows, first visible 3 and 8 visible gives 11 - 1 = 10, so the next
     * page loads.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /**
         * 滚动停止在列表底部时加载下一页
         */
        if (lastVisibleItem - 1 == adapter.getList().size() && scrollState == 0) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The count includes the footer row, which is why onScrollStateChanged subtracts 1.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
