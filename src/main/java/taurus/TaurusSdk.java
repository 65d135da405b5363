/*
 * Static entry point that init wires up: it keeps the Application context, builds a ThreadPoolHub
 * on the given executor, and backs a ComponentManager with the hub's task queue for services.
 * Event listeners and posts are routed through the hub's executor. init must run first with an
 * Application, because any other context makes it return early and leaves every field null, so
 * later service and event calls throw NullPointerException.
 */
package taurus;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;

public class TaurusSdk {

    private static Context context;
    private static ComponentManager registry;
    private static ThreadPoolHub taskHub;
    private static ObjectRegistry eventBus;

    public static void init(Context app, ExecutorService executor) {
        if (!(app instanceof Application)) {
            return;
        }
        context = app;
        taskHub = new ThreadPoolHub(executor);
        registry = new ComponentManager(taskHub.getTaskQueue());
        eventBus = new ObjectRegistry();
    }

    public static <T> T getService(Class<T> type) {
        return registry.get(type);
    }

    public static <T> void registerService(Class<T> type, T service) {
        registry.register(type, service);
    }

    public static <T> void unregisterService(Class<T> type) {
        registry.unregister(type);
    }

    public static Context getContext() {
        return context;
    }

    public static <T extends Event2> void addEventListener(Class<T> eventType, EventListener2<T> listener) {
        taskHub.getExecutor().addListener(eventType, listener);
    }

    public static <T extends Event2> void removeEventListener(Class<T> eventType, EventListener2<T> listener) {
        taskHub.getExecutor().removeListener(eventType, listener);
    }

    public static <T extends Event2> void postEvent(T event) {
        taskHub.getExecutor().post(event);
    }

}
