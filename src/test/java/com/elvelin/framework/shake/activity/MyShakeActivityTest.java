package com.elvelin.framework.shake.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import backend.BackendRule;

/** 摇一摇 (bounty page, task group 5): shaking the phone draws a prize, shown after the shake sound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class MyShakeActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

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

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(100); // the listener ignores readings less than 70 ms apart
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 9.8f}).build());
        await(() -> "false".equals(PrefsManager.getInstance().getPrefs().getString("repeat_shake", null)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TextView prize = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shaketxt);
        assertEquals("￥5", prize.getText().toString());
        assertEquals(1, backend.server.data().find("wealth_progress", "n_task_id", "51").get("finished_count").getAsInt());
        assertEquals(2, backend.server.data().findAll("prizes", "source", "摇一摇").size()); // one seeded
    }
}
