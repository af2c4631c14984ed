/*
 * Shows the points mall screen: a row of category tabs above a ViewPager of product pages, with an
 * action bar and a sort bar that drive those pages. A broadcast asking for score data starts
 * CategoryFetchTask. Its JSON reply goes to getData, which fills the static categories list and
 * calls initView. initView builds the tabs, registers categoryReceiver and wires every button.
 * Pages and this fragment talk only through broadcasts whose action names end in a category id, so
 * every name built through getCurrentCategoryId depends on categories and viewPager having been
 * set by initView.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.ShoppingClassifyEntity;
import com.example.android.common.view.SlidingTabLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.image2.ListCodec;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分商场
 */
public class ScoreshoppingFragment extends BaseFragment{

	/**
	 * Category list from the last fetch that returned at least one entry, in tab order, so tab i
	 * shows category i. getCurrentCategoryId and the page listener depend on that order. It stays
	 * null until such a fetch succeeds.
	 */
	public static List<ShoppingClassifyEntity> categories;

	/**
	 * Static so the static getCurrentCategoryId can read the selected position; it is set in
	 * initView.
	 */
	public static ViewPager viewPager;

	/**
	 * Inflated once and kept across onCreateView calls, so tabs built by initView survive when the
	 * view is created again.
	 */
	public View rootView;

	public SlidingTabLayout tabLayout;

	public LinearLayout comprehensiveLayout;
	public LinearLayout priceLayout;
	public LinearLayout profitLayout;
	public LinearLayout salesLayout;

	/**
	 * Direction toggle for the price sort: at 0 the next price click sends sort 3, at 1 it sends
	 * sort 4.
	 */
	public int priceSortState = 0;

	/**
	 * Last sort code broadcast: 0 from the comprehensive layout, 1 from sales, 3 and 4 from price
	 * in its two directions, 5 from profit.
	 */
	public int sortType = 0;

	public TextView comprehensiveText;
	public TextView priceText;
	public TextView profitText;
	public TextView salesText;

	/**
	 * Its tag holds the current grid flag as a Boolean; the tag is null until setGridMode first
	 * runs, and the click handler treats null as not grid.
	 */
	public ImageView gridToggleButton;

	public ShoppingPagerAdapter pagerAdapter;

	/**
	 * Id of the selected category. initView seeds it with the first category and the page listener
	 * updates it. getCurrentCategoryId falls back to it when categories is null.
	 */
	public static String currentCategoryId;

	/**
	 * Loaded in onCreate and reloaded on tourist login; its seller id goes into the category
	 * request.
	 */
	public UserEntity user;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = UserEntityStore.loadUserEntity();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//资源复用，避免重新加载layout
		if (rootView == null) {
			// Inflated without a parent so it can be attached later to whatever container the
			// fragment gets.
			rootView = inflater.inflate(R.layout.new_belvonia, null);
		}
		// A reused rootView may still be attached to the container from an earlier view creation.
		// A View can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		// Registered each time the view is created; onDestroy unregisters it.
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
		filter.addAction("com.selberix.rms.ACTION_GET_SCORE_DATA");
		getActivity().registerReceiver(loginReceiver, filter);
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, for
		// example categoryReceiver when initView never ran. The catch keeps that from skipping
		// super.onDestroy.
		try {
			getActivity().unregisterReceiver(loginReceiver);
			getActivity().unregisterReceiver(categoryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Handles two app-wide actions: a tourist login reloads user, and a score-data request starts
	 * a fresh category fetch.
	 */
	public BroadcastReceiver loginReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1==null)
				return;

			//判断是否是游客
			if(arg1.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")){
				user=UserEntityStore.loadUserEntity();
			}

			//请求积分商场标签广播
			if(arg1.getAction().equals("com.selberix.rms.ACTION_GET_SCORE_DATA")){
				// Each broadcast starts a new task; its result reaches getData on the main thread
				// through onPostExecute.
				new CategoryFetchTask().execute(new String[0]);
			}
		}
	};

	/**
	 * Receives the per-category actions that pages send; initView registers it once categories
	 * exist. The loop compares the action with each category's suffixed names, so with ids 5 and 7
	 * an action ending in SELECTABLE7 matches only on the second pass, and never the
	 * SELECTABLE_MAIN7 check, because the comparison is exact.
	 */
	public BroadcastReceiver categoryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1 == null) return;

			for (int i = 0; i < categories.size(); i++) {
				String categoryId = categories.get(i).getId();

				if (arg1.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN" + categoryId)) {
					// Both selectable actions switch the action bar between normal and selection
					// mode using the selectable extra, which defaults to normal.
					boolean isAddMode = arg1.getBooleanExtra("selectable", false);
					showAdd(isAddMode);
				}
				if (arg1.getAction().equals("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE" + categoryId)) {
					((TextView)rootView.findViewById(R.id.option_text)).setEnabled(false);
				}
				if (arg1.getAction().equals("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_TRUE" + categoryId)) {
					((TextView)rootView.findViewById(R.id.option_text)).setEnabled(true);
				}
				if (arg1.getAction().equals("com.selberix.rms.ACTION_BELVONIA_SELECTABLE" + categoryId)) {
					boolean isAddMode = arg1.getBooleanExtra("selectable", false);
					showAdd(isAddMode);
				}
				if (arg1.getAction().equals("com.selberix.rms.ACTION_BELVONIA_CURRENT_TAB" + categoryId)) {
					currentCategoryId = arg1.getStringExtra("parentid");
				}
			}
		}
	};

	/**
	 * Resolves the category id used as a broadcast suffix. With a list, it takes the id at the
	 * pager's current position; without one, the stored id; and when that is empty, "0". For
	 * example, with no categories and no stored id the result is "0".
	 */
	public static String getCurrentCategoryId() {

		String categoryId = null;

		if (categories == null) {
			categoryId = ScoreshoppingFragment.currentCategoryId;
		} else {
			// Relies on viewPager having been set by initView whenever categories is non-null, and
			// on the current position lying inside the list.
			int currentItem = viewPager.getCurrentItem();
			categoryId = categories.get(currentItem).getId();
		}

		if (TextUtils.isEmpty(categoryId)) {
			categoryId = "0";
		}
		return categoryId;
	}

	/**
	 * Switches the action bar between selection mode (check box, select-all text, left and right
	 * option texts) and normal mode (back and search icons). In normal mode the three texts are
	 * cleared.
	 */
	public final void showAdd(boolean isAdd){
		this.getView().findViewById(R.id.actionbar_back).setVisibility(isAdd ? View.GONE : View.VISIBLE);
		this.getView().findViewById(R.id.option_icon).setVisibility(isAdd?View.GONE:View.VISIBLE);
		
		this.getView().findViewById(R.id.actionbar_check).setVisibility(isAdd ? View.VISIBLE : View.GONE);
		this.getView().findViewById(R.id.actionbar_check_text).setVisibility(isAdd?View.VISIBLE:View.GONE);
		this.getView().findViewById(R.id.option_text).setVisibility(isAdd?View.VISIBLE:View.GONE);
		this.getView().findViewById(R.id.option_text_left).setVisibility(isAdd?View.VISIBLE:View.GONE);
		
		((TextView)getView().findViewById(R.id.actionbar_check_text)).setText(isAdd?getString(R.string.selectall):"");
		((TextView)getView().findViewById(R.id.option_text)).setText(isAdd?getString(R.string.belvonia_addshop):"");
		((TextView)getView().findViewById(R.id.option_text_left)).setText(isAdd?getString(R.string.cancel):"");
	}



	/**
	 * Requests the category list off the main thread. It returns null when there is no network or
	 * any exception occurs, and getData reports that as empty data.
	 */
	public class CategoryFetchTask extends AsyncTask<String, Object, String> {
		@Override
		public String doInBackground(String... params) {
			String data = null;
			try {
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isNetConnected = AppUtil.isNetworkConnected();
				if(!isWifi && !isNetConnected){
					showToast("亲，没网络哦");
				} else{
					// The request body is a JSON object sent through the SOAP client to the
					// configured service URL and action.
					JSONObject jsone = new JSONObject();// 存储前台传的参数
					jsone.put("goodAction", "get_category");
					jsone.put("seller_id", user.getSeller_id());
					jsone.put("is_choose", 47);
					String information = jsone.toString();
					data = SoapClient.getInstance().request2(information,ApiConstants.serviceUrl,ApiConstants.soapAction);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// Runs on the main thread, so getData may touch views directly.
				getData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the reply. On success with at least one category it stores the list, saves it encoded
	 * to preferences and builds the tabs. A reply whose Message is anything other than 成功 only
	 * shows that message. A reply without a Message makes getString throw, and the catch prints
	 * the error.
	 */
	public final void getData(String result) {
		try {
			if (result == null) {
				showToast("数据为空");
				return;
			}
			// The new list is built locally and replaces the shared one only when it holds at
			// least one category, so a failed response keeps the list in step with the tabs.
			List<ShoppingClassifyEntity> parsed = new ArrayList<ShoppingClassifyEntity>();
			JSONObject jsono = new JSONObject(result);
			if (jsono.has("Message") && jsono.getString("Message").equals("成功")) {
				String newData = jsono.getString("Data");
				// Data may come back as an empty string or as the text "null", which org.json's
				// getString yields for a JSON null.
				if (newData.isEmpty() || "".equals(newData) || "null".equals(newData)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
					return;
				}

				// Every element must have id and name; a missing key throws, abandons the whole
				// parse and leaves categories unchanged.
				JSONArray json = new JSONArray(newData);
				for (int i = 0; i < json.length(); i++) {
					JSONObject object = json.getJSONObject(i);
					ShoppingClassifyEntity entity = new ShoppingClassifyEntity();
					entity.setId(object.getString("id"));
					entity.setName(object.getString("name"));
					parsed.add(entity);
				}
				if (parsed.isEmpty()) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "没有数据").sendToTarget();
					return;
				}
				categories = parsed;
				// Persisted in encoded form under the key list.
				String list = ListCodec.encodeList(categories);
				PrefsManager.getInstance().putString2("list", list);
				// Builds the tabs on the retained rootView, not on a newly inflated one.
				initView(rootView);
			} else if(jsono.has("Message") && jsono.getString("Message").equals("数据错误")){
				showToast(jsono.getString("Message"));
			} else {
				showToast(jsono.getString("Message"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the action bar in normal mode, creates one pager page per category, registers
	 * categoryReceiver and wires every click handler. Requires categories to be non-empty, since
	 * the first entry is read directly.
	 */
	public final void initView(final View rootView) {
		rootView.findViewById(R.id.actionbar_view).setBackgroundColor(this.getResources().getColor(R.color.material_deep_orange_A400));
		rootView.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
		((ImageView)rootView.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.multi_select20150714);
		((TextView)rootView.findViewById(R.id.actionbar_title)).setText(R.string.main_info);
		rootView.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.option_text).setVisibility(View.GONE);
		((TextView)rootView.findViewById(R.id.option_text)).setText("");
		((ImageView)rootView.findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_search);

		rootView.findViewById(R.id.actionbar_check).setVisibility(View.GONE);
		rootView.findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
		rootView.findViewById(R.id.option_text).setVisibility(View.GONE);
		rootView.findViewById(R.id.option_text_left).setVisibility(View.GONE);

		rootView.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((TextView)rootView.findViewById(R.id.option_text)).setText("");
		((TextView)rootView.findViewById(R.id.option_text_left)).setText("");
		gridToggleButton = (ImageView)rootView.findViewById(R.id.sliding_tabs_imgBtn);
		gridToggleButton.setVisibility(View.VISIBLE);
		gridToggleButton.setImageResource(R.drawable.iconfont_liebiao);

		LinearLayout group = (LinearLayout)rootView.findViewById(R.id.new_belvonia_comprehensive_name_ll);
		comprehensiveLayout = (LinearLayout)rootView.findViewById(R.id.belvonia_rank_item_comprehensive_name_ll);
		priceLayout = (LinearLayout)rootView.findViewById(R.id.belvonia_rank_item_price_name_ll);
		profitLayout = (LinearLayout)rootView.findViewById(R.id.belvonia_rank_item_profit_name_ll);
		salesLayout = (LinearLayout)rootView.findViewById(R.id.belvonia_rank_item_sales_name_ll);

		comprehensiveText = (TextView)rootView.findViewById(R.id.belvonia_rank_item_comprehensive_name);
		priceText = (TextView)rootView.findViewById(R.id.belvonia_rank_item_price_name);
		profitText = (TextView)rootView.findViewById(R.id.belvonia_rank_item_profit_name);
		salesText = (TextView)rootView.findViewById(R.id.belvonia_rank_item_sales_name);

		tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
		tabLayout.setClipChildren(false);
		tabLayout.setClipToPadding(false);
		// Adds 48 dp of right padding to the tab strip; at density 2.0, for example, that is 96
		// pixels.
		tabLayout.setPadding(0, 0, (int)(48 * AppUtil.getScreenDensity()), 0);
		// The offscreen limit set just after this equals the category count, so the pager keeps
		// every page it has created instead of destroying distant ones.
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		//全部+标签个数
		viewPager.setOffscreenPageLimit(categories.size());
		//标签适配器
		pagerAdapter = new ShoppingPagerAdapter((AppCompatActivity)getActivity(), viewPager);
		//全部标签名称
		String title = categories.get(0).getName();
		// An empty name stops building: pages already added stay, and categoryReceiver and the
		// listeners below are never set up.
		if (TextUtils.isEmpty(title)) {
			showToast("数据错误");
			return;
		}
		Bundle bundle = new Bundle();
		// The first category becomes the selected one and its page uses EvlaZoAllFragment; every
		// later category gets an EvlaZoSingleFragment.
		currentCategoryId = categories.get(0).getId();
		bundle.putCharSequence("parentid", currentCategoryId);
		//加载全部标签
		pagerAdapter.addPage(title, EvlaZoAllFragment.class, //页面
				bundle, 0);// bundle传递参数
		// Index 0 is skipped because it was added above. Passing i as the insert position keeps
		// page order equal to category order.
		for (int i = 0; i < categories.size(); i++) {
			if (i == 0) {
				continue;
			}
			title = categories.get(i).getName();//获取标签名称
			if (TextUtils.isEmpty(title)) {
				showToast("数据错误");
				return;
			}
			Bundle pageBundle = new Bundle();
			pageBundle.putCharSequence("parentid", categories.get(i).getId());
			//加载其他标签
			pagerAdapter.addPage(title, EvlaZoSingleFragment.class, pageBundle, i);
		}

		//监听各标签页发出的操作广播
		IntentFilter filter = new IntentFilter();
		// Four suffixed actions per category, so three categories put twelve actions on one
		// receiver.
		for(int i = 0;i<categories.size();i++){
			String categoryId = categories.get(i).getId();
			filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN"+categoryId);
			filter.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_FALSE"+categoryId);
			filter.addAction("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_TRUE"+categoryId);
			filter.addAction("com.selberix.rms.ACTION_BELVONIA_SELECTABLE"+categoryId);
		}
		getActivity().registerReceiver(categoryReceiver, filter);

		// The adapter and its pages must be in place before setViewPager, which builds the tabs
		// from the adapter's titles.
		tabLayout.setViewPager(viewPager);
		//设置默认显示标签
		viewPager.setCurrentItem(0);
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Order matters here. The grid reset goes to the page being left, because
				// currentCategoryId still holds that page's id; only then is the new id stored.
				setGridMode(false, currentCategoryId);
				currentCategoryId = categories.get(position).getId();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return Color.RED;
			}

			@Override
			public int getDividerColor(int position) {
				return Color.TRANSPARENT;
			}

		});
		rootView.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks the current page to enter selection mode.
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SELECTABLE_MAIN"+getCurrentCategoryId()).putExtra("selectable", true));
			}
		});
		((CheckBox)rootView.findViewById(R.id.actionbar_check)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read after the click has already toggled the box, so selectAll carries the new
				// state.
				boolean selectAll = ((CheckBox)rootView.findViewById(R.id.actionbar_check)).isChecked();
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_ACTIONBAR_CHECK"+getCurrentCategoryId()).putExtra("selectAll", selectAll));
			}
		});
		rootView.findViewById(R.id.option_icon).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_SEARCH_MAIN"+getCurrentCategoryId()));
			}

		});
		rootView.findViewById(R.id.option_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the check box state along with the option action so the page knows
				// whether everything is selected.
				boolean isChecked = ((CheckBox)rootView.findViewById(R.id.actionbar_check)).isChecked();
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT"+getCurrentCategoryId()).putExtra("isChecked", isChecked));
			}
		});
		rootView.findViewById(R.id.option_text_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_OPTION_TEXT_LEFT"+getCurrentCategoryId()).putExtra("selectable", false));
			}
		});
		gridToggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String categoryId = getCurrentCategoryId();
				// A null tag counts as list mode, so the first click turns grid on; later clicks
				// flip the stored Boolean.
				setGridMode(gridToggleButton.getTag() == null ? true : !(boolean)gridToggleButton.getTag(), categoryId);
			}
		});
		// Each sort button highlights its own label, greys the other three and broadcasts its code
		// to all pages under one action that has no category suffix.
		comprehensiveLayout.setOnClickListener(new View.OnClickListener() {//点击排序
			@Override
			public void onClick(View view) {
				//颜色
				comprehensiveText.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
				priceText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				profitText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				salesText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				((ImageView) rootView.findViewById(R.id.belvonia_rank_item_price_name_img)).setImageResource(R.drawable.price1);
				sortType = 0;
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort",sortType));
			}
		});
		priceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				comprehensiveText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				priceText.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
				profitText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				salesText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				// Each price click flips direction: from state 0 it shows price3 and sends 3, the
				// next click shows price2 and sends 4, then 3 again. The other sort buttons reset
				// the icon to price1 but leave priceSortState alone, so returning to price
				// continues the alternation.
				switch (priceSortState) {
					case 0:
						priceSortState = 1;
						((ImageView) rootView.findViewById(R.id.belvonia_rank_item_price_name_img)).setImageResource(R.drawable.price3);
						sortType = 3;
						getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort",sortType));
						break;
					case 1:
						priceSortState = 0;
						((ImageView) rootView.findViewById(R.id.belvonia_rank_item_price_name_img)).setImageResource(R.drawable.price2);
						sortType = 4;
						getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort",sortType));
						break;
				}
			}
		});
		profitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				comprehensiveText.setTextColor(getActivity().getResources().getColor( R.color.order_item_textSize));
				priceText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				profitText.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
				salesText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				((ImageView) rootView.findViewById(R.id.belvonia_rank_item_price_name_img)).setImageResource(R.drawable.price1);
				sortType = 5;
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort",sortType));
			}
		});
		salesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				comprehensiveText.setTextColor(getActivity().getResources().getColor( R.color.order_item_textSize));
				priceText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				profitText.setTextColor(getActivity().getResources().getColor(R.color.order_item_textSize));
				salesText.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
				((ImageView) rootView.findViewById(R.id.belvonia_rank_item_price_name_img)).setImageResource(R.drawable.price1);
				sortType = 1;
				getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_BELVONIA_CURRENT_SORT").putExtra("sort",sortType));
			}
		});
	}

	/**
	 * Keeps tab titles and page descriptors in two lists, creating each fragment on first request
	 * and caching it in its PageEntry. Titles are appended while pages are inserted at a given
	 * index, so the two lists line up only when pages arrive in index order, as they do in
	 * initView.
	 */
	public class ShoppingPagerAdapter extends FragmentPagerAdapter{

		public Context context;
		public ViewPager viewPager;

		//加载的所有界面
		public class PageEntry {

			/**
			 * Records which Fragment class to build and its arguments; fragment stays null until
			 * getItem first asks for it.
			 */
			public PageEntry(Class<?> className, Bundle bundle) {
				pageClass = className;
				pageArgs = bundle;
			}

			/**
			 * These accessors read and write the entry passed in, not this, and getItem always
			 * passes the entry itself.
			 */
			public Fragment getFragment(PageEntry pageEntry) {
				return pageEntry.fragment;
			}

			public Fragment setFragment(PageEntry pageEntry, Fragment fragment) {
				pageEntry.fragment = fragment;
				return fragment;
			}

			public Class getPageClass(PageEntry pageEntry) {
				return pageEntry.pageClass;
			}

			public Bundle getPageArgs(PageEntry pageEntry) {
				return pageEntry.pageArgs;
			}

			public Fragment fragment;
			public Class<?> pageClass;
			public Bundle pageArgs;
		}

		//标签名称集
		public List<String> titles = new ArrayList<String>();
		//全部被加载的页面
		public List<PageEntry> pages = new ArrayList<PageEntry>();

		public ShoppingPagerAdapter(AppCompatActivity activity, ViewPager vp) {
			// Uses this fragment's child manager, so the pages belong to this fragment rather than
			// to the activity.
			super(getChildFragmentManager());
			context = activity;
			viewPager = vp;
			// Attaches itself to the pager as soon as it is constructed.
			vp.setAdapter(this);
		}

		/**
		 * 加载界面
		 *
		 * @param name  标签名称
		 * @param className 被加载页面
		 * @param args  参数
		 * @param i 标签顺序
		 */
		public void addPage(String name, Class<?> className, Bundle args, int i) {
			int TAB_INDEX = i;
			//添加名称进名称集
			titles.add(name);
			PageEntry entry = new PageEntry(className, args);
			// Inserting at an index beyond the current size throws IndexOutOfBoundsException,
			// which is why the tab order must be followed.
			pages.add(TAB_INDEX, entry);
			// Notifies the pager after every page so its count matches pages.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		//前面Pages里保存的实体（具体页面）
		@Override
		public Fragment getItem(int i) {
			// FragmentPagerAdapter calls this when the pager needs the page. Fragment.instantiate
			// builds the class through its no-argument constructor and sets the bundle as the
			// fragment's arguments.
			PageEntry pageEntry = pages.get(i);
			//判断Fragment是否为空
			if (null == pageEntry.getFragment(pageEntry)) {
				//为空，实例化该Fragment
				Fragment fragment = Fragment.instantiate(context,pageEntry.getPageClass(pageEntry).getName(),pageEntry.getPageArgs(pageEntry));
				//并将该Fragment传入到PageEntry中
				pageEntry.setFragment(pageEntry,fragment);
			}
			return pageEntry.getFragment(pageEntry);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

	}

	/**
	 * Stores the flag in the toggle's tag, shows the matching icon and tells one page to switch
	 * layout. The parameter shadows the field, so the caller chooses which page receives the
	 * broadcast.
	 */
	public final void setGridMode(boolean isGrid, String currentCategoryId) {
		gridToggleButton.setTag(isGrid);
		gridToggleButton.setImageResource(isGrid ? R.drawable.iconfont_qiehuan : R.drawable.iconfont_liebiao);
		getActivity().sendBroadcast(new Intent("com.selberix.rms.ACTION_SCORE_SWITCH" + currentCategoryId).putExtra("isGrid", isGrid));
	}
}
