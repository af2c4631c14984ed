package com.elvelin.framework.myshop.card;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elvelin.framework.activity.CashierFragment2;
import com.elvelin.framework.activity.TabActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import app.util.SignedIn;
import backend.BackendRule;
import backend.WeChat;

/**
 * 门店名片 (收银台): the current shop's card with its services and mini program code, saved as a
 * picture and shared to WeChat as the shop's mini program; 钱店长's 三号店 from his 收银台 tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShopCardActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theShopManagersShopCardIsShown() throws Exception {
        SignedIn.as(1007, "13900000007", "1"); // 钱店长, whose 收银台 offers 门店名片
        SignedIn.withRole(1007, SignedIn.menu("收银台", "门店名片"));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        final CashierFragment2 cashier = SignedIn.tab(tabs, CashierFragment2.class);
        await(() -> "三号店".equals(cashier.shopName.getText().toString()));
        cashier.store.performItemClick(null, 0, 0); // 门店名片
        final ShopCardActivity activity = Robolectric.buildActivity(ShopCardActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        await(() -> activity.data != null && activity.data.name != null && activity.data.code != null);
        assertEquals("三号店", activity.name.getText().toString());
        assertEquals("0755-12345673", activity.tel.getText().toString());
        assertEquals("广东省深圳市南山区科技园1号", activity.addr.getText().toString());
        assertEquals(3, activity.services.getAdapter().getCount());
        assertTrue(activity.data.code.endsWith("/SK003-1007.png"));

        // the card, the scroll view's content, is saved as a picture; the host's media store keeps none, which is told
        activity.findViewById(R.id.save).performClick();
        await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

        // 分享: WeChat takes the card as the shop's page of the mini program
        ReflectionHelpers.setField(activity, "api", WeChat.api(backend.server)); // WeChat (out of reach here)
        activity.findViewById(R.id.share).performClick();
        await(() -> WeChat.shared() != null);
        WXMiniProgramObject shop = (WXMiniProgramObject) WeChat.shared().message.mediaObject;
        assertTrue(shop.userName.startsWith("gh_"));
        assertEquals("pages/shop/index?shop=SK003&seller=1007", shop.path);
        assertEquals("三号店", WeChat.shared().message.title);
    }
}
