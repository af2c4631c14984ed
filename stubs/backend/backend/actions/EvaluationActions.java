package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: product evaluations of a shop. The customers' comments still to review
 * (RewardTaskAction=get_user_commentlist, {shop_id}) and the review of one comment, passed or
 * refused with a reason (RewardTaskAction=up_comment_state, {commentid, state "1"|"0",
 * remarks}); one comment with its goods (get_commentDetailsByCommentID, {commentid}). The shop's
 * goods sorts with their comment counts, all and the seller's own (get_goods_list_data, {shop_id,
 * dx_seller_id}); the seller's own comments (get_goods_Commentlist_data, {seller_id}) and their
 * number (get_goods_comment_count, {dx_seller_id}); a sort's products and specs
 * (get_porduct_specs, {shopkeeperid, sortid}); one product (get_goodsInfodxm, {shop_id, goodsid});
 * a seller's own comment on a product (add_comment, {dx_seller_id, goods_id (sort), product_id,
 * goods_score, comment_content, imgs "a,b"}), passed at once; a picture uploaded as base64
 * (uploadImg, {imgs: [{filename, imgfilebase64}]}), kept in the table uploaded_images.
 * Tables: product_comments (review_state "" while waiting), evaluation_sorts (seeded here when
 * the data file has none).
 */
public final class EvaluationActions {

    private EvaluationActions() {
    }

    static final String SEED = "{"
            + "\"evaluation_sorts\":["
            + "{\"shop_id\":\"SK001\",\"sortid\":\"S1001\",\"sortname\":\"智能手机\",\"img_url\":\"\",\"products\":["
            + "{\"product_id\":\"G1001\",\"goodssname\":\"智能手机 128G\",\"price\":\"1999.00\",\"spec\":\"黑色|128G\",\"stock\":\"5\",\"freight\":\"0\"}]},"
            + "{\"shop_id\":\"SK001\",\"sortid\":\"S2001\",\"sortname\":\"蓝牙耳机\",\"img_url\":\"\",\"products\":["
            + "{\"product_id\":\"G2001\",\"goodssname\":\"蓝牙耳机 白色\",\"price\":\"99.00\",\"spec\":\"白色\",\"stock\":\"20\",\"freight\":\"0\"},"
            + "{\"product_id\":\"G2002\",\"goodssname\":\"蓝牙耳机 黑色\",\"price\":\"109.00\",\"spec\":\"黑色\",\"stock\":\"8\",\"freight\":\"0\"}]}"
            + "]}";

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        server.on("RewardTaskAction", "get_commentDetailsByCommentID", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return commentDetail(call);
            }
        });
        server.on("RewardTaskAction", "get_goods_list_data", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return sorts(call);
            }
        });
        server.on("RewardTaskAction", "get_goods_Commentlist_data", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return myComments(call);
            }
        });
        server.on("RewardTaskAction", "get_goods_comment_count", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(new JsonPrimitive(String.valueOf(call.data.findAll("product_comments", "dx_seller_id", call.str("dx_seller_id")).size())));
            }
        });
        server.on("RewardTaskAction", "get_porduct_specs", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return specs(call);
            }
        });
        server.on("RewardTaskAction", "get_goodsInfodxm", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject product = product(call, call.str("goodsid"));
                return product == null ? Call.fail("商品不存在") : Call.ok(goodsInfo(product));
            }
        });
        server.on("RewardTaskAction", "add_comment", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return addComment(call);
            }
        });
        server.on("RewardTaskAction", "uploadImg", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return upload(call);
            }
        });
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

    private static String text(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The sort a product belongs to, or null. */
    private static JsonObject sortOf(Call call, String productId) {
        for (JsonElement e : call.data.table("evaluation_sorts")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("products")) {
                if (productId.equals(text(p.getAsJsonObject(), "product_id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject product(Call call, String productId) {
        JsonObject sort = sortOf(call, productId);
        if (sort == null) {
            return null;
        }
        for (JsonElement p : sort.getAsJsonArray("products")) {
            if (productId.equals(text(p.getAsJsonObject(), "product_id"))) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject goodsInfo(JsonObject product) {
        JsonObject info = new JsonObject();
        info.addProperty("img_url", "");
        info.addProperty("price", text(product, "price"));
        info.addProperty("goodssname", text(product, "goodssname"));
        info.addProperty("count", "1");
        info.addProperty("attribute", text(product, "spec").replace('|', ' '));
        return info;
    }

    static JsonObject commentDetail(Call call) {
        JsonObject comment = call.data.find("product_comments", "ID", call.str("commentid"));
        if (comment == null) {
            return Call.fail("评价不存在");
        }
        JsonObject product = product(call, text(comment, "goodsid"));
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"ID", "goods_score", "comment_content"}) {
            detail.addProperty(field, text(comment, field));
        }
        detail.addProperty("store_score", comment.has("store_score") ? text(comment, "store_score") : text(comment, "goods_score"));
        detail.addProperty("salesclerk_score", comment.has("salesclerk_score") ? text(comment, "salesclerk_score") : text(comment, "goods_score"));
        detail.addProperty("orderno", text(comment, "orderno"));
        detail.addProperty("buyingtime", text(comment, "buyingtime"));
        detail.addProperty("commenttime", text(comment, "sys_time"));
        JsonArray imgs = new JsonArray();
        for (String img : text(comment, "imgs").split(",")) {
            if (!img.isEmpty()) {
                imgs.add(img);
            }
        }
        detail.add("imgs", imgs);
        JsonObject data = new JsonObject();
        data.add("GoodsInfo", product == null ? null : goodsInfo(product));
        data.add("CommentDetail", detail);
        return Call.ok(data);
    }

    /** Comments on the products of a sort; only the seller's own ones when seller is not empty. */
    private static int commentCount(Call call, JsonObject sort, String seller) {
        int count = 0;
        for (JsonElement e : call.data.table("product_comments")) {
            JsonObject comment = e.getAsJsonObject();
            JsonObject of = sortOf(call, text(comment, "goodsid"));
            if (of != null && text(of, "sortid").equals(text(sort, "sortid")) && (seller.isEmpty() || seller.equals(text(comment, "dx_seller_id")))) {
                count++;
            }
        }
        return count;
    }

    static JsonObject sorts(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.findAll("evaluation_sorts", "shop_id", call.str("shop_id"))) {
            JsonObject sort = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("rid", text(sort, "sortid"));
            row.addProperty("sortid", text(sort, "sortid"));
            row.addProperty("sortname", text(sort, "sortname"));
            row.addProperty("img_url", text(sort, "img_url"));
            row.addProperty("goodsid", text(sort.getAsJsonArray("products").get(0).getAsJsonObject(), "product_id"));
            row.addProperty("allcount", String.valueOf(commentCount(call, sort, "")));
            row.addProperty("zcount", String.valueOf(commentCount(call, sort, call.str("dx_seller_id"))));
            row.addProperty("sys_time", "");
            list.add(row);
        }
        return Call.ok(list);
    }

    static JsonObject myComments(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.findAll("product_comments", "dx_seller_id", call.str("seller_id"))) {
            JsonObject comment = e.getAsJsonObject();
            JsonObject sort = sortOf(call, text(comment, "goodsid"));
            JsonObject product = product(call, text(comment, "goodsid"));
            JsonObject row = new JsonObject();
            row.addProperty("rid", text(comment, "ID"));
            row.addProperty("goodsid", text(comment, "goodsid"));
            row.addProperty("goodssname", product == null ? "" : text(product, "goodssname"));
            row.addProperty("sortid", sort == null ? "" : text(sort, "sortid"));
            row.addProperty("sortname", sort == null ? "" : text(sort, "sortname"));
            row.addProperty("img_url", sort == null ? "" : text(sort, "img_url"));
            row.addProperty("allcount", sort == null ? "0" : String.valueOf(commentCount(call, sort, "")));
            row.addProperty("zcount", sort == null ? "0" : String.valueOf(commentCount(call, sort, call.str("seller_id"))));
            row.addProperty("sys_time", text(comment, "sys_time"));
            list.add(row);
        }
        return Call.ok(list);
    }

    static JsonObject specs(Call call) {
        JsonObject sort = null;
        for (JsonElement e : call.data.findAll("evaluation_sorts", "shop_id", call.str("shopkeeperid"))) {
            if (call.str("sortid").equals(text(e.getAsJsonObject(), "sortid"))) {
                sort = e.getAsJsonObject();
            }
        }
        if (sort == null) {
            return Call.fail("商品不存在");
        }
        JsonArray products = new JsonArray();
        JsonObject kind = new JsonObject();
        kind.addProperty("kindid", "K1");
        kind.addProperty("kindname", "颜色");
        JsonArray values = new JsonArray();
        for (JsonElement p : sort.getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject().deepCopy();
            product.remove("goodssname");
            products.add(product);
            JsonObject value = new JsonObject();
            value.addProperty("valueid", text(product, "product_id"));
            value.addProperty("valuename", text(product, "spec").split("\\|")[0]);
            values.add(value);
        }
        kind.add("detail", values);
        JsonArray spec = new JsonArray();
        spec.add(kind);
        JsonObject data = new JsonObject();
        data.add("product", products);
        data.add("spec", spec);
        return Call.ok(data);
    }

    static JsonObject addComment(Call call) {
        JsonObject sort = sortOf(call, call.str("product_id"));
        if (sort == null || !text(sort, "sortid").equals(call.str("goods_id"))) {
            return Call.fail("商品不存在");
        }
        int score = call.integer("goods_score", 0);
        if (score < 1 || score > 5) {
            return Call.fail("请评分");
        }
        if (call.str("comment_content").trim().isEmpty()) {
            return Call.fail("请填写内容");
        }
        synchronized (call.data) {
            JsonObject comment = new JsonObject();
            comment.addProperty("ID", "C" + (2000 + call.data.table("product_comments").size() + 1));
            comment.addProperty("seller_id", text(sort, "shop_id"));
            comment.addProperty("dx_seller_id", call.str("dx_seller_id"));
            comment.addProperty("nick_name", "");
            comment.addProperty("goodsid", call.str("product_id"));
            comment.addProperty("goods_score", String.valueOf(score));
            comment.addProperty("store_score", call.str("store_score"));
            comment.addProperty("salesclerk_score", call.str("salesclerk_score"));
            comment.addProperty("comment_content", call.str("comment_content"));
            comment.addProperty("imgs", call.str("imgs"));
            comment.addProperty("sys_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date()));
            comment.addProperty("like_num", "0");
            comment.addProperty("review_state", "1");
            call.data.table("product_comments").add(comment);
        }
        return Call.reply(Call.OK, "评价成功", null);
    }

    static JsonObject upload(Call call) {
        JsonElement imgs = call.params.get("imgs");
        if (imgs == null || !imgs.isJsonArray() || imgs.getAsJsonArray().size() == 0) {
            return Call.fail("请选择图片");
        }
        JsonArray data = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : imgs.getAsJsonArray()) {
                JsonObject img = e.getAsJsonObject();
                if (text(img, "imgfilebase64").isEmpty()) {
                    return Call.fail("图片内容为空");
                }
                String path = "/upload/comment/" + (call.data.table("uploaded_images").size() + 1) + "_" + text(img, "filename");
                JsonObject stored = new JsonObject();
                stored.addProperty("path", path);
                stored.addProperty("size", text(img, "imgfilebase64").length());
                call.data.table("uploaded_images").add(stored);
                call.server.uploads.put(path, ProfileActions.picture(text(img, "imgfilebase64")));
                JsonObject item = new JsonObject();
                item.addProperty("path", path);
                item.addProperty("domain", call.server.baseAddress());
                item.addProperty("allpath", call.server.baseAddress() + path);
                data.add(item);
            }
        }
        return Call.ok(data);
    }
}
