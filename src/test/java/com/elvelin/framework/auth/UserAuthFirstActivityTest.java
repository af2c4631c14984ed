package com.elvelin.framework.auth;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * First verification step of a seller who never applied: it goes on only with a company (picked
 * from the stand-in's list), a name, a valid ID number and the ID photos, and says what is missing.
 * A picked ID photo is uploaded to the stand-in and gets its address there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class UserAuthFirstActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
    }

    private static String tapNext(UserAuthFirstActivity activity) {
        ShadowToast.reset();
        activity.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingOrWrongDataIsNamedAndTheStepStays() throws Exception {
        final UserAuthFirstActivity activity = Robolectric.buildActivity(UserAuthFirstActivity.class).setup().get();
        assertEquals(activity.getString(R.string.userauthfirst_company_tip), tapNext(activity));

        activity.findViewById(R.id.company).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(CompanySelectionDialog.class.getSimpleName()) != null);
        CompanySelectionDialog dialog = (CompanySelectionDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(CompanySelectionDialog.class.getSimpleName());
        RecyclerView list = dialog.getView().findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("华北分公司", ((TextView) activity.findViewById(R.id.company)).getText().toString());

        assertEquals(activity.getString(R.string.userauthfirst_name_tip), tapNext(activity));
        ((EditText) activity.findViewById(R.id.name)).setText("王店长");
        ((EditText) activity.findViewById(R.id.cardid)).setText("123456789012345678");
        assertEquals(activity.getString(R.string.userauthfirst_cardid_tip2), tapNext(activity));
        ((EditText) activity.findViewById(R.id.cardid)).setText("11010519491231002X");
        assertEquals(activity.getString(R.string.userauth_cardphoto_zm_tip), tapNext(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPickedIdPhotoIsUploaded() throws Exception {
        File picture = File.createTempFile("idcard", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final UserAuthFirstActivity activity = Robolectric.buildActivity(UserAuthFirstActivity.class).setup().get();
        activity.findViewById(R.id.photozm).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getPath(), null, null));
        shadowOf(activity).receiveResult(toPicker.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.luck.picture.lib.RESULT", picked)); // as the picker answers
        await(() -> activity.vm.getFrontPhoto().getValue().img_url != null);

        String url = activity.vm.getFrontPhoto().getValue().img_url;
        assertTrue(url, url.startsWith(backend.server.baseAddress() + "/upload/1001/"));
        assertEquals(8, backend.server.data().table("uploaded_images").get(0).getAsJsonObject().get("size").getAsInt());
        assertEquals("下一步", ((TextView) activity.findViewById(R.id.next)).getText().toString());
    }
}
