/*
 * Runs the cashier's scanning screen. A camera preview decodes barcodes into the input box, and
 * the typed or scanned code is sent to one of three lookups, chosen by the selected code mode:
 * goods, coupon with member, or order. Goods results are merged into the in-memory cart list, and
 * calculate() recomputes the count and amounts and redraws the bottom bar after each change. The
 * cart, order id and member id are seeded from the launching intent and later overwritten by local
 * broadcasts. Camera startup is split between onResume and surfaceCreated, tracked by
 * isHasSurface, and each pause tears the decoder and driver down so the next resume rebuilds them.
 */
package com.elvelin.framework.cashier.v2;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.fragment.SelectProductFragment;
import com.elvelin.framework.cashier.v2.response.CouponMemberGoodsResponse;
import com.elvelin.framework.cashier.v2.response.OrderResponse;
import com.elvelin.framework.cashier.v2.response.ProductsResponse;
import com.elvelin.framework.cashier.v2.response.entity.ProductEntity;
import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.listener.OnCancelListener;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order.detail.mall_order.OrderDetailActivity;
import com.elvelin.framework.repository.bean.response.TakeBySelfOrderDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.zxing.utils.CaptureActivityHandler;
import com.elvelin.framework.zxing.utils.InactivityTimer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.ActivityStack;
import app.api.ApiConstants;
import app.dialog.ConfirmDialog;
import app.order.repository.OrderRepository;
import app.core.common.scan.camera.CameraManager;
import h.a.a.alert.AlertPlayer;
import app.util.DecimalMath;
import app.util.JsonUtils;
import app.util.MoneyFormat;
import app.util.ToastUtils;
import app.util.UserEntityStore;
import app.util.StringUtils;
import com.google.zxing.Result;
import app.shared.data.GlobalData;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so the preview surface's lifecycle drives camera opening, and
 * CaptureActivityHandler.Host so the decoding handler can reach the handler, camera manager and
 * crop rectangle through the getters below.
 */
public final class ScanSNActivity extends SuperActivity implements SurfaceHolder.Callback, CaptureActivityHandler.Host {
    /**
     * Decoder handler, null whenever the camera is closed. pause() quits and clears it, and
     * initCamera() creates it only when it is null, so at most one exists per open camera.
     */
    private CaptureActivityHandler handler;
    /**
     * Scan area mapped into camera-resolution pixels by initCrop(); it stays null until the camera
     * has opened once.
     */
    private Rect mCropRect = null;
    /**
     * True between surfaceCreated and surfaceDestroyed. resume() reads it to decide whether to
     * open the camera at once or wait for the surface callback.
     */
    private boolean isHasSurface = false; // 是否有界面
    private InactivityTimer inactivityTimer; // 无操作计时器
    /**
     * Replaced with a new instance on every resume(), so no code should keep a reference to an
     * older one across a pause.
     */
    private CameraManager cameraManager;
    private static final String TAG = ScanSNActivity.class.getSimpleName();
    private AlertPlayer beepManager;

    @BindView(R.id.scanPreview)
    public SurfaceView scanPreview;
    @BindView(R.id.scanContainer)
    public RelativeLayout scanContainer;
    @BindView(R.id.scanCropView)
    public RelativeLayout scanCropView;
    @BindView(R.id.scanLine)
    public ImageView scanLine;//扫描线
    @BindView(R.id.input)
    public EditText input;
    @BindView(R.id.cart)
    public ImageView cart;
    @BindView(R.id.total_count)
    public TextView total_count;
    @BindView(R.id.total_amount)
    public TextView total_amount;
    @BindView(R.id.confirm)
    public TextView confirm;
    @BindView(R.id.settlement)
    public TextView settlement;
    @BindView(R.id.code_type_layout)
    public LinearLayout code_type_layout;
    @BindView(R.id.code_type_goods)
    public TextView code_type_goods;
    @BindView(R.id.code_type_coupon)
    public TextView code_type_coupon;
    @BindView(R.id.code_type_pickup)
    public TextView code_type_pickup;
    @BindView(R.id.scansn_tip)
    public TextView scansn_tip;
    @BindView(R.id.realsSanCropView)
    public RelativeLayout realsSanCropView;

    /**
     * Loaded once in onCreate; getOrderInfo reads the seller id from it.
     */
    private UserEntity userEntity;
    /**
     * Totals cached by calculate() so set_shopsaleorder can send them without looping over the
     * cart again. They match the cart only as of the last calculate() call.
     */
    private int total_count_value;
    private double total_amount_value;
    private double sale_amount_value;
    /**
     * Cart lines shown on this screen. The list is handed as a Serializable extra to the cart and
     * settlement screens and is refilled in place by the refresh broadcast, so the field keeps
     * pointing at one list object.
     */
    private List<ProductEntity> list = new ArrayList<>();
    /**
     * Server order this cart belongs to. It is an empty string when the intent had none and null
     * after a refresh broadcast without one; every reader uses an isEmpty check, so both mean no
     * order.
     */
    private String orderid;
    private String memberid;

    /**
     * Keeps this screen in step with broadcasts from the app. A cart refresh replaces the whole
     * list and recalculates, but only when a non-null list extra is present; the member and order
     * actions just update the ids that are forwarded to later screens and to set_shopsaleorder.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_CART_REFRESH")) {
                List<ProductEntity> temp = null;
                if (intent.hasExtra("list"))
                    temp = (List<ProductEntity>) intent.getSerializableExtra("list");
                if (temp == null)
                    return;
                // Clears and refills the existing list instead of assigning a new one, so the
                // field and any holder of this list see the same contents.
                list.clear();
                list.addAll(temp);
                calculate();
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_MEMBER_ADD")) {
                memberid = intent.getStringExtra("memberid");
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_MEMBER_CLEAR")) {
                memberid = null;
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.rms.ACTION_CASHIER_ORDER_REFRESH")) {
                orderid = intent.hasExtra("orderid") ? intent.getStringExtra("orderid") : null;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is open, so the screen timeout does not interrupt
        // scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cashier_v2_scansn);
        // The request code 10005 is also checked in onRequestPermissionsResult. The camera is still opened
        // in onResume whether or not permission was granted; a failure there ends in
        // displayFrameworkBugMessageAndExit.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10005);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        // The custom action-bar view fills the whole bar, and DISPLAY_SHOW_CUSTOM below limits the
        // bar to showing that view.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.cashier_scan_title);
        // Binding must come before the lines below that use scanLine, input and code_type_layout,
        // because those fields are only filled here.
        ButterKnife.bind(this);
        // The inactivity timer and alert player created here are released in onDestroy.
        inactivityTimer = new InactivityTimer(this);
        beepManager = new AlertPlayer(this);
        // Moves the scan line from one parent-height above its position to one parent-height below
        // it, over 4.5 seconds, restarting forever because the repeat count is -1.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        mAnimation.setDuration(4500);
        mAnimation.setRepeatCount(-1);
        mAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(mAnimation);
        userEntity = UserEntityStore.loadUserEntity();
        // Tag 0 selects goods mode. request() reads this tag, and the three code_type_* handlers
        // set it to 0, 1 or 2.
        code_type_layout.setTag(0);
        // Pressing Done on the soft keyboard sends the code just like the confirm button.
        // Returning false leaves the event unconsumed, so the default Done handling still runs.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    request();
                }
                return false;
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_CASHIER_CART_REFRESH");
        filter.addAction("com.selberix.rms.ACTION_CASHIER_MEMBER_ADD");
        filter.addAction("com.selberix.rms.ACTION_CASHIER_MEMBER_CLEAR");
        filter.addAction("com.selberix.rms.ACTION_CASHIER_ORDER_REFRESH");
        // Registered before the early return below, so onDestroy's unregisterReceiver has a
        // matching registration on every path through onCreate. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // The unchecked cast expects a List of ProductEntity under "list". A missing or empty list
        // leaves the cart empty, and calculate() is then not called here.
        List<ProductEntity> list_temp = (List<ProductEntity>) getIntent().getSerializableExtra("list");
        orderid = getIntent().hasExtra("orderid") ? getIntent().getStringExtra("orderid") : "";
        memberid = getIntent().hasExtra("memberid") ? getIntent().getStringExtra("memberid") : "";
        if (list_temp == null || list_temp.size() <= 0) {
            return;
        }
        list.addAll(list_temp);
        calculate();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Decides how leaving works. An empty cart just finishes. Otherwise a dialog offers to save
     * the cart through set_shopsaleorder or to drop it: with no order id the screen finishes at
     * once, and with one the server order is cancelled first.
     */
    private void back() {
        if (list == null || list.size() == 0) {
            finish();
            return;
        }
        ConfirmDialog dialog = ConfirmDialog.newInstanceWithClose(getString(R.string.cashier_hank_dialog_title), getString(R.string.cashier_hank_dialog_msg), getString(R.string.cashier_hank_dialog_hank), getString(R.string.cashier_hank_item_cancel), true);
        dialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                set_shopsaleorder();
            }
        });
        dialog.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if (TextUtils.isEmpty(orderid))
                    finish();
                else
                    cancel(orderid);
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
    }

    /**
     * Finishes only from the task's finish callback, so the screen stays open until the cancel
     * request reports back.
     */
    private void cancel(String orderid) {
        CommonTask task = new CommonTask(this);
        task.cancelShopSaleOrder(orderid, new CommonTask.OnFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    /**
     * Recomputes the totals from scratch over every line, summing money through DecimalMath.add2.
     * Example: a line with price 10.5, saleprice 10 and count 2, plus a line with price 3,
     * saleprice 3 and count 1, gives count 3, total 24.0 and sale amount 23.0.
     */
    private void calculate() {
        int total_count_temp = 0;
        double total_amount_temp = 0;
        double sale_amount_temp = 0;
        for (ProductEntity entity : list) {
            total_count_temp += entity.count;
            total_amount_temp = DecimalMath.add2(total_amount_temp, entity.price * entity.count).doubleValue();
            sale_amount_temp = DecimalMath.add2(sale_amount_temp, entity.saleprice * entity.count).doubleValue();
        }
        total_count_value = total_count_temp;
        total_amount_value = total_amount_temp;
        sale_amount_value = sale_amount_temp;
        total_count.setText(String.valueOf(total_count_temp));
        String total_amount_string = String.format(getString(R.string.cashier_v2_scansn_total_amount), MoneyFormat.formatMoney(total_amount_temp));
        SpannableStringBuilder builder = new SpannableStringBuilder(total_amount_string);
        // A non-empty cart switches the cart icon and badge to the active look, shows the count
        // badge and enables settlement with the count in its label. An empty cart reverts all of
        // these and disables settlement.
        if (list.size() > 0) {
            cart.setImageResource(R.drawable.cashier_v2_shoppingcart1);
            total_count.setBackgroundResource(R.drawable.shape_oval_red_custom7);
            total_count.setVisibility(View.VISIBLE);
            // The colour span runs from character 3 to the end, so the range depends on the
            // formatted resource string having a three-character prefix before the amount.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom7)), 3, total_amount_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            settlement.setEnabled(true);
            settlement.setText(String.format(getString(R.string.cashier_v2_scansn_settlement), String.valueOf(total_count_temp)));
        } else {
            cart.setImageResource(R.drawable.cashier_v2_shoppingcart);
            total_count.setBackgroundResource(R.drawable.shape_oval_gray_custom10);
            total_count.setVisibility(View.INVISIBLE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom10)), 3, total_amount_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            settlement.setEnabled(false);
            settlement.setText(R.string.cashier_v2_scansn_settlement_default);
        }
        total_amount.setText(builder);
    }

    @OnClick
    public void actionbar_back() {
        back();
    }

    /**
     * Does nothing on an empty cart; otherwise opens the cart screen with the list and the current
     * order and member ids.
     */
    @OnClick
    public void cart() {
        if (list == null || list.size() == 0)
            return;
        startActivity(new Intent(getApplicationContext(), CartActivity.class).putExtra("list", (Serializable) list).putExtra("orderid", orderid).putExtra("memberid", memberid));
    }

    /**
     * Switches to goods mode (tag 0): sets this mode's hint and tip texts and highlights its tab
     * with white, bold 14sp text, while the other two tabs turn grey, normal and 12sp. The coupon
     * and pickup handlers below do the same for tags 1 and 2.
     */
    @OnClick
    public void code_type_goods() {
        input.setHint(R.string.cashier_v2_scansn_input_hint);
        scansn_tip.setText(R.string.cashier_v2_scansn_text);
        code_type_layout.setTag(0);
        code_type_goods.setTextColor(getResources().getColor(R.color.white));
        code_type_coupon.setTextColor(getResources().getColor(R.color.gray_custom15));
        code_type_pickup.setTextColor(getResources().getColor(R.color.gray_custom15));
        code_type_goods.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        code_type_coupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        code_type_pickup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        code_type_goods.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        code_type_coupon.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        code_type_pickup.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @OnClick
    public void code_type_coupon() {
        input.setHint(R.string.cashier_v2_scansn_input_hint2);
        scansn_tip.setText(R.string.cashier_v2_scansn_text2);
        code_type_layout.setTag(1);
        code_type_goods.setTextColor(getResources().getColor(R.color.gray_custom15));
        code_type_coupon.setTextColor(getResources().getColor(R.color.white));
        code_type_pickup.setTextColor(getResources().getColor(R.color.gray_custom15));
        code_type_goods.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        code_type_coupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        code_type_pickup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        code_type_goods.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        code_type_coupon.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        code_type_pickup.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @OnClick
    public void code_type_pickup() {
        input.setHint(R.string.cashier_v2_scansn_input_hint3);
        scansn_tip.setText(R.string.cashier_v2_scansn_text3);
        code_type_layout.setTag(2);
        code_type_goods.setTextColor(getResources().getColor(R.color.gray_custom15));
        code_type_coupon.setTextColor(getResources().getColor(R.color.gray_custom15));
        code_type_pickup.setTextColor(getResources().getColor(R.color.white));
        code_type_goods.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        code_type_coupon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        code_type_pickup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        code_type_goods.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        code_type_coupon.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        code_type_pickup.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @OnClick
    public void confirm() {
        request();
    }

    /**
     * Uses the same empty check as cart(), and the settlement screen gets the same three extras.
     */
    @OnClick
    public void settlement() {
        if (list == null || list.size() == 0)
            return;
        startActivity(new Intent(getApplicationContext(), SettlementActivity.class).putExtra("list", (Serializable) list).putExtra("orderid", orderid).putExtra("memberid", memberid));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void onPause() {
        // The camera is torn down before super.onPause() runs.
        pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        beepManager.close();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Quits the decoder handler before the camera driver is closed, and clears it so initCamera
     * later builds a new one. When no surface exists, the callback is removed here and added again
     * in resume().
     */
    private void pause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        if (!isHasSurface) {
            SurfaceHolder surfaceHolder = scanPreview.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * Builds a new CameraManager on each resume and resets the handler to null, so initCamera
     * creates a fresh decoder for it.
     */
    private void resume() {
        cameraManager = new CameraManager(getApplication());
        handler = null;
        SurfaceHolder surfaceHolder = scanPreview.getHolder();
        if (isHasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
        }
        inactivityTimer.onResume();
    }

    /**
     * Receives a decoded result together with a bundle. It plays the alert, writes the crop size
     * and the text into the bundle, and puts the text into the input box without sending it, so
     * the user still presses confirm or Done. The pause/resume pair then closes and reopens the
     * camera to start a new scan.
     */
    public void handleDecode(Result result, Bundle bundle) {
        inactivityTimer.onActivity();
        beepManager.playAlert();
        String code = result.getText();
        bundle.putInt("width", mCropRect.width());
        bundle.putInt("height", mCropRect.height());
        bundle.putString("result", code);
        Log.i(TAG, "result:" + code);
        input.setText(code);
        pause();
        resume();
    }

    /**
     * Blank or whitespace-only input does nothing. Tag 0 sends a goods lookup, tag 1 a coupon
     * lookup, and any other tag, including 2 or a non-Integer, an order lookup. The box is cleared
     * right after the request starts, before the asynchronous reply arrives.
     */
    private void request() {
        String code = input.getText().toString().trim();
        if (StringUtils.isEmpty(code))
            return;
        if (code_type_layout.getTag() != null && code_type_layout.getTag() instanceof Integer && ((Integer) code_type_layout.getTag()) == 0)
            get_salegoods(code);
        else if (code_type_layout.getTag() != null && code_type_layout.getTag() instanceof Integer && ((Integer) code_type_layout.getTag()) == 1)
            get_salegoods_card(code);
        else
            getOrderInfo(code);
        input.setText("");
    }

    /**
     * Looks up goods for a scanned serial or code in the current shop and storage, and stops with
     * a tip when either is not selected. On the reply, a failure shows the server's message when
     * there is one and otherwise a generic error.
     */
    private void get_salegoods(String imeisn) {
        GlobalData globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        if (globalData.getShop().getValue() == null) {
            showToast(R.string.cashier_v2_scansn_tip1);
            return;
        }
        if (globalData.getStorage().getValue() == null) {
            showToast(R.string.cashier_v2_scansn_tip2);
            return;
        }
        showProgressDialog(R.string.loading);
        JsonObject requestData = new JsonObject();
        requestData.addProperty("RetailAction", "get_salegoods");
        requestData.addProperty("imeisn", imeisn);
        requestData.addProperty("shopkeeperid", (globalData.getShop().getValue()).shopkeeperid);
        requestData.addProperty("storageid", (globalData.getStorage().getValue()).storageid);
        AsyncHttpUtils.getInstance().post2(requestData.toString(), "RetailMainService", ApiConstants.RETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    hideProgressDialog();
                    ProductsResponse response = JsonUtils.fromJson(s, ProductsResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message))
                            showToast(response.Message);
                        else
                            showToast(R.string.requesterror);
                        return;
                    }
                    // An empty result list is ignored without any message.
                    if (response.Data == null || response.Data.size() == 0)
                        return;
                    // A single match is added straight to the cart, with its sale price reset to
                    // its list price.
                    if (response.Data.size() == 1) {
                        response.Data.get(0).saleprice = response.Data.get(0).price;
                        // 串号商品：购物车中已有相同串号则忽略
                        if (response.Data.get(0).type == 1) {
                            for (ProductEntity entity : list) {
                                if (entity.type == 1 && TextUtils.equals(entity.imei, imeisn))
                                    return;
                            }
                            // The scanned code is stored as the line's imei, which getIndex and
                            // the duplicate check above use to tell serial items apart.
                            response.Data.get(0).imei = imeisn;
                        }
                        // Example: scanning a non-serial item that is already in the cart with
                        // count 1, when the reply's count is 1, raises that line to 2 instead of
                        // adding a second line.
                        int position = getIndex(response.Data.get(0));
                        if (position >= 0)
                            list.get(position).count += response.Data.get(0).count;
                        else
                            list.add(response.Data.get(0));
                        calculate();
                        return;
                    }
                    // Several matches open a picker. The chosen entity is priced and merged the
                    // same way as a single match, and cancelling adds nothing.
                    SelectProductFragment fragment = SelectProductFragment.newInstance(getString(R.string.cashier_v2_scansn_dialog_select_product_title), response.Data, getString(R.string.confirm), getString(R.string.cancel));
                    fragment.setConfirmListener(new SelectProductFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(ProductEntity entity) {
                            entity.saleprice = entity.price;
                            int position = getIndex(entity);
                            if (position >= 0)
                                list.get(position).count += entity.count;
                            else
                                list.add(entity);
                            calculate();
                        }
                    });
                    fragment.setCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.show(getSupportFragmentManager(), SelectProductFragment.class.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Looks up a coupon code and needs a shop and a storage first. A usable reply must carry a
     * coupon, a member with a card and at least one goods entry, and each missing piece gets its
     * own tip. The result skips the cart entirely and goes straight to settlement.
     */
    private void get_salegoods_card(String code) {
        GlobalData globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        if (globalData.getShop().getValue() == null) {
            showToast(R.string.cashier_v2_scansn_tip1);
            return;
        }
        if (globalData.getStorage().getValue() == null) {
            showToast(R.string.cashier_v2_scansn_tip2);
            return;
        }
        showProgressDialog(R.string.loading);
        JsonObject requestData = new JsonObject();
        requestData.addProperty("RetailAction", "get_salegoods_card");
        requestData.addProperty("code", code);
        requestData.addProperty("shop", (globalData.getShop().getValue()).shopkeeperid);
        requestData.addProperty("storage", (globalData.getStorage().getValue()).storageid);
        AsyncHttpUtils.getInstance().post2(requestData.toString(), "RetailMainService", ApiConstants.RETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    hideProgressDialog();
                    CouponMemberGoodsResponse response = JsonUtils.fromJson(s, CouponMemberGoodsResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message))
                            showToast(response.Message);
                        else
                            showToast(R.string.requesterror);
                        return;
                    }
                    if (response.Data == null)
                        return;
                    if (response.Data.coupon == null) {
                        showToast(R.string.cashier_v2_scansn_tip3);
                        return;
                    }
                    if (response.Data.member == null || TextUtils.isEmpty(response.Data.member.card)) {
                        showToast(R.string.cashier_v2_scansn_tip4);
                        return;
                    }
                    if (response.Data.goods == null || response.Data.goods.size() == 0) {
                        showToast(R.string.cashier_v2_scansn_tip5);
                        return;
                    }
                    // Walks backwards so that removing index j does not shift entries still to be
                    // visited. Each entry gets saleprice = price, and all but index 0 are removed;
                    // with three goods, indexes 2 and 1 are dropped and only the first remains.
                    for (int j = response.Data.goods.size() - 1; j >= 0; j--) {
                        response.Data.goods.get(j).saleprice = response.Data.goods.get(j).price;
                        if (j != 0)
                            response.Data.goods.remove(j);
                    }
                    // The coupon's reduce_cost_yuan is set to the kept item's price, and the whole
                    // Data object then goes to settlement under "entity".
                    response.Data.coupon.reduce_cost_yuan = response.Data.goods.get(0).price;
                    startActivity(new Intent(getApplicationContext(), SettlementActivity.class).putExtra("entity", response.Data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cart position of the matching line, or -1. Non-serial items match on goodsid; type-1 items
     * match on imei, and a type-1 item without an imei matches no line.
     */
    private int getIndex(ProductEntity productEntity) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            ProductEntity cartItem = list.get(i);
            // The loop stops at the first match, so only the earliest matching line is returned
            // and updated.
            if ((productEntity.type != 1 && TextUtils.equals(cartItem.goodsid, productEntity.goodsid)) || (productEntity.type == 1 && productEntity.imei != null && productEntity.imei.equals(cartItem.imei))) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Saves the current cart as a shop sale order, sending the existing order id or an empty
     * string, and the member id or an empty string. Each goods line carries its list price as
     * adviceprice and the per-unit price minus saleprice as agiomoney.
     */
    private void set_shopsaleorder() {
        GlobalData globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        SaleShopsEntity saleShopsEntity = globalData.getSaleShop().getValue();
        ShopsEntity shopsEntity = globalData.getShop().getValue();
        showProgressDialog(R.string.loading);
        JsonObject requestData = new JsonObject();
        requestData.addProperty("RetailAction", "set_shopsaleorder");
        requestData.addProperty("ordersource", "erdj");
        requestData.addProperty("orderid", TextUtils.isEmpty(orderid) ? "" : orderid);
        requestData.addProperty("storageid", (globalData.getStorage().getValue()).storageid);
        requestData.addProperty("shopseller", saleShopsEntity.id);
        requestData.addProperty("shopkeeperid", shopsEntity.shopkeeperid);
        requestData.addProperty("shopkeepername", shopsEntity.shopkeepername);
        requestData.addProperty("memberid", StringUtils.isEmpty(memberid) ? "" : memberid);
        requestData.addProperty("mobile", "");
        requestData.addProperty("score", 0);
        requestData.addProperty("seller", saleShopsEntity.id);
        requestData.addProperty("remark", "");
        JsonArray goods = new JsonArray();
        for (ProductEntity entity : list) {
            JsonObject item = new JsonObject();
            item.addProperty("imei", TextUtils.isEmpty(entity.imei) ? "" : entity.imei);
            item.addProperty("goodsid", entity.goodsid);
            item.addProperty("goodsname", entity.goodsname);
            item.addProperty("lotnumber", entity.lotnumber);
            item.addProperty("count", entity.count);
            item.addProperty("adviceprice", entity.price);
            // Example: price 10.5 and saleprice 10 give a line agiomoney of 0.5.
            item.addProperty("agiomoney", DecimalMath.subtract2(entity.price, entity.saleprice).doubleValue());
            item.addProperty("serinalcode", "");
            item.addProperty("saleprice", entity.saleprice);
            goods.add(item);
        }
        requestData.add("goods", goods);
        // The order totals come from the fields cached by the last calculate(). With the earlier
        // example cart, totalmoney is 24.0, agiomoney is 1.0, inceptmoney and acceptmoney are both
        // 23.0, and change is 0.
        requestData.addProperty("totalmoney", total_amount_value);
        requestData.addProperty("agiomoney", DecimalMath.subtract2(total_amount_value, sale_amount_value).doubleValue());
        requestData.addProperty("inceptmoney", sale_amount_value);
        requestData.addProperty("acceptmoney", sale_amount_value);
        requestData.addProperty("changemoney", 0);
        AsyncHttpUtils.getInstance().post2(requestData.toString(), "RetailMainService", ApiConstants.RETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    hideProgressDialog();
                    OrderResponse response = JsonUtils.fromJson(s, OrderResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message))
                            showToast(response.Message);
                        else
                            showToast(R.string.requesterror);
                        return;
                    }
                    // On success, returns to TabActivity through ActivityStack.backTo.
                    ActivityStack.getInstance().backTo(TabActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化camera
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A second call while the driver is open, such as a late surfaceCreated, returns without
        // touching the handler or the crop rectangle.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            // 打开Camera硬件设备
            cameraManager.openDriver(surfaceHolder);
            // 创建一个handler来打开预览
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }
            // initCrop reads getCameraResolution, so it must come after openDriver.
            initCrop();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }

    }

    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Posts message code 5 to the decoder handler after the delay. Nothing is posted while the
     * camera is closed and the handler is null.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(5, delayMS);
        }
    }

    /**
     * Maps the on-screen scan frame into camera-resolution coordinates by scaling from the
     * container size, using the resolution's y as width and its x as height. The integer math
     * multiplies before dividing: a frame 100 px from the left of a 720 px container with a camera
     * width of 1080 gives x = 100 × 1080 / 720 = 150.
     */
    private void initCrop() {
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        /** 获取布局中扫描框的位置信息 */
        int[] location = new int[2];
        realsSanCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // getLocationInWindow measures from the window top, so the status-bar height is subtracted
        // from that top value.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = realsSanCropView.getWidth();
        int cropHeight = realsSanCropView.getHeight();

        /** 获取布局容器的宽高 */
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();

        /** 计算最终截取的矩形的左上角顶点x坐标 */
        int x = cropLeft * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的左上角顶点y坐标 */
        int y = cropTop * cameraHeight / containerHeight;

        /** 计算最终截取的矩形的宽度 */
        int width = cropWidth * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的高度 */
        int height = cropHeight * cameraHeight / containerHeight;

        /** 生成最终的截取的矩形 */
        mCropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * Reads the status-bar dimension id by reflection on the platform's internal dimen class, then
     * resolves that id to pixels. Any failure is logged and yields 0, which leaves the crop top
     * unadjusted.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Only the first creation per surface opens the camera, because isHasSurface blocks a repeat.
     * A null holder is only logged here, and initCamera then throws for it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }

    }

    /**
     * Only clears the flag; the camera itself is closed by pause().
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isHasSurface = false;

    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Rect getCropRect() {
        return mCropRect;
    }

    /**
     * Pickup mode looks up an order by the scanned number for the current shop and this seller.
     * The LiveData is observed against this activity's lifecycle. A null reply shows a generic
     * error and a failed one shows the server's message; on success, the order detail opens for
     * data.yngorderno.
     */
    private void getOrderInfo(String orderNum) {
        GlobalData globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        ShopsEntity shopsEntity = globalData.getShop().getValue();
        if (shopsEntity == null) {
            showToast(R.string.cashier_v2_scansn_tip1);
            return;
        }
        showProgressDialog(R.string.loading);
        OrderRepository.getExchangeOrder(orderNum, shopsEntity.shopkeeperid, userEntity.getSeller_id()).observe(this, new Observer<TakeBySelfOrderDetailResponse>() {
            @Override
            public void onChanged(@Nullable TakeBySelfOrderDetailResponse response) {
                hideProgressDialog();
                if (response == null) {
                    ToastUtils.showToastResource(R.string.requesterror);
                    return;
                }
                if (!response.isSuccess()) {
                    ToastUtils.showMessage(response.Message);
                    return;
                }
                TakeBySelfOrderDetailResponse.Data data = response.Data;
                if (data == null) return;
                OrderDetailActivity.startWith(ScanSNActivity.this, data.yngorderno);
            }
        });
    }

    /**
     * Shows the camera-permission notice when a result for request code 10005 comes back without
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10005) {
            if (resultCode != RESULT_OK) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage("未开通相机权限");
                builder.setPositiveButton("知道了", null);
                builder.show();
            }
        }
    }

    /**
     * An empty grantResults array, which the platform delivers when the request is interrupted,
     * counts as a refusal. The notice only informs the user: the screen stays open and onResume
     * still tries to open the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10005) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage("未开通相机权限");
                builder.setPositiveButton("知道了", null);
                builder.show();
            }
        }
    }
}
