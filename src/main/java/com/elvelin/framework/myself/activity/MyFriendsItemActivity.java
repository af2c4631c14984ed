/*
 * Shows the partners one level below a chosen seller. They load page by page from the seller
 * service into a list with a pull-to-refresh frame and a "more" footer that can be tapped or
 * scrolled to. Every load goes through loadListData with a mode: 0 for the first load behind a
 * progress dialog, 1 for pull-to-refresh, 2 to append the next page. loadListData cancels the
 * previous FriendsLoadTask and starts a new one. That task builds the JSON request in the
 * background, and its onPostExecute hands the raw reply to getData. getData parses the rows,
 * replaces or extends the shared adapter list by mode and sets the footer text; that same list
 * also supplies the paging cursor.
 */
package com.elvelin.framework.myself.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyFriendsItemAdapter;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendsItemActivity extends SuperActivity implements OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * The newest loader; it is kept after it finishes and checked and cancelled at the start of
	 * each new load.
	 */
	private FriendsLoadTask task;
	public ListView listView; 
	public MyFriendsItemAdapter adapter;
	public UserEntity userEntity = new UserEntity();
	/**
	 * One past the last visible row, footer included; written by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;
	private String frienditmeN;
	/**
	 * Id of the seller whose partners are listed; it is sent as get_down_id in every request.
	 */
	private String frienditmid;
	private String frienditmMobile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myfrienditem);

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
    	((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.myself_partner);
    	
    	this.findViewById(R.id.actionbar_back).setOnClickListener(this);
    	
    	initView();
    	
   	 	addListener();
	}
	private void addListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View second, int position, long l) {
				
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
	private void initView(){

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
		// getSerializableExtra returns null when the extra is absent, and getSeller_id then throws
		// inside the task's try block, which leaves the reply null.
		userEntity=(UserEntity) this.getIntent().getSerializableExtra("UserEntity");
		frienditmeN=getIntent().getStringExtra("frienditme");
		frienditmid=getIntent().getStringExtra("frienditmid");
		frienditmMobile=getIntent().getStringExtra("frienditmMobile");
		// The title uses the partner's name and falls back to the mobile number when the name is
		// null or empty.
		if(!TextUtils.isEmpty(frienditmeN)){
			((TextView)this.findViewById(R.id.actionbar_title)).setText(frienditmeN+"的伙伴");
		}else{
			((TextView)this.findViewById(R.id.actionbar_title)).setText(frienditmMobile+"的伙伴");
		}

		listView =  this.findViewById(R.id.myfriend_listView);

		View view = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		
		view.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {	//底部点击加载更多
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		listView.setFooterDividersEnabled(false);
		// The footer is added as not selectable, so tapping it is not an item click, but it still
		// counts as a row in the scroll counts used to trigger paging.
		listView.addFooterView(view, null, false);
		listView.setOnScrollListener(this);

		adapter = new MyFriendsItemAdapter(this);
		listView.setAdapter(adapter);

		this.loadListData(0);
	}
	private void loadListData(int mode){
		
		// task is never reset to null, so from the second load on this branch always runs.
		// Cancelling a finished AsyncTask does nothing. Cancelling a running one skips its
		// onPostExecute, so only the newest reply reaches getData.
		if(this.task!=null){
			// Modes 0 and 2 end any running pull animation here because their own getData will not
			// call refreshComplete.
			if(mode!=1){
				mPtrFrame.refreshComplete();
			}
			this.task.cancel(true);

		}
		
		// Hides the footer text and spinner before this mode shows its own indicator.
		this.resetView();
		if(mode==0){
			this.showProgressDialog(R.string.loading);
		}
		if(mode==2){
			this.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
		}
		
		this.task = new FriendsLoadTask();
		this.task.execute(mode);

	}
	private void resetView(){
		this.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	
	private void resetListView(){
		if(adapter.getList().size()==0){
			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText(R.string.noshouru);

		}
		else if(adapter.getList().size()<10){
			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}
	public class FriendsLoadTask extends AsyncTask<Integer, Object, String>{
		public int mode;


		@Override
		public String doInBackground(Integer... args) {
			
			// Kept on the task so onPostExecute can pass the same mode to getData.
			mode = args[0].intValue();
			
			String result = null;
			

			try {
				
				if(AppUtil.isNetworkConnected()){

					JSONObject object = new JSONObject();
					object.put("sellerAction", "seller_get_2downsellers");
					object.put("seller_id",userEntity.getSeller_id());
					object.put("get_down_id", frienditmid);
					
					// Paging cursor: "0" asks for the first page. In mode 2 it is the seller_id of
					// the last row shown, so with 10 rows it is the tenth row's id; with an empty
					// list it stays "0".
					String down_id="0";
					if(mode==2){
						int count=adapter.getList().size();
						if(count>0){
							down_id=adapter.getList().get(count-1).getSeller_id();
						}
					}
					
					object.put("down_id", down_id);
					
					String json = object.toString();
					// Blocking service call on the background thread; any exception here or in the
					// put calls is caught below and leaves result null.
					result = SoapClient.getInstance().request2(json, ApiConstants.SELLER_SERVICE, ApiConstants.SERVICE_HOST);
					
				}else{

					// This runs on the background thread when there is no network, and the result
					// stays null. getData then fails to parse null and shows an error toast.
					MyFriendsItemActivity.this.showProgressDialog(R.string.networkerr);

				}

			} catch (Exception e) {

				e.printStackTrace();

			} 

			return result;
		}



		@Override
		public void onPostExecute(String result) {

			try{
				MyFriendsItemActivity.this.getData(this.mode, result);
			}
			catch(Exception e){
				e.printStackTrace();
			}

		}

	}
	private void getData(int mode, String result) {
		
		// Dialog and footer indicators are cleared first, whatever the reply turns out to be.
		hideProgressDialog();

		resetView();
		// Only refresh ends the pull animation here; the other modes ended it in loadListData.
		if(mode == 1){
			mPtrFrame.refreshComplete();
		}
		ArrayList<MyFriendsEntity> friends= new ArrayList<MyFriendsEntity>();

		try{
			JSONObject jsonObject2 = new JSONObject(result);

			// Success needs a Message field equal to the success string. Anything else, or a parse
			// error below, shows the data-error toast and returns before the list is touched, so
			// the rows already shown stay.
			if(jsonObject2.has("Message") && jsonObject2.getString("Message").equals("成功")){
							
				String newString = jsonObject2.getString("Data");

				JSONArray array = new JSONArray(newString);
				// Every key read below must be present in each row; one missing key throws and the
				// whole page is dropped.
				for(int i=0;i<array.length();i++){
					
					JSONObject data = array.getJSONObject(i);
					MyFriendsEntity entity = new MyFriendsEntity();

					entity.setDownNums(data.getString("downNums"));
					entity.setLevel(data.getString("level"));
					entity.setRank(data.getString("rank"));
					entity.setReg_time(AppUtil.formatJsonDate(data.getString("reg_time")));
					entity.setSeller_id(data.getString("seller_id"));
					entity.setSeller_name(data.getString("seller_name"));
					entity.setShopName(data.getString("shopName"));
					entity.setMobile(data.getString("mobile"));
					entity.setLogo_url(data.getString("logo_url"));
					entity.setLeveldis(data.getString("leveldis"));
					
					friends.add(entity);

				}

			}else{
				showToast(R.string.dataerr);
				return;
			}

		}catch(Exception ex){
			ex.printStackTrace();
			showToast(R.string.dataerr);
			return;
		}
		
		// First load and refresh replace the rows; mode 2 appends.
		if(mode==0 || mode==1){
			adapter.getList().clear();
		}
		// An empty page shows the no-more text; resetListView may then replace it with the
		// empty-list message when no rows remain at all.
		if(friends.size() == 0){

			this.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)this.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			
		}else {

			adapter.getList().addAll(friends);
			
		}
		adapter.notifyDataSetChanged();
		// Example: a refresh returning 6 rows leaves 6 in the list, so resetListView shows the
		// no-more text. With 10 or more rows the footer text stays hidden after resetView, and
		// further pages load only by scrolling to the footer.
		this.resetListView();
	}
	@Override
	public void onRefresh() {
		// Starts the same refresh mode as the pull handler.
		this.loadListData(1);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With n data rows the footer is row n, so this holds when the footer is the last visible
		// row and scrolling has stopped. For example, 10 rows with first visible 4 and 7 visible
		// gives 11 - 1 = 10, which starts a mode 2 load.
		if((this.lastVisibleItem-1) == this.adapter.getList().size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			
			this.loadListData(2);
		}
	}
	
}
