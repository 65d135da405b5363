/*
 * Entry point for showing in-app notifications. It owns one NotificationQueue driven by its own
 * main-thread executor and forwards each shown item to that queue on the main thread.
 */
package taurus;

/**
 * 通知中心，为通知的最外层统一模块
 */
public class NotificationCenter {

    // 主线程调度
    private MainThreadExecutor mainThread;

    // 通知队列
    private NotificationQueue manager;

    // private constructor
    private NotificationCenter() {
        mainThread = new MainThreadExecutor();
        manager = new NotificationQueue(mainThread);
    }

    public static NotificationCenter getInstance() {
        return Holder.instance;
    }

    public NotificationHandle show(final NotificationItem item) {
        if (mainThread.isMainThread()) {
            manager.show(item);
        } else {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    manager.show(item);
                }
            });
        }
        // The handle is returned at once, so when show is called off the main thread the item only
        // reaches the queue later, when the posted Runnable runs.
        return NotificationHandle.create(manager, item);
    }


    // Lazy Holder
    static class Holder {
        /**
         * The JVM initializes Holder, and so builds the single instance, on the first call to
         * getInstance.
         */
        private static final NotificationCenter instance = new NotificationCenter();

        private Holder() {
        }
    }

}
