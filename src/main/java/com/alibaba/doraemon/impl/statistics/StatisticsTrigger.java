/*
 * Process-wide singleton that forwards the lifecycle monitor's foreground and background changes
 * to registered listeners and, at a fixed interval, asks them to sample the current state. The
 * first getInstance call starts a dedicated handler thread, registers with the lifecycle artifact
 * when one is set, and schedules the first sample. From then on every listener callback runs on
 * that one thread, in posting order.
 */
package com.alibaba.doraemon.impl.statistics;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app enters the foreground or the background, and samples the
 * current state at a fixed interval, on a background thread of its own.
 */
public class StatisticsTrigger implements APPStateListener {

    /** Time between two samples. */
    private static final long SAMPLE_INTERVAL = 5 * 60 * 1000L;

    public interface OnTriggerListener {
        void onEnterForeground();

        void onForegroundSample();

        void onEnterBackground();

        void onBackgroundSample();
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile StatisticsTrigger sInstance;

    /**
     * Copy-on-write so the handler thread can iterate while other threads add or remove listeners.
     */
    private final List<OnTriggerListener> listeners = new CopyOnWriteArrayList<OnTriggerListener>();
    private final Handler handler;
    private final LifecycleMonitor monitor;

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            // Without a lifecycle monitor the state is unknown, and every sample is reported as a
            // background sample.
            boolean background = monitor == null || monitor.isBackground();
            for (OnTriggerListener listener : listeners) {
                if (background) {
                    listener.onBackgroundSample();
                } else {
                    listener.onForegroundSample();
                }
            }
            // Reposts itself, so samples keep coming at the interval for the life of the thread;
            // the first one comes 300000 ms after construction.
            handler.postDelayed(this, SAMPLE_INTERVAL);
        }
    };

    public static StatisticsTrigger getInstance() {
        if (sInstance == null) {
            synchronized (StatisticsTrigger.class) {
                if (sInstance == null) {
                    sInstance = new StatisticsTrigger();
                }
            }
        }
        return sInstance;
    }

    private StatisticsTrigger() {
        HandlerThread thread = new HandlerThread("StatisticsTrigger");
        thread.start();
        handler = new Handler(thread.getLooper());
        monitor = Doraemon.getArtifact(Doraemon.ARTIFACT_LIFECYCLE);
        if (monitor != null) {
            monitor.registerAppStateListener(this);
        }
        handler.postDelayed(sampleTask, SAMPLE_INTERVAL);
    }

    public void addTriggerListener(OnTriggerListener listener) {
        // Null and already-registered listeners are ignored, so a listener is not held twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTriggerListener(OnTriggerListener listener) {
        listeners.remove(listener);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onEnterForeground() {
        // Moved onto the trigger thread so enter events reach listeners on the same thread as
        // samples.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnTriggerListener listener : listeners) {
                    listener.onEnterForeground();
                }
            }
        });
    }

    @Override
    public void onEnterBackground() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnTriggerListener listener : listeners) {
                    listener.onEnterBackground();
                }
            }
        });
    }
}
