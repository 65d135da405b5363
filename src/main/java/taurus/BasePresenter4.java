package taurus;

import java.lang.ref.WeakReference;

/**
 * A presenter bound to its view between start and stop; getView is null outside that time, and
 * the view is held weakly.
 */
public class BasePresenter4<V> {

    private WeakReference<V> viewRef;

    public void start(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void stop() {
        viewRef = null;
    }

    public void destroy() {
        stop();
    }

    public V getView() {
        WeakReference<V> ref = viewRef;
        return ref != null ? ref.get() : null;
    }
}
