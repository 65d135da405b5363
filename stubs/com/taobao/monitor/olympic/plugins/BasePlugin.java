// Stand-in for the Olympic performance monitor SDK's plugin base (not served by a registry).
package com.taobao.monitor.olympic.plugins;

/**
 * One detection step of the monitor: the host runs onExecute, and reports under getSimpleName.
 */
public abstract class BasePlugin {

    private boolean executed;

    public abstract void onExecute();

    /** Starts the plugin: runs onExecute once; later calls on the same plugin do nothing. */
    public final synchronized void execute() {
        if (executed) {
            return;
        }
        executed = true;
        onExecute();
    }

    /** Whether execute has run. */
    public synchronized boolean isExecuted() {
        return executed;
    }

    public String getSimpleName() {
        return getClass().getSimpleName();
    }
}
