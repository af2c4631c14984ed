/*
 * Drives the red-packet competition screens end to end against the backend held by BackendRule. It
 * loads the seller's count, sends a passphrase through a confirmation dialog, builds the records
 * screen from the Intent the first screen started, then opens the receivers of a tapped record.
 * Each next screen is built by hand from shadowOf(...).getNextStartedActivity(), so the steps must
 * run in this order. The assertions read both the views and the rows stored on the backend.
 */
package com.elvelin.framework.smtred.activity;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.smtred.entity.GiveSmtRedEntity;
import com.elvelin.framework.smtred.entity.GiveSmtRedRecordEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * 红包争霸 (玩赚 page type 16): the seller hands out a competition with a passphrase, which then
 * heads the records; a record lists who took its packets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GiveSmtRedActivityTest {

    /**
     * A new BackendRule per test; its server's data is what the check on red_competitions reads
     * after the send.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aCompetitionHandedOutIsListedAndARecordShowsItsReceivers() throws Exception {
        // Signs in as seller 1001, the id the red_competitions rows are later filtered by.
        SignedIn.as(1001, "13800000001", "1");
        final GiveSmtRedActivity red = Robolectric.buildActivity(GiveSmtRedActivity.class).setup().get();
        final TextView count = red.findViewById(R.id.givesmtred_num);
        // The count is filled in after setup returns, so the test waits for any text before
        // comparing it with 10.
        await(() -> count.length() > 0);
        assertEquals("10", count.getText().toString());

        final EditText passphrase = red.findViewById(R.id.givesmtred_edit);
        passphrase.setText("hb2026");
        // dialog(...) is handed the click that opens the confirmation AlertDialog and index 0;
        // pressing the positive button of the dialog it returns is what confirms the send.
        dialog(AlertDialog.class, 0, () -> red.findViewById(R.id.givesmtren_but).performClick()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The passphrase field turning disabled is taken as the sign that the send has finished.
        await(() -> !passphrase.isEnabled());
        // get(1) rather than get(0): the seller already holds one competition before the test, so
        // the one carrying the typed passphrase is second in the stored list.
        assertEquals("hb2026", backend.server.data().findAll("red_competitions", "seller_id", "1001").get(1).getAsJsonObject().get("contents").getAsString());

        red.findViewById(R.id.option_text).performClick();
        // The records screen is built from the Intent that the click on option_text started;
        // Robolectric does not launch it on its own.
        GiveSmtRedRecerdActivity records = Robolectric.buildActivity(GiveSmtRedRecerdActivity.class, shadowOf(red).getNextStartedActivity()).setup().get();
        final ListView list = records.findViewById(R.id.list);
        await(() -> list.getCount() > 2); // two records and the footer
        // Position 0 is the newest record, the one just handed out, so its contents are the typed
        // passphrase and its type is "0".
        GiveSmtRedRecordEntity latest = (GiveSmtRedRecordEntity) list.getItemAtPosition(0);
        assertEquals("hb2026", latest.contents);
        assertEquals("0", latest.type);
        assertEquals("2", ((GiveSmtRedRecordEntity) list.getItemAtPosition(1)).type); // the seeded one is over

        // Tapping position 1 opens the receivers of the older, finished record.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(records).getNextStartedActivity();
        GiveSmtRedRecerdDetailActivity receivers = Robolectric.buildActivity(GiveSmtRedRecerdDetailActivity.class, detail).setup().get();
        final ListView taken = receivers.findViewById(R.id.list);
        // The receivers arrive after setup; once any show, exactly two are expected, the first
        // having taken 0.82.
        await(() -> taken.getCount() > 0);
        assertEquals(2, taken.getCount());
        assertEquals("0.82", ((GiveSmtRedEntity) taken.getItemAtPosition(0)).amount);
    }
}
