package com.elvelin.framework.play2earn.main;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.play2earn.info.PlayToEarnPersonInfoActivity;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The play-to-earn tab (menu 福利): the seller's income, rank and new likes, the headlines, the activity
 * entries and the income ranking come from the backend stand-in; a ranked seller opens their page,
 * and the footer loads the next ten of the ranking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PlayToEarnViewTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static PlayToEarnView open(int sellerId) throws Exception {
        // The play-to-earn page is the start page: it loads once its view is made.
        final PlayToEarnView page = SignedIn.tab(SignedIn.tabs(sellerId, "福利"), PlayToEarnView.class);
        await(() -> page.currentPage == 1);
        return page;
    }

    @Test
    public void incomeRankingAndEntriesShowAndARankedSellerOpens() throws Exception {
        final PlayToEarnView page = open(1001);
        final android.app.Activity activity = page.getActivity();
        assertEquals("收益：￥128.50元", page.tvIncoming.getText().toString());
        assertEquals("排名：2", page.tvRank.getText().toString());
        assertEquals("1", page.tvLastFlavor.getText().toString());
        assertEquals("1", page.tvNewFlavor.getText().toString());
        assertEquals(View.VISIBLE, page.tvNewFlavor.getVisibility());
        assertEquals("收益排行榜", page.tvRankTitle.getText().toString());
        assertEquals(3, page.grdvActEntry.getChildCount());
        // The new like has been reported, so it is not new any more.
        assertFalse(backend.server.data().find("play_earn_likes", "user_id", "1001").get("new").getAsBoolean());

        // Four players: the header row (top three), one row and the footer row.
        assertEquals(3, page.rankAdapter.getCount());
        View header = page.rankAdapter.getView(0, null, page.lvRank);
        assertEquals("赵报价", ((TextView) header.findViewById(R.id.name1)).getText().toString());
        assertEquals("王店长", ((TextView) header.findViewById(R.id.name2)).getText().toString());
        assertEquals("李会员", ((TextView) header.findViewById(R.id.name3)).getText().toString());
        header.findViewById(R.id.root1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayToEarnPersonInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1003, opened.getIntExtra("id", 0));
    }

    @Test
    public void moreOfTheRankingLoadsFromTheFooter() throws Exception {
        for (int i = 1; i <= 8; i++) {
            JsonObject player = new JsonObject();
            player.addProperty("seller_id", 2000 + i);
            player.addProperty("nick_name", "卖手" + i);
            player.addProperty("head_img", "");
            player.addProperty("leveldis", "新手卖手");
            player.addProperty("profit", i);
            backend.server.data().table("play_earn").add(player);
        }
        final PlayToEarnView page = open(1001);
        // Ten of the twelve players: the header row (top three), seven rows and the footer.
        assertEquals(9, page.rankAdapter.getCount());
        View footer = page.rankAdapter.getView(8, null, page.lvRank);
        footer.findViewById(R.id.seeMoreRank).performClick();
        await(() -> page.currentPage == 2);
        assertEquals(11, page.rankAdapter.getCount());
        assertEquals("卖手1", page.rankAdapter.getItem(11).nick_name);
    }

    @Test
    public void thePromotersIncomeAndRankShow() throws Exception {
        final PlayToEarnView page = open(1008);
        assertEquals("收益：￥20.00元", page.tvIncoming.getText().toString());
        assertEquals("排名：4", page.tvRank.getText().toString());
    }
}
