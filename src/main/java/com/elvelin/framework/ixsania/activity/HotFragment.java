/*
 * Shows a paged list of reward tasks, requested with order "1", for the stored seller, and loads
 * it in three ways: a first load, a pull-down refresh and a load-more from the footer or scroll.
 * loadListData picks the mode and page, UpdateTask builds the JSON request, and DownGoodsList
 * posts it. The async callback in DownGoodsList replaces or appends adapter rows, then updates the
 * footer and empty view through resetListView. The loadingMore flag keeps one load-more request in
 * flight at a time, and hasMore decides whether the footer offers more rows. initView must run
 * after the view exists, since loading and the view resets call getView().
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

public class HotFragment extends BaseFragment implements  AdapterView.OnItemClickListener,AbsListView.OnScrollListener,View.OnClickListener {
	private ListView listView;
	/**
	 * Replaced in initView by the stored user; its seller id goes into every request.
	 */
	public UserEntity userEntity = new UserEntity();

	/**
	 * Rows per page, used both for the page maths and to decide whether a response was a full
	 * page.
	 */
	private int pageSize = 10;


	/**
	 * One past the last visible list position, footer included, as set by onScroll.
	 */
	private int lastVisibleItem;
	private View footerView;
	private IxsaNiaAdapter adapter;
	/**
	 * Footer text from the layout, kept so it can be put back after the no-more text has replaced
	 * it.
	 */
	private CharSequence moreText;
	/**
	 * True when the last successful response held a full page; a failed request leaves it
	 * unchanged.
	 */
	private boolean hasMore;
	/**
	 * Set when a load-more starts and cleared in its response, so repeated scroll or click
	 * triggers are ignored while one is running.
	 */
	private boolean loadingMore;

	/**
	 * type is the load mode from loadListData and page is the 1-based page sent as curPage.
	 */
	private void UpdateTask(int type, int page) {
		try {
			final JSONObject param = new JSONObject();
			param.put("RewardTaskAction", "get_reward_task_list");
			param.put("seller_id", userEntity.getSeller_id());
			param.put("order", "1");
			param.put("curPage", page);
			param.put("pageSize", "10");
			param.toString();

			// The body is sent as a JSON string; if building the JSON throws, the error is only
			// printed and no request goes out.
			DownGoodsList(param.toString(), type);

		}catch (Exception e)
		{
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
							// Cleared first, so that a later exception in this callback still lets
							// the next load-more start.
							if (type == 2) {
								loadingMore = false;
							}
							hideProgressDialog();
							if (type == 1) {
								// Only a pull-down refresh is still animating here; the other
								// modes already ended it in loadListData.
								mPtrFrame.refreshComplete();
							}
							if (error != null) {
								// A failed request keeps the rows already shown.
								resetListView();
								return;
							}
							HotFragmentResponse datas = JsonUtils.fromJson(responseString,HotFragmentResponse.class);
							// With pageSize 10, a response of 10 rows gives true, 7 rows gives
							// false, and a null or unparsable body gives false.
							hasMore = datas != null && datas.Data != null && datas.Data.size() >= pageSize;
							// First load and refresh fetch page 1 again, so the old rows are
							// dropped or they would appear twice.
							if (type == 0 || type == 1) {
								adapter.getList().clear();
							}
							// resetListView then overrides this footer text: it hides the text if
							// the list is empty, or sets it from hasMore otherwise.
							if (datas == null || datas.Data == null || datas.Data.size() == 0) {
								footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
								((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
							} else {
								adapter.getList().addAll(datas.Data);
							}

							adapter.notifyDataSetChanged();
							// Runs after the adapter holds the new rows, because resetListView
							// decides by the list size.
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
	 * Called once from onViewCreated; the views, listeners and adapter must all be set before
	 * loadListData(0) at the end, which uses them.
	 */
	private void initView(View root) {
		userEntity = UserEntityStore.loadUserEntity();
		linear_nonedata = root.findViewById(R.id.linear_nonedata);

		mPtrFrame = root.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull-down starts only when the list is scrolled to its top.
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
		moreText = ((TextView)footerView.findViewById(R.id.more_text)).getText();
		footerView.findViewById(R.id.more_text)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});
		// The footer is added before setAdapter and is not selectable; its text acts as the
		// load-more button.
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
		// A load-more while another is running returns at once; the other modes always go ahead.
		if (i == 2) {
			if (loadingMore) {
				return;
			}
			loadingMore = true;
		}

		// Ends any pull-refresh animation when the load came from elsewhere; a refresh ends it in
		// the response instead.
		if (i != 1) {
			mPtrFrame.refreshComplete();
		}
		resetView();
		if (i == 0) {// 首次加载
			showProgressDialog(R.string.loading);
		}
		int startPage = 1;
		if (i == 2) {// 点更多加载,计算开始页
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.VISIBLE);
			int size = adapter.getList().size();
			// Next page after the rows already held, e.g. 20 rows give 20/10+1 = 3, and 15 rows
			// give 15/10+2 = 3.
			startPage = size % pageSize > 0 ? size / pageSize + 2
					: size / pageSize + 1;

		}

		UpdateTask(i, startPage);

	}

	/**
	 * 重置列表视图
	 */
	private void resetListView() {

		// No rows hides the footer text and shows the empty view; otherwise the footer reads
		// more or no-more depending on whether the last page was full.
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.VISIBLE);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			if (hasMore) {
				((TextView)footerView.findViewById(R.id.more_text)).setText(moreText);
			} else {
				((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			}
			// The more progress bar is hidden once rows are present.
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.GONE);
			linear_nonedata.setVisibility(View.GONE);

		}

	}

	/**
	 * 重置视图
	 */
	private void resetView() {
		// Hides every progress indicator and the more text before a new request starts.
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
		// E.g. first visible position 5 with 6 rows visible gives 11.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Loads more when scrolling stops with the footer in view: with 10 rows the footer is position
	 * 10, so lastVisibleItem 11 minus 1 equals the size.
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
		// Called here rather than in onCreateView, because initView calls getView(), which returns
		// the view only after onCreateView has returned.
		initView(view);
	}
}
