package com.alibaba.doraemon.trace;

import android.os.Message;

import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * The trace artifact (Doraemon "TRACE"/"TRACE2"): a log of what a flow did, written in the
 * background. A flow opens with startTrace, writes info/error lines and closes with endTrace.
 */
public interface Trace {

    void startTrace(String traceId, String spanId, String... msg);

    void endTrace();

    void info(String... msg);

    /**
     * @param withTraceId whether the trace id goes into the written line
     */
    void info(boolean withTraceId, String... msg);

    void error(String... msg);

    /** Writes the logs of the named file between the two times to os. */
    void fillAll2OutputStream(String fileName, OutputStream os, int maxMins, Date startTime, Date endTime);

    /** Writes the lines of the given level between the two times to os. */
    void fill2OutputStream(OutputStream os, String logLevel, int maxMins, Date startTime, Date endTime);

    /** The runnable, run under the trace id of the thread that wraps it. */
    Runnable wrapRunnable(Runnable runnable);

    Callable<?> wrapCallable(Callable<?> callable);

    /** A message whose callback runs the runnable under the current trace id. */
    Message obtainMessage(Runnable runnable);

    void bridge(String bridgeFrom, String bridgeTo);

    void bridgeFrom(String bridgeFrom);

    void bridgeTo(String bridgeTo);
}
