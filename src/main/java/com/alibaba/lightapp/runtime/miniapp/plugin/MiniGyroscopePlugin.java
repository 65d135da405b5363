/*
 * Streams gyroscope readings to a mini app page when it sends watchShake with a monitorGyroscope
 * flag and an optional interval in seconds. When monitoring is on, one listener is registered for
 * each of the gyroscope, accelerometer and magnetic field sensors. Each sensor event stores its
 * values and calls sendDataIfNeed, which throttles sends to mDelay milliseconds and pushes only
 * the gyroscope x, y and z as a gyroscopeChange event. hasRegisterGyroscope makes repeated
 * register or unregister calls no-ops, and both methods are synchronized. An app state listener
 * unregisters the sensors in the background and re-registers them in the foreground. clearRes
 * resets the plugin on release, or when the page or its bridge is gone.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;

import java.lang.ref.WeakReference;

/**
 * 陀螺仪功能
 */
public class MiniGyroscopePlugin extends H5SimplePlugin {

    private static final String TAG = "MiniGyroscopePlugin";

    public static final String ACTION_WATCH_SHAKE = "watchShake";
    public static final String GYROSCOPE_CHANGE = "gyroscopeChange";
    public static final String PARAM_MONITOR_GYROSCOPE = "monitorGyroscope";
    public static final String PARAM_INTERVAL = "interval";

    private boolean mMonitorGyroscope;

    /**
     * Held weakly so the plugin does not keep the page alive; once the page is collected, the next
     * send attempt calls clearRes.
     */
    private WeakReference<H5Page> mH5PagRef;
    private String mAppid;

    /**
     * Three separate instances of the same listener class, one per sensor, all writing into the
     * shared value fields below.
     */
    private SensorEventListener gyroscopeListener = new SensorChangedListener();
    private SensorEventListener accelerometerListener = new SensorChangedListener();

    private SensorEventListener magneticFieldListener = new SensorChangedListener();
    private boolean hasRegisterGyroscope;

    /**
     * Millisecond thresholds that registerGyroscopeListener uses to map mDelay onto a
     * SensorManager rate constant.
     */
    private static final int DELAY_GAME = 20;
    private static final int DELAY_UI = 60;
    private static final int DELAY_NORMAL = 200;
    private static final int DELAY_DEFAULT = 500;
    /**
     * Starts at 500 ms and is reset to that value when the interval cannot be parsed. It is
     * volatile because handleEvent writes it and the sensor callback path reads it in
     * sendDataIfNeed.
     */
    private volatile int mDelay = DELAY_DEFAULT;

    /**
     * Set at construction, so the first sample is sent only once mDelay has passed since then or
     * since the last send.
     */
    private long lastSendTime = System.currentTimeMillis();

    //最近一次的加速传感器数值
    private float[] accelerometerValues;
    // 最近一次的磁场传感器测得的数值
    private float[] magneticFieldValues;
    //陀螺仪传感器数值
    private float[] gyroscopeValues;

    private LifecycleMonitor mLifecycleMonitor;

    /**
     * Registered in onPrepare and removed in clearRes; after clearRes, moving to the foreground no
     * longer re-registers the sensors.
     */
    private APPStateListener mAppStateListener = new APPStateListener() {
        @Override
        public void onEnterBackground() {
            MiniLogger.traceApi(TAG, "onEnterBackground ", mMonitorGyroscope, mAppid);
            unregisterGyroscopeListener();
        }

        @Override
        public void onEnterForeground() {
            MiniLogger.traceApi(TAG, "onEnterForeground ", mMonitorGyroscope, mAppid);
            // registerGyroscopeListener checks mMonitorGyroscope itself, so returning to the
            // foreground resumes sensors only if monitoring is still on.
            registerGyroscopeListener();
        }
    };

    /**
     * Obtained once here; it serves both the app state listener registration and the isBackground
     * check in sendDataIfNeed.
     */
    public MiniGyroscopePlugin() {
        mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(ACTION_WATCH_SHAKE);
        //注册前后台监听
        mLifecycleMonitor.registerAppStateListener(mAppStateListener);
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        // Intercepted events are processed by handleEvent, and false is returned so the event is
        // not claimed as intercepted.
        handleEvent(event, context);
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if (ACTION_WATCH_SHAKE.equals(action)) {
            // watchShake events without the monitorGyroscope key are ignored entirely, so the
            // interval alone cannot be changed.
            if (event.getParam() != null && event.getParam().containsKey(PARAM_MONITOR_GYROSCOPE)) {
                if (event.getH5page() instanceof H5Page) {
                    H5Page h5Page = event.getH5page();
                    mH5PagRef = new WeakReference<>(h5Page);
                    // The page's appId is used only in trace logging.
                    mAppid = h5Page.getParams() != null ? h5Page.getParams().getString("appId") : null;
                }

                //开关状态
                this.mMonitorGyroscope = H5Utils.getBoolean(event.getParam(), PARAM_MONITOR_GYROSCOPE, mMonitorGyroscope);

                //刷新频率，参数单位为秒
                if (H5Utils.contains(event.getParam(), PARAM_INTERVAL)) {
                    try {
                        // Converts seconds to milliseconds: "0.1" gives 100 and "1" gives 1000. A
                        // missing value makes parseDouble throw, and like any parse error that
                        // falls back to 500.
                        mDelay = (int) (Double.parseDouble(event.getParam().getString(PARAM_INTERVAL)) * 1000.0);
                    } catch (Exception e) {
                        mDelay = DELAY_DEFAULT;
                    }
                }

                // If the sensors are already registered, a new interval changes only the send
                // throttle, not the sensor rate, because registerGyroscopeListener returns early.
                if (mMonitorGyroscope) {
                    registerGyroscopeListener();
                } else {
                    unregisterGyroscopeListener();
                }

            }
        }

        return false;
    }

    @Override
    public void onRelease() {
        clearRes();
    }

    private void clearRes() {
        mAppid = null;
        mMonitorGyroscope = false;
        // Runs after mMonitorGyroscope is cleared, and the app state listener is removed last, so
        // nothing can re-register the sensors afterwards.
        unregisterGyroscopeListener();
        mH5PagRef = null;
        //反注册
        mLifecycleMonitor.unregisterAppStateListener(mAppStateListener);
        MiniLogger.traceApi(TAG, "clearRes");
    }


    private synchronized void registerGyroscopeListener() {
        if (hasRegisterGyroscope) {
            return;
        }

        if (!mMonitorGyroscope) {
            return;
        }

        SensorManager sensorManager = (SensorManager) (H5Utils.getContext()
                .getSystemService(Context.SENSOR_SERVICE));
        if (sensorManager == null) {
            return;
        }

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magneticFieldSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);


        //采样频率 默认 200ms
        int delay = SensorManager.SENSOR_DELAY_NORMAL;
        // Maps the interval to a rate: 0 to 59 ms gives GAME, 60 to 199 gives UI, and anything
        // else, including negative values and 200 or more, gives NORMAL. For example, interval 0.1
        // gives 100 ms, which maps to UI.
        if ((mDelay >= 0 && mDelay < DELAY_GAME) || (mDelay >= DELAY_GAME && mDelay < DELAY_UI)) {
            delay = SensorManager.SENSOR_DELAY_GAME;
        } else if (mDelay >= DELAY_UI && mDelay < DELAY_NORMAL) {
            delay = SensorManager.SENSOR_DELAY_UI;
        } else {
            delay = SensorManager.SENSOR_DELAY_NORMAL;
        }
        sensorManager.registerListener(gyroscopeListener, sensor, delay);
        sensorManager.registerListener(accelerometerListener, accelerometerSensor, delay);
        sensorManager.registerListener(magneticFieldListener, magneticFieldSensor, delay);
        hasRegisterGyroscope = true;
        MiniLogger.traceApi(TAG, "registerGyroscopeListener ", mDelay, "H5page:", mH5PagRef != null ? String.valueOf(mH5PagRef.get()) : "null");
    }

    private synchronized void unregisterGyroscopeListener() {
        if (!hasRegisterGyroscope) {
            return;
        }
        SensorManager sensorManager = (SensorManager) (H5Utils.getContext()
                .getSystemService(Context.SENSOR_SERVICE));
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(gyroscopeListener);
        sensorManager.unregisterListener(accelerometerListener);
        sensorManager.unregisterListener(magneticFieldListener);

        hasRegisterGyroscope = false;
        // Cached readings are dropped so that, after re-registration, nothing is sent until a
        // fresh gyroscope sample arrives.
        accelerometerValues = null;
        magneticFieldValues = null;
        gyroscopeValues = null;
        MiniLogger.traceApi(TAG, "unregisterGyroscopeListener ", mDelay, "H5page:", mH5PagRef != null ? String.valueOf(mH5PagRef.get()) : "null");
    }

    private void sendDataIfNeed() {
        // Accelerometer and magnetic field events also call this method, but nothing is sent
        // before the first gyroscope sample.
        if (gyroscopeValues == null) {
            return;
        }

        long current = System.currentTimeMillis();
        // lastSendTime advances only when a send goes ahead; with mDelay 500 and events every 100
        // ms, roughly every fifth event passes.
        if (current - lastSendTime < mDelay) {
            return;
        }
        lastSendTime = current;

        //陀螺仪x y z 数据，绕XYZ轴旋转的角速度
        float x = gyroscopeValues[0];
        float y = gyroscopeValues[1];
        float z = gyroscopeValues[2];


        //后台运行时注销监听
        if (mLifecycleMonitor.isBackground()) {
            MiniLogger.traceApi(TAG, "isBackground ", mMonitorGyroscope);
            // Execution continues after unregistering, so the sample already read is still sent.
            unregisterGyroscopeListener();
        }


        //H5page的销毁，清理资源
        H5Page h5Page = mH5PagRef != null ? mH5PagRef.get() : null;
        if (h5Page == null) {
            // clearRes also unregisters the app state listener, so a collected page stops all
            // later work for this plugin.
            clearRes();
            return;
        }

        H5Bridge bridge = h5Page.getBridge();
        //防止内存泄漏，防止bridge泄漏导致activity 内存泄漏
        if (bridge == null) {
            clearRes();
            return;
        }

        JSONObject coordinate = new JSONObject();
        coordinate.put("x", x);
        coordinate.put("y", y);
        coordinate.put("z", z);

        JSONObject result = new JSONObject();
        result.put("data", coordinate);

        if (bridge != null) {
            // The page receives {"data":{"x":..,"y":..,"z":..}} under the gyroscopeChange name.
            bridge.sendDataWarpToWeb(GYROSCOPE_CHANGE, result, null);
        }

    }

    /**
     * An inner (non-static) class so each instance writes directly into the enclosing plugin's
     * value fields and calls its sendDataIfNeed.
     */
    class SensorChangedListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event != null && event.values != null && event.sensor != null) {
                int type = event.sensor.getType();
                // 判断是哪一个传感器
                if (type == Sensor.TYPE_ACCELEROMETER) {
                    // The event's values array is stored by reference, not copied.
                    accelerometerValues = event.values;
                } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                    magneticFieldValues = event.values;
                } else if (type == Sensor.TYPE_GYROSCOPE) {
                    gyroscopeValues = event.values;
                }
                sendDataIfNeed();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

}
