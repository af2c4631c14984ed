/*
 * Shows the current user's shop profile: logo, name, seller name, two phone numbers and address.
 * onCreate builds a custom action bar, looks up the views, and registers the activity as click
 * listener for back, mobile and telephone. It then loads the user entity and calls getShopInfo.
 * That method posts a "getshopinfo" request with the user's seller id and the shopkeeper id from
 * the application's global shop data, then fills the views from the reply. onClick dispatches by
 * view id, and both phone views dial their own text.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.ShopInfoResponse;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

public class ShopActivity extends SuperActivity implements View.OnClickListener {

	private UserEntity userEntity;

	private SimpleDraweeView logo;
	private TextView name;
	private TextView sellername;
	private TextView mobile;
	private TextView telephone;
	private TextView address;

	/**
	 * userEntity must be loaded first, and the application's global shop value must hold a shop,
	 * because both are dereferenced while building the request.
	 */
	private void getShopInfo() {
		showProgressDialog(R.string.loading);
		JsonObject object = new JsonObject();
		object.addProperty("RewardTaskAction", "getshopinfo");
		// Integer.valueOf makes addProperty store the seller id as a JSON number, not a string.
		object.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
		object.addProperty("tsp_shopid", ((MaisidiApplication) getApplication()).getGlobalData().getShop().getValue().shopkeeperid);
		AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ACTION_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int i, String s, Throwable throwable) {
				try {
					hideProgressDialog();
					ShopInfoResponse response = JsonUtils.fromJson(s, ShopInfoResponse.class);
					// Same success rule as elsewhere: non-null response, non-empty Code and
					// isSuccess(). Otherwise the server Message is shown, or the generic error
					// when none is given.
					if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
						// The logo is requested scaled to 43 by 43.
						ImageLoader2.loadScaled(logo, response.Data.logo, 43, 43, true);
						name.setText(response.Data.name);
						sellername.setText(response.Data.sellername);
						mobile.setText(response.Data.mobile);
						telephone.setText(response.Data.telephone);
						// The address is the province, city, area and street joined with no
						// separator. A null part is left out.
						address.setText((response.Data.provincedes == null ? "" : response.Data.provincedes)
								+ (response.Data.citydes == null ? "" : response.Data.citydes)
								+ (response.Data.areades == null ? "" : response.Data.areades)
								+ (response.Data.address == null ? "" : response.Data.address));
					} else if (response != null && !TextUtils.isEmpty(response.Message)) {
						showToast(response.Message);
					} else {
						showToast(R.string.requesterror);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Unlike the failure branches above, a parse or view exception also tells the
					// user the request failed.
					showToast(R.string.requesterror);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_back:
				onBackPressed();
				break;
			// mobile and telephone share one case. Casting the clicked view to TextView means each
			// dials its own number, and blank text does nothing.
			case R.id.mobile:
			case R.id.telephone:
				String phone = ((TextView) view).getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					return;
				}
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_shop);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams params1 = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(params1);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		mCustomView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(mCustomView, params);
		// The activity is the one listener for back, mobile and telephone; onClick tells them
		// apart by id.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.cashier_shop_title);

		logo = (SimpleDraweeView) findViewById(R.id.logo);
		name = (TextView) findViewById(R.id.name);
		sellername = (TextView) findViewById(R.id.sellername);
		mobile = (TextView) findViewById(R.id.mobile);
		telephone = (TextView) findViewById(R.id.telephone);
		address = (TextView) findViewById(R.id.address);

		mobile.setOnClickListener(this);
		telephone.setOnClickListener(this);

		// Must run before getShopInfo, which reads seller_id from this entity.
		userEntity = UserEntityStore.loadUserEntity();

		getShopInfo();
	}
}
