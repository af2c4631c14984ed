/*
 * Shows a paged, pull-to-refresh list of the seller's orders, filtered by an order type taken from
 * the fragment arguments. Every load goes through loadListData, which uses isInit and isLoading to
 * drop repeated initial loads and overlapping requests, and picks the page. getOrderList then
 * posts the query, and getData puts the reply into the adapter. Loads start on view creation, on
 * pull-down, on a footer tap, on scrolling to the footer, and on three broadcasts. Those
 * broadcasts are handled by a receiver that lives between onCreateView and onDestroyView.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrderSampleFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private String tag = getClass().getSimpleName();
	/**
	 * Set from the host activity in onAttach, so that activity must implement IUserData; onCreate
	 * reads the user from it.
	 */
	public IUserData iUserData;
	public UserEntity userEntity;
	/**
	 * True from the start of a request until its response arrives; while it is set, further loads
	 * are dropped.
	 */
	private boolean isLoading;
	/**
	 * Set by the first loadListData call. After that, initial loads (type 0) are ignored until the
	 * refresh broadcast clears it.
	 */
	private boolean isInit;
	public OrderManagerOrderAdapter adapter;
	private PtrClassicFrameLayout mPtrFrame;
	private ListView mListView;
	/**
	 * One past the last visible row. onScroll updates it, and onScrollStateChanged compares it
	 * with the row count.
	 */
	private int lastVisibleItem;
	private int pageSize = 10;// 分页加载 每页加载10条数据
	private String order_type;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		iUserData = (IUserData) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEntity = iUserData.getUserData();
		int orderType = getArguments().getInt("orderType");
		// An orderType of 0 becomes an empty string in the request; any other value is sent as its
		// decimal text, for example 3 as "3".
		order_type = orderType == 0 ? "" : String.valueOf(orderType);
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		initView(view);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_ORDER_REFRESH");
		filter.addAction("com.selberix.rms.ACTION_GET_CLOSEPAGE");
		filter.addAction("com.selberix.rms.ACTION_ORDER_ORDER_TYPE");
		// Registered here and unregistered in onDestroyView, so broadcasts are handled only while
		// the view exists and getView() returns it.
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The first initial load; it sets isInit, so later type 0 calls do nothing until the flag
		// is cleared.
		loadListData(0);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	private void initView(View view) {
		mPtrFrame = (PtrClassicFrameLayout)view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull-down does a full reload from page 1.
				loadListData(1);
			}
		});
		
		mListView = (ListView)view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// Added as a non-selectable footer, so the list has one more row than the adapter holds;
		// onScrollStateChanged relies on that extra row.
		mListView.addFooterView(footerView, null, false);
		
		adapter = new OrderManagerOrderAdapter(getActivity(), userEntity);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the footer in view. For example, 10 orders
		// plus the footer make 11 rows; with firstVisibleItem 5 and 6 rows visible,
		// lastVisibleItem is 11, which equals 10 + 1.
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	
	// refreshType: 0 initial load, 1 full reload, 2 load next page
	private void loadListData(int refreshType) {
		if (isInit && refreshType == 0) return;
		isInit = true;
		// A request is already running, so this only ends the pull-refresh animation, keeping the
		// header from staying open, and starts nothing.
		if (isLoading) {
			mPtrFrame.refreshComplete();
			return;
		}
		resetView();
		if (refreshType == 0) {
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		if (refreshType == 1) {
			// A full reload empties the list first, so old rows do not show while the request
			// runs.
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		int currentPage = 1;
		if (refreshType == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int dataSize = adapter.getList().size();
			// The next page follows from the count already loaded. With pageSize 10, 20 rows give
			// 20/10 + 1 = 3, and 25 rows give 25/10 + 2 = 4.
			currentPage = dataSize % pageSize > 0 ? dataSize / pageSize + 2 : dataSize / pageSize + 1;
		}
		// Set before sending and cleared in the response callback, whatever the outcome.
		isLoading = true;
		getOrderList(refreshType, currentPage);
	}
	
	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	private void getOrderList(final int refreshType, final int page) {
		try {
			JSONObject json = new JSONObject();
			json.put("seller_id", userEntity.getSeller_id());
			json.put("state", "0");
			json.put("order_no", "");
			json.put("dataFrom", page);
			json.put("dataLength", pageSize);
			json.put("order_type", order_type);
			// The page number goes in dataFrom and the page size in dataLength.
			AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.ORDER_LIST_METHOD,
					ApiConstants.ORDER_SERVICE, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode, String content, Throwable error) {
							// Cleared before parsing, so an exception in getData does not block
							// later loads.
							isLoading = false;
							try {
								getData(refreshType, content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	private void getData(int refreshType, String content) {
		hideProgressDialog();
		resetView();
		mPtrFrame.refreshComplete();
		OrderManagerDetailResponse res = JsonUtils.fromJson(content, OrderManagerDetailResponse.class);
		// Types 0 and 1 replace the list; type 2 appends the new page.
		if (refreshType == 0 || refreshType ==
				1) adapter.getList().clear();
		// A null or empty reply adds nothing. The list then keeps its earlier rows, or shows the
		// empty view if it has none.
		if (res != null && res.Data != null && res.Data.size() != 0) {
			adapter.getList().addAll(res.Data);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// With rows, the footer shows the no-more text; with none, the footer hides and the empty
		// view shows.
		if (adapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.GONE);
			getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() { // 接收到刷新广播
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("com.selberix.rms.ACTION_ORDER_REFRESH")) {
				showProgressDialog(R.string.loading);
				// Clearing isInit lets the type 0 load below run again, after the stored user is
				// reloaded.
				isInit = false;
				userEntity = UserEntityStore.loadUserEntity();
				loadListData(0);
	        } else if (intent.getAction().equals("com.selberix.rms.ACTION_GET_CLOSEPAGE")) {
				// Loads only if no initial load has happened yet; otherwise loadListData returns
				// at its isInit check, and no dialog is shown.
				if (!isInit) showProgressDialog(R.string.loading);
				loadListData(0);
			}
            else if (intent.getAction().equals("com.selberix.rms.ACTION_ORDER_ORDER_TYPE")) {
				showProgressDialog(R.string.loading);
				// Takes the new filter from the broadcast and does a full reload with it.
				order_type = intent.getStringExtra("order_type");
				loadListData(1);
			}
		}
	};
	
	@SuppressLint("SimpleDateFormat")
	private String getDate(String time) {
		int start = time.indexOf("(");
		int end = time.indexOf(")");
		long millis = Long.valueOf(time.substring(start + 1, end));
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date.setTime(millis);
		return sdf.format(date);
	}
}
