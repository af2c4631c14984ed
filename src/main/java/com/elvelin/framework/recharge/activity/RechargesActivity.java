/*
 * Runs a mobile top-up screen: it shows a banner of activity images and eight fixed amount
 * buttons, formats the typed phone number, and drives a chain of requests to the recharge API.
 * When the number reaches 11 digits, a service lookup fills in the carrier and enables the submit
 * row. It then loads the config, which enables and tags the amount buttons the server offers.
 * Picking a button copies that entry's prices into fields, and submit runs a final check before
 * opening RechargeSubmitActivity with those values as string extras. The contact picker, the text
 * watcher and the banner timer all feed into this shared state.
 */
package com.elvelin.framework.recharge.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.entity.RechargeEntity;
import com.elvelin.framework.recharge.response.RechargeBannerResponse;
import com.elvelin.framework.recharge.response.RechargeResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.selberix.rms.R;

import app.home.adapter2.MainPagePagerAdapter;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费充值接口
 */
public class RechargesActivity extends SuperActivity implements TextWatcher,
		View.OnClickListener, ViewPager.OnPageChangeListener,
		UnScrollViewPager.OnViewPagerTouchListener, View.OnFocusChangeListener {
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout pager_parent; // 充值Banner活动图的布局
	private RelativeLayout mPager_parent; // 充值Banner活动图的布局
	private UnScrollViewPager mViewPager; // 充值Banner活动图的viewpager
	private LinearLayout llyt_dots; // Banner活动图的点点linearlayout

	private TextView recharge_contacts; // 充值联系人
	private EditText recharge_phone;  // 充值电话
	private TextView recharge_style; // 充值类型
	private TextView recharge_sm; // RadioButton 点击之后的品牌
	private TextView recharge_sumit; // 确认充值
	private TextView recharge_realamount; // RadioButton 点击之后的购买金额
	/**
	 * Stays 0 until an amount button with a RechargeEntity tag is checked; the submit click relies
	 * on this to refuse an empty choice.
	 */
	private double amount ; // 充值请求的Amount
	private double real_amount ; // 需要支付的金额
	private double goldDouble ; // 话费获得金票签的面值
	private String product_Id; // 充值请求的參数productId
	private double max_virtual_amount ; // 最大赠送的虚拟币
	private CountDownTimer timer;

	private FlowRadioGroup flowRadioGroup;
	private LinearLayout linearradionbut; // 充值金额的面板
	private LinearLayout linera_sumit; // 确认充值的行布局

	/**
	 * Set to the text length before each edit by beforeTextChanged.
	 */
	public int beforeLen = 0;
	public int afterLen = 0;
	private MainPagePagerAdapter adapter;
	private UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);

		this.setSupportActionBar((Toolbar) this
				.findViewById(R.id.toolbar));
		this.getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View v = this.getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		this.getSupportActionBar().setCustomView(v, params);
		this.getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.recharge_title);
		findViewById(R.id.option_text).setOnClickListener(this);
		((TextView) findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text))
				.setText(R.string.recharge_record);

		initView();
		initEvent();
	}

	/**
	 * Builds the amount buttons disabled and the submit row greyed, so nothing can be chosen until
	 * a phone number is looked up; then shows a progress dialog that the banner response hides.
	 */
	private void initView(){
		// The seller id from this entity is sent with every request, so it must be loaded before
		// any of the getUpdateTask methods run.
		userEntity = UserEntityStore.loadUserEntity();
		pager_parent = (RelativeLayout)findViewById(R.id.pager_parent);
		mViewPager = (UnScrollViewPager) findViewById(R.id.pager);
		llyt_dots = (LinearLayout) findViewById(R.id.llyt_dots);

		recharge_style = (TextView) findViewById(R.id.recharge_style);
		recharge_contacts = (TextView) findViewById(R.id.recharge_contacts);
		recharge_phone = (EditText) findViewById(R.id.recharge_phone);

		linearradionbut = (LinearLayout) findViewById(R.id.linearradionbut);
		linera_sumit = (LinearLayout) findViewById(R.id.linera_sumit);

		flowRadioGroup = (FlowRadioGroup)findViewById(R.id.flowRadioGroup);
		flowRadioGroup.setEnabled(false);
		flowRadioGroup.setFocusable(false);
		recharge_sumit = (TextView) findViewById(R.id.recharge_sumit);
		linera_sumit.setBackgroundResource(R.color.goldticket_gray);
		linera_sumit.setEnabled(false);
		recharge_realamount = (TextView) findViewById(R.id.recharge_realamount);
		recharge_realamount.setTextColor(getResources().getColor(R.color.goldticket_gray));

		recharge_sm = (TextView) findViewById(R.id.recharge_sm);

		screenWidth = AppUtil.getScreenSize()[0];
		screenWidth = AppUtil.getScreenSize()[0];

		// Must run before any config response arrives, because getUpdateTaskInfo matches response
		// amounts against these buttons' text.
		addRadioButton();

		showProgressDialog(R.string.loading);
		getUpdateTaskBanner();	//查询活动Banner图数据

	}

	private void initEvent(){
		recharge_contacts.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnViewPagerTouchListener(this);
		recharge_phone.setOnFocusChangeListener(this);
		recharge_phone.addTextChangedListener(this);
		recharge_sumit.setOnClickListener(this);
	}

	/**
	 * 加载活动Banner图数据
	 */
	private void getUpdateTaskBanner() {
		try {
			JSONObject data = new JSONObject();
			data.put("UyouRechargeAction", "get_uyourecharge_ads");
			data.put("seller_id", userEntity.getSeller_id());

			String msg = data.toString();
			AsyncHttpUtils.getInstance().post2(msg, ApiConstants.RECHARGE_API,
					ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String res,
											   Throwable error) {

							try {
								hideProgressDialog();
								RechargeBannerResponse response = JsonUtils.fromJson(res,
										RechargeBannerResponse.class);
								if (response != null
										&& !TextUtils.isEmpty(response.Code)
										&& response.Code.equals("0000")) {
									// 加载活动Banner图
									initBanner1(response.Data);

								} else if (response != null
										&& TextUtils.isEmpty(response.Message)) {
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides the banner when there are no entries; otherwise sizes it, fills the pager and the
	 * dots, and (re)starts the auto-advance timer.
	 */
	private void initBanner1(List<MainPageEntity> listpage) {
		if (listpage == null || listpage.size() == 0) { // 为空时
			pager_parent.setVisibility(View.GONE);
			return;
		} else
			pager_parent.setVisibility(View.VISIBLE);
		// Height keeps a 290:720 ratio to the screen width, using integer maths with the multiply
		// first: a 1080 px screen gives 1080*290/720 = 435 px.
		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 290
				/ 720); // 290:720
		pager_parent.setLayoutParams(ps);

		// ViewPager
		adapter = new MainPagePagerAdapter(this, listpage);
		mViewPager.setAdapter(adapter);

		// dots
		addDotsView(listpage);

		// The timer is created once and reused, so a second banner load does not add a second
		// ticker.
		if (timer == null) {
			// Long.MAX_VALUE total time makes it tick every 5 seconds for as long as it runs; each
			// tick moves the pager one page forward with animation.
			timer = new CountDownTimer(Long.MAX_VALUE, 5000) {

				@Override
				public void onTick(long millisUntilFinished) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1,
							true);
				}

				@Override
				public void onFinish() {

				}
			};
		}

		// Cancelling before starting restarts the 5 second cycle instead of stacking starts.
		timer.cancel();
		timer.start();
	}

	/**
	 * 向Banner 中添加点点出来
	 * @param listpage
	 */
	private void addDotsView(List<MainPageEntity> listpage) {
		try {
			llyt_dots.removeAllViews();
			for (int i = 0; i < listpage.size(); i++) {
				ImageView dotImageView = (ImageView) getLayoutInflater()
						.inflate(R.layout.adsense_dot_item, null);
				dotImageView.setEnabled(true);
				llyt_dots.addView(dotImageView);
			}
			ImageView defaultDot = (ImageView) llyt_dots.getChildAt(0);
			defaultDot.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加radionbutton
	 */
	private void addRadioButton() {
		List<String> listview = new ArrayList<String>();
		listview.add(getString(R.string.recharge1));
		listview.add(getString(R.string.recharge2));
		listview.add(getString(R.string.recharge3));
		listview.add(getString(R.string.recharge4));
		listview.add(getString(R.string.recharge5));
		listview.add(getString(R.string.recharge6));
		listview.add(getString(R.string.recharge7));
		listview.add(getString(R.string.recharge8));

		// 添加RadionButton
		for (int i = 0; i < listview.size(); i++) {
			RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(
					R.layout.recharge_radiobut, null);
			RadioGroup.LayoutParams layout = new RadioGroup.LayoutParams(
					(int) (AppUtil.getScreenDensity() * 100),
					RadioGroup.LayoutParams.WRAP_CONTENT);
			layout.setMargins((int) (AppUtil.getScreenDensity() * 10),
					(int) (AppUtil.getScreenDensity() * 10),
					(int) (AppUtil.getScreenDensity() * 10),
					(int) (AppUtil.getScreenDensity() * 10));
			// Ids run from 1 to 8 in child order; the check listener in radioButtonAmount finds
			// the button with getChildAt(checkedId - 1), so ids must stay equal to position plus
			// one.
			radioButton.setId(i + 1);
			String item = listview.get(i).toString();
			int len = item.length();

			SpannableString spannableString = new SpannableString(item);
			// The second style covers the last char (the suffix), and the first style covers all
			// but the last char.
			if (len == 3) {
				spannableString.setSpan(new TextAppearanceSpan(this,
						R.style.item_month_sum_text_style1), 0, len - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new TextAppearanceSpan(this,
						R.style.item_month_sum_text_style2), len - 1, len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spannableString.setSpan(new TextAppearanceSpan(this,
								R.style.item_month_sum_text_style1), 0, len - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new TextAppearanceSpan(this,
								R.style.item_month_sum_text_style2), len - 1, len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			radioButton.setText(spannableString);
			radioButton.setEnabled(false);

			flowRadioGroup.addView(radioButton, layout);
		}

	}

	/**
	 * 加载充值RadionButton 数据
	 */
	private void getUpdateTaskInfo() {
		try {
			JSONObject data = new JSONObject();
			data.put("UyouRechargeAction", "get_uyourecharge_config");
			data.put("seller_id", userEntity.getSeller_id());
			data.put("mobile", recharge_phone.getText().toString().replaceAll(" ", ""));
			data.put("carrier", recharge_style.getText().toString());

			String msg = data.toString();
			AsyncHttpUtils.getInstance().post2(msg, ApiConstants.RECHARGE_API,
					ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String res,
											   Throwable error) {
							try {
								hideProgressDialog();
								if (res == null)
									showToast(R.string.dataerr);
								else {
									final RechargeResponse response = JsonUtils.fromJson(res,
											RechargeResponse.class);
									// Every entry in Data is tried against every button; a button
									// is enabled and tagged with its entry only when its text
									// equals the entry's total_amount formatted with no decimals
									// plus the yuan suffix, for example 50.0 becomes "50" plus the
									// suffix, which must match the string resource used in
									// addRadioButton.
									if (response != null && response.Data.size() != 0) {
										for (int i = 0; i < response.Data.size(); i++) {
											for (int j = 0; j < flowRadioGroup
													.getChildCount(); j++) {
												String item = AppUtil
														.formatDecimal(""
																+ response.Data
																.get(i).total_amount, 0);
												item = item + getString(R.string.ixsania_part_yuan);
												RadioButton rb = (RadioButton) flowRadioGroup
														.getChildAt(j);

												if (item.equals(rb.getText().toString())) {
													rb.setEnabled(true);
													rb.setTag(response.Data.get(i));
												}
											}
										}
										// Installs the check listener after tagging, replacing any
										// listener set by an earlier lookup.
										radioButtonAmount(response.Data);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载充值
	 */
	private void getUpdateTaskService(final String phone) {
		try {
			JSONObject data = new JSONObject();
			data.put("UyouRechargeAction", "get_mobilephone_service");
			data.put("seller_id", userEntity.getSeller_id());
			data.put("mobilephone", phone);

			String msg = data.toString();
			AsyncHttpUtils.getInstance().post2(msg, ApiConstants.RECHARGE_API,
					ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String res,
											   Throwable error) {

							try {
								hideProgressDialog();
								if (res != null) {
									final JSONObject jObject = new JSONObject(res);
									final String Code = jObject.getString("Code");
									final String Message = jObject
											.getString("Message");
									if (Code.equals("0000")) {

										recharge_sumit.setFocusable(true);
										recharge_sumit.setEnabled(true);
										linera_sumit.setBackgroundResource(R.color.order_label);
										recharge_realamount.setTextColor(getResources().getColor(R.color.order_label));

										final JSONObject jsonObject = new JSONObject(
												jObject.getString("Data"));
										recharge_style.setText(jsonObject.getString("carrier"));

										getUpdateTaskInfo(); // 加载充值RadionButton 数据

									} else
										showToast(Message);
								} else
									showToast(R.string.dataerr);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The data argument is not read; the listener gets each entry from the checked button's tag,
	 * so only buttons tagged by getUpdateTaskInfo change the stored amounts.
	 */
	private void radioButtonAmount(final List<RechargeEntity> data) {
		flowRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						RadioButton rb = (RadioButton) group
								.getChildAt(checkedId - 1);
						if (rb != null && rb.getTag() != null) {
							if (rb.getTag() instanceof RechargeEntity) {
								RechargeEntity virtual_item = (RechargeEntity) rb
										.getTag();
								// Checking a button overwrites all five price fields at once, so
								// the submit screen always receives values from a single entry.
								max_virtual_amount = virtual_item.max_virtual_amount ; // 赠送的虚拟币
								amount = virtual_item.total_amount ; // 充值请求的Amount
								recharge_realamount.setText("￥"+virtual_item.real_amount);     // 优惠后充值的金额
								real_amount = virtual_item.real_amount ;  // 优惠后充值的金额
								recharge_sm.setText(virtual_item.text_value);
								goldDouble = virtual_item.max_goldstamp_amount ;// 话费订单获得金票签的面值
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.option_text:
				Intent intent = new Intent(getApplicationContext(),
						RechargeRecordActivity.class);
				startActivity(intent);
				break;
			case R.id.recharge_contacts: // 联系人按钮
				checkPermissions();
				break;
			case R.id.recharge_sumit: // 确认充值
				// amount is 0 when no tagged button has been checked, so the request is not sent.
				if (amount == 0) {
					showToast(R.string.recharge_toast);
					return;
				}
				showProgressDialog(R.string.loading);
				// Spaces added by the formatter are removed before the number is sent.
				getUpdateTaskCheck(recharge_phone.getText().toString().replaceAll(" ", ""));
				break;
		}
	}

	/**
	 * 判断者手机充值额度
	 */
	private void getUpdateTaskCheck(final String phone) {
		try {
			JSONObject data = new JSONObject();
			data.put("UyouRechargeAction", "get_checknumrecharge");
			data.put("seller_id", userEntity.getSeller_id());
			data.put("mobilephone", phone);
			data.put("amount", amount);

			String msg = data.toString();
			AsyncHttpUtils.getInstance().post2(msg, ApiConstants.RECHARGE_API,
					ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String res,
											   Throwable error) {
							hideProgressDialog();
							try {
								if (res != null) {
									final JSONObject jObject = new JSONObject(
											res);
									final String Code = jObject.getString("Code");
									jObject.getString("Message");

									if (Code.equals("0000")) {
										Intent intent = new Intent(
												RechargesActivity.this,
												RechargeSubmitActivity.class);
										// This phone extra is the displayed text, spaces included,
										// unlike the stripped number sent in the request.
										intent.putExtra("phone", recharge_phone.getText().toString());
										intent.putExtra("style", recharge_style.getText().toString());
										// Doubles are passed as strings by concatenation, so 50.0
										// arrives as "50.0".
										intent.putExtra("amount", ""+amount);
										intent.putExtra("real_amount", ""+real_amount);
										final JSONObject jsonObject = new JSONObject(jObject.getString("Data"));
										// productId comes from this check response's Data, not
										// from the earlier config entries.
										intent.putExtra("product_Id", jsonObject.getString("productId")); // 充值请求的參数productId
										intent.putExtra("max_virtual_amount", max_virtual_amount+""); // 订单可返回的最大虚拟币
										intent.putExtra("goldDouble", goldDouble+"");
										startActivity(intent);
									} else
										showToast(R.string.recharge_style_toast);

								} else {
									showToast(R.string.dataerr);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			ContentResolver contect_resovler = getContentResolver();
			Cursor cursor = managedQuery(data.getData(), null, null, null, null);
			cursor.moveToFirst();
			int nameFieldColumnIndex = cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			cursor.getString(nameFieldColumnIndex); // 取出联系人名字
			// The picked contact's _ID selects its rows in the phone table below.
			int contact_id = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String id = cursor.getString(contact_id);
			Cursor phones = contect_resovler.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ id, null, null);
			// Each phone row overwrites the field, so a contact with several numbers ends with the
			// last one shown; the carrier is cleared so the old lookup is not shown against the
			// new number.
			while (phones.moveToNext()) {
				String telphoneNumber = AppUtil.cleanPhoneNumber(phones
						.getString(phones
								.getColumnIndex("data1")));
				recharge_style.setText("");
				recharge_phone.setText(telphoneNumber); // 添加联系电话到输入框
			}
			phones.close();
		}
	}

	/**
	 * Opens the system contact picker; the result comes back in onActivityResult.
	 */
	private void start() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 0);
	}

	/**
	 * Asks the superclass to check the contacts permission; the picker is opened from
	 * onPermissionsGrant once it is granted.
	 */
	public void checkPermissions() {
		List<String> permissions = new ArrayList<String>();
		permissions.add(Manifest.permission.READ_CONTACTS);
		checkPermissions(permissions, false);
	}

	@Override
	public void onPermissionsGrant() {
		super.onPermissionsGrant();
		start();
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int selectId) {
		try {
			if(adapter.getMainPages().size() == 0)
				return;
			// Maps the pager position onto a dot by taking it modulo the entry count, so with 3
			// entries position 7 selects dot 1; the count check above prevents a division by zero.
			int i = selectId % adapter.getMainPages().size();
			// 改变选择点状态
			for (int j = 0; j < llyt_dots.getChildCount(); j++) {
				ImageView c = (ImageView) llyt_dots.getChildAt(j);
				c.setEnabled(true);
			}
			ImageView dot = (ImageView) llyt_dots.getChildAt(i);
			dot.setEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onDestroy() {
		// Stops the endless timer so its ticks no longer move the pager after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onTouch(boolean b) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.recharge_phone) {
			if (hasFocus
					&& !TextUtils.isEmpty(recharge_phone.getText().toString())) {
				flowRadioGroup.setEnabled(true);
			} else {
				flowRadioGroup.setEnabled(false);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
		beforeLen = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s == null || s.length() == 0)
			return;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			// Spaces are kept only at positions 3 and 8, and every other space is dropped.
			if (i == 3 || i == 8 || s.charAt(i) != ' ') {
				sb.append(s.charAt(i));
				// When the built text reaches length 4 or 9 and its last character is not a space,
				// a space is inserted before that character: "1381" becomes "138 1", and
				// "13812345678" becomes "138 1234 5678".
				if ((sb.length() == 4 || sb.length() == 9)
						&& sb.charAt(sb.length() - 1) != ' ') {
					sb.insert(sb.length() - 1, ' ');
				}
			}
		}
		if (!sb.toString().equals(s.toString())) {
			// The cursor goes just past the edit; if the rebuilt text has a space where the edit
			// was, it skips forward over it on typing (before == 0) or steps back on deleting.
			// Typing "1" after "138" gives start 3, the text "138 1", a space at 3 and index 5,
			// which is the end.
			int index = start + 1;
			if (sb.charAt(start) == ' ') {
				if (before == 0) {
					index++;
				} else {
					index--;
				}
			} else {
				if (before == 1) {
					index--;
				}
			}
			recharge_phone.setText(sb.toString());
			recharge_phone.setSelection(index);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

		String mobile = recharge_phone.getText().toString().replaceAll(" ", "");
		if (recharge_phone.hasFocus()) {
			if(!TextUtils.isEmpty(mobile)){
				if(mobile.length() == 11)
					getUpdateTaskService(mobile);
			}else{
				recharge_style.setText("");

				for (int j = 0; j < flowRadioGroup.getChildCount(); j++) {
					RadioButton rb = (RadioButton) flowRadioGroup.getChildAt(j);
					rb.setEnabled(false);
					rb.setChecked(false);
				}
				recharge_sumit.setFocusable(false);
				recharge_sumit.setEnabled(false);
				linera_sumit.setBackgroundResource(R.color.goldticket_gray);
				recharge_realamount.setTextColor(getResources().getColor(R.color.goldticket_gray));
			}
		}
	}

}
