/*
 * Puts one advert row into the backend's "adverts" table, stores seller 1001's sign-in in
 * preferences and starts TabTransitionActivity, expecting it to launch AdActivity with that
 * advert. tappedAdvert then taps the advert image and returns the AdActivity, so each test can
 * inspect what the tap started. With type 2, the tap must open a WebViewActivity on the advert's
 * link while the transition goes on to TabActivity. With type 9, the tap must start
 * UploadADLogService, whose first run grants coupon AD5 and whose second run refuses it.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.service.UploadADLogService;
import com.elvelin.framework.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * The start-up advert: when the backend stand-in has one for the start position, the transition
 * shows it before the tabs; a tap on it opens the tabs and the advert's page, or, for an advert
 * log (type 9), gives the seller the advert's coupon, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AdActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Kept as a field because the type-2 test checks what the transition starts after the tap, not
     * only what the advert itself starts.
     */
    private TabTransitionActivity transition;

    /** Seller 1001's start-up: the transition shows the start advert of this type (A1), which is tapped. */
    private AdActivity tappedAdvert(int type) throws Exception {
        JsonObject advert = new JsonObject();
        // The position_id is set to the transition's own start position, which is the position
        // this test expects the transition to show.
        advert.addProperty("position_id", TabTransitionActivity.START_ADVERT_POSITION);
        advert.addProperty("id", "A1");
        advert.addProperty("name", "年终大促");
        advert.addProperty("type", type);
        advert.addProperty("content", backend.server.baseAddress() + "/img/ad_start.png");
        advert.addProperty("link", backend.server.baseAddress() + "/promo/year-end");
        backend.server.data().table("adverts").add(advert);
        // Seller 1001's sign-in is written to preferences before the transition starts, so the
        // start-up runs as that seller.
        PrefsManager.getInstance().putString2("euserId", "1001");
        PrefsManager.getInstance().putString2("epwd", "e10adc3949ba59abbe56e057f20f883e");
        PrefsManager.getInstance().putInt2("seller_id", 1001);

        transition = Robolectric.buildActivity(TabTransitionActivity.class).setup().get();
        // peek leaves the intent in the queue while polling, and getNextStartedActivity then takes
        // it, so the intent is not lost to the wait.
        await(() -> shadowOf(transition).peekNextStartedActivity() != null);
        Intent intent = shadowOf(transition).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("A1", ((AdvertEntity) intent.getSerializableExtra("advertEntity")).id);

        AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        ad.findViewById(R.id.popup_ad_img).performClick();
        return ad;
    }

    @Test
    public void theStartAdvertShowsAndATapOpensItsPageAndTheTabs() throws Exception {
        AdActivity ad = tappedAdvert(2);
        Intent page = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.server.baseAddress() + "/promo/year-end", page.getStringExtra("url"));
        // The tabs are started by the transition, not by the advert, and may come later, so this
        // polls the transition's started activities.
        await(() -> shadowOf(transition).peekNextStartedActivity() != null);
        assertEquals(TabActivity.class.getName(), shadowOf(transition).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdvertLogTapGivesItsCouponOnce() throws Exception {
        AdActivity ad = tappedAdvert(9);
        Intent started = shadowOf(ad).getNextStartedService();
        assertEquals(UploadADLogService.class.getName(), started.getComponent().getClassName());
        // the service runs as Android would run it
        Robolectric.buildService(UploadADLogService.class, started).create();
        await(() -> "优惠券已放入您的账户".equals(ShadowToast.getTextOfLatestToast()));
        // Index 6 is seller 1001's seventh coupon: six exist before the grant and AD5 is added
        // last. The final count of 7 then shows that the second run added nothing.
        assertEquals("AD5", backend.server.data().findAll("my_coupons", "user_id", "1001").get(6).getAsJsonObject().get("promo_code").getAsString());
        // Running the same intent again checks the once-only rule.
        Robolectric.buildService(UploadADLogService.class, started).create();
        await(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, backend.server.data().findAll("my_coupons", "user_id", "1001").size());
    }
}
