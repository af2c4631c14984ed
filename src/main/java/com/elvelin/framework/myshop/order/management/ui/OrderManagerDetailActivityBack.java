/*
 * Shows one order's details for a seller. onCreate sets up a custom action bar, reads the user and
 * the order number from the launching Intent, and starts LoadOrderDetailTask; it then binds the
 * views and listeners. The task posts the seller id and order number to the order detail service.
 * getTaskData parses the JSON reply into OrderDetailEntity objects, derives a display state from
 * three status codes and toggles the payment deduction rows. setData then copies the first order
 * into the views and the goods list. The remark opens OrderRemarkActivity for a result, and the
 * logistics follow-up row fetches a tracking URL template that ExpressUrlTask fills in and opens
 * in WebViewActivity.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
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

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerDetailAdapter;
import com.elvelin.framework.myshop.entity.OrderDetailEntity;
import com.elvelin.framework.myshop.entity.OrderManagerOrderEntity;
import com.elvelin.framework.belvonia.entity.GoodsEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.FixedListView;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.qrcode.ProgressDialogHelper;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.ListHeightAdjuster;
import app.util.SoapClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles both the action bar back button and
 * the logistics follow-up row.
 */
public class OrderManagerDetailActivityBack extends SuperActivity implements View.OnClickListener {

    /**
     * Filled by initView. The names ending in _line are TextViews used as separator lines;
     * getTaskData shows or hides them together with their matching _ll row.
     */
    public TextView stateTv, order_moneyTv, order_freightTv,
            order_revenueTv, order_noTv, order_timeTv,
            receiverTv, receiver_phoneTv, receiver_adressTv,
            buyerNameTv, phoneTv, leave_messageTv, invoice_typeTv,
            invoice_titleTv, invoice_contentTv, freight_nameTv,
            logisticsorder_noTv, totalpriceTv,
            coupon_line, gold_line, red_envelope_line, balance_line, score_line, score_tv;
    public TextView private_moneryTv;
    public TextView private_moneryLine;
    public LinearLayout privatemonery_ll;
    public TextView order_remarkTv;
    public RelativeLayout invoice_information_rl;
    public LinearLayout coupon_ll, gold_ll, red_envelope_ll, balance_ll, score_ll;
    public FixedListView listView;
    public OrderManagerDetailAdapter orderManagerDetailAdapter;
    public UserEntity userEntity;
    /**
     * Created empty in getData and appended to once per element of the reply's Data array. setData
     * and onClick only ever read index 0.
     */
    public ArrayList<OrderDetailEntity> orderDetailEntities;
    /**
     * Reassigned for each element while getTaskData parses. setData and ExpressUrlTask each
     * declare a local or field of the same name, which shadows this one.
     */
    public OrderDetailEntity orderDetailEntity;
    public TextView coupon_tv;
    public TextView gold_tv;
    public TextView red_envelope_tv;
    public TextView balance_tv;
    /**
     * Read from the launching Intent. It is sent in the detail request and passed on to the remark
     * screen.
     */
    public String order_no;
    public LinearLayout orderfollow_upTv;
    public OrderManagerOrderEntity orderManagerOrderEntity;


    /**
     * Must run after initView, because both listeners are attached to views that initView looks
     * up.
     */
    private void addListener() {
        orderfollow_upTv.setOnClickListener(this);
        order_remarkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = order_remarkTv.getText()
                        .toString();
                // TextUtils.isEmpty already covers an empty string, so any empty text reaches the
                // extra as "".
                if (TextUtils.isEmpty(remark) || "".equals(remark)) {
                    remark = "";
                }
                Intent intent = new Intent(
                        OrderManagerDetailActivityBack.this,
                        OrderRemarkActivity.class);
                intent.putExtra("remark", remark);
                intent.putExtra("order_no",
                        order_no);
                intent.putExtra("UserEntity",
                        userEntity);

                // Request code 7 is the value that onActivityResult switches on to take the edited
                // remark back.
                startActivityForResult(intent, 7);
            }
        });

    }

    /**
     * Requires the launching Intent to carry extras with a Serializable "UserEntity" and a String
     * "order_no"; without extras, getExtras() returns null and the next line throws. onCreate runs
     * this before initView. That is still workable because onPostExecute is delivered on the main
     * thread, so it can only run after onCreate has returned and the views are bound.
     */
    private void getData() {
        Intent intent = getIntent();
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        order_no = intent.getExtras().getString("order_no");
        orderDetailEntities = new ArrayList<OrderDetailEntity>();
        new LoadOrderDetailTask().execute();
        ProgressDialogHelper.showProgress(this, "正在加载，请稍候...");
    }

    /**
     * Fetches the raw order detail reply off the main thread and hands it to getTaskData on the
     * main thread.
     */
    public class LoadOrderDetailTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... arg0) {
            String result = null;
            try {
                boolean isWifiConnected = AppUtil.isWifiConnected();
                boolean isNetWorkConnected = AppUtil.isNetworkConnected();

                // With neither Wi-Fi nor another network, no request is made and result stays
                // null.
                if (isWifiConnected || isNetWorkConnected) {
                    // 生成要上传的Json
                    JSONObject params = new JSONObject();
                    params.put("seller_id", userEntity.getSeller_id());
                    // state is sent as "" and the paging fields as 0; the order is selected by
                    // order_no together with the seller id.
                    params.put("state", "");
                    params.put("order_no", order_no);
                    params.put("dataFrom", 0);
                    params.put("dataLength", 0);
                    String requestBody = params.toString();
                    result = SoapClient.getInstance().request2(requestBody, ApiConstants.ORDER_DETAIL_ACTION, ApiConstants.ORDER_DETAIL_SERVICE_URL);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays null if there is no network or if building or sending the request threw.
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // A null result makes the JSONObject constructor in getTaskData throw, and that
            // exception is only printed there.
            getTaskData(result);
        }

    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(String data) {
        String time = data.substring(data.indexOf("(") + 1, data.indexOf(")"));
        long mytime = Long.valueOf(time);
        String result = null;
        Date date = new Date();
        java.text.DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        date.setTime(mytime);
        result = format.format(date);
        return result;
    }

    /**
     * Runs on the main thread from onPostExecute. The progress dialog is dismissed first, so it
     * closes even when parsing fails. Success requires Message to equal "成功". Every field is read
     * with getString, so one missing key throws JSONException; the catch below only prints it, and
     * setData never runs.
     */
    private void getTaskData(String result) {
        try {
            ProgressDialogHelper.dismissProgress();
            JSONObject jsObj = new JSONObject(result);
            if (jsObj.has("Message") && jsObj.getString("Message").equals("成功")) {
                // Data arrives as a string that holds a JSON array, so it is read as a string and
                // parsed a second time.
                String dataArray = jsObj.getString("Data");

                JSONArray jsonArray = new JSONArray(dataArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObject = jsonArray.getJSONObject(i);
                    orderDetailEntity = new OrderDetailEntity();
                orderDetailEntity.setAccept_name(dataObject.getString("accept_name"));
                orderDetailEntity.setAddress(dataObject.getString("address"));
                orderDetailEntity.setProvince(dataObject.getString("province"));
                orderDetailEntity.setCity(dataObject.getString("city"));
                orderDetailEntity.setArea(dataObject.getString("area"));
                orderDetailEntity.setCreate_time(getDate(dataObject.getString("create_time")));
                orderDetailEntity.setDelivery_code(dataObject.getString("delivery_code"));
                orderDetailEntity.setFreight_name(dataObject.getString("freight_name"));
                orderDetailEntity.setFreight_code(dataObject.getString("freight_code"));
                orderDetailEntity.setPayable_amount(dataObject.getString("payable_amount"));

                JSONArray goodsArray = dataObject.getJSONArray("goods");
                ArrayList<GoodsEntity> goodsEntities = new ArrayList<>();
                for (int j = 0; j < goodsArray.length(); j++) {
                    JSONObject goodsObject = goodsArray.getJSONObject(j);
                    GoodsEntity goodsEntity = new GoodsEntity();

                    goodsEntity.setGoods_nums(goodsObject.getString("goods_nums"));
                    goodsEntity.setGoods_id(goodsObject.getString("goods_id"));
                    goodsEntity.setImgUrl(goodsObject.getString("img"));
                    goodsEntity.setName(goodsObject.getString("name"));
                    goodsEntity.setPrice(goodsObject.getString("real_price"));
                    // The goods_array value is stored as a raw string through setSpec_array.
                    goodsEntity.setSpec_array(goodsObject.getString("goods_array"));
                    goodsEntities.add(goodsEntity);
                }
                orderDetailEntity.setGoodsEntities(goodsEntities);

                orderDetailEntity.setOrder_amount(dataObject.getString("order_amount"));
                orderDetailEntity.setOrder_no(dataObject.getString("order_no"));
                orderDetailEntity.setPayable_freight(dataObject.getString("payable_freight"));
                orderDetailEntity.setPostscript(dataObject.getString("postscript"));
                orderDetailEntity.setStatus(dataObject.getString("status"));
                orderDetailEntity.setTelephone(dataObject.getString("telephone"));
                orderDetailEntity.setMobile(dataObject.getString("mobile"));
                orderDetailEntity.setIs_invoice(dataObject.getString("invoice"));

                orderDetailEntity.setInvoice_title(dataObject.getString("invoice_title"));
                // The invoice content is taken from the zinvoice_type key.
                orderDetailEntity.setInvoice_content(dataObject.getString("zinvoice_type"));

                orderDetailEntity.setSellerid(dataObject.getString("sellerid"));
                orderDetailEntity.setSellername(dataObject.getString("sellername"));
                orderDetailEntity.setZshoplogoUrl(dataObject.getString("zshoplogo"));
                orderDetailEntity.setZpay_orderid(dataObject.getString("zpay_orderid"));
                orderDetailEntity.setTrue_name(dataObject.getString("true_name"));
                orderDetailEntity.setUser_id(dataObject.getString("user_id"));
                orderDetailEntity.setZorder_profits(dataObject.getString("zorder_profits"));

                orderDetailEntity.setNote(dataObject.getString("note"));

                String status = dataObject.getString("status");
                String pay_status = dataObject.getString("pay_status");

                String distribution_status = dataObject.getString("distribution_status");

                String is_handle = dataObject.getString("is_handle");

                // The server may send the literal text "null", so it is normalised to "" the same
                // way as an empty value.
                if (TextUtils.isEmpty(is_handle) || "null".equals(is_handle)) {
                    is_handle = "";
                }

                orderDetailEntity.setIs_handle(is_handle);
                orderDetailEntity.setPay_status(pay_status);
                orderDetailEntity.setDistribution_status(distribution_status);
                orderDetailEntity.setStatus(status);

                // Checks run in order and the first match wins. For example, pay_status 1,
                // distribution_status 0, status 2 and is_handle "1" gives "受理中", while the same
                // codes with is_handle "" give "待发货". Status 3 or 4 reaches "已取消" only if none of
                // the earlier combinations matched. Codes that match no branch leave currentState
                // unset here, and setData then only logs it. A non-numeric code makes parseInt
                // throw.
                if (Integer.parseInt(pay_status) == 0 && Integer.parseInt(distribution_status) == 0 && Integer.parseInt(status) == 1) {
                    orderDetailEntity.setCurrentState("待付款");
                } else if (Integer.parseInt(pay_status) == 1 && Integer.parseInt(distribution_status) == 0 && Integer.parseInt(status) == 2) {
                    if (!TextUtils.isEmpty(is_handle) && (is_handle.equals("1"))) {
                        orderDetailEntity.setCurrentState("受理中");
                    } else {
                        orderDetailEntity.setCurrentState("待发货");
                    }
                } else if (Integer.parseInt(pay_status) == 1 && Integer.parseInt(distribution_status) == 1 && Integer.parseInt(status) == 2) {
                    orderDetailEntity.setCurrentState("已发货");
                } else if (Integer.parseInt(pay_status) == 1 && Integer.parseInt(distribution_status) == 1 && Integer.parseInt(status) == 5) {
                    orderDetailEntity.setCurrentState("已完成");
                } else if (Integer.parseInt(status) == 3 || Integer.parseInt(status) == 4) {
                    orderDetailEntity.setCurrentState("已取消");
                } else if (Integer.parseInt(status) == 6) {
                    orderDetailEntity.setCurrentState("已退款");

                } else if (Integer.parseInt(status) == 8) {
                    orderDetailEntity.setCurrentState("转账待确认");
                }

                // The payment views are updated inside the per-order loop, so when Data holds
                // several orders the last one decides which deduction rows are visible, while
                // setData shows the first order.
                JSONArray moneyArray = dataObject.getJSONArray("pay");
                // An empty pay array hides the balance, red envelope, coupon, gold and id-18 rows
                // with their separator lines. Rows whose payment_id does not appear in a non-empty
                // array keep the visibility they already had.
                if (moneyArray.length() == 0) {
                    coupon_ll.setVisibility(View.GONE);
                    coupon_line.setVisibility(View.GONE);

                    gold_ll.setVisibility(View.GONE);
                    gold_line.setVisibility(View.GONE);

                    red_envelope_ll.setVisibility(View.GONE);
                    red_envelope_line.setVisibility(View.GONE);

                    balance_ll.setVisibility(View.GONE);
                    balance_line.setVisibility(View.GONE);
                    private_moneryLine.setVisibility(View.GONE);
                    privatemonery_ll.setVisibility(View.GONE);
                } else {
                    for (int k = 0; k < moneyArray.length(); k++) {

                        JSONObject moneyObject = moneyArray.getJSONObject(k);
                        String payment_id = moneyObject.getString("payment_id");
                        String name = moneyObject.getString("name");
                        String amount = moneyObject.getString("amount");

                        if (payment_id.equals("1")) {// 余额抵用
                            // A missing amount is replaced with "0.00" so that the zero check
                            // below hides the row instead of parseDouble throwing. The same
                            // pattern repeats for each payment_id below.
                            if (TextUtils.isEmpty(amount) || "null".equals(amount) || "".equals(amount)) {
                                balance_ll.setVisibility(View.GONE);
                                balance_line.setVisibility(View.GONE);
                                amount = "0.00";
                            }
                            // Only an exact 0 hides the row. For example, "0.01" keeps it visible
                            // and shows a negative deduction.
                            if (Double.parseDouble(amount) == 0.00) {
                                balance_ll.setVisibility(View.GONE);
                                balance_line.setVisibility(View.GONE);
                            } else {
                                balance_ll.setVisibility(View.VISIBLE);
                                balance_line.setVisibility(View.VISIBLE);
                                balance_tv
                                        .setText("余额抵用￥-" + ClipboardUtil.formatPrice(Double.parseDouble(amount)));
                            }
                        }

                        if (payment_id.equals("13")) {// 红包抵用
                            if (TextUtils.isEmpty(amount) || "null".equals(amount) || "".equals(amount)) {
                                red_envelope_ll.setVisibility(View.GONE);
                                red_envelope_line.setVisibility(View.GONE);
                                amount = "0.00";
                            }

                            if (Double.parseDouble(amount) == 0.00) {
                                red_envelope_ll.setVisibility(View.GONE);
                                red_envelope_line.setVisibility(View.GONE);
                            } else {
                                red_envelope_ll.setVisibility(View.VISIBLE);
                                red_envelope_line.setVisibility(View.VISIBLE);
                                red_envelope_tv
                                        .setText("红包抵用金额￥-" + ClipboardUtil.formatPrice(Double.parseDouble(amount)));
                            }

                        }

                        if (payment_id.equals("14")) {// 优惠券抵用

                            if (TextUtils.isEmpty(amount) || "null".equals(amount) || "".equals(amount)) {
                                coupon_ll.setVisibility(View.GONE);
                                coupon_line.setVisibility(View.GONE);
                                amount = "0.00";
                            }

                            if (Double.parseDouble(amount) == 0.00) {
                                coupon_ll.setVisibility(View.GONE);
                                coupon_line.setVisibility(View.GONE);
                            } else {
                                coupon_ll.setVisibility(View.VISIBLE);
                                coupon_line.setVisibility(View.VISIBLE);
                                coupon_tv
                                        .setText("优惠券抵用金额￥-" + ClipboardUtil.formatPrice(Double.parseDouble(amount)));
                            }
                        }

                        if (payment_id.equals("21")) {// 金票抵用

                            if (TextUtils.isEmpty(amount) || "null".equals(amount) || "".equals(amount)) {
                                gold_ll.setVisibility(View.GONE);
                                gold_line.setVisibility(View.GONE);
                                amount = "0.00";
                            }

                            if (Double.parseDouble(amount) == 0.00) {
                                gold_ll.setVisibility(View.GONE);
                                gold_line.setVisibility(View.GONE);
                            } else {
                                gold_ll.setVisibility(View.VISIBLE);
                                gold_line.setVisibility(View.VISIBLE);
                                gold_tv
                                        .setText("金票抵用金额￥-" + ClipboardUtil.formatPrice(Double.parseDouble(amount)));
                            }

                        }
                        if (payment_id.equals("15")) {// 积分抵用

                            if (TextUtils.isEmpty(amount) || "null".equals(amount) || "".equals(amount)) {
                                score_ll.setVisibility(View.GONE);
                                score_line.setVisibility(View.GONE);
                                amount = "0.00";
                            }

                            if (Double.parseDouble(amount) == 0.00) {
                                score_ll.setVisibility(View.GONE);
                                score_line.setVisibility(View.GONE);
                            } else {
                                score_ll.setVisibility(View.VISIBLE);
                                score_line.setVisibility(View.VISIBLE);
                                // Points are shown as a whole number by casting to long, which
                                // drops the fraction. For example, "150.7" shows "150".
                                score_tv.setText(((long) Double.parseDouble(amount)) + "");
                            }

                        }
                        if (payment_id.equals("18")) {

                            if (TextUtils.isEmpty(amount) || "null".equals(amount) || "".equals(amount)) {
                                privatemonery_ll.setVisibility(View.GONE);
                                private_moneryLine.setVisibility(View.GONE);
                                amount = "0.00";
                            }
                            if (Double.parseDouble(amount) == 0.00) {
                                privatemonery_ll.setVisibility(View.GONE);
                                private_moneryLine.setVisibility(View.GONE);
                            } else {
                                privatemonery_ll.setVisibility(View.VISIBLE);
                                private_moneryLine.setVisibility(View.VISIBLE);
                                // Unlike the other deduction rows, this text has no minus sign
                                // before the amount.
                                private_moneryTv
                                        .setText("抵用金额￥" + ClipboardUtil.formatPrice(Double.parseDouble(amount)));
                            }
                        }
                    }
                }


                // Adds the entity only after its goods, status and payment data are complete.
                orderDetailEntities.add(orderDetailEntity);
                }

                // setData appends the first order's goods to the adapter's list, and
                // notifyDataSetChanged then redraws the list from it.
                setData();
                orderManagerDetailAdapter.notifyDataSetChanged();

            } else {
                // Both branches show the server's Message. If the reply has no Message key,
                // getString throws and the catch only prints it, so nothing is shown.
                if (jsObj.has("Message") && jsObj.getString("Message").equals("数据错误")) {
                    showToast(jsObj.getString("Message"));
                } else {
                    showToast(jsObj.getString("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7:
                    String remark = data.getExtras().getString("remark");
                    order_remarkTv.setText(remark);
                    break;
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        stateTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_state);
        order_moneyTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money);
        order_freightTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_freight);
        order_revenueTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_revenue);
        order_noTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_no);
        order_timeTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_time);
        order_remarkTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_remark);
        receiverTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_receivingGoods_information_receiver);
        receiver_phoneTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_receivingGoods_information_receiver_phone);
        receiver_adressTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_receivingGoods_information_receiver_adress);
        buyerNameTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_buyer_information_buyerName);
        phoneTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_buyer_information_phone);
        leave_messageTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_buyer_information_leave_message);
        freight_nameTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_logistics_information_company);
        logisticsorder_noTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_logistics_information_logisticsorder_no);
        orderfollow_upTv = (LinearLayout) findViewById(R.id.order_manager_order_detail_activity_logistics_information_orderfollow_up_ll);
        totalpriceTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information__total_order_money);

        private_moneryTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_private_monery);
        private_moneryLine = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_private_monery_line);
        privatemonery_ll = (LinearLayout) findViewById(R.id.privatemonery_ll);
        coupon_ll = (LinearLayout) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_couponTv_ll);  //优惠券
        gold_ll = (LinearLayout) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_goldTv_ll);  //金票
        red_envelope_ll = (LinearLayout) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_red_envelopeTv_ll);  //红包
        balance_ll = (LinearLayout) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_balanceTv_ll);  //余额
        coupon_tv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_coupon);
        gold_tv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_gold);
        coupon_line = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_coupon_line);  //优惠券
        gold_line = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_gold_line); //金票
        red_envelope_tv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_red_envelopeTv);
        red_envelope_line = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_red_envelopeTv_line);
        balance_tv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_balanceTv);
        balance_line = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_money_balanceTv_line);
        score_line = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_score_line);  //积分抵用分割线
        score_ll = (LinearLayout) findViewById(R.id.order_manager_order_detail_activity_order_information_scoreTv_ll); //积分抵用
        score_tv = (TextView) findViewById(R.id.order_manager_order_detail_activity_order_information_order_score);
        invoice_information_rl = (RelativeLayout) findViewById(R.id.order_manager_order_detail_activity_invoice_information_rl);
        invoice_typeTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_invoice_information_invoiceType);
        invoice_titleTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_invoice_information_invoice_titl);
        invoice_contentTv = (TextView) findViewById(R.id.order_manager_order_detail_activity_invoice_information_invoice_content);

        listView = (FixedListView) findViewById(R.id.order_manager_order_detail_activity_goods_information_listView);
        orderManagerDetailAdapter = new OrderManagerDetailAdapter(getApplicationContext());
        ListHeightAdjuster adjuster = new ListHeightAdjuster();
        // Applied to the list before the adapter is attached, while no goods are loaded yet.
        adjuster.setHeightToContent(listView);
        listView.setAdapter(orderManagerDetailAdapter);
    }

    /**
     * Copies the first loaded order into the views. It expects orderDetailEntities to have at
     * least one element. It also expects is_invoice, payable_freight and city to be
     * non-null, since .equals and .isEmpty are called on them directly.
     */
    @SuppressLint("NewApi")
    private void setData() {
        // This local shadows the field of the same name; from here on only the first parsed order
        // is used.
        OrderDetailEntity orderDetailEntity = orderDetailEntities.get(0);
        String currentState = orderDetailEntity.getCurrentState();
        // An empty state is only logged; the view is still set from it.
        if (TextUtils.isEmpty(currentState) || "null".equals(currentState)) {
            AppLog.verbose("当前状态", "状态查询错误");
        }
        stateTv.setText(orderDetailEntity.getCurrentState());
        // Only the "待付款" state gets a different text colour; other states keep the layout's
        // colour.
        if ("待付款".equals(orderDetailEntity.getCurrentState())) {
            stateTv.setTextColor(getResources().getColor(R.color.orange_red));
        }
        // is_invoice "0" hides the invoice block. Any other value shows it with a fixed "纸质发票"
        // type, and an empty title or content falls back to "无".
        if (orderDetailEntity.getIs_invoice().equals("0")) {
            invoice_information_rl.setVisibility(View.GONE);
        } else {
            invoice_information_rl.setVisibility(View.VISIBLE);
            invoice_typeTv.setText("纸质发票");
            String invoice_title = orderDetailEntity.getInvoice_title();
            if (!TextUtils.isEmpty(invoice_title)) {
                invoice_titleTv.setText(invoice_title);
            } else {
                invoice_titleTv.setText("无");
            }
            String invoice_content = orderDetailEntity.getInvoice_content();
            if (!TextUtils.isEmpty(invoice_content)) {
                invoice_contentTv.setText(invoice_content);
            } else {
                invoice_contentTv.setText("无");
            }
        }

        order_moneyTv.setText("￥" + orderDetailEntity.getOrder_amount());
        String payable_freight = orderDetailEntity.getPayable_freight();
        // An empty or "null" freight is replaced with "0.00" so the parse below takes the
        // free-shipping branch. For example, "12.5" shows "￥12.5", and "0" shows "免运费".
        if (payable_freight.isEmpty() || "".equals(payable_freight) || "null".equals(payable_freight)) {
            order_freightTv.setText("免运费");
            payable_freight = "0.00";
        }
        if (Double.parseDouble(payable_freight) == 0.00) {
            order_freightTv.setText("免运费");
        } else {
            order_freightTv.setText("￥" + payable_freight);
        }
        totalpriceTv.setText("￥" + orderDetailEntity.getPayable_amount());
        order_revenueTv.setText("￥" + orderDetailEntity.getZorder_profits());
        order_noTv.setText(orderDetailEntity.getOrder_no());
        order_timeTv.setText(orderDetailEntity.getCreate_time());
        order_remarkTv.setText(orderDetailEntity.getNote());
        receiverTv.setText(orderDetailEntity.getAccept_name());
        receiver_phoneTv.setText(orderDetailEntity.getMobile());
        String city = orderDetailEntity.getCity();
        // "市辖区" is dropped from the address. For example, province "A", city "市辖区", area "B" and
        // address "C" give "ABC".
        if (city.equals("市辖区")) {
            city = "";
        }
        receiver_adressTv.setText(orderDetailEntity.getProvince() + city + orderDetailEntity.getArea() + orderDetailEntity.getAddress());

        String true_name = orderDetailEntity.getTrue_name();
        String telephone = orderDetailEntity.getTelephone();
        // A missing buyer name shows "匿名" and a missing telephone shows "无"; the literal "null"
        // counts as missing.
        if (TextUtils.isEmpty(true_name) || "".equals(true_name) || "null".equals(true_name)) {
            true_name = "匿名";
        }
        if (TextUtils.isEmpty(telephone) || "".equals(telephone) || "null".equals(telephone)) {
            telephone = "无";
        }
        buyerNameTv.setText(true_name);
        phoneTv.setText(telephone);
        leave_messageTv.setText(orderDetailEntity.getPostscript());

        freight_nameTv.setText(orderDetailEntity.getFreight_name());
        logisticsorder_noTv.setText(orderDetailEntity.getDelivery_code());

        ArrayList<GoodsEntity> goodsEntities = orderDetailEntity.getGoodsEntities();
        // Adds to the adapter's own list without clearing it first. The list is redrawn only when
        // getTaskData calls notifyDataSetChanged after this returns.
        orderManagerDetailAdapter.getList().addAll(goodsEntities);
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_manager_order_detail_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Only DISPLAY_SHOW_CUSTOM is set, so the inflated actionbar_view takes the place of the
        // standard title and home views.
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        // The back and option icon views are looked up by id after setCustomView, so they come
        // from actionbar_view.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_detail);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_customer);
        getData();
        initView();
        addListener();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_back) {
            finish();
        } else if (id == R.id.order_manager_order_detail_activity_logistics_information_orderfollow_up_ll) {
            // Ignores taps until getTaskData has added at least one order, because the tracking
            // URL is built from the first order's delivery code and freight fields.
            if (orderDetailEntities == null || orderDetailEntities.size() == 0) {
                return;
            }
            showProgressDialog(R.string.loading);
            // The progress dialog shown above is hidden in openExpressWebView, whatever the
            // result.
            new ExpressUrlTask().execute(orderDetailEntities.get(0));
        }
    }

    /**
     * Fetches a tracking URL template for the seller and fills it in with the order's logistics
     * fields.
     */
    public class ExpressUrlTask extends AsyncTask<OrderDetailEntity, Integer, String> {

        /**
         * Set in doInBackground so that openExpressWebView, which runs later on the main thread,
         * can read the same order.
         */
        public OrderDetailEntity orderDetailEntity;

        @Override
        public String doInBackground(OrderDetailEntity... params) {
            String result = null;
            try {
                orderDetailEntity = params[0];
                JSONObject req = new JSONObject();
                req.put("key", "expressUrl");
                req.put("seller_id", userEntity.getSeller_id());
                // Only the key "expressUrl" and the seller id are sent; the order-specific values
                // are substituted into the reply afterwards.
                result = SoapClient.getInstance().request2(req.toString(), ApiConstants.EXPRESS_URL_ACTION, ApiConstants.EXPRESS_URL_SERVICE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                openExpressWebView(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void openExpressWebView(String result) throws Exception {
            // Hides the dialog before checking the result, so a null or empty reply also closes
            // it, and then nothing is opened.
            hideProgressDialog();
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // Every "#" becomes "&" first, and then the placeholders are filled. For example, the
            // template "u?a=1#d={dCode}#f={fcode}" with delivery code "D9" and freight code "F2"
            // becomes "u?a=1&d=D9&f=F2".
            String url = result.replace("#", "&")
                    .replace("{dCode}", this.orderDetailEntity.getDelivery_code())
                    .replace("{fcode}", this.orderDetailEntity.getFreight_code())
                    .replace("{fname}", this.orderDetailEntity.getFreight_name());
            // The finished URL is passed to WebViewActivity in the "url" extra.
            startActivity(new Intent(OrderManagerDetailActivityBack.this, WebViewActivity.class).putExtra("url", url));
        }
    }
}
