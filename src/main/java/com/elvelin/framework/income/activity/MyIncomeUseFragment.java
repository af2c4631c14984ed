/*
 * Shows the seller's income totals, read from the stored user entity, above a paged list of
 * revenue detail rows fetched from the server. loadListData is the one entry point for every
 * fetch: type 0 is the first load with a progress dialog, type 1 is pull-to-refresh, and type 2
 * loads more from a footer tap or from scrolling to the end. It cancels any running
 * LoadIncomeTask, works out the page number from the adapter's row count, and starts a new task.
 * The task posts a get_revenue_detail request in the background, and getData then merges the
 * parsed rows into the adapter list. Paging, item clicks and the footer text all read that same
 * list.
 */
package com.elvelin.framework.income.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.income.adapter.MyIncomeAllAdapter;
import com.elvelin.framework.income.response.MyIncomeAllResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.base.BaseFragment;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 我的收入fragment
 *
 */
public class MyIncomeUseFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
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
	private View footerView;
	private SwipeRefreshLayout mSwipeRefreshWidget;

	/**
	 * One past the position of the last visible row, set by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;
	private String YSobj;
	public UserEntity userEntity = new UserEntity();
	/**
	 * The most recent fetch, kept so that a new fetch can cancel it first.
	 */
	private LoadIncomeTask task;
	/**
	 * Number of rows the server is expected to return per page; used only to work out the next
	 * page number.
	 */
	private int pageSize = 10;
	private MyIncomeAllAdapter adapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_ysweath, null);
		initView(view);
		addListener();
		return view;
	}

	private void initView(View view) {
		// Replaces the default entity with the stored one, so every header total below comes from
		// local data, not from this screen's request.
		userEntity = UserEntityStore.loadUserEntity();

		mYSTitle = (TextView) view.findViewById(R.id.ystitile);
		mYSTitle.setText(R.string.allys);
		mYSCon = (TextView) view.findViewById(R.id.yscontent);
		// Amounts are formatted to two decimal places.
		mYSCon.setText("￥" + AppUtil.formatDecimal(userEntity.getAllIncome(), 2) + "元");
		mYSNewTitle = (TextView) view.findViewById(R.id.ysnewtitile);
		mYSNewTitle.setText(R.string.allnewys);
		mYSNewCon = (TextView) view.findViewById(R.id.ysnewcontent);
		mYSNewCon.setText("+￥" + AppUtil.formatDecimal(userEntity.getLast_earn(), 2) + "元");

		mYingShou = (TextView) view.findViewById(R.id.yingshou);
		mAvailable_YS = (TextView) view.findViewById(R.id.Available_YS);
		mNotsettled_YS = (TextView) view.findViewById(R.id.Notsettled_YS);
		mSettled_YS = (TextView) view.findViewById(R.id.Settled_YS);
		mUsed_YS = (TextView) view.findViewById(R.id.Used_YS);
		mYingShou.setText("￥" + AppUtil.formatDecimal(userEntity.getAllIncome(), 2));
		mAvailable_YS.setText("￥" + AppUtil.formatDecimal(userEntity.getUsableIncome(), 2));
		mSettled_YS.setText("￥" + AppUtil.formatDecimal(userEntity.getLast_earn(), 2));

		mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshWidget.setOnRefreshListener(this);

		stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		// Passing false for isSelectable keeps the footer from acting as a list item, so only its
		// more_text view loads more.
		stickyList.addFooterView(footerView, null, false);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setOnScrollListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);

		adapter = new MyIncomeAllAdapter(getActivity());
		stickyList.setAdapter(adapter);

		loadListData(0);
	}

	private void addListener() {
		// Replaces the listener set to this in initView, so this anonymous listener handles row
		// taps rather than the fragment's own onItemClick. Rows with an empty order_no do nothing.
		stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String order_no = adapter.getList().get(position).order_no;
				if (!TextUtils.isEmpty(order_no)) {
					Intent intent = new Intent(getActivity(),
							OrderManagerDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("UserEntity", userEntity);
					bundle.putString("order_state",
							adapter.getList().get(position).statetxt);
					bundle.putString("order_no", order_no);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	private void loadListData(int loaderType) {
		if (task != null) {
			// When a fetch is replaced by anything other than a refresh, the refresh spinner is
			// turned off. A refresh turns it back on a few steps below.
			if (loaderType != 1) {
				mSwipeRefreshWidget.setRefreshing(false);
			}
			// An AsyncTask cancelled this way does not get onPostExecute, so a replaced fetch
			// never writes into the list.
			task.cancel(true);
		}
		resetView();
		if (loaderType == 0) {
			showProgressDialog(R.string.loading);
		}
		if (loaderType == 1) {
			mSwipeRefreshWidget.setRefreshing(true);
		}
		int page = 1;
		if (loaderType == 2) {
			footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			// Asks for the page after the rows already shown. With 20 rows, 20 % 10 is 0, so page
			// = 2 + 1 = 3. With 25 rows, page = 2 + 2 = 4.
			if (adapter.getList().size() % pageSize > 0) {
				page = adapter.getList().size() / pageSize + 2;
			} else {
				page = adapter.getList().size() / pageSize + 1;
			}
		}
		task = new LoadIncomeTask();
		// These arrive in doInBackground as params[0] (loader type) and params[1] (page).
		task.execute(loaderType, page);
	}

	public class LoadIncomeTask extends AsyncTask<Integer, Object, String> {
		/**
		 * Set from params[0] and read in onPostExecute to decide whether to stop the refresh
		 * spinner.
		 */
		public int taskType;
		/**
		 * Set only when building or sending the request throws.
		 */
		private boolean failed;

		@Override
		public String doInBackground(Integer... params) {
			taskType = params[0];
			String obj = null;
			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("sellerAction", "get_revenue_detail");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					// The page number computed in loadListData is sent as offset_id.
					jsonObject.put("offset_id", params[1]);
					String request = jsonObject.toString();
					obj = SoapClient.getInstance().request2(request,
							ApiConstants.BASE_URL, ApiConstants.SELLER_ACTION_URL);
				} else {
					MaisidiApplication.getInstance().handler
							.obtainMessage(0, Integer.valueOf(R.string.networkerr))
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			// A failed request is flagged so the shown rows are kept; no network returns null,
			// which getData handles as an empty reply.
			return obj;
		}

		@Override
		public void onPostExecute(String obj) {
			// On failure the current rows stay as they are. Only the dialog, footer and spinner
			// are reset before the error message is posted.
			if (failed) {
				hideProgressDialog();
				resetView();
				if (taskType == 1) {
					mSwipeRefreshWidget.setRefreshing(false);
				}
				MaisidiApplication.getInstance().handler
						.obtainMessage(0, Integer.valueOf(R.string.networkerr))
						.sendToTarget();
				return;
			}
			try {
				getData(taskType, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Types 0 and 1 clear the list before adding rows, and type 2 appends. A null, unparsable or
	 * empty reply adds nothing and shows the "no more" text. After a refresh it leaves the list
	 * empty, and resetListView then swaps in the no-income text.
	 */
	private void getData(int loaderType, String obj) {
		hideProgressDialog();
		resetView();
		if (loaderType == 1) {
			mSwipeRefreshWidget.setRefreshing(false);
		}
		MyIncomeAllResponse myIncomeAllResponse = JsonUtils.fromJson(obj,
				MyIncomeAllResponse.class);
		if (loaderType == 0 || loaderType == 1) {
			adapter.getList().clear();
		}
		if (myIncomeAllResponse != null && myIncomeAllResponse.Data != null
				&& myIncomeAllResponse.Data.size() != 0) {
			adapter.getList().addAll(myIncomeAllResponse.Data);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	/**
	 * Sets the footer text from the final row count: none gives the no-income text, 1 to 9 gives
	 * "no more", and 10 or more leaves the footer as resetView or getData set it.
	 */
	private void resetListView() {
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.noshouru);
		} else if (adapter.getList().size() < 10) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
	}

	/**
	 * Called before each fetch and each result, so the footer's spinner and text start hidden and
	 * only the later steps reveal them.
	 */
	private void resetView() {
		footerView.findViewById(R.id.more_progressbar).setVisibility(
				View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l,
			View header, int itemPosition, long headerId) {

	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {

	}

	@Override
	public void onRefresh() {
		loadListData(1);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with first visible 5 and 6 visible, this is 11, which covers positions 0 to
		// 10.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at the position equal to the row count. With 10 rows it is at position
		// 10, so lastVisibleItem is 11, and loading starts once the footer is visible and
		// scrolling has stopped.
		if (lastVisibleItem - 1 == adapter.getList().size()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadListData(2);
		}
	}
}
