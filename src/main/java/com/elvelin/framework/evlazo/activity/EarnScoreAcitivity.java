/*
 * Shows four image shortcuts for earning score and routes each tap to a different destination: the
 * sign-in tab of TabActivity, the shake screen, the money-making screen, or an app-defined
 * broadcast. onCreate builds a custom action bar, then initView loads the stored user and binds
 * the four images, then initEvent registers this activity as their click listener. The stored user
 * travels as the "UserEntity" extra to each screen that is opened.
 */
package com.elvelin.framework.evlazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.selberix.rms.R;

import app.util.UserEntityStore;

public class EarnScoreAcitivity extends SuperActivity implements OnClickListener {

	private ImageView mScore_singnday_img;

	private ImageView mScore_shake_img;

	private ImageView mScore_friend_img;

	private ImageView mScore_pick_img;

	/**
	 * Filled from UserEntityStore in initView and forwarded as the "UserEntity" extra by three of
	 * the four shortcuts.
	 */
	public UserEntity userEntity;

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// Relies on initView having run first; the image fields are null until then.
		mScore_singnday_img.setOnClickListener(this);
		mScore_shake_img.setOnClickListener(this);
		mScore_friend_img.setOnClickListener(this);
		mScore_pick_img.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		userEntity = UserEntityStore.loadUserEntity();
		mScore_singnday_img = findViewById(R.id.score_singnday_img);
		mScore_shake_img = findViewById(R.id.score_shake_img);
		mScore_friend_img = findViewById(R.id.score_friend_img);
		mScore_pick_img = findViewById(R.id.score_pick_img);
	}

	@Override
	public void onClick(View v) {
		// actionbar_back reaches this switch because onCreate registers this activity on it
		// alongside the four images.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.score_singnday_img:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), TabActivity.class);
			// With CLEAR_TOP, an existing TabActivity in the task is brought forward and the
			// activities above it are removed, rather than a second copy being stacked; tabNum 3
			// is passed for it to read.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("tabNum", 3);
			startActivity(intent);
			finish();
			break;
		case R.id.score_shake_img:

			Intent intent1 = new Intent(getApplicationContext(),
					MyShakeActivity.class);
			intent1.putExtra("UserEntity", userEntity);
			// The shake screen receives fixed string ids "5" and "5" and its display name, not
			// values taken from the user.
			intent1.putExtra("Bountyid", "5");
			intent1.putExtra("Bountytype_id", "5");
			intent1.putExtra("Ixsania_name", "摇一摇");
			startActivity(intent1);

			break;
		case R.id.score_friend_img:

			Intent intent2 = new Intent(getApplicationContext(),
					ToMakeMoneyActivity.class);
			intent2.putExtra("UserEntity", userEntity);
			startActivity(intent2);

			break;
		case R.id.score_pick_img:
			// Sends an app-defined action with no extras and then closes this screen, leaving the
			// reaction to whatever registered for that action.
			Intent intent3 = new Intent(
					"com.selberix.rms.ACTION_EARBSCORE");
			sendBroadcast(intent3);
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earnscore);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// The inflated bar is attached as the toolbar's custom view; with DISPLAY_SHOW_CUSTOM as
		// the only option, the default title and home views are hidden.
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		// actionbar_back and actionbar_title live inside the custom view, which the activity's
		// findViewById can reach once setCustomView has attached it.
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.lottery_earn);

		// initView must come before initEvent, because initEvent dereferences the views that
		// initView looks up.
		initView();
		initEvent();
	}

}
