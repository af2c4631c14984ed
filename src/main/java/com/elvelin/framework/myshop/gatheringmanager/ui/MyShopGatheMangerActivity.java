/*
 * First screen of the collection flow. The quick-money button opens MyShopCreateShouKuanActivity,
 * which in turn leads to the success screen, and the back view finishes this one. The toolbar
 * setup matches the other two screens, including the main_found title string: a custom view is
 * inflated, attached with full-size centered params, and made the only action-bar content. Title
 * and back lookups follow setCustomView, and initView must run before initEvent so the button is
 * non-null.
 */
package com.elvelin.framework.myshop.gatheringmanager.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 
 *         我的店铺--》收款管理--》收款码收款
 */
public class MyShopGatheMangerActivity extends SuperActivity implements OnClickListener {

	private Button mBtn_quickmoney;



	private void initEvent() {
		mBtn_quickmoney.setOnClickListener(this);
		
	}

	private void initView() {
		mBtn_quickmoney = (Button) findViewById(R.id.btn_quickmoney);
		
	}

	@Override
	public void onClick(View v) {

		Intent intent ;
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.btn_quickmoney:
			intent= new Intent(getApplicationContext(),MyShopCreateShouKuanActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Silences the lint warning for inflating actionbar_view with a null root. The layout params
	 * lost that way are supplied through lp instead.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_quickmoney);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, lp);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.main_found);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		initView();
		// Needs the button that initView found, or setOnClickListener throws NullPointerException.
		initEvent();
	}

}
