/*
 * Shows a paged list of gold stamps of type 2 for the current seller in a pull-to-refresh list
 * with a text header and a load-more footer. Every load goes through loadListData, which cancels
 * any running GoldStampLoadTask, sets the spinners for that kind of load and starts a new task.
 * The task posts a JSON request in the background, and on the main thread handleResponse fills the
 * shared adapter list. Each good response also broadcasts the per-type counts to the hosting
 * screen. The first load waits until the page becomes visible, and a refresh broadcast for type 2
 * reloads the list from the start.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvelin.framework.goldticket.activity.adapter.GoldTicketAdapter;
import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.goldticket.activity.response.GoldTicketResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldInvalidFragment extends BaseFragment implements AbsListView.OnScrollListener {

	private UserEntity userEntity;

	private PtrClassicFrameLayout mPtrFrame;
	private ListView listView;
	private View headerView;
	private GoldTicketAdapter adapter;

	/**
	 * Set once the page has been visible. It keeps the first load to once per fragment and tells
	 * onViewCreated to reload a rebuilt view.
	 */
	private boolean loaded;

	/**
	 * Index one past the last visible row, counting the header and footer rows. onScroll keeps it
	 * current for the load-more check.
	 */
	private int lastVisibleItem;

	/**
	 * Sent as goldStamp_type in each request, passed to the adapter and appended to the refresh
	 * action name, so this page answers only its own refresh broadcast.
	 */
	private int goldStamp_type = 2;

	private GoldStampLoadTask task;
	/**
	 * Reloads from the start when the refresh action for this type arrives; any other action is
	 * ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
				return;
			}

			if (intent.getAction().equals("com.selberix.rms.ACTION_GOLD_TICKET_REFRESH" + goldStamp_type)) {
				loadListData(0);
			}

		}
	};

	private void initView(View v) {
		mPtrFrame = v.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		listView = v.findViewById(android.R.id.list);
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);

		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_goldticket_top, null);
		listView.setHeaderDividersEnabled(false);
		// Header and footer are not selectable, but they still count as list rows, and
		// onScrollStateChanged depends on that.
		listView.addHeaderView(headerView, null, false);
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		// Tapping the footer text asks for the next page, the same as scrolling to the bottom.
		footer.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadListData(2);
			}
		});
		listView.setFooterDividersEnabled(false);
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		adapter = new GoldTicketAdapter(getActivity(), userEntity, goldStamp_type);
		listView.setAdapter(adapter);
	}

	// type: 0 = initial load, 1 = pull to refresh, 2 = load more
	private void loadListData(int type) {
		// Cancelling keeps an older task's response from landing after the new one, because a
		// cancelled AsyncTask does not reach onPostExecute. A pull-to-refresh keeps its own header
		// spinner running until its response, so only the other kinds end the refresh here.
		if (task != null) {
			if (type != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		// Every load starts from a neutral footer, with both spinners and the more text hidden.
		resetView();
		// The initial load and a refresh empty the list first, so the cursor below becomes 0 and
		// the first page is requested.
		if (type == 0) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		if (type == 1) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}
		if (type == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
		}
		int size = adapter.getList().size();
		// The paging cursor is the goldSpId of the last shown item. If the items end at goldSpId
		// 57, load more sends goldStampId 57; an empty list sends 0.
		long ts = size > 0 ? ((GoldStampEntity) adapter.getList().get(size - 1)).goldSpId : 0;
		task = new GoldStampLoadTask();
		task.execute(type, ts);
	}

	private void resetView() {
		// Wrapped so that a call made while the fragment has no view only prints the error.
		try {
			getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_more);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class GoldStampLoadTask extends AsyncTask<Object, Object, String> {

		public int type;

		private GoldStampLoadTask() {}

		@Override
		public String doInBackground(Object... args) {
			// Kept on the task so that onPostExecute knows which kind of load this response
			// belongs to.
			type = (Integer) args[0];
			String response = null;
			try {
				JSONObject jo = new JSONObject();
				jo.put("GoldStampAction", "get_goldstamp");
				jo.put("seller_id", userEntity.getSeller_id());
				jo.put("goldStampId", args[1]);
				jo.put("goldStamp_type", goldStamp_type);
				// If building the request throws JSONException, the call is skipped and the task
				// returns null.
				response = SoapClient.getInstance().request2(jo.toString(), "GoldStempMain", ApiConstants.GOLD_STAMP_URL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		public void onPostExecute(String response) {
			super.onPostExecute(response);
			// Any exception while handling the response, for example after the view is gone, is
			// printed rather than thrown.
			try {
				handleResponse(type, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public final void handleResponse(int type, String response) {
			// Spinners are cleared whatever the outcome. A failed load leaves the list as
			// loadListData left it.
			resetView();
			if (type == 1) {
				mPtrFrame.refreshComplete();
			}
			if (type == 2) {
				// Load more shows the footer text again so the user can tap for another page.
				getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			}
			GoldTicketResponse responseEntity = JsonUtils.fromJson(response, GoldTicketResponse.class);
			// A response counts only if Code, trimmed, equals "0000" and Data is present;
			// otherwise nothing else changes.
			if (responseEntity != null && !TextUtils.isEmpty(responseEntity.Code) && responseEntity.Code.trim().equals("0000") && responseEntity.Data != null) {
				// The counts per type go to the hosting activity, which rebuilds its tab labels
				// from them.
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_GOLD_TICKET_NUM_REFRESH").putExtra("entity", responseEntity.Data.goldStampTypeNum));
				// Load more appends, and an empty page switches the footer to its no-more text.
				// The other kinds replace the list, clearing it again in case it changed while the
				// request ran.
				if (type == 2) {
					List<GoldStampEntity> list = responseEntity.Data.goldstamps;
					if (list == null || list.size() == 0) {
						((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
					}
				} else {
					adapter.getList().clear();
				}
				if (responseEntity.Data.goldstamps != null)
					adapter.getList().addAll(responseEntity.Data.goldstamps);
				adapter.notifyDataSetChanged();
				// The header text stays hidden until the first good response and then shows
				// Data.illus.
				headerView.findViewById(R.id.text).setVisibility(View.VISIBLE);
				((TextView) headerView.findViewById(R.id.text)).setText(responseEntity.Data.illus);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded once; every request reads its seller id.
		userEntity = UserEntityStore.loadUserEntity();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onDestroyView() {
		try {
			// Unregistering throws if the receiver was never registered, so that error is only
			// printed.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, rows 3 to 11 visible gives 3 + 9 = 12.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// the list holds one header and one footer view besides the items
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 2) {
			// With 10 items the list holds 12 rows. Load more therefore starts when scrolling
			// stops with lastVisibleItem at 12.
			loadListData(2);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views must be built before the receiver is registered, because a refresh broadcast
		// calls loadListData, which uses the adapter and the list.
		initView(view);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rms.ACTION_GOLD_TICKET_REFRESH" + goldStamp_type);
		getActivity().registerReceiver(receiver, intentFilter);
		// A recreated view has a fresh, empty adapter, so a page that was already loaded loads again.
		if (loaded) {
			loadListData(0);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Called as the pager shows or hides this page. The first time it becomes visible triggers
		// the one initial load.
		if (menuVisible && !loaded) {
			loaded = true;
			loadListData(0);
		}
	}
}
