/*
 * Checks the business card screen for two sellers. Each test builds BussinessCardActivity and
 * finds its BusinessCardFragment by its class-name tag. It then waits until the fragment's card
 * field is set before reading the views filled from it. The first test builds the screen directly
 * as seller 1001. The second signs in as 1007, taps the card entry on his 店员我的 tab and builds the
 * screen from the intent that tap started.
 */
package com.elvelin.framework.myself.custom.bussiness_card;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.elvelin.framework.activity.MyFragment;
import com.elvelin.framework.activity.TabActivity;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/** My business card ("my" page): the seller's card, shop and services from the stand-in; 钱店长's from his 店员我的 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class BussinessCardActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Seller 1001 is the default; the second test signs in again as 1007 over it.
        SignedIn.as(1001, "13800000001", "1");
    }

    @Test
    public void theSellersCardIsShown() throws Exception {
        BussinessCardActivity activity = Robolectric.buildActivity(BussinessCardActivity.class).setup().get();
        final BusinessCardFragment card = (BusinessCardFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BusinessCardFragment.class.getName());
        // The card loads asynchronously, so no text is read until card is non-null.
        await(() -> card.card != null);
        assertEquals("王店长", card.name.getText().toString());
        assertEquals("36浏览", card.view.getText().toString());
        assertEquals("8点赞", card.good.getText().toString());
        assertEquals("金牌店长", card.job.getText().toString());
        assertEquals("王店长的小店", card.shopName.getText().toString());
        assertEquals("0755-12345678", card.tel.getText().toString());
        // phone, WeChat and the signature
        assertEquals(3, card.layout2.getChildCount());
        // The services adapter holds two entries, the services the backend keeps for this seller's
        // shop.
        assertEquals(2, card.services.getAdapter().getCount());
    }

    @Test
    public void aShopManagersCardOpensFromHisMyTab() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        TabActivity tabs = SignedIn.tabs(1007, "店员我的");
        SignedIn.tab(tabs, MyFragment.class).getView().findViewById(R.id.llyt_bussiness_card).performClick(); // 名片
        // Robolectric records started activities but does not start them, so the intent from the
        // tab's tap is taken and built into the card screen here.
        BussinessCardActivity activity = Robolectric.buildActivity(BussinessCardActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        final BusinessCardFragment card = (BusinessCardFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BusinessCardFragment.class.getName());
        await(() -> card.card != null);
        assertEquals("钱店长", card.name.getText().toString());
        assertEquals("钱店长的三号店", card.shopName.getText().toString());
        assertEquals(2, card.services.getAdapter().getCount()); // his shop's services
    }
}
