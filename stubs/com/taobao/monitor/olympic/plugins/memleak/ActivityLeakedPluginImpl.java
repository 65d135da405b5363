// Stand-in for the Olympic performance monitor SDK's leaked activities detector (not served by a registry).
package com.taobao.monitor.olympic.plugins.memleak;

import android.util.Log;

import com.taobao.monitor.olympic.plugins.BasePlugin;

/**
 * Detector of leaked activities. The stand-in has no detection engine: starting it only logs that the
 * detector is on.
 */
public class ActivityLeakedPluginImpl extends BasePlugin {

    @Override
    public void onExecute() {
        Log.i("Olympic", getSimpleName() + " started");
    }
}
