/*
 * Answers the JS call getAzimuthAngle with a compass heading in whole degrees by combining
 * accelerometer and magnetometer readings. start keeps the caller's response and finds the
 * sensors; registerSensors then listens to both and arms a 10 s timeout. onSensorChanged low-pass
 * filters gravity, normalizes both vectors and, at most once per 50 ms, calls computeOrientation
 * once both sensors have reported. That method remaps axes for steep pitch and screen rotation,
 * adds offsets, smooths the heading with AngleFilter and pushes the rounded value into a 10-sample
 * history. Success comes when all ten samples agree within 2 degrees, and either success or the
 * timeout unregisters the listener.
 */
package taurus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.alibaba.android.dingtalk.extension.js.JsModule;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.extension.js.JsResponse;
import com.alibaba.dingtalk.extension.annotation.JSMethod;
import com.alibaba.dingtalk.extension.annotation.JSModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@JSModule
public class AzimuthModule extends JsModule implements SensorEventListener {

    /**
     * Obtained once from the first non-null context and reused by later start calls, like the two
     * sensors below.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    
    // Sensores de datos reales
    private final float[] gravity = new float[3];
    /**
     * Unit-length copy of the latest bias-corrected field vector; it keeps the raw values when
     * their length is 0.
     */
    private final float[] magnetic = new float[3];
    /**
     * Bias-corrected field vector before normalizing, kept so isDeviceUpright can test its
     * magnitude in microtesla.
     */
    private final float[] rawMagnetic = new float[3];
    /**
     * These flags are never cleared, so a later start computes from the previous run's vectors
     * until fresh events replace them.
     */
    private boolean hasGravity = false;
    private boolean hasMagnetic = false;
    
    // Filtrado y estabilizaci贸n
    private final AngleFilter smoother = new AngleFilter();
    private float headingOffset = 0f; // Calibration offset
    /**
     * Starting at 0 lets the first event always pass the 50 ms gate.
     */
    private long lastUpdateTime = 0; // Para controlar frecuencia de actualizaci贸n
    private final float[] bias = new float[3]; // Bias de magnet贸metro
    
    // Buffer para estabilidad
    private final List<Float> history = new ArrayList<>();

    Context context;
    /**
     * Only the latest start call's response is kept, and every success or failure notice goes to
     * it.
     */
    private JsResponse response;
    private Runnable timeoutTask;
    /**
     * Per-model heading corrections in degrees, keyed by Build.MODEL and refilled at each start.
     */
    private final Map<String, Float> deviceOffsets = new HashMap<>();
    /**
     * Built with the no-argument constructor, so the timeout runs on the looper of the thread that
     * creates this module.
     */
    private final Handler handler = new Handler();

    @JSMethod("getAzimuthAngle")
    public void start(JsRequest request, JsResponse response) {
        // The context is checked before any sensor lookup, so a missing context fails without
        // touching sensorManager.
        Context ctx = request.context;
        this.response = response;
        
        // Inicializar offsets para dispositivos espec铆ficos
        deviceOffsets.clear();
        deviceOffsets.put("Pixel 6", 2.5f);
        deviceOffsets.put("SM-G991B", -1.8f);
        
        if (ctx == null) {
            notifyFailure("Context is not available");
            return;
        }
        
        if (sensorManager == null) {
            sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        }
        
        if (accelerometer == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        
        if (magnetometer == null) {
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        
        // Stored for getDisplayRotation, which reads the screen rotation through it during
        // computeOrientation.
        this.context = ctx;

        // Runs 10 s after registration. It stops the sensors and reports failure.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                unregisterSensors();
                notifyFailure("Azimuth reading timed out");
            }
        };

        // Failure is reported here, and no sensor is registered.
        if (accelerometer == null || magnetometer == null) {
            notifyFailure("Required sensors not available!");                
            return;
        }

        registerSensors();
    }

    /**
     * Needs timeoutTask and sensorManager set by start; the timer is armed only after both
     * listeners are registered.
     */
    public void registerSensors() {
        // Registrar ambos sensores
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
        // Clearing before posting also removes a pending copy of this same timeoutTask, so a
        // repeated call leaves a single 10 s timer.
        clearHistory();
        handler.postDelayed(timeoutTask, 10000); 
    }
    
    private void clearHistory() {
        history.clear();
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Needs sensorManager from start; removeCallbacksAndMessages(null) drops every pending post on
     * this handler, including a timeout left by an earlier start.
     */
    public void unregisterSensors() {
        sensorManager.unregisterListener(this);
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Returns the weight kept for the old gravity estimate: 0.98 when the vector length is within
     * 0.5 of 9.80665, else 0.95; a length of 10.5 differs by about 0.69, giving 0.95, so the new
     * sample counts 5%.
     */
    private float getFilterWeight(float[] axialForce) {
        final float GRAVITY_THRESHOLD = 0.5f;
        final float axialForceMagnitude = (float) Math.sqrt(axialForce[0] * axialForce[0] +
                axialForce[1] * axialForce[1] +
                axialForce[2] * axialForce[2]);
        // Ajustar peso del filtro basado en diferencia con gravedad
        float gravityDifference = Math.abs(axialForceMagnitude - SensorManager.GRAVITY_EARTH);
        return gravityDifference > GRAVITY_THRESHOLD ? 0.95f : 0.98f;
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        final float FILTER_ALPHA = getFilterWeight(event.values);

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Filtro de paso bajo para obtener la gravedad
                gravity[0] = FILTER_ALPHA * gravity[0] + (1 - FILTER_ALPHA) * event.values[0];
                gravity[1] = FILTER_ALPHA * gravity[1] + (1 - FILTER_ALPHA) * event.values[1];
                gravity[2] = FILTER_ALPHA * gravity[2] + (1 - FILTER_ALPHA) * event.values[2];
                hasGravity = true;
                
                // Normalizar el vector de gravedad
                float gravNorm = (float) Math.sqrt(gravity[0]*gravity[0] + 
                                                  gravity[1]*gravity[1] + 
                                                  gravity[2]*gravity[2]);
                // The zero-length guard avoids dividing by 0.
                if (gravNorm > 0) {
                    gravity[0] /= gravNorm;
                    gravity[1] /= gravNorm;
                    gravity[2] /= gravNorm;
                }
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                // removeBias returns a new array, so event.values is not modified; rawMagnetic
                // receives the copy before normalizing.
                float[] calibratedValues = removeBias(event.values);
                System.arraycopy(calibratedValues, 0, rawMagnetic, 0, 3);
                
                // Usar directamente los valores del magnet贸metro
                magnetic[0] = calibratedValues[0];
                magnetic[1] = calibratedValues[1];
                magnetic[2] = calibratedValues[2];
                
                // Normalizar el vector magn茅tico
                float magNorm = (float) Math.sqrt(calibratedValues[0]*calibratedValues[0] + 
                                                 calibratedValues[1]*calibratedValues[1] + 
                                                 calibratedValues[2]*calibratedValues[2]);
                if (magNorm > 0) {
                    magnetic[0] = calibratedValues[0] / magNorm;
                    magnetic[1] = calibratedValues[1] / magNorm;
                    magnetic[2] = calibratedValues[2] / magNorm;
                }
                hasMagnetic = true;
                break;
        }
        
        //  Limitar la frecuencia de actualizaci贸n
        long currentTime = System.currentTimeMillis();
        // Example: with the last computation at 1000 ms, an event at 1030 ms returns here and one
        // at 1050 ms proceeds; the vectors above are still updated on skipped events.
        if (currentTime - lastUpdateTime < 50) { //  M谩ximo 20 actualizaciones por segundo
            return;
        }
        lastUpdateTime = currentTime;

        // The 50 ms slot is used up even when one sensor has not reported yet.
        if (hasGravity && hasMagnetic) {
            computeOrientation();
        }
    }
    
    // Obtener la rotaci贸n actual del dispositivo
    private int getDisplayRotation() {
        if (context == null) {
            Log.e("TCP", "Context is null!");
            return 0;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Log.e("TCP", "WindowManager is null!");
            return 0;
        }

        return windowManager.getDefaultDisplay().getRotation();
    }

    private void computeOrientation() {
        float[] rotationMatrix = new float[9];
        float[] outR = new float[9];
        float[] orientation = new float[3];
        
        // getRotationMatrix returns false when the vectors give no usable orientation, such as
        // free fall, and then this event yields no heading; the inclination matrix is discarded.
        if (SensorManager.getRotationMatrix(rotationMatrix, new float[9], gravity, magnetic)) {
            // Detectar orientaci贸n del dispositivo
            int rotation = getDisplayRotation();
            // Pitch and roll come from the matrix before remapping and decide both the axis swap
            // and the tilt check below.
            SensorManager.getOrientation(rotationMatrix, orientation);
            float pitch = (float) Math.toDegrees(orientation[1]);
            float roll = (float) Math.toDegrees(orientation[2]);

            // X and Y leave the matrix unchanged; axisZ is passed as the second, Y-axis argument
            // of remapCoordinateSystem.
            int axisX = SensorManager.AXIS_X;
            int axisZ = SensorManager.AXIS_Y;

            // Ajustar ejes seg煤n la rotaci贸n del dispositivo
            if (Math.abs(pitch) > 50.0f) {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        axisZ = SensorManager.AXIS_Z;
                        break;
                    case Surface.ROTATION_90:
                        axisX = SensorManager.AXIS_MINUS_Z;
                        axisZ = SensorManager.AXIS_MINUS_X;
                        break;
                    case Surface.ROTATION_180:
                        axisX = SensorManager.AXIS_MINUS_X;
                        axisZ = SensorManager.AXIS_MINUS_Y;
                        break;
                    case Surface.ROTATION_270:
                        axisX = SensorManager.AXIS_MINUS_Y;
                        axisZ = SensorManager.AXIS_X;
                        break;
                }
            }

            SensorManager.remapCoordinateSystem(rotationMatrix, axisX, axisZ, outR);
            
            // Ajustar din谩micamente el ruido del proceso seg煤n la inclinaci贸n
            final float pitchThreshold = 45f;
            final float rollThreshold = 45f;

            float[] euler = new float[3];
            if (Math.abs(pitch) > pitchThreshold || Math.abs(roll) > rollThreshold) {
                // Mayor ruido de proceso cuando el dispositivo está inclinado
                smoother.setProcessNoise(0.1f);
            } else {
                // Menor ruido de proceso cuando el dispositivo está en posición normal
                smoother.setProcessNoise(0.05f);
            }

            SensorManager.getOrientation(outR, euler);
                        
            // toDegrees gives -180 to 180, and adding 360 then taking the remainder maps it to [0,
            // 360), so -90 becomes 270; the offsets added next can push it out again, e.g. 359 +
            // 2.5 = 361.5, which the wrapped innovation in AngleFilter tolerates.
            float azimuth = ((float) Math.toDegrees(euler[0]) + 360) % 360;
            // Obtener el offset espec铆fico del dispositivo actual
            azimuth += headingOffset + getDeviceOffset();
            // Process noise is 0.2 when isDeviceUpright is false and 0.05 otherwise; with
            // measurement noise 0.1 the gain settles near 0.73 and 0.5, so under an odd field
            // strength the output follows raw readings more closely.
            if (!isDeviceUpright()) {
                smoother.setProcessNoise(0.2f); // Mayor ruido de proceso fuera del rango esperado
            } else {
                smoother.setProcessNoise(0.05f); // Menor ruido de proceso dentro del rango esperado
            }
            // Math.round yields whole degrees, and a filtered 359.6 rounds to 360, which
            // maxCircularSpread treats as equal to 0.
            recordAzimuth(Math.round(smoother.filter(azimuth)));
        }
    }
    
    /**
     * Computations are at least 50 ms apart, so ten samples span at least 450 ms before success is
     * possible.
     */
    private void recordAzimuth(float azimuth) {
        // Procesamiento en tiempo real para mantener un historial m谩s largo
        history.add(azimuth);
        if (history.size() > 10) { // Mantener 10 muestras
            history.remove(0);
        }
        
        if (history.size() == 10) {
            // Verificar estabilidad del heading
            float maxSpread = maxCircularSpread(history);
            // Every pair must lie within 2 degrees and the newest heading is reported; otherwise
            // the window keeps sliding until it settles or the timeout fires.
            if (maxSpread <= 2.0f) {
                unregisterSensors();
                handler.removeCallbacks(timeoutTask);
                notifySuccess(azimuth);
            }
        }
    }
    
    /**
     * Checks every pair, 45 of them for ten samples, the short way round: 359 and 1 differ by 358,
     * counted as 2.
     */
    private float maxCircularSpread(List<Float> angles) {
        float maxSpread = 0;
        for (int i = 0; i < angles.size(); ++i) {
            for (int j = i + 1; j < angles.size(); ++j) {
                float diff = Math.abs(angles.get(i) - angles.get(j));
                float circularDiff = Math.min(diff, 360 - diff);
                maxSpread = Math.max(maxSpread, circularDiff);
            }
        }
        return maxSpread;
    }
    
    /**
     * Reads the first three elements of values and subtracts bias into a new array.
     */
    private float[] removeBias(float[] values) {
        float[] calibrated = new float[3];
        for (int i = 0; i < 3; i++) {
            calibrated[i] = values[i] - bias[i];
        }
        return calibrated;
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Implementacion vacia ya que no est谩 siendo utilizada pero se debe implementar al implementar SensorEventListener
    }
    
    /**
     * One-dimensional Kalman filter over a heading in degrees, with state shared across every
     * computeOrientation call.
     */
    static class AngleFilter {
        private float processNoise = 0.02f;
        private float measurementNoise = 0.1f;
        private float errorCovariance = 1f;
        private float estimate = 0f;

        private AngleFilter() {
        }
        
        void setProcessNoise(float noise) {
            this.processNoise = noise;
        }
        
        /**
         * With estimate 0, covariance 1 and process noise 0.05, the first gain is 1.05 / 1.15,
         * about 0.91, so a first measurement of 90 returns about 82.2.
         */
        float filter(float measurement) {
            float predictedEstimate = estimate;
            // Prediction keeps the estimate and widens its uncertainty by processNoise.
            float predictedErrorCovariance = errorCovariance + processNoise;
            
            // Always between 0 and 1; with covariance 0.05, process noise 0.05 and measurement
            // noise 0.1 it is 0.1 / 0.2 = 0.5.
            float kalmanGain = predictedErrorCovariance / (predictedErrorCovariance + measurementNoise);
            float innovation = measurement - predictedEstimate;
            // Wraps into [-180, 180): estimate 5 and measurement 355 give 350, which becomes -10;
            // -350 becomes 10, since Java's remainder keeps the sign.
            innovation = ((innovation % 360) + 540) % 360 - 180;
            float result = predictedEstimate + kalmanGain * innovation;
            // The innovation is taken the short way round the circle, and the stored estimate is
            // wrapped into [0, 360) together with the returned value.
            errorCovariance = (1 - kalmanGain) * predictedErrorCovariance;
            
            // El valor devuelto y el estimado se llevan al rango [0, 360)
            if (result < 0) {
                result += 360;
            } else if (result >= 360) {
                result -= 360;
            }
            estimate = result;
            
            return result;
        }
    }

    /**
     * True only when the magnitude of rawMagnetic lies strictly between 35 and 60, e.g. 48 passes
     * and 70 fails; tempGravity is the same array, not a copy.
     */
    private boolean isDeviceUpright() {
        // Verificar si la magnitud del vector magnético está en el rango esperado
        float[] tempGravity = rawMagnetic;
        float norm = 0;
        for (float val : tempGravity) norm += val*val;
        norm = (float) Math.sqrt(norm);
        return norm > 35 && norm < 60;
    }
    
    /**
     * Sends success as the string "true" with the angle as result; nothing is sent when no
     * response is held, and any exception is caught and ignored.
     */
    private void notifySuccess(float angle) {
        if (response != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("success", "true");
                result.put("result", angle);
                response.notifySuccess(result);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Same shape as notifySuccess, with success "false" and the message under errorMessage.
     */
    private void notifyFailure(String message) {
        if (response != null) {
            try {
                JSONObject error = new JSONObject();
                error.put("success", "false");
                error.put("errorMessage", message);
                response.notifyFailed(error);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Exact match on Build.MODEL: "Pixel 6" gives 2.5 and an unlisted model gives 0.
     */
    private float getDeviceOffset() {
        String model = Build.MODEL;
        return deviceOffsets.containsKey(model) ? deviceOffsets.get(model) : 0f;
    }

    @Override
    public void invoke(JsRequest request, JsResponse response) {
        // getAzimuthAngle goes to start, and any other API falls back to the base JsModule
        // handling.
        if ("getAzimuthAngle".equals(request.getApi())) {
            start(request, response);
        } else {
            super.invoke(request, response);
        }
    }
}
