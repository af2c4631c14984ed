/*
 * Shows the outcome of an Alipay transfer. The JSON text in the Result extra is parsed into an
 * AlipayTransferResponse, and its fields plus the first three operaters entries fill the screen's
 * text views. The OrderNo extra and the stored user are kept for the check-order button, which
 * opens the order detail screen. Both close actions broadcast ACTION_GET_CLOSEPAGE before
 * finishing. onCreate builds the custom action bar, then calls initView and then initEvent, which
 * needs the button that initView finds.
 */
package com.elvelin.framework.belvonia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.belvonia.response.AlipayTransferResponse;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.UserEntityStore;

public class AlipayTransferSuccessActivity extends SuperActivity implements
		View.OnClickListener {
	/**
	 * Loaded from UserEntityStore in initView, not from the intent, and passed on to the order
	 * detail screen.
	 */
	public UserEntity userEntity;
	public AlipayTransferResponse entityResponse;// 返回数据实体类
	private TextView order_confirm, order_time, order_alipaytr, order_finish,
			order_amount, order_name, order_times, useraccount, zzorderno,
			orderno_sucesstime, zzorderno_time, orderno_timefinish;
	private Button check_orderno;// 查看订单
	private String resultStr, OrderNo;// 上级页面返回的数据/String
	private String zzorder_no;

	/**
	 * Must follow initView, which assigns check_orderno.
	 */
	private void initEvent() {

		check_orderno.setOnClickListener(this);// 查看订单

	}

	private void initView() {
		userEntity = UserEntityStore.loadUserEntity();
		order_confirm = (TextView) findViewById(R.id.order_confirm);
		order_time = (TextView) findViewById(R.id.order_time);
		order_alipaytr = (TextView) findViewById(R.id.order_alipaytr);
		order_finish = (TextView) findViewById(R.id.order_finish);
		order_amount = (TextView) findViewById(R.id.order_amount);// 交易金额transfer_amount
		order_name = (TextView) findViewById(R.id.order_name);// 货物名称goodDesc
		order_times = (TextView) findViewById(R.id.order_times);// 时间order_time
		useraccount = (TextView) findViewById(R.id.useraccount);// 交易账号ali_seller_email
		zzorderno = (TextView) findViewById(R.id.zzorderno);// 交易流水号aliTrade
		orderno_sucesstime = (TextView) findViewById(R.id.orderno_sucesstime);
		zzorderno_time = (TextView) findViewById(R.id.zzorderno_time);// 申请时间apply_time
		orderno_timefinish = (TextView) findViewById(R.id.orderno_timefinish);// 处理时间handle_hours
		check_orderno = (Button) findViewById(R.id.check_orderno);// 查看订单
		resultStr = getIntent().getStringExtra("Result");
		OrderNo = getIntent().getStringExtra("OrderNo");

		// When fromJson yields null or Data is null, no view is filled and each keeps its layout
		// text.
		entityResponse = JsonUtils.fromJson(resultStr,
				AlipayTransferResponse.class);

		if (entityResponse != null) {
			if (entityResponse.Data != null) {
				// Needs operaters to hold at least three entries: entry 0 gives the confirm step's
				// name and time, entry 1 the transfer step's name, and entry 2 the finish step's
				// name and time; fewer entries throw IndexOutOfBoundsException.
				order_confirm.setText(entityResponse.Data.operaters.get(0).name);
				order_time
						.setText(entityResponse.Data.operaters.get(0).datetime);
				order_alipaytr
						.setText(entityResponse.Data.operaters.get(1).name);
				order_finish.setText(entityResponse.Data.operaters.get(2).name);
				orderno_sucesstime
						.setText(entityResponse.Data.operaters.get(2).datetime);
				// Appending "" turns each value into text: a double prints in Java's default form,
				// so 12.5 stays 12.5 and 100 becomes 100.0, and a null String shows as null.
				order_amount.setText(entityResponse.Data.transfer_amount + "");
				order_name.setText(entityResponse.Data.goodDesc + "");
				order_times.setText(entityResponse.Data.order_time + "");
				useraccount.setText(entityResponse.Data.ali_seller_email + "");
				zzorderno.setText(entityResponse.Data.aliTrade + "");
				zzorderno_time.setText(entityResponse.Data.apply_time + "");
				orderno_timefinish.setText(entityResponse.Data.handle_hours
						+ "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both close actions broadcast ACTION_GET_CLOSEPAGE, so any receiver registered for that
		// action is notified, and then finish.
		case R.id.actionbar_back:
			sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_CLOSEPAGE"));
			finish();
			break;
		case R.id.actionbar_check_text:
			sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_CLOSEPAGE"));
			finish();
			break;
		// Opens the order detail for OrderNo with an empty order_state and leaves this screen open
		// beneath it.
		case R.id.check_orderno:// 查看订单
			Intent orderintent = new Intent();
			orderintent.putExtra("UserEntity", userEntity);
			orderintent.putExtra("order_no", OrderNo);
			orderintent.putExtra("order_state", "");
			orderintent.setClass(getApplicationContext(),
					OrderManagerDetailActivity.class);
			startActivity(orderintent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_transfers_sucess);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		// 加载自定义布局
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// These lookups work only after setCustomView has attached the actionbar_view layout;
		// actionbar_check_text is then shown and relabelled as the close action.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_check_text))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_check_text))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_check_text)).setText("关闭");
		((TextView) findViewById(R.id.actionbar_title)).setText("支付宝转账");
		initView();
		initEvent();
	}

}
