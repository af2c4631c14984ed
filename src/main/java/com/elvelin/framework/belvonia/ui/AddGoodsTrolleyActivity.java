/*
 * Shows one goods item with its specification rows and a quantity box, and adds the chosen product
 * variant to the cart. onCreate calls getData, which starts GoodsSellerInfoTask; its reply reaches
 * getDataTask on the main thread, which fills Productslist and priceObject, builds one radio row
 * per specification through addsku and checks the first option of every row. Each check change
 * rebuilds the price key from selects, sets the price and, once every row has a choice, picks
 * currentProductsSkuDetailEntity and derives restrictions_num, possibly through QuotaNumTask.
 * Quantity edits go through buyNum, and the add button validates this shared state before
 * AddCartInfoTask posts the cart entry and the activity finishes with RESULT_OK.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.GoodsEntity;
import com.elvelin.framework.belvonia.entity.ProductsSkuDetailEntity;
import com.elvelin.framework.belvonia.entity.ShowEntity;
import com.elvelin.framework.belvonia.entity.SkuTypeEntity;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.google.gson.reflect.TypeToken;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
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
 * Expects intent extras "MerchandiseEntity" and "UserEntity" as serializables plus a "producturl"
 * string; the three AsyncTask subclasses are inner classes, so their callbacks read and write this
 * activity's fields directly, and those callbacks run on the main thread.
 */
public class AddGoodsTrolleyActivity extends SuperActivity {
    public TextView total_priceTv;
    public Button addButton, reduceBtn,addTrolley;
    public ImageView goodsImg, returnTv;
    public TextView goodsName, goodsStore, unit_priceTv;
    public RelativeLayout titleRl;

    private String tag = this.getClass().getSimpleName();
    public EditText numEdt;
    public String unit_price;  //单个商品价格
    /**
     * Keys are the checked radio ids of all rows joined in row order with no separator, values the
     * price; with two rows where the second option of the first row and the first option of the
     * second row are checked, the lookup key is "21".
     */
    private JSONObject priceObject;   //规格组合对应的价格
    public ProductsSkuDetailEntity submitProductsSkuDetailEntity;   //选择的商品规格用来提交
    public ProductsSkuDetailEntity currentProductsSkuDetailEntity;   //当前正在操作的商品规格

    /**
     * Holds one inflated row per specification; its child count is compared with the size of
     * skuNameEntityList2 throughout the code to tell whether every row has a choice.
     */
    public LinearLayout addskull;

    /**
     * One entry per specification row, holding that row's checked radio id as text; getDataTask
     * fills every entry with "1" so a full-length price key exists before the user touches any
     * row.
     */
    private String[] selects;
    public GlobalEnty merchandiseEntity;
    public UserEntity userEntity;
    public String url;            //跳转到详情的url
    /**
     * Quantity used by the price and limit checks; the plus and minus buttons keep it at 1 or
     * more, while buyNum sets it to 0 when the box is emptied.
     */
    public int goodsNum = 1;              //商品件数
    /**
     * Parsed from the box only when the add button passes its first checks, and sent as goods_nums
     * by AddCartInfoTask.
     */
    public int num; //提交的商品件数
    @SuppressLint("UseSparseArrays")
    public Map<Integer, SkuNameEntity> skuNameEntityList2 = new HashMap<>();   //存储当前选择的商品规格详情的Map集合key表存储当前品类的下标，value值存储当前品类的商品规格详情
    /**
     * Filled by getDataTask with one entry per product in the reply whose fields all parsed; each
     * entry's spec_array is the string form of its list of option values and is matched against
     * the user's choice by comparing strings.
     */
    public ArrayList<ProductsSkuDetailEntity> Productslist;   //商品规格组合

    public TextView goos_add_trolley_activity_hintTv;//活动信息

    public ImageButton clearBtn;
    /**
     * onTextChanged cuts the box text to this many characters, so typing "1234" leaves "123".
     */
    private int maxLen=3;//控制输入的字符长度
    public int currentSize = 0;//当前输入框的字符长度
    public int beforeNum=1 ;//获取输入框改变前值
    /**
     * Highest quantity allowed for the current product: the stock count when no purchase limit
     * applies, otherwise the limit minus what QuotaNumTask reports as already bought.
     */
    public int restrictions_num;//限购数
    public TextView restrictions_numtv;


    /**
     * Read from merchandiseEntity in getData; the code treats "0" as no purchase limit and "1" as
     * a limit that applies.
     */
    public String is_xg;//是否限购
    /**
     * Quantity already bought as returned by QuotaNumTask; it stays 0 until a quota reply arrives
     * and chooses between the two limit messages.
     */
    public int currentBuyNum;
    public LinearLayout sellpolicy_ll;
    public TextView sellPolicy;//销售服务
    public TextView special_priceTv;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goos_add_trolley_activity);

        // ADJUST_RESIZE lets the window shrink when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Starts the network request before initView binds the views; this works because
        // onPostExecute runs on the main thread, which cannot happen until onCreate has returned
        // and every view is bound.
        getData();


        // Replaces the action bar content with a custom view filling its whole width and height,
        // titled from a string resource; actionbar_back inside that view is wired in addListener.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.belvonia_addGoodsTrolley);
        initView();
        addListener();
    }

    /**
     * Throws if the intent carries no extras, since getExtras is dereferenced directly; the
     * loading dialog shown at the end is closed first thing in getDataTask.
     */
    private void getData() {

        Intent intent = getIntent();
        merchandiseEntity = (GlobalEnty) intent.getExtras().getSerializable("MerchandiseEntity");
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        url = intent.getExtras().getString("producturl");
        is_xg = merchandiseEntity.getIs_xg();
        new GoodsSellerInfoTask().execute();
        ProgressDialogHelper.showProgress(AddGoodsTrolleyActivity.this, "正在加载，请稍候...");

    }
    /**
     * Fetches the goods and product data off the main thread; when neither Wi-Fi nor mobile data
     * is connected, or the request throws, it returns null, and that null still reaches
     * getDataTask.
     */
    public class GoodsSellerInfoTask extends AsyncTask<Integer, Object, String> {
        @Override
        public String doInBackground(Integer... params) {
            try {
                //检测是否连接wifi
                boolean isWifiConnected = AppUtil.isWifiConnected();
                //检测是否连接移动网络
                boolean isNetworkConnected = AppUtil.isNetworkConnected();
                if (!isWifiConnected && !isNetworkConnected) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject json = new JSONObject();
                    // Request body: action get_goodseller_info with the goods id and the seller
                    // id; the string reply of request2 on the goods service is handed to
                    // onPostExecute as is.
                    json.put("goodAction", "get_goodseller_info");
                    json.put("goodid", merchandiseEntity.getGoods_id());    //商品编号
                    json.put("seller_id", userEntity.getSeller_id());                 //卖家编号
                    String msg = json.toString();
                    return SoapClient.getInstance().request2(msg, ApiConstants.GOODS_ACTION, ApiConstants.GOODS_SERVICE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {
            getDataTask(result);


        }
    }
    /**
     * Parses the goods reply and sets the initial screen. The progress dialog is dismissed before
     * any parsing, so it closes in every case; a null or non-JSON result throws inside the outer
     * try and is only printed, leaving the buttons disabled as initView set them.
     */
    private void getDataTask(String result) {
        try {
            ProgressDialogHelper.dismissProgress();
            Log.i("得到的购物车数据",result);

            JSONObject json = new JSONObject(result);
            String message = json.getString("Message");
            // Only a Message equal to "成功" leads to the screen setup; any other Message is shown
            // to the user as a toast and nothing is enabled.
            if (json.has("Message") && json.getString("Message").equals("成功")) {
                // The buttons are enabled once the reply is a success, so any later exception leaves them enabled.
                addTrolley.setEnabled(true);
                addButton.setEnabled(true);
                reduceBtn.setEnabled(true);
                JSONObject object = json.getJSONObject("Data");
                JSONObject goodObject = object.getJSONObject("good");
                //商品
                try {
                    GoodsEntity goodsEntity = new GoodsEntity();
                    goodsEntity.setGoods_id(goodObject.getString("goodid"));
                    goodsEntity.setGoods_no(goodObject.getString("goods_no"));
                    goodsEntity.setImgUrl(goodObject.getString("img"));
                    goodsEntity.setName(goodObject.getString("name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String showStr = null;
                try {
                    // "show" holds a JSON string that is parsed a second time here, and its
                    // "price" object becomes priceObject; if either step fails the error is
                    // printed and parsing goes on without a price table.
                    showStr = object.getString("show");
                    JSONObject showObject = new JSONObject(showStr);
                    priceObject = showObject.getJSONObject("price");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With a non-empty products array the price view shows cost and sell price as a
                // range, e.g. "80~120"; otherwise it shows the cost price alone. A row choice
                // later replaces this text with the exact price.
                JSONArray productsArr = object.getJSONArray("products");
                if(productsArr != null && productsArr.length()!=0){
                    unit_priceTv.setText(goodObject.getInt("cost_price")+"~"+goodObject.getInt("sell_price"));//单个商品的价格
                }else{
                    unit_priceTv.setText(String.valueOf(goodObject.getInt("cost_price")));//单个商品的价格
                }
                // Each product becomes a ProductsSkuDetailEntity; a product missing a required
                // field is skipped by the inner catch, while xgnum is optional and left unset when
                // absent. spec_array is parsed twice: into spec_list through JsonUtils for
                // setSalesService, and into a list of option values whose toString becomes
                // spec_array for matching.
                Productslist = new ArrayList<>();
                for (int i = 0; i < productsArr.length(); i++) {
                    JSONObject productObject = new JSONObject(productsArr.get(i).toString());
                    try {
                        ProductsSkuDetailEntity productsSkuDetailEntity = new ProductsSkuDetailEntity();
                        productsSkuDetailEntity.setCost_price(productObject.getString("cost_price"));
                        productsSkuDetailEntity.setMarket_price(productObject.getString("market_price"));
                        productsSkuDetailEntity.setProductid(productObject.getString("id"));
                        productsSkuDetailEntity.setProducts_no(productObject.getString("products_no"));
                        productsSkuDetailEntity.setSell_price(productObject.getString("sell_price"));
                        productsSkuDetailEntity.setVendor_id(productObject.getString("vendor_id"));
                        productsSkuDetailEntity.setStore_nums(productObject.getString("store_nums"));
                        if(productObject.has("xgnum")){
                            productsSkuDetailEntity.setXgnum(productObject.getString("xgnum"));
                        }
                        productsSkuDetailEntity.sales_service = productObject.getString("sales_service");
                        String spec_array_str = productObject.getString("spec_array");
                        productsSkuDetailEntity.spec_list = JsonUtils.fromJson(spec_array_str,new TypeToken<List<SkuTypeEntity>>(){}.getType());
                        JSONArray spec_arrayArr = new JSONArray(spec_array_str);
                        ArrayList<SkuNameEntity> entityList = new ArrayList<>();
                        for (int k = 0; k < spec_arrayArr.length(); k++) {
                            JSONObject specSubObject = new JSONObject(spec_arrayArr.get(k).toString());
                            try {
                                SkuNameEntity skuNameEntity = new SkuNameEntity();
                                skuNameEntity.setSkuName(specSubObject.getString("value"));
                                entityList.add(skuNameEntity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        productsSkuDetailEntity.setSpec_array(entityList.toString());
                        productsSkuDetailEntity.setStore_nums(productObject.getString("store_nums"));
                        Productslist.add(productsSkuDetailEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each spec entry of "show" becomes one radio row, added in index order so the row
                // index passed as flag equals that row's child index in addskull.
                ShowEntity showEntity = JsonUtils.fromJson(showStr,ShowEntity.class);
                selects = new String[showEntity.spec.size()];
                for (int i = 0; i < showEntity.spec.size(); i++) {
                    selects[i] = "1";
                    ShowEntity.SpecEntity showsubEntity = showEntity.spec.get(i);
                    String name = showsubEntity.name;
                    ArrayList<SkuNameEntity> skuNameEntityList = new ArrayList<>();
                    for(int j=0;j<showsubEntity.value.size();j++){
                        try {
                            SkuNameEntity skuNameEntity = new SkuNameEntity();
                            skuNameEntity.setSkuName(showsubEntity.value.get(j));
                            skuNameEntityList.add(skuNameEntity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    addsku(this, skuNameEntityList, name,i);
                }


                StringBuffer buf = new StringBuffer();

                // Checking the first option of each row fires that row's listener, so
                // onCheckedChanged runs once per row here and only the last call sees every row in
                // skuNameEntityList2. buf gets one "1" per row, e.g. "111" for three rows.
                for(int i=0;i<showEntity.spec.size();i++){
                    FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
                    flowRadioGroup.check(flowRadioGroup.getChildAt(0).getId());
                    buf.append("1");
                }
                // When the all-first-options key has a price, the first product of Productslist
                // becomes the current one, and its stock, offer window and purchase limit decide
                // the initial state; each failing check disables the buttons, sets a label and
                // returns.
                if (priceObject.has(buf.toString())) {
                    addTrolley.setEnabled(true);
                    addTrolley.setTextColor(getResources().getColor(R.color.white));
                    addTrolley.setText(getResources().getString(R.string.belvonia_sure));
                    currentProductsSkuDetailEntity = Productslist.get(0);
                    int store_nums = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());  //库存
                    // No stock disables all three buttons and returns before the limit is derived,
                    // so restrictions_num keeps its earlier value.
                    if(store_nums<=0){
                        addTrolley.setEnabled(false);
                        addButton.setEnabled(false);
                        reduceBtn.setEnabled(false);
                        addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                        addTrolley.setText("商品已售完");
                        return;
                    }
                    // Offer types "1" and "2" get the same checks with different labels: before
                    // the begin date the buttons are disabled and the start time is shown, after
                    // the end date they are disabled; a current time equal to either bound passes.
                    String   is_special_price = merchandiseEntity.getZis_special_price();//判断是否为特价商品
                    if(is_special_price.equals("1")){
                        String time = DateUtils.formatCurrentTime();   //系统提供的时间
                        long CurrentTime = DateUtils.parseDateTime(time);
                        String starttime =  merchandiseEntity.getZbegin_date();//开始时间
                        long startTime = DateUtils.parseDateTime(starttime);
                        if(CurrentTime<startTime){
                            addTrolley.setEnabled(false);
                            addButton.setEnabled(false);
                            reduceBtn.setEnabled(false);
                            addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                            addTrolley.setText("特价活动即将开始");
                            goos_add_trolley_activity_hintTv.setVisibility(View.VISIBLE);
                            goos_add_trolley_activity_hintTv.setText("本商品将于"+starttime+"开始售卖");
                            return;
                        }
                        String endtime = merchandiseEntity.getZend_date();//结束时间
                        long endTime = DateUtils.parseDateTime(endtime);
                        if(CurrentTime>endTime){
                            addTrolley.setEnabled(false);
                            addButton.setEnabled(false);
                            reduceBtn.setEnabled(false);
                            addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                            addTrolley.setText("特价活动已结束");
                            return;
                        }
                    }
                    if(is_special_price.equals("2")){
                        String time = DateUtils.formatCurrentTime();   //系统提供的时间
                        long CurrentTime = DateUtils.parseDateTime(time);
                        String starttime =  merchandiseEntity.getZbegin_date();//开始时间
                        long startTime = DateUtils.parseDateTime(starttime);
                        if(CurrentTime<startTime){

                            addTrolley.setEnabled(false);
                            addButton.setEnabled(false);
                            reduceBtn.setEnabled(false);
                            addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                            addTrolley.setText("促销活动即将开始");
                            goos_add_trolley_activity_hintTv.setVisibility(View.VISIBLE);
                            goos_add_trolley_activity_hintTv.setText("本商品将于"+starttime+"开始售卖");
                            return;
                        }
                        String endtime = merchandiseEntity.getZend_date();//结束时间
                        long endTime = DateUtils.parseDateTime(endtime);
                        if(CurrentTime>endTime){
                            addTrolley.setEnabled(false);
                            addButton.setEnabled(false);
                            reduceBtn.setEnabled(false);
                            addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                            addTrolley.setText("促销活动已结束");
                            return;
                        }
                    }

                    // restrictions_num becomes the stock when there is no limit, when the limit
                    // end date has passed, or when xgnum is 0; otherwise it becomes xgnum, and
                    // QuotaNumTask later lowers it by the amount already bought.
                    if(is_xg.equals("0")){
                        restrictions_numtv.setVisibility(View.GONE);
                        restrictions_num=  Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
                    }else{
                        String currenttime = DateUtils.formatCurrentTime();   //系统提供的时间
                        long currenttimetime = DateUtils.parseDateTime(currenttime);
                        String xgendtime = merchandiseEntity.getXg_enddate();//结束时间
                        long endTime = DateUtils.parseDateTime(xgendtime);

                        if(currenttimetime>endTime){
                            restrictions_numtv.setVisibility(View.GONE);
                            restrictions_num=  Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
                        }else{
                            restrictions_num=  Integer.parseInt(currentProductsSkuDetailEntity.getXgnum());
                            if(restrictions_num==0){
                            restrictions_numtv.setVisibility(View.GONE);
                            restrictions_num=  Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
                        }else{
                            new QuotaNumTask().execute(currentProductsSkuDetailEntity.getProductid());
                        }

                        }
                    }



                }

            } else if (json.has("Message") && json.getString("Message").equals("数据错误")) {
                showToast(message);
            } else {
                showToast(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds the views and sets their starting state: add, plus and minus stay disabled until a
     * successful goods reply, and the quantity box starts at 1 with the cursor at its end.
     */
    private void initView() {

        goodsImg = (ImageView) findViewById(R.id.goos_add_trolley_activity_goods_image);
        titleRl = (RelativeLayout) findViewById(R.id.goos_add_trolley_activity_introduce_rl);


        goodsName = (TextView) findViewById(R.id.goos_add_trolley_activity_goods_title);
        goodsStore = (TextView) findViewById(R.id.goos_add_trolley_activity_goods_resonNum);
        unit_priceTv = (TextView) findViewById(R.id.goos_add_trolley_activity_unit_price);
        special_priceTv = (TextView) findViewById(R.id.goos_add_trolley_activity_goods_special_price);
        total_priceTv = (TextView) findViewById(R.id.goos_add_trolley_activity_total_price);
        addTrolley = (Button) findViewById(R.id.goos_add_trolley_activity_sureBtn);
        addTrolley.setEnabled(false);
        addTrolley.setText(R.string.belvonia_add_trolley_sure);
        addskull = (LinearLayout) findViewById(R.id.goos_add_trolley_activity_addsku_ll);

        addButton = (Button) findViewById(R.id.goos_add_trolley_activity_shopnum_addbtn);
        reduceBtn = (Button) findViewById(R.id.goos_add_trolley_activity_shopnum_reducebtn);
        addButton.setEnabled(false);
        reduceBtn.setEnabled(false);
        numEdt = (EditText) findViewById(R.id.goos_add_trolley_activity_shopnum_EdtNum);
        numEdt.setText(String.valueOf(goodsNum));
        numEdt.setSelection(String.valueOf(goodsNum).length());    //光标移到末尾

        // Colors the last character of the total price label with gray_red; an empty label is left
        // unchanged.
        String str = ((TextView) findViewById(R.id.goos_add_trolley_activity_activity_total_price)).getText().toString();
        if (!TextUtils.isEmpty(str)) {
            SpannableString str2 = new SpannableString(str);
            str2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_red)), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            (((TextView) findViewById(R.id.goos_add_trolley_activity_activity_total_price))).setText(str2);
        }
        goodsName.setText(merchandiseEntity.getShopTitle());   //商品名称
        goodsStore.setText(merchandiseEntity.getStore());
        ImageLoader2.loadImage(getApplicationContext(),merchandiseEntity.getPath(),goodsImg);
        sellpolicy_ll = (LinearLayout) findViewById(R.id.goos_add_trolley_activity_sell_policy_ll);
        sellPolicy = (TextView) findViewById(R.id.goos_add_trolley_activity_sell_policy);

        goos_add_trolley_activity_hintTv = (TextView) findViewById(R.id.goos_add_trolley_activity_hint);
        goos_add_trolley_activity_hintTv.setVisibility(View.GONE);
        // Shows a badge for offer type "1" or "2" and hides it for any other value; the same two
        // codes drive the date checks elsewhere.
        String is_special_price = merchandiseEntity.getZis_special_price();
        if(is_special_price.equals("1")){
            special_priceTv.setVisibility(View.VISIBLE);
            special_priceTv.setText("特价");
        }else if(is_special_price.equals("2")){
            special_priceTv.setVisibility(View.VISIBLE);
            special_priceTv.setText("促销");
        }else{
            special_priceTv.setVisibility(View.GONE);

        }
        restrictions_numtv = (TextView) findViewById(R.id.goos_add_trolley_activity_restrictions_numtv);

    }

    /**
     * Wires all click and text listeners; it runs after initView because every listener
     * dereferences the views bound there.
     */
    private void addListener() {

        // Opens the detail screen with the same user, goods and url extras this activity received.
        titleRl.setOnClickListener(new View.OnClickListener() {    //轉向詳情

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AddGoodsTrolleyActivity.this, BelvoNiaPutawayDetailActivity.class);
                intent.putExtra("UserEntity",userEntity);
                intent.putExtra("MerchandiseEntity",merchandiseEntity);
                intent.putExtra("producturl",url);
                startActivity(intent);
            }
        });
        // Every change to the box, typed or set by code, ends in buyNum, so the setText calls in
        // buyNum and in the plus and minus buttons re-enter this watcher.
        numEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
                // Remembers the value before the change so buyNum can restore it when a new
                // quantity exceeds the limit; an empty box leaves the last remembered value in
                // place.
                if (!TextUtils.isEmpty(s)) {
                    beforeNum =  Integer.parseInt(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int selectEndIndex;
                Editable editable = numEdt.getText();
                currentSize = editable.length();

                // Text longer than maxLen is replaced by its first maxLen characters, and the
                // cursor is moved back inside the shorter text if it was past its end.
                if (currentSize > maxLen) {
                    selectEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLen);
                    numEdt.setText(newStr);
                    editable = numEdt.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selectEndIndex > newLen) {
                        selectEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selectEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                buyNum(s.toString());
            }
        });
        // Plus and minus first require a choice in every row, shown by skuNameEntityList2 holding
        // as many entries as addskull has rows; otherwise a dialog asks for a type.
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (skuNameEntityList2.size() != addskull.getChildCount()) {
                    showDialog();
                }else{
                    //点击加号的时候，+1
                    if(TextUtils.isEmpty(numEdt.getText().toString())){
                        // An empty box becomes 1, otherwise the box value plus one; setText then
                        // runs buyNum, which applies the limit and the 999 cap.
                        goodsNum=1;
                    }else{
                        goodsNum = Integer.parseInt(numEdt.getText().toString());
                        goodsNum = goodsNum +1;
                    }
                    numEdt.setText(String.valueOf(goodsNum));//设置文本内容

                }
            }
        });
        reduceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same guard as the plus button.
                if (skuNameEntityList2.size() != addskull.getChildCount()) {
                    showDialog();
                }else {
                    if(TextUtils.isEmpty(numEdt.getText().toString())){
                        goodsNum=1;
                    }else{

                        goodsNum = Integer.parseInt(numEdt.getText().toString());
                        goodsNum = goodsNum - 1;
                    }
                    // Minus never goes below 1: from "1" it yields 0, which is raised back to 1.
                    if (goodsNum <= 0) {
                        goodsNum =1 ;
                    }

                    numEdt.setText(String.valueOf(goodsNum));
                }
            }
        });
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Validates the choice and quantity before sending the cart request; a failing check posts
        // a message to the application handler or relabels the button, and no request is sent.
        addTrolley.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The fresh entity is replaced only when a product's spec_array string equals the
                // string form of the chosen values taken in row order 0..n-1; when several match,
                // the last one wins.
                submitProductsSkuDetailEntity = new ProductsSkuDetailEntity(); //存储当前选择的商品规格详情
                if (skuNameEntityList2.size() == addskull.getChildCount()) {
                    ArrayList<SkuNameEntity> entityList = new ArrayList<>();
                    for (int i = 0; i < skuNameEntityList2.size(); i++) {
                        entityList.add(skuNameEntityList2.get(i));
                    }

                    if (Productslist != null) {
                        for (int i = 0; i < Productslist.size(); i++) {
                            String spec_array = Productslist.get(i).getSpec_array();  //spec_array是获取每个商品的商品编号集合
                            if (entityList.toString().equals(spec_array)) {
                                submitProductsSkuDetailEntity = Productslist.get(i);//存储当前选择的商品规格详情
                            }
                        }
                    }

                    String numStr = numEdt.getText().toString();//存储当前提交商品件数
                    // Rejects an empty box and a box holding exactly "0" before parsing the count.
                    if (numStr.isEmpty() || "".equals(numStr) || "null".equals(numStr)
                            || "0".equals(numStr)) {
                        MaisidiApplication.getInstance().handler.obtainMessage(0, "数目不能为空或零").sendToTarget();
                    } else {
                        num = Integer.parseInt(numStr);
                        // The total price label must be non-empty and parse to a non-zero number;
                        // it is set when a row choice finds a price in priceObject and when buyNum
                        // recomputes it.
                        String total_price = total_priceTv.getText().toString();
                        if (total_price == null || "".equals(total_price) || total_price.isEmpty()) {
                            MaisidiApplication.getInstance().handler.obtainMessage(0, "请选择您需要的类别").sendToTarget();
                        } else {
                            double totalPriceStr = Double.parseDouble(total_price);
                            if (totalPriceStr == 0) {
                                MaisidiApplication.getInstance().handler.obtainMessage(0, "价格错误").sendToTarget();
                            } else {

                                // Stock comes from the matched product; here the sold-out case
                                // disables only the add button.
                                int store_nums = Integer.parseInt(submitProductsSkuDetailEntity.getStore_nums());
                                if(store_nums<=0){
                                    addTrolley.setEnabled(false);
                                    addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                    addTrolley.setText("商品已售完");
                                    return;
                                }
                                // A quantity above restrictions_num is refused. With is_xg "1" and
                                // a non-zero xgnum the label shows either the limit or that the
                                // quota is used up, depending on currentBuyNum; otherwise
                                // restrictions_num was the stock, and the label shows the stock
                                // count.
                                if(goodsNum>restrictions_num){
                                     if(is_xg.equals("1")&&!submitProductsSkuDetailEntity.getXgnum().equals("0")){
                                         addTrolley.setEnabled(false);
                                         addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                         if(currentBuyNum==0){
                                             addTrolley.setText("商品限购"+submitProductsSkuDetailEntity.getXgnum()+"台");
                                         }else{
                                             addTrolley.setText("限购数量已满");
                                         }


                                         return;
                                     }else{
                                         addTrolley.setEnabled(false);
                                         addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                         addTrolley.setText("商品库存不足"+store_nums+"台");
                                         return;
                                     }

                                }

                                // Repeats the offer date checks at submit time, since the window
                                // may have opened or closed while the screen stayed open.
                                String   is_special_price = merchandiseEntity.getZis_special_price();//判断是否为特价商品

                                if(is_special_price.equals("1")){
                                    String time = DateUtils.formatCurrentTime();   //系统提供的时间
                                    long CurrentTime = DateUtils.parseDateTime(time);
                                    String starttime =  merchandiseEntity.getZbegin_date();//开始时间
                                    long startTime = DateUtils.parseDateTime(starttime);
                                    if(CurrentTime<startTime){
                                        addTrolley.setEnabled(false);
                                        addButton.setEnabled(false);
                                        reduceBtn.setEnabled(false);
                                        addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                        addTrolley.setText("特价活动即将开始");
                                        goos_add_trolley_activity_hintTv.setVisibility(View.VISIBLE);
                                        goos_add_trolley_activity_hintTv.setText("本商品将于"+starttime+"开始售卖");
                                        return;
                                    }
                                    String endtime = merchandiseEntity.getZend_date();//结束时间
                                    long endTime = DateUtils.parseDateTime(endtime);
                                    if(CurrentTime>endTime){
                                        addTrolley.setEnabled(false);
                                        addButton.setEnabled(false);
                                        reduceBtn.setEnabled(false);
                                        addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                        addTrolley.setText("特价活动已结束");
                                        return;
                                    }
                                }
                                if(is_special_price.equals("2")){
                                    String time = DateUtils.formatCurrentTime();   //系统提供的时间
                                    long CurrentTime = DateUtils.parseDateTime(time);
                                    String starttime =  merchandiseEntity.getZbegin_date();//开始时间
                                    long startTime = DateUtils.parseDateTime(starttime);
                                    if(CurrentTime<startTime){

                                        addTrolley.setEnabled(false);
                                        addButton.setEnabled(false);
                                        reduceBtn.setEnabled(false);
                                        addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                        addTrolley.setText("促销活动即将开始");
                                        goos_add_trolley_activity_hintTv.setVisibility(View.VISIBLE);
                                        goos_add_trolley_activity_hintTv.setText("本商品将于"+starttime+"开始售卖");
                                        return;
                                    }
                                    String endtime = merchandiseEntity.getZend_date();//结束时间
                                    long endTime = DateUtils.parseDateTime(endtime);
                                    if(CurrentTime>endTime){
                                        addTrolley.setEnabled(false);
                                        addButton.setEnabled(false);
                                        reduceBtn.setEnabled(false);
                                        addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                        addTrolley.setText("促销活动已结束");
                                        return;
                                    }
                                }


                                // The button is disabled right after starting the task so repeat
                                // taps cannot send a second request;
                                // getSubmitAddshoppingTrolleyTask enables it again when the reply
                                // arrives.
                                new AddCartInfoTask().execute();
                                addTrolley.setEnabled(false);


                            }
                        }
                    }

                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "请选择您需要的类别").sendToTarget();
                }
            }
        });
    }

    /**
     * Posts the cart entry off the main thread with action addcart_info, product and vendor ids
     * from submitProductsSkuDetailEntity, the user id from the seller id and the quantity from
     * num; offline or on error it returns null.
     */
    public class AddCartInfoTask extends AsyncTask<Integer, Object, String> {
        @Override
        public String doInBackground(Integer... params) {
            try {
                //检测是否连接wifi
                boolean isWifiConnected = AppUtil.isWifiConnected();
                //检测是否连接移动网络
                boolean isNetworkConnected = AppUtil.isNetworkConnected();
                if (!isWifiConnected && !isNetworkConnected) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject json = new JSONObject();
                    //请求参数
                    json.put("orderAction", "addcart_info");
                    json.put("user_id", userEntity.getSeller_id());
                    json.put("products_id",submitProductsSkuDetailEntity.getProductid());
                    json.put("goods_id", merchandiseEntity.getGoods_id());
                    json.put("goods_nums", num);
                    json.put("vendor_id", submitProductsSkuDetailEntity.getVendor_id());
                    //封装请求json数据
                    String msg = json.toString();
                    return SoapClient.getInstance().request2(msg, ApiConstants.ORDER_ACTION, ApiConstants.ORDER_SERVICE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(String result) {
            getSubmitAddshoppingTrolleyTask(result);

        }
    }

        /**
         * Enables the add button before parsing, so a failed or unparsable reply still allows
         * another try. On "成功" the reply's Data string is returned to the caller under the "data"
         * extra with RESULT_OK, the activity finishes and a custom toast is shown.
         */
        private void getSubmitAddshoppingTrolleyTask(String result) {
            try {
                addTrolley.setEnabled(true);
                JSONObject json = new JSONObject(result);
                String message = json.getString("Message");
                if (json.has("Message") && json.getString("Message").equals("成功")) {
                    String data = json.getString("Data");
                    Intent mIntent = new Intent();
                    mIntent.putExtra("data", data);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    showToastCustom("加入购物车成功");
                } else if (json.has("Message") && json.getString("Message").equals("数据错误")) {
                    showToast(message);
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    /**
     * Asks the goods service how much of one product this user has already bought; params[0] is
     * the product id, and user_type is always sent as "0".
     */
    public class QuotaNumTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                //检测是否连接wifi
                boolean isWifiConnected = AppUtil.isWifiConnected();

                //检测是否连接移动网络
                boolean isNetworkConnected = AppUtil.isNetworkConnected();

                if (!isWifiConnected && !isNetworkConnected) {
                    showToast("亲，没网络哦");
                } else {

                    JSONObject json = new JSONObject();
                    json.put("goodAction", "get_quota_num");
                    json.put("goods_id", merchandiseEntity.getGoods_id());
                    json.put("products_id", params[0]);
                    json.put("user_id", userEntity.getSeller_id());
                    json.put("user_type", "0");
                    String msg = json.toString();
                    return SoapClient.getInstance().request2(msg, ApiConstants.GOODS_ACTION, ApiConstants.GOODS_SERVICE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
        @Override
        public void onPostExecute(String result) {
            getCurrentBuyNumTask(result);

        }
    }

    /**
     * Turns the bought amount into the remaining quota: with xgnum 5 and Data "2",
     * restrictions_num becomes 3 and the label shows a limit of 5; an empty Data counts as 0. When
     * nothing remains, all three buttons are disabled and the label shows the bought amount.
     */
    private void getCurrentBuyNumTask(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.getString("Message");
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
               String data = jsonObject.getString("Data");
               if(!TextUtils.isEmpty(data)){
                   currentBuyNum =  Integer.parseInt(data);
               }else{
                   currentBuyNum = 0;
               }
                // xgnum is read from the product that is current when the reply arrives, which may
                // differ from the one the request was sent for if the user switched rows in
                // between.
                restrictions_num=Integer.parseInt(currentProductsSkuDetailEntity.getXgnum())- currentBuyNum;
                restrictions_numtv.setVisibility(View.VISIBLE);
                restrictions_numtv.setText("(每人限购"+Integer.parseInt(currentProductsSkuDetailEntity.getXgnum())+"台)");
              if(restrictions_num==0){
                  addTrolley.setEnabled(false);
                  addButton.setEnabled(false);
                  reduceBtn.setEnabled(false);
                  addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                  addTrolley.setText("您已购"+currentBuyNum+"台");
              }

            } else if (jsonObject.has("Message") &&  jsonObject.getString("Message").equals("数据错误")) {
                showToast(message);
            } else {
                showToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown whenever a quantity action happens before every row has a choice; the dialog has a
     * single button that only closes it.
     */
    public void showDialog() {
        new AlertDialog.Builder(this).setMessage("请先选择类型").setPositiveButton("确定", null).show();
    }


    /**
     * Inflates one specification row titled with facetsName and appends it to addskull. Its radio
     * buttons get ids 1..n in list order, so a checked id minus one indexes both facetsNameList
     * and the group's children; flag is the row index the listener uses for selects and
     * skuNameEntityList2.
     */
    private void addsku(Activity activity,ArrayList<SkuNameEntity> facetsNameList, String facetsName, int flag){
        try {
            View view = View.inflate(activity, R.layout.new_goodsbuy_item, null);
            TextView facetstitle = (TextView) view.findViewById(R.id.new_goodsbuy_item_standard);
            FlowRadioGroup flowRadioGroup = (FlowRadioGroup) view.findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
            // The row name is kept as the group's tag, where setSalesService reads it back.
            flowRadioGroup.setTag(facetsName);
            for (int facets = 0; facets < facetsNameList.size(); facets++) {
                SkuNameEntity specOptionEntity = facetsNameList.get(facets);
                RadioButton new_goodsbuy_item_radiobuttonitem  = (RadioButton) this.getLayoutInflater().inflate(R.layout.new_goodsbuy_item_item, null);
                new_goodsbuy_item_radiobuttonitem.setId((facets + 1));   //设置id值
                new_goodsbuy_item_radiobuttonitem.setText(specOptionEntity.getSkuName());  //给Rg写入数据
                flowRadioGroup.addView(new_goodsbuy_item_radiobuttonitem);
            }
            flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Runs on every choice: refreshes the sales service text, enables the buttons,
                    // stores the choice and rebuilds the price key from selects, e.g. selects
                    // {"2","1"} gives "21".
                    setSalesService();
                    addTrolley.setEnabled(true);
                    addButton.setEnabled(true);
                    reduceBtn.setEnabled(true);
                    addTrolley.setTextColor(getResources().getColor(R.color.white));
                    addTrolley.setText(getResources().getString(R.string.belvonia_sure));
                    selects[flag] = String.valueOf(checkedId);
                    StringBuffer buffer = new StringBuffer();
                    for(int i = 0;i<selects.length;i++){
                        buffer.append(selects[i]);
                    }
                    // Stores the chosen value under the row index; choosing again in the same row
                    // overwrites its entry, so the map reaches the row count only after every row
                    // has had a choice.
                    SkuNameEntity skuNameEntity = facetsNameList.get(checkedId - 1);
                    skuNameEntityList2.put(flag, skuNameEntity);
                    // A key with a price sets the unit price and the total, e.g. 12.5 times
                    // goodsNum 3 gives 37.5 passed through ClipboardUtil.formatPrice; a key
                    // without a price disables the buttons and labels the combination as
                    // unavailable.
                    if (priceObject.has(buffer.toString())) {
                        try {
                            unit_priceTv.setText(priceObject.get(buffer.toString()).toString());
                            double unit_price = Double.parseDouble(unit_priceTv.getText().toString());
                            double total_price = unit_price * goodsNum;
                            String price=ClipboardUtil.formatPrice(total_price);
                            total_priceTv.setText(price);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Once every row has a choice, the product whose spec_array matches
                        // becomes current, and its stock, purchase limit and offer dates are
                        // checked, each failure disabling the buttons and returning.
                        if (skuNameEntityList2.size() == addskull.getChildCount()) {
                            ArrayList<SkuNameEntity> entityList = new ArrayList<SkuNameEntity>();
                            StringBuffer buf = new StringBuffer();
                            for (int i = 0; i < skuNameEntityList2.size(); i++) {
                                entityList.add(skuNameEntityList2.get(i));
                                buf.append(skuNameEntityList2.get(i).getSkuName());
                                if (i != skuNameEntityList2.size() - 1) {
                                    buf.append(",");
                                }
                            }
                            if (Productslist != null) {
                                for (int i = 0; i < Productslist.size(); i++) {
                                    String spec_array = Productslist.get(i).getSpec_array();

                                    // Compares the string forms of two lists of SkuNameEntity
                                    // built the same way, so a match depends on how SkuNameEntity
                                    // renders itself as text.
                                    if (entityList.toString().equals(spec_array)) {
                                        currentProductsSkuDetailEntity = Productslist.get(i);//商品规格
                                        int store_nums = Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
                                        if(store_nums<=0){
                                            addTrolley.setEnabled(false);
                                            addButton.setEnabled(false);
                                            reduceBtn.setEnabled(false);
                                            addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                            addTrolley.setText("商品已售完");
                                            return;
                                        }
                                        // Same limit rule as in getDataTask: stock for no limit,
                                        // an expired limit or xgnum 0, otherwise xgnum followed by
                                        // a quota request for this product.
                                        if (is_xg.equals("0")) {
                                            restrictions_numtv.setVisibility(View.GONE);
                                            restrictions_num=  Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
                                        }else{
                                          String currenttime = DateUtils.formatCurrentTime();   //系统提供的时间
                                            long currenttimetime = DateUtils.parseDateTime(currenttime);
                                            String xgendtime = merchandiseEntity.getXg_enddate();//结束时间
                                            long endTime = DateUtils.parseDateTime(xgendtime);

                                            if(currenttimetime>endTime){
                                                restrictions_numtv.setVisibility(View.GONE);
                                                restrictions_num=  Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
                                            }else{
                                                restrictions_num=  Integer.parseInt(currentProductsSkuDetailEntity.getXgnum());
                                                if(restrictions_num==0){
                                                    restrictions_numtv.setVisibility(View.GONE);
                                                    restrictions_num=  Integer.parseInt(currentProductsSkuDetailEntity.getStore_nums());
                                                }else{
                                                    new QuotaNumTask().execute(currentProductsSkuDetailEntity.getProductid());
                                                }

                                            }
                                        }

                                        String   is_special_price = merchandiseEntity.getZis_special_price();//判断是否为特价商品
                                        if(is_special_price.equals("1")){
                                            String time = DateUtils.formatCurrentTime();   //系统提供的时间
                                            long CurrentTime = DateUtils.parseDateTime(time);
                                            String starttime =  merchandiseEntity.getZbegin_date();//开始时间
                                            long startTime = DateUtils.parseDateTime(starttime);
                                            if(CurrentTime<startTime){
                                                addTrolley.setEnabled(false);
                                                addButton.setEnabled(false);
                                                reduceBtn.setEnabled(false);
                                                addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                                addTrolley.setText("特价活动即将开始");
                                                goos_add_trolley_activity_hintTv.setVisibility(View.VISIBLE);
                                                goos_add_trolley_activity_hintTv.setText("本商品将于"+starttime+"开始售卖");
                                                return;
                                            }
                                            String endtime = merchandiseEntity.getZend_date();//结束时间
                                            long endTime = DateUtils.parseDateTime(endtime);
                                            if(CurrentTime>endTime){
                                                addTrolley.setEnabled(false);
                                                addButton.setEnabled(false);
                                                reduceBtn.setEnabled(false);
                                                addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                                addTrolley.setText("特价活动已结束");
                                                return;
                                            }
                                        }
                                        if(is_special_price.equals("2")){
                                            String time = DateUtils.formatCurrentTime();   //系统提供的时间
                                            long CurrentTime = DateUtils.parseDateTime(time);
                                            String starttime =  merchandiseEntity.getZbegin_date();//开始时间
                                            long startTime = DateUtils.parseDateTime(starttime);
                                            if(CurrentTime<startTime){

                                                addTrolley.setEnabled(false);
                                                addButton.setEnabled(false);
                                                reduceBtn.setEnabled(false);
                                                addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                                addTrolley.setText("促销活动即将开始");
                                                goos_add_trolley_activity_hintTv.setVisibility(View.VISIBLE);
                                                goos_add_trolley_activity_hintTv.setText("本商品将于"+starttime+"开始售卖");
                                                return;
                                            }
                                            String endtime = merchandiseEntity.getZend_date();//结束时间
                                            long endTime = DateUtils.parseDateTime(endtime);
                                            if(CurrentTime>endTime){
                                                addTrolley.setEnabled(false);
                                                addButton.setEnabled(false);
                                                reduceBtn.setEnabled(false);
                                                addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                                                addTrolley.setText("促销活动已结束");
                                                return;
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    } else {
                        addTrolley.setEnabled(false);
                        addButton.setEnabled(false);
                        reduceBtn.setEnabled(false);
                        addTrolley.setTextColor(getResources().getColor(R.color.order_item_textSize));
                        addTrolley.setText("暂无该规格");
                        return;
                    }
                }
            });
            facetstitle.setText(facetsName + "：");
            addskull.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a new quantity from the box. Without a choice in every row it shows the dialog and
     * puts goodsNum back into the box; otherwise it enables the add button and either clears the
     * total, refuses an amount above restrictions_num, caps at 999 or recomputes the total.
     */
    private void buyNum(String value) {
        if (skuNameEntityList2.size() != addskull.getChildCount()) {
            showDialog();
            if (TextUtils.isEmpty(value) || Integer.parseInt(value) != goodsNum) {
                numEdt.setText(String.valueOf(goodsNum));
                numEdt.setSelection(String.valueOf(goodsNum).length());
            }
        } else {
            addTrolley.setEnabled(true);
            addTrolley.setTextColor(getResources().getColor(R.color.white));
            addTrolley.setText(getResources().getString(R.string.belvonia_sure));
            // An empty box shows a total of 0.00 and sets goodsNum to 0; the add button's own
            // empty check then refuses the submit.
            if (TextUtils.isEmpty(numEdt.getText().toString())) {
                total_priceTv.setText("0.00");
                goodsNum = 0;
            } else {
                goodsNum = Integer.parseInt(numEdt.getText().toString());
                // A refused amount restores beforeNum and disables the box and the plus button for
                // 2000 ms; e.g. with restrictions_num 5, going from 3 to 8 shows a message and
                // puts 3 back, and that setText re-enters buyNum with 3, which recomputes the
                // total.
                if(goodsNum>restrictions_num){
                    if(is_xg.equals("1")&&!currentProductsSkuDetailEntity.getXgnum().equals("0")){
                        if(currentBuyNum==0){
                            MaisidiApplication.getInstance().handler.obtainMessage(0, "数量超出限购范围").sendToTarget();
                        }else{
                            MaisidiApplication.getInstance().handler.obtainMessage(0, "您已购买"+currentBuyNum+",数量超出限购范围").sendToTarget();
                        }

                    }else{
                        MaisidiApplication.getInstance().handler.obtainMessage(0, "数量超出范围,请重新输入").sendToTarget();
                    }
                   goodsNum=beforeNum;
                    numEdt.setText(String.valueOf(goodsNum));
                    numEdt.setSelection(String.valueOf(goodsNum).length());
                    numEdt.setEnabled(false);
                    addButton.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            numEdt.setEnabled(true);
                            addButton.setEnabled(true);

                        }
                    }, 2000);

                }else if(goodsNum>999){
                    // Quantities over 999 are capped at 999 with a message, and the box and the
                    // plus button pause for 2000 ms as in the limit case.
                    goodsNum=999;
                    numEdt.setText(String.valueOf(999));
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
                }else{
                    // The unit price is read back from its text view, with a leading "￥" removed;
                    // an empty view posts a data error instead of a total.
                    String  unit_priceTvstr = unit_priceTv.getText().toString();
                    if (TextUtils.isEmpty(unit_priceTvstr) || "".equals(unit_priceTvstr)) {
                        MaisidiApplication.getInstance().handler.obtainMessage(0, "数据错误").sendToTarget();
                    } else {

                        if (unit_priceTvstr.indexOf("￥") == 0) {
                            unit_priceTvstr = unit_priceTvstr.substring(1);
                        }
                        double finalPrice = Double.parseDouble(unit_priceTvstr);
                        double total_price = finalPrice * goodsNum;
                        String price=ClipboardUtil.formatPrice(total_price);
                        total_priceTv.setText(price);
                    }

                }

            }


        }
    }

    /**
     * Shows the sales service text of the product matching the current choices. It collects each
     * row's tag and checked text, returns unless every row has a choice, then compares each
     * product's spec_list with them by position: a position fails only when the names agree and
     * the values differ. The first product with no failing position sets the text, and a product
     * with an empty spec_list ends the search.
     */
    private void setSalesService() {
        List<String> name = new ArrayList<>();
        List<String> value = new ArrayList<>();
        for (int i = 0; i < addskull.getChildCount(); i++) {
            FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
            if(flowRadioGroup.getCheckedRadioButtonId()>0){
                name.add(flowRadioGroup.getTag().toString());
                // The checked id minus one is the button's child index because addsku numbers the
                // buttons 1..n in order.
                value.add(((RadioButton)flowRadioGroup.getChildAt(flowRadioGroup.getCheckedRadioButtonId()-1)).getText().toString());
            }
        }
        if (name.size()<addskull.getChildCount()){
            return;
        }
        for (int j=0;j<Productslist.size();j++){
            ProductsSkuDetailEntity detailEntity = Productslist.get(j);
            if (detailEntity.spec_list==null||detailEntity.spec_list.size()==0)
                break;
            boolean has = true;
            for (int k=0;k<detailEntity.spec_list.size();k++){
                // Position k of spec_list is compared with row k, so the product's spec order must
                // follow the row order built from "show".
                if (name.get(k).equals(detailEntity.spec_list.get(k).name)
                        && !value.get(k).equals(detailEntity.spec_list.get(k).value)){
                    has = false;
                    break;
                }
            }
            if (has){
                sellpolicy_ll.setVisibility(View.VISIBLE);
                sellPolicy.setText(detailEntity.sales_service);
                return;
            }
        }
    }

    // 根据价格表中的规格组合，设置其他规格下各选项是否可选
    private void validateExists(int facetsNum, JSONObject showObject) {
        int[] ids = new int[addskull.getChildCount()];
        for (int i = 0; i < addskull.getChildCount(); i++) { // 显示的商品规格数量
            if (i != facetsNum) {
                FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
                for (int k = 0; k < flowRadioGroup.getChildCount(); k++) {
                    RadioButton radioButton = (RadioButton) flowRadioGroup.getChildAt(k);
                    int[] buf = getCheckedRadioButtonIds(i, radioButton.getId(), ids);
                    boolean contains = false;
                    Iterator<String> iterator = showObject.keys();
                    while (iterator.hasNext()) {
                        String json = iterator.next();
                        contains = true;
                        for (int j = 0; j < buf.length; j++) {
                            if (buf[j] != -1) {
                                if (!String.valueOf(buf[j]).equals(json.substring(j, j + 1))) {
                                    contains = false;
                                    break;
                                }
                            }
                        }
                        if (contains) {
                            break;
                        }
                    }
                    Log.d(tag, JsonUtils.toJson(buf) + "/" + contains);
                    radioButton.setEnabled(contains);
                }
            }
        }
    }

    // 取出各规格当前选中的按钮id，下标facetsNum处换成checkId
    private int[] getCheckedRadioButtonIds(int facetsNum, int checkId, int[] checkedId) {
        checkedId[facetsNum] = checkId;
        for (int i = 0; i < addskull.getChildCount(); i++) {
            if (i != facetsNum) {
                FlowRadioGroup flowRadioGroup = (FlowRadioGroup) addskull.getChildAt(i).findViewById(R.id.new_goodsbuy_item_flowRadioGroup);
                checkedId[i] = flowRadioGroup.getCheckedRadioButtonId();
            }
        }
        return checkedId;
    }
}
