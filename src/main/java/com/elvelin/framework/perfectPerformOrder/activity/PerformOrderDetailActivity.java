/*
 * Shows one fulfilment order and moves it forward. getOrderDetail fetches the order by the
 * "order_no" extra, keeps the first result in orderDetail, and fillView shows the sections and
 * bottom button that fit its numeric status. For status 2, a Timer posts message 1000 every second
 * and the handler calls compareDate, which counts down to the first package's latest_prepare_time.
 * The bottom button reads orderDetail.status, so it depends on the fetch having filled
 * orderDetail. Status 2 confirms stock preparation through wmlyOrderDeliver. Status 20 runs a
 * chain of requests: uploadExpressImage turns the single picked photo in expressImgs into a URL,
 * then uploadSendInfo, then deliveryAction.
 */
package com.elvelin.framework.perfectPerformOrder.activity;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.v2.response.entity.ShopStorageEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.listener.OnCancelListener;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.perfectPerformOrder.adaptar.PerformOrderExpressNumberAdapter;
import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderGoodsEntity;
import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderListEntity;
import com.elvelin.framework.perfectPerformOrder.entity.PerformOrderPackageEntity;
import com.elvelin.framework.perfectPerformOrder.response.PerformOrderListResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.ConfirmDialog;
import app.order.adapter.PerformOrderGoodsAdapter;
import app.pririnex.PririNexDialog;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UriHandler;
import app.util.UserEntityStore;
import app.shared.data.GlobalData;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the express-image grid's OnActionListener, so the grid's selectImage and
 * deleteImage callbacks run here and change expressImgs.
 */
public class PerformOrderDetailActivity extends SuperActivity implements View.OnClickListener, PerformOrderExpressNumberAdapter.OnActionListener {
    public ImageView statusIcon;
    public TextView statusText;
    public TextView statusDetailDesc;
    public TextView lastLogisticText;
    public TextView lastLogisticTimeText;
    public LinearLayout omniPackageLayout;
    public LinearLayout logisticInfoLayout;
    public LinearLayout timeLayout;
    public LinearLayout prepareTimeLayout;
    public TextView acceptNameText;
    public TextView acceptAddressText;
    public TextView pickupCodeText;
    public TextView pickupTimeText;
    public TextView sendTimeText;
    public ImageView pririNexImg;
    public TextView pririNexText;
    public RecyclerView goodsRecycleView;
    public RecyclerView expressImgsRecycleView;
    public TextView deliveryTimeText;
    public TextView orderNoText;
    public TextView orderNickText;
    public TextView zfbTradeNoText;
    public TextView tradeTimeText;
    public TextView acceptedTimeText;
    public TextView completeTimeText;
    public TextView goodsPriceText;
    public TextView freightAmountText;
    public TextView realPayAmountText;
    public TextView prepareTimeText;
    public TextView prepareTimeTitle;
    public Button copyButton;
    public LinearLayout bottomButtonsLayout;
    public Button bottomButton;
    public ScrollView mainScrollView;
    private PerformOrderExpressNumberAdapter expressImgsAdapter;
    private PerformOrderGoodsAdapter goodsListAdapter;
    /**
     * Stays null until getOrderDetail's callback gets a non-empty Data list. fillView, onClick,
     * compareDate and the pickup requests all read it.
     */
    private PerformOrderListEntity orderDetail;
    /**
     * Comes from the launching intent's "order_no" extra and is sent as the filter of the
     * order-list request.
     */
    private String orderNo;
    public UserEntity userEntity;
    public ShopsEntity shopsEntity;
    public ShopStorageEntity storageEntity;
    /**
     * Created lazily in fillView only when the status is 2. Its background thread does not touch
     * views; it only posts message 1000 to handler.
     */
    private Timer timer;
    /**
     * Built in initData during onCreate, so it is bound to the main looper. compareDate can
     * therefore update TextViews even though ticks come from the timer's thread.
     */
    private Handler handler;
    public GlobalData globalData;
    /**
     * Holds the bitmap made from the first package's city_token, so the image view keeps a live
     * reference to it.
     */
    private Bitmap pririNexBitmap;

    /*图片来源CAMERA是照相 ALBUM_RESULT_CODE是相册中选择*/
    public static final int CAMERA = 1;
    /**
     * Distinct from CAMERA so onActivityResult can tell whether the result came from the camera or
     * the gallery.
     */
    public static final int ALBUM_RESULT_CODE = 2457;
    /**
     * Each camera or gallery result empties the list before adding, so these paths leave at most
     * one bitmap in it. The pickup upload sends whatever it holds.
     */
    private ArrayList<Bitmap> expressImgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform_order_detail);
        // initData must come first because getOrderDetail reads shopsEntity and userEntity.
        // createUI must also run before any response arrives, since fillView writes into the views
        // and adapters it creates.
        initData();
        createUI();
        getOrderDetail();

        // Only deliveryAction reads globalData, and it runs after several user-triggered requests.
        // Assigning it after the detail request has been started is therefore early enough.
        Application application = (MaisidiApplication) (statusText.getContext().getApplicationContext());
        globalData = ((MaisidiApplication) application).getGlobalData();
    }

    @Override
    public void onDestroy() {
        // Clears queued countdown ticks and stops the timer, so compareDate does not run once the
        // activity is gone. Setting timer to null keeps fillView's lazy-creation check consistent.
        handler.removeMessages(1000);
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Binds every view, sets up the goods list and the express-image grid, and routes the close,
     * copy, barcode and bottom button taps to onClick.
     */
    private void createUI() {
        findViewById(R.id.close).setOnClickListener(this);
        omniPackageLayout = (LinearLayout) findViewById(R.id.omni_package_layout);
        logisticInfoLayout = (LinearLayout) findViewById(R.id.perform_logistic_layout);
        timeLayout = (LinearLayout) findViewById(R.id.order_detail_time_layout);
        prepareTimeLayout = (LinearLayout) findViewById(R.id.order_prepare_time_layout);
        bottomButtonsLayout = (LinearLayout) findViewById(R.id.bottom_buttons_layout);

        statusText = (TextView) findViewById(R.id.status_text);
        statusDetailDesc = (TextView) findViewById(R.id.status_detail_desc);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        lastLogisticText = (TextView) findViewById(R.id.last_logistic_info);
        lastLogisticTimeText = (TextView) findViewById(R.id.last_logistic_time);
        acceptNameText = (TextView) findViewById(R.id.accept_name);
        acceptAddressText = (TextView) findViewById(R.id.accept_address);
        pickupCodeText = (TextView) findViewById(R.id.omni_pickup_code);
        pickupTimeText = (TextView) findViewById(R.id.omni_pickup_time);
        sendTimeText = (TextView) findViewById(R.id.omni_send_time);
        pririNexImg = (ImageView) findViewById(R.id.omni_city_token_image);
        pririNexText = (TextView) findViewById(R.id.barcode_text);
        goodsRecycleView = (RecyclerView) findViewById(R.id.order_detail_goods_list);
        deliveryTimeText = (TextView) findViewById(R.id.order_delivery_time);
        orderNoText = (TextView) findViewById(R.id.perform_order_no);
        orderNickText = (TextView) findViewById(R.id.order_nick);
        zfbTradeNoText = (TextView) findViewById(R.id.zfb_trade_no);
        tradeTimeText = (TextView) findViewById(R.id.trade_time);
        acceptedTimeText = (TextView) findViewById(R.id.order_accepted_time);
        completeTimeText = (TextView) findViewById(R.id.order_complete_time);
        goodsPriceText = (TextView) findViewById(R.id.goods_price);
        freightAmountText = (TextView) findViewById(R.id.freight_amount);
        realPayAmountText = (TextView) findViewById(R.id.real_pay_amount);
        prepareTimeText = (TextView) findViewById(R.id.prepare_time_text);
        prepareTimeTitle = (TextView) findViewById(R.id.prepare_time_title);
        bottomButton = (Button) findViewById(R.id.bottom_button);
        copyButton = (Button) findViewById(R.id.copy_button);
        expressImgsRecycleView = (RecyclerView) findViewById(R.id.express_image_list);

        // The nested lists are made non-focusable so they do not take focus from the surrounding
        // scroll content.
        goodsRecycleView.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        goodsRecycleView.setLayoutManager(linearLayoutManager);
        goodsListAdapter = new PerformOrderGoodsAdapter(this);
        goodsRecycleView.setAdapter(goodsListAdapter);

        expressImgsRecycleView.setFocusable(false);
        // Express-image thumbnails are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        expressImgsRecycleView.setLayoutManager(gridLayoutManager);
        // The activity is passed twice, as the context and as the listener that receives the
        // grid's select and delete actions.
        expressImgsAdapter = new PerformOrderExpressNumberAdapter(this, this);
        expressImgsRecycleView.setAdapter(expressImgsAdapter);

        copyButton.setOnClickListener(this);

        pririNexImg.setOnClickListener(this);

        bottomButton.setOnClickListener(this);
    }

    /**
     * Reads the order number and the serialized storage entity from the intent. The user comes
     * from UserEntityStore and the current shop from the global data's LiveData value.
     */
    private void initData() {
        orderNo = getIntent().getStringExtra("order_no");
        expressImgs = new ArrayList<>();
        userEntity = UserEntityStore.loadUserEntity();
        shopsEntity = ((MaisidiApplication) getApplication()).getGlobalData().getShop().getValue();
        storageEntity = (ShopStorageEntity) getIntent().getSerializableExtra("storageEntity");
        // A Handler with no Looper argument binds to the thread that creates it, here the main
        // thread during onCreate.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    try {
                        compareDate();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Uses the order-list endpoint with this order number and treats the first returned entry as
     * the detail. A progress dialog is shown here and hidden first thing in the callback, whatever
     * the outcome.
     */
    public void getOrderDetail() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject obj = new JSONObject();
            obj.put("order_no", orderNo);
            obj.put("is_handle", "1");
            obj.put("pageindex", "0");
            obj.put("pagesize", "10");
            obj.put("is_wmly", "1");
            obj.put("shopkeeperid", shopsEntity.shopkeeperid);
            obj.put("state", "-9");
            obj.put("seller_id", userEntity.getSeller_id());
            obj.put("storetype", "0");
            AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.ORDER_LIST_URL, ApiConstants.APP_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String text, Throwable t) {
                    hideProgressDialog();
                    try {
                        // A null body means no usable response, so only a generic data-error toast
                        // is shown and the screen stays empty.
                        if (text == null) {
                            showToast(R.string.dataerr);
                        } else {
                            PerformOrderListResponse response = JsonUtils.fromJson(text, PerformOrderListResponse.class);
                            List<PerformOrderListEntity> performOrderList = response.Data;
                            // A null or empty Data list leaves orderDetail null and the views
                            // unfilled, with no message to the user.
                            if (performOrderList != null && performOrderList != null && performOrderList.size() > 0) {
                                orderDetail = response.Data.get(0);
                                // fillView runs inside this try, so a NumberFormatException from a
                                // non-numeric status is caught and printed below.
                                fillView();
                            }
                        }

                    } catch (Exception e) {
                        // Exceptions from JSON mapping or view filling are only printed, so a bad
                        // response leaves a partially filled screen.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the sections that fit the status and then fills the fields shared by every status. For
     * example, status "20" parses to 20: the package section becomes visible, the prepare
     * countdown is hidden, and the button offers pickup completion.
     */
    private void fillView() {
        if (orderDetail != null) {
            // Status 2 is shown as awaiting shipment. This is the only status that starts the
            // countdown: delay 0 and period 1000 ms give one update immediately and then one every
            // second.
            if (Integer.parseInt(orderDetail.status) == 2) {
                statusIcon.setImageResource(R.drawable.daifukuan2);
                statusText.setText("待发货");
                statusDetailDesc.setText("订单已支付，请及时安排配送");

                logisticInfoLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                omniPackageLayout.setVisibility(View.GONE);
                prepareTimeLayout.setVisibility(View.VISIBLE);

                bottomButton.setText("备货完成");

                // The timer object is reused if it already exists; only its absence triggers
                // creation.
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1000;
                        handler.sendMessage(msg);
                    }
                }, 0, 1000);

            } else if (Integer.parseInt(orderDetail.status) == 20) {
                statusIcon.setImageResource(R.drawable.daifukuan2);
                statusText.setText("备货完成");
                statusDetailDesc.setText("等待快递员上门取件中");

                logisticInfoLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                omniPackageLayout.setVisibility(View.VISIBLE);
                prepareTimeLayout.setVisibility(View.GONE);

                bottomButton.setText("揽件完成");

            } else if (Integer.parseInt(orderDetail.status) == 5) {
                statusIcon.setImageResource(R.drawable.daishouhuo2);
                statusText.setText("揽件完成");
                statusDetailDesc.setText("已安排配送，等待买家确认收货");

                logisticInfoLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                bottomButtonsLayout.setVisibility(View.GONE);
                omniPackageLayout.setVisibility(View.VISIBLE);
                prepareTimeLayout.setVisibility(View.GONE);

                bottomButton.setText("已揽件");

            } else if (Integer.parseInt(orderDetail.status) == 7) {
                statusIcon.setImageResource(R.drawable.daishouhuo2);
                statusText.setText("已发货");
                statusDetailDesc.setText("等待买家确认收货");

                logisticInfoLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                bottomButtonsLayout.setVisibility(View.GONE);
                omniPackageLayout.setVisibility(View.GONE);
                prepareTimeLayout.setVisibility(View.GONE);

            } else if (Integer.parseInt(orderDetail.status) == 8) {
                statusIcon.setImageResource(R.drawable.yiwancheng);
                statusText.setText("已完成");
                statusDetailDesc.setText("顾客已收货，订单完成");

                logisticInfoLayout.setVisibility(View.GONE);
                bottomButtonsLayout.setVisibility(View.GONE);
                omniPackageLayout.setVisibility(View.GONE);
                prepareTimeLayout.setVisibility(View.GONE);

                List<PerformOrderPackageEntity> omniPackages = orderDetail.omni_packagelist;
                if (omniPackages != null && omniPackages.size() > 0) {
                    timeLayout.setVisibility(View.VISIBLE);
                } else {
                    timeLayout.setVisibility(View.GONE);
                }

            } else {
                prepareTimeLayout.setVisibility(View.GONE);

            }

            // These fields are filled for every status, including unlisted ones.
            goodsListAdapter.setGoodsList(orderDetail.ordergoodslist);
            acceptNameText.setText(orderDetail.accept_name + " " + orderDetail.telphone);
            acceptAddressText.setText(orderDetail.ProvinceName + orderDetail.CityName + orderDetail.CountryName + orderDetail.address);
            orderNoText.setText(orderDetail.order_no);
            orderNickText.setText(orderDetail.nick);
            zfbTradeNoText.setText(orderDetail.order_no);
            // Replacing "T" with a space turns a timestamp of the form dateTtime into date time
            // for display.
            String createTime = orderDetail.create_time.replace("T", " ");
            tradeTimeText.setText(createTime);
            // Amounts are shown as received, with only a currency sign prefixed and no number
            // formatting.
            goodsPriceText.setText("¥" + orderDetail.payable_amount);
            freightAmountText.setText("¥" + orderDetail.payable_freight);
            realPayAmountText.setText("¥" + orderDetail.real_amount);

            // Only the first package feeds the pickup code, times and barcode, as in compareDate
            // and the barcode tap.
            List<PerformOrderPackageEntity> omniPackages = orderDetail.omni_packagelist;
            if (omniPackages != null && omniPackages.size() > 0) {
                PerformOrderPackageEntity omniPackage = orderDetail.omni_packagelist.get(0);
                pickupCodeText.setText(omniPackage.pickup_code);
                // The pickup-time line is set only when latest_prepare_time exists; otherwise the
                // view keeps its layout text.
                if (omniPackage.latest_prepare_time != null) {
                    String pickupTime = omniPackage.latest_prepare_time.replace("T", " ");
                    pickupTimeText.setText("预计" + pickupTime + "前揽件员到店取货");
                }
                String sendTime = omniPackage.select_time;
                sendTimeText.setText("预计" + sendTime + "送达");
                pririNexText.setText(omniPackage.city_token);
                // The city_token is passed to AppUtil.createCode128Bitmap, and the bitmap it
                // returns is shown and kept in pririNexBitmap.
                pririNexBitmap = AppUtil.createCode128Bitmap(omniPackage.city_token);
                pririNexImg.setImageBitmap(pririNexBitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                finish();
                break;
            }
            case R.id.copy_button: {
                try {
                    // If orderDetail is still null, the access throws and the empty catch swallows
                    // it, so the tap does nothing.
                    if (orderDetail.order_no != null) {
                        ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("order_no", orderDetail.order_no);
                        mClipboardManager.setPrimaryClip(mClipData);

                        showToast("订单号已复制");
                    }
                } catch (Exception e) {

                }
                break;
            }
            case R.id.bottom_button: {
                // Status 2 asks for confirmation before calling wmlyOrderDeliver. Status 20
                // requires a picked image and then starts the upload chain. Any other status does
                // nothing, and fillView only shows this button for 2 and 20.
                if (Integer.parseInt(orderDetail.status) == 2) {
                    ConfirmDialog dialog = ConfirmDialog.newInstance("提示", "请确认是否备货完成", "确认", "取消");
                    dialog.setConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            wmlyOrderDeliver(orderDetail.order_no);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), ConfirmDialog.class.getName());
                } else if (Integer.parseInt(orderDetail.status) == 20) {
                    //上传快递单号就相当于揽件
                    if (expressImgs.size() == 0) {
                        showToast("请上传快递单号图片");
                        return;
                    }
                    uploadExpressImage();
                }
                break;
            }
            case R.id.omni_city_token_image: {
                //点击条形码，弹出对话框
                if (orderDetail.omni_packagelist.size() > 0) {
                    String pririNex = orderDetail.omni_packagelist.get(0).city_token;
                    PririNexDialog dialog = PririNexDialog.newInstance(pririNex);
                    dialog.setCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show(getSupportFragmentManager(), PririNexDialog.class.getName());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called on every tick. Example: a prepare time of 10:00:00 and a current time of 09:58:30
     * differ by 90000 ms, which is 90 s and shows as "0小时1分30秒" under the remaining-time title.
     * Once the time has passed, the elapsed overdue time counts upward under the overdue title.
     */
    private void compareDate() throws ParseException {
        //根据备货时间，倒计时
        List<PerformOrderPackageEntity> omniPackages = orderDetail.omni_packagelist;
        if (omniPackages != null && omniPackages.size() > 0) {
            String prepareTime = orderDetail.omni_packagelist.get(0).latest_prepare_time;
            if (prepareTime != null) {
                Date currentDate = new Date();
                prepareTime = prepareTime.replace("T", " ");
                // The pattern needs a full date and a time with seconds. No zone is set, so the
                // value is read in the device's default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date prepareTimeDate = simpleDateFormat.parse(prepareTime);
                // Equal times fall into the overdue branch with zero seconds. Integer division
                // drops partial seconds, so 1999 ms shows as 1 s.
                if (currentDate.getTime() < prepareTimeDate.getTime()) {
                    //未超时
                    long differSecond = (prepareTimeDate.getTime() - currentDate.getTime()) / 1000;
                    prepareTimeTitle.setText("该订单备货时间剩余");
                    String timeDesc = changeTimeIntervalToDate(differSecond);
                    prepareTimeText.setText(timeDesc);
                } else {
                    //已超时
                    long differSecond = (currentDate.getTime() - prepareTimeDate.getTime()) / 1000;
                    prepareTimeTitle.setText("该订单备货时间已超时");
                    String timeDesc = changeTimeIntervalToDate(differSecond);
                    prepareTimeText.setText(timeDesc);
                }
            } else {
                // Without a prepare time there is nothing to count, so the timer is stopped and
                // both countdown texts are cleared.
                timer.cancel();
                prepareTimeTitle.setText("");
                prepareTimeText.setText("");
            }
        }
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds. For example, 90061 gives 1
     * day with 3661 left over, then 1 hour, 1 minute and 1 second, shown as "1天1小时1分1秒". Days are
     * left out when zero, but hours always appear, so 90 gives "0小时1分30秒". toIntExact throws
     * ArithmeticException if a part exceeds int range.
     */
    private String changeTimeIntervalToDate(long second) {
        //1.天数 int
        int day = Math.toIntExact(second / (24 * 3600));
        //2.小时 int
        int hour = Math.toIntExact(second % (24 * 3600) / 3600);
        //3.分钟int
        int minute = Math.toIntExact(second % 3600 / 60);
        //4.秒 int
        int finalSecond = Math.toIntExact(second % 60);

        return (day > 0 ? String.valueOf(day) + "天" : "") + String.valueOf(hour) + "小时" + String.valueOf(minute) + "分" + String.valueOf(finalSecond) + "秒";
    }

    /**
     * Marks stock as prepared for the given order. Success is recognised only by a "Code" of
     * "0000".
     */
    public void wmlyOrderDeliver(String orderNo) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject obj = new JSONObject();
            obj.put("orderid", orderNo);
            obj.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.WMLY_DELIVER_URL, ApiConstants.APP_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String text, Throwable t) {
                    hideProgressDialog();
                    try {
                        if (text == null) {
                            showToast(R.string.dataerr);
                        } else {
                            JSONObject response = new JSONObject(text);
                            if (response.has("Code") && response.getString("Code").equals("0000")) {
                                showToast("备货完成，请等待取件员 上门取件");
                                //这一步相当于在详情内进行订单状态改变，在列表中也需要做改变
                                sendBroadcast(new Intent("com.selberix.rmsACTION_WMLY_ORDER_REFRESH"));
                                finish();
                            } else {
                                showToast("备货完成失败，请重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the grid adapter when the user wants to add an express image. The dialog offers
     * camera, gallery or cancel.
     */
    @Override
    public void selectImage() {
        // 构建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        builder.setTitle("请选择图片来源");
        // 添加列表按钮
        String[] strings = {"相机", "相册", "取消"};
        builder.setItems(strings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The choice is matched by its label text, so renaming an item in strings requires
                // changing these comparisons too. Choosing cancel matches neither branch and only
                // dismisses the dialog.
                String choose = strings[which];
                if (choose.equals("相机")) {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns a small thumbnail bitmap
                    // in the result extras under "data", which onActivityResult reads.
                    startActivityForResult(intentCamera, CAMERA);
                } else if (choose.equals("相册")) {

                    Intent intentImage = new Intent(Intent.ACTION_PICK, null);
                    intentImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentImage, ALBUM_RESULT_CODE);

                }
                dialog.dismiss();
            }
        });
        // 显示对话框
        builder.show();
    }

    @Override
    public void deleteImage(int position) {
        // An out-of-range position is ignored, but the adapter is refreshed either way.
        if (expressImgs.size() > position) {
            expressImgs.remove(position);
        }
        expressImgsAdapter.setImages(expressImgs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera or gallery result replaces the current image rather than adding another.
        // removeAll on the list itself empties it.
        if (requestCode == CAMERA) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The list is emptied before the bitmap is checked, so a camera result without
                    // a bitmap leaves the grid empty.
                    expressImgs.removeAll(expressImgs);
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = bundle == null ? null : (Bitmap) bundle.get("data");
                    if (bitmap != null) {
                        expressImgs.add(bitmap);
                    }
                    expressImgsAdapter.setImages(expressImgs);
                }
            }
        } else if (requestCode == ALBUM_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // A gallery result without a Uri keeps the previous image; the list is
                        // emptied only once a Uri is present.
                        expressImgs.removeAll(expressImgs);
                        String path = UriHandler.getPathFromUri(this, uri);
                        // decodeFile returns null when the path cannot be decoded, and that null
                        // is not added to the list.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            expressImgs.add(bitmap);
                        }
                    }
                    expressImgsAdapter.setImages(expressImgs);
                }
            }
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 50 and decodes it again. The result has the same
     * dimensions but carries the lossy JPEG detail.
     */
    private Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * First step of the pickup chain. Each image is compressed and Base64-encoded, and the server
     * is expected to answer with a path for it.
     */
    private void uploadExpressImage() {
        if (expressImgs.size() > 0) {
            try {
                showProgressDialog(R.string.loading);
                //将base64和文件名上传，得到快递单图片的链接
                String filename =new Date().getTime()+"express.png";
                JSONArray imgArray = new JSONArray();
                for (Bitmap bitmap: expressImgs) {
                    String base64 = AppUtil.bitmapToBase64(compressImage(bitmap));

                    JSONObject imgObj = new JSONObject();
                    imgObj.put("filename", filename);
                    imgObj.put("imgfilebase64", base64);
                    imgArray.put(imgObj);
                }

                JSONObject obj = new JSONObject();
                obj.put("RewardTaskAction", "uploadImg");
                obj.put("imgs", imgArray);

                AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.UPLOAD_IMAGE_URL, ApiConstants.UPLOAD_IMAGE_KEY, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String text, Throwable t) {
                        hideProgressDialog();
                        try {
                            if (text != null) {
                                JSONObject response = new JSONObject(text);
                                if (response.getString("Code").equals("0000")) {
                                    //取得结果
                                    JSONArray data = response.getJSONArray("Data");
                                    String resultImg = "";
                                    // The loop overwrites resultImg on each pass, so only the last
                                    // entry's allpath is passed on. An empty Data array leaves it
                                    // empty, and uploadSendInfo then reports a failed link.
                                    for (int i = 0; i < data.length(); i ++) {
                                        JSONObject entity = new JSONObject(String.valueOf(data.get(i)));
                                        resultImg = entity.getString("allpath");
                                    }
                                    uploadSendInfo(resultImg);
                                } else {
                                    // A missing "Code" or "Message" key makes getString throw
                                    // JSONException, which the catch below only prints.
                                    showToast(response.getString("Message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast("请上传快递单号图片");
        }
    }

    /**
     * Second step: records the pickup photo URL for the order. Only a "0000" code moves on to
     * deliveryAction.
     */
    private void uploadSendInfo(String imgUrl) {
        if (imgUrl == null || imgUrl.length() == 0) {
            showToast("图片链接获取失败");
        } else {
            //上传揽件信息（图片），成功后再调用揽件接口
            try {
                showProgressDialog(R.string.loading);
                JSONObject obj = new JSONObject();
                // The seller id is sent under two keys, and LONGITUDE is sent as an empty string.
                obj.put("SHOPKEEPERID", shopsEntity.shopkeeperid);
                obj.put("seller_id", userEntity.getSeller_id());
                obj.put("SHOPLLERID", userEntity.getSeller_id());
                obj.put("MAIN_ORDER_ID", orderDetail.order_no);
                obj.put("PIC_URL", imgUrl);
                obj.put("LONGITUDE", "");

                AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.UPLOAD_SEND_INFO_URL, ApiConstants.APP_KEY, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String text, Throwable t) {
                        hideProgressDialog();
                        try {
                            if (text == null) {
                                showToast(R.string.dataerr);
                            } else {
                                Log.d("返回的数据",text);
                                JSONObject response = new JSONObject(text);
                                if (response.getString("Code").equals("0000")) {
                                    // By this point the callback has already hidden the progress
                                    // dialog, and deliveryAction does not show it again.
                                    deliveryAction();
                                } else {
                                    showToast(response.getString("Message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last step of the pickup chain. It sends the shop, order, storage and account fields with
     * every product's IMEIs, and on success notifies the list and closes.
     */
    private void deliveryAction() {
        //真正的揽件接口
        try {
            // The storage id comes from the shared global data, not from the storageEntity extra.
            // A null id is sent as an empty string.
            String storageId = globalData.getStorage().getValue().storageid;
            if (storageId == null) {
                storageId="";
            }
            JSONObject obj = new JSONObject();
            obj.put("shopkeeperid", shopsEntity.shopkeeperid);
            obj.put("order_no", orderDetail.order_no);
            obj.put("stock_type", 1);
            obj.put("shop_storageid", storageId);
            obj.put("delivery_type", "3");
            obj.put("account", userEntity.mobile);
            obj.put("seller_id", userEntity.getSeller_id());

            //保存对应串码
            SimpleArrayMap<String, List<String>> imeiDic = new SimpleArrayMap<>();
            List<PerformOrderGoodsEntity> orderGoodsList = orderDetail.ordergoodslist;
            for (PerformOrderGoodsEntity goodsEntity: orderGoodsList) {
                List<String> imeiList = imeiDic.get(goodsEntity.product_id);
                if (imeiList == null) {
                    imeiList = new ArrayList<>();
                    imeiDic.put(goodsEntity.product_id, imeiList);
                }
                imeiList.add(goodsEntity.IMEI);
            }
            JSONArray productImeiList = new JSONArray();
            // Entries follow the map's internal index order, which need not match the order of the
            // goods list.
            for (int i = 0; i < imeiDic.size(); i ++) {
                JSONObject productImeiObj = new JSONObject();
                productImeiObj.put("product_id", imeiDic.keyAt(i));

                JSONArray imeiArray = new JSONArray();
                for (String imei: imeiDic.valueAt(i)) {
                    imeiArray.put(imei);
                }
                productImeiObj.put("imei", imeiArray);

                productImeiList.put(productImeiObj);
            }
            obj.put("product_imei", productImeiList);
            Log.d("deliverytest",obj.toString());
            AsyncHttpUtils.getInstance().post2(obj.toString(), ApiConstants.DELIVER_URL, ApiConstants.APP_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String text, Throwable t) {
                    hideProgressDialog();
                    try {
                        if (text == null) {
                            showToast(R.string.dataerr);
                        } else {
                            Log.d("返回的数据",text);
                            JSONObject response = new JSONObject(text);
                            if (response.getString("Code").equals("0000")) {
                                showToast("快递员已揽件，等待客户收货");
                                // The same refresh broadcast as after stock preparation, so the
                                // list screen can reload the new status.
                                sendBroadcast(new Intent("com.selberix.rmsACTION_WMLY_ORDER_REFRESH"));
                                finish();
                            } else {
                                showToast(response.getString("Message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
