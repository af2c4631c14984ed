/*
 * Lets a seller bind a bank card. On creation the screen loads the bank list into a spinner. The
 * user enters a card number, asks for a verification code and then submits the bank id, card
 * number and code to the seller service. Three AsyncTasks send JSON requests off the main thread
 * and pass each reply to a handler on the main thread, where a Code of "0000" counts as success.
 * The fields spinnerID, replaceBank and userEntity carry state between these steps, and the code
 * button locks into a 60-second countdown once a code is sent.
 */
package com.elvelin.framework.myself.guide.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.entry.MyGuideSpinnerEntity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;
import app.api.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySelfGuideBindBankCardActivity extends SuperActivity implements View.OnClickListener, TextWatcher{
	/**
	 * Replaced in initView by the "UserEntity" intent extra; its seller id and mobile are sent in
	 * both seller requests.
	 */
	public UserEntity userEntity = new UserEntity();
	/**银行卡号**/
	private EditText mBankcard;
	/***验证码**/
	private EditText mEditcode;
	private Button mBankcard_btn;
	
	private Button mBtn_code;
	/***列表**/
	public  ArrayAdapter<MyGuideSpinnerEntity> spinAdapter;
	/***列表名称**/
	public List<MyGuideSpinnerEntity> spinList;
	
	private Spinner mSpinnerbindbank;
	
	private Button mbank_clearname;
	private Button mbank_clearcode;
	/**
	 * A new timer is created on every setCode call, but it is started only through the handler
	 * after the code request succeeds.
	 */
	private CodeCountDownTimer time;
	/**
	 * The card number with spaces removed. It is set only in setCode, so the bind request sends
	 * the number as it was when the code button was last tapped.
	 */
	private String replaceBank;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_bindbankcard);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
		        ActionBar.LayoutParams.MATCH_PARENT, // 宽度
		        ActionBar.LayoutParams.MATCH_PARENT, // 高度
		        Gravity.CENTER
		);
		// Inflated without a parent; setCustomView supplies the layout params, and
		// DISPLAY_SHOW_CUSTOM makes the action bar show only this view.
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		mActionBarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(mActionBarView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bindcard);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		// initView must run first, because initEvent attaches listeners to the views it looks up.
		initView();
		initEvent();
		// The bank list loads asynchronously; until it arrives the spinner has no adapter and
		// spinnerID stays null, which setCode rejects.
		new BankInfoTask().execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// Back returns the bind result code with no intent data, unlike a successful bind,
			// which attaches the user entity.
			MySelfGuideBindBankCardActivity.this.setResult(ApiConstants.RESULT_CODE_BIND_CARD);
			finish();
			break;
            
		case R.id.bankcard_btn:  //完成
			 // Reachable only while both fields are non-empty, which afterTextChanged enforces; no
			 // other validation happens before sending.
			 new BindBankCardTask().execute();
			break;
        case  R.id.btn_code:  //获取验证码
        	setCode();
        	break;
        case  R.id.bank_clearname: //清除银行卡
        	mBankcard.setText("");
        	break;
        case  R.id.bank_clearcode:  //清除验证码
        	mEditcode.setText("");
        	break;
		default:
			break;
		}
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}
	
	
	/**
	 * Both EditTexts share this watcher, so it rechecks both fields instead of using s. Example:
	 * card "6222" and empty code disables the button in the second block; once both have text the
	 * third block enables it.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(TextUtils.isEmpty(mBankcard.getText().toString()))
		{
			mbank_clearname.setVisibility(View.GONE);
			mBankcard_btn.setEnabled(false);
			mBankcard_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
		}else
		{
			mbank_clearname.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(mEditcode.getText().toString()))
		{
			mbank_clearcode.setVisibility(View.GONE);
			mBankcard_btn.setEnabled(false);
			mBankcard_btn.setBackgroundResource(R.drawable.btn_round_conner_gray);
		}else
		{
			mbank_clearcode.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(mBankcard.getText().toString()) && !TextUtils.isEmpty(mEditcode.getText().toString()))
		{
			mBankcard_btn.setEnabled(true);
			mBankcard_btn.setBackgroundResource(R.drawable.btn_round_conner_orange);
		}
	}
	
	private void initEvent() {
		mBankcard_btn.setOnClickListener(this);
		mbank_clearcode.setOnClickListener(this);
		mbank_clearname.setOnClickListener(this);
		mBtn_code.setOnClickListener(this);
        mBankcard.addTextChangedListener(this);
        mEditcode.addTextChangedListener(this);

	}
	
	/**
	 * Runs on the thread that builds the activity; message 0 starts the countdown, which needs
	 * time already created by setCode.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				time.start();
			}
		};
	};
	
	private void initView() {
		userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
		
		mBankcard = (EditText) findViewById(R.id.bankcard);
		// setCode later removes every space from this field's text before checking the card
		// number.
		AppUtil.formatBankCardInput(mBankcard);
		mEditcode = (EditText) findViewById(R.id.editcode);
		mBankcard_btn = (Button) findViewById(R.id.bankcard_btn);
		mBtn_code = (Button) findViewById(R.id.btn_code);
		mSpinnerbindbank = (Spinner) findViewById(R.id.bindbank);
		mbank_clearname = (Button) findViewById(R.id.bank_clearname);
		mbank_clearcode = (Button) findViewById(R.id.bank_clearcode);
	}
	
	private void setCode() {
		// 60000 ms with 1000 ms ticks: onTick shows the whole seconds left, so 59999 ms remaining
		// shows "59秒".
		time = new CodeCountDownTimer(60000, 1000);
		// Trimming first makes whitespace-only input count as empty; replaceBank also removes
		// inner spaces for the validity check.
		bankcard = mBankcard.getText().toString().trim();
		replaceBank = bankcard.replaceAll(" ", "");
		if (bankcard.equals(""))
			showToast(R.string.banknull);
		else if (spinnerID == null)
			showToast(R.string.banknull);
		else if (!AppUtil.isValidCardNumber(replaceBank))
			showToast(R.string.iscard);
		else {
			new RequestCodeTask().execute();
		}
	}
	
	private String bankcard;
	private String cardNum;
	private String spinnerID;
	/**
	 * Submits the bind request with bank id, card number, code and the user's mobile, then returns
	 * to the caller on success.
	 */
	public class BindBankCardTask extends  AsyncTask<String, Object, String>{
		
		public String result = null;
		@Override
		public String doInBackground(String... arg0) {
			 // The code is read when the task runs, so edits made after the tap are not sent.
			 String code_num =  mEditcode.getText().toString().trim();
			  try
			  {
				JSONObject json =new JSONObject();
				json.put("sellerAction", "set_seller_buildbank");
				json.put("seller_id", userEntity.getSeller_id());
				json.put("bankid", spinnerID);
				json.put("bankno", replaceBank);
				json.put("checkcode", code_num);
				json.put("mobile", userEntity.getMobile());
				String jsondata=json.toString();
				// If building the JSON throws, result stays null and handleBindResult shows the
				// data-error toast.
				result = SoapClient.getInstance().request2(jsondata,ApiConstants.SELLER_URL ,ApiConstants.SELLER_METHOD);
			   } catch (JSONException e)
			   {
			         e.printStackTrace();
			   }
			return result;
		}
		
		@Override
		public void onPostExecute(String result)
		{
			handleBindResult(result);
		}

		public final void handleBindResult(String result) {
			try
			{
				if(result == null)
				{
					showToast(R.string.data_error);
				}else
				{
					JSONObject json=new JSONObject(result);
			        		String Code =json.getString("Code");
			         		String  Message =  json.getString("Message");
			         		// setResult only returns this intent as data to the starting activity;
			         		// the named component is not launched.
			         		if(Code.equals("0000"))
			         		{
			         			Intent  intent = new Intent(getApplicationContext(), MySelfGuideAccountActivity.class);
								intent.putExtra("UserEntity", userEntity);
								setResult(ApiConstants.RESULT_CODE_BIND_CARD, intent);
								finish();
			         		}else
			         		{
			         			// Any other Code shows the server's Message text unchanged.
			         			showToast(Message);
			         		}
				 }
			} catch (JSONException e)
			{
				e.printStackTrace();
				showToast(R.string.data_error);
			}
		}
	}
	
	/**
	 * Asks the seller service to send a verification code to the user's mobile; only the seller id
	 * and mobile are sent.
	 */
	public class RequestCodeTask extends AsyncTask<String, Object, String>{
		public String result = null;
		@Override
		public String doInBackground(String... arg0) {
			  try
			  {
				JSONObject json =new JSONObject();
				json.put("sellerAction", "getcode_seller_buildbank");
				json.put("seller_id", userEntity.getSeller_id());
				json.put("mobile", userEntity.getMobile());
				String jsondata=json.toString();
				result = SoapClient.getInstance().request2(jsondata,ApiConstants.SELLER_URL ,ApiConstants.SELLER_METHOD);
			   } catch (JSONException e)
			   {
			         e.printStackTrace();
			   }
			return result;
		}
		
		@Override
		public void onPostExecute(String result)
		{
			handleCodeResult(result);
		}

		public final void handleCodeResult(String result)
		{
			try
			{
				JSONObject json=new JSONObject(result);
		        		String Code =json.getString("Code");
		         		String  Message =  json.getString("Message");
//		         		Data,Code,Message
		         		if(Code.equals("0000"))
		         		{
		         			// Success starts the countdown and also writes the returned Data into
		         			// the code field and shows it in a toast.
		         			handler.sendEmptyMessage(0);
		         			String data = json.getString("Data");
		         			mEditcode.setText(data);
		         			showToast(data);
		         		}
		         		else
		         		{
		         			showToast(Message);
		         		}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * While running, each tick blocks clicks on the code button and shows the seconds left; when
	 * it finishes the button is clickable again with retry text.
	 */
	public class CodeCountDownTimer extends CountDownTimer{
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mBtn_code.setText("重新验证");
            mBtn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mBtn_code.setClickable(false);
			mBtn_code.setText((millisUntilFinished / 1000) + "秒");
		}
	}
	
	private void adapter() {
		// ArrayAdapter shows each entity by its toString(), using the spinner layout for the
		// closed view and the item layout for the drop-down.
		spinAdapter = new ArrayAdapter<MyGuideSpinnerEntity>(getApplicationContext(),R.layout.activity_binkbank_spinner,spinList);
        spinAdapter.setDropDownViewResource(R.layout.activity_binkbank_spinner_item);
        mSpinnerbindbank.setAdapter(spinAdapter);
        // The listener is attached only after the adapter exists, so spinnerID can change only
        // once the bank list has loaded.
        spinnerListener();
	}
	
	private void spinnerListener()
    {
        mSpinnerbindbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
            {
            	// The selected item matches position here; its value becomes the bank id sent by
            	// BindBankCardTask.
            	MyGuideSpinnerEntity  mLangInfo = (MyGuideSpinnerEntity) mSpinnerbindbank.getSelectedItem();
                spinnerID = mLangInfo.getValue();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                
            }
        });
    }
	
	/**
	 * Fetches the bank list from the basic service once, when the activity is created.
	 */
	public class BankInfoTask extends AsyncTask<String, Object, String> {
		public String result = null;
		@Override
		public String doInBackground(String... arg0) {
			try {
				JSONObject json = new JSONObject();
				json.put("basicAction", "get_bank_info");
				String jsonData = json.toString();
				 result = SoapClient.getInstance().request2(jsonData,ApiConstants.BASIC_URL ,ApiConstants.BASIC_METHOD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			handleBankInfo(result);
		}

		public final void handleBankInfo(String result) {
			try {
				JSONObject json = new JSONObject(result);
				// The list is built only when Code is "0000"; other replies change nothing, and
				// any parse error is caught below, leaving the spinner empty.
				if (json.has("Code")&&json.getString("Code").equals("0000")) {
					String data = json.getString("Data");
					JSONArray jsonArray = new JSONArray(data);
					 spinList = new ArrayList<MyGuideSpinnerEntity>();
		             // A placeholder with a null value goes first, so banks start at index 1. For
		             // example, Data with three banks gives four rows.
		             spinList.add(MyGuideSpinnerEntity.create(null, "请选择银行"));
					 for (int i = 0; i < jsonArray.length(); i++) {
		                    JSONObject b = jsonArray.getJSONObject(i);
		                    spinList.add(MyGuideSpinnerEntity.create(b.getString("value"), b.getString("name")));
		                }
					adapter();//加载列表
				} else if (json.getString("Response").equals("0")) {

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
