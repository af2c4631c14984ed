/*
 * Lists the goods of one vendor, given by the "vid" extra, ten per page. It supports
 * pull-to-refresh, loading more by tapping the footer or by scrolling to the end, a search button,
 * and opening an item's detail page on tap. Every load goes through loadListData, which picks a
 * page from loadMode (0 initial, 1 refresh, 2 more), cancels the previous task and starts a
 * GoodsListTask. Its reply reaches getData, which replaces or extends the adapter list and updates
 * the footer. A broadcast receiver, registered in onCreate and unregistered in onDestroy, swaps in
 * a freshly loaded user after a tourist login.
 */
package com.elvelin.framework.myshop.ui;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.CopyOfBelvoniaSearchActivity;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.square.adapter.TeaAdapter;
import com.elvelin.framework.square.response.TeaResponse;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

/**
 * 店铺商品列表页
 */

public class ShopGoodsActivity extends SuperActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener, UnScrollViewPager.OnViewPagerTouchListener{
	/**
	 * Replaced in onCreate by the stored entity before initView builds the adapter. The login
	 * receiver can replace it again later.
	 */
	private UserEntity userEntity = new UserEntity();
	private TeaAdapter adapter;
	/**
	 * Latest load task, kept so that a new load can cancel it first.
	 */
	private GoodsListTask task;
	private View footerView;
	/**
	 * Used for the page math in loadListData, and matches the "PageSize" of 10 sent in the
	 * request.
	 */
	private int pageSize = 10;
	/**
	 * One past the last visible row, footer included, updated in onScroll.
	 */
	private int lastVisibleItem;
	private ListView mListView;
	private PtrClassicFrameLayout mPtrFrame;
	private long vid;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// On the tourist-login broadcast the user is reloaded and handed to the adapter, so
			// the adapter and item taps use the new entity.
			if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
				userEntity = UserEntityStore.loadUserEntity();
				adapter.setUserEntity(userEntity);
			}
		}
	};

	/**
	 * params[0] is the Integer loadMode and params[1] is the page number sent as CurPage.
	 */
	public class GoodsListTask extends AsyncTask<Object, Object, String> {

		/**
		 * Saved in doInBackground so that onPostExecute knows whether to replace or append.
		 */
		public int loadMode;

		@Override
		public String doInBackground(Object... params) {
			loadMode = (Integer) params[0];
			String reString = null;

			try {
				// Without a network no request is sent: a message goes to the application handler
				// and null is returned. getData still runs, so modes 0 and 1 then clear the list.
				if (AppUtil.isNetworkConnected()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("ActionName",
							"get_all_goods");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put("CurPage", params[1]);
					jsonObject.put("PageSize", "10");
					jsonObject.put("vid",vid);
					reString = SoapClient.getInstance().request2(
							jsonObject.toString(), "MainPage", ApiConstants.B);
				} else {
					MaisidiApplication
							.getInstance()
							.handler
							.obtainMessage(0,
									"亲，没网络哦").sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return reString;

		}

		@Override
		public void onPostExecute(String reString) {
			try {
				getData(loadMode, reString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新数据 根据loadMode改变相对应的数据，并刷新界面
	 * 
	 * @param loadMode
	 * @param reString
	 */
	private void getData(int loadMode, String reString) {
		hideProgressDialog();
		resetView();
		if (loadMode == 1) { // 下拉刷新手势
			mPtrFrame.refreshComplete();
		}
		TeaResponse response = JsonUtils.fromJson(reString, TeaResponse.class);
		// Modes 0 and 1 clear the list before adding, so the new page replaces it, while mode 2
		// appends. The clear happens even when the reply is null or empty, which leaves an empty
		// list.
		if (loadMode == 0 || loadMode == 1)
			adapter.getList().clear();
		if (response != null) {
			if (response.Data == null || response.Data.size() == 0) {
			} else {
				adapter.getList().addAll(response.Data);
			}

		}
		adapter.notifyDataSetChanged();
		// Footer text then reads nodata for an empty list and footerview_nomore otherwise.
		resetListView();
	}

	private void initView() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.shop_goods_title);
		// 搜索按钮
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_search);
		findViewById(R.id.option_icon).setOnClickListener(this);
		vid = getIntent().getLongExtra("vid",0);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Pull-to-refresh starts only when the list content is scrolled to its top. It triggers a
		// mode 1 load.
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
		mListView = (ListView) findViewById(R.id.gobal_list);
		footerView = LayoutInflater.from(this).inflate( R.layout.footerview_new, null);

		// 点击加载更多
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});

		mListView.setFooterDividersEnabled(false);
		// Footer is not selectable, so item click positions index only data rows.
		mListView.addFooterView(footerView, null, false);
		mListView.setOnScrollListener(this);
		// Adapter gets the entity loaded in onCreate, which is why onCreate loads it before
		// calling initView.
		adapter = new TeaAdapter(userEntity,this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		// Initial load uses mode 0, which shows the progress dialog.
		loadListData(0);
	}

	@Override
	public void onTouch(boolean isTouching) {
		enableSwipeRefresh(isTouching);
	}


	/**
	 * 加载数据
	 * 
	 * @param loadMode
	 */
	private void loadListData(int loadMode) {
		// A running task is cancelled before the next one starts. For any load other than a
		// pull-to-refresh, a refresh header still showing is closed. A cancelled AsyncTask does
		// not call onPostExecute, so its reply never reaches getData.
		if (task != null) {
			if (loadMode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (loadMode == 0) {
			showProgressDialog(R.string.loading);
		}
		// Modes 0 and 1 always fetch page 1.
		int curPage = 1;
		if (loadMode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			// With 20 items, more is 0 and curPage is 20/10+1 = 3, the next page. With 15 items,
			// more is 5 and curPage is 15/10+2 = 3.
			int more = (adapter.getList().size()) % pageSize;
			if (more > 0) {
				curPage = adapter.getList().size() / pageSize + 2;
			} else {
				curPage = adapter.getList().size() / pageSize + 1;
			}
		}
		task = new GoodsListTask();
		task.execute(loadMode, curPage);
	}

	/**
	 * 当没有新数据的时候，footerview显示提示
	 */
	private void resetListView() {
		// Both branches make the footer text visible and differ only in the text shown.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_icon:
			// Search is opened for the same vendor id.
			startActivity(new Intent(this, CopyOfBelvoniaSearchActivity.class).putExtra("vid",vid));
			break;
		}


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEntity=UserEntityStore.loadUserEntity();
		setContentView(R.layout.fragment_gobal);
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
		// Registered here and unregistered through onDestroyView from onDestroy, so each
		// registration is paired with exactly one unregistration.
		registerReceiver(receiver, filter); 
	}

	/**
	 * Not a lifecycle method of an Activity; onDestroy calls it to unregister the receiver.
	 */
	public void onDestroyView() {
		unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		onDestroyView();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Tap is ignored when no product URL has been stored in preferences.
		String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
		if(TextUtils.isEmpty(producturl)) return;
		// Position is used directly as the list index; this holds because the footer is the only
		// extra row and it cannot be clicked.
		GlobalEnty enty = (GlobalEnty) adapter.getList().get(position);
		Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);
		intent.putExtra("UserEntity", userEntity);
		intent.putExtra("producturl", producturl);
		intent.putExtra("MerchandiseEntity", enty);
		// Analytics event records the tapped goods id.
		MobclickAgent.onEvent(this, "GoodsDetail-BelvoNia",enty.good_id);
		startActivity(intent);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with first item 3 and 8 rows visible, lastVisibleItem is 11.
		lastVisibleItem = firstVisibleItem + visibleItemCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 items plus the footer, the footer is the last visible row when lastVisibleItem
		// is 11. Since 11 - 1 equals 10, the next page loads once scrolling stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& lastVisibleItem - 1 == adapter.getList().size()) {
			loadListData(2);
		}
		
	}
	
	private void enableSwipeRefresh(boolean enable) {
	}

}
