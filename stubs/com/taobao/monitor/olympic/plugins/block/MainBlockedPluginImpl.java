// Stand-in for the Olympic performance monitor SDK's main-thread blocks detector (not served by a registry).
package com.taobao.monitor.olympic.plugins.block;

import android.util.Log;

import com.taobao.monitor.olympic.plugins.BasePlugin;

/**
 * Detector of main-thread blocks. The stand-in has no detection engine: starting it only logs that the
 * detector is on.
 */
public class MainBlockedPluginImpl extends BasePlugin {

    @Override
    public void onExecute() {
        Log.i("Olympic", getSimpleName() + " started");
    }
}
