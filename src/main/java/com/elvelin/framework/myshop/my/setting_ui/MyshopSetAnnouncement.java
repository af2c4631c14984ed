/*
 * Lets a seller edit the shop announcement and save it to the server. onCreate builds a custom
 * action bar, then getData reads the current text and the user from the Intent extras. initView
 * fills the EditText and the "n/50" counter, and addlistener wires the clear button and a
 * TextWatcher that trims input to 50 characters. Tapping the option text sends non-empty text
 * through SubmitAnnouncementTask, which makes the request off the main thread and passes the reply
 * to getSubmitData on the main thread. On a "成功" reply the page posts a success message, returns
 * RESULT_OK and closes.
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
 * 修改商铺公告
 */
public class MyshopSetAnnouncement extends SuperActivity implements OnClickListener {

	public EditText setAnnouncementEv;
	public ImageButton imageButton;
	/**
	 * Starts as the "Announcement" extra; onClick overwrites it with the edited text on submit and
	 * with "" on clear.
	 */
	public String Announcement;
	public UserEntity userEntity;
	public TextView sizeTv;
	/**
	 * Upper bound in String length units for the field, and the denominator of the counter label.
	 */
	private int maxLen = 50;
	/**
	 * Shared by the watcher callbacks: onTextChanged stores the new length and afterTextChanged
	 * prints it.
	 */
	public int currentSize = 0;
	public MyShopEntity myShopEntity = new MyShopEntity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_set_announcement);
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
		((TextView)findViewById(R.id.actionbar_title)).setText("店铺公告");
		((TextView)findViewById(R.id.option_text)).setText("完成");
		// Order matters: initView reads Announcement, which getData sets, and addlistener uses the
		// views that initView finds.
		getData();
		initView();
		addlistener();

    }
	
	private void addlistener() {
		imageButton.setOnClickListener(this);
		setAnnouncementEv.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
            	// If onTextChanged truncated the text, its setText already re-entered this watcher
            	// and set currentSize to 50, so pasting up to 53 characters ends with the label
            	// showing "50/50".
            	sizeTv.setText(currentSize+"/"+maxLen);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {          
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                //s是改变之后的整个字符串
                Editable editable = setAnnouncementEv.getText();
                currentSize = editable.length();
                if(currentSize > maxLen){
              	//截取输入的字符串长度为最大长度
                	 int selEndIndex = Selection.getSelectionEnd(editable);
                	 String str = editable.toString();
                	 //截取新字符串  
                	 String newStr = str.substring(0,maxLen);
                	 // Replacing the text fires this watcher again; the new length is exactly
                	 // maxLen, so the nested call does not truncate a second time.
                	 setAnnouncementEv.setText(newStr);
                	 editable = setAnnouncementEv.getText();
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

	/**
	 * Expects the starting Intent to carry extras; "UserEntity" supplies the seller_id that the
	 * submit task sends.
	 */
	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Announcement = bundle.getString("Announcement");
		userEntity = (UserEntity) bundle.getSerializable("UserEntity");
	}

	/**
	 * Runs on the main thread from onPostExecute and picks the reaction from the reply's "Message"
	 * value.
	 */
	private void getSubmitData(String taskResult) {
		try {
			ProgressDialogHelper.dismissProgress();
			String message;
			// A null taskResult (no network or request failure) makes this throw; the exception is
			// printed and a failure message is shown, so the page stays open.
			JSONObject jsonObj = new JSONObject(taskResult);
			if (jsonObj.has("Message")
					&& jsonObj.getString("Message").equals("成功")) {
				//更新数据库
				ChatDatabase.getInstance().updateGuideByStep(2 , 4 , 1);
				// The success text goes through the application's handler rather than showToast,
				// and it is queued before the page finishes.
				MaisidiApplication.getInstance().handler
				.obtainMessage(0,"修改成功").sendToTarget();
				setResult(RESULT_OK);
				finish();
			} else if (jsonObj.has("Message")
					&& jsonObj.getString("Message").equals("数据错误")) {
				message = jsonObj.getString("Message");
				showToast(message);
			} else {
				// Any other text is shown as is; a reply without "Message" makes getString throw,
				// which lands in the catch and shows "修改失败".
				showToast(jsonObj.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("修改失败");
		}

	}

	/**
	 * Builds the set_seller request on a background thread and hands the raw reply string to
	 * getSubmitData.
	 */
	public class SubmitAnnouncementTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {
			// Stays null when offline or when building or sending the request throws, so
			// getSubmitData then reports failure.
			String taskResult = null;
			try {
				boolean wifiConnected = AppUtil.isWifiConnected();
				boolean networkConnected = AppUtil.isNetworkConnected();
				if (!wifiConnected && !networkConnected) {
					showToast("亲，没网络哦");
				} else {
					String Announcement = params[0];
					JSONObject jsonObject = new JSONObject();
					// Example payload:
					// {"goodAction":"set_seller","seller_id":<id>,"announcement":"Open 9-21"}.
					jsonObject.put("goodAction", "set_seller");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put("announcement", Announcement);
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

	private void initView() {
		setAnnouncementEv = (EditText) findViewById(R.id.myshop_set_shop_announcement_et);
		imageButton = (ImageButton) findViewById(R.id.myshop_set_shop_announcement_imgBtn);
		sizeTv = (TextView) findViewById(R.id.myshop_set_shop_announcement_tv);
		// TextUtils.isEmpty already covers null and "", so a missing extra leaves the field blank.
		if(!TextUtils.isEmpty(Announcement)&&!"".equals(Announcement)){
			setAnnouncementEv.setText(Announcement);
		}
		Editable editable = setAnnouncementEv.getText();
        // Example: a stored text of 9 characters shows "9/50" before the user types.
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
		// 公告菜单按钮
		case R.id.option_text:
			// Reads the text at tap time; whitespace-only text is not empty and is submitted.
			Announcement = setAnnouncementEv.getText().toString();
			if(TextUtils.isEmpty(Announcement) || Announcement.equals("")){
				Announcement="";
				// Empty text is rejected locally and no request is sent.
				showToast("公告不能为空");
				break;
			}
			new SubmitAnnouncementTask().execute(Announcement);
		
			break;
		// 公告清空
		case R.id.myshop_set_shop_announcement_imgBtn:
			Announcement="";
			// Clearing fires the watcher, so currentSize and the label already drop to 0 here.
			setAnnouncementEv.getText().clear();
			Editable editable = setAnnouncementEv.getText();
	        currentSize = editable.length();
	        
	        if(currentSize > maxLen){
	      	//截取输入的字符串长度为最大长度
	        	 int selEndIndex = Selection.getSelectionEnd(editable);
	        	 String str = editable.toString();
	        	 //截取新字符串  
	        	 String newStr = str.substring(0,maxLen);
	        	 setAnnouncementEv.setText(newStr);
	        	 editable = setAnnouncementEv.getText();
	        	 //新字符串的长度  
	        	 int newLen = editable.length();
	        	 //旧光标位置超过字符串长度  
	        	 if(selEndIndex > newLen){
	        		 selEndIndex = editable.length();
	        		 } 
	        	//设置新光标所在的位置
	        	 Selection.setSelection(editable,selEndIndex);
	        }
			// Shows "0/50" after a clear.
			sizeTv.setText(currentSize+"/"+maxLen);
			break;
		}
	}
}
