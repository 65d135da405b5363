package taurus;

/**
 * Lifecycle-bound callbacks under the name these callers use: the same proxies UserTracker makes
 * through the event butler, which stop passing calls on once their activity or fragment is gone.
 */
public class CallbackProxy extends UserTracker {

    public static <T> T create(T callback, Class<? super T> iface, Object owner) {
        return wrapCallback(callback, iface, owner);
    }
}
