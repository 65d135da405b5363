// Stand-in for the Olympic performance monitor SDK's oversized bitmaps detector (not served by a registry).
package com.taobao.monitor.olympic.plugins.bitmap;

import android.util.Log;

import com.taobao.monitor.olympic.plugins.BasePlugin;

/**
 * Detector of oversized bitmaps. The stand-in has no detection engine: starting it only logs that the
 * detector is on.
 */
public class OverBitmapPluginImpl extends BasePlugin {

    @Override
    public void onExecute() {
        Log.i("Olympic", getSimpleName() + " started");
    }
}
