/*
 * Hosts three swipeable tabs for red packets (removed, unremoved and expired) and shows a count in
 * each tab label. onCreate reads cached counts from preferences. It then calls setUpView, which
 * builds the tabs and draws the labels. A RedCountTask, started from setUpView or from the
 * broadcast receiver, fetches fresh counts from the server and redraws the same labels. The three
 * count fields are shared by onCreate, the task and the three label methods, and tab1, tab2 and
 * tab3 must exist before any label method runs.
 */
package com.elvelin.framework.myred.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.util.PrefsManager;
import app.util.SoapClient;
import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRedActivity extends SuperActivity implements View.OnClickListener {
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	/**
	 * Indicator views for the three tabs. Each label method writes into one of them, so they must
	 * be inflated in setUpView before Removed, UnRemoved or Expired runs.
	 */
	private View tab1;
	private View tab2;
	private View tab3;
	public UserEntity userEntity = new UserEntity();
	/**
	 * Counts are kept as strings and shown as-is inside the parentheses of the tab labels. No
	 * numeric parsing is done, so whatever text the server or the preferences hold appears
	 * unchanged.
	 */
	private String expir = "0";
	private String unremoved = "0";
	private String removed = "0";
	/**
	 * Refreshes the counts when a broadcast with the unremoved action and extras arrives. It takes
	 * the UserEntity from that intent first, so the new request and later ones use it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getExtras() != null && intent.getAction().equals("com.selberix.rms.ACTION_UnRemoved")) {
					userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
					new RedCountTask().execute();
			}

		}
	};

	/**
	 * Colours only the parenthesised count. The label's prefix is five characters, so the span
	 * runs from index 5 (the opening parenthesis) to the end. With expir "3" the string is 8
	 * characters long and characters 5 to 7 are coloured.
	 */
	private void Expired() {
		String str = "已过期红包(" + expir + ")";
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_red)), 5, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) tab3.findViewById(R.id.tab_text)).setText(msp);
	}

	/**
	 * Same pattern with a four-character prefix, so the span starts at index 4. It writes to tab1,
	 * the first tab added in setUpView.
	 */
	private void Removed() {
		String str = "已拆红包(" + removed + ")";
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_red)), 4, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) tab1.findViewById(R.id.tab_text)).setText(msp);
	}

	/**
	 * Four-character prefix as in Removed, so the span starts at index 4. It writes to tab2, the
	 * second tab.
	 */
	private void UnRemoved() {
		String str = "未拆红包(" + unremoved + ")";
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_red)), 4, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) tab2.findViewById(R.id.tab_text)).setText(msp);
	}

	/**
	 * Each call inflates a fresh indicator, so every tab owns its own TextView. The label methods
	 * later look that TextView up again to replace the plain name with the coloured count.
	 */
	private View getIndicatorView(String name) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.tabwidget_text, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_text);
		tv.setText(name);
		return view;
	}

	/**
	 * Order matters here: TabHost.setup must run before tabs are added. The tabs are added as
	 * removed, unremoved, expired, which fixes their indices at 0, 1 and 2 for the setCurrentTab
	 * calls below.
	 */
	private void setUpView() {
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		tab1 = getIndicatorView(getString(R.string.redremoved));
		tab2 = getIndicatorView(getString(R.string.redunremoved));
		tab3 = getIndicatorView(getString(R.string.redexpired));

		mTabsAdapter.addTab(
				mTabHost.newTabSpec(MyRedRemovedActivity.class.getSimpleName()).setIndicator(tab1),
				MyRedRemovedActivity.class, null);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(MyRedUnRemovedActivity.class.getSimpleName()).setIndicator(tab2),
				MyRedUnRemovedActivity.class, null);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(MyRedExpiredActivity.class.getSimpleName()).setIndicator(tab3),
				MyRedExpiredActivity.class, null);

		// An index extra picks the tab, defaulting to 0, and starts a count request. An unRemoved
		// extra does the same with default 1. With both extras present, the second call decides
		// the tab and two requests are started.
		if (getIntent().hasExtra("index")) {
			mTabHost.setCurrentTab(getIntent().getIntExtra("index", 0));
			new RedCountTask().execute();
		}
		if (getIntent().hasExtra("unRemoved")) {
			mTabHost.setCurrentTab(getIntent().getIntExtra("unRemoved", 1));
			new RedCountTask().execute();
		}
		// The labels are drawn immediately from the cached prefs values. If a key is missing, the
		// value is "0" and the label reads "(0)".
		Removed();
		UnRemoved();
		Expired();
	}

	@Override
	public void onClick(View v) {
		// Only the custom action bar back button is wired to this listener, and it closes the
		// screen.
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_pager);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_UnRemoved");
		// Registered before setUpView, so broadcasts sent while the tabs are being built are
		// already received. RECEIVER_NOT_EXPORTED keeps other apps from reaching it, and onDestroy
		// unregisters it.
		this.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		Toolbar mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(mToolbar);
		this.getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionView = this.getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		// The title and back button live in the inflated custom action bar view, so they can only
		// be found after setCustomView attaches it.
		this.getSupportActionBar().setCustomView(actionView, params);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.myself_red);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		// These three fields are overwritten here; their "0" initial values serve as defaults for missing keys.
		unremoved = PrefsManager.getInstance().getPrefs().getString("red_unremoved", unremoved);
		removed = PrefsManager.getInstance().getPrefs().getString("red_removed", removed);
		expir = PrefsManager.getInstance().getPrefs().getString("red_nousedremoved", expir);
		setUpView();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Fetches all three counts in one request. doInBackground runs off the UI thread and returns
	 * null on any exception. handleResult then runs on the UI thread through onPostExecute and
	 * updates the fields and labels.
	 */
	public class RedCountTask extends AsyncTask<String, Object, String> {
		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				JSONObject json = new JSONObject();
				json.put("ActivityAction", "get_redall");
				json.put("user_id", userEntity.getSeller_id());
				json.put("user_type", "0");
				String strJson = json.toString();
				// An exception while building the JSON or during the call leaves result null,
				// which handleResult reports with the data error toast.
				result = SoapClient.getInstance().request2(strJson, ApiConstants.API_URL, ApiConstants.API_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		public final void handleResult(String result) {
			hideProgressDialog();
			if (result != null) {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					String code = json.getString("Code");
					String message = json.getString("Message");
					// Only code "0000" counts as success, and Data holds a nested JSON string that
					// is parsed a second time. The reply fields map as no_open to unremoved,
					// open_num to removed and overdue_num to expir. The new counts live only in
					// the fields; nothing here writes them back to preferences.
					if (code.equals("0000")) {
						json = new JSONObject(json.getString("Data"));
						unremoved = json.getString("no_open");
						removed = json.getString("open_num");
						expir = json.getString("overdue_num");
						Removed();
						UnRemoved();
						Expired();
					} else {
						showToast(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(R.string.dataerr);
			}
		}

		@Override
		public void onPostExecute(String result) {
			handleResult(result);
		}
	}
}
