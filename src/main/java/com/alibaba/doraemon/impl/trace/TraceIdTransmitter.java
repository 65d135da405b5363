package com.alibaba.doraemon.impl.trace;

import android.os.Message;

import java.util.concurrent.Callable;

/**
 * Carries the trace id of a thread over to the work it hands to other threads: a wrapped task
 * runs under the id that was current when it was wrapped, and the runner's own id comes back
 * afterwards.
 */
public final class TraceIdTransmitter {

    private static final ThreadLocal<String> sTraceId = new ThreadLocal<String>();

    private TraceIdTransmitter() {
    }

    public static String getTraceId() {
        return sTraceId.get();
    }

    public static void setTraceId(String traceId) {
        if (traceId == null) {
            sTraceId.remove();
        } else {
            sTraceId.set(traceId);
        }
    }

    public static Runnable wrapRunnable(final Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        final String traceId = getTraceId();
        return new Runnable() {
            @Override
            public void run() {
                String old = getTraceId();
                setTraceId(traceId);
                try {
                    runnable.run();
                } finally {
                    setTraceId(old);
                }
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Callable<?> wrapCallable(final Callable<?> callable) {
        if (callable == null) {
            return null;
        }
        final String traceId = getTraceId();
        return new Callable() {
            @Override
            public Object call() throws Exception {
                String old = getTraceId();
                setTraceId(traceId);
                try {
                    return callable.call();
                } finally {
                    setTraceId(old);
                }
            }
        };
    }

    public static Message obtainMessage(Runnable runnable) {
        return Message.obtain(null, wrapRunnable(runnable));
    }
}
