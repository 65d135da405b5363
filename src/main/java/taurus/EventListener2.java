package taurus;

/**
 * Receives the events of the type it was added for with TaurusSdk.addEventListener.
 */
public interface EventListener2<T extends Event2> {
    void onMessage(T event);
}
