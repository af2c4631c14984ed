package com.elvelin.framework.annualmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selberix.asdsellerapk.MaisidiApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppUtil;

/**
 * The annual meeting page (home entry 年会): the page the entry names is shown, and its link to the
 * meeting's shake step opens the shake screen for that meeting and time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AnnualWebViewActivityTest {

    @Before
    public void setUp() {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
    }

    @Test
    public void theShakeStepLinkOpensTheMeetingsShake() {
        String page = "http://127.0.0.1:8089/page/annual?seller_id=1001";
        Intent intent = new Intent(MaisidiApplication.getInstance(), AnnualWebViewActivity.class).putExtra("url", page);
        AnnualWebViewActivity activity = Robolectric.buildActivity(AnnualWebViewActivity.class, intent).setup().get();
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());

        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView,
                "http://127.0.0.1:8089/page/annual/step?stepType=1&stepTypeDetail=7&beginTime=1766100000000&endTime=1766103600000&bImg=bg.png"));
        Intent shake = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), shake.getComponent().getClassName());
        assertEquals(7, shake.getIntExtra("meeting_id", 0));
        assertEquals(1766103600000L, shake.getLongExtra("endTime", 0));
    }
}
