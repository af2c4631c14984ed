/*
 * Checks the real-name flows for seller 1009, signed in before each test, and for a seller without
 * a mobile. The ID-card test enters a name and number and confirms the notice dialog. It then
 * follows the payment page through WebViewAuthActivity's WebViewClient and checks that the 店员我的
 * state and the 身份认证 screen show the proof. The SMS tests request a code, enter a wrong one and
 * wait for the 验证码错误 toast, then enter the code the backend recorded and check the realnames row.
 * The bank test binds a card on MySelfGuideBindBankCardActivity and hands its result back by hand.
 */
package com.elvelin.framework.myself.guide.activity;

import static backend.BackendRule.await;
import static backend.BackendRule.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.MyselfFragment;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.auth.UserAuthActivity;
import com.elvelin.framework.web.WebViewAuthActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.PhoneLoginTest;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import app.util.PrefsManager;
import app.util.SignedIn;
import backend.BackendRule;
import backend.actions.AccountActions;

/**
 * 实名认证 of 吴顾问 (paid out to WeChat, not following its public account): the ID card goes to
 * the card payment that proves it, after which his 店员我的 reads 已认证 and his 身份认证 the name and ID card proved; the SMS code completes the real name, a wrong one is refused;
 * a bank card is bound with its SMS code and shown. A seller without a mobile (微信用户, signed in by WeChat from the launcher, through
 * 我的 → 提现 → 实名认证) binds one with its SMS code instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class RealNameAccountsTest {

    /**
     * The mobile bound in the no-mobile test; the same number is used to look up the code sent to
     * it.
     */
    private static final String MOBILE = "13822224444";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Seller 1009 is signed in for every test; the no-mobile test clears preferences and signs
        // in again through WeChat.
        SignedIn.as(1009, "13900000009", "1");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void idCardGoesToTheCardPayment() throws Exception {
        // his 店员我的 reads 未认证 until the card payment proves his ID card
        final TextView state = SignedIn.tab(SignedIn.tabs(1009, "店员我的"), com.elvelin.framework.activity.MyFragment.class).getView().findViewById(R.id.userauth_state);
        // The tab's state view is kept for later, because the same view must turn to 已认证 after the
        // card payment.
        await(() -> "未认证".equals(state.getText().toString()));
        NewRealNameActivity ways = Robolectric.buildActivity(NewRealNameActivity.class).setup().get();
        ways.findViewById(R.id.linear_card).performClick();
        final MySelfGuideRealCardActivity card = Robolectric.buildActivity(MySelfGuideRealCardActivity.class,
                shadowOf(ways).getNextStartedActivity()).setup().get();
        assertFalse(card.findViewById(R.id.guides_phone).isShown() || card.findViewById(R.id.btn_code).isShown()); // name and ID only
        ((EditText) card.findViewById(R.id.cardper)).setText("吴顾问");
        ((EditText) card.findViewById(R.id.cardnum)).setText("11010519491231002X");
        // dialog runs the tap and returns the notice Dialog it opened; its text is checked before
        // confirming.
        Dialog notice = dialog(Dialog.class, R.id.right, () -> card.findViewById(R.id.bankcard_btn).performClick());
        assertEquals("实名认证需通过银行卡支付0.01元验证身份，验证后原路退回。是否继续？", ((TextView) notice.findViewById(R.id.content)).getText().toString());
        notice.findViewById(R.id.right).performClick();
        // The card screen finishes once the notice is confirmed, having started the payment page.
        await(card::isFinishing);

        Intent page = shadowOf(card).getNextStartedActivity();
        assertEquals(WebViewAuthActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.server.baseAddress() + "/page/yeepay-auth?seller_id=1009", page.getStringExtra("url"));
        // By the time the card screen finishes, the ID number is already stored in idcard_auths
        // for seller 1009.
        assertEquals("11010519491231002X", backend.server.data().find("idcard_auths", "seller_id", "1009").get("id_card").getAsString());

        // the card payment's page names him; paid, its page leads to the success its screen watches for
        assertTrue(BackendRule.page(page.getStringExtra("url")).contains("<p>吴顾问，身份证 110***********002X</p>"));
        // The auth screen is built from the same intent, so its WebViewClient decides what happens
        // to the links tried below.
        WebViewAuthActivity auth = Robolectric.buildActivity(WebViewAuthActivity.class, page).setup().get();
        String pay = BackendRule.link(page.getStringExtra("url"), "支付0.01元");
        assertFalse(shadowOf(auth.webView).getWebViewClient().shouldOverrideUrlLoading(auth.webView, pay)); // loaded: paid
        shadowOf(auth.webView).getWebViewClient().shouldOverrideUrlLoading(auth.webView, BackendRule.link(pay, "完成"));
        assertEquals(NewRealNameSuccessActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        // The tab built at the start updates on its own to 已认证, without being rebuilt.
        await(() -> "已认证".equals(state.getText().toString()));
        assertEquals("已认证", state.getText().toString());

        // his 身份认证 (报价我的页面, pulled down to reload his profile) shows the name and ID card proved
        SignedIn.withRole(1009, SignedIn.menu("报价我的页面"), SignedIn.menu("我的", "身份认证"));
        // withRole swaps the seller's menus, so a new TabActivity is built to pick them up.
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        final com.elvelin.framework.my.MyFragment my = SignedIn.tab(tabs, com.elvelin.framework.my.MyFragment.class);
        // autoRefresh pulls the frame down in code, making the fragment reload the profile before
        // its state is read.
        my.mPtrFrame.autoRefresh(true, 0);
        await(() -> "已认证".contentEquals(my.auth_state.getText()));
        my.llyt_auth.performClick();
        final UserAuthActivity proved = Robolectric.buildActivity(UserAuthActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        await(() -> text(proved, R.id.name).length() > 0);
        assertEquals("认证成功", text(proved, R.id.authstate));
        assertEquals("吴顾问", text(proved, R.id.name));
        assertEquals("11010519491231002X", text(proved, R.id.cardid));
    }

    @Test
    public void smsCodeCompletesTheRealNameAndAWrongOneIsRefused() throws Exception {
        final NewWXAccountActivity code = Robolectric.buildActivity(NewWXAccountActivity.class).setup().get();
        // The profile name is filled only after loading, so the code button is tapped after it
        // appears.
        await(() -> text(code, R.id.weiname).length() > 0);
        code.findViewById(R.id.band_get_code).performClick();
        // sentCode reads the code the backend recorded for that mobile; it stays null until the
        // request has been handled.
        await(() -> AccountActions.sentCode(backend.server, "13900000009") != null);
        ((TextView) code.findViewById(R.id.band_code)).setText("12345");
        // The test relies on 12345 differing from the code the backend sent, so it is refused.
        code.findViewById(R.id.btn_bandphone).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        ((TextView) code.findViewById(R.id.band_code)).setText(AccountActions.sentCode(backend.server, "13900000009"));
        code.findViewById(R.id.btn_bandphone).performClick();
        await(code::isFinishing);
        assertEquals(NewRealNameSuccessActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // finished set to 1 in realnames marks seller 1009's real name as completed.
        assertEquals(1, backend.server.data().find("realnames", "seller_id", "1009").get("finished").getAsInt());
    }

    @Test
    public void aSellerWithoutAMobileBindsOneToCompleteTheRealNameAndAWrongCodeIsRefused() throws Exception {
        // 微信用户 signs in by WeChat from the launcher (WeChat's part ends as getUserInfo hands the account on)
        PrefsManager.getInstance().getPrefs().edit().clear().commit();
        // With preferences cleared, seller 1009's sign-in is gone, so the launcher entry starts
        // with nobody signed in.
        final WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        PhoneLoginTest.weChatSignIn(login, "wx-union-1005", "wx-open-1005", null);
        // The sign-in finishes asynchronously; once a next activity is recorded, it is the
        // transition screen.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity(); // to the transition
        final TabActivity tabs = SignedIn.tabsAfterTransition(); // 发现, 我的
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
        // Item 1 of the pager, selected just above, is 我的; its fragment and view may not exist
        // yet, hence the wait for both.
        await(() -> SignedIn.tab(tabs, MyselfFragment.class) != null && SignedIn.tab(tabs, MyselfFragment.class).getView() != null);
        SignedIn.tab(tabs, MyselfFragment.class).getView().findViewById(R.id.llyt_setting_guide).performClick(); // 提现
        MySelfGuideActivity guide = Robolectric.buildActivity(MySelfGuideActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        guide.findViewById(R.id.llyt_guide_realname).performClick(); // 实名认证: Alipay's sign-in, then the account screen
        final NewRealNameActivity ways = Robolectric.buildActivity(NewRealNameActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        await(() -> text(ways, R.id.alipy_txt).length() > 0);
        // alipaySignIn, shared with WithdrawOnScreenTest, completes Alipay's sign-in from the ways
        // screen and returns the Alipay real-name screen.
        NewAlipyRealNameActivity alipay = WithdrawOnScreenTest.alipaySignIn(ways, "ALIPAY-AUTH-1005");
        alipay.findViewById(R.id.linear_next).performClick();
        final NewWXAccountActivity account = Robolectric.buildActivity(NewWXAccountActivity.class, shadowOf(alipay).getNextStartedActivity()).setup().get();
        await(() -> text(account, R.id.weiname).length() > 0);
        ((EditText) account.findViewById(R.id.band_phone)).setText(MOBILE);
        ((EditText) account.findViewById(R.id.band_password)).setText("123456");
        account.findViewById(R.id.band_get_code).performClick();
        // The code sent to MOBILE is looked up the same way as for seller 1009.
        await(() -> AccountActions.sentCode(backend.server, MOBILE) != null);
        ((EditText) account.findViewById(R.id.band_code)).setText("12345");
        account.findViewById(R.id.btn_bandphone).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) account.findViewById(R.id.band_code)).setText(AccountActions.sentCode(backend.server, MOBILE));
        account.findViewById(R.id.btn_bandphone).performClick();
        await(account::isFinishing);
        assertEquals(NewRealNameSuccessActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // The bound mobile is stored on seller 1005's row in sellers, and the real name is
        // completed as well.
        assertEquals(MOBILE, backend.server.data().find("sellers", "id", "1005").get("mobile").getAsString());
        assertEquals(1, backend.server.data().find("realnames", "seller_id", "1005").get("finished").getAsInt());
    }

    @Test
    public void bankCardIsBoundAndShown() throws Exception {
        final NewWXAccountActivity account = Robolectric.buildActivity(NewWXAccountActivity.class).setup().get();
        await(() -> text(account, R.id.weiname).length() > 0);
        account.findViewById(R.id.llmyself_guidebank).performClick();
        // The bank screen is started for a result, which the account screen must get back to show
        // the card.
        ShadowActivity.IntentForResult toBind = shadowOf(account).getNextStartedActivityForResult();
        final MySelfGuideBindBankCardActivity bind = Robolectric.buildActivity(MySelfGuideBindBankCardActivity.class, toBind.intent).setup().get();
        final Spinner banks = bind.findViewById(R.id.bindbank);
        // The bank list loads asynchronously; four entries mean it is complete.
        await(() -> banks.getCount() == 4);
        banks.setSelection(3);
        // A Spinner reports a selection through a posted callback, so the looper is idled before
        // the card number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) bind.findViewById(R.id.bankcard)).setText("6225880000000019");
        bind.findViewById(R.id.btn_code).performClick();
        await(() -> ((EditText) bind.findViewById(R.id.editcode)).length() == 6); // the code the SMS answer fills in
        bind.findViewById(R.id.bankcard_btn).performClick();
        await(bind::isFinishing);

        // The bind screen's own result code and data are handed back, since Robolectric does not
        // pass them between activities.
        shadowOf(account).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        await(() -> text(account, R.id.bankname).length() > 0);
        // The bank name comes from selection 3, and 0019 is the last four digits of the card
        // number entered.
        assertEquals("招商银行****0019", text(account, R.id.bankname));
    }
}
