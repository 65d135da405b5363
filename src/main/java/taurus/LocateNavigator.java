/*
 * Contract for opening either the locate-and-pick screen or the view-only screen.
 */
package taurus;

import android.content.Context;

public interface LocateNavigator {
    void launchLocateActivity(Context context, LocateParams params);

    void launchLocateViewActivity(Context context, LocateParams params);
}
