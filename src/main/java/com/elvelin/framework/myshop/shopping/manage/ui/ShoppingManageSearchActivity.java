/*
 * Shows a search screen for a seller's goods. Typing in the action-bar field lists matching saved
 * keywords from RecordDao. Tapping the search icon saves the keyword and fetches paged results
 * into ShopManagerSellingGoodsSearchAdapter. loadListData starts a SearchGoodsTask, and
 * getSearchData parses its JSON reply into GlobalEnty rows; loadType 0, 1 and 2 mean first load,
 * refresh and next page. Row actions take an item off sale, delete it, open an editor or fetch
 * share info. A successful state change is broadcast, and this screen's own receiver then drops
 * the matching rows.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.ShopManagerSellingGoodsSearchAdapter;
import com.elvelin.framework.belvonia.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.RecordDao;
import app.image2.DateUtils;
import app.image2.SharePanel;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingManageSearchActivity extends SuperActivity implements
		ShopManagerSellingGoodsSearchAdapter.OnOperationListener, View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private String tag = getClass().getSimpleName();
	/**
	 * Item picked by share; the asynchronous share-info callback reads it later, so it must stay
	 * set until that reply arrives.
	 */
	public GlobalEnty merchandiseEntity;
	/**
	 * Seller taken from the launching intent; its seller id goes into every request this screen
	 * sends.
	 */
	private UserEntity userEntity;
	/**
	 * Page length sent as dataLength and used by loadListData to work out the next page number.
	 */
	private int pageSize = 10;
	private ShopManagerSellingGoodsSearchAdapter adapter;
	/**
	 * Adapter position just past the last visible row, updated in onScroll and checked when
	 * scrolling stops.
	 */
	private int lastVisibleItem;
	/**
	 * The search request most recently started; loadListData cancels it before starting a new one.
	 */
	private SearchGoodsTask task;
	private EditText keyEdt;
	private PtrClassicFrameLayout mPtrFrame;
	private IWXAPI api;
	/**
	 * Share mode passed unchanged to SharePanel.
	 */
	private int shareType = 1;
	private ListView mListView;
    private ListView recordListView;
    private RecordAdapter recordAdapter;
    /**
     * Footer text as inflated, kept so it can be restored after getSearchData has replaced it with
     * the no-more text.
     */
    private CharSequence moreDefaultText;
	@SuppressLint("WrongConstant")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order below matters: initView creates keyEdt and both adapters, which addlistener
		// and the receiver use, so those must come after it.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		ActionBar.LayoutParams layoutParam = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, layoutParam);

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_del).setOnClickListener(this);
		findViewById(R.id.option_search_icon).setOnClickListener(this);

		findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_option).setVisibility(View.GONE);
		findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

		// Handle for the sharing SDK, handed to SharePanel when a share is shown.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

		// Stores QQ client objects on the application singleton so that other screens can reach
		// them.
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());

		getData();

		initView();

		addlistener();

		// Listens for the same two actions that getUndercarriageTask sends after a state change
		// succeeds. Not exported, so only this app's broadcasts arrive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE");
		filter.addAction("com.selberix.rms.ACTION_SHOPPING_DELETE");
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

    /**
     * Drops every row whose goods id matches the entity in the broadcast. If that empties the
     * list, page 1 is fetched again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE") ||
                    intent.getAction().equals("com.selberix.rms.ACTION_SHOPPING_DELETE")) {
                if (!intent.hasExtra("entity")) {
                    return;
                }
                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                if (entity == null) {
                    return;
                }
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (entity.getGoods_id().equals(adapter.getList().get(i).getGoods_id())) {
                        adapter.getList().remove(i);
                        // Steps back after a removal so the element that shifted into index i is
                        // checked too; without this, adjacent duplicates would be skipped.
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
                resetListView();
                // An empty list after removal triggers a fresh refresh-type load rather than
                // leaving an empty page.
                if (adapter.getList().size() == 0) {
                    loadListData(1);
                }
            }
        }
    };

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void addlistener() {
        keyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each edit clears the current results and hides them, then shows the history list
            // filtered by the new text. Results appear again only when the search icon is tapped.
            @Override
            public void afterTextChanged(Editable s) {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();

                findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                findViewById(R.id.record).setVisibility(View.VISIBLE);

                String key = s.toString();
                new RecordLoadTask().execute(key);
            }
        });
	}

	private void getData() {
		// getExtras returns null if the intent has no extras, so this screen must be started with
		// a "UserEntity" extra.
		userEntity = (UserEntity) getIntent().getExtras().getSerializable("UserEntity");
	}

	/**
	 * Turns a search reply into rows. loadType 0 or 1 replaces the list and 2 appends to it. A
	 * null or unparsable reply ends in the catch, so only rows parsed before the failure are
	 * added.
	 */
	private void getSearchData(int loadType, String result) {
		resetView();
		mPtrFrame.refreshComplete();

		ArrayList<GlobalEnty> entities = new ArrayList<>();

		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {

				String data = jsonObject.getString("Data");
				JSONArray array = new JSONArray(data);
				GlobalEnty enty;
				JSONObject object;
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					enty = new GlobalEnty();
					// getString throws when a key is missing; the exception ends the loop, but
					// rows already in entities are still added below.
					enty.setGoods_id(object.getString("id"));
					enty.setPath(object.getString("img"));
					enty.setProfitMoney(object.getString("profit"));
					enty.setMarketPrice(object.getString("market_price"));
					enty.setSellingPrice(object.getString("sell_price"));
					enty.setShopTitle(object.getString("name"));
					enty.setStore(object.getString("store_nums"));
					enty.setSku_nums(object.getString("sku"));
					enty.setMin_sell(object.getString("min_sell"));
					enty.setMin_profit(object.getString("min_profit"));
					enty.setSell_person(object.getString("sellnum"));
					enty.setCopy_good_id(object.has("copy_good_id") ? object.getString("copy_good_id") : null);
					enty.setCommend_id(object.getString("commend_id"));
					enty.setPrice_type(object.getString("price_type"));
					enty.setZis_special_price(object.getString("zis_special_price"));
					// Dates of the special-price window are read only when zis_special_price is
					// "1" or "2". Otherwise they stay unset.
					if (enty.getZis_special_price().equals("1") || enty.getZis_special_price().equals("2")) {
						enty.setZbegin_date(DateUtils.formatJsonDate(object.getString("zbegin_date")));
						enty.setZend_date(DateUtils.formatJsonDate(object.getString("zend_date")));
					}
					// A missing is_xg is stored as "0", and its date range is read only when it
					// equals "1".
					if (object.has("is_xg")) {
						String xg = object.getString("is_xg");
						enty.setIs_xg(xg);
						if (xg.equals("1")) {
							enty.setXg_begindate(DateUtils.formatJsonDate(object.getString("xg_begindate")));
							enty.setXg_enddate(DateUtils.formatJsonDate(object.getString("xg_enddate")));
						}
					} else {
						enty.setIs_xg("0");
					}
					enty.setIs_virtual(object.has("is_virtual")?object.getString("is_virtual"):"");
					// New rows take the adapter's current select-all flag, so appended pages match
					// rows already selected.
					enty.checked = adapter.selectAll;
					entities.add(enty);
				}
			} else {
				if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
					showToast(jsonObject.getString("Message"));
				} else {
					showToast(jsonObject.getString("Message"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Refresh and first load replace the list; a next-page load (2) keeps existing rows and
		// appends.
		if (loadType == 0 || loadType == 1){
			adapter.getList().clear();
		}

		// An empty page, including a failed parse, switches the footer to the no-more text. Any
		// page with rows restores the default text.
		if (entities.size() == 0){
			TextView moreTv = (TextView) findViewById(R.id.more_text);
			moreTv.setText(R.string.footerview_nomore);
		} else {
			((TextView) findViewById(R.id.more_text)).setText(moreDefaultText);
		}

		adapter.getList().addAll(entities);
		adapter.notifyDataSetChanged();
		// Called after notifyDataSetChanged so the footer and empty view reflect the final list
		// size.
		resetListView();
	}

	private void initView() {

        keyEdt = (EditText) findViewById(R.id.option_search);

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull runs a refresh-type load (1), which clears the list and fetches page 1.
                loadListData(1);
            }
		});

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View footerView = mInflater.inflate(R.layout.footerview_new, null);
		// Captured before any change, so getSearchData can switch back from the no-more text.
		moreDefaultText = ((TextView) footerView.findViewById(R.id.more_text)).getText();
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the footer text loads the next page, the same as scrolling to the end.
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// Footer added as not selectable. This gives the results list one extra row, which
		// onScrollStateChanged accounts for with its +1.
		mListView.addFooterView(footerView, null, false);

        recordListView = (ListView) findViewById(R.id.record);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the record count, one past the last record, clears the
                // history both on screen and in the "record_belvonia" store.
                if (position == recordAdapter.getList().size()) {
                    recordAdapter.getList().clear();
                    recordAdapter.notifyDataSetChanged();
                    new RecordClearTask().execute();
                } else {
                    String key = recordAdapter.getList().get(position).record;
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    // Setting the text fires afterTextChanged, which reloads history filtered by
                    // this keyword. No search starts until the icon is tapped.
                    keyEdt.setText(key);
                    keyEdt.setSelection(key.length());
                }
            }
        });
        recordAdapter = new RecordAdapter(this);
        recordListView.setAdapter(recordAdapter);
        // Empty keyword, so the full saved history is shown when the screen opens.
        new RecordLoadTask().execute("");

		adapter = new ShopManagerSellingGoodsSearchAdapter(this);
		adapter.setOperationListener(this);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
        case R.id.option_del:
            // Clearing fires the text watcher, which empties the results and shows the full
            // history.
            keyEdt.getText().clear();
            break;
		case R.id.option_search_icon:
            // Hides the history and shows the results area before deciding whether there is
            // anything to search.
            AppUtil.hideKeyboard(this);

            recordAdapter.getList().clear();
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.record).setVisibility(View.INVISIBLE);

            findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);


			String key = keyEdt.getText().toString().trim();
            // A blank or whitespace-only keyword sends no request and just shows the empty view.
            if (TextUtils.isEmpty(key)) {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();

                findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
            }else {
                // Saved on a separate thread because it is a database write. The fetch runs
                // independently of it.
                saveRecord(key);
                loadListData(1);
            }

			break;
		}
	}

    private void saveRecord(final String key) {
        new Thread() {
            @Override
            public void run() {
                // Stored under the same "record_belvonia" key that RecordLoadTask and
                // RecordClearTask use.
                RecordDao.getInstance().saveRecord("record_belvonia", key);
            }
        }.start();
    }

    /**
     * Shows either the footer text or the empty view depending on whether the list holds rows.
     */
    private void resetListView() {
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

		// The position indexes straight into the adapter list; the non-selectable footer is not
		// meant to produce an item click.
		GlobalEnty entity = adapter.getList().get(position);
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("MerchandiseEntity", entity);
		intent.putExtra("UserEntity", userEntity);
		intent.putExtra("state", "0");
		startActivity(intent);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The footer makes the adapter count list size plus one. With 10 rows, the footer is
			// position 10, so first plus visible equals 11 exactly when the footer is in view.
			if (lastVisibleItem == adapter.getList().size() + 1) {
				loadListData(2);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The sum is one past the last visible position, which is what the check in
		// onScrollStateChanged compares with.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Hides both progress bars and the footer text before a load starts or after a reply arrives.
	 */
	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * loadType 0 shows the central progress bar, 1 clears the list for a refresh, and 2 asks for
	 * the next page. Only one search task is kept; the previous one is cancelled, and AsyncTask
	 * then skips its onPostExecute.
	 */
	public void loadListData(int loadType) {
		if (task != null) {
			if (loadType != 1){
				// For a type other than refresh, any pull-to-refresh header left from the
				// cancelled load is closed here. A refresh leaves its own header for getSearchData
				// to close.
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}

		resetView();

		if (loadType == 0)
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);

		if (loadType == 1){
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}

		int pageIndex = 1;
		if (loadType == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int dataSize = adapter.getList().size();
			// Page number sent as dataFrom. With 20 rows, 20 % 10 is 0, giving 20 / 10 + 1 = 3.
			// With 25 rows, 25 % 10 is 5, giving 25 / 10 + 1 + 1 = 4.
			pageIndex = dataSize % pageSize > 0 ? (dataSize / pageSize + 1 + 1) : (dataSize / pageSize + 1);
		}
		task = new SearchGoodsTask();
		// The parameters are read by position in doInBackground: 0 is loadType, 1 is the keyword
		// and 2 is the page.
		task.execute(loadType, keyEdt.getText().toString().trim(), pageIndex);
	}

	/**
	 * Fetches one page of the seller's goods matching the keyword and hands the raw reply to
	 * getSearchData on the main thread.
	 */
	public class SearchGoodsTask extends AsyncTask<Object, Object, String> {

		public int loadType;

		@Override
		public String doInBackground(Object... params) {
			// Kept in a field because onPostExecute receives only the result string.
			loadType = (Integer) params[0];
			String data = null;

			try {
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isNetWork = AppUtil.isNetworkConnected();
				// Without any connection no request is sent and null is returned, which
				// getSearchData treats as an empty page.
				if (isWifi || isNetWork) {

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("goodAction", "getgood_seller");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put("state", "0");
					jsonObject.put("dataFrom", params[2]);
					jsonObject.put("dataLength", pageSize);
					jsonObject.put("keyword", params[1]);
					String sendDatas = jsonObject.toString();

					data = SoapClient.getInstance().request2(sendDatas, ApiConstants.SERVER_URL,
							ApiConstants.GOODS_PATH);

				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				getSearchData(loadType, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/** 确认要下架这个商品 */
	@Override
	public void soldOut(final int position) {

		// Ignores positions outside the list, for example one reported after rows were removed.
		if (position + 1 > adapter.getList().size()) {
			return;
		}

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GlobalEnty entity = adapter.getList().get(position);
				// Sends state "2" with the item's commend id. getUndercarriageTask maps "2" to the
				// off-sale broadcast.
				new ChangeStateTask().execute(entity, "2", entity.getCommend_id());
			}
		};

		new AlertDialog.Builder(this).setTitle("亲，您确定下架该商品吗").setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();
	}

	/** 确认要删除这个商品 */
	@Override
	public void delete(final int position) {

		if (position + 1 > adapter.getList().size()) {
			return;
		}

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GlobalEnty entity = adapter.getList().get(position);
				// Sends state "1", which getUndercarriageTask maps to the delete broadcast.
				new ChangeStateTask().execute(entity, "1", entity.getCommend_id());
			}
		};

		new AlertDialog.Builder(this).setTitle("亲，您确定删除该商品吗").setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();

	}

	/**
	 * Posts a new state for one goods item. The entity and state are kept in fields because
	 * onPostExecute passes them to getUndercarriageTask.
	 */
	public class ChangeStateTask extends AsyncTask<Object, String, String> {

		public String state;
		public GlobalEnty entity;

		@Override
		public String doInBackground(Object... params) {
			String data = null;

			try {
				entity = (GlobalEnty) params[0];
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isNetWork = AppUtil.isNetworkConnected();
				if (isWifi || isNetWork) {

					String goodId = entity.getGoods_id();
					state = (String) params[1];

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("goodAction", "setgood_pricestate");
					jsonObject.put("goods_id", goodId);
					jsonObject.put("state", state);
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put("com_id", params[2]);
					// An empty products array is sent, so no per-product data goes with the state
					// change.
					jsonObject.put("products", new JSONArray());
					String sendDatas = jsonObject.toString();

					data = SoapClient.getInstance().request2(sendDatas, ApiConstants.SERVER_URL,
							ApiConstants.GOODS_PATH);

				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}

		@Override
		public void onPostExecute(String result) {
			try {

				getUndercarriageTask(result, entity, state);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * On a success message, broadcasts the change so the receiver removes the item from the list,
	 * then posts a success note through the application handler. Any other reply shows the
	 * server's message.
	 */
	private void getUndercarriageTask(String result, GlobalEnty entity, String state) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				if (state == "2") {
					sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE").putExtra("entity",
                            entity));
				} else if (state == "1") {
					sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_DELETE").putExtra("entity",
                            entity));
				}
				// Chooses the note by content equality of the state string. Other values post
				// nothing.
				if(state.equals("2")){
					MaisidiApplication.getInstance().handler.obtainMessage(0,"下架成功").sendToTarget();
				}else if(state.equals("1")){
					MaisidiApplication.getInstance().handler.obtainMessage(0,"删除成功").sendToTarget();
				}

			} else {
				if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
					showToast(jsonObject.getString("Message"));
				} else {
					showToast(jsonObject.getString("Message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void edit(int position) {

		if (position + 1 > adapter.getList().size()) {
			return;
		}

		GlobalEnty entity = adapter.getList().get(position);
		String stockSkuStr = entity.getSku_nums();
		Intent intent = new Intent();
		intent.putExtra("MerchandiseEntity", entity);
		intent.putExtra("UserEntity", userEntity);
		intent.putExtra("state", "0");
		// A stock value containing "无" stops the edit with a no-stock note, before any editor
		// opens.
		if (entity.getStore().contains("无")) {
			MaisidiApplication.getInstance().handler.obtainMessage(0,"亲，没有库存哦").sendToTarget();
			return;
		}
		// More than one SKU opens the multi-spec editor; one or fewer opens the single-item
		// editor. Both receive the same extras.
		if (Integer.parseInt(stockSkuStr) > 1) {
			intent.setClass(this, GoodsEdtMoreActivity.class);
		} else {
			intent.setClass(this, NewGoodsEdtOneActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void share(int position) {

		if (position + 1 > adapter.getList().size()) {
			return;
		}

		// Stored in the field because the share callback reads it after the request returns.
		merchandiseEntity = adapter.getList().get(position);
		showProgressDialog(R.string.loading);

		String goodId = merchandiseEntity.getGoods_id();

		// The progress dialog shown above is hidden at the start of the reply callback, on success
		// and on failure alike.
		getShareInfo(goodId);

	}

	private void getShareInfo(final String goodId) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("goodAction", "get_share_info");
			jsonObject.put("goods_id", goodId);
			jsonObject.put("seller_id", userEntity.getSeller_id());
			AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.SERVER_URL, ApiConstants.SHARE_PATH,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int code, String content, Throwable error) {
							hideProgressDialog();
							ShareGoodsResponse info = JsonUtils.fromJson(content, ShareGoodsResponse.class);
							// Only code "0000" with a parsed body builds the share panel.
							// Otherwise the server message or a generic request error is shown.
							if (info != null && !TextUtils.isEmpty(info.Code) && info.Code.equals("0000")) {

								String str = "";

								// 特价商品分享时，文本加上特价前缀
								if (merchandiseEntity.zis_special_price != null
										&& merchandiseEntity.zis_special_price.trim().equals("1")) {
									str = getString(R.string.goods_detail_special_price) + "：";
								}

								// Text is the goods name, a newline, the special-price prefix when
								// set, the money label and the share price.
								str = merchandiseEntity.good_name + "\n" + str + getString(R.string.money)
										+ info.Data.price;

								new SharePanel(ShoppingManageSearchActivity.this, merchandiseEntity.getPath(), api,
										info.Data.url, info.Data.title, str, shareType, goodId, "1")
												.show(findViewById(R.id.parent));
							} else {
								if (info != null && !TextUtils.isEmpty(info.Message)) {
									showToast(info.Message);
								} else {
									showToast(R.string.requesterror);
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Loads saved keywords matching the given text off the main thread. It also gives the keyword
     * to the adapter and hides the history list when nothing matches.
     */
    public class RecordLoadTask extends AsyncTask<String, Integer, List<RecordEntity>> {
        public String keyword;

        @Override
        public List<RecordEntity> doInBackground(String... params) {
            keyword = params[0];
            return RecordDao.getInstance().findRecords("record_belvonia", keyword);
        }

        @Override
        public void onPostExecute(List<RecordEntity> records) {
            // The adapter gets the keyword as well as the rows; the same list is then refilled in
            // place.
            recordAdapter.setKeyword(keyword);
            recordAdapter.getList().clear();
            if (records != null && records.size() > 0) {
                recordAdapter.getList().addAll(records);
            }

            recordAdapter.notifyDataSetChanged();

            if (recordAdapter.getList().size() == 0) {
                recordListView.setVisibility(View.INVISIBLE);
            } else {
                recordListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes all saved keywords in the background. The on-screen list is already cleared by the
     * caller, so there is no onPostExecute.
     */
    public class RecordClearTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {

            RecordDao.getInstance().deleteRecords("record_belvonia");

            return null;
        }
    }

}
