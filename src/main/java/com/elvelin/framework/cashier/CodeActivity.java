/*
 * Shows the seller's standing payment QR code. On creation it fills in the seller number, cashier
 * name and shop name from the stored UserEntity, then asks the server for the code URL. A
 * successful reply is rendered as a QR bitmap with the logo drawable overlaid through QrCodeUtil
 * and placed in the code view. Clicks go back, save the image currently shown as a JPEG in the
 * public Downloads directory, or open CollectActivity.
 */
package com.elvelin.framework.cashier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cashier.response.ShopCodeResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.BitmapUtil;
import app.util.DateUtils;
import app.util.FileUriUtils;
import app.util.JsonUtils;
import app.util.QrCodeUtil;
import app.util.UserEntityStore;

import java.io.File;

public class CodeActivity extends SuperActivity implements View.OnClickListener{
    private TextView seller_id;
    private TextView seller_name;
    private TextView shopname;
    private ImageView code;

    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cashier_code);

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
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.cashier_code_title);


        seller_id = (TextView) findViewById(R.id.seller_id);
        seller_name = (TextView) findViewById(R.id.seller_name);
        shopname = (TextView) findViewById(R.id.shopname);
        code = (ImageView) findViewById(R.id.code);

        userEntity = UserEntityStore.loadUserEntity();
        // The seller number goes through String.valueOf before being passed, with the cashier
        // name, into the localized format templates.
        seller_id.setText(String.format(getString(R.string.cashier_code_no), String.valueOf(userEntity.seller_id)));
        seller_name.setText(String.format(getString(R.string.cashier_code_cashier), userEntity.seller_name));
        shopname.setText(userEntity.shopname);

        // The request starts at once. The QR view stays empty until a successful reply arrives,
        // and stays empty if the request fails.
        payment_code();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                this.onBackPressed();
                break;
            case R.id.save:
                save();
                break;
            case R.id.collect:
                startActivity(new Intent(getApplicationContext(), CollectActivity.class));
                break;
        }
    }

    /**
     * Posts the seller, store and secondary merchant ids under the "payment_code" action to
     * BASE_URL with CODE_PATH. The loading dialog shows until the reply arrives.
     */
    private void payment_code() {
        this.showProgressDialog(R.string.loading);

        JsonObject parameters = new JsonObject();
        parameters.addProperty("RewardTaskAction", "payment_code");
        parameters.addProperty("seller_id", userEntity.seller_id);
        parameters.addProperty("store_id", userEntity.shopid);
        parameters.addProperty("sec_merchant_id", userEntity.payclientid);
        AsyncHttpUtils.getInstance().post2(parameters.toString(), ApiConstants.BASE_URL, ApiConstants.CODE_PATH, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    handlePaymentCodeResponse(content);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            private void handlePaymentCodeResponse(String content) throws Exception{
                // The dialog is hidden before parsing, so a parse error still closes it.
                hideProgressDialog();
                ShopCodeResponse resp = JsonUtils.fromJson(content, ShopCodeResponse.class);
                // Only a parsed response with a non-empty Code and isSuccess() draws the code.
                // Otherwise the server Message, or the generic error string, is toasted.
                if(resp != null && !TextUtils.isEmpty(resp.Code) && resp.isSuccess()){
                    // The QR side is 245 density-independent units converted to pixels; at density
                    // 2.0 that is 490 px.
                    int qr_width = (int) (245*(AppUtil.getScreenDensity()));
                    Bitmap qr = QrCodeUtil.createQrCode(resp.Data.payment_code_url, qr_width);
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    code.setImageBitmap(QrCodeUtil.overlayBitmap(qr, logo));
                }else if(resp != null && !TextUtils.isEmpty(resp.Message)){
                    showToast(resp.Message);
                }else{
                    showToast(R.string.requesterror);
                }
            }

        });
    }

    /**
     * Saves whatever the code view shows. Before a successful reply there is no drawable, so the
     * getBitmap call throws and the catch only prints it; nothing is saved or toasted.
     */
    private void save() {
        try {
            // The timestamp pattern yields names shaped like IMG_yyyyMMdd_HHmmss.jpg, so saves
            // made in different seconds get different files.
            String date_string = DateUtils.formatDate("yyyyMMdd_HHmmss", System.currentTimeMillis());
            String file_uri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                    + File.separator
                    + "IMG_" + date_string + ".jpg";
            Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
            // Only a true return from saveJpeg triggers the media-scan broadcast and the toast
            // with the full path. The broadcast asks the system to index the new file.
            if(BitmapUtil.saveJpeg(bitmap, file_uri)){
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtils.toUri(new File(file_uri))));
                showToast(getString(R.string.save_success) + file_uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
