/*
 * Shows one seller's order list for state "2" in a pull-to-refresh ListView, ten rows per page,
 * reached through the initial load, a pull gesture or a footer tap and scroll into loadListData.
 * Each request is stamped with loadSeq, and the callback in getOrderList drops any reply whose
 * stamp is no longer current. As a result, a refresh or filter change made while a request runs
 * replaces that request instead of being refused. Only load-more is held back by isLoading.
 * Network errors clear the indicators and redraw the footer or empty view from the rows already
 * held, and two broadcasts trigger a reload with a fresh user or a change of order type.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.base.BaseFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import app.api.ApiConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrderSampleFragment3 extends BaseFragment implements
		AbsListView.OnScrollListener{
	private String tag = getClass().getSimpleName();
	/**
	 * Rows requested per call (dataLength), and the divisor used to compute the next dataFrom page
	 * from the list size.
	 */
	private int pageSize = 10;
	public OrderManagerOrderAdapter adapter;
	public UserEntity userEntity;
	public IUserData iUserData;
	private PtrClassicFrameLayout mPtrFrame;
	private LinearLayout emptyview;
	private ListView mListView;
	/**
	 * Set when a request is sent and cleared only by the reply to the latest request; it only
	 * blocks load-more.
	 */
	private boolean isLoading;
	/**
	 * Set by the first loadListData call; it blocks further type 0 loads until onDestroyView or
	 * the refresh broadcast clears it.
	 */
	private boolean isInit;
	/**
	 * One past the last visible row, as computed in onScroll and read by onScrollStateChanged.
	 */
	private int lastVisibleItem;
	private String order_type;
	/**
	 * Incremented for each request sent; a callback compares its captured copy with this value to
	 * tell whether it answers the latest request.
	 */
	private int loadSeq;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement IUserData, or this cast throws ClassCastException.
		iUserData = (IUserData) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEntity = iUserData.getUserData();
		// getArguments() must be non-null, and a missing orderType key reads as 0; orderType 5
		// gives "5", while 0 gives an empty order_type.
		int ot = getArguments().getInt("orderType");
		this.order_type = ot == 0 ? "" : String.valueOf(ot);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		initView(view);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rms.ACTION_ORDER_REFRESH");
		intentFilter.addAction("com.selberix.rms.ACTION_ORDER_ORDER_TYPE");
		// Registered per view and unregistered in onDestroyView, so the receiver runs only while
		// the list views exist.
		getActivity().registerReceiver(receiver, intentFilter);	
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// loadType 0 runs only once per isInit cycle; onDestroyView clears isInit so a recreated
		// view reloads.
		loadListData(0);
	}

	@Override
	public void onDestroyView() {
		isInit = false;
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	// 初始化视图
	private void initView(View view) {
		emptyview = (LinearLayout) view.findViewById(R.id.emptyview);
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		// 设置刷新时显示的文本
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});
		
		mListView = (ListView) view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// The footer becomes one extra non-selectable row after the orders, and the scroll check
		// relies on that.
		mListView.addFooterView(footerView, null, false);
		
		adapter = new OrderManagerOrderAdapter(getActivity(), userEntity);
		mListView.setAdapter(adapter);
	}

	// 加载列表数据，loadType：0 初始加载，1 刷新，2 加载更多
	private void loadListData(final int loadType) {
		// Type 0 runs once per isInit cycle; refresh and load-more are never stopped here.
		if (isInit && loadType == 0) {
			return;
		}
		isInit = true;
		// Load-more is skipped while a request runs; other loads supersede it and its reply is
		// ignored. The pull header is closed here too, or it stays stuck refreshing.
		if (isLoading && loadType == 2) {
			mPtrFrame.refreshComplete();
			return;
		}
		// Initial and refresh loads reach this point even with a request running; the older reply
		// is then discarded through loadSeq.
		resetView();
		
		if (loadType == 0) {
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		if (loadType == 1) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			// 刷新的时候不会调用 这个 所有  加一个进度条
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		
		int dataFrom = 1;
		if (loadType == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int listSize = adapter.getList().size();
			// dataFrom is a 1-based page: with 10 rows, 10 % 10 is 0, so dataFrom is 10/10+1 = 2;
			// with 7 rows, 7 % 10 is 7, so it is 0+2 = 2.
			dataFrom = listSize % pageSize > 0 ? (listSize / pageSize + 2):(listSize / pageSize + 1);
		}
		
		isLoading = true;
		// Must follow every decision to send, so that only this request's reply is accepted.
		loadSeq++;
		getOrderList(loadType, dataFrom);
	}

	// 获取订单列表
	private void getOrderList(final int loadType, int dataFrom) {
		// Captured before posting, because loadSeq may have moved on by the time the reply
		// arrives.
		final int seq = loadSeq;
		try {
			JSONObject params = new JSONObject();
			params.put("seller_id", userEntity.getSeller_id());
			params.put("state", "2");
			params.put("order_no", "");
			params.put("dataFrom", dataFrom);
			params.put("dataLength", pageSize);
            params.put("order_type", order_type);
			
			AsyncHttpUtils.getInstance().post2(params.toString(),
					ApiConstants.ORDER_LIST_URL,
					ApiConstants.ORDER_LIST_METHOD, new AsyncHttpUtils.OnResponseListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void onResponse(int code, String result,
								Throwable error) {
							// A reply to a superseded request returns here without touching
							// isLoading or the views, since the newer request still owns them.
							if (seq != loadSeq) {
								return;
							}
							isLoading = false;
							try {
								// On error the rows stay as they are; after a refresh that cleared
								// them, resetListView therefore shows the empty view.
								if (error != null) {
									resetView();
									mPtrFrame.refreshComplete();
									resetListView();
									return;
								}
								getData(loadType, result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 处理订单列表数据
	@SuppressLint("InflateParams")
	@SuppressWarnings("unchecked")
	private void getData(int loadType, String result) {
		resetView();
		mPtrFrame.refreshComplete();
		OrderManagerDetailResponse response = JsonUtils.fromJson(result, OrderManagerDetailResponse.class);
		// Types 0 and 1 replace the rows and type 2 appends; a null response or empty Data adds
		// nothing.
		if (loadType == 0 || loadType == 1) {
			adapter.getList().clear();
		}
		if (response != null && response.Data != null && response.Data.size() != 0) {
			adapter.getList().addAll(response.Data);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	// 是否显示没有更多按钮
	private void resetListView() {
		// getView() is assumed non-null here. An empty list hides the footer text and shows the
		// empty view; otherwise the footerview_nomore text is shown and remains tappable for
		// load-more.
		if (adapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.GONE);
			getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both spinners and the footer text so that each load or reply can show only the
	 * indicator it needs.
	 */
	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate(String msDateStr) {
		long mils = Long.valueOf(msDateStr.substring(
				msDateStr.indexOf("(") + 1, msDateStr.indexOf(")")));
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date.setTime(mils);
		return format.format(date);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 orders the footer is row 11, so lastVisibleItem equal to size+1 when scrolling
		// stops means the footer is visible and the next page is requested.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size()+1) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			 if(intent==null)
                 return;
			 if (intent.getAction().equals("com.selberix.rms.ACTION_ORDER_REFRESH")) {
				 // Clearing isInit lets the type 0 load pass its guard, and the user is reloaded
				 // first so the new request carries the current seller.
				 isInit = false;
				 userEntity = UserEntityStore.loadUserEntity();
				 loadListData(0);
			 }else if (intent.getAction().equals("com.selberix.rms.ACTION_ORDER_ORDER_TYPE")) {
				 // The filter change goes through a refresh; if a request is running, the refresh
				 // supersedes it instead of being dropped.
				 order_type = intent.getStringExtra("order_type");
				 loadListData(1);
			 }
		}
	};

}
