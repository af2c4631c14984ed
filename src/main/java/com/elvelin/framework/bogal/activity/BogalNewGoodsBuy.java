/*
 * Builds the purchase screen for one goods item and hands a one-line order to SubmitActivity. The
 * launching intent supplies the goods and user entities. GoodsSellerInfoTask then fetches the
 * goods record, a "show" block (a price map keyed by selection plus the spec groups) and a product
 * list from a SOAP service. getDataTask turns these into one radio-group row per spec group. Each
 * check in a row rebuilds the price key, finds the matching product and decides whether buying is
 * allowed. The decision covers stock, a per-user purchase limit, sale date windows and the user's
 * virtual balance, and QuotaNumTask can narrow the limit once the user's past purchases arrive.
 * The quantity field, the add/reduce buttons and the buy button all read the shared state:
 * `selects`, `skuNameEntityList2`, `currentProductsSkuDetailEntity`, `restrictions_num` and
 * `goodsNum`.
 */
package com.elvelin.framework.bogal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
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
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.AppUtil;
import app.util.SellerUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.qrcode.ProgressDialogHelper;
import app.order.entity.SkuNameEntity;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.image2.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 博格尔商品购买
 */
public class BogalNewGoodsBuy extends SuperActivity implements
		View.OnClickListener {
	/**
	 * Log tag, used only by the verbose log in validateExists.
	 */
	private String tag = this.getClass().getSimpleName();
	public ImageButton clearBtn;
	public RelativeLayout titleRl;
	public ImageView goodsImg;
	public TextView goodsName, goodsStore, zis_special_priceTv, unit_priceTv,
			total_priceTv, sellPolicy, restrictions_numtv;
	public LinearLayout sellpolicy_ll;
	public LinearLayout addskull;
	public Button addButton, reduceBtn, buyBtn;
	public EditText numEdt;
	/** 购买数量 */
	public int goodsNum = 1;
	public int goodsStoreNum;
	public UserEntity userEntity;
	/**
	 * Deserialized from the "GlobalEnty" extra in getData. Its is_virtual, is_xg,
	 * zis_special_price and date strings drive nearly every enable/disable decision on the buy
	 * button.
	 */
	public GlobalEnty merchandiseEntity;
	public String unit_price;
	/* 用于接收规格 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, SkuNameEntity> skuNameEntityList2 = new HashMap<Integer, SkuNameEntity>();
	/**
	 * 最多限制输入三位
	 */
	private int maxLen = 3;
	/**
	 * Length of the quantity text as last measured in onTextChanged; compared against maxLen
	 * there.
	 */
	public int currentSize = 0;
	// 保存上一次的数量
	public int beforeNum = 1;
	/**
	 * Containers bound in initView. The gold, rate and prompt rows are shown or hidden by
	 * setSalesService and buyNum, depending on the matched product's figures.
	 */
	public LinearLayout goos_buy_activit_gold, llyt_rate_show,
			virtual_amount_layout, virtual_ll, llyt_prompt;
	public TextView virtual_flag;

	/**
	 * Tax added per unit to cost_price in the submitted order. setSalesService sets it to 0 when
	 * the product's rate_price is 50 or less, otherwise to rate_price itself.
	 */
	private double rate;
	public PopupWindow popupWindow;
	public TextView goods_accountall, virtual_gold,bogal_show;

	public TextView taxation_show, rate_monery;

	public String url;
	/**
	 * Postage and vendor fields copied from the last product matched in setSalesService. DialogBuy
	 * passes them into PostageInfoEntity, so they stay at their defaults until a full selection
	 * matches a product.
	 */
	private String postage_desc;
	private double postage_amount;
	private double free_amount;
	private String vendor_name;
	private String vendor_logo;
	public TextView virtual_amount, goos_buy_activity_hintTv;

	/**
	 * Keys are the concatenated 1-based radio ids of every group in row order, e.g. "12" for the
	 * first option of group 0 and the second of group 1. Values are the unit price shown for that
	 * combination.
	 */
	private JSONObject priceObject;// 用于判断商品规格对应的价格
	/**
	 * One entry per product variant parsed in getDataTask. Each entry's spec_array string is the
	 * list-rendered spec values, compared against the current selection to find the matching
	 * variant.
	 */
	public ArrayList<ProductsSkuDetailEntity> Productslist;
	/**
	 * Variant used by buyNum for prices and by the limit checks. In getDataTask it defaults to the
	 * first product, and it is replaced in the checked-change listener when a full selection
	 * matches a product's spec_array.
	 */
	public ProductsSkuDetailEntity currentProductsSkuDetailEntity;
	private String goodid;
	private String name;
	private String img;
	/**
	 * Variant chosen afresh in DialogBuy from the same spec_array comparison. It is recreated
	 * empty at the start of every buy attempt.
	 */
	public ProductsSkuDetailEntity submitProductsSkuDetailEntity;
	/**
	 * Copied from merchandiseEntity in getData. "0" means no purchase limit applies and
	 * restrictions_num falls back to stock; DialogBuy and buyNum test for "1" before showing limit
	 * messages.
	 */
	public String is_xg;
	// 历史购买数量
	public int  currentBuyNum;
	// 限购总量
	public int  restrictions_num;


	/**
	 * Registered in onCreate for two actions and unregistered in onDestroy. A login broadcast
	 * reloads the stored user so later requests use the new seller id; a close broadcast finishes
	 * this screen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// Reloads userEntity from the store, replacing the one passed in the intent.
			if (intent.getAction().equals(
					"com.selberix.rms.ACTION_TOURIST_LOGIN")) {
				userEntity = UserEntityStore.loadUserEntity();

			}
			// Lets another screen close this one after, for example, an order has been completed
			// elsewhere.
			if (intent.getAction().equals(
					"com.selberix.rms.ACTION_GET_CLOSEPAGE")) {
				// 关闭页面
				BogalNewGoodsBuy.this.finish();
			}
		}
	};

	/**
	 * 获取历史购买数量
	 * @param result
	 */
	private void getCurrentBuyNumTask(String result) {
		// 无网络时没有返回结果
		if (result == null) {
			return;
		}
		// Parses the quota reply. Only a "成功" message updates the limit; any other message is
		// shown as a toast, and a parse failure leaves the limit unchanged.
		try {
			JSONObject object = new JSONObject(result);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String string = object.getString("Data");
				if(!TextUtils.isEmpty(string)){
					currentBuyNum = Integer.parseInt(string);
				}else{
					currentBuyNum=0;
				}
				// The remaining allowance is the per-user limit minus what the user already
				// bought, e.g. xgnum "3" and Data "1" give 2. An empty Data counts as zero bought.
				restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getXgnum())-currentBuyNum;
				restrictions_numtv.setVisibility(View.VISIBLE);
				restrictions_numtv.setText("(每人限购"+Integer.parseInt(currentProductsSkuDetailEntity.getXgnum())+"台)");
				// Only an allowance of exactly zero locks the quantity buttons and replaces the
				// buy label with the bought count. A positive allowance is then enforced by buyNum
				// and DialogBuy.
				if(restrictions_num==0){
					buyBtn.setEnabled(false);
					addButton.setEnabled(false);
					reduceBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(R.color.order_item_textSize));
					buyBtn.setText("您已购"+currentBuyNum+"台");
				}
			} else if(object.has("Message") && object.getString("Message").equals("数据错误")){
				showToast(object.getString("Message"));
			}else {
				showToast(object.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Background request for how many units of one product the current user has already bought.
	 * arg0[0] must be the product id; the reply goes to getCurrentBuyNumTask on the UI thread.
	 */
	public class QuotaNumTask extends AsyncTask<String, Object, String> {

		@Override
		public String doInBackground(String... arg0) {
			String request = null;
			try {
				boolean wifi = AppUtil.isWifiConnected();
				boolean network = AppUtil.isNetworkConnected();
				// With no connection the request stays null, and getCurrentBuyNumTask returns
				// early on a null result.
				if (!wifi && !network) {
					showToast("亲，没网络哦");
				} else {
					JSONObject object = new JSONObject();
					object.put("goodAction", "get_quota_num");
					object.put("goods_id", merchandiseEntity.good_id);
					object.put("products_id", arg0[0]);
					object.put("user_id", userEntity.getSeller_id());
					// User type "0" matches the usertype 0 that DialogBuy puts into the submitted
					// cart entry.
					object.put("user_type", "0");
					String trim = object.toString();
					SoapClient soapClient = SoapClient.getInstance();
					request = soapClient.request2(trim, ApiConstants.SERVICE_URL, ApiConstants.SOAP_ACTION);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return request;
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the main thread, so getCurrentBuyNumTask may touch views directly.
			getCurrentBuyNumTask(result);
		}
	}



    /**
     * Background request for the goods record, its price map and all product variants. Started
     * once from getData; the result feeds getDataTask.
     */
    public class GoodsSellerInfoTask extends AsyncTask<Integer, Object, String> {

		@Override
		public String doInBackground(Integer... arg0) {
			String request = null;
			try {
				boolean wifi = AppUtil.isWifiConnected();
				boolean network = AppUtil.isNetworkConnected();
				if (!wifi && !network) {
					showToast("亲，没网络哦");
				} else {
					JSONObject object = new JSONObject();
					object.put("goodAction", "get_goodseller_info");
					// Uses the goods id from the intent entity and the seller id of the current
					// user.
					object.put("goodid", merchandiseEntity.good_id);
					object.put("seller_id", userEntity.getSeller_id());
					String trim = object.toString();
					SoapClient soapClient = SoapClient.getInstance();
					request = soapClient.request2(trim, ApiConstants.SERVICE_URL, ApiConstants.SOAP_ACTION);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return request;
		}
		@Override
		public void onPostExecute(String result) {
			// onPostExecute runs on the main thread after onCreate has returned, so the views
			// bound in initView already exist when getDataTask uses them.
			getDataTask(result);
		}
	}

	/**
	 * Builds the spec rows and the default selection from the seller-info reply. It then applies
	 * the same gate sequence as the checked-change listener: price key present, stock, sale
	 * window, purchase limit, virtual balance. An early return leaves the button in the state the
	 * failing check set.
	 */
	private void getDataTask(String result) {
		try {
			// Closes the progress dialog opened in getData, whatever the reply contains.
			ProgressDialogHelper.dismissProgress();
			// Re-enables the three buttons that initView disabled; the checks below may disable
			// them again.
			buyBtn.setEnabled(true);
			addButton.setEnabled(true);
			reduceBtn.setEnabled(true);
			// Any exception from here on, including a missing top-level key, is caught at the end
			// and only printed, leaving the screen with no spec rows.
			JSONObject object = new JSONObject(result);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				JSONObject Dataobject = object.getJSONObject("Data");

				// 第一大段数据
				JSONObject jongObject = Dataobject.getJSONObject("good");
				GoodsEntity goodsEntity = null;
				// The inner try lets goods parsing fail part way and still continue. Fields after
				// a missing key stay unset, and goodid, img and name keep whatever was parsed
				// before the failure.
				try {
					goodsEntity = new GoodsEntity();
					goodid = jongObject.getString("goodid");
					goodsEntity.setGoods_id(jongObject.getString("goodid"));
					goodsEntity
							.setGoods_no(jongObject.getString("goods_no"));

					img = jongObject.getString("img");
					// 商品图片
					goodsEntity.setImgUrl(jongObject.getString("img"));
					name = jongObject.getString("name");
					// 商品名称
					goodsEntity.setName(jongObject.getString("name"));

					// 税率
					goodsEntity.setRate(jongObject.getString("rate"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Shows the goods rate scaled by 100, i.e. as a percentage, formatted with zero
				// decimal places.
				taxation_show.setText(AppUtil.formatDecimal(Double
						.parseDouble(goodsEntity.getRate()) * 100 + "", 0));

				// 第二大段json 用于和第一段比较
				String showstr = null;
				// showstr is kept for the ShowEntity parse below. If parsing fails here,
				// priceObject stays null and the later key lookup throws into the outer catch.
				try {
					showstr = Dataobject.getString("show");
					JSONObject showobject = new JSONObject(showstr);
					priceObject = showobject.getJSONObject("price");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 第三大段数组
				JSONArray Productsarray = Dataobject.getJSONArray("products");
				if (Productsarray != null) {
					Productsarray.length();
				}
				Productslist = new ArrayList<ProductsSkuDetailEntity>();
				// Each product is parsed in its own try, so one malformed product is left out of
				// Productslist and the others are still added.
				for (int i = 0; i < Productsarray.length(); i++) {
					JSONObject productsObject = new JSONObject(Productsarray
							.get(i).toString());
					try {
						ProductsSkuDetailEntity productentity = new ProductsSkuDetailEntity();
						// 商品成本价
						productentity.setCost_price(productsObject
								.getString("cost_price"));
						// 商品市场价
						productentity.setMarket_price(productsObject
								.getString("market_price"));
						// 商品ID
						productentity.setProductid(productsObject
								.getString("id"));
						// 商品货号
						productentity.setProducts_no(productsObject
								.getString("products_no"));
						// 商品价格
						productentity.setSell_price(productsObject
								.getString("sell_price"));
						// 商家ID
						productentity.setVendor_id(productsObject
								.getString("vendor_id"));
						productentity.setStore_nums(productsObject
								.getString("store_nums"));
						// 商品税费
						productentity.setRate_price(productsObject
								.getString("rate_price"));
						// xgnum is optional, so a product without it keeps the entity's default
						// limit value.
						if (productsObject.has("xgnum")) {
							productentity.setXgnum(productsObject.getString("xgnum"));
						}
						productentity.setVirtual_amount(productsObject
								.getDouble("virtual_amount"));
						productentity.sales_service = productsObject
								.getString("sales_service");
						productentity.postage_amount = productsObject
								.getDouble("postage_amount");
						productentity.free_amount = productsObject
								.getDouble("free_amount");
						productentity.postage_desc = productsObject
								.getString("postage_desc");
						productentity.vendor_name = productsObject
								.getString("vendor_name");
						productentity.vendor_logo = productsObject
								.getString("vendor_logo");
						productentity.prompt = productsObject.getString("prompt");

						// 商品规格
					    String skuarray = productsObject.getString("spec_array");

						// Typed spec list used by setSalesService to match name/value pairs
						// against the checked buttons.
						productentity.spec_list = JsonUtils.fromJson(skuarray, new TypeToken<List<SkuTypeEntity>>() {}.getType());

						// A second pass over the same spec JSON keeps only each "value". The
						// values are stored as the list's toString text so they can be compared
						// with a selection list rendered the same way.
						JSONArray sarray = new JSONArray(skuarray);
						List<SkuNameEntity> s2list = new ArrayList<SkuNameEntity>();
						for (int j = 0; j < sarray.length(); j++) {
							JSONObject object1 = new JSONObject(sarray.get(j).toString());
							try {
								SkuNameEntity entity = new SkuNameEntity();
								entity.setSkuName(object1.getString("value"));
								s2list.add(entity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// With values "Red" and "L" the stored text is the ArrayList rendering of
						// two SkuNameEntity objects in that order. A selection only matches when
						// its group order equals the spec order here.
						productentity.setSpec_array(s2list.toString());
						// 库存
						productentity.setStore_nums(productsObject
								.getString("store_nums"));
						// 保存数据
						Productslist.add(productentity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Parses the same show JSON again into typed groups. The number of groups fixes
				// the size of selects and the number of rows added to addskull.
				ShowEntity showEntity = JsonUtils.fromJson(showstr, ShowEntity.class);
				// Every group starts at "1", matching the first-button check made just below, so
				// the default key is a run of "1"s.
				selects = new String[showEntity.spec.size()];
				for (int i = 0; i < showEntity.spec.size(); i++) {
					selects[i] = "1";
					ShowEntity.SpecEntity specEntity = showEntity.spec.get(i);
					String name = specEntity.name;
					ArrayList<SkuNameEntity> slist = new ArrayList<SkuNameEntity>();
					for (int j = 0; j < specEntity.value.size(); j++) {
						try {
							SkuNameEntity entity = new SkuNameEntity();
							entity.setSkuName(specEntity.value.get(j));
							slist.add(entity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Rows are appended in group order, so child i of addskull is spec group i.
					// The checked-change listener, setSalesService and validateExists all rely on
					// that index match.
					addsku(this, slist, name, i, priceObject);
				}

				// 默认选中第一个
				StringBuffer buffer = new StringBuffer();
				// Checks the first button of every row, and the buffer builds the matching default
				// key. With two groups the key is "11".
				for(int i=0;i<showEntity.spec.size();i++){

					FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull
							.getChildAt(i).findViewById(
									R.id.new_goodsbuy_item_flowRadioGroup);
					flowRadioGroup.check(flowRadioGroup.getChildAt(0).getId());

					buffer.append("1");
				}
				//比寻对应的商品价格
				if (priceObject.has(buffer.toString())) {
					buyBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(R.string.belvonia_sure));
					// The first product is taken as the default variant without comparing its
					// spec_array to the default selection.
					currentProductsSkuDetailEntity = Productslist.get(0);
					// 判断库存
					if (Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums()) == 0) {
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(
								R.color.order_item_textSize));
						buyBtn.setText("商品已售罄");
						return;
					}

					// 判断是否是促销活动商品
					String zis_special_price = merchandiseEntity.zis_special_price;
					// Type "1" goods may be bought only between zbegin_date and zend_date. Both
					// are parsed to longs by DateUtils and compared with the current time
					// formatted and parsed the same way.
					if (zis_special_price.equals("1")) {
						String s2 = DateUtils.formatCurrentTime();
						long l = DateUtils.parseDateTime(s2);

						String zbegin_date = merchandiseEntity.zbegin_date;
						long l1 = DateUtils.parseDateTime(zbegin_date);
						if (l < l1) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(
									R.color.order_item_textSize));
							buyBtn.setText("特价活动即将开始");
							goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
							goos_buy_activity_hintTv.setText("本商品将于"
									+ zbegin_date + "开始售卖");
							return;
						}
						if (l > DateUtils.parseDateTime(merchandiseEntity.zend_date)) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(
									R.color.order_item_textSize));
							buyBtn.setText("特价活动已结束");
							return;
						}
					}

					// Type "2" goods use the same window with different button text; any other
					// value skips both window checks.
					if (zis_special_price.equals("2")) {
						String s2 = DateUtils.formatCurrentTime();
						long l = DateUtils.parseDateTime(s2);
						String zbegin_date = merchandiseEntity.zbegin_date;
						long l1 = DateUtils.parseDateTime(zbegin_date);
						if (l < l1) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(
									R.color.order_item_textSize));
							buyBtn.setText("促销活动即将开始");
							goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
							goos_buy_activity_hintTv.setText("本商品将于"
									+ zbegin_date + "开始售卖");
							return;
						}
						if (l > DateUtils.parseDateTime(merchandiseEntity.zend_date)) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(
									R.color.order_item_textSize));
							buyBtn.setText("促销活动已结束");
							return;
						}
					}

					// 判断是否时限购活动
					if (is_xg.equals("0")) {
						restrictions_numtv.setVisibility(View.GONE);
						restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
					}else{
						String s4 = DateUtils.formatCurrentTime();
						long l1 = DateUtils.parseDateTime(merchandiseEntity.xg_enddate);
						long currentTime1 = DateUtils.parseDateTime(s4);
						if (currentTime1 > l1) {
							restrictions_numtv.setVisibility(View.GONE);
							restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
						} else {
							restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getXgnum());
							if(restrictions_num==0){
								restrictions_numtv.setVisibility(View.GONE);
								restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
							}else{
								// Asynchronous, so until the reply arrives restrictions_num still
								// holds the full xgnum.
								new QuotaNumTask().execute(currentProductsSkuDetailEntity.getProductid());
							}
						}
					}


				} else {
					// No price exists for the default combination; the add and reduce buttons stay
					// enabled in this branch.
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(
							R.color.order_item_textSize));
					buyBtn.setText("暂无该产品规格");
				}

				// For virtual goods ("2") the unit price text times the quantity is compared with
				// the user's virtual balance, e.g. 30 × 2 = 60 against a balance of 50 disables
				// buying.
				if (!TextUtils.isEmpty(merchandiseEntity.is_virtual)
						&& merchandiseEntity.is_virtual.equals("2")) {
					double unit = Double.parseDouble(unit_priceTv.getText()
							.toString());
					double tol = unit * goodsNum;
					if (tol > userEntity.getAll_virtual_amount()) {
						buyBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(
								R.color.order_item_textSize));
						buyBtn.setText("私房钱不足");
					}
				}
				return;
			} else if (object.has("Message")
					&& object.getString("Message").equals("数据错误")) {
				// Both non-success branches show the server message as a toast and leave the
				// buttons enabled from the top of the method.
				showToast(object.getString("Message"));
				return;
			} else {
				showToast(object.getString("Message"));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets up the toolbar, registers the broadcast receiver, then reads the intent and starts
	 * loading before the views are bound.
	 */
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bogal_buy_activity);
		// Resizes the layout for the keyboard and keeps the keyboard hidden on entry, so the
		// quantity field does not open it at start.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Replaces the default action bar content with a custom view holding the back button and
		// the title.
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams =
				new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.belvonia_goods_buy);

		// The receiver must be unregistered in onDestroy, which is where this pairing ends.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
		intentFilter.addAction("com.selberix.rms.ACTION_GET_CLOSEPAGE");
		registerReceiver(receiver, intentFilter);
		// getData starts the background task before initView runs. This is only workable because
		// the task's result is handled on a later main-thread turn.
		getData();
		initView();
		addListener();
	}

	/**
	 * Reads the "GlobalEnty", "UserEntity" and "producturl" extras. The first two must be present,
	 * because merchandiseEntity and userEntity are used throughout without null checks.
	 */
	private void getData() {
		Intent intent = getIntent();
		merchandiseEntity = (GlobalEnty) intent.getExtras()
				.getSerializable("GlobalEnty");
		userEntity = (UserEntity) intent.getExtras().getSerializable(
				"UserEntity");
		url = intent.getExtras().getString("producturl");
		is_xg = merchandiseEntity.is_xg;
		// Starts the single seller-info request; its completion dismisses the progress dialog
		// shown on the next line.
		new GoodsSellerInfoTask().execute();
		ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
	}

	/**
	 * One entry per spec group, holding the checked button id as text. The entries concatenated in
	 * order form the priceObject key, and validateExists reads keys one character per group.
	 */
	private String[] selects;

	private void addsku(Activity mActivity, ArrayList<SkuNameEntity> _list,
			String str, final int index, final JSONObject priceObject) {
		// Inflates one spec row, fills it with one button per option, and attaches the listener
		// that re-evaluates the whole selection on every check.
		try {

			View view = View.inflate(mActivity,
					R.layout.new_goodsbuy_item, null);
			TextView tv1 = (TextView) view
					.findViewById(R.id.new_goodsbuy_item_standard);
			FlowRadioGroup fr_gp = (FlowRadioGroup) view
					.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			// The tag holds the spec group name; setSalesService reads it back as the name to
			// match against a product's spec_list.
			fr_gp.setTag(str);
			// 动态添加RadioButton
			for (int i = 0; i < _list.size(); i++) {
				SkuNameEntity entity = _list.get(i);

				RadioButton radioButton = (RadioButton) getLayoutInflater()
						.inflate(R.layout.new_goodsbuy_item_item, null);
				// Ids are 1-based positions within the group, so checkedId - 1 indexes _list,
				// getChildAt(id - 1) finds the button, and the id doubles as the key digit. The
				// same ids repeat across rows, each within its own group.
				radioButton.setId(i + 1);
				radioButton.setText(entity.getSkuName());
				fr_gp.addView(radioButton);
			}
			// On each check the listener first refreshes sales service and postage, then resets
			// the buttons, records the pick and looks up the price. With a full selection it also
			// finds the variant and repeats the stock, limit and date gates. The virtual-balance
			// check runs last unless a gate returned earlier.
			fr_gp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final RadioGroup group,
						final int checkedId) {
					// 保存共销服务
					setSalesService();
					// 设置按钮状态
					buyBtn.setEnabled(true);
					// The buttons are re-enabled before the checks, so every new pick clears a
					// previous sold-out or ended-sale state until a check disables them again.
					addButton.setEnabled(true);
					reduceBtn.setEnabled(true);
					buyBtn.setTextColor(getResources().getColor(R.color.white));
					buyBtn.setText(getResources().getString(
							R.string.belvonia_sure));

					// Stores this group's pick so the key reflects every group's latest choice.
					selects[index] = String.valueOf(checkedId);

					// Builds the key, e.g. selects {"2","1"} gives "21".
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < selects.length; i++) {
						String string = selects[i];
						buffer.append(string);
					}

					// Maps the 1-based id back to the option entity.
					SkuNameEntity skuNameEntity = _list.get(checkedId - 1);
					// Keyed by group index, so the map's size equals the row count only once every
					// group has been checked; the quantity handlers test exactly that.
					skuNameEntityList2.put(index, skuNameEntity);

					// Missing keys mean the combination has no price and disable all three buttons
					// in the else branch.
					if (priceObject.has(buffer.toString())) {
						try {
							// The unit price becomes the map value and the total is unit ×
							// goodsNum, e.g. "12.5" with 2 units gives 25.0, formatted by
							// ClipboardUtil.formatPrice.
							unit_priceTv.setText(priceObject.get(
									buffer.toString()).toString());
							double unit = Double
									.parseDouble(unit_priceTv.getText()
											.toString());
							double tol = unit * goodsNum;
							String str = ClipboardUtil.formatPrice(tol);
							total_priceTv.setText(str);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Variant matching needs every group picked, because the rebuilt list must
						// have the same length and order as each product's spec values.
						if (skuNameEntityList2.size() == addskull
								.getChildCount()) {
							// Reads the map by index 0..n-1 so values come out in row order, not
							// in hash order.
							ArrayList<SkuNameEntity> cartSkuName2 = new ArrayList<SkuNameEntity>();
							StringBuffer buffer2 = new StringBuffer();
							for (int i = 0; i < skuNameEntityList2.size(); i++) {
								cartSkuName2.add(skuNameEntityList2.get(i));
								buffer2.append(skuNameEntityList2.get(i)
										.getSkuName());
								if (i != skuNameEntityList2.size() - 1) {
									buffer2.append(",");
								}
							}

							// Compares list renderings. The scan continues after a match unless a
							// gate returns, so a later product with the same spec text replaces an
							// earlier one.
							if (Productslist != null) {
								for (int i = 0; i < Productslist.size(); i++) {
									String productArray = Productslist.get(i)
											.getSpec_array();
									if (cartSkuName2.toString().equals(
											productArray)) {
										// Becomes the variant used by buyNum and by the limit
										// checks below.
										currentProductsSkuDetailEntity = Productslist
												.get(i);// 保存当前规格的数据源

										// 判断库存
										if (Integer
												.parseInt(currentProductsSkuDetailEntity
														.getStore_nums()) == 0) {
											// Sold out: all three buttons are disabled and the
											// remaining gates are skipped.
											buyBtn.setEnabled(false);
											addButton.setEnabled(false);
											reduceBtn.setEnabled(false);
											buyBtn.setTextColor(getResources()
													.getColor(
															R.color.order_item_textSize));
											buyBtn.setText("商品已售罄");
											return;
										}
										// 判断是否时限购活动
										if (is_xg.equals("0")) {
											// The same limit rule as in getDataTask, applied to
											// the newly matched variant.
											restrictions_numtv.setVisibility(View.GONE);
											restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
										} else {
											// Now is formatted and reparsed by DateUtils so it
											// compares on the same scale as xg_enddate.
											String s4 = DateUtils.formatCurrentTime();
											long l1 = DateUtils.parseDateTime(merchandiseEntity.xg_enddate);
											long currentTime1 = DateUtils.parseDateTime(s4);
											if (currentTime1 > l1) {
												restrictions_numtv.setVisibility(View.GONE);
												restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
											} else {
												// An active limit starts at xgnum; a nonzero one is
												// narrowed later by the quota reply.
												restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getXgnum());
												if(restrictions_num==0){
													restrictions_numtv.setVisibility(View.GONE);
													restrictions_num = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
												}else{
													// Each full selection during an active limit issues
													// a fresh quota request for the new product id.
													new QuotaNumTask().execute(currentProductsSkuDetailEntity.getProductid());
												}
											}
										}

										// 判断是否是促销活动商品
										String zis_special_price = merchandiseEntity.zis_special_price;
										// Sale windows are checked after the limit here, which is
										// the reverse of the order in getDataTask.
										if (zis_special_price.equals("1")) {
											String s2 = DateUtils
													.formatCurrentTime();
											long l = DateUtils
													.parseDateTime(s2);
											String zbegin_date = merchandiseEntity.zbegin_date;
											long l1 = DateUtils
													.parseDateTime(zbegin_date);
											if (l < l1) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources()
														.getColor(
																R.color.order_item_textSize));
												buyBtn.setText("特价活动即将开始");
												goos_buy_activity_hintTv
														.setVisibility(View.VISIBLE);
												goos_buy_activity_hintTv
														.setText("本商品将于"
																+ zbegin_date
																+ "开始售卖");
												return;
											}
											if (l > DateUtils
													.parseDateTime(merchandiseEntity.zend_date)) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources()
														.getColor(
																R.color.order_item_textSize));
												buyBtn.setText("特价活动已结束");
												return;
											}
										}

										if (zis_special_price.equals("2")) {
											String s2 = DateUtils
													.formatCurrentTime();
											long l = DateUtils
													.parseDateTime(s2);
											String zbegin_date = merchandiseEntity.zbegin_date;
											long l1 = DateUtils
													.parseDateTime(zbegin_date);
											if (l < l1) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources()
														.getColor(
																R.color.order_item_textSize));
												buyBtn.setText("促销活动即将开始");
												goos_buy_activity_hintTv
														.setVisibility(View.VISIBLE);
												goos_buy_activity_hintTv
														.setText("本商品将于"
																+ zbegin_date
																+ "开始售卖");
												return;
											}
											if (l > DateUtils
													.parseDateTime(merchandiseEntity.zend_date)) {
												buyBtn.setEnabled(false);
												buyBtn.setTextColor(getResources()
														.getColor(
																R.color.order_item_textSize));
												buyBtn.setText("促销活动已结束");
												return;
											}
										}
									}
								}
							}
						}
					} else {
						// Unlike the default case in getDataTask, this path also disables the add
						// and reduce buttons.
						buyBtn.setEnabled(false);
						addButton.setEnabled(false);
						reduceBtn.setEnabled(false);
						buyBtn.setTextColor(getResources().getColor(
								R.color.order_item_textSize));
						buyBtn.setText("暂无该产品规格");
					}

					// Uses the unit price text just set; if the key was missing, it is the text
					// left by an earlier selection or by setSalesService.
					if (!TextUtils.isEmpty(merchandiseEntity.is_virtual)
							&& merchandiseEntity.is_virtual.equals("2")) {
						double unit = Double.parseDouble(unit_priceTv
								.getText().toString());
						double tol = unit * goodsNum;
						if (tol > userEntity.getAll_virtual_amount()) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(
									R.color.order_item_textSize));
							buyBtn.setText("私房钱不足");
						}
					}
				}
			});
			// The label shows the group name followed by a full-width colon.
			tv1.setText(str + "：");
			// Appending here sets the row's index, which must match the group index passed as
			// index.
			addskull.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the views and fills in what the intent entity alone provides: name, stock text, sale
	 * badge, image and virtual balance. Prices come later from setSalesService and the listener.
	 */
	private void initView() {
		this.bogal_show = (TextView) this.findViewById(R.id.goos_buy_activity_sell_show);
		this.goodsImg = (ImageView) this
				.findViewById(R.id.goos_buy_activity_goods_image);
		this.titleRl = (RelativeLayout) this
				.findViewById(R.id.goos_buy_activity_introduce_rl);
		this.goodsName = (TextView) this
				.findViewById(R.id.goos_buy_activity_goods_title);
		this.goodsStore = (TextView) this
				.findViewById(R.id.goos_buy_activity_goods_resonNum);
		this.zis_special_priceTv = (TextView) this
				.findViewById(R.id.belvonia_item_special_price);
		this.unit_priceTv = (TextView) this
				.findViewById(R.id.goos_buy_activity_unit_price);
		this.total_priceTv = (TextView) this
				.findViewById(R.id.goos_buy_activity_total_price);


		this.buyBtn = (Button) this.findViewById(R.id.goos_buy_activity_sureBtn);
		// Buying is disabled until getDataTask re-enables it, so no tap can happen before the
		// product list exists.
		buyBtn.setEnabled(false);
		this.addskull = (LinearLayout) this.findViewById(R.id.goos_buy_activity_addsku_ll);
		this.addButton = (Button) this
				.findViewById(R.id.goos_buy_activity_shopnum_addbtn);
		this.reduceBtn = (Button) this
				.findViewById(R.id.goos_buy_activity_shopnum_reducebtn);
		// The quantity buttons are likewise locked until the data arrives.
		addButton.setEnabled(false);
		reduceBtn.setEnabled(false);
		this.numEdt = (EditText) this
				.findViewById(R.id.goos_buy_activity_shopnum_EdtNum);
		// Shows the initial quantity of 1 and puts the cursor after it.
		numEdt.setText(String.valueOf(goodsNum));
		numEdt.setSelection(String.valueOf(goodsNum).length());
		// Tints only the last character of the total-price label. The empty check avoids a
		// negative span start on a blank label.
		String string = ((TextView) this
				.findViewById(R.id.goos_buy_activity_total_priceTv)).getText()
				.toString();
		if (!TextUtils.isEmpty(string)) {
			SpannableString spannableString = new SpannableString(string);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
					getResources().getColor(R.color.gray_red));
			spannableString.setSpan(foregroundColorSpan, string.length() - 1,
					string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) this.findViewById(R.id.goos_buy_activity_total_priceTv))
					.setText(spannableString);
		}

		goodsName.setText(merchandiseEntity.good_name);
		// The exact text "有库存" is replaced by a shorter in-stock label; any other stock text is
		// shown unchanged.
		if (merchandiseEntity.good_store.equals("有库存")) {
			goodsStore.setText("有货");
		} else {
			goodsStore.setText(merchandiseEntity.good_store);
		}
		this.goos_buy_activity_hintTv = (TextView) this.findViewById(R.id.goos_buy_activity_hint);
		goos_buy_activity_hintTv.setVisibility(View.GONE);
		String zis_special_price = merchandiseEntity.zis_special_price;
		// Sale type "1" and "2" each get their own badge text; any other value hides the badge.
		if (zis_special_price.equals("1")) {
			zis_special_priceTv.setVisibility(View.VISIBLE);
			zis_special_priceTv.setText("特价");
		} else if (zis_special_price.equals("2")) {
			zis_special_priceTv.setVisibility(View.VISIBLE);
			zis_special_priceTv.setText("促销");
		} else {
			zis_special_priceTv.setVisibility(View.GONE);
		}
		// Loads the goods image from the intent entity's URL with the application context.
		ImageLoader2.loadImage(getApplicationContext(),
				merchandiseEntity.img_url, goodsImg);
		this.virtual_flag = (TextView) this
				.findViewById(R.id.goos_buy_activity_virtual_flag);
		this.virtual_amount_layout = (LinearLayout) this
				.findViewById(R.id.goos_buy_activity_virtual_amount_layout);
		this.virtual_amount = (TextView) this
				.findViewById(R.id.goos_buy_activity_virtual_amount);
		this.virtual_ll = (LinearLayout) this
				.findViewById(R.id.goos_buy_activity_virtual_good_ll);
		this.sellpolicy_ll = (LinearLayout) this
				.findViewById(R.id.goos_buy_activity_sell_policy_ll);
		this.sellPolicy = (TextView) this
				.findViewById(R.id.goos_buy_activity_sell_policy);
		this.restrictions_numtv = (TextView) this
				.findViewById(R.id.goos_buy_activity_restrictions_numtv);

		// Virtual goods of type "2" show the balance section, filled from the "all_virtual_amount"
		// preference (default "0") with two decimals.
		if (!TextUtils.isEmpty(merchandiseEntity.is_virtual)
				&& merchandiseEntity.is_virtual.equals("2")) {
			this.virtual_flag.setVisibility(View.VISIBLE);
			this.virtual_amount_layout.setVisibility(View.VISIBLE);
			this.virtual_ll.setVisibility(View.VISIBLE);

			// The displayed balance comes from preferences, while the buy checks compare against
			// userEntity.getAll_virtual_amount().
			String virtual_amount_sp = PrefsManager.getInstance()
					.getPrefs().getString("all_virtual_amount", "0");
			virtual_amount.setText(AppUtil.formatDecimal(Double
					.parseDouble(virtual_amount_sp) + "", 2));
		}

		// Type "1" virtual goods show only the flag, without the balance section.
		if (!TextUtils.isEmpty(merchandiseEntity.is_virtual)
				&& merchandiseEntity.is_virtual.equals("1")) {
			this.virtual_flag.setVisibility(View.VISIBLE);
		}

		// Bound late in initView, since only getDataTask callbacks and the listeners use these
		// views.
		this.goods_accountall = (TextView) this
				.findViewById(R.id.goos_buy_activity_account_price);

		this.rate_monery = (TextView) this
				.findViewById(R.id.goos_buy_activity_taxation);
		this.llyt_rate_show = (LinearLayout) this.findViewById(R.id.llyt_rate_show);
		this.goos_buy_activit_gold = (LinearLayout) this.findViewById(R.id.goos_buy_activity_virtual_gold_layout);
		this.virtual_gold = (TextView) this.findViewById(R.id.goos_buy_activity_virtual_gold);
		this.llyt_prompt = (LinearLayout) this.findViewById(R.id.llyt_prompt);
		this.taxation_show = (TextView) this.findViewById(R.id.goos_buy_activity_taxation_show);
	}

	/**
	 * Wires the quantity field and the three buttons. All quantity changes, typed or from buttons,
	 * end in buyNum through afterTextChanged.
	 */
	private void addListener() {
		titleRl.setOnClickListener(this);
		// The watcher order matters: beforeTextChanged records the old number, onTextChanged trims
		// the length, and afterTextChanged validates the result.
		numEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field itself rather than s, so the length reflects the full current
				// text.
				Editable editable = numEdt.getText();
				currentSize = editable.length();

				// More than maxLen characters are cut to the first maxLen, e.g. "1234" becomes
				// "123". setText re-enters the watcher, but the nested pass sees only maxLen
				// characters and does not trim again.
				if (currentSize > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, maxLen);
					numEdt.setText(newStr);
					editable = numEdt.getText();

					// Keeps the old cursor position unless it now lies past the shorter text.
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// Saves the number as it was before this edit, so buyNum can restore it when the
				// new value exceeds the limit. Empty text leaves the previous saved value.
				if (!TextUtils.isEmpty(s)) {
					beforeNum = Integer.parseInt(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs for programmatic setText calls too, so the add and reduce buttons are
				// validated the same way as typing.
				buyNum(s.toString());
			}
		});

		// Increments the quantity only after every group is picked. A cap derived from the cost
		// price applies on top of the purchase limit that buyNum enforces.
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An incomplete selection shows the choose-type dialog instead of changing the
				// quantity.
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					// 点按钮之前没有选完所有的规格,则提示选完所有的选项之后进行操作
				} else {

					// A unit cost of 1000 or more blocks any increase.
					if (Double.parseDouble(currentProductsSkuDetailEntity
							.getCost_price()) >= 1000) {
						showToast(R.string.global_toast);
					} else {
						// Allows at most floor(1000 / cost) units, e.g. cost 300 gives 3, so
						// adding works only while goodsNum is below 3.
						int currentMaxBuyNum = (int) (1000 / Double
								.parseDouble(currentProductsSkuDetailEntity
										.getCost_price()));
						// The comparison uses goodsNum, and the increment starts from the field
						// text, so both must agree for the cap to hold.
						if (goodsNum < currentMaxBuyNum) {

							// An empty field restarts at 1 instead of incrementing.
							if (TextUtils.isEmpty(numEdt.getText().toString())) {
								goodsNum = 1;
							} else {
								goodsNum = Integer.parseInt(numEdt.getText()
										.toString());
								goodsNum++;
							}
							numEdt.setText(String.valueOf(goodsNum));
						} else {
							showToast(R.string.global_toast);
						}
					}
				}

			}
		});

		reduceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reducing re-enables add, undoing a lock set by buyNum or the zero-allowance
				// case.
				addButton.setEnabled(true);
				if (skuNameEntityList2.size() != addskull.getChildCount()) {
					showDialog();
					// 点按钮之前没有选完所有的规格,则提示选完所有的选项之后进行操作
				} else {
					if (TextUtils.isEmpty(numEdt.getText().toString())) {
						goodsNum = 1;
					} else {
						goodsNum = Integer.parseInt(numEdt.getText().toString());
						goodsNum--;
					}
					// The quantity never drops below 1 through this button, e.g. 1 minus 1 is
					// clamped back to 1.
					if (goodsNum <= 0) {
						goodsNum = 1;
					}
					numEdt.setText(String.valueOf(goodsNum));
				}
			}
		});
		// Seller accounts are sent to WXEntryActivity with isTourist set instead of buying.
		// Virtual goods of type "2" first show the popup, whose get button calls DialogBuy.
		buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns without any purchase checks for seller accounts.
				if (SellerUtils.isSellerAccount()) {
					startActivity(new Intent(BogalNewGoodsBuy.this,
							WXEntryActivity.class).putExtra("isTourist", true));
					return;
				}
				// All other goods go straight to DialogBuy.
				if (!TextUtils.isEmpty(merchandiseEntity.is_virtual)
						&& merchandiseEntity.is_virtual.equals("2")) {
					// 弹出领取由票
					popuWindowDialog();
				} else {
					DialogBuy();
				}
			}
		});
	}

	/**
	 * Validates the current selection and quantity, then builds the order for SubmitActivity. The
	 * checks run in order: full selection, non-empty and nonzero quantity, non-empty and nonzero
	 * total, stock, limit, sale window; the first failure returns.
	 */
	private void DialogBuy() {
		// Starts from an empty entity, which remains in use if no product's spec text matches the
		// selection.
		submitProductsSkuDetailEntity = new ProductsSkuDetailEntity();
		// Same completeness test as the quantity handlers: one map entry per row.
		if (skuNameEntityList2.size() != addskull.getChildCount()) {
			showDialog();
			// 点按钮之前没有选完所有的规格,则提示选完所有的选项之后进行操作
		} else {
			// Rebuilds the selection in row order for the list-text comparison; the comma-joined
			// skuname text is assembled alongside it.
			ArrayList<SkuNameEntity> cartSkuName2 = new ArrayList<SkuNameEntity>();
			StringBuffer skuname = new StringBuffer();
			for (int i = 0; i < skuNameEntityList2.size(); i++) {
				cartSkuName2.add(skuNameEntityList2.get(i));
				skuname.append(skuNameEntityList2.get(i).getSkuName());
				if (i != skuNameEntityList2.size() - 1) {
					skuname.append(",");
				}
			}

			// The last matching product wins, because the loop does not stop at the first match.
			if (Productslist != null) {
				for (int i = 0; i < Productslist.size(); i++) {
					String productArray = Productslist.get(i).getSpec_array();
					if (cartSkuName2.toString().equals(productArray)) {
						submitProductsSkuDetailEntity = Productslist.get(i);// 保存当前规格的数据源
					}
				}
			}

			// The quantity comes from the field text and is used again below as the submitted
			// number.
			String str = numEdt.getText().toString();
			if (TextUtils.isEmpty(str)) {
				MaisidiApplication.getInstance().handler
						.obtainMessage(0, "请输入您需要购买的数目").sendToTarget();
				return;
			}
			int num = Integer.parseInt(str);
			// Validation messages are sent as message 0 to the application's shared handler.
			if (num == 0) {
				MaisidiApplication.getInstance().handler
						.obtainMessage(0, "数目不能为零，请重新输入").sendToTarget();
				return;
			}
			// The total is read from the displayed text, so it reflects the last price calculation
			// made by the listener or buyNum.
			String price = total_priceTv.getText().toString();
			rate_monery.getText().toString();

			if (price == null || "".equals(price)) {
				MaisidiApplication.getInstance().handler
						.obtainMessage(0, "请输入您需要购买的数目或类型").sendToTarget();
				return;
			}

			// A total of exactly zero, e.g. after the field was cleared, is rejected.
			double tp = Double.parseDouble(price);
			if (tp == 0) {
				MaisidiApplication.getInstance().handler
						.obtainMessage(0, "价格错误").sendToTarget();
				return;
			}

			// 判断库存
			int stroeNum = Integer
					.parseInt(submitProductsSkuDetailEntity.getStore_nums());
			// Zero stock on the chosen variant disables only the buy button and returns.
			if (stroeNum == 0) {
				buyBtn.setEnabled(false);
				buyBtn.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				buyBtn.setText("商品已售罄");
				return;
			}

			// 限购
			if (goodsNum > restrictions_num) {
				// An active limit with a nonzero xgnum shows a limit message, which differs when
				// the user has already bought some units. Otherwise the overflow is reported as
				// too little stock, with the stock count.
				if (is_xg.equals("1")
						&& !submitProductsSkuDetailEntity.getXgnum().equals("0")) {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(
							R.color.order_item_textSize));
					if (currentBuyNum==0){
						buyBtn.setText("商品限购" + submitProductsSkuDetailEntity.getXgnum() + "台");
					}else{
						buyBtn.setText("限购数量已满");
					}

				} else {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(
							R.color.order_item_textSize));
					buyBtn.setText("商品库存不足" + stroeNum + "台");
				}
				return;
			}
			// Sale windows are rechecked at tap time, since the screen may stay open past
			// zbegin_date or zend_date.
			String zis_special_price = merchandiseEntity.zis_special_price;
			// Type "1" failures also lock the quantity buttons; type "2" failures only disable
			// buy.
			if (zis_special_price.equals("1")) {
				String s2 = DateUtils.formatCurrentTime();
				long l = DateUtils.parseDateTime(s2);

				String zbegin_date = merchandiseEntity.zbegin_date;
				long l1 = DateUtils.parseDateTime(zbegin_date);
				if (l < l1) {
					buyBtn.setEnabled(false);
					addButton.setEnabled(false);
					reduceBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(
							R.color.order_item_textSize));
					buyBtn.setText("特价活动即将开始");
					goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
					goos_buy_activity_hintTv.setText("本商品将于" + zbegin_date
							+ "开始售卖");
					return;
				}
				if (l > DateUtils.parseDateTime(merchandiseEntity.zend_date)) {
					buyBtn.setEnabled(false);
					addButton.setEnabled(false);
					reduceBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(
							R.color.order_item_textSize));
					buyBtn.setText("特价活动已结束");
					return;
				}
			}

			// Same window test for promotion goods, with the promotion texts.
			if (zis_special_price.equals("2")) {
				String s2 = DateUtils.formatCurrentTime();
				long l = DateUtils.parseDateTime(s2);
				String zbegin_date = merchandiseEntity.zbegin_date;
				long l1 = DateUtils.parseDateTime(zbegin_date);
				if (l < l1) {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(
							R.color.order_item_textSize));
					buyBtn.setText("促销活动即将开始");
					goos_buy_activity_hintTv.setVisibility(View.VISIBLE);
					goos_buy_activity_hintTv.setText("本商品将于" + zbegin_date
							+ "开始售卖");
					return;
				}
				if (l > DateUtils.parseDateTime(merchandiseEntity.zend_date)) {
					buyBtn.setEnabled(false);
					buyBtn.setTextColor(getResources().getColor(
							R.color.order_item_textSize));
					buyBtn.setText("促销活动已结束");
					return;
				}
			}

			// Stores the "isGlobal" flag before the submit screen opens.
			PrefsManager.getInstance().putString2("isGlobal", "true");
			Intent intent = new Intent(BogalNewGoodsBuy.this,
					SubmitActivity.class);
			// The order has one trolley with one cart entry, since this screen buys a single
			// variant.
			List<TrolleyV2Entity> trolleys = new ArrayList<>();
			TrolleyV2Entity trolley = new TrolleyV2Entity();
			PostageInfoEntity postageInfo = new PostageInfoEntity();
			// Postage fields come from the last setSalesService match, not from
			// submitProductsSkuDetailEntity.
			postageInfo.vendor_id = Long
					.parseLong(submitProductsSkuDetailEntity.getVendor_id());
			postageInfo.free_postage = free_amount;
			postageInfo.postage_desc = postage_desc;
			postageInfo.vendor_name = vendor_name;
			postageInfo.vendor_logo = vendor_logo;
			postageInfo.vendor_postage = postage_amount;
			trolley.PostageInfo = postageInfo;

			List<ProductCartInfoEntity> infos = new ArrayList<>();
			ProductCartInfoEntity info = new ProductCartInfoEntity();
			info.Id = Long.parseLong(submitProductsSkuDetailEntity
					.getProductid());
			// Hard-coded user type 0, matching the type sent with the quota request.
			int usertype = 0;
			info.userid = Long.parseLong(userEntity.getSeller_id());
			info.usertype = usertype;
			info.goods_id = Long.parseLong(goodid);
			info.products_id = Long.parseLong(submitProductsSkuDetailEntity
					.getProductid());
			// The submitted number is the validated field text.
			info.number = Integer.parseInt(str);
			info.vendor_id = Long.parseLong(submitProductsSkuDetailEntity.getVendor_id());
			info.updatetime = "";
			info.products_no = submitProductsSkuDetailEntity.getProducts_no();
			info.zpostage_type = 1;
			info.virtual_amount = submitProductsSkuDetailEntity
					.getVirtual_amount();

			info.is_virtual = TextUtils.isEmpty(merchandiseEntity.is_virtual) ? 0
					: Integer.parseInt(merchandiseEntity.is_virtual);

			info.market_price = Double
					.parseDouble(submitProductsSkuDetailEntity
							.getMarket_price());
			info.sell_price = Double
					.parseDouble(submitProductsSkuDetailEntity.getSell_price());
			info.store_nums = Integer
					.parseInt(submitProductsSkuDetailEntity.getStore_nums());

			// Unit cost plus the rate chosen in setSalesService, e.g. cost 100 with rate_price 60
			// submits 160, while rate_price 40 submits 100.
			info.cost_price = Double
					.parseDouble(submitProductsSkuDetailEntity.getCost_price())
					+ rate;
			info.spec_array = submitProductsSkuDetailEntity.getSpec_array();

			// Empty flag strings from the intent entity are sent as 0; non-numeric strings would
			// make parseInt throw.
			info.zis_special_price = TextUtils.isEmpty(merchandiseEntity.zis_special_price) ? 0
					: Integer.parseInt(merchandiseEntity.zis_special_price);
			info.zbegin_date = merchandiseEntity.zbegin_date;
			info.zend_date = merchandiseEntity.zend_date;
			info.xgnum = TextUtils.isEmpty(submitProductsSkuDetailEntity.getXgnum()) ? 0
					: Integer.parseInt(submitProductsSkuDetailEntity
							.getXgnum());
			info.is_xg = TextUtils.isEmpty(merchandiseEntity.is_xg) ? 0
					: Integer.parseInt(merchandiseEntity.is_xg);
			info.xg_begindate = merchandiseEntity.xg_begindate;
			info.xg_enddate = merchandiseEntity.xg_enddate;
			info.name = name;
			info.img = img;
			info.logo = vendor_logo;
			info.nick_name = vendor_name;
			info.product_postage = postage_amount;
			infos.add(info);
			trolley.ProductCartInfo = infos;
			trolleys.add(trolley);

			// Cast to ArrayList so the list goes through the Serializable putExtra overload. The
			// two flags tell the submit screen this is a direct buy, not a cart checkout.
			intent.putExtra("list", (ArrayList<TrolleyV2Entity>) trolleys);
			intent.putExtra("istrolley", false);
			intent.putExtra("isglobal", true);
			startActivity(intent);
		}
	}

	/**
	 * Shared prompt for acting before every group has a pick; the OK button only closes it.
	 */
	public void showDialog() {
		new AlertDialog.Builder(this).setMessage("请先选择类型")
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 购买数量
	 */
	private void buyNum(String buy) {
		// With an incomplete selection the typed value is rejected. The field is reset to the last
		// accepted goodsNum, and the reset re-enters this method with a value that no longer
		// differs.
		if (skuNameEntityList2.size() != addskull.getChildCount()) {
			showDialog();
			// Empty or different text is overwritten; parseInt is only reached for non-empty text.
			if (TextUtils.isEmpty(buy) || Integer.parseInt(buy) != goodsNum) {
				numEdt.setText(String.valueOf(goodsNum));
				numEdt.setSelection(String.valueOf(goodsNum).length());
			}
		} else {
			// A complete selection resets the buy button before the checks below may disable it
			// again.
			buyBtn.setEnabled(true);
			buyBtn.setTextColor(getResources().getColor(R.color.white));
			buyBtn.setText(getResources().getString(R.string.belvonia_sure));
			// Clearing the field sets goodsNum to 0 and the total to "0.00", which DialogBuy then
			// rejects as empty or zero.
			if (TextUtils.isEmpty(numEdt.getText().toString())) {
				goodsNum = 0;
				total_priceTv.setText("0.00");
				return;
			}

			// goodsNum takes the typed value before the limit test, and the limit branch puts the
			// previous value back.
			int num = Integer.parseInt(numEdt.getText().toString());
			goodsNum = num;
			// Above the allowed count, e.g. restrictions_num 2 and a typed 5, the field returns to
			// the value saved in beforeTextChanged.
			if (num > restrictions_num) {
				if (is_xg.equals("1")
						&& !currentProductsSkuDetailEntity.getXgnum().equals("0")) {
					if(currentBuyNum==0){
						MaisidiApplication.getInstance().handler
								.obtainMessage(0, "数量超出限购范围").sendToTarget();
					}else{
						MaisidiApplication.getInstance().handler
								.obtainMessage(0, "您已购买"+currentBuyNum+",数量超出限购范围").sendToTarget();
					}
				} else {
					MaisidiApplication.getInstance().handler
							.obtainMessage(0, "数量超出范围,请重新输入").sendToTarget();
				}
				// The restore goes through setText, so the restored value passes through this
				// method again and gets its prices recalculated.
				goodsNum = beforeNum;
				numEdt.setText(String.valueOf(goodsNum));
				numEdt.setSelection(String.valueOf(goodsNum).length());
				// Typing and adding are locked for 2000 ms so the message can be read before the
				// next change.
				numEdt.setEnabled(false);
				addButton.setEnabled(false);
				// The Handler is created on the main thread, so the delayed unlock runs there.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						numEdt.setEnabled(true);
						addButton.setEnabled(true);
					}

				}, 2000);

			}else if (num > 999) {
				goodsNum = 999;
				numEdt.setText(String.valueOf(999));
				numEdt.setSelection(String.valueOf(goodsNum).length());
				MaisidiApplication.getInstance().handler
						.obtainMessage(0, "您选择的数目过大,请重新输入").sendToTarget();
				numEdt.setEnabled(false);
				addButton.setEnabled(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						numEdt.setEnabled(true);
						addButton.setEnabled(true);
					}

				}, 2000);

			} else {
				// Prices here come from the variant's cost price, not from the price-map value the
				// listener shows.
				String costprice = currentProductsSkuDetailEntity
						.getCost_price();
				if (TextUtils.isEmpty(costprice) || "".equals(costprice)) {
					MaisidiApplication.getInstance().handler
							.obtainMessage(0, "数据错误").sendToTarget();
				} else {
					// A single leading marker character is removed before parsing.
					if (costprice.indexOf("\uffe5") == 0) {
						costprice = costprice.substring(1);
					}
					double unitprice = Double.parseDouble(costprice);
					// Total = unit × quantity, e.g. 12.5 × 3 = 37.5, shown through formatPrice.
					double totalPrice = unitprice * goodsNum;
					String toprice = ClipboardUtil.formatPrice(totalPrice);
					total_priceTv.setText(toprice);

					// 私房钱
					if (!TextUtils.isEmpty(merchandiseEntity.is_virtual)
							&& merchandiseEntity.is_virtual.equals("2")) {
						// The virtual balance is checked against the same total, and only for type
						// "2" goods.
						double tol = unitprice * goodsNum;
						if (tol > userEntity.getAll_virtual_amount()) {
							buyBtn.setEnabled(false);
							buyBtn.setTextColor(getResources().getColor(
									R.color.order_item_textSize));
							buyBtn.setText("私房钱不足");
						}
					}

					// Tax = rate_price × quantity, e.g. 20 × 3 = 60.
					double price_jj = Double
							.parseDouble(currentProductsSkuDetailEntity
									.getRate_price());
					double price_jjbg = price_jj * goodsNum;
					String formatPrice = ClipboardUtil
							.formatPrice(price_jjbg);
					rate_monery.setText(formatPrice);
					double unit_prices = Double.parseDouble(toprice);
					double monery = Double.parseDouble(formatPrice);
					// Tax of 50 or less is shown struck through and left out of the payable
					// amount; above 50 it is added, e.g. 60 tax on a 100 total gives 160.
					if (monery <= 50) {
						String str = ClipboardUtil
								.formatPrice((unit_prices));
						goods_accountall.setText(str);
						llyt_rate_show.setVisibility(View.VISIBLE);
						rate_monery.getPaint().setFlags(
								rate_monery.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					} else {
						llyt_rate_show.setVisibility(View.GONE);
						// Replacing all paint flags clears the strike-through set in the other
						// branch.
						rate_monery.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG);
						String accountp = ClipboardUtil
								.formatPrice((unit_prices + monery));
						goods_accountall.setText(accountp);
					}
				}
			}
		}
	}

	/**
	 * Handles the two views registered with this activity as listener: the goods introduction row
	 * and the toolbar back button.
	 */
	@Override
	public void onClick(View v) {
		// Switching on the view id; no other ids reach this method.
		switch (v.getId()) {

		// Opens the detail screen with the same user, goods entity and product URL this screen
		// received.
		case R.id.goos_buy_activity_introduce_rl:
			// 商品详情
			Intent introduce = new Intent(BogalNewGoodsBuy.this,
					BelvoNiaPutawayDetailActivity.class);
			introduce.putExtra("UserEntity", userEntity);
			introduce.putExtra("MerchandiseEntity", merchandiseEntity);
			introduce.putExtra("producturl", url);
			startActivity(introduce);
			break;
			// Back simply finishes; the receiver is released in onDestroy.
			case R.id.actionbar_back:
				finish();
				break;
		}
	}

	/**
	 * 弹出由票
	 */
	private void popuWindowDialog() {
		// Shows a full-screen focusable popup for virtual goods. Cancel closes it; get runs
		// DialogBuy, shows a toast and closes it.
		LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_yp, null);
		// Focusable, so taps outside the content go to the popup rather than to the screen below.
		popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ImageView yp_cancel = (ImageView) inflate.findViewById(R.id.yp_cancel);
		ImageView syp_get = (ImageView) inflate.findViewById(R.id.popup_yp_get);
		yp_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// DialogBuy runs before the toast, so the popup closes even when validation stops the
		// purchase.
		syp_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogBuy();
				showToast("已领取由票");
				popupWindow.dismiss();

			}
		});
		// The anchor view only supplies the window; the popup is centered on the screen.
		popupWindow.showAtLocation((View) findViewById(R.id.order_submit),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * 比寻共销服务
	 */
	private void setSalesService() {
		// Collects the checked group names and values and finds the first product whose spec_list
		// agrees at every position where the names match. It then publishes that product's sales
		// service, postage, prompt, prices, tax rule and rebate display.
		List<String> specsname = new ArrayList<>();
		List<String> specsvalue = new ArrayList<>();
		// Walks the rows in order, so list positions follow group order.
		for (int i = 0; i < addskull.getChildCount(); i++) {
			FlowRadioGroup fr_gp = (FlowRadioGroup) addskull.getChildAt(i)
					.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
			// RadioGroup reports -1 when nothing is checked, so only positive ids count as picks.
			if (fr_gp.getCheckedRadioButtonId() > 0) {
				String name = fr_gp.getTag().toString();
				// The button at position id - 1 is the checked one, because addsku numbered
				// buttons from 1.
				String type = ((RadioButton)fr_gp.getChildAt(fr_gp.getCheckedRadioButtonId() - 1)).getText().toString();
				specsname.add(name);
				specsvalue.add(type);
			}
		}
		// Nothing is updated until every row has a pick.
		if (specsname.size() < addskull.getChildCount()) {
			return;
		}

		// The first product that passes is used. A product with an empty spec_list stops the whole
		// search.
		for (int i = 0; i < Productslist.size(); i++) {
			ProductsSkuDetailEntity productsSkuDetailEntity = Productslist.get(i);
			// Uses break rather than continue, so later products are not examined.
			if (productsSkuDetailEntity.spec_list == null || productsSkuDetailEntity.spec_list.size() == 0) {
				break;
			}
			boolean check = true;
			// Positions are compared by index; a value counts only where the group name equals the
			// spec name at that position, and any differing value rejects the product.
			for	(int j = 0 ; j < productsSkuDetailEntity.spec_list.size() ; j++) {
				if (specsname.get(j).equals(productsSkuDetailEntity.spec_list.get(j).name)) {
					if (!specsvalue.get(j).equals(productsSkuDetailEntity.spec_list.get(j).value)) {
						check = false;
						break;
					}
				}
			}
			// All the fields set here are what DialogBuy later copies into the postage info.
			if (check) {
				sellpolicy_ll.setVisibility(View.VISIBLE);
				sellPolicy.setText(productsSkuDetailEntity.sales_service);
				// Postage and vendor fields are cached for the order; the sales service text is
				// shown right away.
				postage_amount = productsSkuDetailEntity.postage_amount;
				free_amount = productsSkuDetailEntity.free_amount;
				postage_desc = productsSkuDetailEntity.postage_desc;
				vendor_name = productsSkuDetailEntity.vendor_name;
				vendor_logo = productsSkuDetailEntity.vendor_logo;
				if (TextUtils.isEmpty(productsSkuDetailEntity.prompt)) {
					llyt_prompt.setVisibility(View.GONE);
				} else {
					llyt_prompt.setVisibility(View.VISIBLE);
					bogal_show.setText(productsSkuDetailEntity.prompt);
				}

				// Unit price and tax texts are set to two decimals before the tax rule below.
				unit_priceTv.setText(AppUtil.formatDecimal(
						productsSkuDetailEntity.getCost_price(), 2));
				rate_monery.setText(AppUtil.formatDecimal(
						productsSkuDetailEntity.getRate_price(), 2));

				double cost_price = Double
						.parseDouble(productsSkuDetailEntity.getCost_price());
				double rate_price = Double
						.parseDouble(productsSkuDetailEntity.getRate_price());

				// The same 50 threshold as in buyNum, applied to one unit: rate_price 30 gives
				// rate 0 and cost alone as the payable amount; rate_price 60 gives rate 60 and
				// cost + 60.
				if (rate_price <= 50) {
					rate = 0.00;
					String costpricer = ClipboardUtil
							.formatPrice(cost_price);
					goods_accountall.setText(costpricer);
					llyt_rate_show.setVisibility(View.VISIBLE);
					rate_monery.getPaint().setFlags(
							rate_monery.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					rate = rate_price;
					String a = ClipboardUtil
							.formatPrice((cost_price + rate_price));
					goods_accountall.setText(a);
				}

				// 返利
				int parseInt = Integer.parseInt(merchandiseEntity.is_gold);
				if (parseInt == 1) {
					// 有返利
					goos_buy_activit_gold.setVisibility(View.VISIBLE);
					String gold_price = productsSkuDetailEntity.getGold_price();
					if (gold_price.equals("0")) {
						goos_buy_activit_gold.setVisibility(View.GONE);
					} else {
						virtual_gold.setText("返" + gold_price + "元");
					}
				} else {
					// 没返利
					goos_buy_activit_gold.setVisibility(View.GONE);
				}
				// Typing into the quantity field is disabled once a product matches. The add and
				// reduce buttons still change it through setText, and buyNum's 2000 ms unlock
				// turns it back on.
				numEdt.setEnabled(false);
				return;
			}
		}
	}

	/**
	 * 设置左右联动
	 */
	private void validateExists(int groupIndex, JSONObject exists) {

		/**
		 * 获取其他组选中的项
		 */
		int[] checkedRadioButtonId = new int[addskull.getChildCount()];
		// For each button of every other group, builds the selection that would result from
		// picking it. The button is enabled only if some priceObject key agrees with that
		// selection at every checked position.
		for (int i = 0; i < addskull.getChildCount(); i++) {
			if (i != groupIndex) {
				View view = addskull.getChildAt(i);
				FlowRadioGroup radioGroup = (FlowRadioGroup) view
						.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
				for (int j = 0; j < radioGroup.getChildCount(); j++) {
					RadioButton button = (RadioButton) radioGroup
							.getChildAt(j);
					// Fills the same shared array on every call, with the candidate id at position
					// i and each other group's current pick elsewhere.
					int[] rbid = getCheckedRadioButtonIds(i, button.getId(),
							checkedRadioButtonId);

					// Scans keys until one fits. Unchecked groups (-1) are ignored, and each group
					// is compared with one key character at its index.
					Iterator<String> keys = exists.keys();
					boolean enable = false;
					while (keys.hasNext()) {
						String string = keys.next();
						enable = true;
						// With keys {"11","21"} and a vector [2,2], "11" fails at position 0 and
						// "21" fails at position 1, so the button is disabled.
						for (int k = 0; k < rbid.length; k++) {
							if (rbid[k] != -1) {
								if (!(String.valueOf(rbid[k])).equals(string
										.substring(k, k + 1))) {
									enable = false;
									break;
								}
							}
						}
						// Stops at the first fitting key; if none fits, enable stays false from
						// the last key checked, or from its initial value when there are no keys.
						if (enable) {
							break;
						}
					}

					AppLog.verbose(tag,
							JsonUtils.toJson(rbid) + "/" + enable);
					// Disabling a button leaves any current check in place.
					button.setEnabled(enable);
				}
			}
		}
	}

	/**
	 * 取得各组选中项，其中指定组使用给定的值
	 *
	 * @param index
	 *            the group to be set
	 * @param newValue
	 *            to be checked
	 * @param lastChecked
	 * @return
	 */
	private int[] getCheckedRadioButtonIds(int index, int newValue,
			int[] lastChecked) {
		// Overwrites the caller's array in place: the given group gets newValue and every other
		// group gets its current checked id, which is -1 when none is checked.
		lastChecked[index] = newValue;
		// Reads the rows in order, so array positions match the group indices used in the price
		// keys.
		for (int i = 0; i < addskull.getChildCount(); i++) {
			if (i != index) {
				FlowRadioGroup radioGroup = (FlowRadioGroup) addskull
						.getChildAt(i).findViewById(
								R.id.new_goodsbuy_item_flowRadioGroup);
				lastChecked[i] = radioGroup.getCheckedRadioButtonId();
			}
		}

		// Returns the same array it was given, not a copy.
		return lastChecked;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so broadcasts stop reaching a destroyed screen.
		unregisterReceiver(receiver);
	}

}
