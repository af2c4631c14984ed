/*
 * Shows a month-grouped list of money records for the stored user, loaded page by page from a SOAP
 * endpoint. Pull-to-refresh, a tap on the footer text and scrolling to the footer all call
 * loadListData with a mode. loadListData starts a LoadDataTask, which sends the JSON request off
 * the UI thread. Its result goes to getData, which replaces or extends the adapter's list and sets
 * the footer text. Only one task is kept at a time, and a newer request cancels the older one.
 */
package com.elvelin.framework.privatemonery.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.adapter.PrivateMoneryDetailAdapter;
import com.elvelin.framework.privatemonery.response.PrivateMoneryDetailListEntityResponse;
import com.selberix.rms.R;

import app.util.SoapClient;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyPrivateMoneryDetalListActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

	/**
	 * Replaced in onCreate by the stored user. Its seller id is sent as user_id, and the entity is
	 * handed to PrivateMoneyActivity.
	 */
	public UserEntity userEntity = new UserEntity();
	private PrivateMoneryDetailAdapter adapter;
	private StickyListHeadersListView stickyList;
	private LoadDataTask task;
	/**
	 * Used to work out the next page number from the number of rows already held.
	 */
	private int pageSize = 10; 
	 /**
	  * Index one past the last visible row, including the footer. onScroll writes it and
	  * onScrollStateChanged reads it.
	  */
	 private int lastVisibleItem;
	private PtrClassicFrameLayout mPtrFrame;
	private String BTobj;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_privatemonery_detalist);
		
		Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v,params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) this.findViewById(R.id.actionbar_title);
		title.setText("私房钱");
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);		
		// Must run before initView, because initView starts the first load, whose task reads
		// userEntity.
		userEntity = UserEntityStore.loadUserEntity();		
		this.initView();
		this.initEvent();
	
		
	}
	private void initEvent(){
		
	}
	
	private void initView(){
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the list is scrolled to its top, so the pull does not
				// fight normal scrolling.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				loadListData(1);

			}
		});
		stickyList = (StickyListHeadersListView) findViewById(R.id.list);
		
		LayoutInflater inflater = LayoutInflater.from(MyPrivateMoneryDetalListActivity.this);
		View footer = inflater.inflate(R.layout.footerview_new, null);
		footer.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		// Added with isSelectable false, so a tap on the footer does not count as an item click.
		stickyList.addFooterView(footer, null, false);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setOnScrollListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		adapter = new PrivateMoneryDetailAdapter(MyPrivateMoneryDetalListActivity.this);
		// set the adapter
		stickyList.setAdapter(adapter);
		this.loadListData(0);

	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.actionbar_back:
			this.finish();
		    break;
		 	
		case R.id.lly_privatemonery:
			
			 Intent intent = new Intent();
			 intent.putExtra("UserEntity", userEntity);				 
			 intent.setClass(getApplicationContext(),PrivateMoneyActivity.class);
			 startActivity(intent);
			
			
			break;
		}
	}


	


	// mode: 0 = first load, 1 = pull to refresh, 2 = load next page
	private void loadListData(int mode) {
		
		// A cancelled AsyncTask skips onPostExecute, so its getData never completes the pull
		// header. Non-pull modes close the header here, while mode 1 leaves it running for its own
		// task to finish.
		if(this.task != null){
			if(mode != 1){
				mPtrFrame.refreshComplete();
			}
			this.task.cancel(true);
		}
		this.resetView();
		if(mode == 0){
			this.showProgressDialog(R.string.loading);
		}
		int pageIndex = 1;
		if(mode == 2){
			this.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			
			int count = adapter.getList().size();
			// Example with pageSize 10: 20 rows give 20/10+1 = page 3, and 25 rows give 25/10+2 =
			// page 4.
			if(count%pageSize > 0){
				pageIndex = count / pageSize + 2;
			}else{
				pageIndex = count / pageSize + 1;
			}
		}else{
			pageIndex = 1;
		}
		task = new LoadDataTask();
		// Mode and page go in as varargs and come back out as params[0] and params[1] in
		// doInBackground.
		task.execute(mode,pageIndex);
	}

	private void resetListView() {

		// Sets the footer text by row count: none gives the no-records text, and 1 to 9 give the
		// no-more text. At 10 or more the footer stays hidden from resetView. The limit is a fixed
		// 10, not pageSize.
		if (adapter.getList().size() == 0){
			
			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText(R.string.noshouru);
			
		}else if(adapter.getList().size()<10){
			
			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			
		}
		
	}

	private void resetView(){
		this.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs on the UI thread from onPostExecute. responseinfo is null when offline or when the
	 * request threw, and then the parse gives no rows.
	 */
	private void getData(int mode, String responseinfo){	
		this.hideProgressDialog();
		this.resetView();	
		if(mode == 1){
			mPtrFrame.refreshComplete();
		}
		PrivateMoneryDetailListEntityResponse selllist  = JsonUtils.fromJson(responseinfo, PrivateMoneryDetailListEntityResponse.class);
		// Modes 0 and 1 replace the list, while mode 2 appends. The clear is skipped when the
		// response did not parse, so a failed refresh keeps the rows already loaded.
		if((mode == 0 || mode == 1) && selllist != null){
		adapter.getList().clear();
		}
		// An empty or failed page shows the no-more text. resetListView may then change it to the
		// no-records text if the whole list is empty.
		if(selllist!=null && selllist.Data!=null && selllist.Data.virtualList.size()!=0)
		{
			
			adapter.getList().addAll(selllist.Data.virtualList);
			
		}else{
			  
			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			
		}
		// The adapter's override also rebuilds its month sections, so this call must follow every
		// change to the list.
		adapter.notifyDataSetChanged();
		this.resetListView();
	}

	public class LoadDataTask extends AsyncTask<Integer, Object, String> {
		
		/**
		 * Set in doInBackground so that onPostExecute can pass the same mode to getData.
		 */
		public int mode;
		
		@Override
		public String doInBackground(Integer... params) {
			
			String responseInfo = null;			
			this.mode = params[0]; 
			int OffsetID=params[1];
			
			try {
				if(AppUtil.isNetworkConnected()){
					
					JSONObject json = new JSONObject();
					json.put("VirtualAction", "get_virtual_water_bill");
					json.put("user_id", userEntity.getSeller_id());
					json.put("user_type", "0");
					json.put("offset_id", OffsetID);
					String val = json.toString();
					// offset_id carries the page number worked out in loadListData, not a row
					// offset.
					responseInfo = SoapClient.getInstance().request2(val, ApiConstants.ENDPOINT_URL, ApiConstants.ACTION_NAME);
					
					
				}else{					
					showToast(R.string.data_error);					
				}
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return responseInfo;
		}
		
		@Override
		public void onPostExecute(String result) {
			
			try {
				// Exceptions thrown while parsing or updating the views are printed and dropped
				// here.
				getData(mode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View headerView, int itemPosition, long headerId, boolean currentlySticky) {
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	
		
	}
	
	@Override
	public void onRefresh() {
	
		// Does the same reload of page 1 as a pull on mPtrFrame.
		this.loadListData(1);
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer adds one row, so lastVisibleItem-1 equals the row count only when the footer
		// is on screen. For example, 10 rows with firstVisible 5 and visibleCount 6 give 11, and
		// 11-1 = 10.
		if (lastVisibleItem - 1 == adapter.getList().size()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			this.loadListData(2);

		}
	}
}
