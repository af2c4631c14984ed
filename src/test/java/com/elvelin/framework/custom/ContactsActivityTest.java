/*
 * Robolectric tests of ContactsActivity backed by the BackendRule server: setUp writes seller id
 * 1001 into PrefsManager, and each test builds the activity with setup() and polls with await
 * until the asynchronous load has landed before asserting. The seller id picks the data that comes
 * back, two customers for 1001 and none for 1002, so the filled list and the empty view are both
 * checked by switching only that value.
 */
package com.elvelin.framework.custom;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.customer.detail.CustomerDetailActivity;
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

/** The contacts: the seller's customers from the stand-in, a tap opens the customer's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ContactsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        // Written before any activity is built, since the loaded list depends on it; the second
        // test overwrites it with 1002.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void contactsAreListedAndATapOpensTheCustomer() throws Exception {
        final ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.contacts_list);
        // The adapter fills only after the response arrives, so asserting straight after setup()
        // would still see no items.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.contacts_empty).getVisibility());
        // A RecyclerView creates no child views until it is measured and laid out; the 480 by 1600
        // box is tall enough for both rows, so getChildAt(1) exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View first = list.getChildAt(0);
        assertEquals("张三", ((TextView) first.findViewById(R.id.nick_name)).getText().toString());

        // The tap goes to the second row's view_list_main_content view, and the started intent
        // must carry that customer's id as a String extra.
        list.getChildAt(1).findViewById(R.id.view_list_main_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9002", next.getStringExtra("customerId"));
    }

    @Test
    public void aSellerWithoutCustomersSeesTheEmptyView() throws Exception {
        PrefsManager.getInstance().putInt2("seller_id", 1002);
        final ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Waits on the LiveData value rather than on the adapter count, because an empty result
        // leaves the count at 0 both before and after loading.
        await(() -> activity.contactsModel.getContactsList().getValue() != null);
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contacts_empty).getVisibility());
    }
}
