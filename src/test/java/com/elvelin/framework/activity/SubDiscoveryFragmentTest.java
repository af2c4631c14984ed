/*
 * Tests the discovery tab for several sellers. open() builds tabs with the single menu 发现, so the
 * discovery fragment is created as the start page. setUp clears shared preferences so that a
 * seller type stored by SignedIn.as in one test does not carry into the next. The tests that skip
 * SignedIn.as read the list, the notice and the featured show's like state. The type 1 test reads
 * the web view's loaded address, and the type 0 test clicks the header tiles.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The discovery tab (menu 发现): loaded when its tab is chosen, it shows the notice, the featured
 * show with its likes and the shows newest first from the backend stand-in; a like counts once,
 * and a show the seller already liked offers no like. A seller of type 1 is shown the price report
 * page instead; for a seller of type 0 a gift's tile opens its page and a goods tile the goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SubDiscoveryFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // commit() writes synchronously, unlike apply(), so the prefs are empty before the test
        // body runs.
        PrefsManager.getInstance().getPrefs().edit().clear().commit(); // no seller type left by an earlier test
    }

    /**
     * Taking the seller id lets each test choose which backend data the tab sees, for example
     * 1002, who has already liked the featured show.
     */
    private static SubDiscoveryFragment open(int sellerId) {
        return SignedIn.tab(SignedIn.tabs(sellerId, "发现"), SubDiscoveryFragment.class);
    }

    @Test
    public void showsListAndTheFeaturedShowIsLikedOnce() throws Exception {
        final SubDiscoveryFragment page = open(1001);
        // The adapter list fills only after the backend reply, so its size is polled.
        await(() -> page.adapter.getList().size() == 2);
        assertEquals("顾客好评", page.adapter.getList().get(0).name);
        assertEquals("门店晒单", page.adapter.getList().get(1).name);
        assertEquals(View.VISIBLE, page.noticeLayout.getVisibility());
        assertEquals("年终晒单大赛开始啦", page.noticeText.getText().toString());

        final TextView likes = page.headerView.findViewById(R.id.like_times);
        assertEquals("王店长一周卖出 30 台手机", ((TextView) page.headerView.findViewById(R.id.fragment_discovery_item_desc)).getText().toString());
        assertEquals("2", likes.getText().toString());
        View like = page.headerView.findViewById(R.id.fragment_discovery_item_like);
        // The like goes to the backend, and the count only becomes 3 once the reply arrives. The
        // test then checks that the like view is disabled and that the gift_likes table holds
        // exactly one row for seller 1001.
        like.performClick();
        await(() -> "3".equals(likes.getText().toString()));
        assertEquals("3", likes.getText().toString());
        assertFalse(like.isEnabled());
        assertEquals(1, backend.server.data().findAll("gift_likes", "seller_id", "1001").size());
    }

    @Test
    public void aSellerOfType1IsShownThePriceReport() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final SubDiscoveryFragment page = open(1001);
        // The report address is loaded asynchronously, so the web view's last loaded URL is polled
        // until it is set.
        await(() -> shadowOf(page.webView).getLastLoadedUrl() != null);
        String report = shadowOf(page.webView).getLastLoadedUrl();
        assertEquals(backend.server.baseAddress() + "/price-report/?seller_id=1001", report);
        // BackendRule.page gives the page served at that address. Its HTML is checked for the
        // report heading and one goods line.
        assertTrue(BackendRule.page(report).contains("<h3>王店长的价格报表</h3><p>家用智能电饭煲 4L：售价 ￥299.00，市场价 ￥399.00</p>"));
    }

    @Test
    public void aSellerOfType0OpensAGiftsPageAndAGoodsDetailFromTheTiles() throws Exception {
        SignedIn.as(1011, "13900000011", "0");
        final SubDiscoveryFragment page = open(1011);
        // The tile's tag stays null until the header tiles are filled, so the tag serves as the
        // ready signal before clicking.
        await(() -> page.headerView.findViewById(R.id.header_img4).getTag() != null);
        page.headerView.findViewById(R.id.header_img4).performClick();
        String gift = shadowOf(page.getActivity()).getNextStartedActivity().getStringExtra("url");
        assertTrue(BackendRule.page(gift).contains("<h3>本周晒单之星</h3><p>王店长一周卖出 30 台手机</p>"));
        page.headerView.findViewById(R.id.header_img2).performClick();
        Intent detail = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("华为畅享 20 4+64G", ((GoodsEntity) detail.getSerializableExtra("entity")).good_name);
    }

    @Test
    public void aShowTheSellerLikedCannotBeLikedAgain() throws Exception {
        // Seller 1002 already liked the featured show in the backend data. The count therefore
        // stays at 2, and the like view starts disabled without any click.
        final SubDiscoveryFragment page = open(1002);
        await(() -> page.adapter.getList().size() == 2);
        assertEquals("2", ((TextView) page.headerView.findViewById(R.id.like_times)).getText().toString());
        assertFalse(page.headerView.findViewById(R.id.fragment_discovery_item_like).isEnabled());
    }
}
