/*
 * Shows the details of one gold stamp order whose id arrives as the "orderId" intent extra.
 * onCreate sets up the title bar, hides the total amount until data arrives, shows a progress
 * dialog and starts OrderDetailLoadTask. The task posts a JSON request with the seller id and the
 * order id in the background. handleResponse then closes the dialog and either toasts the server
 * message or fills in the stamp and order fields. The server sends dates as text wrapping a
 * millisecond value, and this code cuts that value out and formats it.
 */
package com.elvelin.framework.goldticket.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.response.OrderDetailResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends SuperActivity implements View.OnClickListener {

	private String orderId;

	private UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goldticket_orderdetail);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mTitleView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.goldticket_orderdetail);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		((TextView) findViewById(R.id.activity_goldticket_amount)).setText(R.string.goldticket_totalamount);
		findViewById(R.id.activity_goldticket_totalamount).setVisibility(View.INVISIBLE);

		userEntity = UserEntityStore.loadUserEntity();
		orderId = getIntent().getStringExtra("orderId");

		// The dialog stays up until handleResponse, which closes it first whatever the result.
		showProgressDialog(R.string.loading);
		new OrderDetailLoadTask().execute(orderId);
	}

	public class OrderDetailLoadTask extends AsyncTask<String, Object, String> {

		@Override
		public String doInBackground(String... args) {
			// Building the request can fail only with JSONException, and the task then returns
			// null.
			String response = null;
			try {
				JSONObject jo = new JSONObject();
				jo.put("GoldStampAction", "get_goldsporder_info");
				jo.put("seller_id", userEntity.getSeller_id());
				jo.put("goldstampOrderId", args[0]);
				response = SoapClient.getInstance().request2(jo.toString(), "GoldStempMain", ApiConstants.GOLD_STAMP_URL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		public void onPostExecute(String response) {
			super.onPostExecute(response);
			// Any exception while filling the views is printed. Fields set before it keep their
			// values, and the rest stay as they were.
			try {
				handleResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public final void handleResponse(String response) {
			hideProgressDialog();
			OrderDetailResponse responseEntity = JsonUtils.fromJson(response, OrderDetailResponse.class);
			// Failure means a missing response, an empty Code or a Code other than "0000". The
			// server Message is toasted only when it is present; otherwise nothing is shown.
			if (responseEntity == null || TextUtils.isEmpty(responseEntity.Code) || !responseEntity.Code.trim().equals("0000")) {
				if (responseEntity != null && !TextUtils.isEmpty(responseEntity.Message)) {
					showToast(responseEntity.Message);
				}
			} else {
				((TextView) findViewById(R.id.activity_goldticket_no)).setText(getString(R.string.goldticket_no) + responseEntity.Data.goldstamp.goldSpId);
				((TextView) findViewById(R.id.activity_goldticket_amount)).setText(getString(R.string.goldticket_totalamount) + responseEntity.Data.goldstamp.amount);
				// Success reveals the total view hidden in onCreate. Below, an is_sell of 1
				// selects the variants ending in 1 of the charge, amount and seller strings, and
				// any other value selects those ending in 0.
				findViewById(R.id.activity_goldticket_totalamount).setVisibility(View.VISIBLE);
				// dates arrive as "/Date(millis)/"; take the number between the parentheses
				String beginDt = responseEntity.Data.goldstamp.beginDt;
				// For example, "/Date(86400000)/" yields the text between the first "(" and the
				// last ")", 86400000, parsed as milliseconds. A value without both brackets
				// throws, which stops handleResponse here and leaves it to onPostExecute to print.
				long beginTimestamp = Long.parseLong(beginDt.substring(beginDt.indexOf("(") + 1, responseEntity.Data.goldstamp.beginDt.lastIndexOf(")")));
				String endDt = responseEntity.Data.goldstamp.endDt;
				long endTimestamp = Long.parseLong(endDt.substring(endDt.indexOf("(") + 1, responseEntity.Data.goldstamp.endDt.lastIndexOf(")")));
				// Both ends are shown as year-month-day and joined with a full-width tilde.
				String startTime = DateUtils.formatDate("yyyy-MM-dd", beginTimestamp);
				String endTime = DateUtils.formatDate("yyyy-MM-dd", endTimestamp);
				((TextView) findViewById(R.id.activity_goldticket_date)).setText(getString(R.string.goldticket_date) + startTime + "～" + endTime);

				((ImageView) findViewById(R.id.activity_goldticket_state_icon)).setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.goldticket_orderdetail_charge_title)).setText(responseEntity.Data.order_detl.is_sell == 1 ? R.string.goldticket_trade_charge1 : R.string.goldticket_trade_charge0);
				((TextView) findViewById(R.id.goldticket_orderdetail_real_amount_title)).setText(responseEntity.Data.order_detl.is_sell == 1 ? R.string.goldticket_trade_order_amount1 : R.string.goldticket_trade_order_amount0);
				((TextView) findViewById(R.id.goldticket_orderdetail_seller)).setText(getString(R.string.goldticket_orderdetail_seller) + "（" + getString((responseEntity.Data.order_detl.is_sell == 1) ? R.string.goldticket_orderdetail_seller1 : R.string.goldticket_orderdetail_seller0) + "）");
				((TextView) findViewById(R.id.goldticket_orderdetail_pay_amount)).setText(String.valueOf(responseEntity.Data.order_detl.pay_amount));
				((TextView) findViewById(R.id.goldticket_orderdetail_charge)).setText(String.valueOf(responseEntity.Data.order_detl.charge));
				((TextView) findViewById(R.id.goldticket_orderdetail_real_amount)).setText(String.valueOf(responseEntity.Data.order_detl.real_amount));
				((TextView) findViewById(R.id.goldticket_orderdetail_seller_mobile)).setText(responseEntity.Data.order_detl.mobile);
				((TextView) findViewById(R.id.goldticket_orderdetail_seller_name)).setText(responseEntity.Data.order_detl.trade_nickname + "（" + getString(R.string.goldticket_no) + responseEntity.Data.order_detl.tradeId + "）");
				((TextView) findViewById(R.id.goldticket_orderdetail_goods_name)).setText(responseEntity.Data.order_detl.goodname);
				((TextView) findViewById(R.id.goldticket_orderdetail_state_desc)).setText(responseEntity.Data.order_detl.state_desc);
				// A state of 1, 2 or 3 picks red, blue or gray for the state text; any other value
				// keeps the colour from the layout.
				switch (responseEntity.Data.order_detl.state) {
				case 1:
					((TextView) findViewById(R.id.goldticket_orderdetail_state_desc)).setTextColor(getResources().getColor(R.color.goldticket_state_red));
					break;
				case 2:
					((TextView) findViewById(R.id.goldticket_orderdetail_state_desc)).setTextColor(getResources().getColor(R.color.goldticket_state_blue));
					break;
				case 3:
					((TextView) findViewById(R.id.goldticket_orderdetail_state_desc)).setTextColor(getResources().getColor(R.color.goldticket_state_gray));
					break;
				}
				// The create time is parsed in its own try, so a malformed value only leaves the
				// time field empty, and the pay type and trade number are still filled in.
				try {
					String createtime = responseEntity.Data.order_detl.createtime;
					long timestamp = Long.parseLong(createtime.substring(createtime.indexOf("(") + 1, responseEntity.Data.order_detl.createtime.lastIndexOf(")")));
					// Formatted to the minute, unlike the stamp's validity dates.
					String date = DateUtils.formatDate("yyyy-MM-dd HH:mm", timestamp);
					((TextView) findViewById(R.id.goldticket_orderdetail_time)).setText(date);
				} catch (Exception e) {
					e.printStackTrace();
				}
				((TextView) findViewById(R.id.goldticket_orderdetail_pay_type_name)).setText(responseEntity.Data.order_detl.pay_type_name);
				((TextView) findViewById(R.id.goldticket_orderdetail_trade_no)).setText(responseEntity.Data.order_detl.trade_no);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}
}
