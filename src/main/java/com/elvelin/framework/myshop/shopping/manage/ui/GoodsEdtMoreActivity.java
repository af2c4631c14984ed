/*
 * Lets a seller edit the selling price of each specification of one goods item, then submit all
 * prices in one request. onCreate builds the screen and getData(Intent) reads the goods and user
 * extras, then GetGoodSpecsTask fetches the specifications. addData, addView and addViewListener
 * turn the reply into one editable row per specification, where the seek bar progress is the
 * profit over cost price. The set-profit button runs GetSellerTask, whose reply opens a dialog
 * that applies one money or percentage profit to every row, clamped to each row's suggested range.
 * The finish button checks each row against its range, builds productsList and runs
 * SetPriceStateTask, and submitResult handles the reply.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;
import app.qrcode.ProgressDialogHelper;
import app.order.entity.BelvoniaDetailEntity;
import app.order.entity.ProductsEntity;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.api.ApiConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows in addproduct_category_ll and entries in list are added together in addData, so layout
 * child i always describes list entry i. The finish handler and both profit dialogs read rows and
 * entries by the same index and depend on this pairing.
 */
public class GoodsEdtMoreActivity extends SuperActivity implements View.OnClickListener{
	public ImageView imageView ;//商品logo图
	public TextView product_nameTv ;//商品名称
	public LinearLayout addproduct_category_ll;//商品类别规格ll
	public TextView sellingPersonTv ;//正在分销的人
	public Button setProfitBtn ;//设置利润
	public Button finishBtn ;//完成
	/**
	 * Specification entries parsed from the server reply; addData replaces it with a new list on
	 * every fetch.
	 */
	public ArrayList<BelvoniaDetailEntity> list ;
	/**
	 * Reassigned for each parsed entry in addData, so after a fetch it holds the last
	 * specification.
	 */
	public BelvoniaDetailEntity belvoniaDetailEntity ;
	public GlobalEnty merchandiseEntity;//传入的商品信息
	public UserEntity userEntity ;//登录用户信息
	public RelativeLayout titleRLayout ;//更多信息
	/**
	 * Shared by every row's handlers and overwritten by whichever row changed last; it is not tied
	 * to any one specification.
	 */
	public int sellPrice ;
	/**
	 * Rebuilt from the rows on each finish click and read by SetPriceStateTask in the background.
	 */
	public ArrayList<ProductsEntity> productsList ;
	/**
	 * Filled by getData(String) just before showDialog reads its profit type and value; showDialog
	 * needs it to be non-null.
	 */
	public MyShopEntity myShopEntity;
	/**
	 * Prefill for the percentage input; set from the saved profit value when the saved type is
	 * "2".
	 */
	public String percentageStr = null;
	/**
	 * Prefill for the money input; set from the saved profit value when the saved type is "1",
	 * otherwise to an empty string.
	 */
	public String moneyStr = null;
	@SuppressLint("InflateParams")
	public AlertDialog aBuilder;
	/**
	 * Null when the intent carries no "state" extra; the more-info row then does nothing.
	 */
	public String state;//商品状态  0在架 2已下架
	public String str;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_belvonia_putaway_more);
		// The layout must contain a Toolbar with this id, because it becomes the action bar that
		// the next lines style.
		Toolbar appbar = (Toolbar) this.findViewById(R.id.toolbar);
		setSupportActionBar(appbar);
		// 设置显示的样式
		getSupportActionBar().show();
		// The custom title view fills the whole action bar, centred.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, lp);
		// Only the custom view is shown, so the default title and home items are hidden.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The back and title views live in the inflated custom view; they can be found by id only
		// after setCustomView has attached it.
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.goods_edt);
		// initView must run first: addListener and getData use the view fields it assigns.
		initView();
		addListener();
		getData(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		getData(intent);
	}
	
	private void initView() {
		imageView = (ImageView) findViewById(R.id.new_belvonia_putaway_image);
		product_nameTv = (TextView) findViewById(R.id.new_belvonia_putaway_product_name);
		sellingPersonTv = (TextView) findViewById(R.id.new_belvonia_putaway_sellingPerson);
		addproduct_category_ll = (LinearLayout) findViewById(R.id.new_belvonia_putaway_product_category_ll);
		setProfitBtn = (Button) findViewById(R.id.new_belvonia_putaway_setProfitBtn);
		finishBtn = (Button) findViewById(R.id.new_belvonia_putaway_addmyShopBtn);
		// Both buttons stay disabled until addData gets a non-empty reply, so nothing can be
		// submitted before rows exist.
		finishBtn.setText("完成");
		setProfitBtn.setEnabled(false);
		finishBtn.setEnabled(false);
		titleRLayout = (RelativeLayout) findViewById(R.id.new_belvonia_putaway_introduce_rl);
	}

	private void addListener(){
		this.setProfitBtn.setOnClickListener(this);
		this.finishBtn.setOnClickListener(this);
		this.titleRLayout.setOnClickListener(this);
	}

	private void getData(Intent intent) {
		// The extra must be present: its fields are read straight away and by the network tasks.
		merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("MerchandiseEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		// Reset to null when the extra is missing, so a state from an earlier intent is not kept
		// after onNewIntent.
		if (intent.hasExtra("state")) {
			state = intent.getStringExtra("state");
		}else {
			state = null;
		}
		productsList = new ArrayList<ProductsEntity>();
		ImageLoader2.loadImage(this.getApplicationContext(), merchandiseEntity.getPath(), imageView);
		product_nameTv.setText(merchandiseEntity.getShopTitle());
		String sell_person = merchandiseEntity.getSell_person();
		// An empty or null distributor count is shown as "0".
		if (TextUtils.isEmpty(sell_person) ||"".equals(sell_person)) {
			sell_person = "0" ;
		}
		sellingPersonTv.setText(sell_person +"人正在分销");
		// The fetch is asynchronous; the specification rows appear only when onPostExecute calls
		// addData.
		new GetGoodSpecsTask().execute();
	}

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_back:
			this.finish();
			break;
		// The button stays disabled until GetSellerTask's onPostExecute enables it again, which
		// blocks repeat requests while one is running.
		case R.id.new_belvonia_putaway_setProfitBtn://设置利润
			new GetSellerTask().execute();
			setProfitBtn.setEnabled(false); 
			break;
		case R.id.new_belvonia_putaway_addmyShopBtn://完成
			// Cleared first so a repeated click does not add a second copy of each row's product.
			productsList.clear();
			for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
				try {
					View viewx=addproduct_category_ll.getChildAt(i);//得到view
					TextView more_varietyContent=(TextView) viewx.findViewById(R.id.new_belvonia_putaway_more_varietyContent);//规格品种内容
					TextView more_profit=(TextView) viewx.findViewById(R.id.new_belvonia_putaway_more_profit);//利润内容
					TextView more_sales_price=(TextView) viewx.findViewById(R.id.new_belvonia_putaway_more_sales_price);//销售价
					SeekBar more_sales_price_seekBar = (SeekBar) viewx.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar);
					ProductsEntity productsEntity = new ProductsEntity();
					// Prices are truncated to whole numbers, e.g. "12.80" becomes 12; a missing or
					// non-numeric value throws, and the row is skipped by the catch below.
					int costPrice  = (int)( Double.parseDouble(list.get(i).getCostPrice()));
					int minPrice = (int) (Double.parseDouble(list.get(i).getZtagPriceMin()));
					int maxPrice = (int) (Double.parseDouble(list.get(i).getZtagPriceMax()));
					String contentVariety = more_varietyContent.getText().toString();
					String sponsors = more_sales_price.getText().toString();
					// A row with no price text opens a hint dialog that resets it to the server's
					// selling price, and the return ends the whole click, so nothing is submitted.
					if (sponsors.isEmpty() ||"".equals(sponsors) || "null".equals(sponsors)) {

						double f = Double.parseDouble(list.get(i).getSellPrice());
						showDialogHint(more_sales_price, more_profit, more_sales_price_seekBar, (int) f, costPrice);
						return;
					}
					// Keeps only the text after the currency sign, e.g. "￥25" becomes "25".
					if(sponsors.contains("￥")){
						sponsors = sponsors.substring(sponsors.indexOf("￥")+1); 
					}
					int sellPr = (int) Double.parseDouble(sponsors);
					// Out-of-range prices stop the submit. With a minimum of 20, a maximum of 40
					// and the text "45", the dialog offers 40, and the return skips every later
					// row and the request.
					if (sellPr < minPrice) {
						showDialogHint(more_sales_price, more_profit, more_sales_price_seekBar, minPrice, costPrice);
						return;
					}
					if (sellPr > maxPrice) {
						showDialogHint(more_sales_price, more_profit, more_sales_price_seekBar, maxPrice, costPrice);
						return; 
					}	
					productsEntity.setPrice(sellPr +"");
					// The product id and number are copied from the entry whose spec text equals
					// the row's text; if specs repeat, the last match wins.
					for (int j = 0; j < list.size(); j++) {
						BelvoniaDetailEntity entity = list.get(j);
						String spec = entity.getSpec();
						if (spec.equals(contentVariety)) {
							productsEntity.setProductsId(entity.getProductsId());
							productsEntity.setProductsNo(entity.getProductsNo());
						}
					}
					productsList.add(productsEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The request is sent with whichever rows were parsed, even when that list is empty.
			new SetPriceStateTask().execute();
			ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
			// Re-enabled in SetPriceStateTask.onPostExecute, so only one submit runs at a time.
			finishBtn.setEnabled(false);
			break;
		case R.id.new_belvonia_putaway_introduce_rl:
			if (TextUtils.isEmpty(state)) {
				return;
			}
			Intent intent = new Intent();
			// State "0" opens the on-shelf detail screen and "2" the sold-out detail screen. The
			// goods, user and state are passed on unchanged.
			if (state.equals("0")) {
				intent.setClass(this, GoodsDetailActivity.class);
			}else if (state.equals("2")) {
				intent.setClass(this, SoldoutGoodsDetailActivity.class);
			}
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("MerchandiseEntity", merchandiseEntity);
			intent.putExtra("state", state);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 去获取规格
	 */
	public class GetGoodSpecsTask extends AsyncTask<String, Object, String>{

		/**
		 * Runs off the UI thread. It returns null when neither Wi-Fi nor another network is
		 * connected, or when the request throws, and addData treats that as a server error.
		 */
		@Override
		public String doInBackground(String... params) {
			String json = null;
			try {
				boolean network = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();	
				if (!network  && !isNetwork ) {
					GoodsEdtMoreActivity.this.showToast("亲，没网络哦");
				}else {
					JSONObject request = new JSONObject();
					request.put("goodAction", "getgood_specs");
					request.put("good_id", merchandiseEntity.getGoods_id() );
					request.put("seller_id", userEntity.getSeller_id());
					String requeststr = request.toString();
					// Blocking SOAP call to the goods endpoint; the JSON reply string is returned
					// as is.
					json = SoapClient.getInstance().request2(requeststr, ApiConstants.GOODS_NAMESPACE, ApiConstants.GOODS_URL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the UI thread, which is why addData may change views directly.
			addData(result);
		}
	}

	/*
	 * 解析商品规格并添加视图
	 */
	private void addData(String result) {
		try {
			// The old list and rows are dropped before parsing, so each fetch replaces the screen
			// rather than appending to it.
			list = new ArrayList<BelvoniaDetailEntity>();
			addproduct_category_ll.removeAllViews();
			// An empty reply disables both buttons so nothing can be submitted without rows.
			if (TextUtils.isEmpty(result)) {
				setProfitBtn.setEnabled(false);
				finishBtn.setEnabled(false); 
				showToast("后台数据错误");
				return;
			}else {
				// The buttons are enabled before the JSON is checked, so they stay enabled when
				// the reply's Message is not success.
				setProfitBtn.setEnabled(true);
				finishBtn.setEnabled(true); 
			}
			JSONObject object = new JSONObject(result);
			// Rows are built only when Message is "成功"; any other message is shown as a toast and
			// no rows are added.
			if (object.has("Message") && object.getString("Message").equals("成功") ) {
				String data = object.getString("Data");
				// A missing Data value, or the literal text "null", counts as an error and
				// disables both buttons again.
				if (TextUtils.isEmpty(data) ||"".equals(data) ||"null".equals(data)) {
					showToast("后台数据错误,请退出重新加载...");	
					setProfitBtn.setEnabled(false);
					finishBtn.setEnabled(false); 
					return;
				}
				JSONArray dataJson = new JSONArray(data);
				for (int i = 0; i < dataJson.length(); i++) {
					JSONObject obj = dataJson.getJSONObject(i);
					belvoniaDetailEntity = new BelvoniaDetailEntity();
					belvoniaDetailEntity.setProductsId(obj.getString("product_id"));
					belvoniaDetailEntity.setProductsNo(obj.getString("product_no"));
					belvoniaDetailEntity.setSpec(obj.getString("spec"));
					belvoniaDetailEntity.setSellPrice(obj.getString("sell_price"));
					belvoniaDetailEntity.setCostPrice(obj.getString("cost_price"));
					belvoniaDetailEntity.setGoodStore(obj.getString("good_store"));
					belvoniaDetailEntity.setMarketPrice(obj.getString("market_price"));
					belvoniaDetailEntity.setZtagPriceMin(obj.getString("ztag_price_min"));
					belvoniaDetailEntity.setZtagPriceMax(obj.getString("ztag_price_max"));
					list.add(belvoniaDetailEntity);
					// Passing i as the insert index keeps row i paired with list entry i.
					addView(belvoniaDetailEntity, i);
				}	
			}else if (object.has("Message") && object.getString("Message").equals("数据错误") ) {
				String message = object.getString("Message");
				showToast(message);
			}else{
				String message = object.getString("Message");
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/*
	 * 动态添加规格视图
	 * i：插入位置
	 */
	private void addView(BelvoniaDetailEntity belvoniaDetailEntity2 ,int i) {
		try {
			View view = View.inflate(getApplicationContext(), R.layout.new_belvonia_putaway_item, null);
			TextView more_varietyContent=(TextView) view.findViewById(R.id.new_belvonia_putaway_more_varietyContent);//规格品种
			TextView more_suggestions_price=(TextView) view.findViewById(R.id.new_belvonia_putaway_more_suggestions_price);//建议零售价
			TextView more_profit=(TextView) view.findViewById(R.id.new_belvonia_putaway_more_profit);//利润
			TextView more_sales_price=(TextView) view.findViewById(R.id.new_belvonia_putaway_more_sales_price);//销售价
			SeekBar more_sales_price_seekBar = (SeekBar) view.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar);
			// Cost and selling prices are truncated to whole numbers before the profit is
			// computed.
			int costPrice =  (int)( Double.parseDouble(belvoniaDetailEntity2.getCostPrice()));
			int sellPrice = (int) (Double.parseDouble(belvoniaDetailEntity2.getSellPrice()));
			more_varietyContent.setText(belvoniaDetailEntity2.getSpec());
			// The suggested range is shown from the raw server strings, without formatting.
			more_suggestions_price.setText("￥"+belvoniaDetailEntity2.getZtagPriceMin()+"-"+belvoniaDetailEntity2.getZtagPriceMax());
			more_sales_price.setText("￥"+ClipboardUtil.formatPrice(sellPrice));

			// Profit is selling price minus cost price, e.g. 30 − 18 = 12.
			int profit = sellPrice - costPrice;
			more_profit.setText("￥"+ClipboardUtil.formatPrice(profit));
			String maxPrice = belvoniaDetailEntity2.getZtagPriceMax();
			// The seek bar measures profit: its maximum is the suggested maximum minus cost, e.g.
			// 40 − 18 = 22, with progress 12. With no maximum, the bar keeps its layout default.
			if (!TextUtils.isEmpty(maxPrice)) {
				int max = (int) Double.parseDouble(maxPrice) - costPrice;
				more_sales_price_seekBar.setMax(max);
				more_sales_price_seekBar.setProgress(profit);	
			}
			// Listeners are attached after the row is added, because addViewListener looks the row
			// up by index in the layout.
			addproduct_category_ll.addView(view,i);
			addViewListener(i ,costPrice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 为规格视图添加监听器
	 * 
	 * costPrice：成本价
	 */
	@SuppressLint("ShowToast") private void addViewListener(int i ,final int costPrice) {
		// Reads the row back from the container by index, so it must be called after addView has
		// inserted it at i.
		View viewx = addproduct_category_ll.getChildAt(i);
		final SeekBar more_sales_price_seekBar = (SeekBar) viewx.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar);
		final TextView more_profit=(TextView) viewx.findViewById(R.id.new_belvonia_putaway_more_profit);//利润
		final TextView more_sales_price=(TextView) viewx.findViewById(R.id.new_belvonia_putaway_more_sales_price);//销售价
		final Button reduce_btn = (Button) viewx.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_reducebtn);
		final Button add_btn = (Button) viewx.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_addbtn);
		 // Created on the UI thread, so it updates this row's price and profit texts on that
		 // thread from the "key" and "profit" values in the bundle.
		 Handler handler =new Handler(){	
	        	@Override
				public void handleMessage(Message msg){
	        		int pro = msg.getData().getInt("key", 0);
	        		sellPrice = pro;
	        		more_sales_price.setText("￥"+ClipboardUtil.formatPrice(sellPrice));
	        		int profit = msg.getData().getInt("profit", 0);
	        		more_profit.setText("￥"+ClipboardUtil.formatPrice(profit));
	        	} 
	        };
		more_sales_price_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {	
					// 滑动中
					@Override
	        		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){		
		        		add_btn.setEnabled(true);
		        		reduce_btn.setEnabled(true);
		        		Message message = new Message();
		        		Bundle bundle = new Bundle();
		        		int progress2 = seekBar.getProgress();
		        		bundle.putInt("key", costPrice+progress2);
		        		bundle.putInt("profit", progress2);
		        		message.setData(bundle);
		        		message.what =0;
		        		handler.sendMessage(message);
	        		
	        		}
					// 滑动开始
					@Override
	        		public void onStartTrackingTouch(SeekBar seekBar) {
	        		}
					
					// 停止滑动
					@Override
	        		public void onStopTrackingTouch(SeekBar seekBar) {
	        		}
	        	});
	        	
		// Lowers the profit by 1. At progress 1 or below it stops at 0 and disables itself; the
		// add button is enabled again.
		reduce_btn.setOnClickListener(new View.OnClickListener() {
			@Override
	            public void onClick(View view){
					add_btn.setEnabled(true);
	                int pro = more_sales_price_seekBar.getProgress();
	               
	                if (pro-1<=0) {
	                	pro = 0;
	                	reduce_btn.setEnabled(false);
					}else {
						pro -= 1;
					}

	                more_sales_price_seekBar.setProgress(pro);
	                int te = costPrice +pro;
	        		sellPrice = te;
	        		more_sales_price.setText("￥"+ClipboardUtil.formatPrice(sellPrice));
	        		more_profit.setText("￥"+ClipboardUtil.formatPrice(pro));
	            }
	        });
		// Raises the profit by 1 up to the seek bar maximum. With maximum 22 and progress 21 it
		// moves to 22 and disables itself.
		add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
	            public void onClick(View view) {
				reduce_btn.setEnabled(true);
	                int pro = more_sales_price_seekBar.getProgress();
	                if (pro+1>=more_sales_price_seekBar.getMax()) {
	                	pro = more_sales_price_seekBar.getMax();
	                	add_btn.setEnabled(false);
	                }else {
	                	pro +=1;
					}
	                more_sales_price_seekBar.setProgress(pro);
	                int te = costPrice +pro;
	        		sellPrice = te;
	        		more_sales_price.setText("￥"+ClipboardUtil.formatPrice(sellPrice));
	        		more_profit.setText("￥"+ClipboardUtil.formatPrice(pro));
	            }
	        });
	}
	
	/*
	 * 提交商品各规格价格
	 */
	public class SetPriceStateTask extends AsyncTask<String, Object, String>{

		@Override
		public String doInBackground(String... params) {
			String json = null;
			try {
				boolean network = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();
				if (!network  && !isNetwork ) {
					GoodsEdtMoreActivity.this.showToast("亲，没网络哦");
				}else {
					// Turns productsList into the products array, one object per row that passed
					// the finish checks.
					JSONArray array = new JSONArray();
					for (int i = 0; i < productsList.size(); i++) {
						ProductsEntity productsEntity = productsList.get(i);
						String products_id = productsEntity.getProductsId();
						String productsno = productsEntity.getProductsNo();
						String sell_price = productsEntity.getPrice();
						// Null or empty fields are sent as empty strings, so each key stays in the
						// JSON object instead of being left out.
						if (TextUtils.isEmpty(sell_price) || "".equals(sell_price)) {
							sell_price = "";
						}
						if (TextUtils.isEmpty(products_id) || "".equals(products_id)) {
							products_id = "";
						}
						if (TextUtils.isEmpty(productsno) || "".equals(productsno)) {
							productsno = "";
						}
						JSONObject name = new JSONObject();
						name.put("products_id", products_id);
						name.put("price", sell_price);
						name.put("products_no", productsno);
						array.put(name);
					}
					JSONObject request = new JSONObject();
					request.put("goodAction", "setgood_pricestate");
					request.put("goods_id", merchandiseEntity.getGoods_id());
					// The state and com_id values are sent as fixed constants with every price
					// update.
					request.put("state", "");
					request.put("com_id", 0);
					request.put("seller_id", userEntity.getSeller_id());
					request.put("products", array);
					String requeststr = request.toString();
					// Blocking SOAP call to the goods endpoint; a null reply means no network or a
					// failed request.
					json = SoapClient.getInstance().request2(requeststr, ApiConstants.GOODS_NAMESPACE, ApiConstants.GOODS_URL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
		@Override
		public void onPostExecute(String result) {
			// Closes the progress dialog shown by the finish click and lets the user submit again.
			ProgressDialogHelper.dismissProgress();
			finishBtn.setEnabled(true);
			submitResult(result);
		}
	}

	/*
	 * 处理价格提交结果
	 */
	private void submitResult(String result) {
		try {
			// A null or non-JSON reply throws here, and the catch only prints it, so the user sees
			// no message.
			JSONObject JSonsMix = new JSONObject(result);
			// Read before the checks, so a reply without Message throws and no toast is shown.
			String message = JSonsMix.getString("Message");
			if (JSonsMix.has("Message") && JSonsMix.getString("Message").equals("成功") ) {
				// On success it opens the manage screen with the user, broadcasts the modification
				// action, closes this screen and shows a confirmation.
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.setClass(getApplicationContext(), ShoppingManageActivity.class);
				startActivity(intent);
				sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_MODIFICATION"));
				finish();
				showToastCustom("修改成功");
			}else if (JSonsMix.has("Message") && JSonsMix.getString("Message").equals("数据错误") ) {
				showToast(message);
			}else{
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Warns that the price must lie inside the suggested range; confirming sets the row to the
	 * given price. With price 40 and cost 18 the seek bar moves to 22 and the row shows profit 22.
	 */
	public void showDialogHint(TextView more_sales_price ,TextView more_profit,SeekBar more_sales_price_seekBar ,final int sellPrice ,final int costPrice){

		final TextView more_sales_price1 = more_sales_price;
		final TextView more_profit1 = more_profit;
		final SeekBar more_sales_price_seekBar1 = more_sales_price_seekBar;
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				int pro1 = sellPrice;
				int profit =pro1-costPrice;
				more_sales_price_seekBar1.setProgress(profit);
	    		more_sales_price1.setText("￥"+ClipboardUtil.formatPrice(sellPrice));
	    		more_profit1.setText("￥"+ClipboardUtil.formatPrice(profit));
			}
		});
		aBuilder.show();	
	}
	
	@SuppressLint("ResourceAsColor")
	public void showDialog(){

		View view =LayoutInflater.from(this).inflate(R.layout.belvonia_dialog_modify_price, null);
		final TextView percentageTv = (TextView) view.findViewById(R.id.belvonia_dialog_modify_price_percentageTv);
		final TextView moneyTv = (TextView) view.findViewById(R.id.belvonia_dialog_modify_price_moneyTv);
		final LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_addll);
	
		// Type "1" preselects the money tab with the saved value, "2" the percentage tab, and any
		// other or empty type the money tab with an empty input.
		String setprofitType = myShopEntity.getProfit_type();
		String setprofitValue =  myShopEntity.getProfit_value();
		if (!TextUtils.isEmpty(setprofitType)) {
			if (setprofitType.equals("1")) {
				moneyStr = setprofitValue;
				moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addMoneyView(moneyStr));
			}else if (setprofitType.equals("2")) {
				percentageStr = setprofitValue;
				percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addpercentageView(percentageStr));
			}else {
				moneyStr = "";
				moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addMoneyView(moneyStr));
			}
		}else {
			moneyStr = "";
			moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
			moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
			percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
			percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
			addLayout.removeAllViews();
			addLayout.addView(addMoneyView(moneyStr));
		}

		// Switching to percentage highlights its tab and swaps in a new percentage input prefilled
		// from percentageStr.
		percentageTv.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addpercentageView(percentageStr));
			}
		});

		// Switching to money highlights its tab and swaps in a new money input prefilled from
		// moneyStr.
		moneyTv.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addMoneyView(moneyStr));
			}
		});

		// 把视图与dialog联系起来  

		aBuilder = new AlertDialog.Builder(this).create();  
		aBuilder.setView(view);  
		// Taps outside the dialog do not close it; only the confirm and cancel buttons of the
		// input views do.
		aBuilder.setCanceledOnTouchOutside(false);
		aBuilder.show();  
	}

	/**
	 * An empty maximum becomes Integer.MAX_VALUE, so the bulk dialogs apply no upper clamp to that
	 * row. Otherwise the value is truncated, e.g. "39.9" gives 39.
	 */
	private int parseMaxPrice(String maxPrice) {
		if (TextUtils.isEmpty(maxPrice)) {
			return Integer.MAX_VALUE;
		}
		return (int) Double.parseDouble(maxPrice);
	}

	/**
	 * Each row's price becomes cost × (1 + percent / 100), truncated, and is clamped to the row's
	 * suggested range. For example, cost 18 at 20 percent gives 21.6, shown as 21.
	 */
	private View addpercentageView(String setprofitValue) {
		View view =LayoutInflater.from(this).inflate(R.layout.belvonia_dialog_modify_price_percentage, null);
		final EditText moenyEv = (EditText) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentageEv);
		 Button sureBth = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_sureBtn);
		 Button cancleBth = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_cancelBtn);
		moenyEv.setText(setprofitValue);
		sureBth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String randomString = moenyEv.getText().toString();
				if (!TextUtils.isEmpty(randomString) && !"".equals(randomString)  && !"null".equals(randomString)) {

					double s = Double.parseDouble(randomString);
					double all = s/100;
					boolean total =false;
					for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
						View viewx=addproduct_category_ll.getChildAt(i);//得到view
						SeekBar more_sales_price_seekBar = (SeekBar) viewx.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar);
						TextView more_profit=(TextView) viewx.findViewById(R.id.new_belvonia_putaway_more_profit);//利润内容
						TextView more_sales_price=(TextView) viewx.findViewById(R.id.new_belvonia_putaway_more_sales_price);//销售价
						int minPrice = (int) (Double.parseDouble(list.get(i).getZtagPriceMin()));
						int maxPrice = parseMaxPrice(list.get(i).getZtagPriceMax());
						int costPrice  = (int) (Double.parseDouble(list.get(i).getCostPrice()));
						// With cost 10, minimum 15 and 30 percent, 13 is below the minimum, so the
						// row is set to 15, its profit to 5, and the range toast is shown.
						int sellPrice = (int) (costPrice*(1+all));
						if (sellPrice < minPrice) {
							total = true;
							more_sales_price_seekBar.setProgress(0);
							more_sales_price.setText("￥"+ClipboardUtil.formatPrice(minPrice));
							sellPrice = minPrice;
						}else if (sellPrice > maxPrice){
							total = true;
							more_sales_price_seekBar.setProgress(more_sales_price_seekBar.getMax());
							more_sales_price.setText("￥"+ClipboardUtil.formatPrice(maxPrice));
							sellPrice = maxPrice;
						}
						int profit = sellPrice - costPrice;
						more_profit.setText("￥"+ClipboardUtil.formatPrice(profit));
						// The progress is set again from the clamped profit after the clamp
						// branches, so this value decides where the bar ends up.
						more_sales_price_seekBar.setProgress(profit);
						more_sales_price.setText("￥"+ClipboardUtil.formatPrice(sellPrice));
						
					}
					if (total == true) {
						showToast("价格只能在建议零售价区间内");
					}
					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true);
				}else {
					// Empty input only posts a message to the application's handler; the dialog
					// stays open.
					MaisidiApplication.getInstance().handler.obtainMessage(0, "利润百分比不能为空").sendToTarget();
				}				
			}
		});
		cancleBth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);				
			}
		});
		return view;
	}

	/**
	 * Each row's price becomes cost plus the entered profit, truncated, then clamped like the
	 * percentage input. With cost 18 and 5.5 entered, the price is 23 and the profit 5.
	 */
	private View addMoneyView(String moneyStr) {
		View view =LayoutInflater.from(this).inflate(R.layout.belvonia_dialog_modify_price_money, null);
		final EditText moenyEv = (EditText) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_moneyEv);
		 Button sureBth = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_sureBtn);
		 Button cancleBth = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_cancelBtn);
		 
		moenyEv.setText(moneyStr);		 
		sureBth.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				String randomString = moenyEv.getText().toString();
				if (!TextUtils.isEmpty(randomString) && !"".equals(randomString)  && !"null".equals(randomString)) {

					double s = Double.parseDouble(randomString);

					boolean total =false;
					for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
						View viewx=addproduct_category_ll.getChildAt(i);//得到view
						SeekBar more_sales_price_seekBar = (SeekBar) viewx.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar);
						TextView more_profit=(TextView) viewx.findViewById(R.id.new_belvonia_putaway_more_profit);//利润内容
						TextView more_sales_price=(TextView) viewx.findViewById(R.id.new_belvonia_putaway_more_sales_price);//销售价	
						int minPrice = (int) (Double.parseDouble(list.get(i).getZtagPriceMin()));
						int maxPrice = parseMaxPrice(list.get(i).getZtagPriceMax());
						int costPrice  = (int) (Double.parseDouble(list.get(i).getCostPrice()));
						// A non-numeric input throws in parseDouble above, before any row is
						// changed.
						int sellPrice = (int) (costPrice+s);
						if (sellPrice < minPrice) {
							total = true;
							more_sales_price_seekBar.setProgress(0);
							more_sales_price.setText("￥"+ClipboardUtil.formatPrice(minPrice));
							sellPrice = minPrice;
						}else if (sellPrice > maxPrice){
							total = true;
							more_sales_price_seekBar.setProgress(more_sales_price_seekBar.getMax());
							more_sales_price.setText("￥"+ClipboardUtil.formatPrice(maxPrice));
							sellPrice = maxPrice;
						}
						int profit = sellPrice - costPrice;
						more_profit.setText("￥"+ClipboardUtil.formatPrice(profit));
						more_sales_price_seekBar.setProgress(profit);
						more_sales_price.setText("￥"+ClipboardUtil.formatPrice(sellPrice));

					}
					if (total == true) {
						showToast("价格只能在建议零售价区间内");
					}
					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true);
				}else {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "利润不能为空").sendToTarget();					
				}							
			}
		});
		
		cancleBth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);				
			}
		});
		
		return view;
	}
	
	/*
	 * 获取默认信息
	 * 
	 * @param jSonsMix
	 */
	private void getData(String jSonsMix){
		if (jSonsMix == null) {
			return;
		}
		try {
			JSONObject object = new JSONObject(jSonsMix);
			if (object.has("Message") && object.getString("Message").equals("成功") ) {
				String data = object.getString("Data");
				JSONArray dataJson = new JSONArray(data);			
				// Only the first entry of Data is read; an empty array throws and is printed.
				JSONObject setDetailDefault = dataJson.getJSONObject(0);
				myShopEntity = new MyShopEntity();
				// Without is_default the entity's fields stay unset, so showDialog falls back to
				// an empty money input.
				if (setDetailDefault.has("is_default")) {
					String is_default = setDetailDefault.getString("is_default");
					myShopEntity.setIs_default(is_default);// 默认设置
					myShopEntity.setProfit_type(setDetailDefault.getString("profit_type"));
					myShopEntity.setProfit_value(setDetailDefault.getString("profit_value"));
					myShopEntity.setPricing_strategy(setDetailDefault.getString("pricing_strategy"));
				}
				showDialog();
			}else if (object.has("Message") && object.getString("Message").equals("数据错误") ) {
				String message = object.getString("Message");
				showToast(message);

			}else{
				String message = object.getString("Message");
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Fetches the seller's saved default profit settings from the seller endpoint, for the
	 * bulk-profit dialog.
	 */
	public class GetSellerTask extends AsyncTask<String, Object, String> {
		
		@Override
		public String doInBackground(String... params) {
			String json = null ;
			try {
				boolean network = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();
				// When offline, a null reply is returned, and getData(String) then ignores it.
				if (!network  && !isNetwork ) {
					GoodsEdtMoreActivity.this.showToast("亲，没网络哦");
				}else {
					JSONObject request = new JSONObject();
					request.put("goodAction", "get_seller");
					request.put("seller_id",userEntity.getSeller_id());
					String requeststr = request.toString();
					json = SoapClient.getInstance().request2(requeststr, ApiConstants.SELLER_NAMESPACE, ApiConstants.SELLER_URL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		public void onPostExecute(String result) {
			ProgressDialogHelper.dismissProgress();
			// Re-enables the set-profit button that was disabled when this task started.
			setProfitBtn.setEnabled(true); 
			getData(result);
		}
		
	}

}
