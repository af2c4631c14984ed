package com.selberix.asdsellerapk.wxapi;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.auth.UserAuthFirstActivity;
import com.elvelin.framework.my.MyFragment;
import com.google.gson.JsonParser;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Map;

import app.role.repo.CartState;
import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * The program's start: the launcher (login screen) opened with the MAIN intent, phone + password +
 * picture code against the backend stand-in, the transition screen loading the roles, and the tab
 * screen with one tab per menu of the seller's role.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // a first start: no saved login (the prefs singleton outlives a test)
        PrefsManager.getInstance().getPrefs().edit().clear().commit();
    }

    /** The picture code the stand-in issued (one is open at a time here). */
    private String issuedCode() {
        synchronized (backend.server.data()) {
            for (Map.Entry<String, String> e : backend.server.data().session.entrySet()) {
                if (e.getKey().startsWith("captcha:")) return e.getValue();
            }
        }
        return null;
    }

    /** The launcher's login form filled in and sent for this mobile (password 123456); returns the screen once it goes on. */
    private WXEntryActivity logIn(String mobile) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class, main).setup().get();

        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.Login_get_code).performClick();
        await(() -> issuedCode() != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(issuedCode());
        BackendRule.top(login.findViewById(R.id.agree_img));
        BackendRule.fingerTap(login.findViewById(R.id.agree_img)); // tick 我已阅读并同意, where it is drawn
        login.findViewById(R.id.btn_login).performClick();

        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    @Test
    public void launcherLogsInAndOpensTheTabsOfTheRoleMenus() throws Exception {
        final WXEntryActivity login = logIn("13800000001");
        Intent toTransition = shadowOf(login).getNextStartedActivity();
        assertNotNull("login did not go on", toTransition);
        assertEquals(TabTransitionActivity.class.getName(), toTransition.getComponent().getClassName());
        assertTrue(login.isFinishing());

        final TabTransitionActivity transition = Robolectric.buildActivity(TabTransitionActivity.class, toTransition).setup().get();
        await(() -> shadowOf(transition).peekNextStartedActivity() != null);
        Intent toTabs = shadowOf(transition).getNextStartedActivity();
        assertNotNull("the transition did not go on", toTabs);
        assertEquals(TabActivity.class.getName(), toTabs.getComponent().getClassName());
        CartState cartState = MaisidiApplication.getInstance().getGlobalData().getCartState().getValue();
        assertEquals("店长", cartState.role.role_name);

        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, toTabs).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!tabs.isFinishing());
        // 服务, 收银台, 消息, 我的: one tab each (Robolectric's TabHost keeps the specs itself); the
        // start tab is the cashier
        assertEquals(4, ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter().getCount());
        ShadowTabHost host = Shadow.extract(tabs.mTabHost);
        String[][] pages = {{"Service2Fragment", tabs.getString(R.string.main_service)},
                {"CashierFragment2", tabs.getString(R.string.main_checkout_counter)},
                {"MessageFragment", tabs.getString(R.string.myself_message)},
                {"MyselfFragment", tabs.getString(R.string.main_my)}};
        for (String[] page : pages) {
            TabHost.TabSpec spec = host.getSpecByTag(page[0]);
            assertNotNull(page[0], spec);
            ShadowTabHost.ShadowTabSpec shadowSpec = Shadow.extract(spec);
            assertEquals(page[1], ((TextView) shadowSpec.getIndicatorAsView().findViewById(R.id.tv_tab)).getText().toString());
        }
        assertEquals(1, tabs.mTabHost.getCurrentTab());
    }

    @Test
    public void theLoggedInSellersProfileIsTheUserAndFollowsEachFetch() throws Exception {
        shadowOf(logIn("13900000009")).getNextStartedActivity(); // to the transition
        TabActivity tabs = SignedIn.tabsAfterTransition();
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(4); // 报价我的页面
        final MyFragment my = SignedIn.tab(tabs, MyFragment.class);
        await(() -> my.getView() != null && "吴顾问".equals(my.name.getText().toString()));
        assertEquals("吴顾问", my.name.getText().toString());
        my.llyt_auth.performClick(); // status 5: no application yet
        assertEquals(UserAuthFirstActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        backend.server.data().table("authentications").add(JsonParser.parseString("{\"Id\": 1, \"Sellerid\": 1009, \"State\": 1}"));
        my.mPtrFrame.autoRefresh(true, 0); // pulled down: the profile is fetched again
        await(() -> "待审核".equals(my.auth_state.getText().toString()));
        assertEquals("待审核", my.auth_state.getText().toString());
    }
}
