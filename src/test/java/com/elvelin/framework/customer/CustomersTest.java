/*
 * Exercises the customer and label actions at the service level, without any screen: each request
 * is a JSON object naming a RewardTaskAction, sent through send and parsed by JsonUtils into the
 * matching response class. The single test runs add, rename and delete in that order on the same
 * server data, so each step's expected labels rely on the previous step. Customer 9001's
 * Label_List is read back after the rename and after the delete to check that both reach the
 * customer as well as the seller's label list.
 */
package com.elvelin.framework.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.customer.detail.CustomerDetailRes;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.customer.setting.SellerAllLabelRes;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.SoapClient;
import backend.BackendRule;

/**
 * Customers: the contacts list (ContactsActivity), a customer's detail and follow switch
 * (CustomerDetailActivity), and the seller's labels as
 * CustomerSettingLabelActivity keeps them. The calls go through SoapClient.request2, which
 * posts the same envelope as the screens' AsyncHttpUtils.post2 ("StatisticsSever").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private String send(JSONObject json) throws Exception {
        // Posts the JSON as a string with the method name and endpoint constant and returns the
        // raw response body for the caller to parse.
        return SoapClient.getInstance().request2(json.toString(), "StatisticsSever", ApiConstants.API_STATISTICS);
    }

    private CustomerDetailRes.Data detail(String customerId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("RewardTaskAction", "get_customerdetail");
        json.put("seller_id", 1001);
        json.put("customerid", customerId);
        CustomerDetailRes res = JsonUtils.fromJson(send(json), CustomerDetailRes.class);
        // Fails with the server's Message as the assertion text, so a refused request shows why it
        // was refused.
        assertTrue(res.Message, res.isSuccess());
        return res.Data;
    }

    private SellerAllLabelRes labels() throws Exception {
        JSONObject json = new JSONObject();
        json.put("RewardTaskAction", "getmylabel");
        json.put("seller_id", 1001);
        return JsonUtils.fromJson(send(json), SellerAllLabelRes.class);
    }

    @Test
    public void labelsAddedRenamedAndDeleted() throws Exception {
        assertEquals(Arrays.asList("高端", "学生"), labels().Data.getLabels());

        JSONObject add = new JSONObject();
        add.put("RewardTaskAction", "addmylabel");
        add.put("seller_id", 1001);
        // Labels are sent comma-separated; "高端" already exists, so only "团购" is appended and the
        // list grows from two to three entries.
        add.put("labels", "高端,团购");
        assertTrue(JsonUtils.fromJson(send(add), BaseResponse.class).isSuccess());
        assertEquals(Arrays.asList("高端", "学生", "团购"), labels().Data.getLabels());

        JSONObject rename = new JSONObject();
        rename.put("RewardTaskAction", "upmylabel");
        rename.put("seller_id", 1001);
        rename.put("oldlabel", "高端");
        rename.put("label", "贵宾");
        assertTrue(JsonUtils.fromJson(send(rename), BaseResponse.class).isSuccess());
        assertEquals(Arrays.asList("贵宾"), detail("9001").Label_List);
        // Reuses the rename request: renaming "学生" to "贵宾", a name the first rename just created,
        // is refused with this message.
        rename.put("oldlabel", "学生");
        assertEquals("标签已存在", JsonUtils.fromJson(send(rename), BaseResponse.class).Message);

        JSONObject delete = new JSONObject();
        delete.put("RewardTaskAction", "delmylabel");
        delete.put("seller_id", 1001);
        delete.put("label", "贵宾");
        assertTrue(JsonUtils.fromJson(send(delete), BaseResponse.class).isSuccess());
        // Deleting the label also clears it from customer 9001, whose only label it was after the
        // rename.
        assertTrue(detail("9001").Label_List.isEmpty());
        // The remaining labels keep the order in which they were added.
        assertEquals(Arrays.asList("学生", "团购"), labels().Data.getLabels());
    }
}
