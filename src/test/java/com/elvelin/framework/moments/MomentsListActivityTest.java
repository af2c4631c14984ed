/*
 * Checks the moments screens against the server's moments tables: liking and commenting through an
 * item's popup, publishing a text moment, the size of a one-picture moment's image, and the height
 * of the picture grid. Most tests build the screen, await the adapter's moments, then measure and
 * lay out the RecyclerView so view holders exist. Adapter position 0 is a header, so the k-th
 * moment sits at position k+1. Writes are checked in moments_likes, moments_comments and
 * moments_main.
 */
package com.elvelin.framework.moments;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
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

import com.elvelin.framework.moments.adapter.MomentsListAdapter;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * Moments: the list from the stand-in, newest first, a like and a comment through the item's popup, a moment's pictures in a grid, and
 * publishing; a moment published from 吴顾问's 朋友圈 with one picture shows it at the picture's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MomentsListActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Seller 1001 is the current user; likesBy and the publish test look for his id "1001" in
        // the rows written.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    /**
     * Counts moments_likes rows for moment mainId made by user, so a repeated like by the same
     * user would count more than once.
     */
    private int likesBy(String user, String mainId) {
        int n = 0;
        for (JsonElement e : backend.server.data().findAll("moments_likes", "MainId", mainId)) {
            if (user.equals(e.getAsJsonObject().get("UserId").getAsString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void momentsAreListedAndOneIsLiked() throws Exception {
        final MomentsListActivity activity = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        final MomentsListAdapter adapter = (MomentsListAdapter) list.getAdapter();
        // The first moment loaded has Id 3 and the third has Id 1. The later checks against MainId
        // "1" rely on that order.
        await(() -> adapter.getMoments().size() == 3);
        assertEquals(3, adapter.getMoments().size());
        assertEquals(3, adapter.getMoments().get(0).main.Id);
        assertEquals("赵报价", adapter.getMoments().get(2).main.nick_name);
        assertEquals(1, adapter.getMoments().get(2).like.size());

        list.measure(0, 0);
        // A 4000-pixel tall layout lets every row be bound, so findViewHolderForAdapterPosition
        // returns a holder for each moment instead of null.
        list.layout(0, 0, 480, 4000);
        // 王店长's own moment (row 1) shows its time, then 删除 apart from it
        MomentsListAdapter.MomentHolder own = (MomentsListAdapter.MomentHolder) list.findViewHolderForAdapterPosition(1);
        // The delete view's text starts at its left edge plus its left padding. The time's left
        // edge plus its first line's width plus 10 pixels must fall before that point, so the two
        // texts neither touch nor overlap.
        assertTrue(own.createTimeView.getLeft() + own.createTimeView.getLayout().getLineWidth(0) + 10 < own.deleteView.getLeft() + own.deleteView.getTotalPaddingLeft());
        // row 0 is the header, so the third moment is row 3
        MomentsListAdapter.MomentHolder holder = (MomentsListAdapter.MomentHolder) list.findViewHolderForAdapterPosition(3);
        // The comment view opens a PopupWindow, and the application's shadow records the latest
        // one, whose like item is then clicked.
        holder.commentView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.llyt_like).performClick();
        // The third moment goes from one like to two, and exactly one moments_likes row for moment
        // 1 is by user 1001.
        await(() -> adapter.getMoments().get(2).like.size() == 2);
        assertEquals(2, adapter.getMoments().get(2).like.size());
        assertEquals(1, likesBy("1001", "1"));

        // 评论 from the same popup, then 发送
        final int comments = adapter.getMoments().get(2).comment.size();
        holder.commentView.performClick();
        // The same popup's comment item is clicked, then text is put in the activity's input and
        // sent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llyt_moment).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.write_comment_input)).setText("好物推荐");
        activity.findViewById(R.id.write_comment_send).performClick();
        await(() -> adapter.getMoments().get(2).comment.size() == comments + 1);
        assertEquals(comments + 1, backend.server.data().findAll("moments_comments", "MainId", "1").size());
    }

    @Test
    public void aTextMomentIsPublished() throws Exception {
        final PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.et_content)).setText("周末到店有礼");
        // option_text publishes; the activity finishing marks the post as done.
        activity.findViewById(R.id.option_text).performClick();
        await(activity::isFinishing);
        // The new row has Id "4", following the three moments already there. Its Content is stored
        // URL-encoded and is decoded as UTF-8 for the comparison.
        com.google.gson.JsonObject moment = backend.server.data().find("moments_main", "Id", "4");
        assertEquals("1001", moment.get("UserId").getAsString());
        assertEquals("周末到店有礼", java.net.URLDecoder.decode(moment.get("Content").getAsString(), "utf-8"));
    }

    @Test
    public void aOnePictureMomentShowsThePictureAtItsSize() throws Exception {
        // An 800 by 600 JPEG is written to a temp file so the picture has a known size.
        java.io.File picture = java.io.File.createTempFile("moment", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.util.SignedIn.as(1009, "13900000009", "1"); // 吴顾问, whose role has 朋友圈
        com.elvelin.framework.activity.TabActivity tabs = app.util.SignedIn.tabs(1009, "朋友圈");
        MomentsListFragment moments = app.util.SignedIn.tab(tabs, MomentsListFragment.class);
        // Tapping the option icon shows PublishFragment; idling the main looper runs that fragment
        // transaction so the fragment can be found by tag.
        moments.getView().findViewById(R.id.option_icon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((PublishFragment) moments.getChildFragmentManager().findFragmentByTag(PublishFragment.class.getName())).getView().findViewById(R.id.llyt_album).performClick();
        // The album item starts PublishActivity, which is built from the started intent so it gets
        // the same extras.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        android.widget.GridView pictures = publish.findViewById(R.id.gridview);
        // The grid's first cell asks for a picture. receiveResult answers with one LocalMedia
        // under the picker's result key, pointing at the temp file.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.item_img).performClick(); // the add cell
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> picked = new java.util.ArrayList<>();
        picked.add(new com.luck.picture.lib.entity.LocalMedia(picture.getPath(), null, null));
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("com.luck.picture.lib.RESULT", picked)); // as the picker answers
        publish.findViewById(R.id.option_text).performClick(); // 发布
        await(publish::isFinishing);

        final RecyclerView list = moments.getView().findViewById(android.R.id.list);
        final MomentsListAdapter adapter = (MomentsListAdapter) list.getAdapter();
        // After publishing, the fragment's list reloads to four moments, and the new one sits at
        // position 1, right after the header.
        await(() -> adapter.getMoments().size() == 4);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the screen laid out with it
        MomentsListAdapter.MomentHolder newest = (MomentsListAdapter.MomentHolder) list.findViewHolderForAdapterPosition(1);
        // For example, at density 1.0 the scale is 173 / 800 = 0.21625, which gives 800 × 0.21625
        // = 173 and 600 × 0.21625 = 129.75, cut to 129 pixels.
        float scale = 173 * app.util.AppUtil.getScreenDensity() / 800; // fitted to the 173 dp box
        assertEquals((int) (800 * scale), newest.imageView.getLayoutParams().width);
        assertEquals((int) (600 * scale), newest.imageView.getLayoutParams().height);
    }

    @Test
    public void aMomentsPicturesShowInAGrid() throws Exception {
        // Four 400 by 300 pictures are added to moments_attach for MainId 1 before the activity is
        // built, so moment 1 loads with them.
        for (int n = 1; n <= 4; n++) {
            com.google.gson.JsonObject picture = new com.google.gson.JsonObject();
            picture.addProperty("Id", n);
            picture.addProperty("MainId", 1);
            picture.addProperty("Url", backend.server.baseAddress() + "/moments/p" + n + ".jpg");
            picture.addProperty("width", 400);
            picture.addProperty("height", 300);
            backend.server.data().table("moments_attach").add(picture);
        }
        final MomentsListActivity activity = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        final MomentsListAdapter adapter = (MomentsListAdapter) list.getAdapter();
        await(() -> adapter.getMoments().size() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // the first moment (Id 1) is the third row after the header: two rows of three 84dp cells
        android.widget.GridView grid = ((MomentsListAdapter.MomentHolder) list.findViewHolderForAdapterPosition(3)).imageGridView;
        assertEquals(4, grid.getAdapter().getCount());
        // Four cells at three per row need two rows, so the expected height is 2 × 84 dp in
        // pixels; at density 1.5 that is 252.
        assertEquals((int) (2 * 84 * app.util.AppUtil.getScreenDensity()), grid.getLayoutParams().height);
    }
}
