/*
 * Changes the seller's nickname. The current name comes from the "username" extra and the
 * UserEntity from the "UserEntity" extra, both read in initView. Either the confirm text in the
 * action bar or the button runs modifyUserName, which validates the input and starts
 * ModifyNameTask. On success the task starts a refresh of the seller's basic info through
 * CommonTask, returns the entity and the new name with RESULT_OK, and finishes. Back instead
 * finishes with result code 2.
 */
package com.elvelin.framework.myself.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;
import app.api.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserNameActivity extends SuperActivity implements View.OnClickListener, TextWatcher{
	private Button mModify_btn_username;
	private EditText mNew_UserName;
	private Button mModify_clearname;
	private TextView oldname;
	/**
	 * Set on the main thread by modifyUserName before the task starts. doInBackground sends it,
	 * and the success path returns it as "SellerName".
	 */
	private String modfyName = null;
	public UserEntity userEntity = new UserEntity();
	private void initEvent(){
		mModify_btn_username.setOnClickListener(this);
		mModify_clearname.setOnClickListener(this);
		mNew_UserName.addTextChangedListener(this);
	}
	
	private void initView(){
		// Replaces the default entity created with the field. ModifyNameTask sends its seller id
		// and returns it to the caller.
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		mModify_btn_username=(Button) findViewById(R.id.modify_btn_username);
		mNew_UserName=(EditText) findViewById(R.id.mnewusername);
		mModify_clearname=(Button) findViewById(R.id.modify_clearname);
		oldname = (TextView)findViewById(R.id.oldname);
		String oldName = getIntent().getStringExtra("username");
		oldname.setText(oldName);
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_modify_name);
        Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(view, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = ((TextView) findViewById(R.id.actionbar_title));
		title.setText(R.string.modifyname);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.option_text)).setText(R.string.confirm);
		((TextView)findViewById(R.id.option_text)).setOnClickListener(this);
		initView();
		initEvent();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.actionbar_back:
				// The caller receives 2 instead of RESULT_OK, which separates leaving from a
				// successful rename.
				setResult(2);
				finish();
				break;
			case R.id.option_text:
			// The action bar's confirm text and the button run the same validation and request.
			case R.id.modify_btn_username:
				modifyUserName();
				break;
			case R.id.modify_clearname:
				mNew_UserName.setText("");
				mModify_clearname.setVisibility(View.INVISIBLE);
				break;
		} 
	}
	
	/**
	 * Checks run in this order: special characters, connectivity, empty, then more than 10
	 * characters after trimming. The first check that fails shows its toast and stops. E.g. a
	 * trimmed 11-character name passes the first three checks and gets create_username.
	 */
	private void modifyUserName(){
		// 1 when a network is connected, 0 otherwise. Only 0 blocks the request below.
		int newPhone = AppUtil.isNetworkConnected()?1:0;
		modfyName = mNew_UserName.getText().toString().trim();
		if(AppUtil.containsSpecialChars(modfyName)){
			showToast(R.string.usernametoast);
			return;
		}else if(newPhone == 0){
			showToast(R.string.networkerr);
			return;
		}else if(TextUtils.isEmpty(modfyName))
			showToast(R.string.inputname);
		else if (modfyName.length() > 10) 
			showToast(R.string.create_username);
		else{
			new ModifyNameTask().execute();
			showProgressDialog(R.string.loading);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(TextUtils.isEmpty(mNew_UserName.getText().toString())){
			mModify_clearname.setVisibility(View.INVISIBLE);
			mModify_btn_username.setBackgroundResource(R.drawable.btn_round_conner_gray);
			mModify_btn_username.setEnabled(false);
		}else{
			mModify_clearname.setVisibility(View.VISIBLE);
			mModify_btn_username.setBackgroundResource(R.drawable.btn_round_conner_orange);
			mModify_btn_username.setEnabled(true);
		}
	}
	
	/**
	 * 修改用户名
	 *
	 */
	public class ModifyNameTask extends AsyncTask<String, Object, String> {
		public String taskResult = null;

		@Override
		public String doInBackground(String... arg0) {
			try {
				JSONObject jsonObject = new JSONObject();
				// The action name is sent in the body together with the seller id and the new
				// name, all to the single SELLER_API endpoint.
				jsonObject.put("sellerAction", "seller_set_nickname");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				jsonObject.put("nick_name", modfyName);

				String request = jsonObject.toString();
				taskResult = SoapClient.getInstance().request2(request, ApiConstants.SELLER_API, ApiConstants.API_HOST);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return taskResult;
		}

		/**
		 * On "0000" the seller-info refresh is started with the application context rather than
		 * this activity, which finishes right after. The intent names MyUserActivity but is never
		 * started; it only carries the entity and the new name back through setResult. A reply
		 * missing Code or Message throws JSONException, which is only logged.
		 */
		public final void handleModifyResult(String result) {
			hideProgressDialog();
			try {
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("Code");
					String message = jsonObject.getString("Message");
					if (code.equals("0000")) {
						new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
						Intent intent = new Intent(ModifyUserNameActivity.this, MyUserActivity.class);
						intent.putExtra("UserEntity", userEntity);
						intent.putExtra("SellerName", modfyName);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						showToast(message);
					}

				} else {
					showToast(R.string.dataerr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPostExecute(String result) {
			handleModifyResult(result);
		}
	}

}
