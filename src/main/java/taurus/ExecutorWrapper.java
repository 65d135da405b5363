/*
 * Keeps listeners per event class and delivers each posted event to them on the thread its mode
 * picks: inline, through a main-thread Handler, to a single background worker, or through the task
 * submitter. Registration and lookup share the instance lock, but delivery runs outside it on a
 * copied list.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * The event bus of TaurusSdk: listeners by event type, and delivery on the thread each event's
 * thread mode asks for (see Event2).
 */
public class ExecutorWrapper {
    private final ExecutorService executor;
    /**
     * Keyed by the exact class given to addListener, and post looks up event.getClass(), so a
     * listener added for a supertype gets no subclass events.
     */
    private final Map<Class<?>, List<EventListener2<?>>> listeners = new HashMap<>();
    private final MessageQueueWorker backgroundWorker;
    private final TaskSubmitter asyncSubmitter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ExecutorWrapper(ExecutorService executor) {
        this.executor = executor;
        this.backgroundWorker = new MessageQueueWorker(this);
        this.asyncSubmitter = new TaskSubmitter(this);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public synchronized <T extends Event2> void addListener(Class<T> eventType, EventListener2<T> listener) {
        List<EventListener2<?>> list = listeners.get(eventType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(eventType, list);
        }
        // Adding the same listener twice for one type keeps one entry, so it is called once per
        // event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized <T extends Event2> void removeListener(Class<T> eventType, EventListener2<T> listener) {
        List<EventListener2<?>> list = listeners.get(eventType);
        if (list != null) {
            list.remove(listener);
        }
    }

    public <T extends Event2> void post(T event) {
        // A null event would fail at getClass, so it is dropped.
        if (event == null) {
            return;
        }
        List<EventListener2<?>> targets;
        synchronized (this) {
            List<EventListener2<?>> list = listeners.get(event.getClass());
            if (list == null || list.isEmpty()) {
                return;
            }
            // Copied under the lock so that listeners added or removed during delivery do not
            // change this post.
            targets = new ArrayList<>(list);
        }
        for (EventListener2<?> listener : targets) {
            final Task task = new Task((EventListener2<? extends Event2>) listener, event);
            switch (event.getThreadMode()) {
                case 1:
                    // On the main thread the task runs before post returns, so it may run ahead of
                    // mode 2 tasks already queued.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        task.execute();
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                task.execute();
                            }
                        });
                    }
                    break;
                case 2:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.execute();
                        }
                    });
                    break;
                case 3:
                    backgroundWorker.enqueue(task);
                    break;
                case 4:
                    asyncSubmitter.submit(task);
                    break;
                // Mode 0 and any unknown value run the listener on the posting thread.
                default:
                    task.execute();
                    break;
            }
        }
    }
}
