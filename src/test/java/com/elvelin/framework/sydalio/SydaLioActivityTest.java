/*
 * Drives the theme street screen with the extras it is opened with, reading its goods through
 * contentView's adapter. It also follows the repair entry into the brand grid and on to a brand's
 * web page. videoStreet signs in as seller 1007, builds the screen and waits for the first page of
 * goods, so both tests start from a loaded list. Later screens are built from the Intents the
 * earlier ones started.
 */
package com.elvelin.framework.sydalio;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridLayout;
import android.widget.GridView;

import com.elvelin.framework.bands.activity.SelectBandsActivity;
import com.elvelin.framework.bands.aresponse.SeleteBandsResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The video theme street (视频会员, opened from the 主页 theme street): its goods, narrowed by a chosen filter; its
 * 维修 service lists the repair brands, and a brand opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SydaLioActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The street as 主页's 视频会员 opens it, its first page shown. */
    private static SydaLioActivity videoStreet() throws Exception {
        SignedIn.as(1007, "13900000007", "1");
        // STATE and TITLE are the extras the street reads; the STATE value is passed as it stands.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SydaLioActivity.class).putExtra("STATE", "972").putExtra("TITLE", "视频会员");
        final SydaLioActivity street = Robolectric.buildActivity(SydaLioActivity.class, intent).setup().get();
        // Goods load after setup, so the helper waits for at least one item before returning the
        // screen.
        await(() -> street.contentView.adapter.getItemCount() > 0);
        return street;
    }

    @Test
    public void theStreetsGoodsAreListedAndAFilterNarrowsThem() throws Exception {
        final SydaLioActivity street = videoStreet();
        // Unfiltered, the first page holds five goods.
        assertEquals(5, street.contentView.adapter.getItemCount());
        final GridLayout filters = street.findViewById(R.id.filter_grid);
        // The filter options fill in after the goods; two are expected.
        await(() -> filters.getChildCount() == 2);
        filters.getChildAt(0).performClick(); // 数码家电
        // Choosing an option only marks it. Confirm applies it and reloads the goods, taking five
        // down to three.
        street.findViewById(R.id.confirm).performClick();
        await(() -> street.contentView.adapter.getItemCount() == 3);
        assertEquals(3, street.contentView.adapter.getItemCount());
        // data is the adapter's own list, read directly to check the first good left after
        // filtering.
        assertEquals("蓝牙耳机 无线降噪", street.contentView.adapter.data.get(0).good_name);
    }

    @Test
    public void theRepairServiceListsItsBrandsAndABrandOpensItsPage() throws Exception {
        SydaLioActivity street = videoStreet();
        // img1 in the list header is the repair entry; its click starts SelectBandsActivity, whose
        // screen is built from that Intent.
        street.contentView.headerHolder.img1.performClick(); // 维修
        SelectBandsActivity brands = Robolectric.buildActivity(SelectBandsActivity.class, shadowOf(street).getNextStartedActivity()).setup().get();
        final GridView grid = brands.findViewById(R.id.gridView);
        await(() -> grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("华为维修", ((SeleteBandsResponse.SeleteBandsEntity) grid.getAdapter().getItem(0)).name);
        // getView builds a fresh row for position 0, and clicking its Selete_parent view starts
        // the brand's web page.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.Selete_parent).performClick();
        Intent page = shadowOf(brands).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url is built on the backend's base address, so it follows whichever server the rule
        // started.
        assertEquals(backend.server.baseAddress() + "/page/fix/huawei", page.getStringExtra("url"));
        // BackendRule.page returns the page served at that url, and the test checks it for the
        // brand's heading and text.
        assertTrue(BackendRule.page(page.getStringExtra("url")).contains("<h3>华为维修</h3><p>原厂配件"));
    }
}
