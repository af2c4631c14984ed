/*
 * Lets the user pick a delivery address for a gift, given as "MyGiftEntry". The user comes in as
 * "UserEntity". On open, AddressListTask fetches the user's addresses and loads them into
 * AddressAdapter. An empty result swaps in a panel with its own add button. Tapping a row returns
 * result code 1 carrying both the chosen AddressEntity and the gift. The adapter's edit callback
 * opens AddressSaveActivity with request 1, and the add button opens MyGiftEdtAddAddressActivity
 * with request 2. Returning from either one clears the list and fetches it again.
 */
package com.elvelin.framework.evlazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.adapter.AddressAdapter;
import com.elvelin.framework.belvonia.adapter.AddressAdapter.OnOperationListener;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.ui.v2.AddressSaveActivity;
import com.elvelin.framework.evlazo.entry.MyGiftEntry;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.SoapClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGiftAddressActivity extends SuperActivity implements 
	OnClickListener, OnOperationListener {
//小卖部-地址列表页
	public MyGiftEntry myGiftEntry;
	public Button addAddressBtn;
	public AddressAdapter addressAdapter;
	public ListView listView ;
	/**
	 * Taken from the launching intent, not from UserEntityStore; its seller id is sent as the
	 * request's user_id.
	 */
	public UserEntity userEntity;//顾客个人信息
	public LinearLayout no_address_ll ;
	public Button no_addressBtn ;
	public LinearLayout address_rl ;

	private void addlistener() {
		addAddressBtn.setOnClickListener(this);
		//地址列表点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes the adapter's backing list directly, which matches the shown rows
				// because every change to that list is followed by notifyDataSetChanged.
				AddressEntity addressEntity = addressAdapter.getList().get(pos);
				Intent it = new Intent();
				it.putExtra("AddressEntity", addressEntity);
				it.putExtra("MyGiftEntry", myGiftEntry);
				setResult(1, it);
				finish();
			}
		});
	}
	private void initView() {
		myGiftEntry = (MyGiftEntry) getIntent().getSerializableExtra("MyGiftEntry");
		addAddressBtn = findViewById(R.id.addressee_list_activity_button);
		no_address_ll = findViewById(R.id.addressee_list_activity_no_addressee_ll);
		no_addressBtn = findViewById(R.id.addressee_list_activity_no_addresseeBtn);
		address_rl = findViewById(R.id.addressee_list_activity_rl);
		listView = findViewById(R.id.addressee_list_activity_listView);
		addressAdapter = new AddressAdapter(getApplicationContext());
		// Registering this activity makes the adapter call edit(position) for a row's edit action.
		addressAdapter.setOperationListener(this);
		listView.setAdapter(addressAdapter);
		// Must be assigned before the task starts, because doInBackground reads userEntity on the
		// worker thread.
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		new AddressListTask().execute();
	}
	/**
	 * Returns the adapter's whole list under "AddressEntitylist" with result code 1, then closes
	 * the screen.
	 */
	private void setResult() {
		Intent it = new Intent();
		it.putExtra("AddressEntitylist", addressAdapter.getList());
		setResult(1,it);
		finish();
	}
	/**
	 * 获取地址列表
	 */
	public class AddressListTask extends AsyncTask<Integer,Object,String>{

		@Override
		public String doInBackground(Integer... params) {
			String result = null;
			try {
				boolean wifiConnected = AppUtil.isWifiConnected();
				boolean networkConnected = AppUtil.isNetworkConnected();
				// The request is skipped only when both checks report no connection; result then
				// stays null and onPostExecute leaves the list untouched.
				if(wifiConnected!=true&&networkConnected!=true){
				showToast("亲，没网络哦");
				}else{
					JSONObject jsonObject = new JSONObject();
					// Example body: {"addressAction":"getuser_address","user_id":<seller id>},
					// sent to the address service.
					jsonObject.put("addressAction", "getuser_address");
					jsonObject.put("user_id", userEntity.getSeller_id());
					String s = jsonObject.toString();
					result = SoapClient.getInstance().request2(s, ApiConstants.ADDRESS_METHOD, ApiConstants.ADDRESS_URL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			ProgressDialogHelper.dismissProgress();
			handleAddressListResult(result);
		}

		public final void handleAddressListResult(String result) {
			// A null result comes from the no-network branch or from a caught request failure; in
			// either case nothing on screen changes.
			if(result!=null){
				try {
					JSONObject json = new JSONObject(result);
					// Success is recognised by the Message text "成功" rather than by a code field.
					if(json.has("Message")&&json.getString("Message").equals("成功")){
						JSONArray jsonArray = json.getJSONArray("Data");//取对应的data
						// org.json's isNull returns true both for an empty array and for a null
						// first element, so either case shows the empty panel and returns before
						// the loop and the notify.
						if(jsonArray.isNull(0)){
							no_address_ll.setVisibility(View.VISIBLE);
							address_rl.setVisibility(View.GONE);
							no_addressBtn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent it = new Intent();
									it.putExtra("UserEntity", userEntity);
									it.setClass(MyGiftAddressActivity.this, AddressSaveActivity.class);
									startActivityForResult(it, 2);
								}
							});
							return;
						}else{
							no_address_ll.setVisibility(View.GONE);
							address_rl.setVisibility(View.VISIBLE);
							// Cleared before refilling so that a reload replaces the rows instead
							// of appending duplicates.
							addressAdapter.getList().clear();
						}
						int length = jsonArray.length();
						AddressEntity model;
						for(int i=0;i<length;i++){
							String data = jsonArray.get(i).toString();
							JSONObject jsonObject = new JSONObject(data);
							// Each row has its own try, so a row missing a required field such as
							// "zip" is logged and skipped while the other rows are still added; a
							// half-filled model is never added because the add comes last.
							try {
								model = new AddressEntity();
								model.address = jsonObject.getString("address");
								model.accept_name = jsonObject.getString("accept_name");
								model.country = jsonObject.getInt("country");
								model.isDefault = jsonObject.getInt("default");
								model.id = jsonObject.getLong("id");
								model.mobile = jsonObject.getString("mobile");
								model.province = jsonObject.getInt("province");
								model.city = jsonObject.getInt("city");
								model.area = jsonObject.getInt("area");
								model.telphone = jsonObject.getString("telphone");
								model.zip = jsonObject.getString("zip");
								// These name fields are optional and default to "", whereas a
								// missing numeric id field makes the row fail.
								model.province_name = jsonObject.has("province_name")?jsonObject.getString("province_name"):"";
								model.city_name = jsonObject.has("city_name")?jsonObject.getString("city_name"):"";
								model.area_name = jsonObject.has("area_name")?jsonObject.getString("area_name"):"";
								addressAdapter.getList().add(model);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// A single refresh after the loop redraws all the added rows at once.
						addressAdapter.notifyDataSetChanged();//刷新
					}else if(json.has("Message")&&json.getString("Message").equals("数据错误")){
						showToast(json.getString("Message"));
					}else{
						showToast(json.getString("Message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 1 (edit) and 2 (add) are handled identically, and resultCode is not checked, so
		// the list is cleared and fetched again even when the child screen was cancelled.
		if(requestCode==1){
			myGiftEntry = (MyGiftEntry) getIntent().getSerializableExtra("MyGiftEntry");
			addressAdapter.getList().clear();
			addressAdapter.notifyDataSetChanged();
			new AddressListTask().execute();
		}
		if(requestCode==2){
			myGiftEntry = (MyGiftEntry) getIntent().getSerializableExtra("MyGiftEntry");//添加地址成功后回传保存
			addressAdapter.getList().clear();
			addressAdapter.notifyDataSetChanged();
			new AddressListTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.actionbar_back:
				finish();
				break;
			// Forwards the user and the gift to the add screen; its return comes back through
			// request 2 and triggers a reload.
			case R.id.addressee_list_activity_button:	
				Intent it = new Intent();
				it.putExtra("UserEntity", userEntity);
				it.putExtra("MyGiftEntry", myGiftEntry);
				it.setClass(MyGiftAddressActivity.this, MyGiftEdtAddAddressActivity.class);
				startActivityForResult(it, 2);
				break;
		}
	}

	@SuppressLint("InflateParams") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addressee_list_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		// option_text is part of the shared actionbar_view layout and is not used on this screen.
		findViewById(R.id.option_text).setVisibility(View.GONE);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.belvonia_order_user_address);
		
		initView();
		addlistener();
	}
	
	@Override
	public void onBackPressed() {
		// Finishing without setResult leaves the default RESULT_CANCELED with no data, so the
		// caller receives no address.
		finish();
	}
	/**
	 * 地址编辑
	 */
	@Override
	public void edit(int position) {
		AddressEntity addressEntity = addressAdapter.getList().get(position);
		Intent it = new Intent();
		it.putExtra("AddressEntity", addressEntity);
		it.putExtra("UserEntity", userEntity);
		// Num passes the current number of addresses to the edit screen, along with the address
		// itself and the user.
		it.putExtra("Num", addressAdapter.getList().size());
		it.setClass(MyGiftAddressActivity.this, AddressSaveActivity.class);//编辑-保存
		// Request 1 makes onActivityResult reload the list when the edit screen returns.
		startActivityForResult(it, 1);
	}

}
