/*
 * Turns accelerometer readings into shake callbacks. Creating the object registers it with the
 * sensor service at game rate. Each event that arrives at least 70 ms after the last accepted one
 * is compared with that event's x, y and z values. The size of the change is scaled by the elapsed
 * time, and onShake fires when the result reaches 2000. Callers pair registerSensor and
 * unregisterSensor with their own lifecycle.
 */
package com.elvelin.framework.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
    /**
     * Axis values of the last accepted event; they start at zero, so the first accepted reading
     * counts in full as a change.
     */
    public float lastX;
    public float lastY;
    public float lastZ;

    public SensorManager sensorManager;
    public Sensor sensor;
    public Context context;

    /**
     * Time of the last accepted event, whether or not it was a shake; it starts at zero, so the
     * first event always clears the 70 ms gate.
     */
    public long lastShakeTime;

    public interface OnShakeListener{
        void onShake();
    }

    public OnShakeListener shakeListener;

    public ShakeListener(Context context){
        this.context = context;
        registerSensor();
    }

    public void setOnShakeListener(OnShakeListener listener){
        this.shakeListener = listener;
    }



    /**
     * 注册监听器
     */
    public void registerSensor(){
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null){
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // With no sensor service or no accelerometer, sensor stays null, nothing is registered and
        // onShake never fires.
        if(sensor != null){
            // Then we created our Sensor and now we will register it.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }


    /**
     * 反注册
     */
    public void unregisterSensor(){
        sensorManager.unregisterListener(this);
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastShakeTime;

        //变量小于70毫秒,忽略.
        if(timeInterval < 70){
            return;
        }
        // Set before the threshold test, so every accepted event restarts the 70 ms window, not
        // only events that count as shakes.
        lastShakeTime = currentTime;


        float curX = sensorEvent.values[0];
        float curY = sensorEvent.values[1];
        float curZ = sensorEvent.values[2];

        float deltaX = curX - lastX;
        float deltaY = curY - lastY;
        float deltaZ = curZ - lastZ;

        lastX = curX;
        lastY = curY;
        lastZ = curZ;

        //计算变化率
        double matrixValue = Math.sqrt(deltaX*deltaX + deltaY*deltaY + deltaZ*deltaZ);
        // Change per millisecond times 10000. For example, deltas (12, 16, 0) give a magnitude of
        // 20, and over 100 ms that is 20 / 100 * 10000 = 2000, just enough to fire.
        double chilv = matrixValue/timeInterval*10000;
        if (chilv >= 2000){
            shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
