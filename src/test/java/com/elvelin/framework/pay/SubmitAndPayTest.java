/*
 * Builds an order request by hand, sends it through SoapClient, then follows the returned pay
 * order id through the channel, pay-info and pay-order calls made with BackendRule.call. Each step
 * is checked against the one before it: the pay data's out_trade_no must equal the pay order id
 * from the submit, and the pay data and the shown order must carry the same 49.60 total. submit
 * must run first, because every later request keys on its pay_orderId.
 */
package com.elvelin.framework.pay;

import static backend.BackendRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.belvonia.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.pay.entity.AlipayPayData;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pay.response.PayOrderResponse;

import org.json.JSONArray;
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
 * Submitting an order as SubmitActivity's SubmitOrderTask sends it, then paying it as
 * PayActivity does: the channels and the pay data that PayActivity hands to Alipay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubmitAndPayTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Builds the three parts of the request (an order object, a goods array and a pay object),
     * posts them as one string with request2, and parses the reply into SubmitV2Response.
     * acceptName becomes the order's accept_name.
     */
    private SubmitV2Response submit(String acceptName) throws Exception {
        JSONObject js = new JSONObject();
        JSONObject order = new JSONObject();
        order.put("usertype", "0");
        order.put("user_id", 1001);
        order.put("accept_name", acceptName);
        order.put("province", 110000);
        order.put("city", 110100);
        order.put("area", 110105);
        order.put("address", "北京市市辖区朝阳区建国路88号");
        order.put("mobile", "13800000001");
        order.put("payable_freight", 8.0);
        order.put("recharge_mobile", "");
        js.put("order", order);
        JSONArray goods = new JSONArray();
        JSONObject line = new JSONObject();
        line.put("product_id", 6002);
        line.put("goods_id", 5002);
        line.put("goods_price", 25.8);
        line.put("real_price", 25.8);
        // Two pieces at a real_price of 25.8 make 51.60 of goods. With the freight that is 59.60,
        // and the new_balance of 10.00 brings it to the 49.60 asserted later.
        line.put("goods_nums", 2);
        goods.put(line);
        js.put("goods", goods);
        JSONObject pay = new JSONObject();
        pay.put("new_balance", "10.00");
        js.put("pay", pay);
        String result = SoapClient.getInstance().request2(js.toString(), ApiConstants.MODULE_SUBMIT, ApiConstants.URL_SUBMIT);
        return JsonUtils.fromJson(result, SubmitV2Response.class);
    }

    @Test
    public void submittedOrderGetsItsAlipayPayData() throws Exception {
        SubmitV2Response submitted = submit("王店长");
        // The message argument is the failure text, so a rejected submit reports the server's
        // reason rather than a bare false.
        assertTrue(submitted.Message, submitted.isSuccess());
        assertNotNull(submitted.Data.orderNo);

        // PayActivity: the channels of the order
        JSONObject p = new JSONObject();
        p.put("AliTransferAction", "get_paychannel_info");
        p.put("ordertype", 0);
        p.put("seller_id", 1001);
        // Only the first channel's payment_id is checked. 7 is the id the pay-info request below
        // sends.
        PayChannelResponse channels = call(p, ApiConstants.ALI_TRANSFER_MAIN, ApiConstants.ALI_TRANSFER_URL, PayChannelResponse.class);
        assertEquals(7, channels.Data.PayChannels.get(0).payment_id);

        // PayActivity.getPayInfo(7): the pay data of the order for Alipay
        JSONObject info = new JSONObject();
        // The pay order id from the submit, not orderNo, is what both the pay-info and the order
        // lookups key on.
        info.put("pay_orderid", submitted.Data.pay_orderId);
        info.put("app_type", "1");
        info.put("payment_id", 7);
        info.put("seller_id", 1001);
        StringResponse response = call(info, ApiConstants.PAY_MAIN, ApiConstants.PAY_URL, StringResponse.class);
        assertTrue(response.Message, response.isSuccess());
        // The Data of StringResponse is itself a JSON string, so it is parsed a second time into
        // the Alipay fields.
        AlipayPayData data = JsonUtils.fromJson(response.Data, AlipayPayData.class);
        assertEquals(submitted.Data.pay_orderId, data.out_trade_no);
        // two pieces at 25.80 plus 8.00 freight, less 10.00 of balance
        assertEquals("49.60", data.total_fee);

        // PayResultActivity: the order behind the pay order, still unpaid
        JSONObject object = new JSONObject();
        object.put("orderAction", "get_pay_order_info");
        object.put("zpay_orderid", submitted.Data.pay_orderId);
        object.put("order_type", 0);
        object.put("seller_id", 1001);
        PayOrderResponse shown = call(object, ApiConstants.PAY_BASE_URL, ApiConstants.PAY_ORDER_SERVICE, PayOrderResponse.class);
        // payable_amount repeats the 49.60 of the pay data, so the stored order already has the
        // balance taken off.
        assertEquals("49.60", shown.Data.order_head.payable_amount);
        assertEquals("赣南脐橙 5斤装", shown.Data.products.get(0).name);
        assertEquals("订单尚未支付，请尽快完成支付", shown.Data.order_head.notion);
    }
}
