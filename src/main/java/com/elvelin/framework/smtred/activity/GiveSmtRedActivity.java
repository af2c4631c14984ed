/*
 * This screen loads the current seller's received list from the server and lets the user submit a
 * phrase. When the server says loading is over, it shows a closing image instead of the list.
 * Otherwise it shows counts, any stored phrase and one inflated row per entry. Submitting sends
 * the edit text with the seller id, and on success opens a share popup. The "GiveSmtRed_Sign"
 * preference is shared between the list result, the submit result and onClick: it records whether
 * a phrase is already set, and so decides whether a confirm dialog appears. onCreate must call
 * initView before initEvent, because the click targets are only found in initView.
 */
package com.elvelin.framework.smtred.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.MakeMoneryPopupWindow;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.smtred.entity.GiveSmtRedEntity;
import com.elvelin.framework.smtred.response.GiveSmtRedResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.share.ui.BountyShareController;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UriHandler;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveSmtRedActivity extends SuperActivity implements
		View.OnClickListener {

	/**
	 * Locked once the server reports stored Contents or a submit succeeds, so the phrase cannot be
	 * edited afterwards.
	 */
	private EditText givesmtred_edit;   //编辑框
	private LinearLayout linear_botm;
	private LinearLayout linear_cen;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Read by both tasks' doInBackground for the seller id, so it must be loaded before any task
	 * starts.
	 */
	public UserEntity userEntity = new UserEntity();
	private ImageView givesmtred_over;
	private RelativeLayout linera_over;
	private ListView listView;
	private TextView givesmtred_show;
	private TextView givesmtren_but;
	private TextView givesmtred_shows;
	private LinearLayout liner_addlist;
	private TextView givesmtred_num;
	private TextView givesmtred_yi;

	/**
	 * Must run after initView; before that these fields are null and setOnClickListener would
	 * throw.
	 */
	private void initEvent() {		
		givesmtren_but.setOnClickListener(this);
		givesmtred_show.setOnClickListener(this);
		givesmtred_shows.setOnClickListener(this);
	}

	private void initView() {
		userEntity = UserEntityStore.loadUserEntity();
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.myself_swipe_refresh_widget);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// A pull gesture reruns the list task. handleListResult calls refreshComplete to collapse
		// the header again.
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Allows a pull only when the content is scrolled to its top, so normal scrolling
				// is not taken as a refresh.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				new GiveSmtRedListTask().execute();
			}
		});
		
		givesmtred_edit = (EditText) findViewById(R.id.givesmtred_edit);
		givesmtred_num = (TextView) findViewById(R.id.givesmtred_num);
		givesmtren_but = (TextView) findViewById(R.id.givesmtren_but);
		givesmtred_yi = (TextView) findViewById(R.id.givesmtred_yi);
		liner_addlist = (LinearLayout) findViewById(R.id.liner_addlist);
		givesmtred_show = (TextView) findViewById(R.id.givesmtred_show);
		linear_botm = (LinearLayout) findViewById(R.id.linear_botm);
		linear_cen = (LinearLayout) findViewById(R.id.linear_cen);
		givesmtred_over = (ImageView) findViewById(R.id.givesmtred_over);
		linera_over = (RelativeLayout) findViewById(R.id.linera_over);
		givesmtred_shows = (TextView) findViewById(R.id.givesmtred_shows);

		// Hidden again at the start of handleListResult, whatever the result.
		showProgressDialog(R.string.loading);
		new GiveSmtRedListTask().execute();		// 请求数据
	}

	private int shareType = 1;

	public MakeMoneryPopupWindow moneryPopupWindow;
	public boolean is_share = true;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10103) {
			if(resultCode == RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		}
		// Needs both the Intent and its URI to be non-null, because the URI is passed straight to
		// UriHandler.
		if (resultCode == RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {

				UriHandler.handleUri(this,data.getData());
		}
	}

	public IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			int currentType = shareType;
		}
		@Override
		public void onComplete(Object value) {
		}
		@Override
		public void onError( UiError e ) {
		}
	};
	/**
	 * Fetches the receive list off the UI thread. onPostExecute then updates the views on the UI
	 * thread. The String params are not read.
	 */
	public class GiveSmtRedListTask extends AsyncTask<String, Object, String> {

		@Override
		public String doInBackground(String... params) {

			// Stays null when offline or when the request throws, and handleListResult then shows
			// the dataerr toast. Offline, the user therefore sees both the network message and
			// that toast.
			String res = null;

			try {
				if (AppUtil.isNetworkConnected()) {

					JSONObject bodyObj = new JSONObject();
					bodyObj.put("RedCompetitionAction", "get_receive_list");
					bodyObj.put("seller_id", userEntity.getSeller_id());
					String body = bodyObj.toString();

					res = SoapClient.getInstance().request2(body,
							ApiConstants.API_URL, ApiConstants.API_KEY);

				} else {
					// Posts through the application handler instead of touching views, because
					// this runs on a background thread.
					MaisidiApplication.getInstance().handler.obtainMessage(0,
							R.string.networkerr).sendToTarget();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return res;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				handleListResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Clears the progress dialog and the refresh header first, so neither stays on screen
		 * after any outcome, including errors.
		 */
		public final void handleListResult(String result) {
			
			hideProgressDialog();
			mPtrFrame.refreshComplete();

			if (result != null) {

				try {
					JSONObject json = new JSONObject(result);
					String code = json.getString("Code");
					// "0000" fills the screen, "2222" shows a dialog whose OK button closes this
					// activity, and any other code toasts the server's Message.
					if (code.equals("0000")) {
						JSONObject data = new JSONObject(json.getString("Data"));
						givesmtred_num.setText(data.getString("Count"));
						// With HasReveiceCount "3" and Count "10", this shows "(" + the
						// givesmtred_yi text + "3/10" + the givesmtred_ges text + ")".
						givesmtred_yi.setText("("+getString(R.string.givesmtred_yi)+data.getString("HasReveiceCount")+"/"+data.getString("Count")+getString(R.string.givesmtred_ges)+")");
						String is_Loading = data.getString("is_Loading");
						// A value of "1" hides the list and loads the endurl image. Any other
						// value shows the list section.
						if (is_Loading.equals("1")) {
							mPtrFrame.setVisibility(View.GONE);
							linera_over.setVisibility(View.VISIBLE);
							ImageLoader2.loadImageWithOptions(GiveSmtRedActivity.this, data.getString("endurl"),
									givesmtred_over,R.drawable.transparent,R.drawable.transparent,R.drawable.transparent,1);
						}else {
							mPtrFrame.setVisibility(View.VISIBLE);
							linera_over.setVisibility(View.GONE);
							// Non-empty Contents means a phrase is already stored, so the flag
							// becomes "true" and the field is locked. Empty Contents sets "false",
							// so the next submit asks for confirmation. A missing key throws
							// JSONException, which is caught below and leaves the layout partly
							// updated.
							if (!TextUtils.isEmpty(data.getString("Contents"))) {
								PrefsManager.getInstance().putString2("GiveSmtRed_Sign", "true");
								givesmtred_edit.setText(data.getString("Contents"));
								givesmtred_edit.setEnabled(false);
								givesmtred_edit.setFocusable(false);
								// Parses the whole response a second time into typed classes to
								// reach the nested Data.Data entry list.
								GiveSmtRedResponse response = JsonUtils.fromJson(result, GiveSmtRedResponse.class);
								// Returning here leaves earlier rows in place, because
								// removeAllViews has not run yet.
								if (response == null || response.Data == null || response.Data.Data == null) {
									return;
								}
								// Clearing first stops rows from doubling when a pull refresh
								// repeats the request.
								liner_addlist.removeAllViews();
								for (int i = 0; i < response.Data.Data.size(); i++) {
									GiveSmtRedEntity givesmtredEntity = response.Data.Data.get(i);
									View view = getLayoutInflater().inflate(R.layout.givesmtred_user_item,null);
									ImageView imageView = (ImageView) view.findViewById(R.id.givesmtred_img) ;
									ImageLoader2.loadImageWithOptions(GiveSmtRedActivity.this, givesmtredEntity.logo, imageView,
											R.drawable.givesmtred_user, R.drawable.givesmtred_user,R.drawable.givesmtred_user, 1);
									TextView givesmtren_name = (TextView) view.findViewById(R.id.givesmtren_name);
									TextView givesmtren_time= (TextView) view.findViewById(R.id.givesmtren_time);
									TextView givesmtred_amount= (TextView) view.findViewById(R.id.givesmtred_amount);
									givesmtren_name.setText(givesmtredEntity.mobile);
									givesmtren_time.setText(givesmtredEntity.time);
									// Formats the amount to two decimal places and appends the
									// currency text.
									givesmtred_amount.setText(AppUtil.formatDecimal(givesmtredEntity.amount, 2) +getString(R.string.ixsania_part_yuan));
									liner_addlist.addView(view);

								}
							}else {
								PrefsManager.getInstance().putString2("GiveSmtRed_Sign", "false");
							}
						}
					}else if(code.equals("2222")) {
						new AlertDialog.Builder(GiveSmtRedActivity.this).setMessage(R.string.givesmtred_toast)
							.setPositiveButton(R.string.belvonia_sure,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									finish();
								}
							}).create().show();
					} 
					else {
						hideProgressDialog();
						showToast(json.getString("Message"));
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
	 * Sends the phrase with action "add_red". Like the list task, it returns null when offline or
	 * on error.
	 */
	public class GiveSmtRedSubmitTask extends AsyncTask<String, Object, String> {
		@Override
		public String doInBackground(String... params) {
			String res = null;
			try {
				if (AppUtil.isNetworkConnected()) {
					JSONObject bodyObj = new JSONObject();
					bodyObj.put("RedCompetitionAction", "add_red");
					bodyObj.put("seller_id", userEntity.getSeller_id());
					// Sends the untrimmed text, while onClick validated the trimmed text, so
					// surrounding spaces go to the server.
					bodyObj.put("Contents", givesmtred_edit.getText().toString());
					String body = bodyObj.toString();
					res = SoapClient.getInstance().request2(body,
							ApiConstants.API_URL, ApiConstants.API_KEY);
				} else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr)
							.sendToTarget();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return res;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				handleSubmitResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Clears the dialog and the refresh header first, then handles the result the same way as
		 * the list.
		 */
		public final void handleSubmitResult(String result){
			
			hideProgressDialog();
			mPtrFrame.refreshComplete();

			if (result != null) {

				try {
					JSONObject json = new JSONObject(result);
					// Data is parsed only after Code shows success, so a failure response still
					// shows the Message toast.
					String code = json.getString("Code");
					if (code.equals("0000")) {
						// The url, title, logo and contents for the share popup all come from this
						// nested Data object. A missing key throws, and the JSONException is
						// caught below before the popup appears.
						JSONObject OneJsonobjwct = new JSONObject(json.getString("Data"));
						// Once a submit succeeds, later submits from this device skip the confirm
						// dialog.
						PrefsManager.getInstance().putString2("GiveSmtRed_Sign", "true");
						givesmtred_edit.setEnabled(false);
						givesmtred_edit.setFocusable(false);
						BountyShareController shareController = new BountyShareController(
								GiveSmtRedActivity.this,OneJsonobjwct.getString("logourl"),
								MaisidiApplication.getInstance().api, OneJsonobjwct.getString("Url"),
								OneJsonobjwct.getString("Title"),OneJsonobjwct.getString("Contents")
								, shareType, "2", "");
						// The popup is anchored to the givesmtred view of this layout.
						shareController.showSharePopup(findViewById(R.id.givesmtred));
					}else {
						hideProgressDialog();
						showToast(json.getString("Message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast(R.string.dataerr);
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded before any view exists. initView loads it again before it starts the list task.
		userEntity = UserEntityStore.loadUserEntity();
		setContentView(R.layout.give_smtred);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = getLayoutInflater().inflate(R.layout.actionbar_view,
				null);
		getSupportActionBar().setCustomView(customView, layoutParams);
		getSupportActionBar()
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title))
				.setText(R.string.givesmtred);

		((TextView) findViewById(R.id.option_text)).setOnClickListener(this);
		((TextView) findViewById(R.id.option_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.option_text)).setText(R.string.givesmtred_fa);

		// Stores a new Tencent instance and QQ UserInfo on the application object, replacing any
		// earlier ones each time this screen is created.
		MaisidiApplication.getInstance().mTencent =  Tencent.createInstance("YOUR_TENCENT_APP_ID", GiveSmtRedActivity.this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(GiveSmtRedActivity.this,MaisidiApplication.getInstance().mTencent.getQQToken());

		// initView finds the views and starts the first request. initEvent then wires clicks onto
		// those views.
		initView();
		initEvent();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
			
			// givesmtred_show and givesmtred_shows both open the same rules page in a WebView.
			case R.id.givesmtred_show:
				startActivity(new Intent(this,WebViewActivity.class).putExtra("url", ApiConstants.RED_RULE_URL));
			break;	
			
			case R.id.givesmtred_shows:
				startActivity(new Intent(this,WebViewActivity.class).putExtra("url", ApiConstants.RED_RULE_URL));
			break;
			
			case R.id.givesmtren_but:	// 校验输入的口令后提交
				// Checks run in order and stop at the first failure. Empty input gives
				// givesmtred_kou. AppUtil.containsSpecialChars, isDigits or isLetters returning
				// true gives givesmtred_ts. A trimmed length under 4 gives givesmtred_edit, so
				// "ab1" that passes the earlier checks is still rejected.
				String reg = givesmtred_edit.getText().toString().trim();
				if (TextUtils.isEmpty(reg)) {
					showToast(R.string.givesmtred_kou);
					return;
				}else if (AppUtil.containsSpecialChars(reg)) {
					showToast(R.string.givesmtred_ts);
					return;
				}else if (AppUtil.isDigits(reg)) {
					showToast(R.string.givesmtred_ts);
					return;
				}else if (AppUtil.isLetters(reg)) {
					showToast(R.string.givesmtred_ts);
					return;
				}else if (reg.length()<4) {
					showToast(R.string.givesmtred_edit);
					return;
				}
				// With the flag "true" it submits at once. Otherwise a dialog shows the phrase and
				// submits only on confirm, and cancel does nothing.
				if (PrefsManager.getInstance().getPrefs().getString("GiveSmtRed_Sign", "").equals("true")) {
					showProgressDialog(R.string.loading);
					new GiveSmtRedSubmitTask().execute();
				}else {
					new AlertDialog.Builder(this)
					.setMessage(getString(R.string.givesmtred_kl).toString()+givesmtred_edit.getText().toString())
					.setPositiveButton(R.string.givesmtred_sumit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showProgressDialog(R.string.loading);
								new GiveSmtRedSubmitTask().execute();
							}
						}).setNegativeButton(R.string.givesmtred_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {							
							}
						}).create().show();
				}
			break;
			
			// Opens the record screen.
			case R.id.option_text:
				startActivity(new Intent(this,GiveSmtRedRecerdActivity.class));
				break;
		}

	}


}
