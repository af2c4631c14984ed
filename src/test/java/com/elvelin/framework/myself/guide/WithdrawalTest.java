package com.elvelin.framework.myself.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.response.MatchingDetailResponse;
import com.elvelin.framework.myself.response.MySelfCashRecordEntityResponse;
import com.elvelin.framework.myself.response.MyGuideEntityResponse;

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
 * Withdrawal (part P9) as its screens ask for it, with their operations and addresses, through
 * the app's SOAP client against the backend stand-in: the overview that MySelfGuideActivity
 * shows, the payout companies, the withdrawal that MySelfGuideQuickMoneyActivity sends and the
 * records MySelfCashRecordsActivity lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WithdrawalTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private String seller(JSONObject json) {
        return SoapClient.getInstance().request2(json.toString(), ApiConstants.SELLER_URL, ApiConstants.SELLER_HOST);
    }

    private MyGuideEntityResponse overview(long sellerId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("sellerAction", "seller_get_overview");
        json.put("seller_id", sellerId);
        return JsonUtils.fromJson(seller(json), MyGuideEntityResponse.class);
    }

    private BaseResponse withdraw(long sellerId, double amount) throws Exception {
        JSONObject json = new JSONObject();
        json.put("sellerAction", "set_seller_withdrawal");
        json.put("seller_id", sellerId);
        json.put("mobile", "13800000001");
        json.put("checkcode", "1");
        json.put("amount", amount);
        json.put("type", 3);
        return JsonUtils.fromJson(seller(json), BaseResponse.class);
    }

    @Test
    public void withdrawalMovesTheAmountFromWithdrawableToPending() throws Exception {
        MyGuideEntityResponse before = overview(1001);
        assertTrue(before.isSuccess());
        assertEquals(320.50, before.Data.can_total_amount, 0.001);
        assertEquals(50.00, before.Data.frozen_amount_third, 0.001);

        JSONObject json = new JSONObject();
        json.put("ActivityAction", "Get_Matching_Detail");
        json.put("seller_id", 1001);
        MatchingDetailResponse companies = JsonUtils.fromJson(
                SoapClient.getInstance().request2(json.toString(), ApiConstants.ACTIVITY_URL, ApiConstants.ACTIVITY_HOST),
                MatchingDetailResponse.class);
        assertTrue(companies.isSuccess());
        assertEquals("一号人力资源公司", companies.Data.get(0).hrcompanyname);

        assertTrue(withdraw(1001, 100).isSuccess());
        MyGuideEntityResponse after = overview(1001);
        assertEquals(220.50, after.Data.can_total_amount, 0.001);
        assertEquals(150.00, after.Data.frozen_amount_third, 0.001);

        JSONObject records = new JSONObject();
        records.put("sellerAction", "get_withdrawal_records");
        records.put("seller_id", 1001);
        MySelfCashRecordEntityResponse list = JsonUtils.fromJson(seller(records), MySelfCashRecordEntityResponse.class);
        assertEquals(1, list.Data.size());
        assertEquals(100.0, list.Data.get(0).amount, 0.001);
        assertEquals(1, list.Data.get(0).state);
    }

    @Test
    public void withdrawalOutsideTheLimitsIsRefused() throws Exception {
        BaseResponse tooSmall = withdraw(1001, 9.99);
        assertFalse(tooSmall.isSuccess());
        assertEquals("单次提现不能少于10元", tooSmall.Message);
        assertFalse(withdraw(1001, 500.01).isSuccess());
        BaseResponse noBalance = withdraw(1002, 20);
        assertFalse(noBalance.isSuccess());
        assertEquals("可提现余额不足", noBalance.Message);
        assertEquals(320.50, overview(1001).Data.can_total_amount, 0.001);
    }
}
