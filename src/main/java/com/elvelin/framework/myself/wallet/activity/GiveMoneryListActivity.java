/*
 * Shows a paged list of the seller's withdrawal-limit packages, with the same flow as the history
 * list. loadListData takes mode 0 (first load with dialog), 1 (pull-to-refresh) or 2 (next page),
 * cancels the previous LoadListTask and starts one that posts "get_limit" with the seller id and a
 * page number. getData parses the reply into GiveMoneryResponse, replaces or appends the adapter's
 * list and sets the footer text. A receiver reloads the user and the list on an
 * ACTION_GIVE_ACCOUNT broadcast, and the action-bar back button returns result 1 to the caller.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.wallet.adapter.GiveMoneryListAdapter;
import com.elvelin.framework.myself.wallet.response.GiveMoneryResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GiveMoneryListActivity extends SuperActivity implements View.OnClickListener ,
	AdapterView.OnItemClickListener,
	StickyListHeadersListView.OnHeaderClickListener,
	StickyListHeadersListView.OnStickyHeaderChangedListener,
	StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
	AbsListView.OnScrollListener{

	public UserEntity userEntity = new UserEntity();
	private PtrClassicFrameLayout mPtrFrame;
	private StickyListHeadersListView stickyList;
	/**
	 * Last started load, cancelled by the next loadListData so a superseded reply does not reach
	 * getData.
	 */
	private LoadListTask task;
	private View footerView;
	private GiveMoneryListAdapter adapter;
	private ArrayList<MyWealthEntry> list;
	private int lastVisibleItem;
	/**
	 * Page size for the page-number formula and for the footer's no-more check.
	 */
	private int pageSize=10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_givemonerylist);
		initActionBar();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_GIVE_ACCOUNT");
		// Registered before initView starts the first load and unregistered in onDestroy; the pair
		// must stay matched, since unregistering a receiver that was never registered throws.
		registerReceiver(receiver, filter);

		initView();
	}

	private void initActionBar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v,layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) this.findViewById(R.id.actionbar_title);
		title.setText("提现额度包");
		findViewById(R.id.actionbar_back).setOnClickListener(this);
	}

	private void initView() {
		userEntity = UserEntityStore.loadUserEntity();
		mPtrFrame=(PtrClassicFrameLayout)this.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-to-refresh leaves the header running until getData sees a mode-1 reply.
				loadListData(1);
			}
		});
		stickyList = (StickyListHeadersListView) this.findViewById(R.id.list);
		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		// The footer is a non-selectable list row, so the row count seen by onScroll is the list
		// size plus one.
		stickyList.addFooterView(footerView, null, false);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);

		stickyList.setOnScrollListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		adapter = new GiveMoneryListAdapter(this);
		stickyList.setAdapter(adapter);

		loadListData(0);
	}

	private void loadListData(int reload) {
		if (this.task != null) {
			// Only a mode-1 reply closes the refresh header in getData, so other modes close any
			// running one here before the old task is cancelled.
			if (reload != 1) {
				mPtrFrame.refreshComplete();
			}
			this.task.cancel(true);
		}
		resetView();
		if (reload == 0) {
			this.showProgressDialog(R.string.loading);
		}
		int pageIndex = 1;
		if (reload == 2) {
			footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int cc = adapter.getList().size();
			// Page from the loaded count: 10 items give 10 / 10 + 1 = 2, and 15 items leave a
			// remainder of 5, giving 1 + 2 = 3; modes 0 and 1 use page 1.
			pageIndex = ((cc % pageSize) > 0) ? (cc / pageSize + 2) : (cc / pageSize + 1);
		}

		this.task = new LoadListTask();
		this.task.execute(reload,pageIndex);
	}

	private void getData(int reload, String body) {
		this.hideProgressDialog();
		this.resetView();
		if (reload == 1) {
			mPtrFrame.refreshComplete();
		}
		// A null body, from being offline or a failed call, shows the data-error text in the
		// footer and returns before the list or resetListView is touched.
		if (body == null) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.data_error);
			return;
		}
		// If rep is null, modes 0 and 1 still clear the list; the footer then shows no-more, and
		// resetListView turns it into no-data because the list is empty.
		GiveMoneryResponse rep = JsonUtils.fromJson(body, GiveMoneryResponse.class);
		if (reload == 0 || reload == 1) {
			this.adapter.getList().clear();
		}

		if (rep != null&&rep.Data!=null&&rep.Data.size()!=0) {
			this.adapter.getList().addAll(rep.Data);
		}else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}

		this.adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetView() {
		// 重置subview和footview的view状态
		footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	private void resetListView() {
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.nodata);
			return;
		}
		// With 4 items, for example, the footer shows no-more; pageSize or more leaves the text
		// hidden so the next page can be requested.
		if (adapter.getList().size() < this.pageSize) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.actionbar_back:
				// Result 1 is what GiveAccountActivity's onActivityResult checks before reloading
				// its account summary.
				this.setResult(1);
				this.finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// lastVisibleItem counts the footer row, so with 10 items it reaches 11 when the footer is
		// shown; the next page loads when scrolling stops there.
		if (lastVisibleItem - 1 == adapter.getList().size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent data) {
			if (data == null) {
				return;
			}
			if (data.getAction().equals("com.selberix.rms.ACTION_GIVE_ACCOUNT")) {
				// Reloads the stored user before the mode-0 load, so the new request uses its
				// current seller id and the list is replaced with page 1.
				userEntity= UserEntityStore.loadUserEntity();
				loadListData(0);
			}
		}
	};

	public class LoadListTask extends AsyncTask<Integer, Object, String> {
		public int reload;

		@Override
		public String doInBackground(Integer... params) {
			String result = null;
			// Kept on the task for onPostExecute, which receives only the body.
			this.reload = params[0];
			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject object = new JSONObject();
					object.put("ActivityAction", "get_limit");
					object.put("seller_id", userEntity.getSeller_id());
					// Sends the page number from loadListData as offset_id.
					object.put("offset_id",params[1]);
					String json = object.toString();
					result = SoapClient.getInstance().request2(json, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_METHOD);
				} else {
					// Offline, null is returned, which getData shows as the data-error footer
					// text.
					GiveMoneryListActivity.this.showToast(R.string.data_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(String body) {
			try {
				// Exceptions thrown inside getData are caught and printed here.
				GiveMoneryListActivity.this.getData(this.reload, body);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
