/*
 * Shows the result of a completed collection: the amount from the "amount" extra and, in the
 * normal flow, a score fetched from the server for the "orderNo" order. When the "from" extra is
 * "AI_BAO", the score and continue button are hidden, the detail button is relabelled, and back
 * simply pops this screen. Otherwise back and continue unwind to TabActivity through
 * ActivityStack, and the detail button reopens the order in OrderDetailActivity on top of it.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.OrderDetailActivity;
import com.elvelin.framework.cashier.v2.response.OrderDetailResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.ActivityStack;
import app.util.JsonUtils;
import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.shared.data.GlobalData;

/**
 * 收银机_结算完成
 */
public class FinishActivity extends SuperActivity implements View.OnClickListener {

	private TextView amount, score;
	/**
	 * Read from the "amount" extra and defaults to 0 when it is absent.
	 */
	private double amount_value;

	public GlobalData globalData;
	private UserEntity userEntity;
	private String orderNo;
	/**
	 * Read once in onCreate; fromRalvitec compares it against "AI_BAO" each time it is called.
	 */
	public String from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_finish);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		v.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(v, layoutParams);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText(R.string.cashier_finish_title);

		amount = (TextView) findViewById(R.id.amount);
		score = (TextView) findViewById(R.id.score);

		globalData = ((MaisidiApplication) getApplication()).getGlobalData();
		userEntity = globalData.getUser().getValue();
		amount_value = getIntent().getDoubleExtra("amount", 0);
		orderNo = getIntent().getStringExtra("orderNo");
		amount.setText("￥" + ClipboardUtil.formatPrice(amount_value));

		from = getIntent().getStringExtra("from");
		// The AI_BAO flow makes no server request, so the score view is hidden rather than filled.
		if (fromRalvitec()) {
			TextView order_detail = (TextView) findViewById(R.id.order_detail);
			order_detail.setText("查看订单详情");
			score.setVisibility(View.GONE);
			findViewById(R.id.continue_collect).setVisibility(View.GONE);
		} else {
			get_saleorderdetail(orderNo);
		}
	}

	public boolean fromRalvitec() {
		return "AI_BAO".equals(from);
	}

	private void get_saleorderdetail(String orderId) {
		// The request names the order by id together with the current shop's shopkeeperid, the
		// sale shop id and the fixed source "erdj".
		showProgressDialog(R.string.loading);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("RetailAction", "get_saleorderdetail");
		jsonObject.addProperty("shopkeeperid", globalData.getShop().getValue().shopkeeperid);
		jsonObject.addProperty("ordersource", "erdj");
		jsonObject.addProperty("seller", globalData.getSaleShops().getValue().id);
		jsonObject.addProperty("orderid", orderId);
		AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "RetailMainService", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String result, Throwable error) {
				try {
					// Hidden before parsing, so the dialog closes even when the response fails to
					// parse.
					hideProgressDialog();
					OrderDetailResponse resp = JsonUtils.fromJson(result, OrderDetailResponse.class);

					// The score is shown only when Code is non-empty and isSuccess holds;
					// otherwise the server's Message is toasted, or a generic error when there is
					// none.
					if (resp != null && !TextUtils.isEmpty(resp.Code) && resp.isSuccess()) {
						score.setText(String.format(getString(R.string.cashier_code_finish_score), resp.Data.score));
					} else if (resp != null && !TextUtils.isEmpty(resp.Message)) {
						showToast(resp.Message);
					} else {
						showToast(R.string.requesterror);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Shared by the system back key, the toolbar back button and continue_collect, so all three
	 * leave the same way.
	 */
	private void back() {
		if (fromRalvitec()) {
			super.onBackPressed();
		} else {
			ActivityStack.getInstance().backTo(TabActivity.class);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back: {//返回

				onBackPressed();
				break;
			}
			case R.id.continue_collect: {

				back();
				break;
			}
			case R.id.order_detail: {

				// In the normal flow the stack is unwound to TabActivity first, so the detail
				// screen opens above it, with state "3" and the same seller and "erdj" source used
				// for the score request.
				if (!fromRalvitec()) {
					ActivityStack.getInstance().backTo(TabActivity.class);
					startActivity(
							new Intent(this, OrderDetailActivity.class)
									.putExtra("orderid", orderNo)
									.putExtra("state", "3")
									.putExtra("seller", globalData.getSaleShops().getValue().id)
									.putExtra("ordersource", "erdj"));
				}
				// Runs in both flows; in the AI_BAO flow the button only closes this screen.
				finish();
				break;
			}
		}
	}
}
