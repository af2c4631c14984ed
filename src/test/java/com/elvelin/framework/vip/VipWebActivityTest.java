/*
 * Drives VipWebActivity's WebView client by hand, passing links that BackendRule.link builds from
 * pages served by the rule's server, and checks the screen started, the popup shown or the page
 * loaded for each one. setUp saves seller 1007's user info and a "producturl" prefix on that
 * server before any activity exists. Renew, open and benefits links take effect within the
 * shouldOverrideUrlLoading call. Goods, share and material links complete later, so those steps
 * poll with await before asserting.
 */
package com.elvelin.framework.vip;

import static backend.BackendRule.await;
import static backend.BackendRule.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.myshop.util.SharePopupWindow;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.AppUtil;
import app.util.PrefsManager;
import backend.BackendRule;

/**
 * The VIP pages (home entry 会员) of VIP seller 1007: each jumptype link of the page opens its screen (renewing or
 * opening a VIP, the VIP goods, its share, an image pack from the stand-in in a popup), and 权益 the benefits page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class VipWebActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Runs before the activity is built, so the screen starts with seller 1007 already stored
        // as the user.
        AppUtil.saveUserInfo("1007", "13900000007", "0", "", "1007", "1", "", "1");
        // Any address the app forms from the "producturl" preference therefore reaches the same
        // server the rule runs.
        PrefsManager.getInstance().putString2("producturl", backend.server.baseAddress() + "/share/goods/");
    }

    /**
     * Robolectric keeps the last popup shown through the application and gives null if none was
     * shown; the awaits use instanceof, which is simply false on null, so they keep polling.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void eachLinkOfTheVipPagesOpensItsScreen() throws Exception {
        String page = backend.server.baseAddress() + "/h5/vip/shop_vip.html?seller_id=1007";
        Intent intent = new Intent(MaisidiApplication.getInstance(), VipWebActivity.class).putExtra("url", page);
        final VipWebActivity activity = Robolectric.buildActivity(VipWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The "url" extra must be loaded as given as the first page.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // A true result means the client handled the renew link itself; it must start
        // VipManageActivity with isContinue set.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(page, "续费VIP")));
        Intent renew = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipManageActivity.class.getName(), renew.getComponent().getClassName());
        assertTrue(renew.getBooleanExtra("isContinue", false));
        // Taken from a seller page without VIP; its open link starts the same screen, and passing
        // true as the default makes the check fail if the extra is absent instead of passing by
        // chance.
        String noVip = backend.server.baseAddress() + "/h5/vip/entry_no_vip.html?vip=0&seller_id=1001";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(noVip, "开通VIP"));
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isContinue", true));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(page, "VIP专享 家用智能电饭煲 4L"));
        // The goods link waits on a backend answer before it starts anything, so the test polls
        // without consuming the intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // The goods entity travels serialized in the "entity" extra, and its id must be 501 for
        // this product.
        assertEquals(501, ((GoodsEntity) goods.getSerializableExtra("entity")).good_id);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(page, "分享 家用智能电饭煲 4L"));
        await(() -> latestPopup() instanceof SharePopupWindow);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(page, "素材 家用智能电饭煲 4L 限时特惠"));
        // The material popup's desc text is filled from the backend's answer for the product,
        // which is why it is checked only after the popup appears.
        await(() -> latestPopup() instanceof WwqPopupWindow);
        assertEquals("一键预约，24小时保温", ((TextView) latestPopup().getContentView().findViewById(R.id.desc)).getText().toString());

        // The benefits link loads in the same WebView instead of starting an activity, so the new
        // address is read from the WebView.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(page, "VIP权益"));
        String benefits = shadowOf(webView).getLastLoadedUrl();
        assertEquals(backend.server.baseAddress() + "/h5/vip/entry_no_vip.html?vip=1&seller_id=1007", benefits);
        // BackendRule.page fetches the HTML served at that address, confirming the loaded address
        // carries the benefits text and a renew link.
        assertTrue(BackendRule.page(benefits).contains("<p>开通VIP，享受会员专属商品价与佣金加成</p><p>VIP有效期自支付成功之日起计算</p>"
                + "<p><a href=\"?jumptype=renew\">续费VIP</a></p>"));
    }
}
