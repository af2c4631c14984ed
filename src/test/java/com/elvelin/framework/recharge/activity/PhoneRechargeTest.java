package com.elvelin.framework.recharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.recharge.response.RechargeRecordDetailResponse;
import com.elvelin.framework.recharge.response.RechargeRecordResponse;
import com.elvelin.framework.recharge.response.RechargeResponse;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.SoapClient;
import backend.BackendRule;

/**
 * Phone-bill recharge as RechargesActivity, RechargeSubmitActivity, RechargeRecordActivity and
 * RechargeOrderDetailActivity send it, through the app's SOAP client, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneRechargeTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private JSONObject call(JSONObject data) throws Exception {
        return new JSONObject(SoapClient.getInstance().request2(data.toString(), ApiConstants.RECHARGE_API, ApiConstants.RECHARGE_BASE_URL));
    }

    private JSONObject order(String mobile, String totalAmount, String balance) throws Exception {
        JSONObject order = new JSONObject();
        order.put("UyouRechargeAction", "set_uyourecharge_order");
        order.put("seller_id", "1001");
        order.put("mobilephone", mobile);
        order.put("total_amount", totalAmount);
        order.put("pay", new JSONObject().put("balance_amount", balance).put("virtual_amount", "0"));
        return call(order);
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
        assertEquals("HF100", call(check).getJSONObject("Data").getString("productId"));

        // 100 yuan costs 99.50; 20.00 of the balance goes to it
        JSONObject created = order("13800000001", "100", "20");
        assertEquals("0000", created.getString("Code"));
        String orderNo = created.getJSONObject("Data").getString("orderNo");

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
        JSONObject data = order("13800000001", "100", "50").getJSONObject("Data");
        // the buyer may spend 116.10 (166.10 less 50.00 being withdrawn): 66.10 is left, not enough to spend 100
        assertEquals("余额不足", order("13800000001", "100", "100").getString("Message"));

        // RechargeOrderDetailActivity: deleting is for cancelled or finished orders only
        JSONObject delete = new JSONObject();
        delete.put("orderAction", "del_order");
        delete.put("seller_id", "1001");
        delete.put("order_no", data.getString("orderNo"));
        assertEquals("该订单不能删除", call(delete).getString("Message"));

        // RechargeRecordAdapter's cancel
        JSONObject cancel = new JSONObject();
        cancel.put("orderAction", "cancelorder_info");
        cancel.put("pay_orderid", data.getString("pay_orderId"));
        cancel.put("seller_id", "1001");
        assertEquals("0000", call(cancel).getString("Code"));
        assertEquals("0000", order("13800000001", "100", "100").getString("Code"));
        assertEquals("0000", call(delete).getString("Code"));
    }
}
