/*
 * Drives the address book screen and its edit screen under Robolectric against the backend rule's
 * server, then checks both what the list rows show and what the server's addresses table holds
 * afterwards. Each list test builds AddressManagerActivity, waits for its RecyclerView adapter to
 * hold the two fixture addresses, clicks a row button, and builds the next screen from the Intent
 * the activity started, since Robolectric launches no activity by itself. Changes saved on
 * AddressSaveActivity reach the list without the list activity being rebuilt, so the test waits on
 * the list's rows rather than handing back a result. pickArea works the area dialog's wheels with
 * synthetic touch events so that the area text it writes can be compared.
 */
package com.elvelin.framework.belvonia.ui.v2;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static backend.BackendRule.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.widget.ScrollerNumberPicker;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * The address book ("my" page): the addresses, default first; an edited address is saved and
 * the list shows it; a deleted one leaves the book; "+ 新增收货地址" opens a new address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AddressManagerActivityTest {

    /**
     * Each test gets its own backend; server.data() is read below to check what a click wrote
     * there.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // The list load and the server lookups below are for seller 1001; the delete check counts
        // addresses by user_id 1001.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    /**
     * Returns one view's text in one row. RecyclerView makes no child views until it is laid out,
     * so every call measures and lays it out first; the 3000-pixel height leaves room for both
     * rows, and getChildAt counts laid-out children, which line up with adapter positions only
     * while nothing is scrolled.
     */
    private static String text(RecyclerView list, int row, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void addressIsEditedAndDeleted() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the list's
        // load.
        final AddressManagerActivity activity = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(android.R.id.list);
        // Two rows: the default address comes first, as row 0's label shows, and row 1 is the
        // address edited below.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("默认地址", text(list, 0, R.id.isDefault_txt));
        // The row joins province, city and county before the street, while the edit screen's
        // address field below holds only the street part.
        assertEquals("广东省深圳市南山区科技园南区深南大道9988号", text(list, 1, R.id.address));

        // Edit starts AddressSaveActivity; the Intent is taken from the shadow and used to build
        // that screen with the row's address in it.
        list.getChildAt(1).findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        AddressSaveActivity save = Robolectric.buildActivity(AddressSaveActivity.class, edit).setup().get();
        assertEquals("科技园南区深南大道9988号", ((EditText) save.findViewById(R.id.address)).getText().toString());
        ((EditText) save.findViewById(R.id.accept_name)).setText("李收货");
        ((EditText) save.findViewById(R.id.address)).setText("科技园南区深南大道10000号");
        save.findViewById(R.id.save).performClick();
        // The list is waited on until row 1 shows the new receiver name, which means the save
        // reached the server and the list reloaded on its own.
        await(() -> "李收货".equals(text(list, 1, R.id.accept_name)));
        assertEquals("广东省深圳市南山区科技园南区深南大道10000号", text(list, 1, R.id.address));
        // The server row with id 2 is the one behind list row 1, so the saved name is checked
        // there as well.
        assertEquals("李收货", backend.server.data().find("addresses", "id", "2").get("accept_name").getAsString());

        // Deleting row 1 must leave one address in both the adapter and the server's table for
        // user 1001.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, backend.server.data().findAll("addresses", "user_id", "1001").size());
    }

    @Test
    public void theAddButtonOpensANewAddress() throws Exception {
        final AddressManagerActivity activity = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The add button starts AddressSaveActivity; passing true as getBooleanExtra's default
        // makes a missing isEmpty extra fail the false assertion.
        activity.findViewById(R.id.add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressSaveActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(false, add.getBooleanExtra("isEmpty", true));
    }

    /** The area shown once the area dialog is opened, its wheels dragged ({@code picks}: wheel id, entry), and confirmed. */
    private static String pickArea(AddressSaveActivity save, int... picks) throws Exception {
        // The area field's click opens the dialog, which is returned once a dialog holding the
        // citypicker view shows.
        final AlertDialog area = dialog(AlertDialog.class, R.id.citypicker, () -> save.findViewById(R.id.area).performClick());
        top(area.findViewById(R.id.citypicker));
        for (int i = 0; i < picks.length; i += 2) {
            // a finger's drag on the wheel from its selected entry to the wanted one
            ScrollerNumberPicker wheel = area.findViewById(picks[i]);
            // y is the wheel's middle, and one entry is taken as a fifth of the wheel's height, so
            // dragging by (selected minus wanted) fifths moves the selection that many entries.
            // Example: entry 0 selected, entry 2 wanted, a 250-pixel wheel gives dy = (0 - 2) *
            // 250 / 5 = -100, an upward drag of two entries.
            float y = wheel.getHeight() / 2f, dy = (wheel.getSelected() - picks[i + 1]) * wheel.getHeight() / 5f;
            long now = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y + dy, 0));
        }
        // Confirming writes the picked area into the save screen's area field; the dialog is
        // waited on to close before that field is read.
        area.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !area.isShowing());
        return ((TextView) save.findViewById(R.id.area)).getText().toString();
    }

    @Test
    public void theAreaPickedAfterChangingProvinceOrCityIsTheOneShown() throws Exception {
        // isEmpty false, as the address book's add button passes it.
        AddressSaveActivity save = Robolectric.buildActivity(AddressSaveActivity.class, new Intent().putExtra("isEmpty", false)).setup().get();
        // 浙江省 宁波市, then 广东省 and its second city
        assertEquals("广东省深圳市福田区", pickArea(save, R.id.province, 2, R.id.city, 1, R.id.province, 3, R.id.city, 1));
        // 广东省 广州市 天河区, then 深圳市 and its second county
        assertEquals("广东省深圳市南山区", pickArea(save, R.id.province, 3, R.id.couny, 1, R.id.city, 1, R.id.couny, 1));
    }
}
