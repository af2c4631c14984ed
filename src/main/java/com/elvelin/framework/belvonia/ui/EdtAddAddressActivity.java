/*
 * Add-address form screen that checks the recipient name, mobile, picked region and street
 * address, then saves them through a SOAP address service. The region comes from a city-picker
 * dialog that fills two parallel three-slot arrays of codes and names. Pressing save runs the
 * checks in a fixed order and stops at the first failure. It then starts SaveAddressTask, which
 * builds the JSON request off the main thread. On a success code the task returns the new
 * AddressEntity to the caller as the activity result and closes the screen.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.widget.CityPicker;
import com.elvelin.framework.widget.UISwitchButton;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.IdCardValidator;
import app.api.ApiConstants;

import org.json.JSONObject;

public class EdtAddAddressActivity extends SuperActivity implements View.OnClickListener {
	public EditText addressee_nameEv; // 收件人
	public EditText addressee_phoneEv; // 电话
	public EditText detailadressEv; // 详细地址
	public EditText addressee_sfzEv; // 身份证号
	public TextView address_provinceTv; // 所在地区
	public Button submitBtn; // 保存
	public UISwitchButton mySelfSwitchButton; // 保存并设为默认按钮
	public UserEntity userEntity;
	private CityPicker cityPicker;
	/**
	 * Slot 0 holds the province, slot 1 the city and slot 2 the area, as SaveAddressTask reads
	 * them; the picker's OK button replaces both arrays.
	 */
	public String[] citycodes = new String[3];
	public String[] citystrings = new String[3];
	/**
	 * Kept as the string "0" or "1" because it goes straight into the request's "default" field;
	 * the switch listener keeps it in step with the switch.
	 */
	public String isDefault = "0";
	public IdCardValidator idcardValidator = new IdCardValidator();
	private boolean isglobal;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edt_address_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionBarview, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView tx = (TextView) findViewById(R.id.actionbar_title);
		tx.setText(R.string.belvonia_order_new_user_address);
		// initView must run before addlistener, because addlistener attaches listeners to the
		// fields that initView assigns.
		initView();
		addlistener();
	}

	private void addlistener() {

		mySelfSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isDefault = "1";
				} else {
					isDefault = "0";
				}

			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EditText addressee_nameEv = (EditText) findViewById(R.id.edt_address_activity_addressee_nameEv);
				String accept_name = addressee_nameEv.getText().toString();
				if (TextUtils.isEmpty(accept_name)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "收件人不能为空").sendToTarget();
					return;
				}
				if (AppUtil.isNoWordChars(accept_name)) {
					showToast("姓名不能包含特殊符号");
					return;
				}
				EditText et_phone = (EditText) findViewById(R.id.edt_address_activity_addressee_phoneEv);
				String mobile = et_phone.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "手机不能为空").sendToTarget();
					return;
				}
				// Patterns.PHONE takes general phone text, digits with optional +, brackets,
				// spaces, dots or dashes; for example "123" passes and "12" fails, since at least
				// three characters are needed.
				if (!Patterns.PHONE.matcher(mobile).matches()) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "手机号码格式不正确").sendToTarget();
					return;
				}
				TextView address_provinceTv = (TextView) findViewById(R.id.edt_address_activity_address_province);
				String areaString = address_provinceTv.getText().toString();
				if (TextUtils.isEmpty(areaString)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "所在地区不能为空").sendToTarget();
					return;
				}
				// This check reuses the name message, so a bad area shows the same text as a bad
				// name.
				if (AppUtil.isNoWordChars(areaString)) {
					showToast("姓名不能包含特殊符号");
					return;
				}
				EditText et_address = (EditText) findViewById(R.id.edt_address_activity_addressee_detailadressEv);
				String address = et_address.getText().toString();
				if (TextUtils.isEmpty(address)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "详细地址不能为空").sendToTarget();
					return;
				}
				if (AppUtil.isNoWordChars(address)) {
					showToast("详细地址不能包含特殊符号");
					return;
				}
				// The ID number is optional: it is checked only when typed, and it only decides
				// whether saving goes ahead.
				String cardid = addressee_sfzEv.getText().toString();
				if (!TextUtils.isEmpty(cardid)) {
					if (!idcardValidator.isValid(cardid)) {
						showToast("请输入正确的身份证号");
						return;
					}
				}
				showProgressDialog("正在保存");
				// Parameters go in the order name, mobile, region text, address; the task reads
				// indexes 0, 1 and 3 and takes the region from citycodes and citystrings.
				new SaveAddressTask().execute(accept_name, mobile, areaString, address);
			}
		});
		address_provinceTv.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				// A fresh picker view and dialog are built each time the region field is tapped,
				// so cityPicker always points at the latest dialog's picker.
				View view = LayoutInflater.from(EdtAddAddressActivity.this).inflate(R.layout.citypicker_dialog, null);
				AlertDialog.Builder dialog = new AlertDialog.Builder(EdtAddAddressActivity.this);
				cityPicker = (CityPicker) view.findViewById(R.id.citypicker);
				cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
					@Override
					public void selected(boolean selected) {
					}
				});
				dialog.setTitle("选择城市列表");
				dialog.setView(view);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						citycodes = cityPicker.getCity_code_strings();
						citystrings = cityPicker.getCity_strings();
						TextView tx = (TextView) findViewById(R.id.edt_address_activity_address_province);
						// The shown region is the three names joined with no separator; for
						// example, "A", "B" and "C" become "ABC".
						tx.setText(citystrings[0] + citystrings[1] + citystrings[2]);
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
		});
	}

	private void initView() {
		address_provinceTv = (TextView) findViewById(R.id.edt_address_activity_address_province);
		submitBtn = (Button) findViewById(R.id.edt_address_activity_addressee_submitBtn);
		addressee_nameEv = (EditText) this.findViewById(R.id.edt_address_activity_addressee_nameEv);
		addressee_phoneEv = (EditText) this.findViewById(R.id.edt_address_activity_addressee_phoneEv);
		detailadressEv = (EditText) this.findViewById(R.id.edt_address_activity_addressee_detailadressEv);
		addressee_sfzEv = (EditText) this.findViewById(R.id.edt_address_activity_addressee_sfzEv);
		// The caller passes the user in the "UserEntity" extra; its seller id is used as user_id
		// when saving.
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		isglobal = getIntent().getBooleanExtra("isglobal", false);
		findViewById(R.id.edt_address_activity_addressee_layout).setVisibility(View.GONE);
		mySelfSwitchButton = (UISwitchButton) findViewById(R.id.edt_address_activity_addressee_detailadress_MySelfSwitchButton);
		// Starting unchecked matches isDefault's initial "0".
		mySelfSwitchButton.setChecked(false);
	}

	/**
	 * Only the action bar back view is registered to this listener, and it just closes the screen
	 * without setting a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	public class SaveAddressTask extends AsyncTask<String, Object, String> {
		@Override
		public String doInBackground(String... params) {
			// Stays null when there is no network or an exception is thrown, and onPostExecute
			// then returns quietly after hiding the progress dialog.
			String result = null;
			addressEntity = new AddressEntity();
			addressEntity.accept_name = params[0];
			addressEntity.mobile = params[1];
			// The entity stores the codes as ints for the caller, while the JSON request below
			// sends the same code strings unchanged.
			addressEntity.province = Integer.parseInt(citycodes[0]);
			addressEntity.city = Integer.parseInt(citycodes[1]);
			addressEntity.area = Integer.parseInt(citycodes[2]);
			addressEntity.province_name = citystrings[0];
			addressEntity.city_name = citystrings[1];
			addressEntity.area_name = citystrings[2];
			addressEntity.address = params[3];
			try {
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isnetworkConnected = AppUtil.isNetworkConnected();
				// Saving is skipped only when neither Wi-Fi nor any network is connected.
				if (!isWifiConnected && !isnetworkConnected) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
				} else {
					JSONObject Request = new JSONObject();
					// The request wraps the address in an "Address" object, beside the
					// "adduser_address" action and the user id.
					Request.put("addressAction", "adduser_address");
					Request.put("user_id", userEntity.getSeller_id());
					JSONObject address = new JSONObject();
					address.put("user_id", userEntity.getSeller_id());
					address.put("accept_name", params[0]); // 收货人
					// zip, telphone and country are always sent as the constant 1; the form has no
					// inputs for them.
					address.put("zip", 1); // 邮政编码
					address.put("telphone", 1); // 电话
					address.put("country", 1); // 国家
					address.put("province", citycodes[0]);
					address.put("city", citycodes[1]);
					address.put("area", citycodes[2]);
					address.put("address", params[3]);
					address.put("mobile", params[1]); // 手机
					address.put("default", isDefault); // 是否默认
					Request.put("Address", address);
					// The raw reply string is passed to onPostExecute on the main thread for
					// parsing.
					result = SoapClient.getInstance().request2(Request.toString(), ApiConstants.ADDRESS_URL, ApiConstants.ADDRESS_METHOD);
				}
			} catch (Exception e) {
				// Any failure leaves result null; the user is told here, and onPostExecute then
				// returns.
				e.printStackTrace();
				MaisidiApplication.getInstance().handler.obtainMessage(0, "保存失败，请重试").sendToTarget();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			// Hiding the dialog first ensures it is dismissed on every path, including the
			// empty-result return.
			hideProgressDialog();
			if (TextUtils.isEmpty(result)) {
				return;
			}
			// A reply that cannot be parsed into IntegerResponse gives null and shows the
			// data-format error.
			IntegerResponse mr = JsonUtils.fromJson(result, IntegerResponse.class);
			if (mr == null) {
				MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
				return;
			} else if (!TextUtils.isEmpty(mr.Code) && mr.Code.equals("0000")) {
				addressEntity.id = mr.Data;
				Intent intent = new Intent();
				intent.putExtra("AddressEntity", addressEntity);
				// Position 0 is always returned alongside the entity.
				intent.putExtra("position", 0);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				// Falls back to the generic data-error text when the server sends no message.
				MaisidiApplication.getInstance().handler
						.obtainMessage(0, TextUtils.isEmpty(mr.Message) ? getString(R.string.data_error) : mr.Message).sendToTarget();
			}
		}

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask's thread handoff makes
		 * the background write visible on the main thread.
		 */
		public AddressEntity addressEntity;
	}
}
