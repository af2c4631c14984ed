/*
 * Presents the help center menu. onCreate installs the custom centered title bar used by the help
 * pages and titles it with the settings-help string. It then looks up six row layouts and
 * registers this activity as their click listener. onClick routes each tap by view id: the back
 * view closes the screen, and each row starts the help page activity with the same number, which
 * loads its own web content.
 */
package com.elvelin.framework.myhelp.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

/**
 * 我的设置-帮助中心
 *
 */
public class MySetHelpActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * 第一块 常见问题
	 */
	private LinearLayout llyt_help1;
	/**
	 * 第二块 常见问题
	 */
	private LinearLayout llyt_help2;
	/**
	 * 第三块 常见问题
	 */
	private LinearLayout llyt_help3;

	/**
	 * Rows four to six work like the three above, and each opens its own numbered help page when
	 * tapped.
	 */
	private LinearLayout llyt_help4;

	private LinearLayout llyt_help5;

	private LinearLayout llyt_help6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myset_help);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title))
				.setText(R.string.myset_help);
		// initView must run before initEvent, because initEvent sets listeners on the fields that
		// initView fills; in the reverse order it would throw a NullPointerException.
		initView();
		initEvent();
	}

	private void initView() {
		llyt_help1 = (LinearLayout) findViewById(R.id.llyt_help1);
		llyt_help2 = (LinearLayout) findViewById(R.id.llyt_help2);
		llyt_help3 = (LinearLayout) findViewById(R.id.llyt_help3);
		llyt_help4 = (LinearLayout) findViewById(R.id.llyt_help4);
		llyt_help5 = (LinearLayout) findViewById(R.id.llyt_help5);
		llyt_help6 = (LinearLayout) findViewById(R.id.llyt_help6);
	}

	private void initEvent() {
		llyt_help1.setOnClickListener(this);
		llyt_help2.setOnClickListener(this);
		llyt_help3.setOnClickListener(this);
		llyt_help4.setOnClickListener(this);
		llyt_help5.setOnClickListener(this);
		llyt_help6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The one intent variable stays null for the back and default branches, where no activity
		// is started.
		Intent i = null;
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		// Each row id maps to the help screen with the same number; for example, tapping
		// llyt_help3 starts MyHelp3Activity.
		case R.id.llyt_help1:
			i = new Intent(getApplicationContext(), MyHelp1Activity.class);
			startActivity(i);
			break;
		case R.id.llyt_help2:
			i = new Intent(getApplicationContext(), MyHelp2Activity.class);
			startActivity(i);
			break;
		case R.id.llyt_help3:
			i = new Intent(getApplicationContext(), MyHelp3Activity.class);
			startActivity(i);
			break;

		case R.id.llyt_help4:
			i = new Intent(getApplicationContext(), MyHelp4Activity.class);
			startActivity(i);
			break;

		case R.id.llyt_help5:
			i = new Intent(getApplicationContext(), MyHelp5Activity.class);
			startActivity(i);
			break;

		case R.id.llyt_help6:
			i = new Intent(getApplicationContext(), MyHelp6Activity.class);
			startActivity(i);
			break;
		// Ids that are not registered above are ignored.
		default:
			break;
		}
	}
}
