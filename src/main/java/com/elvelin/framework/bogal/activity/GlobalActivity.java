/*
 * Shows a paged list of goods for the current seller, fetched through a SOAP request built from a
 * JSON body with goodAction "get_OverseasGoods" and parentid "138". loadListData is the single
 * entry point for loading, with pageMode 0 for the first load, 1 for pull-to-refresh and 2 for the
 * next page. It runs a ListLoadTask whose result comes back through getData on the UI thread,
 * which fills the adapter and resets the footer. Tapping a row opens a detail screen. A broadcast
 * receiver swaps in the stored user after a tourist login.
 */
package com.elvelin.framework.bogal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.adapter.GobalAdapter;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.bogal.response.GlobalResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class GlobalActivity extends SuperActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener ,UnScrollViewPager.OnViewPagerTouchListener{
	
	/**
	 * The one request in flight; loadListData cancels it before starting another, so only the
	 * newest request's result reaches getData.
	 */
	private ListLoadTask task;
	private ListView mListView;
	private GobalAdapter adapter;
	/**
	 * One past the index of the last visible row, with the footer counted as a row; onScroll sets
	 * it and onScrollStateChanged reads it.
	 */
	private int lastVisibleItem;
	private View footerView;
	private UserEntity userEntity = new UserEntity();
	/**
	 * Turns the item count into the next page number; the request itself sends a fixed "10" rows,
	 * so the two values must change together.
	 */
	private int pageSize = 10;
	
	private PtrClassicFrameLayout mPtrFrame;
	
	/**
	 * Registered in onCreate and unregistered through onDestroyView; rows the adapter draws after
	 * a tourist login use the reloaded user.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1 == null) return;
			
			if(arg1.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
				userEntity = UserEntityStore.loadUserEntity();
				adapter.setUserEntity(userEntity);
			}
		}
	};

	@SuppressWarnings("ResourceAsColor")
	private void getData(int pageMode, String result) {
		hideProgressDialog();
		resetView();
		
		if(pageMode == 1){
			mPtrFrame.refreshComplete();
		}
		GlobalResponse response = JsonUtils.fromJson(result, GlobalResponse.class);
		if (pageMode == 0 || pageMode == 1) {
			adapter.getList().clear();
		}
		
		if (response != null) {
			if (response.Data != null && response.Data.size() != 0) {
				adapter.getList().addAll(response.Data);
			}
		}

		adapter.notifyDataSetChanged();
		// The footer text is shown after every load, reading "no data" when the list is empty and
		// "no more" otherwise; tapping it still asks for the next page.
		resetListView();
	}

	private void initView() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View v = getLayoutInflater().inflate(
				R.layout.actionbar_view2, null);
		getSupportActionBar().setCustomView(v, layout);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		AlwaysMarqueeTextView title = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.gobal_title);

		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.order_manage_search);
		
		
		mPtrFrame = findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// A pull is allowed only while the list can be pulled down at its top, and it reloads from
		// page 1 as mode 1.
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
		
		mListView = (ListView) findViewById(R.id.gobal_list);
		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});
		mListView.setFooterDividersEnabled(false);
		// The footer is not selectable, so it never fires onItemClick, and item positions map
		// straight to adapter indexes.
		mListView.addFooterView(footerView, null, false);
		mListView.setOnScrollListener(this);
		// userEntity here is the one loaded in onCreate, which runs before initView.
		adapter = new GobalAdapter(userEntity, this);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(this);
		loadListData(0);
	}

	private void loadListData(int pageMode) {
		if (task != null) {
			// A cancelled AsyncTask never reaches onPostExecute, so the old task will not close a
			// running refresh header; for a mode 1 call the new task closes it instead.
			if(pageMode != 1){
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}

		resetView();
		if (pageMode == 0)
			showProgressDialog(R.string.loading);

		int nextPage = 1;
		if (pageMode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

			int count = adapter.getList().size();
			// Example: 20 items gives 20 % 10 == 0, so page 20 / 10 + 1 = 3; 25 items gives 25 /
			// 10 + 2 = 4. Modes 0 and 1 keep page 1.
			int pages = count % pageSize > 0 ? count / pageSize + 2
					: count / pageSize + 1;
			nextPage = pages;
		}

		task = new ListLoadTask();
		// params[0] is the page mode and params[1] is the page number, which is sent as "offset".
		task.execute(pageMode, nextPage);
	}

	private void resetListView() {
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.nodata);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
	}

	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_text:
			Intent intent = new Intent(this, GlobalSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user is loaded before initView, because the adapter built there takes it.
		userEntity = UserEntityStore.loadUserEntity();

		setContentView(R.layout.fragment_gobal);
		
		initView();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
		registerReceiver(receiver, filter);
	}

	
	public void onDestroyView() {
		unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver before the activity is torn down.
		onDestroyView();
		super.onDestroy();
	}

	public class ListLoadTask extends AsyncTask<Object, Object, String> {

		public int pageMode;
		@Override
		public String doInBackground(Object... params) {
			// The mode is stored on the task so that onPostExecute can pass it on to getData.
			pageMode = (Integer) params[0];
			String result = null;
			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject obj = new JSONObject();
					obj.put("goodAction", "get_OverseasGoods");
					obj.put("seller_id", userEntity.getSeller_id());
					obj.put("offset", params[1]);
					obj.put("parentid", "138");
					obj.put("rows", "10");
					
					String content = obj.toString();
					result = SoapClient.getInstance().request2(content,
							ApiConstants.GOODS_METHOD, ApiConstants.GOODS_URL);

				} else {
					// With no network, a message goes to the application handler and the result
					// stays null, so getData still runs and resets the views.
					MaisidiApplication.getInstance().handler
							.obtainMessage(0, "亲，没网络哦").sendToTarget();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// Exceptions thrown inside getData are only printed, so the list can be left as it
				// was after the first step that failed.
				getData(pageMode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		String producturl = PrefsManager.getInstance().getPrefs()
				.getString("produbasecturl", null);
		// No detail screen opens until the "produbasecturl" preference holds a non-empty value.
		if (TextUtils.isEmpty(producturl))
			return;
		
		GlobalEnty entity = adapter.getList().get(position);

		Intent intent = new Intent(this, BogalPutawayDetailActivity.class);
		intent.putExtra("UserEntity", userEntity);
		intent.putExtra("producturl", producturl);
		intent.putExtra("GlobalEnty", entity);
		
		// An analytics event tagged with the item's good_id is sent before the detail screen
		// starts.
		MobclickAgent.onEvent(this, "GoodsDetail-BelvoNia", entity.good_id);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Example: with 10 items and the footer on screen, firstVisibleItem + visibleItemCount
			// is 11, and 11 - 1 == 10, so the next page loads.
			if ((lastVisibleItem - 1) == (adapter.getList().size() )) {
				loadListData(2);
			}
		}
	}
	
	@Override
	public void onTouch(boolean arg0) {
		enableSwipeRefresh(arg0);
	}
	
	private void enableSwipeRefresh(boolean enable) {
	}
	
}
