/*
 * Tests for the gift list screen, run under Robolectric against the test backend that BackendRule
 * starts for each test. Each test starts MyGiftFragmentActivity with the stored UserEntity as an
 * extra. It then waits until the all-prizes fragment's adapter holds three prizes before clicking
 * a row's gift_shouhuo button. Screens that the click starts are only recorded, so each one is
 * built by hand from its intent. The last test also delivers the address result back to the
 * follow-up screen by hand.
 */
package com.elvelin.framework.evlazo.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.belvonia.ui.v2.AddressListActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import app.util.UserEntityStore;
import backend.BackendRule;

/** 我的奖品 (MyselfFragment, messages): all the seller's prizes, newest first; a prize's address; a sent prize's parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyGiftFragmentActivityTest {

    /**
     * The rule's server is queried directly at the end to check what the app stored.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Runs before each test, so the user info is saved before the test calls loadUserEntity.
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    /**
     * Returns null until the fragment is attached, so the await conditions below check for null
     * before reading the adapter.
     */
    private static MyGiftAllFragment allPage(MyGiftFragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyGiftAllFragment) {
                return (MyGiftAllFragment) f;
            }
        }
        return null;
    }

    @Test
    public void allPrizesAreListedNewestFirst() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), MyGiftFragmentActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity());
        final MyGiftFragmentActivity activity = Robolectric.buildActivity(MyGiftFragmentActivity.class, intent).setup().get();
        // await re-evaluates the whole condition on each poll, calling allPage again each time,
        // since the page and its adapter can appear after setup() returns.
        await(() -> allPage(activity) != null && allPage(activity).adapter != null && allPage(activity).adapter.getList().size() == 3);
        MyGiftAllFragment all = allPage(activity);
        assertEquals(3, all.adapter.getList().size());
        // Position 0 holds the newest prize, so this assertion checks the order as well as the
        // contents.
        assertEquals("蓝牙音箱", all.adapter.getList().get(0).name);
    }

    @Test
    public void aSentPrizesLogisticsShowItsParcel() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), MyGiftFragmentActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity());
        final MyGiftFragmentActivity activity = Robolectric.buildActivity(MyGiftFragmentActivity.class, intent).setup().get();
        await(() -> allPage(activity) != null && allPage(activity).adapter != null && allPage(activity).adapter.getList().size() == 3);
        // 充电宝, received: 查看物流信息
        allPage(activity).adapter.getView(2, null, new ListView(activity)).findViewById(R.id.gift_shouhuo).performClick();
        // The click is only recorded, so the follow-up screen is built from the recorded intent
        // and gets whatever extras the click set.
        final EvlaZoFollowUpActivity followUp = Robolectric.buildActivity(EvlaZoFollowUpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Robolectric's WebView renders nothing; its shadow keeps the last loaded URL, and
        // BackendRule.page returns that page's markup for the assertion.
        await(() -> shadowOf(followUp.webView).getLastLoadedUrl() != null);
        assertTrue(BackendRule.page(shadowOf(followUp.webView).getLastLoadedUrl()).contains("<p>顺丰速运 SF2026120101</p><p>奖品 充电宝 已收货</p>"));
    }

    @Test
    public void aChosenAddressIsKeptForThePrize() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), MyGiftFragmentActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity());
        final MyGiftFragmentActivity activity = Robolectric.buildActivity(MyGiftFragmentActivity.class, intent).setup().get();
        await(() -> allPage(activity) != null && allPage(activity).adapter != null && allPage(activity).adapter.getList().size() == 3);
        // 蓝牙音箱 waits for an address: 选择收货地址
        allPage(activity).adapter.getView(0, null, new ListView(activity)).findViewById(R.id.gift_shouhuo).performClick();
        final EvlaZoFollowUpActivity followUp = Robolectric.buildActivity(EvlaZoFollowUpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        followUp.findViewById(R.id.evlazo_giftliaear).performClick();
        // The request intent is kept so the same intent can be passed back when the result is
        // delivered.
        Intent pick = shadowOf(followUp).getNextStartedActivityForResult().intent;
        final AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        final RecyclerView rows = list.findViewById(android.R.id.list);
        // Waits for both of the seller's addresses to be bound as rows before the first one is
        // tapped.
        await(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.layout).performClick();
        // The address list and the follow-up screen are separate controllers, so the list's result
        // intent is handed to the follow-up screen explicitly.
        shadowOf(followUp).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        final TextView address = followUp.findViewById(R.id.useraddress);
        await(() -> address.length() > 0);
        assertEquals("北京市市辖区朝阳区建国路88号SOHO现代城1号楼", address.getText().toString());
        // Besides the text shown on screen, the prize row for draw 9003 on the server must carry
        // the state value "2".
        assertEquals("2", backend.server.data().find("prizes", "draw_id", "9003").get("state").getAsString());
    }
}
