/*
 * Shows a reward-task app's details and lets the seller download its APK, share a link to it
 * through WeChat, or show the link as a QR code. onCreate reads the task and user entities from
 * the launching Intent, fills the views and an image carousel, then starts FetchApkUrlTask, which
 * posts a JSON request and stores the parsed reply in the response field. Every button click is
 * gated on that reply arriving with code "0000" and a non-empty url. Downloading runs
 * DownloadApkTask, which reports progress into the shared progressDialog field and opens the saved
 * file when it finishes.
 */
package com.elvelin.framework.reward.task.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.entiy.RewardTaskAppEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image.DiskImageCache;
import app.image2.ImageLoader2;
import app.qrcode.QrCodeGenerator;
import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.FileOpener;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * App详情
 */
public class RewardTaskAppDetailActivity extends SuperActivity implements OnClickListener {

	/**
	 * Stays null until FetchApkUrlTask's onPostExecute parses a non-empty reply; onClick treats
	 * null as "no address yet" and stops there.
	 */
	public ApkUrlResponse response;
	/**
	 * Created once in onCreate and used only by the share branch of onClick to send the webpage
	 * message.
	 */
	private IWXAPI api;
	public TextView appNameTv;
	public TextView versionsTv;
	public Button downloadTv;
	public Button appShareTv;
	public Button two_dimension_codeTv;
	public TextView introductionTv;
	public Button fast_passTv;
	/**
	 * Created in onClick before the download task starts and then touched by that task: setMax
	 * from the background thread, setProgress in onProgressUpdate and dismiss in onPostExecute or
	 * on failure.
	 */
	private ProgressDialog progressDialog;
	public UserEntity userEntity;
	public RewardTaskAppEntity rewardTaskAppEntity;
	public ImageView appImg;
	
	public ViewPager viewPager;
	/**
	 * Bundle key under which onSaveInstanceState stores the carousel page and onCreate reads it
	 * back.
	 */
	private final static String STATE_POSITION = "STATE_POSITION";
	/**
	 * Starts from the Intent's image position extra (default 0) and is replaced by the saved page
	 * when the activity is being recreated.
	 */
	public int pagerPosition;
	public ArrayList<View> list;
	public DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_task_app_list_detail);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, p);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


		findViewById(R.id.actionbar_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.actionbar_title)).setText("App详情");

		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// 原图显示的位置
		pagerPosition = getIntent().getExtras().getInt("com.elvelin.framework.variable.universalimageloader.IMAGE_POSITION", 0);

		// A recreated activity returns to the page the user was last on rather than the page the
		// Intent first asked for.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);

		}
		// The order matters: getData must fill rewardTaskAppEntity and userEntity first, because
		// initView reads the entity and FetchApkUrlTask reads both, and addlistener needs the
		// buttons that initView looks up.
		getData();
		initView();
		addlistener();//添加监听
		FetchApkUrlTask fetchApkUrlTask=new FetchApkUrlTask();
		fetchApkUrlTask.execute();//获取apkURl

	}
	
	/*
	 * 设置顶部适配器
	 */
    public class ImagePagerAdapter extends PagerAdapter
    {
    	public LayoutInflater inflater;
    	public String[] imageUrls;

    	/**
    	 * A null array is ignored and the current imageUrls are kept; initView always passes at
    	 * least an empty array.
    	 */
    	public final void setImageUrls(final String[] imageUrlsArr)
    	{
    		if(imageUrlsArr!=null){
    			this.imageUrls = imageUrlsArr;
    		}
    	}
        
        public ImagePagerAdapter(String[] images){
        	setImageUrls(images);
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public int getCount()
        {
            // One page per URL, so an empty array gives an empty carousel.
            return imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position)
        {
            // Inflated without attaching so the layout can be inserted at index 0 below, and that
            // same view is returned as the page key.
            final View imageLayout = inflater.inflate(R.layout.reward_detail_item_pager_image, view, false);
            NetworkImageView imageView = imageLayout.findViewById(R.id.reward_detail_item_pager_image);
            imageView.setDefaultImageResId(R.drawable.app_share_intro_default);
            imageView.setErrorImageResId(R.drawable.app_share_intro_default);
            // A fresh Volley ImageLoader backed by DiskImageCache is built for every page and
            // shares the application request queue; until the URL loads, or when it fails, the
            // default intro drawable is shown.
            ImageLoader imageLoader = new ImageLoader(MaisidiApplication.getInstance().getRequestQueue(), new DiskImageCache());
            imageView.setImageUrl(imageUrls[position], imageLoader);
            
            
            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Matches because instantiateItem returns the page view itself as its key object.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        @Override
        public Parcelable saveState()
        {
            // Keeps no pager state of its own; the current page survives recreation through
            // STATE_POSITION instead.
            return null;
        }

        @Override
        public void startUpdate(View container)
        {
        }
    }

	private void initView() {
		
		// 控件初始化
		appNameTv = findViewById(R.id.reward_task_app_detail_appName);
		versionsTv = findViewById(R.id.reward_task_app_detail_versions);
		downloadTv = findViewById(R.id.reward_task_app_detail_app_content_download);
		appShareTv = findViewById(R.id.reward_task_app_detail_app_content_share);
		two_dimension_codeTv = findViewById(R.id.reward_task_app_detail_app_content_two_dimension_code);
		fast_passTv = findViewById(R.id.reward_task_app_detail_app_content_fast_pass);
		introductionTv = findViewById(R.id.reward_task_app_detail_introduction);
		appImg = findViewById(R.id.reward_task_app_detail_app_image);
		viewPager = findViewById(R.id.reward_task_app_detail_image_appimage_ViewPager);//appImage轮播图
		((TextView)findViewById(R.id.actionbar_title)).setText(rewardTaskAppEntity.getAppName()); // 获取APPname
		appNameTv.setText(rewardTaskAppEntity.getAppName()); // 获取APPname
		versionsTv.setText("版本 ："	+ rewardTaskAppEntity.getVersion()); // 获取APP版本号
		introductionTv.setText(rewardTaskAppEntity.getContent()); // 获取简介
		
		//显示options
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300));
		options = builder.build();
		
		// The images field holds JSON expected to contain an "img" array of relative paths.
		String json=rewardTaskAppEntity.getImgs();
		String[] imageUrls=new String[0];// no images when the JSON is missing or holds no "img"
		try {
			JSONObject object=new JSONObject(json);
			JSONArray array=object.getJSONArray("img");//路径
			// Each entry is joined to the image prefix, so with prefix "p/" and entries
			// ["a.png","b.png"] the pages load "p/a.png" and "p/b.png".
			imageUrls=new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				//拼接好链接
				imageUrls[i]=rewardTaskAppEntity.getImgprefix()+array.get(i).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// setCurrentItem runs after the adapter is set so the restored or requested position has
		// pages to refer to.
		viewPager.setAdapter(new ImagePagerAdapter(imageUrls));
		// update the current position
		viewPager.setCurrentItem(pagerPosition);
		
		//加载头部
		ImageLoader2.loadImage(getApplicationContext(), rewardTaskAppEntity.getImgprefix()+rewardTaskAppEntity.getTitle_imageUrl(), appImg);
	}

	private void addlistener() { // 添加监听
		downloadTv.setOnClickListener(this);
		appShareTv.setOnClickListener(this);
		two_dimension_codeTv.setOnClickListener(this);
		fast_passTv.setOnClickListener(this);

	}

	// 分享请求的唯一标识
	private String buildTransaction(final String type) {
		// Built from the current time in milliseconds; onClick passes "", so the result is just
		// the millisecond digits, the same as for null.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 获取数据
	private void getData() {
		Intent intent = getIntent();
		// Both entities are cast straight from Serializable extras, and later code dereferences
		// both without checking for null.
		rewardTaskAppEntity = (RewardTaskAppEntity) intent.getSerializableExtra("RewardTaskAppEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
	}

	public class FetchApkUrlTask extends AsyncTask<String, Object, String> {
		@Override
		public String doInBackground(String... params) {
			String str = null;
			try {
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();
				if (!isWifi && !isNetwork) {
					showToast("亲，没网络哦");
				} else {
					JSONObject obj = new JSONObject();
					// The request names the action, the seller and task ids and urltype "2", and
					// is sent as one JSON string through SoapClient.request2.
					obj.put("sellerAction", "seller_get_apkurl");
					obj.put("seller_id", userEntity.getSeller_id());
					obj.put("task_id", rewardTaskAppEntity.getTask_id());
					obj.put("urltype", "2");
					str = SoapClient.getInstance().request2(obj.toString(), ApiConstants.SELLER_ENDPOINT, ApiConstants.SELLER_METHOD);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		public void onPostExecute(String result) {
			// An empty or null reply is dropped without any message; the user only learns of it
			// when a button click finds response still null.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			response = JsonUtils.fromJson(result, ApkUrlResponse.class);
		}
	}

	public class ApkUrlResponse {
	     public String message;
	     public String url;
	     public String code;
	}

	@Override
	public void onClick(View v) {
		// Guards every button: until the URL fetch has finished and produced a reply, nothing else
		// runs.
		if (response == null) {
			ToastUtils.showMessage("没有获取到赏金地址");
			return;
		}
		// Only a code equal to "0000" leads to the button actions; any other code, including a
		// missing one, shows the server's message instead.
		if (!TextUtils.isEmpty(response.code) && response.code.equals("0000")) {
			if(TextUtils.isEmpty(response.url)){
				ToastUtils.showMessage("地址为空");
				return;
			}
			switch (v.getId()) { // 点击事件
			// 下载
			case R.id.reward_task_app_detail_app_content_download:
				try {

					final DownloadApkTask downloadTask=new DownloadApkTask(this);
					// The dialog is built before execute so that doInBackground can already call
					// setMax on it; its cancel button dismisses it and cancels the task with
					// interruption.
					progressDialog = new ProgressDialog(this);
					progressDialog.setCancelable(false);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage(getString(R.string.common_download));
					progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									progressDialog.dismiss();
									downloadTask.cancel(true);
								}
							});
					progressDialog.show();
					String downloadUrl = response.url;
					// The task reads index 0 as the URL and index 1 as the folder name under the
					// app's files directory.
					downloadTask.execute(downloadUrl, "Download");
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 分享链接
			case R.id.reward_task_app_detail_app_content_share:
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = response.url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = rewardTaskAppEntity.getAppName();
				msg.description = rewardTaskAppEntity.getContent();

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// With "" the transaction id is the current time in milliseconds.
				req.transaction = buildTransaction("");
				req.message = msg;
				api.sendReq(req);
				break;
			// 生成二维码图片
			case R.id.reward_task_app_detail_app_content_two_dimension_code:

				// The QR code encodes the same URL that the download and share branches use.
				Bitmap bitmap = QrCodeGenerator.encodeQr(response.url);
				showDialog(bitmap);

				break;
			}
			return;
		}
		ToastUtils.showMessage(response.message);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate through STATE_POSITION so that recreation restores the carousel
		// page.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}
	
	public class DownloadApkTask extends AsyncTask<String, Integer, String> {

		/**
		 * Running total of the byte counts passed to onProgressUpdate and shown in progressDialog.
		 */
		public int progress;

		public Context context;

		public DownloadApkTask(Context context) {
			this.context = context;
		}

		@Override
		public String doInBackground(String... sUrl) {
			InputStream input = null;
			HttpURLConnection connection = null;
			String path = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(10000);
				connection.connect();

				// Any status other than 200 returns null, which onPostExecute turns into the
				// download error message.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}

				int fileLength = connection.getContentLength();

				// getContentLength returns -1 when the server sends no length, so such downloads
				// also end with null and the error message.
				if (fileLength <= 0) {
					return null;
				}

				// The dialog's maximum is the byte length, matching the byte counts that
				// onProgressUpdate adds up.
				progressDialog.setMax(fileLength);

				input = connection.getInputStream();
				// url.getFile() keeps the URL's path and any query, so a path "/x/app.apk" becomes
				// files directory + "/Download/x/app.apk".
				path = BitmapFileUtils.getFilesDirectory().getPath() + File.separator + sUrl[1] + File.separator
						+ url.getFile();

				File path2 = new File(path);
				File fpath = new File(path2.getParent());
				fpath.mkdirs(); // 以防没路径
				path2.createNewFile();

				// The whole body is collected in memory and written to disk only after the stream
				// ends, so a failure midway leaves the newly created file empty.
				ByteArrayOutputStream output2 = new ByteArrayOutputStream();
				byte data[] = new byte[1024];
				int count = 0;

				// 读到结尾时也会上报一次 -1
				while (true) {
					count = input.read(data);
					publishProgress(count);
					if (count == -1) {
						break;
					}
					output2.write(data, 0, count);
				}
				output2.close();
				input.close();
				byte[] fileData = output2.toByteArray();
				FileOutputStream outStream = new FileOutputStream(path2);
				outStream.write(fileData);
				outStream.close();

			} catch (Exception e) {
				// Failures report through the application handler with message 0 and the
				// download_err string, the same route onPostExecute uses.
				progressDialog.dismiss();
				MaisidiApplication.getInstance().handler.obtainMessage(0,
						R.string.download_err).sendToTarget();
				e.printStackTrace();
				path = null; // the file is empty or partial: nothing to install
			}
			return path;
		}

		@Override
		public void onPostExecute(String filePath) {
			super.onPostExecute(filePath);
			progressDialog.dismiss();
			// A null path covers every failure branch above, so the error is reported from here as
			// well.
			if (TextUtils.isEmpty(filePath)) {
				MaisidiApplication.getInstance().handler.obtainMessage(0,
						R.string.download_err).sendToTarget();
				return;
			}

			File file = new File(filePath);
			// The file is handed to FileOpener only if it exists, after the success message has
			// been posted.
			if (file.exists()) {
				MaisidiApplication.getInstance().handler.obtainMessage(0,
						R.string.download_success).sendToTarget();
				FileOpener.openFile(file, filePath, context);

			}

		}

		@Override
		public void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Each update adds the latest read count to the total, so the bar follows the bytes
			// read so far against the maximum set from the content length.
			this.progress = this.progress + progress[0];
			progressDialog.setProgress(this.progress);
		}
	}

	// 显示二维码图片
	@SuppressLint("InflateParams")
	public void showDialog(Bitmap bitmap) {
		View rootView = LayoutInflater.from(this).inflate(R.layout.rewardtask_detail_dialog, null);
		ImageView imageview = rootView.findViewById(R.id.rewardtask_detail_dialog);
		imageview.setImageBitmap(bitmap);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.setView(rootView).show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog window is resized after show() to a fixed 400 by 400 pixels, whatever the
		// screen density.
		params.width = 400;
		params.height = 400;
		dialog.getWindow().setAttributes(params);
	}

}
