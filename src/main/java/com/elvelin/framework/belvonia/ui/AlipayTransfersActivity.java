/*
 * Displays an Alipay transfer order built from the JSON "Result" extra and lets the user copy the
 * seller account, open a help page, or submit the transfer's trade number. The launch extras are
 * kept in fields so the back button can hand them on to PayDetailActivity. submit reads the
 * entered number, shows a progress dialog and runs SubmitTransferTask, which posts a JSON request
 * through SoapClient off the UI thread. Its reply goes to getAlipayTransferData, which hides the
 * dialog and, on Code "0000", opens AlipayTransferSuccessActivity with the raw reply; any other
 * outcome shows a toast.
 */
package com.elvelin.framework.belvonia.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.entity.AddressEntity;
import com.elvelin.framework.belvonia.response.AlipayTransferResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.SoapClient;
import app.image2.ClipboardUtil;
import app.api.ApiConstants;

import org.json.JSONObject;

/**
 * 支付宝转账
 *
 */
public class AlipayTransfersActivity extends SuperActivity implements View.OnClickListener {
    private TextView order_confirm;
    private TextView order_time;
    private TextView order_alipaytr;
    private TextView order_finish;
    private LinearLayout copy_llyiner;
    private TextView useraccount;
    private TextView order_copy;
    private TextView tixian_fours;
    private Button submit_orderno;
    private EditText zzorderno;
    private String zzorder_no;//转账订单号
    /**
     * Order number from the "OrderNo" extra; it is sent as orderNo in the submit request and
     * passed on to both the pay detail screen and the success screen.
     */
    private String OrderNo;
    private TextView order_amount;
    private TextView order_name;
    private TextView order_times;

    /**
     * Parsed from the Result extra in initView; while it or its Data is null the labels keep their
     * layout text and the help icon does nothing.
     */
    public AlipayTransferResponse entityResponse;
    public UserEntity userEntity;
    private String resultStr;
    /**
     * out_trade_no, total_fee, wxprepay_id, totalScore and addressEntity are only read from the
     * launch intent and handed back unchanged when the back button opens PayDetailActivity.
     */
    private String out_trade_no;
    public AddressEntity addressEntity;
    private String total_fee;
    private String wxprepay_id;// 微信支付id
    private String totalScore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_transfers);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, layout);
        // Setting DISPLAY_SHOW_CUSTOM as the whole option set leaves only the custom view, so its
        // own back button and title stand in for the default ones.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        //返回按钮
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        //标题
        ((TextView) findViewById(R.id.actionbar_title)).setText("支付宝转账");

        ((ImageView) findViewById(R.id.option_icon)).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_wh);


        // initView must run first because initEvent registers listeners on views that initView
        // looks up.
        initView();
        initEvent();
    }

    private void initView() {
        // Loaded here because the submit task reads seller_id from it and the back button forwards
        // it.
        userEntity = UserEntityStore.loadUserEntity();
        order_confirm = (TextView) findViewById(R.id.order_confirm);//第一步操作人信息
        order_time = (TextView) findViewById(R.id.order_time);//下单时间
        order_alipaytr = (TextView) findViewById(R.id.order_alipaytr);//第二步操作人信息
        order_finish = (TextView) findViewById(R.id.order_finish);//第三步操作人信息
        order_amount = (TextView) findViewById(R.id.order_amount);//订单金额
        order_name = (TextView) findViewById(R.id.order_name);//产品名称
        order_times = (TextView) findViewById(R.id.order_times);//下单时间
        useraccount = (TextView) findViewById(R.id.useraccount);//账号
        zzorderno = (EditText) findViewById(R.id.zzorderno);//转账订单号
        order_copy = (TextView) findViewById(R.id.order_copy);//复制
        submit_orderno = (Button) findViewById(R.id.submit_orderno);//提交订单号
        tixian_fours = (TextView) findViewById(R.id.tixian_fours);

        // The supplied text fills the format placeholder in the tixian_fours string resource.
        tixian_fours.setText(String.format(getString(R.string.tixian_fours), "0000-00000000"));

        copy_llyiner = (LinearLayout) findViewById(R.id.copy_llyiner);

        resultStr = getIntent().getStringExtra("Result");
        OrderNo = getIntent().getStringExtra("OrderNo");
        out_trade_no = getIntent().getStringExtra("out_trade_no");
        total_fee = getIntent().getStringExtra("total_fee");
        wxprepay_id = getIntent().getStringExtra("wxprepay_id");
        totalScore = getIntent().getStringExtra("totalScore");
        addressEntity = (AddressEntity) getIntent().getSerializableExtra("AddressEntity");
        // The nested checks below cover a null response or a response without Data.
        entityResponse = JsonUtils.fromJson(resultStr, AlipayTransferResponse.class);

        if (entityResponse != null) {
            if (entityResponse.Data != null) {
                // Expects operaters to hold at least three entries in step order: index 0 supplies
                // the first step's name and time, 1 the second step and 2 the third.
                order_confirm.setText(entityResponse.Data.operaters.get(0).name);
                order_time.setText(entityResponse.Data.operaters.get(0).datetime);
                order_alipaytr.setText(entityResponse.Data.operaters.get(1).name);
                order_finish.setText(entityResponse.Data.operaters.get(2).name);
                // Concatenating with "" lets non-string fields be shown and renders a null field
                // as the word null.
                order_amount.setText("" + entityResponse.Data.transfer_amount);
                order_name.setText("" + entityResponse.Data.goodDesc);
                order_times.setText("" + entityResponse.Data.order_time);
                useraccount.setText("" + entityResponse.Data.ali_seller_email);

            }
        }

    }

    private void initEvent() {
        copy_llyiner.setOnClickListener(this);
        submit_orderno.setOnClickListener(this);
    }

    //点击提交订单号按钮
    private void submit() {
        // Read on the UI thread before the task starts so the background work needs no view
        // access; an empty entry is still sent as is.
        zzorder_no = zzorderno.getText().toString();
        // Hidden again in getAlipayTransferData on every path, including a null reply.
        showProgressDialog(R.string.loading);
        new SubmitTransferTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                // Returns to the pay detail screen with the original extras and a cancel PayState,
                // then finishes so this screen leaves the back stack.
                Intent intent = new Intent(getApplicationContext(), PayDetailActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("order_no", out_trade_no);
                intent.putExtra("orderNo", OrderNo);
                intent.putExtra("total_fee", total_fee);
                intent.putExtra("AddressEntity", addressEntity);
                intent.putExtra("PayState", "com.selberix.rms.ACTION_CANCEL");
                intent.putExtra("wxprepay_id", wxprepay_id);
                intent.putExtra("totalScore", totalScore);
                startActivity(intent);
                finish();
                break;
            case R.id.submit_orderno://点击提交订单号
                submit();
                break;
            case R.id.copy_llyiner:// 复制支付宝账号

                // Copies whatever the label shows, so without Data it copies the layout's default
                // text.
                ClipboardUtil.copyText(AlipayTransfersActivity.this, useraccount.getText().toString());
                break;
            case R.id.option_icon://跳转到帮助页面

                // Without a help URL the click is ignored.
                if (entityResponse == null || entityResponse.Data == null || TextUtils.isEmpty(entityResponse.Data.desc_url)) {
                    return;
                }
                startActivity(new Intent(getApplicationContext(), WebViewActivity.class)
                        .putExtra("url", entityResponse.Data.desc_url));
                break;
        }
    }

    public class SubmitTransferTask extends AsyncTask<String, Object, String> {
        @Override
        public String doInBackground(String... params) {
            String result = null;
            try {
                boolean wifi = AppUtil.isWifiConnected();
                boolean gprs = AppUtil.isNetworkConnected();
                // With neither Wi-Fi nor a network connection no request is made, result stays
                // null and onPostExecute ends in the failure toast.
                if (wifi || gprs) {
                    JSONObject jo = new JSONObject();
                    jo.put("AliTransferAction", "set_alitransfer_order");
                    jo.put("orderNo", OrderNo);
                    // Any exception here, including from a null userEntity, is caught below and
                    // leaves result null.
                    jo.put("seller_id", userEntity.getSeller_id());
                    jo.put("ali_tradeNo", zzorder_no);
                    String request = jo.toString();
                    result = SoapClient.getInstance().request2(request, ApiConstants.ALI_TRANSFER_URL, ApiConstants.ALI_TRANSFER_ACTION);
                } else {
                    showToast("请打开网络连接");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Runs on the UI thread, so getAlipayTransferData can touch views and start
                // activities.
                getAlipayTransferData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getAlipayTransferData(String result) {
        hideProgressDialog();
        // A null or empty reply from the task is reported as a submission failure.
        if (TextUtils.isEmpty(result)) {
            showToast("提交转账订单号失败");
        } else {

            try {
                JSONObject jo = new JSONObject(result);
                // getString throws if Code or Message is missing, which lands in the catch and shows
                // the failure toast.
                String code = jo.getString("Code");
                String msg = jo.getString("Message");
                // On success the success screen receives the full JSON reply and the order number,
                // and this screen is finished.
                if (code.equals("0000")) {

                    startActivity(new Intent(this, AlipayTransferSuccessActivity.class)
                            .putExtra("Result", result)
                            .putExtra("OrderNo", OrderNo));
                    finish();
                } else {
                    // Any other code shows the server's own Message text.
                    showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("提交转账订单号失败");
            }

        }
    }


}
