// Stand-in for the Olympic performance monitor SDK's plugin base (not served by a registry).
package com.taobao.monitor.olympic.plugins;

/**
 * One detection step of the monitor: the host runs onExecute, and reports under getSimpleName.
 */
public abstract class BasePlugin {

    public abstract void onExecute();

    public String getSimpleName() {
        return getClass().getSimpleName();
    }
}
