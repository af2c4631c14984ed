/*
 * Signs in as user 1001, opens the customer tab through SignedIn, and reads its child fragments by
 * index from the tab's fragments list: records at 0, statistics at 1, overview at 2. Each test
 * waits for the BackendRule server's asynchronous answers before checking adapters and text views.
 * Where a click starts an activity, the test builds that activity from the started Intent. The
 * statistics tests switch to the last thirty days, then open a detail per count or per goods and
 * service row and compare the customer names listed there.
 */
package com.elvelin.framework.custom;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.CustomerFragment;
import com.elvelin.framework.custom.adapter.StatisticsAdapter;
import com.elvelin.framework.custom.adapter.StatisticsDetailAdapter;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The customer tab (a role with the "客户" menu): its browse records (钱店长's, of his customers, dated the day it is
 * opened), the browse statistics of a period and the customers ranked by browsing, all computed by the stand-in. The goods and the
 * service rows list what was browsed, and each good or service opens the customers who browsed it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class BrowseTabsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Set afresh before each test; one test replaces it with another user's tab.
     */
    private CustomerFragment tab;

    @Before
    public void setUp() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        tab = SignedIn.tab(SignedIn.tabs(1001, "客户"), CustomerFragment.class);
    }

    /**
     * Unchecked cast: the caller's declared type must match the fragment at that index, or a
     * ClassCastException is thrown at the assignment.
     */
    private <T extends Fragment> T child(int index) {
        @SuppressWarnings("unchecked")
        T f = (T) tab.fragments.get(index);
        return f;
    }

    @Test
    public void theTabShownAgainKeepsItsThreePages() throws Exception {
        // the tab pager drops this tab's view and builds it again, the tab itself kept
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(3, tab.tabLayout.getTabCount());
        assertEquals(3, tab.viewPager.getAdapter().getCount());
    }

    @Test
    public void browseRecordsAreListedNewestFirst() throws Exception {
        final BrowseRecordFragment records = child(0);
        // Nine records for user 1001, newest first.
        await(() -> records.adapter != null && records.adapter.getItems().size() == 9);
        assertEquals(9, records.adapter.getItems().size());
        assertEquals("李四", records.adapter.getItems().get(0).nick_name);
        assertEquals("查看了您的名片", records.adapter.getItems().get(0).content);
    }

    @Test
    public void aShopManagersBrowseRecordsAreHisCustomersOfTheDay() throws Exception {
        SignedIn.as(1007, "13900000007", "1"); // 钱店长, whose role has the 客户 tab
        // tab is replaced so that child reads this user's fragments.
        tab = SignedIn.tab(SignedIn.tabs(1007, "客户"), CustomerFragment.class);
        final BrowseRecordFragment records = child(0);
        await(() -> records.adapter != null && records.adapter.getItems().size() == 2);
        assertEquals("王五", records.adapter.getItems().get(0).nick_name);
        // Today's date as yyyy-MM-dd; the record's browse_time must begin with it, because the
        // records are dated the day the tab opens.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        assertTrue(records.adapter.getItems().get(1).browse_time.startsWith(today));
    }

    @Test
    public void statisticsOfThePeriodAndOfTheLastThirtyDays() throws Exception {
        final BrowseStatisticsFragment statistics = child(1);
        // the first load is the last seven days
        await(() -> "1".equals(statistics.card_browse.getText().toString()));
        assertEquals("1", statistics.shop_browse.getText().toString());
        assertEquals("1", statistics.order_count.getText().toString());
        assertEquals("1", statistics.upvote.getText().toString());
        // Six statistics rows for the period.
        assertEquals(6, statistics.mRecyclerView.getAdapter().getItemCount());

        // Idling runs pending main-thread work, so the click lands on a settled view.
        shadowOf(Looper.getMainLooper()).idle();
        statistics.last_thirty_day.performClick();
        // Shop browses rise from 1 to 2 over the longer period.
        await(() -> "2".equals(statistics.shop_browse.getText().toString()));
        assertEquals("2", statistics.shop_browse.getText().toString());
    }

    @Test
    public void eachCountOpensItsTitledDetailWithTheCustomersOfThePeriod() throws Exception {
        final BrowseStatisticsFragment statistics = child(1);
        await(() -> "1".equals(statistics.card_browse.getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        statistics.last_thirty_day.performClick();
        await(() -> "2".equals(statistics.shop_browse.getText().toString()));
        // The three arrays line up by index: each count's layout, the title its detail shows, and
        // the customers it lists joined by commas.
        View[] counts = {statistics.shop_browse_layout, statistics.card_browse_layout, statistics.order_count_layout, statistics.upvote_layout};
        String[] titles = {"店铺浏览", "名片浏览", "订单", "点赞"};
        String[] customers = {"张三,李四", "李四", "李四", "张三"};
        for (int i = 0; i < counts.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            counts[i].performClick();
            // getNextStartedActivity takes each Intent off the queue, so each loop pass builds the
            // detail its own click started.
            final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                    shadowOf(statistics.getActivity()).getNextStartedActivity()).setup().get();
            await(() -> detail.detailList.getAdapter().getItemCount() > 0);
            assertEquals(titles[i], detail.actionbar_title.getText().toString());
            assertEquals(customers[i], names(detail.detailList));
        }
    }

    /**
     * Joins nick names with commas and no leading comma: rows A and B give A,B.
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (ContactsEntity row : ((StatisticsDetailAdapter) list.getAdapter()).getItems()) {
            names.append(names.length() == 0 ? "" : ",").append(row.nick_name);
        }
        return names.toString();
    }

    @Test
    public void theGoodsAndServiceRowsListWhatWasBrowsedAndEachOpensWhoBrowsedIt() throws Exception {
        final BrowseStatisticsFragment statistics = child(1);
        await(() -> statistics.mRecyclerView.getAdapter().getItemCount() == 6);
        // Laying out gives findViewHolderForAdapterPosition the holders it needs.
        statistics.mRecyclerView.layout(0, 0, 1080, 2400);
        // Per index r: the row type to look for, the view id holding each name, the activity a
        // name opens, the expected names, and who browsed the second entry.
        String[] rows = {"TE47,TE48", "TE32,TE33"};
        int[] nameIds = {R.id.sortName, R.id.title};
        List<Class<? extends Activity>> opens = Arrays.asList(ProductDetailActivity.class, ServiceDetailActivity.class);
        String[] browsed = {"华为畅享 20 4+64G,蓝牙耳机 无线降噪", "手机贴膜,以旧换新"};
        String[] whoBrowsedTheSecond = {"张三", "李四"};
        for (int r = 0; r < rows.length; r++) {
            // Scans rows until the type matches; if no row matches, get throws
            // IndexOutOfBoundsException.
            int row = 0;
            while (!rows[r].equals(((StatisticsAdapter) statistics.mRecyclerView.getAdapter()).getItems().get(row).type)) {
                row++;
            }
            statistics.mRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
            final StatisticsDetailActivity detail = Robolectric.buildActivity(StatisticsDetailActivity.class,
                    shadowOf(statistics.getActivity()).getNextStartedActivity()).setup().get();
            // Two entries are expected, each browsed once.
            await(() -> detail.topList.getAdapter() != null && detail.topList.getAdapter().getItemCount() == 2);
            detail.topList.layout(0, 0, 1080, 2400);
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < 2; i++) {
                View item = detail.topList.findViewHolderForAdapterPosition(i).itemView;
                names.append(i == 0 ? "" : ",").append(((TextView) item.findViewById(nameIds[r])).getText());
                assertEquals("1次", ((TextView) item.findViewById(R.id.num)).getText().toString());
            }
            assertEquals(browsed[r], names.toString());

            // The second entry's content area opens its detail, which lists who browsed it.
            detail.topList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llyt_content).performClick();
            final Activity one = Robolectric.buildActivity(opens.get(r), shadowOf(detail).getNextStartedActivity()).setup().get();
            final RecyclerView customers = one.findViewById(R.id.detailList);
            await(() -> customers.getAdapter().getItemCount() > 0);
            assertEquals(whoBrowsedTheSecond[r], names(customers));
        }
    }

    @Test
    public void customersByMostAndByLatestBrowsing() throws Exception {
        final BrowseOverviewFragment overview = child(2);
        await(() -> overview.adapter.getItems().size() == 2);
        assertEquals("共2位客户", overview.customer_count.getText().toString());
        assertEquals("9001", overview.adapter.getItems().get(0).customerid);
        assertEquals("5", overview.adapter.getItems().get(0).num);
        assertEquals("按浏览最多", overview.filter_txt.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        overview.getView().findViewById(com.selberix.rms.R.id.filter_layout).performClick();
        await(() -> overview.adapter.getItems().size() == 2 && "9002".equals(overview.adapter.getItems().get(0).customerid));
        assertEquals("9002", overview.adapter.getItems().get(0).customerid);
        assertEquals("按最新浏览", overview.filter_txt.getText().toString());
    }
}
