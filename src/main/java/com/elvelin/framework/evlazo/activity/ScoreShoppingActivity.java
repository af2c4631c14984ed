/*
 * Shows a points-shop screen. On create it starts CategoryTask, which sends a JSON request with
 * the seller id through SoapClient off the main thread; onPostExecute then passes the reply to
 * getData. getData parses the category array into the static list, caches it encoded in
 * preferences under "list", and only then calls initView. initView builds one pager tab per named
 * category and wires the sort row and the grid button. Those controls reach the pages only through
 * broadcasts: one shared sort action, and a switch action suffixed with the category id. The
 * static list, pager and currentID back the static currentId(), which reports the selected
 * category id or "0".
 */
package com.elvelin.framework.evlazo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.EvlaZoAllFragment;
import com.elvelin.framework.activity.EvlaZoSingleFragment;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.ShoppingClassifyEntity;
import com.example.android.common.view.SlidingTabLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ListCodec;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreShoppingActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * Static so that currentId() can read it without an instance; it stays null until the first
	 * non-null reply reaches getData, which replaces it on each such reply.
	 */
	private static List<ShoppingClassifyEntity> list;
	private static ViewPager mViewPager;
	/**
	 * Id of the category whose tab was last selected; initView sets it to the first category's id,
	 * onPageSelected updates it, and currentId() falls back to it while list is null.
	 */
	private static String currentID;

	private LinearLayout comprehensive_main_ll;
	/**综合排序 */
	private LinearLayout comprehensive_name_ll;
	/**价格排序 */
	private LinearLayout price_name_ll;
	/**利润排序*/
	private LinearLayout price_profit_ll;
	/**销量排序*/
	private LinearLayout price_sales_ll;

	/**综合排序 */
	private TextView comprehensive_name_tv;
	/**价格排序 */
	private TextView price_nameTv;
	/**利润排序*/
	private TextView price_profitTv;
	/**销量排序*/
	private TextView price_salesTv;

	private SlidingTabLayout mSlidingTabLayout;
	private TabsAdapter mTabsAdapter;
	private ImageView sliding_tabs_imgBtn;
	private UserEntity userEntity;

	/**
	 * Price sort direction toggle read by the price row: 0 means the next click sends sort 3, 1
	 * means the next click sends sort 4.
	 */
	public int i = 0;

	public int n = 0;

	/**
	 * Sort code last broadcast: 0 from the comprehensive row, 1 from sales, 3 or 4 from price
	 * depending on direction, 5 from profit.
	 */
	public int sort = 0;

	/**
	 * When the list exists, the id comes from the pager's current page index, so list order must
	 * match tab order; a null or empty id becomes "0".
	 */
	public static String currentId() {
		String currentId = list == null ? currentID : list.get(mViewPager.getCurrentItem()).getId();
		return TextUtils.isEmpty(currentId) ? "0" : currentId;
	}

	/**
	 * Registered in initView with four actions per category id and released in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_shopping);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().show();
		// The custom view fills the bar in both directions, and DISPLAY_SHOW_CUSTOM alone replaces
		// the default title and home views, so the back and title views come from actionbar_view.
		ActionBar.LayoutParams layoutParam = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, layoutParam);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText("积分商城");

		// Loaded before the task starts because doInBackground reads the seller id from it.
		userEntity = UserEntityStore.loadUserEntity();

		// The dialog stays up until getData hides it, which it does first on every reply,
		// including null.
		showProgressDialog(R.string.loading);
		new CategoryTask().execute();

	}

	/**
	 * Runs on the main thread from onPostExecute. A null reply only shows a toast. Otherwise the
	 * reply must be a JSON object whose Message equals the success text before any parsing
	 * happens, and any other Message is shown as a toast. An empty or "null" Data string is posted
	 * to the application's handler with what 0 and initView is not called, so no tabs appear. JSON
	 * errors are printed and swallowed.
	 */
	private void getData(String resp) {
		hideProgressDialog();
		try {
			if (resp == null) {
				showToast("数据为空");
				return;
			}
			list = new ArrayList<ShoppingClassifyEntity>();
			JSONObject object = new JSONObject(resp);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String Data = object.getString("Data");
				if (Data.isEmpty() || "".equals(Data) || "null".equals(Data)) {
					// 说明没有数据
					MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
				} else {
					JSONArray arr = new JSONArray(Data);
					// Each array element must carry string fields id and name; a missing key
					// throws, which ends the loop and skips initView.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object2 = arr.getJSONObject(i);
						ShoppingClassifyEntity entity = new ShoppingClassifyEntity();
						entity.setId(object2.getString("id"));
						entity.setName(object2.getString("name"));
						list.add(entity);
					}

					// Encoded and stored before the views are built, so the cache holds the
					// categories in the same order as the tabs.
					String content = ListCodec.encodeList(list);
					PrefsManager.getInstance().putString2("list", content);

					initView();

				}
			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				showToast(object.getString("Message"));
			} else {
				showToast(object.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		sliding_tabs_imgBtn = findViewById(R.id.sliding_tabs_imgBtn);
		sliding_tabs_imgBtn.setVisibility(View.VISIBLE);
		sliding_tabs_imgBtn.setImageResource(R.drawable.iconfont_liebiao);

		comprehensive_main_ll = findViewById(R.id.new_belvonia_comprehensive_name_ll);
		comprehensive_name_ll = findViewById(R.id.belvonia_rank_item_comprehensive_name_ll);
		price_name_ll = findViewById(R.id.belvonia_rank_item_price_name_ll);
		price_profit_ll = findViewById(R.id.belvonia_rank_item_profit_name_ll);
		price_sales_ll = findViewById(R.id.belvonia_rank_item_sales_name_ll);

		comprehensive_name_tv = findViewById(R.id.belvonia_rank_item_comprehensive_name);
		price_nameTv = findViewById(R.id.belvonia_rank_item_price_name);
		price_profitTv = findViewById(R.id.belvonia_rank_item_profit_name);
		price_salesTv = findViewById(R.id.belvonia_rank_item_sales_name);

		mSlidingTabLayout = findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setClipChildren(false);
		mSlidingTabLayout.setClipToPadding(false);

		// 48dp converted to pixels; at density 2.0 this gives 96 px of right padding on the tab
		// strip.
		int width = (int) (AppUtil.getScreenDensity() * 48);
		mSlidingTabLayout.setPadding(0, 0, width, 0);

		mViewPager = findViewById(R.id.pager);

		// 预加载所有页面
		mViewPager.setOffscreenPageLimit(list.size());

		// Constructing the adapter also installs it on the pager.
		mTabsAdapter = new TabsAdapter(ScoreShoppingActivity.this, mViewPager);

		// The first category becomes the EvlaZoAllFragment tab and later ones become
		// EvlaZoSingleFragment tabs. If the first category has no name, initView stops here,
		// leaving the pager empty, no receiver registered and no click handlers set.
		String tabsTitle = list.get(0).getName();
		if (TextUtils.isEmpty(tabsTitle)) {
			return;
		}
		Bundle args = new Bundle();
		// currentID starts as the first category's id, matching page 0.
		args.putString("parentid", currentID = list.get(0).getId());
		mTabsAdapter.addTab(tabsTitle, EvlaZoAllFragment.class, args, 0);

		// The index passed is the current count, so pages append in list order. Categories with an
		// empty name are skipped, which drops their tab but not their list entry.
		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				String tabsTitle2 = list.get(i).getName();
				if (TextUtils.isEmpty(tabsTitle2)) {
					continue;
				}
				Bundle args2 = new Bundle();
				args2.putString("parentid", list.get(i).getId());
				mTabsAdapter.addTab(tabsTitle2, EvlaZoSingleFragment.class, args2, mTabsAdapter.getCount());
			}
		}

		// Each id contributes four actions, so n categories give 4n actions in one filter; for
		// example, ids 7 and 9 give eight actions, four ending in 7 and four in 9.
		IntentFilter filter = new IntentFilter();
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getId();
			filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN" + id);
			filter.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE" + id);
			filter.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_TRUE" + id);
			filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + id);
		}
		registerReceiver(receiver, filter);

		// Attached after all tabs are added so the strip can draw every title.
		mSlidingTabLayout.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Sends isGrid=false for the tab being left, since currentID still holds its id,
				// before moving currentID to the new page. As a result, the button icon returns to
				// list mode on every page change.
				setGrid(false, currentID);
				currentID = list.get(position).getId();

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return Color.RED;
			}

			@Override
			public int getDividerColor(int position) {
				// Divider color 0 is fully transparent, so no dividers show.
				return 0;
			}
		});
		sliding_tabs_imgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tag that is null (never set) or false switches to grid, and a true tag
				// switches back to list; for example, the first click sends isGrid=true.
				String currentId = currentId();
				setGrid(sliding_tabs_imgBtn.getTag() == null || !(boolean) sliding_tabs_imgBtn.getTag(), currentId);
			}
		});

		// Each sort row click highlights its own label, greys the other three and broadcasts the
		// new sort code on one shared action with no category suffix.
		comprehensive_name_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comprehensive_name_tv.setTextColor(getResources().getColor(R.color.orange_red));
				price_nameTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_profitTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_salesTv.setTextColor(getResources().getColor(R.color.order_item_textSize));

				// Resets the price arrow to its neutral image; the profit and sales rows do the
				// same.
				ImageView price_name_img = findViewById(R.id.belvonia_rank_item_price_name_img);
				price_name_img.setImageResource(R.drawable.price1);

				sort = 0;
				sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sort));

			}
		});

		price_name_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comprehensive_name_tv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_nameTv.setTextColor(getResources().getColor(R.color.orange_red));
				price_profitTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_salesTv.setTextColor(getResources().getColor(R.color.order_item_textSize));

				// Alternates on each click. With i=0 it shows price3, sends 3 and sets i=1; with
				// i=1 it shows price2, sends 4 and sets i=0. Choosing another row does not reset
				// i, so the next price click continues from the last direction.
				switch (i) {
				case 0:
					i = 1;
					ImageView price_name_img = findViewById(R.id.belvonia_rank_item_price_name_img);
					price_name_img.setImageResource(R.drawable.price3);

					sort = 3;
					sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sort));

					break;

				case 1:
					i = 0;
					ImageView price_name_img2 = findViewById(R.id.belvonia_rank_item_price_name_img);
					price_name_img2.setImageResource(R.drawable.price2);

					sort = 4;
					sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sort));

					break;
				}
			}
		});

		price_profit_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comprehensive_name_tv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_nameTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_profitTv.setTextColor(getResources().getColor(R.color.orange_red));
				price_salesTv.setTextColor(getResources().getColor(R.color.order_item_textSize));

				ImageView price_name_img = findViewById(R.id.belvonia_rank_item_price_name_img);
				price_name_img.setImageResource(R.drawable.price1);

				sort = 5;
				sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sort));
			}
		});

		price_sales_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				comprehensive_name_tv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_nameTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_profitTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_salesTv.setTextColor(getResources().getColor(R.color.orange_red));

				ImageView price_name_img = findViewById(R.id.belvonia_rank_item_price_name_img);
				price_name_img.setImageResource(R.drawable.price1);

				sort = 1;
				sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort", sort));
			}
		});
	}

	/**
	 * Stores the mode in the button tag so the next click can flip it, swaps the icon, and
	 * broadcasts isGrid on an action suffixed with the category id so only receivers for that id
	 * match it.
	 */
	private void setGrid(boolean isGrid, String currentId) {
		sliding_tabs_imgBtn.setTag(isGrid);
		sliding_tabs_imgBtn.setImageResource(isGrid ? R.drawable.iconfont_qiehuan : R.drawable.iconfont_liebiao);
		sendBroadcast(new Intent("com.selberix.rms.ACTION_SCORE_SWITCH" + currentId).putExtra("isGrid", isGrid));
	}

	/**
	 * Pager adapter that keeps titles and page descriptors in parallel lists; fragments are
	 * created on first request and cached per page.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter {
		public Context context;

		public List<String> titles = new ArrayList<String>();

		public List<PageInfo> pages = new ArrayList<PageInfo>();

		public ViewPager viewPager;

		public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());

			context = activity;
			viewPager = pager;
			viewPager.setAdapter(this);
		}

		/**
		 * titles always appends while pages inserts at index, so the two lists line up only when
		 * index equals the current count, which holds for every call in initView (0 when empty,
		 * then getCount()).
		 */
		public void addTab(String title, Class<?> clss, Bundle args, int index) {
			titles.add(title);
			PageInfo info = new PageInfo(clss, args);
			pages.add(index, info);

			// Notifies the pager after each add so that getCount reflects the new page.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			PageInfo info = pages.get(position);

			// The first request instantiates the fragment by class name with the stored args;
			// later requests return the same object held in PageInfo.
			if (PageInfo.getFragment(info) == null) {
				PageInfo.setFragment(info, Fragment.instantiate(context, PageInfo.getFragmentClass(info).getName(), PageInfo.getArgs(info)));
			}

			return PageInfo.getFragment(info);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		/**
		 * Holds a page's fragment class and arguments plus the instance once created; the static
		 * accessors only read and write these fields.
		 */
		public static class PageInfo {
			public Fragment fragment;
			public Class<?> clazz;
			public Bundle args;

			public PageInfo(Class<?> fragmentClass, Bundle fragmentArgs) {
				clazz = fragmentClass;
				args = fragmentArgs;
			}

			public static Class<?> getFragmentClass(PageInfo info) {
				return info.clazz;
			}

			public static Bundle getArgs(PageInfo info) {
				return info.args;
			}

			public static Fragment setFragment(PageInfo info, Fragment fragment) {
				return info.fragment = fragment;
			}

			public static Fragment getFragment(PageInfo info) {
				return info.fragment;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Wrapped in try because the receiver is registered only when initView runs to its end,
		// and unregisterReceiver throws for a receiver that was never registered.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Only the action bar back view is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取商品分类
	 */
	public class CategoryTask extends AsyncTask<String, Object, String> {
		private CategoryTask() {
		}

		@Override
		public String doInBackground(String... params) {
			String str = null;
			try {
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isNetworkConnected = AppUtil.isNetworkConnected();
				if (!isWifiConnected && !isNetworkConnected) {
					showToast("亲，没网络哦");
				} else {
					JSONObject jsonObject = new JSONObject();
					// The request body is a JSON object holding the action name, the seller id and
					// is_choose, sent through request2 to the goods service URL and action.
					jsonObject.put("goodAction", "get_category");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put("is_choose", 47);
					String jsonString = jsonObject.toString();
					str = SoapClient.getInstance().request2(jsonString, ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_ACTION);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				getData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
