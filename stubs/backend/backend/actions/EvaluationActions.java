package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: product evaluations of a shop. The customers' comments still to review
 * (RewardTaskAction=get_user_commentlist, {shop_id}) and the review of one comment, passed or
 * refused with a reason (RewardTaskAction=up_comment_state, {commentid, state "1"|"0",
 * remarks}). Table: product_comments (review_state "" while waiting).
 */
public final class EvaluationActions {

    private EvaluationActions() {
    }

    public static void register(BackendServer server) {
        server.on("RewardTaskAction", "get_user_commentlist", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return commentsToReview(call);
            }
        });
        server.on("RewardTaskAction", "up_comment_state", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return review(call);
            }
        });
    }

    static JsonObject commentsToReview(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.findAll("product_comments", "seller_id", call.str("shop_id"))) {
            JsonObject comment = e.getAsJsonObject();
            JsonElement state = comment.get("review_state");
            if (state == null || state.isJsonNull() || state.getAsString().isEmpty()) {
                JsonObject row = comment.deepCopy();
                row.remove("review_state");
                row.remove("review_remarks");
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(list.size()));
        data.add("list", list);
        return Call.ok(data);
    }

    static JsonObject review(Call call) {
        String state = call.str("state");
        if (!"1".equals(state) && !"0".equals(state)) {
            return Call.fail("审核状态错误");
        }
        if ("0".equals(state) && call.str("remarks").trim().isEmpty()) {
            return Call.fail("请填写不通过原因");
        }
        synchronized (call.data) {
            JsonObject comment = call.data.find("product_comments", "ID", call.str("commentid"));
            if (comment == null) {
                return Call.fail("评价不存在");
            }
            JsonElement old = comment.get("review_state");
            if (old != null && !old.isJsonNull() && !old.getAsString().isEmpty()) {
                return Call.fail("该评价已审核");
            }
            comment.addProperty("review_state", state);
            comment.addProperty("review_remarks", call.str("remarks"));
        }
        return Call.ok(null);
    }
}
