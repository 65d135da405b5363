package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that follow the app's network events.
 */
public class NetworkMonitor {

    /** Follows the app's network events. */
    public interface AppEventListener {
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final List<AppEventListener> listeners = new CopyOnWriteArrayList<>();

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /** Adds the listener once; a null listener is ignored. */
    public void addListener(AppEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppEventListener listener) {
        listeners.remove(listener);
    }
}
