/*
 * Lets a seller change the selling price of one goods item. The item and user arrive as intent
 * extras; getData shows them and starts LoadSpecsTask, whose reply from SoapClient is parsed by
 * addData into belvoniaDetailEntity before setData fills in prices, spec and profit. Each edit to
 * the price field recomputes profit as sale price minus cost price. The finish button stays
 * disabled until a spec reply has parsed. On a tap, onClick checks the entered price against the
 * suggested range and, if something changed, SubmitPriceTask posts it and submitResult returns to
 * ShoppingManageActivity on success.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.widget.UISwitchButton;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.order.entity.BelvoniaDetailEntity;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.qrcode.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsEdtOneActivity extends SuperActivity implements View.OnClickListener {
    public ImageView imageView;                                        //图片信息
    public TextView product_nameTv,sellingPersonTv;                   //商品名称
    public TextView specification_characteristicNameTv;//商品特点标签
    public TextView specification_characteristic_contentTv;            //商品特点内容
    public TextView specification_characteristic_another_name;                  //自定义关键词标签
    public TextView specification_characteristic_another_contentTv;            //自定义关键词内容
  public TextView cost_priceTv,suggestions_priceTv,StoreNumTv,profitTv;                                           //实际进价
    public EditText setSellingPriceEv;                                  //设置销售价
    public Button finishBtn;                                            //完成按钮
    public LinearLayout variety_Rl;                                    //商品规格信息布局
    public RelativeLayout titleRl;                                     //商品信息布局
    public GlobalEnty merchandiseEntity;                                                //页面实体信息
    public BelvoniaDetailEntity belvoniaDetailEntity;                                                //获取网络请求回来的信息
    public String isRecommend;                                         //是否推荐
    public UserEntity userEntity;               //获取用户id
    /**
     * Null when the intent carries no state extra, in which case tapping the title area does
     * nothing.
     */
    public String state;  //判断是第几层页面跳过来的
    public UISwitchButton mySelfSwitchButton;                            //开关选择
    public UISwitchButton profit_autoMySelfSwitchButton;                            //开关选择
    public TextView profit_autoTv;
    public LinearLayout isprofit_auto_ll;
    /**
     * Sent as com_id with a new price, and compared with the item's price type to decide whether
     * anything changed; it starts as "0".
     */
    public String isprofit_auto = "0";//是否自动调整

    /**
     * cost_price and sellPrice feed the profit display; setData loads both from the spec reply,
     * and the price-field watcher updates sellPrice on each edit that parses.
     */
    public double cost_price = 0;                //实际进价
    public double sellPrice = 0; // 建议零售价
/**
 * Holds the last text the watcher read from the price field.
 */
public String   str;
    public String filePath;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_edt_one);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT,Gravity.CENTER);
        View activitybar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(activitybar,params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.goods_edt);

        initView();
        addListener();
        // getData needs the views from initView, and the watcher is attached first so that
        // setData's setText on the price field already updates sellPrice through it.
        getData(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance, so getData reloads everything and drops the spec
        // entity of the previous item.
        getData(intent);
    }

    /**
     * 获取实体信息
     * @param intent
     */
    private void getData(Intent intent) {
        // Both extras are read without checks; the entity's path, title and distributor count are
        // used right away below.
        merchandiseEntity = (GlobalEnty)intent.getSerializableExtra("MerchandiseEntity");
        userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        if (intent.hasExtra("state")){
            state = intent.getStringExtra("state");
        }else {
            state = null;
        }
        ImageLoader2.loadImage(getApplicationContext(),merchandiseEntity.getPath(),imageView);
        product_nameTv.setText(merchandiseEntity.getShopTitle());

        String sell_person = merchandiseEntity.getSell_person();
        if (TextUtils.isEmpty(sell_person) || "".equals(sell_person)){
            sell_person = "0";//分销人数为空时候
        }
        sellingPersonTv.setText(sell_person + "人正在分销");//设置分销人数
        // Disabling the button and clearing belvoniaDetailEntity keep a tap from submitting
        // against an earlier item's specs while the new request runs.
        finishBtn.setEnabled(false);
        belvoniaDetailEntity = null;
        try {
            new LoadSpecsTask().execute();//初始化页面数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置页面数据
     */
    private void setData() {
        // Both prices are parsed before the price field is set, because setText fires the watcher,
        // which subtracts cost_price from the field's value.
        sellPrice = Double.parseDouble(belvoniaDetailEntity.getSellPrice());//零售价
        cost_price = Double.parseDouble(belvoniaDetailEntity.getCostPrice());//进价
        cost_priceTv.setText("￥" + belvoniaDetailEntity.getCostPrice());//设置进价
        suggestions_priceTv.setText("￥" + belvoniaDetailEntity.getZtagPriceMin()+"-"+belvoniaDetailEntity.getZtagPriceMax());//价格范围
        setSellingPriceEv.setText(belvoniaDetailEntity.getSellPrice());//建议零售价
        // Example: a cost of 30.00 and a sale price of 45.50 give a profit of 15.5 before
        // formatting.
        profitTv.setText(ClipboardUtil.formatPrice(sellPrice - cost_price));//收益

        //规格加载
        String spec = belvoniaDetailEntity.getSpec();

        // A blank spec hides the whole specification row.
        if (!TextUtils.isEmpty(spec) && !"".equals(spec)){
            variety_Rl.setVisibility(View.VISIBLE);
            specification_characteristic_contentTv.setText(spec);
        }else {
            variety_Rl.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化组件
     */
    private void initView(){
        imageView = (ImageView)findViewById(R.id.goods_edt_one_image);
        product_nameTv = (TextView)findViewById(R.id.goods_edt_one_title);
        sellingPersonTv = (TextView)findViewById(R.id.goods_edt_one_resonNum);

        specification_characteristic_contentTv = (TextView)findViewById(R.id.goods_edt_one_varietyContent);

        cost_priceTv = (TextView)findViewById(R.id.goods_edt_one_cost_price);
        suggestions_priceTv = (TextView)findViewById(R.id.goods_edt_one_suggestions_price);
        setSellingPriceEv = (EditText)findViewById(R.id.goods_edt_one_setSellingPrice);
        StoreNumTv = (TextView)findViewById(R.id.goods_edt_one_StoreNum);
        profitTv = (TextView)findViewById(R.id.goods_edt_one_profit);
        finishBtn = (Button)findViewById(R.id.goods_edt_one_finishBtn);
        // Disabled until specs arrive, so a tap cannot reach the finish handler before
        // belvoniaDetailEntity exists.
        finishBtn.setEnabled(false);
        variety_Rl = (LinearLayout)findViewById(R.id.goods_edt_one_variety_rl);
        titleRl = (RelativeLayout)findViewById(R.id.goods_edt_one_introduce_rl);
        mySelfSwitchButton = (UISwitchButton)findViewById(R.id.goods_edt_one_introduce_recommend_MySelfSwitchButton);
        profit_autoMySelfSwitchButton= (UISwitchButton)findViewById(R.id.goods_edt_one_profit_auto_MySelfSwitchButton);
        profit_autoTv = (TextView)findViewById(R.id.goods_edt_one_profit_auto_nameTv);
        isprofit_auto_ll = (LinearLayout)findViewById(R.id.goods_edt_one_profit_auto);
        // The automatic-profit row starts hidden.
        isprofit_auto_ll.setVisibility(View.GONE);
    }

    private void addListener() {
        finishBtn.setOnClickListener(this);
        titleRl.setOnClickListener(this);
        //设置销售价
        setSellingPriceEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field on each edit; a value that does not parse, such as ".",
                // returns early and leaves sellPrice and the profit text as they were.
                str = setSellingPriceEv.getText().toString();
                if (!TextUtils.isEmpty(str) && !"".equals(str)){
                    try {
                        sellPrice = Double.parseDouble(str);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    double profit = sellPrice - cost_price;
                    profitTv.setText(ClipboardUtil.formatPrice(profit));
                }else{
                    // An empty field leaves sellPrice unchanged and instead posts a warning with
                    // what 0 to the application's handler.
                    MaisidiApplication.getInstance().handler.obtainMessage(0,"售价不能为零").sendToTarget();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press starts the keyboard check; the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Says whether a press falls outside the focused EditText. Example: for a field at left 100,
     * top 400, 300 wide and 60 high, a press at (150, 430) keeps the keyboard and one at (50, 430)
     * hides it; a press exactly on an edge counts as outside. Any other focused view, or none,
     * keeps the keyboard.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.goods_edt_one_finishBtn:
                // Stops taps that come before a spec reply has filled the entity.
                if (belvoniaDetailEntity == null || merchandiseEntity == null)return;
                String sellingPrice = setSellingPriceEv.getText().toString();
                // This test is met when the field is empty or holds the text "null"; the dialog
                // then offers the server's suggested sale price, which is written into the field
                // only if the user confirms.
                if (TextUtils.isEmpty(sellingPrice) || "".endsWith(sellingPrice) || "null".equals(sellingPrice)){
                    //初始化零售价
                    double suggestions_price = Double.parseDouble(belvoniaDetailEntity.getSellPrice());//建议零售价
                    //字符串格式化后入页面
                    String price = ClipboardUtil.formatPrice(suggestions_price);
                    showDialog(setSellingPriceEv,price);
                    return;
                }

                // The prices are compared as strings, so "45.5" against a stored "45.50" counts as
                // a change. When neither the price nor the price type differs, no request is sent
                // and ShoppingManageActivity opens without this screen being finished.
                if (!sellingPrice.equals(belvoniaDetailEntity.getSellPrice())
                        ||//或者
                        !merchandiseEntity.getPrice_type().equals(isprofit_auto)){

                }else {
                    intent.putExtra("UserEntity", userEntity);
                    intent.setClass(getApplicationContext(), ShoppingManageActivity.class);
                    startActivity(intent);
                    return;
                }

                String min_range = belvoniaDetailEntity.getZtagPriceMin();
                String max_range = belvoniaDetailEntity.getZtagPriceMax();

                double min = Double.parseDouble(min_range);
                double max = Double.parseDouble(max_range);
                double price = Double.parseDouble(sellingPrice);

                // Example: with a range of 40 to 60, entering 35 offers 40 and entering 65 offers
                // 60; the user must confirm and tap finish again to submit.
                if (price < min){
                    String price1 = ClipboardUtil.formatPrice(min);
                    showDialog(setSellingPriceEv,price1);

                    return;
                }else if(price > max){
                    String price1 = ClipboardUtil.formatPrice(max);
                    showDialog(setSellingPriceEv,price1);

                    return;
                }

                // The button stays disabled and the progress dialog stays up until
                // SubmitPriceTask's onPostExecute runs.
                new SubmitPriceTask().execute(sellingPrice);//提交不同于之前的价格
                finishBtn.setEnabled(false);//防止多次点击
                ProgressDialogHelper.showProgress(GoodsEdtOneActivity.this, "正在加载，请稍候...");
                break;
            case R.id.goods_edt_one_introduce_rl:
                // "0" opens GoodsDetailActivity and "2" opens SoldoutGoodsDetailActivity; the new
                // screen gets the same three extras and this one closes.
                if (TextUtils.isEmpty(state)){
                    return;
                }else {
                    if (state.equals("0")){
                        intent.setClass(this, GoodsDetailActivity.class);
                    }else if (state.equals("2")){
                        intent.setClass(this, SoldoutGoodsDetailActivity.class);
                    }
                    intent.putExtra("UserEntity", userEntity);
                    intent.putExtra("MerchandiseEntity", merchandiseEntity);
                    intent.putExtra("state", state);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Shows the out-of-range message; confirming writes price1 into the field, which also reruns
     * the profit watcher.
     */
    public void showDialog(final EditText editText, final String price1){
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editText.setText(price1);
            }
        };
        new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定",listener).show();
    }

    /**
     * 提交后返回结果
     * @param result
     */
    private void submitResult(String result) {
        try {
            // A null result, from no network or a failed request, throws here and is only logged,
            // so the user sees no message.
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.getString("Message");
            // On success, listeners get the broadcast, ShoppingManageActivity opens and this
            // screen closes; any other Message text is shown as a toast.
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")){
                Intent intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getApplicationContext(), ShoppingManageActivity.class);
                sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_MODIFICATION"));//发送刷新商品管理数量的广播
                startActivity(intent);
                finish();
                showToastCustom("修改成功");
            }else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")){
                showToast(message);
            }else {
                showToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器返回的规格json，解析并加载
     *
     * @param result
     */
    private void addData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The button is enabled as soon as the reply parses as JSON, whatever its Message
            // says; onClick's null check covers replies that never created the entity.
            finishBtn.setEnabled(true);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")){
                String data = jsonObject.getString("Data");
                if (TextUtils.isEmpty(data) || "".equals(data) || "null".equals(data)){
                    showToast("后台数据错误,请退出重新加载...");
                    return;
                }
                JSONArray dataArray = new JSONArray(data);
                // Each element replaces belvoniaDetailEntity, so only the last spec in Data is
                // kept. Every field is read as a string, and a missing key throws JSONException,
                // which skips setData.
                for (int i = 0;i<dataArray.length();i++){
                    JSONObject object = dataArray.getJSONObject(i);
                    belvoniaDetailEntity = new BelvoniaDetailEntity();
                    belvoniaDetailEntity.setProductsId(object.getString("product_id"));
                    belvoniaDetailEntity.setProductsNo(object.getString("product_no"));
                    belvoniaDetailEntity.setSpec(object.getString("spec"));
                    belvoniaDetailEntity.setSellPrice(object.getString("sell_price"));
                    belvoniaDetailEntity.setCostPrice(object.getString("cost_price"));
                    belvoniaDetailEntity.setGoodStore(object.getString("good_store"));
                    belvoniaDetailEntity.setMarketPrice(object.getString("market_price"));
                    belvoniaDetailEntity.setZtagPriceMin(object.getString("ztag_price_min"));
                    belvoniaDetailEntity.setZtagPriceMax(object.getString("ztag_price_max"));
                }

                setData();//设置数据
            }else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")){
                showToast(jsonObject.getString("Message"));
            }else {
                showToast(jsonObject.getString("Message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交修改后商品的新价格信息，返回提交状态
     */
    public class SubmitPriceTask extends AsyncTask<String, Object, String>{

        @Override
        public String doInBackground(String... params) {
            // Stays null when neither network check passes or the request throws, and
            // onPostExecute passes that null on.
            String result = null;
            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean connected = AppUtil.isNetworkConnected();
                if (!wifi && !connected){
                    showToast("亲，没网络哦");
                }else {
                    JSONObject object = new JSONObject();
                    object.put("goodAction","setgood_pricestate");//提价激活
                    object.put("goods_id",merchandiseEntity.getGoods_id());//商品id
                    object.put("state","");
                    object.put("com_id",isprofit_auto);//自动调整利润
                    object.put("seller_id",userEntity.getSeller_id());//用户id
                    String price = params[0];//新的售价

                    // The products array holds a single entry, built from the loaded spec and the
                    // price passed to execute.
                    JSONArray products = new JSONArray();
                    JSONObject productsObject = new JSONObject();
                    productsObject.put("price",price);//新的售价
                    productsObject.put("products_id",belvoniaDetailEntity.getProductsId());
                    productsObject.put("products_no",belvoniaDetailEntity.getProductsNo());//商品登记号码
                    products.put(productsObject);
                    object.put("products",products);
                    String request = object.toString();
                    result = SoapClient.getInstance().request2(request,ApiConstants.ENDPOINT,ApiConstants.NAMESPACE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            // Dismissing progress and re-enabling the button happen before the result is read, so
            // a failed or refused submit leaves the price editable for another try.
            ProgressDialogHelper.dismissProgress();
            finishBtn.setEnabled(true);//防止多次点击
            submitResult(s);//返回的结果
        }
    }

    /**
     * 加载商品规格
     */
    public class LoadSpecsTask extends AsyncTask<String, Object, String>{

        @Override
        public String doInBackground(String... strings) {
            // Stays null when neither network check passes or the request throws; addData then
            // fails to parse it, which leaves the finish button disabled.
            String result = null;
            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean connected = AppUtil.isNetworkConnected();

                if (!wifi && !connected){
                    showToast("亲，没网络哦");
                }else {

                    JSONObject object = new JSONObject();
                    object.put("goodAction","getgood_specs");//规格加载
                    object.put("good_id",merchandiseEntity.getGoods_id());//商品id
                    object.put("seller_id",userEntity.getSeller_id());//用户id
                    String request = object.toString();//转json
                    result = SoapClient.getInstance().request2(request, ApiConstants.ENDPOINT,ApiConstants.NAMESPACE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String s) {
            // Runs on the main thread, so addData can update the views directly.
            addData(s);
        }
    }

}
