/*
 * Lets the user attach images and text to a bounty task and send them to the task service.
 * initView reads a stored task description JSON to set the ids, the minimum image count, the image
 * limit and the status image, and Init builds the image grid whose picker results land in
 * mSelectList through onActivityResult. Pressing submit checks the network and the image count.
 * compressTask then shrinks the images one at a time from the last index down to 0, SubmitTask
 * turns them into a base64 JSON array, and after the user confirms, UploadTask posts the request.
 * A success reply clears the bitmap cache, broadcasts a refresh and closes the screen, and a close
 * broadcast also finishes it.
 */
package com.elvelin.framework.ixsania.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.ixsania.adapter.ImgAdapter;
import com.elvelin.framework.ixsania.photo.activity.PhotoActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.widget.FixedGridView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.rms.R;

import app.util.AppLog;
import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.bounty.photo.BitmapSampler;
import app.bounty.photo.BitmapSaver;
import app.api.ApiConstants;
import app.util.StringUtils;
import app.media.picker.ImageEngineFactory;
import app.media.picker.LocalMediaPathUtils;
import top.zibin.luban.Luban;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

/** 悬赏任务-提交委托任务 */
public class BountySubmitActivityBackup extends SuperActivity implements OnClickListener,TextWatcher {

	/**
	 * Replaced in initView by the stored user, whose seller id goes into every upload request.
	 */
	public UserEntity userEntity = new UserEntity();

	private ImgAdapter adapter; //适配器
	private TextView submit_but,submit_date,shenh_date,ixsania_show,start_date,countdown,txtnumshow;
	private EditText bountytxt;

	private ImageView record_liucheng; // 状态显示
	/**
	 * Stays null until the first picked image arrives. After that it is the adapter's own list, so
	 * additions show in the grid and compression rewrites paths in place.
	 */
	private List<ImgEntity> mSelectList; //记录存储图片的集合
	private FixedGridView noScrollgridview; //存储图片
	/**
	 * t_id and detail_id become the request ids, task_state decides whether detail_id is sent, and
	 * staticStr decides the request type.
	 */
	private String task_state = "", t_id, detail_id, staticStr, Data, stateType, type;
	/**
	 * min_img comes from "min_num_img" and is checked on submit. imageNum comes from "img_count"
	 * by way of prefs and caps the grid.
	 */
	private int min_img, imageNum; //限制选择图片张数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ixsania_submit_backup);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams p1 = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		View actionBar_view= getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionBar_view, p1);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
		filter.addAction("com.selberix.rms.ACTION_CLOSE_SUBMIT");
		// Lets another screen close this one by broadcasting the close action. onDestroy
		// unregisters it.
		registerReceiver(receiver, filter);
		initView();
		initEvent();
		// Init must run after initView, because the adapter is built with the imageNum that
		// initView reads.
		Init();
	}

	/**
	 * Compresses the image at pos, then recurses toward index 0. With three images, onClick calls
	 * compressTask(2), whose success calls compressTask(1), then compressTask(0), and only the
	 * success at 0 starts SubmitTask.
	 */
	private void compressTask(final int pos) {
		if(mSelectList == null || mSelectList.size() == 0 ){
			showToast(R.string.load_image_error );
			return;
		}
		final String path = mSelectList.get(pos).imgPath;
		// A missing or empty path stops the chain here, and the toast shows that index. The
		// progress dialog opened by onClick is hidden as well.
		if (StringUtils.isEmpty(path)  || !new File(path).exists()) {
			hideProgressDialog();
			showToast(String.format(getString(R.string.load_image_error_pos), String.valueOf(pos)) );
			return;
		}

		// 从最后一张开始逐张压缩，压缩完第一张后提交
		Luban.with(this)
				.load(path)
				.setQuality(100)
				.setTargetDir(BitmapFileUtils.getCacheDirectory().getPath())
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
						AppLog.verbose(tag,"compress start");
					}

					@Override
					public void onSuccess(File file) {
						AppLog.verbose(tag,"compress success: " + file.getPath());
						// Points the entry at the compressed file, so SubmitTask encodes the
						// smaller image.
						mSelectList.get(pos).imgPath = file.getPath();
						if(pos == 0){
							new SubmitTask().execute();
						}else{
							compressTask(pos-1);
						}
					}

					@Override
					public void onError(Throwable e) {
						AppLog.verbose(tag,"compress error");
						// A failure ends the chain, and nothing is submitted; images already
						// compressed keep their new paths.
						hideProgressDialog();
					}
				}).launch();
	}

	private void initEvent() {
		submit_but.setOnClickListener(this);
		bountytxt.addTextChangedListener(this);
	}

	private void initView() {
		userEntity = UserEntityStore.loadUserEntity();
		stateType = getIntent().getStringExtra("stateType");
		bountytxt = findViewById(R.id.bountytxt);// 任务描述
		ixsania_show = findViewById(R.id.ixsania_show);// 任务描述
		start_date = findViewById(R.id.start_date);
		submit_date = findViewById(R.id.submit_date);
		shenh_date = findViewById(R.id.shenh_date);
		submit_but = findViewById(R.id.ixsania_success_but);
		countdown = findViewById(R.id.countdown);// 任务状态文本
		record_liucheng = findViewById(R.id.record_liucheng);// 任务状态图片
		txtnumshow = findViewById(R.id.txtnumshow);//输入文字数量

		((TextView)findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra("title"));//标题
		((TextView)findViewById(R.id.actionbar_title)).setPadding(20,0,10,0);
		// The task description is a JSON string kept in prefs; an empty value skips all parsing
		// below.
		Data = PrefsManager.getInstance().getPrefs().getString("BountySubmitDesc", "");
		if(!TextUtils.isEmpty(Data)) {
			try {
				JSONObject jsonObject = new JSONObject(Data);
				task_state = jsonObject.getString("task_state");
				min_img = jsonObject.getInt("min_num_img");
                staticStr = jsonObject.getString("state");
				// For stateType "3" the record's own id is the detail id; otherwise "id" is the
				// task id and "d_id" the detail id.
				if (stateType.equals("3")) {
					t_id = jsonObject.getString("t_id");
					detail_id = jsonObject.getString("id");
				}else {
					t_id = jsonObject.getString("id");
					detail_id = jsonObject.getString("d_id");
				}
				// Any input_visible value other than "0" or "1" leaves the text field as laid out.
				if(jsonObject.getString("input_visible").equals("0")){
					bountytxt.setVisibility(View.GONE);
				}else if(jsonObject.getString("input_visible").equals("1")){
					bountytxt.setVisibility(View.VISIBLE);
					bountytxt.setHint(jsonObject.getString("text_title"));
				}
				ixsania_show.setText(jsonObject.getString("remark"));
				// Stored so that the image limit can be read back as an integer after the parsing.
				PrefsManager.getInstance().putString2("BountySubmitimage", jsonObject.getString("img_count"));
				// For stateType "5" the start image is shown whatever task_state holds.
				if (stateType.equals("5")) {// 赏金随机红包任务
					record_liucheng.setImageResource(R.drawable.ixsania_kaishi);
				} else {
					// A task_state of "5" shows the close date and locks the text field against
					// edits.
					if (jsonObject.getString("task_state").equals("5")) {
						record_liucheng.setImageResource(R.drawable.ixsania_wancheng);
						countdown.setText(getString(R.string.ixsania_record_successdate)+AppUtil.formatJsonDateTime(jsonObject.getString("close_date")));
						bountytxt.setEnabled(false);
						bountytxt.setFocusable(false);
					}
					if(jsonObject.getString("task_state").equals("2")){
						double last_review_time = Double.parseDouble(jsonObject.getString("last_review_time"));
						record_liucheng.setImageResource(R.drawable.ixsania_shenhezhong);
					}
					if(jsonObject.getString("task_state").equals("4")){
						record_liucheng.setImageResource(R.drawable.ixsania_tijiao);
					}
					if(jsonObject.getString("task_state").equals("8")){
						record_liucheng.setImageResource(R.drawable.ixsania_kaishi);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        // Runs even when no description is stored; with no "BountySubmitimage" the limit stays 0.
        imageNum = Integer.parseInt(PrefsManager.getInstance().getPrefs().getString("BountySubmitimage","0"));
	}
	public String getString(String s) {
		if(s == null) {
			return "";
		}
		for (int i = s.length() -1 ; i > 0; i++) {
			s.charAt(i);
		}
		return null;
	}
	public void Init() {
		noScrollgridview = findViewById(R.id.noScrollgridview);

		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImgAdapter(this,true, true, imageNum, new ImgAdapter.ImgAdapterListener() {
			@Override
			public void pickImage(int position, boolean showAdd) {
				// Without storage permission, this only asks for it and returns, so the user must
				// tap again once it is granted.
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(BountySubmitActivityBackup.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
					return ;
				}

				// Opens a single-image gallery; the choice comes back to onActivityResult under
				// request code 188.
				PictureSelector.create(BountySubmitActivityBackup.this)
						.openGallery(PictureMimeType.ofImage())
						.imageEngine(ImageEngineFactory.create())
						.selectionMode(PictureConfig.SINGLE)
						.isPreviewImage(true)
						.forResult(188);
			}
		});
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View v, int position, long id) {
				// The cell after the last cached bitmap does nothing here; any other cell opens
				// PhotoActivity with its index as "ID".
				if (position == BitmapSampler.bitmapCache.size()) {

				} else {
					Intent intent = new Intent(BountySubmitActivityBackup.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 188:
			// Request 188 comes from the single-image gallery picker in pickImage. Each accepted
			// result is added to the adapter's list, which mSelectList is.
			if(resultCode != Activity.RESULT_OK) return ;
			List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
			// An empty result or a null first entry adds nothing, and the grid is not refreshed.
			if (selectList != null && selectList.size() != 0) {
				if(selectList.get(0) == null) return ;
				mSelectList = adapter.getList();
				for (LocalMedia localMedia : selectList) {
					ImgEntity mSelectEntity = new ImgEntity();
					mSelectEntity.imgPath = LocalMediaPathUtils.getPath(localMedia);

					mSelectList.add(mSelectEntity);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;  // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;
		/**
		 * Message 1 refreshes the activity's ImgAdapter, not this adapter, on the main thread.
		 */
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);

		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// The extra cell is the add button, so an empty cache still shows one cell.
			return (BitmapSampler.bitmapCache.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image = convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// The add cell is hidden once the bitmap count reaches imageNum, so with a limit of 3
			// the fourth cell disappears after three images.
			if (position == BitmapSampler.bitmapCache.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				if (position == imageNum) {//限制选择图片数量
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(BitmapSampler.bitmapCache.get(position));
			}

			return convertView;
		}
		public class ViewHolder {
			public ImageView image;
		}
		/**
		 * Background thread that decodes every path in pathCache from decodeCount onward, posting
		 * a refresh after each one and once more when decodeCount reaches the path count.
		 */
		public void loading() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						if (BitmapSampler.decodeCount == BitmapSampler.pathCache.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}
						try {
							String path = BitmapSampler.pathCache.get(BitmapSampler.decodeCount);
							Bitmap bm = BitmapSampler.decodeSampled(path);
							BitmapSampler.bitmapCache.add(bm);
							// The saved file is named after the source file without folder or
							// extension, so "/a/b/photo.jpg" saves as "photo".
							String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
							BitmapSaver.saveBitmap(bm, "" + newStr);
							// decodeCount advances only after the bitmap is cached and saved, so
							// the loop's stop check stays in step with the cache.
							BitmapSampler.decodeCount++;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
			}).start();
		}

	}

	// 消息接收广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the close action finishes the screen; other actions are ignored.
			if (intent == null) {
				return;
			}

			if (intent.getAction().equals("com.selberix.rms.ACTION_CLOSE_SUBMIT")) {
				finish();
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actionbar_back://退出当前界面

			AlertDialog.Builder dialog_back = new AlertDialog.Builder(this);
			dialog_back.setMessage(getString(R.string.ixsania_submit_back));
			dialog_back.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {
					finish();
				}
			});

			dialog_back.setNegativeButton(getString(R.string.ixsania_new_dialog_negative), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			dialog_back.create().show();
			break;
		case R.id.ixsania_success_but://提交按钮
			// Without a network connection the press does nothing.
			if (!AppUtil.isNetworkConnected()) break;
			// With no image ever picked, this toast shows even when the minimum is 0.
			if(mSelectList == null ){
				showToast(getString(R.string.ixsania_submit_imgNum1)+min_img+getString(R.string.ixsania_submit_imgNum2));
				break;
			}
			if (mSelectList.size()<min_img) {
				showToast(getString(R.string.ixsania_submit_imgNum1)+min_img+getString(R.string.ixsania_submit_imgNum2));
				break;
			}else {
				showProgressDialog(R.string.loading);
				// The list can be empty here only when min_img is 0 or less; then the request goes
				// out with no images.
				if(mSelectList == null || mSelectList.size() == 0){
					new SubmitTask().execute();
				}else{
					showProgressDialog(R.string.loading);
					compressTask(mSelectList.size()-1);
				}
			}

			break;
		}
	}

	public class SubmitTask extends AsyncTask<String,Integer,JSONArray>{
		private SubmitTask(){
		}

		@Override
		public JSONArray doInBackground(String... strings) {
			//组装json
			JSONArray json =new JSONArray();
			// Entries with an empty path are skipped, and an entry whose JSON put fails is left
			// out of the array.
			for (int i = 0;i < mSelectList.size();i++){

				if (!TextUtils.isEmpty(mSelectList.get(i).imgPath)){
					try {
						JSONObject jsonObj=new JSONObject();
						jsonObj.put("imgstr", AppUtil.fileToBase64(mSelectList.get(i).imgPath));
						// Each image gets a random name, so names never repeat across entries.
						jsonObj.put("imgname", AppUtil.generateUuid()+ ".JPEG");
						json.put(jsonObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			return json;
		}

		@Override
		public void onPostExecute(final JSONArray json) {
			super.onPostExecute(json);
			hideProgressDialog();
			AlertDialog.Builder dialog_submit = new AlertDialog.Builder(BountySubmitActivityBackup.this);
			dialog_submit.setMessage(R.string.ixsania_submit_is);
			dialog_submit.setPositiveButton(getString(R.string.belvonia_sure), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					showProgressDialog(R.string.loading);
					// A state of "4" sends type "1"; any other state sends "0".
					if (staticStr.equals("4")) {
						type = "1";
					} else {
						type = "0";
					}
					String content = bountytxt.getText().toString();
					try {
						// Only a task_state of "4" sends the detail id; any other state sends an
						// empty detail id.
						if (task_state.equals("4")) {
							// 拒绝及重新申请
							new UploadTask().execute(t_id, detail_id, URLEncoder.encode(content,"utf-8"), type, json);
						} else {
							// 申请委托
							new UploadTask().execute(t_id, "", URLEncoder.encode(content,"utf-8"), type, json);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			});
			dialog_submit.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			dialog_submit.create().show();

		}
	}

	public class UploadTask extends AsyncTask<Object, Object,String> {
		public String result = null;

		@Override
		public String doInBackground(Object... strings) {
			try {
				// The request body is one JSON object built from the five task arguments in order:
				// task id, detail id, encoded text, type and image array.
				JSONObject json = new JSONObject();
				json.put("RewardTaskAction", "submit_task");
				json.put("seller_id", userEntity.getSeller_id());
				json.put("t_id", strings[0]);
				json.put("detail_id", strings[1]);
				json.put("content", strings[2]);
				json.put("type", strings[3]);
				json.put("imglist", strings[4]);
				String jsonStr = json.toString();
				// Runs on the background thread; if building the JSON fails, result stays null and
				// is passed on as is.
				result = SoapClient.getInstance().request2(jsonStr, ApiConstants.TASK_SERVICE_URL, ApiConstants.TASK_SERVICE_METHOD);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		public final void handleResult(String s) {
			hideProgressDialog();
			BaseResponse response = JsonUtils.fromJson(s,BaseResponse.class);
			// Success needs a parsed response, a non-empty Code and isSuccess; any other reply
			// shows the server message or a generic error and keeps the screen open.
			if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
				showToast(response.Message);
				BitmapSaver.clearCache();
				// Tells the task detail screen to reload before this one closes.
				sendBroadcast(new Intent("com.selberix.rms.ACTION_TASKDETAIL_REFRESH"));
				finish();
			}else{

				if (response != null && !TextUtils.isEmpty(response.Message)){
					showToast(response.Message);
				}else{
					showToast(R.string.requesterror);
				}
			}
		}

		@Override
		public void onPostExecute(String s) {
			// Any exception while handling the reply is caught and printed, so the activity stays
			// open.
			try {
				handleResult(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts down from 500, so 120 typed characters show "380/500". The counter changes only
		// while the field has focus and hides when the text is empty.
		int num = 500 - bountytxt.getText().toString().length();
		if (bountytxt.hasFocus()) {
			if(!TextUtils.isEmpty(bountytxt.getText().toString())) {
				txtnumshow.setVisibility(View.VISIBLE);
				txtnumshow.setText(num + "/500");
			}else{
				txtnumshow.setVisibility(View.GONE);
			}
		}
	}



}
