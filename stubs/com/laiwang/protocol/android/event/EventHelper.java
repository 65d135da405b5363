// Stand-in for the Laiwang protocol (LWP) client's event hub: holds the one listener that RPC
// responses are reported to.
package com.laiwang.protocol.android.event;

import com.laiwang.protocol.core.Request;
import com.laiwang.protocol.core.Response;

public final class EventHelper {

    private static volatile EventListener sEventListener;

    private EventHelper() {
    }

    public static void setsEventListener(EventListener listener) {
        sEventListener = listener;
    }

    /**
     * Reports a finished RPC to the listener, if one is set.
     */
    public static void onRPCResponse(String sid, Request request, Response response) {
        EventListener listener = sEventListener;
        if (listener != null) {
            listener.onRPCResponse(sid, request, response);
        }
    }
}
