package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the events of the asynchronous compressor to the registered listeners of their type.
 */
public class CompressEventBus {
    private static final CompressEventBus INSTANCE = new CompressEventBus();

    private final List<CompressEventListener> listeners = new CopyOnWriteArrayList<>();

    public static CompressEventBus getInstance() {
        return INSTANCE;
    }

    /** A listener registered twice still hears each event once. */
    public void register(CompressEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(CompressEventListener listener) {
        listeners.remove(listener);
    }

    /** Hands the event, on this thread, to each listener of its type. */
    public void post(CompressEvent event) {
        if (event == null) {
            return;
        }
        for (CompressEventListener listener : listeners) {
            if (listener.listensTo(event.getType())) {
                listener.exec(event);
            }
        }
    }
}
