/*
 * Process-wide singleton. isConnected reads the active network through the application from
 * TaurusManager and answers false when there is no application, ConnectivityManager or active
 * network. getExecutor hands every caller the same single-thread executor, so submitted work runs
 * one task at a time in submission order.
 */
package taurus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's connection state, and the background thread that network-bound work runs on.
 */
public final class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    /**
     * Shared by every caller of getExecutor; nothing in this class shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** True when the active network is connected. */
    public boolean isConnected() {
        Context context = TaurusManager.getApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
