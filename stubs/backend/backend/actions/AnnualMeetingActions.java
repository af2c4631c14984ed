package backend.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import backend.BackendServer;
import backend.Call;

/**
 * Backend stand-in: the annual meeting's shake (ShakeActivity, stepType 1) and gold
 * rush (GoldActivity, stepType 2), opened from the meeting's web page.
 *
 * GET /text/time.txt: the server time, as text and in the reply's Date header (the screens read
 * the header to check the meeting's window).
 *
 * GET /annual/invitation: the meeting's page (AnnualWebViewActivity), a link per meeting that opens
 * its step (stepType: the meeting's step_type, 1 shake, 2 gold rush; stepTypeDetail its id,
 * beginTime and endTime its window in ms, bImg the background).
 *
 * AnnualMeetingAction rob_annualmeeting {seller_id, meeting_id, rob_type}: one of the seller's
 * total_count chances at the meeting, while it runs (begin_date to end_date); the prize comes in
 * turn from the meeting's prizes (RewardType 0 none, 1 points, 2 cash, 3 goods; msg) and is kept
 * in annual_robs. Data {RewardType, msg, imgurl, meeting_id, finish_count, total_count}.
 *
 * get_rob_annualmeeting_log {seller_id, meeting_id}: isRob 1 (with msg) once the seller's chances
 * are used, the meeting's window, valid_time (seconds a round of taps lasts) and valid_num (taps a
 * round).
 *
 * Tables (seeded here when the data file has none): annual_meetings, annual_robs.
 */
public final class AnnualMeetingActions {

    private AnnualMeetingActions() {
    }

    static final String SEED = "{\"annual_meetings\":["
            + "{\"meeting_id\":\"101\",\"step_type\":1,\"begin_date\":\"2026-01-01 00:00:00\",\"end_date\":\"2099-12-31 23:59:59\",\"total_count\":3,\"valid_time\":0,\"valid_num\":0,"
            + "\"prizes\":[{\"RewardType\":3,\"msg\":\"蓝牙音箱\"},{\"RewardType\":0,\"msg\":\"谢谢参与\"},{\"RewardType\":2,\"msg\":\"8.88元红包\"}]},"
            + "{\"meeting_id\":\"102\",\"step_type\":2,\"begin_date\":\"2026-01-01 00:00:00\",\"end_date\":\"2099-12-31 23:59:59\",\"total_count\":2,\"valid_time\":1,\"valid_num\":1,"
            + "\"prizes\":[{\"RewardType\":2,\"msg\":\"1.88元红包\"},{\"RewardType\":2,\"msg\":\"0.66元红包\"}]}"
            + "],\"annual_robs\":[]}";

    public static void register(BackendServer server) {
        server.data().seed(SEED);
        server.onGet("/text/time.txt", exchange -> {
            ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
            exchange.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(now));
            BackendServer.send(exchange, 200, "text/plain;charset=utf-8",
                    StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new Date()).getBytes(StandardCharsets.UTF_8));
        });
        server.onGet("/annual/invitation", exchange -> {
            JsonArray meetings = server.data().table("annual_meetings");
            String[][] links = new String[meetings.size()][];
            for (int i = 0; i < links.length; i++) {
                JsonObject m = meetings.get(i).getAsJsonObject();
                links[i] = new String[]{m.get("step_type").getAsInt() == 1 ? "摇一摇" : "抢金币", "meeting?stepType=" + m.get("step_type").getAsInt()
                        + "&stepTypeDetail=" + m.get("meeting_id").getAsString() + "&beginTime=" + ShareTaskActions.millis(m.get("begin_date").getAsString())
                        + "&endTime=" + ShareTaskActions.millis(m.get("end_date").getAsString()) + "&bImg=annual_bg.png"};
            }
            PlayToEarnActions.page(exchange, "年会邀请函", links);
        });
        server.on("AnnualMeetingAction", "rob_annualmeeting", AnnualMeetingActions::rob);
        server.on("AnnualMeetingAction", "get_rob_annualmeeting_log", AnnualMeetingActions::log);
    }

    private static JsonArray robs(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.findAll("annual_robs", "meeting_id", call.str("meeting_id"))) {
            if (e.getAsJsonObject().get("seller_id").getAsString().equals(call.str("seller_id"))) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonObject rob(Call call) {
        JsonObject meeting = call.data.find("annual_meetings", "meeting_id", call.str("meeting_id"));
        if (meeting == null || call.str("seller_id").isEmpty()) {
            return Call.fail("年会活动不存在");
        }
        String now = StaffActions.format("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (now.compareTo(meeting.get("begin_date").getAsString()) < 0) {
            return Call.fail("年会尚未开始");
        }
        if (now.compareTo(meeting.get("end_date").getAsString()) > 0) {
            return Call.fail("年会活动已结束");
        }
        synchronized (call.data) {
            int done = robs(call).size();
            int total = meeting.get("total_count").getAsInt();
            if (done >= total) {
                return Call.fail("您的次数已用完");
            }
            JsonArray prizes = meeting.getAsJsonArray("prizes");
            JsonObject prize = prizes.get(done % prizes.size()).getAsJsonObject();
            JsonObject row = prize.deepCopy();
            row.addProperty("seller_id", call.str("seller_id"));
            row.addProperty("meeting_id", call.str("meeting_id"));
            call.data.table("annual_robs").add(row);
            JsonObject out = new JsonObject();
            out.add("RewardType", prize.get("RewardType"));
            out.add("msg", prize.get("msg"));
            out.addProperty("imgurl", "");
            out.addProperty("meeting_id", call.integer("meeting_id", 0));
            out.addProperty("finish_count", done + 1);
            out.addProperty("total_count", total);
            return Call.ok(out);
        }
    }

    static JsonObject log(Call call) {
        JsonObject meeting = call.data.find("annual_meetings", "meeting_id", call.str("meeting_id"));
        if (meeting == null || call.str("seller_id").isEmpty()) {
            return Call.fail("年会活动不存在");
        }
        boolean used = robs(call).size() >= meeting.get("total_count").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("isRob", used ? 1 : 0);
        out.addProperty("msg", used ? "您已参加过本轮抢红包" : "");
        out.add("begin_date", meeting.get("begin_date"));
        out.add("end_date", meeting.get("end_date"));
        out.add("valid_time", meeting.get("valid_time"));
        out.add("valid_num", meeting.get("valid_num"));
        return Call.ok(out);
    }
}
