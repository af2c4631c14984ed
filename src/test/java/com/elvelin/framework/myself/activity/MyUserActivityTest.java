/*
 * Signs in seller 1001 before each test and builds the profile screen against the test backend.
 * One test sets the shop record's status and waits for the certificate label. Another clears the
 * stored is_pass flag for a seller of type 1. The name test follows the profile screen into the
 * name screen and back through the activity result. The avatar test answers the picture picker
 * with a temporary file and checks the upload and the stored logo address.
 */
package com.elvelin.framework.myself.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import java.nio.file.Files;
import java.util.ArrayList;

import app.util.PrefsManager;
import app.util.SignedIn;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * 个人信息 (from the "my" tab): the seller's profile with the shop certificate state from the
 * backend stand-in, the change of the user name there, and a new avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyUserActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheSellerAndTheShopCertificateState() throws Exception {
        // Status "1" is set on the backend's shop record before the screen is built, so the
        // screen's first load already sees it and shows 审核中.
        backend.server.data().find("shop_details", "seller_id", "1001").addProperty("status", "1");
        final MyUserActivity activity = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        // The label is filled in after the backend answers, so the test waits for it before
        // checking the other fields.
        await(() -> "审核中".equals(text(activity, R.id.user_status)));
        assertEquals("审核中", text(activity, R.id.user_status));
        assertEquals("王店长", text(activity, R.id.username));
        assertEquals("1001", text(activity, R.id.userid));
        assertEquals("13800000001", text(activity, R.id.userphone));
    }

    @Test
    public void aMerchantWithNoStoredCertificateIsShownAsNotVerified() throws Exception {
        // The seller type is stored and is_pass is removed with commit, so both are in place
        // before the screen is built.
        PrefsManager.getInstance().putString2("dt_seller_type", "1");
        PrefsManager.getInstance().getPrefs().edit().remove("is_pass").commit();
        MyUserActivity activity = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        // This is read right after setup without await, so this label must already be set when
        // setup returns.
        assertEquals("未认证", text(activity, R.id.shanghu_user_txt));
    }

    @Test
    public void userNameIsChanged() throws Exception {
        MyUserActivity user = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        user.findViewById(R.id.llyt_setting_usename).performClick();
        // The name screen is started for a result, and the request is kept so that the result can
        // be handed back later.
        ShadowActivity.IntentForResult toName = shadowOf(user).getNextStartedActivityForResult();
        final ModifyUserNameActivity name = Robolectric.buildActivity(ModifyUserNameActivity.class, toName.intent).setup().get();
        assertEquals("王店长", text(name, R.id.oldname));
        ((EditText) name.findViewById(R.id.mnewusername)).setText("王老板");
        name.findViewById(R.id.option_text).performClick();
        // Waits for both the screen closing and the stored user entity holding the new name, since
        // the two can complete at different times.
        await(() -> name.isFinishing() && "王老板".equals(UserEntityStore.loadUserEntity().seller_name));

        assertTrue(name.isFinishing());
        assertEquals("王老板", backend.server.data().find("sellers", "id", "1001").get("seller_name").getAsString());
        assertEquals("王老板", UserEntityStore.loadUserEntity().seller_name);
        // The name screen's result code and intent are passed to the profile screen by hand, since
        // the two were built separately; the profile then shows the new name.
        shadowOf(user).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("王老板", text(user, R.id.username));
    }

    @Test
    public void avatarIsUploadedAndShownAfterTheRefresh() throws Exception {
        // Eight bytes are written, which is the size that the backend's logos record must report
        // below.
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        // The permission is granted on the application before the tap, so a storage permission
        // check made by the screen passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyUserActivity user = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        user.findViewById(R.id.usercema).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(user).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getPath(), null, null));
        // The picker's answer is given as RESULT_OK with a list of one LocalMedia, for the
        // temporary file, under the key com.luck.picture.lib.RESULT.
        shadowOf(user).receiveResult(toPicker.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.luck.picture.lib.RESULT", picked)); // as the picker answers
        // The upload counts as done once the stored user entity has a logo_url; both null and
        // empty mean not yet.
        await(() -> UserEntityStore.loadUserEntity().logo_url != null && !UserEntityStore.loadUserEntity().logo_url.isEmpty());

        assertEquals(1, backend.server.data().table("logos").size());
        assertEquals(8, backend.server.data().table("logos").get(0).getAsJsonObject().get("size").getAsInt());
        // The stored logo address must lie under the backend's /logo/ path.
        assertTrue(UserEntityStore.loadUserEntity().logo_url.startsWith(backend.server.baseAddress() + "/logo/"));
    }
}
