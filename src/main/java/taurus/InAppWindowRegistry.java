/*
 * Keeps a process-wide list of notification items behind a lazily created singleton. Adding,
 * removing and both lookups synchronize on that one instance, and each lookup walks the list in
 * insertion order and returns the first match, or null.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前应用内通知窗口的登记表
 */
public class InAppWindowRegistry {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed registry.
     */
    private static volatile InAppWindowRegistry instance;

    private List<NotificationItem> windows = new ArrayList<>();

    public static InAppWindowRegistry getInstance() {
        if (instance == null) {
            synchronized (InAppWindowRegistry.class) {
                if (instance == null) {
                    instance = new InAppWindowRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized void addWindow(NotificationItem window) {
        windows.add(window);
    }

    public synchronized void removeWindow(NotificationItem window) {
        windows.remove(window);
    }

    /**
     * Returns the same list object that addWindow and removeWindow modify, not a snapshot.
     */
    public synchronized List<NotificationItem> getWindows() {
        return windows;
    }

    public synchronized NotificationItem findByTag(String tag) {
        if (!windows.isEmpty()) {
            for (NotificationItem window : windows) {
                if (TextUtils.equals(window.getTag(), tag)) {
                    return window;
                }
            }
        }
        return null;
    }

    /**
     * Compares the group argument with each item's key rather than its tag; TextUtils.equals
     * treats two nulls as equal.
     */
    public synchronized NotificationItem findByGroup(String group) {
        if (!windows.isEmpty()) {
            for (NotificationItem window : windows) {
                if (TextUtils.equals(window.getKey(), group)) {
                    return window;
                }
            }
        }
        return null;
    }
}
