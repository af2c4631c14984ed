/*
 * Lets a seller review a catalogue item and add it to their shop with a selling price for each
 * spec. onCreate reads the item and seller from the Intent, then two background tasks run: one
 * fetches the item's specs and builds one editable price row per spec, and one fetches the
 * seller's default profit rule. The row views in addproduct_category_ll and the list of spec
 * entities share positions, and the price checks, the bulk profit dialog and putaway all match a
 * row to its spec by that shared index. Putaway checks each row's price against the suggested
 * range, collects productsList, and sends it through AddGoodsTask.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.db.ChatDatabase;
import app.newtask.NewTaskGate;
import app.util.AppUtil;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;
import app.order.entity.BelvoniaDetailEntity;
import app.order.entity.ProductsEntity;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the parsed specs, the profit rule and the dialog state as fields, so the tasks, listeners
 * and dialogs all read the same data on the main thread.
 */
public class PutawayMoreActivity extends SuperActivity implements View.OnClickListener {
	/**
	 * The catalogue item passed in the Intent; the image, title, goods id and the seller id used
	 * for putaway all come from it.
	 */
	public GlobalEnty merchandiseEntity;
	public BelvoniaDetailEntity belvoniaDetailEntity;
	/**
	 * Rebuilt by putaway on each attempt and read by AddGoodsTask off the main thread while the
	 * upload is in progress.
	 */
	public ArrayList<ProductsEntity> productsList;
	/**
	 * One entry per spec, in response order; entry i describes child row i of
	 * addproduct_category_ll.
	 */
	public ArrayList<BelvoniaDetailEntity> list;
	public UserEntity userEntity;// sellerId
	public ImageView imageView;
	public TextView product_nameTv, sellingPersonTv;
	public LinearLayout addproduct_category_ll;
	public Button setProfitBtn, addmyShopBtn;
	public MyShopEntity myShopEntity;
	/**
	 * Last selling price parsed by any row's TextWatcher; it is shared by all rows, so it only
	 * reflects the most recently edited row.
	 */
	public Double sellPrice;
	/**
	 * Raw text of the price field that changed most recently.
	 */
	public String str;
	/**
	 * The profit dialog from showDialog(); the sure and cancel buttons of its inner views close it
	 * through this field.
	 */
	public AlertDialog aBuilder;
	/**
	 * The two values shown when the user switches between percentage and fixed-amount modes; they
	 * are kept across dialog openings.
	 */
	public String percentageStr = null, moneyStr = null;
	public RelativeLayout introduce_rl;
	public String url;

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		// getData must run before initView, because initView reads merchandiseEntity at once;
		// addListener comes last because it needs the buttons initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.belvonia_putaway_more);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		// A custom view fills the whole action bar, so the back arrow and title come from
		// actionbar_view, and the back arrow is handled in onClick.
		ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionbarView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customActionbarView, p);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.belvonia_addshop);
		getData();
		initView();
		addListener();
	}

	private void addListener() {
		setProfitBtn.setOnClickListener(this);
		addmyShopBtn.setOnClickListener(this);
		introduce_rl.setOnClickListener(this);
	}

	private void getData() {
		// Expects the extras MerchandiseEntity, UserEntity and producturl; initView and the tasks
		// use the first two without a null check.
		Intent intent = getIntent();
		merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("MerchandiseEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
		url = intent.getExtras().getString("producturl");
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.belvonia_putaway_image);
		product_nameTv = (TextView) findViewById(R.id.belvonia_putaway_product_name);
		sellingPersonTv = (TextView) findViewById(R.id.belvonia_putaway_sellingPerson);
		addproduct_category_ll = (LinearLayout) findViewById(R.id.belvonia_putaway_product_category_ll);
		setProfitBtn = (Button) findViewById(R.id.belvonia_putaway_setProfitBtn);
		addmyShopBtn = (Button) findViewById(R.id.belvonia_putaway_addmyShopBtn);
		introduce_rl = (RelativeLayout) findViewById(R.id.belvonia_putaway_introduce_rl);
		// Both buttons stay disabled until addData has parsed a spec response. This stops putaway
		// and the profit dialog from running against an empty list.
		setProfitBtn.setEnabled(false);
		addmyShopBtn.setEnabled(false);
		productsList = new ArrayList<>();
		// Static header data comes straight from the passed entity, and both network tasks start
		// together with no set order between them.
		ImageLoader2.loadImage(getApplicationContext(), merchandiseEntity.getPath(), imageView);
		product_nameTv.setText(merchandiseEntity.getShopTitle());
		sellingPersonTv.setText(merchandiseEntity.getSell_person() + "人正在分销");
		// Spec rows appear only once this task's result reaches addData.
		new GetSpecsTask().execute();// 获取规格
		new GetSellerTask().execute();// 获取利润值
	}

	public class GetSellerTask extends AsyncTask<String, Object, String> {

		/**
		 * Returns the raw server reply, or null when there is no network or the request throws;
		 * onPostExecute passes null on to getData(String), which ignores it.
		 */
		@Override
		public String doInBackground(String... params) {
			String ret = null;
			try {
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isNetworkConnected = AppUtil.isNetworkConnected();
				if (isWifiConnected || isNetworkConnected) {
					// The request body is a JSON object naming the action and the logged-in
					// seller, sent through the shared SOAP client.
					JSONObject param = new JSONObject();
					param.put("goodAction", "get_seller");
					param.put("seller_id", userEntity.getSeller_id());
					String json = param.toString();
					String action = ApiConstants.SELLER_URL;
					String method = ApiConstants.SELLER_METHOD;
					ret = SoapClient.getInstance().request2(json, action, method);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public void onPostExecute(String result) {
			ProgressDialogHelper.dismissProgress();
			final TextView option_text = findViewById(R.id.option_text);
			option_text.setEnabled(true);
			getData(result);
		}
	}

	// 加入我的店铺
	public class AddGoodsTask extends AsyncTask<String, Object, String> {

		@Override
		public String doInBackground(String... params) {
			// Builds one products entry per row that putaway collected, then sends the whole set
			// in a single addgood_seller request.
			String ret = null;
			try {
				// 1.判断网络是否可用
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isNetworkConnected = AppUtil.isNetworkConnected();
				if (isWifiConnected || isNetworkConnected) {
					JSONArray array = new JSONArray();
					for (int i = 0; i < productsList.size(); i++) {
						ProductsEntity productsEntity = productsList.get(i);
						String pro_Id = productsEntity.getProductsId();
						String pro_No = productsEntity.getProductsNo();
						String price = productsEntity.getPrice();
						// A missing price, product id or product number is sent as an empty
						// string, so each JSON entry always has all three keys.
						if (TextUtils.isEmpty(price) || "".equals(price)) {
							price = "";
						}
						if (TextUtils.isEmpty(pro_Id) || "".equals(pro_Id)) {
							pro_Id = "";
						}
						if (TextUtils.isEmpty(pro_No) || "".equals(pro_No)) {
							pro_No = "";
						}
						JSONObject productJson = new JSONObject();
						productJson.put("products_id", pro_Id);
						productJson.put("products_no", pro_No);
						productJson.put("price", price);
						array.put(productJson);
					}

					JSONObject param = new JSONObject();
					param.put("goodAction", "addgood_seller");
					param.put("goods_id", merchandiseEntity.getGoods_id());
					// The seller id here is taken from merchandiseEntity, while the spec and
					// profit requests use userEntity's id; com_id is always sent as 0.
					param.put("seller_id", merchandiseEntity.getSeller_id());
					param.put("com_id", 0);
					param.put("products", array);

					String json = param.toString();
					String action = ApiConstants.GOOD_URL;
					String method = ApiConstants.GOOD_METHOD;
					ret = SoapClient.getInstance().request2(json, action, method);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public void onPostExecute(String result) {
			// Closes the progress dialog putaway opened and enables the button again before the
			// reply is handled, so the user can retry after a failure.
			ProgressDialogHelper.dismissProgress();

			addmyShopBtn.setEnabled(true);
			submitResult(result);
		}
	}

	private void submitResult(String result) {
		// A null reply (no network or a request error) ends here without a message.
		if (result == null)
			return;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String message = jsonObject.getString("Message");
			// On the success message, Data holds the new shop-item id, which is passed on as
			// goods_bid.
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				String goods_bid = jsonObject.getString("Data");
				// Records the guide step as done, switches the main tabs to the first page, tells
				// listeners about the added goods and starts the next guide step, then closes this
				// screen.
				ChatDatabase.getInstance().updateGuideByStep(2, 1, 1);
				sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
				sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_ADDGOODS").putExtra("entity", merchandiseEntity).putExtra("goods_bid", goods_bid));
				sendBroadcast(new Intent("com.selberix.rms.ACTION_GUIDE_START2"));
				finish();
				showToastCustom("上架成功");

			} else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
				showToast(message);
			} else {
				showToast(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取规格
	public class GetSpecsTask extends AsyncTask<String, Object, String> {

		@Override
		public String doInBackground(String... params) {
			// Asks for all specs of this goods item for the current seller; returns null when
			// offline or when the request throws.
			String ret = null;
			try {
				// 1.判断网络是否可用
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isNetworkConnected = AppUtil.isNetworkConnected();
				if (isWifiConnected || isNetworkConnected) {
					JSONObject param = new JSONObject();
					param.put("goodAction", "getgood_specs");
					param.put("good_id", merchandiseEntity.getGoods_id());
					param.put("seller_id", userEntity.getSeller_id());
					String json = param.toString();
					String action = ApiConstants.GOOD_URL;
					String method = ApiConstants.GOOD_METHOD;
					ret = SoapClient.getInstance().request2(json, action, method);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public void onPostExecute(String result) {
			addData(result);
		}
	}

	private void addData(String result) {
		try {
			// The list is replaced on every call, and each parsed spec is appended here and also
			// inflated as row i, which keeps list and rows in step.
			list = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(result);
			// Both buttons are enabled as soon as the reply parses as JSON, even when the message
			// is not the success value.
			setProfitBtn.setEnabled(true);
			addmyShopBtn.setEnabled(true);

			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				// The putaway guide overlay is shown only while the new-user task is unfinished
				// and guide step (2, 1) is still at 0.
				if (!NewTaskGate.isNewTaskFinished() && ChatDatabase.getInstance().findGuideByStep(2, 1) == 0) {
					showPopupGuide();
				}
				String jsonString = jsonObject.getString("Data");
				// A Data value that is empty or the text "null" stops parsing with a message, and
				// no rows are built.
				if (TextUtils.isEmpty(jsonString) || "".equals(jsonString) || "null".equals(jsonString)) {
					showToast("后台数据错误,请退出重新加载...");
				} else {
					JSONArray jsonArray = new JSONArray(jsonString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						// Each spec value is kept as its raw string; addView and the price checks
						// parse them to double when needed.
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
						list.add(belvoniaDetailEntity);
						addView(belvoniaDetailEntity, i);
					}
				}
			} else {
				if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
					showToast(jsonObject.getString("Message"));
				} else {
					showToast(jsonObject.getString("Message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPopupGuide() {
		// Draws a full-screen popup with a square hot spot over the add-to-shop button; tapping
		// the hot spot runs putaway, and the break button asks before leaving the guide.
		final View contentView = getLayoutInflater().inflate(R.layout.popup_guide, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);

		View v = findViewById(R.id.belvonia_putaway_addmyShopBtn);
		int[] loc = new int[2];
		// Screen coordinates of the button are used to place the hot spot inside the popup's
		// full-screen layout.
		v.getLocationOnScreen(loc);
		int width = v.getWidth();
		int height = v.getHeight();
		int statusBarHeight = 0;
		// On API 22 and later, the top of the visible frame is taken as the status bar height and
		// subtracted from the y position; on older versions the offset stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Rect rectangle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			statusBarHeight = rectangle.top;
		}

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Puts the tip text 50 dp below the top, converted to pixels with the screen density.
		params.setMargins(0, (int) (50 * outMetrics.density), 0, 0);
		contentView.findViewById(R.id.tip).setLayoutParams(params);
		// A square of the button's shorter side, centred horizontally. For a 300x120 button at
		// x=100, btnSize is 120 and the left margin is 100 + (300 - 120) / 2 = 190.
		int btnSize = Math.min(width, height);
		params = new RelativeLayout.LayoutParams(btnSize, btnSize);
		params.setMargins(loc[0] + (width - btnSize) / 2, loc[1] - statusBarHeight, 0, 0);
		contentView.findViewById(R.id.press).setLayoutParams(params);
		TextView tv = (TextView) contentView.findViewById(R.id.guide_text);
		tv.setText(R.string.guide_1_3_text);
		contentView.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PutawayMoreActivity.this)
						.setCancelable(false)
						.setMessage(R.string.guide_dialog_msg)
						.setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								popupWindow.dismiss();
								// Leaving the guide stores -1 for step (2, 1); using the hot spot
								// stores 2. Neither is 0, so addData will not show the popup
								// again.
								ChatDatabase.getInstance().updateGuideByStep(2, 1, -1);
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
			}
		});
		contentView.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ChatDatabase.getInstance().updateGuideByStep(2, 1, 2);
				putaway();
			}
		});
		// The popup is focusable, so it takes touches until it is dismissed.
		popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}

	private void addView(BelvoniaDetailEntity belvoniaDetailEntity, int i) {
		try {
			// Inflates one price row and fills it from the spec; the row is inserted at index i so
			// that its position matches the spec's index in list.
			View view = View.inflate(this.getApplicationContext(), R.layout.belvonia_putaway_item, null);
			TextView varietyTv = (TextView) view.findViewById(R.id.belvonia_putaway_more_varietyContent);
			EditText setSellingPriceEt = (EditText) view.findViewById(R.id.belvonia_putaway_more_setSellingPrice);
			TextView costPriceTv = (TextView) view.findViewById(R.id.belvonia_putaway_more_cost_price);
			TextView suggestionsPriceTv = (TextView) view.findViewById(R.id.belvonia_putaway_more_suggestions_price);
			TextView goodStoreTv = (TextView) view.findViewById(R.id.belvonia_putaway_more_StoreNum);
			TextView profitTv = (TextView) view.findViewById(R.id.belvonia_putaway_more_profit);

			// All four prices must parse as numbers; if any fails, the exception is caught and no
			// row is added for this spec.
			double costPrices = Double.parseDouble(belvoniaDetailEntity.getCostPrice());// 成本价
			double sellPrices = Double.parseDouble(belvoniaDetailEntity.getSellPrice());// 建议零售价
			double ztagPriceMax = Double.parseDouble(belvoniaDetailEntity.getZtagPriceMax());// 建议零售价区间
			double ztagPriceMin = Double.parseDouble(belvoniaDetailEntity.getZtagPriceMin());

			varietyTv.setText(belvoniaDetailEntity.getSpec());//规格
			costPriceTv.setText("￥" + belvoniaDetailEntity.getCostPrice());// 成本价
			suggestionsPriceTv.setText("￥" + belvoniaDetailEntity.getZtagPriceMin() + "-" + belvoniaDetailEntity.getZtagPriceMax());// ￥xxx建议零售价x-x
			setSellingPriceEt.setText(belvoniaDetailEntity.getSellPrice());// 售价
			goodStoreTv.setText(belvoniaDetailEntity.getGoodStore());// 库存

			// Starting profit is suggested price minus cost; for example, sell 80 and cost 50 show
			// a profit of 30.
			String msg = ClipboardUtil.formatPrice(Double.parseDouble(belvoniaDetailEntity.getSellPrice()) - Double.parseDouble(belvoniaDetailEntity.getCostPrice()));
			profitTv.setText(msg);

			addproduct_category_ll.addView(view, i);

			// The listener is attached after addView, because addViewListener finds the row by
			// index among the layout's children.
			addViewListener(i, costPrices, ztagPriceMin, ztagPriceMax, sellPrices);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("ShowToast")
	private void addViewListener(int i, final double costPrices, final double ztagPriceMin, final double ztagPriceMax, double sellPrices) {
		// Looks the row up again by position, so it relies on row i being the child at index i.
		View v = addproduct_category_ll.getChildAt(i);
		final EditText setSellingPriceEv = (EditText) v.findViewById(R.id.belvonia_putaway_more_setSellingPrice);
		final TextView profitTv = (TextView) v.findViewById(R.id.belvonia_putaway_more_profit);
		setSellingPriceEv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs after every edit, including the setText calls from the profit dialog and
				// from the range-correction dialog, so profit follows any change to the price.
				str = setSellingPriceEv.getText().toString();
				if (TextUtils.isEmpty(str) || "".equals(str)) {
					// An empty field posts a message to the application's handler, and the profit
					// keeps its last value.
					MaisidiApplication.getInstance().handler.obtainMessage(0, "售价不能为零").sendToTarget();
				} else {
					// Text that is not a number, such as a lone ".", is ignored here, and profit
					// keeps its previous value.
					try {
						sellPrice = Double.parseDouble(str);
						// Profit is the typed price minus this row's cost; for example, 75 typed
						// against cost 50 gives 25.
						double profit = sellPrice - costPrices;
						profitTv.setText(ClipboardUtil.formatPrice(profit));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.belvonia_putaway_setProfitBtn://设置利润
			showDialog();
			break;
		case R.id.belvonia_putaway_addmyShopBtn:
			putaway();
			break;
		case R.id.belvonia_putaway_introduce_rl://查看描述
			// Opens the detail screen with the same three extras this screen received.
			Intent introduce_intent = new Intent(getApplicationContext(), BelvoNiaPutawayDetailActivity.class);
			introduce_intent.putExtra("UserEntity", userEntity);
			introduce_intent.putExtra("MerchandiseEntity", merchandiseEntity);
			introduce_intent.putExtra("producturl", url);
			startActivity(introduce_intent);
			break;
		}
	}

	/**
	 * Checks every row's price against its suggested range. The first empty or out-of-range row
	 * opens a dialog offering a corrected value and aborts without submitting. Each attempt starts
	 * from an empty productsList.
	 */
	private void putaway() {
		// Rows are read in order, and the spec data for each row comes from list at the same
		// index.
		productsList.clear();
		for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
			try {
				View view = addproduct_category_ll.getChildAt(i);
				TextView varietyTv = (TextView) view.findViewById(R.id.belvonia_putaway_more_varietyContent);
				EditText setSellingPriceTv = (EditText) view.findViewById(R.id.belvonia_putaway_more_setSellingPrice);
				ProductsEntity productsEntity = new ProductsEntity();
				String varietyStr = varietyTv.getText().toString();
				String price = setSellingPriceTv.getText().toString();
				// An empty price offers this spec's suggested selling price in the dialog and
				// stops; no request is sent.
				if (price.isEmpty() || "".equals(price) || "null".equals(price)) {
					double costPrices = Double.parseDouble(list.get(i).getSellPrice());// 建议零售价
					showDialog(setSellingPriceTv, ClipboardUtil.formatPrice(costPrices));// 默认显示
					return;
				}
				double ztagPriceMin = Double.parseDouble(list.get(i).getZtagPriceMin());// 建议零售价区间
				double ztagPriceMax = Double.parseDouble(list.get(i).getZtagPriceMax());
				// The bounds are inclusive: a price equal to the minimum or maximum passes. For a
				// range of 55 to 58, typing 54 offers 55 and typing 60 offers 58.
				double p = Double.parseDouble(price);
				if (p < ztagPriceMin) {
					showDialog(setSellingPriceTv, ClipboardUtil.formatPrice(ztagPriceMin));
					return;
				} else if (p > ztagPriceMax) {
					showDialog(setSellingPriceTv, ClipboardUtil.formatPrice(ztagPriceMax));
					return;
				}
				productsEntity.setPrice(price);
				// Product id and number are found by comparing the row's spec text with each spec;
				// when several specs have the same text, the last match wins.
				for (int j = 0; j < list.size(); j++) {
					BelvoniaDetailEntity belvoniaDetailEntity = list.get(j);
					if (belvoniaDetailEntity.getSpec().equals(varietyStr)) {
						productsEntity.setProductsId(belvoniaDetailEntity.getProductsId());
						productsEntity.setProductsNo(belvoniaDetailEntity.getProductsNo());
					}
				}
				productsList.add(productsEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The button is disabled and a progress dialog is shown until AddGoodsTask's onPostExecute
		// undoes both.
		new AddGoodsTask().execute();// 生成商品
		addmyShopBtn.setEnabled(false);
		ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
	}

	private void getData(String result) {
		// A null reply leaves myShopEntity unchanged, so showDialog() falls back to fixed-amount
		// mode with an empty value.
		if (result == null)
			return;
		try {
			// 实例化json
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				String jsonString = jsonObject.getString("Data");
				JSONArray jsonArray = new JSONArray(jsonString);
				// Only the first element of Data is read. The profit fields are filled only when
				// it has is_default; otherwise myShopEntity stays with empty fields.
				JSONObject jsonObject3 = jsonArray.getJSONObject(0);
				myShopEntity = new MyShopEntity();
				if (jsonObject3.has("is_default")) {
					myShopEntity.setIs_default(jsonObject3.getString("is_default"));
					myShopEntity.setProfit_type(jsonObject3.getString("profit_type"));// 利润类型//类型：1（固定值）,2百分比
					myShopEntity.setProfit_value(jsonObject3.getString("profit_value"));// 利润值
					myShopEntity.setPricing_strategy(jsonObject3.getString("pricing_strategy"));// 定价策略
				}
			} else {
				if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
					showToast(jsonObject.getString("Message"));
				} else {
					showToast(jsonObject.getString("Message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the range message, and OK writes the suggested value into the given price field, which
	 * fires that row's TextWatcher. The user must tap putaway again to submit.
	 */
	public void showDialog(EditText setSellingPriceTv, String costPrices) {
		final EditText editText = setSellingPriceTv;
		final String price = costPrices;
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				editText.setText(price);
			}
		};
		new AlertDialog.Builder(PutawayMoreActivity.this).setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定", onClickListener).show();
	}

	@SuppressLint("ResourceAsColor")
	public void showDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.belvonia_dialog_modify_price, null);
		final TextView percentageTv = (TextView) view.findViewById(R.id.belvonia_dialog_modify_price_percentageTv);
		final TextView moneyTv = (TextView) view.findViewById(R.id.belvonia_dialog_modify_price_moneyTv);
		final LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_addll);
		String profitType = myShopEntity == null ? null : myShopEntity.getProfit_type(); // 利润类型
		String profitMoney = myShopEntity == null ? null : myShopEntity.getProfit_value();// 利润值
		if (!TextUtils.isEmpty(profitType)) {
			if (profitType.equals("1")) {
				moneyStr = profitMoney;
				moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addMoneyView(moneyStr));
			} else if (profitType.equals("2")) { // 百分比
				percentageStr = profitMoney;
				percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addpercentageView(percentageStr));
			} else {
				moneyStr = "";
				moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addMoneyView(moneyStr));
			}
		} else {
			moneyStr = "";
			moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
			moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
			percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
			percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
			addLayout.removeAllViews();
			addLayout.addView(addMoneyView(moneyStr));
		}

		// Switching modes swaps the highlight and replaces the input area with a fresh view filled
		// from percentageStr or moneyStr; text typed before the switch is not kept.
		percentageTv.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View arg0) {
				percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addpercentageView(percentageStr));
			}
		});
		moneyTv.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View arg0) {
				moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);
				percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				addLayout.removeAllViews();
				addLayout.addView(addMoneyView(moneyStr));
			}
		});
		// Kept in aBuilder so the sure and cancel buttons in the inner views can dismiss it.
		aBuilder = new AlertDialog.Builder(PutawayMoreActivity.this).create();
		aBuilder.setView(view);
		aBuilder.setCanceledOnTouchOutside(false);
		aBuilder.show();
	}

	/**
	 * Input view for a percentage markup; applying it gives every row the price cost times (1 +
	 * percent / 100), clamped to that row's suggested range.
	 */
	private View addpercentageView(String percentage) {
		View view = LayoutInflater.from(this).inflate(R.layout.belvonia_dialog_modify_price_percentage, null);
		final EditText percentageEt = (EditText) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentageEv);
		Button sureBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_sureBtn);
		Button cancelBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_cancelBtn);
		percentageEt.setText(percentage);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String profit = percentageEt.getText().toString();
				if (TextUtils.isEmpty(profit) || "".equals(profit) || "null".equals(profit)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "利润百分比不能为空").sendToTarget();
				} else {
					// For example, "20" becomes 0.2, and a cost of 50 gives 60; with a range of 55
					// to 58 the price is clamped to 58 and the profit shown is 8.
					double percentage = Double.parseDouble(profit) / 100.0;
					// Walks the rows by index and reads cost and range from list at the same
					// position.
					for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
						View view = addproduct_category_ll.getChildAt(i);
						final EditText setSellingPriceTv = (EditText) view.findViewById(R.id.belvonia_putaway_more_setSellingPrice);
						TextView profitTv = (TextView) view.findViewById(R.id.belvonia_putaway_more_profit);
						double ztagPriceMin = Double.parseDouble(list.get(i).getZtagPriceMin());// 建议零售价区间
						double ztagPriceMax = Double.parseDouble(list.get(i).getZtagPriceMax());
						double costPrices = Double.parseDouble(list.get(i).getCostPrice());
						double mutiply = costPrices * (1 + percentage);
						if (mutiply < ztagPriceMin) {
							// The raw bound is written and a toast is shown, and then the
							// formatted clamped price written below becomes the field's final
							// text.
							setSellingPriceTv.setText(list.get(i).getZtagPriceMin());
							showToast("价格只能在建议零售价区间内");
							mutiply = ztagPriceMin;
						} else if (mutiply > ztagPriceMax) {
							setSellingPriceTv.setText(list.get(i).getZtagPriceMax());
							showToast("价格只能在建议零售价区间内");
							mutiply = ztagPriceMax;
						}
						profitTv.setText(ClipboardUtil.formatPrice(mutiply - costPrices));// 利润
						// Writing the price also fires the row's TextWatcher, which sets the
						// profit again from the new text.
						setSellingPriceTv.setText(ClipboardUtil.formatPrice(mutiply)); // 售价
					}
					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
			}
		});
		return view;
	}

	/**
	 * Input view for a fixed markup; applying it gives every row the price cost plus the amount,
	 * clamped to that row's suggested range.
	 */
	private View addMoneyView(String money) {
		View view = LayoutInflater.from(this).inflate(R.layout.belvonia_dialog_modify_price_money, null);
		final EditText moneyEt = (EditText) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_moneyEv);
		Button sureBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_sureBtn);
		Button cancelBtn = (Button) view.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_cancelBtn);
		moneyEt.setText(money);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String profit = moneyEt.getText().toString();
				if (TextUtils.isEmpty(profit) || "".equals(profit) || "null".equals(profit)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "利润不能为空").sendToTarget();
				} else {
					double money = Double.parseDouble(profit);
					for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
						View view = addproduct_category_ll.getChildAt(i);
						final EditText setSellingPriceTv = (EditText) view.findViewById(R.id.belvonia_putaway_more_setSellingPrice);
						TextView profitTv = (TextView) view.findViewById(R.id.belvonia_putaway_more_profit);
						double ztagPriceMin = Double.parseDouble(list.get(i).getZtagPriceMin());// 建议零售价区间
						double ztagPriceMax = Double.parseDouble(list.get(i).getZtagPriceMax());
						double costPrices = Double.parseDouble(list.get(i).getCostPrice());
						// For example, cost 50 plus 5 gives 55; with a range of 58 to 70 the price
						// becomes 58 and the profit shown is 8.
						double mutiply =costPrices+money ;
						if (mutiply < ztagPriceMin) {
							setSellingPriceTv.setText(list.get(i).getZtagPriceMin());
							showToast("价格只能在建议零售价区间内");
							mutiply = ztagPriceMin;
						} else if (mutiply > ztagPriceMax) {
							setSellingPriceTv.setText(list.get(i).getZtagPriceMax());
							showToast("价格只能在建议零售价区间内");
							mutiply = ztagPriceMax;
						}
						profitTv.setText(ClipboardUtil.formatPrice(mutiply - costPrices));// 利润
						setSellingPriceTv.setText(ClipboardUtil.formatPrice(mutiply)); // 售价
					}
					// The dialog closes only after every row has been updated; with empty input it
					// stays open.
					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
			}
		});
		return view;
	}

	// 点击空白处隐藏键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch down outside the focused text field, the soft keyboard is hidden first, and
		// the event is then passed on as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other events go to the window first; if the window does not consume them, the activity's
		// onTouchEvent gets them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch falls outside its
		// bounds; any other focus returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on the field's edge counts as outside
			// and hides the keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
