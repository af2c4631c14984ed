package com.elvelin.framework.punchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.achievement.NonShopAchieventmentRes;
import com.elvelin.framework.achievement.ShopAchieventmentRes;
import com.elvelin.framework.achievement.entity.ShopSellerAchievementData;
import com.elvelin.framework.achievement.entity.ShopSellersRes;
import com.elvelin.framework.achievement.entity.Tab;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.micro_weapon_v2.entity.ShareListRes;
import com.elvelin.framework.punchcard.response.PunchResponse;
import com.elvelin.framework.punchcard.response.entity.PunchEntity;
import com.elvelin.framework.ralvitec.list.RalviTecOrder;
import com.elvelin.framework.ralvitec.repo.RalviTecOrderListRes;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.achievement.ShopAchievementUtils;
import app.api.ApiConstants;
import app.ralvitec.mapper.RalviTecOrderMapper;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.SoapClient;
import backend.BackendRule;

/**
 * Staff tools (part P8) as their screens ask for them, with the screens' operations and
 * addresses, through the app's SOAP client against the backend stand-in: punch card
 * (PunchCardActivity, PunchCardRecordActivity), staff achievements
 * (ShopSellersAchievementsActivity, AchievementMutiFragment), after-sales insurance orders
 * (RalvitecOrderListsActivity) and the share log (ShareListActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StaffToolsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private String call(JSONObject json, String operation, String url) {
        return SoapClient.getInstance().request2(json.toString(), operation, url);
    }

    @Test
    public void punchRecordOfTheMonthShowsTodaysClockIn() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        json.put("RewardTaskAction", "task_month_punched");
        json.put("seller_id", 1001);
        json.put("mobile", "13800000001");
        json.put("month", DateUtils.formatDate("yyyy-MM", now));
        PunchResponse response = JsonUtils.fromJson(call(json, ApiConstants.TASK_SERVICE, ApiConstants.BASE_URL), PunchResponse.class);
        assertTrue(response.isSuccess());
        String today = DateUtils.formatDate("yyyy-MM-dd", now);
        PunchEntity clockIn = null;
        for (PunchEntity e : response.Data) {
            if (e.getPunchtimeStr().equals(today)) {
                clockIn = e;
            }
        }
        assertNotNull(clockIn);
        assertEquals(1, clockIn.type);
        assertEquals("一号门店", clockIn.shopname);
        assertEquals(DateUtils.formatDate("dd", now), clockIn.getPunchDayStr());
    }

    @Test
    public void todaysPunchStateIsClockedInOnly() throws Exception {
        JSONObject json = new JSONObject();
        json.put("RewardTaskAction", "task_ispunched");
        json.put("seller_id", 1001);
        IntegerResponse response = JsonUtils.fromJson(call(json, ApiConstants.TASK_SERVICE, ApiConstants.BASE_URL), IntegerResponse.class);
        assertTrue(response.isSuccess());
        assertEquals(1, (int) response.Data);

        json.put("seller_id", 1002);
        IntegerResponse none = JsonUtils.fromJson(call(json, ApiConstants.TASK_SERVICE, ApiConstants.BASE_URL), IntegerResponse.class);
        assertEquals(0, (int) none.Data);
    }

    @Test
    public void badMonthIsRefused() throws Exception {
        JSONObject json = new JSONObject();
        json.put("RewardTaskAction", "task_month_punched");
        json.put("seller_id", 1001);
        json.put("month", "2026-1");
        PunchResponse response = JsonUtils.fromJson(call(json, ApiConstants.TASK_SERVICE, ApiConstants.BASE_URL), PunchResponse.class);
        assertFalse(response.isSuccess());
    }

    @Test
    public void shopStaffBecomeTabsAndShowTheirAchievements() throws Exception {
        JSONObject json = new JSONObject();
        json.put("RetailAction", "get_shop_sellers");
        json.put("dxm_seller", 1001);
        json.put("shopkeeper", "S001");
        ShopSellersRes sellers = JsonUtils.fromJson(call(json, "RetailMainService", ApiConstants.SERVER_URL), ShopSellersRes.class);
        List<Tab> tabs = ShopAchievementUtils.toSellerTabs(sellers.Data);
        assertEquals(3, tabs.size());
        assertEquals("2001", tabs.get(1).id);
        assertEquals("张店员", tabs.get(1).name);

        JSONObject achiv = new JSONObject();
        achiv.put("RetailAction", "get_shoptask_achiv");
        achiv.put("dxm_seller", tabs.get(1).id);
        achiv.put("shopkeeper", "S001");
        achiv.put("type", 1);
        NonShopAchieventmentRes res = JsonUtils.fromJson(call(achiv, "RetailMainService", ApiConstants.SERVER_URL), NonShopAchieventmentRes.class);
        assertTrue(res.isSuccess());
        ShopSellerAchievementData data = ShopAchievementUtils.withShopAndTabs(null, tabs, null);
        ShopAchievementUtils.fillAchievements(data, tabs.get(1), 1, res.Data);
        assertEquals(2, data.achievements.size());
        assertEquals("手机销量", data.achievements.get(0).taskname);
        // 12 of 20
        assertEquals("0.60", data.achievements.get(0).getPercent().toPlainString());
    }

    @Test
    public void shopKeeperGetsOnePagePerShop() throws Exception {
        JSONObject achiv = new JSONObject();
        achiv.put("RetailAction", "get_shoptask_achiv");
        achiv.put("dxm_seller", 1001);
        achiv.put("shopkeeper", "");
        achiv.put("type", 2);
        ShopAchieventmentRes res = JsonUtils.fromJson(call(achiv, "RetailMainService", ApiConstants.SERVER_URL), ShopAchieventmentRes.class);
        assertEquals(2, res.Data.size());
        assertEquals("S001", res.Data.get(0).shopid);
        assertEquals(3, res.Data.get(0).achiv.size());
    }

    @Test
    public void insuranceOrdersAreFilteredByStatusTab() throws Exception {
        JSONObject json = new JSONObject();
        json.put("RewardTaskAction", "get_order_list");
        json.put("mobile", "13800000001");
        json.put("pageIndex", 1);
        json.put("status", RalviTecOrderMapper.mapOrderStatus(0));
        RalviTecOrderListRes all = JsonUtils.fromJson(call(json, ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL), RalviTecOrderListRes.class);
        assertEquals(3, RalviTecOrderMapper.convertOrders(all.Data).size());

        json.put("status", RalviTecOrderMapper.mapOrderStatus(1));
        RalviTecOrderListRes toPay = JsonUtils.fromJson(call(json, ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL), RalviTecOrderListRes.class);
        List<RalviTecOrder> orders = RalviTecOrderMapper.convertOrders(toPay.Data);
        assertEquals(1, orders.size());
        assertEquals("A0001", orders.get(0).orderId);
        assertEquals("待支付", orders.get(0).statusName);
    }

    @Test
    public void shareLogListsTheSellersWhoShared() throws Exception {
        JSONObject json = new JSONObject();
        json.put("RewardTaskAction", "get_MICRO_ARMS_SharelogPage");
        json.put("microArmsId", "W1");
        json.put("pageindex", 1);
        json.put("pagesize", 30);
        ShareListRes res = JsonUtils.fromJson(call(json, "MicroArmsBusi", ApiConstants.API_URL), ShareListRes.class);
        assertTrue(res.isSuccess());
        assertEquals(2, res.Data.size());
        assertEquals("王店长", res.Data.get(0).name);

        json.put("pageindex", 2);
        ShareListRes second = JsonUtils.fromJson(call(json, "MicroArmsBusi", ApiConstants.API_URL), ShareListRes.class);
        assertEquals(0, second.Data.size());
    }

    @Test
    public void rebateMallNamesItsPageAndButton() throws Exception {
        // RemoteDataSource posts the empty request with URL_REBATE_MALL as the operation.
        RebateMallInfoResponse res = JsonUtils.fromJson(
                SoapClient.getInstance().request2("{}", ApiConstants.URL_REBATE_MALL, ApiConstants.ACTION_PRODUCT),
                RebateMallInfoResponse.class);
        assertTrue(res.isSuccess());
        assertEquals("1", res.Data.is_buttn);
        assertTrue(res.Data.html_url.endsWith("/page/rebate-mall"));
    }
}
