/*
 * Opens TabActivity for seller 1001 with the 文章 menu and reads the pages inside its
 * ArticleFragment, each an ArticleListFragment keyed by categoryId. One test checks the three
 * category tabs, the order of the first page's articles, and that tapping a row starts
 * ArticleDetailActivity with article 102. Another detaches and reattaches a page to check that its
 * list fills again. The last holds the category request on a latch until the screen is destroyed,
 * then releases it and drains the network and the main looper to show that the late answer crashes
 * nothing.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.article.ArticleDetailActivity;
import com.elvelin.framework.article.entity.ArticleEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.android.material.tabs.TabLayout;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.SignedIn;
import backend.BackendRule;
import backend.Call;

/**
 * The articles tab: one page per category from the backend stand-in, the marked category chosen,
 * its articles pinned first, and a tapped article opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ArticleFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Searches the activity's fragments for the ArticleFragment, then searches that fragment's
     * children for the page of this category. It returns null while the pages are not built yet,
     * which is why callers test for null inside await.
     */
    private static ArticleListFragment page(TabActivity activity, long categoryId) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ArticleFragment) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof ArticleListFragment && ((ArticleListFragment) f).categoryId == categoryId) {
                        return (ArticleListFragment) f;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void categoriesAndTheirArticlesShowAndAnArticleOpens() throws Exception {
        final TabActivity activity = SignedIn.tabs(1001, "文章");
        final TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The three conditions are polled together because the tab count, the page and its
        // articles arrive at different times.
        await(() -> tabs.getTabCount() == 3 && page(activity, 1) != null && page(activity, 1).adapter.getArticles().size() == 3);
        assertEquals(3, tabs.getTabCount());
        assertEquals("销售技巧", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());

        ArticleListFragment first = page(activity, 1);
        assertEquals("门店迎客的五个细节", first.adapter.getArticles().get(0).Title);
        assertEquals("如何向老顾客推荐新品", first.adapter.getArticles().get(1).Title);

        RecyclerView list = first.recyclerView;
        // The RecyclerView is measured and laid out by hand so that its rows exist;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and a
        // height of 2000 leaves room for row 1.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("如何向老顾客推荐新品", ((TextView) row.itemView.findViewById(butterknife.R.id.title)).getText().toString());
        // The click goes to the row's layout view; the started intent is then read from the
        // hosting activity's shadow.
        row.itemView.findViewById(R.id.layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The opened article's id is 102, the id of the tapped second row.
        assertEquals(102, ((ArticleEntity) opened.getSerializableExtra("entity")).Id);
    }

    @Test
    public void aPageShownAgainListsItsArticlesAgain() throws Exception {
        final TabActivity activity = SignedIn.tabs(1001, "文章");
        await(() -> page(activity, 1) != null && page(activity, 1).adapter.getArticles().size() == 3);
        final ArticleListFragment first = page(activity, 1);
        // the pager drops the page's view and builds it again, the page itself kept
        first.getParentFragmentManager().beginTransaction().detach(first).commitNow();
        first.getParentFragmentManager().beginTransaction().attach(first).commitNow();
        await(() -> first.adapter.getArticles().size() == 3);
        assertEquals("门店迎客的五个细节", first.adapter.getArticles().get(0).Title);
    }

    @Test
    public void categoriesAnsweringAfterTheScreenIsLeftCrashNothing() throws Exception {
        final CountDownLatch left = new CountDownLatch(1);
        // This handler blocks on the latch for up to 10 seconds before answering with a deep copy
        // of the categories table, so the answer is held until the test releases it.
        backend.server.on("ArticleAction", "get_article_category", call -> {
            left.await(10, TimeUnit.SECONDS);
            return Call.ok(call.data.table("article_categories").deepCopy());
        });
        SignedIn.withRole(1001, SignedIn.menu("文章"));
        ActivityController<TabActivity> screen = Robolectric.buildActivity(TabActivity.class).setup();
        // One ArticleFragment already has a view right after setup, before the categories have
        // answered.
        assertEquals(1, tabs(screen.get()));
        // The full lifecycle down to destroy runs before the latch is released, so the answer
        // reaches a destroyed screen.
        screen.pause().stop().destroy();
        left.countDown();
        // Waiting until OkHttp's dispatcher reports no running calls ensures the held call has
        // finished; idling the main looper then runs any callbacks it posted, which is where a
        // crash would surface.
        final okhttp3.Dispatcher calls = AsyncHttpUtils.getInstance().client.dispatcher();
        await(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the ArticleFragments that currently have a view: 1 once the tab is built, 0 before.
     */
    private static int tabs(TabActivity activity) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            n += f instanceof ArticleFragment && f.getView() != null ? 1 : 0;
        }
        return n;
    }
}
