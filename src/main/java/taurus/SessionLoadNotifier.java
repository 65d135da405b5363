package taurus;

import com.alibaba.android.dingtalkim.session.load.notify.Event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners of the conversation list's loading each step of it (page created, categories
 * and conversations loading, done).
 */
public final class SessionLoadNotifier {

    public static final SessionLoadNotifier INSTANCE = new SessionLoadNotifier();

    /** Hears the loading steps of the conversation list. */
    public interface Listener {
        void onEvent(Event event);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private SessionLoadNotifier() {
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Event event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
