/*
 * Shows a per-order payment QR code for a fixed amount. onCreate reads the amount due and an
 * initial pay_type from the Intent and requests an order QR code for that type. Each successful
 * reply goes to showCode, which highlights the matching icon, records the selection in the icons'
 * tags, and draws the QR with an icon overlaid. Tapping icon_weixin or icon_alipay requests a new
 * code with type "20" or "21", unless that icon is already selected. The finish button opens
 * FinishActivity with the amount and closes this screen without any server call.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.CodeResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.QrCodeUtil;
import app.util.UserEntityStore;

public class CodeFinishActivity extends SuperActivity implements View.OnClickListener{
    private TextView amount;
    private ImageView code;
    private ImageView icon_weixin;
    private ImageView icon_alipay;
    private ImageView icon_huabei;

    private UserEntity userEntity;
    /**
     * Amount due from the "amount" extra, or 0 if missing. It is sent with every QR request and
     * passed on to FinishActivity.
     */
    private double amount_value;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cashier_code_finish);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mCustomView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams params1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.getSupportActionBar().setCustomView(mCustomView, params1);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.cashier_code_finish_title);

        amount = (TextView) findViewById(R.id.amount);
        code = (ImageView) findViewById(R.id.code);
        icon_weixin = (ImageView) findViewById(R.id.icon_weixin);
        icon_alipay = (ImageView) findViewById(R.id.icon_alipay);
        icon_huabei = (ImageView) findViewById(R.id.icon_huabei);


        userEntity = UserEntityStore.loadUserEntity();
        amount_value = getIntent().getDoubleExtra("amount",0D);
        amount.setText("￥"+ ClipboardUtil.formatPrice(amount_value));


        // Initial payment type as a string code. showCode compares the same codes.
        String pay_type = getIntent().getStringExtra("pay_type");
        get_order_qrcode(pay_type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.actionbar_back:
                this.onBackPressed();
                break;
            case R.id.icon_weixin:
                // A Boolean true tag marks the icon whose code is showing, so a repeat tap sends
                // no request. Tags are null until the first successful reply, so a first tap on
                // either icon always fetches.
                if(view.getTag() != null && view.getTag() instanceof Boolean && (Boolean) view.getTag()) return;
                get_order_qrcode("20");

                break;
            case R.id.icon_alipay:
                if(view.getTag() != null && view.getTag() instanceof Boolean && (Boolean) view.getTag()) return;
                get_order_qrcode("21");

                break;

            // Opens FinishActivity with the amount due and closes this screen, without sending any
            // request.
            case R.id.finish:startActivity(new Intent(getApplicationContext(), FinishActivity.class).putExtra("amount", amount_value));  finish();  break;
        }
    }


    /**
     * Requests an order QR code posted under "OrderMainAction" to ORDER_PATH. It carries
     * amount_value, the seller, store and merchant ids, the given pay_type and an empty
     * source_order_no. Switching icons sends a full new request each time.
     */
    private void get_order_qrcode(final String pay_type) {
        this.showProgressDialog(R.string.loading);

        JsonObject parameters = new JsonObject();
        parameters.addProperty("OrderAction", "get_order_qrcode");
        parameters.addProperty("seller_id", userEntity.seller_id);
        parameters.addProperty("goods_info", userEntity.shopname);
        parameters.addProperty("amount", amount_value);
        parameters.addProperty("sales_man", userEntity.seller_id);
        parameters.addProperty("order_source", 1);
        parameters.addProperty("note", "");
        parameters.addProperty("source_order_no", "");
        parameters.addProperty("pay_type", pay_type);
        parameters.addProperty("store_id", userEntity.shopid);
        parameters.addProperty("sec_merchant_id", userEntity.payclientid);
        AsyncHttpUtils.getInstance().post2(parameters.toString(), "OrderMainAction", ApiConstants.ORDER_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    handleOrderQrcodeResponse(content);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            private void handleOrderQrcodeResponse(String content) throws Exception{
                // The dialog is hidden before parsing, so it closes even if parsing throws.
                hideProgressDialog();
                CodeResponse resp = JsonUtils.fromJson(content, CodeResponse.class);
                // On failure, the icons and their tags keep the previous selection, so tapping the
                // wanted icon again retries.
                if(resp != null && !TextUtils.isEmpty(resp.Code) && resp.isSuccess()){

                    // pay_type is the final parameter captured by this listener, so the code is
                    // drawn for the type that was requested, not for whatever is selected now.
                    showCode(pay_type, resp.Data.codeUrl);

                }else if(resp != null && !TextUtils.isEmpty(resp.Message)){
                    showToast(resp.Message);
                }else{
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Icons and tags change only for the four known codes. Any other code leaves them as they were
     * but still draws the QR.
     */
    private void showCode(String pay_type, String codeUrl){


        // icon
        if(pay_type.equals("20")){
            icon_weixin.setTag(true);
            icon_alipay.setTag(false);
            icon_huabei.setTag(false);

            icon_weixin.setImageResource(R.drawable.cashier_weixin);
            icon_alipay.setImageResource(R.drawable.cashier_zhifubao_hui);
            icon_huabei.setImageResource(R.drawable.cashier_huabei_hui);
        }else if(pay_type.equals("21")){
            icon_weixin.setTag(false);
            icon_alipay.setTag(true);
            icon_huabei.setTag(false);

            icon_weixin.setImageResource(R.drawable.cashier_weixin_hui);
            icon_alipay.setImageResource(R.drawable.cashier_zhifubao);
            icon_huabei.setImageResource(R.drawable.cashier_huabei_hui);
        }else if(pay_type.equals("48")){
            icon_weixin.setTag(false);
            icon_alipay.setTag(false);
            icon_huabei.setTag(true);

            icon_weixin.setImageResource(R.drawable.cashier_weixin_hui);
            icon_alipay.setImageResource(R.drawable.cashier_zhifubao_hui);
            icon_huabei.setImageResource(R.drawable.cashier_huabei);
        }else if(pay_type.equals("31")){
            icon_weixin.setTag(false);
            icon_alipay.setTag(false);
            icon_huabei.setTag(true);

            icon_weixin.setImageResource(R.drawable.cashier_weixin_hui);
            icon_alipay.setImageResource(R.drawable.cashier_zhifubao_hui);
            icon_huabei.setImageResource(R.drawable.cashier_huabei);
        }


        // qr_code
        int qr_width = (int) (245*(AppUtil.getScreenDensity()));
        Bitmap qr = QrCodeUtil.createQrCode(codeUrl, qr_width);

        // The overlay icon defaults to cashier_zhifubao, which "21", "48" and any unknown code
        // keep. Only "20" and "31" pick a different drawable.
        int icon_id = R.drawable.cashier_zhifubao;
        if (pay_type.equals("20")) icon_id = R.drawable.cashier_weixin;
        else if (pay_type.equals("21")) icon_id = R.drawable.cashier_zhifubao;
        else if (pay_type.equals("48")) icon_id = R.drawable.cashier_zhifubao;
        else if (pay_type.equals("31")) icon_id = R.drawable.cashier_huabei;

        Bitmap icon = BitmapFactory.decodeResource(getResources(), icon_id);
        code.setImageBitmap(QrCodeUtil.overlayBitmap(qr, icon));
    }


}
