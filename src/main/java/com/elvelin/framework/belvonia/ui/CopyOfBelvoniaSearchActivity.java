/*
 * Runs a goods search screen where a keyword box switches between a list of saved search records
 * and a paged list of goods results. Each edit of the box clears the results and reloads the saved
 * records that match the text, read by RecordDao on a background task. Tapping the search icon
 * saves the keyword, then LoadGoodsTask sends a JSON "get_goods" request through SoapClient and
 * getSearchData fills GoodsListAdapter from the reply. Pull-to-refresh reloads page 1, while the
 * footer link or scrolling to the footer appends the next page; the shared task field lets a new
 * load cancel the one still running. Shopping broadcasts change the onseller flag of matching
 * goods already loaded.
 */
package com.elvelin.framework.belvonia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.adapter.GoodsListAdapter;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.response.GoodsResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.RecordDao;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own click, item-click and scroll listener; onCreate wires these through initView,
 * where they are attached to the views.
 */
public class CopyOfBelvoniaSearchActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	public EditText keyEdt;
	private RecordAdapter recordAdapter;
	private ListView recordListView;
	private ListView mListView;
	private GoodsListAdapter adapter;
	/**
	 * One past the last visible position, footer included, as set in onScroll;
	 * onScrollStateChanged compares it with the goods count.
	 */
	private int lastVisibleItem;
	/**
	 * Used both as the request's PageSize and as the divisor when loadListData works out the next
	 * page number.
	 */
	private int pageSize = 10;

	/**
	 * The latest goods load; loadListData cancels it before starting a new one.
	 */
	public LoadGoodsTask task;

	public UserEntity userEntity;
	public String producturl;
	/**
	 * Comes from the "vid" intent extra, or 0 when the extra is absent, and is sent with every
	 * goods request.
	 */
	private long vid;

	private PtrClassicFrameLayout mPtrFrame;

	/**
	 * The add action sets onseller to true, while the undercarriage and delete actions set it to
	 * false; intents without an "entity" extra are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_ADDGOODS")) {
				if (!intent.hasExtra("entity"))
					return;
				GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
				String good_id = entity.getCopy_good_id();
				// A non-empty copy_good_id is used as the key; otherwise goods_id is used.
				new UpdateSellerStateTask().execute(TextUtils.isEmpty(good_id) ? entity.getGoods_id() : good_id, "true");
			}
			if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE")) {
				if (!intent.hasExtra("entity"))
					return;
				GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
				String good_id = entity.getCopy_good_id();
				new UpdateSellerStateTask().execute(TextUtils.isEmpty(good_id) ? entity.getGoods_id() : good_id, "false");
			}
			if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")) {
				if (!intent.hasExtra("entity"))
					return;
				GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
				String good_id = entity.getCopy_good_id();
				new UpdateSellerStateTask().execute(TextUtils.isEmpty(good_id) ? entity.getGoods_id() : good_id, "false");
			}
		}
	};

	public class UpdateSellerStateTask extends AsyncTask<String, Integer, String> {
		@Override
		public String doInBackground(String... params) {
			// Marks every loaded goods entry whose good_id matches the first parameter. The second
			// parameter is parsed as a boolean, and only "true" in any case gives true. The list
			// is changed in place on the UI thread in onPostExecute, and the adapter is told then.
			goodId = params[0];
			onseller = Boolean.parseBoolean(params[1]);
			return null;
		}

		private String goodId;
		private boolean onseller;

		@Override
		public void onPostExecute(String result) {
			// good_id goes through String.valueOf so that it can be compared with the String id
			// passed in as the first parameter.
			for (int i = 0; i < adapter.getList().size(); i++) {
				if (goodId.equals(String.valueOf(adapter.getList().get(i).good_id))) {
					adapter.getList().get(i).onseller = onseller;
				}
			}
			adapter.notifyDataSetChanged();
			// The "no more" footer text appears only when the list is now empty.
			resetListView();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// Replaces the toolbar content with a custom view that fills the bar, so the search box
		// can sit in the action bar.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_del).setOnClickListener(this);
		findViewById(R.id.option_search_icon).setOnClickListener(this);
		findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_option).setVisibility(View.GONE);
		findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

		// The order matters: initView assigns keyEdt and both adapters, which addlistener and the
		// receiver's tasks use.
		getData();
		initView();

		addlistener();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_SHOPPING_ADDGOODS");
		filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
		filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
		// Registered as not exported, so it only gets these actions from broadcasts the app itself
		// is allowed to send.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void addlistener() {
		keyEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every keystroke empties the goods results, shows the record list instead, and
				// queries records for the new text, so typing "ab" runs two queries.
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
				findViewById(R.id.record).setVisibility(View.VISIBLE);
				final String keyword = s.toString();
				new LoadRecordsTask().execute(keyword);
			}
		});
	}

	public class LoadRecordsTask extends AsyncTask<String, Integer, List<RecordEntity>> {
		public String keyword;

		@Override
		public List<RecordEntity> doInBackground(String... params) {
			// Kept in a field so onPostExecute can pass the same keyword to the record adapter.
			keyword = params[0];
			return RecordDao.getInstance().findRecords("record_belvonia", keyword);
		}

		@Override
		public void onPostExecute(List<RecordEntity> result) {
			recordAdapter.setKeyword(keyword);
			recordAdapter.getList().clear();
			if (result != null && result.size() > 0)
				recordAdapter.getList().addAll(result);
			recordAdapter.notifyDataSetChanged();
			// The record list is hidden when no saved record matches.
			if (recordAdapter.getList().size() == 0) {
				recordListView.setVisibility(View.INVISIBLE);
			} else
				recordListView.setVisibility(View.VISIBLE);
		}
	}

	public class ClearRecordsTask extends AsyncTask<String, Integer, String> {

		@Override
		public String doInBackground(String... params) {
			// Removes every saved record in "record_belvonia" off the UI thread, after the caller
			// has already emptied the on-screen list.
			RecordDao.getInstance().deleteRecords("record_belvonia");
			return null;
		}
	}

	private void getData() {
		Intent intent = getIntent();
		userEntity = UserEntityStore.loadUserEntity();
		SharedPreferences prefs = PrefsManager.getInstance().getPrefs();
		producturl = prefs.getString("produbasecturl", null);
		// A missing extra gives 0.
		vid = intent.getLongExtra("vid", 0);
	}

	private void initView() {
		keyEdt = (EditText) findViewById(R.id.option_search);

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is allowed only when the content cannot be pulled further down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// State 1 empties the list and asks for page 1 again.
				loadListData(1);
			}
		});

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this); // 在本activity中实现OnItemClickListener接口

		View view = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		view.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State 2 appends the next page.
				loadListData(2);
			}
		});

		mListView.setFooterDividersEnabled(false);// 不显示ftView前面的分隔线
		// The footer is added as not selectable, but it still takes a ListView position after the
		// last goods row, which the scroll check relies on.
		mListView.addFooterView(view, null, false);// 添加ListView的底部view

		recordListView = (ListView) findViewById(R.id.record);
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A position equal to the record count is treated as clear-all, which empties the
				// list on screen and then the stored records.
				if (position == recordAdapter.getList().size()) {
					recordAdapter.getList().clear();
					recordAdapter.notifyDataSetChanged();
					new ClearRecordsTask().execute();
				} else {
					String txt = recordAdapter.getList().get(position).record;
					if (TextUtils.isEmpty(txt))
						return;
					// Setting the text fires afterTextChanged, which reloads the records for that
					// text; the cursor is then moved to the end.
					keyEdt.setText(txt);
					keyEdt.setSelection(txt.length());
				}
			}
		});
		recordAdapter = new RecordAdapter(this);
		recordListView.setAdapter(recordAdapter);
		// The empty keyword loads the initial record list.
		new LoadRecordsTask().execute("");

		adapter = new GoodsListAdapter(this);
		mListView.setAdapter(adapter);
	}

	private void resetListView() {
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	/**
	 * Hides all three loading indicators before a new state is shown.
	 */
	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * 默认方式加载
	 */
	public void loadListData(int state) {
		// Before the older task is cancelled, any pull-refresh still showing is closed, unless
		// this call is itself a refresh.
		if (task != null) {
			if (state != 1)
				mPtrFrame.refreshComplete();
			task.cancel(true);
		}
		resetView();
		if (state == 0) {
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		if (state == 1) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}
		int pageindex = 1;
		// Works out the next page from the count already loaded: 20 items with pageSize 10 gives
		// 20/10=2 and mod 0, so page 3; 25 items gives 2 and mod 5, so page 4.
		if (state == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int intPage = adapter.getList().size() / pageSize;
			int mod = adapter.getList().size() % pageSize;
			if (mod > 0)
				pageindex = intPage + 2;
			else
				pageindex = intPage + 1;
		}
		task = new LoadGoodsTask();
		// LoadGoodsTask reads these by position: state, trimmed keyword, page index.
		task.execute(state, keyEdt.getText().toString().trim(), pageindex);

	}

	public class LoadGoodsTask extends AsyncTask<Object, Object, String> {
		/**
		 * Saved in doInBackground so onPostExecute can tell getSearchData how to merge the reply.
		 */
		public int loadType;

		@Override
		public String doInBackground(Object... params) {
			loadType = (Integer) params[0];
			String data = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ActionName", "get_goods");
				jsonObject.put("keywords", params[1]);
				// Any exception while building or sending the request, including a null
				// userEntity, is printed and leaves data null, and that null reaches getSearchData
				// as the result.
				jsonObject.put("seller_id", userEntity.getSeller_id());
				jsonObject.put("CurPage", params[2]);// 页码
				jsonObject.put("PageSize", String.valueOf(pageSize));
				jsonObject.put("vid", vid);
				String soapObject2 = jsonObject.toString();
				data = SoapClient.getInstance().request2(soapObject2, "MainPage", ApiConstants.MAIN_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		public void onPostExecute(String result) {
			// Parsing and list-update errors are printed and swallowed, so a bad reply leaves the
			// list as it was.
			try {
				getSearchData(loadType, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载商品数据
	 */

	private void getSearchData(int loadType, String result) {
		hideProgressDialog();
		resetView();
		// Only a refresh closes the pull-to-refresh header here.
		if (loadType == 1)
			mPtrFrame.refreshComplete();

		GoodsResponse goodsResponse = JsonUtils.fromJson(result, GoodsResponse.class);

		// States 0 and 1 replace the list with the reply, while state 2 appends to what is already
		// loaded.
		if (loadType == 0 || loadType == 1)
			adapter.getList().clear();
		if (goodsResponse != null && goodsResponse.Data != null && goodsResponse.Data.size() != 0) {
			adapter.getList().addAll(goodsResponse.Data);
		} else {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getList().size();
		// With the footer, the last position equals the goods count, so reaching it gives size+1:
		// with 10 goods, first visible 5 and 6 visible gives 11, and the next page loads once
		// scrolling stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == itemsLastIndex + 1) {
			loadListData(2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				this.finish();
				break;
			case R.id.option_del:
				// Clearing the text fires the watcher, which empties the results and reloads all
				// records.
				keyEdt.getText().clear();
				break;
			case R.id.option_search_icon:
				recordAdapter.getList().clear();
				recordAdapter.notifyDataSetChanged();
				findViewById(R.id.record).setVisibility(View.INVISIBLE);
				findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
				String key = keyEdt.getText().toString().trim();
				// An empty keyword shows the empty view and sends no request.
				if (TextUtils.isEmpty(key)) {
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
					findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
					break;
				}
				// Saving runs on its own thread, so the load starts without waiting for it.
				saveRecord(key);
				loadListData(1);
				break;
		}
	}

	private void saveRecord(final String key) {
		new Thread() {
			@Override
			public void run() {
				RecordDao.getInstance().saveRecord("record_belvonia", key);
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		// The position indexes the adapter list directly, and the goods item is passed under
		// "entity" as a Serializable.
		intent.putExtra("entity", (Serializable) adapter.getList().get(position));
		startActivity(intent);
	}
}
