/*
 * Sends an int value and a caller-supplied timestamp to TimedIntListener implementations through
 * the inherited dispatch, unchanged.
 */
package taurus;

public class TimedIntEventHub extends ListenerHub<TimedIntEventHub.TimedIntListener> {

    public void dispatchIntEvent(final int oldValue, final long timestamp) {
        dispatch(new ListenerCallback<TimedIntListener>() {
            @Override
            public void callListener(TimedIntListener notifier) {
                notifier.onIntEvent(oldValue, timestamp);
            }
        });
    }

    public interface TimedIntListener {
        public void onIntEvent(int oldValue, long timestamp);
    }
}
