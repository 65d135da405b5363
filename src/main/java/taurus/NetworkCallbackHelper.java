/*
 * Process-wide singleton that registers connectivity callbacks with the system
 * ConnectivityManager. Each callback is stored under a new random UUID key, which is returned to
 * the caller. The manager and the map are created lazily on the first registration and reused
 * afterwards.
 */
package taurus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NetworkCallbackHelper {

    private static NetworkCallbackHelper instance;

    private ConnectivityManager connectivityManager;
    private Map<String, ConnectivityManager.NetworkCallback> callbacks;

    private NetworkCallbackHelper() {
        connectivityManager = null;
        callbacks = null;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static NetworkCallbackHelper getInstance() {
        if (instance == null) {
            synchronized (NetworkCallbackHelper.class) {
                if (instance == null) {
                    instance = new NetworkCallbackHelper();
                }
            }
        }
        return instance;
    }

    public String registerNetworkCallback(Context context, ConnectivityManager.NetworkCallback networkCallback) throws Exception {
        if (connectivityManager == null) {
            // Only the first call's context supplies the manager; later contexts are not used for
            // it.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (callbacks == null) {
            callbacks = new HashMap<>(2);
        }
        if (connectivityManager == null) {
            TaurusLog5.error("NetWorkStatsHelper", "ConnectivityManager is null!");
            // The map already exists at this point, so a later successful call reuses it.
            throw new Exception("ConnectivityManager is null!");
        }
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        // Each call makes a new random key, so registering the same callback twice stores it under
        // two keys.
        String key = UUID.randomUUID().toString();
        callbacks.put(key, networkCallback);
        return key;
    }

}
