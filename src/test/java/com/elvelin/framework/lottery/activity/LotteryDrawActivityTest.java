package com.elvelin.framework.lottery.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtil;
import backend.BackendRule;

/**
 * The lucky draw (home entry 抽奖): the seller's points and chances are shown; a draw costs a
 * chance of the day and points, and the stand-in records it; without the points it is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class LotteryDrawActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    private static String text(LotteryDrawActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDrawCostsAChanceAndIsRecorded() throws Exception {
        // a draw of an earlier day leaves today's chances whole
        backend.server.data().table("lottery_log").add(JsonParser.parseString(
                "{\"seller_id\":\"1001\",\"date\":\"2026-01-01\",\"uname\":\"张三\",\"pname\":\"谢谢参与\",\"win\":false}"));
        final LotteryDrawActivity activity = Robolectric.buildActivity(LotteryDrawActivity.class).setup().get();
        await(() -> "还有3次机会".equals(text(activity, R.id.jishu)));
        assertEquals("剩余100积分", text(activity, R.id.lottery_syscore_txt));
        // the needle, the draw tap, stands on the window over its wheel
        Rect needle = new Rect();
        assertTrue(activity.findViewById(R.id.lottery_zheng).getGlobalVisibleRect(needle) && !needle.isEmpty());

        activity.findViewById(R.id.lottery_zheng).performClick();
        await(() -> "还有2次机会".equals(text(activity, R.id.jishu)));
        assertEquals("还有2次机会", text(activity, R.id.jishu));
        // 100 points, less 10 for the draw, plus the 10 points won
        assertEquals("剩余100积分", text(activity, R.id.lottery_syscore_txt));
        assertEquals(2, backend.server.data().findAll("lottery_log", "seller_id", "1001").size());
    }

    @Test
    public void aDrawWithoutEnoughPointsIsRefused() throws Exception {
        AppUtil.saveUserInfo("1009", "13900000009", "0", "", "1009", "1", "", "1"); // 吴顾问 has no points
        final LotteryDrawActivity activity = Robolectric.buildActivity(LotteryDrawActivity.class).setup().get();
        await(() -> "剩余0积分".equals(text(activity, R.id.lottery_syscore_txt)));
        activity.findViewById(R.id.lottery_zheng).performClick();
        await(() -> "积分不足，每次抽奖需10积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("还有3次机会", text(activity, R.id.jishu));
        assertTrue(activity.findViewById(R.id.lottery_zheng).isEnabled()); // he may try again
        assertEquals(0, backend.server.data().findAll("lottery_log", "seller_id", "1009").size());
    }
}
