package app.menu;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.selberix.rms.R;

import app.products.model.MenuItem2;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a role menu from get_role_info into the bottom tab that TabActivity shows for it: the
 * tab title resource and the fragment class of its page. The menu name decides; a menu with an
 * unknown name gets no tab. Pages are named by class name, so the tab screen does not need every
 * page at build time; a page that is not in the app gets no tab either.
 */
public class MenuTabMapper {

    private static final String TAG = "MenuTabMapper";

    private static final class Tab {
        final int titleResId;
        final String page;

        Tab(int titleResId, String page) {
            this.titleResId = titleResId;
            this.page = page;
        }
    }

    /** Menu name -> its tab. */
    private static final Map<String, Tab> TABS = new HashMap<>();

    static {
        // 选货 (goods selection) pages
        put("选货", R.string.main_info, "com.elvelin.framework.activity.BelvoNiaFragment");
        put("积分选货", R.string.main_info, "com.elvelin.framework.activity.PickScoreFragment");
        // home pages
        put("任务", R.string.main_task, "com.elvelin.framework.activity.MainFragmentV3");
        put("首页", R.string.main_task, "com.elvelin.framework.activity.MainFragmentV2");
        put("主页", R.string.main_task, "com.elvelin.framework.activity.MainFragment");
        put("广场", R.string.square_title, "com.elvelin.framework.activity.SquareNewFragment");
        put("旧广场", R.string.square_title, "com.elvelin.framework.activity.SquareFragment");
        put("购物车", R.string.shopping_trolley, "com.elvelin.framework.activity.TrolleyFrgment");
        put("进货车", R.string.shopping_trolley, "com.elvelin.framework.co_user.shop_cart.ShopCartFragment");
        put("玩赚", R.string.main_pm, "com.elvelin.framework.activity.PlayFragment");
        put("福利", R.string.main_fl, "com.elvelin.framework.play2earn.main.PlayToEarnView");
        put("发现", R.string.main_bounty, "com.elvelin.framework.activity.SubDiscoveryFragment");
        put("赏金报价", R.string.main_bounty, "com.elvelin.framework.activity.DiscoveryFragment");
        put("文章", R.string.main_bounty, "com.elvelin.framework.activity.ArticleFragment");
        put("培训", R.string.main_training, "com.elvelin.framework.activity.ArticleFragment");
        put("我的", R.string.main_my, "com.elvelin.framework.activity.MyselfFragment");
        put("店员我的", R.string.main_my, "com.elvelin.framework.activity.MyFragment");
        put("报价我的页面", R.string.main_my, "com.elvelin.framework.my.MyFragment");
        put("消息", R.string.myself_message, "com.elvelin.framework.activity.MessageFragment");
        put("会话", R.string.main_conversation, "com.elvelin.framework.im.IMFragment");
        put("朋友圈", R.string.main_moments, "com.elvelin.framework.moments.MomentsListFragment");
        put("客户", R.string.main_customer, "com.elvelin.framework.activity.CustomerFragment");
        put("服务", R.string.main_service, "com.elvelin.framework.activity.Service2Fragment");
        put("旧服务", R.string.main_service, "com.elvelin.framework.activity.ServiceFragment");
        put("收银台", R.string.main_checkout_counter, "com.elvelin.framework.activity.CashierFragment2");
        put("旧收银台", R.string.main_checkout_counter, "com.elvelin.framework.activity.CashierFragment");
        put("分期", R.string.main_stage, "com.elvelin.framework.activity.StageV2Fragment");
        put("工作台", R.string.main_work_desk, "com.elvelin.framework.co_user.work_desk.WorkDeskFragment");
    }

    private static void put(String menuName, int titleResId, String fragmentClassName) {
        TABS.put(menuName, new Tab(titleResId, fragmentClassName));
    }

    /**
     * Returns the tab for the menu, or null when the menu (or its name) is null, the name is not
     * one the app shows as a tab, or its page is not part of this build.
     */
    public static MenuItem2 toMenuItem(GetRoleInfoRes.Menu menu) {
        if (menu == null || menu.menu_name == null) {
            return null;
        }
        Tab tab = TABS.get(menu.menu_name.trim());
        if (tab == null) {
            return null;
        }
        try {
            return new MenuItem2(tab.titleResId, Class.forName(tab.page).asSubclass(Fragment.class));
        } catch (ClassNotFoundException | ClassCastException e) {
            Log.w(TAG, "no page for menu " + menu.menu_name + ": " + tab.page);
            return null;
        }
    }
}
