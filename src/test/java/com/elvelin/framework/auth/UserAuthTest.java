/*
 * Calls the verification actions directly, bypassing the screens, through BackendRule.call, and
 * decodes each reply into the app's response classes. send fixes the path and base address, action
 * builds a body with the action name and seller 1001, and application adds a complete form to it.
 * The tests check the states between calls: no application, then one under review, then a refused
 * duplicate, and an update that only works on an existing Id.
 */
package com.elvelin.framework.auth;

import static backend.BackendRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.auth.response.BrandResponse;
import com.elvelin.framework.auth.response.CompanysResponse;
import com.elvelin.framework.auth.response.UserAuthResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import backend.BackendRule;

/**
 * Identity verification, sent as the verification screens build it (RewardTaskAction on
 * REWARD_TASK_PATH / BASE_URL) through the app's SOAP client, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserAuthTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Each reply is decoded into the given response class, so a field that does not match shows up
     * as null or zero in the asserts.
     */
    private <T> T send(JsonObject json, Class<T> type) throws Exception {
        return call(json, ApiConstants.REWARD_TASK_PATH, ApiConstants.BASE_URL, type);
    }

    private JsonObject action(String name) {
        JsonObject json = new JsonObject();
        json.addProperty("RewardTaskAction", name);
        json.addProperty("seller_id", 1001);
        return json;
    }

    /**
     * Province, City and Area are sent as strings, yet Area is expected back as the number 110101.
     */
    private JsonObject application(String action) {
        JsonObject json = action(action);
        json.addProperty("Name", "王店长");
        json.addProperty("Cardid", "110101199001011234");
        json.addProperty("Mdname", "王店长手机行");
        json.addProperty("Province", "110000");
        json.addProperty("City", "110100");
        json.addProperty("Area", "110101");
        json.addProperty("Addres", "东城区一号");
        json.addProperty("Brandid", 2);
        json.addProperty("companyid", "1");
        return json;
    }

    @Test
    public void sellerSubmitsAndSeesTheApplicationUnderReview() throws Exception {
        // Data is null before any application exists for this seller.
        assertNull(send(action("get_authentication"), UserAuthResponse.class).Data);
        CompanysResponse companies = send(action("getcompanytypeinfo"), CompanysResponse.class);
        assertEquals(2, companies.Data.companys.size());
        BrandResponse brands = send(action("get_brand_list"), BrandResponse.class);
        // Index 1 is the second brand, the one Brandid 2 is expected to resolve to.
        assertEquals("小米", brands.Data.get(1).Name);

        StringResponse submitted = send(application("add_authentication"), StringResponse.class);
        // The server's Message is used as the failure text, so a refused submission shows its
        // reason.
        assertTrue(submitted.Message, submitted.isSuccess());
        UserAuthResponse auth = send(action("get_authentication"), UserAuthResponse.class);
        // State 1 is the under-review state. The brand and company names come from the server,
        // derived from the Brandid and companyid that were sent.
        assertEquals(1, auth.Data.State);
        assertEquals("王店长手机行", auth.Data.Mdname);
        assertEquals("小米", auth.Data.BrandName);
        assertEquals("华东分公司", auth.Data.companyname);
        assertEquals(110101, auth.Data.Area);
    }

    @Test
    public void secondApplicationAndChangeOfAnotherApplicationAreRefused() throws Exception {
        assertTrue(send(application("add_authentication"), StringResponse.class).isSuccess());
        // A second add for the same seller is refused with this message and does not replace the
        // first.
        assertEquals("已提交过认证申请", send(application("add_authentication"), StringResponse.class).Message);
        JsonObject change = application("up_authentication");
        // Id 99 does not exist and is refused; Id 1 is expected to be the row the first add
        // created.
        change.addProperty("Id", 99);
        assertEquals("认证信息不存在", send(change, StringResponse.class).Message);
        change.addProperty("Id", 1);
        change.addProperty("Mdname", "新店名");
        assertTrue(send(change, StringResponse.class).isSuccess());
        assertEquals("新店名", send(action("get_authentication"), UserAuthResponse.class).Data.Mdname);
    }
}
