/*
 * Runs the cashier's scan-to-collect screen. It shows a camera preview, reads a customer's payment
 * code and then takes the order through submission, status polling and cancellation on the retail
 * service. onCreate takes the pay type, amount and order id from a serialized Pay3AmountVM.Params
 * extra or from separate extras, and for type "31" it first loads a stage list the cashier must
 * pick from. The camera follows resume and pause: resume builds a fresh CameraManager and opens it
 * once a surface exists, initCamera creates the CaptureActivityHandler and computes mCropRect, and
 * pause tears both down. A decoded code reaches handleDecode, which posts it through
 * set_shopsaleorderpayed; the reply leads to a state query or a cancellation, and both end in
 * getOrderState, which either finishes the screen or reopens confirmation dialogs.
 */
package com.elvelin.framework.cashier;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.OrderStateResponse;
import com.elvelin.framework.cashier.response.StageResponse;
import com.elvelin.framework.cashier.response.entity.OrderState;
import com.elvelin.framework.cashier.response.entity.StageEntity;
import com.elvelin.framework.cashier.v2.OrderListActivity;
import com.elvelin.framework.cashier.v2.response.PayResponse;
import com.elvelin.framework.cashier.v2.viewmodel.Pay3AmountVM;
import com.elvelin.framework.cashier.v2.viewmodel.PayResultVM;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.listener.OnCancelListener;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.zxing.utils.CaptureActivityHandler;
import com.elvelin.framework.zxing.utils.InactivityTimer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import com.google.zxing.Result;
import app.ActivityStack;
import app.api.ApiConstants;
import cashier.cache.PayResultCache;
import app.dialog.ConfirmDialog;
import h.a.a.alert.AlertPlayer;
import app.core.common.scan.camera.CameraManager;
import app.image2.ClipboardUtil;
import app.util.JsonUtils;
import app.util.MoneyFormat;
import app.util.NumberUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import java.io.IOException;
import java.lang.reflect.Field;

public final class ScanActivity extends SuperActivity implements SurfaceHolder.Callback, View.OnClickListener, CaptureActivityHandler.Host {
    private final static String TAG = ScanActivity.class.getSimpleName();
    /**
     * Besides handling clicks, its tag works as a flag: set_shopsaleorderpayed sets it to true
     * when a reply arrives, and from then on back() asks before leaving.
     */
    private ImageView actionbar_back;
    private UserEntity userEntity;
    private SurfaceView scanPreview = null;
    private RelativeLayout scanContainer;
    private RelativeLayout scanCropView;
    private ImageView scanLine;
    /**
     * Crop region in camera-preview pixels, built by initCrop. It stays null until the camera has
     * been initialised once, and handleDecode reads its width and height.
     */
    private Rect mCropRect = null;
    /**
     * True between surfaceCreated and surfaceDestroyed. resume uses it to choose between opening
     * the camera at once and waiting for the callback, and pause uses it to decide whether to drop
     * the callback.
     */
    private boolean isHasSurface = false;
    private InactivityTimer inactivityTimer;
    /**
     * Created in initCamera only when null, and cleared by both pause and resume, so each camera
     * session gets its own handler.
     */
    private CaptureActivityHandler handler;
    private CameraManager cameraManager;
    private AlertPlayer beepManager;
    /**
     * Non-null only when the intent carries a "params" extra; getOrderState then reports the
     * outcome through PayResultCache instead of opening FinishActivity.
     */
    private Pay3AmountVM.Params payParams;

    private TextView amount;
    /**
     * Shows the pay-type image. Its tag also holds the StageEntity chosen in the stage sheet,
     * which isHuabeiStageNull, onClick and set_shopsaleorderpayed read back.
     */
    private ImageView icon;

    /**
     * Compared with string constants through pay_type.equals, so onCreate needs a non-null value
     * from the intent or the params.
     */
    private String pay_type;
    private double amount_value;
    private String orderNo;

    private void back() {
        // The flag is true only after a payment submission got a reply. In that case leaving needs
        // a decision: confirm polls the order state once more, and cancel restarts the camera so
        // the cashier stays on this screen.
        if (actionbar_back.getTag() != null && (actionbar_back.getTag() instanceof Boolean) && (boolean) actionbar_back.getTag()) {
            ConfirmDialog cd = ConfirmDialog.newInstance(getString(R.string.cashier_scan_dialog_title), getString(R.string.cashier_scan_dialog_msg), getString(R.string.cashier_scan_dialog_confirm), getString(R.string.cashier_scan_dialog_cancel));
            cd.setConfirmListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    get_retailorder_paystate();
                }
            });
            cd.setCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    resetScan();
                }
            });
            cd.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 相机打开出错时提示并关闭页面
     */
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
     * Loads the stage list for type "31" and shows it in a bottom sheet. Without a list there is
     * nothing to collect, so any failure closes the screen, and backing out of the sheet does the
     * same.
     */
    private void fundsharelist() {
        showProgressDialog(R.string.loading);
        JsonObject json = new JsonObject();
        json.addProperty("RetailAction", "get_hb_stage");
        AsyncHttpUtils.getInstance().post2(json.toString(), "RetailMainService", ApiConstants.RETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    hideProgressDialog();
                    StageResponse response = JsonUtils.fromJson(body, StageResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        finish();
                        return;
                    }
                    // The selection is kept only as the icon tag and in the amount text; nothing
                    // else stores it.
                    StageBottomDialogFragment fragment = StageBottomDialogFragment.newInstance(response.Data);
                    fragment.setBackListener(new StageBottomDialogFragment.OnBackListener() {
                        @Override
                        public void onBack() {
                            finish();
                        }
                    });
                    fragment.setSelectListener(new StageBottomDialogFragment.OnSelectListener() {
                        @Override
                        public void onSelect(StageEntity item) {
                            if (item == null) {
                                return;
                            }
                            // The rate is a percentage on top of the base amount. For amount_value
                            // 100 and rate "2.5", poundage is 2.5 and the sum 102.5 is formatted
                            // by ClipboardUtil.formatPrice, parsed back into total_amount and
                            // shown with the yuan sign.
                            item.poundage = amount_value * NumberUtils.parseDoubleSafe(item.rate) / 100;
                            item.total_amount = NumberUtils.parseDoubleSafe(ClipboardUtil.formatPrice(amount_value + item.poundage));
                            amount.setText("￥" + item.total_amount);
                            icon.setTag(item);
                        }
                    });
                    fragment.show(getSupportFragmentManager(), StageBottomDialogFragment.class.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared handler for the replies of get_retailorder_paystate and set_retailorder_paycancel.
     * Both replies are read as an OrderStateResponse, so a cancellation is judged by the state it
     * returns and not by a separate flag.
     */
    private void getOrderState(String body) throws Exception {
        hideProgressDialog();
        OrderStateResponse response = JsonUtils.fromJson(body, OrderStateResponse.class);
        if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
            if (response != null && !TextUtils.isEmpty(response.Message)) {
                showToast(response.Message);
            } else {
                showToast(R.string.requesterror);
            }
            // A failed query is treated as "not paid yet": the camera restarts so another code can
            // be scanned.
            resetScan();
            return;
        }
        OrderState state = response.Data;
        if (state != null && (state.state == 1 || state.state == 2)) {
            // Only states 1 and 2 end the flow. The new flow (payParams) gets 1 as result 2 and 2 as
            // result 3; the old path's callers (pay_type, amount, orderNo) get a paid collection as
            // 收款完成 (FinishActivity) and, when they wait for a result (爱保), RESULT_OK.
            if (payParams != null) {
                PayResultCache.payResults.dispatch(new Pair<>(payParams, new PayResultVM.PayResultData(payParams.payAmount, state.state == 1 ? 2 : 3)), true);
            } else if (state.state == 1) {
                setResult(RESULT_OK);
                startActivity(new Intent(this, FinishActivity.class).putExtra("amount", amount_value).putExtra("orderNo", orderNo).putExtra("from", getIntent().getStringExtra("from")));
            }
            finish();
        } else {
            // Null data or any state other than 1 and 2 leaves the order open and asks the
            // cashier, whose answer leads to another poll or to the cancel path.
            showPayStateDialog();
        }
    }

    /**
     * Reads the status bar height through reflection on the internal dimen class and returns 0 if
     * any step throws, so initCrop then treats the crop view's window position as the layout
     * position.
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

    /**
     * Asks the retail service for the order's pay state, using the seller, order id and pay type,
     * and hands the reply to getOrderState. The back dialog, both state dialogs and a successful
     * submission call it.
     */
    private void get_retailorder_paystate() {
        showProgressDialog(R.string.loading);
        JsonObject json = new JsonObject();
        json.addProperty("RetailAction", "get_retailorder_paystate");
        json.addProperty("seller_id", userEntity.seller_id);
        json.addProperty("orderid", orderNo);
        json.addProperty("paytype", pay_type);
        AsyncHttpUtils.getInstance().post2(json.toString(), "RetailMainService", ApiConstants.RETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    getOrderState(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the driver on the given surface, creates the decode handler if needed, and derives the
     * crop rectangle. I/O and runtime errors, including those from initCrop, show the error
     * dialog, which closes the screen.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // surfaceCreated and resume can both reach here. The early return keeps a second call from
        // opening the driver twice.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                // Created after openDriver and before initCrop, so the handler exists before
                // mCropRect is set.
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }
            //重点代码--开始
            initCrop();
            //重点代码--结束
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    /**
     * Maps the on-screen crop view onto preview pixels so decoding can be limited to that region.
     * It relies on the views having been laid out, because it reads their window position and
     * size.
     */
    private void initCrop() {
        Point cameraPreviewResolution = cameraManager.getCameraResolution();
        // The resolution's y is used as the width and its x as the height, which fits a portrait
        // layout over a preview that reports its size the other way round.
        int cameraWidth = cameraPreviewResolution.y;
        int cameraHeight = cameraPreviewResolution.x;
        /*** 获取扫描框在窗口中的位置 */
        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);
        int cropLeft = location[0];
        // The window location includes the status bar, while the container starts below it, so its
        // height is subtracted to get a top in container coordinates.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();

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
        /*** 生成最终的截取的矩形 */
        mCropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * For every pay type except "31" this returns false. For "31" it is true until a StageEntity
     * has been stored in the icon tag.
     */
    private boolean isHuabeiStageNull() {
        return pay_type.equals("31") && (icon.getTag() == null || !(icon.getTag() instanceof StageEntity));
    }

    /**
     * The handler is stopped first, then the timer is paused and the driver closed. When no
     * surface exists, the callback is removed so a later surfaceCreated cannot open the camera
     * while the screen is paused.
     */
    private void pause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        if (!isHasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
    }

    /**
     * An empty authCode sends the "precreate" action and, on success, passes the returned Data as
     * "url" to HuabeiCodeFinishActivity and closes this screen. A non-empty code sends "barcode"
     * with auth_code, and its success has no further effect here. The stage must be non-null
     * because its fields are read directly.
     */
    private void precreate(StageEntity stage, final String authCode) {
        showProgressDialog(R.string.loading);
        JsonObject json = new JsonObject();
        if (TextUtils.isEmpty(authCode)) {
            json.addProperty("AliPayAction", "precreate");
        } else {
            json.addProperty("AliPayAction", "barcode");
        }
        json.addProperty("seller_id", userEntity.seller_id);
        json.addProperty("shopid", userEntity.shopid);
        json.addProperty("total_amount", amount_value);
        json.addProperty("subject", "花呗分期收款");
        json.addProperty("payclientid", userEntity.clientid);
        json.addProperty("stage", stage.num);
        json.addProperty("totalamount", stage.total_amount);
        if (!TextUtils.isEmpty(authCode)) {
            json.addProperty("auth_code", authCode);
        }
        AsyncHttpUtils.getInstance().post2(json.toString(), "AlipayMain", ApiConstants.ALIPAY_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    hideProgressDialog();
                    StringResponse response = JsonUtils.fromJson(body, StringResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(authCode)) {
                        startActivity(new Intent(ScanActivity.this, HuabeiCodeFinishActivity.class).putExtra("amount", amount_value).putExtra("pay_type", pay_type).putExtra("url", response.Data));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 重置相机，重新显示预览图像
     */
    private void resetScan() {
        pause();
        resume();
    }

    /**
     * A new CameraManager is created on every resume, so the one closed by pause is never reused.
     * The handler is cleared so initCamera builds a fresh one for the new manager.
     */
    private void resume() {
        cameraManager = new CameraManager(getApplication());
        handler = null;
        if (isHasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(scanPreview.getHolder());
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            scanPreview.getHolder().addCallback(this);
        }
        // The timer resumes whichever path was taken, so it runs even while the camera waits for
        // its surface.
        inactivityTimer.onResume();
    }

    /**
     * Asks the retail service to cancel the order's payment. The reply goes through getOrderState,
     * so an order that is already paid still finishes as paid, and an open one brings the
     * pay-state dialog back.
     */
    private void set_retailorder_paycancel() {
        showProgressDialog(R.string.loading);
        JsonObject json = new JsonObject();
        json.addProperty("RetailAction", "set_retailorder_paycancel");
        json.addProperty("seller_id", userEntity.seller_id);
        json.addProperty("orderid", orderNo);
        json.addProperty("paytype", pay_type);
        AsyncHttpUtils.getInstance().post2(json.toString(), "RetailMainService", ApiConstants.RETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    getOrderState(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits the scanned code as payment for the whole amount, with a single paydetail entry of
     * this pay type, plus the client address and, when one was chosen, the stage number and total.
     */
    private void set_shopsaleorderpayed(String paycode) {
        showProgressDialog(R.string.loading);
        JsonObject json = new JsonObject();
        json.addProperty("RetailAction", "set_shopsaleorderpayed");
        json.addProperty("seller_id", userEntity.seller_id);
        json.addProperty("orderid", orderNo);
        json.addProperty("amount", amount_value);
        json.addProperty("paycode", paycode);

        JsonArray paydetail = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("paytype", pay_type);
        item.addProperty("summoney", amount_value);
        paydetail.add(item);
        json.add("paydetail", paydetail);

        String clientip = PrefsManager.getInstance().getPrefs().getString("ip", "");
        if (TextUtils.isEmpty(clientip)) {
            clientip = "0.0.0.0";
        }
        json.addProperty("clientip",clientip);

        // Stage fields are attached only when a StageEntity tag exists; for the other pay types
        // the request carries none.
        if (icon.getTag() != null && (icon.getTag() instanceof StageEntity)) {
            StageEntity stage = (StageEntity) icon.getTag();
            if (stage != null) {
                json.addProperty("stage", stage.num);
                json.addProperty("totalamount", stage.total_amount);
            }
        }
        if (json.has("totalamount")) {
            json.get("totalamount").getAsDouble();
        }
        AsyncHttpUtils.getInstance().post2(json.toString(), "RetailMainService", ApiConstants.RETAIL_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String body, Throwable throwable) {
                try {
                    hideProgressDialog();
                    // Set before the reply is parsed, so even a failed submission makes back() ask
                    // for confirmation.
                    actionbar_back.setTag(true);
                    PayResponse response = JsonUtils.fromJson(body, PayResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        resetScan();
                        return;
                    }
                    if (response.Data == null) {
                        showToast(R.string.requesterror);
                        resetScan();
                        return;
                    }
                    // Only these three message codes lead to a state query. Every other code
                    // triggers a cancellation request, which also goes through getOrderState.
                    if ("000000".equals(response.Data.message_code) || "BD".equals(response.Data.message_code) || "WP".equals(response.Data.message_code)) {
                        get_retailorder_paystate();
                    } else {
                        set_retailorder_paycancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asked after the cashier chose to cancel: the confirm button keeps collecting by polling
     * again, and the cancel button sends the cancellation.
     */
    private void showCancelTipDialog(){
        ConfirmDialog cd = ConfirmDialog.newInstance(getString(R.string.app_tip), getString(R.string.cashier_scan_dialog_pay_cancel_msg), "继续收款", "确认取消");
        cd.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                get_retailorder_paystate();
            }
        });
        cd.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                set_retailorder_paycancel();
            }
        });
        cd.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
    }

    /**
     * Shown while an order is neither in state 1 nor in state 2. Confirming polls again, and
     * declining opens the cancel tip dialog, so cancelling takes two separate choices.
     */
    private void showPayStateDialog() {
        ConfirmDialog cd = ConfirmDialog.newInstance(getString(R.string.app_tip), getString(R.string.cashier_scan_dialog_pay_finish_msg), "收款完成", "取消收款");
        cd.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                get_retailorder_paystate();
            }
        });
        cd.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                showCancelTipDialog();
            }
        });
        cd.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
    }

    /**
     * Pops the activity stack back to TabActivity and then opens OrderListActivity with item 1.
     */
    private void toOrderList() {
        ActivityStack.getInstance().backTo(TabActivity.class);
        startActivity(new Intent(this, OrderListActivity.class).putExtra("item", 1));
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                back();
                break;
            // Shows a code for the customer to scan instead of scanning theirs. Type "31" needs a
            // chosen stage and generates the code through precreate; other types hand the amount
            // and type to CodeFinishActivity and close this screen.
            case R.id.code:
                if (pay_type.equals("31")) {
                    if (isHuabeiStageNull()) {
                        return;
                    }
                    precreate((StageEntity) icon.getTag(), null);
                } else {
                    Intent intent = new Intent(this, CodeFinishActivity.class);
                    intent.putExtra("amount", amount_value);
                    intent.putExtra("pay_type", pay_type);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cashier_scan);

        // The request is only started here; onCreate goes on without waiting for its result, and
        // the camera itself is opened later from resume.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10002);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        customView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(customView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionbar_back = (ImageView) findViewById(R.id.actionbar_back);
        actionbar_back.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.actionbar_title);
        textView.setText(R.string.cashier_scan_title);

        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        inactivityTimer = new InactivityTimer(this);
        beepManager = new AlertPlayer(this);

        // Moves the scan line from one parent height above its place to one below, restarting
        // every 4.5 seconds for as long as the view lives.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);

        amount = (TextView) findViewById(R.id.amount);
        icon = (ImageView) findViewById(butterknife.R.id.icon);

        // The params extra takes precedence; the separate "pay_type", "amount" and "orderNo"
        // extras are read only when it is absent, and a missing amount defaults to 0.
        payParams = getIntent().hasExtra("params") ? (Pay3AmountVM.Params) getIntent().getSerializableExtra("params") : null;

        if (payParams == null) {
            pay_type = getIntent().getStringExtra("pay_type");
            amount_value = getIntent().getDoubleExtra("amount", 0);
            orderNo = getIntent().getStringExtra("orderNo");
        } else {
            pay_type = payParams.payWay.id;
            amount_value = NumberUtils.parseDoubleSafe(payParams.payAmount);
            orderNo = payParams.params.orderId;
        }

        amount.setText(String.format(getString(R.string.money_param), MoneyFormat.formatMoney(amount_value)));

        userEntity = UserEntityStore.loadUserEntity();

        // Types "21" and "48" share the same icon. Only "31" starts the stage request, and types
        // not listed keep the layout's default image.
        if (pay_type.equals("20")) {
            icon.setImageResource(R.drawable.cashier_weixin);
        } else if (pay_type.equals("21")) {
            icon.setImageResource(R.drawable.cashier_zhifubao);
        } else if (pay_type.equals("48")) {
            icon.setImageResource(R.drawable.cashier_zhifubao);
        } else if (pay_type.equals("31")) {
            icon.setImageResource(R.drawable.cashier_huabei);
            fundsharelist();
        }
    }

    @Override
    public void onDestroy() {
        // The timer and the alert player live for the whole activity, unlike the camera objects,
        // which pause and resume rebuild.
        inactivityTimer.shutdown();
        beepManager.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The camera is released before the superclass handles the pause.
        pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    /**
     * The field is copied to a local so that a concurrent reset cannot null it between the check
     * and the send. While the camera is closed, the handler is null and the call does nothing.
     */
    public void restartPreviewAfterDelay(long delayMs) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(5, delayMs);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag stops a repeated surfaceCreated from initialising the camera again. A null
        // holder makes initCamera throw IllegalStateException.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed by pause.
        isHasSurface = false;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * 预览截取区域
     */
    public Rect getCropRect() {
        return mCropRect;
    }

    /**
     * 扫码结果处理
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 扫码反馈
     */
    public void handleDecode(Result rawResult, Bundle bundle) {

        // Each decode counts as activity for the inactivity timer.
        inactivityTimer.onActivity();

        String result = rawResult.getText();

        // The bundle receives the crop size and the decoded text, which is also the paycode sent
        // to the service.
        bundle.putInt("width", mCropRect.width());
        bundle.putInt("height", mCropRect.height());
        bundle.putString("result", result);

        Log.i(TAG, "result:" + result);

        // A type "31" code scanned before a stage was chosen is dropped and the camera restarts.
        // Every other decode beeps and submits the payment.
        if (isHuabeiStageNull()) {
            resetScan();
        } else {
            beepManager.playAlert();
            set_shopsaleorderpayed(result);
        }
    }
}
