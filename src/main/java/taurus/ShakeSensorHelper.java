/*
 * Manages one accelerometer listener. register looks up the sensor manager and the default
 * accelerometer, removes any listener it already holds, and registers the new one at a translated
 * rate; unregister removes the listener and clears the held state.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeSensorHelper {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorEventListener listener = null;

    public ShakeSensorHelper() {
    }

    public void register(Activity activity,SensorEventListener sensorEventListener,int sensorDelay) {
        // 从系统服务中获得传感器管理器
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager == null ){
            return;
        }
        // 注册加速度传感器，第一个参数为传感器监听器，第二个参数是传感器，第三个参数是更新数据的频率
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if(accelerometer == null ){
            return;
        }
        // Replacing the old listener rather than adding a second one keeps at most one listener
        // attached through this helper.
        if (listener != null) {
            sensorManager.unregisterListener(listener, accelerometer);
        }
        listener = sensorEventListener;
        sensorManager.registerListener(listener, accelerometer, toSensorDelay(sensorDelay));
    }

    public void unregister() {
        if (sensorManager == null || accelerometer == null || listener == null) {
            return;
        }
        sensorManager.unregisterListener(listener, accelerometer);
        // Clearing all three fields turns a repeated unregister into a no-op until register runs
        // again.
        listener = null;
        accelerometer = null;
        sensorManager = null;
    }

    // 0-3 为系统预设的频率，其余按毫秒换算为微秒
    private int toSensorDelay(int delay) {
        // Values 0 to 3 pass through as the SensorManager preset rates, so 2 stays 2, while 150
        // becomes 150000 microseconds.
        if ((delay == 0) || (delay == 1) || (delay == 2) || (delay == 3)) {
            return delay;
        } else {
            return delay * 1000;
        }
    }
}
