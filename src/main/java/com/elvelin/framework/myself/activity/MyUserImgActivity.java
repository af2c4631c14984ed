/*
 * Shows the signed-in user's QR code with the user's logo in its middle. onCreate builds the
 * toolbar with a custom title view, then initView reads the stored user, fills in the name and a
 * role description, and starts LogoLoadTask with the user's logo URL. The task downloads and
 * decodes the logo off the main thread. Its onPostExecute falls back to the bundled logo on
 * failure, scales the logo, and passes it with the QR text from the launching intent to
 * AppUtil.showQrCodeWithLogo, which targets userimg_erweima.
 */
package com.elvelin.framework.myself.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.google.zxing.WriterException;
import com.selberix.rms.R;

import app.util.AppLog;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyUserImgActivity extends SuperActivity implements View.OnClickListener {

	private ImageView userimg_erweima;//二维码
	private TextView userimg_txt;
	private TextView userimg_desc;

	/**
	 * Text encoded in the QR code, read from the "erwema" intent extra in initView before
	 * LogoLoadTask starts, so it is already set when onPostExecute runs.
	 */
	private String erwema; //二维码内容


	private void initView() {

		UserEntity userEntity = UserEntityStore.loadUserEntity();

		userimg_erweima = (ImageView) findViewById(R.id.userimg_erweima);

		userimg_txt = (TextView) findViewById(R.id.userimg_txt);

		userimg_desc = (TextView) findViewById(R.id.userimg_desc);

		erwema = getIntent().getStringExtra("erwema");

		// Falls back to the mobile number when the seller name is null or empty.
		if (TextUtils.isEmpty(userEntity.getSeller_name())) {
			userimg_txt.setText(userEntity.getMobile());
		} else {
			userimg_txt.setText(userEntity.getSeller_name());
		}
		new LogoLoadTask().execute(userEntity.getLogo_url());

		String seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
		// Seller type defaults to "0" when the preference is absent. "0" and "4" share one
		// description, "1" and "3" each have their own, and any other value leaves userimg_desc
		// with its layout text.
		if (seller_type.equals("0") || seller_type.equals("4")) {
			userimg_desc.setText(R.string.user_xb);
		} else {
			if (seller_type.equals("1")) {
				userimg_desc.setText(R.string.user_sh);
			} else if (seller_type.equals("3")) {
				userimg_desc.setText(R.string.user_tg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				this.finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myuser_img);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewWeiXin = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		viewWeiXin.setBackgroundResource(R.drawable.dot_white_line_bottom);
		getSupportActionBar().setCustomView(viewWeiXin, params);
		getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		// 设置标题
		TextView tv = (TextView) findViewById(R.id.actionbar_title);
		tv.setText("我的二维码");
		// 设置返回图标
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// initView must follow setContentView, because it looks views up in the inflated layout.
		initView();
		initEvent();

	}

	private void initEvent() {

	}



	/**
	 * 获取头像的任务
	 */

	public class LogoLoadTask extends AsyncTask<String, Integer, Bitmap> {

		// 由于IOException是检查异常，Override的方法不能声明抛出；
		@SuppressWarnings("deprecation")
		@Override
		public Bitmap doInBackground(String... strings) {
			Bitmap bitmap = null;
			HttpURLConnection urlConn = null;
			InputStream inputStream = null;
			try {
				// strings[0] is the logo URL. A malformed URL throws here, and the catch below
				// swallows that and any I/O or HTTP failure, so the task then returns a null
				// bitmap.
				URL url = new URL(strings[0]);
				AppLog.info("------------->", url + "");
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.connect();
				int length = urlConn.getContentLength();//计算出文件的大小
				inputStream = urlConn.getInputStream();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				// Reads the whole response body into memory in 1 KB chunks until read returns -1
				// at end of stream.
				byte[] bytes = new byte[1024];
				int len;
				while ((len = inputStream.read(bytes)) != -1) {
					outputStream.write(bytes, 0, len);
				}
				// Decodes using the byte count actually read; when the data is not a valid image
				// the decode fails and bitmap stays null.
				bitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.size());
				// The finally block still runs after this return, closing the stream and
				// disconnecting.
				return bitmap;
			} catch (Exception e) {
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
			return bitmap;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A null result from the download is replaced by the bundled R.drawable.logo, so the
			// QR code always gets a logo.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo);
			}
			Matrix matrix = new Matrix();
			int width=40;
			// Each axis is scaled separately to width*2 = 80 pixels, so the aspect ratio is not
			// kept. For example, a 200x100 logo gets scaleWidth 0.4 and scaleHeight 0.8 and
			// becomes 80x80.
			float scaleWidth = ((float) width * 2 / bitmap.getWidth());
			float scaleHeight = ((float) width * 2 / bitmap.getHeight());
			matrix.setScale(scaleWidth, scaleHeight);
			Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0,
					0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			try {
				// Encoding errors from the QR writer are only printed; the activity shows no
				// message.
				AppUtil.showQrCodeWithLogo(bitmap1, erwema,userimg_erweima);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

}
