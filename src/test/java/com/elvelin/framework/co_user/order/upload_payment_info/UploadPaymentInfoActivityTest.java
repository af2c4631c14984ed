/*
 * Opens UploadPaymentInfoActivity for one order to pay as agent 1003 and fills it in as a user
 * would. Clicking the account field shows an AccountSelectDialog fragment, found by its class-name
 * tag, and picking its first row fills the account text. The serial number and remark are typed
 * and submit is pressed. The activity finishing with RESULT_OK, and the server's b2b_orders row
 * holding state 100 and the remark, show the proof was filed.
 */
package com.elvelin.framework.co_user.order.upload_payment_info;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/** B2B payment proof: for an order to pay, the agent picks the receiving account, gives the bank serial number and files the proof. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class UploadPaymentInfoActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProofOfAnOrderToPayIsFiled() throws Exception {
        SignedIn.as(1003, "13900000003", "1");
        Intent intent = new Intent(MaisidiApplication.getInstance(), UploadPaymentInfoActivity.class).putExtra("orderNo", "B2B20261201001");
        final UploadPaymentInfoActivity upload = Robolectric.buildActivity(UploadPaymentInfoActivity.class, intent).setup().get();

        upload.account.performClick();
        // The dialog fragment is committed on the main looper; without idling, findFragmentByTag
        // would return null.
        shadowOf(Looper.getMainLooper()).idle();
        final UploadPaymentInfoActivity.AccountSelectDialog dialog = (UploadPaymentInfoActivity.AccountSelectDialog)
                upload.getSupportFragmentManager().findFragmentByTag(UploadPaymentInfoActivity.AccountSelectDialog.class.getName());
        // Accounts load asynchronously; position 0 exists only after they arrive and are laid out.
        await(() -> dialog.recyclerView.findViewHolderForAdapterPosition(0) != null);
        dialog.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The account text joins the holder name and the bank with account number, separated by
        // four spaces.
        assertEquals("上海某某贸易有限公司    工商银行上海分行 6222020000000000001", upload.account.getText().toString());
        upload.number.setText("BK202612010001");
        upload.remark.setText("已转账");
        upload.findViewById(com.selberix.rms.R.id.submit_button).performClick();

        // Submit does not finish the activity at once; this waits until it does.
        await(() -> upload.isFinishing());
        assertTrue(upload.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        JsonObject order = backend.server.data().find("b2b_orders", "orderid", "B2B20261201001");
        // State 100 is what the order holds once its proof is filed; imageRemark keeps the typed
        // remark.
        assertEquals("100", order.get("state").getAsString());
        assertEquals("已转账", order.get("imageRemark").getAsString());
    }
}
