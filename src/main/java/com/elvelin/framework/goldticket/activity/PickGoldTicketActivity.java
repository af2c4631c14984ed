/*
 * Lets the user pick gold stamps from a paged server list and sends the choices back to the
 * calling activity. onCreate reads any earlier choices from the "list" extra. initView then
 * connects pull-to-refresh, the footer "more" button and scrolling to the bottom to loadListData,
 * which cancels any running GoldStampLoadTask and starts a new one. The task sends a JSON request
 * keyed by the last loaded goldSpId, and showResult either replaces or appends rows, checking
 * stamps whose id matches an earlier choice. The confirm button returns the checked rows as a
 * "list" extra with RESULT_OK.
 */
package com.elvelin.framework.goldticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.adapter.GoldTicketAdapter;
import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketEntity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.goldticket.activity.response.GoldTicketResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金票选择
 * 
 */
public class PickGoldTicketActivity extends SuperActivity implements OnClickListener, OnScrollListener
{
	private PtrClassicFrameLayout mPtrFrame;
	private ListView listView;
	private GoldTicketAdapter adapter;
	private UserEntity userEntity;
	/**
	 * Adapter position just past the last visible row. onScroll updates it and
	 * onScrollStateChanged compares it to tell when the footer is showing.
	 */
	private int lastVisibleItem;
	/**
	 * Sent with every request and passed to the adapter; fixed at 3 here.
	 */
	private int goldStamp_type = 3;
	/**
	 * Earlier selections from the launching Intent, or null; used only in showResult to pre-check
	 * matching stamps.
	 */
	private List<GoldTicketParamEntity> list;

	// 初始化页面控件
	private void initView()
	{
		mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler()
		{
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// Refresh reloads from the start; showResult calls refreshComplete to stop the
				// pulled header.
				loadListData(1);
			}
		});
		
		listView = (ListView) this.findViewById(android.R.id.list);
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
	    //添加顶部
		View v = LayoutInflater.from(this).inflate(R.layout.activity_goldticket_top, null);
		listView.setHeaderDividersEnabled(false);
		// The header is not selectable and takes list position 0, so the first stamp sits at
		// position 1.
		listView.addHeaderView(v, null, false);
		// 添加尾部
		View footer = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footer.findViewById(R.id.more_text).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadListData(2);
			}
		});
		listView.setFooterDividersEnabled(false);
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		
		findViewById(R.id.goldticket_pick_confirm).setOnClickListener(this);
		
		// Must be loaded before the adapter and the first request, because both read it.
		userEntity = UserEntityStore.loadUserEntity();
		
		adapter = new GoldTicketAdapter(this, userEntity, goldStamp_type);
		listView.setAdapter(adapter);
		
		// Stays last in initView because the first request needs userEntity and the adapter
		// already set up.
		loadListData(0);
	}
	
	// 异步下载列表数据
	private GoldStampLoadTask task;
	
	private void loadListData(int loadType)
	{
		// cancel(true) keeps the old task's onPostExecute from running, so its showResult never
		// resets the view. A refresh in progress (type 1) keeps its header running; any other load
		// type ends it here.
		if (task != null)
		{
			if (loadType != 1)
				mPtrFrame.refreshComplete();
			task.cancel(true);
		}
		resetView();
		if (loadType == 0)
		{ // 第一次載入
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		if (loadType == 1)
		{ // 刷新
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}
		if (loadType == 2)
		{ // 加载更多
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
		}
		
		// Paging cursor. For types 0 and 1 the list was just cleared, so it is 0. For type 2 it is
		// the last row's goldSpId; rows ending with id 57 send 57 as goldStampId.
		long minGoldSpId = 0;
		int size = adapter.getList().size();
		if (size > 0)
		{
			GoldStampEntity last = adapter.getList().get(size - 1);
			minGoldSpId = last.goldSpId;
		}
		task = new GoldStampLoadTask();
		task.execute(loadType, minGoldSpId);
	}
	
	// 重置页面（隐藏进度条）
	private void resetView()
	{
		try
		{
			// Hides both spinners and the footer text and restores the default label; showResult
			// calls this again and shows the text again after a load-more.
			findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
			findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
			findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_more);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.actionbar_back:
				// Finishing without setResult leaves the caller with RESULT_CANCELED.
				finish();
				break;
			case R.id.goldticket_pick_confirm: // 选择后确认回调
				ArrayList<GoldTicketParamEntity> listReturn = new ArrayList<GoldTicketParamEntity>();
				
				// Only checked rows are returned, each as its id and amount converted to strings.
				// If nothing is checked, the result is still RESULT_OK with an empty list.
				for (int i = 0; i < adapter.getList().size(); i++)
				{
					GoldStampEntity item = adapter.getList().get(i);
					if (item.checked)
					{
						GoldTicketParamEntity pid = new GoldTicketParamEntity();
						pid.gid = String.valueOf(item.goldSpId);
						pid.amount = String.valueOf(item.amount);
						listReturn.add(pid);
					}
				}
				
				Intent data = new Intent();
				data.putExtra("list", listReturn);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goldticket_pick);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		v.setBackgroundResource(R.drawable.dot_white_line_bottom);
		this.getSupportActionBar().setCustomView(v, params);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.goldticket);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		// The cast assumes the extra holds GoldTicketParamEntity items, the same shape onClick
		// sends back.
		if (getIntent().hasExtra("list"))
		{
			list = (List<GoldTicketParamEntity>) getIntent().getSerializableExtra("list");
		}
		else
		{
			list = null;
		}
		
		// Runs after list is assigned so that loaded results can be pre-checked against it.
		initView();
	}
	
	public class GoldStampLoadTask extends AsyncTask<Object, Object, String>
	{
		public int loadType;
		
		@Override
		public String doInBackground(Object... params)
		{
			String result = null;
			
			// Kept on the task so onPostExecute, which runs afterwards on the UI thread, knows how
			// to merge the rows.
			loadType = (Integer) params[0];
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("GoldStampAction", "get_goldstamp");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				// params[1] is the Long cursor computed in loadListData.
				jsonObject.put("goldStampId", params[1]);
				jsonObject.put("goldStamp_type", goldStamp_type);
				String paramInfo = jsonObject.toString();

				result = SoapClient.getInstance().request2(paramInfo, "GoldStempMain", ApiConstants.SERVICE_URL);
			}
			catch (JSONException e)
			{
				// If the JSON cannot be built, no request is sent and result stays null.
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		public void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				// Exceptions while showing the result are only printed, and the current rows stay
				// as they were.
				showResult(loadType, result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		public final void showResult(int loadType, String result)
		{
			resetView(); // 重置页面（隐藏进度条）
			if (loadType == 1)
				mPtrFrame.refreshComplete();
			if (loadType == 2)
				findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			GoldTicketResponse response = JsonUtils.fromJson(result, GoldTicketResponse.class);
			
			// Counts as success only when Code, trimmed, equals "0000". Otherwise the rows and the
			// confirm button are left unchanged.
			if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000"))
			{
				GoldTicketEntity data = response.Data;
				if (data != null)
				{
					if (loadType == 2)
					{ // 加载更多
						List<GoldStampEntity> pos = data.goldstamps;
						if (pos == null || pos.size() == 0)
						{
							((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
						}
					}
					else
					{
						// Initial load and refresh replace all rows.
						adapter.getList().clear();
					}
					if (response.Data.goldstamps != null)
					{
						// Each new stamp is checked if its goldSpId as a string equals some gid in
						// list, and unchecked otherwise. For example, gids {"12","40"} check only
						// stamps 12 and 40. With no earlier selections, the flags parsed from the
						// response are kept.
						if(list != null && list.size() > 0)
						{
							for (int i = 0; i < response.Data.goldstamps.size(); i++)
							{
								boolean setChecked = false;
								for (int j = 0; j < list.size(); j++)
								{
									if (list.get(j).gid.equals(String.valueOf(response.Data.goldstamps.get(i).goldSpId)))
									{
										setChecked = true;
										response.Data.goldstamps.get(i).checked = true;
										break;
									}
								}
								if(!setChecked)
								{
									response.Data.goldstamps.get(i).checked = false;
								}
							}
						}
						
						
						adapter.getList().addAll(response.Data.goldstamps);
					}

					adapter.notifyDataSetChanged();
					// Confirm is enabled after any successful response with data, even an empty
					// page.
					findViewById(R.id.goldticket_pick_confirm).setEnabled(true);
				}
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// One past the last visible position, counting the header and footer rows.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Total rows are header plus stamps plus footer, so size + 2 means the footer is on
		// screen. With 10 stamps, first visible 5 and 7 visible gives 12, so the next page is
		// loaded.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == (adapter.getList().size() + 2))
		{
			loadListData(2);
		}
		
	}
}
