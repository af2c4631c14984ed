/*
 * Displays a payment QR code for the amount in the "amount" extra, built from the "url" extra when
 * pay_type is "31". Three method icons are laid out, but only icon_huabei stays visible. showCode
 * gives each icon a Boolean tag and a drawable according to the pay_type code, then renders the
 * URL as a bitmap. The finish button moves on to FinishActivity with the same amount.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.util.AppUtil;
import app.util.QrCodeUtil;
import app.util.UserEntityStore;

/**
 * 收银机_花呗二维码支付完成
 */
public class HuabeiCodeFinishActivity extends SuperActivity implements View.OnClickListener {

	private TextView amount, line1, line2;
	private ImageView code, icon_weixin, icon_alipay, icon_huabei;
	private double amount_value;

	private UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_code_finish);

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
		actionbar_title.setText(R.string.cashier_code_finish_title);

		amount = (TextView) findViewById(R.id.amount);
		code = (ImageView) findViewById(R.id.code);
		icon_weixin = (ImageView) findViewById(R.id.icon_weixin);
		icon_alipay = (ImageView) findViewById(R.id.icon_alipay);
		icon_huabei = (ImageView) findViewById(R.id.icon_huabei);
		line1 = (TextView) findViewById(R.id.line1);
		line2 = (TextView) findViewById(R.id.line2);
		// The other two icons are hidden here, so the state showCode sets on them does not appear
		// on screen.
		icon_weixin.setVisibility(View.GONE);
		icon_alipay.setVisibility(View.GONE);
		icon_huabei.setVisibility(View.VISIBLE);
		line1.setVisibility(View.GONE);

		userEntity = UserEntityStore.loadUserEntity();
		amount_value = getIntent().getDoubleExtra("amount", 0);
		amount.setText("￥" + ClipboardUtil.formatPrice(amount_value));

		String pay_type = getIntent().getStringExtra("pay_type");
		// Any code other than "31" leaves the QR image and icon states unset.
		if (pay_type.equals("31")) {
			showCode(pay_type, getIntent().getStringExtra("url"));
		}
	}

	private void showCode(String pay_type, String url) {
		// For each known code, exactly one icon gets tag true and its normal drawable, and the
		// other two get tag false and their "_hui" drawables; an unknown code changes no icon but
		// still draws the QR code.
		if (pay_type.equals("20")) {//微信支付
			icon_weixin.setTag(true);
			icon_alipay.setTag(false);
			icon_huabei.setTag(false);
			icon_weixin.setImageResource(R.drawable.cashier_weixin);
			icon_alipay.setImageResource(R.drawable.cashier_zhifubao_hui);
			icon_huabei.setImageResource(R.drawable.cashier_huabei_hui);
		} else if (pay_type.equals("21")) {//支付宝支付
			icon_weixin.setTag(false);
			icon_alipay.setTag(true);
			icon_huabei.setTag(false);
			icon_weixin.setImageResource(R.drawable.cashier_weixin_hui);
			icon_alipay.setImageResource(R.drawable.cashier_zhifubao);
			icon_huabei.setImageResource(R.drawable.cashier_huabei_hui);
		} else if (pay_type.equals("48")) {//支付宝支付
			icon_weixin.setTag(false);
			icon_alipay.setTag(true);
			icon_huabei.setTag(false);
			icon_weixin.setImageResource(R.drawable.cashier_weixin_hui);
			icon_alipay.setImageResource(R.drawable.cashier_zhifubao);
			icon_huabei.setImageResource(R.drawable.cashier_huabei_hui);
		} else if (pay_type.equals("31")) {//花呗分期支付
			icon_weixin.setTag(false);
			icon_alipay.setTag(false);
			icon_huabei.setTag(true);
			icon_weixin.setImageResource(R.drawable.cashier_weixin_hui);
			icon_alipay.setImageResource(R.drawable.cashier_zhifubao_hui);
			icon_huabei.setImageResource(R.drawable.cashier_huabei);
		}

		// The side length is 245 scaled by screen density, e.g. 490 px at density 2.0.
		Bitmap bitmap = QrCodeUtil.createQrCode(url, (int) (245 * AppUtil.getScreenDensity()));
		code.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back: {//返回

				onBackPressed();
				break;
			}
			case R.id.finish: {

				// Only the amount is passed, so FinishActivity gets no orderNo or from extra and
				// takes its normal, non-AI_BAO path.
				startActivity(new Intent(getApplicationContext(), FinishActivity.class).putExtra("amount", amount_value));
				finish();
				break;
			}
		}
	}
}
