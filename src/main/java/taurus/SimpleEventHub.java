/*
 * Sends an event with no arguments to SimpleListener implementations through the inherited
 * dispatch.
 */
package taurus;

public class SimpleEventHub extends ListenerHub<SimpleEventHub.SimpleListener> {
    public void dispatchSimpleEvent() {
        dispatch(new ListenerCallback<SimpleListener>() {
            @Override
            public void callListener(SimpleListener notifier) {
                notifier.onSimpleEvent();
            }
        });
    }

    public interface SimpleListener {
        public void onSimpleEvent();
    }
}
