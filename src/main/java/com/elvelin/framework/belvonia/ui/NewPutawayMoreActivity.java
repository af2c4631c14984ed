/*
 * Shows one goods item with a row per spec, lets the seller set each spec's sale price, and
 * submits those prices to add the goods to the seller's shop. onCreate reads the passed entities,
 * then LoadSpecsTask fetches the specs, and addData builds one row per spec through addView and
 * addViewListener, where each row's SeekBar progress is the profit above cost. The set-profit
 * button runs SellerFetchTask, whose result opens a dialog whose money or percentage panel
 * rewrites every row at once. The add-to-shop button runs putaway, which checks each row's price
 * against its suggested range, fills productsList and starts SubmitGoodsTask; submitResult then
 * broadcasts the result and closes the page. The spec entities in list and the rows in
 * addproduct_category_ll are matched by position throughout.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.db.ChatDatabase;
import app.newtask.NewTaskGate;
import app.order.entity.BelvoniaDetailEntity;
import app.order.entity.ProductsEntity;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.qrcode.ProgressDialogHelper;
import app.util.AppUtil;
import app.util.SoapClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 立即上架页面
 */
@SuppressLint("InflateParams")
public class NewPutawayMoreActivity extends SuperActivity implements OnClickListener {

	public TextView product_nameTv; // 商品名
	public TextView sellingPersonTv; // 已有多少人销售
	public RelativeLayout introduce_rl; // 商品简介
	public LinearLayout addproduct_category_ll; // 新增商品分类布局
	public Button setProfitBtn; // 设置利润btn
	public Button addmyShopBtn; // 加入我的店铺
	public ImageView imageView;

	/**
	 * One entity per spec, in the same order as the rows in addproduct_category_ll; the dialog
	 * panels and putaway read list.get(i) for child i, so the two must stay aligned.
	 */
	public ArrayList<BelvoniaDetailEntity> list;
	/**
	 * Holds the last entity parsed by addData; addView and putaway use their own parameter and
	 * local of the same name.
	 */
	public BelvoniaDetailEntity belvoniaDetailEntity;

	/**
	 * Kept as a field so the money and percentage panels' buttons can close the dialog that
	 * showDialog opened.
	 */
	@SuppressLint("InflateParams")
	public AlertDialog aBuilder;

	/**
	 * Goods passed in by the caller; its image path, title, seller count and goods id feed the
	 * header and the requests, and submitResult stores the returned goods id back on it before
	 * broadcasting it.
	 */
	public GlobalEnty merchandiseEntity;
	/**
	 * Its seller id is sent by LoadSpecsTask and SellerFetchTask.
	 */
	public UserEntity userEntity;
	/**
	 * Only passed on to the detail page in onClick.
	 */
	public String url;
	public String str;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_belvonia_putaway_more);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		this.getSupportActionBar().show();

		// The custom view fills the action bar, and DISPLAY_SHOW_CUSTOM makes it replace the
		// default title.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(v, lp);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The back view is routed through this activity's onClick, which finishes the page.
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		TextView mTitle = (TextView) this.findViewById(R.id.actionbar_title);
		mTitle.setText(R.string.belvonia_addshop);

		// getData must run before initView, because initView reads merchandiseEntity and starts
		// LoadSpecsTask, which reads both entities.
		getData();
		initView();
		addListener();
	}

	/**
	 * 获得传过来的数据
	 */
	private void getData() {
		Intent intent = getIntent();
		merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("MerchandiseEntity");
		userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");

		url = intent.getExtras().getString("producturl");

	}

	public ArrayList<ProductsEntity> productsList;

	/**
	 * 初始化控价
	 */
	private void initView() {
		imageView = ((ImageView) this.findViewById(R.id.new_belvonia_putaway_image));
		product_nameTv = ((TextView) this.findViewById(R.id.new_belvonia_putaway_product_name));
		sellingPersonTv = ((TextView) this.findViewById(R.id.new_belvonia_putaway_sellingPerson));
		addproduct_category_ll = (LinearLayout) this.findViewById(R.id.new_belvonia_putaway_product_category_ll);
		introduce_rl = ((RelativeLayout) this.findViewById(R.id.new_belvonia_putaway_introduce_rl));
		setProfitBtn = (Button) this.findViewById(R.id.new_belvonia_putaway_setProfitBtn);
		addmyShopBtn = (Button) this.findViewById(R.id.new_belvonia_putaway_addmyShopBtn);
		// Both buttons stay disabled until addData parses a specs response, so neither action can
		// run before list and the rows exist.
		setProfitBtn.setEnabled(false);
		addmyShopBtn.setEnabled(false);

		productsList = new ArrayList<ProductsEntity>();

		ImageLoader2.loadImage(getApplicationContext(), merchandiseEntity.getPath(), imageView);
		product_nameTv.setText(merchandiseEntity.getShopTitle());
		sellingPersonTv.setText(merchandiseEntity.getSell_person() + "人正在分销");

		// The specs request runs in the background and its result reaches addData on the UI
		// thread.
		new LoadSpecsTask().execute();
	}

	/**
	 * 将数据添加到变量中
	 */
	private void addData(String result) {
		try {
			// A fresh list is started; each parsed entity is added to it and its row is inserted
			// at the same index.
			list = new ArrayList<BelvoniaDetailEntity>();
			JSONObject jsonobject = new JSONObject(result);

			// The buttons are enabled once the response parses as JSON, before Message is checked;
			// a null or unparsable result is only logged and leaves them disabled.
			setProfitBtn.setEnabled(true);
			addmyShopBtn.setEnabled(true);

			if (jsonobject.has("Message") && jsonobject.getString("Message").equals("成功")) {
				// The guide popup shows only while the new-task flow is unfinished and guide step
				// (2, 1) reads 0; showPopupGuide and submitResult write other values for that
				// step.
				if (!NewTaskGate.isNewTaskFinished()) {
					int guide = ChatDatabase.getInstance().findGuideByStep(2, 1);
					if (guide == 0) {
						showPopupGuide();
					}
				}

				String Data = jsonobject.getString("Data");
				// getString returns the text "null" for a JSON null, so an empty, null or "null"
				// Data stops here before any row is built.
				if (TextUtils.isEmpty(Data) || "".equals(Data) || "null".equals(Data)) {
					showToast("后台数据错误,请退出重新加载...");
					return;
				}

				JSONArray jsonArray = new JSONArray(Data);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonobject2 = jsonArray.getJSONObject(i);
					belvoniaDetailEntity = new BelvoniaDetailEntity();
					belvoniaDetailEntity.setProductsId(jsonobject2.getString("product_id"));
					belvoniaDetailEntity.setProductsNo(jsonobject2.getString("product_no"));
					belvoniaDetailEntity.setSpec(jsonobject2.getString("spec"));
					belvoniaDetailEntity.setSellPrice(jsonobject2.getString("sell_price"));
					belvoniaDetailEntity.setCostPrice(jsonobject2.getString("cost_price"));
					belvoniaDetailEntity.setGoodStore(jsonobject2.getString("good_store"));
					belvoniaDetailEntity.setMarketPrice(jsonobject2.getString("market_price"));
					belvoniaDetailEntity.setZtagPriceMin(jsonobject2.getString("ztag_price_min"));
					belvoniaDetailEntity.setZtagPriceMax(jsonobject2.getString("ztag_price_max"));
					list.add(belvoniaDetailEntity);
					// list.size() - 1 is the new entity's index, so the row lands at the same
					// position; if addView fails it removes the entity again and the next one
					// reuses this index.
					addView(belvoniaDetailEntity, list.size() - 1);
				}

			} else if (jsonobject.has("Message") && jsonobject.getString("Message").equals("数据错误")) {
				// Both failure branches show the server's Message as it is.
				showToast(jsonobject.getString("Message"));
			} else {
				showToast(jsonobject.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加View
	 */
	private void addView(BelvoniaDetailEntity belvoniaDetailEntity, int index) {
		try {
			View view = View.inflate(this.getApplicationContext(), R.layout.new_belvonia_putaway_item, null);
			TextView varietyContentTv = ((TextView) view.findViewById(R.id.new_belvonia_putaway_more_varietyContent));
			TextView suggestions_priceTv = ((TextView) view.findViewById(R.id.new_belvonia_putaway_more_suggestions_price));
			TextView profitTv = (TextView) view.findViewById(R.id.new_belvonia_putaway_more_profit);
			TextView sales_priceTv = (TextView) view.findViewById(R.id.new_belvonia_putaway_more_sales_price);
			SeekBar set_sales_price_seekBar = ((SeekBar) view.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar));

			// Prices are truncated to whole units, so "45.80" becomes 45; a non-numeric value
			// throws and the catch drops this entity.
			int cost_price = (int) Double.parseDouble(belvoniaDetailEntity.getCostPrice());
			int sell_price = (int) Double.parseDouble(belvoniaDetailEntity.getSellPrice());

			varietyContentTv.setText(belvoniaDetailEntity.getSpec());
			suggestions_priceTv.setText("￥" + belvoniaDetailEntity.getZtagPriceMin() + "-" + belvoniaDetailEntity.getZtagPriceMax());

			sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sell_price));

			int profit = sell_price - cost_price;
			profitTv.setText("￥" + ClipboardUtil.formatPrice(profit));

			String ztag_price_max = belvoniaDetailEntity.getZtagPriceMax(); // 最大价格

			// The bar spans profit from 0 to max minus cost, so progress plus cost_price is the
			// sale price. Example: cost 30, sell 45 and max 60 give a max of 30 and progress 15.
			// With no max the bar keeps its layout values.
			if (!TextUtils.isEmpty(ztag_price_max)) {
				int max = (int) Double.parseDouble(ztag_price_max);

				set_sales_price_seekBar.setMax(max - cost_price);
				set_sales_price_seekBar.setProgress(profit);
			}

			// The row must be in the layout before addViewListener runs, because it looks the row
			// up again by index.
			addproduct_category_ll.addView(view, index);
			addViewListener(index, cost_price);

		} catch (Exception e) {
			e.printStackTrace();
			// Drops the entity whose row could not be built, so the next entity is added at this
			// index.
			list.remove(index);
		}
	}

	/**
	 * 添加View监听
	 */
	@SuppressLint({ "ShowToast", "HandlerLeak" })
	private void addViewListener(int index, int cost_price) {
		// The row is fetched by index rather than passed in, so index must be the position addView
		// just used.
		View lv = addproduct_category_ll.getChildAt(index);
		final SeekBar set_sales_price_seekBar = ((SeekBar) lv.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar));
		final TextView profitTv = (TextView) lv.findViewById(R.id.new_belvonia_putaway_more_profit); // 利润

		final TextView sales_priceTv = (TextView) lv.findViewById(R.id.new_belvonia_putaway_more_sales_price); // 销售价格

		final Button reduce_btn = (Button) lv.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_reducebtn);
		final Button add_btn = (Button) lv.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_addbtn);

		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// key carries the sale price and profit the bar progress, both packed by
				// onProgressChanged; sellPrice is overwritten by whichever row posted last.
				int value = msg.getData().getInt("key", 0);
				sellPrice = value;
				sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sellPrice));

				int profitValue = msg.getData().getInt("profit", 0);
				profitTv.setText("￥" + ClipboardUtil.formatPrice(profitValue));

			}
		};

		/**
		 * 销售价末尾添加监听
		 */
		set_sales_price_seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This fires for setProgress calls from the buttons and the profit dialog too, so
				// button states and labels follow every change; progress 0 disables minus and
				// progress at max disables plus.
				add_btn.setEnabled(progress < seekBar.getMax()); // 加号按钮可用
				reduce_btn.setEnabled(progress > 0); // 减号按钮可用

				Message msg = new Message();
				Bundle bundle = new Bundle();

				int profit = set_sales_price_seekBar.getProgress();
				// cost_price is captured per row, so each row turns its progress into its own sale
				// price; cost 30 and progress 15 give 45.
				int value = cost_price + profit;

				bundle.putInt("key", value);

				bundle.putInt("profit", profit);
				msg.setData(bundle);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		});

		/**
		 * 减号按钮
		 */
		reduce_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any step down leaves room above, so plus is usable again.
				add_btn.setEnabled(true);

				int profit = set_sales_price_seekBar.getProgress();
				// One tap moves the price by one whole unit; the value is clamped at 0, where
				// minus is disabled.
				profit--;
				if (profit <= 0) {
					profit = 0;
					reduce_btn.setEnabled(false);
				}

				// setProgress also triggers onProgressChanged, which posts the same label update
				// through the handler.
				set_sales_price_seekBar.setProgress(profit);

				// The labels are also set directly here, so they change at once rather than
				// waiting for the posted message.
				int value = cost_price + profit;

				sellPrice = value;

				sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sellPrice));
				profitTv.setText("￥" + ClipboardUtil.formatPrice(profit));

			}
		});

		add_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any step up leaves room below, so minus is usable again.
				reduce_btn.setEnabled(true);

				int profit = set_sales_price_seekBar.getProgress();
				profit++;
				// The value is clamped at the bar's max; with max 30 and progress 29 one tap gives
				// 30 and disables plus.
				if (profit >= set_sales_price_seekBar.getMax()) {
					add_btn.setEnabled(false);
					profit = set_sales_price_seekBar.getMax();
				}

				set_sales_price_seekBar.setProgress(profit);

				int value = cost_price + profit;
				sellPrice = value;

				sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sellPrice));
				profitTv.setText("￥" + ClipboardUtil.formatPrice(profit));

			}
		});

	}

	/**
	 * 商品介绍，便跳转到详细介绍
	 */
	private void addListener() {
		// All three go through the activity's onClick switch.
		setProfitBtn.setOnClickListener(this);
		addmyShopBtn.setOnClickListener(this);
		introduce_rl.setOnClickListener(this);
	}

	public String percentageStr = null;
	public String moneyStr = null;
	public MyShopEntity myShopEntity;

	@SuppressLint("ResourceAsColor")
	/**
	 * 显示的dialog
	 */
	public void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(NewPutawayMoreActivity.this);
		View mView = inflater.inflate(R.layout.belvonia_dialog_modify_price, null);

		final TextView percentageTv = (TextView) mView.findViewById(R.id.belvonia_dialog_modify_price_percentageTv);

		final TextView moneyTv = (TextView) mView.findViewById(R.id.belvonia_dialog_modify_price_moneyTv);

		final LinearLayout opinionLayout = (LinearLayout) mView.findViewById(R.id.belvonia_dialog_modify_price_opinion_addll);

		// profit_type picks the panel shown first: "1" opens money prefilled with the saved value,
		// "2" opens percentage prefilled, and anything else, including empty, opens money with an
		// empty field. myShopEntity is set by getData(String) before it calls this.
		String profit_type = myShopEntity.getProfit_type();
		String profit_value = myShopEntity.getProfit_value();

		if (!TextUtils.isEmpty(profit_type)) {
			if (profit_type.equals("1")) {
				moneyStr = profit_value;

				moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);

				percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);

				// The container is emptied first so only one panel is in it at a time.
				opinionLayout.removeAllViews();

				opinionLayout.addView(addMoneyView(moneyStr));

			} else if (profit_type.equals("2")) {
				percentageStr = profit_value;
				percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);

				moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				opinionLayout.removeAllViews();
				opinionLayout.addView(addpercentageView(percentageStr));
			} else {
				moneyStr = "";
				moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);

				percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);

				opinionLayout.removeAllViews();

				opinionLayout.addView(addMoneyView(moneyStr));
			}
		} else {
			moneyStr = "";
			moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
			moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);

			percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
			percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);

			opinionLayout.removeAllViews();

			opinionLayout.addView(addMoneyView(moneyStr));
		}

		// Switching tabs rebuilds the panel from the field value, so text typed into the other
		// panel is discarded.
		percentageTv.setOnClickListener(new OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);

				moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				opinionLayout.removeAllViews();
				opinionLayout.addView(addpercentageView(percentageStr));
			}
		});

		moneyTv.setOnClickListener(new OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
				moneyTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg_red);

				percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageTv.setBackgroundResource(R.drawable.belvonia_detail_popupwindow_bg);
				opinionLayout.removeAllViews();
				opinionLayout.addView(addMoneyView(moneyStr));
			}
		});

		// Touches outside the dialog do not close it; only the panels' buttons dismiss it through
		// aBuilder.
		aBuilder = new AlertDialog.Builder(this).create();
		aBuilder.setView(mView);
		aBuilder.setCanceledOnTouchOutside(false);
		aBuilder.show();
	}

	/**
	 * 百分比
	 */
	private View addpercentageView(String string) {
		LayoutInflater inflater = LayoutInflater.from(NewPutawayMoreActivity.this);
		View mView = inflater.inflate(R.layout.belvonia_dialog_modify_price_percentage, null);

		final EditText dialog_modify_price_opinion_percentageEv = (EditText) mView
				.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentageEv);
		Button sureBtn = (Button) mView.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_sureBtn);
		Button cancelBtn = (Button) mView.findViewById(R.id.belvonia_dialog_modify_price_opinion_percentage_cancelBtn);

		dialog_modify_price_opinion_percentageEv.setText(string);
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local shadows the field, so the typed value is not kept for the next time
				// the dialog opens.
				String percentageStr = dialog_modify_price_opinion_percentageEv.getText().toString();

				// Empty input only posts a message through the application's handler and leaves
				// the dialog open.
				if (TextUtils.isEmpty(percentageStr) || "".equals(percentageStr) || "null".equals(percentageStr)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "利润百分比不能为空").sendToTarget();
				} else {
					// The input is a percent, so "50" becomes 0.5.
					double percentage = Double.parseDouble(percentageStr) / 100;

					boolean state = false;

					// Every row is updated, row i priced from list.get(i).
					for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
						View lv = addproduct_category_ll.getChildAt(i);

						SeekBar set_sales_price_seekBar = ((SeekBar) lv.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar));
						TextView profitTv = (TextView) lv.findViewById(R.id.new_belvonia_putaway_more_profit); // 利润
						TextView sales_priceTv = (TextView) lv.findViewById(R.id.new_belvonia_putaway_more_sales_price); // 销售价格

						int min = (int) Double.parseDouble(list.get(i).getZtagPriceMin());
						int max = (int) Double.parseDouble(list.get(i).getZtagPriceMax());

						int cost_price = (int) Double.parseDouble(list.get(i).getCostPrice());

						// Cost is scaled by the percentage, truncated, then clamped to the
						// suggested min and max. Example: cost 40 and "50" give 60; with a range
						// of 45 to 55 it becomes 55 with profit 15, and the range toast is shown
						// once after the loop.
						int sell_price = (int) (cost_price * (1 + percentage));

						if (sell_price < min) {
							sell_price = min;
							set_sales_price_seekBar.setProgress(0);
							sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sell_price));
							state = true;
						} else if (sell_price > max) {
							sell_price = max;
							set_sales_price_seekBar.setProgress(set_sales_price_seekBar.getMax());
							sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sell_price));
							state = true;
						}

						// Progress is recomputed from the possibly clamped price, and the
						// setProgress and label below override whatever the branches above set.
						int progress = sell_price - cost_price;

						profitTv.setText("￥" + ClipboardUtil.formatPrice(progress));
						set_sales_price_seekBar.setProgress(progress);
						sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sell_price));
					}

					if (state) {
						showToast("价格只能在建议零售价区间内");
					}

					// The dialog closes only after every row is updated; the cancel button closes
					// it without touching the rows.
					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true);
				}
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
			}
		});
		return mView;

	}

	/**
	 * 金额
	 */
	private View addMoneyView(String string) {
		LayoutInflater inflater = LayoutInflater.from(NewPutawayMoreActivity.this);
		View mView = inflater.inflate(R.layout.belvonia_dialog_modify_price_money, null);

		final EditText dialog_modify_price_opinion_moneyEv = (EditText) mView
				.findViewById(R.id.belvonia_dialog_modify_price_opinion_moneyEv);
		Button sureBtn = (Button) mView.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_sureBtn);
		Button cancelBtn = (Button) mView.findViewById(R.id.belvonia_dialog_modify_price_opinion_money_cancelBtn);

		dialog_modify_price_opinion_moneyEv.setText(string);
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local shadows the field, so the typed amount is not kept for the next time
				// the dialog opens.
				String moneyStr = dialog_modify_price_opinion_moneyEv.getText().toString();

				if (TextUtils.isEmpty(moneyStr) || "".equals(moneyStr) || "null".equals(moneyStr)) {
					MaisidiApplication.getInstance().handler.obtainMessage(0, "利润不能为空").sendToTarget();
				} else {
					double money = Double.parseDouble(moneyStr);

					boolean state = false;

					for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
						View lv = addproduct_category_ll.getChildAt(i);

						SeekBar set_sales_price_seekBar = ((SeekBar) lv.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar));
						TextView profitTv = (TextView) lv.findViewById(R.id.new_belvonia_putaway_more_profit); // 利润
						TextView sales_priceTv = (TextView) lv.findViewById(R.id.new_belvonia_putaway_more_sales_price); // 销售价格

						int min = (int) Double.parseDouble(list.get(i).getZtagPriceMin());
						int max = (int) Double.parseDouble(list.get(i).getZtagPriceMax());

						int cost_price = (int) Double.parseDouble(list.get(i).getCostPrice());

						// The amount is added to cost and truncated: cost 40 with "12.9" gives 52
						// before clamping to the suggested range.
						int sell_price = (int) (cost_price + money);

						if (sell_price < min) {
							sell_price = min;
							set_sales_price_seekBar.setProgress(0);
							sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sell_price));
							state = true;
						} else if (sell_price > max) {
							sell_price = max;
							set_sales_price_seekBar.setProgress(set_sales_price_seekBar.getMax());
							sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sell_price));
							state = true;
						}

						int progress = sell_price - cost_price;

						profitTv.setText("￥" + ClipboardUtil.formatPrice(progress));
						set_sales_price_seekBar.setProgress(progress);
						sales_priceTv.setText("￥" + ClipboardUtil.formatPrice(sell_price));
					}

					if (state) {
						showToast("价格只能在建议零售价区间内");
					}
					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true);
				}
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
			}
		});
		return mView;

	}

	/**
	 * 获得卖家
	 */
	public class SellerFetchTask extends AsyncTask<String, Object, String> {
		/**
		 * Runs the seller request off the UI thread and returns the raw response, or null when
		 * there is no network or the request throws.
		 */
		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isNetworkConnected = AppUtil.isNetworkConnected();

				if (isWifiConnected || isNetworkConnected) {
					JSONObject jsonParam = new JSONObject();
					jsonParam.put("goodAction", "get_seller");
					jsonParam.put("seller_id", userEntity.getSeller_id());

					String soapRequestData = jsonParam.toString();

					result = SoapClient.getInstance().request2(soapRequestData, ApiConstants.SELLER_METHOD, ApiConstants.SELLER_ENDPOINT);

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
			// Re-enables the button that onClick disabled, then hands the response to
			// getData(String), which opens the dialog on success.
			ProgressDialogHelper.dismissProgress();

			setProfitBtn.setEnabled(true);

			getData(result);
		}
	}

	/**
	 * A null result, from no network or a failed request, ends here without any message.
	 */
	private void getData(String result) {
		if (result == null)
			return;
		try {
			JSONObject jsonobject = new JSONObject(result);

			if (jsonobject.has("Message") && jsonobject.getString("Message").equals("成功")) {
				String Data = jsonobject.getString("Data");

				JSONArray jsonArray = new JSONArray(Data);
				// Only the first element of Data is read; an empty array throws and is only
				// logged, so no dialog opens.
				JSONObject jsonobject2 = jsonArray.getJSONObject(0);
				myShopEntity = new MyShopEntity();
				// The profit settings are copied only when is_default is present; otherwise these
				// fields keep whatever MyShopEntity starts with.
				if (jsonobject2.has("is_default")) {
					myShopEntity.setIs_default(jsonobject2.getString("is_default"));
					myShopEntity.setProfit_type(jsonobject2.getString("profit_type"));
					myShopEntity.setProfit_value(jsonobject2.getString("profit_value"));
					myShopEntity.setPricing_strategy(jsonobject2.getString("pricing_strategy"));
				}
				showDialog();
			} else if (jsonobject.has("Message") && jsonobject.getString("Message").equals("数据错误")) {
				showToast(jsonobject.getString("Message"));
			} else {
				showToast(jsonobject.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sale price last set by any row's bar or buttons; every row writes this one field.
	 */
	public int sellPrice;

	/**
	 * dialog价钱不能超过限制
	 */
	public void showDialogHint(final TextView salesPriceTv, final TextView profitTv, final SeekBar seekBar, final int salePrice, final int costPrice) {
		// OK moves the row to salePrice: progress becomes salePrice minus costPrice, e.g. bound 55
		// and cost 40 give 15. Only the row is corrected; the submission is not resumed, so the
		// user must tap add again.
		DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int progress = salePrice - costPrice;

				seekBar.setProgress(progress);
				salesPriceTv.setText("￥" + ClipboardUtil.formatPrice(salePrice));
				profitTv.setText("￥" + ClipboardUtil.formatPrice(progress));

			}
		};

		new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定", listener1).show();

	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			this.finish();
			break;
		case R.id.new_belvonia_putaway_setProfitBtn:
			// The button stays disabled until SellerFetchTask.onPostExecute, so a second tap
			// cannot start another fetch while one is running.
			new SellerFetchTask().execute();

			setProfitBtn.setEnabled(false);
			break;
		case R.id.new_belvonia_putaway_introduce_rl:
			// The detail page gets the same three extras this page received.
			Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);
			intent.putExtra("UserEntity", userEntity);
			intent.putExtra("MerchandiseEntity", merchandiseEntity);
			intent.putExtra("producturl", url);
			startActivity(intent);
			break;
		case R.id.new_belvonia_putaway_addmyShopBtn:
			// 直接加入我的店铺
			putaway();
			break;
		default:
			break;
		}
	}

	private void putaway() {
		// 每次提交都按当前的规格重新收集
		productsList.clear();
		// Each row's price is read back from its label, so what is submitted is what the row
		// shows; row i is checked against list.get(i).
		for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
			try {
				View lv = addproduct_category_ll.getChildAt(i);

				TextView varietyContentTv = (TextView) lv.findViewById(R.id.new_belvonia_putaway_more_varietyContent);
				TextView profitTv = (TextView) lv.findViewById(R.id.new_belvonia_putaway_more_profit); // 利润
				TextView sales_priceTv = (TextView) lv.findViewById(R.id.new_belvonia_putaway_more_sales_price); // 销售价格
				SeekBar set_sales_price_seekBar = ((SeekBar) lv.findViewById(R.id.new_belvonia_putaway_more_set_sales_price_seekBar));

				ProductsEntity prodctsEntity = new ProductsEntity();

				int cost_price = (int) Double.parseDouble(list.get(i).getCostPrice());
				int min_price = (int) Double.parseDouble(list.get(i).getZtagPriceMin());
				int max_price = (int) Double.parseDouble(list.get(i).getZtagPriceMax());

				String varietyTypeStr = varietyContentTv.getText().toString();

				String sales_price = sales_priceTv.getText().toString();

				// An empty label offers to reset the row to the server's sell price and stops the
				// whole submission.
				if (sales_price.isEmpty() || "".equals(sales_price) || "null".equals(sales_price)) {
					int salePrice = (int) Double.parseDouble(list.get(i).getSellPrice());

					showDialogHint(sales_priceTv, profitTv, set_sales_price_seekBar, salePrice, cost_price);
					return;
				}

				// Everything up to the currency sign is cut off before parsing, and a fractional
				// price is truncated.
				if (sales_price.contains("￥")) {
					sales_price = sales_price.substring(sales_price.indexOf("￥") + 1);
				}

				int price = (int) Double.parseDouble(sales_price);

				// The first row outside its suggested range stops the submission and offers to
				// move it to the nearest bound; rows already collected are cleared on the next
				// attempt.
				if (price < min_price) {
					showDialogHint(sales_priceTv, profitTv, set_sales_price_seekBar, min_price, cost_price);
					return;
				} else if (price > max_price) {
					showDialogHint(sales_priceTv, profitTv, set_sales_price_seekBar, max_price, cost_price);
					return;
				}

				prodctsEntity.setPrice(price + "");

				// Ids are found by matching the row's spec text against every entity; if several
				// match the last one wins, and with no match they are not set here.
				for (int j = 0; j < list.size(); j++) {
					BelvoniaDetailEntity belvoniaDetailEntity = list.get(j);
					if (belvoniaDetailEntity.getSpec().equals(varietyTypeStr)) {
						prodctsEntity.setProductsId(belvoniaDetailEntity.getProductsId());
						prodctsEntity.setProductsNo(belvoniaDetailEntity.getProductsNo());
					}
				}
				productsList.add(prodctsEntity);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("后台数据错误,请退出重新加载...");
				return;
			}
		}

		// The add button stays disabled and the progress dialog shows until
		// SubmitGoodsTask.onPostExecute undoes both.
		new SubmitGoodsTask().execute();
		addmyShopBtn.setEnabled(false);
		ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
	}

	private void showPopupGuide() {
		final View layout = getLayoutInflater().inflate(R.layout.popup_guide, null);
		// The popup fills the window and is focusable, so it takes touches until dismissed.
		final PopupWindow popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);

		View target = findViewById(R.id.new_belvonia_putaway_addmyShopBtn);
		int[] location = new int[2];
		// The highlight is placed over the add-to-shop button using the button's on-screen
		// position.
		target.getLocationOnScreen(location);
		int targetWidth = target.getWidth();
		int targetHeight = target.getHeight();

		int topMargin = 0;
		// On API 22 and above the visible frame's top is subtracted from the screen position; on
		// older versions no offset is applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			topMargin = frame.top;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// tip
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The tip sits 50 dp from the top; at density 2 that is 100 px.
		lp1.setMargins(0, (int) (50 * dm.density), 0, 0);
		layout.findViewById(R.id.tip).setLayoutParams(lp1);

		// press
		int pressSize = Math.min(targetWidth, targetHeight);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(pressSize, pressSize);
		lp2.setMargins(location[0] + (targetWidth - pressSize) / 2, location[1] - topMargin, 0, 0);
		layout.findViewById(R.id.press).setLayoutParams(lp2);

		TextView mTextView = (TextView) layout.findViewById(R.id.guide_text);
		mTextView.setText(R.string.guide_1_3_text);

		// Skipping asks for confirmation, then dismisses the popup and records -1 for guide step
		// (2, 1).
		layout.findViewById(R.id.btn_break).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NewPutawayMoreActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg)
						.setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								popupWindow.dismiss();
								ChatDatabase.getInstance().updateGuideByStep(2, 1, -1);
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});

		// Tapping the highlight records 2 for the step and runs the same submission as the add
		// button.
		layout.findViewById(R.id.press).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ChatDatabase.getInstance().updateGuideByStep(2, 1, 2);

				putaway();
			}
		});

		popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}

	/**
	 * Sends the goods id and seller id, returns the raw specs response or null when offline or on
	 * failure, and passes it to addData on the UI thread.
	 */
	public class LoadSpecsTask extends AsyncTask<String, Object, String> {
		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isNetworkConnected = AppUtil.isNetworkConnected();

				if (isWifiConnected || isNetworkConnected) {
					JSONObject jsonParam = new JSONObject();
					jsonParam.put("goodAction", "getgood_specs");
					jsonParam.put("good_id", merchandiseEntity.getGoods_id());
					jsonParam.put("seller_id", userEntity.getSeller_id());

					String soapRequestData = jsonParam.toString();

					result = SoapClient.getInstance().request2(soapRequestData, ApiConstants.GOODS_METHOD, ApiConstants.GOODS_ENDPOINT);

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
			addData(result);
		}
	}

	/**
	 * 上架
	 */
	public class SubmitGoodsTask extends AsyncTask<String, Object, String> {
		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				boolean isWifiConnected = AppUtil.isWifiConnected();
				boolean isNetworkConnected = AppUtil.isNetworkConnected();

				if (isWifiConnected || isNetworkConnected) {
					JSONArray jsonArray = new JSONArray();
					// One object per collected spec with id, number and price; empty or null
					// values are sent as empty strings.
					for (int i = 0; i < productsList.size(); i++) {
						ProductsEntity productsEntity = productsList.get(i);
						String productsId = productsEntity.getProductsId();
						String productsNo = productsEntity.getProductsNo();
						String price = productsEntity.getPrice();

						if (TextUtils.isEmpty(price) || "".equals(price)) {
							price = "";
						}
						if (TextUtils.isEmpty(productsId) || "".equals(productsId)) {
							productsId = "";
						}
						if (TextUtils.isEmpty(productsNo) || "".equals(productsNo)) {
							productsNo = "";
						}
						JSONObject jsonParams = new JSONObject();
						jsonParams.put("products_id", productsId);

						jsonParams.put("products_no", productsNo);

						jsonParams.put("price", price);

						jsonArray.put(jsonParams);
					}
					JSONObject jsonParam = new JSONObject();

					jsonParam.put("goodAction", "addgood_seller");

					jsonParam.put("goods_id", merchandiseEntity.getGoods_id());

					// The seller id here comes from merchandiseEntity, while the other two
					// requests take it from userEntity.
					jsonParam.put("seller_id", merchandiseEntity.getSeller_id());

					jsonParam.put("com_id", 0);

					jsonParam.put("products", jsonArray);

					String soapRequestData = jsonParam.toString();

					result = SoapClient.getInstance().request2(soapRequestData, ApiConstants.GOODS_METHOD, ApiConstants.GOODS_ENDPOINT);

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
			// Undoes what putaway set before starting this task, whatever the result.
			ProgressDialogHelper.dismissProgress();
			addmyShopBtn.setEnabled(true);
			submitResult(result);
		}
	}

	/**
	 * 提交的结果
	 */
	private void submitResult(String result) {
		// A null result, from no network or a failed request, ends here without any message.
		if (result == null)
			return;
		try {
			JSONObject jsonobject = new JSONObject(result);
			// Message is read before the branches, so a response without it throws and is only
			// logged.
			String Message = jsonobject.getString("Message");

			if (jsonobject.has("Message") && jsonobject.getString("Message").equals("成功")) {

				// On success Data holds the new goods id, which is stored on merchandiseEntity
				// before the entity is broadcast.
				String goodsId = jsonobject.getString("Data");
				merchandiseEntity.setBGooods_id(goodsId);

				// Records 1 for guide step (2, 1).
				ChatDatabase.getInstance().updateGuideByStep(2, 1, 1);

				// Three broadcasts follow: one with item 0, one carrying the updated goods entity,
				// and one with no extras.
				this.sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
				this.sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_ADDGOODS").putExtra("entity", merchandiseEntity));
				this.sendBroadcast(new Intent("com.selberix.rms.ACTION_GUIDE_START2"));
				finish();
				showToastCustom("上架成功");
			} else if (jsonobject.has("Message") && jsonobject.getString("Message").equals("数据错误")) {
				showToast(Message);
			} else {
				showToast(Message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
