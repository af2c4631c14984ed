/*
 * Tests the screen for a refused identity application and the path that sends it again. Setup adds
 * one refused application (State 3 with a fail reason) for seller 1001 to the server's
 * authentications table and signs that seller in. One test goes from the view screen to the first
 * step, then the submit step, picks another district in the region dialog, submits, and reads the
 * stored row. The other test checks that tapping a shop photo opens the image viewer with just
 * that image. Robolectric does not start the next activity on its own, so each screen is built
 * from the intent the previous screen started.
 */
package com.elvelin.framework.auth;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;
import com.smarttop.library.widget.BottomDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * 身份认证 (from the "my" page): a refused application shows its data and reason; the seller sends
 * it again through both steps, in another district, and it goes back to review at the backend
 * stand-in with that district's names; its photos open
 * enlarged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class UserAuthActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // The photo addresses use the server's /img paths so image loads go to the test server;
        // State 3 with Failreason is the refused case the screen is expected to show.
        JsonObject refused = JsonParser.parseString("{\"Id\": 1, \"Sellerid\": 1001, \"Name\": \"王店长\","
                + " \"Cardid\": \"11010519491231002X\", \"Mdname\": \"王店长手机行\", \"Province\": 110000,"
                + " \"ProvinceName\": \"北京市\", \"City\": 110100, \"CityName\": \"北京市\", \"Area\": 110101,"
                + " \"AreaName\": \"东城区\", \"Addres\": \"东城区一号\", \"Latitude\": \"39.9\", \"Longitude\": \"116.4\","
                + " \"Brandid\": 2, \"BrandName\": \"小米\", \"company\": \"1\", \"companyname\": \"华东分公司\","
                + " \"Photozm\": \"" + backend.server.baseAddress() + "/img/zm.png\", \"Photobm\": \"" + backend.server.baseAddress() + "/img/bm.png\","
                + " \"Dmphotot\": \"" + backend.server.baseAddress() + "/img/dmt.png\", \"Dmphoton\": \"" + backend.server.baseAddress() + "/img/dmn.png\","
                + " \"State\": 3, \"Failreason\": \"门头照片不清晰\"}").getAsJsonObject();
        // The row is added before any activity opens, so the screen's first request finds it.
        backend.server.data().table("authentications").add(refused);
        // Signs in seller 1001, the same id as the Sellerid of the added row.
        SignedIn.as(1001, "13800000001", "1");
    }

    /** The list inside a view (the region picker's). */
    static ListView list(View view) {
        // Searches depth first: the view itself, then each child in order, returning the first
        // ListView found, or null if there is none. The loop condition checks instanceof on each
        // pass, so a plain view ends the loop at once.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void refusedApplicationIsSentAgainAndGoesBackToReview() throws Exception {
        final UserAuthActivity auth = Robolectric.buildActivity(UserAuthActivity.class,
                new Intent().putExtra("state", 3)).setup().get();
        // The application arrives asynchronously; once the fail reason is shown, the other fields
        // from the same reply can be read directly.
        await(() -> "门头照片不清晰".equals(text(auth, R.id.failreason)));
        assertEquals("王店长手机行", text(auth, R.id.mdname));
        assertEquals("小米", text(auth, R.id.brand));
        assertEquals("华东分公司", text(auth, R.id.company));

        auth.findViewById(R.id.submit_repeat).performClick();
        // getNextStartedActivity takes the intent started by the tap, so the first step gets the
        // same extras the app passed.
        final UserAuthFirstActivity first = Robolectric.buildActivity(UserAuthFirstActivity.class,
                shadowOf(auth).getNextStartedActivity()).setup().get();
        // Tapping next with no edits moves on, so the first step accepts the data carried over
        // from the refused application.
        first.findViewById(R.id.next).performClick();
        Intent toSubmit = shadowOf(first).getNextStartedActivity();
        assertEquals(UserAuthSubmitActivity.class.getName(), toSubmit.getComponent().getClassName());

        final UserAuthSubmitActivity submit = Robolectric.buildActivity(UserAuthSubmitActivity.class, toSubmit).setup().get();
        // dialog runs the tap and returns the first BottomDialog it opened; the region list is
        // found inside that dialog's window.
        ListView places = list(dialog(BottomDialog.class, 0, () -> submit.findViewById(R.id.pca).performClick()).getWindow().getDecorView());
        // Each tap moves the picker down one level, so four taps choose province, city, district
        // and street; district position 1 is expected to give area 110102.
        for (int position : new int[]{0, 0, 1, 0}) { // 北京市, 北京市, 西城区, its first street
            places.performItemClick(null, position, position);
        }
        submit.findViewById(R.id.submit).performClick();
        // The submit screen finishing is taken as the sign that the server accepted the
        // submission.
        await(submit::isFinishing);

        JsonObject row = backend.server.data().find("authentications", "Sellerid", "1001");
        // State 1 is the under-review state. The ID number kept from the first step is unchanged,
        // while Area and AreaName take the newly picked district.
        assertEquals(1, row.get("State").getAsInt());
        assertEquals("11010519491231002X", row.get("Cardid").getAsString());
        assertEquals(110102, row.get("Area").getAsInt());
        assertEquals("西城区", row.get("AreaName").getAsString());
    }

    @Test
    public void aPhotoOpensEnlarged() throws Exception {
        final UserAuthActivity auth = Robolectric.buildActivity(UserAuthActivity.class,
                new Intent().putExtra("state", 3)).setup().get();
        // The photo view's tag is null until the loaded application has been bound to it, so the
        // tap waits for it.
        await(() -> auth.findViewById(R.id.dmphotot).getTag() != null);
        auth.findViewById(R.id.dmphotot).performClick();
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                shadowOf(auth).getNextStartedActivity()).setup().get();
        // One page and one URL: the viewer gets only the tapped shop photo, not all four.
        assertEquals(1, detail.pager.getAdapter().getCount());
        assertEquals(backend.server.baseAddress() + "/img/dmt.png", detail.list.get(0).img_url);
    }
}
