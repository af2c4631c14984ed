/*
 * Shows the signed-in seller's profile screen: initView loads a UserEntity from UserEntityStore
 * and fills the views. It then uses the "dt_seller_type" preference to pick which level badges,
 * verification text and QR code to show. Row clicks open edit screens, and most results from those
 * screens come back through onActivityResult, which asks CommonTask to fetch seller info again.
 * The refreshed data arrives through the broadcast receiver registered in onCreate, which reloads
 * the store and reruns resetView. The inner AsyncTask classes build JSON requests for
 * SoapClient.request2 on a background thread and update views in onPostExecute. Each resume chains
 * AuthOpenCheckTask into AnnualAuthTask, which sets the Boolean tag that onClick reads for the
 * annual-meeting row.
 */
package com.elvelin.framework.myself.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.elvelin.framework.annualmeeting.AuthActivity;
import com.elvelin.framework.annualmeeting.Entity.AuthOpenResponse;
import com.elvelin.framework.annualmeeting.Entity.AuthResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.AddressListActivity;
import com.elvelin.framework.vip.VipManageActivity;
import com.elvelin.framework.vip.VipRankActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable row by switching on the view id, so a new row needs both a
 * listener in initEvent and a case in onClick.
 */
public class MyUserActivity extends SuperActivity implements View.OnClickListener{
	private TextView mUserid; // ID
	private TextView mUsername; // 名字
	private TextView mUserphone; // 手机
	private TextView usernameshow;// 显示的用户名称
	/**
	 * Avatar view, loaded by resetView from the logo URL; tapping it opens the image picker whose
	 * result is uploaded by UploadLogoTask.
	 */
	private SimpleDraweeView mUsercema;
	private ImageView shanghu_user_rz; // 商户认证
	private TextView shanghu_user_txt; // 商户认证，是否已认证
	private TextView tg_status; // 推广认证
	/**
	 * Holds the QR image drawn by AppUtil.showQrCode, either from the stored shop URL or from
	 * ShareUrlTask; tapping it opens an enlarged view of erwema_str.
	 */
	private ImageView shanghu_user_ewm;
	private LinearLayout mllyt_user_modpass;
	private LinearLayout lly_shanghu_user; // 商户认证
	/**
	 * Badge container that the level methods append TextViews to; nothing in this class removes
	 * its children, and the level methods run only from initView.
	 */
	private LinearLayout user_level;//推广教别
	private TextView user_level_txt;//推广教别说明文字
	/**
	 * Set first from the is_pass preference in initView, then overwritten by ShopStatusTask for
	 * seller type "1".
	 */
	private TextView user_status;//商户审核是否通过
	//账户设置
	private LinearLayout mLlyt_setting_header; // 头像
	private LinearLayout mLlyt_setting_phone; // 电话
	private LinearLayout mLlyt_setting_usename; // 昵称
	private LinearLayout mLlyt_setting_accound; // 设置安全问题
	private LinearLayout mllyt_setting_vip; // vip认证
	private ImageView vip_type;
	private LinearLayout mllyt_user_addr;//收货地址
	private LinearLayout lly_shanghu_user_rz;//商户认证
	private LinearLayout lly_tg_user_rz;//推广认证
	/**
	 * Visibility is set by AuthOpenCheckTask and the Boolean tag by AnnualAuthTask; onClick treats
	 * a null or false tag as not yet verified.
	 */
	private LinearLayout llytg_user_annualmeeting_auth;//客户会认证
	private TextView user_annualmeeting_auth_status;//客户会认证
	/**
	 * Shown only when the entity has no mobile number (see resetView).
	 */
	private LinearLayout llyt_banding_phone;//绑定手机号

	/**
	 * Replaced by initView and by the receiver, and read by every task's doInBackground to get the
	 * seller id.
	 */
	private UserEntity userEntity = new UserEntity();
	/**
	 * QR content passed to MyUserImgActivity; it stays null until the shop URL preference or
	 * ShareUrlTask supplies a value.
	 */
	private String erwema_str;

	/**
	 * Must run after initView, because the fields are still null before findViewById assigns them;
	 * the back button's listener is set separately in onCreate.
	 */
	private void initEvent() {
		mllyt_user_modpass.setOnClickListener(this);

		mLlyt_setting_header.setOnClickListener(this);
		mLlyt_setting_phone.setOnClickListener(this);
		mllyt_setting_vip.setOnClickListener(this);
		mLlyt_setting_usename.setOnClickListener(this);
		mLlyt_setting_accound.setOnClickListener(this);
		mllyt_user_addr.setOnClickListener(this);//收货地址
		lly_shanghu_user_rz.setOnClickListener(this);
		lly_tg_user_rz.setOnClickListener(this);
		llytg_user_annualmeeting_auth.setOnClickListener(this);

		mUsercema.setOnClickListener(this);
		shanghu_user_ewm.setOnClickListener(this);
		llyt_banding_phone.setOnClickListener(this);
	}
	
	/**
	 * Does not return the info; the refreshed entity reaches this screen through the
	 * ACTION_SELLER_BASIC_INFO broadcast that the receiver handles.
	 */
	private void initUser() {
		CommonTask commonTask=new CommonTask(MaisidiApplication.getContext());
		commonTask.requestSellerBasicInfo();
	}
	
	private void initView() {
		// Loaded before resetView runs, because resetView and the level methods read this entity.
		userEntity = UserEntityStore.loadUserEntity();
		mllyt_user_modpass = (LinearLayout) findViewById(R.id.llyt_user_modpass);
		mUserid = (TextView) findViewById(R.id.userid);
		mUsername = (TextView) findViewById(R.id.username);
		mUserphone = (TextView) findViewById(R.id.userphone);
		usernameshow = (TextView) findViewById(R.id.usernameshow);
		shanghu_user_txt = (TextView) findViewById(R.id.shanghu_user_txt);
		user_level_txt = (TextView) findViewById(R.id.user_level_txt);
		user_status = (TextView) findViewById(R.id.user_status);
		tg_status = (TextView) findViewById(R.id.tg_status);
		user_annualmeeting_auth_status = (TextView) findViewById(R.id.user_annualmeeting_auth_status);
		mUsercema = (SimpleDraweeView) findViewById(R.id.usercema);
		vip_type = (ImageView) findViewById(R.id.vip_type);
		shanghu_user_rz = (ImageView) findViewById(R.id.shanghu_user_rz);
		shanghu_user_ewm = (ImageView) findViewById(R.id.shanghu_user_ewm);
		mLlyt_setting_header = (LinearLayout) findViewById(R.id.llyt_setting_header);
		mLlyt_setting_phone = (LinearLayout) findViewById(R.id.llyt_setting_phone);
		mllyt_setting_vip = (LinearLayout) findViewById(R.id.llyt_setting_vip);
		mLlyt_setting_usename = (LinearLayout) findViewById(R.id.llyt_setting_usename);
		mLlyt_setting_accound = (LinearLayout) findViewById(R.id.llyt_setting_accound);
		mllyt_user_addr = (LinearLayout) findViewById(R.id.llyt_user_addr);
		lly_shanghu_user = (LinearLayout) findViewById(R.id.lly_shanghu_user);
		lly_shanghu_user_rz = (LinearLayout) findViewById(R.id.lly_shanghu_user_rz);
		lly_tg_user_rz = (LinearLayout) findViewById(R.id.lly_tg_user_rz);
		llytg_user_annualmeeting_auth = (LinearLayout) findViewById(R.id.llytg_user_annualmeeting_auth);
		user_level = (LinearLayout) findViewById(R.id.user_level);
		llyt_banding_phone = (LinearLayout) findViewById(R.id.llyt_banding_phone);
		resetView();
        
        // Both preferences default to "0". Type "0" hides the verification badge and texts; any
        // other type shows "verified" when is_pass is not "0" and "not verified" when it is "0".
        String dt_seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        String isPass = PrefsManager.getInstance().getPrefs().getString("is_pass", "0");
        if (dt_seller_type.equals("0")) {
            shanghu_user_rz.setVisibility(View.GONE);
            user_level_txt.setVisibility(View.GONE);
            shanghu_user_txt.setVisibility(View.GONE);
        } else {
            if (isPass.equals("0")) {
                shanghu_user_rz.setBackgroundResource(R.drawable.dt_not_verified);
                shanghu_user_txt.setText("未认证");
                user_status.setText("未认证");
            } else {
                shanghu_user_rz.setBackgroundResource(R.drawable.dt_renzhen);
                shanghu_user_txt.setText("已认证");
                user_status.setText("已认证");
            }
        }
        
        // Where the QR code comes from depends on the seller type: types "0" and "4" fetch a share
        // URL, type "1" uses the stored shop URL and shows the merchant row, and type "3" shows
        // the promotion row and fetches a share URL. Any other type gets no QR code.
        if (dt_seller_type.equals("0") || dt_seller_type.equals("4")) {
		    // 二维码
            ShareUrlTask shareUrlTask = new ShareUrlTask();
             shareUrlTask.execute();
        } else if (dt_seller_type.equals("1")) {
            // 商户的二维码
            lly_shanghu_user_rz.setVisibility(View.VISIBLE);
            // A null default passes null to showQrCode and later to the enlarged-QR screen when no
            // shop URL has been saved.
            erwema_str = PrefsManager.getInstance().getPrefs().getString("shopurl", null);
            AppUtil.showQrCode(erwema_str, shanghu_user_ewm);
        } else if (dt_seller_type.equals("3")) {
			lly_tg_user_rz.setVisibility(View.VISIBLE);
			ShareUrlTask shareUrlTask = new ShareUrlTask();
			shareUrlTask.execute();
		}

		// Picks the badge renderer for each seller type. Only type "1" also queries the shop
		// status. Its dialog is shown after execute, but onPostExecute runs later on the main
		// thread, so hideProgressDialog in showShopStatus comes after this show.
		if(dt_seller_type.equals("0")){
			level();
		}else if(dt_seller_type.equals("1")){
			level_sh();
			ShopStatusTask shopStatusTask = new ShopStatusTask();
			shopStatusTask.execute();
			showProgressDialog(R.string.loading);
		}else if(dt_seller_type.equals("3")){
			level_tg();
		}else if(dt_seller_type.equals("4")){
			level_xs();
		}
		
	}

    /**
     * Fetches the shop's details and turns the returned status into the review text in
     * user_status.
     */
    public class ShopStatusTask extends AsyncTask<Object, Object, String> {
        @Override
        public String doInBackground(Object... params) {
            String json = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sellerAction", "get_shops_details");
                jsonObject.put("seller_id", userEntity.getSeller_id());
                jsonObject.put("shops_id", userEntity.getSeller_id());

                String request = jsonObject.toString();
                // Gives back the raw response text; any exception leaves json null, which
                // showShopStatus reports with the dataerr toast.
                json = SoapClient.getInstance().request2(request, ApiConstants.SELLER_SERVICE, ApiConstants.SELLER_METHOD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                // Catches exceptions other than JSONException thrown while updating views, such as
                // a missing key in the nested data that gets past the inner handler.
                showShopStatus(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void showShopStatus(String s) {
            // Hidden before any parsing, so every branch, including the null and error ones,
            // dismisses the dialog.
            hideProgressDialog();
            if (s != null) {
                try {
                    JSONObject jo = new JSONObject(s);
                    String code = jo.getString("Code");
                    // Only code "0000" changes the label; any other code leaves the text from
                    // initView unchanged and shows no message.
                    if (code.equals("0000")) {
                        String data = jo.getString("Data");
                        // An empty Data string means nothing has been uploaded yet.
                        if (TextUtils.isEmpty(data)) { // 空串，没有数据
                            user_status.setText("未上传");
                        } else {
                            jo = new JSONObject(data);
                            String status = jo.getString("status");
                            // Status codes "0" to "3" map to uploaded, under review, verified and
                            // rejected; any other value leaves the label unchanged.
                            if (status.equals("0")) {
                                user_status.setText("已上传");
                            } else if (status.equals("1")) {
                                user_status.setText("审核中");
                            } else if (status.equals("2")) {
                                user_status.setText("已认证");
                            } else if (status.equals("3")) {
                                user_status.setText("驳回");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.dataerr);
            }
        }
    }

	/**
	 *小销售员
	 */
	private void level_xs(){
		// Adds one badge for the seller's level, "1" to "8", each with its own v-drawable; any
		// other value adds nothing. An empty TextView with a 3sp text size is used so that the
		// background drawable's size sets the badge size.
		if (userEntity.getLeveldis().equals("1")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.v1_48);
			user_level.addView(txt);
		}else if (userEntity.getLeveldis().equals("2")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.v2_48);
			user_level.addView(txt);
		}else if (userEntity.getLeveldis().equals("3")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.v3_48);
			user_level.addView(txt);
		}else if (userEntity.getLeveldis().equals("4")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.v4_48);
			user_level.addView(txt);
		}else if (userEntity.getLeveldis().equals("5")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.v5_48);
			user_level.addView(txt);
		}else if (userEntity.getLeveldis().equals("6")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.v6_48);
			user_level.addView(txt);
		}else if (userEntity.getLeveldis().equals("7")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.v7_48);
			user_level.addView(txt);
		}else if (userEntity.getLeveldis().equals("8")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.v8_48);
			user_level.addView(txt);
		}
	}
	/**
	 * Shows the level caption and, for levels "2" to "7", a metal or gem badge. Level "1" adds an
	 * empty 12sp TextView with a caption but no drawable, and any other value adds nothing and
	 * leaves the caption as it is.
	 */
	private void level_tg(){
		user_level_txt.setVisibility(View.VISIBLE);
		if (userEntity.getLeveldis().equals("1")) {
			TextView txt = new TextView(this);
			txt.setTextSize(12);
			user_level.addView(txt);
			user_level_txt.setText("初始认证推广");
		}else if (userEntity.getLeveldis().equals("2")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.iron48);
			user_level.addView(txt);
			user_level_txt.setText("铁牌推广");
		}else if (userEntity.getLeveldis().equals("3")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.bronze48);
			user_level.addView(txt);
			user_level_txt.setText("铜牌推广");
		}else if (userEntity.getLeveldis().equals("4")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.silver48);
			user_level.addView(txt);
			user_level_txt.setText("银牌推广");
		}else if (userEntity.getLeveldis().equals("5")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.gold48);
			user_level.addView(txt);
			user_level_txt.setText("金牌推广");
		}else if (userEntity.getLeveldis().equals("6")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.pt48);
			user_level.addView(txt);
			user_level_txt.setText("铂金推广");
		}else if (userEntity.getLeveldis().equals("7")) {
			TextView txt = new TextView(this);
			txt.setTextSize(3);
			txt.setBackgroundResource(R.drawable.diamond_48);
			user_level.addView(txt);
			user_level_txt.setText("钻石推广");
		}
	}
	
	/**
	 * Reads Leveldis one character at a time and subtracts one, adding one badge per digit: 1
	 * heart, 2 diamond, 3 red crown, 4 crown and 0 a dash. For example, "1120" gives heart, heart,
	 * diamond, dash. Digits 5 to 9 add nothing, and a non-digit character makes parseInt throw a
	 * NumberFormatException that this method does not catch.
	 */
	private void level_sh(){
		for (int i = 0; i < userEntity.getLeveldis().length(); i++) {
			int a = Integer.parseInt(userEntity.getLeveldis().substring(i, i+1));
			a = a-1;
			if (i == -1) {
				
			}else if (a == 0) {
				TextView txt = new TextView(this);
				txt.setTextSize(3);
				txt.setBackgroundResource(R.drawable.heart_seller);
				user_level.addView(txt);
			}else if (a == 1) {
				TextView txt = new TextView(this);
				txt.setTextSize(3);
				txt.setBackgroundResource(R.drawable.diamond_seller);
				user_level.addView(txt);
			}else if (a == 2) {
				TextView txt = new TextView(this);
				txt.setTextSize(3);
				txt.setBackgroundResource(R.drawable.crown_seller_red);
				user_level.addView(txt);
			}else if (a == 3) {
				TextView txt = new TextView(this);
				txt.setTextSize(3);
				txt.setBackgroundResource(R.drawable.user_level_crown);
				user_level.addView(txt);
			}else if (a == -1) {
				TextView txt = new TextView(this);
				txt.setTextSize(12);
				txt.setText("—");
				user_level.addView(txt);
			}
		}
	}
	
	/**
	 * Uses the same per-digit scheme as level_sh with star, moon, sun and crown icons. For
	 * example, "21" gives moon then star, and a 0 digit adds a dash.
	 */
	private void level(){
		for (int i = 0; i < userEntity.getLeveldis().length(); i++) {
			int a = Integer.parseInt(userEntity.getLeveldis().substring(i, i+1));
			a = a-1;
			if (i == -1) {
				
			}else if (a == 0) {
				TextView txt = new TextView(this);
				txt.setTextSize(3);
				txt.setBackgroundResource(R.drawable.user_level_star);
				user_level.addView(txt);
			}else if (a == 1) {
				TextView txt = new TextView(this);
				txt.setTextSize(3);
				txt.setBackgroundResource(R.drawable.user_level_moon);
				user_level.addView(txt);
			}else if (a == 2) {
				TextView txt = new TextView(this);
				txt.setTextSize(3);
				txt.setBackgroundResource(R.drawable.user_level_sun);
				user_level.addView(txt);
			}else if (a == 3) {
				TextView txt = new TextView(this);
				txt.setTextSize(3);
				txt.setBackgroundResource(R.drawable.user_level_crown);
				user_level.addView(txt);
			}else if (a == -1) {
				TextView txt = new TextView(this);
				txt.setTextSize(12);
				txt.setText("—");
				user_level.addView(txt);
			}
		}
	}
	
	/**
	 * Can run again after a broadcast. An empty logo URL skips loading, so the previous avatar
	 * stays. The VIP icon is the yearly one only when is_vip is 1 and vip_type is 12, the normal
	 * one when is_vip is 1 and vip_type is above 0, and grey otherwise. For example, is_vip 1 with
	 * vip_type 0 shows grey.
	 */
	private void resetView() {
		if (!TextUtils.isEmpty(userEntity.getLogo_url())) {
			ImageLoader2.loadScaled(mUsercema,userEntity.getLogo_url(),56,56, true);
		}
		if (userEntity.is_vip==1 && userEntity.vip_type==12) {
			vip_type.setImageResource(R.drawable.vip_year);
		}else if (userEntity.is_vip==1 && userEntity.vip_type>0) {
			vip_type.setImageResource(R.drawable.vip);
		}else {
			vip_type.setImageResource(R.drawable.vip_gray);
		}

		// Falls back to the mobile number when the seller has no name.
		if (!TextUtils.isEmpty(userEntity.seller_name)) {
			mUsername.setText(userEntity.seller_name);
			usernameshow.setText(userEntity.seller_name);
		}else {
			mUsername.setText(userEntity.getMobile());
			usernameshow.setText(userEntity.getMobile());
		}
		mUserid.setText(userEntity.getSeller_id());
		mUserphone.setText(userEntity.getMobile());
		// Without a mobile number the change-phone and change-password rows are hidden and only
		// the bind-phone row is offered.
		if (TextUtils.isEmpty(userEntity.getMobile())) {
			llyt_banding_phone.setVisibility(View.VISIBLE);
			mLlyt_setting_phone.setVisibility(View.GONE);
			mllyt_user_modpass.setVisibility(View.GONE);
		}else {
			llyt_banding_phone.setVisibility(View.GONE);
			mLlyt_setting_phone.setVisibility(View.VISIBLE);
			mllyt_user_modpass.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				CommonTask commonTask = new CommonTask(MaisidiApplication.getContext());
				commonTask.requestSellerBasicInfo();
				// Dismissed by the receiver once the seller-info broadcast arrives.
				showProgressDialog(R.string.loading);
				break;
			case 2:
				if (data != null) {
					// ModifyUserNameActivity is expected to return the new name in the
					// "SellerName" extra; an empty value keeps the old text.
					String username = data.getStringExtra("SellerName");
					if (!TextUtils.isEmpty(username)) {
						mUsername.setText(username);
					}
				}
				break;
			case 188:
				// Returning here ends the method, just as break would, and skips the upload when
				// the picker was cancelled.
				if (resultCode != RESULT_OK) {
					return;
				}
				List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
				// An empty selection, or a null first item, uploads nothing.
				if(mediaList==null || mediaList.size()==0 || mediaList.get(0)==null){
					return;
				}
				// The single picked file is read into a Base64 string on the main thread and
				// passed to UploadLogoTask as its only parameter.
				String headerImageBase64 = AppUtil.fileToBase64(LocalMediaPathUtils.getPath(mediaList.get(0)));
				UploadLogoTask logoTask = new UploadLogoTask();
				logoTask.execute(headerImageBase64);
				break;
			case 6:
				showProgressDialog(R.string.loading);
				//绑定手机号码
				initUser();
				break;
			case 11:
				CommonTask commonTask1 = new CommonTask(MaisidiApplication.getContext());
				commonTask1.requestSellerBasicInfo();
				showProgressDialog(R.string.loading);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercema:
			// When storage permission is missing, this tap only requests it; the picker opens on a
			// later tap once permission is granted.
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
			}else {
				// Single-image picking with a forced square crop; request code 188 routes the
				// result to the upload branch of onActivityResult.
				PictureSelector.create(this)
						.openGallery(PictureMimeType.ofImage())
						.imageEngine(ImageEngineFactory.create())
						.selectionMode(PictureConfig.SINGLE)
						.isPreviewImage(true)
						.isEnableCrop(true)
						.withAspectRatio(1,1)
						.forResult(188);
			}
			break;
		case R.id.shanghu_user_ewm:
			/* 商户的二维码，放大二维码 */
			Intent intent = new Intent();
			// Passes whatever QR content is known at this moment, which may still be null while
			// ShareUrlTask is running.
			intent.putExtra("erwema", erwema_str); // 二维码路径
			intent.setClass(getApplicationContext(), MyUserImgActivity.class);
			startActivity(intent);
			break;
		case R.id.llyt_user_modpass:
			Intent modpass = new Intent(getApplicationContext(),MySelfModifyPwdCodeActivity.class);
			// Request code 11 makes onActivityResult fetch the seller info again when this screen
			// returns.
			startActivityForResult(modpass, 11);
			break;
		case R.id.llyt_setting_accound: // 设置或修改安全问题
			intent = new Intent(getApplicationContext(),MySetSQAccountActivity.class);
			intent.putExtra("UserEntity",userEntity);
			startActivity(intent);
			break;
		case R.id.llyt_setting_usename:
			intent = new Intent(getApplicationContext(),ModifyUserNameActivity.class);
			intent.putExtra("UserEntity",userEntity);
			intent.putExtra("username", mUsername.getText().toString());
			// Passes the name currently on screen so the editor can prefill it; request code 2
			// brings the new name back.
			startActivityForResult(intent, 2);
			break;
		case R.id.llyt_setting_vip:
			// Members go to the rank screen; non-members go to the management screen with
			// isContinue set to false.
			if (userEntity.is_vip == 1) {
				startActivity(new Intent(this, VipRankActivity.class));
			}else {
				startActivity(new Intent(this, VipManageActivity.class).putExtra("isContinue", false));
			}
			break;
		case R.id.llyt_user_addr:
			intent = new Intent();
			intent.putExtra("UserEntity",userEntity);
			intent.setClass(getApplicationContext(),AddressListActivity.class);
			startActivityForResult(intent, ApiConstants.REQUEST_CODE_ADDRESS_LIST);
			break;
		case R.id.llyt_setting_phone:
			Intent oldPhone = new Intent(getApplicationContext(),ModifyPhoneCodeActivity.class);
			oldPhone.putExtra("oldPhone", userEntity.getMobile());
			// Started without a result code, so returning from it does not refresh this screen.
			startActivity(oldPhone);
			break;
		case R.id.actionbar_back:
			// Result code 2 is set before finishing so the calling screen receives it.
			setResult(2);
			finish();
			break;
		case R.id.llyt_banding_phone://绑定手机号
			Intent intentshoujihao = new Intent(this,UserBandPhoneActivity.class);
			startActivityForResult(intentshoujihao,6);
			break;
		case R.id.llytg_user_annualmeeting_auth:
			// Because && binds tighter than ||, this reads as "tag is null, or tag is a Boolean
			// that is false". Verified accounts, tagged true, do nothing on tap.
			if(llytg_user_annualmeeting_auth.getTag() == null
					|| llytg_user_annualmeeting_auth.getTag() instanceof Boolean && !(boolean)llytg_user_annualmeeting_auth.getTag()){
				Intent authIntent = new Intent(this, AuthActivity.class);
				startActivity(authIntent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Uploads the Base64 avatar under a random file name; on success it asks for the seller info
	 * again so the new logo URL is loaded and shown.
	 */
	public class UploadLogoTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UploadAction", "seller_add_logo");
                jsonObject.put("seller_id", userEntity.getSeller_id());
                jsonObject.put("logoName", AppUtil.generateUuid() + ".jpg");
                jsonObject.put("logofile", params[0]);
                String requestJson = jsonObject.toString();
                // Only JSONException is caught here; result keeps null when the JSON cannot be
                // built.
                result = SoapClient.getInstance().request2(requestJson, ApiConstants.UPLOAD_SERVICE, ApiConstants.UPLOAD_METHOD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                showUploadResult(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void showUploadResult(String result) {
            hideProgressDialog();
            BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
            // Success needs a non-null response with code "0000"; a failure with a message shows
            // that message, and anything else, including a response that did not parse, shows the
            // generic request-error toast.
            if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Code) && baseResponse.Code.equals("0000")) {
                showToast(baseResponse.Message);
                initUser();// 重新获取用户信息，收到广播后刷新此页
            } else if (baseResponse != null && !TextUtils.isEmpty(baseResponse.Message)) {
                showToast(baseResponse.Message);
            } else {
                showToast(R.string.requesterror);
            }
        }
    }
	
	/**
	 * Fetches the seller's share URL and draws it as the QR code.
	 */
	public class ShareUrlTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject object = new JSONObject();
                object.put("addressAction", "get_share_url");
                object.put("seller_id", userEntity.getSeller_id());
                String requestJson = object.toString();
                result = SoapClient.getInstance().request2(requestJson, ApiConstants.ADDRESS_SERVICE, ApiConstants.ADDRESS_METHOD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            handleResult(s);
        }

        public final void handleResult(String result) {
            hideProgressDialog();
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("Code");
                    // getString throws JSONException when a key is missing, so a response without
                    // Message also skips the QR code.
                    String message = object.getString("Message");
                    if (code.equals("0000")) {
                        String data = object.getString("Data");
                        object = new JSONObject(data);
                        // Stored so that tapping the QR opens the same URL that was drawn.
                        erwema_str = object.getString("url");
                        AppUtil.showQrCode(object.getString("url"), shanghu_user_ewm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * The private constructor means only MyUserActivity creates this task, which it does after
	 * AuthOpenCheckTask finds the account opened.
	 */
	public class AnnualAuthTask extends AsyncTask<String, Integer, String> {

		private AnnualAuthTask() {}

		@Override
		public String doInBackground(String... params) {
			String result = null;
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("AnnualMeetingAction", "get_elvelin_account");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				// authtype is sent as the number 1, not as a string.
				jsonObject.put("authtype", 1);

				String json = jsonObject.toString();
				result = SoapClient.getInstance().request2(json, ApiConstants.ANNUAL_MEETING_SERVICE, ApiConstants.ANNUAL_MEETING_METHOD);
			} catch (Exception ex){
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String s) {
			try {
				handleAuthResult(s);
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}

		public final void handleAuthResult(String s) throws Exception{
			hideProgressDialog();
			AuthResponse result = JsonUtils.fromJson(s, AuthResponse.class);
			if (result != null && !TextUtils.isEmpty(result.Code) && result.Code.equals("0000")){
				// Any is_auth value other than 1 counts as not verified. A missing Data object
				// throws here, and the catch in onPostExecute absorbs it.
				int isAuth = result.Data.is_auth;
				if(isAuth != 1){
					llytg_user_annualmeeting_auth.setTag(false);
					user_annualmeeting_auth_status.setText("未认证");
				} else {
					llytg_user_annualmeeting_auth.setTag(true);
					user_annualmeeting_auth_status.setText("已认证");
				}
			} else if (result != null && !TextUtils.isEmpty(result.Message)){
				showToast(result.Message);
			}
		}
	}

	/**
	 * Handles the seller-info broadcast that follows each CommonTask.requestSellerBasicInfo call
	 * made from this screen.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取广播后，动作
			if (intent==null) {
				return;
			}
			String action=intent.getAction();
			// Must match the action registered in onCreate; other actions are ignored.
			if(action.equals("com.selberix.rms.ACTION_SELLER_BASIC_INFO")){
				hideProgressDialog();
				UserEntity entity=null;
				// The extra only signals success; the data shown is reloaded from UserEntityStore
				// rather than taken from this extra.
				if(intent.hasExtra("entity")){
					entity=(UserEntity)intent.getSerializableExtra("entity");
				}
				if(entity==null){
					// A missing entity is treated as failure and the sender's Message extra is
					// shown.
					String err=intent.getStringExtra("Message");
					showToast(err);
				}else{
					userEntity=UserEntityStore.loadUserEntity();
					resetView();
				}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		// Makes the custom view fill the whole action bar.
		ActionBar.LayoutParams param = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		v.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(v, param);
		// Shows only the custom view, which replaces the default title and home display.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.myself_user);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();
		initEvent();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_SELLER_BASIC_INFO");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver is removed before the activity
		// is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		showProgressDialog(R.string.loading);
		AuthOpenCheckTask authOpenCheckTask = new AuthOpenCheckTask();
		authOpenCheckTask.execute();
	}

	/**
	 * Asks whether the annual-meeting account is opened for this seller and, if so, shows the auth
	 * row and starts the status lookup.
	 */
	public class AuthOpenCheckTask extends AsyncTask<String, Integer, String> {

		private AuthOpenCheckTask() {}

		@Override
		public String doInBackground(String... params) {
			String result = null;
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("AnnualMeetingAction", "is_elvelin_account_opened");
				jsonObject.put("seller_id", userEntity.getSeller_id());

				String json = jsonObject.toString();
				result = SoapClient.getInstance().request2(json, ApiConstants.ANNUAL_MEETING_SERVICE, ApiConstants.ANNUAL_MEETING_METHOD);
			} catch (Exception ex){
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String s) {
			try {
				handleAuthOpenResult(s);
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}

		public final void handleAuthOpenResult(String s) throws Exception{
			hideProgressDialog();
			AuthOpenResponse result = JsonUtils.fromJson(s, AuthOpenResponse.class);
			if (result != null && !TextUtils.isEmpty(result.Code) && result.Code.equals("0000")){
				int isAuthOpened = result.Data.is_auth_opened;
				// Only a value of 1 shows the row and starts AnnualAuthTask; otherwise the row
				// keeps its current visibility.
				if(isAuthOpened == 1){
					llytg_user_annualmeeting_auth.setVisibility(View.VISIBLE);
					showProgressDialog(R.string.loading);
					AnnualAuthTask annualAuthTask = new AnnualAuthTask();
					annualAuthTask.execute();
				}
			} else if (result != null && !TextUtils.isEmpty(result.Message)){
				showToast(result.Message);
			}
		}
	}
}
