/*
 * Lists a seller's income entries under sticky headers, with paging. onCreateView fills the
 * summary figures from the stored user, wires swipe-to-refresh and the footer, and starts the
 * first load. loadListData takes a load type: 0 is the initial load with a dialog, 1 is
 * pull-to-refresh, and 2 is the next page. A ListLoadTask posts the request off the main thread,
 * and getData then replaces or extends the adapter's list and sets the footer text. The task
 * field, the adapter list and the footer are shared between these steps.
 */
package com.elvelin.framework.income.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.income.adapter.MyIncomeAllAdapter;
import com.elvelin.framework.income.entry.MyIncomeAllEntry;
import com.elvelin.framework.income.response.MyIncomeAllResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener;

public class MyIncomeAllFragment extends BaseFragment implements
		OnClickListener,OnItemClickListener,
		OnHeaderClickListener, OnStickyHeaderChangedListener,
		OnStickyHeaderOffsetChangedListener,
		SwipeRefreshLayout.OnRefreshListener, OnScrollListener {
	/**
	 * Replaced in initView by the stored user, whose seller id is sent with each request.
	 */
	public UserEntity userEntity = new UserEntity();
	private View footerView;
	/**
	 * The number of rows visible up to the bottom, set by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;
	/**
	 * Holds only the latest request; starting a new load cancels the one before.
	 */
	private ListLoadTask task;
	private MyIncomeAllAdapter adapter;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private StickyListHeadersListView stickyList;
	private String YSobj;
	/**
	 * Used for the page math in loadListData; resetListView compares against a literal 10.
	 */
	private int pageSize = 10;
	private TextView mAvailable_YS,mSettled_YS,mNotsettled_YS,mUsed_YS,mYingShou,mYSTitle,mYSCon,mYSNewCon,mYSNewTitle;
	
	/**
	 * Runs on the main thread with the fetched text. It hides the dialog, resets the footer, and
	 * stops the refresh spinner only for type 1.
	 */
	private void getData(int loadType, String result) {
		hideProgressDialog();
		resetView();
		if(loadType==1){
			mSwipeRefreshWidget.setRefreshing(false);
		}
		MyIncomeAllResponse myIncomeAllResponse = JsonUtils.fromJson(result, MyIncomeAllResponse.class);
		// Types 0 and 1 replace the rows; type 2 appends to them.
		if (loadType == 0 || loadType == 1) {
			adapter.getList().clear();
		}
		// An empty page, or a response that yields no Data, shows "no more" in the footer.
		if(myIncomeAllResponse!=null&&myIncomeAllResponse.Data!=null&&myIncomeAllResponse.Data.size()!=0){
			adapter.getList().addAll(myIncomeAllResponse.Data);
		}else{
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
		adapter.notifyDataSetChanged();
		// May overwrite the footer text, depending on how many rows are now held.
		resetListView();
	}
	private void initView(View view) {
		// The user comes from the store here, not from the host activity.
		userEntity =  UserEntityStore.loadUserEntity();

		mYSTitle=(TextView)view.findViewById(R.id.ystitile);
		mYSTitle.setText(R.string.allys);
		
		mYSCon=(TextView)view.findViewById(R.id.yscontent);
		mYSCon.setText("￥"+AppUtil.formatDecimal(userEntity.getAllIncome(), 2)+"元");
		
		mYSNewTitle=(TextView)view.findViewById(R.id.ysnewtitile);
		mYSNewTitle.setText(R.string.allnewys);
		
		mYSNewCon=(TextView)view.findViewById(R.id.ysnewcontent);
		mYSNewCon.setText("+￥"+AppUtil.formatDecimal(userEntity.getLast_earn(), 2)+"元");
		
		mYingShou=(TextView)view.findViewById(R.id.yingshou);
		mAvailable_YS=(TextView)view.findViewById(R.id.Available_YS);
		mNotsettled_YS=(TextView)view.findViewById(R.id.Notsettled_YS);
		mSettled_YS=(TextView)view.findViewById(R.id.Settled_YS);
		
		mUsed_YS=(TextView)view.findViewById(R.id.Used_YS);
		mYingShou.setText("￥"+AppUtil.formatDecimal(userEntity.getAllIncome(), 2));
		mAvailable_YS.setText("￥"+AppUtil.formatDecimal(userEntity.getUsableIncome(), 2));
		mSettled_YS.setText("￥"+AppUtil.formatDecimal(userEntity.getLast_earn(), 2));
		mSwipeRefreshWidget =(SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		// SwipeRefreshLayout颜色设置
		mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
		
		// Inflated with a null root; the list supplies layout params when it adds the footer.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the footer text fetches the next page.
						loadListData(2);
					}
				});

		// The footer is added as not selectable, so taps on it do not reach the item click
		// listener.
		stickyList.addFooterView(footerView, null, false);
		// addListener later replaces this listener, so this class's empty onItemClick never runs.
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setOnScrollListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		adapter = new MyIncomeAllAdapter(getActivity());
		stickyList.setAdapter(adapter);
		loadListData(0);
	}

	/**
	 * Cancels any running task first. For types other than 1, a refresh spinner left on by the old
	 * task is stopped.
	 */
	private void loadListData(int loadType) {
		if(task!=null){
			if(loadType!=1){
				mSwipeRefreshWidget.setRefreshing(false);
			}
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a stale result
			// never reaches getData.
			task.cancel(true);
		}
		resetView();
		if (loadType == 0) {
			showProgressDialog(R.string.loading);
		}
		if(loadType==1){
			mSwipeRefreshWidget.setRefreshing(true);
		}
		// The next page number, counted from 1. With 20 rows, 20 % 10 is 0, so the page is 20 / 10
		// + 1 = 3. With 25 rows, 25 % 10 is 5, so the page is 25 / 10 + 2 = 4.
		int pageIndex = 1;
		if (loadType == 2) {
			footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int dataSize = adapter.getList().size();
			if (dataSize % pageSize > 0){
				pageIndex = dataSize / pageSize + 2;
			}else{
				pageIndex = dataSize / pageSize + 1;
			}
		}
		task = new ListLoadTask();
		// Sends the load type and page number as params[0] and params[1].
		task.execute(loadType,pageIndex);
	}

	/**
	 * With no rows the footer shows "no income"; with 1 to 9 rows it shows "no more". With 10 or
	 * more rows the footer keeps what getData set.
	 */
	private void resetListView() {
		if(adapter.getList().size()==0){
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.noshouru);
		}else if(adapter.getList().size()<10){
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	private void resetView() {
		footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	public class ListLoadTask extends AsyncTask<Integer, Object, String> {
		public int loadType;
		/**
		 * Set only when the request throws. When offline, a message is posted, result stays null
		 * and failed stays false, so null is passed on to getData.
		 */
		private boolean failed;

		@Override
		public String doInBackground(Integer... params) {
			// Stored so onPostExecute knows which load this result belongs to.
			loadType = params[0];
			String result = null;
			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject obj_json = new JSONObject();
					obj_json.put("sellerAction", "get_revenue_detail");
					obj_json.put("seller_id", userEntity.getSeller_id());
					// The page number is sent as offset_id.
					obj_json.put("offset_id", params[1]);
					String str = obj_json.toString();
					result = SoapClient.getInstance().request2(str,ApiConstants.REVENUE_URL, ApiConstants.API_KEY);
				} else {
					// The message goes through the application handler, because doInBackground
					// runs off the main thread.
					MaisidiApplication.getInstance().handler
							.obtainMessage(0, R.string.networkerr)
							.sendToTarget();

				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
				MaisidiApplication.getInstance().handler
						.obtainMessage(0, R.string.networkerr)
						.sendToTarget();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			if (failed) {
				// A failed request keeps the current rows instead of showing an empty list.
				hideProgressDialog();
				resetView();
				if (loadType == 1) {
					mSwipeRefreshWidget.setRefreshing(false);
				}
				return;
			}
			try {
				// An exception in getData is caught here, which can leave the list partly updated.
				getData(loadType, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null root, so the container's layout params are not applied.
		View v = inflater.inflate(R.layout.activity_ysweath, null);
		initView(v);
		// Must come after initView, because stickyList is created there.
		addListener();
		return v;
	}
	private void addListener(){
		stickyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes the adapter list directly, since the only extra view is a
				// footer placed after the rows.
				String order_no=((MyIncomeAllEntry) adapter.getList().get(position)).order_no;
				// Rows without an order number do not open the detail screen.
				if(!TextUtils.isEmpty(order_no)){
					Intent intent=new Intent(getActivity(),OrderManagerDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("UserEntity", userEntity);
					bundle.putString("order_state",((MyIncomeAllEntry) adapter.getList().get(position)).statetxt);
					bundle.putString("order_no", order_no);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l,
			View header, int itemPosition, long headerId) {

	}

	@Override
	public void onRefresh() {
		// Type 1 keeps the current spinner on and clears the rows once the result arrives.
		loadListData(1);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A count of rows up to the bottom edge, footer included. For example, a first visible row
		// of 5 with 6 rows on screen gives 11.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// True when the footer, which sits at the position equal to the list size, is the last
		// visible row. With 10 rows, 11 - 1 == 10. The next page loads only once scrolling stops.
		if (lastVisibleItem  - 1== adapter.getList().size()) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE){
				loadListData(2);
			}
		}
	}
}
