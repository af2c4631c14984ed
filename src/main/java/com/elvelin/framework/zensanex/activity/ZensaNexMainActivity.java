/*
 * Android screen that lists shareable goods page by page under a header with a banner image and
 * the seller's revenue, and supports pull-to-refresh and loading more at the bottom. onCreate sets
 * up the custom action bar, registers a receiver that saves broadcast image lists, creates the QQ
 * SDK objects on the application singleton, requests popup data, then builds the list and loads
 * the first page. loadListData picks the page to fetch, and getGoodsListAll posts the request and,
 * in its callback, updates the adapter's goods list, header and footer according to the mode (0
 * first entry, 1 pull-down, 2 pull-up). The footer view, the scroll positions and webUrl are
 * shared between these steps.
 */
package com.elvelin.framework.zensanex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.adapter.ZensaNexMainAdapter;
import com.elvelin.framework.zensanex.response.ZensaNexMainResponse;
import com.elvelin.framework.zensanex.response.ShareMainPopuWindowResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.bounty.save.ImageSaver;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.image2.ImageLoader2;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class ZensaNexMainActivity extends SuperActivity implements View.OnClickListener {


	private ZensaNexMainAdapter adapter;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;

	/**
	 * The footer is inflated once and added to the adapter; loadListData, resetView and
	 * resetListView all toggle its progress bar and text.
	 */
	private View footerview, headerView;

	private UserEntity userEntity;

	/**
	 * Updated on every scroll event so that the idle check in onScrollStateChanged compares
	 * against the latest visible position.
	 */
	private int lastVisibleItem;

	private int firstVisibleItem;

	private ShareMainPopupWindow mainPopuWindow;

	/**
	 * Used only to work out the next page number; it must match the page size of 10 sent in the
	 * goods request, or the computed page is off.
	 */
	private int pageSize = 10;

	private TextView ShareEran_my_revenue;

	private ImageView shareeran_top_img;

	private LinearLayout linear_sy;

	private LinearLayout linetar_nodata;

	/**
	 * Filled from the goods response and opened by the header click; it stays null until a
	 * non-empty response arrives.
	 */
	private String webUrl;

	/**
	 * Saves a list of ImgEntity passed in the "list" extra; an absent, null or empty list and
	 * unmounted external storage each end the handler without saving.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals(
					"com.selberix.rms.ACTION_VIP_WWQ_DOWNLOAD")) {
				List<ImgEntity> links = null;
				if (intent.hasExtra("list")) {
					links = (List<ImgEntity>) intent.getSerializableExtra("list");
				}
				if (links == null || links.size() == 0) {
					return;
				}
				// "mounted" is the value of Environment.MEDIA_MOUNTED, so saving is attempted only
				// when external storage is readable and writable.
				if (!Environment.getExternalStorageState().equals("mounted")) {
					showToast(R.string.mounted_error);
					return;
				}
				new ImageSaver().execute(links);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	private PtrClassicFrameLayout mPtrFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zensanex_main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.sharemain_title);

		// Loaded before any request is made, because both requests read seller_id from it.
		userEntity = UserEntityStore.loadUserEntity();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_VIP_WWQ_DOWNLOAD");
		// Registered as not exported, so broadcasts from other apps do not reach this receiver.
		this.registerReceiver(receiver, filter,
				Context.RECEIVER_NOT_EXPORTED);

		MaisidiApplication application = MaisidiApplication.getInstance();
		// The Tencent instance is stored first because the UserInfo on the next line is built from
		// its QQ token.
		application.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		application.mInfo = new UserInfo(this,
				MaisidiApplication.getInstance().mTencent.getQQToken());

		initPopuWindow();
		initView();
	}

	/**
	 * Requests one page of goods; mode decides how the callback treats the result: 0 and 1 close
	 * the progress dialog, 1 also ends the refresh and clears the list so the page replaces it,
	 * and 2 resets the footer spinner and appends.
	 */
	private void getGoodsListAll(final int mode, int current_page) {
		try {
			JSONObject params = new JSONObject();
			params.put("goodAction", "get_Goods_share");
			params.put("seller_id", userEntity.getSeller_id());
			params.put("pageSize", 10);
			params.put("curPage", current_page);

			AsyncHttpUtils.getInstance().post2(params.toString(),
					ApiConstants.BASE_URL,ApiConstants.API_PATH,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int errorCode, String content,
											   Throwable error) {
							if (mode == 0)
								hideProgressDialog();
							ZensaNexMainResponse response = null;
							if (mode == 1) {
								hideProgressDialog();
								mPtrFrame.refreshComplete();
								adapter.getGoodsList().clear();
							}
							if (mode == 2) {
								adapter.getFooterView()
										.findViewById(R.id.more_progressbar)
										.setVisibility(View.INVISIBLE);
								adapter.getFooterView()
										.findViewById(R.id.more_text)
										.setVisibility(View.VISIBLE);
							}
							response = JsonUtils.fromJson(content,
									ZensaNexMainResponse.class);
							// With no data, modes 0 and 1 show the no-data view; mode 2 hides it,
							// so running out of pages while scrolling does not look like an empty
							// list.
							if (response == null || (response.Data == null || response.Data.goods_list.size() == 0)) {
								if (mode == 0 || mode == 1) {
									linetar_nodata.setVisibility(View.VISIBLE);
								} else {
									linetar_nodata.setVisibility(View.GONE);
								}
							} else {
								ImageLoader2.loadImageWithOptions(
										ZensaNexMainActivity.this,
										response.Data.share_img_url,
										shareeran_top_img,
										R.drawable.shareeran_banner_top,
										R.drawable.shareeran_banner_top,
										R.drawable.shareeran_banner_top, 0);
								// The share target string is stored under "ZensaNex_Img" for use
								// outside this screen.
								PrefsManager.getInstance().putString2(
										"ZensaNex_Img",
										response.Data.share_makes_target);
								// Kept for the header click, which opens it in WebViewActivity.
								webUrl = response.Data.share_makes_cheats;
								// The revenue is formatted to two decimals and followed by the
								// currency unit string.
								ShareEran_my_revenue
										.setText(AppUtil.formatDecimal(
												response.Data.my_revenue, 2)
												+ getString(R.string.ixsania_part_yuan));
								linear_sy.setVisibility(View.VISIBLE);
								adapter.getGoodsList().addAll(
										response.Data.goods_list);
							}
							adapter.notifyDataSetChanged();
							// Runs after both outcomes so the footer text matches the final list
							// size.
							resetListView();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getImagePopuWindow() {
		try {
			JSONObject params = new JSONObject();
			params.put("goodAction", "get_sharemack_getinpop");
			params.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.getInstance().post2(params.toString(),
					ApiConstants.BASE_URL,ApiConstants.API_PATH,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int errorCode, String content,
											   Throwable error) {
							ShareMainPopuWindowResponse response = JsonUtils
									.fromJson(content,
											ShareMainPopuWindowResponse.class);
							if (response == null
									|| response.Data == null) {
								// A response without Data shows an error toast and no popup.
								showToast(R.string.dataerr);
							} else {// 加载弹窗图片
								try {
									// Any failure while building or showing the popup is
									// swallowed, so the list screen keeps working without it.
									mainPopuWindow = new ShareMainPopupWindow(
											ZensaNexMainActivity.this,
											response.Data);
									mainPopuWindow.showAtLocation((View) ZensaNexMainActivity.this.findViewById(R.id.zensanex_parent),
											Gravity.CENTER, 0, 0);
								} catch (Exception e) {
									// a popup that cannot be shown is skipped
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPopuWindow() {
		getImagePopuWindow();
	}

	private void initView() {
		linetar_nodata = (LinearLayout) findViewById(R.id.linetar_nodata);
		// 下拉
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Pull-down refresh starts only when the content cannot scroll up any further.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});

		mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView = (RecyclerView) findViewById(R.id.zensanex_list);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public int totalDy = 0;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				totalDy += dy;
				firstVisibleItem = mLinearLayoutManager
						.findFirstVisibleItemPosition();
				lastVisibleItem = mLinearLayoutManager
						.findLastVisibleItemPosition();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// When scrolling stops with the last adapter position visible, the next page
					// is loaded; this can fire again on each idle state at the bottom.
					if (lastVisibleItem + 1 == adapter.getItemCount()) {
						loadListData(2);
					}
				}
			}
		});

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

		adapter = new ZensaNexMainAdapter(this);
		footerview = getLayoutInflater().inflate(R.layout.footerview_new, null);
		adapter.addFooterView(footerview);

		headerView = getLayoutInflater().inflate(
				R.layout.activity_zensanex_main_top, null);

		ShareEran_my_revenue = (TextView) headerView
				.findViewById(R.id.my_revenue);
		linear_sy = (LinearLayout) headerView.findViewById(R.id.linear_sy);
		shareeran_top_img = (ImageView) headerView
				.findViewById(R.id.shareeran_top_img);

		linear_sy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZensaNexMainActivity.this,
						ZensaNexProfitActivity.class));
			}
		});

		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZensaNexMainActivity.this,
						WebViewActivity.class).putExtra("url", webUrl)
						.putExtra("title",
								getString(R.string.zensanex_mj)));
			}
		});

		adapter.addHeaderView(headerView);

		mRecyclerView.setAdapter(adapter);
		// All four extras must be present; only then are they handed to the adapter's
		// requestWwqInfo.
		if (getIntent().hasExtra("wwqid")
				&& getIntent().hasExtra("goods_id")
				&& getIntent().hasExtra("goods_name")
				&& getIntent().hasExtra("img_url")) {
			String wwqid = getIntent().getStringExtra("wwqid");
			String goods_id = getIntent().getStringExtra("goods_id");
			String goods_name = getIntent().getStringExtra("goods_name");
			String img_url = getIntent().getStringExtra("img_url");
			adapter.requestWwqInfo(wwqid, goods_id, goods_name, img_url);
		}

		// The first load runs after the adapter is attached, because the response callback reads
		// and notifies it.
		loadListData(0);
	}

	/**
	 * mode=0 进 mode=1 下拉 mode=2 上拉
	 * 
	 * @param mode
	 */
	private void loadListData(int mode) {
		int current_page = 1;
		// A refresh in progress is ended for modes 0 and 2; mode 1 leaves it running until its
		// callback calls refreshComplete.
		if (mode != 1)
			mPtrFrame.refreshComplete();
		// Both footer elements are hidden before each request; mode 2 then makes the spinner
		// visible again.
		resetView();

		if (mode == 0) // 只有第一次显示loading
			showProgressDialog(R.string.loading);
		if (mode == 2) {
			footerview.findViewById(R.id.more_progressbar).setVisibility(
					View.VISIBLE);
			int count = adapter.getGoodsList().size();
			// The next page follows the number already loaded: with 20 goods, 20 % 10 is 0, so the
			// page is 20 / 10 + 1 = 3; with 25 goods, 25 % 10 is 5, so the page is 25 / 10 + 2 =
			// 4.
			current_page = (count % pageSize) > 0 ? count / pageSize + 2
					: count / pageSize + 1;
		}

		getGoodsListAll(mode, current_page);
	}

	private void resetListView() {
		// An empty list hides the footer text; any content shows the "no more" string, which mode
		// 2 replaces with the spinner while it loads.
		if (adapter.getGoodsList().size() == 0) {
			footerview.findViewById(R.id.more_text).setVisibility(View.GONE);
		} else {
			footerview.findViewById(R.id.more_text).setVisibility(
					View.VISIBLE);
			((TextView) footerview.findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
	}

	private void resetView() {
		footerview.findViewById(R.id.more_progressbar).setVisibility(
				View.INVISIBLE);
		footerview.findViewById(R.id.more_text).setVisibility(
				View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the back button in the custom action bar is registered with this listener, and it
		// closes the screen.
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
	}

}
