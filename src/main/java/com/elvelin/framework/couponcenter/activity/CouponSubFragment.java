/*
 * Shows one catalog's coupons in a pull-to-refresh ListView and pages through them by posting JSON
 * to the coupons API. First load (on view creation or the refresh broadcast), pull-down refresh
 * and load more (tapping the footer, or the footer scrolling into view) all go through
 * loadListData, which calls getSubInfo. The response handler then clears or extends the adapter
 * list, and resetListView sets the footer text and isEnd. isLoading stops overlapping load-more
 * requests. Once isEnd is set, load more instead selects the next tab of the TabLayout given to
 * newInstance, after two seconds.
 */
package com.elvelin.framework.couponcenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.couponcenter.adapter.CouponCenterSubAdapter;
import com.elvelin.framework.couponcenter.response.CouponCenterSubResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class CouponSubFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener{
	private PtrClassicFrameLayout mPtrFrame;
	private ListView listView;
	private View footerView;
	private CouponCenterSubAdapter adapter;
	/**
	 * Set by resetListView when a page brings fewer than 10 rows; only a pull refresh (type 1)
	 * clears it.
	 */
	private boolean  isEnd;
	/**
	 * True from just before the request is posted until its callback runs; only load-more calls
	 * check it.
	 */
	private boolean isLoading;
	private String catalog_id;
	/**
	 * Number of rows up to and including the last visible one, counting the footer.
	 */
	private int lastVisibleItem;
	private String pageid;
	private TabLayout tabLayout;
	/**
	 * A refresh broadcast reloads as a first load, so the progress dialog shows and the list is
	 * replaced.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals("com.selberix.rms.ACTION_COUPONCENTER_REFRESH")){
				loadListData(0);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_couponcenter_item, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rms.ACTION_COUPONCENTER_REFRESH");
		// Registered here and unregistered in onDestroyView, once per view.
		getActivity().registerReceiver(receiver,intentFilter);
		PrefsManager.getInstance().putString2("COUPON_PAGEID",pageid+"1");
		catalog_id = getArguments().getString("catalog_Id");
		pageid = getArguments().getString("pageid");
		mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The pull header stays open until handleResponse calls refreshComplete.
				loadListData(1);
			}
		});
		listView = view.findViewById(R.id.listView);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new,null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		listView.setFooterDividersEnabled(false);
		// The footer is not selectable, but it still counts in the positions that onScroll sees.
		listView.addFooterView(footerView,null,false);
		listView.setOnScrollListener(this);
		adapter = new CouponCenterSubAdapter(getActivity(),catalog_id);
		listView.setAdapter(adapter);
		loadListData(0);
	}
	
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	// type: 0 = first load, 1 = pull to refresh, 2 = load more
	private void loadListData(final int type) {
		if (type == 2 && isLoading) {
			return;
		}
		// First load and load more close any open pull header at once; a pull refresh waits for
		// its response.
		if (type != 1) {
			mPtrFrame.refreshComplete();
		}
		if (type == 1) {
			isEnd = false;
		}
		if (isEnd && type == 2) {
			// no more items here: switch to the next tab after a short delay
			final int nextPage = Integer.parseInt(pageid) + 1;
			if (tabLayout != null && nextPage < tabLayout.getTabCount()) {
				((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.couponcenter_intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tabLayout.getTabAt(nextPage).select();
					}
				},2000);
			}
		}else {
			resetView();
			if (type == 0) {
				showProgressDialog(R.string.loading);
			}
			if (type == 2) {
				footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			}
			getSubInfo(catalog_id,type);
		}
	}
	
	private void getSubInfo(String catalog_Id,final int type) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("CouponsAction","get_couponcenter_content");
			jsonObject.put("seller_id", PrefsManager.getInstance().getPrefs().getString("euserId",""));
			jsonObject.put("catalog_id", catalog_Id);
			// First load and refresh send "0"; load more sends the content_Id of the last row
			// shown, or "0" if the list is empty.
			String offset_Id = "0";
			if (type == 2) {
				int size = adapter.getList().size();
				if (size > 0) {
					offset_Id = adapter.getList().get(size-1).content_Id;
				}
			}
			jsonObject.put("offset_id", offset_Id);
			String json = jsonObject.toString();
			// Set before posting so that a second load more, fired while this one is pending, is
			// dropped in loadListData.
			isLoading = true;
			AsyncHttpUtils.getInstance().post2(json, ApiConstants.COUPONS_API, ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int localResultCode,String responseString,Throwable arg2) {
					isLoading = false;
					try {
						// Any exception while handling is printed, and the footer text is shown
						// again so it can be tapped to retry.
						handleResponse(responseString,type);
					}catch (Exception e) {
						e.printStackTrace();
						footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
					}
				}
				
				private void handleResponse(String responseString,int type) {
					hideProgressDialog();
					resetView();
					if (type == 1) {
						mPtrFrame.refreshComplete();
					}
					// First load and refresh replace the rows; load more appends to them.
					if (type == 0 || type == 1) {
						adapter.getList().clear();
						adapter.notifyDataSetChanged();
					}
					CouponCenterSubResponse response = JsonUtils.fromJson(responseString,CouponCenterSubResponse.class);
					if(response != null && response.Data != null && response.Data.size() != 0) {
						adapter.getList().addAll(response.Data);
						adapter.notifyDataSetChanged();
					}
					// A null response on a list with rows leaves loading open; otherwise a missing
					// reply or Data is passed on as 0 items.
					if (response == null && adapter.getList().size() > 0) {
						footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
						((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.mylistview_footer_hint_normal);
					} else {
						resetListView(response==null||response.Data==null?0:response.Data.size());
					}
				}
			});
		} catch (Exception e) {
			// Clears the flag when building or posting the request throws, so later load-more
			// calls are not blocked; the footer stays hidden as resetView left it.
			isLoading = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * dataSize is the row count of the latest page, not of the whole list. For example, with 25
	 * rows shown, a page of 5 sets isEnd and shows the no-more text, while a page of 10 shows the
	 * normal hint. An empty list shows the no-data text whatever the size.
	 */
	private void resetListView(int dataSize) {
		footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
		if (adapter.getList().size() == 0) {
			((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.nodata);
		}else {
			if (dataSize < 10) {
				isEnd = true;
				((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
			}else {
				((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.mylistview_footer_hint_normal);
			}
		}
	}
	
	/**
	 * Hides both footer parts; runs before each request and again at the start of each response.
	 */
	private void resetView() {
		footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	
	public void setTabLayout(TabLayout tabLayout) {
		this.tabLayout = tabLayout;
	}
	
	private void setPageId(String pageId){
		this.pageid = pageId;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more when the position of the last visible item minus one equals the row count,
		// that is, when the footer is on screen and scrolling has stopped. For example, with 10
		// rows, firstVisibleItem 5 and visibleItemCount 6 give 11, and 11 - 1 == 10 loads more.
		if(lastVisibleItem - 1 == adapter.getList().size() && scrollState == SCROLL_STATE_IDLE) {
			loadListData(2);
		}
	}
	
	/**
	 * pageid goes into both the field and the arguments, while tabLayout is kept only in the
	 * field. Where it is null, the tab switch in loadListData is skipped.
	 */
	public static CouponSubFragment newInstance(TabLayout tabLayout,String pageid,String catalogid){
		CouponSubFragment fragment = new CouponSubFragment();
		fragment.setPageId(pageid);
		fragment.setTabLayout(tabLayout);
		Bundle bundle =new Bundle();
		bundle.putString("catalog_Id",catalogid);
		bundle.putString("pageid",pageid);
		fragment.setArguments(bundle);
		return fragment;
	}
	
}
