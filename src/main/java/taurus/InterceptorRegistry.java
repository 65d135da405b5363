package taurus;

import anetwork.channel.interceptor.InterceptorManager;
import anetwork.channel.interceptor.NetworkInterceptor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One process-wide list, shared by NetworkHandlerA and NetworkHandlerB.
 */
public class InterceptorRegistry {

    private static volatile InterceptorRegistry instance;
    /**
     * Copy-on-write lets readers iterate while interceptors are added. Duplicates are kept.
     */
    private CopyOnWriteArrayList<Transformer> listeners = new CopyOnWriteArrayList<>();

    public static InterceptorRegistry getInstance() {
        if (instance == null) {
            synchronized (InterceptorRegistry.class) {
                if (instance == null) {
                    instance = new InterceptorRegistry();
                }
            }
        }
        return instance;
    }

    public void addListener(Transformer interceptor) {
        listeners.add(interceptor);
    }

    public CopyOnWriteArrayList<Transformer> getListeners() {
        // Returns the live list, not a copy.
        return listeners;
    }

    /**
     * Network-level interceptors (they see every request and its response headers) go to the
     * network SDK's own list.
     */
    public static void registerInterceptor(NetworkInterceptor interceptor) {
        InterceptorManager.addInterceptor(interceptor);
    }
}
