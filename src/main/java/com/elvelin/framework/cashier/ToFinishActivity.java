/*
 * Shows the result of a payment collection, either finished or still waiting, for the order passed
 * in the intent. onCreate reads the "orderNo", "amount" and "success" extras, shows the amount and
 * calls updateView. While the payment is not successful, updateView schedules checkState after 4
 * seconds. checkState sends an OrderWhetherToPay query, and its callback calls updateView again.
 * Polling therefore repeats until the server reports success or the activity is finishing.
 * "Continue collecting" finishes every activity except TabActivity and opens CollectActivity.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.ScanPayResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.ActivityStack;
import app.api.ApiConstants;

public class ToFinishActivity extends SuperActivity implements View.OnClickListener{
	
	private View progress;
	/**
	 * Besides being the queried order number, it chooses which response class checkState parses
	 * into.
	 */
	public String orderNo;

	private UserEntity userEntity;
	private TextView state;
	private View iv;
	private View continue_collect;
	private View print;
	private TextView amount;
	/**
	 * The amount is 0.0 when the "amount" extra is missing, and it is only used for display.
	 */
	private double amount_value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_finish);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_white_line_bottom);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		actionBar.setCustomView(view, layout);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.cashier_finish_title);

		progress = findViewById(R.id.progress);
		iv = findViewById(R.id.iv);
		state = findViewById(R.id.state);
		print = findViewById(R.id.print);
		continue_collect = findViewById(R.id.continue_collect);
		amount = findViewById(R.id.amount);

		orderNo = getIntent().getStringExtra("orderNo");
		userEntity = UserEntityStore.loadUserEntity();
		amount_value = getIntent().getDoubleExtra("amount", 0.0);
		amount.setText("￥" + ClipboardUtil.formatPrice(amount_value));
		updateView(getIntent().getBooleanExtra("success", false));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.actionbar_back)
			onBackPressed();
		else if (id == R.id.continue_collect) {
			// The stack is cut back to TabActivity before CollectActivity starts, so the new
			// collection opens directly above the tab screen.
			ActivityStack.getInstance().finishAllExcept(TabActivity.class);
			startActivity(new Intent(getApplicationContext(), CollectActivity.class));
		}
	}

	/**
	 * With success true, the check icon, print and continue buttons are shown and the progress is
	 * hidden. With success false the reverse applies, the waiting title is shown and another check
	 * is scheduled.
	 */
	private void updateView(boolean success) {
		progress.setVisibility(success ? View.GONE : View.VISIBLE);
		iv.setVisibility(success ? View.VISIBLE : View.GONE);
		print.setVisibility(success ? View.VISIBLE : View.GONE);
		continue_collect.setVisibility(success ? View.VISIBLE : View.GONE);
		state.setText(success ? R.string.cashier_code_finish_title : R.string.cashier_code_finishing_title);
		if (!success) {
			// poll the payment state again until it is finished
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkState();
				}
			}, 4000);
		}
	}

	private void checkState() {
		// Pending posts are never removed, so this check is what stops the polling chain once the
		// activity is finishing or destroyed.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		// The loading dialog appears on every poll, and the callback hides it again.
		showProgressDialog(R.string.loading);
		JsonObject object = new JsonObject();
		object.addProperty("seller_id", Integer.valueOf(userEntity.seller_id));
		object.addProperty("order_no", orderNo);
		object.addProperty("RewardTaskAction", "OrderWhetherToPay");
		
		AsyncHttpUtils.getInstance().postWithAppKey(object.toString(), ApiConstants.REWARD_URL, ApiConstants.REWARD_CHECK_PATH, new AsyncHttpUtils.OnResponseListener() {
			@Override
			public void onResponse(int statusCode, String content, Throwable error) {
				try {
					hideProgressDialog();
					// With no orderNo the body is parsed as BaseResponse, otherwise as
					// ScanPayResponse; either way it is cast to BaseResponse, and only Code and
					// isSuccess() are read.
					BaseResponse response = (BaseResponse) JsonUtils.fromJson(content, TextUtils.isEmpty(orderNo) ? BaseResponse.class: ScanPayResponse.class);
					if (response != null && !TextUtils.isEmpty(response.Code)) {
						// A valid response that is not a success calls updateView(false), which
						// schedules the next poll.
						updateView(response.isSuccess());
					} else {
						// An unparsable response or one with an empty Code shows an error but
						// still keeps polling.
						showToast(R.string.requesterror);
						updateView(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions are logged and polling continues in the same way.
					updateView(false);
				}
			}
		});
	}

}
