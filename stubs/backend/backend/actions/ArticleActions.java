package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Action;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the articles of the articles tab (ArticleAction). Categories
 * (get_article_category, {seller_id}), the articles of a category (get_article_array,
 * {seller_id, cat_id}: pinned first, newest first, with the seller's own like state), one article
 * (get_article_id, {seller_id, aticle_id}), its comments a page at a time (get_article_comments,
 * {atc_id, page, length}: newest first), writing a comment (set_article_comment, {seller_id,
 * atc_id, comment} kept URL-encoded as sent) and a like (set_article_like, {seller_id, atc_id}:
 * once per seller). The article page itself is served at /article/{Id} (its title and
 * content); aticleurl points there. Tables: article_categories, articles (content),
 * article_comments, article_likes, sellers.
 */
public final class ArticleActions {

    private ArticleActions() {
    }

    public static void register(final BackendServer server) {
        server.onGet("/article/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                page(server, exchange);
            }
        });
        server.on("ArticleAction", "get_article_category", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return Call.ok(call.data.table("article_categories").deepCopy());
            }
        });
        server.on("ArticleAction", "get_article_array", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return articles(call);
            }
        });
        server.on("ArticleAction", "get_article_id", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject article = call.data.find("articles", "Id", call.str("aticle_id"));
                if (article == null) {
                    return Call.fail("文章不存在");
                }
                return Call.ok(withLikeState(call, article));
            }
        });
        server.on("ArticleAction", "get_article_comments", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return comments(call);
            }
        });
        server.on("ArticleAction", "set_article_comment", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return addComment(call);
            }
        });
        server.on("ArticleAction", "set_article_like", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return like(call);
            }
        });
    }

    private static JsonObject withLikeState(Call call, JsonObject article) {
        JsonObject copy = article.deepCopy();
        copy.remove("content");
        copy.addProperty("aticleurl", call.server.baseAddress() + "/article/" + article.get("Id").getAsString());
        copy.addProperty("isLike", liked(call, article.get("Id").getAsString(), call.str("seller_id")) ? 1 : 0);
        return copy;
    }

    private static boolean liked(Call call, String articleId, String sellerId) {
        for (JsonElement e : call.data.findAll("article_likes", "atc_id", articleId)) {
            if (e.getAsJsonObject().get("seller_id").getAsString().equals(sellerId)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject articles(Call call) {
        String category = call.str("cat_id");
        if (category.isEmpty()) {
            return Call.fail("缺少栏目");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : call.data.findAll("articles", "Catalogid", category)) {
            list.add(withLikeState(call, e.getAsJsonObject()));
        }
        list.sort((a, b) -> {
            int top = Integer.compare(b.get("ISTOP").getAsInt(), a.get("ISTOP").getAsInt());
            return top != 0 ? top : b.get("Createtime").getAsString().compareTo(a.get("Createtime").getAsString());
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return Call.ok(out);
    }

    static JsonObject comments(Call call) {
        String articleId = call.str("atc_id");
        if (call.data.find("articles", "Id", articleId) == null) {
            return Call.fail("文章不存在");
        }
        int page = Math.max(1, call.integer("page", 1));
        int length = Math.max(1, call.integer("length", 10));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : call.data.findAll("article_comments", "atc_id", articleId)) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> b.get("Updatetime").getAsString().compareTo(a.get("Updatetime").getAsString()));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * length; i < all.size() && i < page * length; i++) {
            out.add(all.get(i).deepCopy());
        }
        return Call.ok(out);
    }

    static JsonObject addComment(Call call) {
        String articleId = call.str("atc_id");
        JsonObject article = call.data.find("articles", "Id", articleId);
        if (article == null) {
            return Call.fail("文章不存在");
        }
        if (article.get("Iscomment").getAsInt() != 1) {
            return Call.fail("该文章不允许评论");
        }
        String text = call.str("comment").trim();
        if (text.isEmpty()) {
            return Call.fail("评论内容不能为空");
        }
        JsonObject seller = call.data.find("sellers", "id", call.str("seller_id"));
        if (seller == null) {
            return Call.fail("用户不存在");
        }
        synchronized (call.data) {
            JsonArray table = call.data.table("article_comments");
            long id = 1;
            for (JsonElement e : table) {
                id = Math.max(id, e.getAsJsonObject().get("Id").getAsLong() + 1);
            }
            JsonObject row = new JsonObject();
            row.addProperty("Id", id);
            row.addProperty("atc_id", Long.parseLong(articleId));
            row.addProperty("userID", call.str("seller_id"));
            row.addProperty("icon", "");
            row.addProperty("Content", text);
            row.addProperty("Updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.addProperty("nick_name", seller.get("seller_name").getAsString());
            table.add(row);
            article.addProperty("Commentnums", article.get("Commentnums").getAsInt() + 1);
        }
        return Call.ok(null);
    }

    static JsonObject like(Call call) {
        String articleId = call.str("atc_id");
        String sellerId = call.str("seller_id");
        JsonObject article = call.data.find("articles", "Id", articleId);
        if (article == null) {
            return Call.fail("文章不存在");
        }
        if (article.get("ISthumbs").getAsInt() != 1) {
            return Call.fail("该文章不允许点赞");
        }
        synchronized (call.data) {
            if (liked(call, articleId, sellerId)) {
                return Call.fail("您已经点过赞了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("atc_id", Long.parseLong(articleId));
            row.addProperty("seller_id", sellerId);
            call.data.table("article_likes").add(row);
            article.addProperty("Thumbsnums", article.get("Thumbsnums").getAsInt() + 1);
        }
        return Call.ok(null);
    }

    static void page(BackendServer server, HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/article/".length());
        JsonObject article = server.data().find("articles", "Id", id);
        if (article == null) {
            BackendServer.notFound(exchange, "no article");
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(article.get("Title").getAsString()) + "</title></head><body><h2>"
                + escape(article.get("Title").getAsString()) + "</h2><p>" + escape(article.get("Createtime").getAsString())
                + "</p><div>" + escape(article.has("content") ? article.get("content").getAsString() : "") + "</div></body></html>";
        BackendServer.send(exchange, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
