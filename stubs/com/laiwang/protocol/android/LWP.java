// Stand-in for the Laiwang protocol (LWP) client, the long-lived connection to the IM servers.
// No such server is here: the connection never comes up, listeners are kept for when it would,
// and the server time is this machine's clock.
package com.laiwang.protocol.android;

import com.laiwang.protocol.core.Constants;
import com.laiwang.protocol.core.Request;
import com.laiwang.protocol.core.Response;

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
     * Sends the request to the server and hands its response to the reply, on another thread.
     * With no server connection, the response has the NETWORK_BROKEN status and no payload.
     */
    @SuppressWarnings("unchecked")
    public static void ask(final Request request, final Reply reply) {
        if (request == null || reply == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                request.setEndTime(System.currentTimeMillis());
                reply.on(new Response(null, Constants.Status.NETWORK_BROKEN.code));
            }
        }, "LWP-ask");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Server time in milliseconds; without a server connection, this machine's clock.
     */
    public static long currentServerTime() {
        return System.currentTimeMillis();
    }

    /**
     * Probes the connection now (as after a wake-up push) and then runs onDone, if given. With no
     * server the probe finds the connection down at once.
     */
    public static void detect(Runnable onDone) {
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Whether the client is served from the China region; without a server, taken from this
     * machine's locale.
     */
    public static boolean isFromChina() {
        return "CN".equalsIgnoreCase(java.util.Locale.getDefault().getCountry());
    }
}
