package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the task lists and the seller's state around them.
 *
 * Task list (MainFragmentV3's 任务 tab, HotFragment, NewFragment, BountyFragment; RewardTaskAction
 * get_reward_task_list {seller_id, order, curPage, pageSize}): the tasks of seller_tasks, each as
 * get_task_Info gives it to that seller (TaskActions.taskInfo), a page; order "1" the hottest first
 * (hots), "2" the newest first (taskid), "3" the highest reward first (the number in reward_str).
 *
 * Task groups of the 赚钱 page (BountypageFragment; ActivityAction get_wealth_task {seller_id}): the
 * visible groups of wealth_groups; a group whose expire_time has passed has state "0" and its
 * notice, the others state "1".
 *
 * Verification state of the 店员我的 page (MyFragment; RewardTaskAction get_reward_checkstate
 * {seller_id}): Data is the number the profile gives as distribution_status (1 verified, 2 under
 * review, 3 refused, 5 not submitted), from the seller's verification (ProfileActions).
 *
 * Table (seeded here when the data file has none): wealth_groups.
 */
public final class TaskListActions {

    private TaskListActions() {
    }

    static final String SEED = "{\"wealth_groups\":["
            + "{\"Id\":\"2\",\"type_id\":\"2\",\"task_name\":\"新手任务\",\"imgurl\":\"\",\"is_visible\":\"1\",\"describe\":\"完成新手任务领奖励\",\"create_time\":\"2026-12-01 00:00:00\",\"expire_time\":\"2099-12-31 23:59:59\",\"notice\":\"\"},"
            + "{\"Id\":\"4\",\"type_id\":\"4\",\"task_name\":\"分享任务\",\"imgurl\":\"\",\"is_visible\":\"1\",\"describe\":\"分享商品和门店赚奖励\",\"create_time\":\"2026-12-01 00:00:00\",\"expire_time\":\"2099-12-31 23:59:59\",\"notice\":\"\"},"
            + "{\"Id\":\"5\",\"type_id\":\"5\",\"task_name\":\"摇一摇\",\"imgurl\":\"\",\"is_visible\":\"1\",\"describe\":\"每天摇一摇赢红包\",\"create_time\":\"2026-12-01 00:00:00\",\"expire_time\":\"2099-12-31 23:59:59\",\"notice\":\"\"},"
            + "{\"Id\":\"3\",\"type_id\":\"3\",\"task_name\":\"好友计划\",\"imgurl\":\"\",\"is_visible\":\"1\",\"describe\":\"邀请好友开店\",\"create_time\":\"2025-01-01 00:00:00\",\"expire_time\":\"2025-12-31 23:59:59\",\"notice\":\"好友计划已结束\"},"
            + "{\"Id\":\"6\",\"type_id\":\"6\",\"task_name\":\"任务阶梯\",\"imgurl\":\"\",\"is_visible\":\"0\",\"describe\":\"\",\"create_time\":\"2026-12-01 00:00:00\",\"expire_time\":\"2099-12-31 23:59:59\",\"notice\":\"\"}"
            + "]}";

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        server.on("RewardTaskAction", "get_reward_task_list", TaskListActions::taskList);
        server.on("ActivityAction", "get_wealth_task", TaskListActions::wealthGroups);
        server.on("RewardTaskAction", "get_reward_checkstate", TaskListActions::checkState);
    }

    static double reward(JsonObject task) {
        String[] parts = task.get("reward_str").getAsString().split("<|>");
        return parts.length > 1 ? Double.parseDouble(parts[1]) : 0;
    }

    static JsonObject taskList(Call call) {
        if (call.str("seller_id").isEmpty()) {
            return Call.fail("缺少店员");
        }
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement e : call.data.table("seller_tasks")) {
            JsonObject params = new JsonObject();
            params.addProperty("seller_id", call.str("seller_id"));
            params.addProperty("t_id", e.getAsJsonObject().get("taskid").getAsString());
            tasks.add(TaskActions.taskInfo(new Call(call.operation, params, call.appKey, call.data, call.server)).getAsJsonObject("Data"));
        }
        Comparator<JsonObject> order;
        switch (call.str("order")) {
            case "2":
                order = Comparator.comparingLong(t -> -t.get("id").getAsLong());
                break;
            case "3":
                order = Comparator.comparingDouble(t -> -reward(t));
                break;
            default:
                order = Comparator.comparingDouble(t -> -t.get("hots").getAsDouble());
                break;
        }
        tasks.sort(order);
        int page = Math.max(1, call.integer("curPage", 1));
        int size = Math.max(1, call.integer("pageSize", 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(tasks.size(), page * size); i++) {
            out.add(tasks.get(i));
        }
        return Call.ok(out);
    }

    static JsonObject wealthGroups(Call call) {
        if (call.data.find("sellers", "id", call.str("seller_id")) == null) {
            return Call.fail("用户不存在");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("wealth_groups", "is_visible", "1")) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            group.addProperty("state", now.compareTo(group.get("expire_time").getAsString()) > 0 ? "0" : "1");
            out.add(group);
        }
        return Call.ok(out);
    }

    static JsonObject checkState(Call call) {
        JsonObject profile = ProfileActions.basicInfo(call);
        if (!Call.OK.equals(profile.get("Code").getAsString())) {
            return profile;
        }
        return Call.ok(profile.getAsJsonObject("Data").get("distribution_status"));
    }
}
