package com.elvelin.framework.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cardpwd.CardPwdPopupWindow;
import com.elvelin.framework.cardpwd.response.CardPwdResponse;
import com.elvelin.framework.dialog.ImageDialogFragment;
import com.elvelin.framework.group.GroupActivity;
import com.elvelin.framework.http.response.ShoppingShareResponse;
import com.elvelin.framework.http.response.entity.ShoppingShareEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.pay.entity.ProductEntity;
import com.elvelin.framework.pay.response.PayOrderResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ImageLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.ActivityStack;
import app.util.ViewBlur;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.api.ApiConstants;
import app.dialog.ShareDialog;
import app.qrcode.ProgressDialogHelper;
import app.image2.ClipboardUtil;

import java.util.List;

import org.json.JSONObject;

public class PayResultActivity extends SuperActivity implements View.OnClickListener {

    private RelativeLayout layout_main;
    private ImageView state_icon;
    private TextView state_text;
    private TextView state_desc;
    private LinearLayout address_layout;
    private TextView accept_name;
    private TextView mobile;
    private TextView card_no;
    private TextView address;
    private TextView payable_amount_title;
    private TextView payable_amount;
    private LinearLayout card_no_layout;

    private LinearLayout linear_km;
    private TextView payable_amount_cp;

    private LinearLayout recharge_layout;
    private TextView recharge_mobile;
    private TextView recharge_amount;
    private TextView payable_amount2;

    private LinearLayout goods_layout;

    private TextView btn_left;
    private TextView btn_right;

    private ImageView fhb;
    public CardPwdPopupWindow cardPwdPopupWindow;

    private String payState;
    private int ordertype;
    private String orderNo;
    private String pay_orderId;
    private double pay_amount;
    private long groupon_id;

    private UserEntity userEntity;
    private SubmitEntity.WebpayUrlEntity urlEntity;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("com.selberix.rms.ACTION_FHB_CLICK")) {
                    if (layout_main.getTag() != null && layout_main.getTag() instanceof OrderManagerDetailEntity) {
                        OrderManagerDetailEntity entity = (OrderManagerDetailEntity) layout_main.getTag();
                        CommonTask task = new CommonTask(PayResultActivity.this);
                        task.sendShopRedPacket(entity.order_no, entity.payable_amount);
                    }
                } else if (intent.getAction().equals("com.selberix.rms.ACTION_FHB_DIALOG_SHOW")) {
                    ((View) fhb.getParent()).setVisibility(View.INVISIBLE);
                } else if (intent.getAction().equals("com.selberix.rms.ACTION_FHB_DIALOG_DISMISS")) {
                    ((View) fhb.getParent()).setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                    ViewBlur.blurView(PayResultActivity.this, findViewById(R.id.main));
                } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                    ViewBlur.releaseBlur(findViewById(R.id.main));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate( R.layout.actionbar_view, null );
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, layoutParams);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.pay_result_title);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.option_text)).setText(R.string.pay_v2_pay_result_txt);
        findViewById(R.id.option_text).setOnClickListener(this);

        layout_main = findViewById(R.id.main);
        state_icon = findViewById(R.id.state_icon);
        state_text = findViewById(R.id.state_text);
        state_desc = findViewById(R.id.state_desc);
        address_layout = findViewById(R.id.address_layout);
        accept_name = findViewById(R.id.accept_name);
        mobile = findViewById(R.id.mobile);
        card_no = findViewById(R.id.card_no);
        address = findViewById(R.id.address);
        payable_amount_title = findViewById(R.id.payable_amount_title);
        payable_amount = findViewById(R.id.payable_amount);
        card_no_layout = findViewById(R.id.card_no_layout);
        recharge_layout = findViewById(R.id.recharge_layout);
        recharge_mobile = findViewById(R.id.recharge_mobile);
        recharge_amount = findViewById(R.id.recharge_amount);
        payable_amount2 = findViewById(R.id.payable_amount2);
        goods_layout = findViewById(R.id.goods_layout);
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        fhb = findViewById(R.id.fhb);

        payState = getIntent().getStringExtra("payState");
        ordertype = getIntent().getIntExtra("ordertype", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        pay_orderId = getIntent().getStringExtra("pay_orderId");
        pay_amount = getIntent().getDoubleExtra("pay_amount", 0);
        groupon_id = getIntent().getLongExtra("groupon_id", groupon_id);
        urlEntity = (SubmitEntity.WebpayUrlEntity) (getIntent().hasExtra("urlEntity") ? getIntent().getSerializableExtra("urlEntity") : null);

        linear_km = findViewById(R.id.linear_km);
        payable_amount_cp = findViewById(R.id.payable_amount_cp);
        if (ordertype != 0) {
            if (ordertype == 2 || ordertype == 5) { //话费
                ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.pay_v2_pay_result_title2);
            } else if (ordertype == 7) {
                ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.pay_v2_pay_result_title);
            }
        } else { //订单
            ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.pay_v2_pay_result_title);
        }
        if (ordertype == 0 || ordertype == 6 || ordertype == 7) { //订单
            btn_left.setText(R.string.pay_v2_pay_result_btn_order);
            btn_right.setText(R.string.pay_v2_pay_result_btn_go);
            state_desc.setVisibility(View.VISIBLE);
            address_layout.setVisibility(View.VISIBLE);
            recharge_layout.setVisibility(View.GONE);
        } else if (ordertype == 2) { //话费
            btn_left.setText(R.string.pay_v2_pay_result_btn_go);
            btn_right.setText(R.string.pay_v2_pay_result_btn_recharge_again);
            state_desc.setVisibility(View.GONE);
            address_layout.setVisibility(View.GONE);
            recharge_layout.setVisibility(View.VISIBLE);
        } else if (ordertype == 13){
            btn_left.setText(R.string.pay_v2_pay_result_btn_go);
            btn_right.setText(R.string.cp_tq_paysucess);
            state_desc.setVisibility(View.GONE);
            address_layout.setVisibility(View.GONE);
            recharge_layout.setVisibility(View.GONE);
            linear_km.setVisibility(View.VISIBLE);
        } else {
            address_layout.setVisibility(View.GONE);
            recharge_layout.setVisibility(View.GONE);
        }
        userEntity = UserEntityStore.loadUserEntity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_FHB_CLICK");
        intentFilter.addAction("com.selberix.rms.ACTION_FHB_DIALOG_SHOW");
        intentFilter.addAction("com.selberix.rms.ACTION_FHB_DIALOG_DISMISS");
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        getPayOrderInfo();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    private void getPayOrderInfo() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject object = new JSONObject();
            object.put("orderAction", "get_pay_order_info");
            object.put("zpay_orderid", pay_orderId);
            object.put("order_type", ordertype);
            object.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.PAY_BASE_URL, ApiConstants.PAY_ORDER_SERVICE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int id, String content, Throwable error) {
                    hideProgressDialog();
                    try {
                        PayOrderResponse response = JsonUtils.fromJson(content, PayOrderResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            goods_layout.removeAllViews();
                            List<ProductEntity> list2 = response.Data.products;
                            if (list2 != null && list2.size() != 0) {
                                OrderManagerDetailEntity entity = new OrderManagerDetailEntity();
                                entity.order_no = orderNo;
                                entity.payable_amount = Double.parseDouble(response.Data.order_head.payable_amount);
                                layout_main.setTag(entity);
                                if (!TextUtils.isEmpty(payState) && payState.equals("com.selberix.rms.ACTION_SUCCESS") && (ordertype == 0 || ordertype == 2)) {
                                    showFHBDialog(response.Data.order_head.payable_amount);
                                }
                                state_desc.setText(response.Data.order_head.notion);
                                accept_name.setText(response.Data.order_head.accept_name);
                                mobile.setText(response.Data.order_head.mobile);
                                card_no.setText(response.Data.order_head.card_no);
                                address.setText(response.Data.order_head.address);
                                if (response.Data.order_head.wait_downPay == 1) { //分期
                                    payable_amount_title.setText(String.format(getString(R.string.pay_v2_pay_result_payable_amount_stage), ClipboardUtil.formatPrice(response.Data.order_head.downpay_rate) + "%"));
                                    payable_amount.setText(getString(R.string.money) + ClipboardUtil.formatPrice(response.Data.order_head.downpay));
                                } else {
                                    payable_amount_title.setText(R.string.pay_v2_pay_result_payable_amount);
                                    payable_amount.setText(getString(R.string.money) + response.Data.order_head.payable_amount);
                                }
                                payable_amount_cp.setText(getString(R.string.money) + response.Data.order_head.payable_amount);
                                recharge_mobile.setText(response.Data.order_head.recharge_mobile);
                                recharge_amount.setText(getString(R.string.money) + response.Data.order_head.recharge_amount);
                                payable_amount2.setText(getString(R.string.money) + response.Data.order_head.payable_amount);
                                for (ProductEntity productEntity : response.Data.products) {
                                    View item = getLayoutInflater().inflate(R.layout.activity_pay_result_goods_item,null);
                                    ImageView img = item.findViewById(R.id.img);
                                    TextView name = item.findViewById(R.id.name);
                                    TextView cost_price = item.findViewById(R.id.cost_price);
                                    TextView spec = item.findViewById(R.id.spec);
                                    TextView market_price = item.findViewById(R.id.market_price);
                                    TextView goods_nums = item.findViewById(R.id.goods_nums);
                                    ImageLoader.getInstance().load(PayResultActivity.this, productEntity.img, img, R.drawable.transparent);
                                    name.setText(productEntity.name);
                                    cost_price.setText(getString(R.string.money) + productEntity.cost_price);
                                    spec.setText(productEntity.spec);
                                    market_price.getPaint().setFlags(market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    market_price.setText(getString(R.string.money) + productEntity.market_price);
                                    goods_nums.setText(productEntity.goods_nums + "");
                                    goods_layout.addView(item);
                                }
                            }
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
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

    private void showFHBDialog(String order_amount) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject object = new JSONObject();
            object.put("fc_action", "send_shop_red");
            object.put("order_id", orderNo);
            object.put("order_amount", order_amount);
            object.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.SHOP_BASE_URL, ApiConstants.SHOP_RED_SERVICE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int id, String content, Throwable error) {
                    hideProgressDialog();
                    try {
                        ShoppingShareResponse response = JsonUtils.fromJson(content, ShoppingShareResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            showShareDialog(response.Data);
                        } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void showShareDialog(final ShoppingShareEntity entity) {
                    ImageDialogFragment imageDialogFragment = ImageDialogFragment.newInstance(entity.publicity_img, 250, 394);
                    imageDialogFragment.setClickListener(new ImageDialogFragment.OnClickListener() {
                        @Override
                        public void onClick() {
                            sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
                            ShareDialog.newStatusInstance(1, entity.img, entity.url, entity.title, entity.content, "").show(getSupportFragmentManager(), ShareDialog.class.getName());
                        }
                    });
                    imageDialogFragment.setCloseListener(new ImageDialogFragment.OnCloseListener() {
                        @Override
                        public void onClose() {
                            if (layout_main.getTag() != null) {
                                ((View) fhb.getParent()).setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    imageDialogFragment.show(getSupportFragmentManager(), ImageDialogFragment.class.getName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.fhb:
                sendBroadcast(new Intent("com.selberix.rms.ACTION_FHB_CLICK"));
                break;
            case R.id.option_text:
                startActivity(new Intent(PayResultActivity.this, OrderManagementFragmentActivity.class));
                finish();
                break;
            case R.id.btn_left:
                if (ordertype == 0 || ordertype == 6 || ordertype == 7) { //订单
                    startActivity(new Intent(PayResultActivity.this, OrderManagerDetailActivity.class).putExtra("order_no", orderNo));
                    finish();
                } else if (ordertype == 2) { //话费
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
                    ActivityStack.getInstance().clearActivities();
                    finish();
                }else if(ordertype ==13){
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
                    ActivityStack.getInstance().clearActivities();
                    finish();
                }
                break;
            case R.id.btn_right:
                if (ordertype == 0 || ordertype == 6 || ordertype == 7) { //订单
                    sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
                    ActivityStack.getInstance().clearActivities();
                    finish();
                } else if (ordertype == 2) { //话费
                    ProgressDialogHelper.showProgress(this, getString(R.string.loading));
                    CommonTask task = new CommonTask(this);
                    task.requestRechargeEnable();
                }else if(ordertype == 13){
                    GetGoodSellerInfo();
                }
                break;
            case R.id.btn_home:
                ActivityStack.getInstance().backTo(TabActivity.class);
                break;
            case R.id.btn_go:
                ActivityStack.getInstance().open(this, GroupActivity.class, null);
                break;
            case R.id.group_goods:
                if (v.getTag() != null && v.getTag() instanceof Long) {
                    long groupon_id = (Long) v.getTag();
                    CommonTask task = new CommonTask(this);
                    task.requestGroupbuyGoodsInfo(true, String.valueOf(groupon_id));
                }
                break;
        }
    }

    /**
     * 订单支付完成后 获取充值成功卡密
     */
    private void GetGoodSellerInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("ActionName", "get_cardrecharge_orderpwd");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("order_no", orderNo);

            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.SHOP_BASE_URL, ApiConstants.CARD_PWD_SERVICE, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int id, String content, Throwable error) {
                    hideProgressDialog();
                    CardPwdResponse response = JsonUtils.fromJson(content, CardPwdResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        if (response.Data != null) {
                            if (response.Data.cards != null && response.Data.cards.size() != 0) {
                                cardPwdPopupWindow = new CardPwdPopupWindow(PayResultActivity.this, response.Data.cards, response.Data.cardbuy_url);
                                cardPwdPopupWindow.showAtLocation(layout_main, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
