/*
 * Relays key and motion events for an activity to InputListener implementations. Each dispatch
 * method wraps the activity, event and caller's timestamp in a ListenerCallback, and the inherited
 * dispatch calls the matching listener method.
 */
package taurus;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class InputEventHub extends ListenerHub<InputEventHub.InputListener> {

    /**
     * The KeyEvent object is passed on as given, not copied, so listeners share the caller's
     * instance.
     */
    public void dispatchKeyEvent(final Activity activity, final KeyEvent event, final long timestamp) {
        dispatch(new ListenerCallback<InputListener>() {
            @Override
            public void callListener(InputListener notifier) {
                notifier.onKeyEvent(activity, event, timestamp);
            }
        });
    }

    /**
     * The same applies here: listeners receive the caller's MotionEvent object itself.
     */
    public void dispatchMotionEvent(final Activity activity, final MotionEvent event, final long timestamp) {
        dispatch(new ListenerCallback<InputListener>() {
            @Override
            public void callListener(InputListener notifier) {
                notifier.onMotionEvent(activity, event, timestamp);
            }
        });
    }

    public interface InputListener {
        public void onKeyEvent(Activity activity, KeyEvent event, long timestamp);

        public void onMotionEvent(Activity activity, MotionEvent event, long timestamp);
    }

}
