/*
 * Checks the VIP rank screen's board tabs and renewal for seller 1001. It then follows VIP seller
 * 1007 from the user screen to the rank screen and on to the welfare page. The screen starts on
 * the overall board, and each tab switches which board and which of the seller's own rows are
 * shown. Visibility is checked through isShown, so a view under a hidden parent counts as hidden.
 * The second test builds the rank screen from the Intent the user screen's VIP entry started.
 */
package com.elvelin.framework.vip;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.MyUserActivity;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The VIP rank screen: 总榜 / 月榜 / 周榜 each show their own board and the seller's own row on it;
 * renewing opens VIP management to continue the membership. A VIP's 会员 entry (个人信息) opens it
 * with the seller's expiry, commission and place on the boards; its welfare banner opens his VIP page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class VipRankActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theWeeklyBoardShowsItsListAndTheSellersWeeklyRow() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        VipRankActivity rank = Robolectric.buildActivity(VipRankActivity.class).setup().get();
        // With no tab tapped, the overall board and the seller's overall row are the ones shown.
        assertTrue(rank.findViewById(R.id.all).isShown());
        assertTrue(rank.findViewById(R.id.name_all_my).isShown());

        // The week tab shows the weekly board and its own row, and hides both the overall and the
        // monthly rows.
        rank.findViewById(R.id.rbtn_week).performClick();
        assertTrue(rank.findViewById(R.id.week).isShown());
        assertTrue(rank.findViewById(R.id.name_week_my).isShown());
        assertFalse(rank.findViewById(R.id.all).isShown());
        assertFalse(rank.findViewById(R.id.name_all_my).isShown());
        assertFalse(rank.findViewById(R.id.name_month_my).isShown());

        rank.findViewById(R.id.vip_pay).performClick(); // 续费
        Intent renew = shadowOf(rank).getNextStartedActivity();
        assertEquals(VipManageActivity.class.getName(), renew.getComponent().getClassName());
        // The Intent must carry isContinue as true; false is only the default used when the extra
        // is absent.
        assertTrue(renew.getBooleanExtra("isContinue", false));
    }

    @Test
    public void aVipSeesHisPlaceOnTheBoard() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        MyUserActivity user = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        // For this VIP seller the entry starts VipRankActivity, and the test builds that screen
        // from the Intent.
        user.findViewById(R.id.llyt_setting_vip).performClick();
        final VipRankActivity rank = Robolectric.buildActivity(VipRankActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
        final TextView mine = rank.findViewById(R.id.rank_all_my);
        // The seller's own rank arrives after setup, so the test waits for text before reading it.
        await(() -> mine.length() > 0);
        // The seller is second overall with 428.50 behind the money prefix from resources, and
        // first on the weekly board.
        assertEquals("2", mine.getText().toString());
        assertEquals(rank.getString(R.string.money) + "428.50", ((TextView) rank.findViewById(R.id.amount_all_my)).getText().toString());
        assertEquals("1", ((TextView) rank.findViewById(R.id.rank_week_my)).getText().toString());
        // The expiry view must contain the date the backend holds for this seller.
        assertTrue(((TextView) rank.findViewById(R.id.vip_end_date)).getText().toString().contains("2027-12-31"));

        ((ViewGroup) rank.findViewById(R.id.layout_welfare)).getChildAt(0).findViewById(R.id.img).performClick(); // the welfare banner
        // The welfare banner starts a page whose url extra is the backend's base address with
        // seller_id=1007.
        String vip = shadowOf(rank).getNextStartedActivity().getStringExtra("url");
        assertEquals(backend.server.baseAddress() + "/BaseUrl.asmx/vip/shop_vip.html?seller_id=1007", vip);
        // The page fetched through BackendRule.page must state the seller's VIP expiry.
        assertTrue(BackendRule.page(vip).contains("<p>钱店长，您的VIP有效期至 2027-12-31</p>"));
    }
}
