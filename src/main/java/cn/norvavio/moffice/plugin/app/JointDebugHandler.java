package cn.norvavio.moffice.plugin.app;

import android.util.Log;

import cn.norvavio.moffice.open.sdk.interf.IJointDebugHandler;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;

/**
 * Logs each step of an open while the host has debug work switched on.
 */
public class JointDebugHandler implements IJointDebugHandler {

    @Override
    public void onDebugStep(String step, Throwable error) {
        if (CustomAppConfig.isDebugLogWork()) {
            Log.d("WPS_LITE_TAG", "joint debug: " + step, error);
        }
    }
}
