/*
 * Signs in user 1001, seeds an aibo_users row with the same mobile, and opens RalviTecActivity,
 * whose llyt_ycxd entry starts WebViewActivity. The product tap is simulated by building a link
 * from the loaded page and handing it to the WebViewClient. The test then waits for
 * RalvitecPriceDialog in the web fragment's child manager to fill its fields.
 */
package com.elvelin.framework.cashier.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elvelin.framework.ralvitec.other.RalvitecPriceDialog;
import com.elvelin.framework.web.WebViewActivity;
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
 * 爱保: 延长保修 opens the insurance page, and a product tapped there shows its price and the
 * seller's commission (the link no longer opens the dialler).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class RalviTecActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aProductOfTheInsurancePageShowsItsPriceAndCommission() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // The seeded mobile equals the signed-in seller's mobile.
        backend.server.data().seed("{\"aibo_users\":[{\"mobile\":\"13800000001\"}]}");
        final RalviTecActivity ralvitec = Robolectric.buildActivity(RalviTecActivity.class).setup().get();
        ralvitec.findViewById(R.id.llyt_ycxd).performClick();
        await(() -> shadowOf(ralvitec).peekNextStartedActivity() != null);
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(ralvitec).getNextStartedActivity()).setup().get();
        WebView view = web.webViewFragment.webView;

        // Under Robolectric the page is not executed, so BackendRule.link builds the 延保一年 link
        // from the last loaded url and the link goes straight to shouldOverrideUrlLoading.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BackendRule.link(shadowOf(view).getLastLoadedUrl(), "延保一年"));
        await(() -> {
            // This dialog is tagged with its simple class name, unlike the full names used
            // elsewhere. Its price view must exist and hold text before the wait ends.
            RalvitecPriceDialog d = (RalvitecPriceDialog) web.webViewFragment.getChildFragmentManager().findFragmentByTag(RalvitecPriceDialog.class.getSimpleName());
            return d != null && d.price != null && d.price.length() > 0;
        });
        RalvitecPriceDialog dialog = (RalvitecPriceDialog) web.webViewFragment.getChildFragmentManager().findFragmentByTag(RalvitecPriceDialog.class.getSimpleName());
        assertEquals("延保一年", dialog.name.getText().toString());
        // Price and commission are both shown with ￥ and two decimals.
        assertEquals("￥129.00", dialog.price.getText().toString());
        assertEquals("￥15.00", dialog.reward.getText().toString());
    }
}
