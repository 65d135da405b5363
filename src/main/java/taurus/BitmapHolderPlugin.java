/*
 * Plugin with an empty onExecute and the simple name BitmapHolderPluginImpl; PerformanceMode
 * starts it when BITMAP_HOLDER is set.
 */
package taurus;

import com.taobao.monitor.olympic.plugins.BasePlugin;

/**
 * Bitmap holder detect plugin
 */
public class BitmapHolderPlugin extends BasePlugin {
    @Override
    public void onExecute() {
    }

    @Override
    public String getSimpleName() {
        return "BitmapHolderPluginImpl";
    }
}
