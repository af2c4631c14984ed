/*
 * Lets a seller pick a spec combination, a quantity and one of three payment modes for a
 * score-redeemable goods item, then hands a one-line order to SubmitActivity. onCreate reads the
 * goods, user and URL extras, starts GoodsSpecTask and binds the views. The task's response goes
 * to getDataTask, which fills the product list and the score balance and adds one radio row per
 * spec through addsku. Each spec radio change rebuilds the key in selects and looks it up in
 * priceObject to label the three payment radios. It also calls setSalesService, which copies the
 * matching product's postage, vendor and z fields into activity fields. showTotal_price turns the
 * payment mode and goodsNum into the total label, total_price and integral_type, which the buy
 * button packs into the intent.
 */
package com.elvelin.framework.evlazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.GoodsEntity;
import com.elvelin.framework.belvonia.entity.ProductsSkuDetailEntity;
import com.elvelin.framework.belvonia.entity.ShowEntity;
import com.elvelin.framework.belvonia.entity.SkuTypeEntity;
import com.elvelin.framework.belvonia.ui.v2.SubmitActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.google.gson.reflect.TypeToken;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppLog;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.qrcode.ProgressDialogHelper;
import app.order.entity.SkuNameEntity;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.api.ApiConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the action bar back button; the title row also registers
 * this listener, but onClick acts only on actionbar_back.
 */
public class EvlaZoGoodsBuy extends SuperActivity implements View.OnClickListener {
	private String tag = getClass().getSimpleName();
	public EvlaZoGoodsEntry shopGoodsEntry;
	public ProductsSkuDetailEntity submitProductsSkuDetailEntity;
	public UserEntity userEntity;
	/**
	 * Score balance taken from the response's integral_num; showTotal_price disables buying when
	 * the scores a payment mode needs exceed it.
	 */
	public long integral_num;
	/**
	 * Payment-mode radios: 1 is score only, 2 is cash plus score, 3 is cash only. Each button's
	 * tag holds the price text that showTotal_price parses, set by the spec row listener in
	 * addsku.
	 */
	public RadioGroup lottery_price;
	public RadioButton lottery_price1, lottery_price2, lottery_price3;
	public TextView sellPolicy, hint_tv, my_score_tv;// 销售政策
	public LinearLayout sellpolicy_ll;
	public EditText numEdt;
	// 加减商品数量按钮
	public Button addButton, reduceBtn, buyBtn;
	public ImageButton clearBtn;
	/**
	 * Quantity last accepted from numEdt; starts at 1, becomes 0 when the field is emptied, and is
	 * capped at 999.
	 */
	public int goodsNum = 1;
	public int goodsStoreNum;
	/**
	 * Chosen SkuNameEntity per spec row, keyed by row index; its size equals addskull's child
	 * count only once every row has reported a check, which the quantity and buy handlers require
	 * before acting.
	 */
	@SuppressLint("UseSparseArrays") public Map<Integer, SkuNameEntity> skuNameEntityList2 = new HashMap<>();
	/**
	 * One entry per product in the response, built in getDataTask; read by setSalesService and by
	 * the buy handler to find the product that matches the chosen specs.
	 */
	public ArrayList<ProductsSkuDetailEntity> Productslist;
	// 商品图片
	public ImageView goodsImg;
	// 商品详情布局
	public RelativeLayout titleRl;
	// 商品名称
	public TextView goodsName;
	// 商品库存 总价
	public TextView goodsStore, total_priceTv;
	// 单价
	public String unit_price;
	// 动态添加的sku
	public LinearLayout addskull;
	// 最多可以输入的数据长度
	private int maxLen = 3;
	public int currentSize = 0;

	// 获取详情网页地址
	public String url;
	/**
	 * Postage and vendor values are copied from the matched product in setSalesService and sent
	 * with the order; total_price is the cash amount from showTotal_price and is 0 in score-only
	 * mode.
	 */
	private double postage_amount, free_amount, total_price;
	private String postage_desc, vendor_name, goodid, vendor_logo, name, img;
	/**
	 * The show.price object of the response: its keys are the checked radio ids of all spec rows
	 * joined in row order, its values the semicolon-separated price strings.
	 */
	private JSONObject priceObject;
	/**
	 * Per spec row, the checked radio id as text; every slot starts as "1", so the first key tried
	 * is all ones.
	 */
	private String[] selects;
	/**
	 * Payment mode set by showTotal_price: 1 score only, 2 cash plus score, 3 cash; it stays 0
	 * until a mode has been priced, and the buy handler refuses 0.
	 */
	public int integral_type = 0;
	public TextView unit_priceTv, zis_special_priceTv;
	/**
	 * These four are overwritten from the matched product in setSalesService and copied unchanged
	 * into the cart line.
	 */
	public double zmoney;
	public double zmoney_integral;
	public int zintegral;
	public int zintegral_money;

	@Override @SuppressLint("InflateParams") public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evlazo_goodsbuy);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.belvonia_goods_buy);
		// getData must run before initView, since initView reads shopGoodsEntry. The task's
		// onPostExecute is posted to the main thread and runs only after onCreate returns, so the
		// views bound in initView exist when getDataTask uses them.
		getData();
		initView();
		addListener();
	}

	@Override public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
	}

	/**
	 * 接收上一页面传送的值
	 */
	private void getData() {
		// The task sends shopGoodsEntry's good_id and the user's seller id, so both Serializable
		// extras must be present before it starts.
		Intent intent = getIntent();
		shopGoodsEntry = (EvlaZoGoodsEntry) intent.getExtras().getSerializable("EvlaZoGoodsEntry");
		userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
		url = intent.getExtras().getString("producturl");
		new GoodsSpecTask().execute();
		// The dialog is closed in getDataTask on both the null path and the parsed path.
		ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
	}

	/**
	 * Parses the spec response: fills the goods fields, one ProductsSkuDetailEntity per product,
	 * the score balance and one radio group per spec, then preselects the first value of each
	 * group. A null result only closes the progress dialog.
	 */
	private void getDataTask(String str) {
		// A null result comes from doInBackground when no network is reported or the request
		// threw.
		if (str == null) {
			ProgressDialogHelper.dismissProgress();
			return;
		}
		try {
			ProgressDialogHelper.dismissProgress();
			// Controls disabled in initView are re-enabled as soon as any response arrives, before
			// its content is checked.
			buyBtn.setEnabled(true);
			addButton.setEnabled(true);
			reduceBtn.setEnabled(true);
			JSONObject jo = new JSONObject(str);
			// A response whose Message is not the success text shows Message as a toast and stops;
			// when the key is absent, getString throws and the outer catch ends the parse without
			// a toast.
			String msg = jo.getString("Message");
			if ((!jo.has("Message")) || (!jo.getString("Message").equals("成功"))) {
				if ((jo.has("Message")) && (jo.getString("Message").equals("数据错误"))) showToast(msg);
				else showToast(msg);
				return;
			}
			JSONObject dataObj = jo.getJSONObject("Data");
			JSONObject goodObj = dataObj.getJSONObject("good");
			// Goods fields sit in their own try, so a missing one only leaves goodid, img or name
			// unset instead of aborting the parse; the GoodsEntity built here is not kept.
			try {
				GoodsEntity goodsEntity = new GoodsEntity();
				goodid = goodObj.getString("goodid");
				goodsEntity.setGoods_id(goodObj.getString("goodid"));
				goodsEntity.setGoods_no(goodObj.getString("goods_no"));
				img = goodObj.getString("img");
				goodsEntity.setImgUrl(goodObj.getString("img"));
				name = goodObj.getString("name");
				goodsEntity.setName(goodObj.getString("name"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// show arrives as a JSON string and is parsed twice: here for the price map, and below
			// into ShowEntity for the spec rows.
			String shows = null;
			try {
				shows = dataObj.getString("show");
				JSONObject dataShowObj = new JSONObject(shows);
				priceObject = dataShowObj.getJSONObject("price");
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONArray productArr = dataObj.getJSONArray("products");
			// With no products the unit price label shows min_cost_price alone, otherwise
			// "min~max"; a spec selection later replaces it with the raw price string.
			if (productArr == null || productArr.length() == 0) unit_priceTv.setText(String.valueOf(dataObj.getInt("min_cost_price")));
			else unit_priceTv.setText(dataObj.getInt("min_cost_price") + "~" + dataObj.getInt("max_cost_price"));
			Productslist = new ArrayList<>();
			for (int i = 0; i < productArr.length(); i++) {
				JSONObject productJson = new JSONObject(productArr.get(i).toString());
				// Each product parses in its own try, so one malformed product is skipped and the
				// rest are still listed.
				try {
					ProductsSkuDetailEntity productsSkuDetailEntity = new ProductsSkuDetailEntity();
					productsSkuDetailEntity.setCost_price(productJson.getString("cost_price"));
					productsSkuDetailEntity.setMarket_price(productJson.getString("market_price"));
					productsSkuDetailEntity.setProductid(productJson.getString("id"));
					productsSkuDetailEntity.setProducts_no(productJson.getString("products_no"));
					productsSkuDetailEntity.setSell_price(productJson.getString("sell_price"));
					productsSkuDetailEntity.setVendor_id(productJson.getString("vendor_id"));
					productsSkuDetailEntity.setStore_nums(productJson.getString("store_nums"));
					if (productJson.has("xgnum")) productsSkuDetailEntity.setXgnum(productJson.getString("xgnum"));
					productsSkuDetailEntity.sales_service = productJson.getString("sales_service");
					productsSkuDetailEntity.postage_amount = productJson.getDouble("postage_amount");
					productsSkuDetailEntity.free_amount = productJson.getDouble("free_amount");
					productsSkuDetailEntity.postage_desc = productJson.getString("postage_desc");
					productsSkuDetailEntity.vendor_name = productJson.getString("vendor_name");
					productsSkuDetailEntity.vendor_logo = productJson.getString("vendor_logo");
					productsSkuDetailEntity.zmoney = productJson.getDouble("zmoney");
					productsSkuDetailEntity.zmoney_integral = productJson.getDouble("zmoney_integral");
					productsSkuDetailEntity.zintegral = productJson.getInt("zintegral");
					productsSkuDetailEntity.zintegral_money = productJson.getInt("zintegral_money");
					String specArray = productJson.getString("spec_array");
					Type type = new TypeToken<List<SkuTypeEntity>>() {
					}.getType();
					// spec_list keeps name/value pairs for setSalesService, while spec_array below
					// keeps only the values, as the toString of a SkuNameEntity list, the form the
					// buy handler compares against.
					productsSkuDetailEntity.spec_list = JsonUtils.fromJson(specArray, type);
					JSONArray jsonArray = new JSONArray(specArray);
					ArrayList<SkuNameEntity> list = new ArrayList<>();
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject specJson = new JSONObject(jsonArray.get(j).toString());
						try {
							SkuNameEntity skuNameEntity = new SkuNameEntity();
							skuNameEntity.setSkuName(specJson.getString("value"));
							list.add(skuNameEntity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					productsSkuDetailEntity.setSpec_array(list.toString());
					productsSkuDetailEntity.setStore_nums(productJson.getString("store_nums"));
					Productslist.add(productsSkuDetailEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			integral_num = dataObj.getLong("integral_num");
			my_score_tv.setText(integral_num + "");
			ShowEntity showEntity = JsonUtils.fromJson(shows, ShowEntity.class);
			// selects gets one slot per spec row, matching the rows addsku appends in the same
			// order.
			selects = new String[showEntity.spec.size()];
			for (int i = 0; i < showEntity.spec.size(); i++) {
				selects[i] = "1";
				ShowEntity.SpecEntity specEntity = showEntity.spec.get(i);
				String skuName = specEntity.name;
				ArrayList<SkuNameEntity> SkuNameEntitylist = new ArrayList<>();
				for (int j = 0; j < specEntity.value.size(); j++) {
					try {
						SkuNameEntity skuNameEntity = new SkuNameEntity();
						skuNameEntity.setSkuName(specEntity.value.get(j));
						SkuNameEntitylist.add(skuNameEntity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Row i's listener writes selects[i] and skuNameEntityList2 at key i, so the order
				// here fixes the digit order of price keys.
				addsku(EvlaZoGoodsBuy.this, SkuNameEntitylist, skuName, i, priceObject);
			}
			StringBuffer sb = new StringBuffer();
			// Checking the first button of each row goes through RadioGroup.check, which notifies
			// the row listener set in addsku, so prices, payment labels and skuNameEntityList2 are
			// filled without user input; for two rows the key built alongside is "11".
			for (int i = 0; i < showEntity.spec.size(); i++) {
				RadioGroup rb = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				rb.check(rb.getChildAt(0).getId());
				sb.append("1");
			}
			// The button state is set again from the all-first key, after the row listeners may
			// have changed it.
			if (priceObject.has(sb.toString())) {
				buyBtn.setEnabled(true);
				buyBtn.setTextColor(getResources().getColor(R.color.white));
				buyBtn.setText(getResources().getString(R.string.belvonia_sure));
			} else {
				buyBtn.setEnabled(false);
				buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
				buyBtn.setText("暂无该产品规格");
			}
			// Checking the score-only radio fires the payment group listener, which prices
			// goodsNum in that mode.
			lottery_price1.setChecked(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面初始化信息
	 */
	private void initView() {
		goodsImg = findViewById(R.id.goos_buy_activity_goods_image);
		titleRl = findViewById(R.id.goos_buy_activity_introduce_rl);

		lottery_price = findViewById(R.id.lottery_price);
		lottery_price1 = findViewById(R.id.lottery_price1);
		lottery_price2 = (RadioButton) findViewById(R.id.lottery_price2);
		lottery_price3 = findViewById(R.id.lottery_price3);

		goodsName = findViewById(R.id.goos_buy_activity_goods_title);
		goodsStore = findViewById(R.id.goos_buy_activity_goods_resonNum);
		zis_special_priceTv = findViewById(R.id.belvonia_item_special_price);
		unit_priceTv = findViewById(R.id.goos_buy_activity_unit_price);
		total_priceTv = findViewById(R.id.goos_buy_activity_total_price2);
		buyBtn = findViewById(R.id.goos_buy_activity_sureBtn);
		// Buy, add and reduce stay disabled until getDataTask receives a response.
		buyBtn.setEnabled(false);
		addskull = findViewById(R.id.goos_buy_activity_addsku_ll);
		addButton = findViewById(R.id.goos_buy_activity_shopnum_addbtn);
		reduceBtn = (Button) findViewById(R.id.goos_buy_activity_shopnum_reducebtn);
		addButton.setEnabled(false);
		reduceBtn.setEnabled(false);
		// Switching the payment mode reprices the current quantity.
		lottery_price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTotal_price(goodsNum);
			}
		});

		numEdt = findViewById(R.id.goos_buy_activity_shopnum_EdtNum);
		numEdt.setText(String.valueOf(goodsNum));
		numEdt.setSelection(String.valueOf(goodsNum).length());
		// Colours only the last character of the label's existing text.
		final TextView TotalPriceTv = findViewById(R.id.goos_buy_activity_total_priceTv);
		String str = TotalPriceTv.getText().toString();
		if (!TextUtils.isEmpty(str)) {
			SpannableString ss = new SpannableString(str);
			ForegroundColorSpan fgs = new ForegroundColorSpan(getResources().getColor(R.color.gray_red));
			ss.setSpan(fgs, str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) findViewById(R.id.goos_buy_activity_total_priceTv)).setText(ss);
		}
		// Name, store text and image come from the passed entry, not from the spec response.
		goodsName.setText(shopGoodsEntry.good_name);
		goodsStore.setText(shopGoodsEntry.good_store);

		ImageLoader2.loadImage(getApplicationContext(), shopGoodsEntry.img_url, goodsImg);
		sellpolicy_ll = findViewById(R.id.goos_buy_activity_sell_policy_ll);
		sellPolicy = findViewById(R.id.goos_buy_activity_sell_policy);
		my_score_tv = findViewById(R.id.goos_buy_activity_myscore);
		hint_tv = (TextView) findViewById(R.id.goos_buy_activity_sell_hint_policy);
	}

	/**
	 * 加减数量监听
	 */
	private void addListener() {
		// The title row's clicks reach onClick, which does nothing for them.
		titleRl.setOnClickListener(this);
		numEdt.addTextChangedListener(new TextWatcher() {
			@Override public void afterTextChanged(Editable s) {
				// Every edit re-enables the controls; showTotal_price can disable buy and add
				// again when the scores fall short.
				reduceBtn.setEnabled(true);
				addButton.setEnabled(true);
				buyBtn.setEnabled(true);
				// Until every spec row has a choice, any edit shows the dialog and writes goodsNum
				// back into the field; that rewrite re-enters this watcher with text equal to
				// goodsNum, so the field is not reset a second time.
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					if (TextUtils.isEmpty(s.toString()) || Integer.parseInt(s.toString()) != goodsNum) {
						numEdt.setText(String.valueOf(goodsNum));
						numEdt.setSelection(String.valueOf(goodsNum).length());
					}
					return;
				}
				// An empty field is allowed while typing: goodsNum becomes 0 and the total shows
				// 0.00, and the buy handler rejects an empty entry.
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					goodsNum = 0;
					total_priceTv.setText("0.00");
					return;
				}
				goodsNum = Integer.parseInt(numEdt.getText().toString());
				// Caps the count at 999 and posts a message through the application's handler;
				// rewriting the field re-enters the watcher with 999.
				if (goodsNum > 999) {
					goodsNum = 999;
					numEdt.setText(String.valueOf(goodsNum));
					numEdt.setSelection(String.valueOf(goodsNum).length());
					MaisidiApplication.getInstance().handler.obtainMessage(0, "您选择的数目过大,请重新输入").sendToTarget();
					return;
				}
				// The total itself comes from the payment radio tags in showTotal_price; the unit
				// price label only has to be non-empty here.
				String price_str = unit_priceTv.getText().toString();
				if (TextUtils.isEmpty(price_str) || "".equals(price_str)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "数据错误").sendToTarget();
				} else {
					if (price_str.indexOf("￥") == 0) price_str = price_str.substring(+1);
					showTotal_price(goodsNum);
				}
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Cuts the text to maxLen characters, so at most three digits reach afterTextChanged,
			// and keeps the cursor no further right than the new end; typing a fourth digit after
			// 123 leaves 123.
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = numEdt.getText();
				currentSize = editable.length();
				if (currentSize > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLen);
					numEdt.setText(newStr);
					editable = numEdt.getText();
					int new_len = editable.length();
					if (selEndIndex > new_len) selEndIndex = editable.length();
					Selection.setSelection(editable, selEndIndex);
				}
			}
		});

		// Add starts from the field's text rather than goodsNum, and an empty field restarts at 1;
		// writing the field hands the new count to the watcher, which prices it.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					return;
				}
				if (TextUtils.isEmpty(numEdt.getText().toString())) goodsNum = 1;
				else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
					goodsNum = goodsNum + 1;
				}

				// From 999, add gives 1000, which is set back to 999 and reported without touching
				// the field.
				if (goodsNum > 999) {
					goodsNum = 999;// 当大于999时，直接设为999
					MaisidiApplication.getInstance().handler.obtainMessage(0, "您选择的数目过大,请重新输入").sendToTarget();
					return;
				}
				numEdt.setText(String.valueOf(goodsNum));
			}
		});

		reduceBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					return;
				}
				if (TextUtils.isEmpty(numEdt.getText().toString())) goodsNum = 1;
				else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
					goodsNum = goodsNum - 1;
				}
				// Reduce never goes below 1; from 1 or from an empty field it writes 1.
				if (goodsNum <= 0) goodsNum = 1;
				numEdt.setText(String.valueOf(goodsNum));
			}
		});

		buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// This fresh entity is what the rest of the handler uses when no product's
				// spec_array matches the chosen values.
				submitProductsSkuDetailEntity = new ProductsSkuDetailEntity();
				if (skuNameEntityList2.size() == addskull.getChildCount()) {
					ArrayList<SkuNameEntity> skuList = new ArrayList<>();
					StringBuffer sb = new StringBuffer();
					// Collects the chosen values in row order through the index keys 0 to n-1.
					for (int i = 0; i < skuNameEntityList2.size(); i++) {
						skuList.add(skuNameEntityList2.get(i));
						sb.append(skuNameEntityList2.get(i).getSkuName());
						if (i != skuNameEntityList2.size() - 1)sb.append(",");
					}
					// Matching compares toString forms, so the chosen values must appear in the
					// same order and string form as in the product's spec_array; the last matching
					// product wins.
					if (Productslist != null) for (int i = 0; i < Productslist.size(); i++) {
						String spec_array = Productslist.get(i).getSpec_array();
						if (skuList.toString().equals(spec_array)) submitProductsSkuDetailEntity = Productslist.get(i);
					}
					String requestGoodsNum = numEdt.getText().toString();
					if (TextUtils.isEmpty(requestGoodsNum)) {
						MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入您需要购买的数目").sendToTarget();// 数目为空
					} else {
						int num = Integer.parseInt(requestGoodsNum);
						// Typing 0 passes the watcher but is rejected here.
						if (num == 0) {// 数目为0
							MaisidiApplication.getInstance().handler.obtainMessage(0, "数目不能为零，请重新输入").sendToTarget();
						} else {
							String price = String.valueOf(total_price);
							if (price == null || "".equals(price)) {// 价格为空
								MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入您需要购买的数目或类型").sendToTarget();
							} else { // 正常
								// integral_type stays 0 until showTotal_price has priced a payment
								// mode.
								if (integral_type == 0) {
									MaisidiApplication.getInstance().handler.obtainMessage(0, "请选择您要购买的类型").sendToTarget();
									return;
								}
								// Stock comes from the matched product's store_nums, and a blank
								// value counts as 0 and shows the sold-out state. Both stock
								// checks leave the button disabled until a spec change, a payment
								// change or a quantity edit enables it again.
								int err_gnum = 0;
								if (!TextUtils.isEmpty(submitProductsSkuDetailEntity.getStore_nums())) {
									if (!TextUtils.isEmpty(submitProductsSkuDetailEntity.getStore_nums().trim())) err_gnum = Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums());
								}
								if (err_gnum <= 0) {
									buyBtn.setEnabled(false);
									buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
									buyBtn.setText("商品已售罄");
									return;
								}
								// The count checked against stock is goodsNum, the value the
								// watcher last accepted.
								if (goodsNum > err_gnum) {
									buyBtn.setEnabled(false);
									buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
									buyBtn.setText("商品库存不足" + err_gnum);
									return;
								}
								// 跳转
								Intent i = new Intent(EvlaZoGoodsBuy.this, SubmitActivity.class);
								// The order is one TrolleyV2Entity holding one PostageInfoEntity
								// and one ProductCartInfoEntity: postage, vendor and z values come
								// from the fields setSalesService last filled, product ids and
								// prices from the matched product.
								ArrayList<TrolleyV2Entity> list = new ArrayList<>();
								TrolleyV2Entity trolleyV2Entity = new TrolleyV2Entity();
								PostageInfoEntity postageInfoEntity = new PostageInfoEntity();
								postageInfoEntity.vendor_id = Long.parseLong(submitProductsSkuDetailEntity.getVendor_id());
								postageInfoEntity.free_postage = free_amount;
								postageInfoEntity.postage_desc = postage_desc;
								postageInfoEntity.vendor_name = vendor_name;
								postageInfoEntity.vendor_logo = vendor_logo;
								postageInfoEntity.vendor_postage = postage_amount;
								trolleyV2Entity.PostageInfo = postageInfoEntity;
								List<ProductCartInfoEntity> goods = new ArrayList<ProductCartInfoEntity>();
								ProductCartInfoEntity productCartInfoEntity = new ProductCartInfoEntity();
								productCartInfoEntity.Id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());
								productCartInfoEntity.userid = Long.parseLong(userEntity.getSeller_id());
								productCartInfoEntity.usertype = 0;
								productCartInfoEntity.goods_id = Long.parseLong(goodid);
								productCartInfoEntity.products_id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());
								productCartInfoEntity.number = num;
								productCartInfoEntity.vendor_id = Long.parseLong(userEntity.getSeller_id());
								productCartInfoEntity.updatetime = "";
								productCartInfoEntity.products_no = submitProductsSkuDetailEntity.getProducts_no();
								productCartInfoEntity.zpostage_type = 1;
								productCartInfoEntity.virtual_amount = submitProductsSkuDetailEntity.getVirtual_amount();// 虚拟费用
								productCartInfoEntity.is_virtual = 0;
								productCartInfoEntity.market_price = Double.parseDouble(submitProductsSkuDetailEntity.getMarket_price());
								productCartInfoEntity.sell_price = Double.parseDouble(submitProductsSkuDetailEntity.getSell_price());
								productCartInfoEntity.store_nums = Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums());
								productCartInfoEntity.cost_price = Double.parseDouble(submitProductsSkuDetailEntity.getCost_price());
								productCartInfoEntity.spec_array = submitProductsSkuDetailEntity.getSpec_array();
								productCartInfoEntity.zis_special_price = 0;
								productCartInfoEntity.zbegin_date = null;
								productCartInfoEntity.zend_date = null;
								// A missing xgnum is sent as 0.
								productCartInfoEntity.xgnum = TextUtils.isEmpty(submitProductsSkuDetailEntity.getXgnum()) ? 0 : Integer.parseInt(submitProductsSkuDetailEntity.getXgnum());
								productCartInfoEntity.is_xg = 0;
								productCartInfoEntity.xg_begindate = null;
								productCartInfoEntity.xg_enddate = null;

								productCartInfoEntity.name = name;
								productCartInfoEntity.img = img;
								productCartInfoEntity.logo = vendor_logo;
								productCartInfoEntity.nick_name = vendor_name;
								productCartInfoEntity.product_postage = postage_amount;

								productCartInfoEntity.zmoney = zmoney;
								productCartInfoEntity.zmoney_integral = zmoney_integral;
								productCartInfoEntity.zintegral = zintegral;
								productCartInfoEntity.zintegral_money = zintegral_money;
								goods.add(productCartInfoEntity);
								trolleyV2Entity.ProductCartInfo = goods;
								list.add(trolleyV2Entity);
								// SubmitActivity receives the list as an extra, with istrolley and
								// isglobal false and the payment mode in integral_type.
								i.putExtra("list", list);
								i.putExtra("istrolley", false);
								i.putExtra("isglobal", false);
								i.putExtra("integral_type", integral_type);
								startActivity(i);
							}
						}
					}
				} else showDialog();
			}
		});
	}

	/**
	 * Fetches the goods spec over SOAP off the main thread and hands the raw JSON string, or null,
	 * to getDataTask.
	 */
	public class GoodsSpecTask extends AsyncTask<Integer, Object, String> {
		@Override public String doInBackground(Integer... params) {

			String result = null;
			try {
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isMoblieConnected = AppUtil.isMobileConnected();
				// The server is asked only when Wi-Fi or mobile data is reported connected;
				// otherwise result stays null.
				if (isWifiConnected || isMoblieConnected) {
					// 请求网络
					JSONObject jsonObject = new JSONObject();
					// Request body: goodAction get_integralgoods_spec, the goods id from the
					// passed entry and the user's seller id.
					jsonObject.put("goodAction", "get_integralgoods_spec");
					jsonObject.put("goodid", shopGoodsEntry.good_id);
					jsonObject.put("seller_id", userEntity.getSeller_id());
					String jString = jsonObject.toString();
					result = SoapClient.getInstance().request2(jString, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAMESPACE);

				} else showToast("亲，没网络哦");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override public void onPostExecute(String result) {
			getDataTask(result);// 处理数据
		}

	}

	/**
	 * Fills ids with each spec row's checked radio id, using idInCheck for row rgIndex in place of
	 * its real choice; unchecked rows give -1. The same array is filled and returned.
	 */
	private int[] getCheckedRadioButtonIds(int rgIndex, int idInCheck, int[] ids) {
		ids[rgIndex] = idInCheck;
		for (int i = 0; i < addskull.getChildCount(); i++) {
			if (i != rgIndex) {
				View rv = addskull.getChildAt(i);
				FlowRadioGroup rg = rv.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				ids[i] = rg.getCheckedRadioButtonId();
			}
		}
		return ids;
	}

	/**
	 * For each button in every row except exId, tries that button together with the other rows'
	 * current choices, and enables it only if some price key agrees; each id is compared with one
	 * character of the key at its row's position.
	 */
	private void validateExists(int exId, JSONObject o) {
		int[] oIds = new int[addskull.getChildCount()];
		for (int i = 0; i < addskull.getChildCount(); i++) {
			if (i != exId) {
				View rv = addskull.getChildAt(i);
				FlowRadioGroup rg = rv.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				int childCount = rg.getChildCount();
				for (int j = 0; j < childCount; j++) {
					RadioButton r = (RadioButton) rg.getChildAt(j);
					oIds = getCheckedRadioButtonIds(i, r.getId(), oIds);
					Iterator iterator = o.keys();
					boolean exists = false;
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						// unchecked groups (-1) match any digit of the key
						exists = true;
						for (int k = 0; k < oIds.length; k++) {
							if (oIds[k] != -1 && !String.valueOf(oIds[k]).equals(key.substring(k, k + 1))) {
								exists = false;
								break;
							}
						}
						if (exists) break;
					}
					AppLog.verbose(tag, JsonUtils.toJson(oIds) + "/" + exists);
					r.setEnabled(exists);
				}
			}
		}
	}

	/**
	 * Inflates one row for spec sku and adds one radio per value with id position + 1, so
	 * checkedId - 1 indexes SkuNameEntitylist and getChildAt(id - 1) in setSalesService finds the
	 * button. The group's tag holds the spec name that setSalesService compares with product spec
	 * names.
	 */
	private void addsku(Activity context, final ArrayList<SkuNameEntity> SkuNameEntitylist, String sku, final int index, final JSONObject o) {
		try {
			final View view = View.inflate(context, R.layout.new_goodsbuy_item, null);
			TextView standard = view.findViewById(R.id.new_goodsbuy_item_standard);
			FlowRadioGroup flowRadioGroup = view.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			flowRadioGroup.setTag(sku);
			for (int i = 0; i < SkuNameEntitylist.size(); i++) {
				SkuNameEntity skuNameEntity = SkuNameEntitylist.get(i);
				final RadioButton flowItemRadioButton = (RadioButton) getLayoutInflater().inflate(R.layout.new_goodsbuy_item_item, null);
				final int radioButtonId = i + 1;
				flowItemRadioButton.setId(radioButtonId);
				flowItemRadioButton.setText(skuNameEntity.getSkuName());
				flowRadioGroup.addView(flowItemRadioButton);
			}
			flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
					// setSalesService runs first and reads the radio groups directly, so it
					// already sees this row's new choice.
					setSalesService();
					buyBtn.setEnabled(true);
					addButton.setEnabled(true);
					reduceBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(R.string.belvonia_sure));
					// Updates this row's slot and rebuilds the key; selects {"2","1"} gives "21".
					selects[index] = String.valueOf(checkedId);
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < selects.length; i++)sb.append(selects[i]);
					SkuNameEntity skuNameEntity = SkuNameEntitylist.get(checkedId - 1);
					skuNameEntityList2.put(index, skuNameEntity);
					// On a hit the price string is split on semicolons into the payment labels:
					// for "99;10;500;200" the score radio shows 500 with tag "500", the exchange
					// radio shows 200 scores plus 10 with tag "10,200", and the cash radio shows
					// 99 with tag "99"; then the quantity is repriced. A miss disables buy and
					// leaves the old tags.
					if (o.has(sb.toString())) try {
						unit_priceTv.setText(o.get(sb.toString()).toString());
						String priceString = unit_priceTv.getText().toString();
						String price = new String(priceString);
						String prices[] = price.split(";");
						// 单价的格式：直购价格;换购价格;商品币价格;积分
						for (int i = 0; i < price.length(); i++) {

							if (i == 2)
							{
								Double score_price=Double.parseDouble(prices[2]);
								// Score amounts are cut to whole numbers for display, while the
								// tag keeps the raw text.
								lottery_price1.setText("积分直兑：" + (long) score_price.doubleValue() + "积分");
								lottery_price1.setTag(prices[2]);
							}
							if (i == 1 || i == 3) {
								lottery_price2.setText("换购：" + (long) Double.parseDouble(prices[3]) + "积分+" + prices[1] + "元");
								lottery_price2.setTag(prices[1] + "," + prices[3]);
							}

							if (i == 0) {
								lottery_price3.setText("直购价：￥" + prices[0]);
								lottery_price3.setTag(prices[0]);
							}
						}
						showTotal_price(goodsNum);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					else {
						buyBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("暂无该产品规格");
					}
					// The hint text depends on the chosen value's name.
					String sku = skuNameEntity.getSkuName();
					if (sku.contains("平台自营")) hint_tv.setText(R.string.score_goods_buy_sellpolicy_self_support_hint);
					if (sku.contains("第三方")) hint_tv.setText(R.string.score_goods_buy_sellpolicy_self_support_hint);
				}
			});
			standard.setText(sku + "：");
			addskull.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown whenever quantity or buy is used before every spec row has a choice.
	 */
	public void showDialog() {
		new AlertDialog.Builder(this).setMessage("请先选择类型").setPositiveButton("确定", null).show();
	}

	/**
	 * 销售服务政策
	 */
	private void setSalesService() {
		// Gathers the tag name and button text of each row that has a checked button; an id above
		// 0 means checked.
		List<String> spec_name = new ArrayList<>();
		List<String> spec_value = new ArrayList<>();

		for (int i = 0; i < addskull.getChildCount(); i++) {
			View rv = addskull.getChildAt(i);
			FlowRadioGroup rg = rv.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			int id = rg.getCheckedRadioButtonId();
			if (id > 0) {
				Object stog = rg.getTag();
				spec_name.add(stog.toString());
				RadioButton b = (RadioButton) rg.getChildAt(rg.getCheckedRadioButtonId() - 1);
				spec_value.add(b.getText().toString());
			}
		}

		// Only when every row has a choice, takes the first product whose spec_list agrees by
		// position: a position whose names differ does not rule the product out, only equal names
		// with different values do. The scan stops at the first product with an empty spec_list.
		if (spec_name.size() >= addskull.getChildCount()) {
			for (int i = 0; i < Productslist.size(); i++) {
				ProductsSkuDetailEntity product = Productslist.get(i);
				if (product.spec_list == null || product.spec_list.size() <= 0) break;
				boolean rightOne = true;
				for (int j = 0; j < product.spec_list.size(); j++) {
					String name = spec_name.get(j);
					String value = spec_value.get(j);
					String pname = product.spec_list.get(j).name;
					String pvalue = product.spec_list.get(j).value;
					if (name.equals(pname)) {
						if (!value.equals(pvalue)) {
							rightOne = false;
							break;
						}
					}
				}
				// A match sets the sales policy text and the postage, vendor and z fields that the
				// buy handler sends; with no match they keep their earlier values.
				if (rightOne) {
					sellpolicy_ll.setVisibility(View.VISIBLE);
					sellPolicy.setText(product.sales_service);
					postage_amount = product.postage_amount;
					free_amount = product.free_amount;
					postage_desc = product.postage_desc;
					vendor_name = product.vendor_name;
					vendor_logo = product.vendor_logo;
					zmoney = product.zmoney;
					zmoney_integral = product.zmoney_integral;
					zintegral = product.zintegral;
					zintegral_money = product.zintegral_money;
					break;
				}
			}
		}
	}

	/**
	 * 显示总价格
	 *
	 * @param contentnum 数量
	 */
	private void showTotal_price(int contentnum) {
		// Re-enables the controls and resets the buy label, then prices by the checked payment
		// radio; only the insufficient-score branches disable buy and add again, and with no mode
		// checked the label is cleared and integral_type is unchanged.
		reduceBtn.setEnabled(true);
		addButton.setEnabled(true);
		buyBtn.setEnabled(true);
		buyBtn.setTextColor(getResources().getColor(R.color.white));
		buyBtn.setText(getResources().getString(R.string.belvonia_sure));
		StringBuffer sb = new StringBuffer();
		// Score only: for tag "500" and 3 items the label reads 1500 scores, total_price is 0, and
		// buying is blocked when integral_num is below 1500.
		if (lottery_price.getCheckedRadioButtonId() == R.id.lottery_price1) {// 商品币
			total_price = 0;
			long p = (long) Double.parseDouble((String) lottery_price1.getTag());
			long c = contentnum;
			sb.append("积分：");
			sb.append((long) Double.parseDouble((String) lottery_price1.getTag()) * contentnum);
			integral_type = 1;
			if (integral_num < (p * c)) {
				buyBtn.setEnabled(false);
				addButton.setEnabled(false);
				buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
				buyBtn.setText("积分不足");
			}
		} else if (lottery_price.getCheckedRadioButtonId() == R.id.lottery_price2) {// 换购
			// Cash plus score: tag "10,200" with 3 items gives total_price 30.0 and 600 scores,
			// with the cash part formatted by ClipboardUtil.formatPrice.
			String[] param = ((String) lottery_price2.getTag()).split(",");
			total_price = Double.parseDouble(param[0]) * contentnum;
			sb.append("人民币：￥");
			sb.append(ClipboardUtil.formatPrice(total_price));
			sb.append("\r\n");
			sb.append("积分：");
			sb.append((long) Double.parseDouble(param[1]) * contentnum);
			integral_type = 2;
			if (integral_num < (long) (Double.parseDouble(param[1]) * contentnum)) {
				buyBtn.setEnabled(false);
				addButton.setEnabled(false);
				buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
				buyBtn.setText("积分不足");
			}
		} else if (lottery_price.getCheckedRadioButtonId() == R.id.lottery_price3) {// 人民币
			// Cash only: tag "99" with 3 items gives total_price 297.0, and no score check is
			// made.
			total_price = Double.parseDouble((String) lottery_price3.getTag()) * contentnum;
			sb.append("人民币：");
			sb.append(ClipboardUtil.formatPrice(total_price));
			sb.append("元");
			integral_type = 3;
		}
		total_priceTv.setText(sb.toString());
	}
}
