/*
 * Checks the seller info screen and its edit screen, ModifySellerInfoActivity, which it starts for
 * a result. Each flow taps a field, takes the started intent and builds the edit screen from it,
 * then saves there and checks the backend tables. It then hands RESULT_OK back to the info screen
 * by hand and waits for it to show the change. One test edits the name; the other picks an
 * eight-byte file as the portrait and reads it back from the URL the info screen then shows.
 */
package com.elvelin.framework.myself.custom.info.info_show;

import static backend.BackendRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.myself.custom.info.info_modify.ModifySellerInfoActivity;
import com.luck.picture.lib.entity.LocalMedia;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import app.util.PrefsManager;
import backend.BackendRule;

/** The seller's info (from the business card): shown from the stand-in, the name edited there, a new portrait saved and served back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SellerInfoActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Both tests build the info screen without signing in, so the seller id is put into
        // preferences first.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void infoIsShownAndTheNameIsChanged() throws Exception {
        final SellerInfoActivity activity = Robolectric.buildActivity(SellerInfoActivity.class).setup().get();
        await(() -> activity.card != null);
        assertEquals("姓名：王店长", text(activity, R.id.seller_info_name));
        assertEquals("微信：wang_dz", text(activity, R.id.seller_info_wx));

        activity.findViewById(R.id.seller_info_name).performClick();
        Intent modify = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ModifySellerInfoActivity.class.getName(), modify.getComponent().getClassName());
        // The edit screen receives the current name as its value extra, so editing starts from
        // what was shown.
        assertEquals("王店长", modify.getStringExtra("value"));
        final ModifySellerInfoActivity edit = Robolectric.buildActivity(ModifySellerInfoActivity.class, modify).setup().get();
        ((EditText) edit.findViewById(R.id.et)).setText("王大店长");
        edit.findViewById(R.id.save).performClick();
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Once the edit screen has finished, the card_clerks row for seller 1001 already holds the
        // new name.
        assertEquals("王大店长", backend.server.data().find("card_clerks", "seller_id", "1001").get("name").getAsString());

        // Robolectric does not pass results between activities, so the info screen gets RESULT_OK
        // for the same intent here, with no data.
        shadowOf(activity).receiveResult(modify, Activity.RESULT_OK, null);
        await(() -> "姓名：王大店长".equals(text(activity, R.id.seller_info_name)));
        assertEquals("姓名：王大店长", text(activity, R.id.seller_info_name));
    }

    @Test
    public void portraitIsSaved() throws Exception {
        File picture = File.createTempFile("portrait", ".jpg");
        // The file is eight bytes long, the size the portraits table must record below.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        // Write permission is granted up front so the picker flow is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final SellerInfoActivity activity = Robolectric.buildActivity(SellerInfoActivity.class).setup().get();
        await(() -> activity.card != null);
        activity.findViewById(R.id.seller_info_portrait).performClick();
        Intent modify = shadowOf(activity).getNextStartedActivityForResult().intent;
        final ModifySellerInfoActivity edit = Robolectric.buildActivity(ModifySellerInfoActivity.class, modify).setup().get();
        edit.findViewById(R.id.more).performClick();
        // The more button starts the picker for a result, which is answered below with the temp
        // file as the one picked item.
        ShadowActivity.IntentForResult toPicker = shadowOf(edit).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getPath(), null, null));
        shadowOf(edit).receiveResult(toPicker.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.luck.picture.lib.RESULT", picked)); // as the picker answers
        shadowOf(Looper.getMainLooper()).idle(); // butterknife takes the next tap once the last one is done
        edit.findViewById(R.id.confirm).performClick();
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(8, backend.server.data().table("portraits").get(0).getAsJsonObject().get("size").getAsInt());

        shadowOf(activity).receiveResult(modify, Activity.RESULT_OK, null);
        await(() -> activity.card.img.endsWith("headerimg.jpg"));
        // The portrait URL is built from the backend address, the seller id 1001 and a file name
        // ending in headerimg.jpg.
        assertEquals(backend.server.baseAddress() + "/portrait/1001/1_headerimg.jpg", activity.card.img);
        try (InputStream served = new URL(activity.card.img).openStream()) { // the stand-in serves it back
            // The served bytes must equal the file written above, so the upload kept the content
            // unchanged.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }
    }
}
