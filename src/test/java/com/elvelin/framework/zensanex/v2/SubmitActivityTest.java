/*
 * Drives SubmitActivity under Robolectric against the backend rule, with seller 1001 signed in
 * before each form is built. One test clicks the second choice of both radio groups and checks
 * that the dependent inputs leave the screen. The other fills the form, feeds a real JPEG back
 * through the picker's result path, submits, and then reads what the backend stored for that
 * seller.
 */
package com.elvelin.framework.zensanex.v2;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.luck.picture.lib.entity.LocalMedia;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The share-to-earn application form: answering 否 to 淘客 or to the WeChat group hides what only a
 * 是 asks for (the daily income; the group size and its pictures).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SubmitActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void answeringNoHidesWhatOnlyAYesAsksFor() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        SubmitActivity form = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        // Both dependent inputs start visible, so the false checks below show that the clicks did
        // the hiding.
        assertTrue(form.findViewById(R.id.et_daily_income).isShown());
        assertTrue(form.findViewById(R.id.et_wechatgroup_count).isShown());

        ((RadioGroup) form.findViewById(R.id.rg_taoke)).getChildAt(1).performClick(); // 否
        ((RadioGroup) form.findViewById(R.id.rg_wechatgroup)).getChildAt(1).performClick(); // 否
        // isShown also checks every ancestor, so hiding a containing layout passes as well.
        assertFalse(form.findViewById(R.id.et_daily_income).isShown());
        assertFalse(form.findViewById(R.id.et_wechatgroup_count).isShown());
        assertFalse(form.findViewById(R.id.gridview).isShown());
    }

    @Test
    public void aPictureFromTheGalleryGoesIntoTheGridAndIsSent() throws Exception {
        File picture = File.createTempFile("group", ".jpg");
        // A real 400x300 JPEG is written so the picked file is a valid image, not an empty temp
        // file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignedIn.as(1001, "13800000001", "1");
        final SubmitActivity form = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_qq)).setText("10001");
        ((EditText) form.findViewById(R.id.et_wechat)).setText("wangdianzhang");
        ((EditText) form.findViewById(R.id.et_daily_income)).setText("200");
        ((EditText) form.findViewById(R.id.et_wechatgroup_count)).setText("3");
        GridView pictures = form.findViewById(R.id.gridview);
        // With no pictures yet, cell 0 is the add cell; clicking it starts an activity for a
        // result, which getNextStartedActivityForResult picks up below.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.item_img).performClick(); // the add cell
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getPath(), null, null));
        // receiveResult answers that same request intent, with the list under the picker library's
        // result key.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("com.luck.picture.lib.RESULT", picked)); // as the picker answers
        assertEquals(2, pictures.getAdapter().getCount()); // the picture and the add cell

        form.findViewById(R.id.option_text).performClick(); // 提交
        // await polls until the form finishes itself, the sign that the submit went through.
        await(form::isFinishing);
        String sent = backend.server.data().find("share_auths", "seller_id", "1001").get("img_str").getAsString();
        // The stored img_str must contain the temp file's name; the message argument prints the
        // stored string on failure.
        assertTrue(sent, sent.contains(picture.getName()));
    }
}
