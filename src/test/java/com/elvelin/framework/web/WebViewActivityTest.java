/*
 * Opens the web page screen the way the settings screen does: clicking the agreement row produces
 * an intent, and WebViewActivity is built from that same intent. The activity hosts a
 * WebViewFragment registered under its class name as tag, and the test checks that the fragment's
 * WebView loaded exactly the intent's "url" extra.
 */
package com.elvelin.framework.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvelin.framework.myself.activity.SetActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's web page screen, opened as its callers open it (here 用户协议 in the settings): the
 * page's address from the intent is loaded into the page's WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class WebViewActivityTest {

    @Test
    public void pageOfTheCallerIsLoaded() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.llyt_setting_protocal).performClick();
        Intent toPage = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), toPage.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, toPage).setup().get();
        // Runs the main looper's pending tasks so the fragment transaction is committed and the
        // page load has run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup gives null if the fragment was not added under this tag, and the next line
        // would then fail on fragment.webView.
        WebViewFragment fragment = (WebViewFragment) page.getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        assertEquals(toPage.getStringExtra("url"), shadowOf(fragment.webView).getLastLoadedUrl());
    }
}
