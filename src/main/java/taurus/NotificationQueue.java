package taurus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通知队列: hands items to the in-app host on the main thread. Items that come while no page can
 * show them wait here, in order, and are shown once a page can; expired ones are dropped.
 */
public class NotificationQueue implements NotificationHost.StateListener {

    private final MainThreadExecutor mainThread;

    private final NotificationHost host;

    private final List<NotificationItem> pending = new ArrayList<>();

    public NotificationQueue(MainThreadExecutor mainThread) {
        this.mainThread = mainThread;
        this.host = new ActivityNotificationHost(this, this);
    }

    /**
     * Main thread only.
     */
    public void show(NotificationItem item) {
        if (isExpired(item)) {
            return;
        }
        if (!host.canShow()) {
            if (!pending.contains(item)) {
                pending.add(item);
            }
            return;
        }
        pending.remove(item);
        showPending();
        host.show(item);
    }

    /**
     * Main thread only.
     */
    public void hide(NotificationItem item) {
        if (pending.remove(item)) {
            return;
        }
        host.hide(item);
    }

    @Override
    public void onStateChanged(int state) {
        // The host has just emptied; anything still waiting goes on after the teardown.
        if (!pending.isEmpty()) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (host.canShow()) {
                        showPending();
                    }
                }
            });
        }
    }

    private void showPending() {
        if (pending.isEmpty()) {
            return;
        }
        List<NotificationItem> items = new ArrayList<>(pending);
        pending.clear();
        for (Iterator<NotificationItem> it = items.iterator(); it.hasNext(); ) {
            NotificationItem waiting = it.next();
            if (!isExpired(waiting)) {
                host.show(waiting);
            }
        }
    }

    /**
     * expireTime is a wall-clock time in milliseconds; -1 means the item never expires.
     */
    private static boolean isExpired(NotificationItem item) {
        long expireTime = item.getExpireTime();
        return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }
}
