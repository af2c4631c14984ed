/*
 * Shows a paged list of profit records for the stored user's seller id, with a header that shows
 * the total profit and a footer for load-more status. All loading goes through loadListData with a
 * flag: 0 is the first load from initView, 1 is pull-to-refresh and 2 is load-more when scrolling
 * stops on the last item. loadListData resets the footer and picks the page, then getProfitRecord
 * posts the JSON request. Its callback updates the adapter's entities, the total and the empty
 * panel, and then refreshes the list.
 */
package com.elvelin.framework.zensanex.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.adapter.ProfitRecordAdapter;
import com.elvelin.framework.zensanex.response.ProfitRecordResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class ProfitRecordActivity extends SuperActivity implements View.OnClickListener{
	private PtrClassicFrameLayout mPtrFrame;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private ProfitRecordAdapter adapter;
	private View headerView,footerView;
	private int lastVisibleItem,firstVisibleItem;
	private TextView profit_value,profit_name;
	private LinearLayout linetar_nodata;
	/**
	 * Loaded in initView before the first request; its seller id goes into every request.
	 */
	private UserEntity userEntity;
	/**
	 * Sent as the request's pageSize and also used to turn the loaded entity count into the next
	 * page number.
	 */
	private int pageSize = 10;
	/**
	 * Blocks a second load-more while one is running; it is set in loadListData for flag 2 and
	 * cleared in the response callback or in the catch block.
	 */
	private boolean isLoadingMore = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_record);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);// Attaching the layout to the toolbar object
		setSupportActionBar(toolbar);        // Setting toolbar as the ActionBar with setSupportActionBar() call
		getSupportActionBar().show();

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.sharemain_profitrecord_title);
		initView();
	}
	private void initView(){
		userEntity= UserEntityStore.loadUserEntity();
		linetar_nodata= (LinearLayout)findViewById(R.id.linetar_nodata);
		mPtrFrame = (PtrClassicFrameLayout)findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the content cannot scroll further up, so pulling
				// down in the middle of the list just scrolls it.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,content, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}
		});
		mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		mRecyclerView = (RecyclerView)findViewById(R.id.profit_list);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public int scrollOffset = 0;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// lastVisibleItem comes from the latest onScrolled call, so load-more starts only
				// when scrolling has stopped with the final adapter position visible.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount() && !isLoadingMore) {
					loadListData(2);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollOffset += dy;
				firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
				lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
			}

		});

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		adapter = new ProfitRecordAdapter(this);
		footerView = this.getLayoutInflater().inflate(R.layout.footerview_new,null);
		// The header and footer are attached before setAdapter, and every load toggles the
		// footer's more_progressbar and more_text.
		adapter.addFooterView(footerView);

		headerView= this.getLayoutInflater().inflate(R.layout.activity_profit_record_top,null);

		profit_name=(TextView)headerView.findViewById(R.id.profit_name);
		profit_value=(TextView)headerView.findViewById(R.id.profit_value);
		profit_name.setText(R.string.sharemain_profit_add);
		adapter.addHeaderView(headerView);
		mRecyclerView.setAdapter(adapter);
		loadListData(0);
	}

	private void loadListData(int flag) {
		// During a refresh the pull indicator is still running and is completed in the callback;
		// for the other flags any indicator is closed here.
		if(flag != 1){
			mPtrFrame.refreshComplete();
		}
		resetView();
		if(flag == 0){
			showProgressDialog(R.string.loading);
		}
		int curPage=1;
		if(flag == 2){
			footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			isLoadingMore = true;
			// The page is derived from the entity count: 20 entities gives 20 % 10 = 0, so page 1
			// + 2 = 3; 25 entities leaves a remainder, so page 2 + 2 = 4.
			int messCount = adapter.getEntities().size();
			if(messCount%pageSize>0){
				curPage = 2+messCount/pageSize;
			}else{
				curPage = 1+messCount/pageSize;
			}
		}
		getProfitRecord( flag,  curPage);
	}
	/**
	 * Runs after every response: with no entities the footer text is hidden, otherwise it shows
	 * the no-more message, which replaces the text made visible for load-more.
	 */
	private void resetListView() {
		if (adapter.getEntities().size() == 0) {
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	/**
	 * Hides both footer children before each request so stale progress or text does not stay on
	 * screen.
	 */
	private void resetView() {
		footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	/**
	 * Builds the body from the action name, seller id, page size and page, then posts it; flag
	 * tells the callback which of the three load modes to finish.
	 */
	private void getProfitRecord(final int flag,int curPage){
		try {
			JSONObject jaRoot =new JSONObject();
			jaRoot.put("goodAction","get_shareProfit_notes");
			jaRoot.put("seller_id", userEntity.getSeller_id());
			jaRoot.put("pageSize",pageSize);
			jaRoot.put("curPage",curPage);
			AsyncHttpUtils.getInstance().post2(jaRoot.toString(), ApiConstants.SHARE_PROFIT_ACTION, ApiConstants.SHARE_PROFIT_URL, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int code, String content, Throwable error) {
					if(flag==0){ //首次加载
						hideProgressDialog();
					}
					if(flag==1){ //刷新
						// A refresh clears the old entries only when the reply arrives, so the
						// previous list stays visible while the request runs.
						adapter.getEntities().clear();
						hideProgressDialog();
						mPtrFrame.refreshComplete();
					}
					if(flag==2){ //加载
						isLoadingMore = false;
						adapter.getFooterView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
						adapter.getFooterView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
					}
					ProfitRecordResponse response=JsonUtils.fromJson(content,ProfitRecordResponse.class);
					// A null body, null Data or empty day_Profit_List all count as no data; the
					// empty panel appears only for a first load or a refresh, while a load-more
					// past the end keeps the current list.
					if(response==null||response.Data==null||response.Data.day_Profit_List.size()==0){
						if (flag==0||flag==1) {
							linetar_nodata.setVisibility(View.VISIBLE);
						}else{
							linetar_nodata.setVisibility(View.GONE);
						}
					}else{
						linetar_nodata.setVisibility(View.GONE);
						// The header total is replaced on each non-empty page and formatted to two
						// decimals.
						profit_value.setText(AppUtil.formatDecimal(response.Data.total_Profit, 2));
						adapter.getEntities().addAll(response.Data.day_Profit_List);
					}
					adapter.notifyDataSetChanged();
					resetListView();
				}
			});

		} catch (Exception e) {
			// Reached if building the body or starting the post throws; clearing isLoadingMore
			// lets the next idle scroll try again.
			e.printStackTrace();
			if(flag==2){
				isLoadingMore = false;
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.actionbar_back) {
			finish();
		}
	}
}
