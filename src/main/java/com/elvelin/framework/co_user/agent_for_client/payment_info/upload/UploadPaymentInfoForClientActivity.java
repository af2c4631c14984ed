package com.elvelin.framework.co_user.agent_for_client.payment_info.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvelin.framework.co_user.order.upload_payment_info.UploadPaymentInfoActivity;

/**
 * 上传客户付款凭证 (agent for a client, from the payment info list): the same form as for an
 * order, the proof filed for the client as his remark with pictures (ClientRequests).
 */
public class UploadPaymentInfoForClientActivity extends UploadPaymentInfoActivity {

    public static void startWith(Activity activity, String clientId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UploadPaymentInfoForClientActivity.class).putExtra("clientId", clientId), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vm.forClient = true;
    }

    @Override
    public String getTargetId() {
        return getIntent().getStringExtra("clientId");
    }

    @Override
    public String getTargetText() {
        return "客户编号：" + getTargetId();
    }

    @Override
    public String getScreenTitle() {
        return "上传客户付款凭证";
    }
}
