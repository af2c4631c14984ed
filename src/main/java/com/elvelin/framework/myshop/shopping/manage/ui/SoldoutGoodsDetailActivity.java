/*
 * Shows a delisted product in a WebView and lets the seller edit, relist, delete or share it.
 * onCreate sets up the toolbar and buttons, then getData reads the product and user entities from
 * the intent, prepares the WeChat and QQ SDK handles and loads the product page; onNewIntent runs
 * getData again. Relisting and deleting both run UndercarriageTask with state "0" or "1", and
 * getUndercarriageTask handles the reply on the main thread, broadcasting the change and closing
 * the screen. Sharing runs SharePriceTask, and getPriceTaskData turns its reply into the title
 * shown on a SharePanel.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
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
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.SharePanel;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UriHandler;
import app.webutil.WebViewSetup;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下架商品详情
 */
public class SoldoutGoodsDetailActivity extends SuperActivity implements
		View.OnClickListener {
	/**
	 * Set in initView and given its client and URL in loadWebView; it must exist before getData
	 * runs.
	 */
	public WebView webView;
	/**
	 * WeChat SDK handle made in getData and handed to SharePanel when sharing.
	 */
	private IWXAPI api;
	/**商品实体类*/
	public GlobalEnty merchandiseEntity;
	/**用户实体类*/
	public UserEntity userEntity;
	/**
	 * Goods id of the share in progress: written by SharePriceTask on its background thread, then
	 * read by getPriceTaskData to build the shared link.
	 */
	public String shareId;
	public Button edtBtn,addGoodsbtn,delBtn,goodsShowBtn;
	private String tag =getClass().getSimpleName();
	/**
	 * Passed unchanged to SharePanel as the share type.
	 */
	private int shareType=1;
	/**
	 * Optional "state" extra, null when the intent lacks it, forwarded to the edit screens.
	 */
	public String state;
	/**
	 * Both network flags are read once, when the activity instance is built, and are not refreshed
	 * later.
	 */
	public boolean isWIFINO=AppUtil.isWifiConnected(); 
	public boolean isNet=AppUtil.isNetworkConnected();
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_manager_soldout_detail);
		Toolbar bar = (Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(bar);
		
		// Only the custom view is displayed, because DISPLAY_SHOW_CUSTOM below is set as the sole
		// display option, which hides the default title and home items.
		getSupportActionBar().show();
		
		ActionBar.LayoutParams pms=new ActionBar.LayoutParams
				(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
		pms.gravity=Gravity.CENTER;
		View v=getLayoutInflater().inflate(R.layout.actionbar_view2, null);
		getSupportActionBar().setCustomView(v,pms);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		// initView must run before addlistener, or the buttons would still be null when listeners
		// are attached.
		initView();
		addlistener();
		// getData assigns merchandiseEntity, so it must run before the title line below reads
		// getShopTitle.
		getData(getIntent());
		((AlwaysMarqueeTextView)findViewById(R.id.actionbar_title)).setText(merchandiseEntity.getShopTitle());
	}
	private void initView(){
		webView = (WebView) findViewById(R.id.goods_manager_soldout_detail_webView);
		edtBtn=(Button) findViewById(R.id.goods_manager_soldout_detail_goodsEdtBtn);
		addGoodsbtn=(Button) findViewById(R.id.goods_manager_soldout_detail_undercarriagebtn);
		delBtn=(Button) findViewById(R.id.goods_manager_soldout_detail_delBtn);
		goodsShowBtn=(Button) findViewById(R.id.goods_manager_soldout_detail_goodsShowBtn);
		
	}
	private void addlistener(){
		edtBtn.setOnClickListener(this);
		addGoodsbtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		goodsShowBtn.setOnClickListener(this);
	}
	private void getData(Intent intent){
		// The SDK handles are rebuilt on every getData call, so a new intent through onNewIntent
		// also replaces the Tencent instance and UserInfo held on the application singleton.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
		MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());
		merchandiseEntity=(GlobalEnty) intent.getExtras().getSerializable("MerchandiseEntity");
		userEntity=(UserEntity) intent.getExtras().getSerializable("UserEntity");
		// Entities are read before the URL check so that the buttons still have a product and user
		// even when no page loads.
		state =intent.hasExtra("state")?intent.getStringExtra("state"):null;
		// When produbasecturl is missing, the empty case is logged and no page is loaded.
		String produbasecturl=PrefsManager.getInstance().getPrefs().getString("produbasecturl",null);
		if(TextUtils.isEmpty(produbasecturl)){
			AppLog.info("产品展示地址为空", produbasecturl);
			return;
		}
		// The page URL is the stored prefix with the goods id appended; a prefix "P" and id "42"
		// give "P42".
		loadWebView(produbasecturl+merchandiseEntity.getGoods_id());
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView(final String url) {
		WebViewSetup.setup(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any certificate error cancels the load instead of continuing.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page follows opens in this same WebView; returning true tells the
				// WebView the navigation was handled here.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}
	/**
	 * 异步根据商品获得商品web网址
	 */
	public class SharePriceTask extends AsyncTask<String, Integer, String> {
		@Override
		public String doInBackground(String... params) {
			String s = null;
			// Stored on the activity so the main-thread handler can append it to the product link.
			shareId = params[0];
			try {
				boolean isWifi=AppUtil.isWifiConnected(); 
				boolean isNetwork=AppUtil.isNetworkConnected();
				// With no connection s stays null, and onPostExecute still re-enables the share
				// button.
				if (isWifi || isNetwork) {
					JSONObject jsonObject =new JSONObject();
					jsonObject.put("goodAction","get_share_price");
					jsonObject.put("goods_id",shareId);
					jsonObject.put("seller_id",userEntity.getSeller_id());
					String json = jsonObject.toString();
					s=SoapClient.getInstance().request2(json,ApiConstants.API_URL,ApiConstants.SHARE_PRICE_METHOD);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		public void onPostExecute(String result) {
			// The button is re-enabled after every attempt, whether or not a panel opened.
			getPriceTaskData(result);
			goodsShowBtn.setEnabled(true);
		}

	}
	/**
	 * 异步处理分享信息
	 * @param parseJSON
	 */
	private void getPriceTaskData(String parseJSON) {
		// A null reply (offline or failed request) ends silently.
		if(parseJSON==null)return;
		try {
			JSONObject jsonObject =new JSONObject(parseJSON);
			String Message = jsonObject.getString("Message");
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				String data = jsonObject.getString("Data");	
				String producturl=PrefsManager.getInstance().getPrefs().getString("producturl",null);
				// Without the product link prefix no panel opens and no message is shown.
				if(TextUtils.isEmpty(producturl))return;
				String productTitle="";
				String priceStr="";
				// An empty or literal "null" price gives a title with just the shop title.
				if(TextUtils.isEmpty(data) || "null".equals(data)) {
					productTitle=merchandiseEntity.getShopTitle();
				}else{
					// A non-numeric price throws here, and the outer catch swallows it, so no
					// panel opens.
					double price=Double.parseDouble(data);
					priceStr=ClipboardUtil.formatPrice(price);
					// A special-price item gets a "特价：" label; for price 12.5 the title is the
					// shop title, a newline, then "特价：￥" and the formatted price.
					if( merchandiseEntity.getZis_special_price().equals("1")) {
						productTitle=merchandiseEntity.getShopTitle()+"\n特价："+"￥"+priceStr;
					} else {
						productTitle=merchandiseEntity.getShopTitle()+"\n"+"￥"+priceStr;
					}
				}			
				String sellerName=userEntity.getShop_name();
				// Falls back to the app name when the shop name is empty or the text "null".
				if(TextUtils.isEmpty(sellerName) || "null".equals(sellerName))sellerName=getString(R.string.app_name);
				int seller_id=PrefsManager.getInstance().getPrefs().getInt("seller_id",0);
				// The shared link is the product prefix plus the goods id, and the panel is
				// anchored on the main layout.
				new SharePanel(this,merchandiseEntity.getPath(),api,producturl+shareId,sellerName,productTitle,shareType,shareId,"1").show(findViewById(R.id.goods_manager_soldout_detail_main_rl));
			}else if(jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")){
				
				showToast(Message);
			}else{				
				showToast(Message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goods_manager_soldout_detail_goodsEdtBtn:// 编辑
				String sku_num = merchandiseEntity.getSku_nums();
				Intent intent=new Intent();
				intent.putExtra("MerchandiseEntity",merchandiseEntity);
				intent.putExtra("UserEntity",userEntity);
				intent.putExtra("state", state);
				// A store value containing "无" blocks editing with a message sent through the
				// application handler.
				if(merchandiseEntity.getStore().contains("无")){
					MaisidiApplication.getInstance().handler.obtainMessage(0, "亲，没有库存哦").sendToTarget();
					return;
				}
				// More than one SKU opens the multi-SKU editor; for example "2" goes to
				// GoodsEdtMoreActivity and "1" to NewGoodsEdtOneActivity.
				if (Integer.parseInt(sku_num) > 1) {
					intent.setClass(this, GoodsEdtMoreActivity.class);
				} else {
					intent.setClass(this, NewGoodsEdtOneActivity.class);
				}
				startActivity(intent);
				break;
			case R.id.actionbar_back:
				this.finish();
				break;
			case R.id.goods_manager_soldout_detail_undercarriagebtn:// 上架
				UndercarriageTask task=new UndercarriageTask();
				// Task arguments are goods id, state ("0" puts it on sale) and commend id.
				task.execute(merchandiseEntity.getGoods_id(),"0",merchandiseEntity.getCommend_id());
				break;
			case R.id.goods_manager_soldout_detail_delBtn:// 删除该商品的事件监听
				DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UndercarriageTask task2=new UndercarriageTask();
						task2.execute(merchandiseEntity.getGoods_id(),"1",merchandiseEntity.getCommend_id());
					}
				};
				
				// Deletion only starts from the positive button; the negative button has no
				// listener and just closes the dialog.
				AlertDialog.Builder de=new AlertDialog.Builder(this).setTitle("亲，您确定删除该商品吗")
						.setPositiveButton("确定", listener)
						.setNegativeButton("取消", null);
				de.show();
				break;
			case R.id.goods_manager_soldout_detail_goodsShowBtn:// 分享
				SharePriceTask shareprice=new SharePriceTask();
				shareprice.execute(merchandiseEntity.getGoods_id());
				// Disabled while the task runs so repeated taps can't start more share requests;
				// onPostExecute re-enables it.
				goodsShowBtn.setEnabled(false);
				break;
			
		}
	}
	
	
	/**
	 * 上架,删除的网络接口
	 * state: 0上架 1删除
	 */
	public class UndercarriageTask extends AsyncTask<String, String, String> {
		/**
		 * Written in doInBackground and read in onPostExecute; it stays null when there is no
		 * connection.
		 */
		public String saleState;
		@Override
		public String doInBackground(String... params) {
			String data = null;
			try {
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();							
				if (isWifi || isNetwork) {
					String goodsId=params[0];
					saleState=params[1];
					JSONObject jsonObj=new JSONObject();
					jsonObj.put("goodAction","setgood_pricestate");
					jsonObj.put("goods_id",goodsId);
					jsonObj.put("state",saleState);
					jsonObj.put("seller_id",userEntity.getSeller_id());
					jsonObj.put("com_id",params[2]);
					// Sent as an empty product list with every state change.
					jsonObj.put("products",new JSONArray());
					String json=jsonObj.toString();
					data = SoapClient.getInstance().request2(json, ApiConstants.API_URL, ApiConstants.SET_PRICE_STATE_METHOD);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		public void onPostExecute(String s) {
			getUndercarriageTask(s,saleState);
		}
	}

	private void getUndercarriageTask(String s, String flag) {
		try {
			// A null reply throws here and the catch swallows it, so the screen stays open with no
			// message.
			JSONObject json = new JSONObject(s);
			String messages="";
			if (json.has("Message") && json.getString("Message").equals("成功")) {
				if(flag.equals("0")){
					// Success broadcasts the entity so other screens can update their lists, then
					// shows the result and closes this screen.
					sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_ADDGOODS").putExtra("entity", merchandiseEntity));
				}else if(flag=="1"){
					sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_DELETE2").putExtra("entity", merchandiseEntity));
				}
			}else if(json.has("Message") && json.getString("Message").equals("数据错误")){
				messages=json.getString("Message");			
				showToast(messages);
				// Error replies show the server message and keep the screen open.
				return;
			}else{				
				messages=json.getString("Message");
				showToast(messages);
				return;
			}
			if(flag.equals("0")){	//如果是上架,则表示成功	
				MaisidiApplication.getInstance().handler.obtainMessage(0, "上架成功").sendToTarget();
			}else if(flag.equals("1")){	//如果是删除,则表示删除成功	
				MaisidiApplication.getInstance().handler.obtainMessage(0, "删除成功").sendToTarget();
			}
			// Reached only after a successful reply.
			this.finish();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/***	下面是分享后的回调	***/
	public IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			int type = shareType;
		}
		@Override
		public void onComplete(Object response) {
		}
		@Override
		public void onError(UiError e) {
		}
	};
	

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Reloads the entities and page from the new intent; the toolbar title set in onCreate is
		// not updated.
		getData(intent);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10103) {
			if (resultCode == RESULT_OK) {	//QQ分享回调
				Tencent.handleResultData(data, qqShareListener);
			}
		}else{
			// Any other result is handled only for request code 0 with a returned URI, which is
			// passed to UriHandler.
			if(resultCode == RESULT_OK && requestCode==0 && data !=null && data.getData() !=null){
				UriHandler.handleUri(this, data.getData());
			}
		}
	}

}
