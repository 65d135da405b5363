// Stand-in for the Laiwang protocol (LWP) client, the long-lived connection to the IM servers.
// No such server is here: the connection never comes up, listeners are kept for when it would,
// and the server time is this machine's clock.
package com.laiwang.protocol.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LWP {

    private static final List<NetworkListener> sNetworkListeners = new CopyOnWriteArrayList<>();

    private LWP() {
    }

    public static void addNetworkListener(NetworkListener listener) {
        if (listener != null && !sNetworkListeners.contains(listener)) {
            sNetworkListeners.add(listener);
        }
    }

    /**
     * Server time in milliseconds; without a server connection, this machine's clock.
     */
    public static long currentServerTime() {
        return System.currentTimeMillis();
    }
}
