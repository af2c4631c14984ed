package com.elvelin.framework.vip;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import backend.BackendRule;

/**
 * The VIP page (home entry 会员): a link of the page asking for an image pack (jumptype=wwq) opens
 * that pack from the stand-in in a popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class VipWebActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void anImagePackLinkOpensThePack() throws Exception {
        String page = backend.server.baseAddress() + "/vip/shop_vip.html?seller_id=1001";
        Intent intent = new Intent(MaisidiApplication.getInstance(), VipWebActivity.class).putExtra("url", page);
        VipWebActivity activity = Robolectric.buildActivity(VipWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                backend.server.baseAddress() + "/vip/wwq.html?jumptype=wwq&wwq=W1"));
        await(() -> latestPopup() instanceof WwqPopupWindow);
        assertTrue(latestPopup() instanceof WwqPopupWindow);
        assertEquals("一键预约，24小时保温", ((TextView) latestPopup().getContentView().findViewById(R.id.desc)).getText().toString());
    }
}
