/*
 * Tests the first identity-verification step and the steps after it, against the BackendRule
 * server. The helpers play the user: tapNext returns the toast a tap of next produced, pickPhoto
 * answers the photo picker with a small file that the screen then uploads, and pickCompany opens
 * the company dialog and taps a row. fillFirstStep chains these helpers and ends on a tap of next,
 * so callers build the following screen from the intent it started. The later tests enter from a
 * "my" page, run the first step, and check either the submit screen's validation toast or the row
 * stored on the server.
 */
package com.elvelin.framework.auth;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.my.MyFragment;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;
import com.smarttop.library.widget.BottomDialog;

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
 * A picked ID photo is uploaded to the stand-in and gets its address there. From the quote "my" page,
 * a new application goes on through the shop step, which refuses it without the 门头 photo and,
 * with both shop photos uploaded, sends it for review.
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

    /**
     * The toasts are reset so the latest toast can only come from this tap, and the looper is
     * idled so the work the click posted has run. A tap that shows no toast yields the string
     * "null".
     */
    private static String tapNext(UserAuthFirstActivity activity) {
        ShadowToast.reset();
        activity.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Taps a photo field and answers the picker with a small JPEG, as the picker answers. */
    private static void pickPhoto(Activity activity, int id) throws Exception {
        // Eight bytes are written, which is the upload size the upload test later expects on the
        // server.
        File picture = File.createTempFile("photo", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        // The permission is granted so the tap goes straight to the picker intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getPath(), null, null));
        // The result is delivered the way the picker library returns it: RESULT_OK with a
        // LocalMedia list under that library's result key.
        shadowOf(activity).receiveResult(toPicker.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.luck.picture.lib.RESULT", picked));
    }

    /** The row at {@code position} of a list in a dialog, laid out so that it can be tapped. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView inside a dialog has not been laid out under Robolectric. Without this
        // measure and layout, findViewHolderForAdapterPosition returns null; the 1000 by 1000
        // pixel box gives the rows room to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the company list and picks the company at {@code position}. */
    private static void pickCompany(final UserAuthFirstActivity activity, int position) throws Exception {
        activity.findViewById(R.id.company).performClick();
        // The dialog appears only after the company list has been fetched, so the test waits for
        // the fragment, which is tagged with the simple class name.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(CompanySelectionDialog.class.getSimpleName()) != null);
        CompanySelectionDialog dialog = (CompanySelectionDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(CompanySelectionDialog.class.getSimpleName());
        RecyclerView list = dialog.getView().findViewById(R.id.rv);
        View picked = row(list, position);
        // The server offers two companies; the tap comes after this check so a short list fails
        // here rather than at the tap.
        assertEquals(2, list.getAdapter().getItemCount());
        picked.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingOrWrongDataIsNamedAndTheStepStays() throws Exception {
        final UserAuthFirstActivity activity = Robolectric.buildActivity(UserAuthFirstActivity.class).setup().get();
        // With nothing filled in, the company check comes first; the later taps show the order is
        // company, name, ID number, then front photo.
        assertEquals(activity.getString(R.string.userauthfirst_company_tip), tapNext(activity));

        pickCompany(activity, 1);
        assertEquals("华北分公司", ((TextView) activity.findViewById(R.id.company)).getText().toString());

        assertEquals(activity.getString(R.string.userauthfirst_name_tip), tapNext(activity));
        ((EditText) activity.findViewById(R.id.name)).setText("王店长");
        ((EditText) activity.findViewById(R.id.cardid)).setText("123456789012345678");
        // An 18-digit number is still refused with the second ID tip, so the check looks at more
        // than the length.
        assertEquals(activity.getString(R.string.userauthfirst_cardid_tip2), tapNext(activity));
        ((EditText) activity.findViewById(R.id.cardid)).setText("11010519491231002X");
        assertEquals(activity.getString(R.string.userauth_cardphoto_zm_tip), tapNext(activity));
        // No activity was started by any of these taps, so the step stayed on screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPickedIdPhotoIsUploaded() throws Exception {
        final UserAuthFirstActivity activity = Robolectric.buildActivity(UserAuthFirstActivity.class).setup().get();
        pickPhoto(activity, R.id.photozm);
        // img_url is set only when the upload has answered, so the test polls the view model until
        // then.
        await(() -> activity.vm.getFrontPhoto().getValue().img_url != null);

        String url = activity.vm.getFrontPhoto().getValue().img_url;
        // The address the server returns sits under a path for seller 1001.
        assertTrue(url, url.startsWith(backend.server.baseAddress() + "/upload/1001/"));
        // Eight is the number of bytes pickPhoto wrote, so the whole file reached the server.
        assertEquals(8, backend.server.data().table("uploaded_images").get(0).getAsJsonObject().get("size").getAsInt());
        // The button returns to this label once the upload is done; fillFirstStep waits for the
        // same label.
        assertEquals("下一步", ((TextView) activity.findViewById(R.id.next)).getText().toString());
    }

    @Test
    public void theStaffPagesVipStepAsksForTheAreaBeforeSending() throws Exception {
        TabActivity tabs = SignedIn.tabs(1001, "店员我的");
        final com.elvelin.framework.activity.MyFragment my = SignedIn.tab(tabs, com.elvelin.framework.activity.MyFragment.class);
        // The tag is set once the screen has loaded its state; tapping before that would not reach
        // the first step.
        await(() -> my.yhjState.getTag() != null);
        my.getView().findViewById(R.id.llyt_yhj).performClick();
        UserAuthFirstActivity first = Robolectric.buildActivity(UserAuthFirstActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        fillFirstStep(first);

        // This entry leads to a different submit screen, built from the intent the first step
        // started.
        UserAuthSubmitYHJActivity submit = Robolectric.buildActivity(UserAuthSubmitYHJActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ShadowToast.reset();
        submit.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no area picked, the first check on submit asks for the area.
        assertEquals(submit.getString(R.string.userauthsubmit_pca_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewApplicationFromTheQuotePageIsStoredWithItsFourPhotos() throws Exception {
        // Signs in seller 1001 with a role whose menus lead to the "my" page that has the
        // verification entry.
        SignedIn.withRole(1001, SignedIn.menu("报价我的页面"), SignedIn.menu("我的", "身份认证"));
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        SignedIn.tab(tabs, MyFragment.class).llyt_auth.performClick();
        final UserAuthFirstActivity first = Robolectric.buildActivity(UserAuthFirstActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        fillFirstStep(first);

        final UserAuthSubmitActivity submit = Robolectric.buildActivity(UserAuthSubmitActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) submit.findViewById(R.id.mdname)).setText("王店长手机行");
        ListView places = UserAuthActivityTest.list(dialog(BottomDialog.class, 0, () -> submit.findViewById(R.id.pca).performClick()).getWindow().getDecorView());
        for (int position : new int[]{0, 0, 1, 0}) { // 北京市, 北京市, 西城区, its first street
            places.performItemClick(null, position, position);
        }
        submit.findViewById(R.id.address).performClick();
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 39.9).putExtra("longitude", 116.4).putExtra("address", "西城区二号"));
        // The brand picker lists what the view model has loaded, so the test waits for the brands
        // before opening it.
        await(() -> androidx.lifecycle.ViewModelProviders.of(submit).get(app.evvanor.StoreAuthViewModel.class).getBrands().getValue() != null);
        submit.findViewById(R.id.brand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View brands = ((BrandFragment) submit.getSupportFragmentManager().findFragmentByTag(BrandFragment.class.getName())).getView();
        // Row 1 is the second brand, the one the stored row is expected to carry as BrandName.
        row(brands.findViewById(android.R.id.list), 1).findViewById(R.id.name).performClick(); // 小米
        brands.findViewById(R.id.confirm).performClick();
        final TextView send = submit.findViewById(R.id.submit);
        ShadowToast.reset();
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every other field is filled, so this toast shows the 门头 photo alone blocks sending.
        assertEquals("请上传门头照片", ShadowToast.getTextOfLatestToast());

        pickPhoto(submit, R.id.dmphotot);
        pickPhoto(submit, R.id.dmphoton);
        // The label returns to 提交 only after both shop photo uploads have answered.
        await(() -> "提交".equals(send.getText().toString()));
        send.performClick();
        await(submit::isFinishing);
        JsonObject row = backend.server.data().find("authentications", "Sellerid", "1001");
        assertEquals(1, row.get("State").getAsInt());
        assertEquals("西城区", row.get("AreaName").getAsString());
        assertEquals("小米", row.get("BrandName").getAsString());
        assertEquals("西城区二号", row.get("Addres").getAsString());
        // All four photo fields hold upload addresses, so the two ID photos from the first step
        // were carried through to the stored application.
        for (String photo : new String[]{"Photozm", "Photobm", "Dmphotot", "Dmphoton"}) {
            assertTrue(photo, row.get(photo).getAsString().startsWith(backend.server.baseAddress() + "/upload/1001/"));
        }
    }

    /** The first step filled as a user fills it (company, name, ID number, both photos), then 下一步. */
    static void fillFirstStep(UserAuthFirstActivity first) throws Exception {
        // Company 0 is picked here, while the validation test uses 1. The wait for 下一步 makes sure
        // both photo uploads are done before next is tapped.
        pickCompany(first, 0);
        ((EditText) first.findViewById(R.id.name)).setText("王店长");
        ((EditText) first.findViewById(R.id.cardid)).setText("11010519491231002X");
        pickPhoto(first, R.id.photozm);
        pickPhoto(first, R.id.photobm);
        final TextView next = first.findViewById(R.id.next);
        await(() -> "下一步".equals(next.getText().toString()));
        next.performClick();
    }
}
