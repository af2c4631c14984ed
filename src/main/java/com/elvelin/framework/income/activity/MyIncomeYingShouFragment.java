/*
 * Shows a seller's income amounts above a paged sticky-header list fetched with the server action
 * "seller_get_earning", with swipe-to-refresh and a load-more footer. initView fills four amounts
 * from the stored user, then starts an OverviewTask ("seller_get_overview") that fills two more,
 * and the first YingShouListTask. Each refresh reruns both tasks. A mode integer (0 first load, 1
 * refresh, 2 load-more) travels from loadListData through the list task to getData. Each new list
 * load cancels the previous list task; overview tasks are not tracked or cancelled. Tapping a row
 * that has an order number opens OrderManagerDetailActivity.
 */
package com.elvelin.framework.income.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyYingShowAdapter;
import com.elvelin.framework.myself.response.MyGuideEntityResponse;
import com.elvelin.framework.myself.response.MyYShouEntityResponse;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import app.api.ApiConstants;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyIncomeYingShouFragment extends SuperActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, AbsListView.OnScrollListener {

	/**
	 * Replaced in initView by the stored user; both tasks send its seller id, and the row click
	 * passes it whole to the detail screen.
	 */
	public UserEntity userEntity = new UserEntity();
	private String YSobj;

	private TextView mNotsettled_YS;
	private TextView mSettled_YS;
	private TextView mUsed_YS;
	private TextView mAvailable_YS;
	private TextView mYSTitle, mYSCon,mYSNewTitle,mYSNewCon;
	private View footerView;
	/**
	 * Only list loads are tracked here, so only they get cancelled.
	 */
	private YingShouListTask task;
	private int pageSize = 10;
	private int lastVisibleItem;
	/**
	 * A SwipeRefreshLayout; getData and loadListData stop its spinner with setRefreshing(false).
	 */
	private SwipeRefreshLayout mPtrFrame;
	private StickyListHeadersListView stickyList;
	private MyYingShowAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ysweath);
		setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams p = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View customNav = getLayoutInflater()
				.inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, p);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_yingshou);
        // Recolours the bar, then styles the title text and back icon to match it.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));

        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);

		initView();
		// Must follow initView: its listener replaces the one initView registers (this, whose
		// onItemClick does nothing).
		addListener();
	}

	private void addListener() {

		stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's list directly. Rows with an empty order
				// number do nothing.
				String order_no = adapter.getList().get(position).getOrder_no();
				if (!TextUtils.isEmpty(order_no)) {

					Intent intent = new Intent( getApplicationContext(), OrderManagerDetailActivity.class);
					// 用Bundle携带数据
					Bundle bundle = new Bundle();

					// The detail screen receives the whole user, the row's state text and its
					// order number.
					bundle.putSerializable("UserEntity", userEntity);
					bundle.putString("order_state", adapter.getList().get(position).getStatetxt());
					bundle.putString("order_no", order_no);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Runs on the UI thread with a list task's reply. Modes 0 and 1 replace the rows and mode 2
	 * appends. A reply with no rows shows the no-more text, and resetListView then adjusts it from
	 * the final row count.
	 */
	private void getData(int mode, String response) {
		hideProgressDialog();
		resetView();
		// Only a refresh ends its swipe spinner here.
		if (mode == 1)
			mPtrFrame.setRefreshing(false);

		MyYShouEntityResponse entity = JsonUtils.fromJson(response, MyYShouEntityResponse.class);

		if(mode==0||mode==1) {
			adapter.getList().clear();
		}
		if (entity == null || entity.Data == null || entity.Data.size() == 0) {

			// These footer lookups go through the activity's view tree, while resetView goes
			// through footerView.
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);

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

	private void initView() {

		userEntity = UserEntityStore.loadUserEntity();

		mYSTitle = (TextView) findViewById(R.id.ystitile);
		mYSTitle.setText(R.string.allys);
		mYSCon = (TextView) findViewById(R.id.yscontent);
		// These amounts come from the locally stored user, not from a request; only the
		// not-settled and used amounts are fetched, by OverviewTask.
		mYSCon.setText("￥" + AppUtil.formatDecimal(userEntity.getAllIncome(),2) + "元");

		mYSNewTitle = (TextView) findViewById(R.id.ysnewtitile);
		mYSNewTitle.setText(R.string.allnewys);
		mYSNewCon = (TextView) findViewById(R.id.ysnewcontent);
		// The last earning appears twice: here with a leading plus, and below as the settled
		// amount.
		mYSNewCon.setText("+￥" + AppUtil.formatDecimal(userEntity.getLast_earn(),2) + "元");

		mAvailable_YS = (TextView) findViewById(R.id.Available_YS);
		mNotsettled_YS = (TextView) findViewById(R.id.Notsettled_YS);
		mSettled_YS = (TextView) findViewById(R.id.Settled_YS);
		mUsed_YS = (TextView) findViewById(R.id.Used_YS);
		mAvailable_YS.setText("￥"
				+ AppUtil.formatDecimal(userEntity.getUsableIncome(), 2));// 可用营收
		mSettled_YS.setText("￥"
				+ AppUtil.formatDecimal(userEntity.getLast_earn(), 2));// 上次结算营收

		// The layout (activity_ysweath) is shared with MyYingShouActivity and the income fragments,
		// whose refresh widget is a SwipeRefreshLayout.
		mPtrFrame = ((SwipeRefreshLayout) this
				.findViewById(R.id.swipe_refresh_widget));
		// A swipe reloads page 1 of the list and starts a fresh overview request; the two update
		// different views.
		mPtrFrame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				loadListData(1);
				new OverviewTask().execute();

			}
		});

		stickyList = (StickyListHeadersListView) this.findViewById(R.id.list);

		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new,null);

		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						loadListData(2);
					}
				});
		// The footer is one non-selectable position after the last data row, which
		// onScrollStateChanged relies on.
		stickyList.addFooterView(footerView, null, false);

		// This listener is replaced later by the one set in addListener.
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);

		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);

		stickyList.setOnScrollListener(this);

		stickyList.setDrawingListUnderStickyHeader(true);

		stickyList.setAreHeadersSticky(true);

		adapter = new MyYingShowAdapter(this);

		stickyList.setAdapter(adapter);
		


		// The overview is loaded once here and again on every refresh.
		new OverviewTask().execute();

		loadListData(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back)
			finish();
	}

	/**
	 * Starts a list load in the given mode after cancelling the running one. The cancelled task's
	 * onPostExecute is not called, so its reply is dropped.
	 */
	private void loadListData(int mode) {
		if (task != null) {
			// A refresh keeps its own spinner running until getData; other loads stop it.
			if (mode != 1)
				mPtrFrame.setRefreshing(false);
			task.cancel(true);
		}
		resetView();

		// Only the first load blocks with a dialog, which getData hides.
		if (mode == 0)
			showProgressDialog(R.string.loading);

		// page number to request: 1 on first load and refresh, next page when loading more
		int offset = 1;
		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			offset = adapter.getList().size();
			// E.g. 20 rows gives 20/10+1 = 3, and 25 rows gives 25 % 10 = 5 > 0, so 2+2 = 4.
			offset = offset % pageSize > 0 ? offset / pageSize + 2 : offset
					/ pageSize + 1;
		}

		task = new YingShouListTask();
		task.execute(mode, offset);
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position, e.g. first 4 and 7 visible give 11.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {

		// Loads more when scrolling stops with the footer visible: with 10 rows the footer is
		// position 10, so lastVisibleItem must be 11.
		if (lastVisibleItem - 1 == adapter.getList().size()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadListData(2);
		}
	}

	/**
	 * No rows shows the no-income text, and fewer than pageSize rows in total shows no-more.
	 * Otherwise the text stays hidden and more rows load by scrolling to the footer.
	 */
	private void resetListView() {
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.noshouru);

		} else if (adapter.getList().size() < pageSize) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);

		}
	}

	/**
	 * Clears the footer before a new load or reply; later steps show the text again as needed.
	 */
	private void resetView() {
		footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Stores the mode from params[0] so onPostExecute can pass it to getData; params[1] is the
	 * page number.
	 */
	public class YingShouListTask extends AsyncTask<Integer, Object, String> {
		public int mode;

		@Override
		public String doInBackground(Integer... params) {
			mode = params[0];
			// Stays null when offline or when the request throws; getData then receives null.
			String response = null;
			try {

				if (AppUtil.isNetworkConnected()) {
					JSONObject jr = new JSONObject();
					jr.put("sellerAction", "seller_get_earning");
					jr.put("seller_id", userEntity.getSeller_id());
					jr.put("offset_id", params[1]);
					String test = jr.toString();

					response = SoapClient.getInstance().request2(test,ApiConstants.SERVER_URL, ApiConstants.APP_KEY);
				} else {
					// When offline, posts a message with what 0 and the network-error string id to
					// the application's handler.
					MaisidiApplication
                      .getInstance()
                       .handler.obtainMessage(0,Integer.valueOf(R.string.networkerr))
                       .sendToTarget();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		public void onPostExecute(String response) {
			try {
				getData(mode, response);

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Fetches the seller's overview without parameters. It keeps the reply in a field, and
	 * onPostExecute writes two of the summary amounts.
	 */
	public class OverviewTask extends AsyncTask<String, Object, String> {

		public String response = null;

		@Override
		public String doInBackground(String... params) {
			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject jr = new JSONObject();
					jr.put("sellerAction", "seller_get_overview");
					jr.put("seller_id", userEntity.getSeller_id());
					String test = jr.toString();

					response = SoapClient.getInstance().request2(test, ApiConstants.SERVER_URL, ApiConstants.APP_KEY);
				} else {
					MaisidiApplication
					   .getInstance()
					   .handler.obtainMessage(0,Integer.valueOf(R.string.networkerr))
					   .sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * A null reply or null Data shows an error toast. Only code "0000" updates the not-settled
		 * and used amounts; any other code leaves them unchanged.
		 */
		public final void updateOverview(String response) {
			MyGuideEntityResponse emp = JsonUtils.fromJson(response, MyGuideEntityResponse.class);

			if (emp == null || emp.Data == null)
				showToast(R.string.dataerr);
			else {
				if (emp.Code.equals("0000")) {

					mNotsettled_YS.setText("￥"+ ClipboardUtil.formatPrice(emp.Data.frozen_amount));// 未结算营收
					mUsed_YS.setText("￥"+ ClipboardUtil.formatPrice(emp.Data.used_amount));
				}
			}
		}

		@Override
		public void onPostExecute(String response) {
			try {
				// Any exception from parsing or setting the texts is caught and printed here.
				updateOverview(response);

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}
}
