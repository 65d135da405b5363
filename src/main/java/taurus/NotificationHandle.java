/*
 * A handle given to callers and item views to close one notification. dismiss hides its item
 * through the queue, directly when on the main thread and by posting there otherwise. Each handle
 * creates its own MainThreadExecutor, which posts to the same main Looper as the others.
 */
package taurus;

/**
 * 通知handle，用于关闭对应通知
 */
public final class NotificationHandle {

    private final NotificationQueue manager;
    private final NotificationItem item;
    private final MainThreadExecutor mainThread;

    private NotificationHandle(NotificationQueue manager, NotificationItem item) {
        this.manager = manager;
        this.item = item;
        this.mainThread = new MainThreadExecutor();

    }

    static NotificationHandle create(NotificationQueue manager, NotificationItem item) {
        return new NotificationHandle(manager, item);
    }

    public void dismiss() {
        if (mainThread.isMainThread()) {
            manager.hide(item);
        } else {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    manager.hide(item);
                }
            });
        }
    }

}
