/*
 * Shows the user's subsidy totals and a paged list of subsidy records with sticky section headers.
 * onCreate reads a UserEntity and a JSON string of frozen and used amounts from the intent.
 * initView prints the five totals, wires the pull-to-refresh layout, the list, its footer and the
 * adapter, then triggers the first load. Every load goes through loadListData, which cancels the
 * previous WealthDetailTask and starts a new one with a load mode (0 first load, 1 pull refresh, 2
 * next page) and a page index. The task fetches the page through SoapClient and hands the raw
 * response to getData, which parses it, updates the adapter and sets the footer message.
 */
package com.elvelin.framework.myself.activity;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyWealthAdapter;
import com.elvelin.framework.myself.response.MyBuTieEntityResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyWealthActivity extends SuperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	private TextView mBuTie;

	/** 我的已结算补贴 */
	private TextView Settled_BT;

	/** 我的未结算补贴 */
	private TextView Notsettled_BT;

	/** 我的已使用补贴 */
	private TextView Used_BT;
	/** 我的可用余额 */
	private TextView Available_BT; // 我的可用余额

	private ArrayList<MyWealthEntry> list;

	private TextView mWTitle;
	private TextView mWNewTitle;
	private TextView mWCon;
	private TextView mWNewCon;
	private String BTobj;//未结算和已使用的补贴

	private MyWealthAdapter adapter;

	private WealthDetailTask task;

	public UserEntity userEntity = new UserEntity();//用户的所有信息
	private MyWealthEntry myWealthEntry;
	private int pageSize = 10;
	private StickyListHeadersListView stickyList;//带吸顶分组头的列表
	private SwipeRefreshLayout mSwipeRefreshWidget;//下拉刷新
	private int lastVisibleItem;

	/**
	 * Runs on the main thread from WealthDetailTask.onPostExecute. Modes 0 and 1 replace the list
	 * and mode 2 appends to it. The clear happens only when parsing succeeds, so a failed refresh
	 * keeps the old rows. An empty or unparsed response shows the no-more text in the footer.
	 */
	private void getData(int mLoadMode, String content) {

		// hideProgressDialog ends mode 0's dialog, and resetView hides the footer spinner used by
		// mode 2 before the footer text is set again below.
		hideProgressDialog();
		resetView();

		if (mLoadMode == 1) {
			mSwipeRefreshWidget.setRefreshing(false);
		}
		MyBuTieEntityResponse response = JsonUtils.fromJson(content, MyBuTieEntityResponse.class);
		if (response != null && (mLoadMode == 0 || mLoadMode == 1)) {
			adapter.getList().clear();
		}
		if (response != null) {
			if (response.Data == null || response.Data.size() == 0) {
				findViewById(R.id.more_text).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			} else {
				adapter.getList().addAll(response.Data);
			}
		} else {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}

		adapter.notifyDataSetChanged();

		// resetListView may then replace the footer message, based on the final list size.
		resetListView();
	}


	private void initView() {
		mBuTie = (TextView) findViewById(R.id.BuTie);
		Available_BT = (TextView) findViewById(R.id.Available_BT);
		Notsettled_BT = (TextView) findViewById(R.id.Notsettled_BT);
		Settled_BT = (TextView) findViewById(R.id.Settled_BT);
		Used_BT = (TextView) findViewById(R.id.Used_BT);

		// Amounts are shown with two decimals after a ￥ sign. Three come from the UserEntity, and
		// the frozen and used amounts come from BTobj.
		mBuTie.setText("￥" + AppUtil.formatDecimal(userEntity.getAllCommission(), 2));
		Available_BT.setText("￥" + AppUtil.formatDecimal(userEntity.getUsableCommission(), 2));
		Settled_BT.setText("￥" + AppUtil.formatDecimal(userEntity.getLast_commission(), 2));
		// If BTobj does not parse or lacks a key, the JSONException is printed and any view not
		// yet set keeps its layout text.
		try {

			JSONObject jsonObject = new JSONObject(BTobj);
			Notsettled_BT.setText("￥" + AppUtil.formatDecimal(jsonObject.getString("frozen_commission"), 2));
			Used_BT.setText("￥" + AppUtil.formatDecimal(jsonObject.getString("used_commission"), 2));
		} catch (JSONException e) {
			e.printStackTrace();
		}


		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshWidget.setOnRefreshListener(this);

		stickyList = (StickyListHeadersListView) findViewById(R.id.list);

		View footerview = LayoutInflater.from(MyWealthActivity.this).inflate(R.layout.footerview_new, null);
		footerview.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the footer text requests the next page, the same as scrolling to the
				// bottom.
				loadListData(2);
			}
		});
		// false keeps the footer from being selectable as a list item.
		stickyList.addFooterView(footerview, null, false);

		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setOnScrollListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);

		adapter = new MyWealthAdapter(this);
		stickyList.setAdapter(adapter);

		// The first load uses mode 0, which shows the loading dialog.
		loadListData(0);
	}


	/**
	 * Starts a load in mode 0, 1 or 2. Any earlier task is cancelled with cancel(true), and
	 * AsyncTask then skips that task's onPostExecute, so only the newest request reaches getData.
	 * task is not cleared when a load finishes, so after the first load this branch runs on every
	 * call; cancelling a finished task has no effect.
	 */
	private void loadListData(int mLoadMode) {

		if (task != null) {
			// A refresh (mode 1) turns its spinner back on below, so only the other modes stop it
			// here.
			if (mLoadMode != 1) {
				mSwipeRefreshWidget.setRefreshing(false);
			}
			task.cancel(true);
		}

		resetView();

		if (mLoadMode == 0) {
			showProgressDialog(R.string.loading);
		}
		if (mLoadMode == 1) {
			mSwipeRefreshWidget.setRefreshing(true);
		}

		int pageIndex = 1;
		if (mLoadMode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int len = adapter.getList().size();
			// The next page is one past the pages already filled, and a partly filled last page
			// counts as full. For example, 0 rows gives 1, 10 rows gives 10/10+1 = 2, and 13 rows
			// gives 13/10+2 = 3.
			pageIndex = len % pageSize > 0 ? len / pageSize + 2 : len / pageSize + 1;
		}
		task = new WealthDetailTask();
		// The mode travels with the page index so that getData can tell a replace from an append.
		task.execute(mLoadMode, pageIndex);
	}

	private void resetListView() {

		// An empty list shows the no-income text. Fewer than 10 rows, one page at pageSize 10,
		// shows the no-more text. Otherwise the footer stays hidden, as resetView left it.
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.noshouru);
		} else {
			if (adapter.getList().size() < 10) {
				findViewById(R.id.more_text).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			}
		}
	}

	private void resetView() {

		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				this.finish();
				break;
		}

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weath);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewWeiXin = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		viewWeiXin.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(viewWeiXin, params);
		getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		// 设置标题
		TextView tv = (TextView) findViewById(R.id.actionbar_title);
		tv.setText("我的补贴");
		// 设置返回图标
		findViewById(R.id.actionbar_back).setOnClickListener(this);


		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		BTobj = getIntent().getStringExtra("BuTie");
		initView();
	}

	@Override
	public void onDestroy() {
		// Cancelling here keeps onPostExecute from calling getData on the views of a finished
		// activity.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		hideProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		loadListData(1);
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Holds one past the last visible position, with the footer counted.
		lastVisibleItem = firstVisibleItem+visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// With n rows, lastVisibleItem - 1 == n means the position just after the last row, the
		// footer, is on screen. For example, 10 rows with firstVisibleItem 3 and visibleItemCount
		// 8 gives 11 - 1 = 10. The next page loads only once scrolling has stopped.
		if (lastVisibleItem -1 == adapter.getList().size()) {
			if (scrollState == SCROLL_STATE_IDLE) {
				//滚动到最底部
				loadListData(2);
			}
		}
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) { //header的点击事件

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

	}


	/**
	 * 获取详细流水的任务
	 */


	public class WealthDetailTask extends AsyncTask<Integer, Object, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, carrying the mode from loadListData to
		 * getData.
		 */
		public int loadMode = 0;

		@Override
		public String doInBackground(Integer... params) {

			loadMode = params[0];
			String responseCnt = null;
			try {
				// When offline, or when the request throws, responseCnt stays null and getData
				// receives null.
				if (AppUtil.isNetworkConnected()) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("sellerAction", "seller_get_detailcommi");
					jsonObj.put("seller_id", userEntity.getSeller_id());
					// The page index from loadListData is sent as offset_id.
					jsonObj.put("offset_id", params[1]);

					String request = jsonObj.toString();
					responseCnt = SoapClient.getInstance().request2(request, ApiConstants.ENDPOINT, ApiConstants.NAMESPACE);
				} else {
					showToast(R.string.data_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseCnt;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				MyWealthActivity.this.getData(loadMode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
