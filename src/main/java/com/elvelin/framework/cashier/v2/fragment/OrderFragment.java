/*
 * Shows a paged list of orders for one order state, fetched from the RetailMainService endpoint.
 * newInstance stores the list index and state in the arguments; onCreate loads the user, and
 * onViewCreated sets up the list, reads the arguments and requests the first page. Scrolling to
 * the last item while idle calls loadListData(2), which computes the next page offset and appends;
 * types 0 and 1 replace the list instead. The loadingMore flag, set before an append request and
 * cleared when its response arrives, keeps the scroll listener from starting a second append
 * meanwhile. For states 0 and 9 the server's count is passed to the title listener.
 */
package com.elvelin.framework.cashier.v2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.base.BaseFragment;
import com.elvelin.framework.cashier.v2.adapter.OrderAdapter;
import com.elvelin.framework.cashier.v2.response.OrderListResponse;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.JsonObject;
import app.shared.data.GlobalData;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

public class OrderFragment extends BaseFragment {
  public OrderAdapter adapter;
  
  /**
   * Given by the caller and passed back with each count, so the listener can tell which list the
   * count belongs to.
   */
  public int index;
  
  public LinearLayoutManager layoutManager;
  
  /**
   * Updated on every scroll from the layout manager and read when scrolling stops to decide
   * whether the end of the list is showing.
   */
  public int lastVisiblePosition;
  
  private boolean loadingMore;
  
  /**
   * Sent as the row count of each request and used by loadListData to turn the number of loaded
   * orders into the next offset.
   */
  public int pageSize = 10;
  
  public String state;
  
  public OnUpdateTitleListener titleListener;
  
  @BindView(android.R.id.list)
  public RecyclerView mRecyclerView;
  
  public UserEntity user;
  
  public static OrderFragment newInstance(int index, String state) {
    OrderFragment orderFragment = new OrderFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("index", index);
    bundle.putString("state", state);
    orderFragment.setArguments(bundle);
    return orderFragment;
  }
  
  public final void requestOrders(final int type, int offset) {
    // The blocking progress dialog is shown only for the empty state; the same check in onResponse
    // hides it.
    if ("".equals(this.state))
      showProgressDialog(); 
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("RetailAction", "get_shopsaleorder");
    jsonObject.addProperty("seller_id", Integer.valueOf(this.user.seller_id));
    // Needs the fragment attached to a context; shop and sale shop are read from application-wide
    // data anew for each request.
    GlobalData globalData = ((MaisidiApplication)getContext().getApplicationContext()).getGlobalData();
    jsonObject.addProperty("shopkeeperid", globalData.getShop().getValue().shopkeeperid);
    jsonObject.addProperty("orderid", "");
    jsonObject.addProperty("state", this.state);
    jsonObject.addProperty("imeisn", "");
    jsonObject.addProperty("offset", Integer.valueOf(offset));
    jsonObject.addProperty("row", Integer.valueOf(this.pageSize));
    jsonObject.addProperty("shopseller", globalData.getSaleShops().getValue().id);
    jsonObject.addProperty("getcount", Integer.valueOf(1));
    // Set before the request is posted, so a scroll that stops before the response arrives does
    // not trigger another append.
    if (type == 2)
      this.loadingMore = true; 
    AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "RetailMainService", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
          public final void handleResponse(String json) throws Exception {
            OrderListResponse orderListResponse = JsonUtils.fromJson(json, OrderListResponse.class);
            // A response counts as failed when it does not parse, has no Code, or is not marked
            // successful. The server message is shown when present, otherwise a generic error
            // string, and the list is left unchanged.
            if (orderListResponse == null || TextUtils.isEmpty(orderListResponse.Code) || !orderListResponse.isSuccess()) {
              if (orderListResponse != null && !TextUtils.isEmpty(orderListResponse.Message)) {
                OrderFragment.this.showToast(orderListResponse.Message);
                return;
              } 
              OrderFragment.this.showToast(R.string.requesterror);
              return;
            } 
            // Types 0 and 1 replace the loaded orders; type 2 keeps them and appends the new page.
            if (type == 0 || type == 1)
              OrderFragment.this.adapter.getOrders().clear(); 
            OrderFragment.this.adapter.getOrders().addAll(orderListResponse.Data.list);
            OrderFragment.this.adapter.notifyDataSetChanged();
            // Only states 0 and 9 report a count, and only if a listener is set and the response's
            // count map has an entry for this state.
            if (("0".equals(OrderFragment.this.state) || "9".equals(OrderFragment.this.state)) && OrderFragment.this.titleListener != null && orderListResponse.Data.count != null && orderListResponse.Data.count.containsKey(OrderFragment.this.state))
              OrderFragment.this.titleListener.onUpdateTitle(OrderFragment.this.index, orderListResponse.Data.count.get(OrderFragment.this.state)); 
          }
          
          @Override
          public void onResponse(int statusCode, String result, Throwable error) {
            // Status code and error are ignored, so the result string alone decides success. Any
            // exception from parsing or updating the list is caught and printed.
            try {
              // The flag and dialog are reset before parsing, so a failed or malformed response
              // still re-enables paging and hides the dialog.
              if (type == 2)
                OrderFragment.this.loadingMore = false; 
              if ("".equals(OrderFragment.this.state))
                OrderFragment.this.hideProgressDialog(); 
              handleResponse(result);
            } catch (Exception exception) {
              exception.printStackTrace();
            } 
          }
        });
  }
  
  public void loadListData(int type) {
    // Offsets start at 1, so types 0 and 1 always fetch the first page.
    int offset = 1;
    // type 2 requests the page after the orders already loaded
    if (type != 0 && type != 1 && type == 2) {
      // With pageSize 10 and 20 loaded orders, pages is 2 and there is no remainder, so offset
      // becomes 1 + 2 = 3; with no orders loaded it stays 1.
      int pages = this.adapter.getOrders().size() / this.pageSize;
      if (this.adapter.getOrders().size() % this.pageSize != 0)
        offset = 2; 
      offset += pages;
    } 
    requestOrders(type, offset);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Loaded before the view exists because every request reads seller_id from it.
    this.user = UserEntityStore.loadUserEntity();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_cashier_v2_order, container, false);
    ButterKnife.bind(this, view);
    return view;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.mRecyclerView.setHasFixedSize(true);
    this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    this.layoutManager = new LinearLayoutManager(getActivity());
    this.mRecyclerView.setLayoutManager(this.layoutManager);
    this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 0 is the idle scroll state. The next page is requested only when scrolling has
            // stopped with the last item visible and no append in flight.
            if (newState == 0 && !OrderFragment.this.loadingMore && OrderFragment.this.lastVisiblePosition + 1 == OrderFragment.this.adapter.getItemCount())
              OrderFragment.this.loadListData(2); 
          }
          
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            OrderFragment.this.lastVisiblePosition = OrderFragment.this.layoutManager.findLastVisibleItemPosition();
          }
        });
    // The arguments are read and the adapter attached before the first load, since the request
    // sends the state and its callback writes into the adapter.
    this.index = getArguments().getInt("index");
    this.state = getArguments().getString("state");
    this.adapter = new OrderAdapter(getActivity());
    this.mRecyclerView.setAdapter(this.adapter);
    loadListData(0);
  }
  
  public void setOnUpdateTitleListener(OnUpdateTitleListener listener) {
    this.titleListener = listener;
  }
  
  public static interface OnUpdateTitleListener {
    /**
     * count is the value from the response's count map for this fragment's state, passed as a
     * string.
     */
    void onUpdateTitle(int index, String count);
  }
}
