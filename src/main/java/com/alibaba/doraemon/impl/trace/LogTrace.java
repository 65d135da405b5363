/*
 * Queues log entries from any thread and writes them later on one background consumer thread, to
 * TaurusLogger and to BackgroundNetDataMonitor. Each info, error or bridge call captures the
 * caller's thread name, trace id, level and message parts in a BuildWriteLogTask. It adds that
 * task to a static queue shared by all instances. init must run to start the consumer, which takes
 * tasks in order, formats them and writes them; close ends the loop. The trace start and end
 * methods and the stream exports do nothing, and the runnable, callable and message wrapping is
 * handed to TraceIdTransmitter.
 */
package com.alibaba.doraemon.impl.trace;

import android.os.Message;

import com.alibaba.doraemon.performance.DDStringBuilder;

import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import taurus.TaurusLogger;

/**
 * Trace实现类-通过后台队列异步输出日志
 *
 */
public class LogTrace extends TraceImpl2 {
    private static final String TAG = "DTSDKTrace";
    private static final String WRITE_TO_FILE_LOG_B = "B";
    private static final String WRITE_TO_FILE_LOG_E = "E";
    private static final String WRITE_TO_FILE_LOG_I = "I";
    private static final String WRITE_TO_FILE_LOG_T = "T";
    public static final byte[] LOG_ITEM_SEPARATOR = new byte[]{1};
    /**
     * Unbounded and static, so add never blocks the caller. Entries from every LogTrace instance
     * end up in this one queue and are taken in the order they were added.
     */
    private static final BlockingQueue<BuildWriteLogTask> sWriteLogTaskQueue
            = new LinkedBlockingQueue<BuildWriteLogTask>();
    /**
     * Volatile so that the consumer thread sees close(); the flag is checked only between tasks.
     */
    private static volatile boolean sClose = false;

    /**
     * Always the empty string, so info(true, ...) writes the same empty id as info(...).
     */
    private final String mTraceId;

    public LogTrace() {
        mTraceId = "";
    }

    /**
     * Each call starts one more consumer loop on the shared queue; nothing is written until at
     * least one is running.
     */
    public static void init() {
        initConsumerThread();
    }

    /**
     * Only sets the flag. A consumer blocked in take() leaves its loop after it has written the
     * next task it receives, and any tasks still queued then are not written.
     */
    public static void close() {
        sClose = true;
    }

    private static void initConsumerThread() {
        getTraceThread().start(new Runnable() {
            @Override
            public void run() {
                // take() blocks until a task arrives, and an interrupt while waiting ends the
                // loop.
                while (!sClose) {
                    try {
                        BuildWriteLogTask buildWriteLogTask = sWriteLogTaskQueue.take();
                        buildWriteLogTask.run();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void startTrace(String traceId, String spanId, String... msg) {
        //do nothing
    }

    @Override
    public void info(String... msg) {
        if (msg == null || msg.length == 0)
            return;
        buildAndWriteLog("", WRITE_TO_FILE_LOG_I, msg);
    }

    /**
     * 记录info trace
     *
     * @param withTraceId 是否将追踪id写进日志文件
     * @param msg         打印的日志信息，建议打印utd元数据
     */
    @Override
    public void info(boolean withTraceId, String... msg) {
        if (msg == null || msg.length == 0)
            return;
        buildAndWriteLog(withTraceId ? mTraceId : "", WRITE_TO_FILE_LOG_I, msg);
    }

    @Override
    public void endTrace() {
        //do nothing
    }

    @Override
    public void fillAll2OutputStream(String fileName, OutputStream os, int maxMins, Date startTime, Date endTime) {
        //do nothing
    }

    @Override
    public void fill2OutputStream(OutputStream os, String logLevel, int maxMins, Date startTime, Date endTime) {
        //do nothing
    }

    @Override
    public Runnable wrapRunnable(Runnable runnable) {
        return TraceIdTransmitter.wrapRunnable(runnable);
    }

    @Override
    public Callable<?> wrapCallable(Callable<?> callable) {
        return TraceIdTransmitter.wrapCallable(callable);
    }

    @Override
    public Message obtainMessage(Runnable runnable) {
        return TraceIdTransmitter.obtainMessage(runnable);
    }

    @Override
    public void bridge(String bridgeFrom, String bridgeTo) {
        // Bridge entries are queued like the others, but writeToRemoteLog returns early for level
        // B, so they produce no output.
        buildAndWriteLog("", WRITE_TO_FILE_LOG_B, bridgeFrom, bridgeTo);
    }

    @Override
    public void bridgeFrom(String bridgeFrom) {
        buildAndWriteLog("", WRITE_TO_FILE_LOG_B, bridgeFrom, "");
    }

    @Override
    public void bridgeTo(String bridgeTo) {
        buildAndWriteLog("", WRITE_TO_FILE_LOG_B, "", bridgeTo);
    }

    @Override
    public void error(String... msg) {
        if (msg == null || msg.length == 0)
            return;
        buildAndWriteLog("", WRITE_TO_FILE_LOG_E, msg);
    }

    /**
     * The caller's thread name is read here because the task later runs on the consumer thread.
     * The msg array is stored as passed, not copied, and is read on that other thread.
     */
    private void buildAndWriteLog(String traireId, String level, String... msg) {
        if (msg == null) {
            return;
        }
        sWriteLogTaskQueue.add(new BuildWriteLogTask(Thread.currentThread().getName(), traireId, level, msg));
    }

    private static void writeToRemoteLog(String threadName, String traceId, String level, String... msg) {
        if (msg == null || msg.length == 0)
            return;
        if (!WRITE_TO_FILE_LOG_E.equals(level) && !WRITE_TO_FILE_LOG_I.equals(level))
            return;//当前只支持 error 和 info
        DDStringBuilder ddsb = new DDStringBuilder();
        ddsb.append(" [").append(threadName).append("] ");
        // Lengths 1 to 3 are unrolled and longer arrays use the loop; the text comes out the same
        // either way.
        switch (msg.length) {
            case 1:
                ddsb.append(msg[0]);
                break;
            case 2:
                ddsb.append(msg[0]).append(msg[1]);
                break;
            case 3:
                ddsb.append(msg[0]).append(msg[1]).append(msg[2]);
                break;
            default:
                for (String part : msg) {
                    ddsb.append(part);
                }
                break;
        }
        String content = ddsb.toString();
        if (WRITE_TO_FILE_LOG_I.equals(level)) {
            TaurusLogger.info(TAG, traceId, content);
        } else {
            TaurusLogger.error(TAG, traceId, content);
        }
        BackgroundNetDataMonitor.INSTANCE.collectNetDataLog(content);
    }

    /**
     * Holds the values of one log call as it passes through the queue from the calling thread to
     * the consumer.
     */
    static class BuildWriteLogTask implements Runnable {
        private final String mThreadName;
        private final String mTraceId;
        private final String mLevel;
        private final String[] mMsgs;

        public BuildWriteLogTask(String threadName, String mTraceId, String level, String... msg) {
            mThreadName = threadName;
            this.mTraceId = mTraceId;
            mLevel = level;
            mMsgs = msg;
        }

        @Override
        public void run() {
            writeToRemoteLog(mThreadName, mTraceId, mLevel, mMsgs);
        }
    }

}
