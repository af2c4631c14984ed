/*
 * Lets a seller type a coupon code and redeem it, and shows the coupon remark text fetched for
 * that seller. onCreate registers a broadcast receiver and loads the remark with the seller_id of
 * the UserEntity passed in. Confirming a non-empty code runs SetCouponUserTask. On success that
 * task stores the response message and asks CommonTask for fresh seller info; the receiver then
 * shows the success dialog with that message. Confirming the success dialog returns the updated
 * UserEntity as result code 1 and closes the screen. A failed redemption shows the same dialog
 * with the failure icon and leaves the screen open.
 */
package com.elvelin.framework.mycoupon.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDuanHuanActivity extends SuperActivity implements View.OnClickListener
{
	private EditText edit_duihuan;
	private TextView txt;
	/**
	 * Starts as the "UserEntity" intent extra and is replaced by the entity from the seller info
	 * broadcast. It is sent back to the caller when a successful redemption is confirmed.
	 */
	public UserEntity userEntity;
	/**
	 * Holds the "Message" of the last redemption response. handleResult sets it before calling
	 * initData, so it is already in place when the receiver shows the success dialog.
	 */
	private String msg;

	/**
	 * Registered on the application context in onCreate and removed in onDestroy. It reacts only
	 * to the seller basic info action.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			if (intent.getAction().equals("com.selberix.rms.ACTION_SELLER_BASIC_INFO")) {
				try {
					// Hides the progress dialog that may still be showing from the coupon request.
					hideProgressDialog();
					UserEntity data = null;
					if (intent.hasExtra("entity"))
						data = (UserEntity) intent.getSerializableExtra("entity");
					// With no "entity" extra, the broadcast's own "Message" is shown as a toast.
					// With an entity, it is stored and the success dialog (type "1") shows the
					// redemption message kept in the field, not the broadcast's message.
					if (data == null) {
						String msg = intent.getStringExtra("Message");
						showToast( msg);
					} else {
						userEntity = data;
                        showExitGameAlert("1",msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Only starts the seller info request; nothing is returned here. Within this activity, the
	 * follow-up happens when the receiver gets the seller basic info broadcast.
	 */
	private void initData()
	{
		CommonTask task = new CommonTask(MaisidiApplication.getContext());
		task.requestSellerBasicInfo();
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.option_text:


				String duihuanquan= edit_duihuan.getText().toString();
				// An empty code only shows a toast and sends nothing. Otherwise a progress dialog
				// is shown, and it is hidden later in handleResult.
				if(TextUtils.isEmpty(duihuanquan))
				{
					showToast(R.string.print_coupon);
				}else
				{
					showProgressDialog(R.string.loading);
					SetCouponUserTask task=new SetCouponUserTask();
					task.execute(duihuanquan);
				}


				break;
			case R.id.actionbar_back:

				finish();

				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duihuanquan);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();

		// The custom action bar view fills the bar and is centred; the title, confirm text and
		// back button are then looked up inside it.
		LayoutParams layout = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		mActionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(mActionBarView, layout);// 设置自定义actionbae
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);// 使显示自定义之效

		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.dd_coupon);
		((TextView)findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.option_text)).setText("确定");
		((TextView)findViewById(R.id.option_text)).setOnClickListener(this);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		edit_duihuan=findViewById(R.id.edit_duihuan);
		txt=findViewById(R.id.txt);

		// The receiver is registered before any request is made, so a broadcast started from this
		// screen can reach it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_SELLER_BASIC_INFO");
		getApplicationContext().registerReceiver(receiver, filter);
		// userEntity has to be read before getCouponsRemark, which takes seller_id from it.
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		showProgressDialog(R.string.loading);
		getCouponsRemark();
	}
	/**
	 * Posts {"CouponsAction":"GetCouponsRemark","seller_id":…} through AsyncHttpUtils.post2. A
	 * Code of "0000" puts Data into txt. Any other result shows the response Message, or a generic
	 * request error when there is no message.
	 */
	private void getCouponsRemark()
	{
		try {

			JSONObject obj = new JSONObject();

			obj.put("CouponsAction", "GetCouponsRemark");
			obj.put("seller_id",userEntity.getSeller_id());
			AsyncHttpUtils.getInstance().post2(
					obj.toString(), ApiConstants.serverUrl, ApiConstants.appKey,
					new AsyncHttpUtils.OnResponseListener() {
						@Override
						public void onResponse(int status, String result, Throwable error)
						{
							// Hides the loading dialog shown in onCreate whatever the outcome;
							// status and error are not consulted, only the result body.
							hideProgressDialog();


							StringResponse response=JsonUtils.fromJson(result,StringResponse.class);
							if(response!=null&&!TextUtils.isEmpty(response.Code)&&response.Code.equals("0000"))
							{
								txt.setText(response.Data);
							}else
							{
								if(response!=null&&!TextUtils.isEmpty(response.Message))
								{
									showToast(response.Message);
								}else
								{
									showToast(R.string.requesterror);
								}
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch keeps super.onDestroy from being skipped.
			getApplicationContext().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();

	}


	/**
	 * Takes the coupon code as params[0]. The request runs in doInBackground, and the reply is
	 * handled on the UI thread through onPostExecute.
	 */
	public class SetCouponUserTask extends AsyncTask<String, Object, String>
	{

		/**
		 * Stays null if building the JSON fails, and handleResult then reports a data error.
		 */
		public String result = null;

			@Override
			public String doInBackground(String... params) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("CouponsAction", "setcouponsuser");
					// The seller id comes from the "euserId" preference, not from userEntity. If
					// the preference is absent, JSONObject.put with null leaves the key out.
					obj.put("seller_id", PrefsManager.getInstance().getPrefs().getString("euserId", null));
					obj.put("coupons_code", params[0]);
					String json = obj.toString();

					result = SoapClient.getInstance().request2(
							json, ApiConstants.serverUrl, ApiConstants.appKey);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return result;
			}

			/**
			 * A null reply, or one without "Code" (getString throws), ends in the data_error
			 * toast. "0000" triggers the seller info refresh. Any other code opens the failure
			 * dialog (type "2") with the server message.
			 */
			public final void handleResult(String string){
				hideProgressDialog();
				try {
					if (string != null)
					{
						JSONObject jsonObject = new JSONObject(string);
						String code = jsonObject.getString("Code");
						msg=jsonObject.optString("Message");
						if (code.equals("0000"))
						{
							initData();

						}
						else {
							showExitGameAlert("2",msg);
						}
					} else {
						showToast(R.string.data_error);
					}
				}catch (JSONException e){
					e.printStackTrace();
					showToast(R.string.data_error);
				}
			}

			@Override
			public void onPostExecute(String result) {
				handleResult(result);
			}
		}


      /**
       * type "1" shows the confirm icon, and its OK button returns the entity and finishes. Any
       * other type shows the invalid icon, and OK only closes the dialog.
       */
      private void showExitGameAlert(String type,String name)
      {
		  AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		  // The layout is set on the window after show(), once the dialog has built its own
		  // content, so this custom layout replaces it.
		  alertDialog.show();
		  Window window = alertDialog.getWindow();
		  window.setContentView(R.layout.activity_duihuan_toast);


		  ImageView img=window.findViewById(R.id.duihuan_image);

		  if(type.equals("1"))
		  {
			  img.setBackgroundResource(R.drawable.ico_queding);
		  }else
		  {
			  img.setBackgroundResource(R.drawable.ico_wuxiao);
		  }
		  TextView duihuanTxt=window.findViewById(R.id.duihuan_txt);

		  duihuanTxt.setText(name);

		  LinearLayout buqu=window.findViewById(R.id.btn_ok);
		  buqu.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  if(type.equals("1"))
				  {
					  // Result code 1 carries the current userEntity under "UserEntity" back to
					  // the activity that started this one.
					  setResult(1, new Intent(getApplicationContext(), MyCouPonActivity.class).putExtra("UserEntity",userEntity));
					  finish();
				  }
				  alertDialog.cancel();
			  }
		  });
	  }
}
