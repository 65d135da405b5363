/*
 * Applies the same reflective context swap as EmergencyModeCompat to two framework singletons in
 * turn, writing the application context into each one's mContext field. Each has its own failure
 * flag, so a class missing on one device disables only that half while the other still runs. It
 * counts as supported only where DeviceUtil2 says so and the API level is at least N (24).
 */
package taurus;

import android.os.Build;

import java.lang.reflect.Field;

public class GestureBoostCompat implements Compat {

    private boolean gestureBoostFailed;
    private boolean fastgrabFailed;

    @Override
    public boolean isSupported() {
        return DeviceUtil2.isGestureBoostDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public void apply() {
        applyGestureBoost();
        // Runs after applyGestureBoost whatever that returned, since each method catches its own
        // exceptions.
        applyFastgrab();
    }

    private void applyGestureBoost() {
        if (gestureBoostFailed) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("android.gestureboost.GestureBoostManager");

            Field field = clazz.getDeclaredField("sGestureBoostManager");
            field.setAccessible(true);

            Field ctxField = clazz.getDeclaredField("mContext");
            ctxField.setAccessible(true);

            // While the static instance is still null, nothing is written and no flag is set, so a
            // later apply call tries again.
            Object manager = field.get(null);
            if (manager != null) {
                ctxField.set(manager, AppContext2.getInstance().getApplication());
            }
        } catch (Exception e) {
            gestureBoostFailed = true;
        }
    }

    private void applyFastgrab() {
        if (fastgrabFailed) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("android.rms.iaware.FastgrabConfigReader");

            Field field = clazz.getDeclaredField("mFastgrabConfigReader");
            field.setAccessible(true);

            Field ctxField = clazz.getDeclaredField("mContext");
            ctxField.setAccessible(true);

            Object configReader = field.get(null);
            if (configReader != null) {
                ctxField.set(configReader, AppContext2.getInstance().getApplication());
            }
        } catch (Exception e) {
            fastgrabFailed = true;
        }
    }
}
