/*
 * Shows one shop item and lets the seller change its retail price within a suggested range, then
 * saves the new price to the goods service. getData reads the item from the launch or new intent,
 * fills the header and starts LoadSpecsTask. addData parses the reply into belvoniaDetailEntity,
 * and setData then sets the cost, the sale price and the seek bar. Seek bar progress is the profit
 * above cost_price, and every price control keeps current_sales_price at cost_price plus progress.
 * The save button stays disabled until a spec reply parses; onClick then warns, returns to the
 * manage screen or runs SubmitPriceTask, whose reply goes to submitResult.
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
import android.view.View;
import android.widget.Button;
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
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.order.entity.BelvoniaDetailEntity;
import app.qrcode.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGoodsEdtOneActivity extends SuperActivity implements
		View.OnClickListener {

	// 产品图片
	public ImageView imageView;
	// 产品标题
	public TextView product_nameTv;
	// 分销人数
	public TextView sellingPersonTv;
	// 产品规格描述
	public TextView specification_characteristic_contentTv;
	// 建议零售价区间
	public TextView suggestions_priceTv;
	// 零售价
	public TextView salesPriceTv;
	// 利润
	public TextView profitTv;
	// 保存
	public Button finishBtn;
	// 品种容器
	public LinearLayout variety_Rl;
	// 介绍容器
	public RelativeLayout titleRl;
	// 调整零售价
	public Button reduce_btn, add_btn;

	/**
	 * Item passed in the intent; it supplies the image, title, seller count and goods id used by
	 * both requests.
	 */
	public GlobalEnty merchandiseEntity;
	/**
	 * Spec parsed from the server reply; it stays null until a successful reply, and the save
	 * click returns early while it is null.
	 */
	public BelvoniaDetailEntity belvoniaDetailEntity;
	/**
	 * Seller passed in the intent; its seller id goes into both requests and it is forwarded to
	 * every screen this one opens.
	 */
	public UserEntity userEntity;
	// 跳转时传递过来的参数
	public String state;

	/**
	 * Its progress is the profit above cost_price, in the same integer units as the prices, with
	 * range 0 to the suggested maximum minus cost.
	 */
	public SeekBar seekBar;
	public String filePath;
	public String str;

	// 成本价
	public int cost_price = 0;
	// 零售价
	public int sellPrice = 0;
	// 当前零售单价
	public int current_sales_price = 0;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the toolbar and views are looked up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_belvonia_putaway_one);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		// The custom action bar view supplies the back button and title that are wired just below.
		getSupportActionBar().setCustomView(customNav, layoutParams);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.goods_edt);

		// Views must exist before listeners are attached and before getData writes into them.
		initView();
		addListener();
		getData(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reloads the item and fetches its spec again, replacing the earlier state.
		getData(intent);
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.new_belvonia_putaway_one_image);
		product_nameTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_title);
		sellingPersonTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_resonNum);
		specification_characteristic_contentTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_varietyContent);
		suggestions_priceTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_suggestions_price);
		salesPriceTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_sales_price);
		profitTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_profit);

		seekBar = (SeekBar) findViewById(R.id.new_belvonia_putaway_one_set_sales_price_seekBar);
		finishBtn = (Button) findViewById(R.id.new_belvonia_putaway_one_addmyshopBtn);
		finishBtn.setText("保存");
		// Disabled until addData parses a reply, so a save cannot run before belvoniaDetailEntity
		// and cost_price are set.
		finishBtn.setEnabled(false);
		variety_Rl = (LinearLayout) findViewById(R.id.new_belvonia_putaway_one_variety_rl);
		titleRl = (RelativeLayout) findViewById(R.id.new_belvonia_putaway_one_introduce_rl);
		reduce_btn = (Button)findViewById(R.id.new_belvonia_putaway_one_set_sales_price_reducebtn);
		add_btn = (Button)findViewById(R.id.new_belvonia_putaway_one_set_sales_price_addbtn);
		
	}

	private void addListener() {
		finishBtn.setOnClickListener(this);
		titleRl.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The change runs whenever progress changes, whether from a drag, a button or
				// setProgress in setData or the dialog. The handler then sets current_sales_price
				// to cost_price plus progress. For example, cost 50 and progress 30 post key 80
				// and profit 30.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				int all = seekBar.getProgress();
				bundle.putInt("key", cost_price + all);
				bundle.putInt("profit", all);
				msg.setData(bundle);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});
		reduce_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_btn.setEnabled(true);
				// Steps the profit down by one unit; at 0 it clamps and disables the minus button.
				// Enabling the plus button first lets it work again after it was clamped at the
				// maximum.
				int value = seekBar.getProgress() - 1;
				if (value > 0) {
				} else {
					value = 0;
					reduce_btn.setEnabled(false);
				}
				seekBar.setProgress(value);
				current_sales_price = cost_price + value;
				salesPriceTv.setText("￥" + ClipboardUtil.formatPrice(current_sales_price));
				profitTv.setText("￥" + ClipboardUtil.formatPrice(value));
			}
		});
		add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reduce_btn.setEnabled(true);
				// Steps the profit up by one; once it reaches getMax it clamps and disables the
				// plus button. For example, with max 70 and progress 69 the value becomes 70, so
				// the price is cost plus 70.
				int value = seekBar.getProgress() + 1;
				if (value < seekBar.getMax()) {
				} else {
					value = seekBar.getMax();
					add_btn.setEnabled(false);
				}
				seekBar.setProgress(value);
				current_sales_price = cost_price + value;
				salesPriceTv.setText("￥" + ClipboardUtil.formatPrice(current_sales_price));
				profitTv.setText("￥" + ClipboardUtil.formatPrice(value));
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.new_belvonia_putaway_one_introduce_rl:
			// Without a state extra the detail row does nothing; "0" opens GoodsDetailActivity and
			// "2" opens SoldoutGoodsDetailActivity, and this screen then closes.
			if (TextUtils.isEmpty(state))
				return;
			if (state.equals("0")) {
				intent.setClass(this, GoodsDetailActivity.class);
			} else if (state.equals("2")) {
				intent.setClass(this, SoldoutGoodsDetailActivity.class);
			}
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("MerchandiseEntity", merchandiseEntity);
			intent.putExtra("state", state);
			startActivity(intent);
			finish();
			break;
		case R.id.new_belvonia_putaway_one_addmyshopBtn:
			if (belvoniaDetailEntity == null || merchandiseEntity == null)
				return;
			// A current price of 0 means setData never set a price because the spec had no
			// maximum. The dialog then resets the views to the server sell price. A price equal to
			// the server sell price skips the request and only opens the manage screen. Any other
			// price is submitted, with the button disabled and a progress dialog shown until the
			// reply.
			int sales_price = 0;
			if (current_sales_price == 0) {
				// The price strings are parsed as double and truncated toward zero, so "79.9"
				// becomes 79.
				current_sales_price = (int) Double.parseDouble(belvoniaDetailEntity
						.getSellPrice());
				sales_price = current_sales_price;
				showDialogHint(salesPriceTv, profitTv, seekBar, sales_price,
						cost_price);
			} else if (current_sales_price == (int) Double
					.parseDouble(belvoniaDetailEntity.getSellPrice())) {
				intent.putExtra("UserEntity", userEntity);
				intent.setClass(getApplicationContext(),
						ShoppingManageActivity.class);
				startActivity(intent);
			} else {
				new SubmitPriceTask().execute(current_sales_price);
				finishBtn.setEnabled(false);
				ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
			}
		}
	}

	private void getData(Intent intent) {
		merchandiseEntity = (GlobalEnty) intent
				.getSerializableExtra("MerchandiseEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		// state stays null when the extra is absent, which the detail-row click treats as nothing
		// to open.
		state = intent.hasExtra("state") ? intent.getStringExtra("state")
				: null;

		ImageLoader2.loadImage(getApplicationContext(),
				merchandiseEntity.getPath(), imageView);
		product_nameTv.setText(merchandiseEntity.getShopTitle());
		String num = merchandiseEntity.getSell_person();
		// A missing seller count is shown as 0.
		if (TextUtils.isEmpty(num) || "".equals(num)) {
			num = "0";
		}
		sellingPersonTv.setText(num + "人正在分销");
		new LoadSpecsTask().execute();
	}

	/**
	 * Runs on the thread whose looper created the activity, so the seek bar callback updates the
	 * price views through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			current_sales_price = msg.getData().getInt("key", 0);
			salesPriceTv.setText("￥" + ClipboardUtil.formatPrice(current_sales_price));
			profitTv.setText("￥" + ClipboardUtil.formatPrice(msg.getData()
					.getInt("profit", 0)));
		};
	};

	private void addData(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// Enabled once the reply parses as JSON, even when the Message is not the success
			// text. A null or malformed reply throws into the catch and leaves the button
			// disabled.
			finishBtn.setEnabled(true);
			if (jsonObject.has("Message")
					&& jsonObject.getString("Message").equals("成功")) {
				String productJson = jsonObject.getString("Data");
				// A Data value that is empty or the literal text null aborts with a toast before
				// any entity is built.
				if (TextUtils.isEmpty(productJson) || "".equals(productJson)
						|| "null".equals(productJson)) {
					showToast("后台数据错误,请退出重新加载...");
					return;
				}
				JSONArray productJsonArray;
				productJsonArray = new JSONArray(productJson);
				// Each element replaces belvoniaDetailEntity, so only the last spec in the
				// array is used by setData and by the submit.
				for (int i = 0; i < productJsonArray.length(); i++) {
					JSONObject temp = productJsonArray.getJSONObject(i);
					belvoniaDetailEntity = new BelvoniaDetailEntity();
					belvoniaDetailEntity.setProductsId(temp
							.getString("product_id"));
					belvoniaDetailEntity.setProductsNo(temp
							.getString("product_no"));
					belvoniaDetailEntity.setSpec(temp.getString("spec"));
					belvoniaDetailEntity.setSellPrice(temp
							.getString("sell_price"));
					belvoniaDetailEntity.setCostPrice(temp
							.getString("cost_price"));
					belvoniaDetailEntity.setGoodStore(temp
							.getString("good_store"));
					belvoniaDetailEntity.setMarketPrice(temp
							.getString("market_price"));
					belvoniaDetailEntity.setZtagPriceMin(temp
							.getString("ztag_price_min"));
					belvoniaDetailEntity.setZtagPriceMax(temp
							.getString("ztag_price_max"));
				}
				setData();
			} else if (jsonObject.has("Message")
					&& jsonObject.getString("Message").equals("数据错误")) {
				showToast(jsonObject.getString("Message"));
			} else {
				showToast(jsonObject.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setData() {
		// Both prices are truncated to whole units, and the seek bar and the profit text use these
		// values.
		sellPrice = (int) Double.parseDouble(belvoniaDetailEntity
				.getSellPrice());
		cost_price = (int) Double.parseDouble(belvoniaDetailEntity
				.getCostPrice());
		// The suggested range is shown as the raw server strings, without formatPrice.
		suggestions_priceTv.setText("￥"
				+ belvoniaDetailEntity.getZtagPriceMin() + "-"
				+ belvoniaDetailEntity.getZtagPriceMax());
		salesPriceTv.setText("￥" + ClipboardUtil.formatPrice(sellPrice));
		profitTv.setText("￥" + ClipboardUtil.formatPrice(sellPrice - cost_price));
		String specs = belvoniaDetailEntity.getSpec();
		if (!TextUtils.isEmpty(specs) && !"".equals(specs)) {
			variety_Rl.setVisibility(View.VISIBLE);
			specification_characteristic_contentTv.setText(specs);
		} else {
			variety_Rl.setVisibility(View.GONE);
		}

		String maxStr = belvoniaDetailEntity.getZtagPriceMax();
		// Only a non-empty maximum sets the bar and current_sales_price. For example, cost 50,
		// sell 80 and max 120 give a bar max of 70, progress 30 and a current price of 80. Without
		// a maximum, current_sales_price stays as it was, which is 0 on the first load.
		if (!TextUtils.isEmpty(maxStr)) {
			int max = (int) Double.parseDouble(maxStr);
			int price = sellPrice - cost_price;
			seekBar.setMax(max - cost_price);
			seekBar.setProgress(price);
			current_sales_price = sellPrice;
		}
	}

	private void submitResult(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// getString throws when Message is absent, so such a reply shows the failure toast
			// from the catch.
			String tips = jsonObject.getString("Message");
			if (jsonObject.has("Message")
					&& jsonObject.getString("Message").equals("成功")) {
				Intent intent = new Intent();
				intent.putExtra("UserEntity", userEntity);
				intent.setClass(getApplicationContext(),
						ShoppingManageActivity.class);
				// On success it broadcasts the modification action, opens the manage screen with
				// the user and closes this one.
				sendBroadcast(new Intent(
						"com.selberix.rms.ACTION_SHOPPING_MODIFICATION"));
				startActivity(intent);
				finish();
				showToastCustom("修改成功");
			} else if (jsonObject.has("Message")
					&& jsonObject.getString("Message").equals("数据错误")) {
				showToast(tips);
			} else {
				showToast(tips);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("修改失败");
		}
	}
	
	/**
	 * Used when save is pressed before any price was set; it is passed the server sell price and
	 * the cost. Confirming shows that price and its profit and moves the bar to the profit, which
	 * fires the seek bar listener and sets current_sales_price.
	 */
	public void showDialogHint(final TextView salesPriceView,final TextView profitView,final SeekBar progressView,final int price,final int costPrice) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 利润
				int profit = price - costPrice;
				salesPriceView.setText("￥" + ClipboardUtil.formatPrice(price));
				profitView.setText("￥" + ClipboardUtil.formatPrice(profit));
				progressView.setProgress(profit);
			}
		};
		new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦")
				.setPositiveButton("确定", listener).show();
	}

	public class LoadSpecsTask extends AsyncTask<String, Object, String> {

		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				// The request is sent when either Wi-Fi or any network is reported as connected;
				// otherwise, or on an exception, the result stays null.
				boolean NetworkState = AppUtil.isWifiConnected();
				boolean NetworkState2 = AppUtil.isNetworkConnected();
				if (NetworkState || NetworkState2) {
					JSONObject jsonObject = new JSONObject();
					// Asks for the specs of this goods id for this seller; the reply is expected
					// to carry Message and a Data array of spec objects.
					jsonObject.put("goodAction", "getgood_specs");
					jsonObject.put("good_id", merchandiseEntity.getGoods_id());
					jsonObject.put("seller_id", userEntity.getSeller_id());
					String jsonString = jsonObject.toString();
					result = SoapClient.getInstance().request2(jsonString,
							ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_NAME);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		public void onPostExecute(String result) {
			// Runs on the UI thread, so addData can update views directly.
			addData(result);
		}
	}

	public class SubmitPriceTask extends AsyncTask<Integer, Object, String> {

		@Override
		public String doInBackground(Integer... params) {
			String result = null;
			try {
				boolean NetworkState = AppUtil.isWifiConnected();
				boolean NetworkState2 = AppUtil.isNetworkConnected();
				if (NetworkState || NetworkState2) {
					JSONObject object = new JSONObject();
					// Sends one product entry holding the chosen integer price and the product id
					// and number of the last parsed spec.
					object.put("goodAction", "setgood_pricestate");
					object.put("goods_id", merchandiseEntity.getGoods_id());
					object.put("state", "");
					object.put("com_id", 0);
					object.put("seller_id", userEntity.getSeller_id());
					// ///////添加商品属性////////////////////
					int sales_price = params[0];
					JSONArray jsonArray = new JSONArray();
					JSONObject product = new JSONObject();
					product.put("price", sales_price);
					product.put("products_id",
							belvoniaDetailEntity.getProductsId());
					product.put("products_no",
							belvoniaDetailEntity.getProductsNo());
					jsonArray.put(product);
					object.put("products", jsonArray);
					String jsonString = object.toString();
					result = SoapClient.getInstance().request2(jsonString,
							ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_NAME);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			// The progress dialog is closed and the button re-enabled before the reply is handled,
			// including when the result is null.
			ProgressDialogHelper.dismissProgress();
			finishBtn.setEnabled(true);
			submitResult(result);
		}
	}
}
