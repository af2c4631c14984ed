/*
 * A screen where a seller sets a retail price for one product and adds the product to their shop.
 * onCreate reads the product and user from the launching intent and starts LoadSpecsTask, which
 * fetches the product's spec over a SOAP request. addData then parses the reply, and setData fills
 * in the prices and sets up the seek bar. The seek bar's progress is the profit above cost price.
 * The bar, the minus and plus buttons and the handler all keep current_sales_price equal to
 * cost_price plus progress, and keep the price and profit labels in step with it. Pressing the add
 * button, or the guide popup's tap area, calls putaway, which runs PutawayTask; submitResult then
 * broadcasts the result and closes the screen.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.ChatDatabase;
import app.order.entity.BelvoniaDetailEntity;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.newtask.NewTaskGate;
import app.util.AppUtil;
import app.util.SoapClient;
import app.qrcode.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewPutawayFirstActivity extends SuperActivity implements View.OnClickListener {

	public ImageView imageView;
	public TextView product_nameTv;
	public TextView sellingPersonTv;
	public TextView specification_characteristic_contentTv;
	public LinearLayout variety_ll;
	public TextView sales_price;
	public TextView suggestions_priceTv;
	public TextView profitTv;
	public Button addmyShopBtn;
	/**
	 * Holds only the last element of the reply's Data array, because addData replaces it on every
	 * loop pass; it stays null until specs load, and putaway does nothing while it is null.
	 */
	public BelvoniaDetailEntity belvoniaDetailEntity;
	public SeekBar seekBar;
	/**
	 * Comes from the launching intent; submitResult later stores the server's returned id on it
	 * before broadcasting it.
	 */
	public GlobalEnty merchandiseEntity;
	public UserEntity userEntity;
	public RelativeLayout goods_introduce_rl;
	public String url;
	public String filePath;// 文件路径
	public Button reduce_btn;
	public Button add_btn;

	/**
	 * Whole units only: setData parses the string as a double and casts it, so "79.90" becomes 79.
	 */
	public int cost_price = 0;// 成本价
	public int sellPrice = 0;// 建议零售价
	/**
	 * Zero means no price is chosen yet; putaway treats zero as unset and shows the hint dialog
	 * instead of submitting.
	 */
	public int current_sales_price = 0;// 我的零售价

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_belvonia_putaway_one);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, p);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.belvonia_addshop);
		// getData must run before the task starts, because doInBackground reads merchandiseEntity
		// and userEntity. onPostExecute runs on the main thread only after onCreate returns, so
		// calling initView after execute still leaves the views ready for addData.
		getData();
		new LoadSpecsTask().execute();
		initView();
		addListener();
	}

	/**
	 * 初始化数据
	 */
	private void getData() {
		Intent intent = getIntent();
		merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("MerchandiseEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		// Kept only so onClick can pass it on to the detail screen.
		url = intent.getExtras().getString("producturl");

	}
	/**加载商品规格*/
	public class LoadSpecsTask extends AsyncTask<String, Object, String> {

		/**
		 * Sends a getgood_specs request with the goods id and the user's seller id; returns null
		 * when there is no connection or any step throws.
		 */
		@Override
		public String doInBackground(String... params) {
			String bResult = null;
			try {
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();
				if (isWifi || isNetwork) {
					JSONObject tJsonObject = new JSONObject();
					tJsonObject.put("goodAction", "getgood_specs");
					tJsonObject.put("good_id", merchandiseEntity.getGoods_id());
					tJsonObject.put("seller_id", userEntity.getSeller_id());
					String request = tJsonObject.toString();
					bResult = SoapClient.getInstance().request2(request, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAMESPACE);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bResult;
		}

		@Override
		public void onPostExecute(String result) {
			// A null result fails JSON parsing inside addData and lands in its catch block, which
			// shows the reload toast.
			addData(result);
		}

	}

	/**
	 * 添加数据
	 * 
	 * @param result
	 */
	private void addData(String result) {
		try {
			JSONObject tjsonObject = new JSONObject(result);
			// The button is enabled as soon as any reply parses, even one whose Message reports a
			// failure.
			addmyShopBtn.setEnabled(true);
			if (tjsonObject.has("Message") && tjsonObject.getString("Message").equals("成功")) {
				// 新手引导未完成时弹出提示
				if(!NewTaskGate.isNewTaskFinished() && ChatDatabase.getInstance().findGuideByStep(2,1)==0){
					showPopupGuide();
				}
				String mData = tjsonObject.getString("Data");
				// Also rejects the literal text "null", which some replies carry in place of an
				// array.
				if (TextUtils.isEmpty(mData) || "".equals(mData) || "null".equals(mData)) {
					showToast("后台数据错误,请退出重新加载...");
					return;
				}
				JSONArray tJsonArray = new JSONArray(mData);
				// Each pass builds a new entity, so after the loop only the last spec remains.
				// With an empty array the field keeps its earlier value, which may be null;
				// setData would then throw and the catch block shows the toast.
				for (int i = 0; i < tJsonArray.length(); i++) {
					JSONObject jsonObject2 = tJsonArray.getJSONObject(i);
					belvoniaDetailEntity = new BelvoniaDetailEntity();
					belvoniaDetailEntity.setProductsId(jsonObject2.getString("product_id"));
					belvoniaDetailEntity.setProductsNo(jsonObject2.getString("product_no"));
					belvoniaDetailEntity.setSpec(jsonObject2.getString("spec"));
					belvoniaDetailEntity.setSellPrice(jsonObject2.getString("sell_price"));
					belvoniaDetailEntity.setCostPrice(jsonObject2.getString("cost_price"));
					belvoniaDetailEntity.setGoodStore(jsonObject2.getString("good_store"));
					belvoniaDetailEntity.setMarketPrice(jsonObject2.getString("market_price"));
					belvoniaDetailEntity.setZtagPriceMin(jsonObject2.getString("ztag_price_min"));
					belvoniaDetailEntity.setZtagPriceMax(jsonObject2.getString("ztag_price_max"));
				}
				setData();
			} else {
				// Both this branch and the line after it show the server's Message text.
				if (tjsonObject.has("Message") && tjsonObject.getString("Message").equals("数据错误")) {
					showToast(tjsonObject.getString("Message"));
					return;
				}
				showToast(tjsonObject.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("后台数据错误,请退出重新加载...");
		}
	}

	/**
	 * 得到数据
	 */
	private void setData() {
		// Both prices are truncated toward zero. For example, "120.5" and "80" give sellPrice 120
		// and cost_price 80, so the profit label shows formatPrice(40).
		sellPrice = (int) Double.parseDouble(belvoniaDetailEntity.getSellPrice());
		cost_price = (int) Double.parseDouble(belvoniaDetailEntity.getCostPrice());
		// The suggested range is shown from the raw strings, without parsing.
		suggestions_priceTv.setText("¥" + belvoniaDetailEntity.getZtagPriceMin() + "-" + belvoniaDetailEntity.getZtagPriceMax());
		sales_price.setText("¥" + ClipboardUtil.formatPrice(sellPrice));
		profitTv.setText("¥" + ClipboardUtil.formatPrice((sellPrice-cost_price)));
		String specification_characteristic_content = belvoniaDetailEntity.getSpec();
		if (TextUtils.isEmpty(specification_characteristic_content) || "".equals(specification_characteristic_content)) {
			variety_ll.setVisibility(View.GONE);
		} else {
			variety_ll.setVisibility(View.VISIBLE);
			specification_characteristic_contentTv.setText(specification_characteristic_content);
		}

		String mZtagPriceMax = belvoniaDetailEntity.getZtagPriceMax();
		if (!TextUtils.isEmpty(mZtagPriceMax)) {
			// Worked example: cost 80, sell 120, maximum 150 gives a bar maximum of 70 and a
			// progress of 40, and the price is always cost_price + progress. The listener is
			// already attached, so setProgress also fires onProgressChanged, which posts the same
			// values to the handler.
			int max_selling_price = (int) Double.parseDouble(mZtagPriceMax);
			int progress = (int) (sellPrice - cost_price);
			int maxProgress = max_selling_price - cost_price;
			seekBar.setMax(maxProgress);
			seekBar.setProgress(progress);
			// Set only when a maximum price exists; otherwise it stays 0 and putaway falls back to
			// the hint dialog.
			current_sales_price = sellPrice;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imageView = (ImageView) findViewById(R.id.new_belvonia_putaway_one_image);
		product_nameTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_title);
		sellingPersonTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_resonNum);
		specification_characteristic_contentTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_varietyContent);
		variety_ll = (LinearLayout) findViewById(R.id.new_belvonia_putaway_one_variety_rl);
		sales_price = (TextView) findViewById(R.id.new_belvonia_putaway_one_sales_price);
		suggestions_priceTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_suggestions_price);
		profitTv = (TextView) findViewById(R.id.new_belvonia_putaway_one_profit);
		addmyShopBtn = (Button) findViewById(R.id.new_belvonia_putaway_one_addmyshopBtn);
		// Stays disabled until addData receives a reply that parses.
		addmyShopBtn.setEnabled(false);
		seekBar = (SeekBar) findViewById(R.id.new_belvonia_putaway_one_set_sales_price_seekBar);
		goods_introduce_rl = (RelativeLayout) findViewById(R.id.new_belvonia_putaway_one_introduce_rl);
		ImageLoader2.loadImage(getApplicationContext(), merchandiseEntity.getPath(), imageView);
		product_nameTv.setText(merchandiseEntity.getShopTitle());
		sellingPersonTv.setText(merchandiseEntity.getSell_person() + "人正在分销");
		reduce_btn = (Button) findViewById(R.id.new_belvonia_putaway_one_set_sales_price_reducebtn);
		add_btn = (Button) findViewById(R.id.new_belvonia_putaway_one_set_sales_price_addbtn);
	}

	/**
	 * 点击事件
	 */
	private void addListener() {
		addmyShopBtn.setOnClickListener(this);
		goods_introduce_rl.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The button states follow the bar's bounds: minus is off at 0 and plus is off at
				// the maximum.
				reduce_btn.setEnabled(progress > 0);
				add_btn.setEnabled(progress < seekBar.getMax());
				// The price and profit go to the handler, which updates current_sales_price and
				// both labels on the main thread. The price is cost plus progress, for example 80
				// + 40 = 120.
				Message message = new Message();
				Bundle bundle = new Bundle();
				int mprogress = seekBar.getProgress();
				bundle.putInt("key", cost_price + mprogress);
				bundle.putInt("profit", mprogress);
				message.setData(bundle);
				message.what = 0;
				handler.sendMessage(message);
			}
		});

		// 减价
		reduce_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				add_btn.setEnabled(true);
				int mprogress = seekBar.getProgress();
				// Steps one unit down and clamps at 0, disabling minus there. For example,
				// progress 1 becomes 0 and the price equals cost_price.
				mprogress--;
				if (mprogress <= 0) {
					reduce_btn.setEnabled(false);
					mprogress = 0;
				}
				// setProgress also fires onProgressChanged, so the handler receives the same
				// values that are set directly below.
				seekBar.setProgress(mprogress);
				current_sales_price = cost_price+mprogress;
				sales_price.setText("¥" + ClipboardUtil.formatPrice(current_sales_price));
				profitTv.setText("¥" + ClipboardUtil.formatPrice(mprogress));
			}
		});
		// 加价
		add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reduce_btn.setEnabled(true);
				int mprogress = seekBar.getProgress();
				mprogress++;
				// Clamps at the bar maximum and disables plus once it is reached.
				if (mprogress >= seekBar.getMax()) {
					mprogress = seekBar.getMax();
					add_btn.setEnabled(false);
				}
				seekBar.setProgress(mprogress);
				current_sales_price = cost_price+mprogress;
				sales_price.setText("¥" + ClipboardUtil.formatPrice(current_sales_price));
				profitTv.setText("¥" + ClipboardUtil.formatPrice(mprogress));
			}
		});
	}

	/**
	 * 修改价格Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing key reads as 0, which putaway would treat as no price chosen.
			current_sales_price = msg.getData().getInt("key", 0);
			sales_price.setText("¥" + ClipboardUtil.formatPrice(current_sales_price));
			profitTv.setText("¥" + ClipboardUtil.formatPrice(msg.getData().getInt("profit", 0)));
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches on view id; the back arrow, the detail row and the add button all route
		// through this listener.
		if (id == R.id.actionbar_back) {// 返回
			finish();
		} else if (id == R.id.new_belvonia_putaway_one_introduce_rl) {// 图文详情
			Intent intent = new Intent(getApplicationContext(), BelvoNiaPutawayDetailActivity.class);
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("MerchandiseEntity", merchandiseEntity);
			intent.putExtra("producturl", url);
			startActivity(intent);
		} else if (id == R.id.new_belvonia_putaway_one_addmyshopBtn) {// 加入我的店铺
			putaway();
		}
	}

	private void putaway() {
		// Does nothing until the specs have loaded and the intent supplied a product.
		if (belvoniaDetailEntity != null && merchandiseEntity != null) {
			// The first press with no price resets it to the truncated spec sell price and shows
			// the hint; because current_sales_price is now non-zero, the next press submits.
			if (current_sales_price == 0) {
				current_sales_price = (int) Double.parseDouble(belvoniaDetailEntity.getSellPrice());
				showDialogHint(sales_price, profitTv, seekBar, current_sales_price, cost_price);
			} else {
				// The button stays disabled and the progress dialog stays up until PutawayTask's
				// onPostExecute.
				new PutawayTask().execute(current_sales_price);
				addmyShopBtn.setEnabled(false);
				ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
			}
		}
	}

	public class PutawayTask extends AsyncTask<Integer, Object, String> {
		@Override
		public String doInBackground(Integer... params) {
			String bResult = null;
			try {
				boolean isWifi = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();
				if (isWifi || isNetwork) {
					// TextUtils.isEmpty also covers null, so a missing id or number is sent as an
					// empty string.
					String products_id = belvoniaDetailEntity.getProductsId();
					String products_no = belvoniaDetailEntity.getProductsNo();
					if (TextUtils.isEmpty(products_id) || "".equals(products_id)) {
						products_id = "";
					}
					if (TextUtils.isEmpty(products_no) || "".equals(products_no)) {
						products_no = "";
					}
					JSONArray tJsonArray = new JSONArray();
					JSONObject tJsonObject1 = new JSONObject();
					tJsonObject1.put("products_id", products_id);
					tJsonObject1.put("products_no", products_no);
					// The chosen whole-unit price, for example 120.
					tJsonObject1.put("price", params[0]);
					tJsonArray.put(tJsonObject1);
					JSONObject tJsonObject = new JSONObject();
					tJsonObject.put("goodAction", "addgood_seller");
					tJsonObject.put("goods_id", merchandiseEntity.getGoods_id());
					// The seller id here comes from the product entity, whereas the spec request
					// uses the user entity's seller id.
					tJsonObject.put("seller_id", merchandiseEntity.getSeller_id());
					tJsonObject.put("com_id", 0);
					tJsonObject.put("products", tJsonArray);
					String request = tJsonObject.toString();
					bResult = SoapClient.getInstance().request2(request, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAMESPACE);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bResult;
		}

		@Override
		public void onPostExecute(String result) {
			// The dialog is dismissed and the button re-enabled before the reply is parsed, so a
			// failed submit can be retried.
			ProgressDialogHelper.dismissProgress();
			addmyShopBtn.setEnabled(true);
			submitResult(result);
		}
	}

	/**
	 * 提交返回
	 * 
	 * @param result
	 */
	private void submitResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Read before the has check, so a reply without Message throws here and ends in the
			// "上架失败" toast.
			String toastString = jsonObject.getString("Message");
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				String data = jsonObject.getString("Data");
				// The returned Data is stored on the entity so the broadcast below carries it.
				merchandiseEntity.setBGooods_id(data);
				// Marks guide step (2,1) as 1. addData shows the guide only while this value is 0,
				// so it does not appear again.
				ChatDatabase.getInstance().updateGuideByStep(2, 1,1);
				// Three broadcasts: switch to tab item 0, pass on the updated product, and start
				// the next guide step.
				sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item",0));
				sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_ADDGOODS").putExtra("entity", merchandiseEntity));
				sendBroadcast(new Intent("com.selberix.rms.ACTION_GUIDE_START2"));
				finish();
				showToastCustom("上架成功");
			} else {
				if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
					showToast(jsonObject.getString("Message"));
					return;
				}
				showToast(toastString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("上架失败");
		}
	}

	/**
	 * 未设置价格时弹出提示，确定后按建议零售价设置
	 * 
	 * @param sales_priceTv
	 *            销售价
	 * @param profitTv
	 *            利润
	 * @param seekBar
	 *            进度条
	 * @param sellingPrice
	 *            buy_price mData--->products->sell_price
	 * @param cost_price
	 *            mData--->products->cost_price
	 */
	public void showDialogHint(final TextView sales_priceTv, final TextView profitTv, final SeekBar seekBar, final double sellingPrice, final double cost_price) {

		// 对话框监听
		final DialogInterface.OnClickListener puttingDialogOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The profit is truncated to an int before being used as bar progress, for example
				// 120.0 - 80.0 gives 40. Changing the progress fires the listener, which posts the
				// same price to the handler.
				int profit = (int) (sellingPrice - cost_price);
				sales_priceTv.setText("¥" + ClipboardUtil.formatPrice(sellingPrice));
				profitTv.setText("¥" + ClipboardUtil.formatPrice(profit));
				seekBar.setProgress(profit);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定", puttingDialogOnClickListener);
		builder.show();
	}

	/**
	 * Covers the screen with a guide overlay whose tap area sits over the add button.
	 */
	private void showPopupGuide() {
		View contentView = getLayoutInflater().inflate(R.layout.popup_guide,null);

		// 创建PopupWindow对象
		final PopupWindow pop = new PopupWindow(contentView, -1,-1, true);

		 View anchor = findViewById(R.id.new_belvonia_putaway_one_addmyshopBtn);

		int[] location = new int[2];
		// The button's position on screen, which the tap area's margins are computed from.
		anchor.getLocationOnScreen(location);
		int width = anchor.getWidth() ;
		int height = anchor.getHeight() ;
		int top = 0;
		// On API 22 and above, the top of the visible display frame is subtracted from the
		// button's screen y. This measures the tap area's margin from the top of the visible
		// window rather than from the screen edge; on older versions nothing is subtracted.
		if(Build.VERSION.SDK_INT>= 22){
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			top = outRect.top;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Converts 50dp to pixels; at density 3 the tip sits 150px from the top.
		lp.setMargins(0, (int) (dm.density * 50), 0, 0);
		contentView.findViewById(R.id.tip).setLayoutParams(lp);

		// 在按钮位置放置一个正方形的点击区域
		int size = Math.min(width,height);
		// A square of side min(width, height), centered horizontally on the button. For example, a
		// 300×120 button gives size 120 and x = 90.
		int x = (width-size)/2;
		int y = -top;
		lp = new RelativeLayout.LayoutParams(size,size);
		lp.setMargins(location[0]+x, location[1]+y, 0, 0);
		contentView.findViewById(R.id.press).setLayoutParams(lp);

		((TextView)contentView.findViewById(R.id.guide_text)).setText(R.string.guide_1_3_text);
		contentView.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The skip dialog cannot be dismissed by tapping outside it. Confirming closes the
				// overlay and stores -1 for step (2,1), so addData no longer shows the guide.
				new AlertDialog.Builder(NewPutawayFirstActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pop.dismiss();
						ChatDatabase.getInstance().updateGuideByStep(2,1,-1);
					}
				}).setNegativeButton(R.string.cancel,null).show();

			}
		});
		contentView.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores 2 for the step, then runs the same putaway path as the real button.
				pop.dismiss();
				ChatDatabase.getInstance().updateGuideByStep(2,1,2);
				putaway();
			}
		});

		// 开启弹窗
		pop.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER,0, 0);
	}
}
