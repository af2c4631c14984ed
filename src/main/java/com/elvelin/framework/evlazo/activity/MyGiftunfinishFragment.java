/*
 * Shows a user's prize records, requested with state "2", in a pull-to-refresh list with a
 * load-more footer. loadListData cancels any running UnfinishedGiftTask, sets the progress views
 * and a page offset, and starts a new task. The task's onPostExecute passes the reply to getData,
 * which replaces the list on a first load or refresh and appends to it on a page load. The host
 * activity must implement IUserData, because userEntity comes from it and each request sends its
 * seller id.
 */
package com.elvelin.framework.evlazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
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

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyGiftunfinishFragment extends BaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private String tag = getClass().getSimpleName();
	public AddressEntity addressEntity;
	private UnfinishedGiftTask task;
	private int lastVisibleItem;
	private int pageSize = 10;
	private PtrClassicFrameLayout mPtrFrame;
	private ListView mListView;
	private CharSequence moreText;
	public UserEntity userEntity;
	public MyGiftFragmentAdapter adapter;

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
		// Must be set before onCreateView builds the adapter and before any task reads the seller
		// id.
		this.userEntity = iUserData.getUserData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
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

		mListView = view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		moreText = ((TextView) footerView.findViewById(R.id.more_text)).getText();
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// The footer is unselectable and is the only extra row, so onScroll positions count the
		// list items plus one.
		mListView.addFooterView(footerView, null, false);

		adapter = new MyGiftFragmentAdapter(getActivity(), userEntity);
		mListView.setAdapter(adapter);
		
		

	}

	// mode: 0 = first load, 1 = pull to refresh, 2 = load next page
	private void loadListData(int mode) {
		// Cancelling keeps the superseded task's onPostExecute from running. For modes 0 and 2 the
		// pull header is closed here because that task can no longer close it.
		if (task != null) {
			if (mode != 1)
				mPtrFrame.refreshComplete();
			task.cancel(true);
		}
		resetView();
		if (mode == 0)
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		int offid = 1;
		if (mode == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

			int currentSize = adapter.getList().size();
			// 1-based page number: 30 items gives 30 / 10 + 1 = 4, and 31 items gives 31 / 10 + 2
			// = 5.
			offid = (currentSize % pageSize) > 0 ? currentSize / pageSize + 2 : currentSize / pageSize + 1;
		}

		task = new UnfinishedGiftTask();
		task.execute(mode, offid);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// getView() returns the layout only after onCreateView returns, so the first load starts
		// here.
		loadListData(0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With only a footer row, lastVisibleItem equals the list size plus 1 when the footer is
		// the last visible row. For example, 10 items with first visible 4 and 7 visible gives 11,
		// and 11 - 1 = 10, so the next page loads.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (lastVisibleItem - 1) == adapter.getList().size())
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

	public class UnfinishedGiftTask extends AsyncTask<Integer, Integer, String> {
		public int loadMode;

		@Override
		public String doInBackground(Integer... params) {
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
					// State "2" selects the records this fragment lists; the finished-gift
					// fragment sends "1".
					object.put("state", "2");
					result = SoapClient.getInstance().request2(object.toString(), ApiConstants.PRIZE_API_URL,
							ApiConstants.PRIZE_API_KEY);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				// Failures are only logged; the result stays null and is still passed on to
				// getData.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// getData runs after failures too, and its resetView call hides the progress views
				// whatever the outcome.
				getData(loadMode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("InflateParams")
	private void getData(int mode, String result) {
		// The progress views and footer text are hidden first; resetListView restores either the
		// footer or the empty view at the end.
		resetView();
		if (mode == 1)
			mPtrFrame.refreshComplete();
		EvlaZoGiftEntityResponse response = JsonUtils.fromJson(result, EvlaZoGiftEntityResponse.class);

		if (mode == 0 || mode == 1) {
			// Modes 0 and 1 replace the list; page loads append to it.
			adapter.getList().clear();
		}
		if (response != null && response.Data != null && response.Data.size() != 0) {
			adapter.getList().addAll(response.Data);
			((TextView) getView().findViewById(R.id.more_text)).setText(moreText);
		} else {
			// A reply with no Data keeps the current items and sets the footer to the end-of-list
			// text.
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);

		}
		adapter.notifyDataSetChanged();
		resetListView();
	}

	private void resetListView() {
		// An empty list shows the empty view instead of the footer.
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
	public void onClick(View v) {
	
	}

}
