/*
 * Shows a seller's income summary and links to the detailed income screens. onCreate builds a
 * custom action bar, binds the views, wires the clicks, starts IncomeLoadTask and shows a progress
 * dialog. The task sends a get_my_income request for the seller id from the "UserEntity" extra
 * through SoapClient off the main thread. bindIncome then hides the dialog and fills the amount
 * fields from the response's "Data" object. Clicks either open another screen with the same
 * UserEntity or expand and collapse the total-income panel.
 */
package com.elvelin.framework.income.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myself.guide.entry.MySelfGuideEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.SoapClient;
import app.api.ApiConstants;
import app.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员收入
 *
 */
public class MySelfInComeActivity extends SuperActivity implements
		View.OnClickListener {
	// 应收收入

	private TextView myingshou;
	private TextView mwealth;
	private TextView mjiesuan_yingshou;

	private TextView mFrozen_amount; // 冻结金额
	private TextView mClearing_commission; // 已结算收入提成
	private TextView mFrozen_commission; // 冻结提成

	private LinearLayout mLlyt_guideaccount;
	private LinearLayout mLlyt_cashrecord;

	private ImageView income_down;
	private ImageView income_up;

	private TextView dt_income_tixian;
	private LinearLayout linear_allincome;
	/**
	 * This default is replaced in initView by the "UserEntity" extra, so it is null when the extra
	 * is absent.
	 */
	public UserEntity userEntity = new UserEntity();
	public MySelfGuideEntity mySelfGuideEntity;
	// 导购账户收入
	private TextView income_txt;
	private TextView allincome;
	private TextView allincome_txt;
	private TextView nojiesuan_yingshou;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myself_shouru);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater()
				.inflate(R.layout.actionbar_view, null);
		actionBar.setCustomView(customNav, lp);
		// Setting only DISPLAY_SHOW_CUSTOM hides the default title and home views, so the inflated
		// actionbar_view supplies the title, back button and option button looked up below.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		((TextView) this.findViewById(R.id.actionbar_title)).setText("我的收入");
		((TextView) this.findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		this.findViewById(R.id.option_text).setBackgroundResource(
				R.drawable.fragment_belvonia_title_classify);
		this.findViewById(R.id.option_text).setOnClickListener(this);
		// initView must run before initEvent, because initEvent registers listeners on the fields
		// that initView assigns.
		initView();
		initEvent();

		// Showing the dialog after execute() is still in time, because onPostExecute, which hides
		// it, runs on the main thread and so cannot run until onCreate has returned.
		new IncomeLoadTask().execute();

		this.showProgressDialog(R.string.loading);
	}

	private void initEvent() {

		mLlyt_guideaccount.setOnClickListener(this);
		mLlyt_cashrecord.setOnClickListener(this);
		income_down.setOnClickListener(this);
		income_up.setOnClickListener(this);
		dt_income_tixian.setOnClickListener(this);
	}

	private void initView() {
		// If the extra is missing this yields null. userEntity.getSeller_id() in the task then
		// throws inside its try, result stays null, and bindIncome shows the data-error toast.
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");

		income_down = (ImageView) findViewById(R.id.income_down);
		income_up = (ImageView) findViewById(R.id.income_up);
		mLlyt_guideaccount = (LinearLayout) findViewById(R.id.llyt_yingshou);
		linear_allincome = (LinearLayout) findViewById(R.id.linear_allincome);
		mLlyt_cashrecord = (LinearLayout) findViewById(R.id.llyt_cashrecord);
		income_txt = (TextView) findViewById(R.id.income_txt);
		mFrozen_amount = (TextView) findViewById(R.id.nojiesuan_yingshou);
		mClearing_commission = (TextView) findViewById(R.id.jiesuan_butie);
		mFrozen_commission = (TextView) findViewById(R.id.nojiesuan_butie);

		myingshou = (TextView) findViewById(R.id.yingshou);
		mwealth = (TextView) findViewById(R.id.wealth);
		mjiesuan_yingshou = (TextView) findViewById(R.id.jiesuan_yingshou);
		allincome_txt = (TextView) findViewById(R.id.allincome_txt);
		dt_income_tixian = (TextView) findViewById(R.id.dt_income_tixian);
		allincome = (TextView) findViewById(R.id.allincome);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.actionbar_back:
				this.finish();
				break;
			case R.id.option_text:
				intent = new Intent(getApplicationContext(),
						MyInComeFragmentActivity.class);
				intent.putExtra("UserEntity", userEntity);
				// The "intent" extra picks which view MyInComeFragmentActivity opens: "0" from the
				// title option; the receivable and cash record rows open their own screens.
				intent.putExtra("intent", "0");
				startActivity(intent);
				break;
			case R.id.income_down:
				// The two arrows swap visibility, so only one shows at a time, and the down arrow
				// opens the total-income panel.
				income_down.setVisibility(View.GONE);
				income_up.setVisibility(View.VISIBLE);
				linear_allincome.setVisibility(View.VISIBLE);
				break;
			case R.id.income_up:
				income_down.setVisibility(View.VISIBLE);
				income_up.setVisibility(View.GONE);
				linear_allincome.setVisibility(View.GONE);
				break;
			case R.id.llyt_yingshou:
				intent = new Intent(getApplicationContext(),
						MyIncomeYingShouFragment.class);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("intent", "1");
				startActivity(intent);
				break;
			case R.id.llyt_cashrecord:
				intent = new Intent(getApplicationContext(),
						MyIncomeWealthFragment.class);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("intent", "2");
				startActivity(intent);
				break;
			case R.id.dt_income_tixian:
				intent = new Intent(getApplicationContext(),
						MySelfGuideActivity.class);
				intent.putExtra("UserEntity", userEntity);
				startActivity(intent);

				break;

			default:
				break;
		}
	}

	// 加载收入数据
	public class IncomeLoadTask extends AsyncTask<String, Object, String> {

		/**
		 * This stays null when the network is down or the request throws, and bindIncome treats
		 * null as a failed load.
		 */
		public String result = null;

		@Override
		public String doInBackground(String... params) {

			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("sellerAction", "get_my_income");
					jsonObject.put("seller_id", userEntity.getSeller_id());

					String messagejson = jsonObject.toString();
					result = SoapClient.getInstance().request2(messagejson,
							ApiConstants.SELLER_URL, ApiConstants.SERVICE_METHOD);
				} else {
					// This only posts the network-error message to the application's handler.
					// result stays null, so the dataerr toast from bindIncome follows as well.
					MaisidiApplication
							.getInstance()
							.handler
							.obtainMessage(0, R.string.networkerr)
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			bindIncome(result);
		}

		public final void bindIncome(String result) {
			// The dialog is hidden before any check, so it is dismissed on every path: a null
			// result, a Code other than "0000", or a JSON error.
			MySelfInComeActivity.this.hideProgressDialog();
			if (result == null) {
				MySelfInComeActivity.this.showToast(R.string.dataerr);
				return;
			}
			try {
				JSONObject jSONObject = new JSONObject(result);
				// Code is compared as a string. For any other code nothing is updated, and the
				// fields keep their layout defaults.
				if (jSONObject.getString("Code").equals("0000")) {

					// Reading "Data" with getString and then re-parsing it accepts Data either as
					// a nested object or as a JSON-encoded string, since org.json coerces a nested
					// object to its JSON text.
					JSONObject jsobj = new JSONObject(
							jSONObject.getString("Data"));
					// Each amount is passed as the raw string to formatDecimal with 2 places and
					// prefixed with ￥. If a key is missing, getString throws JSONException and the
					// fields set before it keep their new values.
					mFrozen_amount.setText("￥" + AppUtil.formatDecimal(jsobj.getString("frozenIncome"), 2));
					mClearing_commission.setText("￥" + AppUtil.formatDecimal(jsobj.getString("usedCommission"), 2));
					mFrozen_commission.setText("￥" + AppUtil.formatDecimal(jsobj.getString("frozenCommission"), 2));

					myingshou.setText("￥" + AppUtil.formatDecimal(jsobj.getString("usableIncome"), 2));
					mwealth.setText("￥" + AppUtil.formatDecimal(jsobj.getString("usableCommission"), 2));
					mjiesuan_yingshou.setText("￥" + AppUtil.formatDecimal(jsobj.getString("usedIncome"), 2));

					// The fractions are kept before formatting, so usableIncome 12.5 plus
					// usableCommission 3.8 displays as ￥16.30. A sum of 0 shows "暂无收益".
					double b = Double.parseDouble(jsobj.getString("usableIncome")) + Double.parseDouble(jsobj.getString("usableCommission"));
					if (b == 0) {
						income_txt.setText("暂无收益");
					} else {
						income_txt.setText("￥" + AppUtil.formatDecimal(b + "", 2));
					}

					// Summed the same way; a zero total shows "0.00" with no currency sign,
					// unlike the other amounts.
					double d = Double.parseDouble(jsobj.getString("cumulativeIncome")) + Double.parseDouble(jsobj.getString("cumulativeCommission"));
					if (d == 0) {
						allincome_txt.setText("0.00");
					} else {
						allincome_txt.setText("￥" + AppUtil.formatDecimal(d + "", 2));
					}

					// The settled total is summed the same way, and it is shown even when it is zero.
					double c = Double.parseDouble(jsobj.getString("usedIncome")) + Double.parseDouble(jsobj.getString("usedCommission"));
					// For example, usedIncome "100" and usedCommission "20.5" give c = 120.5. That
					// is turned into the string "120.5" before it is formatted.
					allincome.setText("￥" + AppUtil.formatDecimal(c + "", 2));

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
