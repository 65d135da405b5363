package com.alibaba.doraemon.impl.trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.impl.threadpool.ThreadImpl;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.trace.Trace;

/**
 * Base of the trace artifacts: gives them the thread their writer runs on.
 */
public abstract class TraceImpl2 implements Trace {

    private static final String TRACE_GROUP = "DoraemonTrace";

    /**
     * A starter of the thread artifact for the trace writer: IMMEDIATE, so a writer that runs for
     * the life of the process never holds a worker of the shared pool, in a group of its own that
     * runs one task at a time.
     */
    protected static Thread getTraceThread() {
        Thread thread = Doraemon.getArtifact(Doraemon.ARTIFACT_THREAD);
        if (thread == null) {
            thread = new ThreadImpl();
        }
        thread.setPriority(Priority.IMMEDIATE);
        thread.addThread2Group(TRACE_GROUP);
        thread.setGroupConcurrents(1);
        return thread;
    }
}
