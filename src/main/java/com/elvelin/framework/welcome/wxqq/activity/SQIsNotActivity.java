package com.elvelin.framework.welcome.wxqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.core.common.login.LoginRecordManager;
import app.share.task.LogInfoUploadTask;
import app.util.AppUtil;
import app.util.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SQIsNotActivity extends SuperActivity implements View.OnClickListener {
	

	private TextView band_phone,new_tourist_show;
	private LinearLayout band_last,linear_close;
	private String isResgin = null;//是否是微信登录 1 为微信登录 2为QQ登录
	private WeiXinUserEntity wXinUserEntity = new WeiXinUserEntity(); //微信用户信息类
	private QQUserEntity qqUserEntity = new QQUserEntity();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqis_activity);
		initView();
		initEvent();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		isResgin = getIntent().getStringExtra("isResgin");
		wXinUserEntity = (WeiXinUserEntity) getIntent().getSerializableExtra("WeiXinUserEntity");
		qqUserEntity = (QQUserEntity) getIntent().getSerializableExtra("QQUserEntity");
		band_phone = (TextView) findViewById(R.id.band_phone);
		band_last = (LinearLayout) findViewById(R.id.band_last);
		linear_close = (LinearLayout) findViewById(R.id.linear_close);
		new_tourist_show = (TextView) findViewById(R.id.new_tourist_show);
		showProgressDialog(R.string.loading);
		getbandPhone("0");
	}
	
	/**获取手机绑定奖励*/
	private void getbandPhone(String msg){
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("sellerAction", "get_reg_bind_moile");
			jObject.put("page_id", msg);
			String seller_id = PrefsManager.getInstance().getPrefs().getString("euserId", "");
			jObject.put("seller_id", seller_id);
			String jsonStr = jObject.toString();
			AsyncHttpUtils.getInstance().post2(jsonStr, ApiConstants.URL_SELLER, ApiConstants.HOST, new AsyncHttpUtils.OnResponseListener(){

				@Override
				public void onResponse(int statusCode, String msg,Throwable error) {
					try {
						handleResponse(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				private void handleResponse(String msg) {
					hideProgressDialog();
					if (msg != null) {
						try{
							JSONObject obj = new JSONObject(msg);
							String Code = obj.getString("Code");
							if (Code.equals("0000")) {
								JSONObject jo = new JSONObject(obj.getString("Data"));
								String text_point = jo .getString("text_points");
								new_tourist_show.setText(text_point);
								
							}else{
								showToast(obj.getString("Message"));
							}
						}catch (JSONException e){
							e.printStackTrace();
						}
					}else{
						showToast(R.string.dataerr);
					}
					
				}
				
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**监听*/
	private void initEvent(){
		band_last.setOnClickListener(this);
		band_phone.setOnClickListener(this);
		linear_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.band_phone:
			startActivity(new Intent(this,BandPhoneActivity.class).putExtra("isResgin", isResgin).putExtra("WeiXinUserEntity", wXinUserEntity).putExtra("QQUserEntity", qqUserEntity));
			break;
		case R.id.band_last:
			showProgressDialog(R.string.loading);
			if (isResgin.equals("1")) {
				NotWXLogin("", "", "");
			}else if (isResgin.equals("2")) {
				QQLogin("", "", "");
			}
			break;
		case R.id.linear_close:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 跳转到主页面
	 */
	private void toTabTransition(){
		MaisidiApplication app = (MaisidiApplication) getApplicationContext();
		app.initGlobalDataAndOther();
		new CommonTask(app).requestSellerBasicInfo();
		Intent intent = new Intent(getApplicationContext(), TabTransitionActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 暂不绑定的参数获取
	 * */
	private void NotWXLogin(String mobile,String password,String check_code){
		try{
			JSONObject jObject = new JSONObject();
			jObject.put("mobile", mobile);
			jObject.put("password", password);
			jObject.put("check_code", check_code);
			jObject.put("union_id", wXinUserEntity.getUnionid());
			jObject.put("open_id", wXinUserEntity.getOpenid());
			jObject.put("nickname", wXinUserEntity.getNickname());
			jObject.put("headimgurl", wXinUserEntity.getHeadimgurl());
			jObject.put("type", "0");
			String jsonStr = jObject.toString();
			AsyncHttpUtils.getInstance().post2(jsonStr, ApiConstants.URL_THIRD_LOGIN, ApiConstants.HOST, new AsyncHttpUtils.OnResponseListener(){

				@Override
				public void onResponse(int statusCode, String msg,Throwable error) {
					try {
						handleResponse(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				private void handleResponse(String msg) {
					hideProgressDialog();
					if (msg != null) {
						try{
							JSONObject obj = new JSONObject(msg);
							String Code = obj.getString("Code");
							String Message = obj.getString("Message");
							if (Code.equals("0000")) {
								JSONObject jo = new JSONObject(obj.getString("Data"));
								String id = jo.getString("id");
								// 账号校验未通过时提示并中止登录
								if(LoginRecordManager.getInstance().countToday() >= 5 &&
										LoginRecordManager.getInstance().countTodayByAccount(id) == 0){
									
									showToast(String.format(getString(R.string.accountfail), "000-00000000"));
									return;
					    		}
					    		
					    		LoginRecordManager.getInstance().addLoginRecord(id);
								
								AppUtil.saveUserInfo("", wXinUserEntity.getUnionid(),"2", wXinUserEntity.getOpenid(), id,jo.getString("seller_type"),"",jo.getString("is_pass"));
								PrefsManager.getInstance().putString2("euserId", id);
								ToUser();
							}else{
								showToast(Message);
							}
						}catch (JSONException e){
							e.printStackTrace();
						}
					}else{
						showToast("授权登录失败");
					}
					
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * QQ暂不绑定的参数获取
	 * */
	private void QQLogin(String mobile,String password,String check_code){
		try{
			JSONObject jObject = new JSONObject();
			jObject.put("mobile", mobile);
			jObject.put("password", password);
			jObject.put("open_id", qqUserEntity.getOpenid());
			jObject.put("nickname", qqUserEntity.getNickname());
			jObject.put("headimgurl", qqUserEntity.getHeadimgurl());
			jObject.put("check_code", check_code);
			jObject.put("type", "1");
			String jsonStr = jObject.toString();
			AsyncHttpUtils.getInstance().post2(jsonStr, ApiConstants.URL_THIRD_LOGIN, ApiConstants.HOST, new AsyncHttpUtils.OnResponseListener(){

				@Override
				public void onResponse(int statusCode, String msg,Throwable error) {
					try {
						handleResponse(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				private void handleResponse(String msg) {
					hideProgressDialog();
					if (msg != null) {
						try{
							JSONObject obj = new JSONObject(msg);
							String Code = obj.getString("Code");
							String Message = obj.getString("Message");
							if (Code.equals("0000")) {
								JSONObject jo = new JSONObject(obj.getString("Data"));
								String id = jo.getString("id");
								// 账号校验未通过时提示并中止登录
								if(LoginRecordManager.getInstance().countToday() >= 5 &&
										LoginRecordManager.getInstance().countTodayByAccount(id) == 0){
									
									showToast(String.format(getString(R.string.accountfail), "000-00000000"));
									return;
					    		}
					    		
					    		LoginRecordManager.getInstance().addLoginRecord(id);
								
								AppUtil.saveUserInfo("", qqUserEntity.getOpenid(),"3", qqUserEntity.getOpenid(), id,jo.getString("seller_type"),qqUserEntity.getOpenid(),jo.getString("is_pass"));
								PrefsManager.getInstance().putString2("euserId", id);
								ToUser();
							}
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
					
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void ToUser(){
		new LogInfoUploadTask().execute(tag);
		toTabTransition();
	}
}
