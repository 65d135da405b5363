/*
 * Contract for deciding whether a motion event should be intercepted and whether interception is
 * possible at all.
 */
package taurus;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean shouldIntercept(MotionEvent motionEvent);

    boolean canIntercept();
}
