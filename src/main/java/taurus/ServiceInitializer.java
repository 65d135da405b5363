/*
 * Registers three service implementations in ServiceRegistry: logging backed by Logger4, task
 * execution backed by the Doraemon thread artifact, and event and metric tracking forwarded to
 * MonitorManager2. registerServices is the one public entry and registers them in that order. It
 * has to run before code looks these services up in the registry. The implementations are
 * anonymous classes holding no state of their own.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;

/**
 * 注册服务
 */

public class ServiceInitializer {


    public static void registerServices () {
        registerLogService();
        registerThreadService();
        registerMonitorService();
    }


    private static void registerLogService () {
        ServiceRegistry.getInstance().register(LogService2.class,  new LogService2() {

            @Override
            public void log(String bucket, String tag, String format, Object... args) {
                Logger4.log(tag, format, args);
            }

            @Override
            public void logError(String bucket, String tag, String format, Object... args) {
                // Like Logger4.log, a pattern that doesn't fit its arguments is logged as is.
                Logger4.e(tag, Logger4.formatMessage(format, args));
            }

        });
    }


    private static void registerThreadService () {
        ServiceRegistry.getInstance().register(ThreadService2.class,  new ThreadService2() {

            @Override
            public void execute(String bucket, Runnable task) {
                // A null task is rejected before any thread artifact is fetched.
                if (task == null) {
                    throw new IllegalArgumentException("task is null");
                }
                // A thread artifact is fetched per call, set to IMMEDIATE, put in the
                // MsContextThreadService group and started with the bucket and task.
                com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                t.setPriority(Priority.IMMEDIATE);
                t.addThread2Group("MsContextThreadService");
                t.start(bucket, task);
            }

            @Override
            public void execute(String name, int priority, Runnable task) {
                if (task == null) {
                    throw new IllegalArgumentException("task is null");
                }
                com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                // The caller's number is mapped by toPriority, e.g. 2 becomes HIGH.
                t.setPriority(toPriority(priority));
                t.addThread2Group("MsContextThreadService");
                t.start(name, task);
            }
        });
    }


    private static void registerMonitorService () {
        ServiceRegistry.getInstance().register(MonitorService.class,  new MonitorService() {

            @Override
            public void trackEvent(String event) {
                MonitorManager2.getInstance().trackEvent(event);
            }

            @Override
            public void trackEvent(String event, String key) {
                MonitorManager2.getInstance().trackEvent(event, key);
            }

            @Override
            public void trackEvent(String event, int key, double count) {
                MonitorManager2.getInstance().trackEvent(event, key, count);
            }

            @Override
            public void trackMetric(String event) {
                MonitorManager2.getInstance().trackMetric(event);
            }

            @Override
            public void trackMetric(String event, int key, double count) {
                MonitorManager2.getInstance().trackMetric(event, key, count);
            }
        });
    }

    /**
     * 0 maps to LOW, 2 to HIGH and 3 to IMMEDIATE. Every other value, including 1, negatives and
     * e.g. 5, maps to NORMAL.
     */
    private static Priority toPriority (int priority) {
        switch (priority) {
            case 0:
                return Priority.LOW;
            case 2:
                return Priority.HIGH;
            case 3:
                return Priority.IMMEDIATE;
            default:
                return Priority.NORMAL;
        }
    }
}
