/*
 * Loads the sandbox configuration on a background thread. It prefers the provider copy and saves
 * it locally, falls back to the local copy when the provider returns nothing, then applies
 * whichever string it got.
 */
package app.watermark;

import android.text.TextUtils;

import sandbox.core.util.common.Logger2;

class ConfigLoadTask implements Runnable {

    @Override
    public void run() {
        // 加载沙箱配置并执行
        String configStr = SandboxConfigManager.loadConfigFromProvider(SandboxSdkImpl.appContext);
        Logger2.d("SandboxSdkImpl", "===loadConfigFromProvider==" + configStr);

        if (TextUtils.isEmpty(configStr)) {
            configStr = SandboxConfigManager.loadConfigFromLocal(SandboxSdkImpl.appContext);
            Logger2.d("SandboxSdkImpl", "===loadConfigFromLocal==" + configStr);
        } else {
            // A fresh provider copy overwrites the local cache, so a later fallback sees the
            // newest value.
            SandboxConfigManager.saveConfig2Local(SandboxSdkImpl.appContext, configStr);
        }

        SandboxConfigManager.executeConfig(configStr, true);

    }
}
