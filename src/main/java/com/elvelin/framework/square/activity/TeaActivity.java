/*
 * Shows a paged list of goods for the goods_id passed in the launching intent, fetching each page
 * through SoapClient on an AsyncTask and binding it through TeaAdapter. Every load goes through
 * loadListData with a mode: 0 for the first load with a progress dialog, 1 for pull-to-refresh,
 * and 2 for the next page, from a footer tap or from scrolling onto the footer. The task hands its
 * mode and raw result to getData, which clears the list for modes 0 and 1, appends for mode 2, and
 * resets the footer text. A broadcast receiver registered in onCreate and removed in onDestroy
 * reloads the stored user into the adapter.
 */
package com.elvelin.framework.square.activity;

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
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.square.adapter.TeaAdapter;
import com.elvelin.framework.square.response.TeaResponse;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.util.SoapClient;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class TeaActivity extends SuperActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener, UnScrollViewPager.OnViewPagerTouchListener {

	/**
	 * Rows per page for the page math in loadListData; the request itself sends rows as the
	 * literal "10", so the two must change together.
	 */
	private int pageSize = 10;

	private TeaAdapter adapter;
	private PtrClassicFrameLayout mPtrFrame;
	private ListView mListView;
	private View footerView;
	private UserEntity userEntity = new UserEntity();// 用户
	/**
	 * The load in flight; each new load cancels it before starting its own task.
	 */
	private TeaLoadTask task;

	private String goods_id;//商品主键
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before initView because the adapter is built with this user entity.
		userEntity = UserEntityStore.loadUserEntity();
		setContentView(R.layout.fragment_gobal);

		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
		// Registered after initView so the receiver always finds the adapter already created.
		registerReceiver(receiver, filter);

	}

	/**
	 * This is not an Activity lifecycle callback; onDestroy calls it to unregister the receiver.
	 */
	public void onDestroyView() {
		unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver from onCreate before the superclass tears down.
		onDestroyView();
		super.onDestroy();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) { // 更新用户实体
				userEntity = UserEntityStore.loadUserEntity();
				adapter.setUserEntity(userEntity);
			}
		}
	};

	private void initView() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View container = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
		getSupportActionBar().setCustomView(container, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// 返回按钮
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		// The title only labels the action bar, while goods_id is sent as parentid on every
		// request and passed on to the detail page.
		String actionbar_title = getIntent().getStringExtra("title");
		goods_id = getIntent().getStringExtra("goods_id");
		((AlwaysMarqueeTextView) findViewById(R.id.actionbar_title)).setText(actionbar_title);
		// 右边按钮
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.order_manage_search);

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh starts only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});
		mListView = (ListView) findViewById(R.id.gobal_list);

		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// Added as not selectable, so taps on the footer reach only the more_text listener and
		// never onItemClick.
		mListView.addFooterView(footerView, null, false);
		mListView.setOnScrollListener(this);
		adapter = new TeaAdapter(userEntity, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		loadListData(0);
	}

	private void loadListData(int mode) {
		// A running load is cancelled, and a cancelled AsyncTask skips onPostExecute, so its
		// result never reaches getData. Unless this call is itself the pull-to-refresh, any
		// refresh header is closed here.
		if (task != null) {
			if (mode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();

		if (mode == 0) {
			showProgressDialog(R.string.loading);
		} else if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
		}

		// 计算页码
		int pageIndex = 1;
		// Next page for mode 2: 20 rows gives 20/10 + 1 = 3, while 25 rows gives 25/10 + 2 = 4.
		// Modes 0 and 1 always ask for page 1.
		if (mode == 2) {
			int count = adapter.getList().size();
			if (count % pageSize > 0) {
				pageIndex = count / pageSize + 2;
			} else {
				pageIndex = count / pageSize + 1;
			}
		}

		task = new TeaLoadTask();
		// doInBackground reads these back by position: mode, page index, goods_id.
		task.execute(new Object[]{mode, pageIndex,goods_id });
	}

	public class TeaLoadTask extends AsyncTask<Object, Object, String> {

		/**
		 * Kept from doInBackground because onPostExecute receives only the result string.
		 */
		public int mode;

		@Override
		public String doInBackground(Object... params) {
			mode = (Integer) params[0];
			String result = null;
			try {
				// When offline, a message goes to the application handler and result stays null.
				if (AppUtil.isNetworkConnected()) {
					JSONObject requestBase = new JSONObject();
					requestBase.put("goodAction", "get_OverseasGoods");
					requestBase.put("seller_id", userEntity.getSeller_id());
					// offset carries the page number computed in loadListData.
					requestBase.put("offset", params[1]);
					requestBase.put("rows", "10");
					requestBase.put("parentid", params[2]);
					String request = requestBase.toString();
					result = SoapClient.getInstance().request2(request, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_ACTION);
				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
				}
			} catch (Exception e) {
				// Any failure is only logged, which leaves result null for getData.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// Errors while parsing or binding are logged instead of crashing the activity.
				getData(mode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getData(int mode, String result) {
		hideProgressDialog();
		resetView();

		// Closes the pull-to-refresh header that started this load.
		if (mode == 1) {
			mPtrFrame.refreshComplete();
		}
		TeaResponse pair = JsonUtils.fromJson(result, TeaResponse.class);
		// Modes 0 and 1 replace the list, so a null or empty response leaves it empty; mode 2
		// keeps the existing rows and appends to them.
		if (mode == 0 || mode == 1) { // 清除，下拉刷新
			adapter.getList().clear();
		}
		if(pair != null){
			List<GlobalEnty> list = pair.Data;
			if (list != null && list.size() != 0) {
				adapter.getList().addAll(pair.Data);
			}
		}
		adapter.notifyDataSetChanged();

		resetListView();
	}

	private void resetListView() {

		// The footer text is always shown: nodata for an empty list, footerview_nomore otherwise.
		if (adapter.getList().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.nodata);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Index one past the last visible row, counting the footer.
	 */
	private int lastVisibleItem;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at index list size, so this fires when scrolling stops with the footer
		// as the last visible row; for example, 10 rows viewed from index 8 with 3 visible gives 8
		// + 3 - 1 = 10.
		if (scrollState == SCROLL_STATE_IDLE
				&& lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_text:
			Intent searchIntent = new Intent(this, TeaSearchActivity.class);
			startActivity(searchIntent);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail page needs the stored produbasecturl value, and without it the tap is
		// ignored.
		String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
		if(TextUtils.isEmpty(producturl)){
			return;
		}
		// No header views are added, so position indexes the adapter's list directly.
		GlobalEnty entity = (GlobalEnty) adapter.getList().get(position);
		Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);
		intent.putExtra("UserEntity", userEntity );
		intent.putExtra("producturl", producturl );
		intent.putExtra("MerchandiseEntity", entity );
		intent.putExtra("parentid", goods_id );
		// 统计
		String detailkey = entity.good_id;
		// Records an analytics event labelled with the good's good_id before opening the detail
		// page.
		MobclickAgent.onEvent(this, "GoodsDetail-BelvoNia", detailkey);
		startActivity(intent);
	}

	@Override
	public void onTouch(boolean disallowTouch) {
		enableSwipeRefresh(disallowTouch);
	}

	private void enableSwipeRefresh(boolean disallowTouch) {
	}
}
