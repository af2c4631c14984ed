/*
 * Shows one vendor's shop details. onCreate sets up a custom action bar, binds the views, loads
 * the stored user and the "vid" extra, shows a progress dialog and starts VendorInfoTask. The task
 * sends a get_vendor_info JSON request through SoapClient on a background thread. onPostExecute
 * passes the reply to handleResponse on the UI thread, which hides the dialog and either fills the
 * views or shows a toast.
 */
package com.elvelin.framework.myshop.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.response.VendorInfoResponse;
import com.elvelin.framework.myshop.response.entity.VendorInfoEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.image2.ImageLoader2;
import app.api.ApiConstants;

import org.json.JSONObject;

/**
 * 店铺详情页
 */

public class ShopDetailActivity extends SuperActivity implements View.OnClickListener{
	/**
	 * Read by VendorInfoTask on its background thread, so it must be set before the task is
	 * started.
	 */
	private UserEntity userEntity;
	/**
	 * Vendor id taken from the launching intent; it is 0 when the extra is absent and is sent
	 * as-is in that case.
	 */
	private long vid;
	
	private SimpleDraweeView logo;
	private TextView name;
	private TextView goods_num;
	private TextView summary;
	private TextView address;
	private TextView website;
	private TextView telephone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.shop_detail_title);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		logo = (SimpleDraweeView)findViewById(R.id.logo);
		name = (TextView)findViewById(R.id.name);
		goods_num = (TextView)findViewById(R.id.goods_num);
		summary = (TextView)findViewById(R.id.summary);
		address = (TextView)findViewById(R.id.address);
		website = (TextView)findViewById(R.id.website);
		telephone = (TextView)findViewById(R.id.telephone);
		
		// Both userEntity and vid are read in doInBackground, so they are loaded before execute is
		// called.
		userEntity = UserEntityStore.loadUserEntity();
		vid = getIntent().getLongExtra("vid",0);
		// The dialog is hidden only in handleResponse, as its first step.
		showProgressDialog(R.string.loading);
		new VendorInfoTask().execute();
		
	}
	
	public class VendorInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		public String doInBackground(String... params) {
			// Stays null if building or sending the request throws, and null is then passed on to
			// handleResponse.
			String reString = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ActionName",
						"get_vendor_info");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				jsonObject.put("vid",vid);
				reString = SoapClient.getInstance().request2(jsonObject.toString(), "MainPage", ApiConstants.B);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return reString;

		}

		/**
		 * Success needs Code equal to "0000", and then only the first DATA element is shown. A
		 * success reply with null or empty DATA leaves the views unchanged and shows no toast. A
		 * failed reply shows the server Message if there is one, otherwise the generic
		 * requesterror string.
		 */
		public final void handleResponse(String reString) throws Exception {
			hideProgressDialog();
			VendorInfoResponse response = JsonUtils.fromJson(reString, VendorInfoResponse.class);
			if(response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")){
				if(response.DATA != null && response.DATA.size() != 0){
					VendorInfoEntity data = response.DATA.get(0);
					ImageLoader2.loadFresco(logo, data.logo);
					name.setText(data.name);
					// The goods count is inserted into the shop_detail_goods_num string pattern.
					goods_num.setText(String.format(getString(R.string.shop_detail_goods_num), data.goods_num));
					summary.setText(data.summary);
					address.setText(data.address);
					website.setText(data.website);
					telephone.setText(data.telephone);
				}
			}else if(response != null && !TextUtils.isEmpty(response.Message)){
				showToast(response.Message);
			}else{
				showToast(R.string.requesterror);
			}
		}

		@Override
		public void onPostExecute(String reString) {
			// Any exception from parsing or updating views is printed and dropped, so the page
			// keeps whatever it last showed.
			try {
				handleResponse(reString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// Back icon of the custom action bar closes the page.
			finish();
			break;
		}
	}

}
