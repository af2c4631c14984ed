/*
 * Exercises the nearby-stores screen opened with the nearby extra. It covers the followed and
 * nearby store lists, following a store from its detail screen, switching city through
 * SwitchCityActivity's result, and the layout when no place is stored. setUp writes the seller id,
 * province and city to PrefsManager before each test, and the screen reads them as it is created.
 * The empty-place test therefore overwrites them before building the activity. Later screens are
 * built from the Intents the earlier ones started, and the city result is handed back by hand with
 * receiveResult.
 */
package com.elvelin.framework.store;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * Nearby stores: the followed stores and the stores of the located city; a store opened and
 * followed is then listed among the followed ones. Without a located place only 附近门店 shows,
 * with 定位失败，点击重试 under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class StoreMainActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Seller 1001 is the id whose store_follows rows the first test counts.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        // the located place, as the location listener keeps it
        PrefsManager.getInstance().putString2("province", "广东省");
        PrefsManager.getInstance().putString2("city", "广州市");
    }

    /**
     * Reads the store_name text of the i-th row of one of the two store lists.
     */
    private static String storeName(LinearLayout layout, int i) {
        return ((TextView) layout.getChildAt(i).findViewById(R.id.store_name)).getText().toString();
    }

    /**
     * w360dp-h760dp at xhdpi (scale 2) makes the screen 720×1520 px, the size the window is then
     * measured at.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void nearbyStoresAreListedAndOneIsFollowed() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), StoreMainActivity.class).putExtra("nearby", true);
        final StoreMainActivity activity = Robolectric.buildActivity(StoreMainActivity.class, intent).setup().get();
        // on a 720×1520 screen the title 附近门店 has the room between 返回 and the city with its icons, none under them
        View screen = activity.getWindow().getDecorView();
        // Measures and lays out the decor view by hand at exactly 720×1520 px, so that the title
        // and its neighbours have real edges to compare.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1520);
        View title = activity.findViewById(R.id.actionbar_title);
        // The title's left edge meets the back button's right edge, and its right edge meets the
        // option area's left edge, so it fills exactly the gap between them.
        assertEquals(activity.findViewById(R.id.actionbar_back).getRight(), title.getLeft());
        assertEquals(activity.findViewById(R.id.actionbar_option).getLeft(), title.getRight());
        final LinearLayout followed = activity.findViewById(R.id.collection_store_layout);
        final LinearLayout near = activity.findViewById(R.id.near_store_layout);
        // The followed list is only checked once the nearby list holds its two rows.
        await(() -> near.getChildCount() == 2);
        assertEquals(1, followed.getChildCount());
        assertEquals("全球购母婴 南山店", storeName(followed, 0));
        assertEquals("美家电器 天河店", storeName(near, 0));

        // Tapping the first nearby store must start StoreDetailActivity; the test then builds that
        // screen from the same Intent.
        near.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, detailIntent).setup().get();
        // Runs the tasks queued on the main looper, so that work posted while the detail screen
        // was set up is done before its option icon is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The option icon follows the store, and the follow is written to store_follows, taking
        // this seller's rows from one to two.
        detail.findViewById(R.id.option_icon).performClick();
        await(() -> backend.server.data().findAll("store_follows", "seller_id", "1001").size() == 2);
        assertEquals(2, backend.server.data().findAll("store_follows", "seller_id", "1001").size());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void aPickedCityListsItsStores() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), StoreMainActivity.class).putExtra("nearby", true);
        final StoreMainActivity activity = Robolectric.buildActivity(StoreMainActivity.class, intent).setup().get();
        final LinearLayout near = activity.findViewById(R.id.near_store_layout);
        await(() -> near.getChildCount() == 2);
        // option_text opens the city picker; its Intent is kept in pick so the result can be
        // matched to it later.
        activity.findViewById(R.id.option_text).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SwitchCityActivity cities = Robolectric.buildActivity(SwitchCityActivity.class, pick).setup().get();
        final ViewGroup hot = cities.findViewById(R.id.grid_hot_city);
        // The hot-city grid fills in after setup; four cities are expected, with the third being
        // the one tapped.
        await(() -> hot.getChildCount() == 4);
        // 深圳市 among the hot cities, tapped where it is drawn beside the side bar's letters
        View shenzhen = hot.getChildAt(2).findViewById(R.id.name);
        assertEquals("深圳市", ((TextView) shenzhen).getText().toString());
        // Both helpers come from BackendRule: the city's name view is located on screen, then
        // tapped the way a finger would.
        BackendRule.top(shenzhen);
        BackendRule.fingerTap(shenzhen);
        // Picking a city finishes the picker. Its result code and data are passed to the stores
        // screen by hand, because separately built activities do not deliver results to each
        // other.
        assertTrue(cities.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The nearby list reloads for the picked city and drops from two stores to one.
        await(() -> near.getChildCount() == 1);
        assertEquals("全球购母婴 南山店", storeName(near, 0));
    }

    @Test
    public void withoutAPlaceTheRetryShowsUnderItsTitle() throws Exception {
        // Empty province and city override setUp's values before the screen is built, so it starts
        // without a located place.
        PrefsManager.getInstance().putString2("province", "");
        PrefsManager.getInstance().putString2("city", "");
        Intent intent = new Intent(MaisidiApplication.getInstance(), StoreMainActivity.class).putExtra("nearby", true);
        StoreMainActivity activity = Robolectric.buildActivity(StoreMainActivity.class, intent).setup().get();
        View title = activity.findViewById(R.id.near_store_title);
        // The retry layout's top equals the title's top plus its height, so it sits directly under
        // the title with no gap.
        assertEquals(BackendRule.top(title) + title.getHeight(), BackendRule.top(activity.findViewById(R.id.near_store_error_layout)));
        // With no place, both the followed section's title and the empty-list layout stay GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.collection_store_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.near_store_empty_layout).getVisibility());
    }
}
