/*
 * Keeps a concurrent map from each intercepted key to its RequestTrace, which is filled, read and
 * emptied through the store, find and remove hooks of InterceptorHelper. cleanUp sweeps out traces
 * idle for more than five minutes and passes each one to reportProcedure. The constructor
 * registers the cache with the manager, so foreground and background changes arrive here. Each
 * change is posted to the shared BizHandler thread, which then appends an event to every trace
 * still held.
 */
package com.alibaba.sdk.android.networkmonitor.interceptor;

import android.os.SystemClock;

import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManager;
import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManagerImpl;
import com.alibaba.sdk.android.networkmonitor.RequestTrace;
import com.alibaba.sdk.android.networkmonitor.event.ForegroundEvent;
import com.alibaba.sdk.android.networkmonitor.utils.BizHandler;
import com.alibaba.sdk.android.networkmonitor.utils.ForegroundListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ExpiringInterceptorCache<C> extends InterceptorHelper<C> implements ForegroundListener {

    private ConcurrentHashMap<C, RequestTrace> entries = null;

    public ExpiringInterceptorCache() {
        entries = new ConcurrentHashMap<C,RequestTrace>();
        ((NetworkMonitorManagerImpl) NetworkMonitorManager.getInstance()).addLifecycleListener(this);
    }

    /**
     * 从存储中移除并返回
     */
    @Override
    protected RequestTrace removeProcedure(C interceptor) {
        return entries.remove(interceptor);
    }

    /**
     * 清理超时请求，5分钟
     */
    @Override
    protected void cleanUp() {
        // The threshold is five minutes before now on the elapsedRealtime clock, so lastUpdate
        // must use that clock. For example, now 1,000,000 ms gives 700,000, and a trace last
        // updated at 650,000 is removed and reported.
        long threshold = SystemClock.elapsedRealtime() - 300000L;
        final Iterator<Map.Entry<C, RequestTrace>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<C, RequestTrace> entry = iterator.next();
            final RequestTrace meta = entry.getValue();
            if (meta == null) {
                iterator.remove();
                continue;
            }
            if (meta.getLastUpdate() < threshold) {
                // Removing the entry before reporting means a concurrent findProcedure no longer
                // returns a trace once its report has begun.
                iterator.remove();
                reportProcedure(meta);
            }
        }
    }

    @Override
    public void onBackground(long timestamp) {
        final long key = timestamp;
        // Posting runs the dispatch on the BizHandler thread, after any work already queued there,
        // rather than on the caller's thread.
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                dispatchEvent(new ForegroundEvent("forground2background",key));
            }
        });

    }

    @Override
    public RequestTrace findProcedure(C key) {
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        return entries.get(key);
    }

    @Override
    protected void storeProcedure(C key, RequestTrace meta) {
        entries.put(key, meta);
    }

    @Override
    public void onForeground(long timestamp) {
        final long key = timestamp;
        BizHandler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(new ForegroundEvent("background2forground",key));
            }
        });
    }

    private void dispatchEvent(ForegroundEvent event) {
        for (Map.Entry<C, RequestTrace> entry : entries.entrySet()) {
            RequestTrace trace = entry.getValue();
            trace.addEvent(event);
        }
    }
}
