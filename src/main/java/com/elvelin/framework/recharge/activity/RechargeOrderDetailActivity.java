/*
 * Shows the detail of one recharge order, fetched by the order_no intent extra, and lets the user
 * cancel, delete, pay or repeat it. onCreate sets up the action bar and scroll listener, then
 * initView binds the views and starts getUpdateTask, whose response fills every section and picks
 * the bottom buttons from the order state. Cancelling posts to the order API and reloads through
 * getUpdateTask on success, while deleting posts and closes the screen. A receiver registered in
 * onCreate reacts to fhb and blur broadcasts, and the fhb image slides in and out on scroll once a
 * loaded order has is_send equal to 1.
 */
package com.elvelin.framework.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.recharge.response.RechargeRecordDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.nineoldandroids.animation.Animator;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.ViewBlur;
import app.qrcode.ProgressDialogHelper;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.api.ApiConstants;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrderDetailActivity extends SuperActivity implements View.OnClickListener {
    private ImageView order_state;
    private ImageView hf_phoneimg;
    private ImageView hf_img;
    private TextView order_no;
    private TextView order_paystyle;
    private TextView order_stauts;
    private TextView order_createtime;
    private TextView order_phone;
    private TextView order_gsd;
    private TextView recharge_amount;
    private TextView hf_stylename;
    private TextView recharge_phone;
    private TextView recharge_realamount;
    private TextView phone_name;
    private TextView recharge_num;
    private TextView pay_shifu;
    private TextView pay_fs;
    private TextView order_kefu;
    private TextView order_cancel;
    private TextView order_detail_shopamount;
    private TextView order_yunfei;
    private LinearLayout linear_pay;
    private LinearLayout linear_yunfei;
    private LinearLayout linear_pay2;
    private TextView order_delete;
    private TextView order_pay;
    private LinearLayout linear_ys;
    private LinearLayout linear_yf;
    private LinearLayout linear_orderdetail;
    private LinearLayout linear_fx;
    private TextView phone_amount;
    private TextView recharge_flow_type;
    private ImageView fhb;
    /**
     * Stays false until a loaded order has is_send equal to 1; both fhb animation methods return
     * at once while it is false, so scrolling does nothing to fhb before then. No shown code sets
     * it back to false.
     */
    private boolean canShowFHBDialog;
    private NestedScrollView scrollview;

    /**
     * Replaced in initView by the stored user; its seller id goes into every request body, and the
     * whole object is handed to PayActivity for a state 1 order.
     */
    private UserEntity userEntity = new UserEntity();
    /**
     * Copied from each loaded order and sent as pay_orderid when the user confirms cancelling, so
     * it stays null until the first load succeeds.
     */
    private String zpay_orderid;

    /**
     * Handles the five actions added to the filter in onCreate; every branch runs on the main
     * thread, so it can touch views directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // The tag on linear_orderdetail is set only by a load whose order has is_send equal to
            // 1, so before that, or for other orders, this broadcast sends nothing.
            if (intent.getAction().equals("com.selberix.rms.ACTION_FHB_CLICK")) {
                if (linear_orderdetail.getTag() != null && linear_orderdetail.getTag() instanceof RechargeRecordDetailResponse.orderInfo) {
                    RechargeRecordDetailResponse.orderInfo orderInfo = (RechargeRecordDetailResponse.orderInfo) linear_orderdetail.getTag();
                    new CommonTask(RechargeOrderDetailActivity.this).sendShopRedPacket(orderInfo.order_no, orderInfo.real_amount);
                }
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_FHB_DIALOG_SHOW")) {
                // nothing to do when the dialog is shown
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_FHB_DIALOG_DISMISS")) {
                linear_orderdetail.getTag();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                // Blurs the root layout while another screen's dialog is up; the matching hide
                // action below releases the blur on the same root view.
                ViewBlur.blurView(RechargeOrderDetailActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_orderdetail);
        // The toolbar becomes the action bar and its content is replaced by the custom
        // actionbar_view, so the back button, title and option icon below are looked up from that
        // inflated view.
        setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.getSupportActionBar().show();
        ActionBar.LayoutParams localLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        this.getSupportActionBar().setCustomView(actionbarView, localLayoutParams);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView title = (TextView) this.findViewById(R.id.actionbar_title);
        title.setText(R.string.order_manage_order_detail);
        findViewById(R.id.option_icon).setOnClickListener(this);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_customer);

        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        fhb = (ImageView) findViewById(R.id.fhb);
        // Scrolling down (scrollY grows) slides fhb away and scrolling up brings it back; a scroll
        // with no vertical change calls neither method.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    hideFHBDialog();
                } else if (scrollY < oldScrollY) {
                    showFHBDialog();
                }
            }
        });
        // initView must run first because initEvent sets listeners on views that initView looks
        // up.
        initView();
        initEvent();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_FHB_CLICK");
        filter.addAction("com.selberix.rms.ACTION_FHB_DIALOG_SHOW");
        filter.addAction("com.selberix.rms.ACTION_FHB_DIALOG_DISMISS");
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        // The receiver is not exported, so only broadcasts from this app reach it; it stays
        // registered until onDestroy.
        this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, before the activity is torn down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {
        // Loaded before the request below, because getUpdateTask reads the seller id from it.
        userEntity = UserEntityStore.loadUserEntity();
        // The content stays hidden until a load succeeds and getUpdateTask makes it visible, so
        // the user never sees empty fields.
        scrollview.setVisibility(View.GONE);
        order_state = (ImageView) findViewById(R.id.order_state);
        order_paystyle = (TextView) findViewById(R.id.order_paystyle);
        order_paystyle.setVisibility(View.GONE);
        order_no = (TextView) findViewById(R.id.order_no);
        order_stauts = (TextView) findViewById(R.id.order_stauts);
        order_createtime = (TextView) findViewById(R.id.order_createtime);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_gsd = (TextView) findViewById(R.id.order_gsd);
        recharge_amount = (TextView) findViewById(R.id.recharge_amount);
        hf_img = (ImageView) findViewById(R.id.hf_img);
        hf_stylename = (TextView) findViewById(R.id.hf_stylename);
        recharge_phone = (TextView) findViewById(R.id.recharge_phone);
        recharge_realamount = (TextView) findViewById(R.id.recharge_realamount);
        recharge_num = (TextView) findViewById(R.id.recharge_num);
        pay_shifu = (TextView) findViewById(R.id.pay_shifu);
        pay_fs = (TextView) findViewById(R.id.pay_fs);
        order_kefu = (TextView) findViewById(R.id.order_kefu);
        order_cancel = (TextView) findViewById(R.id.order_cancel);
        order_detail_shopamount = (TextView) findViewById(R.id.order_detail_shopamount);
        order_yunfei = (TextView) findViewById(R.id.order_yunfei);
        linear_pay = (LinearLayout) findViewById(R.id.linear_pay);
        linear_yunfei = (LinearLayout) findViewById(R.id.linear_yunfei);
        linear_yunfei.setVisibility(View.GONE);
        linear_pay2 = (LinearLayout) findViewById(R.id.linear_pay2);
        order_delete = (TextView) findViewById(R.id.order_delete);
        order_pay = (TextView) findViewById(R.id.order_pay);
        linear_ys = (LinearLayout) findViewById(R.id.linear_ys);
        linear_fx = (LinearLayout) findViewById(R.id.linear_fx);
        linear_fx.setVisibility(View.GONE);
        linear_ys.setVisibility(View.GONE);
        linear_yf = (LinearLayout) findViewById(R.id.linear_yf);
        linear_yf.setVisibility(View.GONE);
        linear_orderdetail = (LinearLayout) findViewById(R.id.linear_orderdetail);
        hf_phoneimg = (ImageView) findViewById(R.id.hf_phoneimg);
        phone_name = (TextView) findViewById(R.id.phone_name);
        phone_amount = (TextView) findViewById(R.id.phone_amount);
        recharge_flow_type = (TextView) findViewById(R.id.recharge_flow_type);
        // The progress dialog shown here is hidden inside the response listener of getUpdateTask,
        // whatever the outcome.
        this.showProgressDialog(R.string.loading);
        this.getUpdateTask(getIntent().getStringExtra("order_no"));
    }

    private void initEvent() {
        order_kefu.setOnClickListener(this);
        order_cancel.setOnClickListener(this);
        order_no.setOnClickListener(this);
        order_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The option icon also routes here but has no case, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.order_cancel:
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RechargeOrderDetailActivity.this.showProgressDialog(R.string.loading);
                        // Uses the zpay_orderid from the latest load; the progress dialog shown
                        // just before is hidden by the cancel response.
                        getCancelOrderNO(zpay_orderid);
                    }
                };
                new android.app.AlertDialog.Builder(this).setTitle(this.getString(R.string.order_cancel_toast)).setPositiveButton(this.getString(R.string.confirm), listener).setNegativeButton(this.getString(R.string.cancel), null).show();
                break;
            case R.id.order_delete:
                // The progress dialog is shown before the confirmation dialog and is hidden by
                // the delete response, or by choosing cancel in the dialog.
                showProgressDialog(R.string.loading);
                deleteDialog();
                break;
            case R.id.order_no:
                // Copies the order number shown on screen, trimmed of surrounding spaces, so the
                // user can paste it elsewhere.
                ClipboardUtil.copyText(this, order_no.getText().toString().trim());
                break;
        }
    }

    private void deleteDialog() {
        // Not cancelable, so the dialog can only close through one of its two buttons; each path
        // hides the progress dialog, one directly and one through the delete response.
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.delete_dialog)
                .setPositiveButton(R.string.delete_confrim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RechargeOrderDetailActivity.this.getDeleteOrder();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hideProgressDialog();
            }
        }).show();
    }

    /**
     * Posts a delete request for the order passed in the intent, not the one read from the loaded
     * data. On success it shows the server's Data text, broadcasts ACTION_ORDER_REFRESH so other
     * screens can reload, and finishes.
     */
    private void getDeleteOrder() {
        try {
            JSONObject object = new JSONObject();
            object.put("orderAction", "del_order");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("order_no", getIntent().getStringExtra("order_no"));
            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.ORDER_API_PATH, ApiConstants.ORDER_API_HOST, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    // Hidden before any parsing, so a null or malformed response still clears the
                    // dialog.
                    hideProgressDialog();
                    if (response == null) {
                        showToast(R.string.data_error);
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only a Code of "0000" counts as success; any other code shows the
                        // server's Message text and keeps the screen open.
                        if (object.getString("Code").equals("0000")) {
                            String data = object.getString("Data");
                            showToast(data);
                            sendBroadcast(new Intent("com.selberix.rms.ACTION_ORDER_REFRESH"));
                            finish();
                        } else {
                            String msg = object.getString("Message");
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or lacks Code, Data or Message, ends here with
                        // no toast.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a cancel request keyed by pay_orderid. On a Code of "0000" it broadcasts
     * ACTION_RECHARGE_RECORD and reloads the detail with a fresh progress dialog, so the
     * state-based buttons are redrawn; the Data text is shown as a toast on success and failure
     * alike.
     */
    private void getCancelOrderNO(final String pay_orderId) {
        try {
            JSONObject object = new JSONObject();
            object.put("orderAction", "cancelorder_info");
            object.put("pay_orderid", pay_orderId);
            object.put("seller_id", userEntity.getSeller_id());
            String json = object.toString();
            AsyncHttpUtils.getInstance().post2(json, ApiConstants.ORDER_API_PATH, ApiConstants.ORDER_API_HOST, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        hideProgressDialog();
                        // An empty or null response returns silently, with the progress dialog
                        // already hidden.
                        if (TextUtils.isEmpty(response)) return;
                        JSONObject json = new JSONObject(response);
                        String Code = json.getString("Code");
                        String Data = json.getString("Data");
                        if (Code.equals("0000")) {
                            // Shown again because getUpdateTask hides the dialog in its own
                            // response listener.
                            showProgressDialog(R.string.loading);
                            sendBroadcast(new Intent("com.selberix.rms.ACTION_RECHARGE_RECORD"));
                            getUpdateTask(getIntent().getStringExtra("order_no"));
                        }
                        showToast(Data);
                    } catch (Exception e) {
                        // A missing Code or Data field throws here, so no toast is shown and no
                        // reload happens.
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the order detail from the recharge API and fills the screen. It is called from
     * initView on first load and from getCancelOrderNO after a successful cancel, and each call
     * rebuilds the payment rows and rebinds the order_pay click handler.
     */
    private void getUpdateTask(final String orderNo) {
        try {
            JSONObject json = new JSONObject();
            json.put("UyouRechargeAction", "get_uyourecharge_orderdetail");
            json.put("seller_id", userEntity.getSeller_id());
            json.put("orderNo", orderNo);
            String jsonStr = json.toString();
            AsyncHttpUtils.getInstance().post2(jsonStr, ApiConstants.RECHARGE_API_PATH, ApiConstants.RECHARGE_API_HOST, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    try {
                        hideProgressDialog();
                        // A null result, for example from a body that does not parse, shows the
                        // dataerr toast; an exception while filling the views is caught below and
                        // leaves whatever was set before it.
                        final RechargeRecordDetailResponse re = JsonUtils.fromJson(response, RechargeRecordDetailResponse.class);
                        if (re != null) {
                            scrollview.setVisibility(View.VISIBLE);
                            zpay_orderid = re.Data.orderInfo.zpay_orderid;
                            // Made visible on every load and hidden again by states 2, 3 and 5, so
                            // only state 1 and unlisted states keep the cancel button.
                            order_cancel.setVisibility(View.VISIBLE);
                            if (re.Data.orderInfo.is_send == 1) {
                                // The tag carries this order's number and real amount to the
                                // ACTION_FHB_CLICK branch of the receiver.
                                linear_orderdetail.setTag(re.Data.orderInfo);
                                canShowFHBDialog = true;
                                showFHBDialog();
                            }
                            // States 1, 2, 3 and 5 set the status image, the order_pay text and
                            // click action, and the delete button; any other state leaves those
                            // views as the layout or an earlier load left them.
                            switch (re.Data.orderInfo.state) {
                                case 1:
                                    order_pay.setText(getString(R.string.recharge_order_gopay));
                                    order_state.setBackgroundResource(R.drawable.hf_phone_bill_1);
                                    // The listener captures this response, so after a reload the
                                    // new listener replaces it and the payment always uses the
                                    // latest amounts.
                                    order_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent payintent = new Intent();
                                            AddressEntity entity = new AddressEntity();
                                            payintent.putExtra("totalPrice", re.Data.orderInfo.payable_amount + "");
                                            payintent.putExtra("orderId", re.Data.orderInfo.orderid + "");
                                            payintent.putExtra("orderNo", re.Data.orderInfo.order_no);
                                            payintent.putExtra("pay_orderId", re.Data.orderInfo.zpay_orderid);
                                            payintent.putExtra("UserEntity", userEntity);
                                            payintent.putExtra("AddressEntity", entity);
                                            // PayActivity receives an empty AddressEntity, a zero
                                            // score, ordertype 2 and the return action in
                                            // distinguish, along with the order numbers and
                                            // payable amount.
                                            payintent.putExtra("totalScore", 0);
                                            payintent.putExtra("distinguish", "com.selberix.rms.ACTION_ORDEROTHERRETURN");
                                            payintent.putExtra("ordertype", 2);
                                            payintent.putExtra("pay_amount", re.Data.orderInfo.payable_amount);
                                            payintent.setClass(getApplicationContext(), PayActivity.class);
                                            startActivity(payintent);
                                        }
                                    });
                                    order_delete.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    order_cancel.setVisibility(View.GONE);
                                    order_pay.setText(getString(R.string.order_repeat));
                                    order_state.setBackgroundResource(R.drawable.hf_phone_bill_5);
                                    order_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The same three steps repeat in states 2, 3 and 5:
                                            // close the record screen by broadcast, show a
                                            // progress dialog through ProgressDialogHelper, ask
                                            // CommonTask whether recharge is enabled, then finish
                                            // this screen.
                                            sendBroadcast(new Intent("com.selberix.rms.ACTION_CLOSE_RECHARGERECORD"));
                                            ProgressDialogHelper.showProgress(RechargeOrderDetailActivity.this, RechargeOrderDetailActivity.this.getString(R.string.loading));
                                            new CommonTask(RechargeOrderDetailActivity.this).requestRechargeEnable();

                                            finish();
                                        }
                                    });
                                    order_delete.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    order_cancel.setVisibility(View.GONE);
                                    order_pay.setText(getString(R.string.order_repeat));
                                    order_state.setBackgroundResource(R.drawable.pic_cancel_list);
                                    order_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            sendBroadcast(new Intent("com.selberix.rms.ACTION_CLOSE_RECHARGERECORD"));
                                            ProgressDialogHelper.showProgress(RechargeOrderDetailActivity.this, RechargeOrderDetailActivity.this.getString(R.string.loading));
                                            new CommonTask(RechargeOrderDetailActivity.this).requestRechargeEnable();

                                            finish();
                                        }
                                    });
                                    // Only states 3 and 5 offer deleting; states 1 and 2 hide the
                                    // button.
                                    order_delete.setVisibility(View.VISIBLE);
                                    order_delete.setText(getString(R.string.delete_order));
                                    break;
                                case 5:
                                    order_cancel.setVisibility(View.GONE);
                                    order_pay.setText(getString(R.string.order_repeat));
                                    order_state.setBackgroundResource(R.drawable.hf_phone_bill_6);
                                    order_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            sendBroadcast(new Intent("com.selberix.rms.ACTION_CLOSE_RECHARGERECORD"));
                                            ProgressDialogHelper.showProgress(RechargeOrderDetailActivity.this, RechargeOrderDetailActivity.this.getString(R.string.loading));
                                            new CommonTask(RechargeOrderDetailActivity.this).requestRechargeEnable();

                                            finish();
                                        }
                                    });
                                    order_delete.setVisibility(View.VISIBLE);
                                    order_delete.setText(getString(R.string.delete_order));
                                    break;
                            }
                            order_no.setText(re.Data.orderInfo.order_no);
                            order_stauts.setText(re.Data.orderInfo.statedesc);
                            order_createtime.setText(AppUtil.formatJsonDate(re.Data.orderInfo.create_time));
                            order_gsd.setText(re.Data.orderInfo.mobileservice);
                            // recharge_type is compared with a localized string resource, so the
                            // first branch runs only when the server value matches the title text
                            // of the current locale; otherwise the denomination text is shown as
                            // it arrives.
                            if (re.Data.orderInfo.recharge_type.equals(getString(R.string.recharge_title))) {
                                recharge_flow_type.setText(R.string.recharge_order_amount);
                                // goods_price goes through AppUtil.formatDecimal with 2 decimal
                                // places and the yuan text from resources is appended.
                                recharge_amount.setText(AppUtil.formatDecimal(re.Data._good.goods_price + "", 2) + RechargeOrderDetailActivity.this.getString(R.string.ixsania_part_yuan));
                            } else {
                                recharge_flow_type.setText(R.string.flow_title2);
                                recharge_amount.setText(re.Data.orderInfo.denomination);
                            }
                            phone_name.setText(re.Data._good.name);
                            pay_shifu.setText(AppUtil.formatDecimal(re.Data.orderInfo.payable_amount + "", 2));
                            order_phone.setText(re.Data.orderInfo.mobile);
                            recharge_num.setText("X" + re.Data._good.goods_nums);
                            phone_amount.setText("￥" + AppUtil.formatDecimal(re.Data._good.goods_price + "", 2));
                            recharge_phone.setText(RechargeOrderDetailActivity.this.getString(R.string.order_recharge_phone) + re.Data.orderInfo.mobile);
                            ImageLoader2.loadImageWithOptions(RechargeOrderDetailActivity.this, re.Data._good.img, hf_phoneimg, R.drawable.logo, R.drawable.logo, R.drawable.logo, 1);
                            hf_stylename.setText(re.Data.vendor.name);
                            ImageLoader2.loadImageWithOptions(RechargeOrderDetailActivity.this, re.Data.vendor.logo, hf_img, R.drawable.logo, R.drawable.logo, R.drawable.logo, 1);
                            order_detail_shopamount.setText("￥" + AppUtil.formatDecimal(re.Data.orderInfo.payable_amount + "", 2));
                            linear_yunfei.setVisibility(View.GONE);
                            order_yunfei.setVisibility(View.GONE);
                            // This replaces the payable_amount text set a few lines above, so
                            // pay_shifu ends up showing order_amount.
                            pay_shifu.setText("￥" + AppUtil.formatDecimal(re.Data.orderInfo.order_amount + "", 2));

                            // Clears rows left by an earlier load before this response adds its
                            // own.
                            linear_pay2.removeAllViews();
                            // An empty payInfo makes linear_pay INVISIBLE rather than GONE, so it
                            // keeps its space in the layout.
                            if (re.Data.payInfo.size() == 0) {
                                linear_pay.setVisibility(View.INVISIBLE);
                            } else {
                                for (int i = 0; i < re.Data.payInfo.size(); i++) {
                                    View view = LayoutInflater.from(RechargeOrderDetailActivity.this).inflate(R.layout.orderdetail_amount_cen_bottom_pay, null);
                                    TextView order_yuetxt = (TextView) view.findViewById(R.id.order_yuetxt);
                                    TextView order_yue = (TextView) view.findViewById(R.id.order_yue);
                                    // An entry with is_show fills pay_fs and makes linear_pay
                                    // visible, and its own row keeps the layout's texts; if
                                    // several entries have is_show, the last one's name stays in
                                    // pay_fs. Other entries fill their row, for example a name B
                                    // with amount 10 shows B and "-￥" plus the formatted 10.
                                    if (re.Data.payInfo.get(i).is_show) {
                                        linear_pay.setVisibility(View.VISIBLE);
                                        pay_fs.setText(re.Data.payInfo.get(i).name);
                                    } else {
                                        order_yuetxt.setText(re.Data.payInfo.get(i).name);
                                        order_yue.setText("-￥" + AppUtil.formatDecimal(re.Data.payInfo.get(i).amount + "", 2));
                                    }
                                    // Rows are cleared before each load, so reloading after a
                                    // cancel shows a single set of rows.
                                    linear_pay2.addView(view);
                                }
                            }
                        } else {
                            showToast(R.string.dataerr);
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
     * Slides fhb up into view. The tag on fhb is true while either animation runs, so a second
     * call during an animation returns at once, and a call while fhb is already shown returns too.
     */
    private void showFHBDialog() {
        if (!canShowFHBDialog) return;
        if (fhb.getTag() != null && (Boolean) fhb.getTag()) return;
        // isShown is false when fhb or any ancestor is not visible, so the image is only raised
        // from its hidden state.
        if (fhb.isShown()) return;
        fhb.setTag(true);
        fhb.setVisibility(View.VISIBLE);
        // The offset scales with screen density; at a density of 2.0 fhb moves from 0 to -270
        // pixels over the 100 ms set below.
        ObjectAnimator k2 = ObjectAnimator.ofFloat(fhb, "translationY", 0, -135 * AppUtil.getScreenDensity());
        k2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag lets the next scroll start the opposite animation.
                fhb.setTag(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        k2.setDuration(100);
        k2.start();
    }

    /**
     * Reverses showFHBDialog under the same guards: it needs fhb shown and no animation running,
     * then moves it from the raised offset back to 0.
     */
    private void hideFHBDialog() {
        if (!canShowFHBDialog) return;
        if (fhb.getTag() != null && (Boolean) fhb.getTag()) return;
        if (!fhb.isShown()) return;
        fhb.setTag(true);
        ObjectAnimator k2 = ObjectAnimator.ofFloat(fhb, "translationY", -135 * AppUtil.getScreenDensity(), 0);
        k2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fhb.setTag(false);
                // Hidden only after the slide finishes, so the next showFHBDialog sees isShown
                // false and can run.
                fhb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        k2.setDuration(100);
        k2.start();
    }

}
