package com.elvelin.framework.myself.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.response.MyBuTieEntityResponse;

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
 * Profile jobs, sent as their screens build them through the app's SOAP client against the
 * backend stand-in: my friends (MyFriendsActivity, MyFriendsItemActivity), subsidy records
 * (MyWealthActivity) and advice (MySetAdviceActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendsAndAdviceTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void friendsOfBothLevels() throws Exception {
        JSONObject json = new JSONObject();
        json.put("sellerAction", "seller_get_1downsellers");
        json.put("seller_id", 1001);
        json.put("down_id", "0");
        JSONObject reply = new JSONObject(SoapClient.getInstance().request2(json.toString(), ApiConstants.sellerUrl, ApiConstants.sellerMethod));
        assertEquals("0000", reply.getString("Code"));
        JSONObject data = reply.getJSONObject("Data");
        assertEquals("2", data.getString("downCount"));
        assertEquals("1", data.getString("down2Count"));
        JSONArray list = data.getJSONArray("downList");
        assertEquals("张小店", list.getJSONObject(0).getString("seller_name"));
        assertEquals("1", list.getJSONObject(0).getString("downNums"));

        json.put("down_id", list.getJSONObject(1).getString("seller_id"));
        reply = new JSONObject(SoapClient.getInstance().request2(json.toString(), ApiConstants.sellerUrl, ApiConstants.sellerMethod));
        assertEquals(0, reply.getJSONObject("Data").getJSONArray("downList").length());

        JSONObject level2 = new JSONObject();
        level2.put("sellerAction", "seller_get_2downsellers");
        level2.put("seller_id", 1001);
        level2.put("get_down_id", "2001");
        level2.put("down_id", "0");
        reply = new JSONObject(SoapClient.getInstance().request2(level2.toString(), ApiConstants.SELLER_SERVICE, ApiConstants.SERVICE_HOST));
        assertEquals("孙二级", reply.getJSONObject("Data").getJSONArray("downList").getJSONObject(0).getString("seller_name"));
    }

    @Test
    public void subsidyRecordsComeTenAPage() throws Exception {
        JSONObject json = new JSONObject();
        json.put("sellerAction", "seller_get_detailcommi");
        json.put("seller_id", 1001);
        json.put("offset_id", 1);
        MyBuTieEntityResponse page1 = JsonUtils.fromJson(SoapClient.getInstance().request2(json.toString(), ApiConstants.ENDPOINT, ApiConstants.NAMESPACE), MyBuTieEntityResponse.class);
        assertEquals(2, page1.Data.size());
        assertEquals(20.0, page1.Data.get(0).transaction_amount, 0.001);
        json.put("offset_id", 2);
        MyBuTieEntityResponse page2 = JsonUtils.fromJson(SoapClient.getInstance().request2(json.toString(), ApiConstants.ENDPOINT, ApiConstants.NAMESPACE), MyBuTieEntityResponse.class);
        assertEquals(0, page2.Data.size());
    }

    @Test
    public void adviceIsKeptAndAnEmptyOneRefused() throws Exception {
        JSONObject json = new JSONObject();
        json.put("sellerAction", "set_seller_advice");
        json.put("seller_id", "1001");
        json.put("content", "希望增加夜间模式");
        json.put("contact", "13800000001");
        StringResponse sent = JsonUtils.fromJson(SoapClient.getInstance().request2(json.toString(), ApiConstants.SELLER_SERVICE, ApiConstants.SELLER_ENDPOINT), StringResponse.class);
        assertTrue(sent.Message, sent.isSuccess());
        assertEquals("希望增加夜间模式", backend.server.data().table("advices").get(0).getAsJsonObject().get("content").getAsString());

        json.put("content", " ");
        StringResponse empty = JsonUtils.fromJson(SoapClient.getInstance().request2(json.toString(), ApiConstants.SELLER_SERVICE, ApiConstants.SELLER_ENDPOINT), StringResponse.class);
        assertFalse(empty.isSuccess());
        assertEquals(1, backend.server.data().table("advices").size());
    }
}
