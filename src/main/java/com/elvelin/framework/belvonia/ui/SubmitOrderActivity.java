/*
 * Submits one order built from a list of cart goods passed in by the caller, with a total price
 * string and a vendor id. On create it draws a row per item, shows the total, and loads the user's
 * addresses to pre-select one; picking another runs AddressActivity for a result. Submitting needs
 * an address and runs SubmitOrderTask, which sends the order JSON through SoapClient. On success
 * it broadcasts the submitted goods when the order came from the cart, opens PayActivity with the
 * order numbers and amount, and closes.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.entity.GoodsTrolleyEntity;
import com.elvelin.framework.belvonia.response.AddressListResponse;
import com.elvelin.framework.belvonia.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.SoapClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单（旧版购物车 ShoppingtrolleyActivity 的“结算”）：显示收货地址、同一商家的商品和合计，
 * 提交后去支付；从购物车来的订单在提交成功后通知购物车删掉已下单的商品。
 */
public class SubmitOrderActivity extends SuperActivity implements View.OnClickListener {

	/**
	 * Request code for the address picker; onActivityResult accepts a result only under this code.
	 */
	private static final int REQUEST_ADDRESS = 1;

	private ArrayList<GoodsTrolleyEntity> goodsTrolleyEntities;
	private UserEntity userEntity;
	/**
	 * Kept as the string the caller sent; it is shown, sent as every order amount, and parsed to a
	 * double only for the pay screen.
	 */
	private String totalprice;
	private boolean istrolley;
	private String vendor_id;
	/**
	 * Stays null until the address load or the picker fills it; submit refuses to run while it is
	 * null.
	 */
	private AddressEntity addressEntity;

	private TextView nameTv;
	private TextView phoneTv;
	private TextView addressTv;
	private TextView noAddressTv;
	private LinearLayout goodsLayout;
	private TextView totalTv;
	private Button submitBtn;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_order_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionBarview, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.submit_order_title);

		// Unchecked cast of the goods extra; the loop below and the submit task iterate it without
		// a null check, so the caller must supply it.
		goodsTrolleyEntities = (ArrayList<GoodsTrolleyEntity>) getIntent().getSerializableExtra("goodsTrolleyEntities");
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		totalprice = getIntent().getStringExtra("totalprice");
		// True only when the extra is exactly "istrolleytrue"; a missing or any other value means
		// the order did not come from the cart.
		istrolley = "istrolleytrue".equals(getIntent().getStringExtra("istrolley"));
		vendor_id = getIntent().getStringExtra("vendor_id");

		nameTv = (TextView) findViewById(R.id.submit_order_address_name);
		phoneTv = (TextView) findViewById(R.id.submit_order_address_phone);
		addressTv = (TextView) findViewById(R.id.submit_order_address_detail);
		noAddressTv = (TextView) findViewById(R.id.submit_order_address_none);
		goodsLayout = (LinearLayout) findViewById(R.id.submit_order_goods);
		totalTv = (TextView) findViewById(R.id.submit_order_total);
		submitBtn = (Button) findViewById(R.id.submit_order_submit);
		findViewById(R.id.submit_order_address).setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		for (GoodsTrolleyEntity goods : goodsTrolleyEntities) {
			// Inflated against the container without attaching, so the row gets the container's
			// layout params and is added once below.
			View item = LayoutInflater.from(this).inflate(R.layout.submit_order_goods_item, goodsLayout, false);
			ImageLoader2.loadImage(this, goods.getImgUrl(), (ImageView) item.findViewById(R.id.img));
			((TextView) item.findViewById(R.id.name)).setText(goods.getProducts_name());
			((TextView) item.findViewById(R.id.price)).setText("￥" + goods.getCost_price());
			((TextView) item.findViewById(R.id.num)).setText("x" + goods.getNumber());
			goodsLayout.addView(item);
		}
		// The total string is dropped into the resource's format placeholder as given.
		totalTv.setText(String.format(getString(R.string.submit_order_total), totalprice));
		// addressEntity is still null here, so this first call shows the no-address prompt until
		// the load finishes.
		showAddress();

		showProgressDialog(R.string.loading);
		new AddressLoadTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.submit_order_address: {
				Intent it = new Intent(this, AddressActivity.class);
				it.putExtra("UserEntity", userEntity);
				it.putExtra("isglobal", false);
				// Opens the address list with isglobal false, so it works on ordinary addresses.
				startActivityForResult(it, REQUEST_ADDRESS);
				break;
			}
			case R.id.submit_order_submit:
				// Guards against submitting before any address was loaded or picked.
				if (addressEntity == null) {
					showToast(R.string.submit_order_tip_address);
					return;
				}
				showProgressDialog(R.string.loading);
				new SubmitOrderTask().execute();
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without the extra, leaves the current address unchanged.
		if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("AddressEntity")) {
			addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");
			showAddress();
		}
	}

	private void showAddress() {
		if (addressEntity == null) {
			noAddressTv.setVisibility(View.VISIBLE);
			nameTv.setVisibility(View.GONE);
			phoneTv.setVisibility(View.GONE);
			addressTv.setVisibility(View.GONE);
			return;
		}
		noAddressTv.setVisibility(View.GONE);
		nameTv.setVisibility(View.VISIBLE);
		phoneTv.setVisibility(View.VISIBLE);
		addressTv.setVisibility(View.VISIBLE);
		nameTv.setText(addressEntity.accept_name);
		phoneTv.setText(addressEntity.mobile);
		// The full address is province, city and area names followed by the street text, the same
		// string the order sends.
		addressTv.setText(addressEntity.province_name + addressEntity.city_name + addressEntity.area_name + addressEntity.address);
	}

	/**
	 * 取收货地址，默认地址优先，没有默认地址用第一个
	 */
	private class AddressLoadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("addressAction", "getuser_address");
				jo.put("user_id", userEntity.getSeller_id());
				// Asks for every address the user has saved.
				return SoapClient.getInstance().request2(jo.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_METHOD);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String s) {
			hideProgressDialog();
			AddressListResponse response = JsonUtils.fromJson(s, AddressListResponse.class);
			// On any failure or an empty list the screen just keeps showing the no-address prompt,
			// and the user can still pick one.
			if (response == null || !"0000".equals(response.Code) || response.Data == null || response.Data.size() == 0) {
				return;
			}
			// The first entry is the fallback, and the loop replaces it with the first one marked
			// default; for [A not default, B default, C default] the result is B.
			addressEntity = response.Data.get(0);
			for (AddressEntity entity : response.Data) {
				if (entity != null && entity.isDefault == 1) {
					addressEntity = entity;
					break;
				}
			}
			showAddress();
		}
	}

	private class SubmitOrderTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				JSONObject js = new JSONObject();
				JSONObject order = new JSONObject();
				order.put("usertype", "0");
				order.put("user_id", userEntity.getSeller_id());
				order.put("accept_name", addressEntity.accept_name);
				order.put("pay_type", "1");
				order.put("postcode", "");
				order.put("province", addressEntity.province);
				order.put("city", addressEntity.city);
				order.put("area", addressEntity.area);
				order.put("address", addressEntity.province_name + addressEntity.city_name + addressEntity.area_name + addressEntity.address);
				order.put("mobile", addressEntity.mobile);
				order.put("postscript", "");
				// The one total goes into payable, real and order amount alike, and both freight
				// fields are "0".
				order.put("payable_amount", totalprice);
				order.put("real_amount", totalprice);
				order.put("payable_freight", "0");
				order.put("real_freight", "0");
				order.put("order_amount", totalprice);
				order.put("zseller_id", userEntity.getSeller_id());
				order.put("invoice", "0");
				order.put("distribution", "1");
				order.put("takeself", "0");
				// The vendor id from the extras tags the whole order, so all its goods are meant
				// to come from that one vendor.
				order.put("vendor_id", vendor_id);
				order.put("channel_type", 1);
				js.put("order", order);
				JSONArray goodsArray = new JSONArray();
				// Each item sends its cost price as both the listed and the real price, with its
				// quantity.
				for (GoodsTrolleyEntity goods : goodsTrolleyEntities) {
					JSONObject g = new JSONObject();
					g.put("product_id", goods.getProducts_id());
					g.put("goods_id", goods.getGoods_id());
					g.put("goods_price", goods.getCost_price());
					g.put("real_price", goods.getCost_price());
					g.put("goods_nums", goods.getNumber());
					goodsArray.put(g);
				}
				js.put("goods", goodsArray);
				// Empty pay and invoice entries keep the request shape complete.
				js.put("pay", new JSONObject());
				js.put("invoice_list", new JSONArray());
				return SoapClient.getInstance().request2(js.toString(), ApiConstants.MODULE_SUBMIT, ApiConstants.URL_SUBMIT);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String s) {
			hideProgressDialog();
			SubmitV2Response response = JsonUtils.fromJson(s, SubmitV2Response.class);
			// Success also needs Data, because the order numbers for payment come from it.
			if (response != null && "0000".equals(response.Code) && response.Data != null) {
				if (istrolley) {
					// Only cart orders send this; the submitted goods travel under
					// "goodsTrolleyEntities".
					sendBroadcast(new Intent("com.selberix.rms.ACTION_ISDEL_ORDER_SUBMIT_FINISH").putExtra("goodsTrolleyEntities", goodsTrolleyEntities));
				}
				// Stays 0 if the total is null or not a number; "12.50" gives 12.5.
				double amount = 0;
				try {
					amount = Double.parseDouble(totalprice);
				} catch (Exception ignore) {
				}
				Intent intent = new Intent(SubmitOrderActivity.this, PayActivity.class);
				intent.putExtra("totalPrice", totalprice);
				intent.putExtra("orderNo", response.Data.orderNo);
				intent.putExtra("pay_orderId", response.Data.pay_orderId);
				intent.putExtra("AddressEntity", addressEntity);
				intent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
				intent.putExtra("pay_amount", amount);
				intent.putExtra("ordertype", 0);
				startActivity(intent);
				// Finishing here means leaving the pay screen does not come back to this form.
				finish();
			} else if (response != null && !TextUtils.isEmpty(response.Message)) {
				showToast(response.Message);
			} else {
				showToast(R.string.requesterror);
			}
		}
	}
}
