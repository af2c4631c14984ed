/*
 * Lets a seller rename the shop and save the new name on the server. getData takes the current
 * name ("ShopNameString") and the user from the Intent extras, and initView puts the name in the
 * EditText with a "n/50" counter. addListener attaches the clear button and a TextWatcher that
 * cuts input to 50 characters and keeps the cursor in range. Saving a non-empty name runs
 * SubmitNameTask, whose background request sends a set_seller JSON with the new name.
 * getSubmitData then reads the reply on the main thread, and a "成功" reply closes the page with
 * RESULT_OK.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.ChatDatabase;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.SoapClient;

import org.json.JSONObject;

/**
 * 修改商铺名称
 */
public class MyshopSetName extends SuperActivity  implements OnClickListener{
	public EditText setNameEv;
	public ImageButton imageButton;
	/**
	 * Initial name from the extras; later holds the text being saved, or "" after the clear
	 * button.
	 */
	public String shopName;
	public UserEntity userEntity;
	public TextView sizeTv;
	/**
	 * Character limit for the name, also shown as the counter's denominator.
	 */
	private int maxLen = 50;
	/**
	 * Written by onTextChanged and read by afterTextChanged, which runs after it for the same
	 * edit.
	 */
	public int currentSize = 0;
	public MyShopEntity myShopEntity = new MyShopEntity();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_set_shop_name);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                 Gravity.CENTER);  
         View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);  //自定义布局
         getSupportActionBar().setCustomView(v, layout);  
         getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_text).setOnClickListener(this);
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.actionbar_title)).setText("修改店铺名称");
		((TextView)findViewById(R.id.option_text)).setText("保存");
		// getData must run first because initView shows shopName; addListener then needs the views
		// initView looked up.
		getData();
		initView();
		addListener();
	}
	
	private void addListener() {
		imageButton.setOnClickListener(this);
		setNameEv.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
            	// After a truncation the nested watcher pass has already reset currentSize to 50,
            	// so the label shows "50/50", not the pre-trim length.
            	sizeTv.setText(currentSize+"/"+maxLen);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {          
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                //s是改变之后的整个字符串
                Editable editable = setNameEv.getText();
                currentSize = editable.length();
                if(currentSize > maxLen){
              	//截取输入的字符串长度为最大长度
                	 int selEndIndex = Selection.getSelectionEnd(editable);
                	 String str = editable.toString();
                	 //截取新字符串  
                	 String newStr = str.substring(0,maxLen);
                	 // Triggers the watcher again; with length now 50 that pass skips the trim
                	 // branch.
                	 setNameEv.setText(newStr);
                	 editable = setNameEv.getText();
                	 //新字符串的长度  
                	 int newLen = editable.length();
                	 //旧光标位置超过字符串长度  
                	 if(selEndIndex > newLen){
                		 selEndIndex = editable.length();
                		 } 
                	//设置新光标所在的位置
                	 Selection.setSelection(editable,selEndIndex);
                }
            }
        });
	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras are read straight from the bundle, so the caller must pass extras.
		shopName = bundle.getString("ShopNameString");
		userEntity = (UserEntity) bundle.getSerializable("UserEntity");
	}

	/**
	 * Sends the new name off the main thread; onPostExecute forwards the reply to getSubmitData.
	 */
	public class SubmitNameTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {
			// Null is returned when there is no network or an exception occurs, and getSubmitData
			// turns that into "修改失败".
			String taskResult = null;
			try {
				boolean wifiConnected = AppUtil.isWifiConnected();
				boolean networkConnected = AppUtil.isNetworkConnected();
				if (!wifiConnected && !networkConnected) {
					showToast("亲，没网络哦");
				} else {
					String shopName = params[0];
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("goodAction", "set_seller");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					// Example payload: {"goodAction":"set_seller","seller_id":<id>,"name":"New
					// Shop"}.
					jsonObject.put("name", shopName);
					String jsonStr = jsonObject.toString();
					taskResult = SoapClient.getInstance().request2(jsonStr,
							ApiConstants.SERVICE_URL,
							ApiConstants.SERVICE_METHOD);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return taskResult;
		}

		@Override
		public void onPostExecute(String taskResult) {
			getSubmitData(taskResult);
		}

	}

	/**
	 * Decides between closing and staying open from the reply's "Message" field.
	 */
	private void getSubmitData(String taskResult) {
		try {
			ProgressDialogHelper.dismissProgress();
			String message;
			// A null taskResult (offline or failed request) throws here and is reported to the
			// user, leaving the page open.
			JSONObject jsonObj = new JSONObject(taskResult);
			if (jsonObj.has("Message")
					&& jsonObj.getString("Message").equals("成功")) {
				//更新数据库
				ChatDatabase.getInstance().updateGuideByStep(2 , 3 , 1);
				// The confirmation goes through the application handler, posted before finish().
				MaisidiApplication.getInstance().handler
				.obtainMessage(0,"修改成功").sendToTarget();
				setResult(RESULT_OK);
				finish();
			} else if (jsonObj.has("Message")
					&& jsonObj.getString("Message").equals("数据错误")) {
				message = jsonObj.getString("Message");
				showToast(message);
			} else {
				// A reply lacking "Message" throws from getString, and the catch shows "修改失败".
				showToast(jsonObj.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("修改失败");
		}

	}

	private void initView() {
		setNameEv = (EditText) findViewById(R.id.myshop_set_shop_name_et);
		imageButton = (ImageButton) findViewById(R.id.myshop_set_shop_name_imgBtn);
		sizeTv = (TextView) findViewById(R.id.myshop_set_shop_name_tv);
		// isEmpty treats null and "" alike, so an absent name leaves the field empty.
		if(!TextUtils.isEmpty(shopName)&&!"".equals(shopName))
			setNameEv.setText(shopName);
		Editable editable = setNameEv.getText();
        // Example: a 12-character name shows "12/50".
        currentSize = editable.length();
		sizeTv.setText(currentSize+"/"+maxLen);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 返回
		case R.id.actionbar_back:
			finish();
			break;
		// 保存菜单按钮
		case R.id.option_text:
			shopName = setNameEv.getText().toString();
			// An empty name is refused with a handler message, and no task starts.
			if (TextUtils.isEmpty(shopName) || "".equals(shopName)) {
				MaisidiApplication.getInstance().handler.obtainMessage(0, "店名不能为空！！").sendToTarget();
				break;
			}
			// The text read at tap time is passed as params[0].
			new SubmitNameTask().execute(shopName);
			break;
		// 店名清空
		case R.id.myshop_set_shop_name_imgBtn:
			shopName ="";
			// clear() already notifies the watcher, which sets currentSize to 0 and refreshes the
			// label.
			setNameEv.getText().clear();
			Editable editable = setNameEv.getText();
	        currentSize = editable.length();
	        if(currentSize > maxLen){
	      	//截取输入的字符串长度为最大长度
	        	 int selEndIndex = Selection.getSelectionEnd(editable);
	        	 String str = editable.toString();
	        	 //截取新字符串  
	        	 String newStr = str.substring(0,maxLen);
	        	 setNameEv.setText(newStr);
	        	 editable = setNameEv.getText();
	        	 //新字符串的长度  
	        	 int newLen = editable.length();
	        	 //旧光标位置超过字符串长度  
	        	 if(selEndIndex > newLen){
	        		 selEndIndex = editable.length();
	        		 } 
	        	//设置新光标所在的位置
	        	 Selection.setSelection(editable,selEndIndex);
	        }
			// Label reads "0/50" after clearing.
			sizeTv.setText(currentSize+"/"+maxLen);
			break;
		}

	}
}
