/*
 * Shows a paged list of reward-task join records for the stored user's seller id, requested with
 * state "5". The first load (mode 0), pull-to-refresh or a refresh broadcast (mode 1) and
 * load-more from a footer tap or scroll (mode 2) all go through loadListData, which clears the
 * footer widgets, chooses a page and calls UpdateTask. The response callback clears or appends to
 * the adapter list, notifies it and hands over to resetListView for the footer and empty-state
 * views. Here resetListView shows the no-more text whenever any rows exist, so the footer never
 * offers the original text again.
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

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class BountyNewTaskRecordFinishFragment extends BaseFragment implements AbsListView.OnScrollListener {

	/**
	 * Position just past the last visible row, counting the footer; compared with the row count
	 * when scrolling stops.
	 */
	private int lastVisibleItem;
	/**
	 * Guards load-more: set before its request, cleared in its response.
	 */
	private boolean isLoadingMore;


	private PtrClassicFrameLayout mPtrFrame;
	private ListView mListView;
	private View footerView;
	public BountyPartUserRecordAdapter adapter;
	private Bitmap mBitmap;
	private LinearLayout linear_nonedata;
	/**
	 * Page size used for the page calculation; the request body sends "10" as a separate literal.
	 */
	private int pageSize = 10;
	public UserEntity userEntity = new UserEntity();
	private String StrName;
	private int item_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		// Must be loaded before loadListData runs, because the request body reads the seller id
		// from it.
		userEntity = UserEntityStore.loadUserEntity();
		linear_nonedata = view.findViewById(R.id.linear_nonedata);
		// pull to refresh
		mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only when the content cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Refresh reloads page one and replaces the whole list.
				loadListData(1);
			}
		});

		mListView =  view.findViewById(android.R.id.list);
		// Inflated with no parent and later added to the list as a footer that cannot be selected.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on the footer text requests the next page.
						loadListData(2);
					}
				});
		// Footer added before setAdapter, as older ListView versions require.
		mListView.addFooterView(footerView, null, false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnScrollListener(this);

		adapter = new BountyPartUserRecordAdapter(getActivity());
		mListView.setAdapter(adapter);
		// Initial load with a progress dialog.
		loadListData(0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rmsACTION_TASK_RATORY_REFRESH");

		// Broadcasts with the refresh action reload page one; the receiver stays registered until
		// onDestroy.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	private void loadListData(int type) {
		// A pending load-more blocks another; other modes are not blocked.
		if (type == 2 && isLoadingMore) return;
		// The pull header is closed now for modes 0 and 2 and in the response for mode 1.
		if(type!=1){
			mPtrFrame.refreshComplete();
		}
		// Both progress bars and the footer text become invisible until the response arrives.
		resetView();
		if (type == 0)
			showProgressDialog(R.string.loading);
		int pageIndex=1;
		if (type == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			isLoadingMore = true;
			int i = adapter.getList().size();
			// Next page from the rows held: 10 rows gives 10%10 = 0, so page 2; 15 rows gives
			// 15%10 = 5, so page 15/10+1+1 = 3.
			pageIndex = i%pageSize>0?i/pageSize+1+1:i/pageSize+1;
		}
		UpdateTask(type,pageIndex);

	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Ignored once the fragment's view is gone, since the receiver outlives the view until
			// onDestroy.
			if("com.selberix.rmsACTION_TASK_RATORY_REFRESH".equals(action) && getView() != null) {
				loadListData(1);
			}

		};
	};

	// 更新数据
		private void UpdateTask(final int mode, int pageIndex) {
			try {
				JSONObject json = new JSONObject();
				json.put("RewardTaskAction", "get_reward_task_join_list");
				json.put("seller_id", userEntity.getSeller_id());
				json.put("curPage", pageIndex);
				json.put("pageSize", "10");
				json.put("state", "5");
				String body = json.toString();
				AsyncHttpUtils.getInstance().post2(  body, ApiConstants.REWARD_TASK_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
					@Override
					public void onResponse(int code, String content, Throwable error) {
						try {
							hideProgressDialog();
							// Cleared first, so a parse failure does not block later load-more
							// requests.
							if (mode == 2) isLoadingMore = false;
							if (mode==1) mPtrFrame.refreshComplete();

							BountyPartUserRecordResponse response = JsonUtils.fromJson(content, BountyPartUserRecordResponse.class);
							// Modes 0 and 1 clear the list even when parsing fails, leaving it
							// empty; mode 2 keeps the rows and appends.
							if (mode == 0 || mode == 1) {
								adapter.getList().clear();
							}
							// Without rows in the response the footer shows the no-more message.
							if (response != null && response.Data != null && response.Data.size() != 0) {
								adapter.getList().addAll(response.Data);
							} else {
								footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
								((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
							}
							adapter.notifyDataSetChanged();
							resetListView();
						} catch (Exception e) {
							// Exceptions in the callback are printed and otherwise dropped.
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	private void resetListView() {
		// An empty list hides the footer text and shows the empty-state layout.
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.VISIBLE);
		} else {
			// Any non-empty list gets the no-more text, whatever its size, and the load-more
			// spinner is hidden.
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.GONE);
		}
	}

	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made on the activity in initView.
		this.getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Counts the footer: with 10 rows and the footer visible this is 11.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires when scrolling stops with the footer last visible: 11 - 1 equals 10
		// rows.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
	}

}
