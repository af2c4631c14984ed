/*
 * Runs a goods search screen for a seller. Typing in the action-bar search box hides the result
 * list and shows matching past searches from the local RecordDao store. Tapping the search icon
 * saves the keyword and fetches goods pages from the goods SOAP service through ClassifyGoodsTask,
 * whose JSON reply getSearchData parses into shoppingAdapter's list. One loadMode value travels
 * from loadListData through the task to getSearchData: 0 is a first load, 1 a pull refresh and 2
 * an append of the next page. Broadcasts received while the screen is alive flip the onseller flag
 * of matching goods through GoodsStatusUpdateTask.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.NewClassifyHotSearchAdapter;
import com.elvelin.framework.belvonia.adapter.NewSearchClassifyAdapter;
import com.elvelin.framework.belvonia.adapter.BelvoNiaAdapter;
import com.elvelin.framework.belvonia.adapter.ShopsBelvoNiaAdapter;
import com.elvelin.framework.widget.HorizontalListView;
import com.elvelin.framework.widget.MyGridView;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.RecordDao;
import app.order.entity.ClassifyEntity;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类商品
 */
public class NewClassifyActivity extends SuperActivity implements OnClickListener, OnItemClickListener,
		OnScrollListener {

	private String tag = getClass().getSimpleName();
	public UserEntity userEntity;
	public String producturl; // 图片域名

	private PtrClassicFrameLayout mPtrFrame;
	private ListView shoppingListView;
	/**
	 * Holds the last started fetch so that loadListData can cancel it before starting another; it
	 * is never cleared, so after the first load it stays non-null.
	 */
	public ClassifyGoodsTask task;
	public BelvoNiaAdapter shoppingAdapter;
	/**
	 * Sent to the service as the row count per request and used as the divisor when loadListData
	 * works out the next page number.
	 */
	private int pageSize = 10;
	/**
	 * Written by onScroll and read by onScrollStateChanged; it counts the footer row as well as
	 * goods rows.
	 */
	private int lastVisibleItem;
	private ListView recordListView;
	private RecordAdapter recordAdapter;
	public EditText keyEdt;// 搜索输入框

	public LinearLayout classify_ll, add_classify_ll;// 分类的layout
	public HorizontalListView classify_horizontalListView;// 热门搜索类型列表

	/**
	 * Read from the "dt_seller_type" preference with default "0"; "1" makes shops_price the
	 * selling price in getSearchData and "3" selects ShopsBelvoNiaAdapter in initView.
	 */
	public String seller_type;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_search);

		seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_del).setOnClickListener(this);
		findViewById(R.id.option_search_icon).setOnClickListener(this);
		findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_option).setVisibility(View.GONE);
		findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

		// Must run before initView, which hands userEntity and producturl to the goods adapter.
		getData();

		initView();

		// Has to follow initView because the text watcher uses keyEdt and shoppingAdapter, which
		// initView assigns; classify_ll is assigned below but is only read once the text changes.
		addlistener();

		classify_ll = (LinearLayout) findViewById(R.id.new_search_classify_layout);
		add_classify_ll = (LinearLayout) findViewById(R.id.new_search_classify_addll);

		classify_horizontalListView = (HorizontalListView) findViewById(R.id.new_search_classify_horizontalListView);
		NewClassifyHotSearchAdapter HotSearch_adapter = new NewClassifyHotSearchAdapter(NewClassifyActivity.this);
		classify_horizontalListView.setAdapter(HotSearch_adapter);

		/*****************测试数据*****************/
		List<ClassifyEntity> list = new ArrayList<>();
		// Each pass builds one category entry and inserts its view at index i, so sections appear
		// in loop order ahead of any children already in the layout.
		for (int i = 0; i < 3; i++) {
			ClassifyEntity classify = new ClassifyEntity();
			classify.setId("sid" + i);
			classify.setClassifyName("手机");
			ArrayList<String> sList = new ArrayList<>();
			sList.add("三星");
			sList.add("苹果");
			sList.add("魅族");
			sList.add("小米");
			classify.setList(sList);
			list.add(classify);
			addView(add_classify_ll, i, classify);
		}
		List<String> sList = new ArrayList<>();
		sList.add("三星");
		sList.add("苹果");
		sList.add("魅族");
		sList.add("小米");
		HotSearch_adapter.getList().addAll(sList);
		/*****************测试数据*****************/

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
		intentFilter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
		intentFilter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
		// Not exported, so only broadcasts from this app arrive; the receiver is unregistered in
		// onDestroy.
		this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * 动态创建筛选分类的视图
	 *
	 * @param ll
	 * @param index
	 * @param entity
	 */
	private void addView(LinearLayout ll, int index, ClassifyEntity entity) {
		// Inflated without a parent, so it takes default layout params when ll.addView inserts it
		// at the given index.
		View view = LayoutInflater.from(this).inflate(R.layout.new_search_classify_item, null);
		TextView title = (TextView) view.findViewById(R.id.new_search_classify_item_title);
		GridView gridView = (MyGridView) view.findViewById(R.id.new_search_classify_item_gridView);
		NewSearchClassifyAdapter adapter = new NewSearchClassifyAdapter(this);
		gridView.setAdapter(adapter);

		List<String> list = entity.getList();
		adapter.getList().addAll(list);
		adapter.notifyDataSetChanged();

		title.setText(entity.getClassifyName());
		ll.addView(view, index);
	}

	/**
	 * 事件监听
	 */
	private void addlistener() {
		keyEdt.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override public void afterTextChanged(Editable s) {
				// Every edit throws away the current goods results, so typing alone never fetches
				// goods; only the search icon, a pull refresh or the footer loads them.
				shoppingAdapter.getList().clear();
				shoppingAdapter.notifyDataSetChanged();
				String keyword = s.toString();
				// Whitespace-only text counts as empty and brings back the category panel.
				if (!TextUtils.isEmpty(keyword.trim())) {
					classify_ll.setVisibility(View.INVISIBLE);
					findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
					findViewById(R.id.record).setVisibility(View.VISIBLE);
					new RecordSearchTask().execute(keyword);
				} else {
					classify_ll.setVisibility(View.VISIBLE);
					findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
					findViewById(R.id.record).setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 取出上层传递过来的值
	 */
	private void getData() {
		Intent it = getIntent();
		// getExtras() is null when the intent carries no extras, so the launching code has to put
		// UserEntity and producturl in it.
		userEntity = (UserEntity) it.getExtras().getSerializable("UserEntity");
		producturl = it.getExtras().getString("producturl");
	}

	/**
	 * 解析数据
	 */
	private void getSearchData(int loadMode, String json) {
		// Runs on the UI thread from ClassifyGoodsTask.onPostExecute; the progress dialog and
		// footer are reset whichever mode started the load.
		hideProgressDialog();
		resetView();
		// Only mode 1 comes from the pull gesture, so only it closes the pull header here.
		if (loadMode == 1) {
			mPtrFrame.refreshComplete();
		}
		List<GlobalEnty> newDatas = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only the message "成功" yields goods, with "Data" holding a JSON array as a string;
			// "数据错误" is shown as a toast, and any other message adds nothing.
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				String name = jsonObject.getString("Data");
				JSONArray jsonArray = new JSONArray(name);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					GlobalEnty entity = new GlobalEnty();
					// The seller id comes from the signed-in user, not from the response item.
					entity.setSeller_id(userEntity.getSeller_id());
					entity.setGoods_id(item.getString("good_id"));
					entity.setCommodity_code(item.getString("good_no"));
					entity.setPath(item.getString("img_url"));
					entity.setProfitMoney(item.getString("avg_profits"));
					entity.setMarketPrice(item.getString("market_price"));
					entity.setIs_gold(item.getString("is_gold"));
					// Sellers of type "1" see shops_price as the selling price; all others see
					// sell_price, while shops_price is stored separately either way.
					if (seller_type.equals("1")) {
						entity.setSellingPrice(item.getString("shops_price"));
					} else {
						entity.setSellingPrice(item.getString("sell_price"));
					}
					entity.setShops_price(item.getString("shops_price"));
					if (item.has("cash_back")) {
						entity.setCash_back(item.getString("cash_back"));
					}
					entity.setShopTitle(item.getString("good_name"));
					entity.setStore(item.getString("good_store"));
					entity.setSku_nums(item.getString("sku_nums"));
					entity.setSell_person(item.getString("sell_num"));
					entity.setOnseller(item.getString("onseller"));
					entity.setBGooods_id(item.getString("goods_bid"));
					entity.setZis_special_price(item.getString("zis_special_price"));
					// The special-price dates are required only when zis_special_price is "1" or
					// "2"; for other values the keys may be absent.
					if (entity.getZis_special_price().equals("1") || entity.getZis_special_price().equals("2")) {
						entity.setZbegin_date(item.getString("zbegin_date"));
						entity.setZend_date(item.getString("zend_date"));
					}
					if (item.has("is_xg")) {
						String is_xg = item.getString("is_xg");
						entity.setIs_xg(is_xg);
						if (is_xg.equals("1")) {
							// The limited-sale begin date is read from xg_begindate and the end
							// date from xg_enddate.
							entity.setXg_begindate(item.getString("xg_begindate"));
							entity.setXg_enddate(item.getString("xg_enddate"));
						}
					} else {
						// A missing is_xg is stored as "0", so later code can compare it without a
						// null check.
						entity.setIs_xg("0");
					}
					entity.setIs_virtual(item.has("is_virtual") ? item.getString("is_virtual") : "");
					newDatas.add(entity);
				}
			} else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
				showToast(jsonObject.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Modes 0 and 1 replace the list, while mode 2 appends, e.g. 10 shown plus a page of 10
		// gives 20.
		if (loadMode == 0 || loadMode == 1) {
			shoppingAdapter.getList().clear();
		}
		// An empty page turns the footer text into the "no more" message.
		if (newDatas.size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
		shoppingAdapter.getList().addAll(newDatas);
		shoppingAdapter.notifyDataSetChanged();
		resetListView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		keyEdt = (EditText) findViewById(R.id.option_search);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			// A pull starts a refresh only when the list is already scrolled to its top.
			@Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});
		shoppingListView = (ListView) findViewById(android.R.id.list);
		shoppingListView.setOnScrollListener(this);
		shoppingListView.setOnItemClickListener(this);
		View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// Tapping the footer loads the next page, the same as scrolling to the end.
				loadListData(2);
			}
		});
		shoppingListView.setFooterDividersEnabled(false);
		// The footer is added as not selectable but still counts as a list row, which is why
		// onScrollStateChanged compares against list size plus one.
		shoppingListView.addFooterView(footerView, null, false);
		recordListView = (ListView) findViewById(R.id.record);
		recordListView.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A click at the position equal to the record count, one past the last record,
				// clears the history on screen and in storage.
				if (position == recordAdapter.getList().size()) {
					recordAdapter.getList().clear();
					recordAdapter.notifyDataSetChanged();
					new ClearRecordTask().execute();
				} else {
					RecordEntity entity = recordAdapter.getList().get(position);
					String record = entity.record;
					// Setting the text fires the text watcher again, which queries history for the
					// chosen record instead of fetching goods.
					if (TextUtils.isEmpty(record)) { return; }
					keyEdt.setText(record);
					keyEdt.setSelection(record.length());
				}
			}
		});
		recordAdapter = new RecordAdapter(this);
		recordListView.setAdapter(recordAdapter);

		seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
		// Read again here so the adapter choice matches the preference at screen creation.
		if (seller_type.equals("3")) {
			shoppingAdapter =  new ShopsBelvoNiaAdapter(userEntity, this);
		} else {
			shoppingAdapter =  new BelvoNiaAdapter(userEntity, this);
		}
		shoppingAdapter.producturl = producturl;
		shoppingListView.setAdapter(shoppingAdapter);
	}

	/**
	 * 更新ListView状态
	 */
	private void resetListView() {
		if (shoppingAdapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	/**
	 * 重置视图
	 */
	private void resetView() {
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载数据
	 */
	public void loadListData(int loadMode) {
		// Any load switches from the category panel or history list to the goods results.
		classify_ll.setVisibility(View.GONE);
		findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
		findViewById(R.id.record).setVisibility(View.GONE);
		// A running fetch is cancelled; for modes other than pull refresh the pull header is
		// closed as well.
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
		if (loadMode == 1) {
			shoppingAdapter.getList().clear();
			shoppingAdapter.notifyDataSetChanged();
		}
		int currentPage = 1;
		if (loadMode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int loadSize = shoppingAdapter.getList().size();
			int size = loadSize % pageSize;
			// The page number sent is one past the full pages, plus one more when the last page
			// was partial: 20 items gives 20/10+1 = 3, and 25 items gives 25/10+2 = 4.
			currentPage = size > 0 ? ((loadSize / pageSize) + 2) : ((loadSize / pageSize) + 1);
		}
		task = new ClassifyGoodsTask();
		// The argument order must match the indices read in ClassifyGoodsTask.doInBackground:
		// mode, keyword, page.
		task.execute(loadMode, keyEdt.getText().toString().trim(), currentPage);
	}

	/**
	 * 监听
	 */
	@SuppressLint("InflateParams") @Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_del:
			keyEdt.getText().clear();
			break;
		case R.id.option_search_icon:
			AppUtil.hideKeyboard(this);
			recordAdapter.getList().clear();
			recordAdapter.notifyDataSetChanged();
			findViewById(R.id.record).setVisibility(View.INVISIBLE);
			findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
			String key = keyEdt.getText().toString().trim();
			if (TextUtils.isEmpty(key)) {
				shoppingAdapter.getList().clear();
				shoppingAdapter.notifyDataSetChanged();
				findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			} else {
				// The keyword is stored before searching, and mode 1 clears the old results before
				// the new page arrives.
				saveRecord(key);
				loadListData(1);
			}
			break;
		case R.id.clear: // 清空
			((EditText) findViewById(R.id.price_min)).setText(null);
			((EditText) findViewById(R.id.price_max)).setText(null);
			((EditText) findViewById(R.id.price_profit)).setText(null);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存搜索记录
	 */
	private void saveRecord(final String record) {
		// The record is written on a separate thread with no completion callback, so the UI thread
		// is never blocked by the database write.
		new Thread() {
			public void run() {
				RecordDao.getInstance().saveRecord("record_belvonia", record);
			}
		}.start();
	}

	/**
	 * 清空搜索记录TASk
	 */
	public class ClearRecordTask extends AsyncTask<String, Integer, String> {

		@Override public String doInBackground(String... params) {
			RecordDao.getInstance().deleteRecords("record_belvonia");
			return null;
		}
	}

	/**
	 * 查询搜索记录TASk
	 */
	public class RecordSearchTask extends AsyncTask<String, Integer, List<RecordEntity>> {

		public String keyword;

		@Override public List<RecordEntity> doInBackground(String... params) {
			// Kept in a field so that onPostExecute can pass the same keyword to the adapter for
			// display.
			keyword = params[0];
			return RecordDao.getInstance().findRecords("record_belvonia", keyword);
		}

		@Override public void onPostExecute(List<RecordEntity> result) {
			recordAdapter.setKeyword(keyword);
			recordAdapter.getList().clear();
			// A null result is treated as no matches.
			if (result != null && result.size() > 0) {
				recordAdapter.getList().addAll(result);
			}
			recordAdapter.notifyDataSetChanged();
			// The history list is hidden when nothing matches, leaving the area blank.
			if (recordAdapter.getList().size() == 0) {
				recordListView.setVisibility(View.INVISIBLE);
			} else {
				recordListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 从网络获取分类商品TASK
	 */
	public class ClassifyGoodsTask extends AsyncTask<Object, Object, String> {
		public int loadMode;

		@Override public String doInBackground(Object... params) {
			// Stored so onPostExecute can pass the same mode on to getSearchData.
			loadMode = (Integer) params[0];
			String result = null;
			try {
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isNetworkConnected = AppUtil.isNetworkConnected();
				// With neither Wi-Fi nor another connection the result stays null, which
				// getSearchData handles as an empty page.
				if (!isWifiConnected && !isNetworkConnected) {
					showToast("亲，没网络哦");
				} else {
					JSONObject paramjson = new JSONObject();
					paramjson.put("goodAction", "get_classgoods");
					paramjson.put("keyword", params[1]);
					paramjson.put("seller_id", userEntity.getSeller_id());
					// The page number from loadListData travels as "offset", and the page size
					// goes as a string under "rows".
					paramjson.put("offset", params[2]);
					paramjson.put("rows", String.valueOf(pageSize));
					String parame = paramjson.toString();

					String tempString = parame;
					result = SoapClient.getInstance().request2(tempString, ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_METHOD);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override public void onPostExecute(String json) {
			try {
				getSearchData(loadMode, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除商品，更新商品下架TASk
	 */
	public class GoodsStatusUpdateTask extends AsyncTask<String, Integer, String> {

		private String[] statusParams;

		/**
		 * Keeps the parameters. Adapter items are changed and redrawn on the UI thread in onPostExecute.
		 */
		@Override public String doInBackground(String... params) {
			statusParams = params;
			return null;
		}

		@Override public void onPostExecute(String result) {
			String[] params = statusParams;
			for (int i = 0; i < shoppingAdapter.getList().size(); i++) {
				// Every entry with a matching goods id is updated, not just the first one.
				if (params[0].equals(shoppingAdapter.getList().get(i).getGoods_id())) {
					shoppingAdapter.getList().get(i).setOnseller(params[1]);
				}
			}
			shoppingAdapter.notifyDataSetChanged();
			resetListView();
		}
	}

	@Override public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The footer follows the goods rows, so a goods row position equals its index in the
		// adapter list.
		GlobalEnty item = shoppingAdapter.getList().get(arg2);
		Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);
		intent.putExtra("UserEntity", userEntity);
		intent.putExtra("producturl", producturl);
		intent.putExtra("MerchandiseEntity", item);
		startActivity(intent);
	}

	@Override public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		// Sum of the first visible position and the visible count, i.e. one past the last visible
		// row, footer included.
		lastVisibleItem = firstVisible + visibleCount;
	}

	@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 goods plus the footer, scrolling until positions 5 to 10 are visible gives 5 + 6
		// = 11 = 10 + 1, so the next page loads once scrolling stops.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == shoppingAdapter.getList().size() + 1) {
			loadListData(2);
		}
	}

	/*************************内部广播接受者*************************/
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override public void onReceive(Context context, Intent intent) {
			if (intent == null) { return; }
			// An added goods item is marked on sale with "true".
			if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {
				if (!intent.hasExtra("entity")) { return; }
				GlobalEnty shoppingEnty = (GlobalEnty) intent.getSerializableExtra("entity");
				// The copy id wins when present; otherwise the entity's own goods id is used to
				// find the row in the list.
				String booId = shoppingEnty.getCopy_good_id();
				new GoodsStatusUpdateTask().execute(TextUtils.isEmpty(booId) ? shoppingEnty.getGoods_id() : booId, "true");
			}
			// Both take-down and delete mark the matching goods "false" rather than removing them
			// from the list.
			if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE")
					|| intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")) {
				if (!intent.hasExtra("entity")) { return; }
				GlobalEnty shoppingEnty = (GlobalEnty) intent.getSerializableExtra("entity");
				String booId = shoppingEnty.getCopy_good_id();
				new GoodsStatusUpdateTask().execute(TextUtils.isEmpty(booId) ? shoppingEnty.getGoods_id() : booId, "false");
			}
		}
	};
}
