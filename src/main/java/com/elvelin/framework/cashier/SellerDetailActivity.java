/*
 * Shows one seller's details, handed in through the intent as a ShopInfodyEntity, along with daily
 * and monthly amounts and counts. onCreate fills every view from that entity first, then
 * payment_code posts a request built from the entity's seller, store and merchant ids and, on
 * success, overwrites only the four figures. The entity must be read before payment_code runs,
 * because the request uses its fields. Tapping the mobile number opens the dialer, and tapping
 * steam opens StreamActivity with the same entity.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.ShopCodeResponse;
import com.elvelin.framework.cashier.response.entity.ShopInfodyEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;

public class SellerDetailActivity extends SuperActivity {

	private UserEntity userEntity;
	private ShopInfodyEntity entity;

	@BindView(R.id.actionbar_title) public TextView actionbar_title;
	@BindView(R.id.sellername) public TextView sellername;
	@BindView(R.id.shopname) public TextView shopname;
	@BindView(R.id.mobile) public TextView mobile;
	@BindView(R.id.day_amount) public TextView day_amount;
	@BindView(R.id.month_amount) public TextView month_amount;
	@BindView(R.id.day_count) public TextView day_count;
	@BindView(R.id.month_count) public TextView month_count;

	/**
	 * Posts a "payment_code" action carrying entity's sellerid, shopid and payclientid, so entity
	 * must already be set. The callback hides the progress dialog before it parses the reply.
	 */
	private void payment_code() {
		showProgressDialog(R.string.loading);
		JsonObject object = new JsonObject();
		object.addProperty("RewardTaskAction", "payment_code");
		object.addProperty("seller_id", entity.sellerid);
		object.addProperty("store_id", entity.shopid);
		object.addProperty("sec_merchant_id", entity.payclientid);
		AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ACTION_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int i, String s, Throwable throwable) {
				try {
					hideProgressDialog();
					ShopCodeResponse response = JsonUtils.fromJson(s, ShopCodeResponse.class);
					// Success needs a non-null response, a non-empty Code and isSuccess().
					// Otherwise the server's Message is shown if there is one, else the generic
					// request error. Name, shop and mobile always keep their intent values.
					if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
						day_amount.setText(response.Data.day_amount);
						month_amount.setText(response.Data.month_amount);
						// The count string resource acts as a format pattern with the count as its
						// one argument; the month line below uses the same pattern.
						day_count.setText(String.format(getString(R.string.cashier_seller_detail_count), response.Data.day_count));
						month_count.setText(String.format(getString(R.string.cashier_seller_detail_count), response.Data.month_count));
					} else if (response != null && !TextUtils.isEmpty(response.Message)) {
						showToast(response.Message);
					} else {
						showToast(R.string.requesterror);
					}
				} catch (Exception ex) {
					// A parse or view failure is only printed, so the intent figures set in
					// onCreate stay on screen.
					ex.printStackTrace();
				}
			}
		});
	}

	@OnClick(R.id.actionbar_back)
	public void actionbar_back(){
		onBackPressed();
	}

	@OnClick(R.id.mobile)
	public void mobile(){
		// Reads the number back from the view, which holds entity.mobile. Blank text after
		// trimming does nothing.
		String phone = mobile.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@OnClick(R.id.steam)
	public void steam(){
		// Forwards the same entity under the same "entity" key this activity reads.
		startActivity(new Intent(this, StreamActivity.class).putExtra("entity",entity));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_seller_detail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams params1 = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(params1);
		setSupportActionBar(toolbar);
		// DISPLAY_SHOW_CUSTOM swaps the default title for the actionbar_view layout inflated
		// below.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		mCustomView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(mCustomView, params);

		// Binding runs after setContentView and setCustomView because each bound view is required,
		// and a missing one makes the binding throw.
		ButterKnife.bind(this);

		actionbar_title.setText(R.string.cashier_seller_detail_title);

		userEntity = UserEntityStore.loadUserEntity();

		// The caller must put a ShopInfodyEntity under "entity". The lines below dereference it
		// with no null check.
		entity = (ShopInfodyEntity) getIntent().getSerializableExtra("entity");

		sellername.setText(entity.sellername);
		shopname.setText(entity.shopname);
		mobile.setText(entity.mobile);

		// These intent values show at first, until payment_code below replaces them with the
		// server figures.
		day_amount.setText(entity.income);
		month_amount.setText(entity.monthlyincome);
		day_count.setText(String.format(getString(R.string.cashier_seller_detail_count), entity.salesnum));
		month_count.setText(String.format(getString(R.string.cashier_seller_detail_count), entity.monthlynum));

		// Called last, so the intent figures are already visible while the request is in flight.
		payment_code();
	}
}
