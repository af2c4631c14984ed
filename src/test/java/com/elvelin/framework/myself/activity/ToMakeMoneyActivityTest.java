/*
 * Opens the share-to-earn screen for signed-in seller 1001, then checks the address its WebView
 * loads and its is_share flag. The seller comes in as a UserEntity extra, and its seller_id is the
 * one that appears in the loaded URL.
 */
package com.elvelin.framework.myself.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * 我要赚钱 (from the home and "my" entries): the seller's share-to-earn page from the backend
 * stand-in is shown, with one share entry, so the share button shares at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ToMakeMoneyActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void sharePageOfTheSellerIsShown() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        UserEntity user = new UserEntity();
        user.seller_id = 1001;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToMakeMoneyActivity.class).putExtra("UserEntity", user);
        final ToMakeMoneyActivity activity = Robolectric.buildActivity(ToMakeMoneyActivity.class, intent).setup().get();
        final WebView page = activity.findViewById(R.id.webview);
        // The URL is not necessarily loaded by the end of setup, so the test polls until
        // Robolectric's WebView shadow has recorded one before comparing it.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);

        // The expected address is the backend's base address plus the share path, with seller_id
        // taken from the extra built above.
        assertEquals(backend.server.baseAddress() + "/share/makemoney?seller_id=1001", shadowOf(page).getLastLoadedUrl());
        assertEquals(true, activity.is_share);
    }
}
