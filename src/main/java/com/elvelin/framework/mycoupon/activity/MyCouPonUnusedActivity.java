/*
 * Fragment listing coupons for the seller, loaded in pages through a background AsyncTask that
 * posts a JSON query and returns the raw reply. Loading starts only the first time the page
 * becomes visible (mode 0), and runs again on pull-to-refresh (mode 1) or on a footer tap or
 * scroll to the list end (mode 2). Each new load cancels the previous task. getData then replaces
 * or appends the adapter's list and updates the footer and empty-state views. A later page is
 * requested by sending the last loaded coupon's Id as cid.
 */
package com.elvelin.framework.mycoupon.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.mycoupon.adapter.MyCouponAdapter;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.SoapClient;
import app.base.BaseFragment;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;

public class MyCouPonUnusedActivity extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	public Drawable topDrawable;
	public ListView listView;
	public MyCouponAdapter mUnUsedAdapter;
	public UserEntity userEntity = new UserEntity();
	/**
	 * One past the index of the last visible row, as computed in onScroll; the footer counts as a
	 * row.
	 */
	private int lastVisibleItem;
	/**
	 * Guards against the first load running again each time the page becomes visible.
	 */
	private boolean loaded;
	/**
	 * The most recently started load; it is cancelled before a new one starts, so only the latest
	 * result normally reaches getData.
	 */
	private LoadCouponsTask task;

	private PtrClassicFrameLayout mPtrFrame;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_red, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		topDrawable = getResources().getDrawable(R.drawable.ico_coupon_none);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
	}
	private void initView(View view) {

		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		// Passing this ties the pull header's last-update time to the fragment.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});

		// Read from the hosting activity's Intent; doInBackground reads the seller id from it, so
		// the extra must be present.
		userEntity = (UserEntity) getActivity().getIntent().getSerializableExtra("UserEntity");
		listView = (ListView) view.findViewById(R.id.myfriend_listView);
		View moreview = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		// Tapping the footer text requests the next page in mode 2.
		moreview.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		listView.setDivider(null);
		listView.setSelector(R.drawable.transparent);// 去除listview点击后的默认颜色
		listView.setFooterDividersEnabled(false);// 设置首尾无线
		listView.addFooterView(moreview, null, false);// 添加底部视图 必须在setAdapter前
		listView.setOnScrollListener(this);
		// The list and footer are created here, before any load is triggered by setMenuVisibility
		// or a pull.
		mUnUsedAdapter = new MyCouponAdapter(getActivity(),false,true);
		listView.setAdapter(mUnUsedAdapter);
	}

	@Override
	public void onRefresh() {

		loadListData(1);
	}

	/**
	 * category: 0,首次进入，1.下拉刷新 2.加载更多
	 */
	private void loadListData(int category) {
		// When a load is already running, non-refresh modes also end a pull-to-refresh indicator
		// that may still be showing before the old task is cancelled.
		if (task != null) {
			if (category != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		// Hides the footer spinner and text before the mode-specific indicator is shown.
		resetView();
		// A blocking progress dialog is shown only on the first load; getData hides it.
		if (category == 0) {
			showProgressDialog(R.string.loading);
		}
		if (category == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
		}
		task = new LoadCouponsTask();
		task.execute(category);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more when scrolling stops with the footer last on screen. For example, 10 coupons
		// plus the footer, with rows 5 to 10 visible: lastVisibleItem is 11, and 11 minus 1 equals
		// the list size 10.
		if (lastVisibleItem - 1 == mUnUsedAdapter.getList().size() && scrollState == SCROLL_STATE_IDLE) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recomputed on every scroll so onScrollStateChanged can tell whether the footer is
		// showing.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Triggers the first load when the page first becomes visible in the pager, not when the
		// fragment is created.
		if (menuVisible && !loaded) {
			loaded = true;
			loadListData(0);
		}
	}

	private void getData(int loadMode, String json) {
		hideProgressDialog();
		resetView();
		// Only mode 1 closes the pull indicator here, because loadListData has already closed it
		// for the other modes.
		if (loadMode == 1) {
			mPtrFrame.refreshComplete();
		}
		MyCouponEntityResponse mMyCouponEntityResponse = JsonUtils.fromJson(json, MyCouponEntityResponse.class);
		// The first load and refresh replace the list, while mode 2 appends to it.
		if (loadMode == 0 || loadMode == 1) {
			mUnUsedAdapter.getList().clear();
		}
		// A missing or empty page shows the no-more footer and keeps any rows already loaded.
		if (mMyCouponEntityResponse != null && mMyCouponEntityResponse.Data != null && mMyCouponEntityResponse.Data.size() != 0) {
			mUnUsedAdapter.getList().addAll(mMyCouponEntityResponse.Data);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
		mUnUsedAdapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// An empty list hides the footer and shows the empty view with the coupon icon and
		// message.
		if (mUnUsedAdapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.GONE);
			getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.emptyview_text)).setCompoundDrawables(null, topDrawable, null, null);
			((TextView) getView().findViewById(R.id.emptyview_text)).setText("暂无已过期优惠券哦～");
		} else if (mUnUsedAdapter.getList().size() < 10) {
			getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	private void resetView() {
		// INVISIBLE keeps the footer's height, so the list does not jump while a load is in
		// flight.
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	public class LoadCouponsTask extends AsyncTask<Integer, Object, String> {

		/**
		 * Saved from the execute argument so onPostExecute can pass the same mode to getData.
		 */
		public int loadMode;

		@Override
		public String doInBackground(Integer... params) {
			loadMode = params[0];
			String json = null;
			try {
				JSONObject obj = new JSONObject();
				obj.put("ActivityAction", "get_coupons");
				// Query fields are sent as a JSON string; user_id comes from the seller id of the
				// UserEntity from the Intent.
				obj.put("user_id", userEntity.getSeller_id());
				obj.put("user_type", "0");
				obj.put("is_use", "2");
				if (loadMode == 2) {
					// Mode 2 uses the Id of the last loaded coupon as the cid cursor. If the list
					// is empty, get(-1) throws, and the catch leaves json null.
					int count = mUnUsedAdapter.getList().size();
					obj.put("cid", mUnUsedAdapter.getList().get(count - 1).Id);
				} else {
					// Modes 0 and 1 send cid "0" for the first page.
					obj.put("cid", "0");
				}
				String queryStr = obj.toString();
				// request2 runs synchronously here on the background thread and returns the raw
				// reply string.
				json = SoapClient.getInstance().request2(queryStr, ApiConstants.ACTIVITY_SERVICE, ApiConstants.BASE_URL);
			} catch (Exception e) {
				// Any failure is printed and json stays null, which is still passed to getData.
				e.printStackTrace();
			}
			return json;
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the main thread; any exception while updating the views is printed rather
			// than propagated.
			try {
				getData(loadMode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
