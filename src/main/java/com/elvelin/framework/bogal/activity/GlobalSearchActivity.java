/*
 * Lets the user search goods by keyword, with saved search history shown in a second list. Text
 * changes in the search box switch to the history panel and query records matching the current
 * text. The search icon switches to the results panel, saves the keyword and runs a SearchTask
 * through loadListData, and getSearchData fills the adapter. Page modes follow the same scheme: 0
 * for the first load, 1 to reload, 2 for the next page. Results whose parent_id is "138" open one
 * detail screen, and all other results open a different one.
 */
package com.elvelin.framework.bogal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.adapter.GobalAdapter;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.bogal.response.GlobalResponse;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.RecordDao;
import app.sort.NameComparator;
import app.sort.RatingComparator;
import app.sort.SalesComparator;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;

public class GlobalSearchActivity extends SuperActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	private String tag = getClass().getSimpleName();
	private PtrClassicFrameLayout mPtrFrame;

	
	private ListView mListView;
	private ListView recordListView;
	private RecordAdapter recordAdapter;
	private int pageSize = 10;
	
	public UserEntity userEntity;
	public GobalAdapter adapter;

	public String producturl;
	public EditText keyEdt;
	public SearchTask task;
	private int lastVisibleItem;

	public String seller_type;
	public NameComparator profitHightToLowComparator;
	public RatingComparator salesHightToLowComparator;
	public SalesComparator priceHighToLowComparator;
	
	/**
	 * Every text change, including setText from a history row and clearing through option_del,
	 * empties the results, hides the results panel and runs a history query for the new text. A
	 * search only starts from the search icon.
	 */
	private void addlistener() {
		keyEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				adapter.getList().clear();
				adapter.notifyDataSetChanged();

				
				findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
				findViewById(R.id.record).setVisibility(View.VISIBLE);

				String keyword = s.toString();
				RecordQueryTask apiAsyncTask2 = new RecordQueryTask();
				apiAsyncTask2.execute(new String[] { keyword });
			}

		});
	}

	/**
	 * Must run before initView, because the adapter created there is given userEntity and
	 * producturl. A missing URL preference becomes "".
	 */
	private void getData() {
		Intent data = getIntent();
		userEntity = UserEntityStore.loadUserEntity();

		SharedPreferences prefs = PrefsManager.getInstance().getPrefs();
		producturl = prefs.getString("produbasecturl", "");

	}

	@SuppressWarnings("ResourceAsColor")
	private void getSearchData(int pageMode, String result) {
		hideProgressDialog();
		resetView();
		
		if(pageMode == 1){
			mPtrFrame.refreshComplete();
		}

		GlobalResponse response = JsonUtils
				.fromJson(result, GlobalResponse.class);
		if (pageMode == 0 || pageMode == 1) {
			adapter.getList().clear();
		}
		if (response != null) {
			if (response.Data != null && response.Data.size() != 0) {
				adapter.getList().addAll(response.Data);
			}
		}
		adapter.notifyDataSetChanged();
		// The "no more" footer text appears only when the list is empty; otherwise resetView
		// leaves it hidden.
		resetListView();
	}

	private void initView() {
		keyEdt = (EditText) findViewById(R.id.option_search);
		
		mPtrFrame = findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// A pull re-runs the search for the current keyword from page 1.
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
		

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		View footerView = LayoutInflater.from(this)
				.inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});
		mListView.setFooterDividersEnabled(false);
		// The footer is not selectable, so onItemClick positions index the adapter list directly.
		mListView.addFooterView(footerView, null, false);

		recordListView = (ListView) findViewById(R.id.record);
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the record count, one past the last record, clears the
				// history: it empties the list at once and deletes the stored records on a
				// background task.
				if (position == recordAdapter.getList().size()) {
					recordAdapter.getList().clear();
					recordAdapter.notifyDataSetChanged();

					RecordClearTask task = new RecordClearTask();
					task.execute(new String[0]);
				} else {
					String keyword = recordAdapter.getList().get(position).record;
					if (TextUtils.isEmpty(keyword))
						return;
					// setText fires the text watcher, which queries history for this keyword
					// rather than searching; the cursor is moved to the end of the text.
					keyEdt.setText(keyword);
					keyEdt.setSelection(keyword.length());
				}
			}
		});

		recordAdapter = new RecordAdapter(this);
		recordListView.setAdapter(recordAdapter);

		// Fills the history list once when the screen opens.
		RecordQueryTask task = new RecordQueryTask();
		task.execute(new String[] { "" });

		SharedPreferences prefs = PrefsManager.getInstance().getPrefs();
		seller_type = prefs.getString("dt_seller_type", "0");
		if (seller_type.equals("3")) {
			adapter = new GobalAdapter(userEntity, this);
		} else {
			adapter = new GobalAdapter(userEntity, this);
		}
		// The product base URL is handed to the adapter along with the user passed to its
		// constructor.
		adapter.producturl = producturl;
		mListView.setAdapter(adapter);
	}

	private void resetListView() {
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;

		case R.id.option_del:
			// Clearing the text goes through the text watcher, so the history panel comes back.
			keyEdt.getText().clear();
			break;

		case R.id.option_search_icon:

			AppUtil.hideKeyboard(this);
			
			// Hides the history and shows the results panel before the keyword is checked.
			recordAdapter.getList().clear();
			recordAdapter.notifyDataSetChanged();

			findViewById(R.id.record).setVisibility(View.INVISIBLE);
			findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);

			String keyword = keyEdt.getText().toString().trim();
			// An empty or whitespace-only keyword sends no request; it shows the empty view over a
			// cleared list.
			if (TextUtils.isEmpty(keyword)) {
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
				findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
				return;
			} else {
				// The keyword is saved on its own thread, not in step with later history queries.
				saveRecord(keyword);
				showProgressDialog(R.string.loading);
				loadListData(1);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);

		SharedPreferences prefs = PrefsManager.getInstance().getPrefs();
		seller_type = prefs.getString("dt_seller_type", "0");

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		getSupportActionBar().setCustomView(v, layout);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_del).setOnClickListener(this);
		findViewById(R.id.option_search_icon).setOnClickListener(this);
		findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_option).setVisibility(View.GONE);
		findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

		getData();
		
		initView();
		addlistener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * params[0] is the page mode, params[1] the keyword and params[2] the page number, sent as
	 * "offset".
	 */
	public class SearchTask extends AsyncTask<Object, Object, String> {

		public int pageMode;
		@Override
		public String doInBackground(Object... params) {
			pageMode = (Integer) params[0];
			String result = null;
			try {
				boolean netstate = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();

				// The request goes out if either check reports a connection; otherwise the result
				// stays null and getSearchData still runs.
				if (netstate || isNetwork) {
					JSONObject obj = new JSONObject();
					obj.put("goodAction", "get_AllClassGoods");
					obj.put("keyword", params[1]);
					obj.put("seller_id", userEntity.getSeller_id());
					obj.put("offset", params[2]);
					// Here rows follows pageSize, which keeps it in step with the next-page
					// formula.
					obj.put("rows", String.valueOf(pageSize));
					obj.put("parentid", "138");
					String content = obj.toString();
					result = SoapClient.getInstance().request2(content,
							ApiConstants.GOODS_METHOD, ApiConstants.GOODS_URL);
				} else {
					showToast("亲，没网络哦");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				getSearchData(pageMode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The keyword is kept on the task so that onPostExecute can give it to the adapter together
	 * with the matching records.
	 */
	public class RecordQueryTask extends
			AsyncTask<String, Integer, List<RecordEntity>> {
		public String keyword;

		@Override
		public List<RecordEntity> doInBackground(String... params) {
			keyword = params[0];
			// Records are stored under the "record_belvonia" group, the same group used to
			// save and delete them.
			return RecordDao.getInstance().findRecords("record_belvonia", keyword);
		}

		@Override
		public void onPostExecute(List<RecordEntity> result) {
			recordAdapter.setKeyword(keyword);
			recordAdapter.getList().clear();
			if (result != null && result.size() > 0) {
				recordAdapter.getList().addAll(result);
			}
			recordAdapter.notifyDataSetChanged();
			// An empty result hides the history list rather than showing an empty one.
			if (recordAdapter.getList().size() == 0) {
				recordListView.setVisibility(View.INVISIBLE);
			} else {
				recordListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Deletes every record in the history group off the UI thread; it has no onPostExecute.
	 */
	public class RecordClearTask extends
			AsyncTask<String, Integer, String> {
		@Override
		public String doInBackground(String... params) {
			RecordDao.getInstance().deleteRecords("record_belvonia");
			return null;
		}
	}

	/**
	 * Writes on a plain thread, so a history query started right away may not include this record
	 * yet.
	 */
	private void saveRecord(final String record) {
		new Thread() {
			@Override
			public void run() {
				RecordDao.getInstance().saveRecord("record_belvonia", record);
			}
		}.start();
	}

	public void loadListData(int pageMode) {
		
		if (task != null){
			// A cancelled task never reaches onPostExecute, so for modes 0 and 2 the refresh
			// header is closed here; a mode 1 call leaves closing it to the new task.
			if(pageMode != 1){
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}

		resetView();
		if (pageMode == 0)
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);

		// A reload clears the old results at once, so they vanish before the new response arrives.
		if (pageMode == 1) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}

		int nextPage = 1;
		if (pageMode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

			int count = adapter.getList().size();
			// Example: 10 results gives 10 / 10 + 1 = 2; 15 results gives 15 / 10 + 2 = 3.
			int pages = count % pageSize > 0 ? count / pageSize + 2
					: count / pageSize + 1;
			nextPage = pages;
		}

		task = new SearchTask();
		// The keyword is read from the box when the request starts, not when the search icon was
		// pressed.
		String key = keyEdt.getText().toString().trim();
		task.execute(pageMode, key, nextPage);

	}

	@Override
	public void onRefresh() {
		loadListData(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		GlobalEnty entity = adapter.getList().get(position);
		// parent_id "138" opens the detail screen with the item under "GlobalEnty"; any other
		// value opens BelvoNiaPutawayDetailActivity with the item under "MerchandiseEntity".
		if (entity.parent_id.equals("138")) {
			Intent intent = new Intent(this, BogalPutawayDetailActivity.class);

			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("producturl", producturl);
			intent.putExtra("GlobalEnty", entity);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);

			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("producturl", producturl);
			intent.putExtra("MerchandiseEntity", entity);
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The footer counts as a row, so with 10 results it is on screen when lastVisibleItem
			// reaches 11; stopping there loads the next page.
			if (lastVisibleItem == (adapter.getList().size() + 1)) {
				loadListData(2);
			}
		}
	}
}
