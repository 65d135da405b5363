/*
 * Keeps the diurnal view's scale factor in memory, seeded from preferences with a default of 1.0,
 * and writes changes back after a one-second debounce on the main-thread handler.
 */
package taurus;

public class DiurnalViewScale {
    private volatile static DiurnalViewScale instance = null;

    private float viewScale;

    private DiurnalViewScale() {
        this.viewScale = PreferenceStore.getFloat("pref_key_calendar_diurnal_view_scale", 1.0f);
    }

    public static DiurnalViewScale getInstance() {
        if (instance == null) {
            synchronized (DiurnalViewScale.class) {
                if (instance == null) {
                    instance = new DiurnalViewScale();
                }
            }
        }
        return instance;
    }

    public float getViewScale() {
        return viewScale;
    }

    public boolean setViewScale(final float viewScale) {
        // Float.compare treats NaN as equal to itself and 0.0 and -0.0 as different; an unchanged
        // value returns false and schedules no save.
        if (Float.compare(viewScale, this.viewScale) == 0) {
            return false;
        }

        this.viewScale = viewScale;

        // Removing the pending runnable first collapses rapid changes into one write, made one
        // second after the last change.
        MainThreadHandler.getInstance().removeCallbacks(saveScaleRunnable);
        MainThreadHandler.getInstance().postDelayed(saveScaleRunnable, 1000);

        return true;
    }

    private final Runnable saveScaleRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field at run time, so the latest scale is saved rather than the value at
            // posting time.
            PreferenceStore.putFloat("pref_key_calendar_diurnal_view_scale", viewScale);
        }
    };
}
