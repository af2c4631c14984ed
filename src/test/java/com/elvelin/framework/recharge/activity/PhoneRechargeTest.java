package com.elvelin.framework.recharge.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.PayActivityTest;
import com.elvelin.framework.pay.PayResultActivity;
import com.elvelin.framework.recharge.response.RechargeRecordDetailResponse;
import com.elvelin.framework.recharge.response.RechargeRecordResponse;
import com.elvelin.framework.recharge.response.RechargeResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import backend.BackendRule;

/**
 * Phone-bill recharge as RechargesActivity, RechargeSubmitActivity, RechargeRecordActivity and
 * RechargeOrderDetailActivity send it, through the app's SOAP client, against the stand-in; its orders
 * submitted on the recharge form, and one paid from 充值记录 is not paid again there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PhoneRechargeTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private JSONObject call(JSONObject data) throws Exception {
        return new JSONObject(SoapClient.getInstance().request2(data.toString(), ApiConstants.RECHARGE_API, ApiConstants.RECHARGE_BASE_URL));
    }

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "e10adc3949ba59abbe56e057f20f883e", "1001", "0", "", "1");
    }

    /** A phone-bill order of an amount submitted on the recharge form with this much 余额: the pay screen's intent that it opens. */
    private static Intent order(String amount, String balance) throws Exception {
        final RechargeSubmitActivity submit = RechargeActivityTest.phoneBillForm(amount);
        ((CompoundButton) submit.findViewById(R.id.recharge_banlance_switchbut)).setChecked(true);
        ((EditText) submit.findViewById(R.id.submit_v2_middle_balance_use)).setText(balance);
        submit.findViewById(R.id.recharge_sumit).performClick();
        await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        return shadowOf(submit).getNextStartedActivity();
    }

    @Test
    public void rechargeOrderIsPricedListedAndDetailed() throws Exception {
        JSONObject data = new JSONObject();
        data.put("UyouRechargeAction", "get_mobilephone_service");
        data.put("seller_id", "1001");
        data.put("mobilephone", "13800000001");
        assertEquals("中国移动", call(data).getJSONObject("Data").getString("carrier"));

        JSONObject config = new JSONObject();
        config.put("UyouRechargeAction", "get_uyourecharge_config");
        config.put("seller_id", "1001");
        RechargeResponse products = JsonUtils.fromJson(call(config).toString(), RechargeResponse.class);
        assertEquals(6, products.Data.size());

        JSONObject check = new JSONObject();
        check.put("UyouRechargeAction", "get_checknumrecharge");
        check.put("seller_id", "1001");
        check.put("mobilephone", "13800000001");
        check.put("amount", "100");
        assertEquals("80100", call(check).getJSONObject("Data").getString("productId"));

        // 100 yuan costs 99.50; 20.00 of the balance goes to it
        String orderNo = order("100元", "20").getStringExtra("orderNo");

        JSONObject records = new JSONObject();
        records.put("UyouRechargeAction", "get_uyourecharge_orders");
        records.put("seller_id", "1001");
        records.put("dataFrom", 1);
        RechargeRecordResponse list = JsonUtils.fromJson(call(records).toString(), RechargeRecordResponse.class);
        assertEquals(1, list.Data.size());
        assertEquals(79.5, list.Data.get(0).payable_amount, 0.001);
        assertEquals("待付款", list.Data.get(0).state_desc);

        JSONObject detail = new JSONObject();
        detail.put("UyouRechargeAction", "get_uyourecharge_orderdetail");
        detail.put("seller_id", "1001");
        detail.put("orderNo", orderNo);
        RechargeRecordDetailResponse shown = JsonUtils.fromJson(call(detail).toString(), RechargeRecordDetailResponse.class);
        assertEquals("13800000001", shown.Data.orderInfo.mobile);
        assertEquals(20.0, shown.Data.payInfo.get(0).amount, 0.001);
    }

    @Test
    public void cancelledOrderGivesBackTheBalanceAndCanThenBeDeleted() throws Exception {
        Intent data = order("100元", "50");

        // RechargeOrderDetailActivity: deleting is for cancelled or finished orders only
        JSONObject delete = new JSONObject();
        delete.put("orderAction", "del_order");
        delete.put("seller_id", "1001");
        delete.put("order_no", data.getStringExtra("orderNo"));
        assertEquals("该订单不能删除", call(delete).getString("Message"));

        // RechargeRecordAdapter's cancel
        JSONObject cancel = new JSONObject();
        cancel.put("orderAction", "cancelorder_info");
        cancel.put("pay_orderid", data.getStringExtra("pay_orderId"));
        cancel.put("seller_id", "1001");
        assertEquals("0000", call(cancel).getString("Code"));
        // the buyer may spend 116.10 (166.10 less 50.00 being withdrawn) again: the form takes 99.50 of it
        order("100元", "99.5");
        assertEquals(99.5, backend.server.data().table("recharge_orders").get(1).getAsJsonObject().get("balance_amount").getAsDouble(), 0.001);
        assertEquals("0000", call(delete).getString("Code"));
    }

    @Test
    public void anOrderPaidFromTheRecordsIsNotPaidAgain() throws Exception {
        order("100元", "0");
        // as the recharge screen's 充值记录 starts it
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        final RecyclerView list = records.findViewById(android.R.id.list);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView pay = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recharge_pay); // 去付款
        pay.performClick();
        PayActivity paid = Robolectric.buildActivity(PayActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        PayActivityTest.paidByAlipay(paid);
        assertEquals(PayResultActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

        // the list still offers 去付款: the order is refused and nothing is charged
        pay.performClick();
        final PayActivity again = Robolectric.buildActivity(PayActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        final LinearLayout channels = again.findViewById(R.id.pay_channels);
        await(() -> channels.getChildCount() > 0);
        channels.getChildAt(0).performClick(); // 支付宝
        await(() -> "订单当前状态不能支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
