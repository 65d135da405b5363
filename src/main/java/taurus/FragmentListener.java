/*
 * Callback for a named fragment event, tagged with its activity and time.
 */
package taurus;

import android.app.Activity;
import android.support.v4.app.Fragment;

public interface FragmentListener {
    public void onFragmentEvent(Activity activity, Fragment fragment, String event, long timestamp);
}
