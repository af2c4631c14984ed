/*
 * Tests the product evaluation screens after CashierLogin.signInWithShop has run for each test.
 * ProductEvaluationListActivity opens on the comments waiting for review; openReview taps a row's
 * action view and builds ProductEvaluationDetailActivity from the captured intent, where confirm
 * passes a comment and cancel opens a reason dialog that refuses it. The all-goods tab lists
 * products with comment counts and leads to the seller's own evaluation, which is refused without
 * a picture and sent once one is picked. Each outcome is checked in the BackendRule server's
 * tables, and the main looper is idled between clicks.
 */
package com.elvelin.framework.evaluate;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.CashierLogin;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.luck.picture.lib.entity.LocalMedia;

import backend.BackendRule;

/**
 * Product evaluations of the current shop: the customers' comments waiting for review, passed or
 * refused with a reason from their detail; the shop's goods with their comment counts and the
 * seller's own comments; the seller's own evaluation of a product, sent with its picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ProductEvaluationTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every activity below is built after the sign-in.
        CashierLogin.signInWithShop();
    }

    /** butterknife re-enables clicks through the main looper after each click. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the list on a 1080 by 2400 box so the holder at position is created
     * and bound; without layout it would be null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2400);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /**
     * The list adapter is wrapped twice, so two getInnerAdapter calls are needed to reach the one
     * holding the rows.
     */
    private static ProductEvaluationListAdapter inner(ProductEvaluationListActivity activity) {
        return activity.adapter.getInnerAdapter().getInnerAdapter();
    }

    /**
     * Reads review_state of the product_comments row with that ID, as a string.
     */
    private static String reviewState(BackendRule backend, String id) {
        return backend.server.data().find("product_comments", "ID", id).get("review_state").getAsString();
    }

    private static ProductEvaluationDetailActivity openReview(ProductEvaluationListActivity list, int position) throws Exception {
        row(list.rv, position).itemView.findViewById(R.id.action).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ProductEvaluationDetailActivity detail = Robolectric.buildActivity(ProductEvaluationDetailActivity.class, intent).setup().get();
        // The detail is returned only once its content text is non-empty, so callers can read it
        // at once.
        await(() -> detail.data != null && detail.data.content != null && !detail.data.content.isEmpty());
        return detail;
    }

    @Test
    public void commentsWaitingForReviewArePassedOrRefused() throws Exception {
        ProductEvaluationListActivity list = Robolectric.buildActivity(ProductEvaluationListActivity.class).setup().get();
        await(() -> inner(list).getItemCount() == 2);
        // The review tab's label carries the count of waiting comments, two here.
        assertEquals("待审核评价（2）", list.review.getText().toString());

        ProductEvaluationDetailActivity detail = openReview(list, 0);
        assertEquals("音质不错，续航也够用。", detail.data.content);
        // Confirm passes the comment: the screen finishes with RESULT_OK and the server row's
        // review_state becomes "1".
        detail.findViewById(R.id.confirm).performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("1", reviewState(backend, "C1001"));

        // the other one is refused with a reason
        shadowOf(Looper.getMainLooper()).idle();
        ProductEvaluationDetailActivity second = openReview(list, 1);
        // Cancel does not refuse at once; it shows EvaluationNotPassReasonDialog, found below by
        // its simple class name as tag.
        second.findViewById(R.id.cancel).performClick();
        // The dialog is added through a fragment transaction, which runs only when the main looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        EvaluationNotPassReasonDialog reason = (EvaluationNotPassReasonDialog) second.getSupportFragmentManager()
                .findFragmentByTag(EvaluationNotPassReasonDialog.class.getSimpleName());
        reason.content.setText("与所购商品无关");
        reason.confirm.performClick();
        await(second::isFinishing);
        // A refusal stores review_state "0" and the typed reason in review_remarks.
        assertEquals("0", reviewState(backend, "C1002"));
        assertEquals("与所购商品无关", backend.server.data().find("product_comments", "ID", "C1002").get("review_remarks").getAsString());
    }

    @Test
    public void theSellerEvaluatesAProductWithAPicture() throws Exception {
        ProductEvaluationListActivity list = Robolectric.buildActivity(ProductEvaluationListActivity.class).setup().get();
        await(() -> inner(list).getItemCount() == 2);
        list.all.performClick();
        // Both the tab type and the count are awaited, because the count of two is the same as on
        // the review tab.
        await(() -> list.data.type == ProductEvaluationListActivity.TYPE_ALL && inner(list).getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // the phones have one product only: its evaluation opens straight away
        row(list.rv, 0).itemView.findViewById(R.id.action).performClick();
        final ShadowActivity listShadow = shadowOf(list);
        // The detail is not started the moment the tap returns, so the test waits with peek, which
        // leaves the intent in place for the next line.
        await(() -> listShadow.peekNextStartedActivity() != null);
        Intent intent = listShadow.getNextStartedActivity();
        assertEquals("G1001", intent.getStringExtra("productId"));
        ProductEvaluationDetailActivity detail = Robolectric.buildActivity(ProductEvaluationDetailActivity.class, intent).setup().get();
        // Waits until the product info loaded for G1001 shows the expected name.
        await(() -> detail.data != null && detail.data.productInfo != null && "智能手机 128G".equals(detail.data.productInfo.name));

        // The rating listener is invoked directly with 4 and fromUser true, the way a touch on the
        // bar would report it.
        detail.ratingBar.getOnRatingBarChangeListener().onRatingChanged(detail.ratingBar, 4f, true);
        detail.content.setText("成色很新，店员讲解清楚。");
        // without a picture it is not sent
        detail.findViewById(R.id.confirm).performClick();
        assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());

        // A real 40 by 40 PNG is written to the cache dir so the upload has a file to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "phone.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getAbsolutePath(), null, null));
        shadowOf(Looper.getMainLooper()).idle();
        // The picked list is delivered straight to onActivityResult under the picture library's
        // result extra.
        detail.onActivityResult(188, Activity.RESULT_OK, new Intent().putExtra("com.luck.picture.lib.RESULT", picked));
        detail.findViewById(R.id.confirm).performClick();
        await(detail::isFinishing);

        // Exactly one image reaches uploaded_images, and the saved comment row is then found by
        // dx_seller_id 1001.
        assertEquals(1, backend.server.data().table("uploaded_images").size());
        JsonObject mine = backend.server.data().find("product_comments", "dx_seller_id", "1001");
        assertEquals("G1001", mine.get("goodsid").getAsString());
        assertEquals("4", mine.get("goods_score").getAsString());
        assertEquals("成色很新，店员讲解清楚。", mine.get("comment_content").getAsString());
        // The stored imgs path may end in the picked file's name or in .jpg, so either suffix is
        // accepted.
        assertTrue(mine.get("imgs").getAsString().endsWith("phone.png") || mine.get("imgs").getAsString().endsWith(".jpg"));
    }

    @Test
    public void goodsAndOwnCommentsAreListed() throws Exception {
        // The seller's own comment is seeded before the list is built, so the first load already
        // counts it; dx_seller_id 1001 is the value the previous test found on the seller's own
        // comment.
        JsonObject own = new JsonObject();
        own.addProperty("ID", "C3001");
        own.addProperty("seller_id", "SK001");
        own.addProperty("dx_seller_id", "1001");
        own.addProperty("goodsid", "G2002");
        own.addProperty("comment_content", "黑色款更耐脏。");
        own.addProperty("sys_time", "2026-12-18 12:00:00");
        own.addProperty("review_state", "1");
        backend.server.data().table("product_comments").add(own);

        ProductEvaluationListActivity list = Robolectric.buildActivity(ProductEvaluationListActivity.class).setup().get();
        // Awaiting the tab label as well as the rows ensures the seeded comment has been counted
        // before asserting.
        await(() -> inner(list).getItemCount() == 2 && "我的评价（1）".equals(list.mine.getText().toString()));
        assertEquals("我的评价（1）", list.mine.getText().toString());

        list.all.performClick();
        await(() -> list.data.type == ProductEvaluationListActivity.TYPE_ALL && inner(list).getItemCount() == 2);
        // items holds a general type, so each entry is cast to ProductEvalution to read name, num
        // and the own-evaluation flag.
        ProductEvaluationListActivity.ProductEvalutionData.ProductEvalution phones = (ProductEvaluationListActivity.ProductEvalutionData.ProductEvalution) list.data.items.get(0);
        ProductEvaluationListActivity.ProductEvalutionData.ProductEvalution earphones = (ProductEvaluationListActivity.ProductEvalutionData.ProductEvalution) list.data.items.get(1);
        assertEquals("智能手机", phones.name);
        assertEquals("1", phones.num);
        assertEquals(false, phones.isEvaluatedByMe);
        assertEquals("蓝牙耳机", earphones.name);
        assertEquals("2", earphones.num);
        // The earphones are flagged as evaluated by this seller through the seeded comment C3001.
        assertTrue(earphones.isEvaluatedByMe);

        shadowOf(Looper.getMainLooper()).idle();
        BackendRule.top(list.mine); // 我的, the third tab (it had no width, and the list hid the tabs)
        BackendRule.fingerTap(list.mine);
        // Waits for the type switch and the one-item list together, since the previous goods list
        // also had items.
        await(() -> list.data.type == ProductEvaluationListActivity.TYPE_MINE && list.data.items != null && list.data.items.size() == 1);
        assertEquals("蓝牙耳机 黑色", ((ProductEvaluationListActivity.ProductEvalutionData.ProductEvalution) list.data.items.get(0)).name);
    }
}
