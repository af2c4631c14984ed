/*
 * Walks the share-earn screens from the home entry with seller 1001: MainActivity lists the types
 * and their goods, ProfitInfoActivity the totals, ProfitRecordActivity the days, and
 * ProfitRecordItemActivity one day's parts. opened() follows each started intent into the next
 * screen, and because every screen loads its data from BackendRule's server, each check is
 * preceded by an await on the view it fills. The other tests seed or empty the server's
 * share_profits and share_goods tables, or drive refresh and lifecycle steps by hand.
 */
package com.elvelin.framework.zensanex.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.MainFragmentV2;
import com.elvelin.framework.zensanex.activity.ProfitRecordActivity;
import com.elvelin.framework.zensanex.activity.ProfitRecordItemActivity;
import com.elvelin.framework.zensanex.adapter.ProfitRecordAdapter;
import com.elvelin.framework.zensanex.v2.response.entity.WeaponEntity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.SignedIn;
import backend.BackendRule;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 分享赚 from the home tab's entry: the main lists the types that have share goods and each type's
 * goods, its profit screen the seller's total and earnings so far, the records the seller's days
 * (newest first) and a day's record its parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ShareEarnTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The activity this one started, created and shown. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theHomeEntryShowsTheShareGoodsTheProfitAndItsRecords() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final MainFragmentV2 home = SignedIn.tab(SignedIn.tabs(1001, "首页", "服务"), MainFragmentV2.class);
        // The banner adapter is set once the home screen's data has arrived, so the entry grid is
        // ready to click.
        await(() -> home.bannerAdapter != null);
        home.entranceGrid.findViewById(R.id.entrance5).performClick(); // 分享赚

        MainActivity main = opened(home.getActivity(), MainActivity.class);
        final TabLayout types = main.findViewById(R.id.tabLayout);
        final ListView goods = main.findViewById(android.R.id.list);
        // The list always holds a footer, so a count above one means goods have arrived.
        await(() -> goods.getCount() > 1); // the goods and the footer
        assertEquals(2, types.getTabCount()); // 服饰鞋包 has no share goods
        assertEquals("家电数码", types.getTabAt(0).getText().toString());
        // Two goods for the first type plus the footer.
        assertEquals(3, goods.getCount());
        assertEquals("家用智能电饭煲 4L", ((WeaponEntity) goods.getItemAtPosition(0)).title);
        types.getTabAt(1).select();
        await(() -> goods.getCount() > 1);
        // Selecting the second tab reloads the list with that type's one product plus the footer.
        assertEquals(2, goods.getCount());
        assertEquals("进口奶粉 3段 800g", ((WeaponEntity) goods.getItemAtPosition(0)).title);

        main.findViewById(R.id.option_icon).performClick();
        ProfitInfoActivity info = opened(main, ProfitInfoActivity.class);
        final TextView total = info.findViewById(R.id.profit);
        await(() -> total.getText().length() > 0);
        // 7.00 × 1.2 gives 8.40 and 4.00 × 1.5 gives 6.00, which add up to 14.40.
        assertEquals("¥14.40", total.getText().toString()); // 7.00 × 1.2 + 4.00 × 1.5
        assertEquals("累计收益：¥14.40", ((TextView) info.findViewById(R.id.profit_c)).getText().toString());

        total.performClick();
        ProfitRecordActivity records = opened(info, ProfitRecordActivity.class);
        final RecyclerView days = records.findViewById(R.id.profit_list);
        await(() -> ((ProfitRecordAdapter) days.getAdapter()).getEntities().size() > 0);
        assertEquals(2, ((ProfitRecordAdapter) days.getAdapter()).getEntities().size());
        // A fixed layout binds the visible rows; without it findViewHolderForAdapterPosition gives
        // null.
        days.layout(0, 0, 480, 1600);
        assertEquals("14.40", ((TextView) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profit_value)).getText().toString());
        // The second row is the newest day, which is the one opened next.
        ProfitRecordAdapter.ItemViewHolder newest = (ProfitRecordAdapter.ItemViewHolder) days.findViewHolderForAdapterPosition(1);
        assertEquals("2026-11-30", newest.dateText.getText().toString());
        newest.itemView.performClick();

        ProfitRecordItemActivity day = opened(records, ProfitRecordItemActivity.class);
        final TextView profit = day.findViewById(R.id.profit_value);
        await(() -> profit.getText().length() > 0);
        // The day's parts add up to 4.00, and with the factor 1.5 that gives the 6.00 total.
        assertEquals("6.00", profit.getText().toString());
        assertEquals("2.00", ((TextView) day.findViewById(R.id.profit_cps)).getText().toString());
        assertEquals("我的收益 = (访客 0.50 + 新客 1.00 + CPS 2.00 + 复购 0.00 + 点击 0.30 + 分享 0.20) × 活跃系数 1.5 = 6.00",
                ((TextView) day.findViewById(R.id.profit_my)).getText().toString());
    }

    /** A day's row of share_profits for the seller, each part and the factor as given. */
    private void day(String sellerId, String date, double part, double multiple) {
        backend.server.data().table("share_profits").add(JsonParser.parseString("{\"seller_id\":\"" + sellerId + "\",\"dates\":\"" + date + "\","
                + "\"visitors\":" + part + ",\"new_customers\":" + part + ",\"cps\":" + part + ",\"again\":" + part + ",\"click\":" + part
                + ",\"share\":" + part + ",\"multiple\":" + multiple + ",\"share_count\":0,\"pay_count\":0,\"receive_coupon\":0}"));
    }

    @Test
    public void aRefreshThatBringsRecordsHidesTheNoDataView() throws Exception {
        SignedIn.as(1003, "13900000003", "1"); // no share profits yet
        ProfitRecordActivity records = Robolectric.buildActivity(ProfitRecordActivity.class).setup().get();
        final ProfitRecordAdapter adapter = (ProfitRecordAdapter) ((RecyclerView) records.findViewById(R.id.profit_list)).getAdapter();
        final View more = adapter.getFooterView().findViewById(R.id.more_text);
        // With no rows, the first page's answer hides the footer's more text and shows the no-data
        // view.
        await(() -> more.getVisibility() == View.GONE); // the empty first page
        assertEquals(View.VISIBLE, records.findViewById(R.id.linetar_nodata).getVisibility());

        day("1003", "2026-12-01", 1.0, 1.0);
        PtrFrameLayout pull = records.findViewById(R.id.swipe_refresh_widget);
        // The pull-to-refresh handler is private, so it is read by reflection and its
        // onRefreshBegin called directly, as a pull-down would.
        java.lang.reflect.Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((in.srain.cube.views.ptr.PtrHandler) handler.get(pull)).onRefreshBegin(pull); // the pull-down's refresh
        await(() -> adapter.getEntities().size() > 0);
        // Rows that arrive on refresh must hide the no-data view again.
        assertEquals(View.GONE, records.findViewById(R.id.linetar_nodata).getVisibility());
    }

    @Test
    public void aDayWithoutProfitShowsEachKeywordWithItsOwnIcon() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        day("1001", "2026-12-01", 0.0, 1.0);
        ProfitRecordItemActivity day = Robolectric.buildActivity(ProfitRecordItemActivity.class,
                new Intent().putExtra("date", "2026-12-01")).setup().get();
        final TextView my = day.findViewById(R.id.profit_my);
        // Waits until the text is Spanned and carries image spans, meaning the icons have been
        // placed beside the keywords.
        await(() -> my.getText() instanceof Spanned && ((Spanned) my.getText()).getSpans(0, my.length(), ImageSpan.class).length > 0);
        Spanned text = (Spanned) my.getText();
        // Each keyword is two characters, so the span searched for covers index to index + 2.
        int again = text.toString().indexOf("复购"), fresh = text.toString().indexOf("新客");
        // The shadow reports which drawable resource the span's drawable was created from, tying
        // each icon to its keyword.
        assertEquals(R.drawable.zensanex_ico_reshop, shadowOf(text.getSpans(again, again + 2, ImageSpan.class)[0].getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.zensanex_ico_newvisitor, shadowOf(text.getSpans(fresh, fresh + 2, ImageSpan.class)[0].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theMoreFooterDoesNothingWhileThereAreNoShareGoods() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        com.google.gson.JsonArray shareGoods = backend.server.data().table("share_goods");
        // Emptying the table in place leaves every type without share goods, so the screen starts
        // with no tab selected.
        while (shareGoods.size() > 0) {
            shareGoods.remove(0); // no type has share goods yet, so no tab is ever selected
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading dialog closes once the types have answered, so the screen is settled before
        // the click.
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the types answered
        main.findViewById(R.id.more_layout).performClick(); // 查看更多
        // The more click loads nothing, leaving only the footer in the list.
        assertEquals(1, ((ListView) main.findViewById(android.R.id.list)).getCount()); // the footer alone
    }

    @Test
    public void aShareTapAfterTheMaterialFailedToLoadSharesNothing() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        CreateShareActivity share = Robolectric.buildActivity(CreateShareActivity.class,
                new Intent().putExtra("weapons_id", "W9")).setup().get(); // no such material
        // The missing material is reported by toast once its request fails.
        await(() -> "素材不存在".equals(ShadowToast.getTextOfLatestToast()));
        share.findViewById(R.id.share_wechat).performClick();
        // With no material loaded, the share tap starts no activity.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void theMonthTabChosenWhileTheProfitLoadsShowsTheMonth() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // Only create() runs here, so the tab is chosen before the profit request can answer.
        ActivityController<ProfitInfoActivity> opening = Robolectric.buildActivity(ProfitInfoActivity.class).create();
        ((TabLayout) opening.get().findViewById(R.id.tabLayout)).getTabAt(1).select(); // 月, before the profit answers
        // Resumes the remaining lifecycle on the same instance whose tab was already switched.
        ProfitInfoActivity info = opening.start().postCreate(null).resume().visible().get();
        final TextView total = info.findViewById(R.id.profit);
        await(() -> total.getText().length() > 0);
        // The total's title must read as the month one, matching the tab selected during loading.
        assertEquals(info.getString(R.string.share_earn_v2_profit_info_profit_month_a),
                ((TextView) info.findViewById(R.id.profit_a_title)).getText().toString());
    }
}
