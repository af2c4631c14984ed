/*
 * Shows one of the seller's goods in a WebView and offers edit, take-down, delete and share
 * actions on it. onCreate binds the views and listeners. getData then reads the goods and user
 * from the intent extras, prepares the WeChat and QQ share clients and loads the goods page.
 * Take-down and delete are confirmed in a dialog first, then ChangeStateTask posts a state change
 * off the main thread and hands the reply to getUndercarriageTask, which broadcasts the change and
 * closes the screen on success. The share button requests share info asynchronously and opens a
 * SharePanel with the reply.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.SharePanel;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UriHandler;
import app.webutil.WebViewSetup;
import app.api.ApiConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 商品详情
 */
public class GoodsDetailActivity extends SuperActivity implements View.OnClickListener{
	private String tag = getClass().getSimpleName();
    public WebView webView;  
	public Button edtBtn;// 编辑  
	public Button undercarriagebtn;// 下架 
	public Button delBtn;// 删除
	public Button goodsShowBtn;
	
	private IWXAPI api;
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Share type passed unchanged to SharePanel; qqShareListener's onCancel only compares it with
	 * 1.
	 */
	private int shareType = 1;

	public GlobalEnty merchandiseEntity;// 商品实体
	public UserEntity userEntity;
	
	/**
	 * Both connectivity flags are read once, when the activity object is created, not for each
	 * request; ChangeStateTask goes ahead if either one is true.
	 */
	public boolean isWIFINO=AppUtil.isWifiConnected();;
    public boolean isNet=AppUtil. isNetworkConnected();;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_manager_detail);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,   
		        Gravity.CENTER);  
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
		getSupportActionBar().setCustomView(customNav,lp);  
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
		
		
		// initView must run before addlistener, which sets listeners on the buttons it finds.
		// getData must run before the title line below, since it is what fills merchandiseEntity.
		initView();
		addlistener();
		getData(getIntent());
		
		((AlwaysMarqueeTextView)this.findViewById(R.id.actionbar_title)).setText(merchandiseEntity.getShopTitle());
	}
	
	// 设置监听器
	private void addlistener() {
		edtBtn.setOnClickListener(this);
		undercarriagebtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		goodsShowBtn.setOnClickListener(this);
		
	}
	
	/**
	 * Taken from the optional "state" extra, null when that extra is absent, and forwarded
	 * unchanged to the edit screens.
	 */
	public String state;

	/**
	 * Called from onCreate and again from onNewIntent, so each new intent recreates the WeChat API
	 * and the QQ instance, replaces the goods and user, and reloads the page.
	 */
	private void getData(Intent intent) {
		
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		
		MaisidiApplication application = MaisidiApplication.getInstance();
		// The QQ instance and its UserInfo are stored on the application object, not on this
		// activity.
		application.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);// QQ分享 回调
		application.mInfo = new UserInfo(this, application.mTencent.getQQToken());
		
		Bundle bundle = intent.getExtras();
		merchandiseEntity = (GlobalEnty) bundle.getSerializable("MerchandiseEntity");
		userEntity = (UserEntity) bundle.getSerializable("UserEntity");
		state = intent.hasExtra("state")?intent.getStringExtra("state"):null;
		String url = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
		// An empty stored base address is only logged; loading still goes ahead.
		if( TextUtils.isEmpty(url)){
			AppLog.info("产品展示地址为空", url);
		}
		// The page address is the stored base followed directly by the goods id, so base B and id
		// 42 give B42.
		loadWebView(url + merchandiseEntity.getGoods_id());
		
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void loadWebView(String url) {
		WebViewSetup.setup(webView);
        // Links clicked in the page are loaded by this same WebView (returning true), and any SSL
        // certificate error cancels that load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时不继续加载
            }
        });
		webView.loadUrl(url);
	}

	private void initView(){
		 webView = (WebView) findViewById(R.id.goods_manager_detail_webView);
		 edtBtn = (Button) findViewById(R.id.goods_manager_detail_goodsEdtBtn);
		 undercarriagebtn = (Button) findViewById(R.id.goods_manager_detail_undercarriagebtn);
		 delBtn = (Button) findViewById(R.id.goods_manager_detail_delBtn);
		 goodsShowBtn = (Button) findViewById(R.id.goods_manager_detail_goodsShowBtn);
	}
	
	@SuppressWarnings("deprecation")
    @Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getData(intent);
	}

	
	public IUiListener qqShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	        if(shareType==1){
	        }
	    }
	    @Override
	    public void onComplete(Object response) {
	    }
	    @Override
	    public void onError(UiError e) {
	    }
	};
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ share results reach qqShareListener only with ACTIVITY_OK; otherwise a RESULT_OK for
		// request code 0 that carries a data URI is passed to UriHandler.
		if (requestCode == Constants.REQUEST_QQ_SHARE){
			if (resultCode == Constants.ACTIVITY_OK)
				Tencent.handleResultData(data, qqShareListener);
		}else if(resultCode == Activity.RESULT_OK && requestCode == 0 && data != null && data.getData() != null){
			UriHandler.handleUri(this, data.getData());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.goods_manager_detail_goodsShowBtn://商品展示
				// The button stays disabled and the progress dialog stays up until getShareInfo's
				// response callback reverses both, so repeated taps cannot send repeated share
				// requests.
				this.goodsShowBtn.setEnabled(false);
				this.showProgressDialog(R.string.loading);
				this.getShareInfo(merchandiseEntity.getGoods_id());
				
			break;
		case R.id.goods_manager_detail_goodsEdtBtn:// 编辑
			// The SKU count arrives as a string and is parsed with Integer.parseInt: "3" opens
			// GoodsEdtMoreActivity, while "1" or "0" opens NewGoodsEdtOneActivity.
			String num = merchandiseEntity.getSku_nums();
			Intent intent = new Intent();
			intent.putExtra("MerchandiseEntity", merchandiseEntity);
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("state", state);
			// When the store text contains this character, a what=0 message goes to the
			// application handler and no editor is started.
			if (merchandiseEntity.getStore().contains("无")) {
				MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没有库存哦").sendToTarget();
			}else {
				if (Integer.parseInt(num) > 1) {
					intent.setClass(this, GoodsEdtMoreActivity.class);
				} else{
					intent.setClass(this, NewGoodsEdtOneActivity.class);
				}
				startActivity(intent);
			}
			break;
		case R.id.goods_manager_detail_undercarriagebtn:// 下架
			DialogInterface.OnClickListener undercarriageClass = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// State "2" marks a take-down; the task's arguments are goods id, state
						// and commend id, in that order.
						new ChangeStateTask().execute(merchandiseEntity.getGoods_id(), "2",merchandiseEntity.getCommend_id());
					}
				};
			new AlertDialog.Builder(this).setTitle("亲，您确定下架该商品吗").setPositiveButton("确定", undercarriageClass).setNegativeButton("取消", null).show();
			break;
		case R.id.goods_manager_detail_delBtn:// 删除
			DialogInterface.OnClickListener delClass = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// State "1" marks a delete, with the same argument order as the take-down.
						new ChangeStateTask().execute(merchandiseEntity.getGoods_id(), "1",merchandiseEntity.getCommend_id());
					}
				};
			new AlertDialog.Builder(this).setTitle("亲，您确定删除该商品吗").setPositiveButton("确定", delClass).setNegativeButton("取消", null).show();
			break;
		case R.id.actionbar_back:
		    finish();
		    break;
		}
	}
	/**
	 * Sends the state change off the main thread. action is set in doInBackground and read back in
	 * onPostExecute, so the result handler knows which broadcast and message apply. A null
	 * response, whether from being offline or from any caught exception, still reaches
	 * onPostExecute.
	 */
	public class ChangeStateTask extends AsyncTask<String, String, String> {
		public String action;
		@Override
		public String doInBackground(String... params) {
			String response = null;
			try {
				if (!(isWIFINO || isNet)) {
					showToast("亲，没网络哦");
					return response;
				}
				String goods_id = params[0];
				action = params[1];
				String commid =params[2];

				// The request carries an empty products array alongside the ids, the state and the
				// seller id.
				JSONObject object = new JSONObject();
				object.put("goodAction", "setgood_pricestate");
				object.put("goods_id", goods_id);
				object.put("state", action);
				object.put("seller_id", userEntity.getSeller_id());
				object.put("com_id", commid);
				object.put("products", new JSONArray());
				
				response =SoapClient.getInstance().request2(object.toString(), ApiConstants.GOODS_ENDPOINT ,  ApiConstants.GOODS_STATE_ACTION);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return response;
		}

		@Override
		public void onPostExecute(String result) {
			getUndercarriageTask(result, action);
		}
	}
	
	/**
	 * Parses the server reply. A null or non-JSON result, or a reply with no Message key that
	 * reaches the last branch, throws into the catch, which shows the generic request error.
	 */
	private void getUndercarriageTask(String result, String action) {
		try {
			JSONObject object = new JSONObject(result);

			// Only a Message equal to the success text counts as success. In that case the
			// take-down or delete broadcast is sent with the goods entity as an extra, a what=0
			// message is posted to the application handler, and the screen finishes.
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				if (action.equals("2")) {
					sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_UNDERCARRIAGE").putExtra("entity", merchandiseEntity));
				} else if (action == "1") {
					sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_DELETE").putExtra("entity", merchandiseEntity));
				}
				if (action.equals("2")) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "下架成功").sendToTarget();
				} else if (action.equals("1")) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "删除成功").sendToTarget();
				}
				finish();
			} else if (object.has("Message") && object.getString("Message").equals("数据错误")) {
				showToast((object.getString("Message")));
			} else {
				showToast(object.getString("Message"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			showToast(R.string.requesterror);
		}
	}
	
	/**
	 * Posts the get_share_info request through AsyncHttpUtils; if building the request throws, the
	 * exception is only printed.
	 */
	private void getShareInfo(final String goodid){
		try{
			JSONObject object = new JSONObject();
			object.put("goodAction", "get_share_info");
			object.put("goods_id", goodid);
			object.put("seller_id", this.userEntity.getSeller_id());
			
			AsyncHttpUtils.getInstance().post2(object.toString(),ApiConstants.GOODS_ENDPOINT,ApiConstants.SHARE_INFO_ACTION,new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int code, String body, Throwable error) {
					// The button and dialog are restored before parsing, so every response path,
					// success or failure, leaves the screen usable again.
					goodsShowBtn.setEnabled(true);
					hideProgressDialog();
					ShareGoodsResponse res = JsonUtils.fromJson(body,ShareGoodsResponse.class);
					// Code "0000" is the only success value. Anything else shows the reply's
					// Message, or the generic error when the reply or its Message is empty.
					if(res != null && !TextUtils.isEmpty(res.Code) && res.Code.equals("0000")){ 
						// The share text is the goods name on its own line, then the special-price
						// label when zis_special_price trims to "1", then the money label followed
						// by the price from the reply.
						String ms = merchandiseEntity.good_name+"\n";
						if(merchandiseEntity.zis_special_price!=null && merchandiseEntity.zis_special_price.trim().equals("1")){
							ms+=GoodsDetailActivity.this.getString(R.string.goods_detail_special_price)+"：";
						}
						ms += GoodsDetailActivity.this.getString(R.string.money)+res.Data.price;
						
						// SharePanel receives the image path, the WeChat API, the share url,
						// title, text, shareType, goods id and a fixed "1", and is shown over the
						// main layout.
						SharePanel sharePanel = new SharePanel(GoodsDetailActivity.this, merchandiseEntity.getPath(),api, res.Data.url, res.Data.title, ms,shareType,goodid,"1");
						sharePanel.show(findViewById(R.id.goods_manager_detail_main_rl));
					}else{
						if(res!=null && !TextUtils.isEmpty(res.Message)){
							GoodsDetailActivity.this.showToast(res.Message);
						}else{
							GoodsDetailActivity.this.showToast(R.string.requesterror);
						}		
					}
				}
				
			});
		}catch(Exception e){
			e.printStackTrace();
			
		}
	}
}
