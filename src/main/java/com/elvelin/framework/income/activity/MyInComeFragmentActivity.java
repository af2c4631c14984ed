/*
 * Income screen activity. onCreate reads the user from the intent, with the stored user as the
 * fallback, and installs a toolbar with a custom bar. Its back button finishes the activity; its
 * two option icons are hidden, but they are still wired to order search and a support web page.
 * initView then builds a TabHost and ViewPager pair with a single "all income" tab. Tab fragments
 * read the user through getUserData, so getData must run before initView creates them.
 */
package com.elvelin.framework.income.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderSearchActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.util.UserEntityStore;

/**
 * Income screen with the tab of all income. The current user is handed to the tab fragments
 * through getUserData().
 */
public class MyInComeFragmentActivity extends SuperActivity implements
		View.OnClickListener, IUserData {
	public UserEntity userEntity;
	private ViewPager mViewPager;
	private TabHost mTabHost;
	private TabsAdapter mTabsAdapter;
	/**
	 * Read from the "intent" extra; only the value "0" changes the start page.
	 */
	private String intent_type;

	/**
	 * Expects the starting intent to carry extras, since the Bundle is used without a null check.
	 * A missing "UserEntity" entry falls back to the stored user.
	 */
	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		userEntity = (UserEntity) bundle.getSerializable("UserEntity");
		if (userEntity == null) {
			userEntity = UserEntityStore.loadUserEntity();
		}
	}

	private void initView() {
		// The extra must be present, because equals is called on it below.
		intent_type = getIntent().getStringExtra("intent");
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.getTabWidget().setDividerDrawable(null);// 去除竖线

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 5 is more than the tabs, so every tab fragment stays alive and keeps its
		// loaded list when the user swipes.
		mViewPager.setOffscreenPageLimit(5);

		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(MyIncomeAllFragment.class.getSimpleName())
						.setIndicator(getIndicatorView(R.string.order_manager_allOrder)),
				MyIncomeAllFragment.class, null);
		// 营收 (MyIncomeYingShouFragment) and 补贴 (MyIncomeWealthFragment) are activities, opened
		// from their own rows, not pages of this pager.
		if (intent_type.equals("0")) {
			// Selects the first, and only, tab.
			mViewPager.setCurrentItem(0);
		}
	}

	/**
	 * 根据Tab的Id拿到对应的view
	 * 
	 * @param id
	 *            res id
	 * @return view
	 */
	private View getIndicatorView(int id) {
		// Inflated with a null root; the tab widget supplies the layout params.
		View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text,
				null);
		((TextView) view.findViewById(R.id.tab_text)).setText(id);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_back:// 返回
			this.finish();
			break;
		// Passes the current user so the search screen works for the same seller.
		case R.id.option_icon:// 按订单查询
			Intent i = new Intent(MyInComeFragmentActivity.this, OrderSearchActivity.class);
			i.putExtra("UserEntity", userEntity);
			startActivity(i);
			break;
		case R.id.option_icon_left:// 联系客服
			// Opens the support page in the in-app web view.
			startActivity(new Intent(MyInComeFragmentActivity.this,WebViewActivity.class).putExtra("url", "https://support.example/functions/qrcode/contact.html"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
		setContentView(R.layout.tab_pager);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The custom bar is set before DISPLAY_SHOW_CUSTOM is enabled; without that option the
		// custom view is not shown.
		getSupportActionBar().show();
		ActionBar.LayoutParams p = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, p);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		View actionBarMenuBack = findViewById(R.id.actionbar_back);
		actionBarMenuBack.setOnClickListener(this);
		View actionBarMenu_animator_img = findViewById(R.id.option_icon_left);
		actionBarMenu_animator_img.setOnClickListener(this);
		View actionBarMenu_QRCode_img = findViewById(R.id.option_icon);
		actionBarMenu_QRCode_img.setOnClickListener(this);

		// Both option icons are hidden, so only back can be tapped, although icons and listeners
		// are still set on them.
		actionBarMenu_animator_img.setVisibility(View.GONE);
		actionBarMenu_QRCode_img.setVisibility(View.GONE);

		TextView barTitle = (TextView) findViewById(R.id.actionbar_title);
		barTitle.setText(R.string.myself_revenue);

		// This is the same view as actionBarMenu_animator_img, fetched again to set its image.
		ImageView actionBarMenu_hotline_img = (ImageView) findViewById(R.id.option_icon_left);
		actionBarMenu_hotline_img
				.setImageResource(R.drawable.order_manager_title_customer);

		ImageView actionBarMenu_search_img = (ImageView) findViewById(R.id.option_icon);
		actionBarMenu_search_img
				.setImageResource(R.drawable.order_manager_title_search);
		// Runs last, because it needs the views of tab_pager and the userEntity loaded by getData.
		initView();
	}

	@Override
	public UserEntity getUserData() {
		return userEntity;
	}
}
