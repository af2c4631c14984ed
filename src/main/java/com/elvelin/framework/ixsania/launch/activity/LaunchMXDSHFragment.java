/*
 * Shows a pull-to-refresh, paged list of rows fetched from the service with the request's state
 * field set to "2". initView prepares the views and triggers the first load. Each later load runs
 * through loadListData, which chooses the page, then UpdateTask, which posts the request and fills
 * the adapter's list, then resetListView, which sets up the footer. The load argument marks the
 * mode: 0 is the first load with a progress dialog, 1 is a pull-to-refresh, and 2 is a load-more;
 * 0 and 1 replace the list, and 2 appends. Transport errors and unparseable replies are turned
 * into exceptions so that one catch sends them to onFailure.
 */
package com.elvelin.framework.ixsania.launch.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.ixsania.adapter.LaunchPartMXAdapter;
import com.elvelin.framework.ixsania.response.LaunchPartMXResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class LaunchMXDSHFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {

	private PtrClassicFrameLayout mPtrFrame;
	private ListView listView;
	private View footerView;

	private LaunchPartMXAdapter adapter;
	/**
	 * Written by onScroll and read by onScrollStateChanged to detect that the footer is visible.
	 */
	private int lastVisibleItem;
    private LinearLayout linear_nonedata;
	
	// 每页个数
	private int pageSize = 10;
	/**
	 * Replaced in initView with the stored user before any request, whose seller_id it supplies.
	 */
	public UserEntity userEntity = new UserEntity();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

	}
	
	/**
	 * Posts one page request; load controls whether the refresh header is closed and whether the
	 * reply replaces or extends the list.
	 */
	private void UpdateTask(final int load, int page, String tid) {
		try {
			JSONObject object = new JSONObject();
			object.put("RewardTaskAction", "get_join_detail_for_seller");
			object.put("seller_id", userEntity.getSeller_id());
			object.put("state", "2");
			object.put("curPage", page);
			// The literal "10" must match the pageSize field that loadListData uses to compute
			// pages.
			object.put("pageSize", "10");
			object.put("t_id", tid);

			AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAME,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    try {
                        // The error is wrapped and thrown so that transport failures share the
                        // catch below with parse and update failures.
                        if (error != null) {
                            throw new Exception(error);
                        }
                        onSuccess(responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure();
                    }
                }

				// Closes the refresh header only for a pull and redraws the footer from the rows
				// that remain. Its own try keeps an exception here from escaping the callback.
				private void onFailure() {
					try {
						hideProgressDialog();
						if (load == 1) {
							mPtrFrame.refreshComplete();
						}
						resetListView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public final void onSuccess(String json) throws Exception {
					hideProgressDialog();
					 if(load == 1){
						 mPtrFrame.refreshComplete();
					 }
					 LaunchPartMXResponse response = JsonUtils.fromJson(json, LaunchPartMXResponse.class);
					 // Throwing before the clear sends this case to onFailure and keeps the rows
					 // already shown.
					 if (response == null) {
						 throw new Exception("Unparseable response");
					 }

					 // On a first load or refresh, a reply with no data leaves the list empty and
					 // resetListView shows the no-data view; a load-more with no data keeps the
					 // current rows.
					 if (load == 0 || load == 1 ) {
						adapter.getList().clear();
					 }

					if ((response == null) || (response.Data == null)
							|| (response.Data.size() == 0)) {
						//没有更多数据
					} else {

						adapter.getList().addAll(response.Data);
					}
					adapter.notifyDataSetChanged();
					resetListView();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The user and the adapter are set before loadListData(0), because the request reads
	 * userEntity and the callback writes into the adapter's list.
	 */
	private void initView(View view) {
		userEntity = UserEntityStore.loadUserEntity();
        linear_nonedata = view.findViewById(R.id.linear_nonedata);
		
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

		listView = view.findViewById(android.R.id.list);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				});
		// Non-selectable footer; it takes no item clicks but still holds one list position, which
		// onScrollStateChanged counts on.
		listView.addFooterView(footerView, null, false);
		listView.setOnItemClickListener(this);
		listView.setFooterDividersEnabled(false);
		listView.setOnScrollListener(this);
		
		adapter = new LaunchPartMXAdapter(getActivity());
		listView.setAdapter(adapter);
		
		loadListData(0);

	}

	/**
	 * A load that is not a pull closes any open refresh header; resetView then hides the spinners
	 * and footer text until the reply.
	 */
	private void loadListData(int load) {
        if(load != 1){
            mPtrFrame.refreshComplete();
        }
        resetView();

		int curPage = 1;

		if (load == 0) {// 正常刷出进度条
			showProgressDialog(R.string.loading);
		}

		if (load == 2) {// 加载更多就使footerview显出小风车
			this.getView().findViewById(R.id.more_progressbar)
					.setVisibility(View.VISIBLE);
			int count = adapter.getList().size();
			// Next page from the rows held at pageSize rows per page: for example, 10 rows give 1
			// + 10 / 10 = page 2.
			if (count % pageSize > 0) {
				curPage = 1 + count / pageSize + 1;
			} else {
				curPage = 1 + count / pageSize;
			}
			
		}

		PrefsManager manager = PrefsManager.getInstance();
		SharedPreferences preferences = manager.getPrefs();
		// Read on every load, so a newly stored task id applies from the next request.
		String tid = preferences.getString("launch_mx_tid", "");
		
		UpdateTask(load, curPage, tid);

	}

	/**
	 * 刷新列表
	 */
	private void resetListView() {
		// An empty list hides the footer text and shows the no-data view. Otherwise the footer
		// shows the end-of-list text, which can still be tapped to load more.
		if (adapter.getList().size() == 0) {
			
			footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
			linear_nonedata.setVisibility(View.VISIBLE);
			
		} else {
			footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) footerView.findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
			this.getView().findViewById(R.id.more_progressbar)
					.setVisibility(View.GONE);
			
			linear_nonedata.setVisibility(View.GONE);
			
		}		
	}

	/**
	 * INVISIBLE rather than GONE keeps the footer's height steady while a request is pending.
	 */
	private void resetView() {
		this.getView().findViewById(R.id.progressbar)
				.setVisibility(View.INVISIBLE);
		this.getView().findViewById(R.id.more_progressbar)
				.setVisibility(View.INVISIBLE);
		this.getView().findViewById(R.id.more_text)
				.setVisibility(View.INVISIBLE);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // One past the last visible position, with the footer counted as a row.
        lastVisibleItem = firstVisibleItem + visibleItemCount;

    }

    /**
     * Starts a load-more when scrolling stops with the footer showing: with 20 rows the footer is
     * position 20, so lastVisibleItem is 21, and 21 - 1 equals the row count.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 加载更多
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem - 1 == adapter.getList().size()) {
            loadListData(2);
        }
    }

    @Override
    public void onClick(View v) {


    }
}
