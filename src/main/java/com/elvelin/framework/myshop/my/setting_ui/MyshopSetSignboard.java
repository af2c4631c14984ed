/*
 * Lets a seller replace the shop signboard image and upload it. onCreate wires the views, then
 * getData loads the current image from the "Signboard" URL. The gallery row opens the picker
 * directly, while the camera row asks for CAMERA permission and opens the camera in
 * onPermissionsGrant. onActivityResult sends a camera or gallery image to cropping, then runs
 * CompressImageTask on the cropped Uri. That task stores the result string in imgbase and previews
 * the crop. "完成" uploads imgbase through SubmitTask, and getSubmitTaskData closes the page with
 * RESULT_OK on a "成功" reply.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageCompressor;
import app.image2.ImageLoader2;
import app.qrcode.ImagePicker;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.SoapClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 店铺招牌修改
 */
public class MyshopSetSignboard extends SuperActivity  implements OnClickListener{
	public ImageView signboardImg;
	public RelativeLayout take_photoTv_ll;
	public RelativeLayout pick_photoTv_ll;
	/**
	 * Current image URL from the extras; also reloaded into the preview when compression fails.
	 */
	public String signboardUrl;
	public UserEntity userEntity;
	public MyShopEntity myShopEntity;
    /**
     * Compressed image string; null until CompressImageTask succeeds, and sent as "paperdata".
     */
    public String imgbase;
	
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshop_set_signboard);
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
		((TextView)findViewById(R.id.actionbar_title)).setText("店铺招牌");
		((TextView)findViewById(R.id.option_text)).setText("完成");
		// initView comes before getData here because getData loads the image into signboardImg.
		initView();
		getData();
		addListener();		
	}
	
	private void addListener() {

		take_photoTv_ll.setOnClickListener(this);
		pick_photoTv_ll.setOnClickListener(this);
	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		signboardUrl = bundle.getString("Signboard");
		userEntity = (UserEntity) bundle.getSerializable("UserEntity");
		// With no URL the ImageView keeps its layout content.
		if(!TextUtils.isEmpty(signboardUrl)&&!"".equals(signboardUrl)){
			ImageLoader2.loadImage(getApplicationContext(), signboardUrl, signboardImg);
		}
	}

	/**
	 * Takes no parameters; doInBackground reads imgbase and userEntity from the activity.
	 */
	public class SubmitTask extends AsyncTask<String, Object, String>{

		@Override
		public String doInBackground(String... params) {
			// Left null when offline or when the request throws; getSubmitTaskData then fails to
			// parse it and only logs.
			String taskResult = null;
			try {
				boolean wifiConnected = AppUtil.isWifiConnected();
				boolean networkConnected = AppUtil.isNetworkConnected();
				if (!wifiConnected && !networkConnected) {
					showToast("亲，没网络哦");
				} else {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put("papername", ".jpg");
					// Example payload:
					// {"seller_id":<id>,"papername":".jpg","paperdata":<imgbase>}.
					jsonObject.put("paperdata", imgbase);
					
					String jsonStr = jsonObject.toString();
					taskResult = SoapClient.getInstance().request2(jsonStr,
							ApiConstants.UPLOAD_URL,
							ApiConstants.UPLOAD_METHOD);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return taskResult;
		}
		
		@Override
		public void onPostExecute(String result) {
			getSubmitTaskData(result);
		}
	}

	private void getSubmitTaskData(String taskResult) {
		try {
			ProgressDialogHelper.dismissProgress();
			JSONObject jsonObj = new JSONObject(taskResult);
			if (jsonObj.has("Message")
					&& jsonObj.getString("Message").equals("成功")) {
				// finish() does not stop this method, so the success message below is still
				// posted.
				setResult(RESULT_OK,new Intent());
				finish();
				MaisidiApplication.getInstance().handler
				.obtainMessage(0,"上传招牌图片成功").sendToTarget();
			} else if (jsonObj.has("Message")
					&& jsonObj.getString("Message").equals("数据错误")) {
				String message = jsonObj.getString("Message");
				showToast(message);
			} else {
				showToast(jsonObj.getString("Message"));
			}
		} catch (Exception e) {
			// Exceptions, including a null reply, are only logged; the dialog is already dismissed
			// and the page stays open.
			e.printStackTrace();
		}
	}

	private void initView() {
		signboardImg = (ImageView) findViewById(R.id.myshop_set_shop_signboard_imageView);
		take_photoTv_ll = (RelativeLayout) findViewById(R.id.myshop_set_shop_signboard_take_photo_RelativeLayout);
		pick_photoTv_ll = (RelativeLayout) findViewById(R.id.myshop_set_shop_signboard_pick_photo_RelativeLayout);
	}

	private void start() {
		ImagePicker.openCamera(this);
	}
	
	public void checkPermissions() {
		List<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.CAMERA);
		// SuperActivity handles the request; when it reports a grant, onPermissionsGrant opens the
		// camera.
		checkPermissions(permissions, false);
	}
	
	@Override
	public void onPermissionsGrant() {
		super.onPermissionsGrant();
		start();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		// 相册
		case R.id.myshop_set_shop_signboard_pick_photo_RelativeLayout:
			ImagePicker.openGallery(this);
			break;
			// 相机
		case R.id.myshop_set_shop_signboard_take_photo_RelativeLayout:
			checkPermissions();
			break;
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.option_text:
			// Without a processed image (null, empty or the text "null"), the page closes with
			// RESULT_OK and a toast instead of uploading.
			if (TextUtils.isEmpty(imgbase) || "".equals(imgbase) || "null".equals(imgbase)) {
				setResult(RESULT_OK,new Intent());
				finish();
				showToast("修改招牌失败");
				break;
			}
			new SubmitTask().execute();
			// Shown after the task starts; getSubmitTaskData dismisses it.
			ProgressDialogHelper.showProgress(this, "正在上传，请稍候...");
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop step returns here without changing the preview or
		// imgbase.
		if(resultCode == RESULT_CANCELED) return;
		switch(requestCode){
			case 5001:// 打开相机
				// cameraUri is a static field on ImagePicker, set outside this class and read
				// here.
				if (ImagePicker.cameraUri != null) {
					ImagePicker.cropImage(this, ImagePicker.cameraUri, 3, 1);
				}
				break;
			case 5002:// 从相册中选择图片
				// The gallery result carries the chosen image as the Intent's data Uri.
				if (data != null && data.getData() != null) {
					ImagePicker.cropImage(this, data.getData(), 3, 1);
				}
				break;
			case 5003:// 裁剪图片
				if (ImagePicker.croppedUri != null) {
					// Compression runs in the background, with the dialog shown until
					// onPostExecute.
					new CompressImageTask().execute(ImagePicker.croppedUri);
					ProgressDialogHelper.showProgress(this, "正在处理，请稍候...");
				}
				break;
		}
	}

	public class CompressImageTask extends AsyncTask<Uri, Object, String> {

		@Override
		public String doInBackground(Uri... params) {
			return ImageCompressor.compress(params[0], 80.0F, MyshopSetSignboard.this);
		}

		@Override
		public void onPostExecute(String result) {
			ProgressDialogHelper.dismissProgress();
			// On failure the preview goes back to the stored URL and imgbase keeps its previous
			// value.
			if (TextUtils.isEmpty(result)) {
				ImageLoader2.loadImage(getApplicationContext(), signboardUrl, signboardImg);
				showToast("图片处理失败,请稍候重试");
				return;
			}
			imgbase = result;
			// The preview shows the cropped file, while imgbase holds the compressed string that
			// is uploaded.
			signboardImg.setImageURI(ImagePicker.croppedUri);
		}

	}
}
