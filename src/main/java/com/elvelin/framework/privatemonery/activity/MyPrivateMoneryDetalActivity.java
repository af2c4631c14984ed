/*
 * A screen shows the user's balances (available, pending, settled, used, and a total of available
 * plus pending). It loads them on a background task that sends a JSON request through SoapClient,
 * and it takes three web-page links from the same response. onCreate sets up the custom toolbar,
 * reads the UserEntity extra, and then calls initView, which starts the load, and initEvent, which
 * wires the rows. The link fields stay null until the load succeeds, so a row tapped earlier opens
 * WebViewActivity with a null url.
 */
package com.elvelin.framework.privatemonery.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.response.PrivateMoneryDetailUrlEntityResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;

import org.json.JSONObject;

public class MyPrivateMoneryDetalActivity extends SuperActivity implements OnClickListener{
	/**
	 * This default is replaced in onCreate by the intent extra, which is null if the extra is
	 * missing.
	 */
	public UserEntity userEntity = new UserEntity();
	private TextView mBuTie,mWTitle,mWNewTitle,mWCon,mWNewCon;
	private TextView Available_BT,Notsettled_BT,Settled_BT,Used_BT;
	private int pageSize = 10;
	private LoadDetailTask task;
	private LinearLayout lly_privatemonery;
	private LinearLayout llyt_ttsy;
	private LinearLayout llyt_privatemonery_rank;
	private LinearLayout llyt_privatemonery_what;
	/**
	 * These are filled by showDetail from urlist entries 1, 0 and 2.
	 */
	private String ttsy_url,pMonery_rank_url,what_pMonery;
	private String BTobj;
	
	
	private void initEvent() {
		lly_privatemonery.setOnClickListener(this);
		llyt_ttsy.setOnClickListener(this);
		llyt_privatemonery_rank.setOnClickListener(this);
		llyt_privatemonery_what.setOnClickListener(this);
	}

	private void initView() {
		mBuTie=(TextView)this.findViewById(R.id.BuTie);
		Available_BT=(TextView)this.findViewById(R.id.Available_BT);
		Notsettled_BT=(TextView)this.findViewById(R.id.Notsettled_BT);
		Settled_BT=(TextView)this.findViewById(R.id.Settled_BT);
		Used_BT=(TextView)this.findViewById(R.id.Used_BT);
		lly_privatemonery=(LinearLayout)this.findViewById(R.id.lly_privatemonery);
		llyt_ttsy=(LinearLayout)this.findViewById(R.id.llyt_ttsy);
		llyt_privatemonery_rank=(LinearLayout)this.findViewById(R.id.llyt_privatemonery_rank);
		llyt_privatemonery_what=(LinearLayout)this.findViewById(R.id.llyt_privatemonery_what);
		
		// The dialog is hidden at the start of showDetail, which runs after the task completes.
		showProgressDialog(R.string.loading);
		new LoadDetailTask().execute();
	}


	@Override
	public void onClick(View v) {
		// One listener serves the toolbar back button, the option text and the four content rows.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		/*明细*/
		case R.id.option_text:
			Intent Intent = new Intent(getApplicationContext(), MyPrivateMoneryDetalListActivity.class);
			startActivity(Intent);
			break;
		case R.id.llyt_ttsy:
			startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("url",ttsy_url));
			break;
		case R.id.lly_privatemonery:
			Intent myIntent = new Intent();
			// The same user entity is passed on to the next screen under the same extra key.
			myIntent.putExtra("UserEntity", userEntity);
			myIntent.setClass(getApplicationContext(), PrivateMoneyActivity.class);
			startActivity(myIntent);
			
			break;
		case R.id.llyt_privatemonery_rank://私房钱排行榜
			startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("url",pMonery_rank_url));
			break;
		case R.id.llyt_privatemonery_what://什么是私房钱
			startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("url",what_pMonery));
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dt_privatemonery_detal);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.CENTER);
		View actionbarlayout = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarlayout,lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText("私房钱");
        findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.option_text)).setText("明细");
		((TextView)findViewById(R.id.option_text)).setOnClickListener(this);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
		title.setTextColor(getResources().getColor(R.color.white));
		((TextView)findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.white));
		((ImageView)findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
		
		// If this is null, getSeller_id throws in doInBackground. The catch leaves response null,
		// and showDetail then shows the data-error toast.
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		initView();	
		initEvent();
	}

	/**
	 * doInBackground runs off the UI thread and returns the raw response string, or null.
	 * onPostExecute runs on the UI thread and fills the views.
	 */
	public class LoadDetailTask extends AsyncTask<Integer, Object, String>{
		@Override
		public String doInBackground(Integer... params) {
			String response = null;
			try {
				// When offline, no request is sent and null is returned.
				if(AppUtil.isNetworkConnected()){
					JSONObject obj = new JSONObject(); 
					obj.put("VirtualAction", "get_virtual_water");
					obj.put("user_id", userEntity.getSeller_id()); 
					obj.put("user_type","0");
					// Fixed request values: user type "0" and offset id "1".
					obj.put("offset_id", "1");
					String strRequest = obj.toString();   
					response = SoapClient.getInstance().request2(strRequest, ApiConstants.SERVER_URL, ApiConstants.REQUEST_ACTION);
				}else{
					showToast(R.string.data_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		public void onPostExecute(String result) {
			try {
				// Any exception while parsing or displaying is only printed, which leaves the
				// views and URL fields as they were.
				showDetail(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public final void showDetail(String result){
			// The dialog is hidden first so it closes even if the parsing below throws.
			hideProgressDialog();
			if(result==null){
				showToast(R.string.dataerr);
			}else{
				PrivateMoneryDetailUrlEntityResponse response=JsonUtils.fromJson(result, PrivateMoneryDetailUrlEntityResponse.class);
				// Both balances arrive as strings. For example, "12.5" and "7.5" give 20.0, which
				// is passed as the string "20.0" to formatDecimal with 2 places.
				Double total=Double.parseDouble(response.Data.usableVirtual)+Double.parseDouble(response.Data.frozenVirtual);
				Available_BT.setText("￥"+AppUtil.formatDecimal(response.Data.usableVirtual, 2)); 
				Notsettled_BT.setText("￥"+AppUtil.formatDecimal(response.Data.frozenVirtual, 2)); 
				Settled_BT.setText("￥"+AppUtil.formatDecimal(response.Data.cumulativeVirtual, 2)); 
				Used_BT.setText("￥"+AppUtil.formatDecimal(response.Data.usedVirtual, 2)); 
				mBuTie.setText("￥"+AppUtil.formatDecimal(total+"", 2)); 
				// urlist needs at least three entries. Fewer entries throw here, and the exception
				// is caught in onPostExecute, leaving some links null.
				ttsy_url=response.Data.urlist.get(1).vUrl;
				pMonery_rank_url=response.Data.urlist.get(0).vUrl;
				what_pMonery=response.Data.urlist.get(2).vUrl;
			}
		}
	}
}
