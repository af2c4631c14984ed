/*
 * Drives the two customer setting screens against the server data. The label screen gets the
 * chosen labels as a data string extra, shows the seller's labels and the chosen ones in two
 * containers, renames a label through an editor answered with a result intent, and on confirm
 * returns the chosen and newly typed labels joined by a full-width comma. The remark screen
 * receives a CustomerDetailData, gets its labels from the label screen's result the same way, and
 * on confirm saves remark and labels to the customer row and returns the updated data.
 */
package com.elvelin.framework.customer.setting;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.customer.detail.CustomerDetailData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.PrefsManager;
import backend.BackendRule;

/**
 * A customer's remark and labels: the label screen lists the seller's labels, picks, adds,
 * renames them; the remark screen saves remark and labels for the customer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CustomerSettingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    /**
     * Reads the text of the R.id.tv view inside the child at index; both label containers build
     * their items with that view.
     */
    private static String label(ViewGroup row, int index) {
        return ((TextView) row.getChildAt(index).findViewById(R.id.tv)).getText().toString();
    }

    /**
     * Collects the label column of the seller's crm_labels rows in table order, so indexes match
     * the order the rows were added.
     */
    private JsonArray sellerLabels() {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement e : backend.server.data().findAll("crm_labels", "seller_id", "1001")) {
            out.add(e.getAsJsonObject().get("label"));
        }
        return out;
    }

    @Test
    public void labelsArePickedAddedAndRenamed() throws Exception {
        // The data extra carries the preselected labels as one string, here only "高端".
        Intent intent = new Intent(MaisidiApplication.getInstance(), CustomerSettingLabelActivity.class).putExtra("data", "高端");
        final CustomerSettingLabelActivity activity = Robolectric.buildActivity(CustomerSettingLabelActivity.class, intent).setup().get();
        await(() -> activity.labelData != null);
        assertEquals(2, activity.content2.getChildCount());
        assertEquals("学生", label(activity.content2, 1));
        // the selected label, then the add field
        assertEquals(2, activity.content.getChildCount());
        assertEquals("高端", label(activity.content, 0));

        // a long press opens the editor; its answer renames the label
        activity.content2.getChildAt(1).performLongClick();
        // The long press starts the editor for a result; the intent is only captured, not run.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomerSettingEditLabelAcitivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor's answer is handed back directly as a LabelUpdateData holding the old and the
        // new name.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("labelUpdateData", new LabelUpdateData("学生", "大学生")));
        await(() -> activity.labelData.allLabels.contains("大学生"));
        // The rename changes the server row in place: index 1 still holds it, now as "大学生".
        assertEquals("大学生", sellerLabels().get(1).getAsString());

        // A plain click selects the renamed label, which then follows "高端" in the result.
        activity.content2.getChildAt(1).performClick();
        ((EditText) activity.content.findViewById(R.id.add)).setText("团购");
        // Lets the main looper run so the confirm click is not dropped after the previous click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.confirm).performClick();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The result joins the selected labels and then the typed one with the full-width comma
        // "，"; the typed "团购" is also saved as a new seller label, making three.
        assertEquals("高端，大学生，团购", shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertEquals(3, sellerLabels().size());
    }

    @Test
    public void remarkAndLabelsAreSavedForTheCustomer() throws Exception {
        // Only the id and an empty labels list are set; the other fields keep their defaults.
        CustomerDetailData data = new CustomerDetailData();
        data.id = "9002";
        data.labels = new ArrayList<>();
        Intent intent = new Intent(MaisidiApplication.getInstance(), CustomerSettingDetailActivity.class).putExtra("data", data);
        final CustomerSettingDetailActivity activity = Robolectric.buildActivity(CustomerSettingDetailActivity.class, intent).setup().get();

        activity.labels.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomerSettingLabelActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picked labels come back as one string, and the labels view shows it unchanged.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", "学生，高端"));
        assertEquals("学生，高端", activity.labels.getText().toString());

        // The surrounding spaces are stripped before saving: both the server row and the returned
        // data hold the trimmed remark.
        activity.remark.setText(" 喜欢新款 ");
        activity.findViewById(R.id.confirm).performClick();
        await(activity::isFinishing);
        JsonObject customer = backend.server.data().find("crm_customers", "customerid", "9002");
        assertEquals("喜欢新款", customer.get("Remarks").getAsString());
        // The string "学生，高端" is split on the full-width comma into a two-item Label_List in the
        // server row, keeping its order.
        assertEquals(Arrays.asList("学生", "高端"), Arrays.asList(customer.get("Label_List").getAsJsonArray().get(0).getAsString(),
                customer.get("Label_List").getAsJsonArray().get(1).getAsString()));
        // The result intent carries the updated CustomerDetailData back as a Serializable under
        // data.
        CustomerDetailData back = (CustomerDetailData) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("喜欢新款", back.remark);
    }
}
