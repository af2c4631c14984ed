/*
 * Drives the customer-management screens under Robolectric against the backend that BackendRule
 * serves, and checks what the user sees and what the server stores. setUp puts seller 1001 in the
 * preferences and loads the user entity, and each test passes that entity to its first screen. The
 * first test goes from the rank list to a customer's detail and then to the remark screen. At each
 * step it takes the intent the previous activity started and builds the next activity from it, so
 * the steps only work in this order. The second test searches by name, then destroys the search
 * screen and checks that no receiver is left for the remark-success action.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * Customer management ("my" page): the shop's customers ranked, a customer's orders, and a note
 * written for the customer, which the stand-in records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CustomerManagementTest {

    /**
     * A fresh server per test, whose data tables the asserts read after the UI acts.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private UserEntity user;

    @Before
    public void setUp() {
        // The preference is written before the entity is loaded, so anything read during setUp
        // already has seller 1001.
        PrefsManager.getInstance().putInt2("seller_id", 1001);
        user = UserEntityStore.loadUserEntity();
    }

    @Test
    public void customersAreRankedAndOneShowsItsOrdersAndTakesANote() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), CustomerMangaerFragmentActivity.class).putExtra("UserEntity", user);
        // setup() runs create, start and resume, so the fragments are attached when the loop below
        // looks for them.
        CustomerMangaerFragmentActivity activity = Robolectric.buildActivity(CustomerMangaerFragmentActivity.class, intent).setup().get();
        CustomerManagerRankFragment rank = null;
        // The rank page is found by type among the attached fragments. If several match, the last
        // one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomerManagerRankFragment) {
                rank = (CustomerManagerRankFragment) f;
            }
        }
        // The lambda passed to await needs an effectively final copy.
        final CustomerManagerRankFragment list = rank;
        // The list is filled by an asynchronous request, so the test polls for three rows before
        // it reads any of them.
        await(() -> list.customerManagerRankAdapter.getList().size() == 3);
        assertEquals(3, list.customerManagerRankAdapter.getList().size());
        assertEquals("陈小明", list.customerManagerRankAdapter.getList().get(0).getTrue_name());
        // The third customer has no contact address and is expected to show the 无 placeholder.
        assertEquals("无", list.customerManagerRankAdapter.getList().get(2).getContact_addr());
        // The list's top equals the page's top, and the next line checks the heights too, so
        // nothing is laid out above or below it.
        assertEquals(BackendRule.top(list.getView()), BackendRule.top(list.listView)); // the list fills its page
        assertEquals(list.getView().getHeight(), list.listView.getHeight());

        // the list has a header row before the customers
        int first = list.listView.getHeaderViewsCount();
        // performItemClick takes a position that counts the header rows, so passing the header
        // count selects the first customer.
        list.listView.performItemClick(null, first, 0);
        // Robolectric records started activities but does not launch them, so each next screen is
        // built by hand from the recorded intent.
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerManagerDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        final CustomerManagerDetailActivity detail = Robolectric.buildActivity(CustomerManagerDetailActivity.class, detailIntent).setup().get();
        await(() -> detail.customerOrderManagerOrderAdapter.getCount() == 2);
        assertEquals(2, detail.customerOrderManagerOrderAdapter.getCount());

        // The remark screen is opened for a result, which is why the intent is taken with
        // getNextStartedActivityForResult.
        detail.findViewById(R.id.customer_manager_customer_detail_user_adduser_remark).performClick();
        Intent remarkIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        final CustomerManagerDetailRemarkActivity remark = Robolectric.buildActivity(CustomerManagerDetailRemarkActivity.class, remarkIntent).setup().get();
        remark.eText.setText("爱买新款手机");
        // option_text is the bar action that saves the note. The remark screen finishes once the
        // save is done, which the next line waits for.
        remark.findViewById(R.id.option_text).performClick();
        await(remark::isFinishing);
        // The saved note lands on customer 5001 in shop_customers, the customer whose detail was
        // opened from the first row.
        assertEquals("爱买新款手机", backend.server.data().find("shop_customers", "id", "5001").get("note").getAsString());
        // The same text is also handed back to the detail screen under the remark extra.
        assertEquals("爱买新款手机", shadowOf(remark).getResultIntent().getStringExtra("remark"));
    }

    @Test
    public void aSearchedCustomerShowsItsAddressOnceAndTheClosedSearchStopsListening() throws Exception {
        Intent intent = new Intent(MaisidiApplication.getInstance(), CustomerSearchActivity.class).putExtra("UserEntity", user);
        // The controller is kept so the test can drive the rest of the lifecycle by hand later.
        ActivityController<CustomerSearchActivity> controller = Robolectric.buildActivity(CustomerSearchActivity.class, intent).setup();
        CustomerSearchActivity search = controller.get();
        ((EditText) search.findViewById(R.id.option_search)).setText("刘芳");
        search.findViewById(R.id.option_search_icon).performClick();
        await(() -> search.adapter.getList().size() == 1);
        assertEquals("广东省天河区体育西路2号", search.adapter.getList().get(0).getContact_addr());

        // After a full teardown, the application must have no receiver left for the remark-success
        // action.
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(MaisidiApplication.getInstance()).getReceiversForIntent(new Intent("com.selberix.rms.ACTION_REMARK_SUCCESS")).size());
    }
}
