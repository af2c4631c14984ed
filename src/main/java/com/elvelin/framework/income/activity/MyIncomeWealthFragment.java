/*
 * Shows the seller's subsidy amounts under a custom orange action bar whose back button closes the
 * screen and whose option text opens the detail list. Two amounts come from the stored user
 * entity. initView then starts two requests at once: LoadOverviewTask (seller_get_overview) fills
 * the frozen and used commission, and getUpdateTaskBT (get_subsidies_type) adds one name and
 * amount row per subsidy type. The progress dialog is hidden only when the subsidy-type response
 * is handled.
 */
package com.elvelin.framework.income.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.income.response.NewBuTieResponse;
import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyGuideEntityResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;
import app.image2.ClipboardUtil;
import app.api.ApiConstants;

import org.json.JSONObject;

/**
 * 我的收入-补贴
 */
public class MyIncomeWealthFragment extends SuperActivity implements View.OnClickListener {

	private TextView Available_BT;
	private TextView Notsettled_BT;
	private TextView Settled_BT;
	private TextView Used_BT;
	private LinearLayout linera_newbt;
	private MyWealthEntry myWealthEntry;
	/**
	 * Replaced in initView by the stored entity, whose seller id is sent with both requests.
	 */
	public UserEntity userEntity = new UserEntity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weath);

		// The toolbar becomes the action bar, and DISPLAY_SHOW_CUSTOM shows only the inflated
		// actionbar_view filling its width and height.
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams mParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, mParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		((TextView) findViewById(R.id.actionbar_title)).setText("补贴");
		// Both the back icon and the option text are handled by onClick.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.myself_mingxi);
		((TextView) findViewById(R.id.option_text)).setOnClickListener(this);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
		((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
		((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
		((TextView) findViewById(R.id.option_text)).setTextColor(getResources().getColor(R.color.white));
		initView();
	}

	private void initView() {
		userEntity = UserEntityStore.loadUserEntity();

		Available_BT = (TextView) findViewById(R.id.Available_BT);
		Notsettled_BT = (TextView) findViewById(R.id.Notsettled_BT);
		Settled_BT = (TextView) findViewById(R.id.Settled_BT);
		Used_BT = (TextView) findViewById(R.id.Used_BT);

		// Amounts are formatted to two decimal places. The not-settled and used fields are filled
		// later from the overview response.
		Available_BT.setText("￥" + AppUtil.formatDecimal(userEntity.getUsableCommission(), 2));
		Settled_BT.setText("￥" + AppUtil.formatDecimal(userEntity.getLast_commission(), 2));
		linera_newbt = (LinearLayout) findViewById(R.id.linera_newbt);

		new LoadOverviewTask().execute();
		getUpdateTaskBT();
		// The AsyncTask's onPostExecute runs on the main thread after this method returns, so the
		// dialog is already shown before the overview result arrives.
		showProgressDialog(R.string.loading);
	}

	private void getUpdateTaskBT() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sellerAction", "get_subsidies_type");
			jsonObject.put("seller_id", userEntity.getSeller_id());
			String request = jsonObject.toString();
			AsyncHttpUtils.getInstance().post2(request,
					ApiConstants.BASE_URL, ApiConstants.SUBSIDY_ACTION_URL, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String response, Throwable error) {
					// The status code and error are ignored, so the body is parsed whatever the
					// outcome, and any exception is only printed.
					try {
						showBuTieList(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showBuTieList(String responseBody) {
		hideProgressDialog();
		NewBuTieResponse newBuTieResponse = JsonUtils.fromJson(responseBody, NewBuTieResponse.class);
		// Only the code "0000" counts as success. Each Data entry adds a new row to linera_newbt,
		// and no rows are cleared first.
		if (newBuTieResponse != null && !TextUtils.isEmpty(newBuTieResponse.Code) && newBuTieResponse.Code.equals("0000")) {
			for (int i = 0; i < newBuTieResponse.Data.size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.activity_wealth_bute_lb, null);
				TextView bt_title = (TextView) view.findViewById(R.id.bt_title);
				TextView bt_value = (TextView) view.findViewById(R.id.bt_value);
				bt_title.setText(newBuTieResponse.Data.get(i).name);
				bt_value.setText(newBuTieResponse.Data.get(i).amount);
				linera_newbt.addView(view);
			}
		} else if (newBuTieResponse != null && TextUtils.isEmpty(newBuTieResponse.Message)) {
		}
	}

	public class LoadOverviewTask extends AsyncTask<String, Object, String> {
		/**
		 * Stays null when there is no network or the request throws, and showOverview handles that
		 * as a data error.
		 */
		public String responseBody = null;

		@Override
		public String doInBackground(String... params) {
			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("sellerAction", "seller_get_overview");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					String request = jsonObject.toString();
					responseBody = SoapClient.getInstance().request2(request, ApiConstants.BASE_URL, ApiConstants.SELLER_ACTION_URL);
				} else {
					MaisidiApplication.getInstance().handler
							.obtainMessage(0, Integer.valueOf(R.string.networkerr)).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseBody;
		}

		@Override
		public void onPostExecute(String responseBody) {
			try {
				showOverview(responseBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showOverview(String responseBody) {
		MyGuideEntityResponse homeResponse = JsonUtils.fromJson(responseBody, MyGuideEntityResponse.class);
		// A null reply or a reply with no Data shows the data error toast and leaves both fields
		// unchanged.
		if (homeResponse == null || homeResponse.Data == null) {
			showToast(R.string.dataerr);
			return;
		}
		String status = homeResponse.Code;
		// Any code other than "0000" leaves the not-settled and used fields unchanged.
		if (status.equals("0000")) {
			// These two values are formatted with ClipboardUtil.formatPrice, while the others use
			// AppUtil.formatDecimal.
			Notsettled_BT.setText("￥" + ClipboardUtil.formatPrice(homeResponse.Data.frozen_commission));
			Used_BT.setText("￥" + ClipboardUtil.formatPrice(homeResponse.Data.used_commission));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.option_text:
				// Opens the subsidy detail list and leaves this screen on the back stack.
				Intent intent = new Intent(MyIncomeWealthFragment.this, MyIncomeWealthListActivity.class);
				startActivity(intent);
				break;
		}
	}
}
