/*
 * Shows a paged list of orders with state "3" for the current seller, optionally filtered by an
 * order type. The list reloads on pull-to-refresh, fetches the next page from a footer tap or a
 * scroll to the end, and reacts to broadcasts that force a reload or switch the type. Every load
 * goes through loadListData, which picks the page, shows the matching spinner and calls
 * getOrderList. The asynchronous response clears isLoading and passes the JSON to getData, which
 * fills the adapter's list, after which resetListView toggles the empty view and footer. isInit
 * lets the initial load run once until a refresh broadcast clears it, and isLoading drops requests
 * made while one is in flight.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrderSampleFragment4 extends BaseFragment implements AbsListView.OnScrollListener {
    private String tag=getClass().getSimpleName();
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private LinearLayout emptyview;
    public OrderManagerOrderAdapter adapter;
    public UserEntity userEntity;
    /**
     * Used both as the dataLength of each request and as the divisor when working out the next
     * page number.
     */
    private int pageSize = 10;
    private boolean isInit;
    private boolean isLoading;
    /**
     * One past the index of the last visible row, footer included; written by onScroll and read by
     * onScrollStateChanged.
     */
    private int lastVisibleItem;
    public IUserData iUserData;

    /**
     * An empty string means no type filter; it is sent as is and compared in the response against
     * the value the request was built with.
     */
    private String order_type;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IUserData, otherwise this cast throws
        // ClassCastException; onCreate relies on the field being set here first.
        iUserData = (IUserData)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = iUserData.getUserData();
        int orderType = getArguments().getInt("orderType");
        // An argument of 0 becomes "" and any other value its decimal text, e.g. 2 becomes "2";
        // getArguments must not be null.
        order_type= orderType==0?"":String.valueOf(orderType);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
        initView(rootView);

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_ORDER_REFRESH");
        filter.addAction("com.selberix.rms.ACTION_ORDER_ORDER_TYPE");
        // Registered here and unregistered in onDestroyView, so broadcasts only arrive while the
        // view exists, which matters because the receiver calls getView().
        getActivity().registerReceiver(receiver, filter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        loadListData(0);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void initView(View rootView) {
        emptyview = rootView.findViewById(R.id.emptyview);
        mPtrFrame = rootView.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });
        mListView = rootView.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // Added as non-selectable; more_text and more_progressbar inside it are later found
        // through getView().
        mListView.addFooterView(footerView, null, false);
        adapter = new OrderManagerOrderAdapter(getActivity(), userEntity);
        mListView.setAdapter(adapter);
    }

    private void resetListView() {
        // Runs only after a parsed response. An empty list hides the footer text and shows the
        // empty view. Otherwise the footer shows the footerview_nomore text, but it stays
        // clickable, so a tap still asks for the next page.
        if (adapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.GONE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_ORDER_REFRESH")) {
                // Clearing isInit lets the loadListData(0) call below pass its once-only check.
                // The stored user entity is reloaded so the next request's seller_id comes from
                // the store.
                isInit = false;
                userEntity = UserEntityStore.loadUserEntity();
                loadListData(0);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_ORDER_ORDER_TYPE")) {
                order_type=intent.getStringExtra("order_type");
                // Type 1 clears the list and fetches page 1 under the new filter.
                loadListData(1);
            }
        }
    };

    /**
     * loadType 0 is the initial load, 1 a full refresh and 2 the next page. The isInit block
     * always leaves isInit true and returns only for a type 0 call after a load has already been
     * started.
     */
    private void loadListData(int loadType) {
        if (isInit) {
            if (loadType == 0) {
                return;
            } else {
                isInit = true;
            }
        } else {
            isInit = true;
        }
        if (isLoading) {
            // The request is dropped, not queued; completing the refresh stops a pull header that
            // would otherwise keep spinning.
            mPtrFrame.refreshComplete();
            return;
        }
        resetView();
        if (loadType == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (loadType == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        int dataFrom;
        if (loadType == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            // A 1-based page number from the current size: 10 items gives 10/10+1 = page 2, 15
            // items gives 15%10 = 5 > 0 so 1+2 = page 3, and 0 items gives page 1.
            dataFrom = adapter.getList().size() % pageSize > 0 ? adapter.getList().size() / pageSize + 2 : adapter.getList().size() / pageSize + 1;
        } else {
            dataFrom = 1;
        }
        isLoading = true;
        getOrderList(loadType, dataFrom);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The list holds adapter rows plus one footer, so equality means the footer is the last
        // visible position, i.e. the list is scrolled to its end.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When the list is scrolled to its end, this sum equals totalItemCount.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    private void getOrderList(final int loadType, int dataFrom) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("state", "3");
            jsonObject.put("order_no", "");
            jsonObject.put("dataFrom", dataFrom);
            jsonObject.put("dataLength", pageSize);
            jsonObject.put("order_type", order_type);
            // A snapshot of the filter, so the response can tell whether order_type changed while
            // the request was in flight.
            final String requestOrderType = order_type;
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ORDER_LIST_URL, ApiConstants.ORDER_LIST_ACTION, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int socketCode, String serviceCode, Throwable e) {
                    isLoading = false;
                    // A result for an outdated filter is discarded and page 1 is reloaded with the
                    // current one; isLoading is cleared first so that reload is not dropped.
                    if (!TextUtils.equals(requestOrderType, order_type)) {
                        loadListData(1);
                        return;
                    }
                    // On failure only the spinners and the pull header are reset; the list, footer
                    // text and empty view keep their previous state.
                    if (e != null) {
                        resetView();
                        mPtrFrame.refreshComplete();
                        return;
                    }
                    try {
                        // Parse or view errors are only logged; isLoading is already false, so
                        // later loads still run.
                        getData(loadType, serviceCode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void getData(int loadType, String ret) {
        resetView();
        mPtrFrame.refreshComplete();

        OrderManagerDetailResponse orderManagerDetailResponse = JsonUtils.fromJson(ret, OrderManagerDetailResponse.class);

        // Types 0 and 1 replace the list and type 2 appends; a null or empty Data leaves the list
        // as it is after this step.
        if (loadType == 0 || loadType == 1) {
            adapter.getList().clear();
        }
        if (orderManagerDetailResponse != null && orderManagerDetailResponse.Data != null && orderManagerDetailResponse.Data.size() != 0) {
            adapter.getList().addAll(orderManagerDetailResponse.Data);
        }
        adapter.notifyDataSetChanged();
        resetListView();
    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(String dateString) {
        // Takes the text between the first "(" and the first ")" as epoch milliseconds, e.g.
        // "x(1000)" gives 1000; it throws if ")" is missing or the enclosed text is not a long.
        String millisText = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(")"));
        long millis = Long.valueOf(millisText).longValue();
        Date date = new Date();
        // Formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setTime(millis);
        return sdf.format(date);
    }

    // 重置视图界面
    private void resetView() {
        // Called before each load and on each response so only the current request's spinner
        // shows; resetListView brings the footer text back afterwards.
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }
}
