/*
 * Lists the signed-in seller's earnings records in a sticky-header list with pull-to-refresh and a
 * "more" footer, and opens order details for order-type rows. Loads go through loadListData with
 * mode 0 (first load with progress dialog), 1 (pull-to-refresh) or 2 (next page); it cancels the
 * previous DetailLoadTask and starts a new one. The task sends a seller_get_allearns request with
 * an offset_id cursor taken from the last row. When it gets nothing back it posts a network-error
 * message to the application handler, and in every case it passes the raw reply to getData.
 * getData maps the reply through JsonUtils into MySelfDetailEntityResponse, replaces or appends
 * the adapter rows by mode and sets the footer text.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.adapter.MySelfDetailAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.MySelfDetailEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MySelfDetailEntityResponse;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MySelfDetailActivity extends SuperActivity implements OnClickListener, OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, AbsListView.OnScrollListener{
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * The newest loader; it is not cleared after finishing and is cancelled before each new load.
	 */
	private DetailLoadTask task;
	private StickyListHeadersListView stickyList;
	public UserEntity userEntity = new UserEntity();
	public MySelfDetailEntity mDetailEntity;
	private MySelfDetailAdapter adapter;
	/**
	 * One past the last visible row, set in onScroll and compared with the row count in
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_olocation);

		mPtrFrame = this.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});
		this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));

		this.getSupportActionBar().show();
    	LayoutParams al = new LayoutParams(
    			LayoutParams.MATCH_PARENT,
    			LayoutParams.MATCH_PARENT,
    			Gravity.CENTER);
    	
    	View abv = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
    	abv.setBackgroundResource(R.drawable.dot_white_line_bottom);
    	this.getSupportActionBar().setCustomView(abv, al);
    	this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.myselfdetail);
    	
    	this.findViewById(R.id.actionbar_back).setOnClickListener(this);
    	
    	initView();
    	
   	 	addListener();

	}
	private void addListener() {
		// This runs after initView set the activity as the item listener, so this listener
		// replaces it and the activity's own empty onItemClick is not reached.
		stickyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View second, int position, long l) {
				// position indexes the adapter list directly. Only types "11" and "21" with a
				// non-empty order_no open OrderManagerDetailActivity, which gets the user, the
				// row's status text and the order number.
				String type=adapter.getList().get(position).type;
				if(type.equals("11")||type.equals("21")){
					String order_no=adapter.getList().get(position).order_no;
					if(!TextUtils.isEmpty(order_no)){
						Intent i = new Intent(MySelfDetailActivity.this, OrderManagerDetailActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("UserEntity", userEntity);
						b.putString("order_state", adapter.getList().get(position).statetxt);
						b.putString("order_no", order_no);

						i.putExtras(b);
						startActivity(i);
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	private void initView() {
		// If the extra is absent, userEntity becomes null; getSeller_id then throws in the task,
		// which reports a network error and returns null.
		userEntity=(UserEntity) this.getIntent().getSerializableExtra("UserEntity");

		stickyList = this.findViewById(R.id.list);
		View view = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		view.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {	//底部点击加载更多
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		// Not selectable, so the footer is never passed to the item listener; it still counts in
		// the scroll row counts.
		stickyList.addFooterView(view, null, false);
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setOnScrollListener(this);
		// List rows draw under the pinned header instead of starting below it.
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);

		adapter = new MySelfDetailAdapter(this);
		stickyList.setAdapter(adapter);

		this.loadListData(0);
	}
	private void loadListData(int mode) {
		// task stays set after finishing, so this runs on every later load. A cancelled running
		// task skips onPostExecute, so a stale reply never reaches getData.
		if(this.task!=null){
			// Modes 0 and 2 stop any pull animation here because only a refresh's getData calls
			// refreshComplete.
			if(mode!=1){
				mPtrFrame.refreshComplete();
			}
			this.task.cancel(true);
		}
		
		this.resetView();
		if(mode==0){
			this.showProgressDialog(R.string.loading);
		}
		if(mode==2){
			this.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
		}
		
		this.task = new DetailLoadTask();
		this.task.execute(mode);

	}
	private void resetView(){
		this.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	
	private void resetListView(){
		if(adapter.getList().size()==0){
			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText("暂无明细数据哦～");
		}
		else if(adapter.getList().size()<10){
			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}
	public class DetailLoadTask extends AsyncTask<Integer, Object, String>
	{
		public int mode;
		@Override
		public String doInBackground(Integer... args) {
			mode = args[0];
			String result = null;
			try {

				if(AppUtil.isNetworkConnected()){

					JSONObject object = new JSONObject();
					object.put("sellerAction", "seller_get_allearns");
					object.put("seller_id",userEntity.getSeller_id());

					// Paging cursor: "0" requests the first page. In mode 2 it is the id of the
					// last row shown, or "0" if the list is empty.
					String offset_id="0";
					if(mode==2){
						int count=adapter.getList().size();
						if(count>0){
							offset_id=adapter.getList().get(count-1).getId();
						}
					}
					object.put("offset_id", offset_id);//分页ID 默认0
					String json = object.toString();
					result = SoapClient.getInstance().request2(json, ApiConstants.SELLER_SERVICE, ApiConstants.SERVICE_HOST);
					// A null reply from the service is reported the same way as no network.
					if(result == null){
						MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
					}
				}else{
					// The network error is posted through the application handler, which is safe
					// to call from this background thread. The null result then keeps the list and
					// shows the "more" footer.
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, for example in the request call, also posts the network error;
				// result stays null.
				MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
			} 
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// Passes the mode saved in doInBackground so getData knows whether to clear or
				// append.
				MySelfDetailActivity.this.getData(this.mode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	private void getData(int mode, String result) {
	
		hideProgressDialog();

		resetView();
		// Only a refresh ends the pull animation here; other modes ended it when they started.
		if(mode == 1){
			mPtrFrame.refreshComplete();
			
		}
		// A null or unparsable response keeps the list and shows the "more" footer. An empty
		// response is treated as having no more data.
		MySelfDetailEntityResponse response = JsonUtils.fromJson(result, MySelfDetailEntityResponse.class);
		if((mode==0 || mode==1) && response != null){
			adapter.getList().clear();
		}
		
		if(response == null){

			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText(R.string.footerview_more);

		}else if(response.Data==null || response.Data.size() == 0){

			// For modes 0 and 1 the rows were already cleared above, so an empty Data list leaves
			// the screen empty.
			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);

		}else {

			adapter.getList().addAll(response.Data);
			// A page of 10 or more rows shows the tappable "more" text. Shorter pages leave it
			// hidden from resetView, and resetListView below may then show no-more or empty-list
			// text.
			if(response.Data.size() >= 10){
				this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
				((TextView)this.findViewById(R.id.more_text)).setText(R.string.footerview_more);
			}

		}
		adapter.notifyDataSetChanged();
		// Example: a first load of 10 rows shows "more", and resetListView leaves it since 10 is
		// not below 10. A next page of 4 gives 14 rows and leaves the footer text hidden, because
		// 4 < 10 and 14 >= 10. A first load with empty Data ends with the empty-list message.
		this.resetListView();
	}
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
			int itemPosition, long headerId) {

	}
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem + visibleItemCount gives one past the last visible row, with the footer
		// counted as a row.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page once scrolling stops with the footer as the last visible row; e.g.
		// with 12 rows, lastVisibleItem 13 gives 13 - 1 = 12.
		if((this.lastVisibleItem-1) == this.adapter.getList().size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			
			this.loadListData(2);
		}
	}

}
