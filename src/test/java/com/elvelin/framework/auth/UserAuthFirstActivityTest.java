package com.elvelin.framework.auth;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * First verification step of a seller who never applied: it goes on only with a company (picked
 * from the stand-in's list), a name, a valid ID number and the ID photos, and says what is missing.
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
}
