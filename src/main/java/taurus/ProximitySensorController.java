/*
 * Turns on screen-off-by-proximity for the span of a start()/stop() pair, optionally waiting until
 * the proximity sensor first reports a nonzero reading. setContext() must come before start(),
 * because it decides whether that wait is skipped and it supplies the context used by sensor
 * registration and the screen-off helper. While screen-off is enabled, a background interval polls
 * the default display state and logs each change on the main thread. The readiness flag is never
 * cleared, so once the sensor has reported, later starts enable screen-off at once.
 */
package taurus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.doraemon.utils.StringUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ProximitySensorController {
    /**
     * Last display state seen by polling. The value -1 means none has been seen yet, so the first
     * poll always logs.
     */
    int displayState = -1;
    private Disposable displayPollDisposable;
    Context context;
    /**
     * True once screen-off may be enabled directly. It is set up front when the sensor
     * optimization is off, and otherwise by the first nonzero sensor value.
     */
    boolean proximityReady;
    private long lastLogTime;
    boolean started;
    SensorEventListener sensorListener;

    public void setContext(Context context) {
        this.context = context;
        if(!AvMeetingSwitches.isProximitySensorOptEnabled()){
            proximityReady = true;
        }
    }

    public static int getDisplayState(Context context) {
        // Display.getState() exists from API level 20 onward, so older devices, a null context or
        // a missing window manager all report STATE_UNKNOWN.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return Display.STATE_UNKNOWN;
            }
            Display display = wm.getDefaultDisplay();
            return display != null ? display.getState() : Display.STATE_UNKNOWN;
        }
        return Display.STATE_UNKNOWN;
    }

    public void start() {
        // Repeated start() calls are ignored until stop() is called, and stop() likewise does
        // nothing unless started.
        if (started) {
            return;
        }
        started = true;
        if (proximityReady) {
            enableOffScreen();
        } else {
            registerSensor();
        }
    }

    private void enableOffScreen() {
        MeetingLogger.logVerbose("ProximityController", "enable proximity off screen internal");
        ProximityScreenOffHelper.enable(context);
        startDisplayPolling();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        unregisterSensor();
        MeetingLogger.logVerbose("ProximityController", "disable proximity off screen internal");
        ProximityScreenOffHelper.disable(context);
        stopDisplayPolling();
    }

    private void startDisplayPolling() {
        if(!AvMeetingSwitches.isCheckDisplayStateEnabled()){
            return;
        }

        // Polling starts only once per enablement. It fires immediately and then every 1500 ms,
        // ticking on a new thread and handling each tick on the main thread.
        if (displayPollDisposable == null) {
            displayState = -1;
            displayPollDisposable = Observable.interval(0L, 1500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::pollDisplayState);
        }
    }

    private void pollDisplayState(Long aLong) throws Exception {
        // Any failure while reading the state is logged and swallowed, so the interval
        // subscription keeps running.
        try {
            int state = getDisplayState(TaurusManager.getApplication());
            if (state != displayState) {
                MeetingLogger.logVerbose("ProximityController",
                        StringUtils.getAppendString("display state changed from  ", String.valueOf(displayState), " to ", String.valueOf(state)));
                displayState = state;
            }
        } catch (Throwable e) {
            MeetingLogger.logError("ProximityController", "print display state failed " + e.getMessage());
        }
    }

    private void stopDisplayPolling() {
        if (displayPollDisposable != null) {
            displayPollDisposable.dispose();
            displayPollDisposable = null;
        }
    }

    void registerSensor() {
        // Only one listener is registered at a time, and the same listener reference is needed
        // later to unregister it.
        if (sensorListener != null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager == null) return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorListener = new ProximityEventListener();
        try {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            MeetingLogger.logVerbose("ProximityController", "registerSensorListener", e);
        }
    }

    void unregisterSensor() {
        if (sensorListener == null) {
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager == null) return;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        try {
            sensorManager.unregisterListener(sensorListener, sensor);
        } catch (Exception e) {
            MeetingLogger.logVerbose("ProximityController", "unRegisterSensorListener", e);
        }
        sensorListener = null;
    }

    class ProximityEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent == null || sensorEvent.values == null) {
                return;
            }
            if (sensorEvent != null && sensorEvent.values != null && sensorEvent.values.length > 0) {
                // The first nonzero value marks the sensor ready. If the controller is started,
                // screen-off is enabled and the sensor is released right away unless the
                // continued-sensor switch is on. If it is not started, only the flag is set, and
                // the next start() enables screen-off directly.
                if (sensorEvent.values[0] != 0 && !proximityReady) {
                    MeetingLogger.logVerbose("ProximityController", "proximity sensor ready");
                    proximityReady = true;
                    if (started) {
                        enableOffScreen();
                        if (!AvMeetingSwitches.isProximitySensorContinued()) {
                            unregisterSensor();
                        }
                    }
                }
            }
            // Sensor values are logged at most once every 2000 ms of elapsed realtime.
            long now = SystemClock.elapsedRealtime();
            if (now - lastLogTime > 2000) {
                MeetingLogger.logVerbose("ProximityController", "Proximity sensor value: " + Arrays.toString(sensorEvent.values));
                lastLogTime = now;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }
}
