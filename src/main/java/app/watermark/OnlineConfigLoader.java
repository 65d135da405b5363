package app.watermark;

import android.content.Context;
import android.text.TextUtils;

import sandbox.core.util.common.Logger2;

/**
 * Fetches the current policy from the EMM's config provider on its own thread, keeps it as the
 * local copy and applies it as a policy update (not a first load).
 */
class OnlineConfigLoader extends Thread {

    private final Context context;

    OnlineConfigLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String config = SandboxConfigManager.loadConfigFromProvider(context);
        Logger2.d("OnlineConfigLoader", "===online config==" + config);
        if (TextUtils.isEmpty(config)) {
            return;
        }
        SandboxConfigManager.saveConfig2Local(context, config);
        SandboxConfigManager.executeConfig(config, false);
    }
}
