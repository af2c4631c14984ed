/*
 * Builds a bottom share popup whose layout and visible share targets depend on a type string, and
 * renders a QR code for a given URL together with a logo through AppUtil.showQrCodeWithLogo. The
 * constructor starts LoadBitmapTask to fetch the logo from the URL stored under the myUser_logo
 * preference; its result lands in the shared mBitmap field. One second later a posted Runnable
 * reads mBitmap, falls back to the bundled logo drawable if it is still null, scales it to 80 by
 * 80 pixels and draws the QR code. All share items forward clicks to the caller's listener, and a
 * touch released above the share panel dismisses the window.
 */
package com.elvelin.framework.bounty.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvelin.framework.widget.WBShareItemView;
import com.google.zxing.WriterException;
import com.selberix.rms.R;

import app.util.AppLog;
import app.util.AppUtil;
import app.util.PrefsManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BountySharePopupWindow extends PopupWindow {

	private View mMenuView;
	/**
	 * Assigned by LoadBitmapTask.onPostExecute and replaced by its scaled copy in the delayed
	 * Runnable; null until one of them sets it.
	 */
	public Bitmap mBitmap;

	/**
	 * type must be non-null because it is compared with equals; "1" selects the quick-share layout
	 * and any other value the bounty layout. Both layouts must contain every id looked up below,
	 * since findViewById returns null for an absent id and the later calls would throw.
	 */
	@SuppressLint("InflateParams")
	public BountySharePopupWindow(final Activity activity, View.OnClickListener itemsOnClick, final String qr_code_url,String type) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		if (type.equals("1")) {
			mMenuView = inflater.inflate(R.layout.quick_share_popupwindow, null);
		} else {
			mMenuView = inflater.inflate(R.layout.bounty_share_popupwindow, null);
		}



		final ImageView ivQrCode = mMenuView.findViewById(R.id.bounty_img);
		LinearLayout layout_weixin = mMenuView.findViewById(R.id.weixin);
		LinearLayout layout_friendWeixin = mMenuView.findViewById(R.id.weixinfriend);
		LinearLayout layout_qq = mMenuView.findViewById(R.id.qq);
		LinearLayout layout_weibo = mMenuView.findViewById(R.id.qzoneshare);
		LinearLayout layout_dunxin = mMenuView.findViewById(R.id.dunxin);
		LinearLayout layout_lianjie = mMenuView.findViewById(R.id.lianjie);
		LinearLayout layout_checkerweima = mMenuView.findViewById(R.id.checkerweima);

		// Types "1" and "3" hide the checkerweima, lianjie and dunxin items with INVISIBLE, which
		// keeps their space in the row, and remove the QR image with GONE; "2" removes only the QR
		// image; any other type leaves everything visible.
		if (type.equals("1")) {
			layout_checkerweima.setVisibility(View.INVISIBLE);
			layout_lianjie.setVisibility(View.INVISIBLE);
			layout_dunxin.setVisibility(View.INVISIBLE);
			ivQrCode.setVisibility(View.GONE);
		} else if (type.equals("2")) {
			ivQrCode.setVisibility(View.GONE);
		} else if (type.equals("3")) {
			layout_checkerweima.setVisibility(View.INVISIBLE);
			layout_lianjie.setVisibility(View.INVISIBLE);
			layout_dunxin.setVisibility(View.INVISIBLE);
			ivQrCode.setVisibility(View.GONE);
		}

		WBShareItemView shareWebpageView = mMenuView.findViewById(R.id.share_webpage_view);
		shareWebpageView.initWithRes(R.drawable.logo, R.string.weibosdk_demo_share_webpage_title, R.string.weibosdk_demo_share_webpage_desc, R.string.weibosdk_demo_share_webpage_desc);

		// If the preference is missing, new URL(null) throws inside doInBackground, the exception
		// is swallowed and mBitmap stays null, so the drawable fallback below applies.
		LoadBitmapTask loadBitmapTask = new LoadBitmapTask();
		loadBitmapTask.execute(PrefsManager.getInstance().getPrefs().getString("myUser_logo", null));

		// Handler() binds to the Looper of the constructing thread, so the Runnable runs there
		// after 1000 ms and draws the QR code only once, with whatever mBitmap holds at that
		// moment.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (mBitmap == null) {
					mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
				}

				// Both scale factors target 2 * 40 = 80 pixels per side: a 160 by 120 logo gets sx
				// 0.5 and sy about 0.667, so the result is 80 by 80 whatever the original aspect
				// ratio.
				Matrix matrix = new Matrix();
				int pixels = 40;
				float sx = pixels * 2 / (float) mBitmap.getWidth();
				float sy = pixels * 2 / (float) mBitmap.getHeight();
				matrix.setScale(sx, sy);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);

				// A WriterException from the QR encoder is only printed; the popup itself stays
				// usable.
				try {
					AppUtil.showQrCodeWithLogo(mBitmap, qr_code_url, ivQrCode);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		}, 1000);


		// One listener serves every item, so the caller tells them apart by view id.
		layout_weixin.setOnClickListener(itemsOnClick);
		layout_friendWeixin.setOnClickListener(itemsOnClick);
		layout_qq.setOnClickListener(itemsOnClick);
		layout_weibo.setOnClickListener(itemsOnClick);
		layout_dunxin.setOnClickListener(itemsOnClick);
		layout_lianjie.setOnClickListener(itemsOnClick);
		layout_checkerweima.setOnClickListener(itemsOnClick);
		shareWebpageView.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottomTranslateAlpha);
		// ARGB colour: semi-transparent black behind the popup content.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		//对popuwindow进行touch事件监听，用于dimiss弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top edge of share_popupWindow is compared with the touch y within mMenuView:
				// lifting the finger above it dismisses, e.g. top 600 and y 250. Returning true
				// consumes every touch on mMenuView, including ones inside the panel.
				int height = mMenuView.findViewById(R.id.share_popupWindow).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Downloads the logo off the UI thread, with params[0] as the image URL; as a non-static inner
	 * class it writes the enclosing popup's mBitmap.
	 */
	public class LoadBitmapTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		public Bitmap doInBackground(String... params) {
			// Any failure, such as a null or malformed URL or a network error, is caught silently
			// and yields null; decodeByteArray also returns null for bytes that are not an image.
			Bitmap bitmap = null;
			HttpURLConnection con = null;
			InputStream inputStream = null;
			try {
				URL url = new URL(params[0]);
				AppLog.info("------------->",url+"");
				con = (HttpURLConnection) url.openConnection();
				con.connect();
				inputStream = con.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				// Reads the response in 1024-byte chunks into memory until read returns -1 at end
				// of stream, then decodes the whole buffer at once.
				byte[] temp = new byte[1024];
				int i = 0;
				while ((i = inputStream.read(temp)) != -1) {
					outStream.write(temp, 0, i);
				}
				byte[] data = outStream.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				inputStream.close();
			} catch (Exception e) {
			} finally {
				// The finally block closes the stream and disconnects on both the success and the
				// failure path.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception ignored) {
					}
				}
				if (con != null) {
					con.disconnect();
				}
			}
			return bitmap;
		}

		@Override
		public void onPostExecute(Bitmap bm) {
			super.onPostExecute(bm);
			mBitmap = bm;
		}
	}
}
