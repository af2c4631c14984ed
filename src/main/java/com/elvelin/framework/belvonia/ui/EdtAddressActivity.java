/*
 * Edits one saved delivery address. The form is filled from the AddressEntity extra, and the
 * region can be changed through a city-picker dialog that overwrites the shared citycodes and
 * citystrings arrays. save checks the fields and starts UpdateAddressTask, which reads those
 * arrays on a worker thread, builds both the JSON request and the edited entity, and sends it
 * through SoapClient. On a "0000" reply the edited entity goes back as the activity result and the
 * screen closes; otherwise a message is shown and the form stays open.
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
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.widget.CityPicker;
import com.elvelin.framework.widget.UISwitchButton;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.IdCardValidator;
import app.util.JsonUtils;
import app.util.SoapClient;

import org.json.JSONObject;

/**
 * 修改收货地址：由地址列表（AddressActivity）的“编辑”打开，表单与新增地址相同，
 * 预先填入原地址，保存时发 updateuser_address，成功后把改好的地址交回列表。
 */
public class EdtAddressActivity extends SuperActivity implements View.OnClickListener {

	private EditText addressee_nameEv;
	private EditText addressee_phoneEv;
	private EditText detailadressEv;
	private EditText addressee_sfzEv;
	private TextView address_provinceTv;
	private Button submitBtn;
	private UISwitchButton mySelfSwitchButton;
	private CityPicker cityPicker;

	private UserEntity userEntity;
	private AddressEntity addressEntity;
	/**
	 * Index 0 is province, 1 is city, 2 is area; these arrays are replaced in onCreate and again
	 * by the picker, never written index by index.
	 */
	private String[] citycodes = new String[3];
	private String[] citystrings = new String[3];
	/**
	 * Checks the optional ID-card number in save.
	 */
	private IdCardValidator idcardValidator = new IdCardValidator();

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edt_address_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Makes the custom title view fill the whole action bar, centred.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionBarview = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionBarview, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.belvonia_order_edit_user_address);

		address_provinceTv = (TextView) findViewById(R.id.edt_address_activity_address_province);
		submitBtn = (Button) findViewById(R.id.edt_address_activity_addressee_submitBtn);
		addressee_nameEv = (EditText) findViewById(R.id.edt_address_activity_addressee_nameEv);
		addressee_phoneEv = (EditText) findViewById(R.id.edt_address_activity_addressee_phoneEv);
		detailadressEv = (EditText) findViewById(R.id.edt_address_activity_addressee_detailadressEv);
		addressee_sfzEv = (EditText) findViewById(R.id.edt_address_activity_addressee_sfzEv);
		mySelfSwitchButton = (UISwitchButton) findViewById(R.id.edt_address_activity_addressee_detailadress_MySelfSwitchButton);

		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		// Both extras are used without a null check, so the caller must always supply them.
		addressEntity = (AddressEntity) getIntent().getSerializableExtra("AddressEntity");
		// 身份证号只有海淘地址需要
		findViewById(R.id.edt_address_activity_addressee_layout).setVisibility(getIntent().getBooleanExtra("isglobal", false) ? View.VISIBLE : View.GONE);

		addressee_nameEv.setText(addressEntity.accept_name);
		addressee_phoneEv.setText(addressEntity.mobile);
		detailadressEv.setText(addressEntity.address);
		addressee_sfzEv.setText(addressEntity.card_no);
		// The codes are kept as strings because the picker returns strings; the task parses them
		// back, so a province of 11 becomes "11" here and 11 again there.
		citycodes = new String[]{String.valueOf(addressEntity.province), String.valueOf(addressEntity.city), String.valueOf(addressEntity.area)};
		citystrings = new String[]{addressEntity.province_name, addressEntity.city_name, addressEntity.area_name};
		// With no province name the field stays empty, which save treats as no region chosen.
		address_provinceTv.setText(TextUtils.isEmpty(addressEntity.province_name) ? "" : addressEntity.province_name + addressEntity.city_name + addressEntity.area_name);
		// The saved flag is shown first; the check below can still override it.
		mySelfSwitchButton.setChecked(addressEntity.isDefault == 1);
		// 只有一个地址时它就是默认地址，不能取消
		if (getIntent().getIntExtra("Num", 0) <= 1) {
			// A missing "Num" extra counts as 0, so it also forces the switch on; disabling it
			// stops the user from turning the default off.
			mySelfSwitchButton.setChecked(true);
			mySelfSwitchButton.setEnabled(false);
		}

		address_provinceTv.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.edt_address_activity_address_province:
				showCityPicker();
				break;
			case R.id.edt_address_activity_addressee_submitBtn:
				save();
				break;
			default:
				break;
		}
	}

	@SuppressLint("InflateParams")
	private void showCityPicker() {
		// A new picker is built for each dialog, so the field always points at the one on screen.
		View view = LayoutInflater.from(this).inflate(R.layout.citypicker_dialog, null);
		cityPicker = (CityPicker) view.findViewById(R.id.citypicker);
		new AlertDialog.Builder(this).setTitle("选择城市列表").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button copies the picker's choice; cancelling keeps the
						// codes and names from before.
						citycodes = cityPicker.getCity_code_strings();
						citystrings = cityPicker.getCity_strings();
						address_provinceTv.setText(citystrings[0] + citystrings[1] + citystrings[2]);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Checks run in order and the first failure shows its toast and returns, so the user only ever
	 * sees one message.
	 */
	private void save() {
		String accept_name = addressee_nameEv.getText().toString();
		if (TextUtils.isEmpty(accept_name)) {
			showToast("收件人不能为空");
			return;
		}
		if (AppUtil.isNoWordChars(accept_name)) {
			showToast("姓名不能包含特殊符号");
			return;
		}
		String mobile = addressee_phoneEv.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			showToast("手机不能为空");
			return;
		}
		// Patterns.PHONE is the platform's general phone-number pattern, not a mobile-only format.
		if (!Patterns.PHONE.matcher(mobile).matches()) {
			showToast("手机号码格式不正确");
			return;
		}
		// The region is judged by the shown text, which is empty only when the original address
		// had no province name and nothing was picked.
		if (TextUtils.isEmpty(address_provinceTv.getText().toString())) {
			showToast("所在地区不能为空");
			return;
		}
		String address = detailadressEv.getText().toString();
		if (TextUtils.isEmpty(address)) {
			showToast("详细地址不能为空");
			return;
		}
		if (AppUtil.isNoWordChars(address)) {
			showToast("地址不能包含特殊符号");
			return;
		}
		String cardid = addressee_sfzEv.getText().toString();
		// An empty ID-card number passes without validation; a filled one must pass the validator,
		// even when the field is hidden.
		if (!TextUtils.isEmpty(cardid) && !idcardValidator.isValid(cardid)) {
			showToast("请输入正确的身份证号");
			return;
		}
		showProgressDialog("正在保存");
		// The parameter order is fixed: name, mobile, address, card number, then the default flag
		// as "1" or "0", which the task reads as params[0] to params[4].
		new UpdateAddressTask().execute(accept_name, mobile, address, cardid, mySelfSwitchButton.isChecked() ? "1" : "0");
	}

	/**
	 * 保存修改；成功后把新地址（id 不变）交回给列表页
	 */
	private class UpdateAddressTask extends AsyncTask<String, Object, String> {

		/**
		 * Set on the worker thread and read in onPostExecute, which runs after doInBackground
		 * returns.
		 */
		private AddressEntity edited;

		@Override
		protected String doInBackground(String... params) {
			try {
				edited = new AddressEntity();
				// The id is copied unchanged, so the server updates the same record and the list
				// can match the returned entity to it.
				edited.id = addressEntity.id;
				edited.accept_name = params[0];
				edited.mobile = params[1];
				edited.address = params[2];
				edited.card_no = params[3];
				// The "1" or "0" from save becomes the int isDefault, matching what onCreate
				// reads.
				edited.isDefault = Integer.parseInt(params[4]);
				edited.province = Integer.parseInt(citycodes[0]);
				edited.city = Integer.parseInt(citycodes[1]);
				edited.area = Integer.parseInt(citycodes[2]);
				edited.province_name = citystrings[0];
				edited.city_name = citystrings[1];
				edited.area_name = citystrings[2];
				// These three fields are not edited here; the returned entity keeps the values it
				// came in with.
				edited.zip = addressEntity.zip;
				edited.telphone = addressEntity.telphone;
				edited.country = addressEntity.country;

				JSONObject request = new JSONObject();
				request.put("addressAction", "updateuser_address");
				request.put("user_id", userEntity.getSeller_id());
				JSONObject child = new JSONObject();
				child.put("id", edited.id);
				child.put("user_id", userEntity.getSeller_id());
				child.put("accept_name", edited.accept_name);
				child.put("zip", 1);
				child.put("telphone", 1);
				child.put("country", 1);
				child.put("province", edited.province);
				child.put("city", edited.city);
				child.put("area", edited.area);
				child.put("address", edited.address);
				child.put("mobile", edited.mobile);
				// The default flag goes out as the original string, not the parsed int.
				child.put("default", params[4]);
				child.put("card_no", edited.card_no);
				request.put("Address", child);
				return SoapClient.getInstance().request2(request.toString(), ApiConstants.ADDRESS_URL, ApiConstants.ADDRESS_METHOD);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			IntegerResponse response = JsonUtils.fromJson(result, IntegerResponse.class);
			// Success needs a non-empty Code equal to "0000"; otherwise the server's Message is
			// shown if there is one, and a generic error if not.
			if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
				Intent intent = new Intent();
				// The result travels under the same "AddressEntity" key this screen reads its
				// input from.
				intent.putExtra("AddressEntity", edited);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (response != null && !TextUtils.isEmpty(response.Message)) {
				showToast(response.Message);
			} else {
				showToast(R.string.requesterror);
			}
		}
	}
}
