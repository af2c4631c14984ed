package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in for part P10 (tasks, lottery, rewards).
 *
 * Seller stock task (SellerTaskSubmitActivity, RewardTaskAction): review_task_cover {seller_id,
 * taskid}: the task's template, a list of brands each with sorts to fill in (stock empty);
 * get_task_Info {seller_id, t_id | detail_id}: {d_id, t_type, task_state} of the seller's
 * submission (task_state 0 and d_id "" before one); get_task_detail_Info {seller_id, detail_id}:
 * {submit_content} (the submitted list as a JSON string); submit_task {seller_id, t_id, content}:
 * every sort of every brand needs a stock, once per seller and task; the new submission is under
 * review (task_state 2) and Data is its d_id.
 *
 * Lucky draw (LotteryDrawActivity, LuckyDrawAction): getdrawinit {seller_id}: {prize, integral,
 * residue, size (slots on the disc), msg, img {turnplate, needle}}; getdrawresult {seller_id}:
 * one draw costs DRAW_COST points and one chance; the prize is picked in turn from the prize
 * list (a counter per seller, so results are reproducible);
 * Data {status ("1" a prize, "0" none), gid (index in the prize list), residue, type, value,
 * name, integral}; getdrawlog: the latest wins of everyone {uname, pname}, newest first;
 * getsdrawlog {seller_id}: the seller's own draws.
 *
 * Seller reward (SellerRewardActivity, RetailAction get_seller_reward {seller_id}) and points
 * giving (SendScoreActivity, ActivityAction get_givescore_info {seller_id}): the seller's row.
 *
 * Tables (seeded here when empty): seller_tasks, seller_task_details, lottery_prizes,
 * lottery_sellers, lottery_log, seller_rewards, give_scores.
 */
public final class TaskActions {

    static final int DRAW_COST = 10;
    static final int LOG_SIZE = 20;

    private TaskActions() {
    }

    public static void register(BackendServer server) {
        seed(server.data());
        server.on("RewardTaskAction", "review_task_cover", TaskActions::taskCover);
        server.on("RewardTaskAction", "get_task_Info", TaskActions::taskInfo);
        server.on("RewardTaskAction", "get_task_detail_Info", TaskActions::taskDetail);
        server.on("RewardTaskAction", "submit_task", TaskActions::submitTask);
        server.on("LuckyDrawAction", "getdrawinit", TaskActions::drawInit);
        server.on("LuckyDrawAction", "getdrawresult", TaskActions::drawResult);
        server.on("LuckyDrawAction", "getdrawlog", TaskActions::drawLog);
        server.on("LuckyDrawAction", "getsdrawlog", TaskActions::ownDrawLog);
        server.on("RetailAction", "get_seller_reward", TaskActions::sellerReward);
        server.on("ActivityAction", "get_givescore_info", TaskActions::giveScore);
    }

    // ---- seed data ----

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    static void seed(BackendData data) {
        if (data.table("seller_tasks").size() == 0) {
            data.table("seller_tasks").add(json("{\"taskid\":\"301\",\"t_type\":0,\"brands\":["
                    + "{\"brand\":\"华为\",\"sorts\":[{\"sortname\":\"手机\",\"stock\":\"\"},{\"sortname\":\"平板\",\"stock\":\"\"}]},"
                    + "{\"brand\":\"小米\",\"sorts\":[{\"sortname\":\"手机\",\"stock\":\"\"}]}]}"));
        }
        if (data.table("lottery_prizes").size() == 0) {
            String[][] prizes = {{"1", "谢谢参与", "0", "0"}, {"2", "10积分", "1", "10"}, {"3", "5元红包", "2", "5"},
                    {"4", "谢谢参与", "0", "0"}, {"5", "50积分", "1", "50"}, {"6", "充电宝", "3", "1"},
                    {"7", "谢谢参与", "0", "0"}, {"8", "20元红包", "2", "20"}};
            for (String[] p : prizes) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Integer.parseInt(p[0]));
                row.addProperty("name", p[1]);
                row.addProperty("img", "");
                row.addProperty("type", Integer.parseInt(p[2]));
                row.addProperty("value", p[3]);
                data.table("lottery_prizes").add(row);
            }
        }
        if (data.table("lottery_sellers").size() == 0) {
            data.table("lottery_sellers").add(json("{\"seller_id\":\"1001\",\"nick_name\":\"张三\",\"integral\":100,\"residue\":3,\"draws\":0}"));
            data.table("lottery_sellers").add(json("{\"seller_id\":\"1002\",\"nick_name\":\"李四\",\"integral\":5,\"residue\":3,\"draws\":0}"));
        }
        if (data.table("seller_rewards").size() == 0) {
            data.table("seller_rewards").add(json("{\"seller_id\":\"1001\",\"ach_i\":\"12800.00\",\"ach_r\":\"1.2\","
                    + "\"month_rty\":\"368.50\",\"hstry_rty\":\"5210.00\",\"salesarr\":["
                    + "{\"name\":\"手机\",\"snum\":\"12\",\"profit\":\"288.00\",\"type\":\"1\",\"royalty\":\"2%\",\"rtype\":\"1\",\"rindex\":\"0\",\"icon\":\"\"},"
                    + "{\"name\":\"配件\",\"snum\":\"40\",\"profit\":\"80.50\",\"type\":\"1\",\"royalty\":\"5%\",\"rtype\":\"1\",\"rindex\":\"1\",\"icon\":\"\"}]}"));
        }
        if (data.table("give_scores").size() == 0) {
            data.table("give_scores").add(json("{\"seller_id\":\"1001\",\"giCode\":\"\",\"giToken\":\"gt-1001\","
                    + "\"todayGiveInfo\":{\"AllCount\":\"10\",\"ReceiveCount\":\"6\",\"usedCount\":\"5\",\"residueCount\":\"4\"},"
                    + "\"uiDesign\":{\"topImg\":\"\",\"midImg\":\"\",\"bottomImg\":\"\",\"fillColor\":\"#ffffff\",\"errImg\":\"\"}}"));
        }
    }

    // ---- seller stock task ----

    static JsonObject taskCover(Call call) {
        JsonObject task = call.data.find("seller_tasks", "taskid", call.str("taskid"));
        if (task == null) {
            return Call.fail("任务不存在");
        }
        return Call.ok(task.getAsJsonArray("brands").deepCopy());
    }

    private static JsonObject detailFor(Call call) {
        String detailId = call.str("detail_id");
        if (!detailId.isEmpty()) {
            JsonObject d = call.data.find("seller_task_details", "d_id", detailId);
            return d != null && d.get("seller_id").getAsString().equals(call.str("seller_id")) ? d : null;
        }
        for (JsonElement e : call.data.findAll("seller_task_details", "t_id", call.str("t_id"))) {
            if (e.getAsJsonObject().get("seller_id").getAsString().equals(call.str("seller_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject taskInfo(Call call) {
        JsonObject detail = detailFor(call);
        JsonObject info = new JsonObject();
        if (detail == null) {
            if (!call.str("detail_id").isEmpty()) {
                return Call.fail("提交记录不存在");
            }
            JsonObject task = call.data.find("seller_tasks", "taskid", call.str("t_id"));
            if (task == null) {
                return Call.fail("任务不存在");
            }
            info.addProperty("d_id", "");
            info.addProperty("t_type", task.get("t_type").getAsInt());
            info.addProperty("task_state", 0);
        } else {
            info.addProperty("d_id", detail.get("d_id").getAsString());
            info.addProperty("t_type", detail.get("t_type").getAsInt());
            info.addProperty("task_state", detail.get("task_state").getAsInt());
        }
        return Call.ok(info);
    }

    static JsonObject taskDetail(Call call) {
        JsonObject detail = detailFor(call);
        if (detail == null) {
            return Call.fail("提交记录不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("submit_content", detail.get("submit_content").getAsString());
        return Call.ok(out);
    }

    static JsonObject submitTask(Call call) {
        JsonObject task = call.data.find("seller_tasks", "taskid", call.str("t_id"));
        if (task == null) {
            return Call.fail("任务不存在");
        }
        if (detailFor(call) != null) {
            return Call.fail("您已提交过该任务");
        }
        JsonArray content;
        try {
            content = JsonParser.parseString(call.str("content")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Call.fail("提交内容有误");
        }
        if (content.size() == 0) {
            return Call.fail("请填写库存");
        }
        for (JsonElement b : content) {
            JsonArray sorts = b.getAsJsonObject().getAsJsonArray("sorts");
            if (sorts == null) {
                return Call.fail("提交内容有误");
            }
            for (JsonElement s : sorts) {
                JsonElement stock = s.getAsJsonObject().get("stock");
                if (stock == null || stock.isJsonNull() || stock.getAsString().trim().isEmpty()) {
                    return Call.fail("请填写库存");
                }
                try {
                    if (Integer.parseInt(stock.getAsString().trim()) < 0) {
                        return Call.fail("库存不能为负数");
                    }
                } catch (NumberFormatException e) {
                    return Call.fail("库存请填写数字");
                }
            }
        }
        JsonArray details = call.data.table("seller_task_details");
        String dId = String.valueOf(5000 + details.size() + 1);
        JsonObject row = new JsonObject();
        row.addProperty("d_id", dId);
        row.addProperty("t_id", call.str("t_id"));
        row.addProperty("seller_id", call.str("seller_id"));
        row.addProperty("t_type", task.get("t_type").getAsInt());
        row.addProperty("task_state", 2);
        row.addProperty("submit_content", content.toString());
        details.add(row);
        return Call.reply(Call.OK, "提交成功，请等待审核", new JsonPrimitive(dId));
    }

    // ---- lucky draw ----

    private static JsonObject drawer(Call call) {
        return call.data.find("lottery_sellers", "seller_id", call.str("seller_id"));
    }

    static JsonObject drawInit(Call call) {
        JsonObject seller = drawer(call);
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        JsonObject out = new JsonObject();
        out.add("prize", call.data.table("lottery_prizes").deepCopy());
        out.addProperty("integral", seller.get("integral").getAsString());
        out.addProperty("residue", seller.get("residue").getAsString());
        out.addProperty("cost", DRAW_COST);
        out.addProperty("size", call.data.table("lottery_prizes").size());
        out.addProperty("msg", "每次抽奖消耗" + DRAW_COST + "积分");
        JsonObject img = new JsonObject();
        img.addProperty("turnplate", "");
        img.addProperty("needle", "");
        out.add("img", img);
        return Call.ok(out);
    }

    static JsonObject drawResult(Call call) {
        JsonObject seller = drawer(call);
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        synchronized (seller) {
            int residue = seller.get("residue").getAsInt();
            int integral = seller.get("integral").getAsInt();
            if (residue <= 0) {
                return Call.fail("今日抽奖次数已用完");
            }
            if (integral < DRAW_COST) {
                return Call.fail("积分不足，每次抽奖需" + DRAW_COST + "积分");
            }
            JsonArray prizes = call.data.table("lottery_prizes");
            int draws = seller.get("draws").getAsInt();
            int gid = (draws * 3 + 1) % prizes.size();
            JsonObject prize = prizes.get(gid).getAsJsonObject();
            int type = prize.get("type").getAsInt();
            integral -= DRAW_COST;
            if (type == 1) {
                integral += Integer.parseInt(prize.get("value").getAsString());
            }
            residue--;
            seller.addProperty("integral", integral);
            seller.addProperty("residue", residue);
            seller.addProperty("draws", draws + 1);
            JsonObject log = new JsonObject();
            log.addProperty("seller_id", seller.get("seller_id").getAsString());
            log.addProperty("uname", seller.get("nick_name").getAsString());
            log.addProperty("pname", prize.get("name").getAsString());
            log.addProperty("win", type != 0);
            call.data.table("lottery_log").add(log);
            JsonObject out = new JsonObject();
            out.addProperty("status", type != 0 ? "1" : "0");
            out.addProperty("gid", String.valueOf(gid));
            out.addProperty("residue", String.valueOf(residue));
            out.addProperty("type", String.valueOf(type));
            out.addProperty("value", prize.get("value").getAsString());
            out.addProperty("name", prize.get("name").getAsString());
            out.addProperty("integral", String.valueOf(integral));
            return Call.ok(out);
        }
    }

    private static JsonArray latest(JsonArray rows, String sellerId, boolean winsOnly) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0 && out.size() < LOG_SIZE; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (sellerId != null && !row.get("seller_id").getAsString().equals(sellerId)) {
                continue;
            }
            if (winsOnly && !row.get("win").getAsBoolean()) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("uname", row.get("uname").getAsString());
            item.addProperty("pname", row.get("pname").getAsString());
            out.add(item);
        }
        return out;
    }

    static JsonObject drawLog(Call call) {
        return Call.ok(latest(call.data.table("lottery_log"), null, true));
    }

    static JsonObject ownDrawLog(Call call) {
        if (drawer(call) == null) {
            return Call.fail("用户不存在");
        }
        return Call.ok(latest(call.data.table("lottery_log"), call.str("seller_id"), false));
    }

    // ---- seller reward, points giving ----

    private static JsonObject sellerRow(Call call, String table) {
        JsonObject row = call.data.find(table, "seller_id", call.str("seller_id"));
        if (row == null) {
            return null;
        }
        JsonObject out = row.deepCopy();
        out.remove("seller_id");
        return out;
    }

    static JsonObject sellerReward(Call call) {
        JsonObject row = sellerRow(call, "seller_rewards");
        if (row == null) {
            JsonObject empty = new JsonObject();
            empty.addProperty("ach_i", "0");
            empty.addProperty("ach_r", "0");
            empty.addProperty("month_rty", "0");
            empty.addProperty("hstry_rty", "0");
            empty.add("salesarr", new JsonArray());
            return Call.ok(empty);
        }
        return Call.ok(row);
    }

    static JsonObject giveScore(Call call) {
        JsonObject row = sellerRow(call, "give_scores");
        return row == null ? Call.fail("暂无积分赠送信息") : Call.ok(row);
    }
}
