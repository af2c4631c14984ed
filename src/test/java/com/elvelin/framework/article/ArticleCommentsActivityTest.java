package com.elvelin.framework.article;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.article.entity.ArticleEntity;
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
 * All comments of an article, opened from the article page's comment count: the list comes from
 * the backend stand-in, and a comment written here reloads it with the new one first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ArticleCommentsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void commentsShowAndAWrittenOneComesFirst() throws Exception {
        ArticleEntity article = new ArticleEntity();
        article.Id = 101;
        article.Title = "门店迎客的五个细节";
        article.aticleurl = backend.server.baseAddress() + "/article/101";
        article.Commentnums = 1;
        article.Iscomment = 1;
        article.ISthumbs = 1;
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(MaisidiApplication.getInstance(), ArticleDetailActivity.class).putExtra("entity", article)).setup().get();
        detail.findViewById(R.id.commentnums).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ArticleCommentsActivity.class.getName(), intent.getComponent().getClassName());

        ArticleCommentsActivity activity = Robolectric.buildActivity(ArticleCommentsActivity.class, intent).setup().get();
        final CommentListAdapter adapter = (CommentListAdapter) ((RecyclerView) activity.findViewById(android.R.id.list)).getAdapter();
        await(() -> adapter.getComments().size() == 1);
        assertEquals("李会员", adapter.getComments().get(0).nick_name);

        activity.findViewById(R.id.llyt_write).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WriteCommentFragment sheet = (WriteCommentFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WriteCommentFragment.class.getName());
        ((EditText) sheet.getView().findViewById(R.id.input)).setText("学到了");
        sheet.getView().findViewById(R.id.send).performClick();
        await(() -> adapter.getComments().size() == 2);
        assertEquals("王店长", adapter.getComments().get(0).nick_name);
        assertEquals("学到了", URLDecoder.decode(adapter.getComments().get(0).Content, "utf-8"));
    }
}
