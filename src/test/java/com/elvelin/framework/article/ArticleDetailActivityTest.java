/*
 * Robolectric tests that drive the article detail screen against the BackendRule server. Before
 * each test, a seller id is stored in preferences and the activity is opened with an article
 * entity whose url points at that server. Each test then taps views and polls with await until the
 * asynchronous reply shows in the views or in the server's data tables. Assertions read both
 * sides, so one test covers the request the screen sends and the effect stored on the server.
 */
package com.elvelin.framework.article;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.article.entity.ArticleEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

import app.article.ui.CommentListAdapter;
import app.util.PrefsManager;
import backend.BackendRule;

/**
 * Reading an article: its comments come from the backend stand-in, a like is counted once, and a
 * written comment is stored with the article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ArticleDetailActivityTest {

    /**
     * A fresh server per test; the assertions expect its data to hold article 101 with 12 likes
     * and one comment.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private ArticleDetailActivity activity;

    @Before
    public void open() throws Exception {
        // This seller id is how the written comment is found again later, as the row whose userID
        // is "1001".
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        ArticleEntity article = new ArticleEntity();
        article.Id = 101;
        article.Title = "门店迎客的五个细节";
        // Built from the server's base address so that loading the article page goes to the test
        // server.
        article.aticleurl = backend.server.baseAddress() + "/article/101";
        // These counts are what the screen shows first; the like test expects the label to go from
        // 12 to 13.
        article.Thumbsnums = 12;
        article.Commentnums = 1;
        article.Iscomment = 1;
        article.ISthumbs = 1;
        Intent intent = new Intent(MaisidiApplication.getInstance(), ArticleDetailActivity.class).putExtra("entity", article);
        // setup() runs create, start and resume, so the views exist and the first requests are
        // sent before a test starts.
        activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the server's live table, so each await poll sees the rows added since the last poll.
     */
    private JsonArray table(String name) {
        return backend.server.data().table(name);
    }

    @Test
    public void commentsShowAndALikeCountsOnce() throws Exception {
        final RecyclerView list = activity.findViewById(android.R.id.list);
        final CommentListAdapter adapter = (CommentListAdapter) list.getAdapter();
        // The comment list is filled only when the backend answers, so the adapter is empty until
        // this wait passes.
        await(() -> adapter.getComments().size() == 1);
        assertEquals("李会员", adapter.getComments().get(0).nick_name);

        final CheckBox like = activity.findViewById(R.id.thumbsnums);
        like.performClick();
        // The label changes only after the like request is answered, so the test waits on the text
        // and not on the click.
        await(() -> "13".contentEquals(like.getText()));
        assertEquals("13", like.getText().toString());
        assertTrue(like.isChecked());
        // The server row for article 101 must also read 13, which shows the like was stored and
        // not only drawn.
        assertEquals(13, backend.server.data().find("articles", "Id", "101").get("Thumbsnums").getAsInt());

        // A second like is refused by the backend; the count stays.
        like.performClick();
        // After the two further taps the box ends unchecked and the stored count is still 13, so
        // no second like was counted.
        like.performClick();
        await(() -> !like.isChecked());
        assertEquals(13, backend.server.data().find("articles", "Id", "101").get("Thumbsnums").getAsInt());
    }

    @Test
    public void aWrittenCommentIsStored() throws Exception {
        activity.findViewById(R.id.write).performClick();
        // Running the main looper commits the fragment transaction for the write sheet; without it
        // the lookup by tag below returns null.
        shadowOf(Looper.getMainLooper()).idle();
        WriteCommentFragment sheet = (WriteCommentFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WriteCommentFragment.class.getName());
        EditText input = sheet.getView().findViewById(R.id.input);
        // Padding spaces are added because the stored Content is expected to be the trimmed text.
        input.setText("  讲得很好  ");
        sheet.getView().findViewById(R.id.send).performClick();
        // Two rows means the comment that was there before plus the new one.
        await(() -> table("article_comments").size() == 2);

        JsonObject stored = null;
        // The loop keeps the last row whose userID is "1001"; stored stays null if none matches.
        for (JsonElement e : table("article_comments")) {
            if (e.getAsJsonObject().get("userID").getAsString().equals("1001")) {
                stored = e.getAsJsonObject();
            }
        }
        // Content is stored URL-encoded, so it is decoded as UTF-8 before being compared with the
        // trimmed input.
        assertEquals("讲得很好", URLDecoder.decode(stored.get("Content").getAsString(), "utf-8"));
        assertEquals("王店长", stored.get("nick_name").getAsString());
        // The article's comment count on the server goes from 1 to 2 along with the new row.
        assertEquals(2, backend.server.data().find("articles", "Id", "101").get("Commentnums").getAsInt());
    }
}
