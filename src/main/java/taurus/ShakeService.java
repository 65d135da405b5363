/*
 * Watches the accelerometer for shakes on behalf of a web page and, when one is detected, pushes
 * an onShake event to the top H5 page and gives a short vibration. startWatchShake stores
 * thresholds from the params, holds the activity weakly, registers an activity lifecycle listener,
 * and attaches this object as the sensor listener through ShakeSensorHelper. stopWatchShake clears
 * the watching flag and detaches both. The lifecycle listener detaches the sensor on any pause and
 * reattaches it when the watched activity resumes while watching is true. Detection state lives in
 * lastAcceleration and lastShakeTime, which persist across start and stop.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShakeService implements SensorEventListener, JsApiHandler2 {
    private WeakReference<Activity> activityRef;
    private boolean watching = false;
    /**
     * Sensor rate in milliseconds; a value from 1 to 3 is passed on as a system preset rate by
     * ShakeSensorHelper.
     */
    private int sensorDelay = 150;

    /**
     * Minimum change in x acceleration, in m/s², that counts as a shake.
     */
    private int sensitivity = 5;

    // 上次监听时加速度
    private float lastAcceleration = 0;

    /**
     * Minimum milliseconds between two reported shakes.
     */
    private int callbackDelay = 3000;

    private ActivityLifecycleListener lifecycleCallback;

    private long lastShakeTime = 0;
    private ShakeSensorHelper shakeSensor = new ShakeSensorHelper();

    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add("startWatchShake");
        apiList.add("stopWatchShake");
        return apiList;
    }

    @Override
    public boolean process(String api, BridgeRequest req, WebCallback callBack) {
        if(TextUtils.isEmpty(api)){
            return false;
        }

        switch (api) {
            case "startWatchShake":
                startWatch(req, callBack);
                return true;
            case "stopWatchShake":
                stopWatch(req, callBack);
                return true;
            default: {
                return false;
            }
        }
    }

    private void startWatch(BridgeRequest req, WebCallback callback) {
        //获取参数
        JSONObject params = req.getParams();
        if (params == null) {
            TaurusLog5.error("ShakeServiceImpl",  "params为空");
            callback.onFail("2");
            return;
        }
        try {
            // fastjson's getIntValue yields 0 for a missing key, so an absent field falls through
            // to the default below.
            sensitivity = params.getIntValue("sensitivity");
            sensorDelay = params.getIntValue("frequency");
            callbackDelay = params.getIntValue("callbackDelay");
        } catch (Exception ex) {
            TaurusLog5.error("ShakeServiceImpl",  "解析参数异常:" + ex.getMessage());
            callback.onFail("2");
            return;
        }
        if (sensitivity <= 0) {
            sensitivity = 5;
        }
        if (sensorDelay <= 0) {
            sensorDelay = 150;
        }
        if (callbackDelay <= 0) {
            callbackDelay = 3000;
        }
        watching = true;
        Activity activity = req.getActivity();
        activityRef = new WeakReference<>(activity);

        // Unregistering the earlier listener first stops repeated starts from stacking lifecycle
        // callbacks.
        if (lifecycleCallback != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        }
        // It is an inner instance so it can read activityRef and watching from this service.
        lifecycleCallback = this.new ActivityLifecycleListener();
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);

        registerSensor(activity);

        callback.onSuccess((JSONObject) null);
    }

    private void stopWatch(BridgeRequest req, WebCallback callback) {
        watching = false;
        Activity activity = req.getActivity();

        // The listener object is kept after it is unregistered, and watching is now false, so a
        // later resume cannot reattach the sensor.
        if (lifecycleCallback != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        }
        unregisterSensor();

        callback.onSuccess((JSONObject) null);
    }

    private void registerSensor(Activity activity) {
        shakeSensor.register(activity, this, sensorDelay);
    }

    private void unregisterSensor() {
        shakeSensor.unregister();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 传感器信息改变时执行该方法
        float[] values = event.values;
        // 设备的加速度，x：水平，y：垂直，z：笔直，地球引力加速度为10
        float x = values[0];

        // 0 serves as the "no reading yet" marker, so the first event only records x and never
        // counts as a shake.
        if (lastAcceleration == 0) {
            // 第一次监听则直接更新所有值
            lastAcceleration = x;

        } else {
            // 获取当前时间
            long currentTime = System.currentTimeMillis();
            // 如果本次监听与上次加速度差距超过灵敏度则为甩手机，需更新所有值
            float diff = Math.abs(x - lastAcceleration);

            // 若甩结果反馈时差小于一定时间则无效（默认不小于3秒）
            if (diff >= sensitivity && currentTime - lastShakeTime > callbackDelay) {

                // Example with the defaults: a last x of 1.2 and a new x of 7.0 give a diff of
                // 5.8, which is at least 5, so it is reported if more than 3000 ms have passed
                // since the previous shake.
                H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
                H5Page h5Page = h5Service.getTopH5Page();
                if (h5Page != null) {
                    try {
                        // A failure to reach the page is logged, and the event still counts as a
                        // shake for the timing and vibration below.
                        h5Page.getBridge().sendDataWarpToWeb("onShake", null, null);
                    } catch (Exception ex) {
                        TaurusLog5.error("ShakeServiceImpl", "sendDataWarpToWeb onShake 异常:" + ex.getMessage());
                    }
                }

                // 更新上次甩手机时刻
                lastShakeTime = currentTime;
                // Vibrates for 500 ms through the weakly held activity, below VibrationHelper's
                // 1000 ms cap.
                VibrationHelper.vibrateFor(activityRef.get(), 500);
            }
            // 更新上次加速度
            lastAcceleration = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 传感器精度改变时执行该方法
    }

    class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only the activity that started watching re-registers the sensor; other activities
            // that resume are ignored.
            Activity target = activityRef.get();
            if (!watching || target == null || !target.equals(activity)) {
                return;
            }
            registerSensor(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Any activity that pauses detaches the sensor, including activities other than the
            // watched one.
            unregisterSensor();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
