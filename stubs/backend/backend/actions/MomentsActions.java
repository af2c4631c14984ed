/*
 * Handlers that answer reads and change moments, likes, comments and covers, registered by
 * register after seed fills any empty table; the changing handlers work under a lock on the shared
 * call.data, a deleted moment only gets State 0 so readers keep rows whose State is 1, and new ids
 * come from nextId as the table's largest Id plus one.
 */
package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.Action;
import backend.BackendData;
import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: moments (朋友圈, MomentsAction). get_moments {seller_id, mainid}: ten
 * moments newest first, older than mainid when it is not 0, each {main, attach, comment, like};
 * set_moment_add {content (URL-encoded, as the app sends and reads it), imgfiles [{name, data, w, h}]} (w and h 0: the
 * picture's own size);
 * set_moment_del {mainid} (own moments only); set_moment_like /
 * set_momentlike_del {mainid, likeid}; set_moment_comment {mainid, commentid, comment_userId,
 * content} / set_momentcomment_del {commentid}. One person's moments (MyMomentsActivity):
 * get_moment_user {seller_id, search_userid (absent: the seller's own), mainid}, as get_moments;
 * get_moment_bg {seller_id, search_userid}: that person's {shoplogo (the page's background),
 * logo_url}. A new cover (operation ShopLogoMethod {seller_id, logoname, logodata: the picture in
 * Base64}): kept in shop_logos, it becomes the person's shoplogo; Data {shoplogo, logo_url}.
 * Tables: moments_main, moments_attach,
 * moments_comments, moments_likes; names from moments_users; seeded here when empty.
 */
public final class MomentsActions {

    private MomentsActions() {
    }

    static final String[][] USERS = {{"1001", "王店长"}, {"1002", "李店员"}, {"1003", "赵报价"}, {"1009", "吴顾问"}};

    public static void register(BackendServer server) {
        seed(server.data());
        server.on("MomentsAction", "get_moments", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return moments(call, null);
            }
        });
        server.on("MomentsAction", "get_moment_user", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return moments(call, call.str(call.params.has("search_userid") ? "search_userid" : "seller_id"));
            }
        });
        server.on("MomentsAction", "get_moment_bg", new Action() {
            @Override
            public JsonObject handle(Call call) {
                JsonObject u = call.data.find("moments_users", "UserId", call.str("search_userid"));
                if (u == null) {
                    return Call.fail("用户不存在");
                }
                JsonObject out = new JsonObject();
                out.add("shoplogo", u.get("shoplogo"));
                out.add("logo_url", u.get("logo_url"));
                return Call.ok(out);
            }
        });
        server.onOperation("ShopLogoMethod", MomentsActions::shopLogo);
        server.on("MomentsAction", "set_moment_add", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return add(call);
            }
        });
        server.on("MomentsAction", "set_moment_del", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return delete(call);
            }
        });
        server.on("MomentsAction", "set_moment_like", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return like(call);
            }
        });
        server.on("MomentsAction", "set_momentlike_del", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return unlike(call);
            }
        });
        server.on("MomentsAction", "set_moment_comment", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return comment(call);
            }
        });
        server.on("MomentsAction", "set_momentcomment_del", new Action() {
            @Override
            public JsonObject handle(Call call) {
                return deleteComment(call);
            }
        });
    }

    static JsonObject shopLogo(Call call) {
        byte[] picture = ProfileActions.picture(call.str("logodata"));
        if (picture.length == 0) {
            return Call.fail("请选择封面图片");
        }
        synchronized (call.data) {
            JsonObject u = call.data.find("moments_users", "UserId", call.str("seller_id"));
            if (u == null) {
                return Call.fail("用户不存在");
            }
            u.addProperty("shoplogo", ProfileActions.keepPicture(call, "shop_logos", "shoplogo", call.str("logoname"), picture));
            JsonObject out = new JsonObject();
            out.add("shoplogo", u.get("shoplogo"));
            out.add("logo_url", u.get("logo_url"));
            return Call.ok(out);
        }
    }

    static void seed(BackendData data) {
        JsonArray users = data.table("moments_users");
        if (users.size() == 0) {
            for (String[] u : USERS) {
                JsonObject row = new JsonObject();
                row.addProperty("UserId", u[0]);
                row.addProperty("nick_name", u[1]);
                row.addProperty("logo_url", "");
                row.addProperty("shoplogo", "");
                users.add(row);
            }
        }
        JsonArray main = data.table("moments_main");
        if (main.size() == 0) {
            main.add(moment(1, "1003", "新款手机到店，欢迎选购", "2026-12-01 10:00:00"));
            main.add(moment(2, "1002", "今天门店搞活动，买一送一", "2026-12-02 11:00:00"));
            main.add(moment(3, "1001", "感谢老顾客的支持", "2026-12-03 12:00:00"));
        }
        JsonArray likes = data.table("moments_likes");
        if (likes.size() == 0) {
            JsonObject like = user(data, "1002");
            like.addProperty("Id", 1);
            like.addProperty("MainId", 1);
            likes.add(like);
        }
        data.table("moments_comments");
    }

    static JsonObject moment(long id, String user, String content, String time) {
        JsonObject m = new JsonObject();
        m.addProperty("Id", id);
        m.addProperty("UserId", user);
        m.addProperty("Content", content);
        m.addProperty("ISthumbs", 0);
        m.addProperty("Iscomment", 1);
        m.addProperty("State", 1);
        m.addProperty("Createtime", time);
        m.addProperty("Updatetime", time);
        return m;
    }

    static JsonObject user(BackendData data, String id) {
        JsonObject u = data.find("moments_users", "UserId", id);
        JsonObject out = new JsonObject();
        out.addProperty("UserId", id);
        out.addProperty("nick_name", u == null ? id : u.get("nick_name").getAsString());
        out.addProperty("logo_url", u == null ? "" : u.get("logo_url").getAsString());
        return out;
    }

    static long nextId(JsonArray table) {
        long max = 0;
        for (JsonElement e : table) {
            max = Math.max(max, e.getAsJsonObject().get("Id").getAsLong());
        }
        return max + 1;
    }

    static JsonObject moments(Call call, String only) {
        long before = call.integer("mainid", 0);
        List<JsonObject> rows = new ArrayList<>();
        JsonArray out = new JsonArray();
        synchronized (call.data) {
            for (JsonElement e : call.data.table("moments_main")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("State").getAsInt() == 1 && (before == 0 || m.get("Id").getAsLong() < before)
                        && (only == null || only.equals(m.get("UserId").getAsString()))) {
                    rows.add(m);
                }
            }
            rows.sort((a, b) -> Long.compare(b.get("Id").getAsLong(), a.get("Id").getAsLong()));
            for (int i = 0; i < rows.size() && i < 10; i++) {
                JsonObject m = rows.get(i).deepCopy();
                JsonObject u = user(call.data, m.get("UserId").getAsString());
                m.add("nick_name", u.get("nick_name"));
                m.add("logo_url", u.get("logo_url"));
                m.addProperty("time_desc", m.get("Createtime").getAsString());
                if (only != null) { // this page reads the time as /Date(ms)/
                    try {
                        m.addProperty("Createtime", "/Date(" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(m.get("Createtime").getAsString()).getTime() + ")/");
                    } catch (java.text.ParseException e) {
                        throw new IllegalStateException(e);
                    }
                }
                String id = m.get("Id").getAsString();
                JsonObject row = new JsonObject();
                row.add("main", m);
                row.add("attach", call.data.findAll("moments_attach", "MainId", id).deepCopy());
                row.add("comment", call.data.findAll("moments_comments", "MainId", id).deepCopy());
                row.add("like", call.data.findAll("moments_likes", "MainId", id).deepCopy());
                out.add(row);
            }
        }
        return Call.ok(out);
    }

    static JsonObject find(Call call) {
        JsonObject m = call.data.find("moments_main", "Id", call.str("mainid"));
        return m == null || m.get("State").getAsInt() != 1 ? null : m;
    }

    static JsonObject add(Call call) {
        JsonElement files = call.params.get("imgfiles");
        boolean images = files != null && files.isJsonArray() && files.getAsJsonArray().size() > 0;
        if (call.str("content").trim().isEmpty() && !images) {
            return Call.fail("请输入内容");
        }
        synchronized (call.data) {
            JsonArray main = call.data.table("moments_main");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            long id = nextId(main);
            main.add(moment(id, call.str("seller_id"), call.str("content"), now));
            if (images) {
                JsonArray attach = call.data.table("moments_attach");
                for (JsonElement f : files.getAsJsonArray()) {
                    JsonObject file = f.getAsJsonObject();
                    JsonObject a = new JsonObject();
                    a.addProperty("Id", nextId(attach));
                    a.addProperty("MainId", id);
                    a.addProperty("Url", call.server.baseAddress() + "/moments/" + file.get("name").getAsString());
                    byte[] picture = ProfileActions.picture(file.has("data") ? file.get("data").getAsString() : "");
                    call.server.uploads.put("/moments/" + file.get("name").getAsString(), picture);
                    int[] size = size(file, picture);
                    a.addProperty("width", size[0]);
                    a.addProperty("height", size[1]);
                    a.addProperty("Createtime", now);
                    attach.add(a);
                }
            }
        }
        return Call.ok(null);
    }

    /** A picture's width and height: as sent (w, h), or, where they are 0, the uploaded picture's own (0 when it is none). */
    private static int[] size(JsonObject file, byte[] picture) {
        int w = file.has("w") ? file.get("w").getAsInt() : 0;
        int h = file.has("h") ? file.get("h").getAsInt() : 0;
        if (w > 0 && h > 0) {
            return new int[]{w, h};
        }
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
            return image == null ? new int[]{w, h} : new int[]{image.getWidth(), image.getHeight()};
        } catch (java.io.IOException e) {
            return new int[]{w, h};
        }
    }

    static JsonObject delete(Call call) {
        synchronized (call.data) {
            JsonObject m = find(call);
            if (m == null) {
                return Call.fail("动态不存在");
            }
            if (!call.str("seller_id").equals(m.get("UserId").getAsString())) {
                return Call.fail("只能删除自己的动态");
            }
            m.addProperty("State", 0);
        }
        return Call.ok(null);
    }

    static JsonObject like(Call call) {
        synchronized (call.data) {
            if (find(call) == null) {
                return Call.fail("动态不存在");
            }
            for (JsonElement e : call.data.findAll("moments_likes", "MainId", call.str("mainid"))) {
                if (call.str("seller_id").equals(e.getAsJsonObject().get("UserId").getAsString())) {
                    return Call.fail("已经赞过了");
                }
            }
            JsonArray likes = call.data.table("moments_likes");
            JsonObject like = user(call.data, call.str("seller_id"));
            like.addProperty("Id", nextId(likes));
            like.addProperty("MainId", call.integer("mainid", 0));
            likes.add(like);
            return Call.ok(like);
        }
    }

    static JsonObject unlike(Call call) {
        synchronized (call.data) {
            for (JsonElement e : call.data.findAll("moments_likes", "MainId", call.str("mainid"))) {
                JsonObject like = e.getAsJsonObject();
                if (call.str("seller_id").equals(like.get("UserId").getAsString())) {
                    call.data.table("moments_likes").remove(like);
                    return Call.ok(null);
                }
            }
        }
        return Call.fail("还没有赞过");
    }

    static JsonObject comment(Call call) {
        if (call.str("content").trim().isEmpty()) {
            return Call.fail("请输入评论内容");
        }
        synchronized (call.data) {
            if (find(call) == null) {
                return Call.fail("动态不存在");
            }
            JsonArray comments = call.data.table("moments_comments");
            JsonObject c = new JsonObject();
            c.addProperty("Id", nextId(comments));
            c.addProperty("MainId", call.integer("mainid", 0));
            c.addProperty("UserId", call.integer("seller_id", 0));
            c.add("nick_name", user(call.data, call.str("seller_id")).get("nick_name"));
            c.addProperty("Toid", call.integer("commentid", 0));
            c.addProperty("Touserid", call.integer("comment_userId", 0));
            c.addProperty("comment_nick_name", call.integer("comment_userId", 0) == 0 ? ""
                    : user(call.data, call.str("comment_userId")).get("nick_name").getAsString());
            c.addProperty("Content", call.str("content"));
            comments.add(c);
            return Call.ok(c);
        }
    }

    static JsonObject deleteComment(Call call) {
        synchronized (call.data) {
            JsonObject c = call.data.find("moments_comments", "Id", call.str("commentid"));
            if (c == null) {
                return Call.fail("评论不存在");
            }
            if (!call.str("seller_id").equals(c.get("UserId").getAsString())) {
                return Call.fail("只能删除自己的评论");
            }
            call.data.table("moments_comments").remove(c);
        }
        return Call.ok(null);
    }
}
