// Stand-in for the Olympic performance monitor SDK's services created more than once detector (not served by a registry).
package com.taobao.monitor.olympic.plugins.memleak;

import android.util.Log;

import com.taobao.monitor.olympic.plugins.BasePlugin;

/**
 * Detector of services created more than once. The stand-in has no detection engine: starting it only logs that the
 * detector is on.
 */
public class MultiServicePluginImpl extends BasePlugin {

    @Override
    public void onExecute() {
        Log.i("Olympic", getSimpleName() + " started");
    }
}
