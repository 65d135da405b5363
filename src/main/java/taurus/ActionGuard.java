/*
 * Three boolean queries, the last one asked for a given Activity.
 */
package taurus;

import android.app.Activity;

public interface ActionGuard {
    boolean isAvailable();
    boolean isEnabledState();
    boolean isAvailableFor(final Activity p0);
}
