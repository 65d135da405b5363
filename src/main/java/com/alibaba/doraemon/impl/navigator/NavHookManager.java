/*
 * Keeps a process-wide, copy-on-write list of navigation hooks and offers each navigation to them
 * in registration order. The first hook that returns true ends the walk. A hook that throws a
 * RuntimeException is logged and skipped, so one failing hook does not stop later ones.
 */
package com.alibaba.doraemon.impl.navigator;

import android.content.Context;
import android.content.Intent;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.navigator.NavHook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The navigation hooks, asked in the order they were registered.
 */
public final class NavHookManager {

    /**
     * Static, so hooks registered from anywhere apply to every navigator.
     */
    private static final List<NavHook> sHooks = new CopyOnWriteArrayList<NavHook>();

    private NavHookManager() {
    }

    public static void registerHook(NavHook hook) {
        // Null and duplicate hooks, by equals, are ignored.
        if (hook != null && !sHooks.contains(hook)) {
            sHooks.add(hook);
        }
    }

    public static void unregisterHook(NavHook hook) {
        sHooks.remove(hook);
    }

    /** @return true when a hook handled the navigation */
    public static boolean runHooks(Context context, Intent intent, int requestCode) {
        for (NavHook hook : sHooks) {
            try {
                if (hook.hook(context, intent, requestCode)) {
                    return true;
                }
            } catch (RuntimeException e) {
                // Only RuntimeException is caught; errors still propagate to the navigator.
                DoraemonLog.outLogError("NavHookManager", "hook " + hook.getClass().getName() + " failed: " + e);
            }
        }
        return false;
    }
}
