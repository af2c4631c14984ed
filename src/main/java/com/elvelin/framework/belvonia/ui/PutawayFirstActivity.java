/*
 * Lets a seller add one catalog product to their own shop at a price they choose. onCreate reads
 * the product and user from the launching intent. It then starts LoadSpecsTask, whose reply
 * addData parses into belvoniaDetailEntity, and setData fills in the price views. A text watcher
 * recomputes profit as the field changes. putaway checks the typed price against the suggested
 * range and runs SaveGoodsTask, whose reply submitResult turns into broadcasts and closes the
 * screen. On first load a guide popup may cover the add button, and its hotspot leads into the
 * same putaway path.
 */
package com.elvelin.framework.belvonia.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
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
import com.elvelin.framework.widget.UISwitchButton;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.db.ChatDatabase;
import app.newtask.NewTaskGate;
import app.util.AppUtil;
import app.util.SoapClient;
import app.image2.ImageLoader2;
import app.image2.ClipboardUtil;
import app.qrcode.ProgressDialogHelper;
import app.order.entity.BelvoniaDetailEntity;
import app.api.ApiConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views and loaded entities are public fields shared with the inner tasks, which read
 * merchandiseEntity, userEntity, belvoniaDetailEntity and isprofit_auto directly rather than
 * taking them as parameters.
 */
public class PutawayFirstActivity extends SuperActivity implements View.OnClickListener {
    public ImageView imageView;
    public TextView product_nameTv, sellingPersonTv, specification_characteristic_contentTv, profitTv, cost_priceTv, suggestions_priceTv, StoreNumTv,profit_autoTv;
    public EditText setSellingPriceEv;
    public RelativeLayout goods_introduce_rl;
    public Button addmyShopBtn;
    public LinearLayout variety_Rl,isprofit_auto_ll;
    public UISwitchButton mySelfSwitchButton,profit_autoMySelfSwitchButton;


    /**
     * userEntity and merchandiseEntity come from the intent in getData; belvoniaDetailEntity stays
     * null until a spec reply is parsed, and putaway does nothing while it is null.
     */
    public UserEntity userEntity;
    public GlobalEnty merchandiseEntity;
    public BelvoniaDetailEntity belvoniaDetailEntity;

    /**
     * Both are parsed in setData; sellPrice is also rewritten by the text watcher, and profit is
     * sellPrice minus cost_price, e.g. 30 - 22 shows 8 through formatPrice.
     */
    public double cost_price = 0, sellPrice = 0;
    /**
     * str holds the latest price-field text; isprofit_auto is sent as com_id when saving and stays
     * "0" because its row is hidden.
     */
    public String str, filePath, isRecommend = "0", isprofit_auto = "0",url;


    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belvonia_putaway_one);
        // The toolbar becomes the support action bar so the custom title view below can be placed
        // into it.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionBar, p);
        // Showing only the custom flag hides the default title and home icon, leaving just the
        // inflated actionbar_view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.belvonia_addshop);

        // getData must run before the task starts, because doInBackground reads merchandiseEntity
        // and userEntity; onPostExecute runs on the main thread after onCreate returns, so
        // initView has bound the button that addData enables.
        getData();
        new LoadSpecsTask().execute();
        initView();
        addListener();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        // The add button, the introduce row and the custom back view all share this activity as
        // their click listener.
        switch (v.getId()) {

            case R.id.actionbar_back:
                finish();
                break;
            case R.id.belvonia_putaway_one_addmyshopBtn:
                putaway();
                break;

            case R.id.belvonia_putaway_one_introduce_rl:
                // Forwards the same three extras this screen received, under the same keys, to the
                // detail screen.
                Intent intent = new Intent(getApplicationContext(), BelvoNiaPutawayDetailActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("MerchandiseEntity", merchandiseEntity);
                intent.putExtra("producturl", url);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //  加载商品额外属性
    public class LoadSpecsTask extends AsyncTask<String, Object, String> {

        /**
         * Posts a getgood_specs request for this product and seller; returns the raw reply, or
         * null when no connection is reported or any exception is thrown.
         */
        @Override
        public String doInBackground(String... params) {
            String data = null;
            try {
                boolean isWifiConnected = AppUtil.isWifiConnected();
                boolean isNetworkConnected = AppUtil.isNetworkConnected();
                if (isWifiConnected || isNetworkConnected) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodAction", "getgood_specs");
                    jsonObject.put("good_id", merchandiseEntity.getGoods_id());
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    String postData = jsonObject.toString();
                    data = SoapClient.getInstance().request2(postData, ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_ACTION);
                } else showToast("亲，没网络哦");
            } catch (Exception ex) {
                ex.printStackTrace();


                data = null;
            }
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, so addData may touch views and enable the add button.
            addData(result);
        }

    }


    /**
     * Validates the typed price and either offers a corrected value or starts the save; the bounds
     * are read from the spec row kept by addData.
     */
    private void putaway() {
        if (belvoniaDetailEntity == null) {
            return;
        }
        String sellingPrice = this.setSellingPriceEv.getText().toString();
        double mmin = Double.parseDouble(belvoniaDetailEntity.getZtagPriceMin());
        double mmax = Double.parseDouble(belvoniaDetailEntity.getZtagPriceMax());
        // An empty field shows the dialog with the row's sell price as the offered value, so this
        // click saves nothing.
        if (sellingPrice.isEmpty() || "".equals(sellingPrice) || "null".equals(sellingPrice)) {
            double sell_price = Double.parseDouble(belvoniaDetailEntity.getSellPrice());
            String str_market_price = ClipboardUtil.formatPrice(sell_price);

            showDialog(setSellingPriceEv, str_market_price);

        } else {
            // Input outside [min, max] is clamped only by suggestion. The dialog writes the
            // violated bound into the field and nothing is saved on this click. Example: with
            // range 10-20, entering 25 offers "20". The bounds themselves are accepted.
            // Text that is not a number, such as a lone ".", is not submitted.
            double v;
            try {
                v = Double.parseDouble(sellingPrice);
            } catch (NumberFormatException e) {
                return;
            }
            if (v < mmin) {
                String str_market_price = ClipboardUtil.formatPrice(mmin);
                showDialog(setSellingPriceEv, str_market_price);
                return;
            } else if (v > mmax) {
                String str_market_price = ClipboardUtil.formatPrice(mmax);
                showDialog(setSellingPriceEv, str_market_price);
                return;
            } else {
                // The raw text is sent rather than the parsed double, so "15.50" goes to the
                // server exactly as typed.
                new SaveGoodsTask().execute(sellingPrice);
                // The button stays disabled and the progress dialog stays up until onPostExecute,
                // which blocks a second submit while one is in flight.
                addmyShopBtn.setEnabled(false);
            ProgressDialogHelper.showProgress(PutawayFirstActivity.this, "正在加载，请稍候...");
            }

        }


    }

    /**
     * Sends the chosen price for the single kept spec row and returns the raw reply, or null when
     * offline or on any exception.
     */
    public class SaveGoodsTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {
            String data = null;
            try {
                boolean isWifiConnected = AppUtil.isWifiConnected();
                boolean isNetworkConnected = AppUtil.isNetworkConnected();
                if (isWifiConnected || isNetworkConnected) {
                    String sellingPrice = params[0];
                    String good_id =  belvoniaDetailEntity.getProductsId();
                    String product_no = belvoniaDetailEntity.getProductsNo();

                    // TextUtils.isEmpty is true for null, so a null id becomes an empty string;
                    // org.json drops a key whose value is put as null, and this keeps products_id
                    // and products_no present in the request.
                    if(TextUtils.isEmpty(good_id)||"".equals(good_id))
                    {
                        good_id ="";
                    }
                    if(TextUtils.isEmpty(product_no)||"".equals(product_no))
                    {
                        product_no ="";
                    }
                    // The products array always has exactly one element: the id, number and price
                    // of the kept row.
                    JSONArray array = new JSONArray();
                    JSONObject object2 = new JSONObject();
                    object2.put("products_id", good_id);
                    object2.put("products_no", product_no);
                    object2.put("price", sellingPrice);
                    array.put(object2);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodAction", "addgood_seller");
                    jsonObject.put("goods_id", merchandiseEntity.getGoods_id());
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("com_id", isprofit_auto);
                    jsonObject.put("products", array);


                    String postData = jsonObject.toString();

                    data = SoapClient.getInstance().request2(postData, ApiConstants.GOODS_SERVICE_URL, ApiConstants.GOODS_SERVICE_ACTION);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                data = null;
            }
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            // Progress is dismissed and the button re-enabled before parsing, so a failed or empty
            // reply still leaves the screen usable.
            ProgressDialogHelper.dismissProgress();
            addmyShopBtn.setEnabled(true);
            submitResult(result);
        }

    }

    /**
     * Reads the save reply; a null result or one without a Message key throws at the first
     * getString and is only printed, so the user sees nothing.
     */
    private void submitResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String message = jsonObject.getString("Message");
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                // Data carries the new goods_bid, which is passed along with the product in the
                // add-goods broadcast.
                String data = jsonObject.getString("Data");
                ChatDatabase db = ChatDatabase.getInstance();
                // Records value 1 for guide step (2, 1); the popup path records 2 or -1 for the
                // same step.
                db.updateGuideByStep(2, 1, 1);
                // Three broadcasts go out in order: switch to tab item 0, add the product with its
                // bid, then start the next guide stage; the screen then finishes.
                sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
                sendBroadcast(new Intent("com.selberix.rms.ACTION_SHOPPING_ADDGOODS").putExtra("entity", merchandiseEntity).putExtra("goods_bid", data));
                sendBroadcast(new Intent("com.selberix.rms.ACTION_GUIDE_START2"));
                finish();
                showToastCustom("上架成功");
            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                showToast(jsonObject.getString("Message"));
            } else {
                showToast(message);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a full-screen focusable popup (-1 is MATCH_PARENT) with a tip and a square hotspot
     * placed over the add button.
     */
    private void showPopupGuide() {
        final View view = getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popupWindow = new PopupWindow(view, -1, -1, true);
        View anchor = findViewById(R.id.belvonia_putaway_one_addmyshopBtn);
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        int ow = anchor.getWidth();
        int oh = anchor.getHeight();
        int offset = 0;
        // From API 22 the top of the visible display frame is subtracted from the button's screen
        // y, so the hotspot lands on the button inside the popup's own layout; on older versions
        // the offset stays 0.
        if (Build.VERSION.SDK_INT >= 22) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            offset = rect.top;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // density * 50 turns 50dp into pixels, e.g. 150px at density 3, for the tip's top margin.
        lp.setMargins(0, (int) (dm.density * 50), 0, 0);
        view.findViewById(R.id.tip).setLayoutParams(lp);
        // The hotspot is a square of side min(width, height), centred horizontally on the button.
        // Example: a 300x100 button gives size 100 and margin 100, so the square spans x+100 to
        // x+200 and shares the button's top.
        int margin = (ow - Math.min(ow, oh)) / 2;
        int size = Math.min(ow, oh);
        lp = new RelativeLayout.LayoutParams(size, size);
        lp.setMargins(location[0] + margin, location[1] - offset, 0, 0);
        view.findViewById(R.id.press).setLayoutParams(lp);
        ((TextView) view.findViewById(R.id.guide_text)).setText(R.string.guide_1_3_text);
        // The break button asks for confirmation first; only the positive choice closes the popup
        // and records -1, and cancel leaves the guide on screen.
        view.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PutawayFirstActivity.this).setCancelable(false)
                        .setMessage(R.string.guide_dialog_msg)
                        .setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                popupWindow.dismiss();
                                ChatDatabase db = ChatDatabase.getInstance();
                                db.updateGuideByStep(2, 1, -1);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        // Tapping the hotspot closes the popup, records 2, and then runs the same putaway path as
        // the real add button.
        view.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ChatDatabase db = ChatDatabase.getInstance();
                db.updateGuideByStep(2, 1, 2);
                putaway();
            }
        });
        // Shown at the centre of the parent view with no offset; since it is full size, the
        // margins set above decide where the tip and hotspot appear.
        popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Reads the extras under the keys that onClick also uses when it starts the detail screen.
     */
    private void getData() {
        Intent intent = getIntent();
        this.merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("MerchandiseEntity");
        this.userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        this.url = intent.getExtras().getString("producturl");

    }


    private void initView() {
        this.imageView = (ImageView) findViewById(R.id.belvonia_putaway_one_image);
        this.product_nameTv = (TextView) findViewById(R.id.belvonia_putaway_one_title);
        this.sellingPersonTv = (TextView) findViewById(R.id.belvonia_putaway_one_resonNum);
        this.specification_characteristic_contentTv = (TextView) findViewById(R.id.belvonia_putaway_one_varietyContent);
        this.cost_priceTv = (TextView) findViewById(R.id.belvonia_putaway_one_cost_price);
        this.suggestions_priceTv = (TextView) findViewById(R.id.belvonia_putaway_one_suggestions_price);
        this.setSellingPriceEv = (EditText) findViewById(R.id.belvonia_putaway_one_setSellingPrice);
        this.StoreNumTv = (TextView) findViewById(R.id.belvonia_putaway_one_StoreNum);
        this.profitTv = (TextView) findViewById(R.id.belvonia_putaway_one_profit);
        this.addmyShopBtn = (Button) findViewById(R.id.belvonia_putaway_one_addmyshopBtn);
        // Disabled until addData gets a reply that parses as JSON, so putaway cannot run before
        // any spec data has been requested back.
        this.addmyShopBtn.setEnabled(false);
        this.variety_Rl = (LinearLayout) findViewById(R.id.belvonia_putaway_one_variety_rl);
        this.goods_introduce_rl = (RelativeLayout) findViewById(R.id.belvonia_putaway_one_introduce_rl);
        this.mySelfSwitchButton = (UISwitchButton) findViewById(R.id.belvonia_putaway_one_introduce_recommend_MySelfSwitchButton);
        this.mySelfSwitchButton.setChecked(false);

        this.profit_autoMySelfSwitchButton = (UISwitchButton) findViewById(R.id.belvonia_putaway_one_profit_auto_MySelfSwitchButton);
        this.profit_autoTv = (TextView) findViewById(R.id.belvonia_putaway_one_profit_auto_nameTv);
        // The profit-auto switch starts unchecked and its row is hidden, so isprofit_auto is never
        // changed from "0" here.
        this.profit_autoMySelfSwitchButton.setChecked(false);
        this.profit_autoTv.setText(this.getResources().getString(R.string.profit_auto_true));
        this.isprofit_auto_ll = (LinearLayout) findViewById(R.id.belvonia_putaway_one_profit_auto);
        this.isprofit_auto_ll.setVisibility(View.GONE);

        // The header is filled straight from merchandiseEntity, without waiting for the spec
        // request.
        ImageLoader2.loadImage(getApplicationContext(), merchandiseEntity.getPath(), imageView);
        this.product_nameTv.setText(merchandiseEntity.getShopTitle());
        this.sellingPersonTv.setText(merchandiseEntity.getSell_person() + "人正在分销");


    }

    /**
     * Needs belvoniaDetailEntity to be set; the sell and cost prices are parsed from its strings
     * for the profit calculation.
     */
    private void setData() {
        sellPrice = Double.parseDouble(belvoniaDetailEntity.getSellPrice());
        cost_price = Double.parseDouble(belvoniaDetailEntity.getCostPrice());
        this.cost_priceTv.setText("￥" + belvoniaDetailEntity.getCostPrice());

        this.suggestions_priceTv.setText("￥" + belvoniaDetailEntity.getZtagPriceMin() + "-" + belvoniaDetailEntity.getZtagPriceMax());
        // Prefilling the field fires the text watcher added in onCreate, which recomputes the same
        // profit from the new sellPrice.
        this.setSellingPriceEv.setText(belvoniaDetailEntity.getSellPrice());
        this.StoreNumTv.setText(belvoniaDetailEntity.getGoodStore());

        double profit = sellPrice - cost_price;
        this.profitTv.setText(ClipboardUtil.formatPrice(profit));
        String spec = belvoniaDetailEntity.getSpec();


        // The spec row is hidden when the kept row has no spec text and shown with that text
        // otherwise.
        if (TextUtils.isEmpty(spec) || "".equals(spec)) {
            this.variety_Rl.setVisibility(View.GONE);

        } else {
            this.variety_Rl.setVisibility(View.VISIBLE);
            this.specification_characteristic_contentTv.setText(spec);
        }


    }

    /**
     * Parses the spec reply. The button is enabled as soon as the reply is a JSON object, whatever
     * its Message says. A null result does not parse, so the catch is reached and the button stays
     * disabled.
     */
    private void addData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            this.addmyShopBtn.setEnabled(true);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {

                // The guide appears only while NewTaskGate reports the new task unfinished and
                // step (2, 1) still holds 0, and it is shown before the Data field is read.
                if (!NewTaskGate.isNewTaskFinished() && ChatDatabase.getInstance().findGuideByStep(2, 1) == 0) {
                    showPopupGuide();
                }


                String data = jsonObject.getString("Data");
                // The literal text "null" is treated like an empty Data field.
                if (TextUtils.isEmpty(data) || "".equals(data) || "null".equals(data)) {
                    showToast("后台数据错误,请退出重新加载...");

                } else {
                    JSONArray jsonArray = new JSONArray(data);
                    // Each element overwrites belvoniaDetailEntity, so only the last spec row
                    // is kept and saved. An empty array leaves the entity null, setData() then
                    // throws inside the try, and putaway() silently returns.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        belvoniaDetailEntity = new BelvoniaDetailEntity();
                        belvoniaDetailEntity.setProductsId(jsonObject1.getString("product_id"));
                        belvoniaDetailEntity.setProductsNo(jsonObject1.getString("product_no"));
                        belvoniaDetailEntity.setSpec(jsonObject1.getString("spec"));
                        belvoniaDetailEntity.setSellPrice(jsonObject1.getString("sell_price"));
                        belvoniaDetailEntity.setCostPrice(jsonObject1.getString("cost_price"));
                        belvoniaDetailEntity.setGoodStore(jsonObject1.getString("good_store"));
                        belvoniaDetailEntity.setMarketPrice(jsonObject1.getString("market_price"));
                        belvoniaDetailEntity.setZtagPriceMin(jsonObject1.getString("ztag_price_min"));
                        belvoniaDetailEntity.setZtagPriceMax(jsonObject1.getString("ztag_price_max"));


                    }
                    setData();

                }

            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                // Both non-success branches show the server's Message text as a toast.
                showToast(jsonObject.getString("Message"));
            } else {
                showToast(jsonObject.getString("Message"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hooks the add button and introduce row to onClick and keeps the profit label in step with
     * the price field.
     */
    private void addListener() {
        this.addmyShopBtn.setOnClickListener(this);
        this.goods_introduce_rl.setOnClickListener(this);
        this.setSellingPriceEv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                str = setSellingPriceEv.getText().toString();
                // Clearing the field leaves sellPrice and the profit label at their last values,
                // and only a message is posted. Text that is not a number, such as a lone ".",
                // leaves them as well.
                if (TextUtils.isEmpty(str) || "".equals(str)) {
                    // Posts message what 0, with the text as its object, to the application's
                    // handler instead of showing a toast here.
                    MaisidiApplication.getInstance().handler.obtainMessage(0, "售价不能为零").sendToTarget();

                    return;
                }
                try {
                    sellPrice = Double.parseDouble(str);
                } catch (NumberFormatException e) {
                    return;
                }
                // Before the spec data loads, cost_price is still 0, so typing 25 shows a profit
                // of 25.
                double profit = sellPrice - cost_price;
                profitTv.setText(ClipboardUtil.formatPrice(profit));
            }
        });
    }

    /**
     * On ACTION_DOWN, hides the soft keyboard when an EditText has focus and the touch is outside
     * it, then dispatches normally. Other actions follow the window-then-onTouchEvent path
     * directly.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused field's bounds in window coordinates. The edges
     * are strict: for a field with left 40 and width 200, x of 40 or 240 counts as outside and
     * hides the keyboard. A null or non-EditText focus returns false.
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

    /**
     * The positive button writes the offered value into the field, which fires the watcher and
     * refreshes profit; the user must press add again to save.
     */
    public void showDialog(EditText editText, String text) {
        DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                editText.setText(text);
            }
        };


        new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定", dl).show();
    }


}
