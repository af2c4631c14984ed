/*
 * Collects a recipient name, mobile number, region and street address for a gift's delivery, saves
 * them as a new user address on the remote service, and returns the saved address to the calling
 * activity. The caller passes a MyGiftEntry and a UserEntity as intent extras. The region comes
 * from a CityPicker dialog that fills citycodes and citystrings, and the default-address switch
 * sets isDefault. The submit button validates the fields in order, stopping at the first failure,
 * then runs SaveAddressTask. On the success code "0000" the activity sets result code 1 with the
 * new AddressEntity, the MyGiftEntry and position 0, and finishes.
 */
package com.elvelin.framework.evlazo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.evlazo.entry.MyGiftEntry;
import com.elvelin.framework.widget.CityPicker;
import com.elvelin.framework.widget.UISwitchButton;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;

import org.json.JSONObject;

/***
 * 编辑兑换签收地址_增加地址
 */
public class MyGiftEdtAddAddressActivity extends SuperActivity implements View.OnClickListener{

	public TextView address_provinceTv;										//所在地区
	public Button submitBtn;															//确认提交
	public EditText addressee_nameEv,addressee_phoneEv,detailadressEv;	//收件人 ，收件人手机，详细地址
	public UISwitchButton mySelfSwitchButton;											//是否默认地址
	/**
	 * Province, city and area codes in that order, filled only by the picker's confirm button;
	 * SaveAddressTask parses each to int.
	 */
	public String[] citycodes = new String[3];				//城市的代码
	/**
	 * Names matching citycodes index for index; concatenated into the region text.
	 */
	public String[] citystrings = new String[3];			//城市的地址
	private CityPicker cityPicker;											//城市的列表

	/**
	 * "1" or "0", mirroring the switch and sent as the address's default field.
	 */
	public String isDefault = "0";		//是否是默认收货地址
	public UserEntity userEntity;		//用户信息
	private LinearLayout edt_address_activity;		//默认地址一栏

	/**
	 * Received from the caller and handed back unchanged in the result intent.
	 */
	private MyGiftEntry myGiftEntry;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edt_address_activity);



		// A custom action bar view replaces the default title; its back button is handled in
		// onClick.
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.belvonia_order_new_user_address);

		// initView must run first, because addlistener attaches listeners to the views it looks
		// up.
		initView();	//初始化控件
		addlistener();	//添加事件
	}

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

	//初始化控件
	private void initView() {

		myGiftEntry = (MyGiftEntry) getIntent().getSerializableExtra("MyGiftEntry");

		address_provinceTv = findViewById(R.id.edt_address_activity_address_province);
		submitBtn = findViewById(R.id.edt_address_activity_addressee_submitBtn);
		addressee_nameEv = findViewById(R.id.edt_address_activity_addressee_nameEv);
		addressee_phoneEv = (EditText) findViewById(R.id.edt_address_activity_addressee_phoneEv);
		detailadressEv = findViewById(R.id.edt_address_activity_addressee_detailadressEv);
		edt_address_activity = findViewById(R.id.edt_address_activity_addressee_detailadress_default_rl);

		// Needed by SaveAddressTask for the seller id, so the caller must supply it.
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");


		mySelfSwitchButton = findViewById(R.id.edt_address_activity_addressee_detailadress_MySelfSwitchButton);
		// Set before addlistener registers the listener, so isDefault keeps its initial "0" and
		// matches the switch.
		mySelfSwitchButton.setChecked(false);
	}
	//添加事件
	private void addlistener() {
		mySelfSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked) {
					isDefault = "1";
				}else {
					isDefault = "0";
				}
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {    // 提交地址

			@Override
			public void onClick(View v) {

				//1.检查收件人
				String addressee_names = ((EditText) findViewById(R.id.edt_address_activity_addressee_nameEv)).getText().toString();
				// Most errors go through the application handler with what=0 and the text as obj;
				// the special-character checks use showToast instead.
				if(TextUtils.isEmpty(addressee_names)) {    // 判断字符串是否为null 或者为空
					MaisidiApplication.getInstance().handler.obtainMessage(0, "收件人不能为空").sendToTarget();
					return;
				}

				if(AppUtil.isNoWordChars(addressee_names)) {
					showToast("姓名不能包含特殊符号");
					return;
				}

				//2.检查手机号
				String addressee_phones = ((EditText) findViewById(R.id.edt_address_activity_addressee_phoneEv)).getText().toString();
				if(TextUtils.isEmpty(addressee_phones)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "手机不能为空").sendToTarget();
					return;
				}
				// A second phone check, reported as a format error.
				if(!AppUtil.isNotEmpty(addressee_phones)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "手机号码格式不正确").sendToTarget();
					return;
				}

				//3.检查所在地区
				String address_provinces = ((TextView) findViewById(R.id.edt_address_activity_address_province)).getText().toString();
				// In this class the region text is set only by the picker's confirm button, so a
				// non-empty value means citycodes and citystrings were filled.
				if(TextUtils.isEmpty(address_provinces)){
					MaisidiApplication.getInstance().handler.obtainMessage(0, "所在地区不能为空").sendToTarget();
					return;
				}
				if(AppUtil.isNoWordChars(address_provinces)) {
					showToast("姓名不能包含特殊符号");
					return;
				}

				//4.详细地址
				String detailadrEv = ((EditText) findViewById(R.id.edt_address_activity_addressee_detailadressEv)).getText().toString();

				if(TextUtils.isEmpty(detailadrEv)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "详细地址不能为空").sendToTarget();
					return;
				}

				if(AppUtil.isNoWordChars(detailadrEv)) {
					showToast("姓名不能包含特殊符号");
					return;
				}

				//5.信息无误，提交地址，
				showProgressDialog("正在保存");

				// Parameters in order are name, phone, region text and detail address; the task
				// reads indexes 0, 1 and 3.
				new SaveAddressTask().execute(addressee_names,addressee_phones,address_provinces,detailadrEv);
			}
		});

		address_provinceTv.setOnClickListener(new View.OnClickListener() {			//选择地区

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {

				View cityview = LayoutInflater.from(MyGiftEdtAddAddressActivity.this).inflate(R.layout.citypicker_dialog, null);
				AlertDialog.Builder normalDialog = new AlertDialog.Builder(MyGiftEdtAddAddressActivity.this);
				cityPicker = cityview.findViewById(R.id.citypicker);
				cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener(){

					@Override
					public void selected(boolean selected) {

					}
				});

				normalDialog.setTitle("选择城市列表");
				normalDialog.setView(cityview);
				normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Overwrites both arrays with the picker's current selection; cancelling
						// the dialog leaves the previous choice.
						citycodes = cityPicker.getCity_code_strings();
						citystrings = cityPicker.getCity_strings();

						TextView tv = findViewById(R.id.edt_address_activity_address_province);
						// The region is shown as the province, city and area names joined without
						// separators.
						tv.setText(citystrings[0]+citystrings[1]+citystrings[2]);
					}
				});
				normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				normalDialog.show();
			}
		});
	}

	//保存地址
	public class SaveAddressTask extends AsyncTask<String, Object, String>{
		public AddressEntity address;

		@Override
		public String doInBackground(String... params) {

			// The entity is built on the background thread and kept on the task so onPostExecute
			// can add the server's id and return it.
			address = new AddressEntity();
			address.accept_name = params[0];
			address.mobile = params[1];
			// This parsing runs outside the try block, so the three codes must be numeric strings
			// set by the picker; a NumberFormatException here is not caught below.
			address.province = Integer.parseInt(citycodes[0]);
			address.city = Integer.parseInt(citycodes[1]);
			address.area = Integer.parseInt(citycodes[2]);
			address.province_name = citystrings[0];
			address.city_name = citystrings[1];
			address.area_name = citystrings[2];
			address.address = params[3];

			String result = null;
			try {
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isOther = AppUtil.isNetworkConnected();
				// With no network only a message is posted; result stays null and onPostExecute
				// returns right after hiding the dialog.
				if (!isWifi && !isOther) {
					MaisidiApplication.getInstance().handler.obtainMessage(0,
							"亲，没网络哦").sendToTarget();
				} else {

					// The request is an outer object with the action name and user id, wrapping
					// the address fields under "Address"; codes are sent here as strings, though
					// the entity stores them as ints.
					JSONObject one = new JSONObject();
					one.put("addressAction", "adduser_address");
					one.put("user_id", userEntity.getSeller_id());

					JSONObject two = new JSONObject();
					two.put("user_id", userEntity.getSeller_id());
					two.put("accept_name", params[0]);
					two.put("zip", 1);
					two.put("telphone", 1);
					two.put("country", 1);
					two.put("province", citycodes[0]);
					two.put("city", citycodes[1]);
					two.put("area", citycodes[2]);
					two.put("address", params[3]);
					two.put("mobile", params[1]);
					two.put("default", isDefault);
					one.put("Address", two);

					String request = one.toString();
					result = SoapClient.getInstance().request2(request, ApiConstants.ADD_ADDRESS_URL,ApiConstants.ADD_ADDRESS_METHOD);
				}

				return result;
			} catch (Exception e) {
				e.printStackTrace();
				MaisidiApplication.getInstance().handler.obtainMessage(0, getString(R.string.data_error)).sendToTarget();
				return result;
			}

		}
		@Override
		public void onPostExecute(String result) {

			hideProgressDialog();

			// A null or empty reply ends here with no further message; the no-network and
			// exception paths have already posted theirs.
			if(TextUtils.isEmpty(result)) return;

			IntegerResponse response = JsonUtils.fromJson(result,IntegerResponse.class);
			if(response == null) {
				MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.data_format_error).sendToTarget();
				return;
			}

			// "0000" is the only success code; Data holds the new address's id.
			if(!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
				address.id = response.Data;
				Intent intent = new Intent();
				intent.putExtra("AddressEntity", address);
				intent.putExtra("MyGiftEntry", myGiftEntry);
				intent.putExtra("position",0);
				// Result code 1 carries the address, the untouched MyGiftEntry and position 0 back
				// to the caller.
				MyGiftEdtAddAddressActivity.this.setResult(1, intent);
				finish();
			}else {
				// The server's Message is shown when present, otherwise the generic data_error
				// text.
				MaisidiApplication.getInstance().handler.obtainMessage(0,TextUtils.isEmpty(response.Message)? getString(R.string.data_error) : response.Message ).sendToTarget();
			}
		}
	}

}
