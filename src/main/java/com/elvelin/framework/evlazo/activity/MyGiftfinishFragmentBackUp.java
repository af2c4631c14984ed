/*
 * Shows a user's prize records, requested with state "1", in a pull-to-refresh list whose header
 * holds the user's default delivery address. Each list load goes through loadListData. It cancels
 * any running FinishedGiftTask, sets the progress views and a page offset, and starts a new task
 * whose onPostExecute hands the reply to getData, which replaces or extends the adapter's list.
 * LoadAddressTask fills the header. An address picked in AddressListActivity comes back through
 * onActivityResult, is sent by UpdateAddressTask, and on success the header reloads. The host
 * activity must implement IUserData, since userEntity comes from it and every request sends its
 * seller id.
 */
package com.elvelin.framework.evlazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.AddressListActivity;
import com.elvelin.framework.evlazo.adapter.MyGiftFragmentAdapter;
import com.elvelin.framework.evlazo.response.EvlaZoGiftEntityResponse;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyGiftfinishFragmentBackUp extends BaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private String tag = getClass().getSimpleName();
	public AddressEntity addressEntity;
	/**
	 * Latest list request; loadListData cancels it before starting a new one, so a superseded
	 * reply never reaches getData.
	 */
	private FinishedGiftTask task;
	/**
	 * One past the last visible row, counting the header and footer rows; onScrollStateChanged
	 * compares it with the list size to tell when the footer is in view.
	 */
	private int lastVisibleItem;
	/**
	 * Items per page, used to turn the current item count into the next offset_id.
	 */
	private int pageSize = 10;
	private PtrClassicFrameLayout mPtrFrame;
	private ListView mListView;
	/**
	 * Original footer label, kept so getData can restore it after the no-more text has replaced
	 * it.
	 */
	private CharSequence moreText;
	public UserEntity userEntity;
	public MyGiftFragmentAdapter adapter;
	private LinearLayout evlazo_giftshow;
	private LinearLayout mEvlazo_giftliaear;
	private View headerView;
	private TextView musedname;
	private TextView userphone;
	private TextView useraddress;
	public IUserData iUserData;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity implements IUserData.
		iUserData = (IUserData) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, because the adapter is built with userEntity and each task
		// reads its seller id.
		this.userEntity = iUserData.getUserData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		// initView must come first, because initEvent sets listeners on the header views that
		// initView looks up.
		initView(view);
		initEvent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_ORDER_CLOSE");
		filter.addAction("com.selberix.rms.ACTION_ORDER_FINISH");
		// Fills the header with the default address while the list load started in onViewCreated
		// runs.
		new LoadAddressTask().execute();
		return view;
	}

	private void initEvent() {
		mEvlazo_giftliaear.setOnClickListener(this);
		evlazo_giftshow.setOnClickListener(this);
	}

	private void initView(View view) {
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		mListView = (ListView) view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		// The header starts in its empty state: the prompt layout is visible and the address
		// layout is gone until handleResult finds a default address.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_evlazo_gift_header, null);
		mEvlazo_giftliaear = (LinearLayout) headerView.findViewById(R.id.evlazo_giftliaear);
		mEvlazo_giftliaear.setVisibility(View.VISIBLE);
		evlazo_giftshow = (LinearLayout) headerView.findViewById(R.id.evlazo_giftshow);
		evlazo_giftshow.setVisibility(View.GONE);
		musedname = (TextView) headerView.findViewById(R.id.usedname);
		userphone = (TextView) headerView.findViewById(R.id.userphone);
		useraddress = (TextView) headerView.findViewById(R.id.useraddress);
		// Passing false makes the header unselectable, but it still counts in the row positions
		// that onScroll reports.
		mListView.addHeaderView(headerView, null, false);

		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		moreText = ((TextView) footerView.findViewById(R.id.more_text)).getText();
		// Tapping the footer text loads the next page, the same as scrolling to the bottom.
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		mListView.addFooterView(footerView, null, false);

		adapter = new MyGiftFragmentAdapter(getActivity(), userEntity);
		mListView.setAdapter(adapter);

	}

	// mode: 0 = first load, 1 = pull to refresh, 2 = load next page
	private void loadListData(int mode) {
		// Cancelling keeps the old task's onPostExecute from running. For a first load or a page
		// load, the pull header is closed here because the cancelled task can no longer close it.
		// A pull refresh keeps its header open until getData closes it.
		if (task != null) {
			if (mode != 1)
				mPtrFrame.refreshComplete();
			task.cancel(true);
		}
		resetView();
		if (mode == 0)
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		// Modes 0 and 1 always ask for the first page.
		int offid = 1;
		if (mode == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

			int currentSize = adapter.getList().size();
			// offset_id is a 1-based page number. With 20 items, 20 % 10 = 0, so the page is 20 /
			// 10 + 1 = 3. With 25 items, 25 % 10 = 5, so the page is 25 / 10 + 2 = 4.
			offid = (currentSize % pageSize) > 0 ? currentSize / pageSize + 2 : currentSize / pageSize + 1;
		}

		task = new FinishedGiftTask();
		task.execute(mode, offid);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The first load starts here rather than in onCreateView because getView() returns the
		// inflated layout only after onCreateView has returned.
		loadListData(0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With one header row and one footer row, lastVisibleItem equals the list size plus 2 only
		// when the footer is the last visible row. For example, 10 items make rows 0 to 11; first
		// visible 5 with 7 visible gives 12, and 12 - 2 = 10, so the next page loads once
		// scrolling stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (lastVisibleItem - 2) == adapter.getList().size())
			loadListData(2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate(String str) {
		long time = Long.valueOf(str.substring(str.indexOf("(") + 1, str.indexOf(")")));
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date.setTime(time);
		return sdf.format(date);
	}

	public class FinishedGiftTask extends AsyncTask<Integer, Integer, String> {
		public int loadMode;
		/**
		 * Set when building or sending the request throws, so onPostExecute shows an error toast;
		 * getData still runs with the null result.
		 */
		private boolean failed;

		@Override
		public String doInBackground(Integer... params) {
			// The mode is kept on the task so onPostExecute knows whether to replace or extend the
			// list.
			loadMode = params[0];
			String result = null;
			try {
				boolean isAp = AppUtil.isWifiConnected(), isMobile = AppUtil.isNetworkConnected();
				if (isAp || isMobile) {
					JSONObject object = new JSONObject();
					object.put("ActivityAction", "get_prize");
					object.put("user_id", userEntity.getSeller_id());
					object.put("user_type", "0");
					object.put("offset_id", params[1]);
					// State "1" selects the records this fragment lists; the unfinished-gift
					// fragment sends "2".
					object.put("state", "1");
					result = SoapClient.getInstance().request2(object.toString(), ApiConstants.PRIZE_API_URL,
							ApiConstants.PRIZE_API_KEY);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (failed)
					showToast(R.string.data_error);
				// Runs after failures and after no network as well, so the progress views are
				// hidden and the footer is updated whatever the outcome.
				getData(loadMode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("InflateParams")
	private void getData(int mode, String result) {
		// Both progress bars and the footer text are hidden first; resetListView shows the footer
		// or the empty view again at the end.
		resetView();
		if (mode == 1)
			mPtrFrame.refreshComplete();
		EvlaZoGiftEntityResponse response = JsonUtils.fromJson(result, EvlaZoGiftEntityResponse.class);

		if (mode == 0 || mode == 1) {
			// Modes 0 and 1 replace the list; mode 2 appends to it.
			adapter.getList().clear();
		}
		if (response != null && response.Data != null && response.Data.size() != 0) {
			adapter.getList().addAll(response.Data);
			((TextView) getView().findViewById(R.id.more_text)).setText(moreText);
		} else {
			// A reply with no Data keeps the current items and sets the footer to the no-more
			// text, which is how a page load shows the end of the list.
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);

		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// Only one of the footer text and the empty view stays visible: the empty view for an
		// empty list, the footer otherwise.
		if (adapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
		}
	}

	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Both header states open the address list with the user passed along, so an address can
		// be chosen whether or not one is shown.
		case R.id.evlazo_giftshow:
			intent.putExtra("UserEntity", userEntity);
			intent.setClass(getActivity(), AddressListActivity.class);
			startActivityForResult(intent, ApiConstants.REQUEST_ADDRESS_LIST);
			break;
		case R.id.evlazo_giftliaear:
			intent.putExtra("UserEntity", userEntity);
			intent.setClass(getActivity(), AddressListActivity.class);
			startActivityForResult(intent, ApiConstants.REQUEST_ADDRESS_LIST);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes 1 and -1 are handled, and only when data came back. The returned
		// AddressEntity is stored for UpdateAddressTask to send.
		switch (requestCode) {
		case 1:
			if (data != null) {
				addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");
				new UpdateAddressTask().execute();
			}
			break;

		case -1:
			if (data != null) {
				addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");
				new UpdateAddressTask().execute();
			}
		}
	}

	public class LoadAddressTask extends AsyncTask<Object, Integer, String> {

		@Override
		public String doInBackground(Object... params) {
			String result = null;
			boolean isNetworkWifi = false;
			boolean isNetworkMobile = false;
			try {
				isNetworkWifi = AppUtil.isWifiConnected();
				isNetworkMobile = AppUtil.isNetworkConnected();
				if (isNetworkWifi || isNetworkMobile) {
					JSONObject object = new JSONObject();
					// Asks for all of the user's addresses; handleResult then picks the default
					// one.
					object.put("addressAction", "getuser_address");
					object.put("user_id", userEntity.getSeller_id());
					result = SoapClient.getInstance().request2(object.toString(), ApiConstants.ADDRESS_API_URL,
							ApiConstants.ADDRESS_API_KEY);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return result;
		}

		// shows the default address in the header
		@SuppressLint("InflateParams")
		public final void handleResult(String result) {
			if (result != null) {
				try {
					JSONObject obj2 = new JSONObject(result);
					// Data is read as a string and parsed again, which works whether the server
					// sends an array or the array's JSON text.
					JSONArray array = new JSONArray(obj2.getString("Data"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject string = (JSONObject) array.get(i);
						// Each entry whose default is "1" overwrites the header, so with several
						// defaults the last one shows, and with none the header keeps its empty
						// state. A missing field throws JSONException and stops the loop.
						if (string.getString("default").equals("1")) {

							mEvlazo_giftliaear.setVisibility(View.GONE);
							evlazo_giftshow.setVisibility(View.VISIBLE);
							musedname.setText(string.getString("accept_name"));
							userphone.setText(string.getString("mobile"));
							useraddress.setText(string.getString("province_name") + string.getString("city_name")
									+ string.getString("area_name") + string.getString("address"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				showToast(R.string.data_error);
			}
		}

		@Override
		public void onPostExecute(String result) {
			try {
				handleResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class UpdateAddressTask extends AsyncTask<Object, Integer, String> {

		@Override
		public String doInBackground(Object... params) {
			String result = null;
			boolean isNetworkWifi = false;
			boolean isNetworkMobile = false;
			try {
				isNetworkWifi = AppUtil.isWifiConnected();
				isNetworkMobile = AppUtil.isNetworkConnected();
				if (isNetworkWifi || isNetworkMobile) {
					JSONObject object = new JSONObject();
					object.put("addressAction", "updateuser_address");
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("id", addressEntity.id);
					jsonObj.put("accept_name", addressEntity.accept_name);
					jsonObj.put("zip", addressEntity.zip);
					jsonObj.put("telphone", addressEntity.telphone);
					jsonObj.put("country", addressEntity.country);
					jsonObj.put("province", addressEntity.province);
					jsonObj.put("city", addressEntity.city);
					jsonObj.put("area", addressEntity.area);
					jsonObj.put("address", addressEntity.address);
					jsonObj.put("mobile", addressEntity.mobile);
					// The picked address is always sent as the default, so the LoadAddressTask
					// reload then shows it in the header.
					jsonObj.put("default", "1");
					object.put("Address", jsonObj);
					object.put("seller_id", userEntity.getSeller_id());
					result = SoapClient.getInstance().request2(object.toString(), ApiConstants.ADDRESS_API_URL,
							ApiConstants.ADDRESS_API_KEY);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return result;
		}

		// reloads the address once the update succeeded
		@SuppressLint("InflateParams")
		public final void handleResult(String result) {
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					// Any other code leaves the header unchanged; a reply without Code throws
					// JSONException, which is only logged.
					if (object.getString("Code").equals("0000")) {
						new LoadAddressTask().execute();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {
				showToast(R.string.data_error);
			}
		}

		@Override
		public void onPostExecute(String result) {
			try {
				handleResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
