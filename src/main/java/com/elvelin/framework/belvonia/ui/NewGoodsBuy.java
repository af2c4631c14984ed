/*
 * Implements a buy-now screen for one goods item. It receives the item and user as serializable
 * extras, then fetches the item's specification groups, per-combination prices and product
 * variants from the server, and builds one radio row per specification. Each radio selection
 * updates the chosen-option map and the price key, shows the unit and total price, finds the
 * matching variant, and applies stock, per-person quota, sale-window and virtual-balance checks
 * that enable or disable the buy button. The quantity box and the plus and minus buttons all pass
 * through a text watcher into buyNum, which re-checks the limits. Confirming builds a one-item
 * order and starts SubmitActivity.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.GoodsEntity;
import com.elvelin.framework.belvonia.entity.ProductsSkuDetailEntity;
import com.elvelin.framework.belvonia.entity.ShowEntity;
import com.elvelin.framework.belvonia.entity.SkuTypeEntity;
import com.elvelin.framework.belvonia.ui.v2.SubmitActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.google.gson.reflect.TypeToken;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.util.AppLog;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.qrcode.ProgressDialogHelper;
import app.order.entity.SkuNameEntity;
import app.image2.DateUtils;
import app.image2.ImageLoader2;
import app.image2.ClipboardUtil;
import app.api.ApiConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the action-bar back arrow, the buy button and the title row;
 * onClick tells them apart by view id.
 */
public class NewGoodsBuy extends SuperActivity implements OnClickListener {
	// 描述：立即购买

	private String tag = getClass().getSimpleName();
	

	/**
	 *
	 * 商品详情入口
	 */
	public RelativeLayout titleRl;
	/**
	 * 商品预览图
	 */
	public ImageView goodsImg;
	/**
	 * 商品名称
	 */
	public TextView goodsName;
	/**
	 * 商品库存
	 */
	public TextView goodsStore;
	/**
	 * 特价标识
	 */
	public TextView zis_special_priceTv;
	/**
	 * 单价
	 */
	public TextView unit_priceTv;
	/**
	 * 总金额
	 */
	public TextView total_priceTv;
	/**
	 * 单价 原价
	 */
	public String unit_price;
	/**
	 * 商品个数
	 */
	public int goodsNum = 1;
	/**
	 * 确认按钮
	 */
	public Button buyBtn;
	/**
	 * 添加商品
	 */
	public Button addButton;
	/**
	 * 减少商品
	 */
	public Button reduceBtn;
	public ImageButton clearBtn;
	/**
	 * sku根布局
	 */
	public LinearLayout addskull;
	/**
	 * 输入购买数量 编辑框
	 */
	public EditText numEdt;
	/**
	* 各规格组合对应的价格
	*/
	private JSONObject priceObject;
	
	/**
	 * Variant used for the order. DialogBuy resets it to an empty entity on every call, then sets
	 * it to the Productslist entry whose spec string equals the current selection's list string.
	 */
	public ProductsSkuDetailEntity submitProductsSkuDetailEntity;
	
	/**
	 * All product variants parsed by getDataTask. Each entry's spec_array holds the string form of
	 * a list of its option values. That string is compared with the string form of the selected
	 * options to find the chosen variant.
	 */
	public ArrayList<ProductsSkuDetailEntity> Productslist;
	/**
	 *  规则标签
	 */
	public TextView sellPolicy;
	/**
	 *  规则布局
	 */
	public LinearLayout sellpolicy_ll;
	/**
	 * 限购数量
	 */
	public int restrictions_num;
	/**
	 * 限购商品is_xg
	 */
	public String is_xg;
	/**
	 * 限购数量 TextView
	 */
	public TextView restrictions_numtv;
	/**
	 * 当前被选中是存在的skulist
	 */
	public ProductsSkuDetailEntity currentProductsSkuDetailEntity;
	/**
	 * 当前限购数量
	 */
	public int currentBuyNum;
	/**
	 * 商品库存
	 */
	public int goodsStoreNum;
	
	/**
	 * Selected option for each specification row, keyed by the row's index. Its size equals
	 * addskull's child count only after every row has a checked option. That comparison is the
	 * test used throughout for "all types chosen".
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, SkuNameEntity> skuNameEntityList2 = new HashMap<Integer, SkuNameEntity>();

	
	/**
	 * 用户信息
	 */
	public UserEntity userEntity;
	
	/**
	 * 购买详情
	 */
	public GlobalEnty merchandiseEntity;
	
	/**
	 * 活动提示
	 */
	public TextView goos_buy_activity_hintTv;

	/**
	 * Product link passed on to BelvoNiaPutawayDetailActivity when the title row is tapped.
	 */
	public String url;
	
	/**
	 * Set from the good's goodid in getDataTask and parsed as a long for the order's goods_id in
	 * DialogBuy.
	 */
	private String goodid;
	
	private String img;
	
	private String name;
	
	/**
	 * One entry per specification row, holding the checked radio id as text. Joining the entries
	 * in row order gives the key into priceObject. For example, the second option of row 0 and the
	 * first of row 1 give "21".
	 */
	private String[] selects;
	
	/**
	 * Shipping and vendor fields copied from the matching variant by setSalesService and sent with
	 * the order. They stay at their defaults until every row has a selection that matches a
	 * variant.
	 */
	private String postage_desc;
	
	private double postage_amount;
	private double free_amount;
	private String vendor_name;
	private String vendor_logo;
	
	/**
	 * Handles two broadcasts. The login one reloads the stored user, so later balance checks and
	 * orders use the new account. The close-page one finishes this screen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
				userEntity = UserEntityStore.loadUserEntity();
			}
			if(intent.getAction().equals("com.selberix.rms.ACTION_GET_CLOSEPAGE")) {
				finish();
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below and before initView binds the
		// fields.
		setContentView(R.layout.goos_buy_activity);
		// 软键盘不弹起
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 初始化 titlebar
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		// A custom action-bar view replaces the default title. Its back button is routed to this
		// activity's onClick.
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.belvonia_goods_buy);

		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
		filter.addAction("com.selberix.rms.ACTION_GET_CLOSEPAGE");
		registerReceiver(this.receiver, filter);
		// getData reads the extras and starts the network task before initView binds the views.
		// This works because the task's onPostExecute is posted to the main thread and so runs
		// only after onCreate returns. initView also needs merchandiseEntity, which getData reads
		// first.
		getData();
		initView();
		addListener();
	}

	/**
	 * Wires the quantity controls. Every change to numEdt, whether typed or set by the plus or
	 * minus button, ends in buyNum through the watcher's afterTextChanged.
	 */
	private void addListener() {
		// 商品详情界面
		titleRl.setOnClickListener(this);
		// 编辑文本框
		numEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Caps the text at maxLen characters. Typing a fourth digit after "123" keeps only
				// "123", and the cursor is moved back inside the shortened text. The setText call
				// re-enters this watcher with the shortened text.
				Editable editable = numEdt.getText();
				currentSize = editable.length();

				// 如果大于最大长度限制,则截取后面的字符
				if(currentSize > maxLen){
					int selStart = Selection.getSelectionEnd(editable);
					String str = editable.toString().substring(0, maxLen);
					numEdt.setText(str);
					editable = numEdt.getText();
					// 设置新光标所在的位置
					int newLen = editable.length();
					if(selStart > newLen){
						selStart = editable.length();
					}
					Selection.setSelection(editable, selStart);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Remembers the number shown before the edit, so buyNum can restore it when the
				// new amount goes past the limit. Empty text leaves the previous value in place.
				if (!TextUtils.isEmpty(s))
					beforeNum = Integer.parseInt(s.toString());

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including those made by setText inside buyNum itself.
				buyNum(s.toString());
			}
		});
		// 添加商品数量
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plus button acts only once every specification row has a selection.
				// Otherwise it shows the "choose a type first" dialog and changes nothing.
				if (skuNameEntityList2.size() == addskull.getChildCount()) {
				} else {
					showDialog();
					return;
				}
				// An empty box becomes 1 instead of being incremented. Setting the text fires the
				// watcher, which validates the new amount and recomputes the total.
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					goodsNum = 1;
				} else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
					goodsNum++;
				}
				// 设置当前的购买数量
				numEdt.setText(String.valueOf(goodsNum));

			}
		});
		
		// 减少商品数量
		reduceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reducing re-enables the plus button, which buyNum may have disabled after a
				// limit breach.
				addButton.setEnabled(true);
				if (skuNameEntityList2.size() == addskull.getChildCount()) {
				} else {
					showDialog();
					return;
				}
				if (TextUtils.isEmpty(numEdt.getText().toString())) {
					goodsNum = 1;
				} else {
					goodsNum = Integer.parseInt(numEdt.getText().toString());
					goodsNum--;
				}
				// 设置当前的购买数量
				if (goodsNum<=0) {
					goodsNum = 1;
				}
				numEdt.setText(String.valueOf(goodsNum));
			}
		});
		// 点击开始购买按钮
		buyBtn.setOnClickListener(this);
	}

	/**
	 * Inflates one specification row, labels it with the spec name and fills its FlowRadioGroup
	 * with one RadioButton per option. The index argument is this row's slot in selects and
	 * skuNameEntityList2. The group's tag holds the spec name, which setSalesService reads.
	 */
	private void addsku(final Activity context, final ArrayList<SkuNameEntity> SkuNameEntitylist, String tag, final int index, final JSONObject priceObject) {
		try {
			final View view = View.inflate(context, R.layout.new_goodsbuy_item, null);
			TextView standard = (TextView) view.findViewById(R.id.new_goodsbuy_item_standard);
			FlowRadioGroup flowRadioGroup = (FlowRadioGroup) view.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			flowRadioGroup.setTag(tag);
			
			for (int i = 0; i < SkuNameEntitylist.size(); i++) {
				SkuNameEntity skuNameEntity = SkuNameEntitylist.get(i);
				
				RadioButton flowRadioButton = (RadioButton) getLayoutInflater().inflate(R.layout.new_goodsbuy_item_item, null);
				// Ids start at 1 for two reasons: checkedId - 1 indexes SkuNameEntitylist, and the
				// id text is joined into the price key.
				flowRadioButton.setId(i + 1);
				// radiobuition设置属性
				flowRadioButton.setText(skuNameEntity.getSkuName());
				flowRadioGroup.addView(flowRadioButton);
			}
			flowRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// setSalesService reads the checked ids straight from the radio groups, so it
					// already sees this new check.
					setSalesService();
					// The buttons are first reset to the enabled "sure" state. The checks below
					// turn them off again when stock, quota, sale window or balance forbid buying.
					buyBtn.setEnabled(true);
					addButton.setEnabled(true);
					reduceBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(R.string.belvonia_sure));
					// Stores this row's choice, then joins all rows' ids. For example, three rows
					// with choices 1, 2 and 1 give the key "121".
					selects[index] = String.valueOf(checkedId);

					StringBuffer stringBuffer = new StringBuffer();
					for(int i = 0; i < selects.length; i++) {
						stringBuffer.append(selects[i]);
					}
					// 当前选中的
					SkuNameEntity skuNameEntity = SkuNameEntitylist.get(checkedId - 1);
					// Putting the same index again replaces the earlier choice, so the map never
					// holds more entries than there are rows.
					skuNameEntityList2.put(index, skuNameEntity);

					// When the key exists, its value becomes the unit price and the total is unit
					// price times goodsNum. For example, 12.5 and 3 give a total built from 37.5
					// by ClipboardUtil.formatPrice.
					if (priceObject.has(stringBuffer.toString())) {
						String price;
						try {
							unit_priceTv.setText(priceObject.get(stringBuffer.toString()).toString());
							// 当前单价
							double currentPrice = Double.parseDouble(unit_priceTv.getText().toString());
							// 当前总价
							price = ClipboardUtil.formatPrice(currentPrice * goodsNum);
							total_priceTv.setText(price);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 列出当前选中的 所有的SkuNameEntity
						// 选中个数 和 当前布局
						if (skuNameEntityList2.size() == addskull.getChildCount()) {
							final ArrayList<SkuNameEntity> list = new ArrayList<SkuNameEntity>();
							StringBuffer spec_array = new StringBuffer();
							// The loop relies on the keys being 0 to size-1, which holds because
							// each row puts only its own index.
							for (int i = 0; i < skuNameEntityList2.size(); i++) {
								list.add(skuNameEntityList2.get(i));
								spec_array.append(skuNameEntityList2.get(i).getSkuName());
								if (i != skuNameEntityList2.size() - 1) {
									spec_array.append(",");
								}
							}
							if (Productslist != null) {
								for(int i = 0; i < Productslist.size(); i++) {
									// 当前的ProductsSkuDetail
									String spec_arrayStr = Productslist.get(i).getSpec_array();
									// The variant matches when the string form of its option-value
									// list equals that of the selection list, in the same row
									// order.
									if (list.toString().equals(spec_arrayStr)) {
										// 当前的ProductsSkuDetail
										currentProductsSkuDetailEntity = Productslist.get(i);
										// Stock of zero or less disables all three buttons and
										// returns. The quota, sale-window and balance checks below
										// are then skipped.
										if (Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums()) <= 0) {
											buyBtn.setEnabled(false);
											addButton.setEnabled(false);
											reduceBtn.setEnabled(false);
											buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
											buyBtn.setText("商品已售罄");
											return;
										}
										// 限购num	主商品 is_xg
										if (is_xg.equals("0")) {
											restrictions_numtv.setVisibility(View.GONE);
											restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
										} else {
											// 结束时间是否过期
											String currentTime = DateUtils.formatCurrentTime();
											String string = merchandiseEntity.getXg_enddate();
											long currentTimeLong = DateUtils.parseDateTime(currentTime);
											long xg_enddateLong = DateUtils.parseDateTime(string);
											if (currentTimeLong > xg_enddateLong) {
												restrictions_numtv.setVisibility(View.GONE);
												restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
											} else {
												restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getXgnum());
												if (restrictions_num == 0) {
													restrictions_numtv.setVisibility(View.GONE);
													restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
												} else {
													// 实时请求询问当前限购数量
													new QuotaNumTask().execute(currentProductsSkuDetailEntity.getProductid());
												}
											}
										}
										// 判断是否 属于特价
										String zis_special_price = merchandiseEntity.getZis_special_price();
										// 1是特价 2是促销
										// 处于特价阶段
										// 0 普通商品
										if (zis_special_price.equals("1")) {
											// 处于特价 和 促销情况下
											// 1.是否处于特价/促销 0普通
											String currentTime = DateUtils.formatCurrentTime();
											String string = merchandiseEntity.getZbegin_date();
											long currentTimeLong = DateUtils.parseDateTime(currentTime);
											long zbegin_dateLong = DateUtils.parseDateTime(string);
											if (currentTimeLong < zbegin_dateLong) {
												// 还没开始的情况
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
												buyBtn.setText("特价活动即将开始");
												goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
												goos_buy_activity_hintTv.setText("本商品将于" + string + "开始售卖");
												return;
											}
											String endDate = merchandiseEntity.getZend_date();
											long endDateLong = DateUtils.parseDateTime(endDate);
											if (currentTimeLong > endDateLong) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
												buyBtn.setText("特价活动已结束");
												return;
											}
										}
										// 判断是否 属于促销商品
										// 处于促销阶段
										// 0 普通商品
										if (zis_special_price.equals("2")) {
											String currentTime = DateUtils.formatCurrentTime();
											String string = merchandiseEntity.getZbegin_date();
											long currentTimeLong = DateUtils.parseDateTime(currentTime);
											long zbegin_dateLong = DateUtils.parseDateTime(string);
											if (currentTimeLong < zbegin_dateLong) {
												// 还没开始的情况
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
												buyBtn.setText("促销活动即将开始");
												goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
												goos_buy_activity_hintTv.setText("本商品将于" + string + "开始售卖");
												return;
											}
											String endDate = merchandiseEntity.getZend_date();
											long endDateLong = DateUtils.parseDateTime(endDate);
											if (currentTimeLong > endDateLong) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
												buyBtn.setText("促销活动已结束");
												return;
											}
										}
									}
								}
							}
						}
					} else {
						// No price for this combination: all three buttons are disabled and the
						// button reads as "spec unavailable".
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("暂无该产品规格");
					}
					
					// For is_virtual "2" goods, the total may not exceed the user's virtual
					// balance. This check is skipped whenever an earlier branch returned.
					if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual()) && merchandiseEntity.getIs_virtual().equals("2")) {
						double totalPrice = Double.parseDouble(unit_priceTv.getText().toString()) * goodsNum;
						if (totalPrice > userEntity.getAll_virtual_amount()){
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("私房钱不足");
						}
					}
				}
			});
			// The row label is the spec name followed by a full-width colon.
			standard.setText(tag + "：");

			addskull.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 监听EditText变化
	 *
	 */
	private void buyNum(String editable) {
		// 如果没有选择全部类型
		if (skuNameEntityList2.size() == addskull.getChildCount()) {
			// All rows are chosen, so the button is reset first. The typed amount is then checked
			// against restrictions_num and the 999 cap before the total is recomputed.
			buyBtn.setEnabled(true);
			buyBtn.setTextColor(getResources().getColor(R.color.white));
			buyBtn.setText(getResources().getString(R.string.belvonia_sure));
			String price;
			if (TextUtils.isEmpty(numEdt.getText().toString())) {
				// Empty text means zero and a 0.00 total. DialogBuy later refuses an empty box.
				goodsNum = 0;
				total_priceTv.setText("0.00");
				return;
			} else {
				goodsNum = Integer.parseInt(numEdt.getText().toString());
				// Above the cap: a message is picked by quota state, beforeNum is restored, and
				// the box and plus button are locked for 2000 ms. For example, with a cap of 3,
				// typing 5 over 2 puts 2 back. That setText runs buyNum again with a valid amount.
				if (goodsNum > restrictions_num) {
					if (!TextUtils.isEmpty(is_xg) && is_xg.equals("1") ) {
						if (!TextUtils.isEmpty(currentProductsSkuDetailEntity.getXgnum()) && !currentProductsSkuDetailEntity.getXgnum().equals("0")) {
							if (currentBuyNum == 0) {
								// Messages are posted as message code 0 carrying the text to the
								// application-wide handler.
								MaisidiApplication.getInstance().handler.obtainMessage(0, "数量超出限购范围").sendToTarget();
							}else {
								MaisidiApplication.getInstance().handler.obtainMessage(0, "您已购买" + currentBuyNum +",数量超出限购范围").sendToTarget();
							}
						}else {
							MaisidiApplication.getInstance().handler.obtainMessage(0, "数量超出范围,请重新输入").sendToTarget();
						}
					}else {
						MaisidiApplication.getInstance().handler.obtainMessage(0, "数量超出范围,请重新输入").sendToTarget();
					}
					goodsNum = beforeNum;
					numEdt.setText(String.valueOf(goodsNum));
					numEdt.setSelection(String.valueOf(goodsNum).length());
					numEdt.setEnabled(false);
					addButton.setEnabled(false);
					// The Handler is built on the main thread, so the re-enable runs there two
					// seconds later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							numEdt.setEnabled(true);
							addButton.setEnabled(true);
						}
					}, 2000);
					return;
				} else if(goodsNum > 999){
					goodsNum = 999; 
					numEdt.setText(String.valueOf(goodsNum));
					numEdt.setSelection(String.valueOf(goodsNum).length());
					MaisidiApplication.getInstance().handler.obtainMessage(0, "您选择的数目过大,请重新输入").sendToTarget();
					numEdt.setEnabled(false);
					addButton.setEnabled(false);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							numEdt.setEnabled(true);
							addButton.setEnabled(true);
						}
					}, 2000);
					return;
				}
			}
			// Only a leading ￥ is stripped before the unit price text is parsed.
			String untiPrice = unit_priceTv.getText().toString();
			if (!TextUtils.isEmpty(untiPrice) && !"".equals(untiPrice)) {
				String currentPriceStr = untiPrice;
				if (currentPriceStr.indexOf("￥") == 0) {
					currentPriceStr = currentPriceStr.substring(1);
				}
				// 当前单价
				double currentPrice = Double.parseDouble(currentPriceStr);
				price = ClipboardUtil.formatPrice(currentPrice * goodsNum);
				// 当前总价
				total_priceTv.setText(price);
				
				// The virtual-balance rule is applied again for the new amount. For example, a
				// unit price of 20 times 3 against a balance of 50 disables the button.
				if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual()) && merchandiseEntity.getIs_virtual().equals("2")) {
					if (currentPrice * goodsNum > userEntity.getAll_virtual_amount()){
						buyBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("私房钱不足");
					}
				}
			} else {
				MaisidiApplication.getInstance().handler.obtainMessage(0, "数据错误").sendToTarget();
				return;
			}
		} else {
			// Not all rows are chosen: the dialog is shown and goodsNum is put back into the box.
			// The put-back is skipped when the box already shows that number, because setText
			// would call buyNum again with the same text.
			showDialog();
			if (TextUtils.isEmpty(editable) || Integer.parseInt(editable) != goodsNum) {
				numEdt.setText(String.valueOf(goodsNum));
				numEdt.setSelection(String.valueOf(goodsNum).length());
			}
		}
	}
	
	// 获取所有选中的RadioButton的Id
	private int[] getCheckedRadioButtonIds(int groupIndex, int checkedIndex, int[] selects) {
		// Writes the candidate id for groupIndex and the live checked id of every other row into
		// the caller's array, and returns that same array. Successive calls therefore overwrite
		// one array. An unchecked row gives -1.
		selects[groupIndex] = checkedIndex;
		for(int i = 0; i < addskull.getChildCount(); i++) {
			if (i != groupIndex) {
				FlowRadioGroup group = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				selects[i] = group.getCheckedRadioButtonId();
			}
		}
		return selects;
	}
	
	/**
	 * 获取产品当前限购数量
	 */
	public class QuotaNumTask extends AsyncTask<String, Object, String> {

		/**
		 * Runs off the main thread. When a connection is reported, it sends a get_quota_num
		 * request with the goods id, variant id, seller id and user type "0". It returns the raw
		 * reply, or null if there is no connection or the request throws.
		 */
		@Override
		public String doInBackground(String... params) {
			String responseXmlData = null;
			try {
				boolean isWIFI = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();
				if (isWIFI || isNetwork) {

					JSONObject jo = new JSONObject();
					jo.put("goodAction", "get_quota_num");
					jo.put("goods_id", merchandiseEntity.getGoods_id());
					jo.put("products_id", params[0]);
					jo.put("user_id", userEntity.getSeller_id());
					jo.put("user_type", "0");
					String requestXml = jo.toString();
					responseXmlData = SoapClient.getInstance().request2(requestXml, ApiConstants.requestUrl,
							ApiConstants.requestParam);

				} else {
					showToast("亲，没网络哦");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseXmlData;

		}

		/**
		 * Back on the main thread, the reply is handed to getCurrentBuyNumTask. Any exception
		 * thrown there is printed and ignored.
		 */
		@Override
		public void onPostExecute(String result) {

			try {
				getCurrentBuyNumTask(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	// 获取当前产品的限购数量
	private void getCurrentBuyNumTask(String responseXmlData) throws Exception {
		// On success, Data holds how many units the user has already bought, with empty meaning 0.
		// The remaining allowance is xgnum minus that; for example, 5 - 2 = 3. The per-person cap
		// text is then shown.
		try {
			JSONObject jsonObject2 = new JSONObject(responseXmlData);

			// 结果是否存在
			if ((jsonObject2.has("Message") && jsonObject2.getString("Message").equals("成功"))) {
				String data = jsonObject2.getString("Data");
				if (!TextUtils.isEmpty(data))
					currentBuyNum = Integer.parseInt(data);
				else {
					currentBuyNum = 0;
				}
				// 限购范围
				// 更新限购
				restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getXgnum()) - currentBuyNum;
				restrictions_numtv.setVisibility(View.VISIBLE);
				restrictions_numtv.setText("(每人限购" + Integer.parseInt(currentProductsSkuDetailEntity.getXgnum()) + "台)");
				// 判断当前库存
				if (restrictions_num == 0) {
					buyBtn.setEnabled(false);
					addButton.setEnabled(false);
					reduceBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("您已购" + currentBuyNum + "台");
				}
			} else if ((jsonObject2.has("Message") && jsonObject2.getString("Message").equals("数据错误"))) {
				showToast(jsonObject2.getString("Message"));
			} else {
				showToast(jsonObject2.getString("Message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	// 初始化数据
	private void getData() {
		// Reads the merchandise, user and product-link extras. is_xg is copied from the
		// merchandise here and drives every quota branch.
		Intent intent = getIntent();
		// 商品没有改变的参数
		merchandiseEntity = (GlobalEnty) intent.getExtras().getSerializable("MerchandiseEntity");
		userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
		url = intent.getExtras().getString("producturl");
		is_xg = merchandiseEntity.getIs_xg();
		// 请求显示产品的详情 显示购买的界面
		// 进行loading
		GoodsSellerInfoTask goodsSellerInfoTask = new GoodsSellerInfoTask();
		// The task is started before the progress dialog is shown. getDataTask dismisses the
		// dialog as its first step.
		goodsSellerInfoTask.execute();
		ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
	}

	public class GoodsSellerInfoTask extends AsyncTask<Integer, Object, String> {

		@Override
		public String doInBackground(Integer... params) {
			String responseXmlData = null;
			try {
				boolean isWIFI = AppUtil.isWifiConnected();
				boolean isNetwork = AppUtil.isNetworkConnected();
				if (isWIFI || isNetwork) {

					JSONObject jo = new JSONObject();
					jo.put("goodAction", "get_goodseller_info");
					jo.put("goodid", merchandiseEntity.getGoods_id());
					jo.put("seller_id", userEntity.getSeller_id());
					String requestXml = jo.toString();
					responseXmlData = SoapClient.getInstance().request2(requestXml, ApiConstants.requestUrl, ApiConstants.requestParam);
				} else {
					showToast("亲，没网络哦");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseXmlData;

		}

		@Override
		public void onPostExecute(String result) {
			getDataTask(result);
		}

	}
	
	/** 解析产品详情信息 */
	private void getDataTask(String responseXmlData) {
		// The dialog is dismissed and the controls are enabled before parsing. The later checks
		// disable the controls again where needed.
		try {
			ProgressDialogHelper.dismissProgress();
			buyBtn.setEnabled(true);
			addButton.setEnabled(true);
			reduceBtn.setEnabled(true);
			JSONObject jsonObject2 = new JSONObject(responseXmlData);

			// 结果是否存在
			if ((jsonObject2.has("Message") && jsonObject2.getString("Message").equals("成功"))) {
				// Data.good supplies the id, image and name kept for the order. A failure here is
				// printed, and parsing continues without those fields.
				JSONObject dataJsonObject = jsonObject2.getJSONObject("Data");
				JSONObject goodJsonObject = dataJsonObject.getJSONObject("good");
				try {
					GoodsEntity goodsEntity = new GoodsEntity();
					goodid = goodJsonObject.getString("goodid");
					goodsEntity.setGoods_id(goodJsonObject.getString("goodid"));
					goodsEntity.setGoods_no(goodJsonObject.getString("goods_no"));
					img = goodJsonObject.getString("img");
					goodsEntity.setImgUrl(goodJsonObject.getString("img"));
					name = goodJsonObject.getString("name");
					goodsEntity.setName(goodJsonObject.getString("name"));
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				String show = null;
				try {
					// show is a JSON string. Its price object maps each combination key, one radio
					// id per row in row order, to a unit price. If this parsing fails, priceObject
					// keeps its previous value.
					show = dataJsonObject.getString("show");
					JSONObject showObject = new JSONObject(show);
					// 各规格组合的单价
					priceObject = showObject.getJSONObject("price");

				} catch (Exception e) {
					e.printStackTrace();
				}
	
				JSONArray productsJsonArray = dataJsonObject.getJSONArray("products");
				// With no variants, only min_cost_price is shown. Otherwise the unit price reads
				// as "min~max" until a selection replaces it.
				if (productsJsonArray == null || productsJsonArray.length() == 0) {
					unit_priceTv.setText(String.valueOf(dataJsonObject.getInt("min_cost_price")));
				} else {
					unit_priceTv.setText(dataJsonObject.getInt("min_cost_price") + "~" + dataJsonObject.getInt("max_cost_price"));
				}
				// 遍历所有的products
				Productslist = new ArrayList<ProductsSkuDetailEntity>();
				for (int i = 0; i < productsJsonArray.length(); i++) {
					JSONObject json = new JSONObject(productsJsonArray.get(i).toString());
					try {
						ProductsSkuDetailEntity skuDetailEntity = new ProductsSkuDetailEntity();
						skuDetailEntity.setCost_price(json.getString("cost_price"));
						skuDetailEntity.setMarket_price(json.getString("market_price"));
						skuDetailEntity.setProductid(json.getString("id"));
						skuDetailEntity.setProducts_no(json.getString("products_no"));
						skuDetailEntity.setSell_price(json.getString("sell_price"));
						skuDetailEntity.setVendor_id(json.getString("vendor_id"));
						skuDetailEntity.setStore_nums(json.getString("store_nums"));
						skuDetailEntity.setGold_price(json.getString("gold_price"));
						// 限购数量
						if (json.has("xgnum")) {
							skuDetailEntity.setXgnum(json.getString("xgnum"));

						}
						skuDetailEntity.setVirtual_amount(json.getDouble("virtual_amount"));
						skuDetailEntity.sales_service = json.getString("sales_service");
						skuDetailEntity.postage_amount = json.getDouble("postage_amount");
						skuDetailEntity.free_amount = json.getDouble("free_amount");
						skuDetailEntity.postage_desc = json.getString("postage_desc");
						skuDetailEntity.vendor_name = json.getString("vendor_name");
						skuDetailEntity.vendor_logo = json.getString("vendor_logo");
						
						// spec_array is parsed twice. Once into spec_list, for setSalesService's
						// name and value matching. Once into a list of option values, whose string
						// form is compared with the selection list.
						String spec_array = json.getString("spec_array");
						skuDetailEntity.spec_list = (List<SkuTypeEntity>) JsonUtils.fromJson(spec_array, new TypeToken<List<SkuTypeEntity>>(){}.getType());
						JSONArray contactsJsonArray = new JSONArray(spec_array);
						ArrayList<SkuNameEntity> list = new ArrayList<SkuNameEntity>();
						for (int j = 0; j < contactsJsonArray.length(); j++) {
							JSONObject contactObject = new JSONObject(contactsJsonArray.get(j).toString());
							try {
								SkuNameEntity skuNameEntity = new SkuNameEntity();
								skuNameEntity.setSkuName(contactObject.getString("value"));
								list.add(skuNameEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						skuDetailEntity.setSpec_array(list.toString());
						skuDetailEntity.setStore_nums(json.getString("store_nums"));
						
						Productslist.add(skuDetailEntity);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Each spec in show becomes one radio row. selects starts at "1" in every slot to
				// match the first options checked below.
				ShowEntity showEntity = JsonUtils.fromJson(show, ShowEntity.class);
				selects = new String[showEntity.spec.size()];
				for(int i = 0; i < showEntity.spec.size(); i++) {
					selects[i] = "1";
					ShowEntity.SpecEntity item = showEntity.spec.get(i);
					String tag = item.name;
					
					ArrayList<SkuNameEntity> SkuNameEntitylist = new ArrayList<SkuNameEntity>();
					for(int j = 0; j < item.value.size(); j++) {
						try {
							SkuNameEntity skuNameEntity = new SkuNameEntity();
							skuNameEntity.setSkuName(item.value.get(j));
							SkuNameEntitylist.add(skuNameEntity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The loop index i ties this row to the same slot in selects and
					// skuNameEntityList2.
					addsku(this, SkuNameEntitylist, tag, i, priceObject);
				}
				// 获取更新选中状态
				StringBuffer stringBuffer = new StringBuffer();
				for(int i = 0; i < showEntity.spec.size() ; i++) {
					FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
					
					// Checking the first option in each row fires onCheckedChanged. That fills
					// skuNameEntityList2 and runs setSalesService and the variant checks, first on
					// partial selections and then on the full one.
					flowRadioGroup.check(flowRadioGroup.getChildAt(0).getId());
					
					stringBuffer.append("1");
				}
				
				// The all-first key, for example "11" for two rows, decides the initial state. The
				// first parsed variant is taken as the current one.
				if (priceObject.has(stringBuffer.toString())) {
					buyBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(R.string.belvonia_sure));
					currentProductsSkuDetailEntity = Productslist.get(0);
					// Sold-out stock disables all three buttons and returns before any sale-window
					// or quota check.
					if (Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums()) <= 0) {
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("商品已售罄");
						return;
					}
					// 判断是否 属于特价
					String zis_special_price = merchandiseEntity.getZis_special_price();
					// 1是特价 2是促销
					// 处于特价阶段
					// 0 普通商品
					if (zis_special_price.equals("1")) {
						// 处于特价 和 促销情况下
						// 1.是否处于特价/促销 0普通
						String currentTime = DateUtils.formatCurrentTime();
						String string = merchandiseEntity.getZbegin_date();
						long currentTimeLong = DateUtils.parseDateTime(currentTime);
						long zbegin_dateLong = DateUtils.parseDateTime(string);
						// Before the begin date the button is disabled and the hint names the
						// start. After the end date the button is disabled. Both cases return.
						if (currentTimeLong < zbegin_dateLong) {
							// 还没开始的情况
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("特价活动即将开始");
							goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
							goos_buy_activity_hintTv.setText("本商品将于" + string + "开始售卖");
							return;
						}
						String endDate = merchandiseEntity.getZend_date();
						long endDateLong = DateUtils.parseDateTime(endDate);
						if (currentTimeLong > endDateLong) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("特价活动已结束");
							return;
						}
					}
					// 判断是否 属于促销商品
					// 处于促销阶段
					// 0 普通商品
					if (zis_special_price.equals("2")) {
						String currentTime = DateUtils.formatCurrentTime();
						String string = merchandiseEntity.getZbegin_date();
						long currentTimeLong = DateUtils.parseDateTime(currentTime);
						long zbegin_dateLong = DateUtils.parseDateTime(string);
						// Same date window for promotion goods.
						if (currentTimeLong < zbegin_dateLong) {
							// 还没开始的情况
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("促销活动即将开始");
							goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
							goos_buy_activity_hintTv.setText("本商品将于" + string + "开始售卖");
							return;
						}
						String endDate = merchandiseEntity.getZend_date();
						long endDateLong = DateUtils.parseDateTime(endDate);
						if (currentTimeLong > endDateLong) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
							buyBtn.setText("促销活动已结束");
							return;
						}
					}
					// 限购num	主商品 is_xg
					if (is_xg.equals("0")) {
						// Here the quota cap is set only after both sale windows have passed, the
						// reverse of the order in the radio listener.
						restrictions_numtv.setVisibility(View.GONE);
						restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
					} else {
						// 结束时间是否过期
						String currentTime = DateUtils.formatCurrentTime();
						String string = merchandiseEntity.getXg_enddate();
						long currentTimeLong = DateUtils.parseDateTime(currentTime);
						long xg_enddateLong = DateUtils.parseDateTime(string);
						if (currentTimeLong > xg_enddateLong) {
							restrictions_numtv.setVisibility(View.GONE);
							restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
						} else {
							restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getXgnum());
							if (restrictions_num == 0) {
								restrictions_numtv.setVisibility(View.GONE);
								restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
							} else {
								// 实时请求询问当前限购数量
								new QuotaNumTask().execute(currentProductsSkuDetailEntity.getProductid());
							}
						}
					}
				} else {
					// The initial combination has no price, so the button reads as "spec
					// unavailable".
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("暂无该产品规格");
				}
				// The virtual-balance check uses the default amount of 1 at this point.
				if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual()) && merchandiseEntity.getIs_virtual().equals("2")) {
					double totalPrice = Double.parseDouble(unit_priceTv.getText().toString()) * goodsNum;
					if (totalPrice > userEntity.getAll_virtual_amount()){
						buyBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
						buyBtn.setText("私房钱不足");
					}
				}
			} else if ((jsonObject2.has("Message") && jsonObject2.getString("Message").equals("数据错误"))) {
				showToast(jsonObject2.getString("Message"));
			} else {
				showToast(jsonObject2.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹窗
	 */
	public PopupWindow popupWindow;
	
	/**
	 * Maximum number of digits allowed in the quantity box.
	 */
	private int maxLen = 3;
	/**
	 * Length of the box text recorded by onTextChanged.
	 */
	public int currentSize = 0;
	
	/**
	 * 修改前的购买数量
	 */
	public int beforeNum = 1;
	
	/**
	 * Alert asking the user to pick every specification first. It is used whenever
	 * skuNameEntityList2 is incomplete.
	 */
	public void showDialog() {
		new AlertDialog.Builder(this).setMessage("请先选择类型").setPositiveButton("确定", null).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.goos_buy_activity_sureBtn:
				// Seller accounts are sent to WXEntryActivity with isTourist set instead of
				// buying. is_virtual "2" goods show the popup before DialogBuy.
				if (SellerUtils.isSellerAccount()) {
					startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
				} else {
					if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual()) && merchandiseEntity.getIs_virtual().equals("2")) {
						popuWindowDialog();
					} else {
						DialogBuy();
					}

				}
				break;
			case R.id.goos_buy_activity_introduce_rl:
				// Passes the same user, merchandise and link extras on to the detail screen.
				Intent intent = new Intent(this, BelvoNiaPutawayDetailActivity.class);
				intent.putExtra("UserEntity", userEntity);
				intent.putExtra("MerchandiseEntity", merchandiseEntity);
				intent.putExtra("producturl", url);
				startActivity(intent);
				break;
		}
	}
	
	/*
	 * 点击购买按钮
	 */
	private void DialogBuy() {
		
		submitProductsSkuDetailEntity = new ProductsSkuDetailEntity();
		// 选中个数 和 当前布局
		if (skuNameEntityList2.size() == addskull.getChildCount()) {
			final ArrayList<SkuNameEntity> list = new ArrayList<SkuNameEntity>();
			StringBuffer spec_array = new StringBuffer();
			for (int i = 0; i < skuNameEntityList2.size(); i++) {
				list.add(skuNameEntityList2.get(i));
				spec_array.append(skuNameEntityList2.get(i).getSkuName());
				if (i != skuNameEntityList2.size() - 1) {
					spec_array.append(",");
				}
			}
			if (Productslist != null) {
				for(int i = 0; i < Productslist.size(); i++) {
					// 当前的ProductsSkuDetail
					String spec_arrayStr = Productslist.get(i).getSpec_array();
					if (list.toString().equals(spec_arrayStr)) {
						submitProductsSkuDetailEntity = Productslist.get(i);
					}
				}
			}
		} else {
			showDialog();
			return;
		}
		// The inputs are checked in order: box not empty, amount not zero, total text present and
		// not negative. Each failure posts a message and returns.
		String numStr = numEdt.getText().toString();
		if (TextUtils.isEmpty(numStr)) {
			MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入您需要购买的数目").sendToTarget();
			return;
		}
		int num = Integer.parseInt(numStr);
		if (num == 0) {
			MaisidiApplication.getInstance().handler.obtainMessage(0, "数目不能为零，请重新输入").sendToTarget();
			return;
		}
		String priceTxt = total_priceTv.getText().toString();
		if (priceTxt == null || "".equals(priceTxt)) {
			MaisidiApplication.getInstance().handler.obtainMessage(0, "请输入您需要购买的数目或类型").sendToTarget();
			return;
		}
		double price = Double.parseDouble(priceTxt);
		if(price < 0){
			MaisidiApplication.getInstance().handler.obtainMessage(0, "价格错误").sendToTarget();
			return;
		}
		// 是否还有库存
		if (Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums()) <= 0) {
			buyBtn.setEnabled(false);
			buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
			buyBtn.setText("商品已售罄");
		} else if (goodsNum > restrictions_num) {
			if (is_xg.equals("1")) {
				if (submitProductsSkuDetailEntity.getXgnum().equals("0")) {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));							
					buyBtn.setText("商品库存不足" + Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums()) + "台");
				}else {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					if (currentBuyNum == 0) {
						buyBtn.setText("商品限购" + submitProductsSkuDetailEntity.getXgnum() + "台");
					} else {
						buyBtn.setText("限购数量已满");
					}
				}
			}else {
				buyBtn.setEnabled(false);
				buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
				buyBtn.setText("商品库存不足" + Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums()) + "台");
			}
		} else {
			// 判断是否 属于特价
			String zis_special_price = merchandiseEntity.getZis_special_price();
			// 1是特价 2是促销
			// 处于特价阶段
			// 0 普通商品
			if (zis_special_price.equals("1")) {
				// 处于特价 和 促销情况下
				// 1.是否处于特价/促销 0普通
				String currentTime = DateUtils.formatCurrentTime();
				String string = merchandiseEntity.getZbegin_date();
				long currentTimeLong = DateUtils.parseDateTime(currentTime);
				long zbegin_dateLong = DateUtils.parseDateTime(string);
				// Unlike the radio listener, this special-price check also disables the plus and
				// minus buttons.
				if (currentTimeLong < zbegin_dateLong) {
					// 还没开始的情况
					buyBtn.setEnabled(false);
					addButton.setEnabled(false);
					reduceBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("特价活动即将开始");
					goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
					goos_buy_activity_hintTv.setText("本商品将于" + string + "开始售卖");
					return;
				}
				String endDate = merchandiseEntity.getZend_date();
				long endDateLong = DateUtils.parseDateTime(endDate);
				if (currentTimeLong > endDateLong) {
					buyBtn.setEnabled(false);
					addButton.setEnabled(false);
					reduceBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("特价活动已结束");
					return;
				}
			}
			// 判断是否 属于促销商品
			// 处于促销阶段
			// 0 普通商品
			if (zis_special_price.equals("2")) {
				// Promotion window check before submitting, with the same early returns.
				String currentTime = DateUtils.formatCurrentTime();
				String string = merchandiseEntity.getZbegin_date();
				long currentTimeLong = DateUtils.parseDateTime(currentTime);
				long zbegin_dateLong = DateUtils.parseDateTime(string);
				if (currentTimeLong < zbegin_dateLong) {
					// 还没开始的情况
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("促销活动即将开始");
					goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
					goos_buy_activity_hintTv.setText("本商品将于" + string + "开始售卖");
					return;
				}
				String endDate = merchandiseEntity.getZend_date();
				long endDateLong = DateUtils.parseDateTime(endDate);
				if (currentTimeLong > endDateLong) {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("促销活动已结束");
					return;
				}
			}
			
			// 提交产品详情
			PrefsManager.getInstance().putString2("isGlobal", "false");
			// 跳转到提交页面
			Intent it1 = new Intent(this, SubmitActivity.class);
			// 提交当前数据
			ArrayList<TrolleyV2Entity> list = new ArrayList<TrolleyV2Entity>();

			// One TrolleyV2Entity carries the vendor's postage info and a one-item product list.
			TrolleyV2Entity trolleyV2Entity = new TrolleyV2Entity();
			PostageInfoEntity PostageInfoEntity = new PostageInfoEntity();

			// Postage and vendor fields come from setSalesService's last match. vendor_id comes
			// from the submitted variant.
			PostageInfoEntity.vendor_id = Long.parseLong(submitProductsSkuDetailEntity.getVendor_id());
			PostageInfoEntity.free_postage = free_amount;
			PostageInfoEntity.postage_desc = postage_desc;
			PostageInfoEntity.vendor_name = vendor_name;
			PostageInfoEntity.vendor_logo = vendor_logo;
			PostageInfoEntity.vendor_postage = postage_amount;

			
			trolleyV2Entity.PostageInfo = PostageInfoEntity;

			List<ProductCartInfoEntity> ProductCartInfo = new ArrayList<ProductCartInfoEntity>();

			ProductCartInfoEntity productCartInfoEntity = new ProductCartInfoEntity();
			// Both Id and products_id hold the variant id. number is the parsed box amount.
			productCartInfoEntity.Id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());
			productCartInfoEntity.userid = Long.parseLong(userEntity.getSeller_id());
			productCartInfoEntity.usertype = 0;
			productCartInfoEntity.goods_id = Long.parseLong(goodid);

			
			productCartInfoEntity.products_id = Long.parseLong(submitProductsSkuDetailEntity.getProductid());
			productCartInfoEntity.number = num;
			productCartInfoEntity.vendor_id = Long.parseLong(submitProductsSkuDetailEntity.getVendor_id());
			productCartInfoEntity.updatetime = "";
			productCartInfoEntity.products_no = submitProductsSkuDetailEntity.getProducts_no();
			productCartInfoEntity.zpostage_type = 1;
			productCartInfoEntity.virtual_amount = submitProductsSkuDetailEntity.getVirtual_amount();
			// Empty flag strings are sent as 0. Otherwise they are parsed as integers.
			productCartInfoEntity.is_virtual = TextUtils.isEmpty(merchandiseEntity.is_virtual) ? 0 : Integer.parseInt(merchandiseEntity.is_virtual);

			productCartInfoEntity.market_price = Double.parseDouble(submitProductsSkuDetailEntity.getMarket_price());
			productCartInfoEntity.sell_price = Double.parseDouble(submitProductsSkuDetailEntity.getSell_price());
			productCartInfoEntity.store_nums = Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums());
			productCartInfoEntity.cost_price = Double.parseDouble(submitProductsSkuDetailEntity.getCost_price());
			productCartInfoEntity.spec_array = submitProductsSkuDetailEntity.getSpec_array();

			productCartInfoEntity.zis_special_price = TextUtils.isEmpty(merchandiseEntity.zis_special_price) ? 0 : Integer.parseInt(merchandiseEntity.zis_special_price);
			productCartInfoEntity.zbegin_date = merchandiseEntity.zbegin_date;
			productCartInfoEntity.zend_date = merchandiseEntity.zend_date;
			productCartInfoEntity.xgnum = TextUtils.isEmpty(submitProductsSkuDetailEntity.getXgnum()) ? 0 : Integer.parseInt(submitProductsSkuDetailEntity.getXgnum());

			productCartInfoEntity.is_xg = TextUtils.isEmpty(merchandiseEntity.is_xg) ? 0 : Integer.parseInt(merchandiseEntity.is_xg);
			productCartInfoEntity.xg_begindate = merchandiseEntity.xg_begindate;
			productCartInfoEntity.xg_enddate = merchandiseEntity.xg_enddate;
			
			productCartInfoEntity.name = name;
			productCartInfoEntity.img = img;
			productCartInfoEntity.logo = vendor_logo;
			productCartInfoEntity.nick_name = vendor_name;
			productCartInfoEntity.product_postage = postage_amount;

			ProductCartInfo.add(productCartInfoEntity);

			trolleyV2Entity.ProductCartInfo = ProductCartInfo;
			list.add(trolleyV2Entity);
			// The list goes to SubmitActivity marked as neither a cart order nor a global order.
			it1.putExtra("list", list);
			it1.putExtra("istrolley", false);
			it1.putExtra("isglobal", false);
			startActivity(it1);
		}
		
	}
	
	
	/**
	 * Shows a full-screen focusable popup anchored on order_submit. Its get button runs DialogBuy,
	 * shows a toast and closes the popup. Its cancel button only closes the popup.
	 */
	private void popuWindowDialog() {
		LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_yp, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ImageView cancel = (ImageView) contentView.findViewById(R.id.yp_cancel);
		ImageView getBtn = (ImageView) contentView.findViewById(R.id.popup_yp_get);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		getBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogBuy();
				showToast("已领取由票");
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.order_submit), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Binds the views and fills in static item info. Buy, plus and minus start disabled until
	 * getDataTask enables them.
	 */
	private void initView() {
		goodsImg = (ImageView) findViewById(R.id.goos_buy_activity_goods_image);
		titleRl = (RelativeLayout) findViewById(R.id.goos_buy_activity_introduce_rl);

		goodsName = (TextView) findViewById(R.id.goos_buy_activity_goods_title);
		goodsStore = (TextView) findViewById(R.id.goos_buy_activity_goods_resonNum);
		zis_special_priceTv = (TextView) findViewById(R.id.belvonia_item_special_price);

		unit_priceTv = (TextView) findViewById(R.id.goos_buy_activity_unit_price);

		total_priceTv = (TextView) findViewById(R.id.goos_buy_activity_total_price);

		buyBtn = (Button) findViewById(R.id.goos_buy_activity_sureBtn);
		buyBtn.setEnabled(false);
		

		addskull = (LinearLayout) findViewById(R.id.goos_buy_activity_addsku_ll);

		addButton = (Button) findViewById(R.id.goos_buy_activity_shopnum_addbtn);
		reduceBtn = (Button) findViewById(R.id.goos_buy_activity_shopnum_reducebtn);
		addButton.setEnabled(false);
		reduceBtn.setEnabled(false);

		numEdt = (EditText) findViewById(R.id.goos_buy_activity_shopnum_EdtNum);
		// Shows the default amount 1 with the cursor at the end.
		numEdt.setText(String.valueOf(goodsNum));
		numEdt.setSelection(String.valueOf(goodsNum).length());

		// 总价标签的最后一个字标红
		TextView textView = (TextView) findViewById(R.id.goos_buy_activity_total_priceTv);
		// Colours only the label's last character by spanning the range from length-1 to length.
		String string = textView.getText().toString();
		if (!TextUtils.isEmpty(string)) {
			// 获取当前文字
			SpannableString spStr = new SpannableString(string);
			ForegroundColorSpan foreColor = new ForegroundColorSpan(getResources().getColor(R.color.gray_red));
			spStr.setSpan(foreColor, string.length() - 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			findViewById(R.id.goos_buy_activity_total_priceTv);
			textView.setText(spStr);

		}
		goodsName.setText(merchandiseEntity.getShopTitle());
		goodsStore.setText(merchandiseEntity.getStore());
		

		goos_buy_activity_hintTv = (TextView) findViewById(R.id.goos_buy_activity_hint);
		goos_buy_activity_hintTv.setVisibility(View.GONE);

		String isSpecialPrice = merchandiseEntity.getZis_special_price();
		//1.特价 0.普通 2.促销
		if (isSpecialPrice.equals("1")) {
			zis_special_priceTv.setVisibility(View.VISIBLE);
			zis_special_priceTv.setText("特价");
		} else if (isSpecialPrice.equals("2")) {
			zis_special_priceTv.setVisibility(View.VISIBLE);
			zis_special_priceTv.setText("促销");
		} else {
			zis_special_priceTv.setVisibility(View.GONE);
		}

		ImageLoader2.loadImage(getApplicationContext(), merchandiseEntity.getPath(), goodsImg);
		
		virtual_flag = (TextView) findViewById(R.id.goos_buy_activity_virtual_flag);
		virtual_amount_layout = (LinearLayout) findViewById(R.id.goos_buy_activity_virtual_amount_layout);
		virtual_amount = (TextView) findViewById(R.id.goos_buy_activity_virtual_amount);
		virtual_ll = (LinearLayout) findViewById(R.id.goos_buy_activity_virtual_good_ll);
	
		sellpolicy_ll = (LinearLayout) findViewById(R.id.goos_buy_activity_sell_policy_ll);
		sellPolicy = (TextView) findViewById(R.id.goos_buy_activity_sell_policy);
		
		restrictions_numtv = (TextView) findViewById(R.id.goos_buy_activity_restrictions_numtv);
		
		// For is_virtual "2" goods, the stored all_virtual_amount, default "0", is shown with two
		// decimals.
		if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual()) && merchandiseEntity.getIs_virtual().equals("2")) {
			virtual_flag.setVisibility(View.VISIBLE);
			virtual_amount_layout.setVisibility(View.VISIBLE);
			virtual_ll.setVisibility(View.VISIBLE);
	
			SharedPreferences mSharedPreferences = PrefsManager.getInstance().getPrefs();
			String temp = mSharedPreferences.getString("all_virtual_amount","0");
			String format = AppUtil.formatDecimal("" + Double.parseDouble(temp), 2);
			virtual_amount.setText(format);
		}
		// is_virtual "1" goods show only the virtual flag, without the balance.
		if (!TextUtils.isEmpty(merchandiseEntity.getIs_virtual()) && merchandiseEntity.getIs_virtual().equals("1")) {
			virtual_flag.setVisibility(View.VISIBLE);
		}
	
		goos_buy_activit_gold = (LinearLayout) findViewById(R.id.goos_buy_activity_virtual_gold_layout);
		virtual_gold = (TextView) findViewById(R.id.goos_buy_activity_virtual_gold);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(this.receiver);
	}
	
	public TextView virtual_flag;
	public LinearLayout virtual_amount_layout;
	public TextView virtual_amount;

	public LinearLayout goos_buy_activit_gold;
	public TextView virtual_gold;
	
	public LinearLayout virtual_ll;
	
	/**
	 * Finds the variant matching the current radio choices and shows its sales-service text. It
	 * copies the variant's postage and vendor fields for the order, and shows the gold rebate for
	 * gold goods.
	 */
	private void setSalesService(){
		List<String> name = new ArrayList<String>();
		List<String> value = new ArrayList<String>();
		for(int i = 0; i < addskull.getChildCount();i++){
			FlowRadioGroup group = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			// Checked ids start at 1, so id - 1 is the checked button's child index. Rows with
			// nothing checked are skipped.
			if(group.getCheckedRadioButtonId()>0){
				name.add(group.getTag().toString());
				value.add(((RadioButton) group.getChildAt(group.getCheckedRadioButtonId() - 1)).getText().toString());
			}
		}
		
		// Stops unless every row has a checked option.
		if(name.size() < addskull.getChildCount())
			return;
		
		for(int i =0;i<Productslist.size();i++){
			ProductsSkuDetailEntity entity = Productslist.get(i);
			// A variant without specs ends the whole search, not just this entry.
			if(entity.spec_list == null || entity.spec_list.size() == 0 )
				break;
			boolean is = true;
			// Only positions whose spec name equals the row's tag are compared. The first variant
			// with no mismatched value wins.
			for(int j=0;j<entity.spec_list.size();j++){
				//被选中的 属性名与属性值
				if(name.get(j).equals(entity.spec_list.get(j).name) && !value.get(j).equals(entity.spec_list.get(j).value)){
					is = false;
					break;
				}
			}
			if(is){
				sellpolicy_ll.setVisibility(View.VISIBLE);
				sellPolicy.setText(entity.sales_service);
				
				postage_amount = entity.postage_amount;
				free_amount = entity.free_amount;
				postage_desc = entity.postage_desc;
				vendor_name = entity.vendor_name;
				vendor_logo = entity.vendor_logo;
				
				// Gold goods show a rebate text of the gold price, unless the variant's gold price
				// is "0", which hides the rebate row.
				if(Integer.parseInt(merchandiseEntity.getIs_gold()) == 1){
					goos_buy_activit_gold.setVisibility(View.VISIBLE);
					if(entity.getGold_price().equals("0")){
						goos_buy_activit_gold.setVisibility(View.GONE);
						return;
					}
					virtual_gold.setText("返" + entity.getGold_price() + "元");
				}else{
					goos_buy_activit_gold.setVisibility(View.GONE);
				}				
				return;
			}
		}
	}
	
	//仅仅验证
	private void validateExists(int currentIndex, JSONObject priceJSONObject) {
		// For each option in every row other than currentIndex, builds the selection that would
		// result and enables the option only if some price key agrees with it at every checked
		// row. Row k is compared with the k-th character of the key, and unchecked rows (-1) are
		// skipped. One checkedIds array is reused for every candidate.
		int[] checkedIds = new int[addskull.getChildCount()];
		for (int i = 0; i < addskull.getChildCount(); i++) {
			if (i != currentIndex) {
				FlowRadioGroup group = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				for (int j = 0; j < group.getChildCount(); j++) {
					// 获取当前选中的RadioButton
					RadioButton radioButton = (RadioButton) group.getChildAt(j);
					// 依次设置当前checkedIds
					// radioButton组序号
					int[] results = getCheckedRadioButtonIds(i, radioButton.getId(), checkedIds);
					boolean b = false;
					// 是否存在与当前选中组合匹配的价格key
					Iterator<String> iterator = priceJSONObject.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						b = true;
						for (int k = 0; k < results.length; k++) {
							if (results[k] == -1) {
								continue;
							}
							String result = String.valueOf(results[k]);
							String subKey = key.substring(k, k + 1);
							if (!result.equals(subKey)) {
								b = false;
								break;
							}
						}
						if (b) {
							break;
						}
					}
					// Logs the candidate selection and whether a matching key was found.
					AppLog.verbose(tag, JsonUtils.toJson(results) + "/" + b);
					radioButton.setEnabled(b);
				}
			}
		}
	}
}
