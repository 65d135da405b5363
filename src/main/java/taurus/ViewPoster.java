/*
 * Posts the attachment of an overlay from DingguardSdkBridge for a view, so it runs from the
 * view's message queue.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public class ViewPoster {

    public static void postWhenReady(final Activity activity, final View view, final String scene) {
        // Nothing is posted when the activity is null or finishing, or when the view is null.
        if (activity != null && !activity.isFinishing() && view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The service is looked up when the posted task runs. If it is absent, nothing
                    // happens.
                    DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
                    if (dingguardSdkBridge != null) {
                        dingguardSdkBridge.attachOverlay(activity, view, scene);
                    }
                }
            });
        }
    }
}
