/*
 * Middle screen of the collection flow. It shows a toolbar whose action bar displays only a custom
 * inflated view, then routes clicks. The back view finishes this activity and the create button
 * opens MyShopShouKuanSucessActivity. onCreate must set the content view before any lookup. The
 * title and back views are looked up after setCustomView, so findViewById also searches the
 * attached custom view. initView must run before initEvent.
 */
package com.elvelin.framework.myshop.gatheringmanager.ui;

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

public class MyShopCreateShouKuanActivity extends SuperActivity implements OnClickListener {
	
	private Button mBtncreate_quickmoney;

	private void initEvent() {
		mBtncreate_quickmoney.setOnClickListener(this);
	}

	private void initView() {
		mBtncreate_quickmoney = (Button) findViewById(R.id.btncreate_quickmoney);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.btncreate_quickmoney:
			// Started with this activity's startActivity, so the new screen stacks on top and back
			// returns here.
			intent= new Intent(getApplicationContext(),MyShopShouKuanSucessActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_createshoukuan);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		// Non-null here only because setSupportActionBar was just given the toolbar.
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,Gravity.CENTER);
		// Inflating with a null root drops the layout root's XML params, which is why lp is passed
		// explicitly to setCustomView.
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, lp);
		// Replaces every display option with the custom flag alone, so the default title and home
		// views are hidden.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_found);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		initView();
		// initEvent dereferences the button found by initView, so reversing these calls would
		// throw NullPointerException.
		initEvent();

	}

}
