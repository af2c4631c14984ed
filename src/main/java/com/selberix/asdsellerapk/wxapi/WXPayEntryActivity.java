package com.selberix.asdsellerapk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to a payment (PayReq) comes here, as its answer to a sign-in comes to WXEntryActivity; the
 * result goes on to the pay screen that asked as the broadcast its Alipay path sends.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaisidiApplication.getInstance().api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MaisidiApplication.getInstance().api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                sendBroadcast(new Intent("com.selberix.rms.ACTION_SUCCESS"));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                sendBroadcast(new Intent("com.selberix.rms.ACTION_CANCEL"));
            } else {
                sendBroadcast(new Intent("com.selberix.rms.ACTION_FAIL"));
            }
        }
        finish();
    }
}
