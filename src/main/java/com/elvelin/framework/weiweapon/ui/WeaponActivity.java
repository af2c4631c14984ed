/*
 * Shows a seller's micro arms grouped by type, together with two QR codes and the actions a seller
 * can take on each arm. onCreate loads the stored user and starts LoadArmsTask. getData turns the
 * task's reply into one inflated group per type, with one row per arm, and then builds the shop
 * and invite QR codes around a logo image. The header buttons act through onClick, and each row's
 * own listeners start SaveImagesTask, ShareArmTask or ListGoodsTask. Those tasks find their row
 * again through the shared fields position and superPosition: the click handlers set them, and
 * each task restores them from its own copy before touching views.
 */
package com.elvelin.framework.weiweapon.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.weiweapon.adapter.WeaponGridViewAdapter;
import com.elvelin.framework.widget.MyGridView;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.qrcode.ProgressDialogHelper;
import app.qrcode.QrCodeGenerator;
import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.FileOpener;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.weapon.model.WeaponEntity2;
import app.weapon.model.WeaponGoodsEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are filled by initView, and the other fields are filled from the server reply,
 * so the task callbacks and click handlers can rely on them only after getData has run.
 */
public class WeaponActivity extends SuperActivity implements OnClickListener {
	public LinearLayout addView_ll;
	public ImageView downLoad_shopimg, downLoad_invite_img;
	public TextView downLoad_shopTv, downLoad_invite_Tv, shop_copyTv, share_copyTv;
	public RelativeLayout downLoad_imgUrl_title_rl;
	public LinearLayout downLoad_imgUrl_ll;
	public TextView shop_urlTv, share_urlTv;
	public UserEntity userEntity;
	/**
	 * shopurl and shareurl come from every successful reply, with each '#' turned into '&'.
	 * short_shopurl and short_shareurl are set only when the reply carries short_shopurl, and stay
	 * null otherwise.
	 */
	public String shopurl, shareurl, short_shopurl, short_shareurl;
	/**
	 * Both QR bitmaps stay null until one of the logo-load callbacks in getData has run, and they
	 * also stay null if encoding throws. saveQrCodePicture checks for that null.
	 */
	public Bitmap shopimg, invite_img;
	public Bitmap logoBitmap;
	public ArrayList<String> listStr;
	/**
	 * position is a row's index inside its group and superPosition is the group's index inside
	 * addView_ll; together they locate one row as addView_ll child superPosition, then its
	 * weapon_super_item_addll child position.
	 */
	public int position;
	public int superPosition;

	/**
	 * Sets up the custom action bar, then loads the user, starts the list request and shows the
	 * progress dialog before finding the views.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_weapon_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();

		// Inflate your custom layout
		final View actionBarLayout = getLayoutInflater()
				.inflate(
						R.layout.actionbar_view,
						null);

		// Set up your ActionBar
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// The inflated actionbar_view fills the whole bar, and DISPLAY_SHOW_CUSTOM makes it the
		// only thing shown, so back and the title come from that layout.
		getSupportActionBar().setCustomView(actionBarLayout, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// Back is routed to this activity's onClick. The option icon gets a search image but is
		// hidden, so it never shows on this screen.
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		this.findViewById(R.id.option_icon).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.option_icon
		)).setImageResource(R.drawable.ico_search);
		((TextView) this.findViewById(R.id.actionbar_title)).setText("微武器");

		// The user must be loaded before the task starts, because doInBackground reads its
		// seller_id off the main thread.
		userEntity = UserEntityStore.loadUserEntity();
		// onPostExecute runs on the main thread, which cannot happen until onCreate has returned,
		// so initView below has always filled the view fields before getData uses them.
		new LoadArmsTask().execute();
		ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");

		initView();
		addlistener();
	}

	/**
	 * Looks up the header views that getData and onClick later use; each id must exist in
	 * new_weapon_activity or the later calls on these fields fail.
	 */
	private void initView() {
		addView_ll = (LinearLayout) findViewById(R.id.weapon_activity_addView);
		downLoad_shopimg = (ImageView) findViewById(R.id.weapon_activity_downLoad_img);
		downLoad_invite_img = (ImageView) findViewById(R.id.weapon_activity_downLoad_invite_img);
		downLoad_shopTv = (TextView) findViewById(R.id.weapon_activity_downLoad_shop);
		downLoad_invite_Tv = (TextView) findViewById(R.id.weapon_activity_downLoad_invite);
		downLoad_imgUrl_title_rl = (RelativeLayout) findViewById(R.id.weapon_activity_downLoad_imgUrl_title_rl);
		downLoad_imgUrl_ll = (LinearLayout) findViewById(R.id.weapon_activity_downLoad_imgUrl_ll);
		shop_copyTv = (TextView) findViewById(R.id.weapon_activity_downLoad_shop_copy);
		share_copyTv = (TextView) findViewById(R.id.weapon_activity_downLoad_invite_copy);
		shop_urlTv = (TextView) findViewById(R.id.weapon_activity_downLoad_imgUrl);
		share_urlTv = (TextView) findViewById(R.id.weapon_activity_downLoad_invite_imgUrl);
	}

	/**
	 * All four header buttons share the activity's onClick, which tells them apart by view id.
	 */
	private void addlistener() {
		downLoad_shopTv.setOnClickListener(this);
		downLoad_invite_Tv.setOnClickListener(this);
		shop_copyTv.setOnClickListener(this);
		share_copyTv.setOnClickListener(this);
	}

	/**
	 * Fetches the seller's arm list. The result is the raw reply string, or null when offline or
	 * when building or sending the request throws.
	 */
	public class LoadArmsTask extends AsyncTask<Boolean, Object, String> {

		public LoadArmsTask() {
			new JSONObject();
		}

		@Override
		public String doInBackground(Boolean... params) {
			String result = null;
			try {
				// When offline, no request is made; a message with what 0 goes to the
				// application's handler and null is returned.
				if (AppUtil.isNetworkConnected()) {
					JSONObject get_micro_arms = new JSONObject();
					// The request is a JSON object naming the action get_micro_arms and the
					// seller, sent through request2 with the activity endpoint and key.
					get_micro_arms.put("ActivityAction", "get_micro_arms");
					get_micro_arms.put("seller_id", userEntity.getSeller_id());

					String request = get_micro_arms.toString();
					result = SoapClient.getInstance().request2(request, ApiConstants.ACTIVITY_URL, ApiConstants.ACTIVITY_KEY);

				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}


		@Override
		public void onPostExecute(String result) {
			// An empty result covers no network, a request exception and an empty reply, and it is
			// the only branch here that dismisses the progress dialog. Otherwise the dialog closes
			// only after the logo load finishes inside getData, or at once in getData when the
			// reply is not "成功" or carries no data.
			if (TextUtils.isEmpty(result)) {
				showToast("数据为空");
				ProgressDialogHelper.dismissProgress();
			} else {
				getData(result);
			}
		}
	}

	/**
	 * 解析数据
	 */
	@SuppressLint("InflateParams")
	private void getData(String json) {
		// Any reply whose Message is not "成功" goes to the else branch below. A parse error
		// anywhere is caught at the end and only printed.
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				String dataJson = jsonObject.getString("Data");
				// Android's org.json getString turns a JSON null into the text "null", so that
				// check also catches a Data field that is null. The message is passed to the
				// handler and parsing stops.
				if (TextUtils.isEmpty(dataJson) || "".equals(dataJson) || "null".equals(dataJson)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, jsonObject.getString("Message")).sendToTarget();
					ProgressDialogHelper.dismissProgress();
					return;
				}

				JSONObject dataObject = new JSONObject(dataJson);

				// For example, a shopurl of "a?x=1#y=2" becomes "a?x=1&y=2" before it is encoded
				// into a QR code.
				shopurl = dataObject.getString("shopurl");
				shareurl = dataObject.getString("shareurl");
				shopurl = shopurl.replaceAll("#", "&");
				shareurl = shareurl.replaceAll("#", "&");
				// Each armList entry becomes one group: its type_name is the heading and its
				// MicroArm array gives the rows, in order.
				JSONArray armListArray = dataObject.getJSONArray("armList");
				for (int j = 0; j < armListArray.length(); j++) {
					JSONObject armListObject = armListArray.getJSONObject(j);
					String title = armListObject.getString("type_name");
					JSONArray microArmArray = armListObject.getJSONArray("MicroArm");
					ArrayList<WeaponEntity2> mArray = new ArrayList<WeaponEntity2>();
					for (int k = 0; k < microArmArray.length(); k++) {
						JSONObject microArmObject = microArmArray.getJSONObject(k);

						WeaponEntity2 mArms2 = new WeaponEntity2();

						mArms2.setArmId(microArmObject.getString("armid"));
						mArms2.setArmsType(microArmObject.getString("arms_type"));
						mArms2.setTypeName(microArmObject.getString("type_name"));
						mArms2.setShareUrl(microArmObject.getString("share_url"));
						mArms2.setDesc(microArmObject.getString("desc"));
						mArms2.setShareTimes(microArmObject.getString("share_times"));

						// is_checkOnsell decides where a row's images come from. For "1" they come
						// from goodobjList objects, each with a good id, an image url and an
						// onSell flag; for any other non-empty value they come from a plain
						// imgUrls string array.
						String checkOnSell = microArmObject.getString("is_checkOnsell");
						if (!TextUtils.isEmpty(checkOnSell)) {
							mArms2.setCheckOnSell(checkOnSell);
							if (checkOnSell.equals("1")) {
								ArrayList<WeaponGoodsEntity> gArray = new ArrayList<WeaponGoodsEntity>();
								JSONArray goodobjListArray = microArmObject.getJSONArray("goodobjList");
								for (int i = 0; i < goodobjListArray.length(); i++) {
									WeaponGoodsEntity mArmsGoods = new WeaponGoodsEntity();
									JSONObject goodobjList = goodobjListArray.getJSONObject(i);
									mArmsGoods.setGoodId(goodobjList.getString("goodID"));
									mArmsGoods.setImgUrls(goodobjList.getString("imgUrls"));
									mArmsGoods.setOnSell(goodobjList.getString("onSell"));
									gArray.add(mArmsGoods);
								}
								mArms2.setGoodsEntities(gArray);
							} else {
								ArrayList<String> listStr = new ArrayList<String>();
								if (microArmObject.getString("imgUrls") == null) {
									return;
								}
								JSONArray jsonArray = microArmObject.getJSONArray("imgUrls");
								for (int i = 0; i < jsonArray.length(); i++) {
									listStr.add(jsonArray.get(i).toString());
								}
								mArms2.setStrList(listStr);
							}
						}

						mArray.add(mArms2);
					}
					// Rows are inflated only after the whole MicroArm array is parsed. k and j go
					// into addView so each row's listeners can find this row again by child index.
					ArrayList<View> views = new ArrayList<View>();
					for (int k = 0; k < mArray.size(); k++) {
						View addView = addView(mArray.get(k), k, j);
						views.add(addView);
					}

					// Groups are inserted at index j in order, so group j always ends up as child
					// j of addView_ll, which the row lookups rely on.
					addSuperView(title, views, j);
				}

				// The logo is decoded at 720 by 360 times the display scale; at a scale of 2.0
				// that is 1440 by 720. RGB_565 uses 2 bytes per pixel instead of 4.
				ImageSize imageSize = new ImageSize((int) (AppUtil.getDisplayScale() * 720.0f), (int) (AppUtil.getDisplayScale() * 360.0f));
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.cacheInMemory(true);
				builder.cacheOnDisk(true);
				builder.bitmapConfig(Bitmap.Config.RGB_565);
				DisplayImageOptions options = builder.build();
				SharedPreferences prefs = PrefsManager.getInstance()
						.getPrefs();
				// The logo URL comes from preferences under ShopImgUrl and is null when that key
				// was never stored.
				String shopImgUrl = prefs.getString("ShopImgUrl", null);
				// All three callbacks end the same way: they build both QR codes around a logo,
				// show them and dismiss the dialog. Only a successful load uses the downloaded
				// image.
				ImageLoader.getInstance().loadImage(shopImgUrl, imageSize, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						logoBitmap = loadedImage;
						// If encoding throws, the fields keep their earlier values (null on first
						// load), and those values are what the image views then show.
						try {
							shopimg = QrCodeGenerator.encodeQrWithLogo(shopurl, loadedImage);
							invite_img = QrCodeGenerator.encodeQrWithLogo(shareurl, logoBitmap);
						} catch (WriterException e) {
							e.printStackTrace();
						}
						downLoad_shopimg.setImageBitmap(shopimg);
						downLoad_invite_img.setImageBitmap(invite_img);
						ProgressDialogHelper.dismissProgress();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// On failure or cancellation the bundled logo drawable is used instead, so
						// the QR codes are still produced.
						logoBitmap = BitmapFactory.decodeResource(WeaponActivity.this.getResources(), R.drawable.logo);
						try {
							shopimg = QrCodeGenerator.encodeQrWithLogo(shopurl, logoBitmap);
							invite_img = QrCodeGenerator.encodeQrWithLogo(shareurl, logoBitmap);
						} catch (WriterException e) {
							e.printStackTrace();
						}
						downLoad_shopimg.setImageBitmap(shopimg);
						downLoad_invite_img.setImageBitmap(invite_img);
						ProgressDialogHelper.dismissProgress();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						logoBitmap = BitmapFactory.decodeResource(WeaponActivity.this.getResources(), R.drawable.logo);
						try {
							shopimg = QrCodeGenerator.encodeQrWithLogo(shopurl, logoBitmap);
							invite_img = QrCodeGenerator.encodeQrWithLogo(shareurl, logoBitmap);
						} catch (WriterException e) {
							e.printStackTrace();
						}
						downLoad_shopimg.setImageBitmap(shopimg);
						downLoad_invite_img.setImageBitmap(invite_img);
						ProgressDialogHelper.dismissProgress();
					}
				});
				// The short-link section stays hidden unless the reply has short_shopurl;
				// short_shareurl is then read from the same reply.
				if (dataObject.has("short_shopurl")) {
					downLoad_imgUrl_title_rl.setVisibility(View.VISIBLE);
					downLoad_imgUrl_ll.setVisibility(View.VISIBLE);
					short_shopurl = dataObject.getString("short_shopurl");
					short_shareurl = dataObject.getString("short_shareurl");
					shop_urlTv.setText(short_shopurl);
					share_urlTv.setText(short_shareurl);
				}
			} else {
				// Any message other than "成功" closes the dialog, but only "数据错误" is shown to the
				// user; other messages are dropped silently.
				ProgressDialogHelper.dismissProgress();
				if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
					showToast(jsonObject.getString("Message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * view集合
	 */
	private void addSuperView(String theme, ArrayList<View> views, int j) {
		// Wraps one group's rows in a weapon_super_item layout under the given heading, keeping
		// row order, then inserts the group into the page at index j.
		View addView = LayoutInflater.from(this).inflate(R.layout.weapon_super_item, null);
		TextView theme_tv = (TextView) addView.findViewById(R.id.weapon_super_item_theme);
		LinearLayout addView_ll = (LinearLayout) addView.findViewById(R.id.weapon_super_item_addll);
		theme_tv.setText(theme);
		for (int i = 0; i < views.size(); i++) {
			addView_ll.addView(views.get(i), i);
		}
		this.addView_ll.addView(addView, j);
	}

	/**
	 * 动态添加布局
	 */
	@SuppressLint("InflateParams")
	private View addView(final WeaponEntity2 weaponEntity2, final int itemIndex, final int superIndex) {
		// Builds one arm's row: image grid, description text, share count and three buttons. The
		// listeners capture the entity and both indices for use when the row is clicked.
		View addView = LayoutInflater.from(this).inflate(R.layout.weapon_item, null);
		TextView propaganda_TV = (TextView) addView.findViewById(R.id.weapon_item_propaganda);
		TextView propagandaTV_copy = (TextView) addView.findViewById(R.id.weapon_item_propaganda_copy);
		TextView shop_add_TV = (TextView) addView.findViewById(R.id.weapon_item_shop_add);
		TextView img_downLoad_TV = (TextView) addView.findViewById(R.id.weapon_item_img_downLoad);


		GridView gridView = (MyGridView) addView.findViewById(R.id.weapon_item_propaganda_gridView);
		ImageView tv = (ImageView) addView.findViewById(R.id.weapon_item_tv);
		TextView share_times_TV = (TextView) addView.findViewById(R.id.weapon_item_share_times);
		// The weapon_item_tv image is hidden on the first row of each group and shown on every
		// later row.
		if (itemIndex == 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}

		String checkOnSell = weaponEntity2.getCheckOnSell();
		ArrayList<String> imageList = new ArrayList<String>();
		// Goods-based arms take one image per good. The list button appears only if at least one
		// good has onSell "0"; for example, flags "1","0","0" show it with two ids.
		if (checkOnSell.equals("1")) {
			ArrayList<WeaponGoodsEntity> arrayList = weaponEntity2.getGoodsEntities();
			ArrayList<String> goodsIds = new ArrayList<>();
			for (int i = 0; i < arrayList.size(); i++) {
				WeaponGoodsEntity weaponGoodsEntity = arrayList.get(i);
				imageList.add(weaponGoodsEntity.getImgUrls());
				if (weaponGoodsEntity.getOnSell().equals("0")) {
					goodsIds.add(weaponGoodsEntity.getGoodId());
				}
			}
			if (goodsIds.size() == 0) {
				shop_add_TV.setVisibility(View.GONE);
			} else {
				shop_add_TV.setVisibility(View.VISIBLE);
			}
		} else {
			imageList = weaponEntity2.getStrList();
			shop_add_TV.setVisibility(View.GONE);
		}
		// Column count follows the image count: 0 or 1 images give 1 column, 2 give 2, and 3 or
		// more give 3.
		if (imageList.size() < 2) {
			gridView.setNumColumns(1);
		} else if (imageList.size() == 2) {
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(3);
		}

		// The description and share URL are joined with no separator, and the copy button puts
		// exactly the same string on the clipboard.
		propaganda_TV.setText(weaponEntity2.getDesc() + weaponEntity2.getShareUrl());
		share_times_TV.setText("已有" + weaponEntity2.getShareTimes() + "人分享");
		// The adapter is attached first and filled through getList afterwards, so
		// notifyDataSetChanged is what makes the grid show the images.
		WeaponGridViewAdapter weaponGridViewAdapter = new WeaponGridViewAdapter(this);
		gridView.setAdapter(weaponGridViewAdapter);
		weaponGridViewAdapter.getList().addAll(imageList);
		weaponGridViewAdapter.notifyDataSetChanged();
		propagandaTV_copy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardUtil.copyText(WeaponActivity.this, weaponEntity2.getDesc() + weaponEntity2.getShareUrl());
			}
		});
		shop_add_TV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The ids are rebuilt from the entity at click time rather than reused from the
				// list built during setup.
				ArrayList<WeaponGoodsEntity> arrayList = weaponEntity2.getGoodsEntities();
				ArrayList<String> goodsIds = new ArrayList<>();
				for (int i = 0; i < arrayList.size(); i++) {
					WeaponGoodsEntity weaponGoodsEntity = arrayList.get(i);
					if (weaponGoodsEntity.getOnSell().equals("0")) {
						goodsIds.add(weaponGoodsEntity.getGoodId());
					}
				}
				// position and superPosition are set before the task is created; the task keeps
				// its own copy and restores it in onPostExecute before getData(String, JSONObject)
				// reads these values.
				position = itemIndex;
				superPosition = superIndex;
				new ListGoodsTask().execute(goodsIds);
			}
		});

		img_downLoad_TV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is found again through child indices rather than the captured view, so
				// the order of groups and rows in addView_ll must match the j and k values passed
				// in.
				LinearLayout ll = (LinearLayout) addView_ll.getChildAt(superIndex).findViewById(R.id.weapon_super_item_addll);
				View childAt = ll.getChildAt(itemIndex);
				MyGridView gridView = (MyGridView) childAt.findViewById(R.id.weapon_item_propaganda_gridView);

				WeaponGridViewAdapter weaponGridViewAdapter = (WeaponGridViewAdapter) gridView.getAdapter();
				HashSet<String> urlsList = weaponGridViewAdapter.getUrls();
				// Saving starts only when the adapter has collected one url per distinct list
				// entry; getUrls is a set, so it is compared with the distinct entries.
				if (urlsList.size() == new HashSet<>(weaponGridViewAdapter.getList()).size()) {
					// The indices are stored before both tasks start. SaveImagesTask and
					// ShareArmTask each keep their own copy and restore position and
					// superPosition when they finish, before looking up their row.
					position = itemIndex;
					superPosition = superIndex;
					// Saving and share recording start together; the share is reported to the
					// server whatever happens to the save.
					new SaveImagesTask().execute(urlsList);
					new ShareArmTask().execute(weaponEntity2.getArmId());
				} else {
					showToast("图片正在加载，请稍候...");
				}
			}
		});

		return addView;
	}

	/**
	 * The two download buttons save a QR bitmap under a name built from the seller id; for seller
	 * 42 that is shop_img42.jpg or share_img42.jpg. The copy buttons copy the short links.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.weapon_activity_downLoad_shop:
				saveQrCodePicture(shopimg, downLoad_shopTv, "shop_img" + userEntity.getSeller_id());
				break;
			case R.id.weapon_activity_downLoad_invite:
				saveQrCodePicture(invite_img, downLoad_invite_Tv, "share_img" + userEntity.getSeller_id());
				break;
			case R.id.weapon_activity_downLoad_shop_copy:
				// short_shopurl and short_shareurl hold values only when the reply contained
				// short_shopurl; otherwise they are still null here.
				ClipboardUtil.copyText(this, short_shopurl);
				break;
			case R.id.weapon_activity_downLoad_invite_copy:
				ClipboardUtil.copyText(this, short_shareurl);
				break;
			default:
				break;
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into the files directory under a fixed name, so
	 * saving again replaces the earlier file. On success it disables the button, tells the media
	 * scanner about the file and opens it.
	 */
	private void saveQrCodePicture(Bitmap imageSrc, TextView tv, String qrCodeName) {
		String fileName;
		File file;
		String localDir = BitmapFileUtils.getFilesDirectory().getPath();
		fileName = localDir + File.separator + qrCodeName + ".jpg";
		file = new File(fileName);
		try {
			// mkdirs makes sure the directory exists. createNewFile does nothing if the file
			// already exists, and the FileOutputStream then truncates it.
			new File(file.getParent()).mkdirs();
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			// The file is created and opened before the null check, so when there is no bitmap it
			// is closed and removed again.
			if (imageSrc == null) {
				fOut.close();
				file.delete();
				Toast.makeText(this, "图片下载失败", Toast.LENGTH_SHORT).show();
				return;
			} else {
				imageSrc.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				Toast.makeText(this, "图片下载成功", Toast.LENGTH_SHORT).show();
				tv.setText("下载成功");
				tv.setEnabled(false);
				tv.setTextColor(getApplicationContext().getResources().getColor(R.color.order_item_textSize));
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName));
				sendBroadcast(intent);
				FileOpener.openFile(file, fileName, getApplicationContext());
			}
		} catch (IOException e) {
			// An IOException is only printed; no toast is shown and the button stays enabled.
			e.printStackTrace();
		}
	}

	/**
	 * Copies each URL in the set, read as a local file path, into the files directory, named after
	 * the path's last segment plus ".jpg". Each copy is announced to the media scanner.
	 */
	public class SaveImagesTask extends AsyncTask<HashSet<String>, Object, Boolean> {

		/**
		 * These fields end up holding the last entry tried, which is the file onPostExecute opens.
		 */
		public String savedPath = null;
		public File savedFile = null;
		/**
		 * Field initialisers run when the task is constructed on the main thread, so these copies
		 * hold the indices the click handler stored just before execute.
		 */
		private final int rowPosition = position;
		private final int rowSuperPosition = superPosition;

		@Override
		public Boolean doInBackground(HashSet<String>... params) {
			boolean isSuc = false;
			boolean hasFailed = false;
			Iterator<String> iterator = params[0].iterator();
			while (iterator.hasNext()) {
				String url = iterator.next();
				try {
					File fromFile = new File(url);
					// For example, a path ending in abc123 is saved as abc123.jpg; two entries
					// with the same last segment write to the same file.
					savedPath = BitmapFileUtils.getFilesDirectory().getPath() + File.separator + fromFile.getName() + ".jpg";
					savedFile = new File(savedPath);
					new File(savedFile.getParent()).mkdirs();
					savedFile.createNewFile();
					byte[] bytes = FileUtils.readFileToByteArray(fromFile);
					FileUtils.writeByteArrayToFile(savedFile, bytes);
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savedPath));
					sendBroadcast(intent);
					// isSuc records that at least one url was copied, and hasFailed records any
					// failure, so the batch counts as saved only when every copy succeeded.
					isSuc = true;
				} catch (Exception e) {
					e.printStackTrace();
					isSuc = false;
					hasFailed = true;
				}
			}
			// With three URLs where the second fails, isSuc is true after the third but hasFailed
			// is set, so the result is false. An empty set also gives false.
			return isSuc && !hasFailed;
		}

		@Override
		public void onPostExecute(Boolean result) {
			position = rowPosition;
			superPosition = rowSuperPosition;
			// Nothing is shown when the result is false. On success, the row's save button is
			// disabled and relabelled.
			if (result) {
				showToast("图片保存成功");
				LinearLayout ll = (LinearLayout) addView_ll.getChildAt(superPosition).findViewById(R.id.weapon_super_item_addll);
				View childAt = ll.getChildAt(position);
				TextView img_TV1 = (TextView) childAt.findViewById(R.id.weapon_item_img_downLoad);
				img_TV1.setEnabled(false);
				img_TV1.setText("保存成功");
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size first.
				Drawable drawable = getApplicationContext().getResources().getDrawable(R.drawable.wwq_downloaded_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				img_TV1.setCompoundDrawables(null, drawable, null, null);
				FileOpener.openFile(savedFile, savedPath, WeaponActivity.this);
			}
			super.onPostExecute(result);
		}
	}


	/**
	 * Reports one share of an arm to the server. On success, Data is treated as the new share
	 * count for the row.
	 */
	public class ShareArmTask extends AsyncTask<String, Object, String> {

		private final int rowPosition = position;
		private final int rowSuperPosition = superPosition;

		public ShareArmTask() {
			new JSONObject();
		}

		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject share_micro_arms = new JSONObject();
					// params[0] is the arm id taken from the row's entity; seller_id again comes
					// from the loaded user.
					share_micro_arms.put("ActivityAction", "share_micro_arms");
					share_micro_arms.put("seller_id", userEntity.getSeller_id());
					share_micro_arms.put("micro_arms_id", params[0]);

					String request = share_micro_arms.toString();
					result = SoapClient.getInstance().request2(request, ApiConstants.ACTIVITY_URL, ApiConstants.ACTIVITY_KEY);
				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			// An empty result leaves the indices unrestored, but that path does not read them.
			if (TextUtils.isEmpty(result)) {
				showToast("数据为空");
				ProgressDialogHelper.dismissProgress();

			} else {
				position = rowPosition;
				superPosition = rowSuperPosition;
				getOnClickTask(result);

			}
		}
	}


	/**
	 * 解析数据
	 */
	private void getOnClickTask(String json) {
		try {

			// A Data value of "15" sets the row's count text to "已有15人分享". An empty or null Data
			// value sends the message to the handler and leaves the text unchanged.
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				String dataJson = jsonObject.getString("Data");
				if (TextUtils.isEmpty(dataJson) || "".equals(dataJson) || "null".equals(dataJson)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, jsonObject.getString("Message")).sendToTarget();
					return;
				}
				LinearLayout addll = (LinearLayout) addView_ll.getChildAt(superPosition).findViewById(R.id.weapon_super_item_addll);
				View childAt = addll.getChildAt(position);
				TextView share_tv = (TextView) childAt.findViewById(R.id.weapon_item_share_times);
				share_tv.setText("已有" + dataJson + "人分享");
			} else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
				showToast(jsonObject.getString("Message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 上架类
	 */
	public class ListGoodsTask extends AsyncTask<ArrayList<String>, Object, String> {


		/**
		 * Filled in doInBackground with one key per id index mapped to true; for two ids that is
		 * {"0":true,"1":true}. onPostExecute passes it on.
		 */
		public JSONObject selectedMap = new JSONObject();
		private final int rowPosition = position;
		private final int rowSuperPosition = superPosition;


		@Override
		public String doInBackground(ArrayList<String>... params) {
			String result = null;
			try {

				if (AppUtil.isNetworkConnected()) {
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < params[0].size(); i++) {
						selectedMap.put(String.valueOf(i), true);
						// An id that is not a number throws here; the catch below prints it and
						// the task returns null.
						long goodId = Long.parseLong(params[0].get(i));
						jsonArray.put(goodId);
					}
					JSONObject jsonObject = new JSONObject();
					// The request asks for a one_key action on these goods, with state 0 and
					// parentid 0, and goes to the shop-goods endpoint rather than the activity
					// endpoint.
					jsonObject.put("goodAction", "one_key");
					jsonObject.put("seller_id", userEntity.getSeller_id());
					jsonObject.put("goods", jsonArray);
					jsonObject.put("state", 0);
					jsonObject.put("parentid", 0);
					String request = jsonObject.toString();
					result = SoapClient.getInstance().request2(request, ApiConstants.SHOP_GOODS_URL, ApiConstants.SHOP_GOODS_KEY);
				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没网络哦").sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String s) {
			// The dialog is closed and the row indices are restored before the reply is parsed, so
			// getData below updates the row that was clicked.
			ProgressDialogHelper.dismissProgress();
			position = rowPosition;
			superPosition = rowSuperPosition;
			getData(s, selectedMap);
		}
	}

	/**
	 * Only a reply whose Code is "0000" counts as success. Any other reply, including one that
	 * does not parse, shows nothing and leaves the button as it was.
	 */
	private void getData(String json, JSONObject offlinemap) {
		hideProgressDialog();
		BaseResponse result = JsonUtils.fromJson(json, BaseResponse.class);
		if (result != null && !TextUtils.isEmpty(result.Code) && result.Code.equals("0000")) {
			showToast("上架成功");
			View childAt = ((LinearLayout) addView_ll.getChildAt(superPosition).findViewById(R.id.weapon_super_item_addll)).getChildAt(position);
			TextView shop_TV = (TextView) childAt.findViewById(R.id.weapon_item_shop_add);
			shop_TV.setText("已上架");
			shop_TV.setEnabled(false);
			// The goodsIds extra holds the index-keyed map as JSON text, not the id values
			// themselves, and selectable is sent as false.
			Intent data = new Intent("com.selberix.rms.ACTION_SHOPPING_ADDALLGOODS_OTHER")
					.putExtra("goodsIds", offlinemap.toString())
					.putExtra("selectable", false);
			sendBroadcast(data);
		}
	}


}
