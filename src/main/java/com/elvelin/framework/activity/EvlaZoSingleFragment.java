/*
 * Shows a paged list of goods under a header that holds an auto-advancing advert banner and a row
 * of server-defined shortcut buttons, all fetched from a SOAP service as JSON. onViewCreated
 * builds the views, the adapter and both layout managers, and must have run before any load,
 * because the loads write to footerView, goodsAdapter and the header widgets. Each time the
 * fragment becomes visible, setMenuVisibility registers the broadcast receiver and starts three
 * AsyncTasks. Their onPostExecute callbacks feed getData, parseAdverts and parseButtons on the
 * main thread. loadType 0 is the first load, 1 is a refresh and 2 is the next page.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.evlazo.activity.EarnScoreAcitivity;
import com.elvelin.framework.evlazo.activity.EvlaZoActivity;
import com.elvelin.framework.evlazo.activity.EvlaZoCouponListAcitivity;
import com.elvelin.framework.evlazo.activity.EvlaZoSearchActivity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingActivity;
import com.elvelin.framework.evlazo.entry.EvlaZoButtonEntry;
import com.elvelin.framework.evlazo.response.EvlaZoButtonEntityResponse;
import com.elvelin.framework.evlazo.response.EvlaZoGoodsEntityResponse;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.evlazo.adapter.EvlaZoAdapter;
import app.home.adapter2.AdvertPagerAdapter;
import app.util.PrefsManager;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;
import app.base.BaseFragment;
import app.image2.ImageLoader2;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvlaZoSingleFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener,
		UnScrollViewPager.OnViewPagerTouchListener {
	/**
	 * Filled from UserEntityStore in onViewCreated; its seller id goes into every request and the
	 * object itself is passed as an extra to the screens this fragment opens.
	 */
	public UserEntity userEntity;
	/**
	 * Both managers are built once by initLayoutManagers, and the receiver swaps between them
	 * while keeping the same adapter.
	 */
	public LinearLayoutManager linearLayoutManager;
	public GridLayoutManager gridLayoutManager;
	public EvlaZoAdapter goodsAdapter;

	public View headerView;
	public View footerView;
	public PtrClassicFrameLayout refreshLayout;
	public RecyclerView recyclerView;
	public UnScrollViewPager bannerPager;
	public RelativeLayout pagerParent;
	public LinearLayout dotsLayout;
	public LinearLayout buttonLayout;
	public AdvertPagerAdapter bannerAdapter;

	/**
	 * Used only to work out the next page number; the request's rows value and the threshold in
	 * resetListView are both fixed at 10, so all three have to change together.
	 */
	public int pageSize = 10;
	/**
	 * Set in setMenuVisibility and defaulted to "0"; it is appended to the switch action name, so
	 * each instance reacts only to the switch broadcast for its own id.
	 */
	public String parentId;

	/**
	 * Holds the one list request in flight; loadListData cancels it before starting another.
	 */
	public GoodsLoadTask goodsLoadTask;
	/**
	 * Updated in onScrolled; the last position triggers paging and the first one restores the
	 * scroll position after a layout switch.
	 */
	public int firstVisiblePosition;
	public int lastVisiblePosition;
	/**
	 * Moves the banner every 5 seconds and is cancelled in onDestroyView.
	 */
	private CountDownTimer bannerTimer;

	public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent)
				return;

			// The search action opens the search screen with the stored product URL, which is null
			// when the preference key is absent, and the current parentId.
			if (intent.getAction().equals("com.selberix.rms.ACTION_SCORE_SEARCH")) {
				String sUrl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
				getActivity().startActivity(new Intent(getActivity(), EvlaZoSearchActivity.class)
						.putExtra("UserEntity", userEntity).putExtra("producturl", sUrl)
						.putExtra("parentid", parentId));
			}
			if (intent.getAction().equals("com.selberix.rms.ACTION_SCORE_SWITCH" + parentId)) {
				// A missing isGrid extra means list mode.
				boolean isGrid = intent.getBooleanExtra("isGrid", false);
				goodsAdapter.setGridMode(isGrid);
				if (isGrid) {
					recyclerView.setLayoutManager(gridLayoutManager);
				} else {
					recyclerView.setLayoutManager(linearLayoutManager);
				}
				// Setting the adapter again after swapping managers rebinds every row for the new
				// layout, so the code then scrolls back to the first position recorded by
				// onScrolled.
				recyclerView.setAdapter(goodsAdapter);
				recyclerView.scrollToPosition(firstVisiblePosition);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ScoreshoppingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_evlazo, container, false);
	}

	/**
	 * Used as the visibility hook: the receiver is unregistered first so repeated calls never
	 * register it twice, and the exception thrown when it isn't registered yet is ignored.
	 */
	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {

		super.setMenuVisibility(isVisibleToUser);
		if (getActivity() != null) {
			try {
				getActivity().unregisterReceiver(actionReceiver);
			} catch (Exception e) {
				// Not registered yet.
			}
		}
		if (isVisibleToUser) {

			// Read from the host screen each time the fragment is shown, so a later call can
			// change which switch action is listened for.
			parentId = ScoreShoppingActivity.currentId();
			if (TextUtils.isEmpty(parentId)) {
				parentId = "0";
			}
			IntentFilter actionFilter = new IntentFilter();
			actionFilter.addAction("com.selberix.rms.ACTION_SCORE_SEARCH");
			actionFilter.addAction("com.selberix.rms.ACTION_SCORE_SWITCH" + parentId);
			getActivity().registerReceiver(actionReceiver, actionFilter);

			// Type 0 shows the progress dialog; the adverts and buttons reload at the same time.
			loadListData(0, parentId);
			new AdvertLoadTask().execute();
			new ButtonLoadTask().execute();
		}

	}

	@Override
	public void onDestroy() {
		// getActivity() or the unregister call may fail here, for example if the receiver was
		// never registered; the failure is only logged.
		try {
			getActivity().unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Stops the timer so it doesn't keep moving a pager whose view has been torn down.
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		// A pull is only allowed when the content can be pulled down, as PtrDefaultHandler
		// decides; the refresh reloads page 1 with type 1 and reloads the header data.
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1, parentId);
				new AdvertLoadTask().execute();
				new ButtonLoadTask().execute();
			}
		});

		recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The next page loads only once scrolling stops with the last visible position on
				// the adapter's final item.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					boolean isBottom = lastVisiblePosition + 1 == goodsAdapter.getItemCount();
					if (isBottom) {
						loadListData(2, parentId);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Positions must come from whichever manager is active, otherwise they would be
				// stale after a switch.
				if (goodsAdapter.isGridMode()) {
					firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
					lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
				} else {
					firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
					lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
				}
			}
		});
		// Must come before setLayoutManager below, which needs linearLayoutManager to exist.
		initLayoutManagers();
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(linearLayoutManager);
		userEntity = UserEntityStore.loadUserEntity();

		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_evlazo_header, null);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		// The adapter gets the header, which holds the banner and buttons, and the footer, which
		// holds the more text and the progress bar that the load methods toggle.
		goodsAdapter = new EvlaZoAdapter(getActivity(), userEntity, headerView, footerView);
		goodsAdapter.setGridMode(false);
		recyclerView.setAdapter(goodsAdapter);

		buttonLayout = (LinearLayout) headerView.findViewById(R.id.Scorebutton_Layout);
		bannerPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
		dotsLayout = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
		pagerParent = (RelativeLayout) headerView.findViewById(R.id.score_pager_parent);
		bannerPager.addOnPageChangeListener(this);
		bannerPager.setOnViewPagerTouchListener(this);
		// The banner height keeps a 290:720 ratio to the screen width using integer division: a
		// width of 1080 gives 313200 / 720 = 435.
		int screenWidth = AppUtil.getScreenSize()[0];
		pagerParent.setLayoutParams(
				new LinearLayout.LayoutParams(screenWidth, Double.valueOf(screenWidth * 290 / 720).intValue()));

		bannerAdapter = new AdvertPagerAdapter(getActivity());
		bannerPager.setAdapter(bannerAdapter);

		// With a Long.MAX_VALUE duration it never finishes in practice; each tick moves one page
		// forward, and onPageSelected maps the growing position back onto the dots.
		bannerTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {

			@Override
			public void onTick(long millisUntilFinished) {
				bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
			}

			@Override
			public void onFinish() {
			}
		}.start();
	}

	public final void initLayoutManagers() {
		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
		// Two columns; the lookup below decides which items span both.
		gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Position 0 and the last position take both columns, and every other item takes
				// one. With 12 items, positions 0 and 11 span 2, while 1 to 10 are one cell each.
				return (position == 0 || position + 1 == goodsAdapter.getItemCount()) ? 2 : 1;
			}
		});
	}

	/**
	 * Only ever shows the no-more text: when nothing is loaded or fewer than 10 items are loaded.
	 * With 7 goods it shows, and with 10 or more the footer stays hidden, as resetView left it.
	 */
	public final void resetListView() {
		if (goodsAdapter.getGoods().size() == 0) { // 一个都都没有
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		} else if (goodsAdapter.getGoods().size() < 10) { // 已显示全部
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	public void loadListData(int loadType, final String parentId) {
		// Ends any running pull-refresh indicator unless this call is itself the refresh, then
		// cancels the old request so its result never reaches getData.
		if (goodsLoadTask != null) {
			if (loadType != 1) {
				refreshLayout.refreshComplete();
			}
			goodsLoadTask.cancel(true);
		}
		resetView();
		if (loadType == 0) { // 启动
			showProgressDialog(R.string.loading);
		}
		// Pages are 1-based and sent as the offset. 20 goods gives 20 / 10 + 1 = 3, and 25 goods
		// gives 25 / 10 + 2 = 4.
		int index = 1;
		if (loadType == 2) {
			footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			index = goodsAdapter.getGoods().size();
			if (index % pageSize > 0) {
				index = index / pageSize + 2;
			} else {
				index = index / pageSize + 1;
			}
		}
		goodsLoadTask = new GoodsLoadTask();
		goodsLoadTask.execute(loadType, index, parentId);
	}

	/**
	 * Types 0 and 1 clear the list before the response is checked, so a failed first load or
	 * refresh leaves the list empty.
	 */
	public final void getData(int loadType, String response) {
		hideProgressDialog();
		resetView();
		if (loadType == 1) {
			refreshLayout.refreshComplete();
		}

		EvlaZoGoodsEntityResponse resp = JsonUtils.fromJson(response, EvlaZoGoodsEntityResponse.class);
		if (loadType == 0 || loadType == 1) {
			goodsAdapter.getGoods().clear();
		}

		// Only code "0000" counts as success; any other result, including a null response when
		// offline, shows the error toast.
		if (null == resp || TextUtils.isEmpty(resp.Code) || !resp.Code.equals("0000")) {
			showToast(R.string.data_error);
		} else {
			if (null != resp.Data) {
				goodsAdapter.getGoods().addAll(resp.Data);
			}
		}

		goodsAdapter.notifyDataSetChanged();
		resetListView();
		// A failed or empty page also hides the progress bar, which resetView has already done,
		// and shows the no-more text.
		if (resp == null || resp.Data == null || resp.Data.size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	/**
	 * Hides both footer widgets; it is called before each load and again when its result arrives.
	 */
	public final void resetView() {
		footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Does the same work as the pull-refresh handler in onViewCreated.
	 */
	@Override
	public void onRefresh() {
		loadListData(1, parentId);
		new AdvertLoadTask().execute();
		new ButtonLoadTask().execute();
	}

	public final void enableSwipeRefresh(boolean enabled) {
	}

	/**
	 * Keeps loadType from the params so onPostExecute can hand it to getData.
	 */
	public class GoodsLoadTask extends AsyncTask<Object, Object, String> {

		public int loadType;

		@Override
		public String doInBackground(Object... params) {
			String responseJson = null;
			// The params order is fixed by loadListData: load type, page index, parentId.
			loadType = (Integer) params[0];
			try {
				// When offline, no request is sent; a message goes to the application handler and
				// null is returned, and getData treats that as an error.
				if (AppUtil.isNetworkConnected()) {
					JSONObject object = new JSONObject();
					object.put("goodAction", "get_IntegralGoods");
					object.put("seller_id", userEntity.getSeller_id());
					object.put("offset", params[1]);
					object.put("rows", "10");
					object.put("parent_id", params[2]);

					String requestJson = object.toString();

					responseJson = SoapClient.getInstance().request2(requestJson, ApiConstants.GOODS_URL,
							ApiConstants.GOODS_METHOD);
				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseJson;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// Any exception thrown in getData is only logged, which can leave the footer or
				// dialog in whatever state it had reached.
				getData(loadType, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 读取广告信息
	public class AdvertLoadTask extends AsyncTask<String, Object, String> {
		public String result = null;

		@Override
		public String doInBackground(String... params) {
			try {
				JSONObject object = new JSONObject();
				object.put("addressAction", "get_advertising");
				object.put("seller_id", userEntity.getSeller_id());
				// Asks for the adverts with position id 2.
				object.put("position_id", "2");

				String requestJson = object.toString();
				result = SoapClient.getInstance().request2(requestJson, ApiConstants.ADDRESS_URL,
						ApiConstants.ADDRESS_METHOD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				parseAdverts(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns early on a null response, a code other than "0000" or an empty list, and in
		 * those cases the banner keeps its previous adverts and visibility.
		 */
		public final void parseAdverts(String response) {

			MyAdvertEntityResponse resp = null;

			resp = JsonUtils.fromJson(response, MyAdvertEntityResponse.class);

			if (null == resp)
				return;

			if (!resp.Code.equals("0000"))
				return;
			if (resp.Data.size() == 0)
				return;

			// Shows the banner container, which is only made visible here, then replaces the
			// adverts wholesale.
			pagerParent.setVisibility(View.VISIBLE);
			bannerAdapter.getAdverts().clear();
			bannerAdapter.getAdverts().addAll(resp.Data);
			bannerAdapter.notifyDataSetChanged();

			addDotsView(resp.Data);

		}
	}

	/**
	 * Adds one dot per advert; enabled dots are inactive, and the first dot is disabled to mark
	 * the page shown first.
	 */
	public final void addDotsView(List<AdvertEntity> data) {
		try {
			dotsLayout.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				ImageView dot = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
				dot.setEnabled(true);
				dotsLayout.addView(dot);
			}
			((ImageView) dotsLayout.getChildAt(0)).setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读取对应按钮
	public class ButtonLoadTask extends AsyncTask<String, Object, String> {
		public String result = null;

		@Override
		public String doInBackground(String... params) {
			try {
				JSONObject object = new JSONObject();
				object.put("addressAction", "get_diy_button");
				object.put("seller_id", userEntity.getSeller_id());
				object.put("location", "1");

				String requestJson = object.toString();
				result = SoapClient.getInstance().request2(requestJson, ApiConstants.ADDRESS_URL,
						ApiConstants.ADDRESS_METHOD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				parseButtons(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public final void parseButtons(String response) throws Exception {
			// Hides the progress dialog too, so whichever of this and getData finishes first
			// closes the dialog from a type 0 load.
			hideProgressDialog();

			EvlaZoButtonEntityResponse resp = null;

			resp = JsonUtils.fromJson(response, EvlaZoButtonEntityResponse.class);

			if (null == resp || TextUtils.isEmpty(resp.Code) || !resp.Code.equals("0000")) {
				showToast(R.string.data_error);
				return;
			}
			if (null == resp.Data)
				return;

			// Rebuilds the row from scratch each time, so repeated loads don't add duplicate
			// buttons.
			buttonLayout.removeAllViews();
			for (int i = 0; i < resp.Data.size(); i++) {

				final EvlaZoButtonEntry entry = resp.Data.get(i);

				View view = (View) getActivity().getLayoutInflater()
						.inflate(R.layout.activity_evlazo_button_guidview, null);

				// Width 0 with weight 1 makes every button take an equal share of the row.
				view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

				ImageLoader2.loadImage(getActivity(), entry.img, ((ImageView) view.findViewById(R.id.evlazo_but_img)));
				((TextView) view.findViewById(R.id.evlazo_but_text)).setText(entry.name);

				view.findViewById(R.id.evlazo_but_linear).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Types 1 to 4 each open a different screen, and only type 1 gets no user
						// extra; any other type does nothing when tapped.
						switch (entry.type) {
						case 1:
							Intent intent2 = new Intent(getActivity(), EarnScoreAcitivity.class);
							getActivity().startActivity(intent2);
							break;
						case 2:
							Intent intent = new Intent(getActivity(), EvlaZoActivity.class);
							intent.putExtra("UserEntity", userEntity);
							getActivity().startActivity(intent);
							break;

						case 3:
							Intent intent3 = new Intent(getActivity(), LotteryDrawActivity.class);
							intent3.putExtra("UserEntity", userEntity);
							getActivity().startActivity(intent3);
							break;

						case 4:
							Intent couponListIntent = new Intent(getActivity(), EvlaZoCouponListAcitivity.class);
							couponListIntent.putExtra("UserEntity", userEntity);
							getActivity().startActivity(couponListIntent);
							break;
						}

					}
				});

				buttonLayout.addView(view);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		try {
			// Returns early with no adverts, which also avoids a modulo by zero below.
			if (bannerAdapter.getAdverts().size() == 0) {
				return;
			}
			// Maps the pager position onto a dot index: with 3 adverts, position 7 gives dot 1.
			position = position % bannerAdapter.getAdverts().size();
			for (int i = 0; i < dotsLayout.getChildCount(); i++) {
				((ImageView) dotsLayout.getChildAt(i)).setEnabled(true);
			}
			((ImageView) dotsLayout.getChildAt(position)).setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouch(boolean canScroll) {
		// Passes the pager's touch state on to enableSwipeRefresh.
		enableSwipeRefresh(canScroll);
	}
}
