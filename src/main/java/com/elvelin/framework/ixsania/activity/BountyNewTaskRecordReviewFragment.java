/*
 * Shows the current seller's reward task join records with state "4" in a paged list that can be
 * pulled down to refresh. initView wires up the pull frame, a clickable footer, scroll tracking
 * and a broadcast receiver. Each of these calls loadListData with a mode: 0 for the first load, 1
 * for a refresh, 2 for the next page. loadListData picks the page number, UpdateTask posts the
 * request, and its callback clears or extends the adapter's list and then sets the footer and
 * empty-state views. isLoadingMore is set before a mode 2 request and cleared in its callback, so
 * page loads do not overlap.
 */
package com.elvelin.framework.ixsania.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.ixsania.adapter.BountyPartUserRecordAdapter;
import com.elvelin.framework.ixsania.response.BountyPartUserRecordResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;
import app.base.BaseFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class BountyNewTaskRecordReviewFragment extends BaseFragment
		implements AbsListView.OnScrollListener {
	private String StrName;
	private View footerView;
	private ListView mListView;
	private PtrClassicFrameLayout mPtrFrame;
	public BountyPartUserRecordAdapter adapter;
	/**
	 * Rows per page, used to turn the loaded row count into the next page number; the request
	 * itself sends a literal "10".
	 */
	private int pageSize = 10;
	/**
	 * One past the adapter position of the last visible row, footer included, as set by onScroll.
	 */
	private int lastVisibleItem;
	/**
	 * True from the start of a mode 2 request until its response arrives; a second mode 2 call in
	 * between is ignored.
	 */
	private boolean isLoadingMore;
	private int item_id;
	public UserEntity userEntity = new UserEntity();
	private Bitmap mBitmap;
	private LinearLayout linear_nonedata;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {

		// The stored user supplies the seller_id sent with every request, so it is loaded before
		// the first loadListData below.
		userEntity = UserEntityStore.loadUserEntity();
		linear_nonedata = view
				.findViewById(R.id.linear_nonedata);
		mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the list content can still be pulled down, that
				// is, when it is scrolled to the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}


			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Mode 1 reloads from page 1 and leaves the pull header showing until the response
				// calls refreshComplete.
				loadListData(1);
			}
		});

		mListView = view.findViewById(android.R.id.list);
		// 添加ListViewFoot
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						loadListData(2);
					}
				});
		// Added as a non-selectable footer, so it sits at an adapter position equal to the row
		// count; onScrollStateChanged relies on this.
		mListView.addFooterView(footerView, null, false);

		mListView.setFooterDividersEnabled(false);
		mListView.setOnScrollListener(this);
		adapter = new BountyPartUserRecordAdapter(getActivity());
		mListView.setAdapter(adapter);
		// Mode 0 is the only mode that shows the progress dialog.
		loadListData(0);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rmsACTION_TASK_RATORY_REFRESH");
		// Registered on the host activity and unregistered in onDestroy; any sender of this action
		// makes the list reload from page 1.
		getActivity().registerReceiver(receiver, filter);
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.selberix.rmsACTION_TASK_RATORY_REFRESH".equals(intent
					.getAction()) && getView() != null) {
				loadListData(1);
			}
		}

	};

	private void loadListData(final int LoadMode) {
		// Drops a next-page request while another is in flight; modes 0 and 1 always go through.
		if (LoadMode == 2 && isLoadingMore) return;
		if (LoadMode != 1) {
			// Modes 0 and 2 close any running pull header at once; a mode 1 refresh keeps it open
			// until its response.
			mPtrFrame.refreshComplete();
		}
		resetView();
		int psize = 1;
		int curPage = 1;
		if (LoadMode == 0) {
			showProgressDialog(R.string.loading);
		}
		if (LoadMode == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.VISIBLE);
			isLoadingMore = true;
			psize = adapter.getList().size();
			// The next page is 1 + whole pages loaded + 1 more if the row count is not a multiple
			// of 10. For example, 10 rows give 1 + 1 = page 2, and 15 rows give 1 + 1 + 1 = page
			// 3.
			if (psize % pageSize > 0) {
				curPage++;
			}
			curPage += psize / pageSize;
		}
		UpdateTask(LoadMode, curPage);
	}

	private void UpdateTask(final int LoadMode, int curPage) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("RewardTaskAction", "get_reward_task_join_list");
			jsonObj.put("seller_id", userEntity.getSeller_id());
			jsonObj.put("curPage", curPage);
			jsonObj.put("pageSize", "10");
			// The state value selects which join records this list shows.
			jsonObj.put("state", "4");

			String paramer = jsonObj.toString();
			// The request is asynchronous; the listener below receives the response body later.
			AsyncHttpUtils.getInstance().post2(jsonObj.toString(),
					ApiConstants.REWARD_TASK_SERVICE, ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int statusCode, String body, Throwable exception) {
							try {
								// The body is parsed whatever status code or exception is
								// reported; handleResponse works only from what the body yields.
								handleResponse(body);
							} catch (Exception e){
								e.printStackTrace();
							}
						}
						public void handleResponse(String result) throws Exception {
							hideProgressDialog();
							if (LoadMode == 2) isLoadingMore = false;
							if (LoadMode == 1) {
								mPtrFrame.refreshComplete();
							}
							BountyPartUserRecordResponse response = JsonUtils
									.fromJson(result,
											BountyPartUserRecordResponse.class);
							// Modes 0 and 1 replace the list with the fresh first page; mode 2
							// appends to it.
							if (LoadMode == 0 || LoadMode == 1) {
								adapter.getList().clear();
							}
							// A null or empty result leaves the list as cleared (or as it was for
							// mode 2), and the footer reads "no more".
							if (response == null || response.Data == null
									|| response.Data.size() == 0) {
								footerView.findViewById(R.id.more_text)
										.setVisibility(View.VISIBLE);
								((TextView) footerView
										.findViewById(R.id.more_text))
										.setText(R.string.footerview_nomore);
							} else {
								adapter.getList().addAll(response.Data);
							}
							adapter.notifyDataSetChanged();
							// Runs after the adapter update so the empty check sees the new row
							// count.
							resetListView();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Counts the footer as well: with 10 rows, a first visible item of 3 and 8 visible items,
		// this is 11.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the footer as the last visible row; here
		// 11 - 1 equals the 10 rows.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
	}

	private void resetView() {
		// Hides both progress bars and the footer text before each request; the response handling
		// shows the right ones again.
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(
				View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	private void resetListView() {
		// With no rows, the footer text is hidden and the no-data panel shown; otherwise the panel
		// is hidden and the footer reads "no more" after every load.
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.VISIBLE);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.GONE);
			linear_nonedata.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		getActivity().unregisterReceiver(receiver);
	}

}
