package app.menu;

import androidx.fragment.app.Fragment;

import com.elvelin.framework.activity.ArticleFragment;
import com.elvelin.framework.activity.BelvoNiaFragment;
import com.elvelin.framework.activity.BountypageFragment;
import com.elvelin.framework.activity.CashierFragment;
import com.elvelin.framework.activity.CashierFragment2;
import com.elvelin.framework.activity.CustomerFragment;
import com.elvelin.framework.activity.DiscoveryFragment;
import com.elvelin.framework.activity.MainFragment;
import com.elvelin.framework.activity.MainFragmentV2;
import com.elvelin.framework.activity.MainFragmentV3;
import com.elvelin.framework.activity.MessageFragment;
import com.elvelin.framework.activity.MyselfFragment;
import com.elvelin.framework.activity.NewBelvoniaFragment;
import com.elvelin.framework.activity.PickScoreFragment;
import com.elvelin.framework.activity.PlayFragment;
import com.elvelin.framework.activity.ScoreshoppingFragment;
import com.elvelin.framework.activity.Service2Fragment;
import com.elvelin.framework.activity.ServiceFragment;
import com.elvelin.framework.activity.SquareFragment;
import com.elvelin.framework.activity.SquareNewFragment;
import com.elvelin.framework.activity.StageV2Fragment;
import com.elvelin.framework.activity.SubDiscoveryFragment;
import com.elvelin.framework.activity.TrolleyFrgment;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.co_user.shop_cart.ShopCartFragment;
import com.elvelin.framework.co_user.work_desk.WorkDeskFragment;
import com.elvelin.framework.im.IMFragment;
import com.elvelin.framework.moments.MomentsListFragment;
import com.elvelin.framework.play2earn.main.PlayToEarnView;
import com.selberix.rms.R;

import app.products.model.MenuItem2;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a role menu from get_role_info into the bottom tab that TabActivity shows for it: the
 * tab title resource and the fragment class of its page. The menu name decides; a menu with an
 * unknown name gets no tab.
 */
public class MenuTabMapper {

    private static final Map<String, MenuItem2> TABS = new HashMap<>();

    static {
        // 选货 (goods selection) pages
        put("选货", R.string.main_info, BelvoNiaFragment.class);
        put("新选货", R.string.main_info, NewBelvoniaFragment.class);
        put("积分选货", R.string.main_info, PickScoreFragment.class);
        put("积分商城", R.string.main_info, ScoreshoppingFragment.class);
        // home pages
        put("任务", R.string.main_task, MainFragmentV3.class);
        put("首页", R.string.main_task, MainFragmentV2.class);
        put("主页", R.string.main_task, MainFragment.class);
        put("广场", R.string.square_title, SquareNewFragment.class);
        put("旧广场", R.string.square_title, SquareFragment.class);
        put("购物车", R.string.shopping_trolley, TrolleyFrgment.class);
        put("进货车", R.string.shopping_trolley, ShopCartFragment.class);
        put("玩赚", R.string.main_pm, PlayFragment.class);
        put("福利", R.string.main_fl, PlayToEarnView.class);
        put("赏金", R.string.main_bounty, BountypageFragment.class);
        put("发现", R.string.main_bounty, SubDiscoveryFragment.class);
        put("赏金报价", R.string.main_bounty, DiscoveryFragment.class);
        put("文章", R.string.main_bounty, ArticleFragment.class);
        put("培训", R.string.main_training, ArticleFragment.class);
        put("我的", R.string.main_my, MyselfFragment.class);
        put("店员我的", R.string.main_my, com.elvelin.framework.activity.MyFragment.class);
        put("报价我的页面", R.string.main_my, com.elvelin.framework.my.MyFragment.class);
        put("消息", R.string.myself_message, MessageFragment.class);
        put("会话", R.string.main_conversation, IMFragment.class);
        put("朋友圈", R.string.main_moments, MomentsListFragment.class);
        put("客户", R.string.main_customer, CustomerFragment.class);
        put("服务", R.string.main_service, Service2Fragment.class);
        put("旧服务", R.string.main_service, ServiceFragment.class);
        put("收银台", R.string.main_checkout_counter, CashierFragment2.class);
        put("旧收银台", R.string.main_checkout_counter, CashierFragment.class);
        put("分期", R.string.main_stage, StageV2Fragment.class);
        put("工作台", R.string.main_work_desk, WorkDeskFragment.class);
    }

    private static void put(String menuName, int titleResId, Class<? extends Fragment> fragmentClass) {
        TABS.put(menuName, new MenuItem2(titleResId, fragmentClass));
    }

    /**
     * Returns the tab for the menu, or null when the menu (or its name) is null or the name is not
     * one the app shows as a tab.
     */
    public static MenuItem2 toMenuItem(GetRoleInfoRes.Menu menu) {
        if (menu == null || menu.menu_name == null) {
            return null;
        }
        return TABS.get(menu.menu_name.trim());
    }
}
