/*
 * Calls the backend for subsidy records the way the wealth screen does, with no activity involved.
 * BackendRule.call sends the JSON request over the app's SOAP client and parses the answer into
 * MyBuTieEntityResponse. Seller 1001 has three records, so page 1 holds all of them and page 2
 * comes back empty.
 */
package com.elvelin.framework.myself.activity;

import static backend.BackendRule.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elvelin.framework.myself.response.MyBuTieEntityResponse;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import backend.BackendRule;

/**
 * Subsidy records (MyWealthActivity, which no screen opens), sent as that screen builds them
 * through the app's SOAP client against the backend stand-in, ten a page. (Friends:
 * MyFriendsActivityTest; advice: MySetAdviceActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubsidyRecordsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void subsidyRecordsComeTenAPage() throws Exception {
        JSONObject json = new JSONObject();
        json.put("sellerAction", "seller_get_detailcommi");
        json.put("seller_id", 1001);
        json.put("offset_id", 1);
        MyBuTieEntityResponse page1 = call(json, ApiConstants.ENDPOINT, ApiConstants.NAMESPACE, MyBuTieEntityResponse.class);
        assertEquals(3, page1.Data.size());
        assertEquals(12.0, page1.Data.get(0).transaction_amount, 0.001);
        // put replaces offset_id in the same object, so the second request differs from the first
        // only in the page asked for.
        json.put("offset_id", 2);
        MyBuTieEntityResponse page2 = call(json, ApiConstants.ENDPOINT, ApiConstants.NAMESPACE, MyBuTieEntityResponse.class);
        assertEquals(0, page2.Data.size());
    }
}
