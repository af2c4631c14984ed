/*
 * Drives two message screens against the BackendRule server and checks what they show and what
 * they write back to its data tables. The first test builds MessageNewActivity, waits for its
 * RecyclerView to fill, and lays it out so rows exist as child views. It then taps a group and
 * checks the WebViewActivity intent and that the group's msg_messages rows turn read. The second
 * test opens SchoolMessageListActivity with the stored UserEntity, taps the third message and
 * builds MyYingShouActivity from the intent it starts, to read the three income figures.
 */
package com.elvelin.framework.message;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.myself.activity.MyYingShouActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.google.gson.JsonElement;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import app.util.SignedIn;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * The message centre lists the seller's message groups with their unread counts; opening a group
 * shows its newest message, served by the stand-in, and marks the group read. The marketing school lists its messages; its
 * revenue message opens the seller's revenue, with his usable, last settled and unsettled income.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MessagesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Seller 1001 is stored before any activity is built; the unread helper below is fixed to
        // the same id.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    /**
     * Counts msg_messages rows of group gid that belong to user "1001" and still carry read "0".
     * It reads the server's data directly, so it reflects what the app wrote back, not what the
     * screen displays.
     */
    private int unread(String gid) {
        int n = 0;
        for (JsonElement e : backend.server.data().findAll("msg_messages", "gid", gid)) {
            if ("1001".equals(e.getAsJsonObject().get("uid").getAsString()) && "0".equals(e.getAsJsonObject().get("read").getAsString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void groupsWithUnreadCountsAndOpeningOneReadsIt() throws Exception {
        final MessageNewActivity activity = Robolectric.buildActivity(MessageNewActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(android.R.id.list);
        // Loading is asynchronous, so await polls until all three groups are in the adapter before
        // anything is asserted.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        // measure and layout make the RecyclerView create its child rows; without them getChildAt
        // returns null. A height of 1600 pixels leaves room for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View orders = list.getChildAt(0);
        assertEquals("订单已完成", ((TextView) orders.findViewById(R.id.desc)).getText().toString());
        assertEquals("2", ((TextView) orders.findViewById(R.id.label)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.label).getVisibility());

        // The tap starts WebViewActivity with a url under the server's base address;
        // BackendRule.page fetches that page so its html can be checked.
        orders.findViewById(R.id.layout).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.server.baseAddress() + "/msg/4", web.getStringExtra("url"));
        assertTrue(BackendRule.page(web.getStringExtra("url")).contains("<h3>订单已完成</h3><p>订单 T20260001 已完成</p>"));
        // Marking read goes through the server after the tap, so the test awaits it. G5 still
        // having one unread row shows that only the opened group was marked.
        await(() -> unread("G4") == 0);
        assertEquals(0, unread("G4"));
        assertEquals(1, unread("G5"));
    }

    @Test
    public void marketingSchoolMessagesAreListedAndTheRevenueOneOpensTheRevenue() throws Exception {
        // SignedIn.as stores the seller, and the loaded UserEntity is passed as the "UserEntity"
        // extra along with the title and type 1.
        SignedIn.as(1001, "13800000001", "1");
        UserEntity user = UserEntityStore.loadUserEntity();
        Intent intent = new Intent(MaisidiApplication.getInstance(), SchoolMessageListActivity.class)
                .putExtra("UserEntity", user).putExtra("title", "营销学院").putExtra("type", 1);
        final SchoolMessageListActivity activity = Robolectric.buildActivity(SchoolMessageListActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        MessageEntity second = (MessageEntity) list.getAdapter().getItem(1);
        assertEquals("门店陈列技巧", second.title);
        assertEquals("2026/12/05 10:00:00", second.timestamp);

        // type 5 flag 4: the seller's overview, then 我的营收
        list.getAdapter().getView(2, null, list).findViewById(R.id.contentlayout).performClick();
        // The third item's view is built with getView and its content layout is clicked. The
        // revenue activity starts only after a request, so the test waits until a start is
        // recorded before taking it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent revenue = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyYingShouActivity.class.getName(), revenue.getComponent().getClassName());
        // The "YingShou" extra carries the revenue as JSON text, and can_total_amount is compared
        // as a string.
        assertEquals("116.1", new JSONObject(revenue.getStringExtra("YingShou")).getString("can_total_amount"));
        // his income: usable (可结算) and last settled (已结算)
        MyYingShouActivity figures = Robolectric.buildActivity(MyYingShouActivity.class, revenue).setup().get();
        // Building MyYingShouActivity from that same intent shows the figures with ￥ and two
        // decimals.
        assertEquals("￥150.40", ((TextView) figures.findViewById(R.id.Available_YS)).getText().toString());
        assertEquals("￥60.00", ((TextView) figures.findViewById(R.id.Settled_YS)).getText().toString());
        // 未结算: the sum of the 未结算 rows listed below it (150 + 60 + 5.5 + 18 + 40), shown without decimals
        assertEquals("￥274", ((TextView) figures.findViewById(R.id.Notsettled_YS)).getText().toString());
    }
}
