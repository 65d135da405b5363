/*
 * Nested interface through which share code fetches the Activity it works with.
 */
package taurus;

import android.app.Activity;

public interface ActivityContext {
    public interface ActivityProvider {
        Activity getActivity();
    }
}
