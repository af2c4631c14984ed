/*
 * Shows a paged list of reward tasks, requested with order "2", for the stored seller, with a
 * first load, a pull-down refresh and a load-more. loadListData chooses the mode and the page,
 * UpdateTask builds the JSON body, and DownGoodsList posts it. The callback in DownGoodsList
 * replaces or appends the adapter rows, then calls resetListView to set the footer and empty view.
 * The footer reads no-more whenever rows exist, because no full-page check is kept. The
 * loadingMore flag blocks a second load-more until the first one answers or fails to be built.
 */
package com.elvelin.framework.ixsania.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.ixsania.adapter.IxsaNiaAdapter;
import com.elvelin.framework.ixsania.response.HotFragmentResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.base.BaseFragment;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class NewFragment extends BaseFragment implements  AdapterView.OnItemClickListener,AbsListView.OnScrollListener,View.OnClickListener {
	private ListView listView;
	/**
	 * Loaded from the store in initView; its seller id is part of each request body.
	 */
	public UserEntity userEntity = new UserEntity();

	/**
	 * Rows per page, used to work out the next page to fetch.
	 */
	private int pageSize = 10;


	/**
	 * One past the last visible list position, footer counted, kept by onScroll.
	 */
	private int lastVisibleItem;
	/**
	 * Set only in mode 2 after the guard passes, and cleared by the response or by a failure to
	 * build the request.
	 */
	private boolean loadingMore;
	private View footerView;
	private IxsaNiaAdapter adapter;

	/**
	 * type is the load mode and page the 1-based page number sent as curPage.
	 */
	private void UpdateTask(int type, int page) {
		try {
			final JSONObject param = new JSONObject();
			param.put("RewardTaskAction", "get_reward_task_list");
			param.put("seller_id", userEntity.getSeller_id());
			param.put("order", "2");
			param.put("curPage", page);
			param.put("pageSize", "10");
			param.toString();

			DownGoodsList(param.toString(), type);

		}catch (Exception e)
		{
			// No request was sent, so nothing else would clear the flag and load-more would stay
			// blocked.
			loadingMore = false;
			e.printStackTrace();
		}
	}
	private void DownGoodsList(String content,final int type)
	{

		AsyncHttpUtils.getInstance().post2(
				content,
				ApiConstants.BASE_URL,
				ApiConstants.REWARD_TASK_PATH,
				new AsyncHttpUtils.OnResponseListener() {

					@Override
					public void onResponse(int httpStatu, String responseString, Throwable error) {
						try {
							if (type == 2) {
								// Cleared before the rest of the callback, so an exception below
								// cannot keep load-more blocked.
								loadingMore = false;
							}
							hideProgressDialog();
							if (type == 1) {
								// Only refresh mode reaches here with the header still animating;
								// the other modes stopped it before the request.
								mPtrFrame.refreshComplete();
							}
							if (error != null) {
								// On failure the current rows stay and only the footer and empty
								// view are set again.
								resetListView();
								return;
							}
							HotFragmentResponse datas = JsonUtils.fromJson(responseString,HotFragmentResponse.class);
							if (type == 0 || type == 1) {
								// Modes 0 and 1 replace the list and mode 2 appends.
								adapter.getList().clear();
							}
							// If the list ends up empty, resetListView then hides this text and
							// shows the empty view instead.
							if (datas == null || datas.Data == null || datas.Data.size() == 0) {
								footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
								((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
							} else {
								adapter.getList().addAll(datas.Data);
							}

							adapter.notifyDataSetChanged();
							// Must follow the list update, since it branches on the list size.
							resetListView();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {// 列表点击
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	private LinearLayout linear_nonedata;

	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Runs once from onViewCreated and wires everything that loadListData(0) at its end needs.
	 */
	private void initView(View root) {
		userEntity = UserEntityStore.loadUserEntity();
		linear_nonedata = root.findViewById(R.id.linear_nonedata);

		mPtrFrame = root.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is offered only while the list is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);// 下拉刷新
			}
		});
		listView = root.findViewById(android.R.id.list);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new,
				null);
		footerView.findViewById(R.id.more_text)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});
		// Added before setAdapter and not selectable; clicks on its text start a load-more.
		listView.addFooterView(footerView, null, false);
		listView.setOnItemClickListener(this);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
		adapter = new IxsaNiaAdapter(getActivity());
		listView.setAdapter(adapter);

		loadListData(0);// 首次加载
	}

	/**
	 * 加载数据
	 *
	 * @param i
	 *            :0:第一次加载，1：下拉刷新,2:点更多加载
	 */
	private void loadListData(int i) {

		// Ignores a load-more while another is still waiting for its response.
		if (i == 2 && loadingMore) {
			return;
		}
		// Stops any refresh animation unless this call is the refresh itself.
		if (i != 1) {
			mPtrFrame.refreshComplete();
		}
		resetView();
		if (i == 0) {// 首次加载
			showProgressDialog(R.string.loading);
		}
		int startPage = 1;
		if (i == 2) {// 点更多加载,计算开始页
			loadingMore = true;
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.VISIBLE);
			int size = adapter.getList().size();
			// Page after the rows already held: 10 rows give 10/10+1 = 2, and 25 rows give 25/10+2
			// = 4.
			startPage = size % pageSize > 0 ? size / pageSize + 2
					: size / pageSize + 1;

		}

		UpdateTask(i, startPage);

	}

	/**
	 * 重置列表视图
	 */
	private void resetListView() {

		// No rows hides the footer text and shows the empty view; otherwise the footer always
		// shows the no-more text.
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.VISIBLE);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.GONE);
			linear_nonedata.setVisibility(View.GONE);

		}

	}

	/**
	 * 重置视图
	 */
	private void resetView() {
		// Clears all progress indicators and the more text before a request.
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(
				View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId())
		{

		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. first visible 0 with 11 visible gives 11.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Triggers a load-more when scrolling stops at the footer: with 10 rows the footer is position
	 * 10, and lastVisibleItem 11 minus 1 matches the size of 10.
	 */
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			// 判断是否滚动到底部
			if (lastVisibleItem -1 == adapter.getList().size()) {
				//此处为底部
				loadListData(2);
			}
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Placed here because initView needs getView(), which is set only after onCreateView has
		// returned.
		initView(view);
	}
}
