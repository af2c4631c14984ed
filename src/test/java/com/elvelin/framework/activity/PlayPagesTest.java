/*
 * Drives the signed-in seller's 玩赚 and 旧广场 web tabs under Robolectric against the served backend,
 * tapping page links and checking which screen each one starts. The helpers tap and started feed
 * every test: tap hands a URL straight to the web view's client, and started waits until the
 * activity has queued a start before consuming it. Each follow-on screen is built from the
 * captured intent with Robolectric.buildActivity, so one step's intent is the next step's input.
 * Backend effects are read from backend.server.data() tables, and anything asynchronous is polled
 * with await instead of assumed.
 */
package com.elvelin.framework.activity;

import static backend.BackendRule.await;
import static backend.BackendRule.link;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingActivity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.smtred.activity.GiveSmtRedActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.zensanex.v2.MainActivity;
import com.elvelin.framework.zensanex.v2.SubmitActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The web pages of 玩赚 and 旧广场: each link of the served page opens the screen of its page type;
 * a share link opens what the share is (a goods), a goods-list type its list. From 孙推广's 玩赚, 夺宝's
 * page dials its phone and pays an order through the pay screen (Alipay's notify marks it paid), back on
 * the page showing it paid, and 分享赚认证 takes the seller's application, after which the seller's state reads as
 * pending. 孙推广's 幸运抽奖 draws on his own points; the disc stops on the prize won, which the popup shows (a 实物 prize, on
 * his second draw, with its picture). A share task shared to WeChat (its picture loaded) is counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PlayPagesTest {

    /**
     * Supplies the backend whose stored tables (data()) and address (baseAddress()) the assertions
     * read; the statics await, link and page used here come from the same class.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The link tapped in the web view: what its client does with it. */
    private static void tap(WebView view, String url) {
        // Calls the client directly instead of loading the URL, so only the app's link routing
        // runs; the boolean it returns is ignored, and the tests judge only by which activity was
        // started.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** The screen the activity started next, once it has. */
    private static Intent started(final Activity from) throws Exception {
        // Peeks first so the wait does not consume the intent; getNextStartedActivity then removes
        // it, so a second call sees the following start or null.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Signs in seller 1001 and returns the 玩赚 tab's fragment; tests that need seller 1008 repeat
     * these two steps with his id and mobile.
     */
    private static PlayFragment play() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        return SignedIn.tab(SignedIn.tabs(1001, "玩赚"), PlayFragment.class);
    }

    @Test
    public void eachLinkOfThePlayPageOpensItsScreen() throws Exception {
        PlayFragment play = play();
        // Pairs of link text and expected activity class; each tap is checked at once with
        // getNextStartedActivity, so these links must start their screen synchronously, unlike the
        // share link below, which is awaited.
        Object[][] targets = {{"摇一摇", MyShakeActivity.class}, {"私房钱", PrivateMoneyActivity.class}, {"幸运抽奖", LotteryDrawActivity.class},
                {"新手任务", BountyNoviceTaskActivity.class}, {"积分商城", ScoreShoppingActivity.class}, {"任务", TaskActivity.class},
                {"分享任务", ShareTaskActivity.class}, {"我要赚钱", ToMakeMoneyActivity.class}, {"红包争霸", GiveSmtRedActivity.class},
                {"分享赚认证", MainActivity.class}, {"夺宝", WebViewActivity.class}};
        for (Object[] target : targets) {
            tap(play.webView, link(play.url, (String) target[0]));
            // getNextStartedActivity consumes each intent, so every iteration sees only the start
            // its own tap caused; a link that started nothing would fail here with a null pointer.
            assertEquals(((Class<?>) target[1]).getName(), shadowOf(play.getActivity()).getNextStartedActivity().getComponent().getClassName());
        }
        tap(play.webView, link(play.url, "分享商品")); // share 701: a goods
        // The share link resolves asynchronously, so started() waits for the goods screen instead
        // of reading the intent at once.
        Intent goods = started(play.getActivity());
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // The goods arrives as a serialized GoodsEntity under "entity"; its good_id 501 differs
        // from share id 701, so the share was looked up rather than passed through.
        assertEquals(501, ((GoodsEntity) goods.getSerializableExtra("entity")).good_id);
    }

    @Test
    public void thePrivateMoneyCountdownShowsItsDigits() throws Exception {
        PlayFragment play = play();
        tap(play.webView, link(play.url, "私房钱"));
        // The captured intent becomes the new activity's start intent, so the countdown page sees
        // the extras the link set.
        final PrivateMoneyActivity page = Robolectric.buildActivity(PrivateMoneyActivity.class, started(play.getActivity())).setup().get();
        final TextView firstDigit = page.findViewById(R.id.left_time0);
        // No digit value is asserted; the test only waits until the first countdown field holds
        // exactly one character.
        await(() -> firstDigit.getText().length() == 1);
    }

    @Test
    public void aShareTaskSharedToWeChatIsCounted() throws Exception {
        PlayFragment play = play();
        tap(play.webView, link(play.url, "分享任务"));
        // Taken without waiting, since the share-task link starts synchronously like the links in
        // the table above.
        ShareTaskActivity tasks = Robolectric.buildActivity(ShareTaskActivity.class, shadowOf(play.getActivity()).getNextStartedActivity()).setup().get();
        final ListView list = tasks.findViewById(R.id.share_list);
        // Waits until the list has loaded exactly one task from the backend before clicking it.
        await(() -> list.getAdapter().getCount() == 1);
        // performItemClick needs a row view; getView with a null convertView builds one for
        // position 0, and 0 is passed as the row id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShareH5Activity share = Robolectric.buildActivity(ShareH5Activity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm with the shadow package manager, so the share
        // code finds WeChat installed and takes that path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        share.findViewById(R.id.share_bt_play).performClick();
        // The share button opens a popup window; clicking its weixin item in the latest popup
        // picks WeChat as the target.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        // the share picture (the task's icon) loads, the card goes to WeChat and the share is counted
        await(() -> backend.server.data().findAll("share_records", "seller_id", "1001").size() == 1);
        // The record's sid of 11 ties the counted share to the task that was clicked.
        assertEquals(11, backend.server.data().find("share_records", "seller_id", "1001").get("sid").getAsInt());
        // The last start targets the WeChat package, showing the share card was handed off after
        // the record was written.
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aGoodsListLinkOfTheOldSquareOpensItsList() throws Exception {
        // Same seller as play(), but on the 旧广场 tab, whose brandUrl page, not url, holds the
        // goods-list link.
        SignedIn.as(1001, "13800000001", "1");
        SquareFragment square = SignedIn.tab(SignedIn.tabs(1001, "旧广场"), SquareFragment.class);
        tap(square.webView, link(square.brandUrl, "影音耳机")); // page type 17
        Intent list = started(square.getActivity());
        assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
        // The brand id travels as the string "12", and the link text is passed on as the list's
        // "name".
        assertEquals("12", list.getStringExtra("brand_id"));
        assertEquals("影音耳机", list.getStringExtra("name"));
    }

    @Test
    public void theIndianaPageDialsItsPhoneAndPaysAnOrder() throws Exception {
        SignedIn.as(1008, "13900000008", "1"); // 孙推广, whose 赏金猎人 role shows 玩赚
        PlayFragment play = SignedIn.tab(SignedIn.tabs(1008, "玩赚"), PlayFragment.class);
        tap(play.webView, link(play.url, "夺宝"));
        // The 夺宝 link starts the web screen synchronously, so its intent is built into a
        // WebViewActivity right away.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(play.getActivity()).getNextStartedActivity()).setup().get();
        WebView view = web.webViewFragment.webView;
        // The web fragment's last loaded URL is the page in which link() looks up the next links.
        String page = shadowOf(view).getLastLoadedUrl();

        tap(view, link(page, "客服电话"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        // A phone link becomes an ACTION_DIAL intent with a tel: URI, which opens the dialer
        // without placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        tap(view, link(page, "支付 充电宝 第5期"));
        Intent payIntent = shadowOf(web).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        // The order type is an int extra read with a default of 0, so reading 9 shows the page set
        // it.
        assertEquals(9, payIntent.getIntExtra("ordertype", 0));
        final PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        final LinearLayout channels = pay.findViewById(R.id.pay_channels);
        // Payment channels arrive from the backend; clicking before any child exists would fail.
        await(() -> channels.getChildCount() > 0);
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}"); // Alipay pays, and notifies the order's notify_url
        // The finally clears the canned PayTask result, so it cannot reach later tests even when
        // the wait below fails.
        try {
            channels.getChildAt(0).performClick(); // 支付宝
            // The pay screen finishes itself once the payment result has been handled.
            await(pay::isFinishing);
        } finally {
            PayTask.setResultForTest(null);
        }
        // The result intent carries the URL to reopen, with the pay state and the order id
        // appended before the payReturn fragment.
        assertTrue(shadowOf(pay).getResultIntent().getStringExtra("url").contains("&paystats=1&payid=GW1003#!/payReturn"));
        // Delivers the pay screen's result intent to the web activity with result code 10, as if
        // returning from the pay request; the web view then reloads.
        shadowOf(web).receiveResult(payIntent, 10, shadowOf(pay).getResultIntent()); // back on the page: the order's state
        String back = shadowOf(view).getLastLoadedUrl();
        // Only the prefix up to seller_id=1008 is fixed; the rest of the query is not checked.
        assertTrue(back, back.startsWith(backend.server.baseAddress() + "/h5/b_baby/indiana/app.html?seller_id=1008&"));
        // The reloaded page's HTML, as BackendRule.page returns it, must show the 第5期 order as
        // paid, proving the backend recorded the payment.
        assertTrue(BackendRule.page(back).contains("<h3>一元夺宝</h3><p>充电宝 第5期 已支付</p>"));
    }

    @Test
    public void theSellerAppliesForSharingAndThenReadsAsPending() throws Exception {
        PlayFragment play = play();
        tap(play.webView, link(play.url, "分享赚认证"));
        // The 分享赚认证 link starts MainActivity synchronously, so its intent is built right away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(play.getActivity()).getNextStartedActivity()).setup().get();
        final ListView goods = main.findViewById(android.R.id.list);
        // More than one goods row must load, though only the first row is used.
        await(() -> goods.getCount() > 1);
        // While the seller has no application, the first row's share button starts the application
        // form.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.share).performClick();
        Intent apply = started(main);
        assertEquals(SubmitActivity.class.getName(), apply.getComponent().getClassName());

        final SubmitActivity form = Robolectric.buildActivity(SubmitActivity.class, apply).setup().get();
        ((EditText) form.findViewById(R.id.et_qq)).setText("10001");
        ((EditText) form.findViewById(R.id.et_wechat)).setText("wangdianzhang");
        ((RadioGroup) form.findViewById(R.id.rg_taoke)).getChildAt(1).performClick(); // 否
        ((RadioGroup) form.findViewById(R.id.rg_wechatgroup)).getChildAt(1).performClick(); // 否
        // option_text acts as the form's submit control; the form finishes once the submission is
        // handled.
        form.findViewById(R.id.option_text).performClick();
        await(form::isFinishing);
        // The stored WeChat field shows the et_wechat value reached share_auths for seller 1001.
        assertEquals("wangdianzhang", backend.server.data().find("share_auths", "seller_id", "1001").get("WeChat").getAsString());

        // Now that an application exists, the same share button shows the pending tip instead of
        // opening the form.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.share).performClick();
        final String pending = main.getString(R.string.share_earn_v2_main_tip1);
        await(() -> pending.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(pending, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPromotersLuckyDrawTakesHisOwnPoints() throws Exception {
        SignedIn.as(1008, "13900000008", "1");
        PlayFragment play = SignedIn.tab(SignedIn.tabs(1008, "玩赚"), PlayFragment.class);
        tap(play.webView, link(play.url, "幸运抽奖"));
        final LotteryDrawActivity draw = Robolectric.buildActivity(LotteryDrawActivity.class, shadowOf(play.getActivity()).getNextStartedActivity()).setup().get();
        final TextView points = draw.findViewById(R.id.lottery_syscore_txt);
        // Seller 1008's points are read from the backend and shown as 剩余50积分 before any draw.
        await(() -> "剩余50积分".equals(points.getText().toString()));
        draw.findViewById(R.id.lottery_zheng).performClick();
        // Each draw writes one lottery_log row for the seller, so one row means the first draw
        // reached the backend.
        await(() -> backend.server.data().findAll("lottery_log", "seller_id", "1008").size() == 1);
        final TextView chances = draw.findViewById(R.id.jishu);
        await(() -> "还有2次机会".equals(chances.getText().toString())); // the draw's reply, which starts the spin
        // Idling one second past the spin lets the posted stop and result popup run on the paused
        // main looper.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6)); // the disc's 5 s spin
        android.widget.PopupWindow won = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("10积分", ((TextView) won.getContentView().findViewById(R.id.shaketxt)).getText().toString()); // his first draw's prize
        // A points prize leaves the popup's share_id view hidden.
        assertEquals(android.view.View.GONE, won.getContentView().findViewById(R.id.share_id).getVisibility());

        // his second draw, within the day's three, wins the 实物 prize: the popup shows its served picture
        draw.findViewById(R.id.lottery_zheng).performClick();
        // Each draw lowers the remaining chances by one: 2 after the first draw, 1 after the
        // second.
        await(() -> "还有1次机会".equals(chances.getText().toString()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // The latest popup window is now the one from the second draw.
        final android.widget.ImageView prize = (android.widget.ImageView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lottery_ImageView);
        // Polled because the picture loads asynchronously; a width of 64 pixels identifies the
        // served bitmap.
        await(() -> prize.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) prize.getDrawable()).getBitmap().getWidth() == 64); // not the loader's error picture
        // get(1) is the second lottery_log row, so the rows are expected in draw order.
        assertEquals("充电宝", backend.server.data().findAll("lottery_log", "seller_id", "1008").get(1).getAsJsonObject().get("pname").getAsString());
    }
}
