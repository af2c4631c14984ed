package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvelin.framework.belvonia.ui.BelvoniaSearchActivity2;
import com.elvelin.framework.service.GetUrlSerice;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The goods-picking tab (menu 选货): the goods addresses fetched after the login (GetUrlSerice)
 * open its search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class BelvoNiaFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theLoginFetchesTheGoodsAddressAndTheSearchIconOpensTheSearch() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GetUrlSerice.class, started).create().startCommand(0, 1);
        await(() -> PrefsManager.getInstance().getPrefs().getString("produbasecturl", null) != null);

        BelvoNiaFragment tab = SignedIn.tab(SignedIn.tabs(1001, "选货"), BelvoNiaFragment.class);
        tab.getView().findViewById(R.id.option_icon).performClick();
        Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(BelvoniaSearchActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals(backend.server.baseAddress() + "/goods/", opened.getStringExtra("producturl"));
    }
}
