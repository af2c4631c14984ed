/*
 * Shows a paged list of gold-stamp orders for the stored seller, asking the remote service for
 * order type 2. The first load runs once, the first time the fragment is visible and has a view.
 * Pull-down refresh and the footer trigger later loads, either by tapping it or by scrolling it
 * into view. Each load goes through loadListData, which cancels any running TradeRecordFetchTask
 * and starts a new one. The task posts a JSON request off the main thread; handleResponse then
 * resets the footer and progress views and replaces or appends to the adapter's list.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.goldticket.activity.adapter.TradeRecordAdapter;
import com.elvelin.framework.goldticket.activity.entity.GoldTradeRecordEntity;
import com.elvelin.framework.goldticket.activity.response.GoldTradeRecordResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecordFragment2 extends BaseFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private TradeRecordAdapter adapter;

	private UserEntity userEntity;
	private int lastVisibleItem;
	private ListView listView;
	/**
	 * Only the latest fetch is kept; a cancelled AsyncTask never reaches onPostExecute, so an
	 * older reply cannot overwrite newer data.
	 */
	private TradeRecordFetchTask task;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Sent as the request's "type" field and handed to the adapter, so the query and the row
	 * display use the same order type.
	 */
	private int goldStamp_ordertype = 2;

	private void initView(View view) {
		mPtrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Lets the pull gesture start only when the list cannot scroll further up; pulling
				// mid-list just scrolls.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The refresh header keeps spinning until handleResponse calls refreshComplete for
				// type 1.
				loadListData(1);
			}
		});

		listView = (ListView) view.findViewById(android.R.id.list);
		View footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});
		listView.setFooterDividersEnabled(false);
		// The footer is added as not selectable, so it never reaches onItemClick and item
		// positions match list indexes.
		listView.addFooterView(footerView, null, false);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		adapter = new TradeRecordAdapter(getActivity(), goldStamp_ordertype);
		listView.setAdapter(adapter);
	}

	// type: 0 首次加载, 1 下拉刷新, 2 加载更多
	private void loadListData(int type) {
		// The refresh header is closed here for any load other than a refresh, because the
		// cancelled task will never reach handleResponse to close it.
		if (task != null) {
			if (type != 1) {
				mPtrFrame.refreshComplete();
			}

			task.cancel(true);
		}
		resetView();
		if (type == 0) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			getView().findViewById(R.id.progressbar).setVisibility(
					View.VISIBLE);
		}
		if (type == 1) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}

		if (type == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.VISIBLE);
		}
		// Types 0 and 1 have just emptied the list, so they send 0; type 2 sends the last shown
		// order id as a cursor, e.g. 20 rows ending in order 5031 send 5031.
		int size = adapter.getList().size();
		long last_orderId = size > 0 ? adapter.getList().get(size - 1).orderId
				: 0;
		task = new TradeRecordFetchTask();
		task.execute(type, last_orderId);
	}

	public class TradeRecordFetchTask extends AsyncTask<Object, Object, String> {
		public int loadType;

		@Override
		public String doInBackground(Object... params) {
			// Written on the worker thread and read in onPostExecute, which AsyncTask runs after
			// this method returns.
			loadType = (Integer) params[0];
			String response = null;
			try {
				JSONObject req = new JSONObject();
				req.put("GoldStampAction", "get_goldstamp_orders");
				req.put("seller_id", userEntity.getSeller_id());
				req.put("last_orderId", params[1]);
				req.put("type", goldStamp_ordertype);
				response = SoapClient.getInstance().request2(req.toString(),
						"GoldStempMain", ApiConstants.servicePath);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		public final void handleResponse(int type, String string) {
			resetView();
			if (type == 1) {
				mPtrFrame.refreshComplete();
			}
			// resetView has just hidden the footer text, so a load-more result shows it again.
			if (type == 2) {
				getView().findViewById(R.id.more_text).setVisibility(
						View.VISIBLE);
			}
			GoldTradeRecordResponse resp = JsonUtils.fromJson(string,
					GoldTradeRecordResponse.class);
			// Only a reply whose trimmed Code is "0000" changes the list; otherwise the list stays
			// as loadListData left it, which is empty after a first load or refresh.
			if (resp != null && !TextUtils.isEmpty(resp.Code)
					&& resp.Code.trim().equals("0000")) {
				if (type == 2) {
					// An empty load-more page switches the footer to the no-more text; its data is
					// still appended, but there is none.
					if (resp.Data == null || resp.Data.size() == 0) {
						((TextView) getView().findViewById(R.id.more_text))
								.setText(R.string.footerview_nomore);
					}
				} else {
					adapter.getList().clear();
				}
				if (resp.Data != null) {
					adapter.getList().addAll(resp.Data);
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			// Exceptions here, e.g. from getView returning null after the view is gone, are logged
			// instead of propagating.
			try {
				handleResponse(loadType, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void resetView() {
		// The try covers getView being null when this runs after the view is destroyed.
		try {
			getView().findViewById(R.id.progressbar).setVisibility(
					View.INVISIBLE);
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.INVISIBLE);
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			((TextView) getView().findViewById(R.id.more_text))
					.setText(R.string.footerview_more);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies the seller id that every fetch sends.
		userEntity = UserEntityStore.loadUserEntity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> view, View v, int position, long id) {
		// The position indexes the adapter list directly because the list has no header views.
		GoldTradeRecordEntity entity = adapter.getList().get(position);
		long order_id = entity.orderId;
		startActivity(new Intent(this.getActivity(), OrderDetailActivity.class)
				.putExtra("orderId", String.valueOf(order_id)));

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts rows up to the last visible one, footer included: first index 15 with 6 visible
		// rows gives 21.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops with the footer as the last visible row, i.e.
		// record count plus one (21 for 20 records).
		if (scrollState == SCROLL_STATE_IDLE
				&& lastVisibleItem == adapter.getList().size() + 1) {
			loadListData(2);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// Repeats the visibility check now that a view exists, since an earlier call returned
		// early on the null view.
		setMenuVisibility(isMenuVisible());
	}

	/**
	 * Set so that the first load happens only once; later loads come only from refresh or load
	 * more.
	 */
	private boolean loaded;

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible && !loaded && getView() != null) {
			loaded = true;
			loadListData(0);
		}
	}

}
