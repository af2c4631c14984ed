/*
 * Shows a paged, pull-to-refresh list of the user's gifts, fetched from a remote service in pages
 * of ten. The host activity supplies the user through IUserData in onAttach and onCreate, and
 * onViewCreated starts the first load. Every load goes through loadListData with a mode: 0 is the
 * first load, 1 is a pull-down refresh, and 2 loads more from the footer or from scrolling to the
 * end. loadListData cancels the previous GiftListTask and starts a new one. The task's
 * onPostExecute hands the JSON reply to getData, which replaces or appends to the adapter's list
 * and sets the footer and empty view.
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

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;

import app.base.BaseFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 全部礼品
 */
public class MyGiftAllFragment extends BaseFragment implements
		android.widget.AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private String tag = getClass().getSimpleName();
	private ListView mListView;
	public MyGiftFragmentAdapter adapter;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * One past the index of the last visible row, set in onScroll and compared with the list size
	 * in onScrollStateChanged.
	 */
	private int lastVisibleItem;
	public IUserData iUserData;		//从活动回调换取用户信息
	private int pageSize = 10;		//每页数据数量
	/**
	 * Latest task started; it is kept after it finishes, so each later load cancels it first.
	 */
	private GiftListTask task;

	public UserEntity userEntity;
	public AddressEntity addressEntity;



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IUserData, otherwise this cast throws
		// ClassCastException.
		iUserData = (IUserData) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after onAttach in the fragment lifecycle, so iUserData is already set; the user is
		// read here because initView passes it to the adapter and the task sends its seller id.
		userEntity = iUserData.getUserData();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		//加载布局
		View view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
		initView(view);
		return view;
	}

	//初始化控件
	private void initView(View view) {
		//找布局中的下拉刷新控件
		mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);

		//设置下拉刷新
		mPtrFrame.setPtrHandler(new PtrHandler() {

			//判断是否可以下拉刷新
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
											 View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			//下拉刷新
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Mode 1 reloads from the first page; getData or the failure path in onPostExecute
				// calls refreshComplete to close the header.
				loadListData(1);
			}
		});

		//找布局中的ListView
		mListView = view.findViewById(android.R.id.list);

		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		//增加脚布局
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A footer tap loads the next page (mode 2).
				loadListData(2);
			}
		});

		// 设置底部分割线不可见
		mListView.setFooterDividersEnabled(false);
		// The footer is added as not selectable, so it takes no item clicks, but it still counts
		// as a row, which the end-of-list check in onScrollStateChanged relies on.
		mListView.addFooterView(footerView,null,false);

		adapter = new MyGiftFragmentAdapter(getActivity(),userEntity);
		mListView.setAdapter(adapter);

	}

	//加载列表数据（分页）
	private void loadListData(int mode) {
		if(task != null) {	//取消正在执行的任务
			// For modes 0 and 2 the pull header is closed here, since a cancelled refresh task
			// never reaches onPostExecute and so never calls refreshComplete itself.
			if(mode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}

		resetView();

		// Only the first load shows the full-screen progress bar.
		if(mode == 0) {
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		// Page number sent as offset_id; modes 0 and 1 always ask for page 1.
		int offset_id = 1;
		if(mode == 2) {	//上拉加载更多
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int size = adapter.getList().size();
			// Next page after the loaded rows with pageSize 10: 15 rows gives 15/10+2 = 3, while
			// 10 rows gives 10/10+1 = 2.
			if(size % pageSize >0) {
				offset_id = size / pageSize + 2;
			}else {
				offset_id = size / pageSize + 1;
			}
		}

		task = new GiftListTask();
		task.execute(mode,offset_id);	//mode为当前的加载模式（首次加载、下拉刷新、上拉加载更多）
	}

	//列表是否有数据
	private void resetListView() {
		// Chooses between showing the footer and showing the empty view; called after every load,
		// including failed ones.
		if(adapter.getList().size() == 0) {	//空白界面
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		}else {	//有数据
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
		}
	}

	//获取数据
	public class GiftListTask extends AsyncTask<Integer, Integer, String> {

		public int mode;
		public boolean failed;

		@Override
		public String doInBackground(Integer... params) {
			// Mode is kept on the task so onPostExecute knows whether to close the refresh header
			// and whether getData clears the list.
			mode = params[0];
			String result = null;
			try {
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isOther = AppUtil.isNetworkConnected();

				// With no network, result stays null and failed stays false, so onPostExecute
				// still passes null on to getData.
				if (!isWifi && !isOther) {
					showToast("亲，没网络哦");
				} else {

					JSONObject one = new JSONObject();
					one.put("ActivityAction","get_prize");	//活动识别码
					one.put("user_id", userEntity.getSeller_id());	//用户id
					one.put("user_type","0");	//用户身份
					one.put("offset_id",params[1]);	//分页数据变量
					one.put("state","0");	// 物流状态值

					String request = one.toString();
					result = SoapClient.getInstance().request2(request, ApiConstants.GET_PRIZE_URL,ApiConstants.GET_PRIZE_METHOD);
				}

				return result;
			} catch (Exception e) {
				e.printStackTrace();
				// Only an exception sets failed; onPostExecute then skips getData and shows a
				// retry toast.
				failed = true;
				return result;
			}
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (failed) {
					resetView();
					if(mode == 1) mPtrFrame.refreshComplete();
					resetListView();
					showToast("加载失败，请重试");
					return;
				}
				getData(mode, result);
			} catch (Exception e) {
				// Any exception while updating the views is printed and swallowed.
				e.printStackTrace();
			}

		}
	}

	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	@SuppressLint("InflateParams")
	private void getData(int mode,String result) {
		resetView();
		if(mode == 1) mPtrFrame.refreshComplete();
		EvlaZoGiftEntityResponse ImpMessage = JsonUtils.fromJson(result,EvlaZoGiftEntityResponse.class);
		// Modes 0 and 1 replace the list; mode 2 appends the new page.
		if(mode == 0 || mode == 1) adapter.getList().clear();

		if (ImpMessage != null && ImpMessage.Data != null && ImpMessage.Data.size() != 0) {
			adapter.getList().addAll(ImpMessage.Data);
		} else {
			// An empty or unparsed reply sets the footer to the no-more text; resetListView below
			// hides it again if the list is empty and shows the empty view instead.
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}

		adapter.notifyDataSetChanged();
		resetListView();
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate(String mDate){
		String time;
 		// Takes the number between the first "(" and ")", e.g. "(1000)" gives 1000 ms; a missing
 		// parenthesis or non-numeric content throws.
 		long millSec = Long.valueOf(mDate.substring(mDate.indexOf("(") + 1,mDate.indexOf(")") ));
		Date date= new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date.setTime(millSec);
		time = sdf.format(date);
		return time;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE ) {
			// The footer sits at index size, so it is reached when first+visible-1 equals size;
			// e.g. with 10 rows, first 5 and 6 visible gives 11-1 = 10 and loads the next page.
			if( lastVisibleItem - 1 == adapter.getList().size()) {
				loadListData(2);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Started here rather than in onCreateView because loadListData uses getView(), which
		// returns the view only after onCreateView has returned.
		loadListData(0);
	}

	@Override
	public void onClick(View v) {

	}
}
