/*
 * Hosts three tabbed, swipeable pages of gold stamps and keeps each tab label showing its count.
 * TabsAdapter ties a TabHost to a ViewPager, and each tab's indicator view is kept in a field. The
 * pages broadcast the counts from their responses. The receiver here copies those counts into the
 * three count fields and rebuilds all three labels. It is registered in onCreate after the tabs
 * exist and unregistered in onDestroy.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldStampTypeNumEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.util.UserEntityStore;

public class GoldTicketActivity extends SuperActivity implements View.OnClickListener {

	private UserEntity userEntity;

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;

	private View tab1, tab2, tab3;

	/**
	 * The last counts received; each is 0 until a broadcast arrives.
	 */
	private int bindCount, freezeCount, invalidCount;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
				return;
			}

			// Both the action and the extra must be present, and a null entity leaves the labels
			// unchanged.
			if (intent.getAction().equals("com.selberix.rms.ACTION_GOLD_TICKET_NUM_REFRESH") && intent.hasExtra("entity")) {
				GoldStampTypeNumEntity entity = (GoldStampTypeNumEntity) intent.getSerializableExtra("entity");
				if (entity != null) {
					bindCount = entity.BindGoldStamps;
					freezeCount = entity.FrozenGoldStamps;
					invalidCount = entity.InvaildGoldStamps;
					// All three labels are rebuilt from one entity, so they show counts from the
					// same response.
					GoldBind();
					GoldFreeze();
					GoldInvaild();
				}
			}

		}
	};

	/**
	 * Builds the label plus "(count)" and colours only the bracketed count opaque red. For a
	 * five-letter label and a count of 3, the text is the label plus "(3)" and the span runs from
	 * 5 to 8.
	 */
	private void GoldBind() {
		String str = getString(R.string.goldbind);
		str += "(" + bindCount + ")";
		SpannableString spanText = new SpannableString(str);
		spanText.setSpan(new ForegroundColorSpan(0xFFFF0000), getString(R.string.goldbind).length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) tab1.findViewById(R.id.tab_text)).setText(spanText);
	}

	/**
	 * Same pattern as GoldBind, written into the second tab's indicator.
	 */
	private void GoldFreeze() {
		String str = getString(R.string.goldfreeze);
		str += "(" + freezeCount + ")";
		SpannableString spanText1 = new SpannableString(str);
		spanText1.setSpan(new ForegroundColorSpan(0xFFFF0000), getString(R.string.goldfreeze).length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) tab2.findViewById(R.id.tab_text)).setText(spanText1);
	}

	/**
	 * Same pattern as GoldBind, written into the third tab's indicator.
	 */
	private void GoldInvaild() {

		String str = getString(R.string.goldinvalid);
		str += "(" + invalidCount + ")";
		SpannableString spanText2 = new SpannableString(str);
		spanText2.setSpan(new ForegroundColorSpan(0xFFFF0000), getString(R.string.goldinvalid).length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) tab3.findViewById(R.id.tab_text)).setText(spanText2);

	}

	/**
	 * Each tab gets its own inflated indicator so that its tab_text can be rewritten later.
	 */
	private View getIndicatorView(String label) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
		((TextView) view.findViewById(R.id.tab_text)).setText(label);
		return view;
	}

	private void setUpView() {
		userEntity = UserEntityStore.loadUserEntity();

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// With three pages, a limit of 2 keeps every page alive whichever one is shown.
		mViewPager.setOffscreenPageLimit(2); // 左中右都预加载 (已做防重复加载处理)
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		tab1 = getIndicatorView(getString(R.string.goldbind));
		tab2 = getIndicatorView(getString(R.string.goldfreeze));
		tab3 = getIndicatorView(getString(R.string.goldinvalid));
		// The order of these calls decides which indicator, tab1 to tab3, belongs to which page,
		// and each label method writes into the matching one.
		mTabsAdapter.addTab(mTabHost.newTabSpec(GoldBindFragment.class.getSimpleName()).setIndicator(tab1), GoldBindFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(GoldFreezeFragment.class.getSimpleName()).setIndicator(tab2), GoldFreezeFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(GoldInvalidFragment.class.getSimpleName()).setIndicator(tab3), GoldInvalidFragment.class, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_text:
			// The option text in the action bar opens the trade record screen.
			startActivity(new Intent(this, TradeRecordActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_pager);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mTitleView, layoutParams);
		// Only the custom view is shown, so the default title is hidden.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.goldticket);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.goldticket_traderecord);
		findViewById(R.id.option_text).setOnClickListener(this);
		// The tabs must exist before the receiver is registered, because onReceive writes into
		// tab1 to tab3.
		setUpView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rms.ACTION_GOLD_TICKET_NUM_REFRESH");
		// Not exported, so only broadcasts from this app reach it.
		registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
