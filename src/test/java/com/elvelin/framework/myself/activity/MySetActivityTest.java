/*
 * Walks through each text page reachable from the about and help screens of settings, and from the
 * red-packet and reward screens, and checks each page's title. The intent started by each tap goes
 * to served. served takes the page address from the intent's url extra, or, when there is none,
 * builds the started activity and reads what its web view loaded. The address must lie under the
 * test backend's base address, and the title is the text between h3 tags in the page fetched from
 * there.
 */
package com.elvelin.framework.myself.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elvelin.framework.myhelp.webview.MySetHelpActivity;
import com.elvelin.framework.reward2.SellerRewardActivity;
import com.elvelin.framework.smtred.activity.GiveSmtRedActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.SignedIn;
import backend.BackendRule;

/**
 * The text pages from the stand-in: each entry of 设置's 关于 and 帮助 opens its page, as do the rules of 红包争霸 and
 * of the seller's reward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MySetActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** The title of the page that the screen {@code opened} shows, served at the stand-in's address. */
    private String served(Intent opened) throws Exception {
        // Screens that pass the address as a url extra are read directly, with no activity built
        // for them.
        String url = opened.getStringExtra("url");
        if (url == null) {
            // Otherwise the started class is loaded by name and built with the same intent. Its
            // layout must contain a WebView with id webview, or the cast fails.
            Activity page = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        }
        // The url is passed as the assertion message, so a failure shows which address was wrong.
        assertTrue(url, url.startsWith(backend.server.baseAddress() + "/"));
        // The pattern needs the heading to be followed directly by <p>. The greedy .* reaches up
        // to the last </h3><p> in the page, so a page with two such headings would yield
        // everything between the first and the last.
        Matcher title = Pattern.compile("<h3>(.*)</h3><p>").matcher(BackendRule.page(url));
        assertTrue(url, title.find());
        return title.group(1);
    }

    @Test
    public void eachTextPageShowsItsTitle() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        settings.findViewById(R.id.llyt_myset_about).performClick();
        MySetAboutActivity about = Robolectric.buildActivity(MySetAboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The ids and aboutTitles are paired by index, so both arrays must keep the same order and
        // length, which is six entries each.
        int[] abouts = {R.id.llyt_aboutcustomerservice, R.id.llyt_aboutmallservice, R.id.llyt_aboutresgin, R.id.llyt_aboutservice,
                R.id.llyt_aboutsignservice, R.id.llyt_abouttradingservice};
        String[] aboutTitles = {"客服说明", "商城服务协议", "注册协议", "服务协议", "签约协议", "交易服务协议"};
        for (int i = 0; i < abouts.length; i++) {
            about.findViewById(abouts[i]).performClick();
            // Each click starts one activity, and getNextStartedActivity removes it, so the next
            // pass reads its own intent.
            assertEquals(aboutTitles[i], served(shadowOf(about).getNextStartedActivity()));
        }
        settings.findViewById(R.id.llyt_myset_help).performClick();
        MySetHelpActivity help = Robolectric.buildActivity(MySetHelpActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        int[] helps = {R.id.llyt_help1, R.id.llyt_help2, R.id.llyt_help3, R.id.llyt_help4, R.id.llyt_help5, R.id.llyt_help6};
        String[] helpTitles = {"常见问题", "联系客服", "新手指南", "购物帮助", "支付帮助", "售后帮助"};
        for (int i = 0; i < helps.length; i++) {
            help.findViewById(helps[i]).performClick();
            assertEquals(helpTitles[i], served(shadowOf(help).getNextStartedActivity()));
        }

        // The red-packet and reward screens are built directly, without going through settings.
        GiveSmtRedActivity red = Robolectric.buildActivity(GiveSmtRedActivity.class).setup().get();
        red.findViewById(R.id.givesmtred_show).performClick();
        assertEquals("口令红包规则", served(shadowOf(red).getNextStartedActivity()));
        SellerRewardActivity reward = Robolectric.buildActivity(SellerRewardActivity.class).setup().get();
        reward.findViewById(R.id.more).performClick();
        assertEquals("奖励说明", served(shadowOf(reward).getNextStartedActivity()));
    }
}
