/*
 * Shows a seller's goods in a RecyclerView that loads pages of ten from the goods-list API, with
 * pull-to-refresh and automatic loading of the next page when scrolling stops at the end. All
 * loads go through loadListData, which sets the page number in offset and the footer or progress
 * indicator for the load type, then calls getGoodsListAll; its response callback clears that
 * indicator and appends the returned goods. The isLoading flag lets only one request run at a
 * time. The option icon switches the same adapter between a one-column linear layout and a
 * two-column grid, and the visible-position fields from the scroll listener keep paging and scroll
 * position working in both modes.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.CopyOfBelvoniaSearchActivity;
import com.elvelin.framework.belvonia.ui.v2.adapter.GoodsListGridAdapter;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.response.GoodsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class ShopGoodsListActivity extends SuperActivity implements View.OnClickListener {

	private PtrClassicFrameLayout mPtrFrame;

	private GoodsListGridAdapter adapter;
	private RecyclerView mRecyclerView;
	/**
	 * Set when a request is built and cleared in the response callback or on an exception;
	 * loadListData drops any load started while it is set.
	 */
	private boolean isLoading;
	private LinearLayoutManager mLinearLayoutManager;
	private GridLayoutManager mGridLayoutManager;
	private int sort = 0;
	/**
	 * One-based page number sent as CurPage: reset to 1 by the initial load and by refresh, raised
	 * by load-more, and lowered again when a load-more fails or returns no goods.
	 */
	private int offset = 1;

	private UserEntity userEntity;

	/**
	 * Taken from the "vid" intent extra, defaulting to 0; sent with every page request and passed
	 * on to the search screen.
	 */
	private long vid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_recyclerview);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(
				R.layout.actionbar_view_base, null);
		customNav.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(customNav, params);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.search_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.option_search)).setText(R.string.goods_list_title);
		
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.option_icon)).setImageResource(R.drawable.icon_net);
		findViewById(R.id.option_icon).setOnClickListener(this);

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// A pull starts a refresh only when the content is already at its top, as
		// checkContentCanBePulledDown decides.
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});
		mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Loads the next page once scrolling has stopped and the last visible position is
				// the adapter's last position.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == adapter.getItemCount()) {
					loadListData(2);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Each mode has its own layout manager, so positions are read from the one that
				// change() attached for the current mode.
				if(adapter.isGridMode()){
					firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
					lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
				}else{
					firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
					lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
				}
				
			}

		});
		// Must run before setLayoutManager below, because it creates both layout managers.
		initLayoutManager();
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		
		// The footer shows the "no more" text by default; a load-more swaps its progress bar and
		// text while the request runs.
		adapter = new GoodsListGridAdapter(this);
		// 设置footer
		View footerView = this.getLayoutInflater().inflate(R.layout.footerview_new,
				null);
		((TextView) footerView.findViewById(R.id.more_text))
				.setText(R.string.footerview_nomore);
		adapter.addFooterView(footerView);
		mRecyclerView.setAdapter(adapter);

		// Supplies the seller_id sent with each page request.
		userEntity = UserEntityStore.loadUserEntity();

		vid = getIntent().getLongExtra("vid", 0);
		// The initial load shows a progress dialog and starts at page 1.
		loadListData(0);
	}

	private void initLayoutManager() {
		mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager
				.setOrientation(LinearLayoutManager.VERTICAL);
		
		mGridLayoutManager = new GridLayoutManager(this, 2);
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			// Returns 2 (full row) for position 0 when there is a header, and for the last
			// position when there is a header or a footer; all other positions take one column.
			// Example: with only a footer and getItemCount 11, position 10 spans both columns, and
			// positions 0 to 9 pair up two per row.
			@Override
			public int getSpanSize(int position) {
				//0 和 length + 1 的位置因为是header 和 footer显示为2：1
				if(
						(adapter.getHeaderView() != null && position == 0) ||
						(adapter.getHeaderView() != null 
							&& adapter.getFooterView() == null 
							&& position + 1 == adapter.getItemCount())
						||
						(adapter.getHeaderView() == null
						 	&& adapter.getFooterView() != null 
							&& position + 1 == adapter.getItemCount()
						)
						||
						(adapter.getHeaderView() != null 
						 	&& adapter.getFooterView() != null 
						 	&& position + 1 == adapter.getItemCount())
						){
					return 2;
				}
				return 1;
			}
		});
	}
	/**
	 * Updated in onScrolled; change() scrolls back to it after switching layouts.
	 */
	private int firstVisibleItem;

	/**
	 * Compared with the adapter's last position to decide when to load the next page.
	 */
	private int lastVisibleItem;

	/**
	 * Posts a request for page offset with page size 10. The loadType passed in decides which
	 * indicator the callback clears. A successful result is appended and never replaces the list;
	 * refresh empties the list beforehand in loadListData.
	 */
	private void getGoodsListAll(final int loadType) {
		try {
			isLoading = true;

			JSONObject data = new JSONObject();
			data.put("ActionName", "get_all_goods");
			data.put("seller_id",  userEntity.getSeller_id());

			data.put("CurPage",  offset);
			data.put("PageSize", 10);
			data.put("vid",  vid);			
			
			AsyncHttpUtils.getInstance().post2(data.toString(), "MainPage",
					ApiConstants.GOODS_LIST_API,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String result, Throwable error) {
							isLoading = false;
							// Indicators are cleared before the result is checked, so they stop on
							// failure as well as on success.
							if (loadType == 0) {
								hideProgressDialog();
							}
							if (loadType == 1) {
								hideProgressDialog();
								mPtrFrame.refreshComplete();
							}
							if (loadType == 2) {
								// 加载完成
								adapter.getFooterView()
										.findViewById(R.id.more_progressbar)
										.setVisibility(View.INVISIBLE);
								adapter.getFooterView().findViewById(R.id.more_text)
										.setVisibility(View.VISIBLE);
							}

							GoodsResponse response = JsonUtils.fromJson(result, GoodsResponse.class);
							// A missing or unparsable result, or any code other than "0000",
							// counts as failure. Its only effect is the rollback for load-more:
							// offset 3 became 4 in loadListData and goes back to 3, so the next
							// scroll asks for page 4 again.
							if (response == null
									|| TextUtils.isEmpty(response.Code)
									|| !response.Code.equals("0000")) {
								if (response != null
										&& !TextUtils.isEmpty(response.Message))
								{
									if (loadType == 2)
										offset--;
								} else {
									if (loadType == 2)
										offset--;
								}
								return;
							}
							List<GoodsEntity> list = response.Data;
							// An empty page gets the same rollback and leaves the list unchanged.
							if (list == null || list.size() == 0) {
								if (loadType == 2)
									offset--;
								return;
							}

							adapter.getItems().addAll(response.Data);
							adapter.notifyDataSetChanged();
						}
					});
		} catch (Exception e) {
			isLoading = false;
			e.printStackTrace();
		}
	}

	/**
	 * Single entry point for loads: type 0 is the first load, 1 a pull refresh and 2 a next-page
	 * load. Each type prepares its indicator and the page number before the request is sent.
	 */
	private void loadListData(int loadType)
	{
		// refreshComplete releases a pull header that may have started this dropped load.
		if (isLoading) {
			mPtrFrame.refreshComplete();
			return;
		}

		if (loadType == 0) {
			showProgressDialog(R.string.loading);
			
			offset=1;
		}
		if (loadType == 1) {
			// Clearing before the request lets the refreshed page 1 replace the old list rather
			// than add to it.
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
			showProgressDialog(R.string.loading);
			
			offset=1;
		}
		if (loadType == 2) {
			adapter.getFooterView()
					.findViewById(R.id.more_progressbar)
					.setVisibility(View.VISIBLE);
			adapter.getFooterView().findViewById(R.id.more_text)
					.setVisibility(View.INVISIBLE);
			
			// Example: after pages 1 and 2 are loaded, offset is 2 and this requests page 3.
			offset++;
		}
		
		getGoodsListAll(loadType);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_icon:
			change();
			break;
		case R.id.search_layout:
			startActivity(new Intent(this,
					CopyOfBelvoniaSearchActivity.class).putExtra("vid", vid));
			break;
		}
	}
	/**
	 * Flips the adapter's grid mode, shows the icon for the other mode, and attaches the matching
	 * layout manager.
	 */
	private void change()
	{
		boolean isGridMode = !adapter.isGridMode();
		adapter.setGridMode(isGridMode);
		if (isGridMode) {
			((ImageView)findViewById(R.id.option_icon)).setImageResource(R.drawable.icon_list);
			mRecyclerView.setLayoutManager(mGridLayoutManager);
		}else{
			((ImageView)findViewById(R.id.option_icon)).setImageResource(R.drawable.icon_net);
			mRecyclerView.setLayoutManager(mLinearLayoutManager);
		}
		// Setting the adapter again rebinds every row for the new mode, and the scroll then
		// returns to the first item that was visible.
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.scrollToPosition(firstVisibleItem);
	}
}
