// Stand-in for the Olympic performance monitor SDK's shared-preferences misuse detector (not served by a registry).
package com.taobao.monitor.olympic.plugins.preferences;

import android.util.Log;

import com.taobao.monitor.olympic.plugins.BasePlugin;

/**
 * Detector of shared-preferences misuse. The stand-in has no detection engine: starting it only logs that the
 * detector is on.
 */
public class SharedPreferencesPluginImpl extends BasePlugin {

    @Override
    public void onExecute() {
        Log.i("Olympic", getSimpleName() + " started");
    }
}
