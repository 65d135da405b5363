// Stand-in for the mini-app engine's (mriver) keep-alive registry: the proxy that runs a
// single-task mini-app activity, kept by that activity's class name so that a later instance of
// the class can take the proxy up again.
package com.mpaas.mriver.integration.keepalive.singletask;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FragmentKeepAliveUtils {
    private static final Map<String, KeepAliveActivityProxy> sProxies = new ConcurrentHashMap<>();

    public static KeepAliveActivityProxy getKeepAliveActivityHelper(String activityClassName) {
        return activityClassName == null ? null : sProxies.get(activityClassName);
    }

    public static void saveKeepAliveInfo(Activity activity, KeepAliveActivityProxy proxy) {
        if (activity == null || proxy == null) {
            return;
        }
        sProxies.put(activity.getClass().getName(), proxy);
    }

    static void removeKeepAliveInfo(KeepAliveActivityProxy proxy) {
        sProxies.values().remove(proxy);
    }
}
