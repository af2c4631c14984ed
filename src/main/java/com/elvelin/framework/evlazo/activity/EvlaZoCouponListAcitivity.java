/*
 * Lists, in a grid, the coupons the seller won, fetched with a getcouponslist SOAP request.
 * CouponListTask builds the request from the seller id, and handleResponse appends the entries to
 * the adapter on the main thread when Code is "0000"; any other response shows a data error toast.
 * Tapping a coupon opens the exchange screen for a result, and a RESULT_CANCELED return clears and
 * reloads the grid.
 */
package com.elvelin.framework.evlazo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.evlazo.adapter.EvlaZoGuidViewAdapter;
import com.elvelin.framework.evlazo.entry.EvlaZoCouponEntry;
import com.elvelin.framework.evlazo.response.EvlaZoCouponEntityResponse;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import app.api.ApiConstants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家抽奖抽中的优惠券列表，点击进入兑换
 */
public class EvlaZoCouponListAcitivity extends SuperActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Loaded from UserEntityStore in initView; the task reads its seller id and the adapter
	 * receives it.
	 */
	public UserEntity userEntity;

	private GridView mLottery_Gridview;

	private EvlaZoGuidViewAdapter shopGuidViewAdapter;


	public class CouponListTask extends
			AsyncTask<String, Object, String> {

		/**
		 * Stays null when building the request throws, and is then handed to handleResponse as
		 * null.
		 */
		public String responseText = null;

		@Override
		public String doInBackground(String... params) {

			JSONObject request;
			try {
				request = new JSONObject();
				request.put("CouponsAction", "getcouponslist");
				request.put("seller_id", userEntity.getSeller_id());// 卖家ID
				String requestString = request.toString();
				responseText = SoapClient.getInstance().request2(requestString,
						"CouponsExchageMain",
						ApiConstants.COUPON_LIST_SERVICE);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return responseText;
		}

		@Override
		public void onPostExecute(final String result) {
			try {
				// Runs on the main thread, where the adapter may be changed.
				handleResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public final void handleResponse(String result) {

			// Hides the dialog shown by a reload from onActivityResult; the first load shows none.
			hideProgressDialog();
			EvlaZoCouponEntityResponse response = JsonUtils.fromJson(result,
					EvlaZoCouponEntityResponse.class);
			// 返回的数据解析，0000 表示请求成功，否则提示错误信息
			if (response != null && !TextUtils.isEmpty(response.Code)
					&& response.Code.equals("0000")) { // 请求成功

				List<EvlaZoCouponEntry> list = response.Data;
				// A success with no coupons leaves the grid as it is and shows no message.
				if (list != null && list.size() != 0) {
					shopGuidViewAdapter.getList().addAll(response.Data);
					shopGuidViewAdapter.notifyDataSetChanged();
				}

			} else {
				showToast(R.string.data_error);
			}
		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evlazo_list);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.evlazo_coupon);
		this.initView();
		this.initEvent();
	}

	// 初始化界面
	private void initView() {
		// Must be loaded before the adapter and the task are created, since both use it.
		userEntity = UserEntityStore.loadUserEntity();

		mLottery_Gridview = findViewById(R.id.evlazo_Gridview);

		shopGuidViewAdapter = new EvlaZoGuidViewAdapter(userEntity,getApplicationContext());
		mLottery_Gridview.setAdapter(shopGuidViewAdapter);
		// First load; the grid stays empty until handleResponse fills it.
		new CouponListTask().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED from the exchange screen reloads the coupon list. The list is cleared
		// before the task refills it, so entries are not shown twice.
		if (resultCode == RESULT_CANCELED) {
			shopGuidViewAdapter.getList().clear();
			new CouponListTask().execute();
			this.showProgressDialog(R.string.loading);
		}

	}

	/* 添加监听 */
	private void initEvent() {
		// Coupon taps go to onItemClick.
		mLottery_Gridview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:// 返回键
			finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// The grid has no header rows, so the position indexes the adapter list directly.
			EvlaZoCouponEntry entry = (EvlaZoCouponEntry) shopGuidViewAdapter.getList()
					.get(position);
			Intent intent = new Intent(getApplicationContext(),
					EvlaZoExchangeCouponActivity.class);
			intent.putExtra("EvlaZoCouponEntry", entry);
			// Request code 0 is never checked; onActivityResult looks only at the result code.
			startActivityForResult(intent, 0);
	
	}
}
