package com.elvelin.framework.group;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.SubmitActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.dialog.GroupShareDialog;
import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;

/**
 * Group buying (home entry): one tab per goods type, the group goods, and a goods opened for group buying, whose
 * 拼团玩法 opens its page and whose 开团 goes to the order form; a forming group's page, with the other group goods, is joined (参加拼团). Both orders go
 * to the default address, charged at the group price the form shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class GroupActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrefsManager.getInstance().putInt2("seller_id", 1001);
    }

    @Test
    public void groupGoodsAreListedAndOneIsOpened() throws Exception {
        final GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("食品生鲜", tabs.getTabAt(1).getText().toString());
        final LinearLayout goods = activity.findViewById(R.id.goods_parent);
        await(() -> goods != null && goods.getChildCount() == 3);
        assertEquals("五常有机大米 5kg", ((TextView) goods.getChildAt(0).findViewById(R.id.name)).getText().toString());

        goods.getChildAt(1).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("isGrouponGoods", false));
        assertEquals(5002, ((GoodsEntity) detail.getSerializableExtra("entity")).good_id);

        // the goods page shows the group goods; 开团 picks its spec and goes to the order form
        final GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, detail).setup().get();
        final TextView name = page.findViewById(R.id.name);
        await(() -> name.getText().length() > 0 && page.findViewById(R.id.spec_layout).getTag() != null);
        assertEquals("赣南脐橙 5斤装", name.getText().toString());
        page.findViewById(R.id.groupon_play_layout).performClick(); // 拼团玩法: its page, the group's size and prices
        String rules = shadowOf(page).getNextStartedActivity().getStringExtra("url");
        assertTrue(BackendRule.page(rules).contains("<p>赣南脐橙 5斤装：2人成团，拼团价￥25.80，单独购买￥39.90</p>"));
        page.findViewById(R.id.group_multi).performClick();
        PopupWindow spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        spec.getContentView().findViewById(R.id.confirm).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(SubmitActivity.class.getName(), order.getComponent().getClassName());
        orderedWithTheDefaultAddress(order, "不使用"); // no coupon fits the group price
    }

    /** The order form of a group goods: delivered to the default address, no phone number asked; the order is placed. */
    private void orderedWithTheDefaultAddress(Intent order, final String couponUsed) throws Exception {
        final SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, order).setup().get();
        final TextView name = submit.findViewById(R.id.address_added_name);
        await(() -> name.getText().length() > 0);
        assertEquals("王店长", name.getText().toString());
        final TextView coupon = submit.findViewById(R.id.submit_v2_middle_coupon_use);
        final TextView postage = submit.findViewById(R.id.submit_total_postage);
        // the form's postage and coupon are settled before it is sent
        await(() -> postage.getText().toString().equals("+￥8.00") && coupon.getText().toString().equals(couponUsed));
        submit.findViewById(R.id.submit_pay).performClick();
        await(() -> backend.server.data().table("checkout_orders").size() == 1 && shadowOf(submit).peekNextStartedActivity() != null);
        JsonObject stored = backend.server.data().table("checkout_orders").get(0).getAsJsonObject();
        JsonObject form = stored.getAsJsonObject("order");
        assertEquals("王店长", form.get("accept_name").getAsString());
        assertEquals("", form.get("recharge_mobile").getAsString());
        // charged the group price the form shows
        assertEquals(((TextView) submit.findViewById(R.id.submit_pay_price)).getText().toString(), String.format("￥%.2f", stored.get("pay_amount").getAsDouble()));
    }

    @Test
    public void aFormingGroupIsJoinedFromItsPage() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        // as the group list's notice of a forming group opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupon_id", 9001L);
        final GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        final TextView join = activity.findViewById(R.id.btn_go);
        final ViewGroup guessLike = activity.findViewById(R.id.guess_like_parent);
        await(() -> guessLike.getChildCount() == 2);
        assertEquals(1, join.getTag()); // state 1: 参加拼团

        join.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBooleanExtra("isGrouponBuy", false));
        orderedWithTheDefaultAddress(order, "已抵扣¥5.00");
    }

    @Test
    public void aGroupPageListsEveryMember() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupon_id", 9002L);
        final GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        final ViewGroup members = activity.findViewById(R.id.user_list_parent);
        await(() -> members.getChildCount() == 2);
        assertEquals("李会员", ((TextView) members.getChildAt(1).findViewById(R.id.list_item_nick_name)).getText().toString());

        // scrolled to the bottom, more suggestions load and the members stay listed once
        final View footer = activity.findViewById(R.id.footer_progressbar);
        ((NestedScrollView) activity.findViewById(R.id.scrollView)).scrollTo(0, 100000);
        assertEquals(View.VISIBLE, footer.getVisibility());
        await(() -> footer.getVisibility() == View.INVISIBLE);
        assertEquals(2, members.getChildCount());

        // a failed load-more hides its spinner too
        backend.server.stop();
        ((NestedScrollView) activity.findViewById(R.id.scrollView)).scrollTo(0, 0);
        ((NestedScrollView) activity.findViewById(R.id.scrollView)).scrollTo(0, 100000);
        assertEquals(View.VISIBLE, footer.getVisibility());
        await(() -> footer.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aPayResultSharesOnlyOnItsFirstLoad() throws Exception {
        // as PayActivity opens it once a group is opened and paid
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupon_id", 9001L).putExtra("grouponPayType", 1);
        final GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(GroupShareDialog.class.getName()) != null);
        ProgressDialog shareLoading = activity.mProgressDialog;

        // a load-more of the suggestions asks no share again: no new loading dialog
        final View footer = activity.findViewById(R.id.footer_progressbar);
        ((NestedScrollView) activity.findViewById(R.id.scrollView)).scrollTo(0, 100000);
        assertEquals(View.VISIBLE, footer.getVisibility());
        await(() -> footer.getVisibility() == View.INVISIBLE);
        assertSame(shareLoading, activity.mProgressDialog);
    }
}
