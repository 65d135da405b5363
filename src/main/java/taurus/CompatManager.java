/*
 * Singleton that owns both device workarounds and, on applyCompats, runs each one whose
 * isSupported check passes. HashSet iteration order is unspecified, so no order between them is
 * guaranteed.
 */
package taurus;

import java.util.HashSet;

public class CompatManager {

    private static volatile CompatManager instance;
    private HashSet<Compat> compats;

    private CompatManager() {
        compats = new HashSet<>();
        compats.add(new GestureBoostCompat());
        compats.add(new EmergencyModeCompat());
    }

    public static CompatManager getInstance() {
        if (instance == null) {
            synchronized (CompatManager.class) {
                if (instance == null) {
                    instance = new CompatManager();
                }
            }
        }
        return instance;
    }

    /**
     * An exception escaping one item ends the loop, so the later items are skipped for that call.
     */
    public void applyCompats() {
        try {
            for (Compat item : compats) {
                if (item.isSupported()) {
                    item.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
