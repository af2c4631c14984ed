/*
 * Last screen of the collection flow, reached from MyShopCreateShouKuanActivity. It builds the
 * same custom action bar as the earlier screens and handles only the back view, which finishes it
 * and returns to the create screen. Unlike the other two screens, it looks up no other views and
 * registers no listeners besides back.
 */
package com.elvelin.framework.myshop.gatheringmanager.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 
 *我的店铺== 》收款码管理===》成功创建收款
 * */
public class MyShopShouKuanSucessActivity extends SuperActivity implements OnClickListener {
	
	@Override
	public void onClick(View v) {
		
		// Only the back id is handled. Clicks from any other view this listener might be attached
		// to are ignored.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_successshoukuan);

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
		// Registered after setCustomView so the lookup can reach views inside the attached
		// action-bar layout.
		findViewById(R.id.actionbar_back).setOnClickListener(this);

	}

}
