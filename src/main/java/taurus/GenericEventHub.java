/*
 * Hub and listener at once for GenericEventListener events that carry an Object target, a
 * primitive payload and a timestamp. Each method wraps its arguments in a ListenerCallback for the
 * inherited dispatch, which calls the same method on registered listeners. Because the hub
 * implements the interface it forwards, an instance can be registered inside another hub to relay
 * events. Primitives are passed by value, so no listener can change what another receives.
 */
package taurus;

public class GenericEventHub<T> extends ListenerHub<GenericEventListener> implements GenericEventListener {
    @Override
    public void onIntTimed(final Object target, final int event, final long timestamp) {
        dispatch(new ListenerCallback<GenericEventListener>() {
            @Override
            public void callListener(GenericEventListener notifier) {
                notifier.onIntTimed(target, event, timestamp);
            }
        });
    }

    /**
     * Both ints travel in one callback, so listeners receive them as a single event rather than
     * two separate calls.
     */
    @Override
    public void onIntIntTimed(final Object target, final int event0, final int event1, final long timestamp) {
        dispatch(new ListenerCallback<GenericEventListener>() {
            @Override
            public void callListener(GenericEventListener notifier) {
                notifier.onIntIntTimed(target, event0, event1, timestamp);
            }
        });
    }

    @Override
    public void onLongTimed(final Object target, final long event, final long timestamp) {
        dispatch(new ListenerCallback<GenericEventListener>() {
            @Override
            public void callListener(GenericEventListener notifier) {
                notifier.onLongTimed(target, event, timestamp);
            }
        });
    }

    /**
     * The float payload is passed on exactly as given; no rounding or conversion happens here.
     */
    @Override
    public void onFloatTimed(final Object target, final float event, final long timestamp) {
        dispatch(new ListenerCallback<GenericEventListener>() {
            @Override
            public void callListener(GenericEventListener notifier) {
                notifier.onFloatTimed(target, event, timestamp);
            }
        });
    }
}
