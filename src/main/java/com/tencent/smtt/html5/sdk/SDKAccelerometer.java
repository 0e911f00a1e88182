/*
 * Bridges device motion sensors to page script callbacks. dispatch maps action strings either to
 * one-shot reads of the latest cached values or to storing one streaming callback per sensor kind.
 * start subscribes this object to every accelerometer and orientation sensor at the fastest rate,
 * and onSensorChanged then refreshes the cached fields and pushes each reading to whichever
 * callback is stored. stop unregisters only once both stored callbacks are cleared, which is why
 * the stop actions clear their callback before calling it. Until start has run and a first event
 * arrives, the getters report the initial zero values.
 */
package com.tencent.smtt.html5.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKAccelerometer implements SensorEventListener {
    /**
     * Guards start and stop so that sensor registration happens at most once per running period.
     */
    boolean isRunning = false;
    /**
     * Latest acceleration, already scaled and rotated by onSensorChanged; package-visible and read
     * by getAcceleration.
     */
    float x = 0, y = 0, z = 0;
    /**
     * Wall-clock milliseconds taken when the last accelerometer event was handled, not the event's
     * own sensor timestamp.
     */
    long timestamp;
    private Activity activity;
    private SensorManager sensorManager;
    /**
     * magneticHeading comes from orientation events, while headingAccuracy is set only by
     * onAccuracyChanged and stays 0 until the platform reports an accuracy change.
     */
    private float magneticHeading = 0, headingAccuracy = 0;
    /**
     * At most one streaming subscriber of each kind; a second start action replaces the first
     * callback, and stop checks that both are null before unregistering.
     */
    private SDKJSParams acceleParams = null, compassParams = null;

    SDKAccelerometer(Activity active) {
        activity = active;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void dispatch(Context ctx, SDKJSExtensions jse,
            String action, String callBackID, String options) {
        if (action.equalsIgnoreCase("mtt.accelerometer.getAcceleration")) {
            getAcceleration(jse, callBackID);
        } else if (action
                .equalsIgnoreCase("mtt.accelerometer.getCurrentHeading")) {
            getCurrentHeading(jse, callBackID);
        } else if (action.equalsIgnoreCase("mtt.accelerometer.start")) {
            starListentAcceleration(jse, callBackID);
        } else if (action.equalsIgnoreCase("mtt.accelerometer.stop")) {
            stopListentAcceleration(jse, callBackID);
            // Runs after the callback is cleared, and unregisters the sensors only if the heading
            // stream is also inactive.
            stop();
        } else if (action.equalsIgnoreCase("mtt.accelerometer.startHeading")) {
            starListentHeading(jse, callBackID);
        } else if (action.equalsIgnoreCase("mtt.accelerometer.stopHeading")) {
            stopListentHeading(jse, callBackID);
            stop();
        }
    }

    /**
     * Registration rate is always SENSOR_DELAY_FASTEST; both sensor types share this one listener,
     * so onSensorChanged tells them apart by sensor type.
     */
    public void start(int time) {
        if (!this.isRunning) {
            this.isRunning = true;
            List<Sensor> sensors = sensorManager
                    .getSensorList(Sensor.TYPE_ACCELEROMETER);
            // An empty list registers nothing, leaving isRunning true with no events arriving for
            // that type.
            if (sensors.size() > 0) {
                Iterator<Sensor> iterator = sensors.iterator();
                while (iterator.hasNext()) {
                    Sensor sensor = iterator.next();
                    sensorManager.registerListener(this, sensor,
                            SensorManager.SENSOR_DELAY_FASTEST);
                }
            }
            sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
            if (sensors.size() > 0) {
                Iterator<Sensor> iterator = sensors.iterator();
                while (iterator.hasNext()) {
                    Sensor sensor = iterator.next();
                    sensorManager.registerListener(this, sensor,
                            SensorManager.SENSOR_DELAY_FASTEST);
                }
            }
        }
    }

    public void stop() {
        // Requires both subscribers to be gone; unregisterListener(this) removes this object from
        // every sensor that start registered it with.
        if (this.isRunning && acceleParams == null && compassParams == null) {
            this.isRunning = false;
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 获取磁场的方向角 JS方法名 mtt.accelerometer.getCurrentHeading
     * 
     * @param {String}
     *            callBackID 回调函数的ID
     */
    private void getCurrentHeading(SDKJSExtensions jse, String callBackID) {
        // Replies once from the cached fields without reading the sensor, so the values are
        // whatever the last orientation event and accuracy change left behind.
        JSONObject jsn = new JSONObject();
        try {
            jsn.put("magneticHeading", magneticHeading);
            jsn.put("headingAccuracy", headingAccuracy);
            jse.notifyJSCallbackSuccess(callBackID, jsn, false);
        } catch (JSONException e) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
        }
    }

    /**
     * 获取设备当前的三维加速度 JS方法名 mtt.accelerometer.getAcceleration
     * 
     * @param {String}
     *            callBackID 回调函数的ID
     */
    private void getAcceleration(SDKJSExtensions jse, String callBackID) {
        try {
            JSONObject jsn = new JSONObject();
            jsn.put("x", x);
            jsn.put("y", y);
            jsn.put("z", z);
            jsn.put("timestamp", timestamp);
            // Passes false here, whereas the streaming path in onSensorChanged passes true for
            // each event.
            jse.notifyJSCallbackSuccess(callBackID, jsn, false);
        } catch (JSONException e) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
        }
    }

    /**
     * 监听加速计数据 JS方法名 mtt.accelerometer.start
     * 
     * @param {String}
     *            callBackID 回调函数的ID
     */
    private void starListentAcceleration(SDKJSExtensions jse, String callBackID) {
        // Replaces any earlier subscriber; readings reach it only while start has registered the
        // sensors.
        acceleParams = new SDKJSParams(jse, callBackID, "");
    }

    /**
     * 停止监听加速计数据 JS方法名 mtt.accelerometer.stop
     * 
     * @param {String}
     *            callBackID 回调函数的ID
     */
    private void stopListentAcceleration(SDKJSExtensions jse, String callBackID) {
        acceleParams = null;
    }

    /**
     * 监听方向传感器数据 JS方法名 mtt.accelerometer.startHeading
     * 
     * @param {String}
     *            callBackID 回调函数的ID
     */
    private void starListentHeading(SDKJSExtensions jse, String callBackID) {
        compassParams = new SDKJSParams(jse, callBackID, "");
    }

    /**
     * 停止监听方向传感器数据 JS方法名 mtt.accelerometer.stopHeading
     * 
     * @param {String}
     *            callBackID 回调函数的ID
     */
    private void stopListentHeading(SDKJSExtensions jse, String callBackID) {
        compassParams = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        JSONObject jsn;
        // Both handled sensor types need three values; shorter arrays are ignored so the indexing
        // below cannot go out of bounds.
        if (event.values.length < 3)
            return;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) { // 加速度
            // Divides each axis by 10, so a resting reading of 9.81 on z becomes about 0.981.
            x = event.values[0] / 10;
            y = event.values[1] / 10;
            z = event.values[2] / 10;
            timestamp = System.currentTimeMillis();
            // 横屏时交换x,y，因为默认是以竖屏为标准的
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Rotates a portrait reading into landscape axes: x takes the old y and y takes
                // the negated old x, so (0.2, 0.5) becomes (0.5, -0.2).
                float oldx = x;
                float oldy = y;
                y = -1 * oldx;
                x = oldy;
            }
            // The cached fields are updated even with no subscriber, so a later getAcceleration
            // sees fresh values.
            if (acceleParams != null) {
                try {
                    jsn = new JSONObject();
                    jsn.put("x", x);
                    jsn.put("y", y);
                    jsn.put("z", z);
                    jsn.put("timestamp", timestamp);
                    acceleParams.jse.notifyJSCallbackSuccess(
                            acceleParams.callBackID, jsn, true);
                } catch (JSONException e) {
                    acceleParams.jse.notifyJSCallbackError(
                            acceleParams.callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) { // 方向传感器
            // values[0] of the orientation sensor is the azimuth in degrees; accuracy is not part
            // of the event and comes from onAccuracyChanged.
            magneticHeading = event.values[0];// 磁场的方向角
            if (compassParams != null) {
                jsn = new JSONObject();
                try {
                    jsn.put("magneticHeading", magneticHeading);
                    jsn.put("headingAccuracy", headingAccuracy);
                    compassParams.jse.notifyJSCallbackSuccess(
                            compassParams.callBackID, jsn, true);
                } catch (JSONException e) {
                    compassParams.jse.notifyJSCallbackError(
                            compassParams.callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == Sensor.TYPE_ORIENTATION) { // 方向传感器
            // Stores the platform accuracy status for orientation sensors only; accuracy changes
            // on the accelerometer are ignored.
            headingAccuracy = accuracy;
        }
    }
}
