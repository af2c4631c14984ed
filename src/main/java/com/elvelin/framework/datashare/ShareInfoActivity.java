package com.elvelin.framework.datashare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.datashare.response.entity.AttrListData;
import com.elvelin.framework.datashare.response.entity.ShareInfoData;
import com.elvelin.framework.recharge.activity.NewRechargeAndFlowActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.dialog.ShareDialog;
import app.dialog2.DataShareRulesDialog;
import h.a.a.alert.QrCodeBitmaps;
import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.BitmapUtil;
import app.util.FileUriUtils;
import app.util.ViewBlur;

import java.io.File;
import java.util.ArrayList;

public class ShareInfoActivity extends SuperActivity implements View.OnClickListener {

    private ShareInfoData data;
    private AttrListData shareData;

    private LinearLayout layout_invisible;
    private TextView content;
    private TextView amount;
    private ImageView qrcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datashare_share_info);

        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
            v.setBackgroundResource(R.drawable.dot_white_line_bottom);
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            getSupportActionBar().setCustomView(v, lp);

            findViewById(R.id.actionbar_back).setOnClickListener(this);
            ((TextView) findViewById(R.id.actionbar_title)).setText(String.format(getString(R.string.data_share_attr_list_title), getString(R.string.app_name)));
            findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.option_icon).setOnClickListener(this);
            ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_share_btn);
        }

        layout_invisible = (LinearLayout) findViewById(R.id.layout_invisible);
        content = (TextView) findViewById(R.id.content);
        amount = (TextView) findViewById(R.id.amount);
        qrcode = (ImageView) findViewById(R.id.qrcode);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        registerReceiver(receiver, intentFilter);

        shareData = (AttrListData) getIntent().getSerializableExtra("shareData");
        data = (ShareInfoData) getIntent().getSerializableExtra("data");

        content.setText(data.content);
        amount.setText(data.amount);

        try {
            Bitmap bitmap = QrCodeBitmaps.encodeQrBitmap(data.url, 0);
            if (null != bitmap) {
                qrcode.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.share).setVisibility(data.is_new == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                // 毛玻璃动态背景
                ViewBlur.blurView(ShareInfoActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                // 隐藏毛玻璃动态背景
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back: {
                finish();
                break;
            }
            case R.id.option_icon:
            case R.id.share: {
                Bitmap bitmap = BitmapUtil.captureView(layout_invisible);
                ArrayList<Uri> uris = new ArrayList<>();
                if (null != bitmap) {
                    String filePath = BitmapFileUtils.getCacheDirectory().getPath() + File.separator + AppUtil.generateUuid() + ".jpg";
                    if (BitmapUtil.saveJpeg(bitmap, filePath)) {
                        uris.add(FileUriUtils.toUri(new File(filePath)));
                    }
                }

                sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
                ShareDialog.newInstance(1, 0, shareData.share_img, data.url, shareData.share_title, shareData.share_content, uris).show(getSupportFragmentManager(), ShareDialog.class.getName());

                break;
            }
            case R.id.go: {
                startActivity(new Intent(this, NewRechargeAndFlowActivity.class).putExtra("UyouRecharge", "0").putExtra("FlowRecharge", "1"));
                break;
            }
            case R.id.rules: {
                DataShareRulesDialog.newInstance().show(getSupportFragmentManager(), DataShareRulesDialog.class.getName());
                break;
            }
        }
    }
}
