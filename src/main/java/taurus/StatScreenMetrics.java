/*
 * Captures display density and pixel size from the first non-null context and returns that same
 * snapshot on every later call, whatever context is passed. A null context returns null without
 * touching the cached instance.
 */
package taurus;

import android.content.Context;
import android.util.DisplayMetrics;

public class StatScreenMetrics {
    private static StatScreenMetrics instance;

    public float density;
    public int widthPixels;
    public int heightPixels;

    public static StatScreenMetrics getMetrics(Context context) {
        if (context == null) {
            return null;
        }

        if (StatScreenMetrics.instance != null) {
            return StatScreenMetrics.instance;
        }

        // Read only once, so a later rotation or configuration change is not reflected in the
        // returned values.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        StatScreenMetrics.instance = new StatScreenMetrics();
        {
            StatScreenMetrics.instance.density = displayMetrics.density;
            StatScreenMetrics.instance.heightPixels = displayMetrics.heightPixels;
            StatScreenMetrics.instance.widthPixels = displayMetrics.widthPixels;
        }

        return StatScreenMetrics.instance;
    }
}
