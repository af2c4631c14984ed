package app.util;

import static backend.BackendRule.await;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.http.task.CommonTask;
import com.selberix.asdsellerapk.MaisidiApplication;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import app.role.repo.CartState;

/**
 * Test set-up: the saved login as the login screen writes it (AppUtil.saveUserInfo with the
 * stand-in's seller), then the seller's profile fetched as the "my" tab does
 * (CommonTask.requestSellerBasicInfo) and loaded into GlobalData, so screens find both. Also the
 * seller's current role with its menus, and the tab screen those menus make.
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static void as(int sellerId, String mobile, String sellerType) throws Exception {
        PrefsManager.getInstance().getPrefs().edit().clear().commit();
        String id = String.valueOf(sellerId);
        AppUtil.saveUserInfo(id, mobile, "0", AppUtil.md5("123456"), id, sellerType, "", "1");
        new CommonTask(MaisidiApplication.getContext()).requestSellerBasicInfo();
        await(() -> PrefsManager.getInstance().getPrefs().getString(UserEntityStore.KEY, null) != null);
        if (UserEntityStore.loadUserEntity().seller_id != sellerId) {
            throw new IllegalStateException("no profile for seller " + sellerId);
        }
        MaisidiApplication.getInstance().initGlobalDataAndOther();
    }

    /** A role menu as get_role_info gives it, with its sub-menus. */
    public static GetRoleInfoRes.Menu menu(String name, String... children) {
        GetRoleInfoRes.Menu menu = new GetRoleInfoRes.Menu();
        menu.menu_name = name;
        menu.child = new ArrayList<>();
        for (String child : children) {
            menu.child.add(menu(child));
        }
        return menu;
    }

    /** Seller {@code sellerId} with a Retail 店长 role of these menus as the current role (CartState), as TabTransitionActivity leaves it. */
    public static void withRole(int sellerId, GetRoleInfoRes.Menu... menus) {
        PrefsManager.getInstance().putInt2("seller_id", sellerId);
        GetRoleInfoRes.Role role = new GetRoleInfoRes.Role();
        role.role_name = "店长";
        role.organ = "Retail";
        role.role_menu = new ArrayList<>(Arrays.asList(menus));
        MaisidiApplication.getInstance().getGlobalData().getCartState().setValue(new CartState(role, null, null, null, null, null));
    }

    /** The tab screen of seller {@code sellerId} whose role has menus of these names. */
    public static TabActivity tabs(int sellerId, String... menus) {
        GetRoleInfoRes.Menu[] role = new GetRoleInfoRes.Menu[menus.length];
        for (int i = 0; i < menus.length; i++) {
            role[i] = menu(menus[i]);
        }
        withRole(sellerId, role);
        return Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    /** The tab screen that the transition screen opens for the signed-in seller, from the roles it loads. */
    public static TabActivity tabsAfterTransition() throws Exception {
        final TabTransitionActivity transition = Robolectric.buildActivity(TabTransitionActivity.class).setup().get();
        await(() -> shadowOf(transition).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(TabActivity.class, shadowOf(transition).getNextStartedActivity()).setup().get();
    }

    /** The screen's fragment of this type (a tab's page); null when none. */
    public static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
