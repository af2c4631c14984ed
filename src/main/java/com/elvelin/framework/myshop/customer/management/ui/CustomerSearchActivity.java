/*
 * Searches a seller's customers by name or phone and pages the results, while a second list shows
 * saved search keywords. Typing switches to the keyword list and reloads matching history through
 * RecordLoadTask. The search icon saves the keyword on a background thread and calls loadListData,
 * whose SearchTask sends a JSON request through SoapClient and passes the reply to getSearchData
 * to fill the results adapter. loadListData modes: 0 shows the main progress bar, 1 restarts from
 * page 1, and 2 appends the next page. The remark broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.elvelin.framework.myshop.customer.management.ui;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiConstants;
import app.db.RecordDao;
import app.util.AppUtil;
import app.util.SoapClient;

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.CustomerManagerRankAdapter;
import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class CustomerSearchActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private String tag = getClass().getSimpleName();

	private ListView mListView;

	public EditText keyEdt;

	public UserEntity userEntity;
	
	private PtrClassicFrameLayout mPtrFrame;
	private ListView recordListView;
	
	private RecordAdapter recordAdapter;
	
	/**
	 * Sent as dataLength, and also used by loadListData to turn the number of loaded rows into the
	 * next page number.
	 */
	private int pageSize = 10;

	/**
	 * One past the index of the last visible row, because firstVisibleItem + visibleItemCount; for
	 * example, 3 + 8 gives 11. The footer counts as a row.
	 */
	private int lastVisibleItem;

	public CustomerManagerRankAdapter adapter;
	/**
	 * The latest search; loadListData cancels it before starting a new one, and a cancelled
	 * AsyncTask skips onPostExecute, so its results are dropped.
	 */
	public SearchTask task;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);
		Toolbar t = findViewById(R.id.toolbar);
		this.setSupportActionBar(t);
		getSupportActionBar().show();

		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_del).setOnClickListener(this);
		findViewById(R.id.option_search_icon).setOnClickListener(this);
		findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_option).setVisibility(View.GONE);
		findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);
		
		//广播监听备注修改成功，刷新列表
		IntentFilter filter = new IntentFilter();
		// Must match the action that the remark editor broadcasts, otherwise the list is never
		// refreshed after a remark change.
		filter.addAction("com.selberix.rms.ACTION_REMARK_SUCCESS");
		// The receiver field is initialised at declaration, before onCreate runs, so it is
		// non-null here.
		registerReceiver(receiver, filter);
		
		getData();
		
		initView();
		
		// Runs after initView because the watcher uses keyEdt and the results adapter, which
		// initView creates.
		addlistener();
	}
	
	private void addlistener() {
		//添加实时监听EditText输入变化，再进行输入联想提示
		keyEdt.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit discards the current results and shows the history list filtered by the
				// new text; a search only runs from the search icon.
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				
				findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
				findViewById(R.id.record).setVisibility(View.VISIBLE);
				
				String key = s.toString();
				new RecordLoadTask().execute(key);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
	}

	private void getData() {
		Intent intent = getIntent();
		// Expects the UserEntity extra that CustomerMangaerFragmentActivity puts on its intent.
		userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
	}

	private void initView() {
		keyEdt = findViewById(R.id.option_search);
		keyEdt.setHint("请输入要查询的客户姓名或电话");

		mPtrFrame = findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(CustomerSearchActivity.this); 
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-down reloads from page 1 (mode 1), which clears the current results.
				loadListData(1);
			}
		});
		
		mListView = findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		View footer = LayoutInflater.from(CustomerSearchActivity.this).inflate(R.layout.footerview_new, null);
		footer.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the footer's "more" text appends the next page (mode 2).
				loadListData(2);
			}
		});

		mListView.setFooterDividersEnabled(false);
		// The footer is added as non-selectable and before setAdapter, which older ListView
		// versions require. It is always the last row, and onScrollStateChanged relies on that.
		mListView.addFooterView(footer, null, false);
		
		
		recordListView = findViewById(R.id.record);
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				//点击“清空历史搜索”的item
				if(position == recordAdapter.getList().size()) {
					
					// A position equal to the keyword count is the extra "clear history" row. The
					// list is emptied on screen first, then RecordClearTask deletes the stored
					// keywords.
					recordAdapter.getList().clear();
					recordAdapter.notifyDataSetChanged();
					new RecordClearTask().execute();
					
				}else {
					String keyword = ((RecordEntity) recordAdapter.getList().get(position)).record;
					if(TextUtils.isEmpty(keyword)) {
						return;
					}
					// setText fires afterTextChanged, which clears the results and reloads history
					// for this keyword. The selection puts the cursor at the end.
					keyEdt.setText(keyword);
					keyEdt.setSelection(keyword.length());
				}
				
			}
		});
		
		// 搜索历史
		recordAdapter = new RecordAdapter(CustomerSearchActivity.this);
		recordListView.setAdapter(recordAdapter);
		// Fills the history list when the screen opens; RecordLoadTask then hides the list if
		// nothing comes back.
		new RecordLoadTask().execute("");

		adapter = new CustomerManagerRankAdapter(CustomerSearchActivity.this);
		mListView.setAdapter(adapter);

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_del:
			// Clearing the box also fires the text watcher, which switches back to the history
			// list.
			keyEdt.getText().clear();
			break;
		case R.id.option_search_icon:
			
			// The search icon hides the history list and shows the results frame before deciding
			// whether to search.
			recordAdapter.getList().clear();
			recordAdapter.notifyDataSetChanged();

			findViewById(R.id.record).setVisibility(View.INVISIBLE);
			findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
			
			String key = keyEdt.getText().toString().trim();
			// A blank keyword sends no request; the empty view is shown instead.
			if(TextUtils.isEmpty(key)) {
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
				findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
			}else {
				// The keyword is saved to history before page 1 of its results is requested.
				saveRecord(key);
				loadListData(1);
			}
			
			break;
		}
	}

	/**
	 * 加载列表信息
	 */
	public void loadListData(int mode) {
		// Cancels any running search. For mode 1 the pull-refresh header is left open, and
		// getSearchData closes it when the reply arrives.
		if (task != null) {
			if (mode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}

		resetView();

		if (mode == 0) {// 用户第一次刷新，显示界面动画
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}

		if (mode == 1) {// 用户操作下拉刷新
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}

		// dataFrom is a 1-based page number: 1 for modes 0 and 1. For mode 2 it is the page after
		// those already loaded, with a partial page counted as a whole one. For example, 20 rows
		// give 20/10+1 = 3, and 25 rows give 25/10+2 = 4.
		int dataFrom = 1;
		if (mode == 2) {// 加载更多

			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int total = adapter.getList().size();
			if (total % pageSize > 0) {
				dataFrom = total / pageSize + 2;
			} else {
				dataFrom = total / pageSize + 1;
			}
		}

		task = new SearchTask();
		// doInBackground reads these arguments by position: mode, trimmed keyword, then page.
		task.execute(mode, keyEdt.getText().toString().trim(), dataFrom);
	}

	/**
	 * 重置界面动画信息
	 */
	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);

	}

	/**
	 * Runs the network request off the main thread. The result string is null when there is no
	 * network or the request throws.
	 */
	public class SearchTask extends AsyncTask<Object, Object, String> {
		public int loadMode;

		@Override
		public String doInBackground(Object... params) {
			// Kept on the task so onPostExecute knows whether to replace or append the results.
			loadMode = (Integer) params[0];

			String result = null;
			try {
				boolean iswifi = AppUtil.isWifiConnected();
				boolean isdata = AppUtil.isNetworkConnected();

				// With neither wifi nor mobile data, no request is sent and null is returned.
				if (!iswifi && !isdata) {
					showToast("亲，没网络哦");
				} else {

					JSONObject doc = new JSONObject();
					doc.put("seller_id", userEntity.getSeller_id());
					doc.put("keyword", params[1]);
					doc.put("dataFrom", params[2]);
					doc.put("dataLength", String.valueOf(pageSize));
					String msg = doc.toString();

					SoapClient sv = SoapClient.getInstance();
					result = sv.request2(msg, ApiConstants.requestUrl, ApiConstants.soapAction);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// Any parsing or UI exception is only printed, so a bad reply cannot crash the
				// activity.
				getSearchData(loadMode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析搜索结果：Message 为服务器返回的消息，Data 为客户列表
	 */
	@SuppressWarnings("unchecked")
	private void getSearchData(int loadMode, String result) {

		// Progress bars are reset and the refresh header is closed before parsing, so this happens
		// even when parsing fails.
		resetView();

		mPtrFrame.refreshComplete();

		List<CustomerManagerEntity> list = new ArrayList<CustomerManagerEntity>();
		try {
			// A null or malformed result throws here. The exception is caught below, and
			// processing continues with an empty list, so the adapter is updated as if the page
			// were empty.
			JSONObject json = new JSONObject(result);
			// Only the Message value "成功" is parsed as data. Any other message is shown as a toast
			// and the method returns without touching the adapter.
			if (json.has("Message") && json.getString("Message").equals("成功")) {// 消息状态
				
				JSONArray array = new JSONArray(json.getString("Data"));

				for (int i = 0; i < array.length(); i++) {
					// json is reused for each element of Data, so the outer reply object is no
					// longer reachable after this point.
					json = array.getJSONObject(i);

					CustomerManagerEntity entity = new CustomerManagerEntity();
					
					// The remark starts blank, and the seller id comes from the signed-in user
					// rather than from the reply.
					entity.setRemark("");// 备注
					entity.setSeller_id(userEntity.getSeller_id());
					
					entity.setHead_icoUrl(json.getString("head_ico"));// 头像图片地址
					entity.setOrder_amount(json.getString("order_amount"));// 成交额（元）
					entity.setOrder_count(json.getString("order_count"));// 订单数量
					entity.setTelephone(json.getString("mobile"));// 电话
					entity.setTrue_name(json.getString("username"));// 名字
					entity.setUser_id(json.getString("id"));// 客户ID
					entity.setZorder_profits(json.getString("zorder_profits"));// 利润（元）

					String contact_addr = "";
					String province = json.getString("province");
					String area = json.getString("area");
					String address = json.getString("address");
					// Only province is checked: an empty value or the literal text "null" is
					// dropped, while area and address are joined unchanged.
					if(TextUtils.isEmpty(province) || "".equals(province) || "null".equals(province)) {
						province = "";
					}
					entity.setContact_addr(contact_addr+province+area+address);// 地址

					list.add(entity);
				}
				
			} else if (json.has("Message") && json.getString("Message").equals("数据错误")) {
				showToast(json.getString("Message"));
				return;
			} else {
				showToast(json.getString("Message"));
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Modes 0 and 1 replace the list, and mode 2 appends to it.
		if (loadMode == 0 || loadMode == 1) {
			adapter.getList().clear();
		}

		if (list.size() == 0) {
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}

		adapter.getList().addAll(list);
		adapter.notifyDataSetChanged();

		// An empty adapter shows the empty view and hides the footer; otherwise the footer is
		// shown so the next page can be loaded.
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomerManagerEntity entity = (CustomerManagerEntity) adapter.getList().get(position);
		Intent intent = new Intent();
		intent.putExtra("CustomerManagerEntity", entity);
		// The detail screen gets both the chosen customer and the user, so it can work with the
		// same seller.
		intent.putExtra("UserEntity", userEntity);
		intent.setClass(CustomerSearchActivity.this, CustomerManagerDetailActivity.class);
		startActivity(intent);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * view：当前被操作的对象 AbsListView.OnScrollListener.SCROLL_STATE_FLING：
	 * 视图正在滚动中 AbsListView.OnScrollListener.SCROLL_STATE_IDLE：视图已经停止滚动
	 * AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL：手指触屏滚动
	 * ListView的FooterView 也算作ListView中的一个Item
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否滚动到底部
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 加载更多
			if (lastVisibleItem == adapter.getList().size() + 1) {
				// With 10 results plus the footer there are 11 rows, so lastVisibleItem == 11 when
				// scrolling stops means the footer is on screen and the next page is loaded.
				loadListData(2);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	/* 获取用户输入更新的昵称或者备注之后，然后通过广播传输到该页面刷新页面。*/
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (action.equals("com.selberix.rms.ACTION_REMARK_SUCCESS")) {
				// A remark change reloads page 1, so the updated remark appears in the results.
				loadListData(1);
			} 
		}
	};
	

	/**
	 * 记录搜索关键词
	 */
	private void saveRecord(final String keyword) {
		new Thread() {
			public void run() {
				// Runs on a plain thread so the database write stays off the main thread.
				// "record_customer" is the key shared with findRecords and deleteRecords.
				RecordDao.getInstance().saveRecord("record_customer", keyword);
			};
		}.start();
	}

	/**
	 * Loads saved keywords matching the given text and shows or hides the history list based on
	 * the count.
	 */
	public class RecordLoadTask extends AsyncTask<String, Integer, List<RecordEntity>> {
		public String keyword;

		@Override
		public List<RecordEntity> doInBackground(String... params) {
			// Kept so onPostExecute can pass it to the adapter through setKeyword.
			keyword = params[0];
			return RecordDao.getInstance().findRecords("record_customer", keyword);

		}

		@Override
		public void onPostExecute(List<RecordEntity> infos) {

			recordAdapter.setKeyword(keyword);

			recordAdapter.getList().clear();
			// A null result is treated as an empty one.
			if (infos != null && infos.size() > 0) {
				recordAdapter.getList().addAll(infos);
			}
			recordAdapter.notifyDataSetChanged();
			if(recordAdapter.getList().size() == 0){
				recordListView.setVisibility(View.INVISIBLE);
			}else {
				recordListView.setVisibility(View.VISIBLE);
			}
		}
	}

	public class RecordClearTask extends AsyncTask<String, Integer, String> {

		@Override
		public String doInBackground(String... params) {
			// Has no onPostExecute, because the click handler already emptied the list on screen.
			RecordDao.getInstance().deleteRecords("record_customer");
			return null;
		}
	}

}
