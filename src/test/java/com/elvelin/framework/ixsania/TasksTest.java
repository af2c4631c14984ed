package com.elvelin.framework.ixsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.lottery.response.LotteryDrawListEntityResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
 * Part P10 jobs as their screens ask for them (same action keys, operations and addresses),
 * through the app's SOAP client (replies read as the screens read them) against the backend stand-in: the seller stock task
 * (SellerTaskSubmitActivity: template, state, submit, submitted content) and a draw refused for
 * want of points (LotteryDrawActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TasksTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private String task(JsonObject param) {
        return SoapClient.getInstance().request2(param.toString(), ApiConstants.BASE_URL, ApiConstants.SERVICE_PATH);
    }

    private String draw(String action, String sellerId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("LuckyDrawAction", action);
        json.put("seller_id", sellerId);
        return SoapClient.getInstance().request2(json.toString(), ApiConstants.LUCKY_DRAW_URL, ApiConstants.LUCKY_DRAW_NAMESPACE);
    }

    private JsonObject param(String action) {
        JsonObject p = new JsonObject();
        p.addProperty("RewardTaskAction", action);
        p.addProperty("seller_id", 1001);
        return p;
    }

    @Test
    public void sellerFillsInTheStockTaskAndSubmitsItForReview() throws Exception {
        JsonObject cover = param("review_task_cover");
        cover.addProperty("taskid", "301");
        cover.addProperty("activity_type", "3");
        JSONObject template = new JSONObject(task(cover));
        assertEquals("0000", template.getString("Code"));
        JSONArray brands = template.getJSONArray("Data");
        assertEquals(2, brands.length());
        assertEquals("华为", brands.getJSONObject(0).getString("brand"));
        assertEquals("平板", brands.getJSONObject(0).getJSONArray("sorts").getJSONObject(1).getString("sortname"));

        JsonObject info = param("get_task_Info");
        info.addProperty("t_id", "301");
        info.addProperty("detail_id", "");
        JSONObject before = new JSONObject(task(info)).getJSONObject("Data");
        assertEquals(0, before.getInt("task_state"));

        for (int b = 0; b < brands.length(); b++) {
            JSONArray sorts = brands.getJSONObject(b).getJSONArray("sorts");
            for (int i = 0; i < sorts.length(); i++) {
                sorts.getJSONObject(i).put("stock", String.valueOf(10 + i));
            }
        }
        JsonObject submit = param("submit_task");
        submit.addProperty("t_id", "301");
        submit.addProperty("detail_id", "");
        submit.addProperty("content", brands.toString());
        submit.addProperty("type", 2);
        submit.add("imglist", new JsonArray());
        submit.addProperty("activity_type", "3");
        BaseResponse submitted = JsonUtils.fromJson(task(submit), BaseResponse.class);
        assertTrue(submitted.Message, submitted.isSuccess());

        JSONObject after = new JSONObject(task(info)).getJSONObject("Data");
        assertEquals(2, after.getInt("task_state"));
        assertFalse(after.getString("d_id").isEmpty());

        JsonObject detail = param("get_task_detail_Info");
        detail.addProperty("detail_id", after.getString("d_id"));
        JSONObject shown = new JSONObject(task(detail)).getJSONObject("Data");
        JSONArray subs = new JSONArray(shown.getString("submit_content"));
        assertEquals("11", subs.getJSONObject(0).getJSONArray("sorts").getJSONObject(1).getString("stock"));

        BaseResponse again = JsonUtils.fromJson(task(submit), BaseResponse.class);
        assertFalse(again.isSuccess());
    }

    @Test
    public void submissionWithAnEmptyStockIsRefused() throws Exception {
        JsonObject cover = param("review_task_cover");
        cover.addProperty("taskid", "301");
        JSONArray brands = new JSONObject(task(cover)).getJSONArray("Data");
        brands.getJSONObject(0).getJSONArray("sorts").getJSONObject(0).put("stock", "3");
        JsonObject submit = param("submit_task");
        submit.addProperty("t_id", "301");
        submit.addProperty("content", brands.toString());
        BaseResponse refused = JsonUtils.fromJson(task(submit), BaseResponse.class);
        assertFalse(refused.isSuccess());
        assertEquals("请填写库存", refused.Message);
    }

    @Test
    public void drawWithoutEnoughPointsIsRefused() throws Exception {
        JSONObject result = new JSONObject(draw("getdrawresult", "1002"));
        assertEquals("0001", result.getString("Code"));
        assertNotNull(result.getString("Message"));
        LotteryDrawListEntityResponse mine = JsonUtils.fromJson(draw("getsdrawlog", "1002"), LotteryDrawListEntityResponse.class);
        assertEquals(0, mine.Data.size());
    }
}
