/*
 * Signs in as user 1001, opens the address book with the stored user, and taps its add button. The
 * test then builds the edit screen from the intent that tap started. It fills the name and phone,
 * confirms the province dialog, enters the street and submits. Once the edit screen is finishing,
 * it looks up the saved row by the entered name in the backend data and checks its street address.
 */
package com.elvelin.framework.belvonia.ui;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import app.util.UserEntityStore;
import backend.BackendRule;

/** The buyer's address book (from the order's address row): a new address with a Chinese name is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AddressActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        // Runs any tasks still queued on the main looper after each test; JUnit runs @After inside
        // the rule.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewAddressIsSaved() throws Exception {
        // The user saved here is what UserEntityStore.loadUserEntity returns for the intent extra.
        SignedIn.as(1001, "13800000001", "0");
        Intent intent = new Intent(MaisidiApplication.getInstance(), AddressActivity.class)
                .putExtra("UserEntity", UserEntityStore.loadUserEntity());
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        book.findViewById(R.id.addressee_list_activity_button).performClick();
        // getNextStartedActivity returns the intent the add button started, so the edit screen
        // gets the same extras the app would pass.
        final EdtAddAddressActivity edit = Robolectric.buildActivity(EdtAddAddressActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edt_address_activity_addressee_nameEv)).setText("张三");
        ((EditText) edit.findViewById(R.id.edt_address_activity_addressee_phoneEv)).setText("13700001111");
        // The dialog helper runs the click and returns the AlertDialog it opens; pressing its
        // positive button accepts the preselected choice, and idling lets that choice reach the
        // form.
        dialog(AlertDialog.class, 0, () -> edit.findViewById(R.id.edt_address_activity_address_province).performClick()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.edt_address_activity_addressee_detailadressEv)).setText("科技园1号");
        edit.findViewById(R.id.edt_address_activity_addressee_submitBtn).performClick();

        // Submitting is asynchronous; the screen finishing is the sign that the save was answered.
        await(edit::isFinishing);
        // The row is found by the Chinese accept_name, so the name reached the server without
        // being mangled.
        assertEquals("科技园1号", backend.server.data().find("addresses", "accept_name", "张三").get("address").getAsString());
    }
}
