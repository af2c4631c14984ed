/*
 * Lists the current seller's orders requested with state "6", loaded page by page into a
 * pull-to-refresh list. A pull runs loadListData in mode 1, an order-refresh broadcast runs mode
 * 0, and a footer tap or scrolling to the footer runs mode 2. Each call cancels any running
 * OrderListLoadTask7, computes a page number and starts a new task that posts a JSON request
 * through SoapClient off the UI thread. onPostExecute then either resets the footer after a
 * failure or passes the response to getData, which clears or appends to the adapter's list and
 * updates the footer and empty view.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrderSampleFragment7
        extends BaseFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private String tag = getClass().getSimpleName();
    /**
     * Used both as the requested dataLength and to derive the next page from the number of rows
     * already loaded.
     */
    private int pageSize = 10; //页大小

    private PtrClassicFrameLayout mPtrFrame;
    private LinearLayout emptyview;

    private ListView mListView;
    private OrderListLoadTask7 task;
    private OrderManagerOrderAdapter adapter;

    /**
     * First visible index plus visible count, footer included; compared with the list size when
     * scrolling stops.
     */
    private int lastVisibleItem;

    //上下文数据
    public UserEntity userEntity;
    public IUserData iUserData;

    //接收刷新消息
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.selberix.rms.ACTION_ORDER_REFRESH")) {
                // The new entity's seller_id is what doInBackground sends; the adapter still holds
                // the object passed to it in initView.
                userEntity = UserEntityStore.loadUserEntity();
                loadListData(0);
            }
        }
    };

    //视图数据
    public View view=null;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }



    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);

        initView(view);

        //注册全局刷新事件接受器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_ORDER_REFRESH");
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException unless the activity implements IUserData; onCreate, which runs
        // later, depends on this field.
        iUserData = (IUserData) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, because initView builds the adapter with it.
        userEntity = iUserData.getUserData();
    }

    /**
     * 初始化视图
     *
     * @param view 视图
     */
    private void initView(View view) {

        emptyview = view.findViewById(R.id.emptyview);
        mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 1 resets to page 1; the pull header keeps spinning until getData calls
                // refreshComplete.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can begin only when the list content is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mListView = view.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        //上拉获取更多
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a load with rows, resetListView keeps this text visible, so a tap always
                // requests the following page.
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // The single non-selectable footer row is why onScrollStateChanged expects list size + 1.
        mListView.addFooterView(footerView, null, false);

        adapter = new OrderManagerOrderAdapter(getActivity(), userEntity);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: 10 orders plus the footer, scrolled so rows 3 to 10 show, gives 3 + 8 = 11 ==
        // 10 + 1, so the next page is fetched once the scroll settles.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

    /**
     * 加载数据
     *
     * @param mod 0：刷新 1：重置 2：更多
     */
    private void loadListData(int mod) {
        // A cancelled AsyncTask skips onPostExecute, so only the newest task updates the list.
        if (task != null) {
            // Mode 1 was itself started by the pull header, so it must stay open; the other modes
            // close a header left open by the cancelled task.
            if (mod != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (mod == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        // 1-based page number; only mode 2 moves past page 1.
        int dataFrom = 1;
        if (mod == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getList().size();
            // 30 rows fill 3 pages, so 30 / 10 + 1 = 4; 25 rows leave a remainder, so 25 / 10 + 2
            // = 4.
            if (size % pageSize > 0) {
                dataFrom = size / pageSize + 2;
            } else {
                dataFrom = size / pageSize + 1;
            }
        }
        task = new OrderListLoadTask7();
        task.execute(mod, dataFrom);
    }

    /**
     * 数据加载线程
     */
    public class OrderListLoadTask7 extends AsyncTask<Integer, Integer, String> {
        /**
         * Carries the mode from doInBackground to onPostExecute so getData knows whether to clear
         * or append.
         */
        public int loadMode;
        private boolean failed;

        @Override
        public String doInBackground(Integer... params) {
            String result = null;
            loadMode = params[0];
            try {
                boolean isWifiConnected = AppUtil.isWifiConnected();
                // Without any connection nothing is requested and failed stays false, so getData
                // still receives a null response.
                boolean isNetWorkConnected = AppUtil.isNetworkConnected();

                if (isWifiConnected || isNetWorkConnected) {
                    JSONObject json = new JSONObject();
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("state", "6");
                    json.put("order_no", "");
                    // Page number from loadListData, paired with pageSize below to ask for one
                    // page of rows.
                    json.put("dataFrom", params[1]);
                    json.put("dataLength", pageSize);
                    String postData = json.toString();
                    result = SoapClient.getInstance().request2(postData, ApiConstants.ORDER_MANAGER_METHOD, ApiConstants.ORDER_MANAGER_URL);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure gives null and is flagged so onPostExecute keeps the current list.
                failed = true;
                return null;
            }
            return result;

        }

        @Override
        public void onPostExecute(String response) {
            try {
                // A failure leaves existing rows in place and only resets the progress views, pull
                // header and footer or empty view.
                if (failed) {
                    resetView();
                    mPtrFrame.refreshComplete();
                    resetListView();
                    showToast("加载失败，请稍后重试");
                    return;
                }
                getData(loadMode, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重置列表数据
     */
    private void resetListView() {

        // No rows shows emptyview and hides the footer text; any rows hide emptyview and show the
        // footer with footerview_nomore.
        if (adapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.GONE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);

        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            getView().findViewById(R.id.emptyview).setVisibility(View.GONE);

        }
    }

    /**
     * 重置视图
     */
    private void resetView() {
        // Clears all loading indicators and the footer text; resetListView restores what should
        // show.
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * 设置数据
     *
     * @param mod      模式 0：刷新 1：重置 2：更多
     * @param response json字符串
     */
    @SuppressLint("InflateParams")
    private void getData(int mod, String response) {
        resetView();
        // Called in every mode, so the pull header is closed even for modes 0 and 2.
        mPtrFrame.refreshComplete();

        OrderManagerDetailResponse responseData = JsonUtils.fromJson(response, OrderManagerDetailResponse.class);
        // Modes 0 and 1 start from an empty list; mode 2 keeps loaded rows and appends the new
        // page, so a response that parses to null or has no rows adds nothing.
        if (mod == 0 || mod == 1) {
            adapter.getList().clear();
        }
        if (responseData != null && responseData.Data != null && responseData.Data.size() != 0) {
            adapter.getList().addAll(responseData.Data);
        }
        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * 将json日期中的毫秒数转为时间字符串
     *
     * @param json json数据
     * @return 时间字符串
     */
    @SuppressLint("SimpleDateFormat")
    private String getDate(String json) {
        // The input must hold "(" before ")" with a whole number between them; otherwise substring
        // or Long.valueOf throws. "a(2000)b" yields 2000 ms.
        String str = json.substring(json.indexOf("(") + 1, json.indexOf(")"));
        long millis = Long.valueOf(str);
        Date d = new Date();
        // No time zone is set on the formatter, so the device default applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        d.setTime(millis);
        return sdf.format(d);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // view is null only until onCreateView assigns it, so mPtrFrame exists whenever
        // autoRefresh runs; autoRefresh starts a pull refresh and so a mode 1 load.
        if (isVisibleToUser && view!=null) {
            mPtrFrame.autoRefresh();
        }
    }
}
