/*
 * Workaround for devices that DeviceUtil2 reports as emergency-mode devices. By reflection it sets
 * the context field of a vendor framework singleton to the application context. A failure is
 * remembered, so later apply calls skip the reflection.
 */
package taurus;

import java.lang.reflect.Field;

public class EmergencyModeCompat implements Compat {

    private boolean failed;

    public EmergencyModeCompat() {
        this.failed = false;
    }

    @Override
    public boolean isSupported() {
        if (DeviceUtil2.isEmergencyModeDevice()) {
            return true;
        }
        return false;
    }

    @Override
    public void apply() {
        applyEmergencyMode();
    }

    private void applyEmergencyMode() {
        if (failed) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");

            Field field = clazz.getDeclaredField("sInstance");
            field.setAccessible(true);

            Field ctxField = clazz.getDeclaredField("mContext");
            ctxField.setAccessible(true);

            // The static field is read with null as the receiver. If the singleton does not exist
            // yet, nothing changes and failed stays false, so a later apply retries.
            Object instance = field.get(null);
            if (instance != null) {
                ctxField.set(instance, AppContext2.getInstance().getApplication());
            }
        } catch (Exception e) {
            failed = true;
        }
    }
}
