package com.elvelin.framework.ixsania;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.MainFragmentV3;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.lottery.response.LotteryDrawListEntityResponse;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.api.ApiConstants;
import app.ixsania.adapter.IxsaNiaAdapter2;
import app.util.JsonUtils;
import app.util.SignedIn;
import app.util.SoapClient;
import backend.BackendRule;

/**
 * Part P10 jobs as their screens ask for them (same action keys, operations and addresses),
 * through the app's SOAP client (replies read as the screens read them) against the backend stand-in: a stock submission
 * with an empty stock (SellerTaskSubmitActivity) and a draw refused for want of points
 * (LotteryDrawActivity). And the 任务 tab of a promoter, whose task list is sorted by its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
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

    private static String title(IxsaNiaAdapter2 tasks, int i) {
        return tasks.getTasks().get(i).title;
    }

    @Test
    public void thePromotersTaskTabListsTheTasksHottestOrNewestFirst() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        SignedIn.withRole(1001, SignedIn.menu("任务", "促销员任务"));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        MainFragmentV3 page = SignedIn.tab(tabs, MainFragmentV3.class);
        final IxsaNiaAdapter2 tasks = (IxsaNiaAdapter2) ((RecyclerView) page.getView().findViewById(R.id.taskList)).getAdapter();
        await(() -> tasks.getTaskCount() == 3);
        assertEquals("门店库存上报", title(tasks, 0));
        assertEquals("门店陈列拍照", title(tasks, 1));
        assertEquals("新品海报拍照", title(tasks, 2));

        page.getView().findViewById(R.id.rbtn_new).performClick();
        await(() -> tasks.getTaskCount() == 3 && "新品海报拍照".equals(title(tasks, 0)));
        assertEquals("新品海报拍照", title(tasks, 0));
        assertEquals("门店库存上报", title(tasks, 2));
    }
}
