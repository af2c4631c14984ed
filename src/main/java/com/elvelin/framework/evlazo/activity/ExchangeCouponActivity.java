/*
 * Exchanges points for a coupon passed in as "EvlaZoCouponEntry". It shows the coupon's point cost
 * and pre-fills the phone field with the stored user's mobile. A button tap checks the network and
 * a non-empty phone, then starts ExchangeTask and a progress dialog. The task posts a JSON request
 * to the exchange service and hides the dialog when it finishes. A "0000" code opens a
 * confirmation dialog whose button returns result code 1 with the coupon and closes the screen;
 * any other code shows the server's message.
 */
package com.elvelin.framework.evlazo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.evlazo.entry.EvlaZoCouponEntry;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeCouponActivity extends SuperActivity implements
		OnClickListener {

	private EditText evlazo_coupon;

	private Button evlazo_coupon_btn;

	private TextView scoreshow;

	public UserEntity userEntity;

	/**
	 * Written on the UI thread in submit just before the task starts, and read by ExchangeTask in
	 * the background as the "mobile" field.
	 */
	private String strPhone;

	/**
	 * Supplies coupons_id to the request, the point label, and the entry handed back in the result
	 * after a successful exchange.
	 */
	public EvlaZoCouponEntry shopCouponEntry;

	private void initEvent() {
		evlazo_coupon_btn.setOnClickListener(this);
	}

	private void initView() {
		userEntity = UserEntityStore.loadUserEntity();
		// The caller must supply "EvlaZoCouponEntry"; without it the point text below throws a
		// NullPointerException.
		shopCouponEntry = (EvlaZoCouponEntry) getIntent().getSerializableExtra("EvlaZoCouponEntry");
		evlazo_coupon = findViewById(R.id.evlazo_coupon);
		// Only a default; the user may edit the number before submitting, and submit reads the
		// edited text.
		evlazo_coupon.setText(userEntity.getMobile());
		evlazo_coupon_btn = findViewById(R.id.evlazo_coupon_btn);
		scoreshow = findViewById(R.id.scoreshow);
		scoreshow.setText(shopCouponEntry.point+"积分");
	}

	private void submit(){
		// Trimmed so that leading or trailing spaces are not sent as part of the number.
		strPhone = evlazo_coupon.getText().toString().trim();
		boolean connected = AppUtil.isNetworkConnected();
		boolean hasPhone = AppUtil.isNotEmpty(strPhone);
		// The network is checked first, so with no connection the user sees only the network
		// toast, even if the phone field is empty.
		if(connected){
			if(hasPhone == false){
				showToast(R.string.phoneerr);
			}else{
				//兑换优惠券
				new ExchangeTask().execute();
				showProgressDialog(R.string.loading);
			}
		}else{
			showToast(R.string.networkerr);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.evlazo_coupon_btn:
			submit();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evlazo_exchangecoupon_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.score_exchange_coupon);
		initView();
		initEvent();
	}
	
	
	 /**
	  * An inner class, so it reads the activity's shopCouponEntry, strPhone and userEntity, and
	  * shows dialogs against the activity.
	  */
	 public class ExchangeTask extends AsyncTask<String, Object, String>{
		 
			/**
			 * Stays null if building the request throws; handleExchangeResult then reports a data
			 * error.
			 */
			public String result = null;
			@Override
			public String doInBackground(String... params) {
				try {
					JSONObject jsonObject = new JSONObject();
					// Example body: {"CouponsAction":"exchangecouponslist","coupons_id":<coupon
					// id>,"mobile":"<trimmed phone>","seller_id":<user's seller id>}, sent under
					// the method name "CouponsExchageMain".
					jsonObject.put("CouponsAction", "exchangecouponslist");
					jsonObject.put("coupons_id", shopCouponEntry.id);
					jsonObject.put("mobile", strPhone);
					jsonObject.put("seller_id",userEntity.getSeller_id());
					String s = jsonObject.toString();
					result = SoapClient.getInstance().request2(s, "CouponsExchageMain", ApiConstants.EXCHANGE_URL);
				} catch (JSONException jSONException) {
					jSONException.printStackTrace();
				}
				return result;
			}
			@Override
			public void onPostExecute(String result) {
				handleExchangeResult(result);
			}

			public final void handleExchangeResult(String result) {
				// Hidden before any parsing, so the progress dialog goes away on the success,
				// server-error, null and malformed paths alike.
				hideProgressDialog();
				try {
					if (result != null) {	
						JSONObject json = new JSONObject(result);
						String code = json.getString("Code");
						String msg = json.getString("Message");
						// "0000" is the only success code; any other code shows the server's
						// Message text as a toast and leaves the screen open for a retry.
						if(code.equals("0000")){
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ExchangeCouponActivity.this);
							builder.setMessage(R.string.evlazo_coupontoast);
							builder.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// The Intent's target class plays no part in delivery;
											// the caller gets it as result data with result code
											// 1, carrying the same coupon entry that was passed
											// in.
											setResult(1,new Intent(getApplicationContext(),EvlaZoExchangeCouponActivity.class).putExtra("EvlaZoCouponEntry", shopCouponEntry));
											finish();
										}
									});
							builder.create().show();
						}else{
							showToast(msg);
						}
					}else{
						showToast(R.string.dataerr);
					}
				} catch (JSONException e) {
					// A malformed reply, or one lacking Code or Message, is logged and reported as
					// a data error; the dialog is already hidden, so the screen stays usable.
					e.printStackTrace();
					showToast(R.string.dataerr);
				}
			}
		 }
	 
	
	
}
