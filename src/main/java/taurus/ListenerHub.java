package taurus;

import com.taobao.monitor.impl.trace.IDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A dispatcher of the page/app monitor: keeps its listeners and hands each event to all of them,
 * on the calling thread, in the order they were added. Listeners may be added or removed while an
 * event is dispatched; that event still reaches the listeners present when it started.
 */
public class ListenerHub<T> implements IDispatcher<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    protected void dispatch(ListenerCallback<T> callback) {
        for (T listener : listeners) {
            callback.callListener(listener);
        }
    }
}
