/*
 * Shows the bank card passed in through intent extras and lets the user rebind it. The modify
 * button asks for confirmation in an AlertDialog, then starts MySelfGuideBindBankCardActivity for
 * a result. onActivityResult passes the returned UserEntity back to the caller with
 * RESULT_CODE_REFRESH and closes this screen. Back also closes with RESULT_CODE_REFRESH, but
 * without data.
 */
package com.elvelin.framework.myself.guide.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;

public class MySelfGuideBankActivity extends SuperActivity implements
        View.OnClickListener{  
	
	private TextView mBanknames;//  户主姓名
	private TextView mBankids;//  卡号
	
	private String mBankUsername;//  银行  姓名
	private String mBankid;//  银行 卡号
	private String mBankname;//  银行 名称
	private Button mModifybankcard;
	/**
	 * Starts as the "UserEntity" extra and is replaced by the one returned from the rebind screen,
	 * which is then passed back to this screen's caller.
	 */
	public UserEntity userEntity;
	  @Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_myself_bank);
	        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	        setSupportActionBar(toolbar);


	        getSupportActionBar().show();

	        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
	                ActionBar.LayoutParams.MATCH_PARENT,
	                Gravity.CENTER);
	        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
	        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
	        getSupportActionBar().setCustomView(view, layoutParams);
	        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	        TextView title = (TextView) findViewById(R.id.actionbar_title);
	        title.setText(R.string.mecard);

	        findViewById(R.id.actionbar_back).setOnClickListener(this);

			initView();//初始化
			initEvent();//注册事件
	  }
		
		private void initView() {
			userEntity =  (UserEntity)getIntent().getSerializableExtra("UserEntity");
			mBankUsername = getIntent().getStringExtra("BankUserName");
			mBankname = getIntent().getStringExtra("BankName");
			mBankid = getIntent().getStringExtra("BankId");
			mBanknames = (TextView) findViewById(R.id.banknames);
			mBankids = (TextView) findViewById(R.id.bankids);
			mModifybankcard = (Button) findViewById(R.id.modifybankcard);
			// Holder name and bank name are joined without a separator. A missing extra is null,
			// so it prints as "null" in the text.
			mBanknames.setText(mBankUsername+mBankname);
			mBankids.setText(mBankid);
	
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only request code 1 with non-null data is handled. The result code from the child
			// screen is not checked.
			if(requestCode==1){
				if(data!=null){
					userEntity =  (UserEntity)data.getSerializableExtra("UserEntity");
					// This intent is used only as result data for setResult; naming
					// MySelfGuideAccountActivity does not start it.
					Intent intent = new Intent(getApplicationContext(), MySelfGuideAccountActivity.class);
					intent.putExtra("UserEntity",userEntity);
					setResult(ApiConstants.RESULT_CODE_REFRESH,intent);
					finish();
				}
			}
		}

		private void initEvent() {
			mModifybankcard.setOnClickListener(this);
		}

		/**
		 * 点击事件
		 */
	    @Override
	    public void onClick(View view) {
	        switch (view.getId()) {
	            case R.id.actionbar_back:
					// Ends with RESULT_CODE_REFRESH but no data, so the caller gets no updated
					// UserEntity this way.
					setResult(ApiConstants.RESULT_CODE_REFRESH);
	                finish();
	                break;
					case R.id.modifybankcard:
						new AlertDialog.Builder(this).setMessage("是否需要重新绑定银行卡信息").setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent=new Intent(MySelfGuideBankActivity.this,MySelfGuideBindBankCardActivity.class);
								intent.putExtra("UserEntity",userEntity);
								// RESULT_CODE_REFRESH is reused as the request code, and
								// onActivityResult compares the returned request code with 1.
								startActivityForResult(intent,ApiConstants.RESULT_CODE_REFRESH);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();

						break;
	        }
			
		}
		
}
