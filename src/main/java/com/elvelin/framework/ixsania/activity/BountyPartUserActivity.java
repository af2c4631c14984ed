/*
 * Lists the users who joined one reward task in a paged list that can be pulled down to refresh.
 * The task id comes from the "HotFragmentEntity" intent extra, and the title sits in a custom
 * action bar. Loading uses mode 0 for the first load, 1 for a refresh and 2 for the next page.
 * loadListData picks the page and starts a BountyPartUserTask, cancelling any task still running
 * so that only the newest request updates the list. The task queries the service on a background
 * thread, and its handleResponse, on the main thread, fills the adapter and sets the footer text.
 */
package com.elvelin.framework.ixsania.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.adapter.BountyPartUsetAdapter;
import com.elvelin.framework.ixsania.response.BountyPartUserResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

/**
 * 参与用户
 */
public class BountyPartUserActivity extends SuperActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private ListView mListView;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * The latest request; a new load cancels it before replacing it.
	 */
	private BountyPartUserTask task;
	public BountyPartUsetAdapter adapter;
	private View footerView;
	/**
	 * The footer's original text, restored whenever a full page arrives.
	 */
	private CharSequence moreText;
	/**
	 * The joined task's id, sent as t_id.
	 */
	private String id;
	private int pageSize = 10;
	private int lastVisibleItem;
	public UserEntity userEntity = new UserEntity();

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriends);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		// -1 for width and height is MATCH_PARENT, so the custom view fills the bar and its
		// content is centered.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(-1, -1,
				Gravity.CENTER);

		View actionBarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		actionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(actionBarView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.ixsania_item_join_users_title);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
	}

	private void initView() {
		((LinearLayout) findViewById(R.id.linerlayoutTop)).setVisibility(View.GONE);
		userEntity = UserEntityStore.loadUserEntity();
		// If the extra is absent, id is null and JSONObject.put leaves t_id out of the request.
		id = getIntent().getStringExtra("HotFragmentEntity");

		mPtrFrame = this.findViewById(R.id.swipe_refresh_widget);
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

		mListView = findViewById(R.id.myfriend_listView);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.footerview_new, null);
		moreText = ((TextView) footerView.findViewById(R.id.more_text)).getText();
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						loadListData(2);
					}
				});
		// ListViewFoot
		mListView.addFooterView(footerView, null, false);
		mListView.setOnItemClickListener(this);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnScrollListener(this);
		adapter = new BountyPartUsetAdapter(this);
		mListView.setAdapter(adapter);
		loadListData(0);
	}

	private void loadListData(int LoadMode) {
		// Cancelling the old task means its onPostExecute never runs, because AsyncTask calls
		// onCancelled instead. A slower earlier response therefore cannot overwrite a newer one,
		// and a repeated next-page request replaces the pending one rather than being ignored.
		if (task != null) {
			if (LoadMode != 1) {
				// The pull header is closed here only when an earlier task existed and this load
				// is not a refresh.
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		int psize = 1;
		int curPage = 1;
		if (LoadMode == 0) {
			showProgressDialog(R.string.loading);
		}
		if (LoadMode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			psize = adapter.getList().size();
			// The next page is 1 + full pages loaded + 1 if the last page is partial. For example,
			// 30 rows give page 4, and 12 rows give 1 + 1 + 1 = page 3.
			if (psize % pageSize > 0) {
				curPage++;
			}
			curPage += psize / pageSize;
		}
		task = new BountyPartUserTask();
		// Mode and page arrive in doInBackground as params[0] and params[1].
		task.execute(LoadMode, curPage);
	}

	private void resetView() {
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	private void resetListView() {
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text))
					.setText(R.string.nodata);
		} else {
			findViewById(R.id.more_progressbar).setVisibility(View.GONE);
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
	}

	public class BountyPartUserTask extends AsyncTask<Integer, Object, String> {
		/**
		 * Copied from params[0] so the main-thread handler knows whether to clear, append or end a
		 * refresh.
		 */
		public int loadMode;

		@Override
		public String doInBackground(Integer... params) {
			String result = null;
			loadMode = params[0];
			try {
				// When offline, no request is made, a networkerr message goes to the application's
				// handler, and a null result reaches handleResponse.
				if (AppUtil.isNetworkConnected()) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("RewardTaskAction",
							"get_reward_task_join_user_list");
					jsonObj.put("seller_id", userEntity.getSeller_id());
					jsonObj.put("t_id", id);
					jsonObj.put("curPage", params[1]);
					jsonObj.put("pageSize", "10");
					String paramer = jsonObj.toString();
					// This call waits for the reply, which is why it runs in doInBackground.
					result = SoapClient.getInstance().request2(paramer,
							ApiConstants.REWARD_TASK_SERVICE, ApiConstants.SERVICE_URL);
				} else {
					MaisidiApplication
							.getInstance()
							.handler
							.obtainMessage(
									0,
									R.string.networkerr).sendToTarget();
				}
			} catch (Exception e) {
				// Any failure leaves result null for onPostExecute.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				handleResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void handleResponse(String result) {
			hideProgressDialog();
			if (loadMode == 1) {
				mPtrFrame.refreshComplete();
			}
			BountyPartUserResponse response = JsonUtils.fromJson(result,
					BountyPartUserResponse.class);
			// Modes 0 and 1 start the rows over; mode 2 adds to them.
			if (loadMode == 0 || loadMode == 1) {
				adapter.getList().clear();
			}
			// An empty or unusable response leaves the rows unchanged and sets the footer to "no
			// more".
			if (response == null || response.Data == null
					|| response.Data.size() == 0) {
				footerView.findViewById(R.id.more_text).setVisibility(
						View.VISIBLE);
				((TextView) footerView.findViewById(R.id.more_text))
						.setText(R.string.footerview_nomore);
			} else {
				adapter.getList().addAll(response.Data);
			}
			adapter.notifyDataSetChanged();
			// With no rows, the footer shows the no-data text, since this screen has no separate
			// empty panel.
			resetListView();
			// Runs after resetListView has set "no more". A page of 10 or more rows restores the
			// original footer text because another page may follow, while a shorter page keeps "no
			// more".
			if (response != null && response.Data != null
					&& response.Data.size() >= pageSize) {
				((TextView) footerView.findViewById(R.id.more_text))
						.setText(moreText);
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible adapter position, footer included.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer's position equals the row count, so this fires a next-page load when
		// scrolling stops with the footer last on screen.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
	}
}
