/*
 * Covers two request flows of seller 1001, each posted synchronously and read back as parsed JSON.
 * nearby lists a city's stores, splitting them into near_store and collection_store. Sending
 * collection_store for a store toggles whether it is followed, which the next nearby call
 * reflects. Three calls go to the service named "InstallMentMain". stages lists the payment ways
 * for an order amount, and get_installment_amount returns the monthly charge and total for a
 * chosen way and count. checkPay asks whether a product line may be paid in instalments.
 */
package com.elvelin.framework.belvonia;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import app.util.SoapClient;
import backend.BackendRule;

/**
 * Stores (StoreMainActivity's nearby list, StoreDetailActivity's follow button) and the
 * instalment choice (StageSelectActivity: the ways for an amount, then the plan of a count).
 * The calls go through SoapClient.request2, which posts the same envelope (SoapRequestBuilder) as the
 * screens' AsyncHttpUtils.post2 and answers synchronously.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoresAndInstalmentsTest {

    /**
     * JUnit applies a new rule for each test, so the follow made in one test does not carry into
     * another.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The city goes in keyword; the lookup uses SERVICE_URL and SERVICE_NAME, not the
     * STORE_SERVICE pair used to follow a store.
     */
    private JSONObject nearby(String city) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("YngStoreAction", "get_near_store");
        jsonObject.put("keyword", city);
        jsonObject.put("seller_id", 1001);
        return new JSONObject(SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAME));
    }

    @Test
    public void followingAStoreListsItAmongTheFollowedOnes() throws Exception {
        // For 广州市 there are 2 near stores and 1 already followed; the first near store has
        // collection 0, meaning not followed by this seller.
        JSONObject data = nearby("广州市").getJSONObject("Data");
        assertEquals(2, data.getJSONArray("near_store").length());
        assertEquals(1, data.getJSONArray("collection_store").length());
        assertEquals(0, data.getJSONArray("near_store").getJSONObject(0).getInt("collection"));

        // This one request object is posted twice below; the server answers the second post by
        // undoing the first.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("YngStoreAction", "collection_store");
        jsonObject.put("store_id", "801");
        jsonObject.put("seller_id", 1001);
        JSONObject follow = new JSONObject(SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.STORE_SERVICE, ApiConstants.API_URL));
        // Data here is a plain message string, not an object.
        assertEquals("关注成功", follow.getString("Data"));
        // The followed list grows from 1 to 2 after following store 801.
        assertEquals(2, nearby("广州市").getJSONObject("Data").getJSONArray("collection_store").length());

        JSONObject unfollow = new JSONObject(SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.STORE_SERVICE, ApiConstants.API_URL));
        assertEquals("已取消关注", unfollow.getString("Data"));
    }

    /**
     * products is sent empty; the ways depend only on the amount and the seller.
     */
    private JSONObject stages(double amount) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("InstallmentAction", "get_installment_list");
        jsonObject.put("seller_id", 1001);
        jsonObject.put("order_amount", amount);
        jsonObject.put("products", new JSONArray());
        return new JSONObject(SoapClient.getInstance().request2(jsonObject.toString(), "InstallMentMain", ApiConstants.URL_STAGE));
    }

    @Test
    public void instalmentWaysFollowTheAmountAndThePlanAddsTheCharge() throws Exception {
        // An amount of 1000 offers two ways and 8000 only one, so the list the server returns
        // depends on the amount.
        assertEquals(2, stages(1000).getJSONObject("Data").getJSONArray("paymentArray").length());
        assertEquals(1, stages(8000).getJSONObject("Data").getJSONArray("paymentArray").length());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("InstallmentAction", "get_installment_amount");
        // Worked example: 1000.0 with way 24 over 12 months gives a monthly charge of 6.0, and
        // 1000 plus 12 times 6 gives the total of 1072.0.
        jsonObject.put("order_amount", 1000.0);
        jsonObject.put("payment_id", 24);
        jsonObject.put("installment_num", 12);
        jsonObject.put("seller_id", 1001);
        JSONObject plan = new JSONObject(SoapClient.getInstance().request2(jsonObject.toString(), "InstallMentMain", ApiConstants.URL_STAGE)).getJSONObject("Data");
        // Doubles are compared within 0.001.
        assertEquals(6.0, plan.getDouble("perMonth_PayCharge"), 0.001);
        assertEquals(1072.0, plan.getDouble("totalAmount"), 0.001);
    }

    /** GoodsDetailActivity.checkInstallmentPay before the instalment page opens. */
    private JSONObject checkPay(int pieces) throws Exception {
        // One product line, product 5011 at 279.0, with the piece count as num; payment way 24 as
        // in the plan above.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("InstallmentAction", "check_installment_pay");
        jsonObject.put("seller_id", 1001);
        jsonObject.put("payment_id", 24);
        jsonObject.put("products", new JSONArray().put(new JSONObject().put("product_id", 5011).put("price", 279.0).put("num", pieces)));
        return new JSONObject(SoapClient.getInstance().request2(jsonObject.toString(), "InstallMentMain", ApiConstants.URL_STAGE)).getJSONObject("Data");
    }

    @Test
    public void instalmentsSellOnePieceAnOrder() throws Exception {
        // state is 0 for one piece and 1 for two, the case split the test name describes as one
        // piece per order.
        assertEquals(0, checkPay(1).getInt("state"));
        assertEquals(1, checkPay(2).getInt("state"));
    }
}
