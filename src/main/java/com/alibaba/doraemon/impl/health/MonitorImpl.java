package com.alibaba.doraemon.impl.health;

import com.alibaba.doraemon.health.monitor.Monitor;
import com.alibaba.doraemon.health.monitor.SystemResListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the system resource monitor (the "MONITOR" artifact): it keeps the listeners
 * of each call type and hands each reported call on to them. It hooks no system service itself.
 */
public class MonitorImpl implements Monitor {

    private final Map<Integer, List<SystemResListener>> listeners = new ConcurrentHashMap<>();

    @Override
    public void addSystemResListener(int type, SystemResListener listener) {
        if (listener == null) {
            return;
        }
        List<SystemResListener> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    /**
     * Tells the listeners of the type of one system resource call.
     */
    public void onSystemResCalled(int type, String callMethod, StackTraceElement stacktrace, Object... args) {
        List<SystemResListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        for (SystemResListener listener : list) {
            listener.onSystemResCalled(type, callMethod, stacktrace, args);
        }
    }
}
