/*
 * Shows a seller's paged list of records, fetched with the server action "seller_get_detailcommi",
 * in a sticky-header list with pull-to-refresh and a load-more footer. onCreate sets up a custom
 * action bar, and initView wires the list and starts the first load. loadListData starts a
 * WealthListTask, which sends a JSON request for one page in the background. Its onPostExecute
 * passes the raw reply to getData, which fills the adapter and sets the footer text. A mode
 * integer travels along this whole path: 0 is the first load with a progress dialog, 1 is
 * pull-to-refresh and 2 is load-more.
 */
package com.elvelin.framework.income.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyWealthAdapter;
import com.elvelin.framework.myself.response.MyBuTieEntityResponse;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyIncomeWealthListActivity extends SuperActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, AbsListView.OnScrollListener {

	/**
	 * Replaced in initView by the stored user; every request sends its seller id.
	 */
	public UserEntity userEntity = new UserEntity();
	private String BTobj;

	private View footerView;
	/**
	 * The most recent list load, kept so the next load can cancel it.
	 */
	private WealthListTask task;
	/**
	 * Rows per page: turns the row count into the next page number and decides when the footer
	 * reports no more rows.
	 */
	private int pageSize = 10; 
	/**
	 * One past the last visible list position; onScroll sets it and onScrollStateChanged reads it.
	 */
	private int lastVisibleItem;
	private PtrClassicFrameLayout mPtrFrame;
	private StickyListHeadersListView stickyList;
	private MyWealthAdapter adapter;

	/**
	 * Runs on the UI thread with a WealthListTask's reply. Modes 0 and 1 replace the adapter's
	 * rows and mode 2 appends to them. An empty, null-data or unparsed reply adds nothing and
	 * shows the no-more text, which resetListView may then replace based on the final row count.
	 */
	private void getData(int mode, String response) {
		hideProgressDialog();
		resetView();
		// Only a pull-to-refresh leaves the refresh indicator running until its reply arrives.
		if (mode == 1)
			mPtrFrame.refreshComplete();

		MyBuTieEntityResponse entity = JsonUtils.fromJson(response, MyBuTieEntityResponse.class);

		// Rows are cleared before the reply is checked, so a refresh that returns nothing leaves
		// the list empty.
		if(mode==0||mode==1) {
			adapter.getList().clear();
		}
		if (entity == null || entity.Data == null || entity.Data.size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}else {
			adapter.getList().addAll(entity.Data);
		}

		adapter.notifyDataSetChanged();

		resetListView();
	}

	@Override
	public void onStickyHeaderOffsetChanged(
			StickyListHeadersListView l, View header, int offset) {
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
			int itemPosition, long headerId) {
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back)
			finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weath_list);
		setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams p = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View customNav = getLayoutInflater()
				.inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, p);
		// Showing only the custom view hides the bar's default title and home elements.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.sharemain_profit_bt_mx);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
	}

	private void initView() {

		// Must run before loadListData(0), because the task reads the seller id from this entity.
		userEntity = UserEntityStore.loadUserEntity();
		mPtrFrame = ((PtrClassicFrameLayout) this
				.findViewById(R.id.swipe_refresh_widget));
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Allows a pull only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				loadListData(1);

			}
		});
		stickyList = (StickyListHeadersListView) this.findViewById(R.id.list);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.footerview_new, null);

		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MyIncomeWealthListActivity.this.loadListData(2);
					}
				});
		// The footer holds no data and is not selectable; it sits one position after the last data
		// row, which onScrollStateChanged relies on.
		stickyList.addFooterView(footerView, null, false);

		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);

		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);

		stickyList.setOnScrollListener(this);

		stickyList.setDrawingListUnderStickyHeader(true);

		stickyList.setAreHeadersSticky(true);

		adapter = new MyWealthAdapter(this);

		stickyList.setAdapter(adapter);
		loadListData(0);
	}

	/**
	 * Starts loading in the given mode and cancels any load still running.
	 */
	private void loadListData(int mode) {
		if (task != null) {
			// A refresh keeps its own indicator running; any other load stops a refresh indicator
			// that may still be showing.
			if (mode != 1)
				mPtrFrame.refreshComplete();
			// Per AsyncTask, a cancelled task's onPostExecute is not called, so its reply never
			// reaches getData.
			task.cancel(true);
		}
		resetView();

		if (mode == 0)
			showProgressDialog(R.string.loading);

		// page number to request: 1 on first load and refresh, next page when loading more
		int offset = 1;
		if (mode == 2) {
			footerView.findViewById(R.id.more_progressbar).setVisibility(
					View.VISIBLE);
			offset = adapter.getList().size();
			// Turns the row count into the next page number, e.g. 20 rows gives 20/10+1 = 3, and
			// 15 rows gives 15/10+2 = 3.
			offset = offset % pageSize > 0 ? offset / pageSize + 2 : offset
					/ pageSize + 1;
		}

		task = new WealthListTask();
		task.execute(mode, offset);
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first 5 and 6 visible give 11.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// With 10 rows the footer is position 10; it is on screen when lastVisibleItem is 11, so
		// stopping there requests the next page.
		if (lastVisibleItem - 1 == adapter.getList().size()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadListData(2);
		}
	}

	/**
	 * An empty list shows the no-income text. A list shorter than pageSize shows no-more. This
	 * compares the total row count, not the size of the last page.
	 */
	private void resetListView() {
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text)
					.setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.noshouru);
		} else if (adapter.getList().size() < pageSize) {
			footerView.findViewById(R.id.more_text)
					.setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
	}

	/**
	 * Hides the footer's spinner and text; callers show them again as needed.
	 */
	private void resetView() {
		footerView.findViewById(R.id.more_progressbar)
				.setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Carries the mode from doInBackground to onPostExecute in a field. AsyncTask runs
	 * onPostExecute after doInBackground, so the mode is already set.
	 */
	public class WealthListTask extends AsyncTask<Integer, Object, String> {

		public int mode;

		@Override
		public String doInBackground(Integer... params) {
			mode = params[0];
			// Stays null when offline or when the request throws, and is then passed unchanged to
			// getData.
			String response = null;

			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject jr = new JSONObject();
					jr.put("sellerAction", "seller_get_detailcommi");
					jr.put("seller_id", userEntity.getSeller_id());
					// Holds the page number computed in loadListData.
					jr.put("offset_id", params[1]);
					String test = jr.toString();
					response = SoapClient.getInstance().request2(test,
							ApiConstants.SERVER_URL, ApiConstants.APP_KEY);
				} else {
					showToast(R.string.data_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		public void onPostExecute(String response) {
			try {
				// Exceptions from parsing or updating the views are caught and printed rather than
				// thrown.
				getData(mode, response);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

}
