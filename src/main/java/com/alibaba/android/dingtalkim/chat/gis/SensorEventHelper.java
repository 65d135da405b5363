/*
 * The constructor looks up both sensors once. start registers this listener for each sensor that
 * exists, and stop unregisters it from all of them at once. onSensorChanged keeps the latest
 * reading of each sensor and, once both have arrived, turns them into the azimuth that getAngle
 * returns. The readings and the two flags survive stop, so after a restart the first new event is
 * combined with the older reading of the other sensor.
 */
package com.alibaba.android.dingtalkim.chat.gis;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the device heading for the own marker on the real-time map: the azimuth in degrees
 * (0-360, clockwise from north), from the accelerometer and magnetometer, between start and stop.
 */
public class SensorEventHelper implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    /**
     * Written in the sensor callback and read through getAngle, so it is volatile for visibility;
     * a single float needs no lock.
     */
    private volatile float angle;

    public SensorEventHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A sensor the device lacks stays null and is never registered. Without both sensors the
        // angle stays 0.
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            // Drops every sensor this listener was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    /** The last heading in degrees; 0 until both sensors have reported. */
    public float getAngle() {
        return angle;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied into this object's own array, so each reading is kept until
            // the other sensor reports.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // Nothing is computed until both sensors have reported at least once.
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] rotation = new float[9];
        // When getRotationMatrix returns false, for example in free fall, angle keeps its previous
        // value.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians, from -π to π. It is shifted into 0 to 360:
            // -90° gives (-90 + 360) % 360 = 270, and 45° gives 405 % 360 = 45.
            float degrees = (float) Math.toDegrees(orientation[0]);
            angle = (degrees + 360f) % 360f;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
