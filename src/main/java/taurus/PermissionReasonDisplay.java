/*
 * Base for showing and hiding permission explanations for an activity; both methods do nothing
 * here, and PermissionReasonOverlay overrides them.
 */
package taurus;

import android.app.Activity;

public class PermissionReasonDisplay {

    public void showReasons(Activity activity, String[] permissions) {

    }

    public void hideReasons(Activity activity, String[] permissions) {

    }
}
