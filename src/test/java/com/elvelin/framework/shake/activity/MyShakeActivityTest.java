package com.elvelin.framework.shake.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.activity.MainFragmentV2;
import com.elvelin.framework.annualmeeting.AnnualWebViewActivity;
import com.elvelin.framework.annualmeeting.GoldActivity;
import com.elvelin.framework.annualmeeting.ShakeActivity;
import com.google.gson.JsonArray;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SignedIn;
import app.util.UserEntityStore;
import backend.BackendRule;

/**
 * 摇一摇 (bounty page, task group 5): shaking the phone draws a prize, shown after the shake sound.
 * The home entry 年会 opens the annual meeting's page, which opens its shake and gold rush screens;
 * they check the meeting's time against the server's. A shake shows the prize it drew, and a
 * round of the rush wins a red packet only once a coin is caught.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyShakeActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The phone shaken: a still reading, then a jolt, each 100 ms after the reading before (the listener drops readings less
     * than 70 ms apart). It counts a change of 0.2 a millisecond since its last reading by the wall clock: the jolt is sized
     * for the time gone since the still reading and 10 s more, so it counts however slow the machine.
     */
    private static void shake(ShadowSensorManager sensors, Sensor accelerometer) throws InterruptedException {
        Thread.sleep(100);
        long still = System.currentTimeMillis();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(100);
        float jolt = (System.currentTimeMillis() - still + 10_000) / 5f;
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{jolt, 0, 9.8f}).build());
    }

    @Test
    public void aShakeWinsTheNextPrize() throws Exception {
        AppUtil.saveUserInfo("1001", "13800000001", "0", "", "1001", "1", "", "1");
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyShakeActivity.class).putExtra("UserEntity", UserEntityStore.loadUserEntity())
                .putExtra("Bountyid", "5").putExtra("Bountytype_id", "5").putExtra("Ixsania_name", "摇一摇");
        Robolectric.buildActivity(MyShakeActivity.class, intent).setup();
        Thread.sleep(500); // the shake sounds load on a thread of their own

        shake(sensors, accelerometer);
        await(() -> PrefsManager.getInstance().getPrefs().getString("sub_shake", null) != null); // the reward reply arrived
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TextView prize = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shaketxt);
        assertEquals("￥5", prize.getText().toString());
        assertEquals(1, backend.server.data().find("wealth_progress", "n_task_id", "51").get("finished_count").getAsInt());
        assertEquals(2, backend.server.data().findAll("prizes", "source", "摇一摇").size()); // one seeded
    }

    /** The screen the meeting page's link of this step opens. */
    private static Intent step(AnnualWebViewActivity page, String step) throws java.io.IOException {
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, BackendRule.link(shadowOf(page.webView).getLastLoadedUrl(), step));
        return shadowOf(page).getNextStartedActivity();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A shake's result popup, waited for: a newer one than {@code before}, showing. */
    private static PopupWindow resultAfter(ShadowSensorManager sensors, Sensor accelerometer, final PopupWindow before) throws Exception {
        shake(sensors, accelerometer);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the result shows a second after the shake
            return latestPopup() != before && latestPopup().isShowing()
                    && latestPopup().getContentView().findViewById(R.id.popup_annualmeeting_shake_txt) != null;
        });
        return latestPopup();
    }

    @Test
    public void aShakeResultClosedWithTheBackKeyLetsThePhoneBeShakenAgain() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final MainFragmentV2 home = SignedIn.tab(SignedIn.tabs(1001, "首页", "服务"), MainFragmentV2.class);
        await(() -> home.entranceGrid.findViewById(R.id.entrance6).hasOnClickListeners());
        home.entranceGrid.findViewById(R.id.entrance6).performClick(); // 年会
        AnnualWebViewActivity page = Robolectric.buildActivity(AnnualWebViewActivity.class,
                shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        final ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, step(page, "摇一摇")).setup().get();
        await(() -> shake.mShakeListener != null);
        Thread.sleep(500); // the sounds load on a thread of their own

        PopupWindow first = resultAfter(sensors, accelerometer, latestPopup());
        View decor = first.getContentView().getRootView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(false, first.isShowing());

        PopupWindow second = resultAfter(sensors, accelerometer, first);
        assertEquals(true, second.isShowing());
    }

    @Test
    public void theHomeEntryOpensTheMeetingWhoseShakeShowsItsPrizeAndWhoseGoldRushRoundWinsARedPacket() throws Exception {
        SignedIn.as(1001, "13800000001", "1");
        final MainFragmentV2 home = SignedIn.tab(SignedIn.tabs(1001, "首页", "服务"), MainFragmentV2.class);
        await(() -> home.entranceGrid.findViewById(R.id.entrance6).hasOnClickListeners());
        home.entranceGrid.findViewById(R.id.entrance6).performClick(); // 年会
        AnnualWebViewActivity page = Robolectric.buildActivity(AnnualWebViewActivity.class,
                shadowOf(home.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals(ApiConstants.page("/annual/invitation"), shadowOf(page.webView).getLastLoadedUrl());

        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        final ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, step(page, "摇一摇")).setup().get();
        await(() -> shake.mShakeListener != null); // the server's time is within the meeting
        Thread.sleep(500); // the sounds load on a thread of their own
        // A shake asks the server one time in three, else it shows no prize: shake again till it asks.
        View result = null;
        for (int i = 0; i < 30 && (result == null || ((TextView) result.findViewById(R.id.popup_annualmeeting_shake_txt)).length() == 0); i++) {
            if (result != null) {
                result.findViewById(R.id.popup_annualmeeting_shake_image).performClick(); // closes it
            }
            final PopupWindow before = latestPopup();
            shake(sensors, accelerometer);
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the result shows a second after the shake
                return latestPopup() != before && latestPopup().getContentView().findViewById(R.id.popup_annualmeeting_shake_txt) != null;
            });
            result = latestPopup().getContentView();
        }
        assertEquals("蓝牙音箱", ((TextView) result.findViewById(R.id.popup_annualmeeting_shake_txt)).getText().toString());

        final GoldActivity gold = Robolectric.buildActivity(GoldActivity.class, step(page, "抢金币")).setup().get();
        await(() -> Boolean.TRUE.equals(gold.findViewById(R.id.annualmeeting_gold_rob).getTag()));
        gold.findViewById(R.id.annualmeeting_gold_rob).performClick();
        await(() -> latestPopup() != null && latestPopup().getContentView().findViewById(R.id.gold_layout) != null);
        final ViewGroup coins = latestPopup().getContentView().findViewById(R.id.gold_layout);
        ShadowChoreographer.setPaused(true); // frames only as the clock goes: falling coins would drive it on
        await(() -> coins.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a round with no coin caught asks for nothing
        View coin = coins.getChildAt(coins.getChildCount() - 1);
        for (int i = 0; coin.getVisibility() != View.VISIBLE && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // till a coin falls in sight
            coin = coins.getChildAt(coins.getChildCount() - 1);
        }
        coin.performClick(); // a coin caught: it flies off in a quarter second
        for (int i = 0; i < 70; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the rest of the round, frame by frame
        }
        await(() -> ShadowToast.shownToastCount() > 0);
        PopupWindow rush = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        rush.getContentView().findViewById(R.id.annualmeeting_gold_close).performClick();
        TextView won = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0).getView().findViewById(R.id.toast_annualmeeting_msg);
        assertEquals("1.88元红包", won.getText().toString());
        JsonArray robs = backend.server.data().findAll("annual_robs", "meeting_id", "102");
        assertEquals(1, robs.size());
        assertEquals("1.88元红包", robs.get(0).getAsJsonObject().get("msg").getAsString());
    }
}
