package com.alibaba.wukong;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import android.content.Context;

import taurus.CommandListener;
import taurus.KeyValue;
import taurus.TaurusManager;

/**
 * Entry of the IM engine for the listeners that the app registers with it.
 */
public class WKManager {

    private static final List<WKListener> listeners = new CopyOnWriteArrayList<>();

    private static final Executor executor = Executors.newSingleThreadExecutor();

    private WKManager() {
    }

    /** Adds a listener once; null is ignored. */
    public static void registerListener(WKListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Hands a client command that the engine received to each command listener registered under
     * its name.
     */
    public static void dispatchCommand(String name, KeyValue params) {
        for (WKListener listener : listeners) {
            if (listener instanceof CommandListener && ((CommandListener) listener).getName().equals(name)) {
                ((CommandListener) listener).onCommand(params);
            }
        }
    }

    /**
     * The user agent the engine's requests carry: the system's http agent with the app's tags
     * (app, language, font size, device type) appended.
     */
    public static String getUserAgent(Context context) {
        return TaurusManager.buildUserAgent(System.getProperty("http.agent", ""));
    }

    /** Adds a connection listener once; null is ignored. */
    public static void registerConnectionListener(ConnectionListener listener) {
        registerListener(listener);
    }

    /** The registered connection listeners, in the order they were added. */
    public static List<ConnectionListener> getConnectionListeners() {
        List<ConnectionListener> result = new ArrayList<>();
        for (WKListener listener : listeners) {
            if (listener instanceof ConnectionListener) {
                result.add((ConnectionListener) listener);
            }
        }
        return result;
    }

    /** The engine's thread, on which sync items are handed to their receivers in arrival order. */
    public static Executor getExecutor() {
        return executor;
    }
}
