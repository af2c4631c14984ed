/*
 * Checks MyMomentsActivity and the 朋友圈 tab against the server's moments data. One test opens
 * another user's page through the search_userid extra and expects only that user's single moment.
 * Another signs in as 1009 and reads the nickname on the newest moment, at position 1 under the
 * cover row. The cover test follows the app's own path: an avatar tap in the list, a banner tap on
 * the own page, a dialog action, then a supplied picker result. It then checks that the server
 * rows, both adapters, the stored user entity and a fresh sign-in agree on the new cover address.
 */
package com.elvelin.framework.moments;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.moments.adapter.MomentsListAdapter;
import com.elvelin.framework.moments.adapter.MyMomentsListAdapter;
import com.elvelin.framework.dialog.SaveDialogFragment;
import com.luck.picture.lib.entity.LocalMedia;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.util.AppUtil;
import app.util.SignedIn;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * The 朋友圈 tab shows the newest moment under its cover. A colleague's moments (a name or avatar tapped in the moments list): only that person's, with the page's background.
 * On one's own page (one's avatar in the list) the cover is changed to a picked picture, and kept after the next sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyMomentsActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void onlyThatPersonsMomentsAreShown() throws Exception {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
        // search_userid is passed as a long; the test waits for both the moments and logoEntity
        // before asserting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMomentsActivity.class).putExtra("search_userid", 1002L);
        MyMomentsActivity activity = Robolectric.buildActivity(MyMomentsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        final MyMomentsListAdapter adapter = (MyMomentsListAdapter) list.getAdapter();
        await(() -> adapter.getMoments().size() > 0 && adapter.logoEntity != null);
        assertEquals(1, adapter.getMoments().size());
        assertEquals("今天门店搞活动，买一送一", adapter.getMoments().get(0).main.Content);
        assertEquals("李店员", adapter.getMoments().get(0).main.nick_name);
    }

    @Test
    public void theMomentsTabShowsTheNewestMomentUnderItsCover() throws Exception {
        SignedIn.as(1009, "13900000009", "1"); // 吴顾问, whose role has 朋友圈
        TabActivity tabs = SignedIn.tabs(1009, "朋友圈");
        final RecyclerView list = SignedIn.tab(tabs, MomentsListFragment.class).getView().findViewById(android.R.id.list);
        await(() -> ((MomentsListAdapter) list.getAdapter()).getMoments().size() == 3);
        // Idling the main looper runs the pending layout, so the holder at position 1 is bound.
        shadowOf(Looper.getMainLooper()).idle(); // the screen laid out with them
        MomentsListAdapter.MomentHolder newest = (MomentsListAdapter.MomentHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("王店长", newest.nickNameView.getText().toString());
    }

    @Test
    public void theOwnCoverIsChangedToAPickedPicture() throws Exception {
        File picture = File.createTempFile("cover", ".jpg");
        // Seven bytes are written, so the size recorded for the upload in shop_logos is expected
        // to be 7.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignedIn.as(1009, "13900000009", "1"); // 吴顾问, whose role has 朋友圈
        TabActivity tabs = SignedIn.tabs(1009, "朋友圈");
        RecyclerView moments = SignedIn.tab(tabs, MomentsListFragment.class).getView().findViewById(android.R.id.list);
        // Position 0 of the moments list is the header row; its icon starts the user's own
        // MyMomentsActivity, which is built from the intent the tabs activity started.
        moments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).performClick();
        MyMomentsActivity own = Robolectric.buildActivity(MyMomentsActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        RecyclerView list = own.findViewById(android.R.id.list);
        // On that page position 0 holds the banner. Clicking it shows SaveDialogFragment, which
        // exists only after the looper runs the transaction.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) own.getSupportFragmentManager().findFragmentByTag(SaveDialogFragment.class.getName())).getView().findViewById(R.id.text).performClick(); // 更换封面
        ShadowActivity.IntentForResult toPicker = shadowOf(own).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getPath(), null, null));
        shadowOf(own).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putExtra("com.luck.picture.lib.RESULT", picked)); // as the picker answers
        final MyMomentsListAdapter adapter = (MyMomentsListAdapter) list.getAdapter();
        // The upload and cover update complete asynchronously, so the test waits until the
        // adapter's user has a non-empty shop_logo.
        await(() -> adapter.user.shop_logo != null && !adapter.user.shop_logo.isEmpty());

        // The moments_users row for 1009 holds the new cover under shoplogo, an address under
        // /shoplogo/1009/ on the server.
        String cover = backend.server.data().find("moments_users", "UserId", "1009").get("shoplogo").getAsString();
        assertTrue(cover.startsWith(backend.server.baseAddress() + "/shoplogo/1009/"));
        assertEquals(7, backend.server.data().table("shop_logos").get(0).getAsJsonObject().get("size").getAsInt());
        assertEquals(cover, adapter.user.shop_logo);
        assertEquals(cover, UserEntityStore.loadUserEntity().shop_logo);
        // The moments list's adapter was built before the change, yet it also carries the new
        // address.
        assertEquals(cover, ((MomentsListAdapter) moments.getAdapter()).user.shop_logo); // the moments list's banner too

        // Signing in again and reopening the tab builds a new list whose user still has the cover,
        // so the cover was kept beyond the objects in memory.
        SignedIn.as(1009, "13900000009", "1"); // his next sign-in keeps it
        moments = SignedIn.tab(SignedIn.tabs(1009, "朋友圈"), MomentsListFragment.class).getView().findViewById(android.R.id.list);
        assertEquals(cover, ((MomentsListAdapter) moments.getAdapter()).user.shop_logo);
    }
}
